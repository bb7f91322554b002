/*
 * Stand-in for the OLAP client API type oracle.olapi.metadata.mdm.MdmMetadataProvider (the OLAP server's client
 * library can't be had here). Written for this project from its callers: only the members they use,
 * over the analytic workspace that oracle.express.engine.Workspace reads from the stand-in database.
 */
package oracle.olapi.metadata.mdm;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.express.engine.Workspace;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.metadata.ClientXMLMetadataFetcher;
import oracle.olapi.metadata.MetadataProvider;
import oracle.olapi.metadata.mtm.MtmPartitionedCube;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The metadata of one analytic workspace in this family: primary dimensions, measures and
 * attributes. Each workspace object has one MdmObject per provider.
 */
public class MdmMetadataProvider extends MetadataProvider
{
  private final DataProvider m_dataProvider;
  private final Workspace m_workspace;
  private final Map<Workspace.Node, MdmObject> m_objects = new IdentityHashMap<>();
  private MdmCustomObjectFactory m_customObjectFactory;

  /** The stand-in's own constructor: the metadata of a workspace read by a data provider. */
  public MdmMetadataProvider(DataProvider dataProvider, Workspace workspace)
  {
    m_dataProvider = dataProvider;
    m_workspace = workspace;
  }

  /**
   * The metadata described by the fetcher's document, whose root element is MdmMetadata. The
   * stand-in reads no object descriptions: a document with any gives an IllegalArgumentException,
   * an empty one a workspace that holds only its root schema.
   */
  public MdmMetadataProvider(DataProvider dataProvider, ClientXMLMetadataFetcher fetcher)
  {
    m_dataProvider = dataProvider;
    Element root;
    try
    {
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
             .parse(fetcher.fetchXML(new String[0])).getDocumentElement();
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException("unreadable metadata document", e);
    }
    for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element)
        throw new IllegalArgumentException("the OLAP stand-in reads no metadata objects from a document: " + n.getNodeName());
    m_workspace = Workspace.empty("ROOT");
  }

  /** The object with this id, or null when the workspace has none of a type of this family. */
  public MdmObject getMetadataObject(String id)
  {
    return wrap(m_workspace.get(id));
  }

  /** The stand-in's own accessor: the data provider of this metadata. */
  public DataProvider getDataProvider()
  {
    return m_dataProvider;
  }

  /** The stand-in's own accessor: the workspace this metadata describes. */
  public Workspace getWorkspace()
  {
    return m_workspace;
  }

  public synchronized MdmCustomObjectFactory getMdmCustomObjectFactory()
  {
    if (m_customObjectFactory == null)
      m_customObjectFactory = new MdmCustomObjectFactory(this);
    return m_customObjectFactory;
  }

  /** A numeric attribute of the dimension defined by an OLAP DML expression (which gives no values here). */
  MdmAttribute createCustomAttribute(String id, String name, MdmPrimaryDimension dimension)
  {
    return (MdmAttribute)wrap(m_workspace.addAttribute(id, name, (Workspace.Dimension)dimension.m_node, "NUMBER"));
  }

  /** A numeric measure of the cube defined by an OLAP DML expression (which gives no values here). */
  MdmMeasure createCustomMeasure(String id, String name, MtmPartitionedCube cube)
  {
    return (MdmMeasure)wrap(m_workspace.addMeasure(id, name, cube.getEngineDimensions(), "NUMBER"));
  }

  synchronized MdmObject wrap(Workspace.Node node)
  {
    if (node == null)
      return null;
    MdmObject o = m_objects.get(node);
    if (o == null)
    {
      if (node instanceof Workspace.Dimension)
        o = new MdmPrimaryDimension(this, (Workspace.Dimension)node);
      else if (node instanceof Workspace.Hierarchy)
        o = new MdmLevelHierarchy(this, (Workspace.Hierarchy)node);
      else if (node instanceof Workspace.Level)
        o = new MdmLevel(this, (Workspace.Level)node);
      else if (node instanceof Workspace.Attribute)
        o = new MdmAttribute(this, (Workspace.Attribute)node);
      else if (node instanceof Workspace.Measure)
        o = new MdmMeasure(this, (Workspace.Measure)node);
      else
        return null;
      m_objects.put(node, o);
    }
    return o;
  }
}
