/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.table;

import oracle.cabo.ui.data.DictionaryData;

/** Formats of a table as a whole. */
public class TableStyle
{
  public static final String TABLE_BANDING_KEY = "tableBanding";

  /** Rows in alternating bands. */
  public static DictionaryData getRowBandingFormat()
  {
    return new DictionaryData(TABLE_BANDING_KEY, "rowBanding");
  }
}
