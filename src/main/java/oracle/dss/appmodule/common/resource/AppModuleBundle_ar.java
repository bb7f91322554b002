package oracle.dss.appmodule.common.resource;

import java.util.ListResourceBundle;

/**
 * This class is used to store a ListResourceBundle for the DSS AppModule
 * messages in Arabic: ar
 */

public class AppModuleBundle_ar extends ListResourceBundle
{
  /**
   * ResourceBundle uses this class for locales whose language is ar. Keys it lacks fall back to
   * AppModuleBundle.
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
    * This value indicates that an error occured in connecting the session.
    */
   public static final String EXC_APPMODULE_CONNECT = "1010";


  /**
   * The keys are this class's own copies of the base constants and must keep the same values, or
   * lookups fall through to the base text. The text is written as Unicode escapes, so the source
   * stays ASCII whatever encoding the compiler assumes. Placeholders may sit anywhere in a
   * translated sentence, but each number must keep its base meaning: in the first row {1} is the
   * name and {0} the object type, and in the second {0} is the exception type and {1} the reason.
   * Names such as ApplicationModuleHome and DSS are kept as in the base bundle.
   */
  private static final Object[][] sMessageStrings =
  {
    { EXC_NAME_CLASH, "\u0627\u0644\u0627\u0633\u0645 {1} \u0627\u0644\u062E\u0627\u0635 \u0628\u0646\u0648\u0639 \u0627\u0644\u0643\u0627\u0626\u0646 {0} \u0645\u0648\u062C\u0648\u062F \u0628\u0627\u0644\u0641\u0639\u0644" },
    { EXC_CARRY_BY_PIGGY, "Piggyback \u0644\u0644\u0627\u0633\u062A\u062B\u0646\u0627\u0621 \u0645\u0646 \u0646\u0648\u0639 {0} \u0644\u0644\u0633\u0628\u0628: {1}."},
    { EXC_APPMODULE_CREATE, "\u062D\u062F\u062B \u062E\u0637\u0623 \u0623\u062B\u0646\u0627\u0621 \u062A\u0643\u0648\u064A\u0646 \u0627\u0644\u0648\u062D\u062F\u0629 \u0627\u0644\u0646\u0645\u0637\u064A\u0629 \u0644\u0644\u062A\u0637\u0628\u064A\u0642." },
    { EXC_NO_APPMODULE_HOME, "\u0644\u0627 \u064A\u0645\u0643\u0646 \u0625\u064A\u062C\u0627\u062F \u0623\u0648 \u062A\u0643\u0648\u064A\u0646 ApplicationModuleHome." },
    { EXC_NO_CONFIG, "\u0644\u0645 \u064A\u062A\u0645 \u062A\u062D\u062F\u064A\u062F \u0645\u0644\u0641 \u062A\u0643\u0648\u064A\u0646 \u0623\u0648 \u0644\u0627 \u064A\u0645\u0643\u0646 \u0627\u0644\u0639\u062B\u0648\u0631 \u0639\u0644\u0649 \u0645\u0644\u0641 \u0627\u0644\u062A\u0643\u0648\u064A\u0646 \u0627\u0644\u0630\u064A \u062A\u0645 \u062A\u062D\u062F\u064A\u062F\u0647." },
    { EXC_XML_PARSE, "\u062D\u062F\u062B \u062E\u0637\u0623 \u0623\u062B\u0646\u0627\u0621 \u062A\u062D\u0644\u064A\u0644 \u0645\u0644\u0641 \u0627\u0644\u062A\u0643\u0648\u064A\u0646." },
    { EXC_MANAGERFACTORY_CREATE, "\u062D\u062F\u062B \u062E\u0637\u0623 \u0623\u062B\u0646\u0627\u0621 \u062A\u0643\u0648\u064A\u0646 \u0645\u0635\u0646\u0639 \u0627\u0644\u0645\u062F\u064A\u0631."},
    { EXC_ERRHANDLER_CREATE, "\u062D\u062F\u062B \u062E\u0637\u0623 \u0623\u062B\u0646\u0627\u0621 \u062A\u0643\u0648\u064A\u0646 \u0645\u0631\u062C\u0639 \u0627\u0644\u062E\u0637\u0623."},
    { EXC_APPMODULE_PROXY_CREATE, "\u062D\u062F\u062B \u062E\u0637\u0623 \u0623\u062B\u0646\u0627\u0621 \u062A\u0643\u0648\u064A\u0646 \u0628\u0631\u0648\u0643\u0633\u064A \u0639\u0645\u064A\u0644 \u0648\u062D\u062F\u0629 \u0627\u0644\u062A\u0637\u0628\u064A\u0642 \u0627\u0644\u0646\u0645\u0637\u064A\u0629 DSS."},
    { EXC_APPMODULE_DISCONNECT, "\u062D\u062F\u062B \u062E\u0637\u0623 \u0623\u062B\u0646\u0627\u0621 \u0642\u0637\u0639 \u0627\u062A\u0635\u0627\u0644 \u062C\u0644\u0633\u0629 \u0627\u0644\u0639\u0645\u0644."},
    { EXC_APPMODULE_CONNECT, "\u062D\u062F\u062B \u062E\u0637\u0623 \u0623\u062B\u0646\u0627\u0621 \u0627\u062A\u0635\u0627\u0644 \u062C\u0644\u0633\u0629 \u0627\u0644\u0639\u0645\u0644."}
  };
}
