package oracle.dss.appmodule.common.resource;

import java.util.ListResourceBundle;

/**
 * Ressourcen-Bundle für DSS AppModule-Meldungen in der deutschen Sprache: de.
 * Beschrieben werden hier verschiedene Fehlerzust&auml;nde, die bei der Ausf&uuml;hrung der JBO-Aufgaben von DSS
 * auftreten k&ouml;nnten.
 *
 * Weitere Informationen finden Sie in der Klassendokumentation f&uuml;r  {@link
 * oracle.dss.appmodule.common.resource.AppModuleBundle}.
 * 
 * @see oracle.dss.appmodule.common.resource.AppModuleBundle
 */
public class AppModuleBundle_de extends ListResourceBundle
{
  /**
   * Used for locales whose language is de. Keys missing here fall back to AppModuleBundle.
   */
  public Object[][] getContents()
  {
    return sMessageStrings;
  }

  /**
   * Dieser Wert gibt an, dass ein eindeutiger Bezeichner erforderlich war..
   */
   public static final String EXC_NAME_CLASH = "1000";

  /**
   * Dieser Wert zeigt an, dass eine Exception im Huckepack-Prinzip transportiert wird.
   */
   public static final String EXC_CARRY_BY_PIGGY = "1001";

  /**
   * Dieser Wert zeigt an, dass AppModule nicht erstellt werden konnte.
   */
   public static final String EXC_APPMODULE_CREATE = "1002";

  /**
   * Dieser Wert gibt an, dass AppModuleHome nicht gefunden oder erstellt werden konnte.
   */
   public static final String EXC_NO_APPMODULE_HOME = "1003";

  /**
   * Dieser Wert gibt an, dass keine Konfigurationsdatei festgelegt wurde oder nicht gefunden werden konnte.
   */
   public static final String EXC_NO_CONFIG = "1004";

  /**
   * Dieser Wert gibt an, dass beim Parsen der Konfigurationsdatei ein Fehler auftrat..
   */
   public static final String EXC_XML_PARSE = "1005";
   
   /**
    * Dieser Wert gibt an, dass beim Erstellen der ManagerFactory ein Fehler auftrat..
   */
   public static final String EXC_MANAGERFACTORY_CREATE = "1006";
   
   /**
    * Dieser Wert gibt an, dass beim Erstellen von ErrorHandler ein Fehler auftrat.
    */
   public static final String EXC_ERRHANDLER_CREATE = "1007";
   
   /**
    * Dieser Wert zeigt an, dass beim Erstellen des DSSApplicationModule client proxy ein Fehler auftrat.
    */
   public static final String EXC_APPMODULE_PROXY_CREATE = "1008";
   
   /**
    * Beim Trennen der Session trat ein Fehler auf.
    */
   public static final String EXC_APPMODULE_DISCONNECT = "1009";
   
   /**
    * Beim Herstellen der Session trat ein Fehler auf.
    */
   public static final String EXC_APPMODULE_CONNECT = "1010";
   
   
  /**
   * The keys are this class's own copies of the base constants and must keep the base values, or
   * the lookup reaches the base English text instead. Non-ASCII letters are written as Unicode
   * escapes in the messages, while the Javadoc above uses HTML entities, which only affect Javadoc
   * output. Placeholders keep the base numbering: in the first row {1} is the name and {0} the
   * object type, and in the second {0} is the exception type and {1} the reason.
   */
  private static final Object[][] sMessageStrings =
  {
	  { EXC_NAME_CLASH, "Der Name {1} des Objekttyps {0} ist bereits vorhanden" },
	  { EXC_CARRY_BY_PIGGY, "Huckepack-Prinzip mit Exception vom Typ {0}. Grund: {1}." },
	  { EXC_APPMODULE_CREATE, "Fehler beim Erstellen von ApplicationModule." },
	  { EXC_NO_APPMODULE_HOME, "Ermitteln oder Erstellen von ApplicationModuleHome nicht m\u00f6glich." },
	  { EXC_NO_CONFIG, "Keine Konfigurationsdatei angegeben, oder die angegebene Konfigurationsdatei wurde nicht gefunden." },
	  { EXC_XML_PARSE, "Fehler beim Parsen der Konfigurationsdatei." },
	  { EXC_MANAGERFACTORY_CREATE, "Fehler beim Erstellen von ManagerFactory."},
	  { EXC_ERRHANDLER_CREATE, "Fehler beim Erstellen von ErrorHandler."},
	  { EXC_APPMODULE_PROXY_CREATE, "Fehler beim Erstellen von DSSApplicationModule-Client-Proxy."},
	  { EXC_APPMODULE_DISCONNECT, "Fehler beim Trennen der Session."},
      { EXC_APPMODULE_CONNECT, "Fehler beim Herstellen einer Verbindung zur Session."}

  };

}
