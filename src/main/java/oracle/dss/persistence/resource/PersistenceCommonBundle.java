/*
 * Default message bundle for naming and persistence errors. Each public constant is a numeric
 * string key, and sMessageStrings pairs each key with its English text. A lookup with one of these
 * keys under another locale is answered from a suffixed bundle such as PersistenceCommonBundle_ar,
 * which declares the same key strings.
 */
package oracle.dss.persistence.resource;

import java.util.ListResourceBundle;

public class PersistenceCommonBundle extends ListResourceBundle {
	/**
	 * Returns the static table itself; ListResourceBundle builds its key lookup from these rows.
	 */
	public Object[][] getContents() {
		return sMessageStrings;
	}
	/**
	 * These values are the lookup strings. Changing one means changing the matching constant in
	 * every locale bundle, or those rows stop matching.
	 */
	public static final String EXC_INVALID_NAME  = "14050";
	public static final String EXC_NO_CONTEXT  = "14052";		
	public static final String EXC_NO_INITIAL_CONTEXT  = "14053";		
	public static final String EXC_BIND_ERR = "14060";		
	public static final String EXC_BIND_CONTEXT = "14061";		
	public static final String EXC_INVALID_OBJ = "14062";		
	public static final String EXC_LOOKUP_ERR = "14065";
	public static final String EXC_BIND_PERSISTABLE_ERR  = "14066";		
	public static final String EXC_LOOKUP_PERSISTABLE_ERR  = "14067";		
	public static final String EXC_COPY_ERR  = "14070";		
	public static final String EXC_INVALID_COPY_MODE  = "14071";		
	public static final String EXC_MOVE_ERR  = "14072";		
	public static final String EXC_NOT_CONTEXT  = "14073";		
	public static final String EXC_INVALID_TARGET  = "14074";
	public static final String EXC_INVALID_IDENTIFIER = "14075";
	public static final String EXC_TARGET_IDENTIFIER_MISMATCH = "14076";
	public static final String EXC_PARTIAL_RESULT = "14080";
	public static final String EXC_SIZE_LIMIT_EXCEED = "14081";
	public static final String EXC_NO_SUCH_ELEMENT = "14082";
	public static final String EXC_ATTR_MOD = "14085";
	public static final String EXC_INVALID_TARGET_NAME = "14086";
	public static final String EXC_OP_NO_SUPPORT = "14098";
	public static final String EXC_UNKNOWN = "14099";
	
	/**
	 * Each row is a key followed by its message, and every constant above has exactly one row. The
	 * two persistable rows keep the placeholders {0}, {1} and {2} for method, component class and
	 * exception, which the caller fills in.
	 */
	private static final Object[][] sMessageStrings = {
			{ EXC_INVALID_NAME, "Name was invalid; the name must not be an empty string."  },
			{ EXC_NO_CONTEXT, "The folder might have been closed."  },
			{ EXC_NO_INITIAL_CONTEXT, "Initial context cannot be created."  },
			{ EXC_BIND_ERR, "An error occurred during bind."  },
			{ EXC_BIND_CONTEXT, "Cannot bind context"  },
			{ EXC_INVALID_OBJ, "Must bind Persistable object."  },
			{ EXC_LOOKUP_ERR, "An error occurred during lookup."  },
			{ EXC_BIND_PERSISTABLE_ERR, "Persistable object threw exception during bind on method {0}; component class {1}; exception {2}."  },
			{ EXC_LOOKUP_PERSISTABLE_ERR, "Persistable object threw exception during lookup on method {0}; component class {1}; exception {2}."  },
			{ EXC_COPY_ERR, "An error occurred during copy operation."  },
			{ EXC_INVALID_COPY_MODE, "Invalid copy mode."  },
			{ EXC_MOVE_ERR, "An error occurred during move operation."  },
			{ EXC_NOT_CONTEXT, "The resolved path is not a folder."  },		
			{ EXC_INVALID_TARGET, "Invalid target objects specified."  },	
			{ EXC_INVALID_IDENTIFIER, "Invalid identifiers specified."  },
			{ EXC_TARGET_IDENTIFIER_MISMATCH, "Number of identifiers does not match number of target objects."  },
			{ EXC_PARTIAL_RESULT, "Not all search results were returned."  },
			{ EXC_SIZE_LIMIT_EXCEED, "Maximum size limit was exceeded."  },		
			{ EXC_NO_SUCH_ELEMENT, "No such element exists."  },
			{ EXC_ATTR_MOD, "An error occurred while adding, removing, or modifying attributes."  },			
			{ EXC_INVALID_TARGET_NAME, "Target name was invalid; the name must not be an empty string."  },			
			{ EXC_OP_NO_SUPPORT, "This operation is currently not supported."  },		
			{ EXC_UNKNOWN, "Unknown naming exception."  }		
	};
}
