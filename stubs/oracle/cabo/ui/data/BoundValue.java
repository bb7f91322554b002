/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.data;

import oracle.cabo.ui.RenderingContext;

/** An attribute value computed when the node is rendered. */
public interface BoundValue
{
  public Object getValue(RenderingContext context);
}
