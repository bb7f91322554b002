/*
 * Provides the zh_CN text for the persistence driver's seventeen error codes as a
 * ListResourceBundle. For a Simplified Chinese locale, getBundle tries the _zh_CN class first,
 * then _zh, then the base name, and returns the first it finds. The bundle then serves
 * getString(key) from the rows in sMessages. The key constants repeat those of the other locale
 * classes, so one code resolves in every locale.
 */
package oracle.dss.metadataManager.server.drivers.persistence.resource;

import java.util.ListResourceBundle;

/**
 * The _zh_CN suffix encodes both language and country. A plain zh locale with no country will not
 * reach this class.
 */
public class PersistenceMetadataDriverBundle_zh_CN extends ListResourceBundle {

	/**
	 * This is the first of the seventeen keys, 10800 through 10816. Its value must match the
	 * constant of the same name in the other locale bundles, or lookups for it fall through to the
	 * parent bundle.
	 */
	public static final String EXC_NO_USR_OBJ = "10800";
    public static final String EXC_SETMDOBJ_ERR = "10801";
    public static final String EXC_REMOVEMDOBJ_ERR = "10802";
    public static final String EXC_GETMDOBJ_ERR = "10803";
    public static final String EXC_NOT_FOLDER = "10804";
    public static final String EXC_COPY_ERR = "10805";
    public static final String EXC_MOVE_ERR = "10806";
    public static final String EXC_ADDENTRIES_ERR = "10807";
    public static final String EXC_REMOVEENTRIES_ERR = "10808";
    public static final String EXC_ENTRIES_ERR = "10809";
    public static final String EXC_GETUSERS_ERR = "10810";
    public static final String EXC_FOLDER_NOT_FOUND_ERR = "10811";
    public static final String EXC_ROOT_NOT_FOLDER_ERR = "10812";
    public static final String EXC_GETPRIV_ERR = "10813";
    public static final String EXC_GETATTR_ERR = "10814";
    public static final String EXC_GETUSROBJ_ERR = "10815";
    /**
     * This closes the key range. Any added code needs a matching row in sMessages below, or
     * getString throws MissingResourceException once no bundle in the parent chain holds it.
     */
    public static final String EXC_REFRESH_ERR = "10816";
    
 static final Object[][] sMessages = {
		 { EXC_NO_USR_OBJ,
		 "\u627E\u4E0D\u5230 UserObject \u6216\u8005 UserObject \u4E3A\u7A7A\u3002"
		 },
		 { EXC_SETMDOBJ_ERR,
		 "\u4FDD\u5B58 MDObject \u65F6\u51FA\u73B0\u9519\u8BEF\u3002"
		 },
		 { EXC_REMOVEMDOBJ_ERR,
		 "\u5220\u9664 MDObject \u65F6\u51FA\u73B0\u9519\u8BEF\u3002"
		 },
		 { EXC_GETMDOBJ_ERR,
		 "\u68C0\u7D22 MDObject \u65F6\u51FA\u73B0\u9519\u8BEF\u3002"
		 },
		 { EXC_NOT_FOLDER,
		 "\u8BE5\u64CD\u4F5C\u4E0D\u80FD\u5728\u975E\u6587\u4EF6\u5939\u7684\u5BF9\u8C61\u4E0A\u6267\u884C\u3002"
		 },
		 { EXC_COPY_ERR,
		 "\u5C06 MDObject \u590D\u5236\u5230\u53E6\u4E00\u6587\u4EF6\u5939\u65F6\u51FA\u73B0\u9519\u8BEF\u3002"
		 },
		 { EXC_MOVE_ERR,
		 "\u5C06 MDObject \u79FB\u52A8\u5230\u53E6\u4E00\u6587\u4EF6\u5939\u65F6\u51FA\u73B0\u9519\u8BEF\u3002"
		 },
		 { EXC_ADDENTRIES_ERR,
		 "\u6DFB\u52A0 ACL \u6761\u76EE\u65F6\u51FA\u73B0\u9519\u8BEF\u3002"
		 },
		 { EXC_REMOVEENTRIES_ERR,
		 "\u5220\u9664 ACL \u6761\u76EE\u65F6\u51FA\u73B0\u9519\u8BEF\u3002"
		 },
		 { EXC_ENTRIES_ERR,
		 "\u68C0\u7D22 ACL \u6761\u76EE\u65F6\u51FA\u73B0\u9519\u8BEF\u3002"
		 },
		 { EXC_GETUSERS_ERR,
		 "\u68C0\u7D22\u6240\u6709\u7528\u6237\u65F6\u51FA\u73B0\u9519\u8BEF\u3002"
		 },
		 { EXC_FOLDER_NOT_FOUND_ERR,
		 "\u68C0\u7D22\u4E0A\u4E0B\u6587\u65F6\u51FA\u73B0\u9519\u8BEF\u3002"
		 },
		 { EXC_ROOT_NOT_FOLDER_ERR,
		 "\u6839\u7684\u540D\u79F0\u672A\u7ED1\u5B9A\u5230\u6587\u4EF6\u5939\u5BF9\u8C61\u3002"
		 },
		 { EXC_GETPRIV_ERR,
		 "\u68C0\u7D22\u7528\u6237\u7684\u6743\u9650\u65F6\u51FA\u73B0\u9519\u8BEF\u3002"
		 },
		 { EXC_GETATTR_ERR,
		 "\u68C0\u7D22\u5BF9\u8C61\u5C5E\u6027\u65F6\u51FA\u73B0\u9519\u8BEF\u3002"
		 },
		 { EXC_GETUSROBJ_ERR,
		 "\u52A0\u8F7D\u6C38\u4E45\u6027\u5BF9\u8C61\u65F6\u51FA\u9519\u3002"
		 },
		 { EXC_REFRESH_ERR,
		 "\u6267\u884C\u5237\u65B0\u64CD\u4F5C\u65F6\u51FA\u9519\u3002"
		 }
};

	/**
	 * Returns the contents of the PersistenceMetadataDriverBundle.
	 */
	protected Object[][] getContents() {
		// Returns the table itself, not a copy. ListResourceBundle builds its lookup map from
		// these rows once, on first use.
		return sMessages;
	}
}
