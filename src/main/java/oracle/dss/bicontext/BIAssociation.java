package oracle.dss.bicontext;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

/**
 * An object associated with another catalog object.
 */
public interface BIAssociation
{
  public String getName();

  public String getObjectType();

  /**
   * @return the attribute identifying the association, or null
   */
  public Attribute getAssociateID();

  public Attributes getAttributes();
}
