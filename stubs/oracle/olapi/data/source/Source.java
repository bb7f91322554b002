/*
 * Stand-in for the OLAP client API type oracle.olapi.data.source.Source (the OLAP server's client
 * library can't be had here). Written for this project from its callers. A Source stands for a set
 * of values the engine of the stand-in evaluates: its definition is a workspace object (a dimension,
 * hierarchy, level, attribute or measure of oracle.express.engine.Workspace) or a list of values.
 */
package oracle.olapi.data.source;

public class Source
{
  private final DataProvider m_dataProvider;
  private final String m_id;
  private final Object m_definition;

  public Source(DataProvider dataProvider, Object definition)
  {
    m_dataProvider = dataProvider;
    m_definition = definition;
    m_id = dataProvider.nextSourceID();
  }

  public String getID()
  {
    return m_id;
  }

  /** The stand-in's own accessor (not an API member): what this Source was made from. */
  public Object getEngineDefinition()
  {
    return m_definition;
  }
}
