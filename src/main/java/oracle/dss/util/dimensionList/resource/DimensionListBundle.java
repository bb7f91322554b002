package oracle.dss.util.dimensionList.resource;

import java.util.ListResourceBundle;

/**
 * English base bundle of the dimension member list and its find dialog. getBundle falls back to
 * it for any locale whose own bundle lacks a key.
 */
public class DimensionListBundle extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return resources;
  }

  /**
   * countLabel and dimensionMembersLabel are MessageFormat patterns. In dimensionMembersLabel,
   * ''{0}'' puts the dimension name in single quotes. fontName is a font name, not text.
   */
  static final Object[][] resources = { { "itemsNbr",     "# of members"             },
                                        { "countLabel", "{0} of {1} selected"},
                                        // Label for "Members" label
                                        { "membersLabel", "&Members:"},
                                        // Label for "[DimensionName] Members" label
                                        { "dimensionMembersLabel", "''{0}'' Dimension &Members:"},
                                        { "collapseAllTip", "Collapse All"},
                                        { "expandAllTip", "Expand All"},
                                        { "findTip", "Find"},
                                        { "findDlgTitle", "Find Members"},
                                        { "lblFind", "&Text: "},
                                        { "txtMatchCase", "M&atch case"},
                                        { "txtSearchDescendants", "Search descendants"},
                                        { "btnClose", "&Close"},
                                        { "btnNext", "Find &Next"},
                                        { "btnHelp", "&Help"},
                                        { "lblFindMembersThat", "Find &members that: "},
                                        { "findmemContain", "Contain"},
                                        { "findmemExactlyMatch", "Exactly match"},
                                        { "findmemStartWith", "Start with"},
                                        { "findmemEndWith", "End with"},
                                        { "foundText", " found"},
                                        { "notFoundText", " not found"},
                                        { "fontName", "Dialog"},
                                        { "selectMember", "Select Member"},
                                        { "selectMembers", "Select Members"},
                                        { "level", "Level"}
                                      };
}
