package oracle.dss.thin.beans.queryBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataSet;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.metadataManager.common.MDAttribute;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.FamilyStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.util.DataAccess;

/**
 * A row of the query builder's item lists (SelectItems) and, as a DataSet, the rows below it.
 * The type follows the object: "Folder" (a metadata folder, or the root when the object is a
 * string), "Measure", "Dimension", "Hierarchy", "Attribute", "member", "parent" (a member,
 * with children for "parent") and "measure_parent" (the measure dimension in a folder, named by
 * its label). In the available list a folder lists its folders, a measure_parent row holding its
 * measures, and its dimensions, a dimension its hierarchies, a hierarchy the members of its top
 * level, a parent member its children; in the selected list the root lists a measure_parent row
 * holding the query's measures and the query's dimensions (each named by its ID), and a dimension the
 * members its selection evaluates to (a parent member opens by a drill of its member step). Full path names
 * join the names down from the root with "/" (in the available list a metadata object's string
 * form, so that a folder's path is its metadata path, and a measure_parent row's label, as the
 * focus on the measures of a folder names it); children are registered with the SelectItems by
 * that path.
 */
public class QueryBuilderNode implements DataSet
{
  private final SelectItems m_owner;
  private final String m_parentPath;
  private final String m_dimension;
  private final Object m_object;
  private final String m_type;
  private final String m_name;
  private final MDFolder m_measureFolder;
  private final Map<Object, Object> m_properties = new HashMap<>();
  private Vector m_children;
  private boolean m_expanded;
  private boolean m_selected;
  private int m_startRow = 1;
  private int m_stepIndex;

  public QueryBuilderNode(SelectItems owner, String parentPath, String dimension, Object object)
  {
    this(owner, parentPath, dimension, object, null);
  }

  /** The measure_parent row of a folder: the measure dimension, holding the folder's measures. */
  QueryBuilderNode(SelectItems owner, String parentPath, MDFolder folder, MDDimension measureDimension)
  {
    this(owner, parentPath, owner.getMeasureDimension(), measureDimension, folder);
  }

  private QueryBuilderNode(SelectItems owner, String parentPath, String dimension, Object object, MDFolder measureFolder)
  {
    m_owner = owner;
    m_measureFolder = measureFolder;
    m_parentPath = parentPath == null ? "" : parentPath;
    m_dimension = dimension;
    m_object = object;
    if (measureFolder != null)
      m_type = "measure_parent";
    else if (object instanceof MDFolder)
      m_type = "Folder";
    else if (object instanceof MDMeasure)
      m_type = "Measure";
    else if (object instanceof MDDimension)
      m_type = "Dimension";
    else if (object instanceof MDHierarchy)
      m_type = "Hierarchy";
    else if (object instanceof MDAttribute)
      m_type = "Attribute";
    else if (object instanceof DimensionMember)
      m_type = "member";
    else
      m_type = "Folder";
    if (measureFolder != null)
      m_name = owner.isAvailable() ? getDisplayName() : dimension;
    else if (object instanceof MDObject)
      m_name = "Dimension".equals(m_type) && !owner.isAvailable() ? dimension : ((MDObject) object).getUniqueID();
    else if (object instanceof DimensionMember)
      m_name = ((DimensionMember) object).getDimMemberID();
    else
      m_name = "";
    if (object instanceof MDObject)
      putProperty("Unique ID", ((MDObject) object).getUniqueID());
    putProperty("text", getDisplayName());
    putProperty("bi_oType", m_type);
    owner.registerNode(this);
  }

  /** A member row: "parent" when it has children. */
  QueryBuilderNode(SelectItems owner, String parentPath, String dimension, DimensionMember member, boolean parent, int stepIndex)
  {
    this(owner, parentPath, dimension, member);
    if (parent)
      m_properties.put("bi_parent", Boolean.TRUE);
    m_stepIndex = stepIndex;
  }

  public String getType()
  {
    return Boolean.TRUE.equals(m_properties.get("bi_parent")) ? "parent" : m_type;
  }

  public String getName()
  {
    return m_name;
  }

  public String getDimension()
  {
    return m_dimension;
  }

  public Object getObject()
  {
    return m_object;
  }

  public String getFullPathName()
  {
    String name = m_owner.isAvailable() && m_object instanceof MDObject && m_measureFolder == null ? m_object.toString() : m_name;
    if (name.length() == 0)
      return m_parentPath;
    return m_parentPath.length() == 0 ? name : m_parentPath + "/" + name;
  }

  /** The path of the folder the row is in. */
  public String getParentFolder()
  {
    return m_parentPath;
  }

  public String getDisplayName()
  {
    String labelType = m_owner.getQueryCustomizerContext() != null ? m_owner.getQueryCustomizerContext().getDisplayLabelType() : null;
    if (m_object instanceof MDObject)
    {
      String label = labelType != null ? ((MDObject) m_object).toString(labelType) : null;
      return label != null ? label : ((MDObject) m_object).getLongLabel();
    }
    if (m_object instanceof DimensionMember)
      return ((DimensionMember) m_object).getLabel();
    return m_owner.getRootName();
  }

  public String getLevelID()
  {
    return m_object instanceof DimensionMember ? ((DimensionMember) m_object).getLevelID() : null;
  }

  public int getStepIndex()
  {
    return m_stepIndex;
  }

  public boolean isFolder()
  {
    String type = getType();
    return "Folder".equals(type) || "Dimension".equals(type) || "Hierarchy".equals(type) || "parent".equals(type) || "measure_parent".equals(type);
  }

  public boolean isExpanded()
  {
    return m_expanded;
  }

  public boolean isSelected()
  {
    return m_selected;
  }

  public void setSelected(boolean selected)
  {
    m_selected = selected;
  }

  public int getStartRow()
  {
    return m_startRow;
  }

  public void setStartRow(int startRow)
  {
    m_startRow = startRow;
  }

  public Object getProperty(Object key)
  {
    return m_properties.get(key instanceof AttributeKey ? key.toString() : key);
  }

  public void putProperty(Object key, Object value)
  {
    m_properties.put(key instanceof AttributeKey ? key.toString() : key, value);
  }

  public void clearProperty(Object key)
  {
    m_properties.remove(key instanceof AttributeKey ? key.toString() : key);
  }

  /** Lists the children, again when forced, and opens the row. */
  public boolean expandFolder(boolean force) throws javax.naming.NamingException
  {
    if (!isFolder())
      return false;
    if (m_children == null || force)
    {
      if (m_children != null)
        for (int i = 0; i < m_children.size(); i++)
          m_owner.unregisterNode((QueryBuilderNode) m_children.elementAt(i));
      m_children = createChildren();
    }
    m_expanded = true;
    return true;
  }

  public void collapseFolder()
  {
    m_expanded = false;
  }

  /** The rows below this one (listed on first use). */
  public DataSet getChildren()
  {
    if (m_children == null && isFolder())
    {
      boolean expanded = m_expanded;
      try
      {
        expandFolder(false);
      }
      catch (javax.naming.NamingException e)
      {
        m_owner.getErrorHandler().error(e, getClass().getName(), "getChildren");
      }
      m_expanded = expanded;
    }
    return new Rows(m_children == null ? new Vector() : m_children);
  }

  public int getChildCount()
  {
    return getChildren().getLength();
  }

  /**
   * The rows below this one whose label holds the SelectItems' search string (case ignored);
   * with the full scope, the rows below those too.
   */
  public DataSet searchForChildren(boolean recurse)
  {
    String search = m_owner.getSearchString() == null ? "" : m_owner.getSearchString().toLowerCase();
    boolean deep = recurse || "bi_fullScope".equals(m_owner.getSearchScope());
    Vector found = new Vector();
    search(this, search, deep, found, 0);
    return new Rows(found);
  }

  private static void search(QueryBuilderNode node, String search, boolean deep, Vector found, int depth)
  {
    DataSet children = node.getChildren();
    for (int i = 0; i < children.getLength(); i++)
    {
      QueryBuilderNode child = (QueryBuilderNode) children.getItem(i);
      String label = child.getDisplayName();
      if (!child.isFolder() || "Dimension".equals(child.getType()))
        if (label != null && label.toLowerCase().indexOf(search) >= 0)
          found.addElement(child);
      // a folder's measures are searched with the folder
      if ("measure_parent".equals(child.getType()) || deep && depth < 3 && ("Folder".equals(child.getType()) || "Dimension".equals(child.getType())
                                || "Hierarchy".equals(child.getType())))
        search(child, search, deep, found, depth + 1);
    }
  }

  /** Sets the icon of the row by its type. */
  public void updateNodeIcon(RenderingContext context, boolean rightToLeft)
  {
    putProperty("icon", oracle.dss.thin.beans.FileUtils.getImageBaseURI(context) + "bi/" + getType().toLowerCase() + ".gif");
  }

  /** Marks a dimension of the selected list whose selection has steps. */
  public void updateRefineIcon(String imageBaseURI)
  {
    if (!m_owner.isAvailable() && "Dimension".equals(m_type))
      putProperty("refinedIcon", (imageBaseURI == null ? "" : imageBaseURI) + "bi/refine.gif");
  }

  // DataObject: the row's values; "nodes" are the rows below while the row is open
  public Object selectValue(RenderingContext context, Object key)
  {
    if ("nodes".equals(key))
      return m_expanded ? getChildren() : null;
    if ("expandable".equals(key))
      return !isFolder() ? "no" : (m_expanded ? "expanded" : "collapsed");
    return getProperty(key);
  }

  // DataSet: the rows below
  public int getLength()
  {
    return getChildren().getLength();
  }

  public DataObject getItem(int index)
  {
    return getChildren().getItem(index);
  }

  private Vector createChildren()
  {
    Vector children = new Vector();
    try
    {
      if (m_measureFolder != null && !m_owner.isAvailable())
      {
        // the query's measures
        String[] measures = QueryAccessUtils.getSelectedMeasures(m_owner.getSelectedQueryAccess(), m_owner.getErrorHandler());
        for (int i = 0; measures != null && i < measures.length; i++)
        {
          MDMeasure measure = m_owner.getQueryCustomizerContext().getMetadataManager().getMeasureByUniqueID(measures[i]);
          if (measure != null)
            children.addElement(new QueryBuilderNode(m_owner, getFullPathName(), m_dimension, measure));
        }
      }
      else if (m_measureFolder != null)
      {
        MDMeasure[] measures = m_measureFolder.getMeasures();
        for (int i = 0; measures != null && i < measures.length; i++)
          children.addElement(new QueryBuilderNode(m_owner, getFullPathName(), m_dimension, measures[i]));
      }
      else if (m_object instanceof MDFolder && m_owner.isAvailable())
        listFolder((MDFolder) m_object, children);
      else if (!(m_object instanceof MDObject) && !(m_object instanceof DimensionMember))
      {
        if (m_owner.isAvailable())
        {
          if (m_owner.getMDRoot() instanceof MDFolder)
            listFolder((MDFolder) m_owner.getMDRoot(), children);
        }
        else
        {
          // the measure_parent row holding the query's measures (named by the measure dimension's ID,
          // as the dimensions are), then its dimensions
          String[] measures = QueryAccessUtils.getSelectedMeasures(m_owner.getSelectedQueryAccess(), m_owner.getErrorHandler());
          if (measures != null && measures.length > 0)
            children.addElement(new QueryBuilderNode(m_owner, getFullPathName(), m_owner.getQueryCustomizerContext().getMetadataManager().getMDRoot(),
                                                     m_owner.getQueryCustomizerContext().getMetadataManager().getMeasureDimension(null)));
          Vector dims = m_owner.getDimensions();
          for (int i = 0; dims != null && i < dims.size(); i++)
          {
            String dimID = (String) dims.elementAt(i);
            MDDimension dim = m_owner.getQueryCustomizerContext().getMetadataManager().getDimensionByUniqueID(dimID);
            if (dim != null)
              children.addElement(new QueryBuilderNode(m_owner, getFullPathName(), dimID, dim));
          }
        }
      }
      else if (m_object instanceof MDDimension && m_owner.isAvailable())
      {
        MDHierarchy[] hiers = ((MDDimension) m_object).getHierarchies();
        for (int i = 0; hiers != null && i < hiers.length; i++)
          children.addElement(new QueryBuilderNode(m_owner, getFullPathName(), m_dimension, hiers[i]));
        if (children.size() == 0)
          addMembers(children, new Selection(m_dimension), null);
      }
      else if (m_object instanceof MDDimension || m_object instanceof MDHierarchy && !m_owner.isAvailable())
      {
        QueryAccess qa = m_owner.getSelectedQueryAccess();
        Selection sel = qa != null ? qa.getSelection(m_dimension) : null;
        if (sel != null)
          addMembers(children, sel, qa);
      }
      else if (m_object instanceof MDHierarchy)
      {
        MDHierarchy hier = (MDHierarchy) m_object;
        MDLevel[] levels = hier.getLevels();
        Vector top = new Vector();
        if (levels != null && levels.length > 0)
          top.addElement(levels[0].getUniqueID());
        Selection sel = new Selection(m_dimension);
        sel.setHierarchy(hier.getUniqueID());
        sel.addStep(new AllStep(m_dimension, hier.getUniqueID(), top));
        addMembers(children, sel, null);
      }
      else if (m_object instanceof DimensionMember && "parent".equals(getType()) && m_owner.isAvailable())
      {
        DimensionMember member = (DimensionMember) m_object;
        Selection sel = new Selection(m_dimension);
        if (member.getHierarchyID() != null)
          sel.setHierarchy(member.getHierarchyID());
        Vector values = new Vector();
        values.addElement(member.getDimMemberID());
        sel.addStep(new FamilyStep(m_dimension, member.getHierarchyID(), FamilyStep.OP_CHILDREN, values, null, false));
        addMembers(children, sel, null);
      }
    }
    catch (Exception e)
    {
      m_owner.getErrorHandler().error(e, getClass().getName(), "createChildren");
    }
    return children;
  }

  /** Adds a row for each folder and dimension of the metadata folder, and one for its measures. */
  private void listFolder(MDFolder folder, Vector children) throws Exception
  {
    MDFolder[] folders = folder.getFolders();
    for (int i = 0; folders != null && i < folders.length; i++)
      children.addElement(new QueryBuilderNode(m_owner, getFullPathName(), null, folders[i]));
    MDMeasure[] measures = folder.getMeasures();
    if (measures != null && measures.length > 0)
      children.addElement(new QueryBuilderNode(m_owner, getFullPathName(), folder, m_owner.getQueryCustomizerContext().getMetadataManager().getMeasureDimension(null)));
    MDDimension[] dims = folder.getDimensions();
    for (int i = 0; dims != null && i < dims.length; i++)
      children.addElement(new QueryBuilderNode(m_owner, getFullPathName(), dims[i].getUniqueID(), dims[i]));
  }

  /** Adds a row for each member the selection evaluates to. */
  private void addMembers(Vector children, Selection sel, QueryAccess selected) throws Exception
  {
    QueryAccess qa = selected != null ? selected : m_owner.getQueryCustomizerContext().getQueryContext().createQueryAccess();
    DataAccess da = qa.getDataAccess(sel);
    try
    {
      if (da == null || da.getEdgeCount() == 0)
        return;
      int layer = da.getLayerCount(0) - 1;
      int count = da.getEdgeExtent(0);
      for (int i = 0; i < count; i++)
      {
        String id = DataUtils._makeString(da.getMemberMetadata(0, layer, i, "value"));
        String label = DataUtils._makeString(da.getMemberMetadata(0, layer, i, m_owner.getQueryCustomizerContext().getDisplayMemberLabelType()));
        String level = DataUtils._makeString(da.getMemberMetadata(0, layer, i, "levelName"));
        // the engine's drill state: 0 for a member that has no level below it
        Object drill = da.getMemberMetadata(0, layer, i, "drillState");
        DimensionMember member = new DimensionMember(id, label != null ? label : id, sel.getHierarchy(), level);
        // in the selected list a member opens by drilling the member step that lists it, its children
        // following it there (drill state 2: open)
        int step = selected == null ? 0 : memberStep(sel, id);
        boolean parent = step >= 0 && drill instanceof Number && ((Number) drill).intValue() != 0;
        QueryBuilderNode node = new QueryBuilderNode(m_owner, getFullPathName(), m_dimension, member, parent, Math.max(step, 0));
        node.m_expanded = parent && selected != null && ((Number) drill).intValue() == 2;
        children.addElement(node);
      }
    }
    finally
    {
      if (da != null)
        da.release();
      if (selected == null)
        qa.release();
    }
  }

  /** The index of the selection's member step that lists the member, or -1. */
  private static int memberStep(Selection sel, String id)
  {
    for (int i = 0; i < sel.getStepCount(); i++)
      if (sel.getStep(i) instanceof MemberStep && ((MemberStep) sel.getStep(i)).getMembers().contains(id))
        return i;
    return -1;
  }

  /** A list of rows. */
  private static class Rows implements DataSet
  {
    private final Vector m_rows;

    Rows(Vector rows)
    {
      m_rows = rows;
    }

    public int getLength()
    {
      return m_rows.size();
    }

    public DataObject getItem(int index)
    {
      return (DataObject) m_rows.elementAt(index);
    }

    public Object selectValue(RenderingContext context, Object key)
    {
      return null;
    }
  }
}
