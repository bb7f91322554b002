/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.data;

public interface DataObjectList
{
  public int getLength();
  public DataObject getItem(int index);
}
