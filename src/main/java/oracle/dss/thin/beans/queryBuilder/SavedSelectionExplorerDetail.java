package oracle.dss.thin.beans.queryBuilder;

import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.data.DataSet;
import oracle.dss.bicontext.BIFilter;
import oracle.dss.bicontext.BISearchResult;
import oracle.dss.thin.beans.persistence.ExplorerDetail;
import oracle.dss.thin.beans.persistence.ExplorerNode;

/**
 * The catalog list in which the query builder picks a saved selection: folders, and the saved
 * selections of one dimension (a selection is stored with its dimension as "comp_subtype1").
 */
public class SavedSelectionExplorerDetail extends ExplorerDetail
{
  private String m_dimension;

  public SavedSelectionExplorerDetail()
  {
    setObjectTypes(new String[] {"Folder", "Selection"});
  }

  public String getDimension()
  {
    return m_dimension;
  }

  /** Lists only the saved selections of the dimension. */
  public void setDimension(String dimension)
  {
    m_dimension = dimension;
    setResultFilter(new BIFilter()
    {
      public boolean evaluate(BISearchResult result)
      {
        if (m_dimension == null || result.getAttributes() == null)
          return true;
        Attribute type = result.getAttributes().get("object_type");
        Attribute dim = result.getAttributes().get("comp_subtype1");
        try
        {
          if (type == null || !"Selection".equals(type.get()))
            return true;
          return dim != null && m_dimension.equals(dim.get());
        }
        catch (NamingException e)
        {
          return false;
        }
      }
    });
    try
    {
      refreshModel();
    }
    catch (NamingException e)
    {
      getErrorHandler().error(e, getClass().getName(), "setDimension");
    }
  }

  /** For each saved selection listed: its path in the catalog and its name. */
  public String[][] getIDLabelPairs(RenderingContext context) throws NamingException
  {
    updateModel();
    DataSet model = getModel();
    Vector pairs = new Vector();
    for (int i = 0; model != null && i < model.getLength(); i++)
    {
      if (!(model.getItem(i) instanceof ExplorerNode))
        continue;
      ExplorerNode node = (ExplorerNode) model.getItem(i);
      if (!node.isFolder())
        pairs.addElement(new String[] {node.getFullPathName(), node.getName()});
    }
    return (String[][]) pairs.toArray(new String[pairs.size()][]);
  }
}
