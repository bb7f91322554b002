/*
 * Diagnoses a database and OLAP metadata setup and records each finding as a label/value pair in
 * the ordered map m_env. main parses flags and calls checkConnection. checkConnection prints tool,
 * driver and database versions and opens a JDBC connection. It then attaches a MetadataManager,
 * walks the folder tree through countMeasDims and printFolder, and can run a small query per
 * measure and dimension, reconnecting when the session drops. Output goes to m_out as aligned
 * lines, to bi_metadata.txt as a tree listing, and to bi_error.log as error details, while m_exp
 * gathers failed queries. createConfigFile then turns m_env into bi_checkconfig.xml; init must run
 * before any print helper because it creates m_out and both maps.
 */
package oracle.dss.datautil.client;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.connection.client.Connection;
import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.dataSource.common.DataAvailableEvent;
import oracle.dss.dataSource.common.DataChangedEvent;
import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryAdapter;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataUtil.OrderedHashtable;
import oracle.dss.security.BIUser;
import oracle.dss.util.BIException;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.VersionInfo;
import oracle.dss.util.xml.BaseNode;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OracleConnection;

public class BICheckConfig {
    private String m_errFileName,m_metadataFileName;
    protected String m_xmlFileName;
    
	/**
	 * Version stamped into the console banner and into the version attribute of the XML root
	 * element.
	 */
	public static final String m_configVersion="1.0.2.0";
	protected String m_fileSep = System.getProperty("file.separator");
	protected String m_newLine = System.getProperty("line.separator");
	/**
	 * m_err is created lazily by getErrorWriter and may be the very same writer as m_out, which
	 * m_isErrEqualOut records so close does not close it twice.
	 */
	protected PrintWriter m_err,m_out;
	/**
	 * Canonical working directory with a trailing separator, used to show where the output files
	 * land; it stays null if canonicalization throws.
	 */
	protected String m_currPath;
	protected boolean m_isErrEqualOut;
	/**
	 * Findings keyed by label such as "JAVA_HOME" or "Failure Point", plus the raw inputs under
	 * host, port, sid, user, pass and olapservice, which reconnect reads back; checkConnection
	 * returns this map and createConfigWriter serializes it.
	 */
	protected OrderedHashtable m_env;
	protected BISession m_sess;
	protected MetadataManager m_metadataManager;
	protected QueryManager m_qm;
	/**
	 * Failed queries and a failed reconnect, keyed by a readable description with the Throwable as
	 * value; a non-empty map at the end of checkConnection triggers printQryException.
	 */
	protected OrderedHashtable m_exp;
	/**
	 * 1-based position of the next measure or dimension to be tested, shown as the numerator of
	 * the "n/total)" prefix and advanced once per tested item.
	 */
	protected int m_currMeasDims = 1;
	/**
	 * Total of measures and dimensions in the whole tree, filled by countMeasDims before
	 * printFolder receives it as the denominator.
	 */
	protected int m_counter;
	protected DefaultErrorHandler m_errHndlr;
	/**
	 * Set through setCancel; each of the three loops in printFolder checks it before every item,
	 * so a cancel stops the walk at the next item boundary.
	 */
	private boolean m_cancel;

	/**
	 * Must run before any output helper, since it creates m_out and fresh maps; the writer
	 * autoflushes so each println reaches the stream at once, and a null stream means System.out.
	 */
	protected void init(OutputStream out) {

		if (out != null) {
			try {
				m_out = new PrintWriter(new OutputStreamWriter(out, "UTF8"),true);
			} catch (java.io.UnsupportedEncodingException ex) {
				m_out = new PrintWriter(out, true);
			}
		} else {
			m_out = new PrintWriter(System.out,true);
		}

		try {
			// On failure m_currPath stays null, so messages naming bi_metadata.txt or bi_error.log
			// would start with "null".
			m_currPath = new File(".").getCanonicalPath() + m_fileSep;
		} catch (Exception e) {}
		m_env = new OrderedHashtable(31);
		m_exp =  new OrderedHashtable(7);
	}

	public OrderedHashtable checkConnection(String host,
						String port,
						String sid,
						String user,
						String pass,
						String olapService,
						String jdevHome,
						String javaHome,
						OutputStream out,
						boolean doQuery) {
		OracleConnection con = null;
		String metadataLoadStatus=null;
		// Printed at the normal end and after a metadata attach failure, but not after a JDBC
		// connection failure.
		String footer = m_newLine+"To interpret this output, see the \"Displaying Information about your Oracle9i Business "+
                        "Intelligence Beans Client Configuration\" technical note, whose file name is bi_checkconfig_tn.html";

		init(out);

		m_out.println("");
		m_out.println("BI Beans Diagnostics(v"+m_configVersion+") "+DateFormat.getDateInstance(DateFormat.SHORT).format(new java.util.Date()) + "");
		m_out.println("===============================================================================");
		// print server info
		printInfo("JDEV_ORACLE_HOME",jdevHome,"N/A");
		printInfo("JAVA_HOME",javaHome,"N/A");
		printInfo("JDeveloper version",getJDevVersion(jdevHome),"N/A");
		// Each value is read from the version properties attached to the MetadataManager class; if
		// that class cannot be found, rethrow propagates the checked exception unchanged and the
		// run ends before any connection data is recorded.
		try {
		    printInfo("BI Beans release description", VersionInfo.getProperty(Class.forName("oracle.dss.metadataManager.client.MetadataManager"), "ReleaseDescription") ,"N/A");

		    printInfo("BI Beans component number", VersionInfo.getProperty(Class.forName("oracle.dss.metadataManager.client.MetadataManager"), "ComponentNumber") ,"N/A");
	
		    printInfo("BI Beans internal version", VersionInfo.getProperty(Class.forName("oracle.dss.metadataManager.client.MetadataManager"), "ComponentBuildVersion") ,"N/A");
		} catch (ClassNotFoundException ex) {
			throw rethrow(ex);
		}

		// Only non-null inputs are stored, so reconnect later reads null for any value left out,
		// such as an absent olapservice.
		if (host != null) {
			m_env.put("host",host);
		}

		if (port != null) {
			m_env.put("port",port);
		}

		if (sid != null) {
			m_env.put("sid",sid);
		}

		if (user != null) {
			m_env.put("user",user);
		}

		if (pass != null) {
			m_env.put("pass",pass);
		}

		if (olapService != null) {
			m_env.put("olapservice",olapService);
		}

		// print database connection
		printFmt("Connect to database");
		OracleConnection dbConn = null;
		try {
			dbConn = getJDBCConnection(host,port,sid,user,pass);
			m_out.println("Successful");
			m_env.put("Connecting to the database","Successful");
		} catch (Throwable ex) {
			metadataLoadStatus="Unsuccessful, verify if your connect information is correct and your database instance and listener are available.";
			m_out.println(metadataLoadStatus);
			m_env.put("Connecting to the database",metadataLoadStatus);
			m_env.put("Failure Point","JDBCFailed");

			printException(ex,false);
			close(out);
			return m_env;
		}

		printInfo("JDBC driver version",getJDBCDriverVersion(dbConn),"N/A");

                // Derives the driver jar's folder from the resource path of the connection class's
                // package; for a path like "file:/C:/x/lib/classes12.jar!/oracle/jdbc/driver/" the
                // first cut skips "file:/" giving "C:/x/lib/classes12.jar!/...", the second ends
                // one character before the jar name giving "C:/x/lib", then slashes become the
                // platform separator.
                String jdbcPath=null;
                try {
                        jdbcPath = dbConn.getClass().getResource("").getPath();
                        try {
                                jdbcPath = jdbcPath.substring(jdbcPath.indexOf(":")+2);
                                jdbcPath = jdbcPath.substring(0,jdbcPath.indexOf("classes12.jar")-1);
                                jdbcPath = jdbcPath.replace('/',m_fileSep.charAt(0));
                        } catch (Exception ex) {}
                } catch (Exception ex) {
                    jdbcPath="Could not be determined";
                }
                printInfo("JDBC JAR file location",jdbcPath,"N/A");

		printInfo("Database version",getDatabaseVersion(dbConn),"N/A");

		// Each label always comes back mapped, to a version or to "", and "" prints as N/A;
		// Hashtable enumeration order is unspecified, so these three lines may appear in any
		// order.
		Hashtable ht = getOlapiComponentVersion(dbConn,"OLAP Catalog version","OLAP AW Engine version","OLAP API Server version");
		if (ht != null && ht.size() > 0) {
			Enumeration keyEnum = ht.keys();
			while (keyEnum.hasMoreElements()) {
				String key = (String)keyEnum.nextElement();
				printInfo(key,(String)ht.get(key),"N/A");
			}
		}

		// A null catalog version, which getCatalogVersion returns when its table cannot be read,
		// is shown with the user name appended.
		printInfo("BI Beans Catalog version",getCatalogVersion(dbConn),"N/A; not installed in "+user);

		// print OLAPI Version
		printInfo("OLAP API JAR file version",getOLAPIJarVersion(),"N/A");
		// This location is assembled from jdevHome, not found by probing the file system.
		printInfo("OLAP API JAR file location",jdevHome+m_fileSep+"jdev"+m_fileSep+"lib"+m_fileSep+"ext","N/A");

		PrintWriter pw = null;
		try {

			// One handler with debug mode 0 is shared by the session, the metadata connection and
			// the manager, and reconnect reuses it.
			m_errHndlr = new DefaultErrorHandler();
			m_errHndlr.setDebugMode(0);

			m_sess = new BISession();
			m_sess.setBIUser(new BIUser("JTF"));
			m_sess.addErrorHandler(m_errHndlr);
			m_sess.connect();

			Connection conn = new Connection();
			conn.setDriverType("MDM");
			conn.addErrorHandler(m_errHndlr);
			conn.setSession(m_sess);
			conn.setUsername(user);
			conn.setPassword(pass);
			conn.setHostName(host);
			// A non-numeric or null port throws NumberFormatException here, which the outer
			// Throwable handler reports through printException.
			conn.setPortNumber(Integer.parseInt(port));
			conn.setSID(sid);
			conn.setServerType("OLAPServer");
			conn.setOLAPServiceName(olapService);

			m_metadataManager = new MetadataManager();
			m_metadataManager.addErrorHandler(m_errHndlr);
			m_metadataManager.setSession(m_sess);
			m_metadataManager.setConnection(conn);
	
			printFmt("Load OLAP API metadata");
	
			// On attach failure the bootstrap procedure is probed to set the failure point: a true
			// result gives MDMLoadFailed, while an exception gives a failure point carrying its
			// message and replaces the attach exception in the error report.
			try {
				m_metadataManager.attach();	
			} catch (Exception e) {
				metadataLoadStatus="Unsuccessful";
				m_out.println(metadataLoadStatus);
				try {
					if(isOlapiBootStrapSuccessful(dbConn)) {
						m_env.put("OLAP API Metadata Load","Unsuccessful");
						m_env.put("Failure Point","MDMLoadFailed");
					} else {
						m_env.put("OLAP API Metadata Load","Unsuccessful");
						m_env.put("Failure Point","MDMInitFailed");
					}
				} catch (Exception ee) {
					m_env.put("OLAP API Metadata Load","Unsuccessful");
					m_env.put("Failure Point","OlapiBootstrap failed;"+ee.getMessage());
					e = ee;
				}
				printException(e,false);
				m_out.println(footer);
				// This early return releases the JDBC connection and the session itself, since the
				// normal path below is skipped.
				try { dbConn.close(); } catch (SQLException ex) {}
				try { m_sess.disconnect(); } catch (Exception ex) {}
				close(out);
				return m_env;
			}

			// Only a status of exactly 1 prints Successful and records the load; for other values
			// the console line is left without a result.
			if (m_metadataManager.getAttachStatus() == 1) {
				m_out.println("Successful");
				m_env.put("OLAP API Metadata Load","Successful");
			}

			// print metadata number of folders, measures and dimensions
			int numMea=0,numDim=0;
			// Null arrays from the manager are counted as zero so the counts always print.
			MDFolder[] folders = m_metadataManager.getFolders();
			printInfo("Number of metadata folders",Integer.toString(folders!=null?folders.length:0),"N/A");

			MDMeasure[] measures = m_metadataManager.getMeasures();
			printInfo("Number of metadata measures",Integer.toString(numMea=(measures!=null?measures.length:0)),"N/A");
	
			MDDimension[] dims = m_metadataManager.getDimensions();
			printInfo("Number of metadata dimensions",Integer.toString(numDim=(dims!=null?dims.length:0)),"N/A");

			// Written to the working directory and overwritten on each run; the stream
			// autoflushes.
			pw = new PrintWriter(new FileOutputStream("bi_metadata.txt"),true);
			// buff mirrors every character written to pw, so the same listing ends up in m_env
			// under "OLAP API Metadata" and later in a CDATA section of the XML.
			StringBuffer buff = new StringBuffer(300);
			// The query variant's header has an extra Status column, because printFolder then
			// appends a status to each row.
			if (doQuery) {
				m_out.println();
				m_out.println("Testing sample query for measures and dimensions");
				m_out.println(getLegend());
				m_out.println("------------------------------------------------");
				pw.println("==============================================================================");
				buff.append("=============================================================================="+m_newLine);
				pw.println("Type      Name "+getLegend()+"         Status    ");
				buff.append("Type      Name "+getLegend()+"         Status    "+m_newLine);
				pw.println("========= ======================================================= ============");
				buff.append("========= ======================================================= ============"+m_newLine);
			} else {
				pw.println("==============================================================================");
				buff.append("=============================================================================="+m_newLine);
				pw.println("Type      Name "+getLegend()+"           ");
				buff.append("Type      Name "+getLegend()+"           "+m_newLine);
				pw.println("========= ====================================================================");
				buff.append("========= ===================================================================="+m_newLine);

			}
	
			// The counter is reset and filled before the walk so that every "n/total)" prefix uses
			// the full tree total.
			m_counter=0;
			countMeasDims(m_metadataManager.getMDRoot());
			printFolder(pw,m_metadataManager.getMDRoot()," ",buff,doQuery,m_counter,"Successful","Unsuccessful","Measure","Dimension");

			pw.close();

			m_env.put("OLAP API Metadata",  buff.toString());

			printFmtln("Metadata output location",m_currPath+"bi_metadata.txt","N/A");
			m_metadataManager.detach();

		} catch (Throwable e) {
			if (pw != null) pw.close();
			printException(e,false);
		}

		if (m_exp.size() > 0) {
			printQryException();
			m_out.println(m_newLine+"A few measures or dimensions query tests failed.");
			printErrorFileLocation();
		}

		m_out.println(footer);

		try { dbConn.close(); } catch (SQLException ex) {}
		close(out);

		return m_env;
	}

	/**
	 * Depth-first sum of the measures and dimensions held directly by each folder; for a root with
	 * 2 measures and 1 dimension plus one subfolder with 3 dimensions the counter gains 6.
	 */
	protected void countMeasDims(MDFolder parentFolder)
		throws MetadataManagerException {

		MDMeasure[] measures = parentFolder.getMeasures();
		if (measures != null) {
			m_counter += measures.length;
		}

		MDDimension[] dims = parentFolder.getDimensions();
		if (dims != null) {
			m_counter += dims.length;
		}

		MDFolder[] folders = parentFolder.getFolders();
		for (int i=0; folders!=null && i<folders.length; i++) {
			countMeasDims(folders[i]);
		}
	}

	/**
	 * Writes one folder level and recurses, indenting children by two more spaces. Each row is
	 * printed without a line end so a status can be appended to it when doQuery is set. After a
	 * failed query the connection is rechecked, and a failed reconnect abandons the rest of this
	 * folder; the parent's loop over sibling folders still continues.
	 */
	protected void printFolder(PrintWriter pw,MDFolder parentFolder,String space,
							   StringBuffer buff,boolean doQuery,int totalCount,String success,String fail,
								String mea,String dim)
							   throws Exception {

		pw.println("Folder..."+space+parentFolder.toString());
		buff.append("Folder..."+space+parentFolder.toString()+m_newLine);

		MDMeasure[] measures = parentFolder.getMeasures();

		for (int i=0; !m_cancel && measures!=null && i<measures.length; i++) {
			String outStr1 = formatMdm("Measure..",space+"  "+measures[i].toString());
			// A malformed ID makes parseOlapiID throw, which leaves printFolder and lands in the
			// catch in checkConnection.
			String mid = parseOlapiID("Measure",measures[i].getOLAPIMetadataID());
			pw.print(outStr1);
			buff.append(outStr1);
			if (doQuery) {
				// Console line such as "3/120)   Measure Sales", completed by the status printed
				// next.
				printFmt(formatInt(m_currMeasDims++,totalCount)+mea+" "+measures[i].toString());
				if (runDefaultMeasureQuery(pw,measures[i])) {
					printStatus(pw,buff,success);
					m_out.println("         "+mid);
					printOlapiID(pw,buff,"          "+space+"  "+mid);
				} else {
					printStatus(pw,buff,fail);
					m_out.println("         "+mid);
					printOlapiID(pw,buff,"          "+space+"  "+mid);
					if (!recheckConnection(pw,parentFolder,space,buff)) return;
					// reconnect replaces m_metadataManager, so the folder is fetched again by
					// unique ID; the loop keeps walking the measure array taken before, while
					// dimensions and subfolders come from the refreshed folder.
					parentFolder = m_metadataManager.getFolder("Unique ID",parentFolder.getUniqueID());
				}
			} else {
				// Without queries each row ends right after the padded name.
				buff.append(m_newLine);
				pw.println();
			}
		}

		MDDimension[] dims = parentFolder.getDimensions();

		for (int i=0; !m_cancel && dims!=null && i<dims.length; i++) {
			String outStr2 = formatMdm("Dimension",space+"  "+dims[i].toString());
			String did = parseOlapiID("Dimension",dims[i].getOLAPIMetadataID());
			pw.print(outStr2);
			buff.append(outStr2);
			if (doQuery) {
				printFmt(formatInt(m_currMeasDims++,totalCount)+dim+" "+dims[i].toString());
				if (runDefaultDimensionQuery(pw,dims[i])) {
					printStatus(pw,buff,success);
					m_out.println("         "+did);
					printOlapiID(pw,buff,"          "+space+"  "+did);
				} else {
					printStatus(pw,buff,fail);
					m_out.println("         "+did);
					printOlapiID(pw,buff,"          "+space+"  "+did);
					if (!recheckConnection(pw,parentFolder,space,buff)) return;
					parentFolder = m_metadataManager.getFolder("Unique ID",parentFolder.getUniqueID());
				}
			} else {
				buff.append(m_newLine);
				pw.println();
			}
		}

		MDFolder[] folders = parentFolder.getFolders();

		for (int i=0; !m_cancel && folders!=null && i<folders.length; i++) {
			printFolder(pw,folders[i],space+"  ",buff,doQuery,totalCount,success,fail,mea,dim);
		}

	}

	/**
	 * Success means only that initializing the cube query on this single measure and adding the
	 * listener did not throw; the query is closed at once. The listener turns an available
	 * DataAvailableEvent into a DataChangedEvent handled by the same adapter.
	 */
	private boolean runDefaultMeasureQuery(final PrintWriter pw,MDMeasure measure) throws Exception {

		establishQueryManager();

		String queryMeaID = measure.getUniqueID();

		Query query = m_qm.createQuery();
		query.setDefaultQuery(false);

		try {
			query.initCubeQuery(new String[]{queryMeaID},null);
			query.addQueryListener(new QueryAdapter() {
				public void dataAvailable(DataAvailableEvent e) {
					if (e.isAvailable()) {
						dataChanged(new DataChangedEvent(e.getSource(), -1, e.getDataAccess()));
					}
				}
			});

		} catch(Throwable e) {
			// The key reads like "\"Sales\" measure query with S=..., C=..., M=..."; a second
			// failure with the same text overwrites the earlier exception.
			m_exp.put("\""+measure.toString()+"\" measure query with " + parseOlapiID("Measure",measure.getOLAPIMetadataID()), e);
			// A close error is swallowed so the stored exception stays the one that describes the
			// failure.
			try { query.close(); } catch (Exception ee) {} // ignore error
			return false;
		}

		query.close();

		return true;
	}

	private boolean runDefaultDimensionQuery(final PrintWriter pw,MDDimension dims) throws Exception {

		establishQueryManager();

		String queryDimId = dims.getUniqueID();

		Query query = m_qm.createQuery();
		query.setDefaultQuery(false);

		try {

			// The layout is a two-dimensional array whose only row holds just this dimension's ID.
			query.initQuery(new String[][]{{queryDimId}},null);
			query.addQueryListener(new QueryAdapter() {
				public void dataAvailable(DataAvailableEvent e) {
					if (e.isAvailable()) {
						dataChanged(new DataChangedEvent(e.getSource(), -1, e.getDataAccess()));
					}
				}
			});

		} catch(Throwable e) {
			m_exp.put("\""+dims.toString()+"\" dimension query with " + parseOlapiID("Dimension",dims.getOLAPIMetadataID()), e);
			try { query.close(); } catch (Exception ee) {} // ignore error
			return false;
		}

		query.close();

		return true;
	}

	/**
	 * Created at most once per metadata manager; reconnect clears m_qm so the next call binds a
	 * new manager to the replacement metadata manager.
	 */
	private void establishQueryManager() {
		if (m_qm == null) {
			m_qm = new QueryManager();
			m_qm.setSession(m_sess);
			m_qm.setMetadataManager(m_metadataManager);
		}
	}

	/**
	 * Left-aligns a row to a fixed width: label, a space, the name, then 56 minus the name length
	 * spaces; a 20-character name gets 36 spaces, and names of 56 or more get none.
	 */
	private String formatMdm(String label, String name) {
		StringBuffer buff = new StringBuffer(80);

		if (label == null || name == null)
			return buff.toString();

		buff.append(label+" "+name);

		int size = 56 - name.length();
		for (int i=0; i<size; i++) {
			buff.append(' ');
		}
		return buff.toString();
	}

	/**
	 * m_out is left open only when the caller passed System.out itself; m_err is closed only when
	 * it is its own file, not the m_out fallback.
	 */
	protected void close(OutputStream out) {
		if (!System.out.equals(out)) {
			m_out.close();
		}
		if (m_err != null && !m_isErrEqualOut) {
			m_err.close();
		}
	}

	/**
	 * For host h, port 1521 and sid orcl the URL becomes
	 * "jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(HOST=h)(PROTOCOL=tcp)(PORT=1521))(CONNECT_DATA=(SID=orcl)))";
	 * the driver is registered anew on each call.
	 */
	protected OracleConnection getJDBCConnection(String host,
						     String port,
						     String sid,
						     String user,
						     String pass) throws SQLException {

		String connectionURL = "jdbc:oracle:thin:"+"@(DESCRIPTION="+"(ADDRESS=(HOST="+host+")(PROTOCOL=tcp)"+
				       "(PORT="+port+"))"+"(CONNECT_DATA=(SID="+sid+")))";

		java.sql.DriverManager.registerDriver(new oracle.jdbc.driver.OracleDriver());

		return (OracleConnection)java.sql.DriverManager.getConnection(connectionURL,user,pass);
	}

	/**
	 * Calls the OlapiBootstrap function, returning true or throwing: any error while calling is
	 * wrapped in an Exception with its message, and a null or zero status or a null message also
	 * throws.
	 */
	protected boolean isOlapiBootStrapSuccessful(OracleConnection con) throws Exception {

		OracleCallableStatement stmt = null;

		oracle.sql.NUMBER bstatus = null;
		String bstatusMsg = null;

		try {
			stmt = (OracleCallableStatement)con.prepareCall("{ ? = call OlapiBootstrap(?) }");
			// 2 and 1 are the java.sql.Types codes for NUMERIC and CHAR, matching the NUMBER and
			// string read back below.
			stmt.registerOutParameter(1, 2);
			stmt.registerOutParameter(2, 1);
			stmt.execute();
			bstatus = stmt.getNUMBER(1);
			bstatusMsg = stmt.getString(2);
			stmt.close();
		} catch (SQLException sqlex) {
			throw new Exception("Olap API initialization failed; SQLException occurred when calling OlapiBootstrap procedure: "+sqlex.getMessage());
		} catch (Exception ex) {
			throw new Exception("Olap API initialization failed; Exception occurred when calling OlapiBootstrap procedure"+ex.getMessage());
		}

		if (null == bstatus || bstatus.isZero() || null == bstatusMsg)
			throw new Exception("Olap API initialization failed; call to OlapiBootstrap failed, maybe OLAP API library didn't load or is the wrong version.");

		return true;
	}

	/**
	 * Looks for a loaded package whose implementation title matches and returns its version;
	 * failing that, it infers one from which classes and methods exist, or returns null.
	 */
	protected String getOLAPIJarVersion() {

		// make sure one of the classes in the oracle.express package is loaded by the classloader
		try {
			ClassLoader.getSystemClassLoader().loadClass("oracle.express.mdm.MdmMeasure");
		} catch(Exception ex) {}

		Package[] packages = Package.getPackages();
		String version = null;

		for (int i=0; packages != null && i < packages.length; i++) {
			// The title is compared including the surrounding double-quote characters.
			if (packages[i].getImplementationTitle() != null && packages[i].getImplementationTitle().equals("\"oracle.olapi\"")) {
				if ((version = packages[i].getImplementationVersion()) != null)
					return version;
			}
		}

		// didn't get a valid version; guess it from the classes that are present
		try {
			// Outcome: a no-argument initialize method present gives "9.2", the class present
			// without it gives "9.0.1", and the class absent falls through to null.
			Class.forName("oracle.express.olapi.data.full.ExpressDataProvider").getDeclaredMethod("initialize", new Class[]{});
			return "9.2";
		} catch (ClassNotFoundException ex) { // no ExpressDataProvider
		} catch (NoClassDefFoundError ex) { // no ExpressDataProvider
		} catch (NoSuchMethodException ex) { // no initialize() method
			return "9.0.1";
		}

		return null;
	}

	/**
	 * Returns the driver version from connection metadata, or null if reading the metadata throws
	 * SQLException.
	 */
	protected String getJDBCDriverVersion(OracleConnection dbconn) {
		String version = null;

		try {
			version = dbconn.getMetaData().getDriverVersion();
		} catch (SQLException ex) {
		}

		return version;
	}

	/**
	 * Returns the first matching row's version, or null when there is no connection, no row, or
	 * any error.
	 */
	protected String getDatabaseVersion(OracleConnection dbConn) {
	
		String version = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			if (dbConn != null) {
				stmt = dbConn.createStatement();
				if (stmt != null) {
					rs = stmt.executeQuery("select version from product_component_version where product like '%Oracle%'");
					if (rs != null)
					{
						if (rs.next())
							version = rs.getString(1);
						rs.close();
					}
	
					stmt.close();
				}
			}
		} catch (Throwable ex) {
		}

		return version;
	}

	/**
	 * The three arguments are display labels used as keys; the query's first, second and third
	 * columns fill them in that order, and a null column keeps its "" value.
	 */
	protected Hashtable getOlapiComponentVersion(OracleConnection dbConn,String arg1,String arg2,String arg3) {
		Statement stmt = null;
		ResultSet rs = null;
		String query = "select olapsys.version('AMD'), olapsys.version('APS'), olapsys.version('XOQ') from dual";
		String olapiCatVersion = arg1; // "OLAP Catalog";
		String olapiAwEngVersion = arg2; // "OLAP AW Engine";
		String olapiSvrVersion = arg3; // "OLAP API Server";

		// Presetting "" means a failed query still yields all three keys, and printInfo shows ""
		// as N/A.
		Hashtable ht = new Hashtable(5);
		// initialize HashTable with blank strings
		ht.put(olapiCatVersion,"");
		ht.put(olapiAwEngVersion,"");
		ht.put(olapiSvrVersion,"");

		try {
			// A null connection throws here and the Throwable handler returns the blank-valued
			// map.
			stmt = dbConn.createStatement();
			if (dbConn != null && stmt != null) {
				rs = stmt.executeQuery(query);
				if (rs != null)
				{
					if (rs.next()) {
						String catVersion = rs.getString(1);
						String awEngVersion = rs.getString(2);
						String svrVersion = rs.getString(3);
						if (catVersion != null) ht.put(olapiCatVersion,catVersion);
						if (awEngVersion != null) ht.put(olapiAwEngVersion,awEngVersion);
						if (svrVersion != null) ht.put(olapiSvrVersion,svrVersion);
					}
					rs.close();
				}

				stmt.close();
			}
		} catch (Throwable ex) {
		}

		return ht;

	}

	/**
	 * Reads ComponentBuildVersion from the bism_parameters table; if the table is missing or
	 * unreadable the query throws and null is returned after the statement is closed.
	 */
	protected String getCatalogVersion(OracleConnection dbConn) {
		Statement stmt = null;
		ResultSet rs = null;
		String query = "select VALUE from bism_parameters where NAME='ComponentBuildVersion'";

		String catVersion = null;

		try {
			stmt = dbConn.createStatement();
			if (dbConn != null && stmt != null) {
				rs = stmt.executeQuery(query);
				if (rs != null)
				{
					if (rs.next()) {
						catVersion = rs.getString(1);
					}
					rs.close();
				}

				stmt.close();
			}
		} catch (Throwable ex) {
			try { if (stmt != null) stmt.close(); } catch (SQLException e) {}
		}

        return catVersion;
	}

	/**
	 * Reads the product version from jdevohome plus "/jdev/bin/jdev.conf"; returns null if the
	 * file is absent or unreadable, and otherwise the text after "=" on the first uncommented line
	 * containing "-Dproduct.version".
	 */
	protected String getJDevVersion(String jdevohome) {
	    String version = null;
	    BufferedReader read = null;
	    String line = null;
	    String jdevConfFile = "/jdev/bin/jdev.conf";
        String jdevVerId = "-Dproduct.version";

	    jdevohome = jdevohome+jdevConfFile;
		File f = new File(jdevohome);
		
		try {
			// Canonicalizing normalizes the separators of the built path; on failure the
			// uncanonicalized path is used as is.
			jdevohome = f.getCanonicalPath();
		} catch (IOException e) {
		};

		File jdevconf = new File(jdevohome);
		
		if (!jdevconf.exists())
		    return null;
		
		try {
		    read = new BufferedReader(new FileReader(jdevohome));	
		} catch (Exception e) {
			return null;
		}
		
		try {
		    // Lines without the marker reset line to null, a marker line starting with "#" is
		    // skipped, and the first uncommented marker line ends the loop; a read error closes
		    // the reader and returns null.
		    while (read.ready()) {
		        line = read.readLine().trim();
		        if (line.indexOf(jdevVerId) != -1) {
		            if (line.charAt(0) == '#') {
		                continue;		                
		            } else
		                break;		            		            		            		            
		        } else {
		            line = null;
		            continue;
		        }
		    }
		} catch (Exception e2) {
			try { read.close(); } catch (IOException e3) {}
			return null;
		}
		
	    if (line != null && line.indexOf('=') != -1) {
	        line = line.substring(line.indexOf('=')+1);
	    }
	    version = line;
	    try { read.close(); } catch (IOException e3) {}

	    read = null;		

	    // Tags two known 9.0.3 builds by their last dotted part: "9.0.3.1035" becomes "9.0.3.1035
	    // (Production)" and a last part of 897 adds " (Pre-release)".
	    if (version != null && version.startsWith("9.0.3")) {
	        String buildNum = version.substring(version.lastIndexOf('.')+1).trim();
	        if (buildNum.equals("897")) {
	            version += " (Pre-release)";
	        } else if (buildNum.equals("1035")) {
	            version += " (Production)";
	        }
	    }
		return version;
	}

	/**
	 * Flushes because no line end is written; the result is printed later on the same line.
	 */
	protected void printFmt(String msg) {
		m_out.print(format(msg));
		m_out.flush();
	}

	/**
	 * A null or empty value prints the fallback text instead.
	 */
	protected void printFmtln(String msg,String value,String na) {
		m_out.println(format(msg)+(value!=null&&!value.equals("")?value:na));
	}

	/**
	 * Appends the status to the listing buffer, the metadata file and the console, completing the
	 * pending row in each.
	 */
	protected void printStatus(PrintWriter pw,StringBuffer buff,String status) {
		buff.append(status+m_newLine);
		pw.println(status);
		m_out.println(status);
	}

	private void printOlapiID(PrintWriter pw,StringBuffer buff,String msg) {
		buff.append(msg+m_newLine);
		pw.println(msg);
	}

	/**
	 * m_env keeps "" as is and uses the fallback only for null, while the console shows the
	 * fallback for both.
	 */
	protected void printInfo(String msg,String value,String na) {
		printFmtln(msg,value,na);
		m_env.put(msg,value!=null?value:na);
	}

	/**
	 * Pads a label with dots to 43 characters and adds " = "; "JAVA_HOME" becomes "JAVA_HOME "
	 * plus 33 dots plus " = ", 46 characters in all, and a label of 43 or more gets no dots.
	 */
	private String format(String str){

		StringBuffer sb = new StringBuffer(70);

		if (str == null)
			return str;

		str += " ";

		int size = 43 - str.length();
		for (int i=0; i<size; i++) {
			sb.append('.');
		}
		str = str + sb.toString()+" = ";
	
		return str;
	}

	/**
	 * Right-pads "n/max)" with spaces to 9 characters; 3 of 120 gives "3/120)" plus 3 spaces, and
	 * longer text is left unpadded.
	 */
	private String formatInt(int number,int max){

		StringBuffer sb = new StringBuffer(Integer.toString(number)+"/"+Integer.toString(max)+")");

		int size = 9 - sb.toString().length();
		for (int i=0; i<size; i++) {
			sb.append(' ');
		}

		return sb.toString();
	}

	/**
	 * Drops the first two characters, then splits at dots: for a remainder "A.B.C" a measure gives
	 * "S=A, C=B, M=C" and a dimension gives "S=A, D=B.C". Other types return null, and a remainder
	 * lacking the needed dots throws StringIndexOutOfBoundsException.
	 */
	private String parseOlapiID(String type,String id) {

		String toRet = null;

		if (type == null)
			return toRet;

		id = id.substring(2);

		int i = 0;

		if (type.equals("Measure")) {
			int j = id.indexOf('.');
			String schema = id.substring(i,j);
			i = j+1;
			j = id.indexOf('.',i);
			String cube = id.substring(i,j);
			String measure = id.substring(j+1);
			toRet = "S="+schema+", C="+cube+", M="+measure;
		} else if (type.equals("Dimension")) {
			int j = id.indexOf('.');
			String schema = id.substring(0,j);
			String dimension = id.substring(j+1);
			toRet = "S="+schema+", D="+dimension;
		}

		return toRet;
	}

	protected String getLegend() {
		return "(S=Schema, C=Cube, M=Measure, D=Dimension)";
	}

	/**
	 * Writes details both to the error writer and to an in-memory copy that is appended to m_env's
	 * StackTrace entry; when isStackTrace is false a short "Error:" line and the log location also
	 * go to the console.
	 */
	protected void printException(Throwable exp, boolean isStackTrace) {

		java.io.StringWriter sw = new java.io.StringWriter();
		PrintWriter pw = new PrintWriter(sw);

		if(exp != null) {
			String nullMsg = null;
			// A null message is replaced by this text on the console and in the numbered lines.
			if (exp.getMessage() == null) {
				nullMsg = "An error occurred during olap API metadata retrieval.  This is probably caused by inconsistent metadata.";
			}

			if (!isStackTrace) { 
				m_out.println("");
				if (nullMsg != null)
					m_out.println("Error: "+nullMsg);
				else
					m_out.println("Error: "+(exp!=null?(exp.getMessage()!=null?exp.getMessage().trim():""):""));
				printErrorFileLocation();
			}

			getErrorWriter().println();
			pw.println();

			getErrorWriter().println("============================================================================");
			pw.println("============================================================================");

			int ie=1;
			String tmp = null;
			// A BIException is walked twice: first a numbered list of its messages, then each
			// message again followed by a separator and its stack trace.
			if(exp instanceof BIException) {
				Enumeration errors = ((BIException)exp).elements();
				while(errors.hasMoreElements())
				{
					tmp = Integer.toString(ie++)+") "+((Throwable)errors.nextElement()).getMessage();
					getErrorWriter().println(tmp);
					pw.println(tmp);
				}

				getErrorWriter().println();
				pw.println();

				ie=1;
				errors = ((BIException)exp).elements();
				while(errors.hasMoreElements())
				{
					Throwable err = (Throwable)errors.nextElement();
					tmp = Integer.toString(ie++)+") "+(err.getMessage()!=null?err.getMessage().trim():"");
					getErrorWriter().println(tmp);
					pw.println(tmp);
					getErrorWriter().println("============================================================================");
					pw.println("============================================================================");
					err.printStackTrace(getErrorWriter());
					err.printStackTrace(pw);
					getErrorWriter().println();
					pw.println();
				}
			} else {
				// For other throwables the numbered message is written, then a blank line, then
				// the same numbered message again followed by a separator and the stack trace.
				if (nullMsg != null) {
					tmp = Integer.toString(ie)+") "+nullMsg;
					getErrorWriter().println(tmp);
					pw.println(tmp);
				} else {
					tmp = Integer.toString(ie)+") "+exp.getMessage();
					getErrorWriter().println(tmp);
					pw.println(tmp);
				}
				getErrorWriter().println("");
				pw.println("");
				if (nullMsg != null) {
					tmp = Integer.toString(ie)+") "+nullMsg;
					getErrorWriter().println(tmp);
					pw.println(tmp);
				} else {
					tmp = Integer.toString(ie)+") "+exp.getMessage();
					getErrorWriter().println(tmp);
					pw.println(tmp);
				}
				getErrorWriter().println("============================================================================");
				pw.println("============================================================================");
				exp.printStackTrace(getErrorWriter());
				exp.printStackTrace(pw);
				getErrorWriter().println();
			}

		}

		// Appending keeps details from several calls; the first call creates the entry.
		if (m_env.containsKey("StackTrace")) {
			m_env.put("StackTrace",(String)m_env.get("StackTrace")+sw.toString());
		} else {
			m_env.put("StackTrace",sw.toString());
		}

		try {
			sw.close();
		} catch (IOException e) {
		}

		pw.close();

	}

	protected void printErrorFileLocation() {
		m_out.println("See " + m_currPath+"bi_error.log");
	}

	/**
	 * Writes the list of failed query keys to the error log and resets m_env's StackTrace to that
	 * list, replacing text from earlier printException calls, then appends each failure's details
	 * through printException with isStackTrace true so the console stays quiet.
	 */
	protected void printQryException() {
		StringBuffer buff = new StringBuffer(400);
		getErrorWriter().println("============================================================================");
		buff.append("============================================================================"+m_newLine);
		getErrorWriter().println("Queries on the following measures or dimensions failed");
		getErrorWriter().println(getLegend()+m_newLine);
		buff.append("Queries on the following measures or dimensions failed"+m_newLine);
		buff.append(getLegend()+m_newLine+m_newLine);
		Enumeration keyEnum = m_exp.keys();
		while (keyEnum.hasMoreElements()) {
			String meaDimName = (String)keyEnum.nextElement();
			getErrorWriter().println(meaDimName);
			buff.append(meaDimName+m_newLine);
		}
		getErrorWriter().println("============================================================================");
		buff.append("============================================================================"+m_newLine);

		m_env.put("StackTrace", buff.toString());
		Enumeration names = m_exp.keys();
		while (names.hasMoreElements()) {
			String meaDimName = (String)names.nextElement();
			getErrorWriter().print(m_newLine+"Exception stacktrace for "+meaDimName);
			m_env.put("StackTrace",(String)m_env.get("StackTrace")+m_newLine+"Exception stacktrace for "+meaDimName);
			printException((Throwable)m_exp.get(meaDimName),true);
		}
	}

	/**
	 * bi_error.log is created in the working directory on first use and autoflushes; if it cannot
	 * be created, errors go to the console writer instead and a notice is printed there.
	 */
	protected PrintWriter getErrorWriter() {

		if (m_err == null) {
			try {
				m_err = new PrintWriter(new FileWriter("bi_error.log"),true); // true to auto-flush
			} catch (IOException ex) {
				m_err = m_out;
				m_isErrEqualOut = true;
				m_err.println("########## Unable to create bi_error.log###########");
			}
		}

		return m_err;
	}

	/**
	 * Writes bi_checkconfig.xml in the working directory as UTF-8 and returns false, after
	 * printing the reason to standard error, if creating or writing it throws.
	 */
	protected boolean createConfigFile(OrderedHashtable ht) {

		try {
			PrintWriter pwc = null;
			pwc = new PrintWriter(new OutputStreamWriter(new FileOutputStream("bi_checkconfig.xml"),"UTF8"),true);
			createConfigWriter(ht,pwc);
			pwc.close();
		} catch (Exception ex) {
			System.err.println("Unable to create the bi_checkconfig.xml, reason: " + ex.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Writes ordinary entries as attribute pairs first, then the two multi-line entries, OLAP API
	 * Metadata and StackTrace, as CDATA child text, each group in the map's key order. Returns
	 * false if writing throws.
	 */
	public boolean createConfigWriter(OrderedHashtable ht,PrintWriter pw) {

		String specConfigArray[] = {"OLAP API Metadata","StackTrace"};
		Hashtable specConfigHt = new Hashtable();
        
		for (int i=0; i<specConfigArray.length; i++) {
		    specConfigHt.put(specConfigArray[i],specConfigArray[i]);
		}

		// The password is removed from a clone so it never reaches the XML, while m_env keeps it
		// for reconnect.
		OrderedHashtable cloneodHt = (OrderedHashtable)ht.clone();
		cloneodHt.remove("pass");		

		try {
			if (pw != null) {
				printXMLHeader(pw);
				Enumeration plainKeys = cloneodHt.keys();
				while (plainKeys.hasMoreElements()) {
					String key = (String)plainKeys.nextElement();
					if (specConfigHt.containsKey(key))
						continue;
					else {
						// Keys and values are escaped for attribute text; each value is cast to
						// String.
						pw.println("<Check key=\""+BaseNode.createEscapes(key)+"\" value=\""+BaseNode.createEscapes((String)cloneodHt.get(key))+"\"/>");
					}
				}
                Enumeration specKeys = cloneodHt.keys();
                while (specKeys.hasMoreElements()) {
                    String key = (String)specKeys.nextElement();
                    if (!specConfigHt.containsKey(key))
                        continue;
                    else {
                        pw.println("<Check key=\""+BaseNode.createEscapes(key)+"\">");
                        printCDATASection(pw,(String)cloneodHt.get(key));
                        pw.println("</Check>");
                    }
                }
				printXMLFooter(pw);

			}
		} catch (Exception ex) {
			System.err.println("Unable to create the bi_checkconfig.xml, reason: " + ex.getMessage());
			return false;
		}

		return true;
	}

	public void printXMLLocation() {
		m_out.println(m_newLine+"These diagnostics are captured in: "+m_currPath+"bi_checkconfig.xml");
	}
	
	protected void printXMLHeader(PrintWriter pw) {
        pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        pw.println("<BICheckConfig version="+"\""+m_configVersion+"\">");
	}

	protected void printXMLFooter(PrintWriter pw) {
        pw.println("</BICheckConfig>");
	}

    /**
     * Splits the text at each "]]>" so no section contains the terminator: for "a]]>b" it writes a
     * section holding "a]]", then one holding ">b", which rejoin as "a]]>b" when parsed. Null is
     * written as an empty section.
     */
    void printCDATASection(PrintWriter pw,String text) {
      if (text == null)
        text = "";
      int start = 0;
      int end = text.indexOf("]]>", start);
      while (end > 0)
      {
        pw.print("<![CDATA[");
        pw.print(text.substring(start, end + 2));
        pw.println("]]>");
        start = end + 2;
        end = text.indexOf("]]>", start);
      }
      pw.print("<![CDATA[");
      pw.print(text.substring(start));
      pw.println("]]>");
    }

	/**
	 * Only the first connection of the metadata manager is checked.
	 */
	protected boolean isConnected() {
		// assume connected when no metadata manager or connection is available
		boolean ret = true;

		if (m_metadataManager != null) {
			Connection[] conns = m_metadataManager.getConnections();
			if (conns != null && conns.length > 0){
				ret = conns[0].isAlive();
			}
		}

		return ret;
	}

	/**
	 * Detaches and drops the current managers, ignoring errors, then rebuilds the metadata
	 * connection from the inputs stored in m_env and attaches again; on failure the exception is
	 * stored in m_exp under "Reconnect failed" so it appears in the failed-query report.
	 */
	private boolean reconnect() {

		boolean connected = true;

		try {
			m_qm = null;
			m_metadataManager.detach();
			m_metadataManager = null;
		} catch (Exception e) {}

		try {

			Connection conn = new Connection();
			conn.setDriverType("MDM");
			conn.addErrorHandler(m_errHndlr);
			conn.setSession(m_sess);
			conn.setUsername((String)m_env.get("user"));
			conn.setPassword((String)m_env.get("pass"));
			conn.setHostName((String)m_env.get("host"));
			conn.setPortNumber(Integer.parseInt((String)m_env.get("port")));
			conn.setSID((String)m_env.get("sid"));
			conn.setServerType("OLAPServer");
			conn.setOLAPServiceName((String)m_env.get("olapservice"));

			m_metadataManager = new MetadataManager();
			m_metadataManager.addErrorHandler(m_errHndlr);
			m_metadataManager.setSession(m_sess);
			m_metadataManager.setConnection(conn);
			m_metadataManager.attach();
			establishQueryManager();

		} catch (Exception e) {
			connected = false;
			m_exp.put("Reconnect failed", e);
		}

		return connected;
	}

	/**
	 * Does nothing unless the connection is found dead; then it writes a "Connection lost.
	 * Reconnect" row and its status, and returns false only when reconnecting fails.
	 */
	public boolean recheckConnection(PrintWriter pw,MDFolder parentFolder,String space,StringBuffer buff)
		throws Exception {

		if (!isConnected()) {
			String outStr = formatMdm("         ",space+"  "+"Connection lost. Reconnect");
			pw.print(outStr);
			buff.append(outStr);
			printFmt("         Connection lost. Reconnect");
			if (reconnect()) {
				printStatus(pw,buff,"Successful");
			} else {
				printStatus(pw,buff,"Unsuccessful");
				return false;
			}
		}			

		return true;
	}

	/**
	 * Lets another caller stop the walk in printFolder at its next item.
	 */
	public void setCancel(boolean val) {
		m_cancel = val;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to the type variable is unchecked, so the original exception is thrown
		// unchanged; the RuntimeException return type lets callers write "throw rethrow(ex)".
		throw (T) thrown;
	}

	/**
	 * Reads the two home paths from system properties set with -D and the connection values from
	 * flags, then runs the check and writes the XML file only when host, port, sid, user and
	 * password are all given.
	 */
	public static void main(String[] argv) {

		String host = null;
		String port = null;
		String sid = null;
		String user = null;
		String pass = null;
		String olapservice = null;
		String source = null;
		boolean query = false;

		String jdevOHome = System.getProperty("JDEV_ORACLE_HOME");
		String javaHome = System.getProperty("JAVA_HOME");

		// Flags match case-insensitively and each takes the next argument; a flag given last gets
		// null, and -q takes no value.
		for (int i=0; i<argv.length; i++) {
			if (argv[i].equalsIgnoreCase("-h")) { 
				host = i+1 < argv.length ?argv[++i]:null;
			} else if (argv[i].equalsIgnoreCase("-po")) {
				port = i+1 < argv.length ?argv[++i]:null;
			} else if (argv[i].equalsIgnoreCase("-sid")) {
				sid = i+1 < argv.length ?argv[++i]:null;
			} else if (argv[i].equalsIgnoreCase("-u")) {
				user = i+1 < argv.length ?argv[++i]:null;
			} else if (argv[i].equalsIgnoreCase("-p")) {
				pass = i+1 < argv.length ?argv[++i]:null;
			} else if (argv[i].equalsIgnoreCase("-o")) {
				olapservice = i+1 < argv.length ?argv[++i]:null;
			} else if (argv[i].equalsIgnoreCase("-source")) {
				source = i+1 < argv.length ?argv[++i]:null;
			} else if (argv[i].equalsIgnoreCase("-q")) {
				query = true; // no argv required
			}
		}


		if (host != null && port != null && sid != null && user != null && pass != null ) {
			BICheckConfig cf = new BICheckConfig();
			cf.createConfigFile(cf.checkConnection(host,port,sid,user,pass,olapservice,jdevOHome,javaHome,System.out,query));
			cf.printXMLLocation();
		} else {
			String tmpSrc1 = null;
			String tmpSrc2 = null;
			// -source only replaces the command shown in the usage text.
			if (source == null) {
				tmpSrc1 = "java -DJDEV_ORACLE_HOME=JDEV_ORACLE_HOME -DJAVA_HOME=JAVA_HOME CheckConfig";
				tmpSrc2 = "java -DJDEV_ORACLE_HOME=c:\\jdev -DJAVA_HOME=c:\\jdk CheckConfig";
			} else {
				tmpSrc1 = source;
				tmpSrc2 = source;
			}
			System.out.println();
			System.out.println("Not enough connection information is specified.");
			System.out.println("------------------------------------------------------------------------------");
			System.out.println();
			System.out.println("Usage: ");
			System.out.println(tmpSrc1+" -h host -po port -sid sid -u user -p password -o olapservice [-q]");
			System.out.println("Where the -o argument is required only for Oracle9i OLAP 9.0.1");
			System.out.println();
			System.out.println("for example:  ");
			System.out.println(tmpSrc2+" -h mymachine -po 1521 -sid orcl -u BIBDEMO -p BIBDEMO");
			System.out.println("------------------------------------------------------------------------------");
		}

	}

}
