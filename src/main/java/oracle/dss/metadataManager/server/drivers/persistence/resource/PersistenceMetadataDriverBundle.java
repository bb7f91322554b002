/*
 * Maps the catalog driver's error codes to English message text through ListResourceBundle: each
 * public constant is a key, and sMessages pairs it with the message that a lookup of that key
 * returns.
 */
package oracle.dss.metadataManager.server.drivers.persistence.resource;

import java.util.ListResourceBundle;

/**
 * Messages of the catalog metadata driver (English)
 */
public class PersistenceMetadataDriverBundle extends ListResourceBundle
{
  /**
   * The seventeen codes run consecutively from 10800 to 10816, and each has exactly one row in
   * sMessages below, so a new code needs both a constant and a row.
   */
  public static final String EXC_NO_USR_OBJ = "10800";
  public static final String EXC_SETMDOBJ_ERR = "10801";
  public static final String EXC_REMOVEMDOBJ_ERR = "10802";
  public static final String EXC_GETMDOBJ_ERR = "10803";
  public static final String EXC_NOT_FOLDER = "10804";
  public static final String EXC_COPY_ERR = "10805";
  public static final String EXC_MOVE_ERR = "10806";
  public static final String EXC_ADDENTRIES_ERR = "10807";
  public static final String EXC_REMOVEENTRIES_ERR = "10808";
  public static final String EXC_ENTRIES_ERR = "10809";
  public static final String EXC_GETUSERS_ERR = "10810";
  public static final String EXC_FOLDER_NOT_FOUND_ERR = "10811";
  public static final String EXC_ROOT_NOT_FOLDER_ERR = "10812";
  public static final String EXC_GETPRIV_ERR = "10813";
  public static final String EXC_GETATTR_ERR = "10814";
  public static final String EXC_GETUSROBJ_ERR = "10815";
  public static final String EXC_REFRESH_ERR = "10816";

  /**
   * Hands back the static array itself, which ListResourceBundle reads to build its key lookup;
   * the array is declared after this method, which Java allows because static fields are set when
   * the class initializes.
   */
  protected Object[][] getContents()
  {
    return sMessages;
  }

  /**
   * Each row is a key and text pair; the comma after the last row is legal in a Java array
   * initializer and adds no empty row.
   */
  private static final Object[][] sMessages =
  {
    {EXC_NO_USR_OBJ, "The UserObject cannot be found or is empty."},
    {EXC_SETMDOBJ_ERR, "An error occurred while saving an MDObject."},
    {EXC_REMOVEMDOBJ_ERR, "An error occurred while removing an MDObject."},
    {EXC_GETMDOBJ_ERR, "An error occurred while getting an MDObject."},
    {EXC_NOT_FOLDER, "Cannot perform this operation on an object that is not a folder."},
    {EXC_COPY_ERR, "An error occurred while copying an MDObject to another folder."},
    {EXC_MOVE_ERR, "An error occurred while moving an MDObject to another folder."},
    {EXC_ADDENTRIES_ERR, "An error occurred while adding ACL entries."},
    {EXC_REMOVEENTRIES_ERR, "An error occurred while removing ACL entries."},
    {EXC_ENTRIES_ERR, "An error occurred while getting ACL entries."},
    {EXC_GETUSERS_ERR, "An error occurred while getting all users."},
    {EXC_FOLDER_NOT_FOUND_ERR, "An error occurred while getting the context."},
    {EXC_ROOT_NOT_FOLDER_ERR, "The root name is not bound to a Folder object."},
    {EXC_GETPRIV_ERR, "An error occurred while getting the privilege of a user."},
    {EXC_GETATTR_ERR, "An error occurred while getting the attributes of an object."},
    {EXC_GETUSROBJ_ERR, "An error occurred while loading a persistable object."},
    {EXC_REFRESH_ERR, "An error occurred in the refresh operation."},
  };
}
