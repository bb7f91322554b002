package oracle.dss.persistence.administration;

/**
 * Constants of the administration tools.
 */
public interface AdminConstants
{
  /**
   * Line separator written between the lines of an export file.
   */
  String NL = System.getProperty("line.separator", "\n");
}
