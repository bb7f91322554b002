/*
 * Stand-in for the OLAP client API type oracle.express.olapi.data.full.ExpressDataProvider (the OLAP
 * server's client library can't be had here). Written for this project from its callers: the data
 * provider over a database connection. initialize reads the analytic workspace from the tables that
 * oracle.express.engine.Workspace describes; its default metadata provider describes that workspace.
 */
package oracle.express.olapi.data.full;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import oracle.express.ObjectClosedException;
import oracle.express.aw.AWSourceExpressionFactory;
import oracle.express.engine.Workspace;
import oracle.express.mdm.MdmMetadataProvider;
import oracle.express.olapi.transaction.ExpressTransactionProvider;
import oracle.olapi.data.source.CursorManagerSpecification;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.data.source.SpecifiedCursorManager;
import oracle.olapi.metadata.MetadataProvider;

public class ExpressDataProvider extends DataProvider
{
  private final Connection m_connection;
  private final ExpressTransactionProvider m_transactionProvider;
  private final Properties m_properties;
  private Workspace m_workspace;
  private MdmMetadataProvider m_defaultMetadataProvider;
  private AWSourceExpressionFactory m_sourceExpressionFactory;

  public ExpressDataProvider(Connection connection, ExpressTransactionProvider transactionProvider, Properties properties)
  {
    m_connection = connection;
    m_transactionProvider = transactionProvider;
    m_properties = properties != null ? properties : new Properties();
  }

  /** Reads the analytic workspace through the connection. */
  public synchronized void initialize() throws SQLException
  {
    if (m_connection == null || m_connection.isClosed())
      throw new SQLException("no open connection for the OLAP data provider");
    m_workspace = Workspace.read(m_connection);
    m_defaultMetadataProvider = null;
  }

  /**
   * The metadata provider of the workspace. After close, the workspace is read again through the
   * connection first.
   */
  public synchronized MetadataProvider getDefaultMetadataProvider()
  {
    if (m_workspace == null)
    {
      try
      {
        initialize();
      }
      catch (SQLException e)
      {
        throw new ObjectClosedException("the OLAP data provider is closed and can't read its workspace: " + e.getMessage());
      }
    }
    if (m_defaultMetadataProvider == null)
      m_defaultMetadataProvider = new MdmMetadataProvider(this, m_workspace);
    return m_defaultMetadataProvider;
  }

  /**
   * A cursor manager as createCursorManager(specification, inputSources) makes; the generation of
   * the data last read does not matter to the stand-in, whose data change only through the
   * workspace tables.
   */
  public SpecifiedCursorManager createCursorManager(CursorManagerSpecification specification, Source[] inputSources, long lastGenerationRead)
  {
    return createCursorManager(specification, inputSources);
  }

  /** One cursor manager for each specification, with the input Sources of the same index. */
  public SpecifiedCursorManager[] createCursorManagers(CursorManagerSpecification[] specifications, Source[][] inputSources)
  {
    SpecifiedCursorManager[] managers = new SpecifiedCursorManager[specifications.length];
    for (int i = 0; i < specifications.length; i++)
      managers[i] = createCursorManager(specifications[i], inputSources != null && i < inputSources.length ? inputSources[i] : null);
    return managers;
  }

  /** The stand-in makes no SQL for a Source: the server that would run it can't be had. */
  public Object[] createSQLCursorManagers(Source[] sources)
  {
    throw new UnsupportedOperationException("the OLAP stand-in makes no SQL cursor managers");
  }

  public AWSourceExpressionFactory getSourceExpressionFactory()
  {
    return m_sourceExpressionFactory;
  }

  public void setSourceExpressionFactory(AWSourceExpressionFactory factory)
  {
    m_sourceExpressionFactory = factory;
  }

  protected oracle.olapi.transaction.TransactionProvider getEngineTransactionProvider()
  {
    return m_transactionProvider;
  }

  /** Releases the workspace and the Sources made over it; the connection stays open. */
  public synchronized void close()
  {
    m_workspace = null;
    m_defaultMetadataProvider = null;
    clearEngineSources();
  }
}
