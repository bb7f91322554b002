/*
 * Supplies the Russian text for the dimension list: member and dimension labels, expand/collapse
 * tooltips, the find dialog's labels, buttons and match options, and the selection titles.
 * ResourceBundle.getBundle selects this class for a Russian locale and reads the rows returned by
 * getContents into its lookup; getString then resolves a key against it, falling back to the
 * parent bundle for keys not listed.
 */
package oracle.dss.util.dimensionList.resource;

import java.util.ListResourceBundle;

public class DimensionListBundle_ru extends ListResourceBundle
{
  /**
   * No copy is made; callers receive the same static array on each call.
   */
  public Object[][] getContents()
  {
    return resources;
  }

  /**
   * countLabel puts its placeholders after the verb: with 3 selected of 10, MessageFormat gives
   * "выбрано 3 из 10". Keys must match the other locale bundles exactly, since lookups go by key,
   * not by row position.
   */
  static final Object[][] resources = { { "itemsNbr",     "# компоненты"             },
                                        { "countLabel", "выбрано {0} из {1}"},
                                        // Label for "Members" label
                                        { "membersLabel", "Ко&мпоненты:"},
                                        // Label for "[DimensionName] Members" label
                                        { "dimensionMembersLabel", "Компоненты изме&рения ''{0}'':"},
                                        { "collapseAllTip", "Свернуть все"},
                                        { "expandAllTip", "Развернуть все"},
                                        { "findTip", "Найти"},
                                        { "findDlgTitle", "Найти компоненты"},
                                        { "lblFind", "&Текст: "},
                                        { "txtMatchCase", "Учитыв&ать регистр"},
                                        { "txtSearchDescendants", "Поиск потомков"},
                                        { "btnClose", "&Закр."},
                                        { "btnNext", "На&йти далее"},
                                        { "btnHelp", "Спр&авка"},
                                        { "lblFindMembersThat", "Найти ко&мпоненты, которые: "},
                                        { "findmemContain", "Содержат"},
                                        { "findmemExactlyMatch", "Точно совпадают"},
                                        { "findmemStartWith", "Нач. с"},
                                        { "findmemEndWith", "Заканчиваются на"},
                                        { "foundText", " Найдено"},
                                        { "notFoundText", " Не найдено"},
                                        { "fontName", "Диалог"},
                                        { "selectMember", "Выбрать компонент"},
                                        { "selectMembers", "Выбрать участников"},
                                        { "level", "Уровень"}
                                      };
}
