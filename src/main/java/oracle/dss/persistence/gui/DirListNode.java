package oracle.dss.persistence.gui;

import javax.naming.directory.DirContext;
import javax.naming.directory.SearchResult;
import javax.swing.Icon;

import oracle.dss.bicontext.BISearchResult;
import oracle.dss.bicontext.BIUtilities;
import oracle.dss.bicontext.gui.IconManager;
import oracle.dss.bicontext.gui.Node;

/**
 * An entry of the chooser's folder list or object table: a folder with its context, or an object
 * found by a search. The depth is the folder level (the root is 0); the index is the entry's
 * position among its siblings.
 */
public class DirListNode implements Node
{
  private DirContext m_context;
  private SearchResult m_result;
  private String m_name;
  private int m_depth;
  private int m_index;
  private Icon m_icon;

  /**
   * A root folder.
   */
  public DirListNode(DirContext context, String name)
  {
    this(context, name, 0, 0, IconManager.getIcon("closeFolder"));
  }

  public DirListNode(DirContext context, String name, int depth, int index, Icon icon)
  {
    m_context = context;
    m_name = name;
    m_depth = depth;
    m_index = index;
    m_icon = icon;
  }

  public DirListNode(SearchResult result, int depth, int index)
  {
    m_result = result;
    m_name = result.getName();
    m_depth = depth;
    m_index = index;
  }

  public String getName()
  {
    return m_name;
  }

  public Icon getIcon()
  {
    if (m_icon == null)
    {
      if (isFolder())
        m_icon = IconManager.getIcon("closeFolder");
      else
        m_icon = IconManager.getIcon(getObjectType());
    }
    return m_icon;
  }

  public int getDepth()
  {
    return m_depth;
  }

  public int getIndex()
  {
    return m_index;
  }

  /**
   * The folder's context; for a search result, its object when that is a context.
   */
  public DirContext getDirContext()
  {
    if (m_context == null && m_result != null && m_result.getObject() instanceof DirContext)
    {
      m_context = (DirContext)m_result.getObject();
    }
    return m_context;
  }

  public SearchResult getSearchResult()
  {
    return m_result;
  }

  /**
   * The search result's object type; a node made from a context is a folder.
   */
  public String getObjectType()
  {
    if (m_result instanceof BISearchResult)
      return ((BISearchResult)m_result).getObjectType();
    return m_result == null ? "Folder" : null;
  }

  public boolean isFolder()
  {
    if (m_result == null)
      return true;
    return (m_result instanceof BISearchResult) && BIUtilities.isContainer((BISearchResult)m_result);
  }

  public String toString()
  {
    return m_name;
  }
}
