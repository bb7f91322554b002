package oracle.dss.util.persistence;

import java.util.Hashtable;

/**
 * An object that can be saved in a catalog: attributes, aggregated components and XML text.
 */
public interface Persistable
{
  public PersistableAttributes getPersistableAttributes(PersistableAttributes oldAttrs);

  public void setPersistableAttributes(PersistableAttributes attrs);

  public AggregateInfo[] getPersistableComponents();

  public void setPersistableComponents(AggregateInfo[] components);

  public void initialize(Hashtable env);

  public String getXMLAsString() throws BIPersistenceException;

  public boolean setXMLAsString(String xml) throws BIPersistenceException;
}
