package oracle.dss.appmodule.common.resource;

import java.util.ListResourceBundle;

/**
 * This class is used to store a ListResourceBundle for the DSS AppModule
 * messages in Czech: cs
 */

public class AppModuleBundle_cs extends ListResourceBundle
{
  /**
   * Used for locales whose language is cs. Keys missing here fall back to AppModuleBundle.
   */
  public Object[][] getContents()
  {
    return sMessageStrings;
  }

  /**
   * This value indicates that a unique name was required at that location
   */
   public static final String EXC_NAME_CLASH = "1000";

  /**
   * This value indicates that an exception is carried by piggyback
   */
   public static final String EXC_CARRY_BY_PIGGY = "1001";

  /**
   * This value indicates that the AppModule could not be created
   */
   public static final String EXC_APPMODULE_CREATE = "1002";

  /**
   * This value indicates that the AppModuleHome could not be found
   * or created
   */
   public static final String EXC_NO_APPMODULE_HOME = "1003";

  /**
   * This value indicates that no configuration file was specified
   * or could not be located
   */
   public static final String EXC_NO_CONFIG = "1004";

  /**
   * This value indicates that an error occurred while parsing the configuration
   * file.
   */
   public static final String EXC_XML_PARSE = "1005";
   
   /**
    * This value indicates that an error occurred in creating a ManagerFactory. 
   */
   public static final String EXC_MANAGERFACTORY_CREATE = "1006";
   
   /**
    * This value indicates that an error occurred in creating a ErrorHandler.
    */
   public static final String EXC_ERRHANDLER_CREATE = "1007";
   
   /**
    * This value indicates that an error occurred in creating the DSSApplicationModule client proxy.
    */
   public static final String EXC_APPMODULE_PROXY_CREATE = "1008";
   
   /**
    * This value indicates that an error occurred in disconnecting the session.
    */
   public static final String EXC_APPMODULE_DISCONNECT = "1009";
   
   /**
    * This value indicates that an error occurred in connecting the session.
    */
   public static final String EXC_APPMODULE_CONNECT = "1010";

  /**
   * Accented letters are written as Unicode escapes and plain letters are typed directly; both
   * compile to the same characters. The keys must equal the base bundle's constant values. Each
   * row must keep the base row's placeholders: {1} for the name and {0} for the object type in the
   * first row, and {0} for the exception type and {1} for the reason in the second. The
   * indentation of the rows has no effect on the array.
   */
  private static final Object[][] sMessageStrings =
  {
		  { EXC_NAME_CLASH, "N\u00e1zev {1} typu objektu {0} ji\u017e existuje" },
		  { EXC_CARRY_BY_PIGGY, "V\u00fdjimka typu {0} nesouc\u00ed piggyback z d\u016fvodu: {1}."},
		  { EXC_APPMODULE_CREATE, "P\u0159i vytv\u00e1\u0159en\u00ed ApplicationModule se vyskytla chyba." },
		  { EXC_NO_APPMODULE_HOME, "ApplicationModuleHome nelze nal\u00e9zt nebo vytvo\u0159it." },
		  { EXC_NO_CONFIG, "Nebyl specifikov\u00e1n \u017e\u00e1dn\u00fd konfigura\u010dn\u00ed soubor nebo specifikovan\u00fd konfigura\u010dn\u00ed soubor nelze nal\u00e9zt." },
		  { EXC_XML_PARSE, "P\u0159i syntaktick\u00e9 anal\u00fdze konfigura\u010dn\u00edho souboru se vyskytla chyba." },
		  { EXC_MANAGERFACTORY_CREATE, "P\u0159i vytv\u00e1\u0159en\u00ed ManagerFactory se vyskytla chyba."},
		  { EXC_ERRHANDLER_CREATE, "P\u0159i vytv\u00e1\u0159en\u00ed ErrorHandler se vyskytla chyba."},
		  { EXC_APPMODULE_PROXY_CREATE, "P\u0159i vytv\u00e1\u0159en\u00ed proxy klienta DSSApplicationModule se vyskytla chyba."},
		  { EXC_APPMODULE_DISCONNECT, "P\u0159i odpojov\u00e1n\u00ed relace se vyskytla chyba."},
	      { EXC_APPMODULE_CONNECT, "P\u0159i p\u0159ipojov\u00e1n\u00ed relace se vyskytla chyba."}
  };
}
