/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui;

public interface MutableUINode extends UINode
{
  public void setID(String id);
  public void setAttributeValue(AttributeKey key, Object value);
  public void addIndexedChild(UINode child);
  public void addIndexedChild(int index, UINode child);
  public void setNamedChild(String name, UINode child);
}
