package oracle.dss.persistence.resource;

import java.util.ListResourceBundle;

/**
 * English (base) text for the client messages, looked up by message code.
 */
public class PersistenceClientBundle extends ListResourceBundle {
	public Object[][] getContents() {
		return sMessageStrings;
	}
	/**
	 * The code is the lookup key and must equal the same constant in the other locale bundles.
	 */
	public static final String EXC_NO_BISESSION  = "14000";
	
	private static final Object[][] sMessageStrings = {
		{ EXC_NO_BISESSION , "No BISession has been specified in the environment"  },
	};

}
