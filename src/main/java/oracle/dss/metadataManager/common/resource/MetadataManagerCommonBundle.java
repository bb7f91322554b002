/*
 * Message table for metadata manager errors: each public constant is a lookup key, and getContents
 * gives ListResourceBundle the table that pairs every key with its English text. A {0} in a text
 * is where one argument goes when the message is formatted.
 */
package oracle.dss.metadataManager.common.resource;

import java.util.ListResourceBundle;

/**
 * Messages of the metadata manager (English)
 */
public class MetadataManagerCommonBundle extends ListResourceBundle
{
  /**
   * Keys run from 10300 to 10315 with no gaps. Callers may pass the plain strings, as
   * MetadataManagerImpl does with "10310", so renumbering a key means changing those call sites
   * too.
   */
  public static final String EXC_BIND_CONTEXT = "10300";
  public static final String EXC_INVALID_ATTRS = "10301";
  public static final String EXC_INVALID_NAME = "10302";
  public static final String EXC_INVALID_OBJ = "10303";
  public static final String EXC_INVALID_SEARCH_CONTROL = "10304";
  public static final String EXC_NAME_ALREADY_BOUND = "10305";
  public static final String EXC_NAME_NOT_FOUND = "10306";
  public static final String EXC_NO_PERMISSION = "10307";
  public static final String EXC_NOT_CONTEXT = "10308";
  public static final String EXC_OP_NO_SUPPORT = "10309";
  public static final String EXC_UNKNOWN = "10310";
  public static final String EXC_ATTR_MOD = "10311";
  public static final String EXC_NOT_AW_OBJ = "10312";
  public static final String EXC_CIRCULAR_REF = "10313";
  public static final String EXC_OLAP_NAME_ALREADY_BOUND = "10314";
  public static final String EXC_INVALID_FOLDER = "10315";

  /**
   * Returns the shared static array itself, not a copy; ListResourceBundle reads it into its own
   * key map on the first lookup.
   */
  protected Object[][] getContents()
  {
    return sMessages;
  }

  /**
   * Each row is a key and its text. A key absent here makes getString throw
   * MissingResourceException. The comma after the last row is allowed by Java's array syntax.
   */
  private static final Object[][] sMessages =
  {
    {EXC_BIND_CONTEXT, "Cannot bind a context."},
    {EXC_INVALID_ATTRS, "The specified attribute is not valid."},
    {EXC_INVALID_NAME, "Invalid name {0}; the name must not be an empty string."},
    {EXC_INVALID_OBJ, "The specified object is not valid."},
    {EXC_INVALID_SEARCH_CONTROL, "The specified search control is not valid."},
    {EXC_NAME_ALREADY_BOUND, "An object named {0} already exists."},
    {EXC_NAME_NOT_FOUND, "The object named {0} cannot be found."},
    {EXC_NO_PERMISSION, "The user does not have sufficient privileges to perform this operation."},
    {EXC_NOT_CONTEXT, "The object is not a valid context."},
    {EXC_OP_NO_SUPPORT, "The operation is not supported at this time."},
    {EXC_UNKNOWN, "An unknown exception occurred."},
    {EXC_ATTR_MOD, "An error occurred while adding, removing or modifying attributes."},
    {EXC_NOT_AW_OBJ, "Cannot get the analytic workspace object name because the object does not represent an analytic workspace object."},
    {EXC_CIRCULAR_REF, "A circular reference was detected."},
    {EXC_OLAP_NAME_ALREADY_BOUND, "A read-only OLAP object named {0} already exists and cannot be overwritten. Choose another name."},
    {EXC_INVALID_FOLDER, "The folder path is not valid."},
  };
}
