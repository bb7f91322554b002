package oracle.dss.persistence.storagemanager.bi.mapping;

import java.io.IOException;
import java.io.Reader;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

import oracle.dss.bicontext.BICannotProceedException;
import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.bicontext.BIUtilities;
import oracle.dss.persistence.storagemanager.bi.BIStorageManagerID;
import oracle.dss.util.ErrorHandler;
import oracle.gss.util.NLSLocale;
import oracle.jdbc.driver.OracleResultSet;
import oracle.jdbc.driver.OracleResultSetMetaData;
import oracle.jdbc.driver.OracleTypes;
import oracle.sql.TIMESTAMP;

/**
 * Shared helper for the JDBC mapping code: converts object ids between hex strings and bytes,
 * builds select lists against bism_objects, turns result rows into JNDI Attributes and maps ORA
 * codes to BI exceptions.
 */
public class JdbcCommonUtil 
{
    private Hashtable m_classNamesCache;
    
    // Hex digits used to render byte arrays as strings
    static String[] pseudo = { "0", "1", "2", "3", "4", "5", "6", "7",
                           "8", "9", "A", "B", "C", "D", "E", "F" };

    private ErrorHandler m_errorHandler;
    private String m_thisClassName;
    private Hashtable m_objectTypeCache;

    private ExtensibleAttributesHelper m_extAttrHelper;
    /**
     * Only stored and reported here, and starts as true.
     */
    private boolean m_autoCommit = true;

    /**
     * Constructs an object instance
     * @param classNamesCache The cache of class names, keyed by class id
     * @param objectTypeCache The cache of object type ids, keyed by object type name
     */
    public JdbcCommonUtil(Hashtable classNamesCache, Hashtable objectTypeCache) 
    {
        // The given tables are stored themselves, so changes made through either reference are
        // seen by both.
        m_classNamesCache = classNamesCache;
        m_thisClassName = this.getClass().getName();
        m_objectTypeCache = objectTypeCache;
    }

    /**
     * Closes this instance
     */
    void close() 
    {
        // After close, getObjectTypeId returns -1 and getObjectTypeName returns null.
        m_extAttrHelper = null;
        m_classNamesCache = null;
        m_thisClassName = null;
        m_objectTypeCache = null;
        m_errorHandler = null;
    }

    /**
     * Sets the extensible attribute helper.
     * @param helper An extensible attribute helper
     */
    void setExtensibleAttrHelper(ExtensibleAttributesHelper helper)
    {
        m_extAttrHelper = helper;
    }

    /**
     * Gets the extensible attribute helper.
     * @return A helper object
     */
    ExtensibleAttributesHelper getExtensibleAttrHelper()
    {
        return m_extAttrHelper;
    }

    /**
     * Add a handler to this where messages can be logged.
     * @param helper An errorHandler
     */
    void setErrorHandler(ErrorHandler helper) 
    {
        m_errorHandler = helper;
    }

    /**
     * Returns the object type ID of the object type name passed in as an argument
     * @param objectTypeName The name of the object type to check
     * @return The object type ID
     */
    long getObjectTypeId(String objectTypeName) 
    {
        // -1 means unknown, for a null name, a closed instance or a name not cached. Cached values
        // must be Long.
        if (objectTypeName == null || m_objectTypeCache == null)
            return -1L;

        Object type = m_objectTypeCache.get(objectTypeName);
        return (type != null) ? ((Long) type).longValue() : -1L;
    }

    /**
     * Returns the object type name associated with an object ID
     * @param id The object type ID of the object to check
     * @return The object type name
     */
    String getObjectTypeName(Long id) 
    {
        // Keys must be Long, since a Long and an Integer with the same value do not match in a
        // Hashtable.
        if (id == null || m_classNamesCache == null)
            return null;

        Object type = m_classNamesCache.get(id);
        return (type != null) ? (String) type : null;
    }

    /**
     * Converts a string representing a hex number to a byte array.
     * we are passed a string like :
     * 9BEFD27E46804DC95E1E872BDE52F12A* 
     * and we need to use the following
     * hex mapping :
     * 9 = 1001 = 2^3 + 0 + 0 +2^0 == 9
     * B = 1011 = 2^3 + 0+ 2^1 + 2^0 = 11
     * E = 1110 = 2^3 +2^2+2^1+0 == 14
     * F = 1111 = 2^3+2^2+2^1+2^0 == 15
     * and use the BigInteger class to do
     * the heavy lifting
     * @param objectId The object ID
     * @return the byte array
     */
    final byte[] toByteArray(String objectId) 
    {
        if (objectId == null || objectId.length() < 1)
            return null;
        // A string that is not valid hex makes the BigInteger constructor throw
        // NumberFormatException.
        BigInteger bi = new BigInteger(objectId, 16); // base 16
        // we need to deal with an extra byte that sometimes
        // creeps in -- if it's a 17 byte result, then drop
        // the leading sign byte
        if (bi.toByteArray().length == 17) {
            byte[] bid = new byte[objectId.length() / 2];
            System.arraycopy(bi.toByteArray(), 1, bid, 0, bid.length);
            return bid;
        }
        if (bi.toByteArray().length < objectId.length() / 2) {
            byte[] raw = bi.toByteArray();
            byte[] bid = new byte[objectId.length() / 2];
            System.arraycopy(raw, 0, bid, bid.length - raw.length, raw.length);
            return bid;
        }
        return bi.toByteArray();
    }

    /**
     * Add a message to a log file, if a log file has been associated
     * with the receiver instance.
     * @param e The error to log
     * @param methodName The method where the error occured
     * @param message The text for the error
     */
    final void trace(Throwable e, String methodName, String message) 
    {
        // Nothing is logged while no error handler is set. The message goes out under this class's
        // name.
        if (m_errorHandler != null) {
            m_errorHandler.trace(methodName, m_thisClassName, message);
        }
    }

    /**
     * Add a message to a log file, if a log file has been associated
     * with the receiver instance.
     * @param e The error to log
     * @param methodName The method where the error occured
     * @param message The text for the error
     */
    final void log(Throwable e, String methodName, String message) 
    {
        if (m_errorHandler != null) {
            m_errorHandler.log(methodName, m_thisClassName, message);
        }
    }

    /**
     * Replaces all occurrences of a ' with a '' in a string.
     * @param s The string to modify
     * @return The updated string
     */
    final String replaceStringTerminator(String s) 
    {
        if (s == null || s.length() == 0) 
        {
            return s;
        }
        // first -- find out the number of '
        char[] array = s.toCharArray();
        char quote = '\'';
        int total = 0;
        for (int i = 0; i < array.length; i++) 
        {
            char c = array[i];
            if (c == quote)
                total++;
        }
        // Returns the same instance when there is nothing to double.
        if (total == 0)
            return s;
        // now make a new array of the correct size, and double
        // every quote
        char[] newArray = new char[array.length + total];
        for (int i = 0, j = 0; i < array.length; i++) 
        {
            newArray[j] = array[i];
            if (array[i] == quote) 
            {
                // j advances once more for each quote so that the copy stays ahead by the number
                // of quotes seen so far.
                j++;
                newArray[j] = quote;
            }
            j++;
        }
        return new String(newArray);
    }

    /**
     * Converts a byte array to a string that can be used as the object_id
     * of an object.
     *
     * @param b The byte array
     * @return The converted string
     */
    static final String toString(byte[] b) 
    {
        // Null or empty input gives null, not "".
        if (b == null || b.length <= 0)
            return null;
        int len = b.length * 2;
        StringBuffer sbuf = new StringBuffer(len);
        for (int i = 0; i < b.length; i++) 
        {
            // use the high nibble
            byte nibble = (byte) (b[i] & 0xF0);
            // The byte is promoted to a signed int before the shift. For 0xAB, b & 0xF0 cast to
            // byte is -96, and >>> 4 on it gives 0xFA, not 0x0A, so the mask on the next line is
            // needed to get 10.
            nibble = (byte) (nibble >>> 4);
            // don't forget about the sign bit !!
            nibble = (byte) (nibble & 0xF);
            // Example: the bytes {0x0F, 0xAB} become "0FAB", two upper-case hex digits per byte
            // with leading zeros kept.
            sbuf.append(pseudo[nibble]);
            // use the low nibble
            nibble = (byte) (b[i] & 0xF);
            sbuf.append(pseudo[nibble]);
        }
        return sbuf.toString();
    }

    /**
     * Runs a bitwise AND on two integers.
     * @param value1 The first integer to compare
     * @param value2 The second integer
     * @return True if the result of the AND is equal to the specified integer; false oterwise
     */
    boolean isBitSet(int value1, int value2) 
    {
        // True only when every bit of value2 is set in value1. 6 & 4 == 4 gives true, 6 & 5 == 4
        // gives false, and value2 == 0 always gives true.
        return ((value1 & value2) == value2);
    }

    /**
     * Constructs a fully qualified path name for an object by joining
     * the path fragments with '/'.
     * @param path An array of Strings for the object's path
     * @return A path name
     * @throws BINamingException
     */
    final String constructPath(String[] path) throws BINamingException 
    {
        String realName = null;
        // an empty path gives an empty name
        if (path != null && path.length == 0) 
        {
            return "";
        }
        // and make sure that the path is valid-- can't have a
        // null element in the middle of the path
        for (int i = 0; (path != null) && (i < path.length); i++) 
        {
            if (path[i] == null || path[i].length() == 0) 
            {
                throw JdbcAdapterExceptionHandler.getBINamingException("GENERAL_INVALID_ARGUMENTS", null);
            }
        }
        realName = path[0];
        // Example: {"a","b","c"} gives "a/b/c", with no leading or trailing slash.
        for (int i = 1; i < path.length; i++) 
        {
            // for each thing, return <name>/<name>/
            realName = realName + "/" + path[i];
        }
        return realName;
    }

	/**
     * A very customized way of going through the result set and
     * getting those things from it that we're really interested in.
     * Since the # of columns we're trying to return can vary, it was
     * just easier to rifle through it and put the data in a hashtable.
     * @param rset The result set 
     * @return The attributes in the result set
     * @throws SQLException
     */
    final Attributes retrieveDynamicAttributes(OracleResultSet rset) throws SQLException 
    {
        BasicAttributes atts = new BasicAttributes();
        long classId = 0L;
        String objectId = null;
        OracleResultSetMetaData rsetMetaData = (OracleResultSetMetaData) rset.getMetaData();
        String value = null;
        int columnCount = rsetMetaData.getColumnCount();
        for (int i = 0; i < columnCount; i++) 
        {
            // Column indexes in JDBC start at 1, hence i + 1.
            if (rsetMetaData.getColumnType(i + 1) == OracleTypes.VARCHAR) 
            {
                String key = rsetMetaData.getColumnName(i + 1);
                value = rset.getString(i + 1);
                if (key.equals("OBJECT_NAME"))
                    atts.put(new BasicAttribute("object_name", value));
                else if (key.equalsIgnoreCase("LAST_MODIFIED_BY"))
                    atts.put(new BasicAttribute("modified_by", value));
                else if (key.equalsIgnoreCase("CREATED_BY"))
                    atts.put(new BasicAttribute("created_by", value));
                else if (key.equals("USER_VISIBLE"))
                    atts.put(new BasicAttribute("user_visible",
                        ((value.equalsIgnoreCase("Y")) ? (Object) new Boolean(true) : (Object) new Boolean(false))));
                else if (key.equals("TITLE"))
                    atts.put(new BasicAttribute("title", value));
                else if (key.equals("APPLICATION"))
                    atts.put(new BasicAttribute("application", value));
                else if (key.equals("DATABASE"))
                    atts.put(new BasicAttribute("database", value));
                else if (key.equals("DESCRIPTION"))
                    atts.put(new BasicAttribute("description", value));
                else if (key.equals("KEYWORDS"))
                    atts.put(new BasicAttribute("keywords", value));
                else if (key.equals("APPLICATION_SUBTYPE1"))
                    atts.put(new BasicAttribute("application_subtype1", value));
                else if (key.equals("COMP_SUBTYPE1"))
                    atts.put(new BasicAttribute("comp_subtype1", value));
                else if (key.equals("COMP_SUBTYPE2"))
                    atts.put(new BasicAttribute("comp_subtype2", value));
                else if (key.equals("COMP_SUBTYPE3"))
                    atts.put(new BasicAttribute("comp_subtype3", value));
            } 
            else if (rsetMetaData.getColumnType(i + 1) == OracleTypes.VARBINARY) 
            {
                String key = rsetMetaData.getColumnName(i + 1);
                byte[] b = rset.getBytes(i + 1);
                if (key.equalsIgnoreCase("object_id")) 
                {
                    // object_id and object_type_id may come in either order. classId 0 means the
                    // type column has not been read yet, and then the id is added later in the
                    // NUMBER branch.
                    objectId = toString(b);
                    // the id is added here only once the object type is known,
                    // otherwise it is added together with the object type
                    if (classId != 0) 
                    {
                        atts.put(new BasicAttribute("object_id", objectId));
                    }
                }
                
            }
            // DATES
            else if (rsetMetaData.getColumnType(i + 1) == OracleTypes.DATE
                    || rsetMetaData.getColumnType(i + 1) == OracleTypes.TIMESTAMPLTZ
                    || rsetMetaData.getColumnType(i + 1) == OracleTypes.TIMESTAMP) 
            {
                String key = rsetMetaData.getColumnName(i + 1);
                if (key.equalsIgnoreCase("TIME_DATE_CREATED"))
                    atts.put(new BasicAttribute("time_date_created", new Date(
                            rset.getTimestamp(i + 1).getTime())));
                else if (key.equalsIgnoreCase("TIME_DATE_MODIFIED"))
                    atts.put(new BasicAttribute("time_date_modified", new Date(
                            rset.getTimestamp(i + 1).getTime())));
                else if (key.equalsIgnoreCase("TIME_DATE_LAST_ACCESSED"))
                    {
                // Only last-accessed may be null, and then it is stored as an attribute with a
                // null value. Created and modified are read without a null check.
                if (rset.getTimestamp(i + 1) == null)
                            atts.put(new BasicAttribute("time_date_last_accessed", (Object) null));
                        else
                            atts.put(new BasicAttribute("time_date_last_accessed", new Date(
                                    rset.getTimestamp(i + 1).getTime())));
                    }
            }
            // XML CLOBS
            else if (rsetMetaData.getColumnType(i + 1) == OracleTypes.CLOB) 
            {
                try 
                {
                    String key = rsetMetaData.getColumnName(i + 1);
                    char[] buffer = new char[20000];  
                    int length = 0;
                    StringBuffer xml = new StringBuffer();
                    boolean hasXML = false;
                    Reader rdr = rset.getCharacterStream(i + 1);
                    // The CLOB is read in chunks of 20000 characters until end of stream. A null
                    // stream or an empty CLOB adds no XML attribute.
                    while (rdr != null && (length = rdr.read(buffer)) != -1) 
                    {
                        hasXML = true;
                        xml.append(buffer, 0, length);
                    }
                    if (rdr != null) 
                        rdr.close();
                    if (hasXML == true) 
                    {
                        atts.put("XML", xml.toString());
                    }
                }
                catch (IOException e1) 
                {
                    e1.printStackTrace();
                    SQLException se = new SQLException(e1.toString());
                    se.initCause(e1);
                    throw se;
                }
            }
            //  NUMBERS
            else if (rsetMetaData.getColumnType(i + 1) == OracleTypes.NUMBER) 
            {
                String key = rsetMetaData.getColumnName(i + 1);
                if (key.equalsIgnoreCase("object_type_id")) 
                {
                    // Adds the deferred object_id here if the id column came first, so each order
                    // yields both attributes.
                    classId = rset.getLong(i + 1);
                    // determine the object type
                    String objectTypeString = (String) m_classNamesCache.get(new Long(classId));
                    atts.put(new BasicAttribute("object_type", objectTypeString));
                    if (objectId != null)
                        atts.put(new BasicAttribute("object_id", objectId));
                }
                else if (key != null) 
                {
                    // Every NUMBER column other than object_type_id is stored as "version", cut
                    // down to an int.
                    long version = rset.getLong(i + 1);
                    atts.put(new BasicAttribute("version", new Integer((int) version)));
                }
            } 
            else 
            {
                String key = rsetMetaData.getColumnName(i + 1);
                // Columns of any other SQL type are not added and only produce a warning on
                // standard output.
                System.out.println(("***WARNING : Ignoring atribute " + key + " unknown type"));
            }
        }
        return atts;

    }

    /**
     * Returns the hashtable of class names cached previously.
     * @return The class names cache
     */
    final Hashtable getClassNamesCache() 
    {
        return m_classNamesCache;
    }

    /**
     * A very customized way of going through the result set and
     * getting those things from it that we're really interested in.
     * Since the # of columns we're trying to return can vary, it was
     * just easier to rifle through it and put the data in a hashtable.
     * @param resultSet The result set to extract attributes from
     * @param isContainer True to fill in the details even for a container
     * @param forceFetch True to read the XML column
     * @return The attributes collection
     */
    final Attributes retrieveObjectAttributes(OracleResultSet resultSet, boolean isContainer,
        boolean forceFetch) 
    {
        if (resultSet == null)
            return null;
        try 
        {
            boolean makeSpaceForXML = false;
            String classname = null;
            BasicAttributes atts = new BasicAttributes();
            // Columns are read by fixed position: 1 user_visible, 2 type id, 3 version, 4 and 5
            // created and modified, 6 object_id, 7 folder id, 8 and 9 created_by and modified_by,
            // 10 name, 11 to 15 title to keywords, then optional XML, the subtypes and last
            // accessed.
            long classTypeId = resultSet.getLong(2); // class
                                                     // type
                                                     // id
                                                     // in
                                                     // bism_classes
            classname = (String) m_classNamesCache.get(new Long(classTypeId));
            atts.put("object_type", classname);
            // Only type id 100 without isContainer gets the short form: object_type, object_id and
            // object_name. Any other type id also reads the detail columns and may read XML.
            if (classTypeId != 100)
                makeSpaceForXML = true;
            if (isContainer || makeSpaceForXML == true) 
            {
                String visible = resultSet.getString(1);
                atts.put("user_visible", new Boolean(visible.equals("Y") ? true : false));
                long internalVersion = resultSet.getLong(3);
                atts.put("version", new Integer((int) internalVersion));
                Timestamp date = resultSet.getTimestamp(4);
                atts.put("time_date_created", new Date(date.getTime()));
                date = resultSet.getTimestamp(5);
                atts.put("time_date_modified", new Date(date.getTime()));
            }
            byte[] objectIdRawAtt = resultSet.getBytes(6);
            atts.put("object_id", new BIStorageManagerID("",objectIdRawAtt).toString());
            if (isContainer || makeSpaceForXML == true) 
            { 
            	byte[] folderId = resultSet.getBytes(7);
                atts.put("FOLDER_ID", new BIStorageManagerID("",folderId).toString());
            	
                atts.put("created_by", resultSet.getString(8));
                atts.put("modified_by", resultSet.getString(9));
            }
            atts.put("object_name", resultSet.getString(10));
            if (isContainer || makeSpaceForXML == true) 
            {
                // it's a container-- contains the attributes
                atts.put("title", resultSet.getString(11));
                atts.put("application", resultSet.getString(12));
                atts.put("database", resultSet.getString(13));
                atts.put("description", resultSet.getString(14));
                atts.put("keywords", resultSet.getString(15));
                // pos moves past the XML column only when it is read. Without it the subtypes sit
                // at 16 to 19 and last accessed at 20, and with it at 17 to 20 and 21.
                int pos = 15 + 1;
                if (makeSpaceForXML == true && forceFetch == true) 
                {
                    // possible that there will be xml there, pull it out as a string
                	char[] buffer = new char[20000];   
                    int length = 0;
                    StringBuffer xml = new StringBuffer();
                    boolean hasXML = false;
                    Reader rdr = resultSet.getCharacterStream(pos++);
                    while (rdr != null && (length = rdr.read(buffer)) != -1) 
                    {
                        hasXML = true;
                        xml.append(buffer, 0, length);
                    }
                    if (rdr != null) 
                        rdr.close();
                    if (hasXML == true) 
                    {
                        atts.put("XML", xml.toString());
                    }
                    buffer = null;
                }
                atts.put("application_subtype1", resultSet.getString(pos++));
                atts.put("comp_subtype1", resultSet.getString(pos++));
                atts.put("comp_subtype2", resultSet.getString(pos++));
                atts.put("comp_subtype3", resultSet.getString(pos++));
                
                // Last accessed is read only for types that BIUtilities.isContainer does not
                // report as containers.
                boolean isC = BIUtilities.isContainer(classname);
                if (!isC)
                {
                    // note that the pos should have been incremented
                    // when dealing with the XML
                    Timestamp datetime = resultSet.getTimestamp(pos++);
                    if (datetime != null)
                        atts.put("time_date_last_accessed", new Date(datetime.getTime()));
                    else
                        atts.put("time_date_last_accessed", (Object) null);
                }

            }
            return atts;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Call this method if you are trying to do something and you don't
     * know if really have permissions to do so.  This method will look
     * in the SQLException that came back, and see if the root cause was lack
     * of permissions, and if it was, it'll throw an BINoPermissionException.
     * For some other errors it throws a BINameNotFoundException, and for
     * the published ones it returns the message text.
     * @param e The SQLException to parse
     * @return A String message
     * @throws BINoPermissionException
     * @throws BINameNotFoundException
     */
    String throwIfCantProceed(SQLException e) throws BINoPermissionException, BINameNotFoundException 
    {
        String ret = null;
        String errorMessage = e.getMessage();
        // Codes are found as substrings of the message and checked in this order, so when a
        // message holds several codes the first one listed here decides. The first six throw, and
        // the rest only return a resource string.
        if (errorMessage.indexOf("ORA-20250") != -1) 
        {
            throw JdbcAdapterExceptionHandler.getBINameNotFoundException("ORA-20250", null);
        }
        if (errorMessage.indexOf("ORA-20200") != -1) 
        {
            throw JdbcAdapterExceptionHandler.getBINameNotFoundException("ORA-20200", null);
        }
        if (errorMessage.indexOf("ORA-20203") != -1)
        {
            throw JdbcAdapterExceptionHandler.getBINameNotFoundException("ORA-20203", null);
        }
        // OTHER PERMISSIONS
        if (errorMessage.indexOf("ORA-20405") != -1) 
        {
            throw JdbcAdapterExceptionHandler.getBINoPermissionException("ORA-20405", null);
        }
        if (errorMessage.indexOf("ORA-20401") != -1) 
        {
            throw JdbcAdapterExceptionHandler.getBINoPermissionException("ORA-20401", null);
        }
        if (errorMessage.indexOf("ORA-20301") != -1) 
        {
            throw JdbcAdapterExceptionHandler.getBINameNotFoundException("ORA-20301", null);
        }
        // ORA-20204 etc -- just return the resource string
        if (errorMessage.indexOf("ORA-20204") != -1) 
        {
            ret = JdbcAdapterExceptionHandler.getResourceString("ORA-20204", false, true);
        }
        // ORA-20406
        else if (errorMessage.indexOf("ORA-20406") != -1) 
        {
            ret = JdbcAdapterExceptionHandler.getResourceString("ORA-20406", false, true);
        }
        // ORA-20402
        else if (errorMessage.indexOf("ORA-20402") != -1) 
        {
            ret = JdbcAdapterExceptionHandler.getResourceString("ORA-20402", false, true);
        }
        // ORA-20302
        else if (errorMessage.indexOf("ORA-20302") != -1) 
        {
            ret = JdbcAdapterExceptionHandler.getResourceString("ORA-20302", false, true);
        }
        // Null when the message holds none of the listed codes. A null message makes indexOf throw
        // NullPointerException.
        return ret;
    }
    
    /**
     * Helper to build up the SQL statement keywords (column names).
     * Also fills in the column types and lengths and records in the local
     * inserts whether object id, type and name were requested by the caller
     * or had to be added.
     * @param attributes The attribute names to select
     * @param forceFetch True to select all columns
     * @param a Receives which of id, type and name were requested by the caller
     * @param ftarray An integer array for types
     * @param fnarray An integer array for lengths
     * @param useSubjectName True to resolve created_by and modified_by to subject names
     * @return A SQL expression
     */
    final String buildSqlKeywords(String[] attributes, boolean forceFetch,
        LocalInserts a, IntArrayHolder ftarray, IntArrayHolder fnarray, boolean useSubjectName) 
    {
        // Both holders are reset first so that no arrays from an earlier call survive. With
        // forceFetch false, attributes must not be null.
        ftarray.array = null;
        fnarray.array = null;
        boolean hasAttrs = false;
        String ts = "select ";
        boolean idInserted = false;
        boolean classInserted = false;
        boolean nameInserted = false;

        if (!forceFetch) // we're just trying to get certain attributes
        {
            ftarray.array = new int[attributes.length];
            fnarray.array = new int[attributes.length];
            // Each name is matched ignoring case, and every recognised name fills the type and
            // length at the same index i.
            for (int i = 0; i < attributes.length; i++) 
            {
                // define the types that we use to populate the atts objects
                // as well as the lengths -- we have to do this in order for
                // things to be populated correctly later
                if (attributes[i].equalsIgnoreCase("user_visible")) 
                {
                    ftarray.array[i] = oracle.jdbc.driver.OracleTypes.VARCHAR;
                    fnarray.array[i] = 1;
                }
                else if (attributes[i].equalsIgnoreCase("object_name")) 
                {
                    ftarray.array[i] = oracle.jdbc.driver.OracleTypes.VARCHAR;
                    fnarray.array[i] = 256;
                    nameInserted = true;
                }
                else if (attributes[i].equalsIgnoreCase("description")) 
                {
                    ftarray.array[i] = oracle.jdbc.driver.OracleTypes.VARCHAR;
                    fnarray.array[i] = 2000;
                }
                else if (attributes[i].equalsIgnoreCase("application")) 
                {
                    ftarray.array[i] = oracle.jdbc.driver.OracleTypes.VARCHAR;
                    fnarray.array[i] = 256;
                }
                else if (attributes[i].equalsIgnoreCase("title")) 
                {
                    ftarray.array[i] = oracle.jdbc.driver.OracleTypes.VARCHAR;
                    fnarray.array[i] = 128;
                }
                else if (attributes[i].equalsIgnoreCase("keywords")) 
                {
                    ftarray.array[i] = oracle.jdbc.driver.OracleTypes.VARCHAR;
                    fnarray.array[i] = 2000;
                }
                else if (attributes[i].equalsIgnoreCase("database")) 
                {
                    ftarray.array[i] = oracle.jdbc.driver.OracleTypes.VARCHAR;
                    fnarray.array[i] = 256;
                }
                else if (attributes[i].equalsIgnoreCase("application_subtype1")) // application subtype
                {
                    ftarray.array[i] = oracle.jdbc.driver.OracleTypes.VARCHAR;
                    fnarray.array[i] = 32;
                }
                else if (attributes[i].equalsIgnoreCase("comp_subtype1")) // component subtype 1
                {
                    ftarray.array[i] = oracle.jdbc.driver.OracleTypes.VARCHAR;
                    fnarray.array[i] = 256;
                }
                else if (attributes[i].equalsIgnoreCase("comp_subtype2")) // component subtype 2
                {
                    ftarray.array[i] = oracle.jdbc.driver.OracleTypes.VARCHAR;
                    fnarray.array[i] = 512;
                }
                else if (attributes[i].equalsIgnoreCase("comp_subtype3")) // component subtype 3
                {
                    ftarray.array[i] = oracle.jdbc.driver.OracleTypes.VARCHAR;
                    fnarray.array[i] = 1333;
                }
                else if (attributes[i].equalsIgnoreCase("object_id")) // object id here
                {
                    idInserted = true;
                    ftarray.array[i] = oracle.jdbc.driver.OracleTypes.RAW;
                    fnarray.array[i] = 16;
                }
                else if(attributes[i].equalsIgnoreCase("created_by") || attributes[i].equalsIgnoreCase("modified_by"))
                {
                	if(useSubjectName == false)
                	{
                		ftarray.array[i] = oracle.jdbc.driver.OracleTypes.RAW;
                		fnarray.array[i] = 16;
                	}
                	else
                	{
                		ftarray.array[i] = oracle.jdbc.driver.OracleTypes.VARCHAR;
                		fnarray.array[i] = 64;	
                	}
                }
                else if (attributes[i].equalsIgnoreCase("version")) 
                {
                    ftarray.array[i] = oracle.jdbc.driver.OracleTypes.NUMBER;
                    fnarray.array[i] = 6;
                }
                else if (attributes[i].equalsIgnoreCase("object_type")) // object
                                                                         // type
                                                                         // id
                                                                         // here
                {
                    ftarray.array[i] = oracle.jdbc.driver.OracleTypes.NUMBER;
                    classInserted = true;
                    fnarray.array[i] = 5;
                }
                else if (attributes[i].equalsIgnoreCase("time_date_last_accessed")
                        || attributes[i].equalsIgnoreCase("time_date_created")
                        || attributes[i].equalsIgnoreCase("time_date_modified")) 
                {
                    ftarray.array[i] = oracle.jdbc.driver.OracleTypes.DATE;
                    fnarray.array[i] = -1;
                }
                // unknown attributes are skipped
                else
                {
                    // An unknown name adds nothing to the select list, but its slot in both arrays
                    // stays at zero, so up to here the arrays are indexed by position in
                    // attributes, not by select column.
                    continue;
                }
                // created_by and modified_by are selected either as the raw ids
                // or resolved to the subject names
                
                if (attributes[i].equalsIgnoreCase("modified_by")) 
                {
                    // hasAttrs decides whether a separating comma is needed, so it must be set
                    // after every column is written. modified_by is selected as the column
                    // last_modified_by.
                    if (hasAttrs == true)
                    {
                        if(useSubjectName == false)
                            ts = ts + " , last_modified_by ";
                        else                        	
                        	ts = ts + " , decode(last_modified_by,last_modified_by,(select subject_name from bism_subjects where subject_id = last_modified_by and subject_type= 'u'),null) last_modified_by";

                    }               
                    else
                    {
                        if(useSubjectName == false)
                            ts = ts + " last_modified_by ";
                        else                        	
                        	ts = ts + " decode(last_modified_by,last_modified_by,(select subject_name from bism_subjects where subject_id = last_modified_by and subject_type= 'u'),null) last_modified_by ";
                    }
                    hasAttrs = true;
                    
                    continue;

                } else if (attributes[i].equalsIgnoreCase("created_by")) { if (hasAttrs == true) { if(useSubjectName == false) 
                	ts  =
                    ts + ", created_by "; 
                	else 
                	ts = ts + ", decode(created_by,created_by,(select subject_name from bism_subjects where subject_id = created_by and subject_type= 'u'),null) created_by ";
                } 
                	else { if(useSubjectName == false) 
                		ts =  ts + " created_by "; else 
                            ts = ts + " decode(created_by,created_by,(select subject_name from bism_subjects where subject_id = created_by and subject_type= 'u'),null) created_by ";
                    		}
                    
    				hasAttrs = true;

                } else if (attributes[i].equalsIgnoreCase("object_type")) { if (hasAttrs == true) { ts = ts
                    		+ ",object_type_id "; } else { ts = ts + " object_type_id "; hasAttrs =
                    				true; } continue; } else { if (hasAttrs == true) ts = ts + "," + attributes[i]; else ts =
                    					ts + " " + attributes[i]; } hasAttrs = true; } 
                    				fnarray.array = dropUnknownSlots(fnarray.array, ftarray.array);
                    				ftarray.array = dropUnknownSlots(ftarray.array, ftarray.array);
                    				// add in some extra keywords
                    				// in case someone didn't bother to ask
                    				// for them explicitly
                    				if (idInserted == false) { if (hasAttrs == true) ts = ts + ", object_id "; 
                    				else ts = ts + " object_id "; hasAttrs = true;
                    				// Columns the caller did not ask for are appended after all
                    				// requested ones, always in the order object_id,
                    				// object_type_id, object_name, and each append grows both
                    				// arrays by one slot at the end so they stay in step. Example:
                    				// attributes {"title","version"} give roughly "select
                    				// title,version, object_id, object_type_id, object_name from
                    				// bism_objects", types {VARCHAR, NUMBER, RAW, NUMBER, VARCHAR}
                    				// and lengths {128, 6, 16, 5, 256}.
                    				int[] farray = new int[ftarray.array.length + 1]; System.arraycopy(ftarray.array, 0, farray, 0,
                    						ftarray.array.length); farray[farray.length - 1] = oracle.jdbc.driver.OracleTypes.RAW; 
                    						ftarray.array = farray; int[] farray2 = new int[fnarray.array.length + 1];
                    								System.arraycopy(fnarray.array, 0, farray2, 0, fnarray.array.length);
                    								farray2[farray2.length - 1] = 16; fnarray.array = farray2;
                    								// The flag is cleared only when the column had to be
                    								// appended; when the caller asked for it, the flag
                    								// keeps whatever value the caller set.
                    								a.m_objectIdInsertedByCaller = false; } if (classInserted == false) { if (hasAttrs == true)
                    								ts = ts + ", object_type_id "; else ts = ts
                    										+ " object_type_id "; hasAttrs = true; 
                    										int[] farray = new int[ftarray.array.length + 1]; 
                    										System.arraycopy(ftarray.array, 0, farray, 0, ftarray.array.length); 
                    										farray[farray.length - 1] = oracle.jdbc.driver.OracleTypes.NUMBER; 
                    										ftarray.array = farray; int[] farray2 = new int[fnarray.array.length + 1];
                    												System.arraycopy(fnarray.array, 0, farray2, 0, fnarray.array.length);
                    												farray2[farray2.length - 1] = 5; fnarray.array = farray2;
                    												a.m_objectTypeInsertedByCaller = false; } if (nameInserted == false) {
                    													if (hasAttrs == true) ts = ts + ", object_name "; else
                    														ts = ts + " object_name "; hasAttrs = true; 
                    														int[] farray = new int[ftarray.array.length + 1]; 
                    														System.arraycopy(ftarray.array, 0, farray, 0, ftarray.array.length); 
                    														farray[farray.length - 1] = oracle.jdbc.driver.OracleTypes.VARCHAR;
                    														ftarray.array = farray; int[] farray2 =
                    																new int[fnarray.array.length + 1]; 
                    														System.arraycopy(fnarray.array, 0, farray2, 0,
                    																fnarray.array.length); 
                    														farray2[farray2.length - 1] = 256; 
                    														fnarray.array = farray2; 
                    														a.m_objectNameInsertedByCaller = false; } } 
                    														else /* fetch everything as a catch all */ { 
                    															
                                                                            // The catch-all list has a fixed column order, and
                                                                            // retrieveDynamicAttributes reads its columns by
                                                                            // name and type, not by position.
                                                                            String ts2 = "select user_visible,"
                    	+ "object_type_id,"; ts2 = ts2 + "version,"
                    			+ "time_date_created,"; ts2 = ts2 + "time_date_modified,"
                    					+ "object_id,"; 
                    
                    					if (useSubjectName == false) { 
                    						ts2 = ts2 + "created_by," + "last_modified_by," ; 
                    						} else 
                    							ts2 = ts2 +
                    							"decode(created_by,created_by,(select subject_name from bism_subjects where subject_id = created_by and subject_type= 'u'),null) created_by , " +
                    							"decode(last_modified_by,last_modified_by,(select subject_name from bism_subjects where subject_id = last_modified_by and subject_type='u'),null) last_modified_by ,";
                    								
                    
                    								ts2 = ts2 + "object_name," + "title," +
                    										"application," + "database," + "description"
                    										+ "," + "keywords" + ","; ts2 = ts2 + "application_subtype1" + "," +
                    										"comp_subtype1" + "," + "comp_subtype2" + "," +
                    										"comp_subtype3" + ", " + "time_date_last_accessed";
                    										ts = ts2; // make the local_inserts indicate that we
                    										// will insert everything by default
                    										a.m_objectNameInsertedByCaller = true; 
                    										a.m_objectIdInsertedByCaller = true; 
                    										a.m_objectTypeInsertedByCaller = true; 

                    										// the types and lengths follow the column order
                    										// of the select list above
                    										ftarray.array = new int[18];
                    										fnarray.array = new int[18];

                    										ftarray.array[0] = oracle.jdbc.driver.OracleTypes.VARCHAR; // user_visible
                    										fnarray.array[0] = 1;

                    										ftarray.array[1] = oracle.jdbc.driver.OracleTypes.NUMBER; // class_type_id
                    										fnarray.array[1] = 5;

                    										ftarray.array[2] = oracle.jdbc.driver.OracleTypes.NUMBER; // version
                    										fnarray.array[2] = 6;

                    										ftarray.array[3] = oracle.jdbc.driver.OracleTypes.DATE; // created
                    										fnarray.array[3] = -1;
                    										ftarray.array[4] = oracle.jdbc.driver.OracleTypes.DATE; // modified
                    										fnarray.array[4] = -1;

                    										ftarray.array[5] = oracle.jdbc.driver.OracleTypes.RAW; // object_id
                    										fnarray.array[5] = 16;

                    										if (useSubjectName == false) 
                    										{
                    										ftarray.array[6] = oracle.jdbc.driver.OracleTypes.RAW; // created_by
                   	                    					fnarray.array[6] = 16;
                   	                    				} else 
                   	                    				{ 
                   	                    					ftarray.array[6] = oracle.jdbc.driver.OracleTypes.VARCHAR; // created_by
                   	                    					fnarray.array[6] = 64;
                   	                    				}         	                    				
                   	                    				if(useSubjectName == false)
                   	                    				{
                   	                    					ftarray.array[7] = oracle.jdbc.driver.OracleTypes.RAW; // last_modified_by
                   	                    					fnarray.array[7] = 16;
                   	                    				}
                   	                    				else
                   	                    				{
                   	                    					ftarray.array[7] = oracle.jdbc.driver.OracleTypes.VARCHAR; // last_modified_by
                   	                    					fnarray.array[7] = 64;
                   	                    				}

                    										ftarray.array[8] = oracle.jdbc.driver.OracleTypes.VARCHAR; // name
                    										fnarray.array[8] = 256;

                    										ftarray.array[9] = oracle.jdbc.driver.OracleTypes.VARCHAR; // title
                    										fnarray.array[9] = 128;

                    										ftarray.array[10] = oracle.jdbc.driver.OracleTypes.VARCHAR; // application
                    										fnarray.array[10] = 256;

                    										ftarray.array[11] = oracle.jdbc.driver.OracleTypes.VARCHAR; // database
                    										fnarray.array[11] = 256;

                    										ftarray.array[12] = oracle.jdbc.driver.OracleTypes.VARCHAR; // description
                    										fnarray.array[12] = 2000;

                    										ftarray.array[13] = oracle.jdbc.driver.OracleTypes.VARCHAR; // keywords
                    										fnarray.array[13] = 2000;

                    										ftarray.array[14] = oracle.jdbc.driver.OracleTypes.VARCHAR; // app_subtype
                    										fnarray.array[14] = 32;

                    										ftarray.array[15] = oracle.jdbc.driver.OracleTypes.VARCHAR; // comp_subt1
                    										fnarray.array[15] = 256;

                    										ftarray.array[16] = oracle.jdbc.driver.OracleTypes.VARCHAR; // comp_subt2
                    										fnarray.array[16] = 512;

                    										ftarray.array[17] = oracle.jdbc.driver.OracleTypes.VARCHAR; // comp_subt3
                    										fnarray.array[17] = 1333;

                    									} ts = ts + " from bism_objects "; return ts; }

    /**
     * Returns the entries of values whose matching type is not zero, in order.
     */
    private static int[] dropUnknownSlots(int[] values, int[] types)
    {
        int count = 0;
        for (int i = 0; i < types.length; i++)
            if (types[i] != 0)
                count++;
        int[] result = new int[count];
        for (int i = 0, j = 0; i < types.length; i++)
            if (types[i] != 0)
                result[j++] = values[i];
        return result;
    }

    /**
     * Changes the JDBC locale settings for the specified connection to the
     * values indicated by the specified Locale.
     * @param locale A Locale associated with this iBIResource object.
     * @param conn A java.sql.Connection to update.
     * @throws BICannotProceedException (14759) if null values are returned for language or territory
     *    from NLSLocale.getNLSLanguage() and NLSLocale.getNLSTerritory(), respectively.
     * @throws SQLException if there is a problem accessing the Oracle server.
     */
    static void changeNLSSettings(Locale locale, Connection conn)
            throws BICannotProceedException, SQLException 
     {
        NLSLocale nlsLocale = NLSLocale.getInstance();

        String language = nlsLocale.getNLSLanguage(locale);
        String territory = nlsLocale.getNLSTerritory(locale);

        // A locale with no NLS mapping stops the call before the session is changed.
        if (language == null || territory == null) 
        {
            throw JdbcAdapterExceptionHandler.getBICannotProceedException("14759", null);
        }

        // Language is set before territory, and both are changed only for this connection's
        // session.
        PreparedStatement psLang = conn.prepareStatement("ALTER SESSION SET NLS_LANGUAGE='" + language + "'");
        PreparedStatement psTerr = conn.prepareStatement("ALTER SESSION SET NLS_TERRITORY='" + territory + "'");
        psLang.execute();
        psTerr.execute();
        psLang.close();
        psTerr.close();
    }

    static TIMESTAMP utlDateToTIMESTAMP(Date ts) 
    {

        TIMESTAMP unit = null;
        try 
        {
            Timestamp ts1 = new Timestamp(ts.getTime());

            byte[] b = new byte[11];
            // The fields are read in the default time zone of the JVM.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(ts1); // fill
            // Each date field is encoded in the byte layout passed to the TIMESTAMP constructor:
            // century and year within the century each plus 100, month as 1 to 12, day as is, and
            // hour, minute and second each plus 1. For example, 13:05:09 becomes 14, 6, 10.
            b[0] = (byte) ((calendar.get(Calendar.YEAR) / 100) + 100);
            b[1] = (byte) ((calendar.get(Calendar.YEAR) % 100) + 100);
            b[2] = (byte) (calendar.get(Calendar.MONTH) + 1);
            b[3] = (byte) (calendar.get(Calendar.DAY_OF_MONTH));
            b[4] = (byte) (calendar.get(Calendar.HOUR_OF_DAY) + 1);
            b[5] = (byte) (calendar.get(Calendar.MINUTE) + 1);
            b[6] = (byte) (calendar.get(Calendar.SECOND) + 1);
            // The last four bytes hold the fractional seconds and are always zero, so any
            // sub-second part of the input is lost.
            b[7] = 0;
            b[8] = 0;
            b[9] = 0;
            b[10] = 0;
            unit = new TIMESTAMP(b);

        } 
        catch (Exception e) 
        {
            unit = null;
        }
        return unit;

    }
    
    /**
     * Gives the same byte encoding as utlDateToTIMESTAMP, starting from a java.sql.Timestamp. A
     * null input gives null.
     */
    static TIMESTAMP sqlTimestampToOrclTIMESTAMP(Timestamp ts1) 
    {
        TIMESTAMP unit = null;
        try {
            byte[] b = new byte[11];
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(ts1); // fill
            b[0] = (byte) ((calendar.get(Calendar.YEAR) / 100) + 100);
            b[1] = (byte) ((calendar.get(Calendar.YEAR) % 100) + 100);
            b[2] = (byte) (calendar.get(Calendar.MONTH) + 1);
            b[3] = (byte) (calendar.get(Calendar.DAY_OF_MONTH));
            b[4] = (byte) (calendar.get(Calendar.HOUR_OF_DAY) + 1);
            b[5] = (byte) (calendar.get(Calendar.MINUTE) + 1);
            b[6] = (byte) (calendar.get(Calendar.SECOND) + 1);
            b[7] = 0;
            b[8] = 0;
            b[9] = 0;
            b[10] = 0;
            unit = new TIMESTAMP(b);

        } catch (Exception e) {
            unit = null;
        }
        return unit;

    }
    
/**
 * A very customized way of going through the result set and
 * getting those things from it that we're really interested in.
 * Since the # of columns we're trying to return can vary, it was
 * just easier to rifle through it and put the data in a nice hashtable.
 * @param resultSet 
 * @param isContainer True to fill in the details even for a container
 * @param forceFetch -- whether the caller explicitly asked for the attributes or not.
 * This is really only valid when trying to get the attributes of a resource that
 * might have xml in it.
 * @return attributes
 */
    final Attributes retrieveAttributes(OracleResultSet resultSet, boolean isContainer, boolean forceFetch) 
    {
        if (resultSet == null)
            return null;
        try 
        {
            boolean makeSpaceForXML = false;
            String classname = null;
            BasicAttributes atts = new BasicAttributes();
            // Same layout as retrieveObjectAttributes except that column 7 is not read: folder id
            // is at 8, created_by and modified_by at 9 and 10, name at 11, and title to keywords
            // at 12 to 16.
            long classTypeId = resultSet.getLong(2); // class
                                                     // type
                                                     // id
                                                     // in
                                                     // bism_classes
            classname = (String) m_classNamesCache.get(new Long(classTypeId));
            atts.put("object_type", classname);
            if (classTypeId != 100)
                makeSpaceForXML = true;
            if (isContainer || makeSpaceForXML == true)
            {
                String visible = resultSet.getString(1);
                atts.put("user_visible", new Boolean(visible.equals("Y") ? true : false));
                long internalVersion = resultSet.getLong(3);
                atts.put("version", new Integer((int) internalVersion));
                Timestamp date = resultSet.getTimestamp(4);
                atts.put("time_date_created", new Date(date.getTime()));
                date = resultSet.getTimestamp(5);
                atts.put("time_date_modified", new Date(date.getTime()));
            }

            byte[] objectId = resultSet.getBytes(6);
            atts.put("object_id", new BIStorageManagerID("",objectId).toString());

            if (isContainer || makeSpaceForXML == true) 
            {
            	byte[] folderId = resultSet.getBytes(8);
                atts.put("FOLDER_ID", new BIStorageManagerID("",folderId).toString());
                atts.put("created_by", resultSet.getString(9));
                atts.put("modified_by", resultSet.getString(10));
            }

            atts.put("object_name", resultSet.getString(11));

            if (isContainer || makeSpaceForXML == true) {
                // it's a container-- contains the attributes
                atts.put("title", resultSet.getString(12));
                atts.put("application", resultSet.getString(13));
                atts.put("database", resultSet.getString(14));
                atts.put("description", resultSet.getString(15));
                atts.put("keywords", resultSet.getString(16));
                // The optional XML column is at 17, so the subtypes are at 17 to 20 and last
                // accessed at 21 without it, or at 18 to 21 and 22 with it.
                int pos = 16 + 1;
                if (makeSpaceForXML == true && forceFetch == true) 
                {
                    // possible that there will be xml there, pull it out as a string
                	char[] buffer = new char[20000];
                    int length = 0;
                    StringBuffer xml = new StringBuffer();
                    boolean hasXML = false;
                    Reader rdr = resultSet.getCharacterStream(pos++);
                    while (rdr != null && (length = rdr.read(buffer)) != -1) {
                        hasXML = true;
                        xml.append(buffer, 0, length);
                    }
                    if (rdr != null)
                        rdr.close();
                    if (hasXML == true)
                        atts.put("XML", xml.toString()); 
                    buffer = null;
                }
                atts.put("application_subtype1", resultSet.getString(pos++));
                atts.put("comp_subtype1", resultSet.getString(pos++));
                atts.put("comp_subtype2", resultSet.getString(pos++));
                atts.put("comp_subtype3", resultSet.getString(pos++));
                boolean is = BIUtilities.isContainer(classname); 
                if (!is) 
                {
                    // note that the pos should have been incremented
                    // when dealing with the XML
                    Timestamp datetime = resultSet.getTimestamp(pos++);
                    if (datetime != null)
                        atts.put("time_date_last_accessed", new Date(datetime.getTime()));
                    else
                        atts.put("time_date_last_accessed", (Object) null);
                }
            }
            return atts;
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Performs a replacement operation on a string replacing every occurrence of
     * the first parameter with the second parameter.
     * @param srcString  The string to be operated on.
     * @param oldString  The string that should be removed.
     * @param newString  The string to be inserted in place of the removed string.
     * @param replaceAll Whether to replace all instances in the string.
     * @return The updated string or null if any of the parameters are null
     */
    String stringReplace(String srcString, String oldString, String newString, boolean replaceAll)
    {
        // An empty oldString would match at every position and never advance, so it is rejected
        // together with null arguments.
        if (srcString == null || oldString == null || oldString.length() == 0 || newString == null)
        {
            return null;
        } 
        else 
        {
            StringBuffer sbf = new StringBuffer(srcString);
            
            int start = 0;
            while (start + oldString.length() <= sbf.length()) 
            {
                if (sbf.substring(start, start + oldString.length()).equals(oldString)) 
                {
                    sbf.replace(start, start + oldString.length(), newString);
                    
                    if (!replaceAll) 
                    {
                        break;
                    } 
                    else 
                    {
                        // Skips past the inserted text so that it is never matched again.
                        // Replacing "a" with "aa" in "aa" gives "aaaa" instead of looping. With
                        // replaceAll false, ("a.b.c", ".", "/") gives "a/b.c".
                        start += newString.length();
                    }
                } 
                else 
                {
                    // No match here, so the scan moves on by one character to find matches that
                    // overlap a failed position.
                    start++;
                }
            }

            return sbf.toString();
        }
    }
    /**
     * Is autocommit currently ON
     * @return true when autocommit is on.
     */
    public boolean isAutoCommitOn() {
        return m_autoCommit;
    }
    /**
     * Turn on and off autocommit
     * @param autoCommit
     */
    public void setAutoCommit(boolean autoCommit) {
        this.m_autoCommit = autoCommit;
    }
}
