package oracle.dss.util.dimensionList;

import javax.swing.Icon;

/**
 * An item of a dimension member list: the member's value and the text, indentation and drill
 * state the list shows for it.
 */
public interface DimListDataItem
{
  /** Drill state of a member that has no children. */
  public static final int DRILL_NONE = 0;
  /** Drill state of a member whose children are hidden. */
  public static final int DRILL_COLLAPSED = 1;
  /** Drill state of a member whose children are shown. */
  public static final int DRILL_EXPANDED = 2;

  /** The member's value (its unique name in the dimension). */
  public String getValue();

  /** The text the list shows. */
  public String getDisplayName();

  /** The depth of the member in its hierarchy; the list indents it by this much. */
  public int getLevel();

  /** DRILL_NONE, DRILL_COLLAPSED or DRILL_EXPANDED. */
  public int getDrillState();

  /** The icon shown in place of the list's own for the drill state, or null. */
  public Icon getDrillIcon();

  /** An icon shown after the drill icon, or null. */
  public Icon getDataIcon();

  /** Text shown before the item's own, or null. */
  public String getPrefix();

  /** An icon shown before the drill icon, or null. */
  public Icon getPrefixIcon();

  /** A longer description of the item (its tool tip), or null. */
  public String getDescription();
}
