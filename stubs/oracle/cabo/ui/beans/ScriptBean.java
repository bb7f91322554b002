/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;

public class ScriptBean extends BaseWebBean
{
  public ScriptBean()
  {
    super(MARLIN_NAMESPACE, "script");
  }
}
