/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.data;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RenderingContext;

/**
 * A value selected from a data object: the named one of the context's data providers, or else
 * the current data object (e.g. the row of a table being rendered).
 */
public class DataBoundValue implements BoundValue
{
  private final String _namespace;
  private final String _name;
  private final Object _select;

  public DataBoundValue(Object select) { this(null, null, select); }

  public DataBoundValue(String namespace, String name, Object select)
  {
    _namespace = namespace;
    _name = name;
    // a data object is asked by the attribute's name
    _select = (select instanceof AttributeKey) ? ((AttributeKey) select).getAttributeName() : select;
  }

  public Object getValue(RenderingContext context)
  {
    DataObject data = (_name != null) ? context.getDataObject(_namespace, _name) : context.getCurrentDataObject();
    return data == null ? null : data.selectValue(context, _select);
  }
}
