/*
 * Identifies a file-backed object by its path name and passes no bytes to the base class. It adds
 * an optional root path, and an optional string id that takes the name's place in toString and
 * equals.
 */
package oracle.dss.persistence.storagemanager.bi;

public class BIFileStorageManagerID extends BIStorageManagerID {

  private String m_root;
  private static final String m_sep = System.getProperty("file.separator");
  private String m_oid;
  public BIFileStorageManagerID(String name) {
    super(name, null);
  }

  public void setRootPath(String root) {
      m_root = root;
  }

  public String getObjectFullName() {
    String name = getName();
    if (name == null)
      return null;
    if (m_root == null) {
	if (m_sep.equals("\\"))
	    return name.replace('\\', '/');
	else
	    return name;
    }

    Object obj = null;
    String relativeName;
    // With root C:\data, the name C:\data\a\b.xml gives a\b.xml, then a/b.xml on a backslash
    // system; Math.min keeps substring in range when the name equals the root.
    if (name.startsWith(m_root))
	relativeName = name.substring(Math.min(m_root.length() + 1, name.length()), name.length());
    else
	relativeName = name;

    // Where the file separator is '\\', normalize it to '/'.
    if (m_sep.equals("\\"))
	return relativeName.replace('\\', '/');
    else
	return relativeName;
  }

  public String toString() {
      if (m_oid != null)
	  return m_oid;
      return getName();
  }  

  public boolean equals(BIStorageManagerID id) {
      String thisString, objString;

      objString = id.toString();
      thisString = toString();
      return objString.equals(thisString);
  }

  public void setID(String oid) {
      m_oid = oid;
  }
}
