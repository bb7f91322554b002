package oracle.dss.appmodule.common.resource;

import java.util.ListResourceBundle;

/**
 * This class is used to store a ListResourceBundle for the DSS AppModule
 * messages in Danish: da
 */

public class AppModuleBundle_da extends ListResourceBundle
{
  /**
   * Used for locales whose language is da. Keys missing here fall back to AppModuleBundle.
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
   * The keys are this class's copies of the base constants and must keep the same string values.
   * Non-ASCII letters are written as Unicode escapes. Each row keeps the base row's placeholders
   * by number: in the first row {1} is still the name and {0} its object type, and in the second
   * {0} is the exception type and {1} the reason.
   */
  private static final Object[][] sMessageStrings =
  {
		  { EXC_NAME_CLASH, "Navn {1} for objekttype {0} findes allerede" },
		  { EXC_CARRY_BY_PIGGY, "Piggyback b\u00e6rer undtagelse af type {0} p\u00e5 grund af: {1}."},
		  { EXC_APPMODULE_CREATE, "Der opstod en fejl under oprettelse af ApplicationModule." },
		  { EXC_NO_APPMODULE_HOME, "ApplicationModuleHome kan ikke findes eller oprettes." },
		  { EXC_NO_CONFIG, "Ingen konfigurationsfil er angivet, eller angivet konfigurationsfil kan ikke findes." },
		  { EXC_XML_PARSE, "Der opstod en fejl under analyse af konfigurationsfilen." },
		  { EXC_MANAGERFACTORY_CREATE, "Der opstod en fejl under oprettelse af ManagerFactory."},
		  { EXC_ERRHANDLER_CREATE, "Der opstod en fejl under oprettelse af ErrorHandler."},
		  { EXC_APPMODULE_PROXY_CREATE, "Der opstod en fejl under oprettelse af DSSApplicationModule-klient-proxy'en."},
		  { EXC_APPMODULE_DISCONNECT, "Der opstod en fejl under afbrydelse af sessionsforbindelsen."},
	      { EXC_APPMODULE_CONNECT, "Der opstod en fejl under oprettelse af sessionsforbindelsen."}
  };
}
