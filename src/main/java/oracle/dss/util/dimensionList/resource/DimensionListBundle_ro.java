/*
 * Gives the Romanian strings for the dimension list's labels, find dialog and selection titles as
 * a static key/value table that ListResourceBundle loads through getContents.
 */
package oracle.dss.util.dimensionList.resource;

import java.util.ListResourceBundle;

public class DimensionListBundle_ro extends ListResourceBundle
{
  /**
   * Returns the static table itself.
   */
  public Object[][] getContents()
  {
    return resources;
  }

  /**
   * Some values mix literal diacritics with Unicode escape sequences; the compiler resolves each
   * escape to its character, so both forms give the same runtime string. fontName here equals
   * Java's logical font name Dialog.
   */
  static final Object[][] resources =
  {
    { "itemsNbr",     "nr. membri"          },
    { "countLabel", "{0} din {1} selectate" },
    // Label for "Members" label
    { "membersLabel", "&Membri:"},
    // Label for "[DimensionName] Members" label
    { "dimensionMembersLabel", "Membri di&mensiune ''{0}'': "},
    { "collapseAllTip", "Restrângere globală"},
    { "expandAllTip", "Expandare globală"},
    { "findTip", "Căutare"},
    { "findDlgTitle", "Căutare membri"},
    { "lblFind", "Te&xt: "},
    { "txtMatchCase", "C&oresponden\u0163\u0103 litere mari/mici"},
    { "txtSearchDescendants", "Căutare descenden\u0163i"},
    { "btnClose", "\u00cenc&hidere"},
    { "btnNext", "Ur&m\u0103torul de c\u0103utat"},
    { "btnHelp", "A&sisten\u0163\u0103"},
    { "lblFindMembersThat", "Căutare membri &care:"},
    { "findmemContain", "Con\u0163in"},
    { "findmemExactlyMatch", "Sunt identici cu"},
    { "findmemStartWith", "Se \u00eencepe cu"},
    { "findmemEndWith", "Se termin\u0103 cu"},
    { "foundText", " Găsit"},
    { "notFoundText", " De negăsit"},
    { "fontName", "Dialog"},
    { "selectMember", "Selectare membru"},
    { "selectMembers", "Selectare membri"},
    { "level", "Nivel"}
  };
}
