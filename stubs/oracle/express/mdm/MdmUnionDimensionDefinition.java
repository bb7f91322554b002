/*
 * Stand-in for the OLAP client API type oracle.express.mdm.MdmUnionDimensionDefinition (the OLAP server's client library
 * can't be had here). Written for this project from its callers: only the members they use, over the
 * analytic workspace that oracle.express.engine.Workspace reads from the stand-in database.
 */
package oracle.express.mdm;

import com.sun.java.util.collections.List;

/**
 * A dimension made of regions: the hierarchies of a dimension, or the levels of a hierarchy. The
 * region attribute gives each member's region name and the region number attribute its depth.
 */
public class MdmUnionDimensionDefinition extends MdmDimensionDefinition
{
  private final List m_regions;
  private final MdmAttribute m_regionAttribute, m_regionNumberAttribute;

  MdmUnionDimensionDefinition(List regions, MdmAttribute regionAttribute, MdmAttribute regionNumberAttribute)
  {
    m_regions = regions;
    m_regionAttribute = regionAttribute;
    m_regionNumberAttribute = regionNumberAttribute;
  }

  public List getRegions()
  {
    return m_regions;
  }

  public MdmAttribute getRegionAttribute()
  {
    return m_regionAttribute;
  }

  public MdmAttribute getRegionNumberAttribute()
  {
    return m_regionNumberAttribute;
  }
}
