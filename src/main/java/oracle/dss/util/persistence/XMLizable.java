package oracle.dss.util.persistence;

/**
 * An object that writes its state to an XML node and reads it back.
 */
public interface XMLizable
{
  /**
   * The state as an XML node (an ObjectNode or ContainerNode).
   */
  public Object getXML(XMLContext context);

  public void setXML(XMLContext context, Object node);

  /**
   * The tag name of the node getXML makes.
   */
  public String getTagName();
}
