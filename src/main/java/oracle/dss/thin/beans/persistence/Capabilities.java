package oracle.dss.thin.beans.persistence;

import oracle.dss.bicontext.Privilege;

/**
 * Which explorer operations the privileges on an object and its folder allow. The operation
 * numbers are those the explorer's events and dialogs ask for.
 */
public class Capabilities
{
  /** Create a folder or an object in the folder. */
  public static final int CREATE = 0;
  /** Read the object a shortcut points to. */
  public static final int READ_TARGET = 2;
  public static final int DELETE = 3;
  public static final int RENAME = 4;
  /** List the folder's children. */
  public static final int LIST = 5;
  public static final int COPY = 8;
  public static final int MOVE = 10;
  /** Show the properties. */
  public static final int PROPERTIES = 12;
  public static final int EDIT_DESCRIPTION = 13;
  public static final int EDIT_PRIVILEGES = 16;
  /** Show the privileges. */
  public static final int SHOW_PRIVILEGES = 20;
  /** Create a shortcut in the folder. */
  public static final int CREATE_SHORTCUT = 27;

  Capabilities()
  {
  }

  /**
   * Whether the operation is allowed: where the catalog keeps no privileges, every operation
   * but showing privileges is; else the object's privilege (and for creating, deleting,
   * renaming and moving, the folder's) must imply the one the operation needs. An unknown
   * operation is not allowed.
   *
   * @param writeSupported whether the context says it can be written; a context that does not
   *        know keeps its privileges the only check
   */
  public static boolean isValidOperation(int operation, Privilege objectPrivilege, Privilege folderPrivilege,
                                         boolean privilegeSupported, boolean writeSupported)
  {
    if (!privilegeSupported)
      return operation != SHOW_PRIVILEGES && isKnown(operation);
    switch (operation)
    {
      case CREATE:
      case CREATE_SHORTCUT:
        return implies(objectPrivilege, Privilege.ADD_FOLDER);
      case READ_TARGET:
      case COPY:
        return implies(objectPrivilege, Privilege.READ);
      case LIST:
      case PROPERTIES:
      case SHOW_PRIVILEGES:
        return implies(objectPrivilege, Privilege.LIST);
      case RENAME:
        return implies(objectPrivilege, Privilege.WRITE) && implies(folderPrivilege, Privilege.WRITE);
      case EDIT_DESCRIPTION:
        return implies(objectPrivilege, Privilege.WRITE);
      case DELETE:
      case MOVE:
        return implies(objectPrivilege, Privilege.FULL_CONTROL) && implies(folderPrivilege, Privilege.WRITE);
      case EDIT_PRIVILEGES:
        return implies(objectPrivilege, Privilege.FULL_CONTROL);
      default:
        return false;
    }
  }

  private static boolean isKnown(int operation)
  {
    switch (operation)
    {
      case CREATE: case READ_TARGET: case DELETE: case RENAME: case LIST: case COPY: case MOVE:
      case PROPERTIES: case EDIT_DESCRIPTION: case EDIT_PRIVILEGES: case SHOW_PRIVILEGES: case CREATE_SHORTCUT:
        return true;
      default:
        return false;
    }
  }

  private static boolean implies(Privilege held, Privilege needed)
  {
    return held != null && held.implies(needed);
  }
}
