/*
 * Supplies the Polish text for the dimension list's labels, tooltips, find-dialog controls and
 * status messages as key/value pairs held in one static array. ResourceBundle.getBundle picks this
 * class for a Polish locale by its _pl suffix, calls getContents, and builds its key lookup from
 * the rows; later getString calls read from that lookup.
 */
package oracle.dss.util.dimensionList.resource;

import java.util.ListResourceBundle;

/**
 * Rows here must use the same keys as the other locale bundles, since lookups go by key; a key
 * absent here is looked up in the parent bundle, if one is set.
 */
public class DimensionListBundle_pl extends ListResourceBundle
{
  /**
   * Returns the shared static array itself, not a copy.
   */
  public Object[][] getContents()
  {
    return resources;
  }

  /**
   * Each row is a {key, value} pair. Placeholders follow MessageFormat: with arguments 3 and 10,
   * countLabel gives "3 z 10 wybranych". The escaped double quotes in dimensionMembersLabel are
   * ordinary Java string escapes, so the stored value holds plain double quotes around {0}.
   */
  static final Object[][] resources = { { "itemsNbr",     "liczba elementów"             },
                                        { "countLabel", "{0} z {1} wybranych"},
                                        // Label for "Members" label
                                        { "membersLabel", "&Elementy:"},
                                        // Label for "[DimensionName] Members" label
                                        { "dimensionMembersLabel", "&Elementy wymiaru \"{0}\":"},
                                        { "collapseAllTip", "Zwiń wszystkie"},
                                        { "expandAllTip", "Rozwiń wszystkie"},
                                        { "findTip", "Znajdź"},
                                        { "findDlgTitle", "Znajdź elementy"},
                                        { "lblFind", "&Tekst: "},
                                        { "txtMatchCase", "Uwzględni&aj wielkość liter"},
                                        { "txtSearchDescendants", "Przeszukuj potomne"},
                                        { "btnClose", "Zam&knij"},
                                        { "btnNext", "&Znajdź następny"},
                                        { "btnHelp", "Pomo&c"},
                                        { "lblFindMembersThat", "Znajdź ele&menty, które: "},
                                        { "findmemContain", "Zawierają"},
                                        { "findmemExactlyMatch", "Dokładnie pasują"},
                                        { "findmemStartWith", "Zaczynają się od"},
                                        { "findmemEndWith", "Kończą się na"},
                                        { "foundText", " Znaleziono"},
                                        { "notFoundText", " Nie znaleziono"},
                                        { "fontName", "Okno dialogowe"},
                                        { "selectMember", "Wybieranie elementu"},
                                        { "selectMembers", "Wybieranie elementów"},
                                        { "level", "Poziom"}
                                      };
}
