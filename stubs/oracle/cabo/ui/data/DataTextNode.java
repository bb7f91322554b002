/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.data;

import oracle.cabo.ui.TextNode;

/** Text selected from the current data object. */
public class DataTextNode extends TextNode
{
  public DataTextNode(Object select) { this(new DataBoundValue(select)); }

  public DataTextNode(BoundValue value)
  {
    super(null);
    setTextBinding(value);
  }
}
