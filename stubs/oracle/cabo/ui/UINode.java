/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui;

import java.io.IOException;

/** A node of the tree a renderer walks. */
public interface UINode
{
  public String getNamespaceURI();
  public String getLocalName();
  public String getID();
  public Object getAttributeValue(RenderingContext context, AttributeKey key);
  public int getIndexedChildCount(RenderingContext context);
  public UINode getIndexedChild(RenderingContext context, int index);
  public UINode getNamedChild(RenderingContext context, String name);
  public void render(RenderingContext context) throws IOException;
}
