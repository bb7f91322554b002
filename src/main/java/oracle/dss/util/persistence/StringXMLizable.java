package oracle.dss.util.persistence;

/**
 * An object that writes its state to XML text and reads it back.
 */
public interface StringXMLizable
{
  public String getXMLAsString() throws BIPersistenceException;

  public boolean setXMLAsString(String xml) throws BIPersistenceException;
}
