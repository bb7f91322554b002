/*
 * Prints version information for a fixed list of persistence classes, each loaded by name. By
 * default, each package name is padded with dots to 65 columns and followed by its
 * ComponentBuildVersion property. With any command-line argument, every version property of the
 * class is listed instead. A class that cannot be loaded, or whose version cannot be read, gets
 * its own line and the loop goes on.
 */
package oracle.dss.persistence.util;

import java.util.Enumeration;
import java.util.Properties;

import oracle.dss.util.VersionInfo;

/**
 * <p>
 * Displays version info for a selected list of persistence classes.
 * Without command line parameters only the build version of each package
 * is displayed. If any parameter is passed, all version properties are displayed.
 * <p>
 * java oracle.dss.persistence.util.PersistenceVersionInfo
 * <p>
 * java oracle.dss.persistence.util.PersistenceVersionInfo -v 
 *
 */
public class PersistenceVersionInfo extends oracle.dss.util.VersionInfo  {

/**
 * Class names are loaded in this order, which is also the print order.
 */
private static final String [] classes = {
		"oracle.dss.persistence.PSRConstants",
		"oracle.dss.persistence.administration.AdminConstants",
		"oracle.dss.persistence.gui.PersistenceUI",
		"oracle.dss.persistence.persistencemanager.client.InitialPersistenceManager",
		"oracle.dss.persistence.persistencemanager.common.PersistenceManager",
		"oracle.dss.persistence.persistencemanager.server.PersistenceManagerImpl",
		"oracle.dss.persistence.persistencemanager.common.PersistenceManager",
		"oracle.dss.persistence.resource.PersistenceServerBundle",
		"oracle.dss.persistence.security.common.AclObject",
		"oracle.dss.persistence.security.server.AclImpl",
		"oracle.dss.persistence.state.StateAgent",
		"oracle.dss.persistence.storagemanager.StorageManager",
		"oracle.dss.persistence.storagemanager.bi.BIStorageManagerImpl",
		"oracle.dss.persistence.storagemanager.bi.filemapping.AbstractFileAdapter",
		"oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle",
		"oracle.dss.persistence.storagemanager.bi.mapping.JdbcAdapter",
		"oracle.dss.persistence.storagemanager.bi.mapping.resource.JdbcAdapterBundle",
		"oracle.dss.persistence.storagemanager.bi.scripts.InstallPersistence",
		"oracle.dss.persistence.util.SessionUtil",
		"oracle.dss.persistence.util.command.Find"
};


public static void main(String[] args) throws Exception {
	PersistenceVersionInfo versionUtil = new PersistenceVersionInfo();
		
	boolean verbose = false;
	// Any argument at all, not only -v, turns on the full listing.
	if ( args.length > 0) verbose = true;
	
	for (int i=0;i<classes.length;i++){
		Class cls = null;
		try{
			cls = Class.forName(classes[i]);
			if (!verbose) {
				try{
					// A failure to read the property prints N/A in place of the version, so one
					// class does not stop the rest.
					System.out.println(versionUtil.printColumn(cls.getPackage().getName(), 65, '.') + ":" + VersionInfo.getProperty(cls, "ComponentBuildVersion"));
				}
				catch (Exception e) {
					System.out.println(versionUtil.printColumn(cls.getPackage().getName(), 65, '.') + ":N/A" );
				}
			} 
			else {
				System.out.println(cls.getPackage().getName() + ':');
				System.out.println("===============================================================");
				try{
					Properties p = VersionInfo.getProperties(cls);
					// Properties is a hash table, so keys print in hash order, not in the order
					// they were defined.
					Enumeration en = p.keys();
					while (en.hasMoreElements()){
						String key = (String)en.nextElement();
						System.out.println(versionUtil.printColumn(key, 22, ' ') + ": " + p.get(key));
					}
				}
				catch (Exception e){
					System.out.println("Version info not available");
				}
				System.out.println("");

			} 
		} 			
		catch (ClassNotFoundException e) {
		   // A class absent from the class path is reported, and the next class is tried.
		   System.out.println("Class " + classes[i] + " not found.");
		}
		catch (Exception e) {
		   System.out.println(versionUtil.printColumn(cls.getPackage().getName(), 65, '.') + ":N/A" );
		}
	}
}

/**
 * Pads the string on the right with separator up to size. For example, "abc", 6 and '.' give
 * "abc...". A string already size or longer is returned uncut.
 */
public String printColumn(String str, int size, char separator){
	StringBuffer sb = new StringBuffer();
	sb.append(str);
	for (int i=str.length();i<size;i++){
		sb.append(separator);
	}
	return sb.toString();
}

}
