/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.data.tree;

/** Keeps the expanded state of an HGrid's tree between requests; subclasses answer for their tree. */
public abstract class BaseHGridDataProxy
{
}
