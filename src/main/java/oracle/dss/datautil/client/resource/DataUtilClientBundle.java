package oracle.dss.datautil.client.resource;

import java.util.ListResourceBundle;

/**
 * English base bundle of the data utility client messages. getBundle falls back to it for any
 * locale whose own bundle lacks a key.
 */
public class DataUtilClientBundle extends ListResourceBundle

{
	/**
	 * Each constant is a resource key and the error code of its message. The codes run from
	 * BIB-18000 to BIB-18022 with no gaps.
	 */
	public static final String EXC_NO_PERSISTENCEMANAGER = "BIB-18000";
	public static final String EXC_NOT_CONTEXT = "BIB-18001";
	public static final String EXC_NOT_METADATAMANAGER = "BIB-18002";
	public static final String EXC_LOOKUP_ERR = "BIB-18003";
	public static final String EXC_CONNECT_ERR = "BIB-18004";
	public static final String EXC_ATTACH_ERR = "BIB-18005";
	public static final String EXC_PARSE_ERR = "BIB-18006";
	public static final String EXC_METADATAMANAGER_ERR = "BIB-18007";
	public static final String EXC_QUERYCONTEXT_NOT_SET = "BIB-18008";
	public static final String EXC_SELECTION_NOT_SET = "BIB-18009";
	public static final String EXC_QUERYACCESS_NOT_CREATED = "BIB-18010";
	public static final String EXC_DATAACCESS_NOT_CREATED = "BIB-18011";
	public static final String EXC_UNEXPECTED_ERROR = "BIB-18012";
	public static final String EXC_PERSISTENCEMANAGER_ERR = "BIB-18013";
	/**
	 * The messages for this key and the next contain {0}, a MessageFormat argument: the
	 * calculation name.
	 */
	public static final String EXC_CIRCULAR_REFERENCE = "BIB-18014";
	public static final String EXC_OVERWRITE_CALCULATION = "BIB-18015";
	public static final String EXC_CALCSTEP_NOT_SET = "BIB-18016";
	public static final String EXC_METADATAMANAGER_NOT_SET = "BIB-18017";
	public static final String EXC_CALCULATION_NOT_CREATED = "BIB-18018";
	public static final String EXC_FOLDER_NOT_FOUND = "BIB-18019";
	public static final String EXC_PERSISTENCE_NOT_SET = "BIB-18020";
	public static final String EXC_CALCULATION_NOT_SAVED = "BIB-18021";
	public static final String EXC_AWINSTALL_ERROR = "BIB-18022";

	/**
	 * Returns the contents of the ResourceBundle.
	 * @return the contents of the ResourceBundle
	 */
	public Object[][] getContents()
	{
		return sMessageStrings;
	}

	/**
	 * Resource keys and strings.
	 */
	private static final Object[][] sMessageStrings = 
	{
		{ EXC_NO_PERSISTENCEMANAGER,"InitialPersistenceManager is not registered with the ManagerFactory."},
		{ EXC_NOT_CONTEXT,"The resolved path is not a folder."},
		{ EXC_NOT_METADATAMANAGER,"The loaded object is not a MetadataManager object."},
		{ EXC_LOOKUP_ERR, "An error occurred during the lookup."},
		{ EXC_CONNECT_ERR, "An error occurred while connecting."},
		{ EXC_ATTACH_ERR, "An error occurred while attaching."},
		{ EXC_PARSE_ERR, "An error occurred while parsing the configuration file."},
		{ EXC_METADATAMANAGER_ERR, "A MetadataManager exception occurred."},
		{ EXC_QUERYCONTEXT_NOT_SET, "No QueryContext is defined."},
		{ EXC_SELECTION_NOT_SET, "No Selection is defined." },
		{ EXC_QUERYACCESS_NOT_CREATED, "The QueryAccess could not be created." },
		{ EXC_DATAACCESS_NOT_CREATED, "The DataAccess could not be created." },
		{ EXC_UNEXPECTED_ERROR, "An unexpected error has occurred." },
		{ EXC_PERSISTENCEMANAGER_ERR, "A PersistenceManager exception occurred." },
		{ EXC_CIRCULAR_REFERENCE, "The calculation cannot be saved with the name {0}, because that name is currently used in the calculation itself." },
		{ EXC_OVERWRITE_CALCULATION, "{0} already exists. Do you want to replace it?" },
		{ EXC_CALCSTEP_NOT_SET, "Cannot edit a calculation that is not defined." },
		{ EXC_METADATAMANAGER_NOT_SET, "The MetadataManager property is not set." },
		{ EXC_CALCULATION_NOT_CREATED, "A calculation could not be created for the given calculation step." },
		{ EXC_FOLDER_NOT_FOUND, "The folder name could not be obtained from the calculation step."},
		{ EXC_PERSISTENCE_NOT_SET, "No persistence connection was given for the MetadataManager."},
		{ EXC_CALCULATION_NOT_SAVED,"The calculation could not be saved in the given folder."},
		{ EXC_AWINSTALL_ERROR, "An error occurred while bulk loading the dimension calculations into the analytic workspace." }
	};
}
