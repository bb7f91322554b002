/*
 * Acts as the "MDM" connection driver over a JDBC connection that the caller places in the
 * property bag under "Connection". The driver does not open that connection itself. connect adopts
 * the object and marks "Connection Status" 1; disconnect drops it with every derived object and
 * marks status 2. From that connection the driver lazily builds and caches an ExpressDataProvider
 * with its transaction provider and transaction, and an SPLExecutor. getDriverSpecificObject hands
 * these out by key. A property bag must be set, through connect(PropertyBag) or
 * setConnectionPropertyBag, before connect, disconnect or the data provider are used. Checked
 * errors escape through sneakyThrow.
 */
package oracle.dss.connection.server.drivers.mdm._92;

import java.sql.SQLException;
import java.util.Locale;
import java.util.Properties;

import oracle.dss.connection.common.ConnectionException;
import oracle.dss.connection.server.drivers.ConnectionDriver;
import oracle.dss.metadataUtil.Property;
import oracle.dss.metadataUtil.PropertyBag;
import oracle.dss.metadataUtil.PropertyMap;
import oracle.dss.security.SecurityDriverManager;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.express.olapi.data.full.ExpressDataProvider;
import oracle.express.olapi.transaction.ExpressTransactionProvider;
import oracle.express.spl.SPLExecutor;
import oracle.jdbc.driver.OracleConnection;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.transaction.Transaction;
import oracle.olapi.transaction.TransactionProvider;

public class MDMConnectionDriverImpl_92 implements ConnectionDriver
{
    /**
     * The caller's bag; connect and disconnect write "Connection Status" into it, and
     * getExpressDataProvider copies its string values.
     */
    private PropertyBag m_ConnectionPropertyBag;
    /**
     * Stored settings that isConnectionSame compares, under keys "ServerType", "Connection
     * String", "UserID" and "Password", against the bag's request.
     */
    private Properties m_ConnectionProperties;
    /**
     * Taken from the bag's "Connection" entry; this class never closes it.
     */
    private OracleConnection m_OLAPIConnection;
    private ExpressDataProvider m_ExpressDataProvider;
    private ExpressTransactionProvider m_ExpressTransactionProvider;
    private SPLExecutor m_SPLExecutor;
    private transient Transaction m_Transaction;
    private SecurityDriverManager m_manager;
    private ErrorHandler m_eh;
    private Locale m_locale;
    private long m_olapVersion;

    public MDMConnectionDriverImpl_92()
    {
        // A default handler is present from construction; setDriverSpecificObject can replace it.
        m_eh = new DefaultErrorHandler();
    }

    /**
     * Reports false when there is no connection and also when isClosed itself throws.
     */
    public boolean isConnected()
    {
        if(m_OLAPIConnection != null) {
            try {
                return !m_OLAPIConnection.isClosed();
            }
            catch(SQLException sqlexception){
                return false;
            }
        }
        return false;
    }
    /**
     * Returns the same bag it received, now carrying the status set by connect.
     */
    public PropertyBag connect(PropertyBag connectionPropertyBag) throws ConnectionException {
        m_ConnectionPropertyBag = connectionPropertyBag;
        connect();
        return m_ConnectionPropertyBag;
    }
    public PropertyBag disconnect(PropertyBag connectionPropertyBag) throws ConnectionException {
        m_ConnectionPropertyBag = connectionPropertyBag;
        disconnect();
        return m_ConnectionPropertyBag;
    }
    public String getConnectionString(){
        if(m_ConnectionPropertyBag == null) {
            return null;
        }
        else {
            return m_ConnectionPropertyBag.getStrPropertyValue("Connection String");
        }
    }
    public String getDriverType() {
        return "MDM";
    }
    /**
     * With a connection already held and matching settings, the connection is kept. Otherwise the
     * old objects are dropped and the "Connection" entry is adopted. Status and return are 1 in
     * both cases.
     */
    public int connect()
        throws ConnectionException
    {
        if(m_OLAPIConnection != null) {
            if(isConnectionSame(m_ConnectionProperties,m_ConnectionPropertyBag)) {
                m_ConnectionPropertyBag.setIntPropertyValue("Connection Status", 1, 1);
                return 1;
            }
            disconnect();
        }
        m_OLAPIConnection = (OracleConnection)(m_ConnectionPropertyBag.getObjPropertyValue("Connection"));
        m_ConnectionPropertyBag.setIntPropertyValue("Connection Status", 1, 1);
        return 1;
    }

    /**
     * The data provider's close errors are swallowed, including the NullPointerException when none
     * was ever built. The JDBC connection itself is only dereferenced here, not closed.
     */
    public int disconnect()
        throws ConnectionException
    {
        try {
            m_ExpressDataProvider.close();
        }
        catch(Exception exception) { }
        m_ExpressDataProvider = null;
        m_ExpressTransactionProvider = null;
        m_SPLExecutor = null;
        m_Transaction = null;
        m_OLAPIConnection = null;
        // A bag must already be set; with none, this line throws.
        m_ConnectionPropertyBag.setIntPropertyValue("Connection Status", 2, 1);
        m_eh.trace((new StringBuffer(String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf("-ConnectionBean-"))))
                    .append("MDMDriver is disconnected from OLAPI")
                    
                    .append("")))))
                    .append("").toString(), getClass().getName(), "connect");
        return 2;
    }

    /**
     * Stores the bag only; nothing connects until connect is called.
     */
    public int setConnectionPropertyBag(PropertyBag connectionPropertyBag) throws ConnectionException {
        m_ConnectionPropertyBag = connectionPropertyBag;
        return 1;
    }
    public PropertyBag getConnectionPropertyBag() throws ConnectionException {
        return m_ConnectionPropertyBag;
    }
    /**
     * The property-map methods below are inert: getters return null and setPropertyMap returns 0.
     */
    public PropertyMap getPropertyMap() throws ConnectionException {
        return null;
    }

    public int setPropertyMap(PropertyMap map) throws ConnectionException {
        return 0;
    }

    public PropertyMap getConstantMap(PropertyMap map) throws ConnectionException {
        return null;
    }

    /**
     * Runtime failures from the executor become ConnectionException 16624. Checked exceptions from
     * getSPLExecutor or Class.forName pass through sneakyThrow unchanged.
     */
    public String executeCommand(String command, PropertyBag objectInfo)
        throws ConnectionException
    {
        try {
        String cmdResult = "";
        try {
            m_SPLExecutor = getSPLExecutor();
            cmdResult = m_SPLExecutor.executeCommand(command);
        }
        catch(RuntimeException exception)
        {
          ConnectionException connectionException = new ConnectionException(
          Class.forName("oracle.dss.connection.server.drivers.mdm.resource.MDMConnectionDriverBundle"),
          "16624", null, getLocale(), exception, "MDM");
          throw connectionException;
        }
        return cmdResult;
        }
        catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    public Object evaluateExpression(String expression, PropertyBag objectInfo) throws ConnectionException {
        return null;
    }
    /**
     * Only the presence of a key matters, and keys are tested in the order below. A bag holding
     * both "DataProvider" and "SPLExecutor" therefore returns the data provider, and "ORB" yields
     * null.
     */
    public Object getDriverSpecificObject(PropertyBag objectInfo) throws ConnectionException {
        if(objectInfo == null) {
            return null;
        }
        if(objectInfo.getProperty("DataProvider") != null) {
            return getDataProvider();
        }
        if(objectInfo.getProperty("ExpressDataProvider") != null) {
            return getExpressDataProvider();
        }
        if(objectInfo.getProperty("TransactionProvider") != null) {
            return getTransactionProvider();
        }
        if(objectInfo.getProperty("Transaction") != null) {
            return getTransaction();
        }
        if(objectInfo.getProperty("SPLExecutor") != null) {
            return getSPLExecutor();
        }
        if(objectInfo.getProperty("connection") != null) {
            return  getExpressConnection();
        }
        if(objectInfo.getProperty("ORB") != null) {
            return getORB();
        }
        if(objectInfo.getProperty("DB_VERSION") != null) {
            return "9.2";
        }
        else {
            return null;
        }
    }

    /**
     * "ErrorHandler" and "Locale" need a string value in the bag, while "TransactionProvider"
     * needs only presence. The return is 1 when something was set and 0 otherwise, and a
     * mismatched object type throws ClassCastException.
     */
    public int setDriverSpecificObject(Object object, PropertyBag objectInfo) throws ConnectionException {
        if(object == null || objectInfo == null) {
            return 0;
        }
        if(objectInfo.getStrPropertyValue("ErrorHandler") != null) {
            m_eh = (ErrorHandler)object;
            return 1;
        }
        if(objectInfo.getStrPropertyValue("Locale") != null) {
            setLocale((Locale)object);
            return 1;
        }
        if(objectInfo.getProperty("TransactionProvider") != null) {
            // The provider must be an ExpressTransactionProvider. It is only used if set before
            // the data provider is first built, because that build keeps an existing provider.
            return setTransactionProvider((TransactionProvider)object);
        }
        else {
            return 0;
        }
    }

    public int removeDriverSpecificObjects(PropertyBag objectInfo) throws ConnectionException {
        return 0;
    }

    public void setSecurityDriverManager(SecurityDriverManager manager) {
        m_manager = manager;
    }

    public void setRemoteConnection(Object objRoot) {
    }

    public Object getRemoteConnection() {
        return null;
    }

    /**
     * The JVM default is cached on first use, so later changes to the default are not seen.
     */
    public Locale getLocale() {
        if(m_locale == null) {
            m_locale = Locale.getDefault();
        }
        return m_locale;
    }
    public void setLocale(Locale locale){
        m_locale = locale;
    }
    /**
     * The status queries below are fixed: not alive, no features, and an empty version bag.
     */
    public boolean isAlive(){
        return false;
    }
    public PropertyBag getVersionInfo() {
        return new PropertyBag();
    }
    public boolean getFeature(String feature) {
        return false;
    }
    /**
     * A null stored value counts as "", while a null requested value never matches. For example, a
     * stored "UserID" absent and a requested "user_name" of "" compare equal.
     */
    private boolean isConnectionSame(Properties properties, PropertyBag connectionPropertyBag){
        if(properties == null || connectionPropertyBag == null) {
            return false;
        }
        String storedServerType = properties.getProperty("ServerType");
        String serverType = storedServerType != null ? storedServerType : "";
        String requestedServerType = connectionPropertyBag.getStrPropertyValue("Server Type");
        if(!serverType.equals(requestedServerType)) {
            return false;
        }
        String storedConnectString = properties.getProperty("Connection String");
        String connectString = storedConnectString != null ? storedConnectString : "";
        String requestedConnectString = connectionPropertyBag.getStrPropertyValue("Connection String");
        if(!connectString.equals(requestedConnectString)) {
            return false;
        }
        String storedUser = properties.getProperty("UserID");
        String user = storedUser != null ? storedUser : "";
        String requestedUser = connectionPropertyBag.getStrPropertyValue("user_name");
        if(!user.equals(requestedUser)) {
            return false;
        }
        String storedPassword = properties.getProperty("Password");
        String password = storedPassword != null ? storedPassword : "";
        String requestedPassword = connectionPropertyBag.getStrPropertyValue("password");
        if(!password.equals(requestedPassword)) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Calling connect here re-reads the "Connection" entry from the bag when the held connection
     * is missing or closed.
     */
    private OracleConnection getExpressConnection()
        throws ConnectionException
    {
        if(!isConnected()) {
            connect();
        }
        return m_OLAPIConnection;
    }

    /**
     * Built once and cached. On first use a transaction provider is created if none was set, its
     * current transaction is captured, and the bag's string values become the provider's
     * properties.
     */
    private ExpressDataProvider getExpressDataProvider()
        throws ConnectionException
    {
        try {
        if(m_ExpressDataProvider == null) {
            if(m_OLAPIConnection == null) {
                m_OLAPIConnection = getExpressConnection();
            }
            if(m_ExpressTransactionProvider == null) {
                m_ExpressTransactionProvider = new ExpressTransactionProvider();
                m_Transaction = m_ExpressTransactionProvider.getCurrentTransaction();
            }
            Properties properties = new Properties();
            Property aproperty[] = m_ConnectionPropertyBag.getProperties();
            // Non-string bag values, such as the connection object itself, are skipped because
            // Properties holds only strings.
            for(int i = 0; aproperty != null && i < aproperty.length; i++){
                if(aproperty[i].getObjValue() instanceof String){
                    properties.setProperty(aproperty[i].getName(),(String)aproperty[i].getObjValue());
                }
            }
            // Defaults apply only when the bag gives no value, so a bag entry
            // "MdmCompatibilityMode" overrides "9.2".
            if(properties.getProperty("MdmCompatibilityMode") == null)
                properties.setProperty("MdmCompatibilityMode", "9.2");
            if(properties.getProperty("HierarchyValueType") == null) {
                properties.setProperty("HierarchyValueType", "local");
            }
            m_ExpressDataProvider = new ExpressDataProvider(m_OLAPIConnection, m_ExpressTransactionProvider, properties);
            try{
                m_ExpressDataProvider.initialize();
            }
            catch(SQLException sqlexception) {
                // The field is reset so that the next call attempts a fresh build instead of
                // returning an uninitialized provider.
                m_ExpressDataProvider = null;
                ConnectionException connectionException= new ConnectionException(
                      Class.forName("oracle.dss.connection.server.drivers.mdm.resource.MDMConnectionDriverBundle"),
                      "16627", null,getLocale() ,sqlexception, "MDM");
                throw connectionException;
            }
        }
        return m_ExpressDataProvider;
        }
        catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private TransactionProvider getTransactionProvider(){
        return m_ExpressTransactionProvider;
    }

    private int setTransactionProvider(TransactionProvider provider){
        m_ExpressTransactionProvider = (ExpressTransactionProvider)provider;
        return 1;
    }
    /**
     * Unlike the data provider, this does not connect on demand: with no connection it fails with
     * 16625. A failed initialize fails with 16628 and leaves the field null for a retry.
     */
    private SPLExecutor getSPLExecutor() throws ConnectionException{
        try {
        if(m_SPLExecutor == null) {
            if(m_OLAPIConnection == null) {
               ConnectionException connectionException= new ConnectionException(
                     Class.forName("oracle.dss.connection.server.drivers.mdm.resource.MDMConnectionDriverBundle"),
                     "16625", null, getLocale(), null, "MDM");
                 throw connectionException;
            }
            m_SPLExecutor = new SPLExecutor(m_OLAPIConnection);
          try{
              m_SPLExecutor.initialize();
          }catch(SQLException sqlexception){
            m_SPLExecutor = null;
            ConnectionException connectionException= new ConnectionException(
                Class.forName("oracle.dss.connection.server.drivers.mdm.resource.MDMConnectionDriverBundle"),
                "16628", null,getLocale() ,sqlexception, "MDM");
            throw connectionException;
          }
        }
        return m_SPLExecutor;
        }
        catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    /**
     * The transaction is created as a side effect of building the data provider, so a null
     * transaction triggers that build.
     */
    private Transaction getTransaction()
        throws ConnectionException
    {
        if(m_Transaction == null) {
            getExpressDataProvider();
        }
        return m_Transaction;
    }
    private DataProvider getDataProvider() throws ConnectionException {
        return getExpressDataProvider();
    }
    private Object getORB() {
        return null;
    }

    // Rethrows any throwable unchanged without declaring checked exceptions
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the cast to T is unchecked and the original throwable is thrown with
        // no checked-exception declaration. The RuntimeException return type only lets callers
        // write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
