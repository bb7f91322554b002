package oracle.dss.util.xml;

/**
 * A named object: its state is a list of properties, nested object nodes and containers. An
 * <code>XMLObjectWriter</code> turns it into XML text and an <code>XMLObjectReader</code> back.
 */
public class ObjectNode extends BaseObjectNode
{
  public ObjectNode(String name)
  {
    super(name);
  }
}
