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

/**
 * MDM connection driver that opens no JDBC connection itself: it adopts the one stored under
 * "Connection" and builds the OLAP objects over it on first request.
 */
public class MDMConnectionDriverImpl_92 implements ConnectionDriver
{
    private PropertyBag m_ConnectionPropertyBag;
    private Properties m_ConnectionProperties;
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
        m_eh = new DefaultErrorHandler();
    }

    /**
     * A closed connection, a missing connection, or a failing isClosed check all count as not
     * connected.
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
     * Replaces the stored bag, so later calls read and update this one.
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
     * Status 1 means connected; the connection object is taken from the "Connection" property and
     * must be an OracleConnection.
     */
    public int connect()
        throws ConnectionException
    {
        if(m_OLAPIConnection != null) {
            // isConnectionSame returns false when either argument is null.
            if(isConnectionSame(m_ConnectionProperties,m_ConnectionPropertyBag)) {
                m_ConnectionPropertyBag.setIntPropertyValue("Connection Status", 1, 1);
                return 1;
            }
            // Drops the cached providers and executor so they are not reused with a different
            // connection.
            disconnect();
        }
        m_OLAPIConnection = (OracleConnection)(m_ConnectionPropertyBag.getObjPropertyValue("Connection"));
        m_ConnectionPropertyBag.setIntPropertyValue("Connection Status", 1, 1);
        return 1;
    }

    /**
     * Status 2 means disconnected. The JDBC connection is not closed here, only released, and a
     * data provider close failure, including when none exists, is ignored. A stored bag is
     * required.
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
        m_ConnectionPropertyBag.setIntPropertyValue("Connection Status", 2, 1);
        // The trace reports the method as "connect".
        m_eh.trace((new StringBuffer(String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf("-ConnectionBean-"))))
                    .append("MDMDriver is disconnected from OLAPI")
                    
                    .append("")))))
                    .append("").toString(), getClass().getName(), "connect");
        return 2;
    }

    public int setConnectionPropertyBag(PropertyBag propertybag) throws ConnectionException {
        m_ConnectionPropertyBag = propertybag;
        return 1;
    }
    public PropertyBag getConnectionPropertyBag() throws ConnectionException {
        return m_ConnectionPropertyBag;
    }
    public PropertyMap getPropertyMap() throws ConnectionException {
        return null;
    }

    public int setPropertyMap(PropertyMap propertymap) throws ConnectionException {
        return 0;
    }

    public PropertyMap getConstantMap(PropertyMap propertymap) throws ConnectionException {
        return null;
    }

    /**
     * The property bag is unused. Runtime failures from the executor become 16624, and the
     * ConnectionException from getSPLExecutor passes through unchanged.
     */
    public String executeCommand(String command, PropertyBag propertybag)
        throws ConnectionException
    {
        try {
        String cmdResult = "";
        try {
            m_SPLExecutor = getSPLExecutor();
            cmdResult = m_SPLExecutor.executeCommand(command);
        }
        catch(RuntimeException runtimeexception)
        {
          ConnectionException m_eh = new ConnectionException(
          Class.forName("oracle.dss.connection.server.drivers.mdm.resource.MDMConnectionDriverBundle"),
          "16624", null, getLocale(), runtimeexception, "MDM");
          throw m_eh;
        }
        return cmdResult;
        }
        catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    public Object evaluateExpression(String expression, PropertyBag propertybag) throws ConnectionException {
        return null;
    }
    /**
     * Keys are tested for presence in a fixed order and the first match wins, so a bag holding
     * several keys gets only one object.
     */
    public Object getDriverSpecificObject(PropertyBag propertybag) throws ConnectionException {
        if(propertybag == null) {
            return null;
        }
        if(propertybag.getProperty("DataProvider") != null) {
            return getDataProvider();
        }
        if(propertybag.getProperty("ExpressDataProvider") != null) {
            return getExpressDataProvider();
        }
        if(propertybag.getProperty("TransactionProvider") != null) {
            return getTransactionProvider();
        }
        if(propertybag.getProperty("Transaction") != null) {
            return getTransaction();
        }
        if(propertybag.getProperty("SPLExecutor") != null) {
            return getSPLExecutor();
        }
        if(propertybag.getProperty("connection") != null) {
            return  getExpressConnection();
        }
        if(propertybag.getProperty("ORB") != null) {
            return getORB();
        }
        if(propertybag.getProperty("DB_VERSION") != null) {
            return "9.2";
        }
        else {
            return null;
        }
    }

    /**
     * Returns 1 when the object was applied and 0 otherwise. ErrorHandler and Locale require a
     * string value under the key, TransactionProvider only its presence, and an object of the
     * wrong type fails the cast.
     */
    public int setDriverSpecificObject(Object obj, PropertyBag propertybag) throws ConnectionException {
        if(obj == null || propertybag == null) {
            return 0;
        }
        if(propertybag.getStrPropertyValue("ErrorHandler") != null) {
            m_eh = (ErrorHandler)obj;
            return 1;
        }
        if(propertybag.getStrPropertyValue("Locale") != null) {
            setLocale((Locale)obj);
            return 1;
        }
        if(propertybag.getProperty("TransactionProvider") != null) {
            return setTransactionProvider((TransactionProvider)obj);
        }
        else {
            return 0;
        }
    }

    public int removeDriverSpecificObjects(PropertyBag propertybag) throws ConnectionException {
        return 0;
    }

    public void setSecurityDriverManager(SecurityDriverManager securitydrivermanager) {
        m_manager = securitydrivermanager;
    }

    public void setRemoteConnection(Object obj) {
    }

    public Object getRemoteConnection() {
        return null;
    }

    /**
     * The default locale is cached on first use, so later changes to the JVM default are not seen.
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
    public boolean isAlive(){
        return false;
    }
    public PropertyBag getVersionInfo() {
        return new PropertyBag();
    }
    public boolean getFeature(String s) {
        return false;
    }
    /**
     * A value missing from the stored properties is compared as "", but a key missing from the bag
     * never matches.
     */
    private boolean isConnectionSame(Properties properties, PropertyBag propertybag){
        if(properties == null || propertybag == null) {
            return false;
        }
        String s = properties.getProperty("ServerType");
        String s1 = s != null ? s : "";
        String s2 = propertybag.getStrPropertyValue("Server Type");
        if(!s1.equals(s2)) {
            return false;
        }
        String s3 = properties.getProperty("Connection String");
        String s4 = s3 != null ? s3 : "";
        String s5 = propertybag.getStrPropertyValue("Connection String");
        if(!s4.equals(s5)) {
            return false;
        }
        String s6 = properties.getProperty("UserID");
        String s7 = s6 != null ? s6 : "";
        String s8 = propertybag.getStrPropertyValue("user_name");
        if(!s7.equals(s8)) {
            return false;
        }
        String s9 = properties.getProperty("Password");
        String s10 = s9 != null ? s9 : "";
        String s11 = propertybag.getStrPropertyValue("password");
        if(!s10.equals(s11)) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Only reconnects when needed, so the cached connection is reused while it is open.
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
     * Built once and cached.
     */
    private ExpressDataProvider getExpressDataProvider()
        throws ConnectionException
    {
        try {
        if(m_ExpressDataProvider == null) {
            if(m_OLAPIConnection == null) {
                m_OLAPIConnection = getExpressConnection();
            }
            // A provider set through setTransactionProvider is kept, and m_Transaction is only
            // filled when one is created here.
            if(m_ExpressTransactionProvider == null) {
                m_ExpressTransactionProvider = new ExpressTransactionProvider();
                m_Transaction = m_ExpressTransactionProvider.getCurrentTransaction();
            }
            Properties properties = new Properties();
            Property aproperty[] = m_ConnectionPropertyBag.getProperties();
            // Only string-valued properties reach the data provider; other property types are
            // dropped.
            for(int i = 0; aproperty != null && i < aproperty.length; i++){
                if(aproperty[i].getObjValue() instanceof String){
                    properties.setProperty(aproperty[i].getName(),(String)aproperty[i].getObjValue());
                }
            }
            // Defaults apply only when the bag does not supply these keys.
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
                m_ExpressDataProvider = null;
                ConnectionException m_eh= new ConnectionException(
                      Class.forName("oracle.dss.connection.server.drivers.mdm.resource.MDMConnectionDriverBundle"),
                      "16627", null,getLocale() ,sqlexception, "MDM");
                throw m_eh;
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

    private int setTransactionProvider(TransactionProvider transactionprovider){
        m_ExpressTransactionProvider = (ExpressTransactionProvider)transactionprovider;
        return 1;
    }
    /**
     * Unlike getExpressDataProvider, this never calls connect; a connection must already be held,
     * or 16625 is thrown.
     */
    private SPLExecutor getSPLExecutor() throws ConnectionException{
        try {
        if(m_SPLExecutor == null) {
            if(m_OLAPIConnection == null) {
               ConnectionException m_eh= new ConnectionException(
                     Class.forName("oracle.dss.connection.server.drivers.mdm.resource.MDMConnectionDriverBundle"),
                     "16625", null, getLocale(), null, "MDM");
                 throw m_eh;
            }
            m_SPLExecutor = new SPLExecutor(m_OLAPIConnection);
          try{
              m_SPLExecutor.initialize();
          }catch(SQLException sqlexception){
            m_SPLExecutor = null;
            ConnectionException m_eh= new ConnectionException(
                Class.forName("oracle.dss.connection.server.drivers.mdm.resource.MDMConnectionDriverBundle"),
                "16628", null,getLocale() ,sqlexception, "MDM");
            throw m_eh;
          }
        }
        return m_SPLExecutor;
        }
        catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    /**
     * m_Transaction is set as a side effect of building the data provider.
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
        // The unchecked cast is erased at runtime, so checked exceptions leave without being
        // wrapped; this method never returns normally.
        throw (T) thrown;
    }
}
