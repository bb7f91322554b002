/*
 * Supplies the English text of two access-control errors to ResourceBundle lookup, keyed by the
 * message numbers in the two constants.
 */
package oracle.dss.persistence.security.common;

import java.util.ListResourceBundle;

/**
 * Messages of the catalog's access control classes.
 */
public class CSMessageBundle extends ListResourceBundle
{
  public static final String EXC_INVALID_ENTRY = "14325";
  public static final String EXC_INVALID_MEMBER = "14326";

  public Object[][] getContents()
  {
    return sMessageStrings;
  }

  /**
   * Each row pairs a key constant with its message text.
   */
  private static final Object[][] sMessageStrings =
  {
    {EXC_INVALID_ENTRY, "The access control list entry is invalid."},
    {EXC_INVALID_MEMBER, "The group member is invalid."}
  };
}
