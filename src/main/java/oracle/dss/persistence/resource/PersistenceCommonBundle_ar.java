/*
 * Arabic-locale counterpart of PersistenceCommonBundle. It declares the same 23 key constants with
 * the same values and maps each to a message written as Unicode escapes. Under ResourceBundle's
 * locale fallback, a lookup for the Arabic locale is answered from this table, and a key missing
 * here would fall back to the base bundle.
 */
package oracle.dss.persistence.resource;

import java.util.ListResourceBundle;

public class PersistenceCommonBundle_ar extends ListResourceBundle {
	/**
	 * Returns the static table itself rather than a new array, so every call sees the same rows.
	 */
	public Object[][] getContents() {
		return sMessageStrings;
	}
	/**
	 * These values must equal those in PersistenceCommonBundle. The constants here are separate
	 * copies, so both files have to be edited together for the keys to match.
	 */
	public static final String EXC_INVALID_NAME  = "14050";
	public static final String EXC_NO_CONTEXT  = "14052";		
	public static final String EXC_NO_INITIAL_CONTEXT  = "14053";		
	public static final String EXC_BIND_ERR = "14060";		
	public static final String EXC_BIND_CONTEXT = "14061";		
	public static final String EXC_INVALID_OBJ = "14062";		
	public static final String EXC_LOOKUP_ERR = "14065";
	/**
	 * Keys for the two rows whose text keeps the {0}, {1} and {2} placeholders, in the same order
	 * as in the base bundle's English text.
	 */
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
	
	private static final Object[][] sMessageStrings = {
			{ EXC_INVALID_NAME, "\u0644\u0645 \u064a\u0643\u0646 \u0627\u0644\u0627\u0633\u0645 \u0635\u0627\u0644\u062d\u064b\u0627\u061b \u0644\u0627 \u064a\u062c\u0628 \u0623\u0646 \u064a\u0643\u0648\u0646 \u0627\u0644\u0627\u0633\u0645 \u0633\u0644\u0633\u0644\u0629 \u062e\u0627\u0644\u064a\u0629."  },
			{ EXC_NO_CONTEXT, "\u0631\u0628\u0645\u0627 \u062a\u0645 \u0625\u063a\u0644\u0627\u0642 \u0627\u0644\u0645\u062c\u0644\u062f."  },
			{ EXC_NO_INITIAL_CONTEXT, "\u0644\u0627 \u064a\u0645\u0643\u0646 \u062a\u0643\u0648\u064a\u0646 \u0627\u0644\u0633\u064a\u0627\u0642 \u0627\u0644\u0623\u0648\u0644\u064a."  },
			{ EXC_BIND_ERR, "\u062d\u062f\u062b \u062e\u0637\u0623 \u0623\u062b\u0646\u0627\u0621 \u0627\u0644\u0631\u0628\u0637."  },
			{ EXC_BIND_CONTEXT, "\u0644\u0627 \u064a\u0645\u0643\u0646 \u0631\u0628\u0637 \u0627\u0644\u0633\u064a\u0627\u0642"  },
			{ EXC_INVALID_OBJ, "\u064a\u062c\u0628 \u0631\u0628\u0637 \u0627\u0644\u0643\u0627\u0626\u0646 \u0627\u0644\u0642\u0627\u0628\u0644 \u0644\u0644\u0645\u062f\u0627\u0648\u0645\u0629."  },
			{ EXC_LOOKUP_ERR, "\u062d\u062f\u062b \u062e\u0637\u0623 \u0623\u062b\u0646\u0627\u0621 \u0627\u0644\u0628\u062d\u062b."  },
			{ EXC_BIND_PERSISTABLE_ERR, "\u0623\u0646\u062a\u062c \u0643\u0627\u0626\u0646 \u0627\u0644\u0645\u0642\u0627\u0648\u0645\u0629 \u0627\u0633\u062a\u062b\u0646\u0627\u0621\u064b \u0623\u062b\u0646\u0627\u0621 \u0627\u0644\u0631\u0628\u0637  \u0628\u0627\u0644\u0623\u0633\u0644\u0648\u0628 {0}\u061b \u0637\u0628\u0642\u0629 \u0627\u0644\u0643\u0627\u0626\u0646 {1}\u061b \u0627\u0644\u0627\u0633\u062a\u062b\u0646\u0627\u0621 {2}."  },
			{ EXC_LOOKUP_PERSISTABLE_ERR, "\u0623\u0646\u062a\u062c \u0643\u0627\u0626\u0646 \u0627\u0644\u0645\u0642\u0627\u0648\u0645\u0629 \u0627\u0633\u062a\u062b\u0646\u0627\u0621\u064b \u0623\u062b\u0646\u0627\u0621 \u0627\u0644\u0628\u062d\u062b \u0641\u064a \u0627\u0644\u0623\u0633\u0644\u0648\u0628 {0}\u061b \u0637\u0628\u0642\u0629 \u0627\u0644\u0643\u0627\u0626\u0646 {1}\u061b \u0627\u0644\u0627\u0633\u062a\u062b\u0646\u0627\u0621 {2}."  },
			{ EXC_COPY_ERR, "\u062d\u062f\u062b \u062e\u0637\u0623 \u0623\u062b\u0646\u0627\u0621 \u0639\u0645\u0644\u064a\u0629 \u0627\u0644\u0646\u0633\u062e."  },
			{ EXC_INVALID_COPY_MODE, "\u0637\u0648\u0631 \u0646\u0633\u062e \u063a\u064a\u0631 \u0635\u0627\u0644\u062d."  },
			{ EXC_MOVE_ERR, "\u062d\u062f\u062b \u062e\u0637\u0623 \u0623\u062b\u0646\u0627\u0621 \u0639\u0645\u0644\u064a\u0629 \u0627\u0644\u0646\u0642\u0644."  },
			{ EXC_NOT_CONTEXT, "\u0627\u0644\u0645\u0633\u0627\u0631 \u0627\u0644\u0645\u062d\u0644\u0644 \u0644\u064a\u0633 \u0645\u062c\u0644\u062f\u064b\u0627."  },		
			{ EXC_INVALID_TARGET, "\u062a\u0645 \u062a\u062d\u062f\u064a\u062f \u0643\u0627\u0626\u0646\u0627\u062a \u0647\u062f\u0641 \u063a\u064a\u0631 \u0635\u0627\u0644\u062d\u0629."  },	
			{ EXC_INVALID_IDENTIFIER, "\u062a\u0645 \u062a\u062d\u062f\u064a\u062f \u0645\u0639\u0631\u0641\u0627\u062a \u063a\u064a\u0631 \u0635\u0627\u0644\u062d\u0629."  },
			{ EXC_TARGET_IDENTIFIER_MISMATCH, "\u0639\u062f\u062f \u0627\u0644\u0645\u0639\u0631\u0641\u0627\u062a \u0644\u0627 \u064a\u062a\u0637\u0627\u0628\u0642 \u0645\u0639 \u0639\u062f\u062f \u0643\u0627\u0626\u0646\u0627\u062a \u0627\u0644\u0647\u062f\u0641."  },
			{ EXC_PARTIAL_RESULT, "\u0644\u0645 \u064a\u062a\u0645 \u0625\u0631\u062c\u0627\u0639 \u0643\u0644 \u0646\u062a\u0627\u0626\u062c \u0627\u0644\u0628\u062d\u062b."  },
			{ EXC_SIZE_LIMIT_EXCEED, "\u062a\u0645 \u062a\u062c\u0627\u0648\u0632 \u0627\u0644\u062d\u062f \u0627\u0644\u0623\u0642\u0635\u0649 \u0644\u0644\u062d\u062c\u0645."  },		
			{ EXC_NO_SUCH_ELEMENT, "\u0644\u0627 \u064a\u0648\u062c\u062f \u0645\u062b\u0644 \u0647\u0630\u0627 \u0627\u0644\u0639\u0646\u0635\u0631."  },
			{ EXC_ATTR_MOD, "\u062d\u062f\u062b \u062e\u0637\u0623 \u0623\u062b\u0646\u0627\u0621 \u0625\u0636\u0627\u0641\u0629 \u0623\u0648 \u0625\u0632\u0627\u0644\u0629 \u0623\u0648 \u062a\u0639\u062f\u064a\u0644 \u0627\u0644\u0633\u0645\u0627\u062a."  },			
			{ EXC_INVALID_TARGET_NAME, "\u0643\u0627\u0646 \u0627\u0644\u0627\u0633\u0645 \u0627\u0644\u0647\u062f\u0641 \u063a\u064a\u0631 \u0635\u0627\u0644\u062d\u061b \u064a\u062c\u0628 \u0623\u0644\u0627 \u064a\u0643\u0648\u0646 \u0627\u0644\u0627\u0633\u0645 \u0633\u0644\u0633\u0644\u0629 \u0641\u0627\u0631\u063a\u0629."  },			
			{ EXC_OP_NO_SUPPORT, "\u0647\u0630\u0647 \u0627\u0644\u0639\u0645\u0644\u064a\u0629 \u063a\u064a\u0631 \u0645\u062f\u0639\u0648\u0645\u0629 \u062d\u0627\u0644\u064a\u064b\u0627."  },		
			{ EXC_UNKNOWN, "\u0627\u0633\u062a\u062b\u0646\u0627\u0621 \u062a\u0633\u0645\u064a\u0629 \u063a\u064a\u0631 \u0645\u0639\u0631\u0648\u0641."  }		
	};
}
