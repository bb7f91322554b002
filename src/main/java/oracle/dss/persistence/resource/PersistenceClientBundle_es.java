/*
 * Spanish-language ListResourceBundle holding one message, for error key 14000; getContents
 * returns the static key/value table itself.
 */
package oracle.dss.persistence.resource;

import java.util.ListResourceBundle;

public class PersistenceClientBundle_es extends ListResourceBundle {
	public Object[][] getContents() {
		return sMessageStrings;
	}
	public static final String EXC_NO_BISESSION  = "14000";
	
	private static final Object[][] sMessageStrings = {
		{ EXC_NO_BISESSION , "No se ha especificado BISession en el entorno"  },
	};

}
