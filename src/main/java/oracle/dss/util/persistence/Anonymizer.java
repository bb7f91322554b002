package oracle.dss.util.persistence;

/**
 * An object that can drop the identity (name, owner, ID) it was saved with.
 */
public interface Anonymizer
{
  public void makeAnonymous();
}
