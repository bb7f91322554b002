/*
 * Stand-in for the OLAP client API type oracle.olapi.data.source.DataProvider (the OLAP server's
 * client library can't be had here). Written for this project from its callers: it hands out the
 * fundamental types and makes Sources; each Source gets a runtime id unique in its provider.
 */
package oracle.olapi.data.source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Map;

public abstract class DataProvider
{
  private final FundamentalMetadataProvider m_fundamentalMetadataProvider = new FundamentalMetadataProvider();
  private int m_lastSourceID;
  private final Map<Object, Source> m_engineSources = new IdentityHashMap<Object, Source>();

  public FundamentalMetadataProvider getFundamentalMetadataProvider()
  {
    return m_fundamentalMetadataProvider;
  }

  /** A Source whose values are the given Sources, in this order. */
  public Source createListSource(Source[] elements)
  {
    return new Source(this, new ArrayList<Source>(Arrays.asList(elements)));
  }

  /**
   * The stand-in's own accessor (not an API member): the one Source of this provider for a
   * workspace object, so that every metadata object over it gives the same Source.
   */
  public synchronized Source getEngineSource(Object definition)
  {
    Source source = m_engineSources.get(definition);
    if (source == null)
      m_engineSources.put(definition, source = new Source(this, definition));
    return source;
  }

  /** Drops the Sources made by getEngineSource (the stand-in's own, for a closing provider). */
  protected synchronized void clearEngineSources()
  {
    m_engineSources.clear();
  }

  synchronized String nextSourceID()
  {
    return "S" + (++m_lastSourceID);
  }
}
