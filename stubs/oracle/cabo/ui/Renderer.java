/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui;

import java.io.IOException;

public interface Renderer
{
  public void render(RenderingContext context, UINode node) throws IOException;
}
