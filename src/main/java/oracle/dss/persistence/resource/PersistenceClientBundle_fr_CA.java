/*
 * French (Canada) ListResourceBundle mapping key 14000 to its message, with the non-ASCII
 * character written as a Unicode escape.
 */
package oracle.dss.persistence.resource;

import java.util.ListResourceBundle;

public class PersistenceClientBundle_fr_CA extends ListResourceBundle {
	public Object[][] getContents() {
		return sMessageStrings;
	}
	public static final String EXC_NO_BISESSION  = "14000";
	
	private static final Object[][] sMessageStrings = {
		{ EXC_NO_BISESSION , "BISession non d\u00e9fini dans l'environnement"  },
	};

}
