/*
 * Stand-in for the OLAP client API type oracle.express.mdm.MdmMetadataProvider (the OLAP server's client library
 * can't be had here). Written for this project from its callers: only the members they use, over the
 * analytic workspace that oracle.express.engine.Workspace reads from the stand-in database.
 */
package oracle.express.mdm;

import java.util.IdentityHashMap;
import java.util.Map;

import com.sun.java.util.collections.ArrayList;
import com.sun.java.util.collections.List;

import oracle.express.engine.Workspace;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.metadata.MetadataProvider;

/**
 * The metadata of one analytic workspace. Each workspace object has one MdmObject per provider, so
 * objects can be compared by reference.
 */
public class MdmMetadataProvider extends MetadataProvider
{
  public static final MdmTag DEFAULT_HIERARCHY_TAG = new MdmTag("DEFAULT_HIERARCHY");

  private final DataProvider m_dataProvider;
  private final Workspace m_workspace;
  private final Map<Workspace.Node, MdmObject> m_objects = new IdentityHashMap<>();
  private oracle.olapi.metadata.mdm.MdmMetadataProvider m_newProvider;

  /** The stand-in's own constructor: the metadata of a workspace read by a data provider. */
  public MdmMetadataProvider(DataProvider dataProvider, Workspace workspace)
  {
    m_dataProvider = dataProvider;
    m_workspace = workspace;
  }

  /** The metadata that a provider of the oracle.olapi.metadata.mdm family describes. */
  public MdmMetadataProvider(oracle.olapi.metadata.mdm.MdmMetadataProvider provider)
  {
    this(provider.getDataProvider(), provider.getWorkspace());
    m_newProvider = provider;
  }

  public MdmSchema getRootSchema()
  {
    return (MdmSchema)wrap(m_workspace.root);
  }

  /** The object with this id, or null when the workspace has none. */
  public MdmObject getMetadataObject(String id)
  {
    return wrap(m_workspace.get(id));
  }

  /** The same metadata in the oracle.olapi.metadata.mdm family. */
  public synchronized oracle.olapi.metadata.mdm.MdmMetadataProvider getNewMdmMetadataProvider()
  {
    if (m_newProvider == null)
      m_newProvider = new oracle.olapi.metadata.mdm.MdmMetadataProvider(m_dataProvider, m_workspace);
    return m_newProvider;
  }

  DataProvider getDataProvider()
  {
    return m_dataProvider;
  }

  Workspace getWorkspace()
  {
    return m_workspace;
  }

  synchronized MdmObject wrap(Workspace.Node node)
  {
    if (node == null)
      return null;
    MdmObject o = m_objects.get(node);
    if (o == null)
    {
      if (node instanceof Workspace.Schema)
        o = new MdmSchema(this, (Workspace.Schema)node);
      else if (node instanceof Workspace.Hierarchy)
        o = new MdmHierarchy(this, (Workspace.Hierarchy)node);
      else if (node instanceof Workspace.Level)
        o = new MdmLevel(this, (Workspace.Level)node);
      else if (node instanceof Workspace.Dimension)
        o = new MdmDimension(this, node);
      else if (node instanceof Workspace.Attribute)
        o = new MdmAttribute(this, (Workspace.Attribute)node);
      else
        o = new MdmMeasure(this, (Workspace.Measure)node);
      m_objects.put(node, o);
    }
    return o;
  }

  List list(java.util.List<? extends Workspace.Node> nodes)
  {
    List list = new ArrayList();
    for (Workspace.Node n : nodes)
      list.add(wrap(n));
    return list;
  }
}
