// Stand-in for a type of the application-module framework (oracle.jbo), which cannot be had here.
// Written for this project from its callers; it holds only the members they use.
package oracle.jbo;

public interface ComponentObject
{
}
