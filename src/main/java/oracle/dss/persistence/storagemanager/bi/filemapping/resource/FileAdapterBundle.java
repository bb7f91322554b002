/*
 * Maps the numeric file-storage error codes 14800 to 14825 to their default English message text
 * through the standard Java resource bundle mechanism. Each public constant is a code string that
 * serves both as the key in the message table and as the value callers pass when they ask a bundle
 * for text. ResourceBundle.getBundle picks a locale-suffixed subclass such as the _ar or _cs one
 * when it matches the requested locale. It falls back to this class for locales without one and
 * for keys a localized class lacks.
 */
package oracle.dss.persistence.storagemanager.bi.filemapping.resource;

import java.util.ListResourceBundle;

/**
 * This is the default, unsuffixed member of the bundle family, and its base name is the fully
 * qualified class name. The localized subclasses must keep the same keys for their rows to replace
 * these.
 */
public class FileAdapterBundle  extends ListResourceBundle  {

// File Storage error codes (oracle.dss.persistence.storagemanager.bi.filemapping)
	public static final String EXC_OP_NOT_SUPPORTED = "14800";
	/**
	 * Keys are strings rather than ints because ListResourceBundle stores and looks up entries by
	 * String key. The numeric text is what a caller passes to getString, so
	 * getString(EXC_BIND_ERR) looks up "14801".
	 */
	public static final String EXC_BIND_ERR = "14801";
	public static final String EXC_DIR_EXISTS_IN_REBIND = "14802";
	public static final String EXC_LOOKUP_ERR = "14803";
	public static final String EXC_UNBIND_DIR = "14804";
	public static final String EXC_DELETE_FAILED = "14805";
	public static final String EXC_RENAME_FAILED = "14806";
	public static final String EXC_CREATE_DIR_FAILED = "14807";
	public static final String EXC_DELETE_DIR_FAILED = "14808";
	public static final String EXC_GETOBJ_ERR = "14809";
	public static final String EXC_GET_ATTRS_ERR = "14810";
	public static final String EXC_MOD_ATTRS_ERR = "14811";
	public static final String EXC_COPY_TO_SUBDIR = "14812";
	public static final String EXC_COPY_MOVE_ERR = "14813";
	public static final String EXC_CLOSE = "14814";
  public static final String EXC_ANONYMOUS_SHARED_BY_NAMED = "14815";
  public static final String EXC_NAMED_REF_NOT_EXISTS = "14816";
  public static final String EXC_NO_ROOT_PATH = "14817";
  public static final String EXC_NO_ZIP_FILE = "14818";
  public static final String EXC_ZIP_IO_ERR = "14819";
  public static final String EXC_ROOT_PATH_NOT_EXISTS = "14820";
  public static final String EXC_ROOT_PATH_NOT_DIRECTORY = "14821";
  public static final String EXC_XML_PARSE = "14822";
	public static final String EXC_SEARCH_ERR = "14823";
  public static final String EXC_INVALID_FOLDER = "14824";
  /**
   * The codes run consecutively from 14800 to this one, 26 in all, and each has exactly one row in
   * sMessageStrings below. A new code needs both a constant here and a row there, and a row in
   * every locale class that should translate it.
   */
  public static final String EXC_CIRCULAR_REFERENCE = "14825";

  /**
   * Each row pairs a key with its message, and ListResourceBundle rejects a null key or value with
   * a NullPointerException. The messages hold no MessageFormat placeholders. The <code> markup in
   * one entry is part of the text, so a caller that renders it as plain text shows the tags.
   */
  private static final Object[][] sMessageStrings = {
    { EXC_OP_NOT_SUPPORTED, "This operation is currently not supported." },
    { EXC_BIND_ERR, "An input/output error occurred during bind."},
    { EXC_DIR_EXISTS_IN_REBIND, "Cannot bind a file with a name already bound as a directory."},
    { EXC_LOOKUP_ERR, "An input/output error occurred during lookup."},
    { EXC_UNBIND_DIR, "Cannot delete a directory using the <code>unbind</code> method."},
    { EXC_DELETE_FAILED, "An attempt to delete the specified file from the file system failed."},
    { EXC_RENAME_FAILED, "An attempt to rename the specified file on the file system failed."},
    { EXC_CREATE_DIR_FAILED, "An attempt to create the specified directory on the file system failed."},
    { EXC_DELETE_DIR_FAILED, "An attempt to delete the specified directory from the file system failed."},
    { EXC_GETOBJ_ERR, "An input/output error occurred during getObject."},
    { EXC_GET_ATTRS_ERR, "An input/output error occurred during getAttribute."},
    { EXC_MOD_ATTRS_ERR, "An input/output error occurred during modifyAttribute."},
    { EXC_COPY_TO_SUBDIR, "Cannot copy or move a directory to its children."},
    { EXC_COPY_MOVE_ERR, "An input/output error occurred during copy or move."},
    { EXC_CLOSE, "Unable to close the active file."},
    { EXC_ANONYMOUS_SHARED_BY_NAMED, "Anonymous object cannot be shared by a named object and an anonymous object." },
    { EXC_NAMED_REF_NOT_EXISTS, "A named aggregate object has been removed." },
    { EXC_NO_ROOT_PATH, "The root path was not specified." },
    { EXC_NO_ZIP_FILE, "The zip or jar file was not specified." },
    { EXC_ZIP_IO_ERR, "An input/output error occurred while reading the zip or jar file." },
    { EXC_ROOT_PATH_NOT_EXISTS, "The root path does not exists." },
    { EXC_ROOT_PATH_NOT_DIRECTORY, "The root path specified is not a directory" },
    { EXC_XML_PARSE, "An error occurred while parsing the XML file" },
    { EXC_SEARCH_ERR, "An input/output error occurred during search."},
    { EXC_INVALID_FOLDER, "Invalid folder path."},
    { EXC_CIRCULAR_REFERENCE, "A circular reference has been detected in the object hierarchy."}
  };

  /**
   * Returns the shared static array itself, not a copy. ListResourceBundle reads it once to build
   * its lookup map, so later changes to the array would not reach lookups.
   */
  public Object[][] getContents() {
    return sMessageStrings;
  }
}
