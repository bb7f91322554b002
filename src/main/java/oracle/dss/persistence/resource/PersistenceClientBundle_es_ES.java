/*
 * Spain-specific Spanish bundle with the same key 14000 and the same message text as the general
 * Spanish bundle.
 */
package oracle.dss.persistence.resource;

import java.util.ListResourceBundle;

public class PersistenceClientBundle_es_ES extends ListResourceBundle {
	public Object[][] getContents() {
		return sMessageStrings;
	}
	public static final String EXC_NO_BISESSION  = "14000";	
	private static final Object[][] sMessageStrings = {
		{ EXC_NO_BISESSION , "No se ha especificado BISession en el entorno"  },
	};
}
