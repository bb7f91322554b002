package oracle.dss.persistence.storagemanager.bi.filemapping.resource;

import java.util.ListResourceBundle;

/**
 * This is the Swedish version of the FileAdapter message bundle.
 **/
public class FileAdapterBundle_sv extends ListResourceBundle
{
	/** Failed 14800 */
	public static final String EXC_OP_NOT_SUPPORTED = "14800";
	
	/** Failed 14801 */
	public static final String EXC_BIND_ERR = "14801";

	/** Failed 14802 */
	public static final String EXC_DIR_EXISTS_IN_REBIND = "14802";

	/** Failed 14803 */
	public static final String EXC_LOOKUP_ERR = "14803";

	/** Failed 14804 */
	public static final String EXC_UNBIND_DIR = "14804";

	/** Failed 14805 */
	public static final String EXC_DELETE_FAILED = "14805";

	/** Failed 14806 */
	public static final String EXC_RENAME_FAILED = "14806";

	/** Failed 14807 */
	public static final String EXC_CREATE_DIR_FAILED = "14807";

	/** Failed 14808 */
	public static final String EXC_DELETE_DIR_FAILED = "14808";

	/** Failed 14809 */
	public static final String EXC_GETOBJ_ERR = "14809";

	/** Failed 14810 */
	public static final String EXC_GET_ATTRS_ERR = "14810";

	/** Failed 14811 */
	public static final String EXC_MOD_ATTRS_ERR = "14811";

	/** Failed 14812 */
	public static final String EXC_COPY_TO_SUBDIR = "14812";

	/** Failed 14813 */
	public static final String EXC_COPY_MOVE_ERR = "14813";

	/** Failed 14814 */
	public static final String EXC_CLOSE = "14814";

	/** Failed 14815 */
	public static final String EXC_ANONYMOUS_SHARED_BY_NAMED = "14815";
	
	/** Failed 14816 */
	public static final String EXC_NAMED_REF_NOT_EXISTS = "14816";

	/** Failed 14817 */
	public static final String EXC_NO_ROOT_PATH = "14817";

	/** Failed 14818 */
	public static final String EXC_NO_ZIP_FILE = "14818";

	/** Failed 14819 */
	public static final String EXC_ZIP_IO_ERR = "14819";

	/** Failed 14820 */
	public static final String EXC_ROOT_PATH_NOT_EXISTS = "14820";
	
	/** Failed 14821 */
	public static final String EXC_ROOT_PATH_NOT_DIRECTORY = "14821";

	/** Failed 14822 */
	public static final String EXC_XML_PARSE = "14822";

	/** Failed 14823 */
	public static final String EXC_SEARCH_ERR = "14823";

	/** Failed 14824 */
	public static final String EXC_INVALID_FOLDER = "14824";
	
	/** Failed 14825 */
	public static final String EXC_CIRCULAR_REFERENCE = "14825";
	
	/** Returns message string keyed by error code */
	public Object[][] getContents() 
	{
		return sMessageStrings;
	}

	/** List of error messages */
	private static final Object[][] sMessageStrings = 
	{
		// 14800
		{
		EXC_OP_NOT_SUPPORTED, // message code                             
		"\u00c5tg\u00e4rden st\u00f6ds inte f\u00f6r n\u00e4rvarande." // message text              
		},

		// 14801
		{
		EXC_BIND_ERR, // message code                             
		"Ett in-/utmatningsfel uppstod under bindningen."  // message text              
		},

		// 14802
		{
		EXC_DIR_EXISTS_IN_REBIND, // message code                             
		"Det g\u00e5r inte att binda en fil till ett namn som redan \u00e4r bundet till en katalog." // message text 
		},

		// 14803
		{
		EXC_LOOKUP_ERR, // message code                             
		"Ett in-/utmatningsfel uppstod under uppslagningen." // message text              
		},
                  
		// 14804
		{
		EXC_UNBIND_DIR, // message code                             
		"Det g\u00e5r inte att ta bort en katalog med metoden <code>unbind</code>." // message text 
		},
                   
	    // 14805
		{
		EXC_DELETE_FAILED, // message code                             
		"Ett f\u00f6rs\u00f6k att ta bort den angivna filen fr\u00e5n filsystemet misslyckades." // message text 
		},
		 
		// 14806
		{
		EXC_RENAME_FAILED, // message code                             
		"Ett f\u00f6rs\u00f6k att \u00e4ndra namn p\u00e5 den angivna filen i filsystemet misslyckades." // message text 
		},
	
		// 14807
		{
		EXC_CREATE_DIR_FAILED, // message code                             
		"Ett f\u00f6rs\u00f6k att skapa den angivna katalogen i filsystemet misslyckades." // message text 
		},

		// 14808
		{
		EXC_DELETE_DIR_FAILED, // message code                             
		"Ett f\u00f6rs\u00f6k att ta bort den angivna katalogen fr\u00e5n filsystemet misslyckades." // message text 
		},

		// 14809
		{
		EXC_GETOBJ_ERR, // message code                             
		"Ett in-/utmatningsfel uppstod f\u00f6r getObject." // message text 
		},

		// 14810
		{
		EXC_GET_ATTRS_ERR, // message code                             
		"Ett in-/utmatningsfel uppstod f\u00f6r getAttribute." // message text 
		},

		// 14811
		{
		EXC_MOD_ATTRS_ERR, // message code                             
		"Ett in-/utmatningsfel uppstod f\u00f6r modifyAttribute." // message text 
		},

		// 14812
		{
		EXC_COPY_TO_SUBDIR, // message code                             
		"Det g\u00e5r inte att kopiera eller flytta en katalog till dess underordnade kataloger." // message text 
		},

		// 14813
		{
		EXC_COPY_MOVE_ERR, // message code                             
		"Ett in-/utmatningsfel uppstod under kopiering eller flyttning." // message text
		},
		
		// 14814
		{
		EXC_CLOSE, // message code                             
		"Det g\u00e5r inte att st\u00e4nga den aktiva filen." // message text 
		},

		// 14815
		{
		EXC_ANONYMOUS_SHARED_BY_NAMED, // message code                             
		"Ett namngivet objekt och ett anonymt objekt kan inte dela p\u00e5 ett anonymt objekt." // message text 
		},

		// 14816
		{
		EXC_NAMED_REF_NOT_EXISTS, // message code                             
		"Ett namngivet grupperat objekt har tagits bort." // message text 
		},
 
		// 14817
		{
		EXC_NO_ROOT_PATH, // message code                             
		"Rots\u00f6kv\u00e4gen har inte angetts." // message text
		},

		// 14818
		{
		EXC_NO_ZIP_FILE, // message code                             
		"Zip- eller jar-filen har inte angetts." // message text
		},

		// 14819
		{
		EXC_ZIP_IO_ERR, // message code                             
		"Ett in-/utmatningsfel uppstod under l\u00e4sning fr\u00e5n zip- eller jar-filen." // message text
		},

		// 14820
		{
		EXC_ROOT_PATH_NOT_EXISTS, // message code                             
		"Rots\u00f6kv\u00e4gen finns inte." // message text
		},

		// 14821
		{
		EXC_ROOT_PATH_NOT_DIRECTORY, // message code                             
		"Den angivna rots\u00f6kv\u00e4gen pekar inte p\u00e5 en katalog." // message text
		},

		// 14822
		{
		EXC_XML_PARSE, // message code                             
		"Ett fel uppstod vid analysen av XML-filen." // message text
		},

		// 14823
		{
		EXC_SEARCH_ERR, // message code                             
		"Ett in-/utmatningsfel uppstod under s\u00f6kningen." // message text
		},

		// 14824
		{
		EXC_INVALID_FOLDER, // message code                             
		"Ogiltig mapps\u00f6kv\u00e4g." // message text
		},
		 // 14825
		{
		EXC_CIRCULAR_REFERENCE, // message code                             
		"En cirkelreferens har uppt\u00e4ckts i objekthierarkin." // message text
		}
	};
}
