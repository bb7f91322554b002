/*
 * Builds metadata managers, query managers and an initial persistence manager from an XML
 * configuration. The configuration is either a root element the caller passes in or a resource
 * file read on first use. Each public getter calls initialize the first time it runs. initialize
 * parses the top-level PersistenceConnection, OLAPConnection and DiscovererConnection tags, then
 * each MetadataManager tag, into Connection objects. Those connections are kept in vectors for
 * later disconnect and in ID tables so other tags can refer to them. MetadataManagers are stored
 * by their Name attribute. cleanup frees the managers, disconnects the collected connections and
 * clears all of this state, so a later getter parses the same root again.
 */
package oracle.dss.datautil.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.connection.client.Connection;
import oracle.dss.connection.common.ConnectionException;
import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.persistence.persistencemanager.client.InitialPersistenceManager;
import oracle.dss.security.BIUser;
import oracle.dss.security.DAD;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * The class is package-private, so only code in this package can create it. The two constructors
 * differ only in where the configuration root comes from.
 */
class XMLManagerFactory implements ManagerFactoryHelper {
    // All persistence connections parsed from the configuration
    private Vector m_allPersCons;

    // All OLAP connections parsed from the configuration
    private Vector m_allOlapCons;

    // All Discoverer connections parsed from the configuration
    private Vector m_allDiscoCons;

    // All named connections in the XML file for the PersistenceManager
    private Hashtable m_persCons;

    // All named connections in the XML file for the MetadataManager
    private Hashtable m_olapCons;

    // All named connections in the XML file for the DiscovererMDM
    private Hashtable m_discoCons;

    /**
     * Set by createInitialPersistenceManager from the boot connection's remote object. It stays
     * null until getInitialPersistenceManager(true) finds a boot connection, and cleanup sets it
     * back to null.
     */
    private InitialPersistenceManager m_pm;

    // The connection for booting the app
    private Connection m_bootConnection;

    /**
     * MetadataManagers keyed by the Name attribute of their MetadataManager tag, with "default"
     * for a missing or empty name; a later tag with the same name replaces the earlier entry.
     */
    private Hashtable m_mms;

    /**
     * Resource name resolved by Class.getResourceAsStream; without a leading slash it is looked up
     * relative to this class's package. The String constructor replaces it only when given a
     * non-null name.
     */
    private String m_config = "biconfig.xml";

    /**
     * The root of the document
     */
    private XMLElement m_root;
    // Locale used for messages
    private Locale m_locale;

    // Our error handler for this app
    private ErrorHandler m_eh;

    // The session, may be null
    private BISession m_session;

    /**
     * Becomes true only after initialize finishes every section, and cleanup clears it. If
     * initialize throws partway, the flag stays false and the next getter parses again from the
     * start without clearing what was already collected.
     */
    private boolean m_initialize;

    /**
     * Set when any OLAPConnection tag is parsed to its end. createQueryManager returns null unless
     * it is true, and nothing in this class ever clears it, not even cleanup.
     */
    private boolean m_haveOLAPConnection;

    /**
     * Uses the caller's element as the configuration root, so initialize never reads the file. The
     * element must be an XMLElement, or the cast throws ClassCastException.
     */
    XMLManagerFactory(BISession session, Element root) {
        m_root = (XMLElement) root;
        m_session = session;
        // Without a session the error handler stays null until getErrorHandler creates a default
        // one.
        if (m_session != null)
            m_eh = m_session.getErrorHandler();
        m_allPersCons = new Vector(10, 10);
        m_allOlapCons = new Vector(10, 10);
        m_allDiscoCons = new Vector(10, 10);
        // A load factor of 10 lets each of these tables hold up to 100 entries (capacity 10 times
        // 10) before rehashing. m_mms below allows 25 (5 times 5), and each vector starts with
        // room for 10 and grows by 10.
        m_persCons = new Hashtable(10, (float) 10.0);
        m_olapCons = new Hashtable(10, (float) 10.0);
        m_discoCons = new Hashtable(10, (float) 10.0);
        m_mms = new Hashtable(5, (float) 5.0);
    }

    /**
     * Leaves m_root null, so the first getter reads the named resource, or biconfig.xml when
     * configFile is null. A null session is accepted here, but parsing any connection tag calls
     * methods on m_session.
     */
    XMLManagerFactory(BISession session, String configFile) {
        if (configFile != null)
            m_config = configFile;
        // Set the session
        m_session = session;
        if (m_session != null)
            m_eh = m_session.getErrorHandler();
        m_allPersCons = new Vector(10, 10);
        m_allOlapCons = new Vector(10, 10);
        m_allDiscoCons = new Vector(10, 10);
        m_persCons = new Hashtable(10, (float) 10.0);
        m_olapCons = new Hashtable(10, (float) 10.0);
        m_discoCons = new Hashtable(10, (float) 10.0);
        m_mms = new Hashtable(5, (float) 5.0);
    }

    public BISession getSession() {
        return m_session;
    }

    public void setLocale(Locale locale) {
        m_locale = locale;
    }

    /**
     * Falls back to the JVM default locale and caches it, so later changes to the default are not
     * picked up once this has run.
     */
    public Locale getLocale() {
        if (m_locale == null)
            m_locale = Locale.getDefault();
        return m_locale;
    }

    public void setErrorHandler(ErrorHandler eh) {
        m_eh = eh;
    }

    /**
     * Creates a DefaultErrorHandler lazily when neither the session nor setErrorHandler supplied
     * one; every parse method traces through this getter.
     */
    public ErrorHandler getErrorHandler() {
        if (m_eh == null)
            m_eh = new DefaultErrorHandler();
        return m_eh;
    }

    /**
     * Top-level connection tags are parsed before the MetadataManager tags so their PCID, OCID and
     * DCID values are already registered. That lets REFID attributes inside MetadataManager
     * sections find them.
     */
    private void initialize() throws ManagerFactoryException {
        // If the app code specifies a root we'll use that, otherwise we'll
        // read the file.
        if (m_root == null) {
            // Replaces m_root with the file's root element, or throws ManagerFactoryException if
            // the resource can't be read or parsed.
            parseManagerConfigFile();
        }

        // Parse the PersistenceConnection tags for the ManagerFactory
        parsePersistenceConnections();

        // Parse OLAPConnection tags for ManagerFactory
        parseOLAPConnections();

        //parse DiscovererConnection tags for ManagerFactory
        parseDiscovererConnections();

        // Parse the MetadataManager tags for the XML file
        // This also parses all OLAPConnection tags inside the MDM
        parseMetadataManager();
        m_initialize = true;
    }

    public void setManagerFolderPath(String path) {
    }

    public void setCreatePersistenceConnection(boolean create) {
    }

    public void setPersistenceConnection(String connectionStr) {
    }

    /**
     * With create false, returns whatever an earlier create call built, possibly null, without
     * parsing anything. With create true, it parses if needed and builds the manager once from the
     * connection marked BootConnection. If no tag is marked, or the remote object is not an
     * InitialPersistenceManager, the result is null.
     */
    public InitialPersistenceManager getInitialPersistenceManager(boolean create) throws ManagerFactoryException {
        if (create) {
            if (!m_initialize)
                initialize();
            if (m_pm == null) {
                if (m_bootConnection != null)
                    createInitialPersistenceManager(m_bootConnection);
            }
            return m_pm;
        } else
            return m_pm;
    }

    /**
     * Returns null unless app names a parsed MetadataManager and at least one OLAPConnection tag
     * was parsed. Unlike getMetadataManager, a null app is not mapped to "default", and
     * Hashtable.get throws NullPointerException on a null key, so app must be non-null.
     */
    public QueryManager createQueryManager(String app) throws ManagerFactoryException {
        QueryManager qm = null;
        if (!m_initialize)
            initialize();

        if (m_mms.get(app) != null && m_haveOLAPConnection) {
            qm = new QueryManager();
            qm.setSession(m_session);
            MetadataManager mm = (MetadataManager) m_mms.get(app);
            if (mm != null) {
                try {
                    // attach unless already attached (status 1 or 3)
                    int stat = mm.getAttachStatus();
                    // The manager is attached at most once: later calls see status 1 or 3 and
                    // reuse it as it is.
                    if ((stat != 1) && (stat != 3))
                        mm.attach();
                } catch (MetadataManagerException e) {
                    throw new ManagerFactoryException("BIB-18007", null, getLocale(), e);
                }
                qm.setMetadataManager(mm);
            }
        }
        return qm;
    }

    /**
     * A null app maps to "default", the same name given to MetadataManager tags without a Name.
     * Returns null when no manager is registered under app. Otherwise it attaches only when attach
     * is true and the status is neither 1 nor 3.
     */
    public MetadataManager getMetadataManager(String app, boolean attach) throws ManagerFactoryException {
        if (!m_initialize)
            initialize();
        if (app == null)
            app = "default";

        MetadataManager mm = null;
        Object tmp = m_mms.get(app);
        if (tmp != null && tmp instanceof MetadataManager) {
            try {
                // Get the Metadata Manager and return it
                mm = (MetadataManager) tmp;
                int stat = mm.getAttachStatus();
                if ((stat != 1) && (stat != 3)) {
                    if (attach)
                        mm.attach();
                }
            } catch (Exception e) {
                // Any exception from the status check or attach is wrapped, not only
                // MetadataManagerException.
                throw new ManagerFactoryException("BIB-18007", null, getLocale(), e);
            }
        }
        return mm;
    }

    /**
     * Reads the resource as UTF-8 and tells the parser not to preserve whitespace, so indentation
     * between tags is not kept as text nodes. setCustomProperties casts every child of a
     * Properties element to Element.
     */
    private void parseManagerConfigFile() throws ManagerFactoryException {
        InputStream iStream = null;
        try {
            // getResourceAsStream returns null for a missing resource. The InputStreamReader
            // constructor then throws NullPointerException, which the catch below turns into
            // ManagerFactoryException.
            iStream = getClass().getResourceAsStream(m_config);
            InputStreamReader in = new InputStreamReader(iStream, "UTF8");
            DOMParser parser = new DOMParser();
            parser.setPreserveWhitespace(false);
            parser.parse(in);
            XMLDocument doc = parser.getDocument();
            // The root element is detached from its document and kept; the parsed document itself
            // is not retained.
            m_root = (XMLElement) doc.removeChild(doc.getDocumentElement());
        } catch (Exception e) {
            throw new ManagerFactoryException("BIB-18006", null, getLocale(), e);
        } finally {
            // A failure while closing the stream is ignored, so it never replaces the parse result
            // or the exception already being thrown.
            if (iStream != null) {
                try {
                    iStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /*
     * parse MetadataManager tags
     */
    private void parseMetadataManager() throws ManagerFactoryException {
        getErrorHandler().trace("parsing MetadataManager tag", this.getClass().getName(), "parseMetadataManager");

        // Only direct children of the root named MetadataManager are used. Each gets a new manager
        // that receives that section's OLAPConnection, OLAPDatabase, PersistenceConnection and
        // DiscovererConnection children, in that order.
        if (m_root != null) {
            NodeList mmlist = m_root.getChildrenByTagName("MetadataManager");
            for (int j = 0; j < mmlist.getLength(); j++) {

                try {
                    XMLElement mmRoot = (XMLElement) mmlist.item(j);
                    MetadataManager mm = new MetadataManager();
                    mm.setSession(m_session);

                    // parse OLAP Connection tags in the MDM
                    parseOLAPConnections(mm, mmRoot);
                    // parse OLAPDatabase tags in the MDM
                    parseOLAPDatabases(mm, mmRoot);
                    // parse PersistenceConnection tags in the MDM
                    parsePersistenceConnections(mm, mmRoot);
                    // parse DiscovererConnection tags in the MDM
                    parseDiscovererConnections(mm, mmRoot);

                    // Both a null and an empty Name fall back to "default". A second section with
                    // the same name replaces the first in m_mms.
                    String name = mmRoot.getAttribute("Name");
                    if (name == null || name.equals(""))
                        name = "default";
                    m_mms.put(name, mm);
                } catch (MetadataManagerException e) {
                    throw new ManagerFactoryException("BIB-18007", null, getLocale(), e);
                }
            }
        }
    }

    /*
     * parse OLAPDatabase tags
     */
    private void parseOLAPDatabases(MetadataManager mm, XMLElement root) throws ManagerFactoryException {
        getErrorHandler().trace("parsing Database tag", this.getClass().getName(), "parseOLAPDatabases");

        // Each OLAPDatabase child uses only its first OLAPConnection child. The connection is set
        // on mm and the database's Name is bound to it through setDatabaseString, while a database
        // with no OLAPConnection child adds nothing to mm.
        if (root != null) {
            NodeList dbs = root.getChildrenByTagName("OLAPDatabase");
            for (int i = 0; i < dbs.getLength(); ++i) {
                XMLElement currDB = (XMLElement) dbs.item(i);
                String name = currDB.getAttribute("Name");
                NodeList olapCons = currDB.getChildrenByTagName("OLAPConnection");
                Connection olapCon = null;
                if (olapCons.getLength() > 0) {
                    olapCon = parseOLAPConnection((XMLElement) olapCons.item(0));
                    if (!m_allOlapCons.contains(olapCon))
                        m_allOlapCons.addElement(olapCon);
                }
                try {
                    if (olapCon != null) {
                        mm.setConnection(olapCon);
                        mm.setDatabaseString(name, olapCon);
                    }
                } catch (MetadataManagerException e) {
                    throw new ManagerFactoryException("BIB-18007", null, getLocale(), e);
                }
            }
        }
    }

    /*
     * parse the OLAPConnection tags in the MetadataManager section
     */
    private void parseOLAPConnections(MetadataManager mm, XMLElement root) throws ManagerFactoryException {
        getErrorHandler().trace("parsing OLAPConnection tag", this.getClass().getName(), "parseOLAPConnections");

        // Only direct children of the MetadataManager element are read. Each parsed connection is
        // recorded for cleanup unless already in m_allOlapCons, and is then handed to mm.
        if (root != null) {
            NodeList olapCons = root.getChildrenByTagName("OLAPConnection");
            for (int i = 0; i < olapCons.getLength(); ++i) {
                Connection olapCon = parseOLAPConnection((Element) olapCons.item(i));
                if (!m_allOlapCons.contains(olapCon))
                    m_allOlapCons.addElement(olapCon);
                try {
                    mm.setConnection(olapCon);
                } catch (MetadataManagerException e) {
                    throw new ManagerFactoryException("BIB-18007", null, getLocale(), e);
                }
            }
        }
    }

    /*
     * parse the PersistenceConnection tags in a MetadataManager
     */
    private void parsePersistenceConnections(MetadataManager mm, XMLElement root) throws ManagerFactoryException {
        // Works like the top-level pass but also sets each connection on mm. A PCREFID here can
        // pick up a connection registered by a top-level tag or by an earlier tag in this section.
        if (root != null) {
            NodeList perCons = root.getChildrenByTagName("PersistenceConnection");
            for (int i = 0; i < perCons.getLength(); ++i) {
                Element element = (Element) perCons.item(i);
                Connection con = parsePersistenceConnection(element);

                if (!m_allPersCons.contains(con))
                    m_allPersCons.addElement(con);

                try {
                    mm.setConnection(con);
                } catch (MetadataManagerException e) {
                    throw new ManagerFactoryException("BIB-18007", null, getLocale(), e);
                }
            }
        }
    }

    /*
     * parse the PersistenceConnection tags in the XML file
     */
    private void parsePersistenceConnections() throws ManagerFactoryException {

        // Only records connections for cleanup. Any BootConnection="true" tag, here or inside a
        // MetadataManager section, becomes m_bootConnection, and the last one parsed wins.
        if (m_root != null) {
            NodeList perCons = m_root.getChildrenByTagName("PersistenceConnection");
            for (int i = 0; i < perCons.getLength(); ++i) {
                Element element = (Element) perCons.item(i);
                Connection con = parsePersistenceConnection(element);

                if (!m_allPersCons.contains(con))
                    m_allPersCons.addElement(con);
            }
        }
    }

    /*
     * parse one PersistenceConnection tag in the XML file
     */
    private Connection parsePersistenceConnection(Element con) throws ManagerFactoryException {
        // Attributes are handled one by one in attribute-map order. PCID registers the fresh
        // connection under its value. PCREFID swaps in the registered connection, or null for an
        // ID not yet registered, so attributes handled after it change that shared object. The
        // same rule holds for OCID/OCREFID (except that an OCREFID not yet registered skips its
        // tag: null is returned) and DCID/DCREFID.
        boolean isBootConnection = false;
        Connection connection = new Connection();
        connection.setSession(m_session);
        // The PSR driver type is set before the attribute loop. A PCREFID that swaps in a
        // registered connection therefore brings that connection's own driver type and settings.
        connection.setDriverType("PSR");
        NamedNodeMap attrs = con.getAttributes();
        for (int i = 0; i < attrs.getLength(); ++i) {
            Attr attr = (Attr) attrs.item(i);

            String name = attr.getName();
            if (name.equals("PCID")) {
                String value = attr.getValue();
                m_persCons.put(value, connection);
            } else if (name.equals("PCREFID")) {
                String value = attr.getValue();
                connection = (Connection) m_persCons.get(value);
            } else if (name.equals("PersistenceType")) {
                String value = attr.getValue();
                // Other PersistenceType values leave sm_driver unset. A Driver attribute also sets
                // sm_driver, so whichever of the two comes later in attribute order is applied
                // last.
                if (value.equals("FILE"))
                    connection.setProperty("sm_driver",
                            "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl", 1, 1);
                else if (value.equals("ZIP"))
                    connection.setProperty("sm_driver",
                            "oracle.dss.persistence.storagemanager.bi.BIZIPFileStorageManagerImpl", 1, 1);
            } else if (name.equals("BootConnection")) {
                // Only the exact lower-case string "true" marks the boot connection.
                if (attr.getValue().equals("true"))
                    isBootConnection = true;
                else
                    isBootConnection = false;
            } else if (name.equals("ConnectString")) {
                // format: user/password@service
                String value = attr.getValue();
                // Uses the first '/' and the first '@'. For "u/pw@svc", slashInd is 1 and atInd is
                // 4, giving user "u", password "pw" and service "svc". A value lacking either
                // character sets nothing, and one with '@' before '/' makes substring throw
                // StringIndexOutOfBoundsException.
                int slashInd = value.indexOf('/');
                int atInd = value.indexOf('@');
                if (slashInd > -1 && atInd > -1) {
                    connection.setProperty("user_name", value.substring(0, slashInd), 1, 1);
                    connection.setProperty("password", value.substring(slashInd + 1, atInd), 1, 1);
                    connection.setProperty("service", value.substring(atInd + 1, value.length()), 1, 1);
                }
            } else if (name.equals("HostName")) {
                connection.setHostName(attr.getValue());
            } else if (name.equals("PortNumber")) {
                String port = attr.getValue();
                // An empty PortNumber is skipped. A non-numeric one throws NumberFormatException,
                // which no method in this class catches.
                if (port != null && port.length() > 0)
                    connection.setPortNumber(Integer.parseInt(port));
            } else if (name.equals("SID")) {
                connection.setSID(attr.getValue());
            } else if (name.equals("Service")) {
                connection.setService(attr.getValue());
            } else if (name.equals("JdbcDriverType")) {
                String driverType = attr.getValue();
                connection.setJdbcDriverType(driverType);
                getErrorHandler().trace("Jdbc driver type is: " + driverType, this.getClass().getName(), "parseOLAPConnection");
            } else if (name.equals("Driver")) {
                connection.setProperty("sm_driver", attr.getValue(), 1, 1);
            } else if (name.equals("RootFolder")) {
                connection.setProperty("path", attr.getValue(), 1, 1);
            } else if (name.equals("UserRootFolder")) {
                connection.setProperty("Root", attr.getValue(), 1, 1);
            } else if (name.equals("ZipFile")) {
                connection.setProperty("zip", attr.getValue(), 1, 1);
            }

        }
        // getElementsByTagName searches all descendants of the tag, and only the first DADFile
        // found is used.
        NodeList dadFile = con.getElementsByTagName("DADFile");
        if (dadFile.getLength() > 0) {
            Element dadNode = (Element) dadFile.item(0);
            String dadFileValue = dadNode.getAttribute("Filename");
            // m_session must be non-null here. When the session supplies a config-file loader
            // class, it is passed to the DAD constructor along with the file name.
            Class classLoader = m_session.getConfigFileLoader();

            if (dadFileValue != null) {
                if (classLoader != null)
                    connection.setProperty("dad", new DAD(dadFileValue, classLoader), 4, 1);
                else
                    connection.setProperty("dad", new DAD(dadFileValue), 4, 1);
            }
        }

        // The steps after the attribute loop run in a fixed order: DAD file, session user name,
        // the tag's own Properties, then session properties last.
        BIUser biUser = m_session.getBIUser();
        if (biUser != null && biUser.getName() != null) {
            connection.setProperty("java.naming.security.principal", biUser.getName(), 1, 1);
        }

        // Recorded even when the tag used PCREFID; in that case the shared registered connection
        // becomes the boot connection.
        if (isBootConnection)
            m_bootConnection = connection;

        setCustomProperties(con, connection);

        setSessionProperties(connection);

        return connection;
    }

    /**
     * Unlike the other two top-level passes, this one skips null results, which come from an
     * OCREFID that matches nothing registered.
     */
    private void parseOLAPConnections() {
        if (m_root != null) {
            // parse all OLAPConnection tags in the document
            NodeList olapConnections = m_root.getElementsByTagName("OLAPConnection");
            // getElementsByTagName searches all descendants, unlike the getChildrenByTagName used
            // elsewhere. OLAPConnection tags nested in MetadataManager or OLAPDatabase sections
            // are therefore parsed here, and parsed again later when parseMetadataManager reaches
            // them, each time as a new Connection.
            for (int i = 0; i < olapConnections.getLength(); ++i) {
                Element element = (Element) olapConnections.item(i);
                Connection con = parseOLAPConnection(element);

                if (con != null && !m_allOlapCons.contains(con))
                    m_allOlapCons.addElement(con);
            }
        }

    }

    /*
     * parse a single OLAPConnection tag in the XML file
     */
    private Connection parseOLAPConnection(Element con) {
        Connection connection = new Connection();
        connection.setSession(m_session);
        // The MDM driver type is set before the attribute loop. A matching OCREFID replaces this
        // object with the registered one, whose own driver type then applies.
        connection.setDriverType("MDM");

        NamedNodeMap attrs = con.getAttributes();
        for (int i = 0; i < attrs.getLength(); ++i) {
            Attr attr = (Attr) attrs.item(i);

            String name = attr.getName();
            if (name.equals("OCID")) {
                String value = attr.getValue();
                m_olapCons.put(value, connection);
            } else if (name.equals("OCREFID")) {
                String value = attr.getValue();
                connection = (Connection) m_olapCons.get(value);
                if (connection == null)
                    return null;
            } else if (name.equals("ServerType")) {
                String value = attr.getValue();
                // Only ROLAP and MOLAP are mapped to a server type; any other value leaves it
                // unset.
                if (value.equals("ROLAP"))
                    connection.setServerType("OLAPServer");
                else if (value.equals("MOLAP"))
                    connection.setServerType("ExpressServer");
            } else if (name.equals("ConnectionString")) {
                String connectionString = attr.getValue();
                connection.setConnectionString(connectionString);
                getErrorHandler().trace("ConnectionString is: " + connectionString, this.getClass().getName(), "parseOLAPConnection");
            } else if (name.equals("OLAPServiceName")) {
                String serviceName = attr.getValue();
                connection.setOLAPServiceName(serviceName);
                getErrorHandler().trace("OLAP Service name is: " + serviceName, this.getClass().getName(), "parseOLAPConnection");
            } else if (name.equals("HostName")) {
                String hostName = attr.getValue();
                connection.setHostName(hostName);
                getErrorHandler().trace("Host name is: " + hostName, this.getClass().getName(), "parseOLAPConnection");
            } else if (name.equals("PortNumber")) {
                String port = attr.getValue();
                // As in the persistence parser, an empty port is skipped and a non-numeric one
                // throws NumberFormatException. The trace line still runs after an empty port.
                if (port != null && port.length() > 0)
                    connection.setPortNumber(Integer.parseInt(port));
                getErrorHandler().trace("Port number is: " + port, this.getClass().getName(), "parseOLAPConnection");
            } else if (name.equals("SID")) {
                String sid = attr.getValue();
                connection.setSID(sid);
                getErrorHandler().trace("SID is: " + sid, this.getClass().getName(), "parseOLAPConnection");
            } else if (name.equals("JdbcUrl")) {
                String jdbcUrl = attr.getValue();
                connection.setJdbcUrl(jdbcUrl);
                getErrorHandler().trace("Jdbc URL is: " + jdbcUrl, this.getClass().getName(), "parseOLAPConnection");
            } else if (name.equals("JdbcDriverType")) {
                String driverType = attr.getValue();
                connection.setJdbcDriverType(driverType);
                getErrorHandler().trace("Jdbc driver type is: " + driverType, this.getClass().getName(), "parseOLAPConnection");
            } else if (name.equals("MetadataFetchPolicy")) {
                String mpolicy = attr.getValue();
                connection.setProperty("MetadataFetchPolicy", mpolicy);
                getErrorHandler().trace("MetadataFetchPolicy is: " + mpolicy, this.getClass().getName(), "parseOLAPConnection");
            }

        }
        NodeList dadFile = con.getElementsByTagName("DADFile");
        if (dadFile.getLength() > 0) {
            Element dadNode = (Element) dadFile.item(0);
            String dadFileValue = dadNode.getAttribute("Filename");
            Class classLoader = m_session.getConfigFileLoader();

            if (dadFileValue != null) {
                if (classLoader != null)
                    connection.setProperty("dad", new DAD(dadFileValue, classLoader), 4, 1);
                else
                    connection.setProperty("dad", new DAD(dadFileValue), 4, 1);
            }
        }

        setCustomProperties(con, connection);

        setSessionProperties(connection);

        // Any OLAPConnection tag parsed this far sets the flag, including tags nested in
        // MetadataManager sections and tags that only reference another connection.
        if (connection != null)
            m_haveOLAPConnection = true;
        return connection;
    }

    /*
     * parse the DiscovererConnection tags in a MetadataManager
     */
    private void parseDiscovererConnections(MetadataManager mm, XMLElement root) throws ManagerFactoryException {
        // Follows the same pattern as the persistence pass for a MetadataManager section: each
        // connection is recorded once for cleanup, then handed to mm.
        if (root != null) {
            NodeList discoCons = root.getChildrenByTagName("DiscovererConnection");
            for (int i = 0; i < discoCons.getLength(); ++i) {
                Element element = (Element) discoCons.item(i);
                Connection con = parseDiscovererConnection(element);

                if (!m_allDiscoCons.contains(con))
                    m_allDiscoCons.addElement(con);

                try {
                    mm.setConnection(con);
                } catch (MetadataManagerException e) {
                    throw new ManagerFactoryException("BIB-18007", null, getLocale(), e);
                }
            }
        }
    }

    /*
     * parse the DiscovererConnection tags in the XML file
     */
    private void parseDiscovererConnections() throws ManagerFactoryException {

        // Only records connections for cleanup, for DiscovererConnection tags that are direct
        // children of the root.
        if (m_root != null) {
            NodeList discoCons = m_root.getChildrenByTagName("DiscovererConnection");
            for (int i = 0; i < discoCons.getLength(); ++i) {
                Element element = (Element) discoCons.item(i);
                Connection con = parseDiscovererConnection(element);

                if (!m_allDiscoCons.contains(con))
                    m_allDiscoCons.addElement(con);
            }
        }
    }

    /*
     * parse one DiscovererConnection tag in the XML file
     */
    private Connection parseDiscovererConnection(Element con) throws ManagerFactoryException {
        Connection connection = new Connection();
        connection.setSession(m_session);
        // The DISCOVERER driver type is set before the loop, so a DCREFID swap keeps the
        // registered connection's own settings.
        connection.setDriverType("DISCOVERER");
        NamedNodeMap attrs = con.getAttributes();
        for (int i = 0; i < attrs.getLength(); ++i) {
            Attr attr = (Attr) attrs.item(i);

            String name = attr.getName();
            if (name.equals("DCID")) {
                String value = attr.getValue();
                m_discoCons.put(value, connection);
            } else if (name.equals("DCREFID")) {
                String value = attr.getValue();
                connection = (Connection) m_discoCons.get(value);
            } else if (name.equals("DiscovererServerName")) {
                String value = attr.getValue();
                // DiscovererServerName, EUL, Responsibility and SecurityGroup are stored with the
                // two-argument setProperty under the keys shown.
                connection.setProperty("SERVER_NAME", value);
            } else if (name.equals("HostName")) {
                connection.setHostName(attr.getValue());
            } else if (name.equals("PortNumber")) {
                String port = attr.getValue();
                if (port != null && port.length() > 0)
                    connection.setPortNumber(Integer.parseInt(port));
            } else if (name.equals("SID")) {
                connection.setSID(attr.getValue());
            } else if (name.equals("EUL")) {
                connection.setProperty("EUL", attr.getValue());
            } else if (name.equals("Responsibility")) {
                connection.setProperty("responsibility", attr.getValue());
            } else if (name.equals("SecurityGroup")) {
                connection.setProperty("security group", attr.getValue());
            }
        }
        // Like the other parsers, it uses only the first DADFile descendant and needs a non-null
        // session.
        NodeList dadFile = con.getElementsByTagName("DADFile");
        if (dadFile.getLength() > 0) {
            Element dadNode = (Element) dadFile.item(0);
            String dadFileValue = dadNode.getAttribute("Filename");
            Class classLoader = m_session.getConfigFileLoader();
            if (dadFileValue != null) {
                if (classLoader != null)
                    connection.setProperty("dad", new DAD(dadFileValue, classLoader), 4, 1);
                else
                    connection.setProperty("dad", new DAD(dadFileValue), 4, 1);
            }
        }

        setCustomProperties(con, connection);

        setSessionProperties(connection);

        return connection;
    }

    /**
     * Connects only when the status is 2. It then keeps the connection's remote object as the
     * persistence manager if that object is an InitialPersistenceManager. A null or other object
     * leaves m_pm unchanged, so getInitialPersistenceManager returns null.
     */
    private void createInitialPersistenceManager(Connection con) throws ManagerFactoryException {
        try {
            // connect first if the connection is disconnected (status 2)
            if (con.getConnectionStatus() == 2)
                con.connect();
            Object pm = con.getRemoteConnection();
            if (pm != null) {
                if (pm instanceof InitialPersistenceManager)
                    m_pm = (InitialPersistenceManager) pm;
            }
        } catch (ConnectionException e) {
            throw new ManagerFactoryException("BIB-18004", null, getLocale(), e);
        }
    }

    /**
     * You must make this call when you are finished with all ManagerFactory calls.
     */
    public void cleanup() throws ManagerFactoryException {
        // Managers are freed before any connection is disconnected. The first exception stops the
        // remaining frees and disconnects. The finally block still clears every table and vector
        // and resets the flags, so connections not yet disconnected are no longer tracked.
        try {
            // free MMs
            Enumeration mms = m_mms.keys();
            while (mms.hasMoreElements()) {
                Object key = mms.nextElement();
                MetadataManager mm = (MetadataManager) m_mms.get(key);
                if (mm != null)
                    mm.free();
                m_mms.remove(key);
            }

            // disconnect any connections in the vectors
            for (int i = 0; i < m_allPersCons.size(); ++i) {
                ((Connection) m_allPersCons.elementAt(i)).disconnect();
            }

            for (int i = 0; i < m_allOlapCons.size(); ++i) {
                ((Connection) m_allOlapCons.elementAt(i)).disconnect();
            }

            for (int i = 0; i < m_allDiscoCons.size(); ++i) {
                ((Connection) m_allDiscoCons.elementAt(i)).disconnect();
            }
        } catch (ConnectionException e) {
            throw new ManagerFactoryException("BIB-18007", null, getLocale(), e);
        } catch (MetadataManagerException e) {
            throw new ManagerFactoryException("BIB-18007", null, getLocale(), e);
        } finally {
            // free hash tables
            Enumeration pcons = m_persCons.keys();
            while (pcons.hasMoreElements()) {
                Object key = pcons.nextElement();
                m_persCons.remove(key);
            }

            pcons = m_olapCons.keys();
            while (pcons.hasMoreElements()) {
                Object key = pcons.nextElement();
                m_olapCons.remove(key);
            }

            pcons = m_discoCons.keys();
            while (pcons.hasMoreElements()) {
                Object key = pcons.nextElement();
                m_discoCons.remove(key);
            }
            // remove elements from vectors
            m_allPersCons.removeAllElements();
            m_allOlapCons.removeAllElements();
            m_allDiscoCons.removeAllElements();

            m_bootConnection = null;
            m_pm = null;
            // Clearing the flag makes the next getter run initialize again. m_root is kept, so the
            // configuration file is not read a second time.
            m_initialize = false;
        }
    }

    /**
     * Uses only the first Properties element found anywhere under the tag. Each of its children is
     * treated as a property element with name and value attributes, and the child's tag name is
     * not checked. For example, a child with name="a" value="1" sets property a to "1". Every
     * child must be an Element, or the cast throws ClassCastException.
     */
    private void setCustomProperties(Element and, Connection con) {

        NodeList container = and.getElementsByTagName("Properties");
        if (container != null && container.getLength() > 0) {
            Element propsElement = (Element) container.item(0);
            NodeList props = propsElement.getChildNodes();
            for (int j = 0; j < props.getLength(); ++j) {
                Element propElement = (Element) props.item(j);
                con.setProperty(propElement.getAttribute("name"), propElement.getAttribute("value"));
            }
        }
    }

    /**
     * Copies every session property onto the connection. m_session must be non-null, and each key
     * must be a String or the cast throws ClassCastException. Each parser calls this last, after
     * the tag's own Properties.
     */
    private void setSessionProperties(Connection con) {
        Hashtable props = m_session.getProperties();

        if (props != null) {
            Enumeration e = props.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                con.setProperty(key, props.get(key));
            }
        }
    }
}
