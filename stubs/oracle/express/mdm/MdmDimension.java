/*
 * Stand-in for the OLAP client API type oracle.express.mdm.MdmDimension (the OLAP server's client library
 * can't be had here). Written for this project from its callers: only the members they use, over the
 * analytic workspace that oracle.express.engine.Workspace reads from the stand-in database.
 */
package oracle.express.mdm;

import java.util.ArrayList;

import com.sun.java.util.collections.List;

import oracle.express.engine.Workspace;
import oracle.olapi.metadata.MetadataObject;

/**
 * A dimension of the workspace; its hierarchies and levels are dimensions too. A dimension's type
 * is the String data type, a hierarchy's its dimension and a level's its hierarchy.
 */
public class MdmDimension extends MdmSource
{
  MdmDimension(MdmMetadataProvider provider, Workspace.Node node)
  {
    super(provider, node);
  }

  /** The workspace dimension this dimension, hierarchy or level belongs to. */
  Workspace.Dimension dimension()
  {
    if (m_node instanceof Workspace.Level)
      return ((Workspace.Level)m_node).hierarchy.dimension;
    if (m_node instanceof Workspace.Hierarchy)
      return ((Workspace.Hierarchy)m_node).dimension;
    return (Workspace.Dimension)m_node;
  }

  public String getShortDescription()
  {
    return m_node.shortDescription;
  }

  public String getValueFormat()
  {
    return null;
  }

  public String getPluralDescription()
  {
    return m_node instanceof Workspace.Dimension ? ((Workspace.Dimension)m_node).pluralDescription : null;
  }

  public String getShortPluralDescription()
  {
    return m_node instanceof Workspace.Dimension ? ((Workspace.Dimension)m_node).shortPluralDescription : null;
  }

  public MdmDimensionMemberType getMemberType()
  {
    Workspace.Dimension d = dimension();
    return d.time ? new MdmTimeMemberType(m_provider, d) : new MdmDimensionMemberType(m_provider, d);
  }

  /** The attributes of the dimension; for a level only those that describe that level. */
  public List getAttributes()
  {
    java.util.List<Workspace.Attribute> attributes = new ArrayList<>(dimension().attributes);
    if (m_node instanceof Workspace.Level)
      attributes.removeIf(a -> !m_node.name.equals(a.levelName));
    return m_provider.list(attributes);
  }

  /**
   * A dimension with hierarchies is the union of its hierarchies, a hierarchy the union of its
   * levels; null for a level or a dimension without hierarchies.
   */
  public MdmDimensionDefinition getDefinition()
  {
    if (m_node instanceof Workspace.Hierarchy)
    {
      Workspace.Hierarchy h = (Workspace.Hierarchy)m_node;
      return new MdmUnionDimensionDefinition(m_provider.list(h.levels),
              (MdmAttribute)m_provider.wrap(h.levelRelation), (MdmAttribute)m_provider.wrap(h.levelDepthRelation));
    }
    if (m_node instanceof Workspace.Dimension && !((Workspace.Dimension)m_node).hierarchies.isEmpty())
    {
      Workspace.Dimension d = (Workspace.Dimension)m_node;
      return new MdmUnionDimensionDefinition(m_provider.list(d.hierarchies),
              (MdmAttribute)m_provider.wrap(d.levelAttribute), (MdmAttribute)m_provider.wrap(d.levelDepthAttribute));
    }
    return null;
  }

  public MetadataObject getType()
  {
    if (m_node instanceof Workspace.Level)
      return m_provider.wrap(((Workspace.Level)m_node).hierarchy);
    if (m_node instanceof Workspace.Hierarchy)
      return m_provider.wrap(((Workspace.Hierarchy)m_node).dimension);
    return m_provider.getDataProvider().getFundamentalMetadataProvider().getStringDataType();
  }
}
