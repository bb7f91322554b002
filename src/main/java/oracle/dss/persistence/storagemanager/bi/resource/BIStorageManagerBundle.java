/*
 * Supplies the storage manager's English message texts as a ListResourceBundle keyed by numeric
 * code strings. The ListResourceBundle machinery builds its lookup table from getContents, and
 * texts with {n} marks are patterns that this class leaves unfilled.
 */
package oracle.dss.persistence.storagemanager.bi.resource;

import java.util.ListResourceBundle;

/**
 * English (base) messages of the storage manager (BIStorageManagerImpl), looked up by message
 * code.
 */
public class BIStorageManagerBundle extends ListResourceBundle
{
  /**
   * Hands back the shared static array itself, not a copy, so changing an element would change
   * every later lookup through this bundle. A key found neither here nor in a parent bundle makes
   * getString throw MissingResourceException.
   */
  public Object[][] getContents()
  {
    return sMessageStrings;
  }

  /**
   * Each row is a key and its text, matched by exact string. Codes 14561 and 14567 have no row.
   * 14566 takes three arguments in order: the attribute, the value's actual type and the expected
   * type.
   */
  private static final Object[][] sMessageStrings =
  {
    {"14550", "The name is empty."},
    {"14551", "The parent folder of the name was not found."},
    {"14552", "The storage manager has no storage adapter."},
    {"14553", "The storage manager has no folder id."},
    {"14554", "The folder could not be created."},
    {"14555", "The name was not found."},
    {"14556", "The name is not a folder."},
    {"14557", "The object to bind is not a StateAgent."},
    {"14558", "A named object inside the object being bound has no object id."},
    {"14559", "The object or one of its components has no object type."},
    {"14560", "The storage returned no attributes for the bound object."},
    {"14562", "The StateAgent to merge attributes into is null."},
    {"14563", "The attribute {0} is not a valid attribute and is ignored."},
    {"14564", "The last component of the name is longer than 256 characters."},
    {"14565", "The attribute {0} has no value and is ignored."},
    {"14566", "The value of the attribute {0} is of type {1} instead of {2} and is ignored."},
    {"14568", "The object id is null."},
    {"14569", "No object has the given object id."},
    {"14570", "The old and the new name must have the same number of components."},
    {"14571", "The new name is the same as the old name."},
    {"14572", "The modification operation {0} is unknown and is ignored."},
    {"14573", "The attribute {0} is read-only and is not modified."},
    {"14574", "The operation is not allowed on the root folder."},
    {"14575", "The folder to list was not found."},
    {"14576", "The list of access control entries is null."},
    {"14577", "Entry {0} of the list is not an access control entry and is ignored."},
    {"14578", "Entry {0} of the list is for the current user and is ignored."},
    {"14579", "The user is null."},
    {"14580", "The privilege is null."},
    {"14581", "The target is not a folder of this kind of storage."},
    {"14582", "The copy operation must be 0 or 1."},
    {"14583", "Aggregate {0} of the object is empty and is ignored."},
    {"14584", "The object refers to itself (circular reference)."},
    {"14585", "The association has no value."},
    {"14586", "The storage has no root folder."},
    {"14587", "A name cannot contain any of these characters: {0}"},
    {"14588", "A searchable attribute has no scope."},
    {"14589", "A name cannot have an empty component."}
  };
}
