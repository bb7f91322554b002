package oracle.dss.util.persistence;

/**
 * Turns a saved {@link Reference} back into the object it names.
 */
public interface ReferenceResolver
{
  public Persistable resolveReference(Reference ref) throws Exception;
}
