package oracle.dss.thin.beans.calcBuilder;

/**
 * An entry an AttributeProvider lists: an ID and the label shown for it.
 */
public interface Metadata
{
  public String getID();

  public String getLabel();
}
