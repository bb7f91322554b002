/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.MutableUINode;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UIConstants;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.data.BoundValue;

/**
 * A node with attributes, indexed children and named children; it renders through the renderer
 * registered for its namespace and local name.
 */
public class BaseWebBean implements MutableUINode, UIConstants
{
  private final String _namespace;
  private final String _localName;
  private final Map<AttributeKey, Object> _attributes = new HashMap<>();
  private final List<UINode> _children = new ArrayList<>();
  private final Map<String, UINode> _named = new LinkedHashMap<>();

  public BaseWebBean() { this(MARLIN_NAMESPACE, "div"); }

  public BaseWebBean(String namespace, String localName)
  {
    _namespace = namespace;
    _localName = localName;
  }

  public BaseWebBean(String namespace, String localName, String id)
  {
    this(namespace, localName);
    setID(id);
  }

  public String getNamespaceURI() { return _namespace; }
  public String getLocalName() { return _localName; }

  public String getID() { return (String) getAttributeValue(ID_ATTR); }
  public void setID(String id) { setAttributeValue(ID_ATTR, id); }

  /** The value as set, data-bound values unresolved. */
  public Object getAttributeValue(AttributeKey key) { return _attributes.get(key); }

  /** The value, a bound one resolved in the context. */
  public Object getAttributeValue(RenderingContext context, AttributeKey key)
  {
    Object v = _attributes.get(key);
    if (v instanceof BoundValue && context != null)
      v = ((BoundValue) v).getValue(context);
    return v;
  }

  public void setAttributeValue(AttributeKey key, Object value)
  {
    if (value == null) _attributes.remove(key);
    else _attributes.put(key, value);
  }

  public void addIndexedChild(UINode child) { _children.add(child); }
  public void addIndexedChild(int index, UINode child) { _children.add(index, child); }
  public int getIndexedChildCount(RenderingContext context) { return _children.size(); }
  public UINode getIndexedChild(RenderingContext context, int index) { return _children.get(index); }

  public void setNamedChild(String name, UINode child)
  {
    if (child == null) _named.remove(name);
    else _named.put(name, child);
  }
  public UINode getNamedChild(RenderingContext context, String name) { return _named.get(name); }
  public Iterable<String> getNamedChildNames() { return _named.keySet(); }

  public void render(RenderingContext context) throws IOException
  {
    context.render(this);
  }

  public void setStyleClass(Object styleClass) { setAttributeValue(STYLE_CLASS_ATTR, styleClass); }
  public void setShortDesc(String desc) { setAttributeValue(SHORT_DESC_ATTR, desc); }
  public void setOnClick(String script) { setAttributeValue(ON_CLICK_ATTR, script); }
  public void setText(String text) { setAttributeValue(TEXT_ATTR, text); }
  public void setDisabled(boolean disabled) { setAttributeValue(DISABLED_ATTR, disabled ? Boolean.TRUE : null); }
}
