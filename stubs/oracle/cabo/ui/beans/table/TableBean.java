/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.beans.table;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;

public class TableBean extends BaseWebBean
{
  public TableBean()
  {
    super(MARLIN_NAMESPACE, "table");
  }

  protected TableBean(String localName)
  {
    super(MARLIN_NAMESPACE, localName);
  }

  public void setAlternateText(String v) { setAttributeValue(AttributeKey.getAttributeKey("alternateText"), v); }

  /**
   * Only stores the size: the renderer of this stub set writes every row of tableData and no
   * navigation bar, while UIX's table shows blockSize rows at a time, starting from the row that
   * value names, and renders its own navigation bar.
   */
  public void setBlockSize(int v) { setAttributeValue(AttributeKey.getAttributeKey("blockSize"), Integer.valueOf(v)); }

  public void setColumnFormats(DataObjectList v) { setAttributeValue(AttributeKey.getAttributeKey("columnFormats"), v); }

  public void setColumnHeaderData(DataObjectList v) { setAttributeValue(AttributeKey.getAttributeKey("columnHeaderData"), v); }

  public void setColumnHeaderStamp(UINode v) { setNamedChild("columnHeaderStamp", v); }

  public void setFormSubmitted(boolean v) { setAttributeValue(AttributeKey.getAttributeKey("formSubmitted"), Boolean.valueOf(v)); }

  public void setMaxValue(int v) { setAttributeValue(AttributeKey.getAttributeKey("maxValue"), Integer.valueOf(v)); }

  public void setNameTransformed(boolean v) { setAttributeValue(AttributeKey.getAttributeKey("nameTransformed"), Boolean.valueOf(v)); }

  public void setProxied(boolean v) { setAttributeValue(AttributeKey.getAttributeKey("proxied"), Boolean.valueOf(v)); }

  public void setSummary(String v) { setAttributeValue(AttributeKey.getAttributeKey("summary"), v); }

  public void setTableData(DataObjectList v) { setAttributeValue(AttributeKey.getAttributeKey("tableData"), v); }

  public void setTableFilter(UINode v) { setNamedChild("tableFilter", v); }

  public void setTableFormat(DataObject v) { setAttributeValue(AttributeKey.getAttributeKey("tableFormat"), v); }

  public void setTableSelection(UINode v) { setNamedChild("tableSelection", v); }

  public void setValue(int v) { setAttributeValue(AttributeKey.getAttributeKey("value"), Integer.valueOf(v)); }

  public void setWidth(String v) { setAttributeValue(AttributeKey.getAttributeKey("width"), v); }

  public void setName(String v) { setAttributeValue(AttributeKey.getAttributeKey("name"), v); }

  public void setRowFormats(oracle.cabo.ui.data.DataObjectList v) { setAttributeValue(AttributeKey.getAttributeKey("rowFormats"), v); }

  public void setPartialRenderMode(String v) { setAttributeValue(AttributeKey.getAttributeKey("partialRenderMode"), v); }

  public void setPartialTargets(String[] v) { setAttributeValue(AttributeKey.getAttributeKey("partialTargets"), v); }

  public void setColumnHeaderFormats(oracle.cabo.ui.data.DataObjectList v) { setAttributeValue(AttributeKey.getAttributeKey("columnHeaderFormats"), v); }
}
