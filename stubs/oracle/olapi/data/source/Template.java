/*
 * Stand-in for the OLAP client API type oracle.olapi.data.source.Template (the OLAP server's client
 * library can't be had here). Written for this project from the callers of the templates: a state
 * that describes a Source, and a generator that turns the state into the Source.
 *
 * getSource() is one dynamic Source for the template's life: whenever it is evaluated it stands for
 * what the generator makes of the state current at that time, so Sources built on it follow later
 * changes of the state. States belong to transactions: a state set in a subtransaction is seen there
 * (and in its subtransactions), goes to the parent when the subtransaction is committed and is
 * dropped when it is rolled back (see ExpressTransactionProvider).
 */
package oracle.olapi.data.source;

import java.util.concurrent.atomic.AtomicInteger;

import oracle.express.olapi.transaction.ExpressTransactionProvider;
import oracle.olapi.transaction.TransactionProvider;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

public abstract class Template
{
  private static final AtomicInteger s_generation = new AtomicInteger();
  private final SourceGenerator m_generator;
  private final DataProvider m_dataProvider;
  /** The state when no transaction provider keeps it. */
  private MetadataState m_state;
  private Source m_source;

  protected Template(SourceGenerator generator, MetadataState state, DataProvider dataProvider)
  {
    m_generator = generator;
    m_dataProvider = dataProvider;
    m_state = state;
  }

  private ExpressTransactionProvider transactions()
  {
    TransactionProvider p = m_dataProvider == null ? null : m_dataProvider.getEngineTransactionProvider();
    return p instanceof ExpressTransactionProvider ? (ExpressTransactionProvider)p : null;
  }

  /** The state the current transaction sees (the one set last in it or in its parents), not a copy. */
  protected MetadataState getState()
  {
    ExpressTransactionProvider t = transactions();
    if (t != null && t.hasEngineState(this))
      return (MetadataState)t.getEngineState(this);
    return m_state;
  }

  /** A copy of the current state, which the caller may change and store with setCurrentState. */
  public MetadataState getCurrentState()
  {
    MetadataState s = getState();
    return s == null ? null : (MetadataState)s.clone();
  }

  public void setCurrentState(MetadataState state)
  {
    ExpressTransactionProvider t = transactions();
    if (t != null)
      t.setEngineState(this, state);
    else
      m_state = state;
    stateChanged();
  }

  /** The dynamic Source of this template. */
  public synchronized Source getSource()
  {
    if (m_source == null)
      m_source = createDynamicSource(m_generator);
    return m_source;
  }

  /**
   * The stand-in's own (not an API member): a further dynamic Source that another generator makes
   * of this template's current state (as a template with a second, cumulative Source needs).
   */
  protected Source createDynamicSource(SourceGenerator generator)
  {
    return Definition.make(m_dataProvider, new Definition.Dynamic(this, generator));
  }

  public DataProvider getDataProvider()
  {
    return m_dataProvider;
  }

  /**
   * The stand-in's own (not an API member): counts the changes of template states, after which
   * Sources built on templates work out their inputs and outputs again.
   */
  public static void stateChanged()
  {
    s_generation.incrementAndGet();
  }

  static int generation()
  {
    return s_generation.get();
  }
}
