/*
 * Holds the Slovak strings used by the dimension list for its member labels, tooltips, find dialog
 * and selection titles. Each row of the static table is a key and its translated value;
 * ListResourceBundle fetches the table through getContents and builds its own map from it when the
 * first key is requested.
 */
package oracle.dss.util.dimensionList.resource;

import java.util.ListResourceBundle;

/**
 * Extends ListResourceBundle so that the class name alone, with its _sk suffix, ties these rows to
 * Slovak locales.
 */
public class DimensionListBundle_sk extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return resources;
  }

  /**
   * With arguments 2 and 7, countLabel formats as "2 z 7 vybraných"; in dimensionMembersLabel the
   * doubled single quotes print as one quote each around the dimension name. Trailing spaces in
   * lblFind and lblFindMembersThat are part of the values.
   */
  static final Object[][] resources = { { "itemsNbr",     "počet členov"             },
                                        { "countLabel", "{0} z {1} vybraných"},
                                        // Label for "Members" label
                                        { "membersLabel", "Čl&eny:"},
                                        // Label for "[DimensionName] Members" label
                                        { "dimensionMembersLabel", "Členy di&menzie ''{0}'':"},
                                        { "collapseAllTip", "Zbaliť všetko"},
                                        { "expandAllTip", "Rozbaliť všetko"},
                                        { "findTip", "Nájsť"},
                                        { "findDlgTitle", "Nájsť členy"},
                                        { "lblFind", "&Text: "},
                                        { "txtMatchCase", "Rozlišov&ať malé/VEĽKÉ"},
                                        { "txtSearchDescendants", "Hľadať v podriadených jednotkách"},
                                        { "btnClose", "&Zatvoriť"},
                                        { "btnNext", "Nájsť ďalšie"},
                                        { "btnHelp", "&Pomoc"},
                                        { "lblFindMembersThat", "&Nájsť členy, ktoré: "},
                                        { "findmemContain", "Obsahujú"},
                                        { "findmemExactlyMatch", "Presne sa zhodujú"},
                                        { "findmemStartWith", "Začínajú s"},
                                        { "findmemEndWith", "Končia"},
                                        { "foundText", " Nájdené"},
                                        { "notFoundText", " Nenájdené"},
                                        { "fontName", "Dialógové okno"},
                                        { "selectMember", "Vybrať člen"},
                                        { "selectMembers", "Vybrať členy"},
                                        { "level", "Úroveň"}
                                      };
}
