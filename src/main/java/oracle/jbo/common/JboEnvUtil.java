package oracle.jbo.common;

import com.sun.java.util.collections.ArrayList;
import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;

import java.applet.Applet;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import oracle.jbo.ApplicationModule;
import oracle.jbo.PersistenceException;
import oracle.jbo.Version;

/*
 * Utility functions to extract JBO relevant environment information from
 * the environment hashtable.
 ***************************************************************************
 */
public class JboEnvUtil
{

    //----------------------------------------------------
    // JBO-Specific Environment Variable Names
    //----------------------------------------------------
    static Class propertyManagerClass;
    static Class commonMessageBundleClass;

    /**
     * Like Class.forName except that it throws a NoClassDefFoundError instead of a ClassNotFoundException if the classs
     * cannot be found.
     */
    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    public static String USE_CLIENT_SERVICE = "UseClientService";
    public static String APPLICATION_NAME = "ApplicationName";
    public static String JVM_ID = "RuntimeId";
    public static String ORACLE_SID = "Sid";

    //----------------------------------------------------
    // Default Settings
    //----------------------------------------------------
    public static String IAS_EM_DIAGNOSTIC_DELIM = ",";
    public static int DEFAULT_CONNECTION_MODE = 2;
    public static int NULL_CONNECTION_MODE = -1;
    public static boolean DEFAULT_USE_CLIENT_SERVICE = true;
    public static String DEFAULT_APPLICATION_NAME = "";
    private static String DEFAULT_CONNECTION_PORT = "-1"; // Passed as String
    public static String DEFAULT_ORACLE_SID = "ORCL";

    private static String mDefaultHost = null;
    private static String mDefaultRuntimeId = null;

    public static String SESSION_ID = "SessionId";
    private static int mSessionId = 0;

    //----------------------------------------------------
    // Other Utility Methods
    //----------------------------------------------------
    /**
     * Retrieve the environment's deployment platform (client or local).
     */
    public static String getDeployPlatform(Hashtable env)
    {
        String platform = null;
        if (env != null)
        {
            platform = (String)env.get(PropertyMetadata.DEPLOY_PLATFORM.getName());
        }
        return platform;
    }

    /**
     * Utility method to provide quick test for whether in client platform.
     */
    public static boolean isClient(Hashtable env)
    {
        return (!getDeployPlatform(env).equals("LOCAL"));
    }

    private static boolean _isAppletCalled = false;
    private static boolean _isAppletValue = false;

    /**
     * Utility method to see if app is running in an Applet container.
     */
    public static boolean isApplet()
    {
        // The result is computed once and cached, so later changes to the security setup or system
        // properties are not seen.
        if (_isAppletCalled)
        {
            return _isAppletValue;
        }

        int i = 0;
        boolean ret = false;
        // Never treated as an applet when running in JServer.
        if (inJServer())
        {
            ret = false;
        }
        else
        {
            // Reading any system property is used as the sandbox probe: a sandbox that forbids it
            // throws, and that is taken to mean an applet.
            try
            {
                System.getProperty("jbo.test.property");
                ret = false; // able to read system properties, so not sandboxed
            }
            catch (Exception e)
            {
                ret = true; // system properties are not accessible, so assume an applet sandbox
            }
        }
        _isAppletCalled = true;
        _isAppletValue = ret;
        return _isAppletValue;
    }

    //-------------------------------------------------------
    // Property Retrieval Methods
    //-------------------------------------------------------
    /**
     * This delegates property retrieval to MOMProperties, falling back to the system properties.
     * @param key - name of property to retrieve.
     * @return String The String value of the property retrieved.
     */
    public static String getProperty(String key)
    {
        return getProperty(key, null);
    }

    /**
     * This is the same as the single-parameter getProperty, with a default value.
     * @param key - name of property to retrieve.
     * @param def - default value passed on to the property lookups.
     * @return String The String value of the property retrieved, or null.
     */
    public static String getProperty(String key, String def)
    {
        // System properties are consulted only when MOMProperties yields null for the key.
        String value = MOMProperties.getProperty(key, def);
        if (value == null)
        {
            try
            {
                value = System.getProperty(key, def); // will throw exception
                // if we
                // can't access the
                // properties.
            }
            catch (Exception ignored)
            {
                value = null;
            }
            // Only display warning if Diagnostic is on
            if ((value != null))
            {
                if (Diagnostic.isOn())
                    Diagnostic.println("WARNING: accessed system property for " + key + "= '"
                                       + value + "'");
            }
        }

        // handle when we retrieve "null" as a String as opposed to null
        if ((value != null) && (value.equals("null")))
            value = null;

        return value;
    }

    public static boolean getPropertyAsBoolean(String name, boolean def)
    {
        boolean boolVal = def;
        try
        {

            String value = getProperty(name);

            if (value != null)
            {
                // Matching ignores case, so "True" and "false" both count; any other text, such as
                // "yes", leaves the default in place.
                if (value.toUpperCase().equals("TRUE"))
                    boolVal = true;
                else if (value.toUpperCase().equals("FALSE"))
                    boolVal = false;

            }

        }
        catch (Exception ignored)
        {
        }
        return boolVal;
    }

    /**
     * Retrieve an integer style property. Return default value provided if property not found.
     * @param name - name of the property to retrieve.
     * @param defaultVal - default value of the property to be retrieved.
     * @return int - the value of the property retrieved or the default value passed in.
     * @see #getProperty
     */
    public static int getPropertyAsInt(String name, int defaultVal)
    {

        int result;
        String property = JboEnvUtil.getProperty(name);
        // null if the property is not set
        Integer retVal = JboEnvUtil.getInteger(property);

        if (retVal == null)
            result = defaultVal;
        else
            result = (retVal).intValue();

        return result;
    }

    /**
     * Like System.setProperty catch SecurityExceptions and log them if Diagnostic.isOn() and continue.
     */
    public static void setSystemProperty(String key, String value)
    {
        try
        {
            System.setProperty(key, value);
        }
        catch (SecurityException se)
        {
            // The SecurityException is swallowed either way; the message bundle class is loaded
            // only when there is a diagnostic line to print.
            if (Diagnostic.isOn())
            {
                if (commonMessageBundleClass == null)
                    commonMessageBundleClass = classForName("oracle.jbo.common.CommonMessageBundle");
                Diagnostic.println(StringManager.getString(commonMessageBundleClass.getName(),
                                                           "12300",
                                                           null, new String[] {key, value}));
            }
        }

    }

    //-------------------------------------------------------
    // Host Name and Run Time ID methods
    //-------------------------------------------------------
    /**
     * Retrieve the default host from InetAddress if we can otherwise null.
     */
    public static String getDefaultHost()
    {
        // A failed lookup leaves the field null, so the lookup is retried on the next call. A
        // successful one is cached upper-cased, e.g. "myhost" becomes "MYHOST".
        if (mDefaultHost == null)
            try
            {
                mDefaultHost = InetAddress.getLocalHost().getHostName().toUpperCase();
            }
            catch (Exception e)
            {
            }

        return mDefaultHost;
    }

    /**
     * Retrieve the host name from the environment, or null if not available.
     */
    public static String getHostName(Hashtable env)
    {
        String server_name = null;
        if (env != null)
            server_name = (String)env.get(PropertyMetadata.HOST_NAME.getName());

        return server_name;
    }

    public static String getDefaultRuntimeId()
    {
        // Built from the Runtime singleton's string form and cached, so it is fixed for the life
        // of this VM and used to tell VMs apart.
        if (mDefaultRuntimeId == null)
            mDefaultRuntimeId = "" + Runtime.getRuntime();

        return mDefaultRuntimeId;
    }

    /**
     * Retrieve the runtime ID of the session if available otherwise the default runtime ID
     */
    public static String getRuntimeId(Hashtable env)
    {
        String runtimeId = null;

        // Without an env hashtable, return the default runtime id early.
        if (env == null)
        {
            return getDefaultRuntimeId();
        }

        runtimeId = (String)env.get(JVM_ID);

        // A missing or empty RuntimeId falls back to this VM's id, so such an env looks like the
        // local VM in isSameVM.
        if (isEmptyString(runtimeId))
        {
            runtimeId = getDefaultRuntimeId();
        }

        return runtimeId;
    }

    /**
     * Method to determine the connection mode - for client/server mostly.
     * @see #DEFAULT_CONNECTION_MODE
     * @see #NULL_CONNECTION_MODE
     */
    public static int getConnectionMode(Hashtable env)
    {
        int connMode = DEFAULT_CONNECTION_MODE;
        if (env == null)
        {
            return connMode;
        }

        // The Integer is used to distinguish between null (not set) and
        // connection modes over a integer range
        Integer cmInt = getInteger(env.get(PropertyMetadata.CONNECTION_MODE.getName()));
        if (cmInt == null)
        {
            cmInt = new Integer(DEFAULT_CONNECTION_MODE);
        }
        // Auto-unboxing; cmInt is never null here.
        connMode = cmInt;
        return connMode;
    }

    public static String getDefaultSessionId()
    {
        // Every call returns a new id, "Session0", "Session1" and so on. Two calls never share one
        // until the counter wraps past Integer.MAX_VALUE.
        return new String("Session" + mSessionId++);
    }

    /**
     * Get the session ID. If the environment carries none, a newly generated default session ID is returned.
     */
    public static String getSessionId(Hashtable env)
    {
        String sessionId = null;

        // Without an env hashtable, return a default session id early.
        if (env == null)
        {
            return getDefaultSessionId();
        }
        sessionId = (String)env.get(SESSION_ID);
        if (isEmptyString(sessionId))
        {
            sessionId = getDefaultSessionId();
        }
        return sessionId;
    }

    /**
     * Check run mode - whether we are in "local" mode or in "client" mode.
     */
    public static boolean getUseClientService(Hashtable env)
    {
        boolean useCs = DEFAULT_USE_CLIENT_SERVICE;
        if (env == null)
        {
            return useCs;
        }
        String useCsString = (String)env.get(USE_CLIENT_SERVICE);
        if (isEmptyString(useCsString))
        {
            useCsString = "" + DEFAULT_USE_CLIENT_SERVICE;
        }

        // Only these four exact spellings turn the client service off; "False" or "No" leave it
        // on.
        if (useCsString.equals("false") ||
            useCsString.equals("FALSE") ||
            useCsString.equals("no") ||
            useCsString.equals("NO"))
            useCs = false;
        else
            useCs = true;
        return useCs;
    }

    /**
     * Get the socket port over which we communicate via JNDI.
     */
    public static int getConnectionPort(Hashtable env)
    {
        if (env == null)
        {
            // The default port is kept as the String "-1" and parsed the same way as an env value,
            // so an unset port yields -1.
            return getInteger(DEFAULT_CONNECTION_PORT);
        }

        Object portObj = env.get(PropertyMetadata.CONNECTION_PORT.getName());
        if (portObj == null)
        {
            return getInteger(DEFAULT_CONNECTION_PORT);
        }

        // The env may hold the port as an Integer or a String. For a String, "8080" gives 8080 and
        // "" gives -1; a non-numeric String throws NumberFormatException.
        if (portObj instanceof Integer) // was converted previously
        {
            return ((Integer)portObj).intValue();
        }
        else if (portObj instanceof String) // otherwise, it comes in as a String
        {
            String portStr = (String)portObj;
            portStr = (portStr.length() > 0) ? portStr : DEFAULT_CONNECTION_PORT;
            return getInteger(portStr);
        }
        else
        // illegal argument in the hashtable
        {
            throw new IllegalArgumentException(portObj.getClass().getName() + ":" + portObj);
        }
    }

    /**
     * Retrieve the application name from a Hashtable such as is passed in for the session.
     */
    public static String getApplicationName(Hashtable env)
    {
        String appName = null;
        if (env == null)
        {
            return DEFAULT_APPLICATION_NAME;
        }
        appName = (String)env.get(APPLICATION_NAME);
        if (isEmptyString(appName))
            appName = DEFAULT_APPLICATION_NAME;
        return appName;
    }
    //-------------------------------------------------------
    // Miscellaneous Util Methods
    //-------------------------------------------------------

    /**
     * See if the host being called is the same as the host where we are called.
     */
    public static boolean isSameHost(Hashtable env)
    {
        // getDefaultHost upper-cases the local name, so the env host name must be upper-case to
        // match. "MYHOST" matches but "myhost" does not.
        return (getHostName(env).equals(getDefaultHost()));
    }

    /**
     * See if the VM being called is the VM in which we were called.
     */
    public static boolean isSameVM(Hashtable env)
    {
        // Both host and runtime id must match; a missing RuntimeId in env counts as this VM's id.
        return (isSameHost(env) && (getRuntimeId(env)).equals(getDefaultRuntimeId()));
    }

    /**
     * Convenience method for sharing artifact across java applets and java client programs.
     */
    public static Applet getApplet(Hashtable env)
    {
        Object applet = env.get("java.naming.applet");
        if (applet != null && applet instanceof Applet)
            return (Applet)applet;

        return null;
    }

    public static String getApplicationPath(Hashtable env)
    {
        String path = (String)env.get(PropertyMetadata.APPLICATION_PATH.getName());
        if (isEmptyString(path))
        {
            return PropertyMetadata.APPLICATION_PATH.getDefault();
        }
        else
        {
            return path;
        }
    }

    public static String getOracleSid(Hashtable env)
    {
        String sid = (String)env.get(ORACLE_SID);

        if (isEmptyString(sid))
        {
            sid = DEFAULT_ORACLE_SID;
        }

        return sid;
    }

    private static boolean _inJServerCalled = false;
    private static boolean _inJServerValue = false;

    /**
     * This method obtains a System property (oracle.jserver.version) that is set by JServer to see if we're running
     * inside it.
     */
    public static boolean inJServer()
    {
        if (_inJServerCalled)
        {
            return _inJServerValue;
        }

        boolean ret = false;
        try
        {
            // oracle.jserver.version is a jserver property and therefore the
            // key
            // to
            // knowing that we're in the jserver.
            String str = System.getProperty("oracle.jserver.version");
            if (str != null)
            {
                ret = true;
            }
        }
        catch (Throwable e)
        {
            ret = false;
        }
        _inJServerCalled = true;
        _inJServerValue = ret;
        return _inJServerValue;
    }

    private static boolean _inOC4JCalled = false;
    private static boolean _inOC4JValue = false;

    /**
     * This method checks the system property jbo.server.in_oc4j, or else whether the System property
     * (oracle.j2ee.container.version) that is set by OC4J is present, to see if we're running inside it.
     */
    public static boolean inOC4J()
    {
        if (_inOC4JCalled)
        {
            return _inOC4JValue;
        }

        boolean ret = false;
        String inOC4J = null;
        try
        {
            // An explicit jbo.server.in_oc4j wins over detection. Boolean.valueOf is true only for
            // "true" in any case, so "yes" means false and the container property is then not
            // checked.
            inOC4J = System.getProperty("jbo.server.in_oc4j");
        }
        catch (Throwable e)
        {
        }

        if (inOC4J != null)
        {
            ret = (Boolean.valueOf(inOC4J)).booleanValue();
        }
        else
        {
            // jbo.server.in_oc4j wasn't set: if oracle.j2ee.container.version
            // is available, we are running in OC4J.
            try
            {
                String str = System.getProperty("oracle.j2ee.container.version");
                if (str != null)
                {
                    ret = true;
                }
            }
            catch (Throwable e)
            {
                ret = false;
            }
        }

        _inOC4JCalled = true;
        _inOC4JValue = ret;
        return _inOC4JValue;
    }

    public static boolean isEmptyString(String str)
    {
        return (str == null || str.equals(""));
    }

    public static Integer getInteger(Object obj)
    {
        Integer integer = null;
        if (obj instanceof Integer)
        {
            integer = (Integer)obj;
        }
        else if (obj instanceof String)
        {
            integer = new Integer(Integer.parseInt((String)obj));
        }
        return integer;
    }

    private static boolean _inJava12Called = false;
    private static boolean _inJava12Value = false;

    /**
     * This method checks the System property java.version to see if we're running on a Java version later than 1.1.
     */
    public static boolean inJava12()
    {
        if (_inJava12Called)
        {
            return _inJava12Value;
        }

        boolean ret = false;
        try
        {
            String str = System.getProperty("java.version");
            if (str != null)
            {
                // Any version not starting with "1.1" counts as later, e.g. "1.1.8" gives false
                // and "1.4.2" gives true. If java.version cannot be read, the result is false.
                ret = !str.startsWith("1.1");
            }
        }
        catch (Throwable e)
        {
            ret = false;
        }
        _inJava12Called = true;
        _inJava12Value = ret;
        return _inJava12Value;
    }

    private static boolean permissionsChecked = false;

    /**
     * The method loads properties from BC4J.properties once when running in JServer, and throws a
     * PersistenceException if reading them fails.
     */
    public static void checkJServerPermissions()
    {
        if (permissionsChecked)
        {
            return;
        }
        // The flag is set before loading, so if loading throws, later calls still return at once
        // and the load is never retried.
        permissionsChecked = true;

        if (inJServer())
        {
            Properties localprops = new Properties();
            // The class is resolved lazily; getResourceAsStream with a leading "/" looks up the
            // absolute classpath resource.
            if (propertyManagerClass == null)
                propertyManagerClass = classForName("oracle.jbo.common.PropertyManager");
            InputStream is =
                propertyManagerClass.getResourceAsStream("/oracle/jbo/BC4J.properties");
            if (is != null)
                try
                {
                    localprops.load(is);
                }
                catch (IOException ioe)
                {
                    PersistenceException je =
                        new PersistenceException("26026",
                                                 new Object[] {"/oracle/jbo/BC4J.properties"});
                    je.addToDetails(ioe);
                    if (Diagnostic.isOn())
                    {
                        Diagnostic.println("PropertyManager: Error loading properties from /oracle/jbo/BC4J.properties");
                        Diagnostic.println("Exception class is " + ioe.getClass().getName());
                        Diagnostic.printStackTrace(je);
                    }
                    throw je;
                }
                finally
                {
                    try
                    {
                        is.close();
                    }
                    catch (IOException ignored)
                    {
                    }
                }
        }
    }

    /**
     * Convert an ArrayList into one of the same contents but of class Vector
     */
    public static Vector convertArrayListToVector(ArrayList list)
    {
        if (list == null)
            return null;
        Vector ret = new Vector(list.size());
        for (int i = 0; i < list.size(); i++)
        {
            ret.addElement(list.get(i));
        }
        return ret;
    }

    /**
     * Convert a vector into one of the same contents, but of class ArrayList
     */
    public static ArrayList convertVectorToArrayList(Vector vector)
    {
        // Copies element by element in index order; the list has the same order and size, and
        // elements are shared, not copied.
        if (vector == null)
            return null;

        ArrayList list = new ArrayList(vector.size());
        for (int i = 0; i < vector.size(); i++)
        {
            list.add(vector.elementAt(i));
        }
        return list;
    }

    /**
     * Converts a HashMap (HM is Collections java package) to a java.util.Hashtable. Creates a new table to hold the
     * elements. Values which are null in the HashMap do not get copied over to the new Hashtable
     */
    public static Hashtable convertHashMapToHashTable(HashMap hm)
    {
        if (hm == null)
            return null;
        // Keeps the initial capacity positive for an empty map.
        int sz = hm.size();
        if (sz == 0)
            sz = 1;
        Hashtable ret = new Hashtable(sz);
        Iterator iter = hm.keySet().iterator();
        while (iter.hasNext())
        {
            Object key = iter.next();
            Object value = hm.get(key);
            // Entries with null values are left out because Hashtable cannot store null values.
            if (value != null)
                ret.put(key, value);
        }

        return ret;
    }

    /**
     * Converts a java.util.Hashtable to a HashMap (HM is Collections java package). Creates a new map to hold the
     * elements.
     */
    public static HashMap convertHashTableToHashMap(Hashtable ht)
    {

        if (ht == null)
            return null;
        // Hashtable holds no null keys or values, so every entry carries over.
        HashMap ret = new HashMap(ht.size());

        Enumeration e = ht.keys();
        while (e.hasMoreElements())
        {
            Object key = e.nextElement();

            ret.put(key, ht.get(key));
        }

        return ret;
    }

    /**
     * Converts a com.sun.java iterator to java.util iterator
     */
    public static java.util.Iterator javaIterator(final com.sun.java.util.collections.Iterator rIter)
    {
        // Adapts the com.sun collections iterator to java.util.Iterator; every call, including
        // remove, goes straight to the wrapped iterator.
        class myIterator implements java.util.Iterator
        {

            com.sun.java.util.collections.Iterator myIter;

            myIterator(Iterator input)
            {
                super();
                myIter = input;
            }

            public boolean hasNext()
            {
                return myIter.hasNext();
            }

            public Object next()
            {
                return myIter.next();
            }

            public void remove()
            {
                myIter.remove();
            }
        }
        return new myIterator(rIter);
    }

    //
    // Resizes an ArrayList to a specified size. The size can be set to
    // be less than, greater or equal to the current size. Either new
    // elements are added or removed based on the set size.
    //
    public static void setSizeInArrayList(ArrayList AL, int sz)
    {

        // if the size needed is more than current size,
        // add null objects and increase the size of the AL
        if (sz > AL.size())
            for (int i = AL.size(); i < sz; i++)
                AL.add(null);

        // If the size is lesser than the current size of
        // the List, remove elements towards the last of the list
        else
            for (int i = AL.size() - 1; i >= sz; i--)
                AL.remove(i);

    }

    //
    // Resizes an ArrayList to a specified size. The size can be set to
    // be less than, greater or equal to the current size. Either new
    // elements are added or removed based on the set size.
    //
    public static void setSizeInArrayList(java.util.ArrayList AL, int sz)
    {

        // if the size needed is more than current size,
        // add null objects and increase the size of the AL
        if (sz > AL.size())
            for (int i = AL.size(); i < sz; i++)
                AL.add(null);

        // If the size is lesser than the current size of
        // the List, remove elements towards the last of the list
        else
            for (int i = AL.size() - 1; i >= sz; i--)
                AL.remove(i);

    }

    public static boolean isUsing32IDE()
    {
        return Version.isUsing32IDE();
    }

    public static boolean useDefaultContext(Hashtable ht)
    {
        // Accepts a Boolean or a String; a String is true only for "true" in any case, and any
        // other value or absence gives false.
        Object o = ht.get("jbo.jndi.use_default_context");
        boolean oval = false;
        if (o instanceof Boolean)
        {
            oval = ((Boolean)o).booleanValue();
        }
        else if (o instanceof String)
        {
            oval = Boolean.valueOf((String)o).booleanValue();
        }

        return oval;
    }

    public static boolean isAuthenticateUser(Hashtable env)
    {
        String enforce = (String)env.get(PropertyMetadata.ENV_SECURITY_ENFORCE.getName());

        // True when security is enforced (Test, Must or Auth, case-sensitive) but the user is not
        // yet authorized, i.e. the flag is missing or "false".
        if (enforce != null &&
            ("Test".equals(enforce) ||
             "Must".equals(enforce) ||
             "Auth".equals(enforce)))
        {
            String auth = ((String)env.get("jbo.security.authorized"));
            if (auth == null || "false".equals(auth))
            {
                return true;
            }
        }

        return false;
    }

    public static boolean isUserAuthenticated(Hashtable env)
    {
        String enforce = (String)env.get(PropertyMetadata.ENV_SECURITY_ENFORCE.pName);

        // True only when security is enforced in one of the same three modes and the authorized
        // flag is exactly "true".
        if (enforce != null &&
            ("Test".equals(enforce) ||
             "Must".equals(enforce) ||
             "Auth".equals(enforce)))
        {
            String auth = ((String)env.get("jbo.security.authorized"));

            if ("true".equals(auth))
            {
                return true;
            }
        }

        return false;
    }

    public static boolean isCheckPermission(Hashtable env)
    {
        String enforce = (String)env.get(PropertyMetadata.ENV_SECURITY_ENFORCE.pName);

        Object auth = env.get("jbo.security.authorized");
        // Permission checks apply only in Auth mode after authorization; Test and Must never
        // require them.
        if ("true".equals(auth) && "Auth".equals(enforce))
        {
            return true;
        }

        return false;
    }

    /**
     * Retrieves the path location of temporary files.
     */
    public static String getBC4JTempDir(oracle.jbo.ApplicationModule am)
    {
        String tmpDir = null;
        if (am != null)
        {
            tmpDir = (String)am.getSession().getEnvironment().get("jbo.tmpdir");
        }
        // Precedence is the session's jbo.tmpdir, then TemporaryFilesHome, then the working
        // directory with a trailing separator.
        if (tmpDir == null || tmpDir.length() == 0)
        {
            // Fetch only the TemporaryFilesHome property.
            tmpDir = PropertyMetadata.TEMPORARY_FILES_HOME.getProperty();
            if (tmpDir == null || tmpDir.length() == 0)
            {
                tmpDir = System.getProperty("user.dir") + File.separatorChar;
            }
        }
        // Store the resolved directory so that MOMProperties.getProperty("jbo.tmpdir")
        // returns it.
        MOMProperties.setProperty("jbo.tmpdir", tmpDir);

        return tmpDir;
    }

}
