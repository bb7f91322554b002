package oracle.dss.bicontext;

/**
 * The stored state of an object, from which an ObjectFactory recreates the object.
 */
public interface StateObject
{
}
