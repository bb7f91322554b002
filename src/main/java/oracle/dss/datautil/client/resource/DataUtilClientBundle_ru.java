/*
 * Supplies the Russian message texts for the data utility client's error codes through the
 * standard ResourceBundle lookup. Each public constant is a lookup key of the form BIB-180nn, and
 * the private table pairs every key with its translated message. ListResourceBundle calls
 * getContents the first time it needs this bundle's entries and builds its key index from the
 * returned pairs, so callers only pass a constant to getString.
 */
package oracle.dss.datautil.client.resource;

import java.util.ListResourceBundle;

/**
 * Messages for DataUtilClient
 */
public class DataUtilClientBundle_ru extends ListResourceBundle
{
  /**
   * Keys run without gaps from BIB-18000 to BIB-18022, one per error case. They are compile-time
   * constants, so referencing classes copy the value when they are compiled. Changing a value here
   * means recompiling those classes and editing the same key in every locale bundle; otherwise a
   * lookup falls back to a parent bundle, if one is set, or throws MissingResourceException.
   */
  public static final String EXC_NO_PERSISTENCEMANAGER        = "BIB-18000";
  public static final String EXC_NOT_CONTEXT                  = "BIB-18001";
  public static final String EXC_NOT_METADATAMANAGER          = "BIB-18002";
  public static final String EXC_LOOKUP_ERR                   = "BIB-18003";
  public static final String EXC_CONNECT_ERR                  = "BIB-18004";
  public static final String EXC_ATTACH_ERR                   = "BIB-18005";
  public static final String EXC_PARSE_ERR                    = "BIB-18006";
  public static final String EXC_METADATAMANAGER_ERR          = "BIB-18007";
  public static final String EXC_QUERYCONTEXT_NOT_SET         = "BIB-18008";
  public static final String EXC_SELECTION_NOT_SET            = "BIB-18009";
  public static final String EXC_QUERYACCESS_NOT_CREATED      = "BIB-18010";
  public static final String EXC_DATAACCESS_NOT_CREATED       = "BIB-18011";
  public static final String EXC_UNEXPECTED_ERROR             = "BIB-18012";
  public static final String EXC_PERSISTENCEMANAGER_ERR       = "BIB-18013";
  /**
   * The text under this key holds a {0} slot that getString returns unfilled, so the caller must
   * format it with one argument; for example, MessageFormat.format(text, "Profit") puts Profit
   * where {0} stands.
   */
  public static final String EXC_CIRCULAR_REFERENCE           = "BIB-18014";
  public static final String EXC_OVERWRITE_CALCULATION        = "BIB-18015";
  public static final String EXC_CALCSTEP_NOT_SET             = "BIB-18016";
  public static final String EXC_METADATAMANAGER_NOT_SET      = "BIB-18017";
  public static final String EXC_CALCULATION_NOT_CREATED      = "BIB-18018";
  public static final String EXC_FOLDER_NOT_FOUND             = "BIB-18019";
  public static final String EXC_PERSISTENCE_NOT_SET          = "BIB-18020";
  public static final String EXC_CALCULATION_NOT_SAVED        = "BIB-18021";
  public static final String EXC_AWINSTALL_ERROR              = "BIB-18022";

  /**
   * Returns the same static table on every call rather than a fresh copy, so any write into the
   * returned array changes the texts seen by later lookups.
   */
  public Object[][] getContents()
  {
      return sMessageStrings;
  }

  /**
   * Each row is a two-element key/value pair, and all 23 constants above appear exactly once.
   * ListResourceBundle throws NullPointerException on a null key or value, and a repeated key
   * would leave only the later row's text reachable.
   */
  private static final Object[][] sMessageStrings = {
          {EXC_NO_PERSISTENCEMANAGER,         "InitialPersistenceManager не зарегистрирован с помощью ManagerFactory"},
          {EXC_NOT_CONTEXT,                   "Разрешенный путь не задает папку"},
          {EXC_NOT_METADATAMANAGER,           "Загруженный объект не является объектом MetadataManager"},
          {EXC_LOOKUP_ERR,                    "Ошибка в процессе поиска."},
          {EXC_CONNECT_ERR,                   "Ошибка в процессе соединения."},
          {EXC_ATTACH_ERR,                    "Ошибка в процессе прикрепления."},
          {EXC_PARSE_ERR,                     "Ошибка при синтаксическом разборе файла конфигурации."},
          {EXC_METADATAMANAGER_ERR,           "Возникло исключение MetadataManager."},
          {EXC_QUERYCONTEXT_NOT_SET,          "Не определен QueryContext"},
          {EXC_SELECTION_NOT_SET,             "Не определен выбор"},
          {EXC_QUERYACCESS_NOT_CREATED,       "Невозможно создать QueryAccess"},
          {EXC_DATAACCESS_NOT_CREATED,        "Невозможно создать DataAccess"},
          {EXC_UNEXPECTED_ERROR,              "Возникла непредвиденная ошибка."},
          {EXC_PERSISTENCEMANAGER_ERR,        "Возникло исключение PersistenceManager."},
          {EXC_CIRCULAR_REFERENCE,            "Невозможно сохранить вычисление с именем {0}, т.к. это имя в данный момент используется в самом вычислении."},
          {EXC_OVERWRITE_CALCULATION,         "{0} уже существует. Требуется заменить его?"},
          {EXC_CALCSTEP_NOT_SET,              "Невозможно отредактировать вычисление, которое не было определено."},
          {EXC_METADATAMANAGER_NOT_SET,       "Свойство MetadataManager не задано."},
          {EXC_CALCULATION_NOT_CREATED,       "Невозможно создать вычисление для заданного шага вычисления."},
          {EXC_FOLDER_NOT_FOUND,              "Невозможно извлечь имя папки из данного шага вычисления."},
          {EXC_PERSISTENCE_NOT_SET,           "Для MetadataManager не было задано сохраняемое соединение."},
          {EXC_CALCULATION_NOT_SAVED,         "Невозможно сохранить вычисление в указанной папке."},
          {EXC_AWINSTALL_ERROR,               "При массовой загрузке вычислений измерений в пространство аналитики возникла ошибка."}
  };


}
