package oracle.dss.util.persistence;

/**
 * A saved object with the label it is listed under.
 */
public interface ObjectBinding
{
  public StringXMLizable getObject();

  public String getLabelName();
}
