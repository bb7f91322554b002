/*
 * Supplies the Swedish text for the dimension list's labels, expand and collapse tooltips, find
 * dialog controls, search-result messages and selection titles. The static table returned by
 * getContents is read by ListResourceBundle into a lookup on first access, and getString or
 * getObject then resolve keys there, trying the parent bundle when a key is missing.
 */
package oracle.dss.util.dimensionList.resource;

import java.util.ListResourceBundle;

public class DimensionListBundle_sv extends ListResourceBundle
{
  /**
   * Gives back the static array as is.
   */
  public Object[][] getContents()
  {
    return resources;
  }

  /**
   * foundText and notFoundText begin with a space, so the stored values are " hittades" and "
   * hittades inte". countLabel with 4 and 12 gives "4 av 12 valda"; dimensionMembersLabel with
   * Time gives "'Time' di&mensionsmedlemmar:" under MessageFormat.
   */
  static final Object[][] resources = { { "itemsNbr",     "antal medlemmar"             },
                                        { "countLabel", "{0} av {1} valda"},
                                        // Label for "Members" label
                                        { "membersLabel", "&Medlemmar:"},
                                        // Label for "[DimensionName] Members" label
                                        { "dimensionMembersLabel", "''{0}'' di&mensionsmedlemmar:"},
                                        { "collapseAllTip", "Komprimera alla"},
                                        { "expandAllTip", "Expandera alla"},
                                        { "findTip", "Sök"},
                                        { "findDlgTitle", "Sök efter medlemmar"},
                                        { "lblFind", "&Text: "},
                                        { "txtMatchCase", "M&atcha gemener/VERSALER"},
                                        { "txtSearchDescendants", "Sök efter underordnade"},
                                        { "btnClose", "S&täng"},
                                        { "btnNext", "&Sök nästa"},
                                        { "btnHelp", "&Hjälp"},
                                        { "lblFindMembersThat", "Sök efter &medlemmar som: "},
                                        { "findmemContain", "Innehåller"},
                                        { "findmemExactlyMatch", "Exakt matchar"},
                                        { "findmemStartWith", "Börjar med"},
                                        { "findmemEndWith", "Slutar med"},
                                        { "foundText", " hittades"},
                                        { "notFoundText", " hittades inte"},
                                        { "fontName", "Dialogruta"},
                                        { "selectMember", "Välj medlem"},
                                        { "selectMembers", "Välj medlemmar"},
                                        { "level", "Nivå"}
                                      };
}
