/*
 * Holds zh_TW messages for the seventeen persistence-driver error codes, served through
 * ListResourceBundle. getBundle matches this class for a Traditional Chinese locale with country
 * TW, ahead of any _zh or base bundle. The first lookup triggers a single getContents call. Later
 * getString calls, such as getString("10816"), read the cached text for EXC_REFRESH_ERR.
 */
package oracle.dss.metadataManager.server.drivers.persistence.resource;

import java.util.ListResourceBundle;

/**
 * The locale is carried only by the _zh_TW class-name suffix. Keep it paired with the base name
 * used by callers of getBundle.
 */
public class PersistenceMetadataDriverBundle_zh_TW extends ListResourceBundle
{
  /**
   * The keys repeat those of the sibling locale bundles with identical values. A code looked up
   * under one locale must exist under the same string here, or this bundle cannot answer for it.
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
   * This is the last key, 10816. New codes continue after it and must also be added to every
   * sibling bundle with the same value.
   */
  public static final String EXC_REFRESH_ERR = "10816";

  static final Object[][] sMessages =
  {
    { EXC_NO_USR_OBJ, "\u627E\u4E0D\u5230 UserObject \u6216 UserObject \u662F\u7A7A\u7684\u3002" },
    { EXC_SETMDOBJ_ERR, "\u5132\u5B58 MDObject \u6642\u767C\u751F\u932F\u8AA4\u3002" },
    { EXC_REMOVEMDOBJ_ERR, "\u79FB\u9664 MDObject \u6642\u767C\u751F\u932F\u8AA4\u3002" },
    { EXC_GETMDOBJ_ERR, "\u64F7\u53D6 MDObject \u6642\u767C\u751F\u932F\u8AA4\u3002" },
    { EXC_NOT_FOLDER,"\u7121\u6CD5\u5728\u975E\u8CC7\u6599\u593E\u7269\u4EF6\u4E0A\u57F7\u884C\u6B64\u4F5C\u696D\u3002" },
    { EXC_COPY_ERR,"\u5C07 MDObject \u8907\u88FD\u5230\u5176\u4ED6\u8CC7\u6599\u593E\u6642\u767C\u751F\u932F\u8AA4\u3002" },
    { EXC_MOVE_ERR,"\u5C07 MDObject \u79FB\u52D5\u5230\u5176\u4ED6\u8CC7\u6599\u593E\u6642\u767C\u751F\u932F\u8AA4\u3002" },
    { EXC_ADDENTRIES_ERR,"\u65B0 ACL \u9805\u76EE\u6642\u767C\u751F\u932F\u8AA4\u3002" },
    { EXC_REMOVEENTRIES_ERR,"\u79FB\u9664 ACL \u9805\u76EE\u6642\u767C\u751F\u932F\u8AA4\u3002" },
    { EXC_ENTRIES_ERR,"\u64F7\u53D6 ACL \u9805\u76EE\u6642\u767C\u751F\u932F\u8AA4\u3002" },
    { EXC_GETUSERS_ERR,"\u64F7\u53D6\u6240\u6709\u4F7F\u7528\u8005\u6642\u767C\u751F\u932F\u8AA4\u3002" },
    { EXC_FOLDER_NOT_FOUND_ERR,"\u64F7\u53D6\u5167\u5BB9\u6642\u767C\u751F\u932F\u8AA4\u3002" },
    { EXC_ROOT_NOT_FOLDER_ERR,"\u6839\u7684\u540D\u7A31\u672A\u7E6B\u7D50\u5230\u8CC7\u6599\u593E\u7269\u4EF6\u3002" },
    { EXC_GETPRIV_ERR,"\u64F7\u53D6\u4F7F\u7528\u8005\u6B0A\u9650\u6642\u767C\u751F\u932F\u8AA4\u3002" },
    { EXC_GETATTR_ERR,"\u64F7\u53D6\u7269\u4EF6\u5C6C\u6027\u6642\u767C\u751F\u932F\u8AA4\u3002" },
    { EXC_GETUSROBJ_ERR, "\u8F09\u5165\u300C\u6301\u7E8C\u6027\u300D\u7269\u4EF6\u767C\u751F\u932F\u8AA4\u3002" },
    { EXC_REFRESH_ERR, "\u91CD\u65B0\u6574\u7406\u4F5C\u696D\u6642\u767C\u751F\u932F\u8AA4\u3002" }
  };

  /**
   * Returns the contents of this resource bundle.
   */
  protected Object[][] getContents() {
    // Returns the static table directly. ListResourceBundle reads it on first lookup and rejects
    // any null key or value with NullPointerException.
    return sMessages;
  }
}
