/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.data;

/** A list of data objects that is itself a data object. */
public interface DataSet extends DataObject, DataObjectList
{
}
