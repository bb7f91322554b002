/*
 * Stores persisted state-agent objects as UTF-8 XML files named name.xml, and folders as
 * directories, under the root path given to init; a folder's id is kept in a folder.uid file
 * inside it. Binding walks the agent graph through bindHelper to assign object ids and audit
 * attributes, then exports it to XML, while lookups read files back through the inherited
 * importer. Attribute changes either rewrite the root element line of the file as text or edit its
 * parsed document. Directory scans record object_id-to-path pairs in m_index, which getObject,
 * refDeleted and id searches consult first; unbind, rename, copy, move and refresh call its
 * refresh. Name-based paths go through getFile or getDirectory, whose inRoot check rejects paths
 * that resolve outside the root, and init must run before the other methods because it sets the
 * root, the index and the id generator.
 */
package oracle.dss.persistence.storagemanager.bi.filemapping;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

import oracle.dss.bicontext.BICannotProceedException;
import oracle.dss.bicontext.BICircularReferenceException;
import oracle.dss.bicontext.BINameAlreadyBoundException;
import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BIOperationNotSupportedException;
import oracle.dss.bicontext.BISearchControls;
import oracle.dss.persistence.ApplicationAttribute;
import oracle.dss.persistence.JDBCGUIDGenerator;
import oracle.dss.persistence.PSRUtilities;
import oracle.dss.persistence.administration.XMLBranch;
import oracle.dss.persistence.persistencemanager.common.PersistenceBindingImpl;
import oracle.dss.persistence.persistencemanager.common.PersistenceNameClassPairImpl;
import oracle.dss.persistence.persistencemanager.common.PersistenceSearchResultImpl;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.persistence.state.StateAggregate;
import oracle.dss.persistence.storagemanager.StorageManager;
import oracle.dss.persistence.storagemanager.bi.Adapter;
import oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerID;
import oracle.dss.persistence.storagemanager.bi.BIStorageManagerID;
import oracle.dss.persistence.storagemanager.bi.StateAgentHolder;
import oracle.dss.util.persistence.AttributeValue;
import oracle.dss.util.xml.BaseNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XSLException;

import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class FileAdapter extends AbstractFileAdapter implements Adapter
{
  /**
   * Root directory taken from the "path" entry of the environment in init; inRoot compares every
   * name-based path against it, and getFullPathName strips it off to build slash-separated names.
   */
  private String m_root;
  /**
   * Directory listings pass through this filter, so names of four characters or fewer, names
   * ending in .xml and existing subdirectories are kept; folder.uid is dropped, so it is never
   * listed, searched, deleted by name or copied as an object.
   */
  private FilenameFilter m_filter = new XMLFilenameFilter();
  /**
   * Counter-based generator used by getAnonymousClone for the id attribute it gives an inlined
   * copy of a referenced object.
   */
  private GUIDGenerator m_gen = new GUIDGenerator();
  /**
   * Source of object_id values and folder uids; it is built from the environment in init and
   * closed in close.
   */
  private JDBCGUIDGenerator m_jdbcGen;
  /**
   * Created on the first copy or move and reused afterwards; each call to its copy method resets
   * its mode and move fields, while its cached root id is kept.
   */
  private FileCopier m_copier;
  /**
   * Current entry for the entry-walking hooks: setEntry sets it, and isDir, getInputStreamReader,
   * getEntryName, getChildEntries and processChild read it, each returning null while it is unset.
   */
  private File m_file;
  /**
   * Cache used as object_id to file path: search binds each object file it reads, lookups by id
   * try it before scanning, and stale entries are unbound when a lookup finds the file gone.
   */
  private Index m_index;
  
  /**
   * Only hands the storage manager to the base class; root, index and generators stay unset until
   * init runs.
   */
  public FileAdapter(StorageManager sm)
  {
    super(sm);
  }
  
  /**
   * The index and JDBC generator are created before "path" is checked, so close can release them
   * even when init throws on a missing or invalid root.
   */
  public void init(Hashtable env) throws NamingException
  {
    try
    {
      super.init(env);
      m_index = new Index();
      m_jdbcGen = new JDBCGUIDGenerator(env);
      m_root = (String)env.get("path");
      if (m_root == null)
      {
        throw new BICannotProceedException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14817", null, getLocale(), null);
      }
      File f = new File(m_root);
      if (!f.exists())
      {
        throw new BICannotProceedException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14820", null, getLocale(), null);
      }
      if (!f.isDirectory())
      {
        throw new BICannotProceedException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14821", null, getLocale(), null);
      }
      // createFolderUID writes nothing when folder.uid already exists, so a root that already has
      // a uid keeps it; the result is not used here.
      createFolderUID(f, "31");
      File fs1 = new File(m_root + File.separatorChar + "SYSTEM");
      File fs2 = new File(m_root + File.separatorChar + "SYSTEM" + File.separatorChar + "URLState");
      boolean system = false;
      boolean urlstate = false;
      // A SYSTEM entry that is a plain file makes init log and return without creating either
      // system folder; a URLState plain file is logged, but init carries on and leaves it alone.
      if (fs1.exists())
      {
        system = true;
        if (!fs1.isDirectory())
        {
          m_eh.log("Cannot create a SYSTEM folder because of the name conflict: file with such name exists.", getClass().getName(), "init");
          return;
        }
        if (fs2.exists())
        {
          urlstate = true;
          if (!fs2.isDirectory())
          {
            m_eh.log("Cannot create a URLState folder because of the name conflict: file with such name exists", getClass().getName(), "init");
          }
        }
      }
      try
      {
        if (!system)
        {
          // When SYSTEM is missing, urlstate is still false, so SYSTEM is made first and URLState
          // inside it second; both get fixed uid strings rather than generated ones, and
          // createFolder returns null without throwing if mkdir fails.
          createFolder(fs1, "DA56FBE9078857C5E034080020C8C997");
        }
        if (!urlstate)
        {
          createFolder(fs2, "DA56FBE9078957C5E034080020C8C997");
        }
      }
      catch (SecurityException e)
      {
        // A SecurityException while creating the system folders is reported but does not fail
        // init.
        m_eh.error(e, getClass().getName(), "init");
      }
    }
    catch (Throwable undeclared)
    {
      // Every throwable, checked ones included, goes out unchanged through rethrow; the same
      // wrapper appears in most methods below.
      throw rethrow(undeclared);
    }
  }
  
  /**
   * Builds a new id from the root path on each call; no object id is set on it, which is why id
   * searches starting here go by path alone.
   */
  public BIStorageManagerID getRoot()
  {
    return new BIFileStorageManagerID(m_root);
  }
  
  /**
   * Recursively fills ids and audit attributes over the agent graph below root and collects the
   * attributes of every agent it descends into, in visit order. The root takes the object_id of
   * the file it will overwrite, so a rebind keeps the id. With no file, the root keeps its own id
   * and gets only missing audit fields when preserve_object_id is set; otherwise it gets a new
   * id. A named non-root agent is a
   * reference: it keeps its id, gets only missing audit fields, and is not descended into. An
   * unnamed agent always gets a freshly generated id.
   */
  private void bindHelper(Vector v, File newFile, StateAgent sa, Vector visited, StateAgent parent, StateAgent root, Hashtable treeNodes) throws NamingException
  {
    try
    {
      // An agent met again on another path is not refilled, so its id and audit fields are set
      // once per bind.
      if (!visited.contains(sa))
      {
        if (root != sa)
        {
          if (sa.isNamedObject()) {
            fillSMAttrs(sa);
          } else {
            fillSMAttrs(sa, null);
          }
        }
        else
        {
          boolean fillAttrs = true;
          // In bind the file never exists here, because bind rejects an existing name, so only
          // rebind reaches this branch and the root inherits the object_id already stored in the
          // file it will overwrite.
          if ((null != newFile) && (newFile.exists())) {
            try
            {
              Attributes fileAttrs = getAttributes(newFile);
              if (fileAttrs != null)
              {
                String oid = (String)fileAttrs.get("object_id").get();
                
                fillSMAttrs(sa, oid);
                fillAttrs = false;
              }
            }
            catch (IOException e)
            {
              // If the existing file can't be read, the error is logged and fillAttrs stays true,
              // so the root gets a fresh id instead.
              m_eh.log(e.getMessage(), getClass().getName(), "bindHelper");
            }
          } else if ((sa.getAttributes().get("object_id") != null) && (isPreserveObjectId()))
          {
            fillSMAttrs(sa);
            fillAttrs = false;
          }
          if (fillAttrs) {
            fillSMAttrs(sa, null);
          }
        }
      }
      // subCall is false in one case only: a named agent with an OID that is not the root, which
      // is stored as a reference and not exported or descended into.
      boolean subCall = true;
      if ((sa.isNamedObject()) && (sa.getOID() != null))
      {
        if (sa == root) {
          subCall = true;
        } else {
          subCall = false;
        }
      }
      else {
        subCall = true;
      }
      // An unnamed agent may belong to just one named object; if hasNamedParent finds a named
      // non-root ancestor through another parent, the agent would be shared between named objects,
      // so bind stops with BICannotProceedException.
      if ((subCall) && (!sa.isNamedObject()))
      {
        if (hasNamedParent(sa, parent, root, treeNodes)) {
          throw new BICannotProceedException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14815", null, getLocale(), null);
        }
      }
      else if ((sa != root) && (sa.isNamedObject()))
      {
        // A named reference carrying the root's own OID would make the object refer to itself, so
        // it is rejected as circular.
        if ((sa.getOID() != null) && (sa.getOID().equals(root.getOID()))) {
          throw new BICircularReferenceException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14825", null, getLocale(), null);
        }
        // A reference whose target can no longer be found through the index or a subtree search
        // from the root makes the bind fail.
        if (refDeleted(sa)) {
          throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14816", null, getLocale(), null);
        }
      }
      if (subCall)
      {
        // Each agent's attributes are appended in depth-first visit order, which is the order of
        // the array that bind and rebind return.
        visited.addElement(sa);
        v.addElement(sa.getAttributes());
        StateAggregate[] saggrs = sa.getAggregates();
        for (int i = 0; i < saggrs.length; i++)
        {
          StateAgent child = saggrs[i].getChild();
          // The child's parent link is recorded before recursing, so when the child's own checks
          // run, hasNamedParent can already see every parent met so far.
          setParentChild(sa, child, treeNodes);
          bindHelper(v, newFile, child, visited, sa, root, treeNodes);
        }
      }
      else
      {
        // For a named reference only the parent links of its subgraph are recorded; no attributes
        // are filled or collected there.
        walkNamedHierarchy(sa, treeNodes);
      }
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  /**
   * Records parent links for the whole subgraph below a named reference without filling attributes
   * or checking anything; it keeps no visited set, so it ends only when the aggregates below form
   * no cycle.
   */
  private void walkNamedHierarchy(StateAgent sa, Hashtable treeNodes)
  {
    StateAggregate[] saggrs = sa.getAggregates();
    for (int i = 0; i < saggrs.length; i++)
    {
      StateAgent child = saggrs[i].getChild();
      setParentChild(sa, child, treeNodes);
      walkNamedHierarchy(child, treeNodes);
    }
  }
  
  /**
   * Only a Boolean TRUE in the local environment or the global environment counts; a String such
   * as "true" leaves the flag off.
   */
  private boolean isPreserveObjectId()
  {
    return (Boolean.TRUE.equals(this.m_env.get("preserve_object_id"))) || (Boolean.TRUE.equals(PSRUtilities.getFromGlobalEnv(this.m_env, "preserve_object_id")));
  }
  
  /**
   * The first time an agent is seen as a child it gets a TreeNode linked to this parent; when it
   * is met again under another parent, setParent is called on its existing node with that parent,
   * and hasNamedParent later reads the recorded parents. A null child is ignored.
   */
  private void setParentChild(StateAgent parent, StateAgent child, Hashtable treeNodes)
  {
    TreeNode tnode = null;
    if (child == null) {
      return;
    }
    if ((tnode = (TreeNode)treeNodes.get(child)) != null) {
      tnode.setParent((TreeNode)treeNodes.get(parent));
    } else {
      TreeNode parentNode = (TreeNode)treeNodes.get(parent);
      TreeNode childNode = new TreeNode(child);
      childNode.setParent(parentNode);
      treeNodes.put(child, childNode);
    }
  }
  
  /**
   * Walks upward through the recorded parents, skipping exclude (the parent the current descent
   * came from) on the first level only. The first named ancestor decides: the root gives false,
   * any other gives true. Example: unnamed C under root A and named B, called with exclude A, sees
   * B named and not the root, and returns true.
   */
  private boolean hasNamedParent(StateAgent sa, StateAgent exclude, StateAgent root, Hashtable treeNodes)
  {
    TreeNode tnode = (TreeNode)treeNodes.get(sa);
    TreeNode[] tn = tnode.getParents();
    int parentCount = tnode.getParentCount();
    boolean foundNamed = false;
    for (int i = 0; (!foundNamed) && (i < parentCount); i++) {
      if (tn[i].getStateAgent() != exclude)
      {
        if (tn[i].getStateAgent().isNamedObject())
        {
          if (tn[i].getStateAgent() == root) {
            return false;
          }
          return true;
        }
        // An unnamed parent is searched further up with no exclusion; the loop stops once a named
        // ancestor has been found.
        foundNamed = hasNamedParent(tn[i].getStateAgent(), null, root, treeNodes);
      }
    }
    return foundNamed;
  }
  
  /**
   * Returns false when the referenced object still exists. An index hit whose file is present
   * answers at once; a hit whose file is gone is unbound first, and then a subtree search by
   * object_id from the root, limited to one result, decides.
   */
  private boolean refDeleted(StateAgent sa)
    throws NamingException
  {
    String oid = sa.getOID();
    String name = this.m_index.lookup(oid);
    if (name != null) {
      if (new File(name).exists()) {
        return false;
      }
      this.m_index.unbind(oid);
    }
    BasicAttributes b = new BasicAttributes("object_id", oid);
    BISearchControls c = new BISearchControls();
    c.setSearchScope(BISearchControls.SUBTREE_SCOPE);
    c.setCountLimit(1L);
    // With the index entry removed, this search scans the directories, and the scan binds any file
    // it finds back into the index.
    Vector v = search(getRoot(), b, c);
    if (v.size() > 0) {
      return false;
    }
    return true;
  }
  
  /**
   * Fills only the audit attributes that are missing and leaves object_id as it is; each missing
   * timestamp reads the clock separately, so they can differ by a millisecond.
   */
  private void fillSMAttrs(StateAgent sa)
  {
    Attributes a = sa.getAttributes();
    if (a.get("created_by") == null) {
      a.put("created_by", this.m_principal);
    }
    if (a.get("modified_by") == null) {
      a.put("modified_by", this.m_principal);
    }
    if (a.get("time_date_created") == null) {
      a.put("time_date_created", new Date(System.currentTimeMillis()));
    }
    if (a.get("time_date_modified") == null) {
      a.put("time_date_modified", new Date(System.currentTimeMillis()));
    }
    if (a.get("time_date_last_accessed") == null) {
      a.put("time_date_last_accessed", new Date(System.currentTimeMillis()));
    }
    sa.setAttributes(a);
  }
  
  /**
   * Unlike the one-argument form, this form always sets object_id: the given oid, or a new id from
   * the JDBC generator when oid is null.
   */
  private void fillSMAttrs(StateAgent sa, String oid)
  {
    Attributes a = sa.getAttributes();
    if (oid == null) {
    	oid = m_jdbcGen.generateID();
        a.put("object_id", oid);
    } else {
      a.put("object_id", oid);
    }
    if (a.get("created_by") == null) {
      a.put("created_by", this.m_principal);
    }
    if (a.get("modified_by") == null) {
      a.put("modified_by", this.m_principal);
    }
    if (a.get("time_date_created") == null) {
      a.put("time_date_created", new Date(System.currentTimeMillis()));
    }
    if (a.get("time_date_modified") == null) {
      a.put("time_date_modified", new Date(System.currentTimeMillis()));
    }
    if (a.get("time_date_last_accessed") == null) {
      a.put("time_date_last_accessed", new Date(System.currentTimeMillis()));
    }
    sa.setAttributes(a);
  }
  
  /**
   * Refuses the name when either a folder or name.xml already exists, so bind never overwrites.
   * The agent graph is filled and checked by bindHelper before the file is opened, so a failed
   * check leaves nothing on disk; the exporter then writes the XML header and the root branch with
   * the agent's state in UTF-8.
   */
  public BasicAttributes[] bind(BIStorageManagerID parentID, StateAgent sa, int numAttrs)
    throws NamingException
  {
    try
    {
      String name = sa.getPersistableAttributes().getObjectName();
      File dir = getDirectory(parentID, name);
      if (dir.exists()) {
        throw new BINameAlreadyBoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14110", new Object[] { dir.getName() }, getLocale(), null);
      }
      File newFile = getFile(parentID, name);
      if (newFile.exists()) {
        throw new BINameAlreadyBoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14110", new Object[] { dir.getName() }, getLocale(), null);
      }
      Vector v = new Vector(numAttrs, 1);
      // treeNodes maps each agent to its TreeNode; the root gets a node with no parent, which
      // hasNamedParent relies on when a walk upward reaches it.
      Hashtable treeNodes = new Hashtable(10, 10.0F);
      TreeNode rootNode = new TreeNode(sa);
      rootNode.setParent(null);
      treeNodes.put(sa, rootNode);
      
      bindHelper(v, newFile, sa, new Vector(10), null, sa, treeNodes);
      BufferedWriter writer = null;
      try
      {
        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(newFile), "UTF8"));
        XMLBranch root = Export.createXMLBranch(sa.getPersistableAttributes().getObjectType(), sa.getAttributes(), writer);
        Export.printXMLHeader(writer);
        root.open();
        this.m_export.exportStateAgent(sa, writer, root);
        root.close();
        writer.flush();
        // The returned array holds the attributes of every agent bindHelper descended into, in
        // visit order, sized from the collected vector rather than from numAttrs.
        BasicAttributes[] array = new BasicAttributes[v.size()];
        v.copyInto(array);
        return array;
      }
      catch (FileNotFoundException fnfe)
      {
        // FileOutputStream reports a missing parent directory as FileNotFoundException, which
        // surfaces as a name-not-found error.
        throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14824", null, getLocale(), fnfe);
      }
      catch (IOException ioe)
      {
        throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14801", null, getLocale(), ioe);
      }
      finally
      {
        try
        {
          if (writer != null)
          {
            writer.close();
            writer = null;
          }
        }
        catch (IOException ioe)
        {
          // A failing close in the finally block is reported with its own message and replaces any
          // exception already propagating.
          throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14814", null, getLocale(), ioe);
        }
      }
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  /**
   * Unlike bind, rebind overwrites an existing name.xml and keeps that file's object_id, but it
   * still refuses a folder of the same name. A non-empty namePath is first turned into the parent
   * folder's id by resolvePath with no holder, so no object is loaded.
   */
  public BasicAttributes[] rebind(BIStorageManagerID parentID, String[] namePath, StateAgent sa, int numAttrs)
    throws NamingException
  {
    try
    {
      String name = sa.getPersistableAttributes().getObjectName();
      if (namePath.length > 0) {
        parentID = resolvePath(parentID, namePath, null);
      }
      if (getDirectory(parentID, name).exists()) {
        throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14802", null, getLocale(), null);
      }
      File newFile = getFile(parentID, name);
      
      Vector v = new Vector(numAttrs, 1);
      Hashtable treeNodes = new Hashtable(10, 10.0F);
      TreeNode rootNode = new TreeNode(sa);
      rootNode.setParent(null);
      treeNodes.put(sa, rootNode);
      
      bindHelper(v, newFile, sa, new Vector(10), null, sa, treeNodes);
      Writer writer = null;
      try
      {
        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(newFile), "UTF8"));
        XMLBranch root = Export.createXMLBranch(sa.getPersistableAttributes().getObjectType(), sa.getAttributes(), writer);
        Export.printXMLHeader(writer);
        root.open();
        this.m_export.exportStateAgent(sa, writer, root);
        root.close();
        writer.flush();
        BasicAttributes[] array = new BasicAttributes[v.size()];
        v.copyInto(array);
        
        // The index entry for this object's id is dropped after the rewrite, so the next id lookup
        // rescans the directories instead of using the cached entry.
        this.m_index.unbind(sa.getOID());
        return array;
      }
      catch (FileNotFoundException fnfe)
      {
        throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14824", null, getLocale(), fnfe);
      }
      catch (IOException ioe)
      {
        throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14801", null, getLocale(), ioe);
      }
      finally
      {
        try
        {
          if (writer != null)
          {
            writer.close();
            writer = null;
          }
        }
        catch (IOException ioe)
        {
          throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14814", null, getLocale(), ioe);
        }
      }
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  /**
   * Joins namePath onto the parent path and remembers the parent of the last element for the
   * access stamp. Example: parent "/r" with {"a","b"} gives uuid "/r/a/b", targetUUID "/r/a" and
   * targetName "b". A folder there returns an id carrying its folder.uid; with no holder the id is
   * returned unchecked; otherwise uuid.xml is imported and handed over through the holder.
   */
  public BIStorageManagerID resolvePath(BIStorageManagerID parentID, String[] namePath, StateAgentHolder stateAgentHolder)
    throws NamingException
  {
    try
    {
      StringBuffer uuid = new StringBuffer(parentID.getName());
      String targetUUID = parentID.getObjectFullName();
      String targetName = "";
      for (int i = 0; i < namePath.length; i++)
      {
        if (i == namePath.length - 1)
        {
          targetUUID = uuid.toString();
          targetName = namePath[i];
        }
        uuid.append(m_sep);
        uuid.append(namePath[i]);
      }
      // An empty namePath leaves uuid as the parent path and targetName empty; inRoot throws when
      // the joined path resolves outside the root.
      File dir = inRoot(new File("" + uuid.toString()), targetName);
      BIFileStorageManagerID rc = new BIFileStorageManagerID(uuid.toString());
      if ((dir.exists()) && (dir.isDirectory()))
      {
        String uid = loadFolderUID(dir);
        rc.setID(uid);
        return rc;
      }
      // With no holder the caller only needs the id, so the object file is neither checked nor
      // read.
      if (stateAgentHolder == null) {
        return rc;
      }
      uuid.append(".xml");
      File file = inRoot(new File("" + uuid.toString()), targetName);
      // The ".xml" suffix is cut off so a missing object is reported by its bare name.
      String name = file.getName().substring(0, file.getName().length() - 4);
      if (file.exists())
      {
        BufferedReader reader = null;
        try
        {
          reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF8"));
          
          this.m_import.Import(this.m_sm, reader);
          StateAgent sa = this.m_import.importStateAgent();
          Attributes a = sa.getAttributes();
          a.put("obj_fullpath_name", getFullPathName(file.getName()));
          sa.setAttributes(a);
          // The returned id carries the object_id read from the file, or null when the attributes
          // have no object_type.
          rc.setID(getObjectID(a));
          stateAgentHolder.setStateAgent(sa);
        }
        catch (IOException ioe)
        {
          throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14803", null, getLocale(), ioe);
        }
        catch (SAXException se)
        {
          throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14803", null, getLocale(), se);
        }
        finally
        {
          try
          {
            if (reader != null)
            {
              reader.close();
              reader = null;
            }
            // The access stamp runs even when the import failed; it goes through modifyAttributes
            // without a modified-date update, which rewrites the file through a temporary copy.
            ModificationItem[] mods = { new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("time_date_last_accessed", new Date(System.currentTimeMillis()))) };
            
            modifyAttributes(new BIStorageManagerID(targetUUID, parentID.toByteArray()), targetName, mods, false);
          }
          catch (IOException ioe)
          {
            throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14814", null, getLocale(), ioe);
          }
        }
        return rc;
      }
      throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14111", new Object[] { name }, getLocale(), null);
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  /**
   * Removes one object file; folders must go through destroySubcontext, so an existing folder of
   * that name is refused before the file is even looked up.
   */
  public void unbind(BIStorageManagerID parentID, String name)
    throws NamingException
  {
    try
    {
      // The index is refreshed before the delete, and modifyAttributes depends on this when it
      // deletes and renames its temporary copy.
      this.m_index.refresh();
      File dir = getDirectory(parentID, name);
      if (dir.exists()) {
        throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14804", null, getLocale(), null);
      }
      File file = getFile(parentID, name);
      if (!file.exists()) {
        throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14111", new Object[] { file.getName() }, getLocale(), null);
      }
      if (!file.delete()) {
        throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14805", null, getLocale(), null);
      }
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  /**
   * Renames the file or folder first, then rewrites object_name inside the renamed file as a
   * replace modification that also stamps the modified date; for a folder, modifyAttributes only
   * logs that object_name can't be changed.
   */
  public void rename(BIStorageManagerID parentID, String oldName, String newName)
    throws NamingException
  {
    this.m_index.refresh();
    renameHelper(parentID, oldName, newName);
    ModificationItem[] mods = { new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("object_name", newName)) };
    
    modifyAttributes(parentID, newName, mods);
  }
  
  /**
   * Accepts a case-only rename: for "Sales" to "sales", equalsIgnoreCase is true and equals is
   * false, so the existence check is skipped even where the file system reports the target as
   * present; renaming "Sales" to "Sales" is refused. A folder is used when one exists, else
   * name.xml.
   */
  private void renameHelper(BIStorageManagerID parentID, String oldName, String newName)
    throws NamingException
  {
    try
    {
      File dir = getDirectory(parentID, oldName);
      if (dir.exists())
      {
        // A folder may not be renamed onto a name an object file already uses.
        File targetFile = getFile(parentID, newName);
        if (targetFile.exists()) {
          throw new BINameAlreadyBoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14110", new Object[] { targetFile.getName() }, getLocale(), null);
        }
        dir = getDirectory(parentID, newName);
        if ((dir.exists()) && ((!oldName.equalsIgnoreCase(newName)) || (oldName.equals(newName)))) {
          throw new BINameAlreadyBoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14110", new Object[] { dir.getName() }, getLocale(), null);
        }
        File sourceFile = getDirectory(parentID, oldName);
        if (!sourceFile.renameTo(dir)) {
          throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14806", null, getLocale(), null);
        }
      }
      else
      {
        File sourceFile = getFile(parentID, oldName);
        if (!sourceFile.exists()) {
          throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14111", new Object[] { sourceFile.getName() }, getLocale(), null);
        }
        // An object may not be renamed onto a name a folder already uses, whatever the case.
        dir = getDirectory(parentID, newName);
        if (dir.exists()) {
          throw new BINameAlreadyBoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14110", new Object[] { dir.getName() }, getLocale(), null);
        }
        File targetFile = getFile(parentID, newName);
        if ((targetFile.exists()) && ((!oldName.equalsIgnoreCase(newName)) || (oldName.equals(newName)))) {
          throw new BINameAlreadyBoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14110", new Object[] { targetFile.getName() }, getLocale(), null);
        }
        if (!sourceFile.renameTo(targetFile)) {
          throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14806", null, getLocale(), null);
        }
      }
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  /**
   * Lists the filtered entries of the parent directory with the object_type read from each one; a
   * folder whose name also exists with ".xml" is skipped, so the object wins.
   */
  public Vector list(BIStorageManagerID parentID)
    throws NamingException
  {
    File file = new File(parentID.getName());
    String[] list = file.list(this.m_filter);
    Vector v = new Vector(list.length);
    for (int i = 0; i < list.length; i++)
    {
      boolean doit = true;
      if (!list[i].endsWith(".xml")) {
        for (int j = 0; j < list.length; j++) {
          if ((list[i] + ".xml").equals(list[j]))
          {
            this.m_eh.log("Found a folder with the same name as an object: " + list[i] + ". Ignoring!", getClass().getName(), "list");
            doit = false;
          }
        }
      }
      if (doit)
      {
        // Each entry's name, as converted by the base class helper, is read back through
        // getAttributes, so a folder reports "Folder" and an object reports the object_type in its
        // file.
        Attributes attrs = getAttributes(parentID, fixFileName(list[i]), null);
        
        v.addElement(new PersistenceNameClassPairImpl(fixFileName(list[i]), "", (String)attrs.get("object_type").get()));
      }
    }
    return v;
  }
  
  /**
   * Works like list but returns bindings whose id joins the parent path with the raw entry name,
   * .xml included for objects, and carries the entry's object_id.
   */
  public Vector listBindings(BIStorageManagerID parentID)
    throws NamingException
  {
    File file = new File(parentID.getName());
    String[] list = file.list(this.m_filter);
    Vector v = new Vector(list.length);
    for (int i = 0; i < list.length; i++)
    {
      boolean doit = true;
      if (!list[i].endsWith(".xml")) {
        for (int j = 0; j < list.length; j++) {
          if ((list[i] + ".xml").equals(list[j]))
          {
            this.m_eh.log("Found a folder with the same name as an object: " + list[i] + ". Ignoring!", getClass().getName(), "listBindings");
            doit = false;
          }
        }
      }
      if (doit)
      {
        Attributes attrs = getAttributes(parentID, fixFileName(list[i]), null);
        BIFileStorageManagerID newParentID = new BIFileStorageManagerID("" + parentID.getName() + m_sep + list[i]);
        
        newParentID.setID(getObjectID(attrs));
        v.addElement(new PersistenceBindingImpl(fixFileName(list[i]), newParentID.toString(), (String)attrs.get("object_type").get()));
      }
    }
    return v;
  }
  
  /**
   * Both members are null-checked, so close can run after an init that failed before creating
   * them.
   */
  public void close()
    throws NamingException
  {
    if (this.m_jdbcGen != null) {
      this.m_jdbcGen.close();
    }
    if (this.m_index != null) {
      this.m_index.cleanup();
    }
  }
  
  /**
   * Creates a folder together with its folder.uid, and missing ancestors with generated uids. A
   * supplied object_id becomes the uid only when preserve_object_id is set; otherwise a new id is
   * generated. The returned id joins parent path and name and carries the uid.
   */
  public BIStorageManagerID createSubcontext(BIStorageManagerID parent, String name, Attributes attrs)
    throws NamingException
  {
    try
    {
      File dir = getDirectory(parent, name);
      File file = getFile(parent, name);
      if ((dir.exists()) || (file.exists())) {
        throw new BINameAlreadyBoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14110", new Object[] { file.getName() }, getLocale(), null);
      }
      String newObjID = null;
      if ((attrs != null) && (attrs.get("object_id") != null) && (attrs.get("object_id").get() != null) && (isPreserveObjectId()))
      {
        newObjID = (String)attrs.get("object_id").get();
        newObjID = createFolders(dir, newObjID);
      }
      else
      {
       newObjID = createFolders(dir);
      }
      // A null id means mkdir failed, for instance because the folder appeared meanwhile, or the
      // uid file could not be written.
      if (newObjID == null) {
        throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14807", null, getLocale(), null);
      }
      if ((attrs != null) && (attrs.get("time_date_modified") != null))
      {
        Date d = (Date)attrs.get("time_date_modified").get();
        if (d != null) {
          // A folder has no XML to hold its modified date; fillFolderAttr reads it back from the
          // directory's timestamp, so it is stored as the directory's timestamp.
          dir.setLastModified(d.getTime());
        }
      }
      BIFileStorageManagerID newParentID = new BIFileStorageManagerID("" + parent.getName() + m_sep + name);
      
      newParentID.setID(newObjID);
      return newParentID;
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  /**
   * Joins namePath with the separator into a path below parentID and deletes that folder tree;
   * namePath needs at least one element, since the last element is always read.
   */
  public void destroySubcontext(BIStorageManagerID parentID, String[] namePath)
    throws NamingException
  {
    try
    {
      StringBuffer objectPath = new StringBuffer();
      for (int i = 0; i < namePath.length - 1; i++)
      {
        objectPath.append(namePath[i]);
        objectPath.append(m_sep);
      }
      objectPath.append(namePath[(namePath.length - 1)]);
      
      File dir = getDirectory(parentID, objectPath.toString());
      if (!dir.exists()) {
        throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14111", new Object[] { dir.getName() }, getLocale(), null);
      }
      nestedDelete(dir);
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  /**
   * Deletes depth first: a plain file is deleted directly, a folder has its filtered children
   * removed, then its folder.uid, then itself. A child the filter hides, other than folder.uid,
   * keeps the folder non-empty, so its delete fails with a BINamingException.
   */
  private void nestedDelete(File dir)
    throws NamingException
  {
    try
    {
      if (!dir.isDirectory())
      {
        if (!dir.delete()) {
          throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14808", null, getLocale(), null);
        }
      }
      else
      {
        String[] list = dir.list(this.m_filter);
        if (list.length > 0)
        {
          for (int i = 0; i < list.length; i++)
          {
            File file = new File(dir, list[i]);
            nestedDelete(file);
          }
          if (!deleteFolder(dir)) {
            throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14808", null, getLocale(), null);
          }
        }
        else if (!deleteFolder(dir)) {
          throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14808", null, getLocale(), null);
        }
      }
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  /**
   * path is tried first as a file path, then as an index key, then as an object_id searched from
   * the root. A found folder returns an id for it; a found object file is imported with
   * obj_fullpath_name set; a stale index entry is unbound and null is returned, as it is when
   * nothing is found.
   */
  public Object getObject(String path)
    throws NamingException
  {
    try
    {
      File file = new File(path);
      if (!file.exists())
      {
        String p = this.m_index.lookup(path);
        if (p != null)
        {
          file = new File(p);
          if (!file.exists())
          {
            this.m_index.unbind(path);
            return null;
          }
        }
        else
        {
          p = null;
          PersistenceSearchResultImpl psr = null;
          BasicAttributes b = new BasicAttributes("object_id", path);
          BISearchControls c = new BISearchControls();
          c.setSearchScope(BISearchControls.SUBTREE_SCOPE);
          c.setCountLimit(1L);
          Vector v = search(getRoot(), b, c);
          if (v.size() > 0) {
            psr = (PersistenceSearchResultImpl)v.firstElement();
          }
          if (psr == null) {
            return null;
          }
          if (!"Folder".equals(psr.getObjectType())) {
            // The search result name is slash-separated and relative to the root; slashes become
            // the separator, and ".xml" is added unless the result is a folder.
            p = getRoot().getName() + m_sep + psr.getName().replace('/', m_sep.charAt(0)) + ".xml";
          } else {
            p = getRoot().getName() + m_sep + psr.getName().replace('/', m_sep.charAt(0));
          }
          if (p == null) {
            return null;
          }
          file = new File(p);
          if (!file.exists()) {
            return null;
          }
        }
        path = p;
      }
      // Directories carry no XML, so the caller gets an id with the root path set instead of a
      // state agent.
      if (file.isDirectory())
      {
        return createID(path);
      }
      StateAgent sa = null;
      BufferedReader reader = null;
      try
      {
        reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF8"));
        
        this.m_import.Import(this.m_sm, reader);
        sa = this.m_import.importStateAgent();
        Attributes a = sa.getAttributes();
        a.put("obj_fullpath_name", getFullPathName(path));
        sa.setAttributes(a);
      }
      catch (IOException ioe)
      {
        throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14809", null, getLocale(), ioe);
      }
      catch (SAXException se)
      {
        throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14809", null, getLocale(), se);
      }
      finally
      {
        try
        {
          if (reader != null)
          {
            reader.close();
          }
          
          // The access stamp needs the parent folder and bare name. Example: "/r/a/b.xml" drops
          // ".xml" to give "/r/a/b", then splits at the last separator into targetUUID "/r/a" and
          // targetName "b"; a path without ".xml" keeps targetUUID empty and targetName "pid".
          String targetName = "pid";
          String targetUUID = "";
          if (path.endsWith(".xml")) {
            targetUUID = path.substring(0, path.length() - 4);
          }
          if (targetUUID.indexOf(m_sep) > -1)
          {
            targetName = targetUUID.substring(targetUUID.lastIndexOf(File.separatorChar) + 1);
            targetUUID = targetUUID.substring(0, targetUUID.lastIndexOf(File.separatorChar));
          }
          ModificationItem[] mods = { new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("time_date_last_accessed", new Date(System.currentTimeMillis()))) };
          
          // A file that could not be opened can't be stamped either; its error above goes on.
          if (reader != null)
            modifyAttributes(new BIStorageManagerID(targetUUID, null), targetName, mods, false);
        }
        catch (IOException ioe)
        {
          throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14814", null, getLocale(), ioe);
        }
      }
      return sa;
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  /**
   * Folders have no XML, so their attributes are synthesized: the current principal for both
   * users, the directory's timestamp for both created and modified dates, empty strings for the
   * descriptive fields and version 0. object_id falls back to the absolute path only when no
   * folder.uid supplied one.
   */
  private void fillFolderAttr(Attributes a, File f)
  {
    a.put("created_by", this.m_principal);
    a.put("modified_by", this.m_principal);
    a.put("time_date_created", new Date(f.lastModified()));
    a.put("time_date_modified", new Date(f.lastModified()));
    a.put("description", "");
    a.put("keywords", "");
    a.put("application", "");
    a.put("database", "");
    a.put("title", "");
    a.put("version", new Integer(0));
    a.put("application_subtype1", "");
    a.put("comp_subtype1", "");
    a.put("comp_subtype2", "");
    a.put("comp_subtype3", "");
    if (a.get("object_id") == null) {
      a.put("object_id", f.getAbsolutePath());
    }
  }
  
  /**
   * A name holding a separator is taken as a full path, an empty name means the parent folder
   * itself, and any other name a child folder. An existing name.xml always wins over a folder, so
   * folder attributes are built only when the object file is missing.
   */
  public Attributes getAttributes(BIStorageManagerID parentID, String name, String[] attrsToReturn)
    throws NamingException
  {
    try
    {
      Attributes a = null;
      char[] chars = name.toCharArray();
      boolean absolutePath = false;
      for (int i = 0; i < chars.length; i++) {
        if (chars[i] == File.separatorChar)
        {
          absolutePath = true;
          break;
        }
      }
      File f = null;
      if (absolutePath) {
        f = new File(name);
      } else if (name.equals("")) {
        f = new File(parentID.getName());
      } else {
        f = getDirectory(parentID, name);
      }
      File file = getFile(parentID, name);
      if (!file.exists())
      {
        if (f.exists())
        {
          a = new BasicAttributes("object_type", "Folder");
          a.put("object_name", name);
          a.put("user_visible", new Boolean(true));
          String uuid = loadFolderUID(f);
          if (uuid != null) {
            a.put("object_id", uuid);
          }
          fillFolderAttr(a, f);
          // A null attrsToReturn returns every folder attribute; otherwise only the requested
          // names that exist are copied.
          if (attrsToReturn == null) {
            return a;
          }
          BasicAttributes newA = new BasicAttributes();
          for (int i = 0; i < attrsToReturn.length; i++) {
            if (a.get(attrsToReturn[i]) != null) {
              newA.put(attrsToReturn[i], a.get(attrsToReturn[i]).get());
            }
          }
          return newA;
        }
        throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14111", new Object[] { file.getName() }, getLocale(), null);
      }
      // An empty request returns an empty set without opening the file.
      if ((attrsToReturn != null) && (attrsToReturn.length == 0)) {
        return new BasicAttributes();
      }
      try
      {
        Attributes fa = getAttributes(file);
        if (attrsToReturn == null) {
          return fa;
        }
        // Requested names missing from the standard attributes are looked up as extensible
        // attributes in the parsed document; names found in neither place are left out.
        XMLDocument dp = getDocumentNode(new FileReader(file));
        BasicAttributes newA = new BasicAttributes();
        for (int i = 0; i < attrsToReturn.length; i++)
        {
          if (fa.get(attrsToReturn[i]) != null)
          {
            newA.put(attrsToReturn[i], fa.get(attrsToReturn[i]).get());
          }
          else
          {
            Attribute at = getExtensibleAttribute(dp, attrsToReturn[i], null);
            if (at != null) {
              newA.put(at);
            }
          }
        }
        return newA;
      }
      catch (IOException ioe)
      {
        throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14810", null, getLocale(), ioe);
      }
      catch (XSLException x)
      {
        throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14810", null, getLocale(), x);
      }
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  /**
   * Same lookup as getAttributes, but object files yield a vector with one attribute set per
   * element returned by the reader-based getAttributesVector, filtered entry by entry; extensible
   * attributes are not looked up here. search takes the first element as the object's own
   * attributes.
   */
  public Vector getAttributesVector(BIStorageManagerID parentID, String name, String[] attrsToReturn)
    throws NamingException
  {
    try
    {
      Vector results = new Vector(50, 50);
      char[] chars = name.toCharArray();
      boolean absolutePath = false;
      for (int i = 0; i < chars.length; i++) {
        if (chars[i] == File.separatorChar)
        {
          absolutePath = true;
          break;
        }
      }
      File f = null;
      if (absolutePath) {
        f = new File(name);
      } else if (name.equals("")) {
        f = new File(parentID.getName());
      } else {
        f = getDirectory(parentID, name);
      }
      File file = getFile(parentID, name);
      if (!file.exists())
      {
        if (f.exists())
        {
          BasicAttributes ba = new BasicAttributes("object_type", "Folder");
          ba.put("object_name", name);
          ba.put("user_visible", new Boolean(true));
          String uuid = loadFolderUID(f);
          if (uuid != null) {
            ba.put("object_id", uuid);
          }
          fillFolderAttr(ba, f);
          if (attrsToReturn == null)
          {
            results.add(ba);
            return results;
          }
          BasicAttributes newBa = new BasicAttributes();
          for (int i = 0; i < attrsToReturn.length; i++) {
            if (ba.get(attrsToReturn[i]) != null) {
              newBa.put(attrsToReturn[i], ba.get(attrsToReturn[i]).get());
            }
          }
          results.add(newBa);
          return results;
        }
        throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14111", new Object[] { file.getName() }, getLocale(), null);
      }
      // An empty request yields a vector holding a single empty set, so callers reading the first
      // element still get one.
      if ((attrsToReturn != null) && (attrsToReturn.length == 0))
      {
        results.add(new BasicAttributes());
        return results;
      }
      try
      {
        Vector fa = getAttributesVector(file);
        if (attrsToReturn == null) {
          return fa;
        }
        BasicAttributes newBa = null;
        for (int i = 0; i < fa.size(); i++)
        {
          newBa = new BasicAttributes();
          for (int j = 0; j < attrsToReturn.length; j++) {
            if (((Attributes)fa.elementAt(i)).get(attrsToReturn[j]) != null) {
              newBa.put(attrsToReturn[j], ((Attributes)fa.elementAt(i)).get(attrsToReturn[j]).get());
            }
          }
          results.add(newBa);
        }
        return results;
      }
      catch (IOException ioe)
      {
        throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14810", null, getLocale(), ioe);
      }
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  public void modifyAttributes(BIStorageManagerID parentID, String targetName, ModificationItem[] mods)
    throws NamingException
  {
    // Routes to the full form with the modified date stamped.
    modifyAttributes(parentID, targetName, mods, true);
  }
  
  /**
   * For an existing folder (checked before the object file) only time_date_modified is applied, as
   * the directory timestamp. For an object, ApplicationAttribute modifications edit the parsed
   * document; the rest rewrite the root element line into "__name.xml", after which the source is
   * deleted and the copy renamed back. Ops follow DirContext: 1 adds, 2 replaces, 3 removes.
   */
  public void modifyAttributes(BIStorageManagerID parentID, String targetName, ModificationItem[] mods, boolean updateModifiedDate)
    throws NamingException
  {
    try
    {
      boolean absolutePath = false;
      char[] chars = targetName.toCharArray();
      for (int i = 0; i < chars.length; i++) {
        if (chars[i] == File.separatorChar)
        {
          absolutePath = true;
          break;
        }
      }
      File f = null;
      if (absolutePath) {
        f = new File(targetName);
      } else if (targetName.equals("")) {
        f = new File(parentID.getName());
      } else {
        f = getDirectory(parentID, targetName);
      }
      if (f.exists())
      {
        for (int i = 0; i < mods.length; i++)
        {
          Attribute at = mods[i].getAttribute();
          if (at != null)
          {
            if (at.getID().equals("time_date_modified"))
            {
              Date d = (Date)mods[i].getAttribute().get();
              if (d != null) {
                f.setLastModified(d.getTime());
              }
            }
            else
            {
              this.m_eh.log("Cannot modify attribute ID=" + at.getID() + " for a folder", getClass().getName(), "modifyAttributes");
            }
          }
        }
        return;
      }
      File file = getFile(parentID, targetName);
      if (!file.exists()) {
        throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14111", new Object[] { file.getName() }, getLocale(), null);
      }
      // If every modification was an extensible one, the text rewrite is skipped; null entries
      // count against this, so one null sends the call through the rewrite as well.
      Vector extensibleMods = new Vector(mods.length);
      for (int i = 0; i < mods.length; i++) {
        if (mods[i] != null)
        {
          Attribute at = mods[i].getAttribute();
          if ((at != null) && ((at instanceof ApplicationAttribute))) {
            extensibleMods.addElement(mods[i]);
          }
        }
      }
      if (extensibleMods.size() > 0)
      {
        modifyExtensibleAttributes(file, extensibleMods);
        if (extensibleMods.size() == mods.length) {
          return;
        }
      }
      BufferedReader reader = null;
      PrintWriter writer = null;
      try
      {
        File tmpFile = getFile(parentID, "__" + targetName);
        reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF8"));
        
        writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmpFile), "UTF8")));
        
        // The first line, the XML header, is copied unchanged; only the second line is edited.
        String initLine = reader.readLine();
        writer.println(initLine);
        // the second line holds the root element with the standard attributes
        String line = reader.readLine();
        if (line != null)
        {
          for (int i = 0; i < mods.length; i++) {
            if (mods[i] != null)
            {
              int op = mods[i].getModificationOp();
              Attribute at = mods[i].getAttribute();
              if (!(at instanceof ApplicationAttribute))
              {
                String key = at.getID();
                Object value = at.get();
                // A modification whose attribute has a null value is skipped entirely, removes
                // included.
                if (value != null)
                {
                  String strval = null;
                  if ((value instanceof Date)) {
                    // Dates are written with the "z yyyy-MM-dd HH:mm:ss" pattern; other values are
                    // escaped with BaseNode.createEscapes so quotes and markup can't break the
                    // attribute.
                    strval = new SimpleDateFormat("z yyyy-MM-dd HH:mm:ss").format((Date)value);
                  } else {
                    strval = BaseNode.createEscapes(value.toString());
                  }
                  if (op == 1)
                  {
                    // An add inserts key="value" before the first ">" of the line, so a root line
                    // `<StateAgent object_name="x">` plus title T becomes `<StateAgent
                    // object_name="x" title="T">`; an existing key is not checked, so adding twice
                    // gives two copies.
                    int idx = line.indexOf(">");
                    if (idx > -1)
                    {
                      StringBuffer buf = new StringBuffer(line.substring(0, idx));
                      buf.append(" ");
                      buf.append(key);
                      buf.append("=");
                      buf.append("\"" + strval + "\"");
                      buf.append(">");
                      line = buf.toString();
                    }
                  }
                  else if (op == 2)
                  {
                    if (key.equals("object_name"))
                    {
                      // Renaming the object drops its index entry, read from the object_id value
                      // that starts two characters after the name (past `="`), so the next id
                      // lookup rescans.
                      int idx = line.indexOf("object_id");
                      if (idx > -1)
                      {
                        int idx2 = idx + "object_id".length() + 2;
                        String oid = line.substring(idx2, line.indexOf("\"", idx2));
                        this.m_index.unbind(oid);
                      }
                    }
                    // A replace overwrites the text between the quotes after key=; when the key
                    // isn't on the line it is appended the same way an add would be.
                    int idx = line.indexOf(key + "=\"");
                    if (idx > -1)
                    {
                      int idx2 = line.indexOf("\"", idx + key.length() + 2);
                      if (idx2 > -1)
                      {
                        StringBuffer buf = new StringBuffer(line.substring(0, idx + key.length() + 2));
                        buf.append(strval);
                        buf.append(line.substring(idx2, line.length()));
                        line = buf.toString();
                      }
                    }
                    else
                    {
                      int idx2 = line.indexOf(">");
                      if (idx2 > -1)
                      {
                        StringBuffer buf = new StringBuffer(line.substring(0, idx2));
                        buf.append(" ");
                        buf.append(key);
                        buf.append("=");
                        buf.append("\"" + strval + "\"");
                        buf.append(">");
                        line = buf.toString();
                      }
                    }
                  }
                  else if (op == 3)
                  {
                    int idx = line.indexOf(key + "=\"");
                    if (idx > -1)
                    {
                      int idx2 = line.indexOf("\"", idx + key.length() + 2);
                      if (idx2 > -1)
                      {
                        // A remove cuts from the space before the key through the closing quote,
                        // so ` title="T"` disappears along with its leading space.
                        StringBuffer buf = new StringBuffer(line.substring(0, idx - 1));
                        buf.append(line.substring(idx2 + 1, line.length()));
                        line = buf.toString();
                      }
                    }
                  }
                }
              }
            }
          }
          // time_date_modified is refreshed only when the line already has it; it is never added
          // here.
          if (updateModifiedDate)
          {
            int idx = line.indexOf("time_date_modified=\"");
            if (idx > -1)
            {
              int idx2 = line.indexOf("\"", idx + "time_date_modified".length() + 2);
              if (idx2 > -1)
              {
                StringBuffer buf = new StringBuffer(line.substring(0, idx + "time_date_modified".length() + 2));
                
                buf.append(new SimpleDateFormat("z yyyy-MM-dd HH:mm:ss").format(new Date()));
                buf.append(line.substring(idx2, line.length()));
                line = buf.toString();
              }
            }
          }
          writer.println(line);
        }
        // All lines after the root element are copied verbatim.
        line = reader.readLine();
        while (line != null)
        {
          writer.println(line);
          line = reader.readLine();
        }
      }
      catch (IOException ioe)
      {
        throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14811", null, getLocale(), ioe);
      }
      finally
      {
        try
        {
          if (reader != null) {
            reader.close();
          }
          if (writer != null) {
            writer.close();
          }
          reader = null;
          writer = null;
        }
        catch (IOException ioe)
        {
          throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14814", null, getLocale(), ioe);
        }
      }
      // unbind deletes the source file and refreshes the index, then renameHelper moves
      // "__name.xml" into its place.
      unbind(parentID, targetName);
      renameHelper(parentID, "__" + targetName, targetName);
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  /**
   * Edits application attributes in the document tree under BIExtAttrs/AppAttrs/App with this
   * adapter's application name. An add appends Attr elements; a replace first removes every Attr
   * of that name; a remove deletes the Attr elements matching the given values, or all of that
   * name when there are none. The root's time_date_modified is restamped and the whole document is
   * written back in UTF-8.
   */
  private void modifyExtensibleAttributes(File file, Vector extensibleMods)
    throws NamingException
  {
    try
    {
      FileReader fr = null;
      FileOutputStream w = null;
      try
      {
        fr = new FileReader(file);
        XMLDocument dp = getDocumentNode(fr);
        for (int i = 0; i < extensibleMods.size(); i++)
        {
          ModificationItem mi = (ModificationItem)extensibleMods.elementAt(i);
          int op = mi.getModificationOp();
          ApplicationAttribute at = (ApplicationAttribute)mi.getAttribute();
          
          String extAttrsPath = "//StateAgent/BIExtAttrs";
          String appAttrsPath = extAttrsPath + "/AppAttrs";
          String appPath = appAttrsPath + "/App[@name=\"" + this.m_appName + "\"]";
          String attrPath = appPath + "/Attr[@name=\"" + at.getID() + "\"]";
          
          boolean fixDocument = false;
          if (op == 1)
          {
            fixDocument = true;
          }
          else if (op == 2)
          {
            // Replace removes every Attr of this name for this application before the new ones are
            // appended below.
            NodeList nodes = dp.selectNodes(attrPath);
            for (int j = 0; j < nodes.getLength(); j++)
            {
              XMLElement elem1 = (XMLElement)nodes.item(j);
              elem1.getParentNode().removeChild(elem1);
            }
            fixDocument = true;
          }
          else if (op == 3)
          {
            AttributeValue[] avalues = at.getValues();
            if (avalues != null) {
              for (int j = 0; j < avalues.length; j++)
              {
                String valuePath = null;
                // A null value is matched through its isnull="true" marker, because null values
                // are stored with an empty value attribute.
                if (avalues[j].getValue() == null) {
                  valuePath = appPath + "/Attr[@name=\"" + at.getID() + "\" and @isnull=\"true\"]";
                } else {
                  valuePath = appPath + "/Attr[@name=\"" + at.getID() + "\" and @value=\"" + avalues[j].getValue() + "\"]";
                }
                NodeList nodes = dp.selectNodes(valuePath);
                if (nodes != null) {
                  for (int k = 0; k < nodes.getLength(); k++)
                  {
                    XMLElement elem1 = (XMLElement)nodes.item(k);
                    elem1.getParentNode().removeChild(elem1);
                  }
                }
              }
            } else {
              NodeList nodes = dp.selectNodes(attrPath);
              if (nodes != null) {
                for (int j = 0; j < nodes.getLength(); j++)
                {
                  XMLElement elem1 = (XMLElement)nodes.item(j);
                  elem1.getParentNode().removeChild(elem1);
                }
              }
            }
          }
          if (fixDocument)
          {
            XMLElement appAttrs = null;
            XMLElement app = null;
            // Missing containers are created top-down, so the first add on a file builds
            // BIExtAttrs, AppAttrs and App in one go under the document element.
            XMLElement extAttrs = (XMLElement)dp.selectSingleNode(extAttrsPath);
            if (extAttrs == null)
            {
              XMLElement root = (XMLElement)dp.createElement("BIExtAttrs");
              appAttrs = (XMLElement)dp.createElement("AppAttrs");
              root.appendChild(appAttrs);
              
              app = (XMLElement)dp.createElement("App");
              app.setAttribute("name", this.m_appName);
              appAttrs.appendChild(app);
              
              dp.getDocumentElement().appendChild(root);
            }
            else
            {
              appAttrs = (XMLElement)dp.selectSingleNode(appAttrsPath);
              if (appAttrs == null)
              {
                appAttrs = (XMLElement)dp.createElement("AppAttrs");
                
                app = (XMLElement)dp.createElement("App");
                app.setAttribute("name", this.m_appName);
                appAttrs.appendChild(app);
                
                extAttrs.appendChild(appAttrs);
              }
              else
              {
                app = (XMLElement)dp.selectSingleNode(appPath);
                if (app == null)
                {
                  app = (XMLElement)dp.createElement("App");
                  app.setAttribute("name", this.m_appName);
                  appAttrs.appendChild(app);
                }
              }
            }
            AttributeValue[] avalues = at.getValues();
            XMLElement elem2;
            // Each value becomes its own Attr element holding its type, name and isnull flag, plus
            // the value or an empty string; an attribute with no values gets a bare Attr with only
            // its name.
            if (avalues != null)
            {
              for (int j = 0; j < avalues.length; j++)
              {
                elem2 = (XMLElement)dp.createElement("Attr");
                elem2.setAttribute("type", Integer.toString(avalues[j].getType()));
                elem2.setAttribute("name", at.getID());
                if (avalues[j].getValue() == null)
                {
                  elem2.setAttribute("isnull", "true");
                  elem2.setAttribute("value", "");
                }
                else
                {
                  elem2.setAttribute("isnull", "false");
                  elem2.setAttribute("value", avalues[j].getValue());
                }
                app.appendChild(elem2);
              }
            }
            else
            {
              elem2 = (XMLElement)dp.createElement("Attr");
              elem2.setAttribute("name", at.getID());
              app.appendChild(elem2);
            }
          }
          SimpleDateFormat formatter = new SimpleDateFormat("z yyyy-MM-dd HH:mm:ss");
          // The modified stamp is set once per modification, so the last one wins.
          dp.getDocumentElement().setAttribute("time_date_modified", formatter.format(new Date()));
        }
        // The reader is closed before the same file is truncated for writing; the finally block
        // then closes it again.
        fr.close();
        
        w = new FileOutputStream(file);
        dp.print(w, "UTF8");
      }
      catch (XSLException xse)
      {
        throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14811", null, getLocale(), xse);
      }
      catch (FileNotFoundException fnfe)
      {
        throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14111", new Object[] { fixFileName(file.getName()) }, getLocale(), null);
      }
      catch (IOException ioe)
      {
        throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14811", null, getLocale(), ioe);
      }
      finally
      {
        try
        {
          if (fr != null) {
            fr.close();
          }
          if (w != null) {
            w.close();
          }
        }
        catch (IOException ioe)
        {
          throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14814", null, getLocale(), ioe);
        }
      }
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  /**
   * When an object_id is given with subtree scope, an index hit answers without scanning: for root
   * "/r" and path "/r/a/b.xml", the result name comes from "a/b.xml", with backslashes turned into
   * slashes. A hit whose file can't be read returns an empty vector. Otherwise the recursive scan
   * runs with isID set.
   */
  public Vector search(BIStorageManagerID parentID, Attributes attrs, BISearchControls controls)
    throws NamingException
  {
    boolean byObjectId = false;
    String oid = null;
    if ((attrs != null) && (attrs.get("object_id") != null)) {
      oid = (String)attrs.get("object_id").get();
    }
    if ((oid != null) && (controls != null) && (controls.getSearchScope() == BISearchControls.SUBTREE_SCOPE)) {
      byObjectId = true;
    }
    if (byObjectId)
    {
      String path = this.m_index.lookup(oid);
      if (path != null)
      {
        String name = path.substring(this.m_root.length() + 1).replace('\\', '/');
        
        Vector v = new Vector(1);
        try
        {
          Attributes a = getAttributes(new File(path));
          BIFileStorageManagerID id = new BIFileStorageManagerID(path);
          
          id.setID(oid);
          v.addElement(new PersistenceSearchResultImpl(fixFileName(name), id.toString(), a, (String)a.get("object_type").get()));
        }
        catch (IOException ioe) {}
        return v;
      }
    }
    Vector v = new Vector(50, 50);
    search(v, parentID, attrs, controls, false, true, "", byObjectId);
    return v;
  }
  
  /**
   * Recursive scan that appends results to v. exists makes the first match return true without
   * adding anything; includePaths adds folders containing matches; path is the slash-joined prefix
   * for result names; isID skips entries the index already holds. Returns true only from exists
   * mode, and false when a count limit stops the scan.
   */
  public boolean search(Vector v, BIStorageManagerID parentID, Attributes origAttrs, BISearchControls controls, boolean exists, boolean includePaths, String path, boolean isID)
    throws NamingException
  {
    try
    {
      Attributes attrs = origAttrs;
      if (origAttrs != null) {
        // The filter is cloned so that changes made to attrs here don't reach origAttrs, which the
        // recursive calls pass down.
        attrs = (Attributes)origAttrs.clone();
      }
      int searchScope = controls.getSearchScope();
      boolean includeObjects = controls.isIncludeUnnamedObjects();
      
      File parent = new File(parentID.getName());
      if (!parent.exists()) {
        throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14111", new Object[] { parent.getName() }, getLocale(), null);
      }
      if (attrs == null) {
        attrs = new BasicAttributes();
      }
      String[] list = parent.list(this.m_filter);
      if (list == null) {
        return false;
      }
      Vector extensibleFilters = filterExtensibleAttributes(attrs);
      for (int i = 0; i < list.length; i++)
      {
        boolean doit = true;
        if (!list[i].endsWith(".xml")) {
          for (int j = 0; j < list.length; j++) {
            if ((list[i] + ".xml").equals(list[j]))
            {
              this.m_eh.log("Found a folder with the same name as an object: " + list[i] + ". Ignoring!", getClass().getName(), "search");
              doit = false;
            }
          }
        }
        String idx = parentID.getName() + m_sep + list[i];
        // During an id search, entries already in the index were covered by the index lookup in
        // the public search, so they are skipped.
        if ((isID) && (this.m_index.contains(idx))) {
          doit = false;
        }
        if (doit)
        {
          Attributes fullAttrs = null;
          Vector fullVectorAttrs = null;
          try
          {
            if (includeObjects)
            {
              fullVectorAttrs = getAttributesVector(parentID, fixFileName(list[i]), null);
              fullAttrs = (Attributes)fullVectorAttrs.elementAt(0);
            }
            else
            {
              fullAttrs = getAttributes(parentID, fixFileName(list[i]), null);
            }
          }
          catch (NamingException ne)
          {
            // An entry whose attributes can't be read is logged and skipped, and the scan goes on.
            this.m_eh.log(ne.getMessage(), getClass().getName(), "search");
            continue;
          }
          boolean matchVector = false;
          String objectID = getObjectID(fullAttrs);
          if (idx.endsWith(".xml")) {
            // Every object file the scan reads is bound in the index by its object_id, which is
            // how later id lookups can skip the scan.
            this.m_index.bind(objectID, idx);
          }
          AbstractFileAdapter.AttributesHolder holder = new AttributesHolder();
          // A result of -1 skips the entry, folder descent included; 1 marks a match; any other
          // value only lets the folder handling below run.
          int match = checkMatchingAttributes(parentID, list[i], fullAttrs, attrs, fullVectorAttrs, extensibleFilters, controls, holder);
          
          Attributes rc = holder.getAttributes();
          if (match != -1)
          {
            if (match == 1) {
              matchVector = true;
            }
            if (matchVector)
            {
              if (exists) {
                return true;
              }
              BIFileStorageManagerID newParentID = new BIFileStorageManagerID("" + parentID.getName() + m_sep + list[i]);
              
              newParentID.setID(objectID);
              if (path.equals("")) {
                v.addElement(new PersistenceSearchResultImpl(fixFileName(list[i]), newParentID.toString(), rc, holder.getObjectType()));
              } else {
                v.addElement(new PersistenceSearchResultImpl(path + '/' + fixFileName(list[i]), newParentID.toString(), rc, holder.getObjectType()));
              }
            }
            // The limit is checked after each matching entry, so a limit of 1 stops at the first
            // hit.
            if ((controls.getCountLimit() > 0) && (controls.getCountLimit() == v.size())) {
              return false;
            }
            if (fullAttrs.get("object_type").get().equals("Folder")) {
              // Scope 2 descends into every folder with the folder name added to the path prefix.
              if (searchScope == 2)
              {
                String p = "";
                if (path.equals("")) {
                  p = list[i];
                } else {
                  p = path + '/' + list[i];
                }
                BIFileStorageManagerID newParentID = new BIFileStorageManagerID("" + parentID.getName() + m_sep + list[i]);
                
                newParentID.setID(objectID);
                search(v, newParentID, origAttrs, controls, false, false, p, isID);
                // the folder's matches may have filled the result to the limit
                if ((controls.getCountLimit() > 0) && (controls.getCountLimit() <= v.size())) {
                  return false;
                }
              }
              else if (searchScope == 101)
              {
                BIFileStorageManagerID newParentID = new BIFileStorageManagerID("" + parentID.getName() + m_sep + list[i]);
                
                newParentID.setID(objectID);
                // Scope 101 adds each folder reached as a result, whether or not it matched.
                v.addElement(new PersistenceSearchResultImpl(fixFileName(list[i]), newParentID.toString(), rc, holder.getObjectType()));
              }
              else if ((searchScope == 100) && 
                (!matchVector))
              {
                // Scope 100 probes an unmatched folder in exists mode; at the top level the folder
                // itself is added when it contains a match, and below it the finding is passed
                // upward.
                String p = "";
                if (path.equals("")) {
                  p = list[i];
                } else {
                  p = path + '/' + list[i];
                }
                BIFileStorageManagerID newParentID = new BIFileStorageManagerID("" + parentID.getName() + m_sep + list[i]);
                
                newParentID.setID(objectID);
                boolean found = search(v, newParentID, origAttrs, controls, true, false, p, isID);
                if ((includePaths) && (found))
                {
                  BIFileStorageManagerID tempID = new BIFileStorageManagerID("" + parentID.getName() + m_sep + list[i]);
                  
                  tempID.setID(objectID);
                  if (path.equals("")) {
                    v.addElement(new PersistenceSearchResultImpl(fixFileName(list[i]), tempID.toString(), rc, holder.getObjectType()));
                  } else {
                    v.addElement(new PersistenceSearchResultImpl(path + '/' + fixFileName(list[i]), tempID.toString(), rc, holder.getObjectType()));
                  }
                }
                else if ((!includePaths) && (found))
                {
                  return found;
                }
              }
            }
          }
        }
      }
      return false;
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  /**
   * Copies keep the source ids only in move mode, so this copy gives new object ids to the objects
   * it writes.
   */
  public void copy(String sourceName, BIStorageManagerID sourceFolder, String newName, BIStorageManagerID targetFolder, int copyMode)
    throws NamingException
  {
    copymove(sourceName, sourceFolder, newName, targetFolder, copyMode, false);
  }
  
  /**
   * sourceName is the source's name inside sourceFolder. A newName equal to it becomes null, meaning
   * keep the source name. A folder with that name is preferred over an object file. The target
   * folder must already exist.
   */
  private void copymove(String sourceName, BIStorageManagerID sourceFolder, String newName, BIStorageManagerID targetFolder, int copyMode, boolean move)
    throws NamingException
  {
    try
    {
      // The index is refreshed before the copy, so the namedref searches during the copy see
      // current paths.
      this.m_index.refresh();
      if (this.m_copier == null) {
        this.m_copier = new FileCopier();
      }
      if (sourceName.equals(newName)) {
        newName = null;
      }
      File source = null;
      File target = null;
      
      File sourceDir = getDirectory(sourceFolder, sourceName);
      if (sourceDir.exists()) {
        source = sourceDir;
      } else {
        source = getFile(sourceFolder, sourceName);
      }
      if (!source.exists()) {
        throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14111", new Object[] { source.getName() }, getLocale(), null);
      }
      target = new File(targetFolder.getName());
      if (!target.exists()) {
        throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14111", new Object[] { target.getName() }, getLocale(), null);
      }
      this.m_copier.copy(source, target, newName, copyMode, move);
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  /**
   * Copies with mode 1 and move set, then removes the source: a folder tree through
   * destroySubcontext, a file through unbind. A file moved within the same parent is not unbound,
   * because filecopy returns early when target and source are the same file, and unbinding would
   * delete the only copy.
   */
  public void move(String name, BIStorageManagerID oldParentID, BIStorageManagerID newParentID)
    throws NamingException
  {
    copymove(name, oldParentID, name, newParentID, 1, true);
    File source = getDirectory(oldParentID, name);
    if (source.exists()) {
      destroySubcontext(oldParentID, new String[] { name });
    } else {
      if (getFile(oldParentID, name).exists())
      {
        if (!oldParentID.equals(newParentID)) {
          unbind(oldParentID, name);
        }
        return;
      }
    }
  }
  
  /**
   * Associations are not supported by the file store; this and the four methods below always throw
   * BIOperationNotSupportedException.
   */
  public void associate(BIStorageManagerID id, String[] linkpath, String[][] attrvalues, Attribute[] associates)
    throws NamingException
  {
    try
    {
      throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14800", null, getLocale(), null);
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  public void dissociate(BIStorageManagerID id, String linkpath, Attribute[] associateValues)
    throws NamingException
  {
    try
    {
      throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14800", null, getLocale(), null);
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  public Vector listAssociates(BIStorageManagerID parentID, String path, String[] attrsToReturn, Attribute associateAttr)
    throws NamingException
  {
    try
    {
      throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14800", null, getLocale(), null);
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  public Vector listReferringAssociates(BIStorageManagerID parentID, String path, String[] attrsToReturn, Attribute associateAttr)
    throws NamingException
  {
    try
    {
      throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14800", null, getLocale(), null);
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  public Object getAssociateObject(BIStorageManagerID parentID, String linkpath, Attribute currentAttr)
    throws NamingException
  {
    try
    {
      throw new BIOperationNotSupportedException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14800", null, getLocale(), null);
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  /**
   * Opens the path as given; no ".xml" suffix is added.
   */
  protected Reader getReader(String fullPath)
    throws IOException
  {
    File f = new File(fullPath);
    return new FileReader(f);
  }
  
  /**
   * Joins the parent path and the object id's string with the separator and opens that file.
   */
  protected Reader getReader(BIStorageManagerID parentID, Object objectID)
    throws IOException
  {
    File f = new File("" + parentID.getName() + m_sep + objectID.toString());
    
    return new FileReader(f);
  }
  
  protected String getNativeFullPathName(BIStorageManagerID parentID, Object objectID)
  {
    return "" + parentID.getName() + m_sep + objectID.toString();
  }
  
  /**
   * Example: root "/r" and "a/b" give "/r" + separator + "a/b" + ".xml", which is "/r/a/b.xml"
   * where the separator is "/".
   */
  protected String getNativeFullPathName(String fullPath)
  {
    return "" + m_root + m_sep + fullPath + ".xml";
  }
  
  /**
   * Builds the native path from the parent id's string form and converts it with the private
   * getFullPathName.
   */
  protected String getFullPathName(BIStorageManagerID parentID, Object myID)
  {
    return getFullPathName("" + parentID.toString() + m_sep + myID.toString());
  }
  
  /**
   * Turns a native path into a slash-separated name relative to the root. The root prefix is
   * matched case-insensitively, then it and the following separator are cut, along with a trailing
   * ".xml": root "C:\r" and "C:\r\a\b.xml" give "a\b", then "a/b". A path outside the root only
   * has its separators converted.
   */
  private String getFullPathName(String path)
  {
    String name = null;
    if (path.toLowerCase().startsWith(this.m_root.toLowerCase()))
    {
      name = path.substring(this.m_root.length() + 1, path.length());
      if (path.endsWith(".xml")) {
        name = name.substring(0, name.length() - 4);
      }
    }
    else
    {
      name = path;
    }
    if (m_sep != "/") {
      name = name.replace(m_sep.toCharArray()[0], '/');
    }
    return name;
  }
  
  /**
   * Builds parent path + separator + name + ".xml", or just name + ".xml" when id is null, and
   * passes it through inRoot, which reports a path outside the root as name-not-found for name.
   */
  private File getFile(BIStorageManagerID id, String name)
  {
    StringBuffer buf = new StringBuffer();
    if (id != null)
    {
      buf.append(id.getName());
      buf.append(m_sep);
    }
    buf.append(name);
    buf.append(".xml");
    
    return inRoot(new File(buf.toString()), name);
  }
  
  /**
   * Same as getFile without the ".xml" suffix, so it names the folder variant of the same entry.
   */
  private File getDirectory(BIStorageManagerID id, String name)
  {
    StringBuffer buf = new StringBuffer();
    if (id != null)
    {
      buf.append(id.getName());
      buf.append(m_sep);
    }
    buf.append(name);
    
    return inRoot(new File(buf.toString()), name);
  }
  
  /**
   * Both paths are made absolute and normalized before comparing, so ".." segments are resolved
   * first: "/r/a/../../x" becomes "/x" and is refused for root "/r". Path.startsWith compares
   * whole name elements, so "/r2/x" is not inside "/r".
   */
  private File inRoot(File file, String name)
  {
    try
    {
      Path base = new File(this.m_root).toPath().toAbsolutePath().normalize();
      if (!file.toPath().toAbsolutePath().normalize().startsWith(base)) {
        throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14111", new Object[] { name }, getLocale(), null);
      }
      return file;
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  private Attributes getAttributes(File file)
    throws IOException
  {
    // The base class parses the standard attributes from the UTF-8 content; for a directory the
    // synthesized folder fields are added on top.
    Reader reader = new InputStreamReader(new FileInputStream(file), "UTF8");
    Attributes a = getAttributes(reader);
    if (file.isDirectory()) {
      fillFolderAttr(a, file);
    }
    return a;
  }
  
  private Vector getAttributesVector(File file)
    throws IOException
  {
    Reader reader = new InputStreamReader(new FileInputStream(file), "UTF8");
    
    return getAttributesVector(reader);
  }
  
  /**
   * Accepts a name of four characters or fewer, a name ending in ".xml", or an existing directory:
   * "a.xml" and "abc" pass, while "folder.uid" (ten characters, ends in ".uid", not a directory)
   * is rejected.
   */
  private class XMLFilenameFilter implements FilenameFilter
  {
    XMLFilenameFilter() {}
    
    public boolean accept(File dir, String name)
    {
      if (name.length() <= 4) {
        return true;
      }
      String extension = name.substring(name.length() - 4, name.length());
      if (extension.equals(".xml")) {
        return true;
      }
      File f = new File(dir, name);
      if ((f.exists()) && (f.isDirectory())) {
        return true;
      }
      return false;
    }
  }
  
  /**
   * Ids are prefix + current milliseconds + a per-adapter counter, with no separator: prefix "ID",
   * clock 1000 and counter 3 give "ID10003". The counter keeps calls within the same millisecond
   * apart.
   */
  private class GUIDGenerator
  {
    private int _counter;
    
    GUIDGenerator() {}
    
    public String generateID()
    {
      long now = System.currentTimeMillis();
      this._counter += 1;
      return "SYS:" + new Long(now).toString() + this._counter;
    }
    
    public String generateID(String prefix)
    {
      long now = System.currentTimeMillis();
      this._counter += 1;
      return prefix + new Long(now).toString() + this._counter;
    }
  }
  
  /**
   * Copies one file or folder tree into a target folder. m_mode and m_move are set on each copy
   * call and read by filecopy; m_rootID is fetched on the first namedref lookup and reused for
   * later ones.
   */
  private class FileCopier
  {
    int m_mode;
    boolean m_move;
    BIStorageManagerID m_rootID;
    
    public FileCopier() {}
    
    public void copy(File src, File dest, String name, int copyMode, boolean move)
      throws NamingException
    {
      this.m_mode = copyMode;
      this.m_move = move;
      if (src.isFile()) {
        filecopy(src, dest, name);
      } else {
        // A folder source gets the circular check only at the top level; nested folders are copied
        // without it.
        dircopy(src, dest, name, true);
      }
    }
    
    /**
     * Creates the target folder with a fresh folder.uid, so copies and moves of folders get new
     * uids; its filtered children are then copied, files with their own names and subfolders
     * recursively. folder.uid is filtered out, so the new uid file is not overwritten.
     */
    public void dircopy(File src, File dest, String targetName, boolean doCheck)
      throws NamingException
    {
      try
      {
        File target = null;
        if (targetName == null) {
          target = new File(dest, src.getName());
        } else {
          target = new File(dest, targetName);
        }
        if (target.exists()) {
          throw new BINameAlreadyBoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14110", new Object[] { target.getName() }, FileAdapter.this.getLocale(), null);
        }
        if (doCheck)
        {
          String path = src.getAbsolutePath();
          String path2 = target.getAbsolutePath();
          // Refuses to copy a folder into its own subtree: source "/r/a" with target "/r/a/b/a"
          // starts with "/r/a/" and is refused; the appended separator keeps "/r/ab" from counting
          // as inside "/r/a".
          if ((path2.length() > path.length()) && path2.startsWith(path + File.separator)) {
            throw new BICircularReferenceException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14812", null, FileAdapter.this.getLocale(), null);
          }
        }
        if (FileAdapter.this.createFolders(target) == null) {
          throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14807", null, FileAdapter.this.getLocale(), null);
        }
        String[] list = src.list(FileAdapter.this.m_filter);
        for (int i = 0; i < list.length; i++)
        {
          File temp = new File(src, list[i]);
          if (temp.isFile()) {
            filecopy(temp, target, null);
          } else {
            dircopy(temp, target, null, false);
          }
        }
      }
      catch (Throwable undeclared)
      {
        throw rethrow(undeclared);
      }
    }
    
    /**
     * Copies an object file line by line and edits only lines starting with "<StateAgent". A
     * rename rewrites object_name; a copy, unlike a move, also gives each such line a new
     * object_id, stamps the first time_date_modified it meets, and in mode 1 inlines referenced
     * objects in place of their namedref.
     */
    public void filecopy(File src, File dest, String targetName)
      throws NamingException
    {
      try
      {
        File target = null;
        if (targetName == null)
        {
          target = new File(dest, src.getName());
          
          // With the source name kept, a folder in the target with the object's converted name
          // blocks the copy as well.
          File target2 = new File(dest, FileAdapter.this.fixFileName(src.getName()));
          if (target2.exists()) {
            throw new BINameAlreadyBoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14110", new Object[] { target.getName() }, FileAdapter.this.getLocale(), null);
          }
        }
        else
        {
          target = new File(dest, targetName + ".xml");
        }
        // With a new name, a folder of that name in the target also blocks the copy.
        if ((targetName != null) && (new File(dest, targetName).exists())) {
          throw new BINameAlreadyBoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14110", new Object[] { target.getName() }, FileAdapter.this.getLocale(), null);
        }
        if (target.exists()) {
          // A move onto the very same file means same folder and same name; nothing is copied and
          // move then skips the unbind.
          if ((m_move) && (target.equals(src))) {
            return;
          } else {
            throw new BINameAlreadyBoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14110", new Object[] { target.getName() }, FileAdapter.this.getLocale(), null);
          }
        }
        BufferedReader reader = null;
        PrintWriter writer = null;
        try
        {
          reader = new BufferedReader(new InputStreamReader(new FileInputStream(src), "UTF8"));
          
          writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(target), "UTF8")));
          
          String line = reader.readLine();
          boolean dateUpdated = false;
          while (line != null)
          {
            boolean writeLine = true;
            if (line.startsWith("<StateAgent"))
            {
              if (targetName != null)
              {
                // Thirteen characters skip `object_name="` to the start of the value, which is
                // replaced up to its closing quote.
                int idx = line.indexOf("object_name=\"");
                if (idx > -1)
                {
                  int idx2 = line.indexOf("\"", idx + 13);
                  if (idx2 > -1)
                  {
                    StringBuffer buf = new StringBuffer(line.substring(0, idx + 13));
                    buf.append(targetName);
                    buf.append(line.substring(idx2, line.length()));
                    line = buf.toString();
                  }
                }
              }
              if (!this.m_move)
              {
                // Eleven characters skip `object_id="`; if the generator returns null the old id
                // stays.
                int idx = line.indexOf("object_id=\"");
                if (idx > -1)
                {
                  int idx2 = line.indexOf("\"", idx + 11);
                  if (idx2 > -1)
                  {
                    String oid = FileAdapter.this.m_jdbcGen.generateID();
                    if (oid != null)
                    {
                      StringBuffer buf = new StringBuffer(line.substring(0, idx + 11));
                      buf.append(oid);
                      buf.append(line.substring(idx2, line.length()));
                      line = buf.toString();
                    }
                  }
                }
                idx = line.indexOf("time_date_modified=\"");
                if ((idx > -1) && (!dateUpdated))
                {
                  int idx2 = line.indexOf("\"", idx + "time_date_modified".length() + 2);
                  if (idx2 > -1)
                  {
                    StringBuffer buf = new StringBuffer(line.substring(0, idx + "time_date_modified".length() + 2));
                    
                    buf.append(new SimpleDateFormat("z yyyy-MM-dd HH:mm:ss").format(new Date()));
                    buf.append(line.substring(idx2, line.length()));
                    line = buf.toString();
                  }
                  dateUpdated = true;
                }
                // In mode 1 a named reference is resolved by a subtree search for its object_id,
                // and the referenced object's content is written here as an anonymous copy.
                if (this.m_mode == 1)
                {
                  idx = line.indexOf("namedref=\"");
                  if (idx > -1)
                  {
                    String ref_id = line.substring(idx + 10, line.indexOf("\"", idx + 11));
                    if ((ref_id != null) && (!ref_id.equals("")))
                    {
                      BasicAttributes b = new BasicAttributes("object_id", ref_id);
                      
                      BISearchControls c = new BISearchControls();
                      c.setSearchScope(BISearchControls.SUBTREE_SCOPE);
                      c.setCountLimit(1L);
                      if (this.m_rootID == null) {
                        this.m_rootID = FileAdapter.this.getRoot();
                      }
                      Vector v = FileAdapter.this.search(this.m_rootID, b, c);
                      if (v.size() > 0)
                      {
                        PersistenceSearchResultImpl psr = (PersistenceSearchResultImpl)v.firstElement();
                        
                        String p = null;
                        if (!"Folder".equals(psr.getObjectType())) {
                          p = FileAdapter.this.getRoot().getName() + AbstractFileAdapter.m_sep + psr.getName().replace('/', AbstractFileAdapter.m_sep.charAt(0)) + ".xml";
                        } else {
                          p = FileAdapter.this.getRoot().getName() + AbstractFileAdapter.m_sep + psr.getName().replace('/', AbstractFileAdapter.m_sep.charAt(0));
                        }
                        getAnonymousClone(writer, new File(p));
                        
                        // Both the namedref line and the line after it are left out of the copy,
                        // because the loop reads another line before the next pass.
                        line = reader.readLine();
                        writeLine = false;
                      }
                    }
                  }
                }
              }
            }
            if (writeLine) {
              writer.println(line);
            }
            line = reader.readLine();
          }
        }
        catch (IOException ioe)
        {
          throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14813", null, FileAdapter.this.getLocale(), ioe);
        }
        finally
        {
          try
          {
            reader.close();
            writer.close();
            reader = null;
            writer = null;
          }
          catch (IOException ioe)
          {
            throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14814", null, FileAdapter.this.getLocale(), ioe);
          }
        }
      }
      catch (Throwable undeclared)
      {
        throw rethrow(undeclared);
      }
    }
    
    /**
     * Writes the referenced file, without its first line, into the copy. The first StateAgent line
     * gets a new id attribute from m_gen; every StateAgent line has its object_name removed,
     * user_visible set to false and a new object_id, and nested namedrefs are inlined recursively
     * the same way.
     */
    private void getAnonymousClone(PrintWriter writer, File ref)
      throws NamingException
    {
      try
      {
        BufferedReader reader = null;
        try
        {
          reader = new BufferedReader(new InputStreamReader(new FileInputStream(ref), "UTF8"));
          
          String line = reader.readLine();
          line = reader.readLine();
          boolean idWritten = false;
          while (line != null)
          {
            boolean writeLine = true;
            if (line.startsWith("<StateAgent"))
            {
              if (!idWritten)
              {
                String id = FileAdapter.this.m_gen.generateID("ID");
                
                StringBuffer buf = new StringBuffer("<StateAgent id=\"");
                buf.append(id);
                buf.append("\"");
                buf.append(" ");
                // Twelve characters cover "<StateAgent" and the space after it: `<StateAgent
                // object_id="x"` becomes `<StateAgent id="ID10003" object_id="x"`.
                buf.append(line.substring(12, line.length()));
                line = buf.toString();
                idWritten = true;
              }
              int idx = line.indexOf("object_name=\"");
              if (idx > -1)
              {
                int idx2 = line.indexOf("\"", idx + 13);
                if (idx2 > -1)
                {
                  // The cut starts one character before the attribute name, so the space in front
                  // of it goes too.
                  StringBuffer buf = new StringBuffer(line.substring(0, idx - 1));
                  buf.append(line.substring(idx2 + 1, line.length()));
                  line = buf.toString();
                }
              }
              idx = line.indexOf("user_visible=\"");
              if (idx > -1)
              {
                int idx2 = line.indexOf("\"", idx + 14);
                if (idx2 > -1)
                {
                  StringBuffer buf = new StringBuffer(line.substring(0, idx + 14));
                  buf.append("false");
                  buf.append(line.substring(idx2, line.length()));
                  line = buf.toString();
                }
              }
              idx = line.indexOf("object_id=\"");
              if (idx > -1)
              {
                int idx2 = line.indexOf("\"", idx + 11);
                if (idx2 > -1)
                {
                  String oid = FileAdapter.this.m_jdbcGen.generateID();
                  if (oid != null)
                  {
                    StringBuffer buf = new StringBuffer(line.substring(0, idx + 11));
                    buf.append(oid);
                    buf.append(line.substring(idx2, line.length()));
                    line = buf.toString();
                  }
                }
              }
              idx = line.indexOf("namedref=\"");
              if (idx > -1)
              {
                String ref_id = line.substring(idx + 10, line.indexOf("\"", idx + 11));
                if ((ref_id != null) && (!ref_id.equals("")))
                {
                  BasicAttributes b = new BasicAttributes("object_id", ref_id);
                  
                  BISearchControls c = new BISearchControls();
                  c.setSearchScope(BISearchControls.SUBTREE_SCOPE);
                  c.setCountLimit(1L);
                  if (this.m_rootID == null) {
                    this.m_rootID = FileAdapter.this.getRoot();
                  }
                  Vector v = FileAdapter.this.search(this.m_rootID, b, c);
                  if (v.size() > 0)
                  {
                    PersistenceSearchResultImpl psr = (PersistenceSearchResultImpl)v.firstElement();
                    // A nested reference is opened through the file path string held as the search
                    // result's object id, rather than rebuilt from the result name as filecopy
                    // does.
                    getAnonymousClone(writer, new File(psr.getObjectID().toString()));
                    line = reader.readLine();
                    writeLine = false;
                  }
                }
              }
            }
            if (writeLine) {
              writer.println(line);
            }
            line = reader.readLine();
          }
        }
        catch (IOException ioe)
        {
          throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14813", null, FileAdapter.this.getLocale(), ioe);
        }
        finally
        {
          try
          {
            reader.close();
            reader = null;
          }
          catch (IOException ioe)
          {
            throw new BINamingException(Class.forName("oracle.dss.persistence.storagemanager.bi.filemapping.resource.FileAdapterBundle"), "14814", null, FileAdapter.this.getLocale(), ioe);
          }
        }
      }
      catch (Throwable undeclared)
      {
        throw rethrow(undeclared);
      }
    }
  }
  
  /**
   * True for the six attributes the storage manager fills itself: object_id, object_type, both
   * users and the created and modified dates.
   */
  private boolean isSMAttr(String attrID)
  {
    if ((attrID.equals("object_id")) || (attrID.equals("object_type")) || (attrID.equals("created_by")) || (attrID.equals("modified_by")) || (attrID.equals("time_date_created")) || (attrID.equals("time_date_modified"))) {
      return true;
    }
    return false;
  }
  
  /**
   * Wraps a folder path in an id that also carries the root path; getObject returns this for
   * directories.
   */
  private BIFileStorageManagerID createID(String parentID)
  {
    BIFileStorageManagerID pid = new BIFileStorageManagerID(parentID);
    
    pid.setRootPath(this.m_root);
    return pid;
  }
  
  /**
   * Returns an empty vector when the object doesn't exist; otherwise listDependentsHelper scans
   * from the root for entries depending on the object's id. Only a name-not-found error is
   * absorbed.
   */
  public Vector listDependents(BIStorageManagerID parentID, String objectName)
    throws NamingException
  {
    Vector dependents = new Vector(10);
    String objectID = null;
    try
    {
      objectID = (String)getAttributes(parentID, objectName, null).get("object_id").get();
    }
    catch (BINameNotFoundException e)
    {
      return dependents;
    }
    listDependentsHelper(m_root, objectID, dependents);
    return dependents;
  }
  
  /**
   * The entry must be a path string to an existing file or folder; it becomes m_file for the hooks
   * below. A non-string entry is refused without a name in the message.
   */
  protected void setEntry(Object entry)
    throws NamingException
  {
    try
    {
      if (!(entry instanceof String)) {
        throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14111", null, getLocale(), null);
      }
      String tmpStr = (String)entry;
      this.m_file = new File(tmpStr);
      if (!this.m_file.exists()) {
        throw new BINameNotFoundException(Class.forName("oracle.dss.persistence.resource.PersistenceServerBundle"), "14111", new Object[] { this.m_file.getName() }, getLocale(), null);
      }
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  /**
   * Answers from m_file when the entry equals its last name element; otherwise the entry is
   * treated as a path, and anything but a String gives false.
   */
  protected boolean isDir(Object entry)
  {
    if ((this.m_file != null) && (this.m_file.getName().equals((String)entry))) {
      return this.m_file.isDirectory();
    }
    if (!(entry instanceof String)) {
      return false;
    }
    String tmpStr = (String)entry;
    File tmpFile = new File(tmpStr);
    return tmpFile.isDirectory();
  }
  
  /**
   * Only names ending in ".xml" count as object entries.
   */
  protected boolean isValidName(Object entry)
  {
    if (!(entry instanceof String)) {
      return false;
    }
    String tmpStr = (String)entry;
    return tmpStr.endsWith(".xml");
  }
  
  protected InputStreamReader getInputStreamReader()
    throws IOException
  {
    if (this.m_file == null) {
      return null;
    }
    return new InputStreamReader(new FileInputStream(this.m_file), "UTF8");
  }
  
  /**
   * Gives the slash-separated name relative to the root, without ".xml", for the current entry.
   */
  protected String getEntryName()
  {
    if (this.m_file == null) {
      return null;
    }
    return getFullPathName(this.m_file.getAbsolutePath());
  }
  
  protected Object[] getChildEntries()
  {
    if (this.m_file == null) {
      return null;
    }
    // Unlike listings here, this is unfiltered, so folder.uid and other files are included; for a
    // plain file the list is null.
    return this.m_file.list();
  }
  
  protected Object processChild(Object entry)
  {
    if (this.m_file == null) {
      return null;
    }
    // Child entries come back as absolute path strings, the form setEntry expects.
    return "" + this.m_file.getAbsolutePath() + File.separatorChar + entry;
  }
  
  /**
   * Copies object_name and obj_fullpath_name from the source into the target, replacing what the
   * target held, and returns the same target object.
   */
  Attributes mergeTargetAttributes(Attributes sourceAttributes, Attributes targetAttributes)
  {
    Attribute attr = sourceAttributes.get("object_name");
    if (attr != null) {
      targetAttributes.put(attr);
    }
    attr = sourceAttributes.get("obj_fullpath_name");
    if (attr != null) {
      targetAttributes.put(attr);
    }
    return targetAttributes;
  }
  
  /**
   * object_id is returned only when object_type is present as well; attributes without a type give
   * null even if they carry an id.
   */
  private String getObjectID(Attributes attributes)
    throws NamingException
  {
    if (attributes.get("object_type") != null)
    {
      Attribute oid = attributes.get("object_id");
      if (oid != null) {
        return (String)oid.get();
      }
      return null;
    }
    return null;
  }

private String createFolder(File folder) {
      return createFolder(folder, null);
}

/**
 * An empty or null uid is replaced by a generated one. mkdir fails when the folder exists or its
 * parent is missing, giving null; null is also returned when the uid file already exists or can't
 * be written, though the folder stays created.
 */
private String createFolder(File folder, String uid) {
          if (uid==null || uid.equals("")) uid = m_jdbcGen.generateID();
          if (!folder.mkdir()) return null;
          return createFolderUID(folder, uid);
}

private String createFolders(File folder) {
      return createFolders(folder, null);
}

/**
 * Missing ancestors are created first, each with a generated uid whose result is ignored; the
 * given uid applies only to the last folder.
 */
private String createFolders(File folder, String uid) 
{
    File parentFolder = folder.getParentFile();
    if (!parentFolder.exists()) createFolders(parentFolder);
    return createFolder(folder, uid);
}


/**
 * folder.uid is removed first because a directory must be empty to be deleted; the
 * non-short-circuit & still attempts the delete, and since deleteFolderUID returns true the result
 * is the folder delete's.
 */
private boolean deleteFolder(File folder) {
      boolean save = deleteFolderUID(folder);
      return save & folder.delete();
}


/**
 * Name of the per-folder file holding the folder's id; m_filter rejects it, so it is never listed
 * as an object.
 */
private static final String FS = "folder.uid";

/**
 * Never overwrites: an existing uid file yields null and stays untouched, which init relies on for
 * the root. Returns the uid written, or null when writing fails.
 */
private String createFolderUID(File folder, String uid) {
    if (uid==null || uid.equals("")) uid = m_jdbcGen.generateID();
    try {
        File temp_file = new File(folder, FS);
        if (temp_file.exists()) return null;
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(
                       new FileOutputStream(temp_file), "UTF8"));
        writer.print(uid);
        writer.close();
    }
    catch (Exception e) {
            uid = null;
    }
    return uid;
}

/**
 * Delete failures and exceptions are ignored, and true is returned in every case.
 */
private boolean deleteFolderUID(File folder) {
try {
        File temp_file = new File(folder, FS);
        temp_file.delete();
}
catch (Exception e) {
    ;
}
return true;
}


/**
 * Reads the first line of folder.uid; a missing or unreadable file gives null.
 */
String loadFolderUID(File folder) {
String uid = null;
try {
        File temp_file = new File(folder, FS);
        if (!temp_file.exists()) return null;
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                       new FileInputStream(temp_file), "UTF8"));
        uid = reader.readLine();
        reader.close();
}
catch (Exception e) {
    uid = null;
}
return uid;
}

/**
 * The id is ignored; the whole index is refreshed.
 */
public void refresh(BIStorageManagerID pid)
  throws NamingException
{
  this.m_index.refresh();
}

  // Rethrows any throwable unchanged without having to declare it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The cast to T is erased at runtime, so the throwable leaves unchanged and no
    // ClassCastException can occur; callers write "throw rethrow(x)" so the compiler treats the
    // call as a throw, and nothing is ever returned.
    throw (T)thrown;
  }
}
