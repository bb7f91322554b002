/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.table;

/** A table whose first column is a tree of rows: rendered as a table over its tree data. */
public class HGridBean extends TableBean
{
  public HGridBean()
  {
    super();
  }
}
