/*
 * Builds a file catalog in the JUnit temporary folder, puts a DefaultDirTreeModel with a
 * TreeSorter over it, and drives a DirTree. The first test checks sorted order, loading a folder
 * on expansion, and renaming through the model. The second test checks that a model given later by
 * setModel also loads a folder on expansion.
 */
package oracle.dss.bicontext.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NameNotFoundException;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.dss.bicontext.BISearchControls;
import oracle.dss.persistence.CatalogTestSupport;
import oracle.dss.persistence.persistencemanager.server.InitialPersistenceManager;
import oracle.dss.persistence.util.MIMEPersistable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The directory tree (also the query builder's trees) over a file catalog reads a folder's
 * children only when the folder is expanded, shows them in the sorter's order, and renames in
 * the catalog.
 */
public class DirTreeTest
{
  @TempDir
  Path tmp;

  /**
   * Wraps a string as plain text content so it can be bound as a catalog entry.
   */
  private static MIMEPersistable text(String s)
  {
    MIMEPersistable m = new MIMEPersistable();
    m.setContent("text", "plain", s, false);
    return m;
  }

  /**
   * Asks the tree's own model for each child's display name, in model order, so the list shows the
   * sorter's ordering.
   */
  private static List<String> children(DirTree tree, Object node)
  {
    List<String> names = new ArrayList<String>();
    for (int i = 0; i < tree.getModel().getChildCount(node); i++)
      names.add(tree.getModel().getChild(node, i).toString());
    return names;
  }

  /** A one-level model of the catalog, folders sorted first. */
  private static DefaultDirTreeModel folderModel(InitialPersistenceManager pm)
  {
    BISearchControls controls = new BISearchControls();
    controls.setSearchScope(BISearchControls.ONELEVEL_SCOPE);
    // "Folder" comes before "MIME" in the sorter, matching the expected listing where folders
    // precede the bound text entries.
    return new DefaultDirTreeModel(pm, null, controls,
      new TreeSorter(new String[]{"Folder", "MIME"}), "Catalog", "root");
  }

  @Test
  public void loadsFoldersWhenExpandedInSortedOrderAndRenames() throws Exception
  {
    // Each test opens its own catalog and store under the temporary folder. Entries are bound out
    // of name order, so a sorted listing differs from insertion order.
    InitialPersistenceManager pm = CatalogTestSupport.openFileCatalog(Files.createDirectory(tmp.resolve("c")), tmp.resolve("db"));
    pm.bind("zeta", text("z"));
    pm.createSubcontext("b_folder");
    pm.bind("alpha", text("a"));
    pm.createSubcontext("a_folder");
    pm.bind("a_folder/inner", text("i"));

    DefaultDirTreeModel model = folderModel(pm);
    DirTree tree = new DirTree(model);
    DirTreeNode root = (DirTreeNode)model.getRoot();

    // the root is read when the tree gets its model; folders first, then by name (ignoring case)
    assertTrue(root.isLoaded());
    List<String> top = children(tree, root);
    // SYSTEM falls between the bound folders and the text entries, and after b_folder, because
    // names compare without case: a, b, s.
    assertEquals(List.of("a_folder", "b_folder", "SYSTEM", "alpha", "zeta"), top);

    DefaultDirTreeNode folder = (DefaultDirTreeNode)model.getChild(root, top.indexOf("a_folder"));
    assertFalse(folder.isLoaded());
    assertFalse(model.isLeaf(folder));
    // An unexpanded folder reports no children yet is not a leaf, so the tree still offers to
    // expand it.
    assertEquals(0, model.getChildCount(folder));
    tree.expandPath(new TreePath(new Object[]{root, folder}));
    assertTrue(folder.isLoaded());
    assertEquals(List.of("inner"), children(tree, folder));
    DirTreeNode inner = (DirTreeNode)model.getChild(folder, 0);
    assertTrue(model.isLeaf(inner));
    assertEquals("a_folder/inner", inner.getFullPathName());

    // a rename of a node renames its entry in the catalog
    model.valueForPathChanged(new TreePath(new Object[]{root, folder, inner}), "outer");
    assertEquals("outer", inner.getName());
    assertEquals("a_folder/outer", inner.getFullPathName());
    assertNotNull(pm.lookup("a_folder/outer"));
    // Stays false unless looking up the old name throws NameNotFoundException, so the assertion
    // fails if the old entry survives the rename.
    boolean gone = false;
    try
    {
      pm.lookup("a_folder/inner");
    }
    catch (NameNotFoundException e)
    {
      gone = true;
    }
    assertTrue(gone);
  }

  @Test
  public void modelSetLaterLoadsFoldersWhenExpanded() throws Exception
  {
    InitialPersistenceManager pm = CatalogTestSupport.openFileCatalog(Files.createDirectory(tmp.resolve("c")), tmp.resolve("db"));
    pm.createSubcontext("a_folder");
    pm.bind("a_folder/inner", text("i"));

    DefaultDirTreeModel model = folderModel(pm);
    // The tree starts on an unrelated Swing node, so the catalog model arrives only through
    // setModel.
    DirTree tree = new DirTree(new DefaultMutableTreeNode("empty"));
    tree.setModel(model);

    // the model set later hears the expansion and reads the folder
    DirTreeNode root = (DirTreeNode)model.getRoot();
    DefaultDirTreeNode folder = (DefaultDirTreeNode)model.getChild(root, children(tree, root).indexOf("a_folder"));
    tree.expandPath(new TreePath(new Object[]{root, folder}));
    assertTrue(folder.isLoaded());
    assertEquals(List.of("inner"), children(tree, folder));
  }
}
