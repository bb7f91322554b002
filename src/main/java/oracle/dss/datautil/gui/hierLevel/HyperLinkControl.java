package oracle.dss.datautil.gui.hierLevel;

/**
 * A control that can show itself as a hyperlink (text only, edited on click) or as a plain
 * editable control.
 */
public interface HyperLinkControl
{
  /**
   * Shows the control as a hyperlink (true) or as a plain control (false).
   */
  public void setHyperLink(boolean blnHyperLink);
}
