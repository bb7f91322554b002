package oracle.dss.util.persistence;

/**
 * A persistable that is saved as a reference to a live object rather than by its state.
 */
public interface Referenceable
{
  public Reference getReference();

  public void setReference(Reference ref);

  public ReferenceResolver getReferenceResolver();

  /**
   * Whether a restore must fail when no reference was saved.
   */
  public boolean mustResolveOnLoad();
}
