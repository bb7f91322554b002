/*
 * Supplies the Russian texts for the Discoverer mapping error messages as a ListResourceBundle.
 * The public string constants act as lookup keys, and sMessageStrings pairs each key with its
 * translated text. getContents hands that table to the ResourceBundle machinery, so a caller
 * fetches a message with getString and one of the keys.
 */
package oracle.dss.persistence.storagemanager.bi.discomapping.resource;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle picks this class for Russian locales by the _ru suffix on its name, so
 * renaming it hides these texts.
 */
public class DiscoMappingBundle_ru extends ListResourceBundle
{



    // operation exception error messages
    //
    public static final String EXC_CANNOT_LOAD_WORKSHEET                        = "14850";
    /**
     * A key must match the same message's key in every other locale bundle, or that locale cannot
     * find the message.
     */
    public static final String EXC_CANNOT_LOAD_WORKBOOK                         = "14851";
    public static final String EXC_AUTHENTICATION_DRIVER                        = "14852";
    public static final String EXC_PLUGGABLE_DRIVER                             = "14853";
    public static final String EXC_OBJ_NOT_FOUND                                = "14854";
    public static final String EXC_OP_NOT_SUPPORTED                             = "14855";
    public static final String EXC_CANNOT_INIT_SM                               = "14856";
    public static final String EXC_CANNOT_SAVE_WORKBOOK                         = "14857";


    /**
     * Returns the contents of this ResourceBundle.
     * <p>
     *
     * @return the contents of this ResourceBundle.
     */
    public Object[][] getContents()
    {
        // Returns the shared static table itself, not a copy; ListResourceBundle loads it into its
        // lookup map, where a null key or value raises NullPointerException.
        return sMessageStrings;
    }


    /**
     * The key constants are compile-time constants, so they can be used here. The
     * EXC_CANNOT_INIT_SM text keeps the {0} placeholder, which MessageFormat replaces with the
     * reason.
     */
    private static final Object[][] sMessageStrings = new Object[][] {

            // operation exception error messages
            //
            { EXC_CANNOT_LOAD_WORKSHEET,    "Невозможно загрузить рабочую таблицу." },
            { EXC_CANNOT_LOAD_WORKBOOK,     "Невозможно загрузить рабочую книгу." },
            { EXC_AUTHENTICATION_DRIVER,    "Подключаемый драйвер аутентификации возвратил исключение." },
            { EXC_PLUGGABLE_DRIVER,         "Подключаемый драйвер соединения возвратил исключение." },
            { EXC_OBJ_NOT_FOUND,                    "Объект не найден." },
            { EXC_OP_NOT_SUPPORTED,                 "Эта операция в настоящее время не поддерживается." },
            { EXC_CANNOT_INIT_SM ,                  "Невозможно инициализировать диспетчер хранения на базе Discoverer. Причина: {0}" },
            { EXC_CANNOT_SAVE_WORKBOOK ,                  "Диспетчеру хранения на базе Discoverer не удалось сохранить данную рабочую книгу." },
    };

    /**
     * This and the next two English constants are not entries in sMessageStrings, so getString
     * never returns them and they read the same in every locale.
     */
    public static final String SECURITY_DRIVER_MGR_NOT_PROPER_TYPE =
            "The specified security driver manager was not of type SecurityDriverManager.";
    public static final String CONNECTION_FAILED                =
            "Connection could not be established.";
    public static final String UNKNOWN =
            "Not known";


}
