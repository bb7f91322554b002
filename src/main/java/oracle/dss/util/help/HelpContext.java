package oracle.dss.util.help;

/**
 * A component or dialog that names the help topic shown for it. The ID is the one a help
 * provider is asked to show.
 */
public interface HelpContext
{
  /**
   * The help topic ID of this object.
   */
  public String getHelpContextID();

  /**
   * Sets the help topic ID of this object.
   */
  public void setHelpContextID(String helpContextID);
}
