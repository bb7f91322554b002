package oracle.dss.metadataManager.common.resource;

import java.util.ListResourceBundle;

/**
 * Resource bundle for the legacy Java "iw" (Hebrew) locale suffix. ResourceBundle.getBundle
 * selects it by that suffix, and any key missing here is looked up in the parent bundle chain
 * instead. The public constants are the lookup keys. They run from 10300 to 10315 with no gaps, so
 * a new key needs a number outside that range to avoid clashing.
 */
public class MetadataManagerCommonBundle_iw extends ListResourceBundle
{

/** Message identifier for: invalid context. */
  public static final String EXC_BIND_CONTEXT = "10300"; 

/** Message identifier for: invalid attributes. */
  public static final String EXC_INVALID_ATTRS = "10301"; 

/** Message identifier for: invalid name. */
  public static final String EXC_INVALID_NAME = "10302";  

/** Message identifier for: badObject. */
  public static final String EXC_INVALID_OBJ = "10303"; 

/** Message identifier for: invalid search control. */
  public static final String EXC_INVALID_SEARCH_CONTROL = "10304"; 

/** Message identifier for: object already exists. */
  public static final String EXC_NAME_ALREADY_BOUND = "10305"; 

/** Message identifer for: unknown object. */
  public static final String EXC_NAME_NOT_FOUND = "10306";   

/** Message identifer for: security error. */
  public static final String EXC_NO_PERMISSION = "10307";    

/** Message identifier for: incorrect object type. */
  public static final String EXC_NOT_CONTEXT = "10308";      

/** Message identifer for: no support for operation. */
  public static final String EXC_OP_NO_SUPPORT = "10309";  

/** Message identifer for: unknown exception. */
  public static final String EXC_UNKNOWN = "10310";   

  /**
   * Message identifier for: invalid attribute modification.
   */
  public static final String EXC_ATTR_MOD = "10311"; 
  
/** Message identifier for: metadata object not from AW. */
  public static final String EXC_NOT_AW_OBJ = "10312"; 

/** Message identifier for: circular reference. */
  public static final String EXC_CIRCULAR_REF = "10313"; 

/** Message identifier for: object already exists. */
  public static final String EXC_OLAP_NAME_ALREADY_BOUND = "10314"; 
  
/** Message identifier for: invalid folder. */
  public static final String EXC_INVALID_FOLDER = "10315";  

	/**
	 * ListResourceBundle reads this array when it first needs a lookup. A null key or value in any
	 * row makes that loading fail. A repeated key means the later row replaces the earlier one.
	 */
	protected Object[][] getContents() {
		// This hands out the shared static array itself. Editing its rows at runtime would change
		// the messages for every user of this class.
		return sMessageStrings;
	}

	/**
	 * Each row is a {key, message} pair, and the key must be one of the constants above. The
	 * messages for EXC_INVALID_NAME, EXC_NAME_ALREADY_BOUND, EXC_NAME_NOT_FOUND and
	 * EXC_OLAP_NAME_ALREADY_BOUND contain a {0} MessageFormat argument slot. The other messages
	 * take no arguments. Row order does not matter for lookup.
	 */
	private static final Object[][] sMessageStrings =
	{
/** Message window title for: invalid context. */
/* Unable to bind to context */
		{EXC_BIND_CONTEXT, "\u05dc\u05d0 \u05e0\u05d9\u05ea\u05df \u05dc\u05db\u05e8\u05d5\u05da \u05e7\u05d5\u05e0\u05d8\u05e7\u05e1\u05d8."},

/** Message window title for: invalid attributes. */
/* Invalid attributes */
		{EXC_INVALID_ATTRS, "\u05d4\u05ea\u05db\u05d5\u05e0\u05d4 \u05e9\u05d4\u05d5\u05d2\u05d3\u05e8\u05d4 \u05d0\u05d9\u05e0\u05d4 \u05ea\u05e7\u05e4\u05d4."},

/** Message window title for: invalid name. */
/* Invalid name */
		{EXC_INVALID_NAME, "\u05d4\u05e9\u05dd {0} \u05dc\u05d0 \u05d4\u05d9\u05d4 \u05ea\u05e7\u05e3; \u05d4\u05e9\u05dd \u05d0\u05d9\u05e0\u05d5 \u05d9\u05db\u05d5\u05dc \u05dc\u05d4\u05d9\u05d5\u05ea \u05de\u05d7\u05e8\u05d5\u05d6\u05ea \u05e8\u05d9\u05e7\u05d4."},

/** Message window title for: invalid object. */
/* Invalid object */
		{EXC_INVALID_OBJ, "\u05e6\u05d5\u05d9\u05df \u05d0\u05d5\u05d1\u05d9\u05d9\u05e7\u05d8 \u05dc\u05d0 \u05ea\u05e7\u05e3."},

/** Message window title for: invalid search control. */
/* Invalid search control */
		{EXC_INVALID_SEARCH_CONTROL, "\u05d4\u05d5\u05d2\u05d3\u05e8\u05d4 \u05d1\u05e7\u05e8\u05ea \u05d7\u05d9\u05e4\u05d5\u05e9 \u05dc\u05d0 \u05ea\u05e7\u05e4\u05d4."},

/** Message window title for: object already exists. */
/* Name already bound */
		{EXC_NAME_ALREADY_BOUND, "\u05db\u05d1\u05e8 \u05e7\u05d9\u05d9\u05dd \u05d0\u05d5\u05d1\u05d9\u05d9\u05e7\u05d8 \u05d1\u05e9\u05dd {0}."},

/** Message window title for: unknown object. */
/* Object not found */
		{EXC_NAME_NOT_FOUND, "\u05dc\u05d0 \u05e0\u05de\u05e6\u05d0 \u05d0\u05d5\u05d1\u05d9\u05d9\u05e7\u05d8 \u05d1\u05e9\u05dd {0}."},

/** Message window title for: security error. */
/* No permission */
		{EXC_NO_PERMISSION, "\u05dc\u05de\u05e9\u05ea\u05de\u05e9 \u05dc\u05d0 \u05d4\u05d9\u05d5 \u05d3\u05d9 \u05d4\u05e8\u05e9\u05d0\u05d5\u05ea \u05dc\u05d1\u05d9\u05e6\u05d5\u05e2 \u05d4\u05e4\u05e2\u05d5\u05dc\u05d4."},

/** Message window title for: incorrect object type. */
/* Not Context */
		{EXC_NOT_CONTEXT, "\u05d4\u05d0\u05d5\u05d1\u05d9\u05d9\u05e7\u05d8 \u05dc\u05d0 \u05d4\u05d9\u05d4 \u05e7\u05d5\u05e0\u05d8\u05e7\u05e1\u05d8 \u05ea\u05e7\u05e3."},

/** Message window title for: no support for operation. */
/* Operation name not supported */
		{EXC_OP_NO_SUPPORT, "\u05e4\u05e2\u05d5\u05dc\u05d4 \u05d6\u05d5 \u05d0\u05d9\u05e0\u05d4 \u05e0\u05ea\u05de\u05db\u05ea \u05db\u05e2\u05ea."},

/** Message window title for: unknown exception. */
/* Unknown exception occurred */
		{EXC_UNKNOWN, "\u05d4\u05de\u05e2\u05e8\u05db\u05ea \u05e0\u05ea\u05e7\u05dc\u05d4 \u05d1\u05d7\u05e8\u05d9\u05d2 \u05dc\u05d0 \u05d9\u05d3\u05d5\u05e2."},

/** Message window title for: invalid attributes. */
/* Invalid attribute modification */
		{EXC_ATTR_MOD,"\u05d0\u05d9\u05e8\u05e2\u05d4 \u05e9\u05d2\u05d9\u05d0\u05d4 \u05d1\u05e2\u05ea \u05d4\u05d5\u05e1\u05e4\u05d4, \u05d4\u05e1\u05e8\u05d4 \u05d0\u05d5 \u05e9\u05d9\u05e0\u05d5\u05d9 \u05e9\u05dc \u05ea\u05db\u05d5\u05e0\u05d5\u05ea."},

/** Message window title for: metadata object not from AW. */ 
/* Not an analytic workspace object */
		{EXC_NOT_AW_OBJ,
		"\u05d0\u05d9 \u05d0\u05e4\u05e9\u05e8 \u05dc\u05d0\u05d7\u05d6\u05e8 \u05d0\u05ea \u05e9\u05dd \u05d4\u05d0\u05d5\u05d1\u05d9\u05d9\u05e7\u05d8 \u05e9\u05dc \u05e9\u05d8\u05d7 \u05d4\u05e2\u05d1\u05d5\u05d3\u05d4 \u05d4\u05d0\u05e0\u05dc\u05d9\u05d8\u05d9, \u05de\u05db\u05d9\u05d5\u05d5\u05df \u05e9\u05d4\u05d0\u05d5\u05d1\u05d9\u05d9\u05e7\u05d8 \u05d0\u05d9\u05e0\u05d5 \u05de\u05d9\u05d9\u05e6\u05d2 \u05d0\u05d5\u05d1\u05d9\u05d9\u05e7\u05d8 \u05e9\u05dc \u05e9\u05d8\u05d7 \u05e2\u05d1\u05d5\u05d3\u05d4 \u05d0\u05e0\u05dc\u05d9\u05d8\u05d9."},

/** Message window title for: circular referencing. */ 
/* Circular reference */
		{EXC_CIRCULAR_REF,
		"\u05d4\u05ea\u05d2\u05dc\u05d4 \u05d9\u05d9\u05d7\u05d5\u05e1 \u05de\u05e2\u05d2\u05dc\u05d9."},

/** Message window title for: object already exists. */
/* Name already bound to an Oracle OLAP object */
		{EXC_OLAP_NAME_ALREADY_BOUND, "\u05db\u05d1\u05e8 \u05e7\u05d9\u05d9\u05dd \u05d0\u05d5\u05d1\u05d9\u05d9\u05e7\u05d8 \u05dc\u05e7\u05e8\u05d9\u05d0\u05d4 \u05d1\u05dc\u05d1\u05d3 \u05e9\u05dc Oracle OLAP \u05d1\u05e9\u05dd {0} \u05d5\u05d0\u05d9 \u05d0\u05e4\u05e9\u05e8 \u05dc\u05d3\u05e8\u05d5\u05e1 \u05d0\u05d5\u05ea\u05d5. \u05d1\u05d7\u05e8 \u05e9\u05dd \u05d0\u05d7\u05e8."},

  /* Invalid folder path */
		{EXC_INVALID_FOLDER, "\u05e0\u05ea\u05d9\u05d1 \u05ea\u05d9\u05e7\u05d9\u05d9\u05d4 \u05dc\u05d0 \u05ea\u05e7\u05e3."},
	};
}
