/*
 * Serves a persistence namespace straight from the entries of one ZIP archive, which init opens
 * from driver properties. Folders are directory entries whose names end in "/", and objects are
 * entries ending in ".xml". Each lookup scans the archive's entry list for a name built from a
 * base ID's name plus a relative path. Object entries are parsed by the inherited importer into
 * StateAgents, or by inherited readers into attribute sets, while folders get synthesized
 * attributes. The binding, renaming, copying, moving, subcontext, attribute-change, association
 * and refresh operations all throw BIOperationNotSupportedException.
 */
package oracle.dss.persistence.storagemanager.bi.filemapping;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.ModificationItem;

import oracle.dss.bicontext.BICannotProceedException;
import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BIOperationNotSupportedException;
import oracle.dss.bicontext.BISearchControls;
import oracle.dss.persistence.persistencemanager.common.PersistenceBindingImpl;
import oracle.dss.persistence.persistencemanager.common.PersistenceNameClassPairImpl;
import oracle.dss.persistence.persistencemanager.common.PersistenceSearchResultImpl;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.persistence.storagemanager.StorageManager;
import oracle.dss.persistence.storagemanager.bi.Adapter;
import oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerID;
import oracle.dss.persistence.storagemanager.bi.BIStorageManagerID;
import oracle.dss.persistence.storagemanager.bi.StateAgentHolder;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XSLException;

import org.xml.sax.SAXException;

// Read-only adapter that maps persistence objects onto the entries of a ZIP file
public class ZIPFileAdapter extends AbstractFileAdapter implements Adapter
{
  /**
   * Opened by init and scanned by every lookup; close releases it. It stays null if init fails
   * before opening it.
   */
  private ZipFile m_zip;
  /**
   * Root prefix inside the archive, from the "path" property and empty when that is absent.
   * getRoot appends "/" to it, and getFullPathName strips it from entry names.
   */
  private String m_root;
   
  /**
   * Current entry, chosen by setEntry for the inherited processing. getInputStreamReader,
   * getEntryName and getChildEntries return null until it is set.
   */
  private ZipEntry m_entry;

  /**
   * Only passes the storage manager on; the adapter cannot look anything up until init opens the
   * archive.
   */
  public ZIPFileAdapter(StorageManager sm)
  {
    super(sm);
  }
  
  /**
   * Must run before any other call, since it opens m_zip and sets m_root. The "zip" property, the
   * archive's file name, is required: without it message 14818 is raised. An archive that cannot
   * be opened is logged and reported as 14819.
   */
  public void init(Hashtable driverprop) throws NamingException {
    super.init(driverprop);

    // The outer catch passes each Throwable through rethrow unchanged. NamingExceptions keep their
    // type, and the checked ClassNotFoundException that Class.forName declares escapes without
    // being declared. Most methods below use the same wrapper.
    try {
    String zip = (String)driverprop.get("zip");
    String root = (String)driverprop.get("path");
    if (zip == null) throw new BICannotProceedException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"),  //$NON-NLS-1$
                                "14818", null, getLocale(), null);
    // An absent "path" makes the top level of the archive the root.
    if (root == null)
      root = "";   //$NON-NLS-1$
    try {
      m_zip = new ZipFile(zip);
      // m_root is set only after the archive opens, so a failed open leaves both fields unset.
      m_root = root;
    } catch (IOException e) {
      m_eh.error(e, getClass().getName(), "init"); //$NON-NLS-1$
      throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14819", null, getLocale(), e); //$NON-NLS-1$
    }
    } catch (Throwable t) {throw rethrow(t);}
  }

  /**
   * With an empty root the ID is "", which getChildren matches against top-level entries.
   * Otherwise "/" is appended: path "reports" gives "reports/", the form that directory entries
   * use.
   */
  public BIStorageManagerID getRoot() {
    if (m_root.equals(""))   //$NON-NLS-1$
      return new BIFileStorageManagerID(m_root);
    else
      return new BIFileStorageManagerID(m_root + "/");   //$NON-NLS-1$
  }

  /**
   * Joins the segments onto the base name with "/" and tries two entry names: a folder form ending
   * in "/" and an object form ending in ".xml". For base "reports/" and path {"sales","q1"} these
   * are "reports/sales/q1/" and "reports/sales/q1.xml". path must hold at least one segment, since
   * the last one is read by index.
   */
  public BIStorageManagerID resolvePath(BIStorageManagerID base, String[] path, StateAgentHolder state) throws NamingException {
     try {
    BIFileStorageManagerID retVal = null;

    StringBuffer sb = new StringBuffer(base.getName());
    for (int i = 0; i < path.length-1; i++) {
      sb.append(path[i]);
      sb.append("/");   //$NON-NLS-1$
    }
    sb.append(path[path.length-1]);
    String dirname = sb.toString() + "/";  //$NON-NLS-1$
    // append changes sb itself, so dirname has to be taken before ".xml" is added.
    String lastname = sb.append(".xml").toString(); //$NON-NLS-1$

    boolean found = false;
    ZipEntry entry = null;
    // Entries are scanned in archive order, and the first one matching either form ends the loop.
    // The folder form counts only for a directory entry.
    Enumeration en = m_zip.entries();
    while (en.hasMoreElements()) {
      entry = (ZipEntry)en.nextElement();
      String name = entry.getName();
      if (name.equals(dirname) && entry.isDirectory()) {
        found = true;
        retVal = new BIFileStorageManagerID(name);
        break;
      } else if (name.equals(lastname)) {
        found = true;
        // Without a holder only the ID is asked for, as in FileAdapter.
        if (state == null) {
          retVal = new BIFileStorageManagerID(lastname);
          break;
        }
        InputStream reader = null;
        try {
          reader = m_zip.getInputStream(entry);
          // The entry is parsed into the importer, and the resulting StateAgent is handed to the
          // holder, so retVal stays null for this case.
          m_import.Import(m_sm, reader);

          // Set Attributes
          StateAgent sa = m_import.importStateAgent();
          sa.setAttributes(sa.getAttributes());

          state.setStateAgent(sa);
        } catch (IOException e) {
          throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"),  //$NON-NLS-1$
                                              "14803", null, getLocale(), e);
        } catch (SAXException e) {
          throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"),  //$NON-NLS-1$
                                              "14803", null, getLocale(), e);
        } finally{
          try{
            if (reader != null)
              reader.close();
          }catch(IOException e){
                    throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"),  //$NON-NLS-1$
                                              "14814", null, getLocale(), e);
          }
        }
        break;
      }
    }

    // The not-found message names the folder form, with its trailing "/".
    if (!found) throw new BINameNotFoundException(
                          Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),  //$NON-NLS-1$
                          "14111",
                          new Object[] {dirname}, getLocale(), null);
    // Null here means an object was found and loaded into state. A folder, or an object asked for
    // without a holder, returns its ID, and a missing name throws instead.
    return retVal;
    } catch (Throwable t) {throw rethrow(t);}
  }



  /**
   * Lists the direct children of the base folder, each named by its last path segment passed
   * through fixFileName. Each child's full attribute set is read only to supply its object_type,
   * which for an object entry means parsing the file.
   */
  public Vector list(BIStorageManagerID base) throws NamingException {
    ZipEntry[] children = getChildren(base.getName());

    Vector v = new Vector(children.length);
    for (int i = 0; i < children.length; i++) {
      Attributes a = getAttributes(children[i]);
      v.addElement(new PersistenceNameClassPairImpl(fixFileName(getFileName(children[i].getName())), "", //$NON-NLS-1$
                       (String)a.get("object_type").get()));
    }
    return v;
  }

  /**
   * Same walk as list, but each binding also carries the child's entry name as its storage ID, so
   * it can be passed back as a base.
   */
  public Vector listBindings(BIStorageManagerID base) throws NamingException {
    ZipEntry[] children = getChildren(base.getName());

    Vector v = new Vector(children.length);
    for (int i = 0; i < children.length; i++) {
      Attributes a = getAttributes(children[i]);
      v.addElement(new PersistenceBindingImpl(fixFileName(getFileName(children[i].getName())), "",   //$NON-NLS-1$
                       new BIFileStorageManagerID(children[i].getName()),
                       (String)a.get("object_type").get()));
    }
    return v;
  }

  /**
   * Resolves expr under base to its object_id. It then hands each top-level entry of the archive,
   * not of m_root, to the inherited listDependentsHelper, which fills v. A name that does not
   * exist gives an empty vector instead of an error.
   */
  public Vector listDependents(BIStorageManagerID base, String expr) throws NamingException {
    Vector v = new Vector(10);

    // Get the id
    String id = null;
    Attributes a = null;
    try {
      // A null attrsToReturn asks for the full set, so objects carry their stored object_id and
      // folders the one fillFolderAttr supplies.
      a = getAttributes(base, expr, null);
      id = (String)a.get("object_id").get();
    } catch (BINameNotFoundException e) {
      return v;
    }

    ZipEntry[] children = getChildren("");  //$NON-NLS-1$
    for (int i = 0; i < children.length; i++) {
      listDependentsHelper(children[i], id, v);
    }
    return v;
  }

  /**
   * Only a ZipEntry can become the current entry; anything else raises 14818, the message key init
   * uses for a missing archive.
   */
  protected void setEntry(Object entry) throws NamingException {
    try {
    if (entry instanceof ZipEntry)
      m_entry = (ZipEntry)entry;
    else
      throw new BICannotProceedException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"),  //$NON-NLS-1$
                                             "14818", null, getLocale(), null);
    } catch (Throwable t) {throw rethrow(t);}
  }

  /**
   * For a ZipEntry the answer is its own directory flag, read from m_entry when the two are equal;
   * any other object is treated as a plain file.
   */
  protected boolean isDir(Object entry) {
    if ((m_entry != null) && (entry instanceof ZipEntry) && m_entry.equals((ZipEntry)entry))
      return m_entry.isDirectory();

    if (!(entry instanceof ZipEntry))
      return false;
    return ((ZipEntry)entry).isDirectory();
  }

  /**
   * Only ".xml" entries count as objects, so directory entries and files such as folder.uid are
   * not valid names.
   */
  protected boolean isValidName(Object entry) {
    if (entry instanceof ZipEntry)
      return ((ZipEntry)entry).getName().endsWith(".xml");  //$NON-NLS-1$
    return false;
  }

  /**
   * The caller owns the returned reader and must close it. It decodes with the platform default
   * charset, unlike the UTF-8 read of folder.uid.
   */
  protected InputStreamReader getInputStreamReader() throws IOException {
    if (m_entry == null) return null;
    return new InputStreamReader(m_zip.getInputStream(m_entry));
  }

  protected String getEntryName() {
    if (m_entry == null) return null;
    return m_entry.getName();
  }

  /**
   * Direct children by the rules of getChildren: for a directory entry "a/b/" these are "a/b/c/"
   * and "a/b/x.xml", but no deeper entries.
   */
  protected Object[] getChildEntries() {
    if (m_entry == null) return null;
    return getChildren(getEntryName());
  }

  /**
   * Children are already ZipEntries, so they go back unchanged.
   */
  protected Object processChild(Object child) {
    return child;
  }

  /**
   * Resolves either a full entry name or an object id in three steps. A "SYS:" id is first looked
   * up by id. Then the expression is matched exactly against entry names. Last, an expression
   * without "SYS:" is searched for as an id. A directory entry yields its ID, an object entry a
   * StateAgent, and no match yields null.
   */
  public Object getObject(String fullPathExpr) throws NamingException {

             try {
    BufferedReader reader = null;

    if (fullPathExpr.startsWith("SYS:")) {  //$NON-NLS-1$
      PersistenceSearchResultImpl psr = (PersistenceSearchResultImpl)
      m_import.findObjectById(m_sm, fullPathExpr);

      // The search hit is used only if it carries an object id that is not itself a "SYS:" id;
      // otherwise the lookup falls through to the entry-name scan.
      if (psr != null && psr.getObjectID() != null &&
          ! psr.getObjectID().toString().startsWith("SYS:")) {  //$NON-NLS-1$
        return psr.getObject();
      }
    }

    Enumeration en = m_zip.entries();
    while (en.hasMoreElements()) {
      ZipEntry entry = (ZipEntry)en.nextElement();
      if (entry.getName().equals(fullPathExpr)) {
        if (entry.isDirectory())
          return new BIFileStorageManagerID(fullPathExpr);
        StateAgent sa;
        try {
          // The finally block below closes this reader, and a close failure reports 14814.
          reader = new BufferedReader(new InputStreamReader(m_zip.getInputStream(entry)));
          m_import.Import(m_sm, reader);
          sa = m_import.importStateAgent();
        } catch (IOException e) {
          throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14809", null, getLocale(), e); //$NON-NLS-1$
        } catch (SAXException e) {
          throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14809", null, getLocale(), e); //$NON-NLS-1$
        } finally {
          try{
                  if (reader != null)
                    reader.close();
          }catch(IOException e){
                  throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"),  //$NON-NLS-1$
                                              "14814", null, getLocale(), e);
          }
        }
        // record the full path name on the state agent
        Attributes attrs = sa.getAttributes();
        // For root "reports" and entry "reports/sales/q1.xml" the value is "/sales/q1": the entry
        // name with the root and ".xml" removed.
        attrs.put("obj_fullpath_name", getFullPathName(fullPathExpr));
        sa.setAttributes(attrs);
        return sa;
      }
    }

    // No entry with that exact name: an ordinary object id, as a shortcut keeps its target's, is
    // found by search, whose hit carries the entry name.
    if (!fullPathExpr.startsWith("SYS:")) {  //$NON-NLS-1$
      // The hit's object id is passed back into getObject and matched against entry names; any
      // other kind of hit gives null.
      Object hit = m_import.findObjectById(m_sm, fullPathExpr);
      if (hit instanceof PersistenceSearchResultImpl)
        return getObject(((PersistenceSearchResultImpl)hit).getObjectID());
    }
    return null;
             } catch (Throwable t) {throw rethrow(t);}
  }

  /**
   * Looks up fullPathName under base as a folder ("/" suffix) or an object (".xml" suffix), taking
   * the first match in archive order. attrsToReturn null returns everything, and an empty array
   * returns an empty set. A list of names returns only those names, each taken from the stored
   * attributes or else from the document's extensible attributes; names found in neither are left
   * out. A folder always returns its full synthesized set.
   */
  public Attributes getAttributes(BIStorageManagerID base, String fullPathName, 
    String[] attrsToReturn) throws NamingException {
             try {
    String name = base.getName() + fullPathName + "/";   //$NON-NLS-1$
    String name2 = base.getName() + fullPathName + ".xml";   //$NON-NLS-1$

    Enumeration en = m_zip.entries();
    while (en.hasMoreElements()) {
      ZipEntry entry = (ZipEntry)en.nextElement();
      String entyName = entry.getName();
      if (entyName.equals(name) && entry.isDirectory()) {
        // Default Value
        BasicAttributes attrs = new BasicAttributes("object_type", "Folder");
        fillFolderAttr(attrs, entry);
        return attrs;
      } else if (entyName.equals(name2)) {
        if (attrsToReturn != null && attrsToReturn.length == 0)
          return (Attributes)new BasicAttributes();

        Attributes attrs = getAttributes(entry);
        if (attrsToReturn == null) 
          return attrs; 

        // Get Extensible Attributes
        try {
          // The XML is parsed only when specific names are asked for, because extensible
          // attributes are read from the document itself.
          XMLDocument dom = getDocumentNode(new InputStreamReader(m_zip.getInputStream(entry)));
          BasicAttributes newAttrs = new BasicAttributes();
          for (int i = 0; i < attrsToReturn.length; i++) {
            if (attrs.get(attrsToReturn[i]) != null) {
              // Only the first value of a stored attribute is copied, since Attribute.get()
              // returns that one.
              newAttrs.put(attrsToReturn[i], attrs.get(attrsToReturn[i]).get());
              continue;
            }
            Attribute attr = getExtensibleAttribute(dom, attrsToReturn[i], null);
            if (attr != null)
              newAttrs.put(attr);
          }
          return newAttrs;
        } catch (IOException e) {
          throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14810", null, getLocale(), e); //$NON-NLS-1$
        } catch (XSLException e) {
          throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14810", null, getLocale(), e); //$NON-NLS-1$
        }       
      }
    }

    // a missing name throws, as listDependents expects
    throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14111", new Object[] {fullPathName}, getLocale(), null); //$NON-NLS-1$
             } catch (Throwable t) {throw rethrow(t);}
  }

  /**
   * Same lookup as getAttributes, but for object files that hold several attribute sets. Each set
   * is filtered by attrsToReturn into its own element, and an empty array gives one empty set. A
   * missing name returns null instead of throwing.
   */
  public Vector getAttributesVector(BIStorageManagerID base, String fullPathName,
    String[] attrsToReturn) throws NamingException {
    Vector retVal = new Vector();

    String name = base.getName() + fullPathName + "/";   //$NON-NLS-1$
    String name2 = base.getName() + fullPathName + ".xml";   //$NON-NLS-1$

    Enumeration en = m_zip.entries();
    while (en.hasMoreElements()) {
      ZipEntry entry = (ZipEntry)en.nextElement();
      String entyName = entry.getName();
      if (entyName.equals(name) && entry.isDirectory()) {
        // Default Value
        BasicAttributes attrs = new BasicAttributes("object_type", "Folder");
        fillFolderAttr(attrs, entry);
        retVal.add(attrs);
        return retVal;
      } else if (entyName.equals(name2)) {
        if (attrsToReturn != null && attrsToReturn.length == 0) {
          retVal.add(new BasicAttributes());
          return retVal;
        }
        
        Vector vAttrs = getAttributesVector(entry);
        if (attrsToReturn == null) {
          retVal.add(vAttrs);
          return retVal;
        }
        // Filtering here uses only the stored attributes; unlike getAttributes, there is no
        // fallback to extensible attributes read from the document.
        for (int i=0; i<vAttrs.size(); i++) {
        
          BasicAttributes newAttrs = new BasicAttributes();
          for (int j=0; j<attrsToReturn.length; j++) {
              if (((Attributes)vAttrs.elementAt(i)).get(attrsToReturn[j]) != null)
                newAttrs.put(attrsToReturn[j], ((Attributes)vAttrs.elementAt(i)).get(attrsToReturn[j]).get());
          }
          retVal.add(newAttrs);
        }
        return retVal;
      }
    }

    return null;
  }
  
  /**
   * Folders have no stored metadata but their folder.uid. Both timestamps come from the entry
   * time, the version is 0, and the owner fields are the current principal.
   */
  private void fillFolderAttr(Attributes attrs, ZipEntry entry) {
    // The name is the folder's last path segment: "reports/sales/" gives "sales" before
    // fixFileName.
    attrs.put("object_name", fixFileName(getFileName(entry.getName())));
    attrs.put("object_type", "Folder");
    attrs.put("user_visible", new Boolean("true"));   //$NON-NLS-1$
    attrs.put("created_by", m_principal);           //$NON-NLS-1$
    attrs.put("modified_by", m_principal);          //$NON-NLS-1$
    attrs.put("time_date_created", new Date(entry.getTime()));    //$NON-NLS-1$
    attrs.put("time_date_modified", new Date(entry.getTime()));      //$NON-NLS-1$
    attrs.put("description", "");                   //$NON-NLS-1$
    attrs.put("keywords", "");                      //$NON-NLS-1$
    attrs.put("application", "");                   //$NON-NLS-1$
    attrs.put("database", "");                      //$NON-NLS-1$
    attrs.put("title", "");                      //$NON-NLS-1$
    attrs.put("version", new Integer(0));              //$NON-NLS-1$
    attrs.put("application_subtype1", "");      //$NON-NLS-1$
    attrs.put("comp_subtype1", "");      //$NON-NLS-1$
    attrs.put("comp_subtype2", "");      //$NON-NLS-1$
    attrs.put("comp_subtype3", "");      //$NON-NLS-1$
    // As in a file catalog: the id in the folder's folder.uid, else the folder's path.
    attrs.put("object_id", entry.getName());
    // Only the first line of folder.uid is used, decoded as UTF-8. An empty file, or a failure
    // before the line is read, keeps the path as the id.
    ZipEntry uid = m_zip.getEntry(entry.getName() + "folder.uid");   //$NON-NLS-1$
    if (uid != null) {
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(m_zip.getInputStream(uid), "UTF8"))) {
        String id = reader.readLine();
        if (id != null)
          attrs.put("object_id", id);
      } catch (IOException e) {
      }
    }
  }


  /**
   * Builds one entry's attribute set: synthesized for a directory, parsed from the XML for a file.
   * In both cases the set is tagged with obj_fullpath_name through getFullPathName.
   */
  private Attributes getAttributes(ZipEntry entry) throws NamingException {
             try {
    Attributes attrs = null;

    // Default Value
    if (entry.isDirectory()) {
      attrs = new BasicAttributes();
      fillFolderAttr(attrs, entry);
    } else {
      try {
        attrs = getAttributes(new InputStreamReader(m_zip.getInputStream(entry)));
      } catch (IOException e) {
        throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14810", null, getLocale(), e); //$NON-NLS-1$
      }
    }
    attrs.put("obj_fullpath_name", getFullPathName(entry.getName()));
    return attrs;
             } catch (Throwable t) {throw rethrow(t);}
  }


  /**
   * A directory yields one synthesized set, and a file yields the parser's vector. The first
   * element is treated as the primary set and gets obj_fullpath_name, so the parser must return at
   * least one element.
   */
  private Vector getAttributesVector(ZipEntry entry) throws NamingException {
             try {
    Attributes attrs = null;
    Vector retVal = new Vector(5);

    // Default Value
    if (entry.isDirectory()) {
      attrs = new BasicAttributes();
      fillFolderAttr(attrs, entry);
      retVal.add(attrs);
    } else {
      try {
        retVal = getAttributesVector(new InputStreamReader(m_zip.getInputStream(entry)));
        attrs = (Attributes)retVal.elementAt(0);
      } catch (IOException e) {
        throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14810", null, getLocale(), e); //$NON-NLS-1$
      }
    }
    attrs.put("obj_fullpath_name", getFullPathName(entry.getName()));
    retVal.setElementAt(attrs,0);
    return retVal;
             } catch (Throwable t) {throw rethrow(t);}
  }

  /**
   * Returns the direct children of a prefix. A directory qualifies when its name has one more
   * "/"-separated token than the prefix: for "reports/", "reports/sales/" does, but
   * "reports/sales/2020/" and "reports/" itself do not. A file qualifies only if it ends in ".xml"
   * and its last "/" is the prefix's last character. So "reports/q1.xml" qualifies (7 == 7) but
   * "reports/sales/q1.xml" does not, and with "" both sides are -1.
   */
  private ZipEntry[] getChildren(String name) {
    Vector v = new Vector();

    Enumeration en = m_zip.entries();
    while (en.hasMoreElements()) {
      ZipEntry entry = (ZipEntry)en.nextElement();
      String entryname = entry.getName();
      if (! entryname.startsWith(name)) continue;
      if (entry.isDirectory()) {   
        StringTokenizer st = new StringTokenizer(entryname,"/");    //$NON-NLS-1$
        StringTokenizer st2 = new StringTokenizer(name,"/");        //$NON-NLS-1$
        if (st.countTokens() == st2.countTokens()+1)
          v.addElement(entry);
      } else {
        if (entryname.endsWith(".xml") == false)                    //$NON-NLS-1$
          continue;
        if (entryname.lastIndexOf("/") == name.length()-1)        //$NON-NLS-1$
            v.addElement(entry);
      }
    }
    ZipEntry[] retv = new ZipEntry[v.size()];
    v.copyInto(retv);
    return retv;
  }

  /**
   * Gives the last non-empty "/"-separated segment: "reports/sales/" gives "sales" and
   * "reports/q1.xml" gives "q1.xml". A name with no segments gives null.
   */
  private String getFileName(String name) {
    String fname = null;
    StringTokenizer st = new StringTokenizer(name, "/");    //$NON-NLS-1$
    while (st.hasMoreTokens()) {
      fname = st.nextToken();
    }
    return fname;
  }

  /**
   * Entry point for a search. Results are collected instead of reported as a flag,
   * searchUnderFreeFloat is true only at this level, and result names start with no prefix.
   */
  public Vector search(BIStorageManagerID entryBase, Attributes matchAttrs, 
                       BISearchControls ctls) throws NamingException {
    Vector result = new Vector(50, 50);
    
    search(result, entryBase, matchAttrs, 
                                ctls, false, true, "");  //$NON-NLS-1$

    return result;
  } 

  /**
   * Walks the base folder's direct children, tests each one with the inherited
   * checkMatchingAttributes, and descends into folders by scope. With retmatch true it adds
   * nothing and returns true at the first match; scope 100 uses this as a probe.
   * nonNamedObjFullName is the display path that nested calls put before each result name. In
   * every other case the method returns false, including when the count limit stops the walk.
   */
  public boolean search(Vector result, BIStorageManagerID entryBase, Attributes matchAttrs, 
                        BISearchControls ctls, boolean retmatch, boolean searchUnderFreeFloat, String nonNamedObjFullName) throws NamingException {
             try {
    boolean retVal = false;
    Attributes attrs = null;
    int scope = ctls.getSearchScope();
    boolean unnamed = ctls.isIncludeUnnamedObjects();

    // The clone is what this level works with, while nested calls receive the caller's original
    // set.
    Attributes clonedMatchAttrs = matchAttrs;
    if(matchAttrs != null)
      matchAttrs = (Attributes) matchAttrs.clone();

    // The base entry must exist unless it is the root.
    if (!entryBase.getName().equals(m_root) && !entryBase.getName().equals(m_root + "/")) {  //$NON-NLS-1$
      // A non-root base such as "reports/sales/" must equal some entry name exactly, so its
      // directory entry has to be stored in the archive.
      boolean exist = false;
      Enumeration en = m_zip.entries();
      while (en.hasMoreElements()) {
        ZipEntry entry = (ZipEntry)en.nextElement();
        if (entry.getName().equals(entryBase.getName()))
          exist = true;
      }
      if (exist == false)
        throw new BINameNotFoundException(
                          Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"),  //$NON-NLS-1$
                          "14111",
                          new Object[] {entryBase.getName()}, getLocale(), null);
    }


    // Null criteria become an empty set; what that matches is decided by checkMatchingAttributes.
    if (matchAttrs == null)
      matchAttrs = new BasicAttributes();
    Vector extensibleAttrs = filterExtensibleAttributes(matchAttrs);

    ZipEntry[] children = getChildren(entryBase.getName());

    for (int i = 0; i < children.length; i++) {
      boolean match = false;
      Vector attrsVector = null;
      AttributesHolder attportholder = new AttributesHolder();
      // When unnamed objects are included, the file's whole attribute vector goes to the matcher,
      // with its first set as the primary one.
      if (unnamed) {
        attrsVector = getAttributesVector(children[i]); 
        attrs = (Attributes)attrsVector.elementAt(0);
      } else {      
        attrs = getAttributes(children[i]);
      }

      if(attrs.get("object_type") == null) 
        continue;   // invalid meta data

      boolean isFolder = (attrs.get("object_type").get().equals("Folder"));

      // A result of -1 drops the child entirely, including any descent into it. A result of 1
      // marks a match, and any other value is a non-match whose folder may still be searched. The
      // holder returns the attributes to report.
      int result2 = checkMatchingAttributes(entryBase, children[i], attrs, matchAttrs, attrsVector, extensibleAttrs, ctls, attportholder);
      Attributes attsp = attportholder.getAttributes();

      if(result2 == -1) // not to be considered
        continue;

      if(result2 == 1)
        match = true;

      if (match) {
        if (retmatch) {
          retVal = true;
          break;
        }

        // Result names carry the nested display path, such as "sales/" before the fixed file name
        // for a match one level down. The ID is always the raw entry name.
        if (nonNamedObjFullName.equals(""))
        result.addElement(new PersistenceSearchResultImpl(fixFileName(getFileName(children[i].getName())),
                            new BIFileStorageManagerID(children[i].getName()).toString(), 
                            attsp, (String)attrs.get("object_type").get()));
        else
          result.addElement(new PersistenceSearchResultImpl(nonNamedObjFullName + '/' + fixFileName(getFileName(children[i].getName())), 
                            new BIFileStorageManagerID(children[i].getName()).toString(), 
                            attsp, (String)attrs.get("object_type").get()));
      }

      // The limit is checked after each child, so the walk stops as soon as the vector reaches it;
      // a limit of 0 or less means no limit.
      if (ctls.getCountLimit() > 0)
        if (ctls.getCountLimit() <= result.size())
          return false;

      if (isFolder) {
        String name = children[i].getName();
        // Scope 2, the JNDI subtree value, descends into each folder that was not dropped and adds
        // the folder's raw last segment to the display path.
        if (scope == 2) {
          String refObj = null;
          if (nonNamedObjFullName.equals(""))
            refObj = getFileName(children[i].getName());
          else
            refObj = nonNamedObjFullName + '/' + getFileName(children[i].getName());
          search(result, new BIFileStorageManagerID(name), clonedMatchAttrs, ctls, false, false, refObj);
          // the folder's matches may have filled the result to the limit
          if (ctls.getCountLimit() > 0 && ctls.getCountLimit() <= result.size())
            return false;
        } else if (scope == 101) {
          result.addElement(new PersistenceSearchResultImpl(fixFileName(getFileName(children[i].getName())),
                            new BIFileStorageManagerID(children[i].getName()).toString(), 
                            attsp, (String)attrs.get("object_type").get()));
        }
        else if (scope == 100) {
          // Scope 100 probes a folder that did not match itself. Only at the top level is the
          // folder then added, and only when the probe finds a match among its direct children.
          if (!match) {
            String searchString = null;
            if (nonNamedObjFullName.equals("")) //$NON-NLS-1$
              searchString = children[i].getName();
            else
              searchString = nonNamedObjFullName + '/' + children[i].getName();
            boolean sr = search(result, new BIFileStorageManagerID(name), clonedMatchAttrs, ctls, true, false, searchString);
            if (searchUnderFreeFloat && sr) { // add the folder that contains a match
              if (nonNamedObjFullName.equals(""))
                result.addElement(new PersistenceSearchResultImpl(fixFileName(getFileName(children[i].getName())),
                            new BIFileStorageManagerID(children[i].getName()).toString(), 
                            attsp, (String)attrs.get("object_type").get()));
              else
                result.addElement(new PersistenceSearchResultImpl(nonNamedObjFullName + '/' + fixFileName(getFileName(children[i].getName())), 
                            new BIFileStorageManagerID(children[i].getName()).toString(), 
                            attsp, (String)attrs.get("object_type").get()));
            }
          }
        }
      }
    }  

    return retVal;
             } catch (Throwable t) {throw rethrow(t);}
  }

  /**
   * Turns an entry name into a root-relative path: the root prefix is cut off and a ".xml" suffix
   * removed. For example, root "reports" and "reports/sales/q1.xml" give "/sales/q1", while names
   * outside the root stay whole. If the first character of m_sep is not "/", that character is
   * then replaced by "/" throughout.
   */
  private String getFullPathName(String fullname) {
    String name = null;
    if (fullname.startsWith(m_root)) {    
      name = fullname.substring(m_root.length(), fullname.length());
      if (fullname.endsWith(".xml"))   
        name = name.substring(0,name.length()-4);
    } else {
      name = fullname;
    }

    if (m_sep != "/") {   //$NON-NLS-1$
      char separator = m_sep.toCharArray()[0];
      if (separator != '/') {
        name  = name.replace(separator, '/');
      }
    }

    return name;
  }

   /**
    * Joins the base ID's string form, m_sep and the entry name.
    */
   protected String getNativeFullPathName(BIStorageManagerID base,Object obj){
        ZipEntry entry=(ZipEntry)obj;
        StringBuffer sb=new StringBuffer(base.toString());
        sb.append(m_sep);
        sb.append(entry.getName());
        return sb.toString();
   }
   /**
    * Reverses the suffix removal done by getFullPathName: a logical name gets ".xml" added.
    */
   protected String getNativeFullPathName(String fullPathName){
        return (new StringBuffer(fullPathName)).append(".xml").toString();  //$NON-NLS-1$
   }
   /**
    * The base is not used; the path comes from the entry name alone.
    */
   protected String getFullPathName(BIStorageManagerID base,Object obj){
      return getFullPathName(((ZipEntry)obj).getName());
   }
   /**
    * The base is not used. The reader decodes with the platform default charset, and the caller
    * must close it.
    */
   protected Reader getReader(BIStorageManagerID base,Object obj) throws IOException {
      ZipEntry entry=(ZipEntry)obj;
      return new InputStreamReader(m_zip.getInputStream(entry));
   }
   /**
    * Finds the entry by exact name. entry is reset on each turn, so a scan without a hit ends with
    * null and raises IOException.
    */
   protected Reader getReader(String nativeFullPathName) throws IOException {
        Enumeration en = m_zip.entries();
        ZipEntry entry=null;
        while (en.hasMoreElements()) {
          entry = (ZipEntry)en.nextElement();
          if (entry.getName().equals(nativeFullPathName))
             break;
          entry = null;
        }
        if(entry!=null)
          return new InputStreamReader(m_zip.getInputStream(entry));
        else throw new IOException("Zip entry not found");  //$NON-NLS-1$
  }

   /**
    * Errors while closing are ignored, and if no archive was opened nothing happens.
    */
   public void close() {
     try {
       if (m_zip != null)
         m_zip.close();
     } catch (IOException e) {
     }
   }



    /* unsupported operation */  
    public void associate(BIStorageManagerID id, String[] fullPathNames, String[][] associateNames, Attribute[] criteria)
        throws NamingException{
            try {
       throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"),"14800", null, getLocale(), null); //$NON-NLS-1$
             } catch (Throwable t) {throw rethrow(t);}
    }
    public void dissociate(BIStorageManagerID id, String name, Attribute[] criteria)
        throws NamingException{
            try {
       throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"),"14800", null, getLocale(), null); //$NON-NLS-1$
             } catch (Throwable t) {throw rethrow(t);}
    }
    public Vector listAssociates(BIStorageManagerID id, String associateName, String[] returningAttrs, Attribute criteria)
        throws NamingException{
            try {
       throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"),"14800", null, getLocale(), null); //$NON-NLS-1$
             } catch (Throwable t) {throw rethrow(t);}
    }
    public Vector listReferringAssociates(BIStorageManagerID id, String referringAssociateName, String[] returningAttrs, Attribute criteria)
        throws NamingException{
            try {
       throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"),"14800", null, getLocale(), null); //$NON-NLS-1$
             } catch (Throwable t) {throw rethrow(t);}
    }
    public Object getAssociateObject(BIStorageManagerID id, String fullPathName, Attribute criteria)
        throws NamingException{
            try {
       throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"),"14800", null, getLocale(), null); //$NON-NLS-1$
             } catch (Throwable t) {throw rethrow(t);}
    }

    public BasicAttributes[] bind(BIStorageManagerID base, StateAgent sa, int depth) throws NamingException {
      try {
        // Nothing is ever written into the archive; this and the other storing operations raise
        // the same 14800 message.
        throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"),"14800", null, getLocale(), null); //$NON-NLS-1$
      } catch (Throwable t) {throw rethrow(t);}
    }

    public BasicAttributes[] rebind(BIStorageManagerID base, String[] fullPathNames, StateAgent sa, int depth) throws NamingException {
             try {
       throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"),"14800", null, getLocale(), null); //$NON-NLS-1$
             } catch (Throwable t) {throw rethrow(t);}
    }

    public void rename(BIStorageManagerID base, String oldname, String newname) throws NamingException {
             try {

       throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"),"14800", null, getLocale(), null); //$NON-NLS-1$
             } catch (Throwable t) {throw rethrow(t);}
    }

    public BIStorageManagerID createSubcontext(BIStorageManagerID base, String fullPathName, Attributes attrs) throws NamingException {
             try {
       throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"),"14800", null, getLocale(), null); //$NON-NLS-1$
             } catch (Throwable t) {throw rethrow(t);}
    }

    public void destroySubcontext(BIStorageManagerID base, String[] fullPathName) throws NamingException {
            try {
       throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"),"14800", null, getLocale(), null); //$NON-NLS-1$
             } catch (Throwable t) {throw rethrow(t);}
    }

    public void modifyAttributes(BIStorageManagerID base, String fullPathName, ModificationItem[] mods)  throws NamingException {
             try {
        throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"),"14800", null, getLocale(), null); //$NON-NLS-1$
             } catch (Throwable t) {throw rethrow(t);}
    }


    public void  copy(String name, BIStorageManagerID srcBase,
                      String newName, BIStorageManagerID targetBase, int option) throws NamingException{
             try {
        throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"),"14800", null, getLocale(), null);
             } catch (Throwable t) {throw rethrow(t);}
    }
    public void  move(String name, BIStorageManagerID srcBase, BIStorageManagerID targetBase)throws NamingException{
             try {
        throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"),"14800", null, getLocale(), null);
             } catch (Throwable t) {throw rethrow(t);}
    }
    public void unbind(BIStorageManagerID base, String expr)throws NamingException{
             try {
        throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"),"14800", null, getLocale(), null);
             } catch (Throwable t) {throw rethrow(t);}
    }

    public void refresh(BIStorageManagerID base) throws NamingException{
             try {
       // refresh is refused with 14800 as well, instead of reopening the archive.
       throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"),"14800", null, getLocale(), null);
             } catch (Throwable t) {throw rethrow(t);}
    }

  // rethrows any throwable without having to declare it
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T)t; }
}
