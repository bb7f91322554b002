package oracle.dss.appmodule.common.resource;

import java.util.ListResourceBundle;

/**
 * This class is used to store a ListResourceBundle for the DSS AppModule
 * messages.
 */

public class AppModuleBundle extends ListResourceBundle 
{

  /**
   * Returns the shared array itself, not a copy.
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
   * Each row pairs a key with its text. The keys are the code strings above. Each locale bundle
   * must use the same values, because a key missing there falls back to this base bundle. {0} and
   * {1} are filled from the params array by position: for EXC_NAME_CLASH {0} is the object type
   * and {1} the name, and for EXC_CARRY_BY_PIGGY {0} is the exception type and {1} the reason.
   */
  private static final Object[][] sMessageStrings =
  {
    { EXC_NAME_CLASH, "Name {1} of object type {0} already exists" },
    { EXC_CARRY_BY_PIGGY, "Piggyback carrying exception of type {0} for reason: {1}."},
    { EXC_APPMODULE_CREATE, "An error occurred while creating the ApplicationModule." },
    { EXC_NO_APPMODULE_HOME, "The ApplicationModuleHome cannot be found or created." },
    { EXC_NO_CONFIG, "No configuration file specified or specified configuration file cannot be found." },
    { EXC_XML_PARSE, "An error occurred while parsing the configuration file." },
    { EXC_MANAGERFACTORY_CREATE, "An error occurred while creating the ManagerFactory."},
    { EXC_ERRHANDLER_CREATE, "An error occurred while creating the ErrorHandler."},
    { EXC_APPMODULE_PROXY_CREATE, "An error occurred while creating the DSSApplicationModule client proxy."},
    { EXC_APPMODULE_DISCONNECT, "An error occurred while disconnecting the session."},
    { EXC_APPMODULE_CONNECT, "An error occurred while connecting the session."}
  };
}
