/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.data;

import oracle.cabo.ui.RenderingContext;

public interface DataProvider
{
  public DataObject getDataObject(RenderingContext context, String namespace, String name);
}
