/*
 * Supplies the Russian texts for error codes 10800 to 10816 as a ListResourceBundle that getBundle
 * selects by the "_ru" suffix. The Cyrillic messages are literal characters in the source, so they
 * come out right only when the file is compiled in the encoding it was saved in. For example,
 * getString("10808") on this bundle returns the text about removing ACL entries.
 */
package oracle.dss.metadataManager.server.drivers.persistence.resource;

import java.util.ListResourceBundle;

/**
 * Keeps no per-instance data, because every value comes from the static table.
 */
public class PersistenceMetadataDriverBundle_ru extends ListResourceBundle
{

  /**
   * These string keys are shared with the other locale bundles, and a lookup matches the value,
   * not the constant's name.
   */
  public final static String EXC_NO_USR_OBJ = "10800";
  public final static String EXC_SETMDOBJ_ERR = "10801";
  public final static String EXC_REMOVEMDOBJ_ERR = "10802";
  public final static String EXC_GETMDOBJ_ERR = "10803";
  public final static String EXC_NOT_FOLDER = "10804";
  public final static String EXC_COPY_ERR = "10805";
  public final static String EXC_MOVE_ERR = "10806";
  public final static String EXC_ADDENTRIES_ERR = "10807";
  public final static String EXC_REMOVEENTRIES_ERR = "10808";
  public final static String EXC_ENTRIES_ERR = "10809";
  public final static String EXC_GETUSERS_ERR = "10810";
  public final static String EXC_FOLDER_NOT_FOUND_ERR = "10811";
  public final static String EXC_ROOT_NOT_FOLDER_ERR = "10812";
  public final static String EXC_GETPRIV_ERR = "10813";
  public final static String EXC_GETATTR_ERR = "10814";
  public final static String EXC_GETUSROBJ_ERR = "10815";
  public final static String EXC_REFRESH_ERR = "10816";

  /**
   * Holds seventeen rows, one for each constant above, each with a key followed by its text.
   */
  static final Object[][] sMessages =
  {
    {EXC_NO_USR_OBJ, "Не найдено UserObject или UserObject был пуст."},
    {EXC_SETMDOBJ_ERR, "Ошибка при сохранении MDObject."},
    {EXC_REMOVEMDOBJ_ERR, "Ошибка при удалении MDObject."},
    {EXC_GETMDOBJ_ERR, "Ошибка при извлечении MDObject."},
    {EXC_NOT_FOLDER, "Невозможно выполнить данную операцию над объектом, не являющимся папкой."},
    {EXC_COPY_ERR, "Ошибка при копировании MDObject в другую папку."},
    {EXC_MOVE_ERR, "Ошибка при перемещении MDObject в другую папку."},
    {EXC_ADDENTRIES_ERR, "Ошибка при добавлении записей ACL."},
    {EXC_REMOVEENTRIES_ERR, "Ошибка при удалении записей ACL."},
    {EXC_ENTRIES_ERR, "Ошибка при извлечении записей ACL."},
    {EXC_GETUSERS_ERR, "Ошибка при извлечении всех пользователей."},
    {EXC_FOLDER_NOT_FOUND_ERR, "Ошибка при извлечении контекста."},
    {EXC_ROOT_NOT_FOLDER_ERR, "Имя корневого каталога не было привязано к объекту папки."},
    {EXC_GETPRIV_ERR, "Ошибка при извлечении полномочий пользователя."},
    {EXC_GETATTR_ERR, "Ошибка при извлечении атрибутов объекта."},
    {EXC_GETUSROBJ_ERR, "Возникла ошибка при загрузке сохраняемого объекта."},
    {EXC_REFRESH_ERR, "При выполнении операции обновления возникла ошибка."}
  };

  /**
   * Hands the static table to ListResourceBundle, which builds its key map from it once.
   */
  protected Object[][] getContents()
  {
    return sMessages;
  }
}
