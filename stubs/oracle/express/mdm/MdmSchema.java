/*
 * Stand-in for the OLAP client API type oracle.express.mdm.MdmSchema (the OLAP server's client library
 * can't be had here). Written for this project from its callers: only the members they use, over the
 * analytic workspace that oracle.express.engine.Workspace reads from the stand-in database.
 */
package oracle.express.mdm;

import com.sun.java.util.collections.List;

import oracle.express.engine.Workspace;

public class MdmSchema extends MdmObject
{
  MdmSchema(MdmMetadataProvider provider, Workspace.Schema schema)
  {
    super(provider, schema);
  }

  private Workspace.Schema schema()
  {
    return (Workspace.Schema)m_node;
  }

  public List getSubSchemas()
  {
    return m_provider.list(schema().subSchemas);
  }

  public List getMeasures()
  {
    return m_provider.list(schema().measures);
  }

  public List getDimensions()
  {
    return m_provider.list(schema().dimensions);
  }

  /** The dimension whose members are the measures; only the root schema has one. */
  public MdmDimension getMeasureDimension()
  {
    return schema().parent == null ? (MdmDimension)m_provider.wrap(m_provider.getWorkspace().measureDimension) : null;
  }
}
