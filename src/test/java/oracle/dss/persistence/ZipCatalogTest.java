package oracle.dss.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.naming.LinkRef;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import oracle.dss.bicontext.BIOperationNotSupportedException;
import oracle.dss.bicontext.BISearchControls;
import oracle.dss.persistence.persistencemanager.server.InitialPersistenceManager;
import oracle.dss.persistence.state.StateAgentImpl;
import oracle.dss.persistence.util.MIMEPersistable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/**
 * A zip of a file catalog, opened read-only through the 2-tier API.
 */
public class ZipCatalogTest
{
  @TempDir
  Path tmp;

  private File zipCatalog() throws Exception
  {
    Path dir = Files.createDirectory(tmp.resolve("catalog"));
    InitialPersistenceManager pm = CatalogTestSupport.openFileCatalog(dir, tmp.resolve("db"));
    MIMEPersistable m = new MIMEPersistable();
    m.setContent("text", "plain", "zipped", false);
    pm.createSubcontext("reports");
    pm.bind("reports/q1", m);
    StateAgentImpl shortcut = new StateAgentImpl();
    shortcut.getPersistableAttributes().setObjectType("Shortcut");
    shortcut.setLinkRef(new LinkRef("reports/q1"));
    pm.bind("link", shortcut);
    File zip = tmp.resolve("catalog.zip").toFile();
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)); Stream<Path> files = Files.walk(dir))
    {
      // as zip tools write it: an entry per folder ("reports/") and per file
      for (Path p : files.filter(p -> !p.equals(dir)).collect(Collectors.toList()))
      {
        String name = dir.relativize(p).toString().replace(File.separatorChar, '/');
        out.putNextEntry(new ZipEntry(Files.isDirectory(p) ? name + "/" : name));
        if (!Files.isDirectory(p))
          Files.copy(p, out);
        out.closeEntry();
      }
    }
    return zip;
  }

  @Test
  public void readsAZipCatalogAndRefusesEveryWrite() throws Exception
  {
    InitialPersistenceManager zip = CatalogTestSupport.openZipCatalog(zipCatalog());

    NamingEnumeration e = zip.list("reports");
    assertEquals("q1", ((NameClassPair)e.next()).getName());
    assertFalse(e.hasMore());
    assertEquals("zipped", ((MIMEPersistable)zip.lookup("reports/q1")).getContent("text", "plain"));
    // a shortcut keeps its target's object id, which the zip resolves like a file catalog
    assertEquals("zipped", ((MIMEPersistable)zip.lookup("link")).getContent("text", "plain"));
    BISearchControls subtree = new BISearchControls();
    subtree.setSearchScope(SearchControls.SUBTREE_SCOPE);
    assertTrue(zip.search("", new BasicAttributes("object_type", "MIME"), subtree).hasMore());
    // with unnamed objects too: folders are searched, and a shortcut keeps its own attributes
    subtree.setIncludeUnnamedObjects(true);
    SearchResult link = (SearchResult)zip.search("", new BasicAttributes("object_name", "link"), subtree).next();
    assertEquals("Shortcut", link.getAttributes().get("object_type").get());
    assertFalse(zip.getFeature("write"));
    // a folder has the object id of the file catalog's folder, as Export writes it
    assertEquals(Files.readString(tmp.resolve("catalog/reports/folder.uid")).trim(), zip.getAttributes("reports").get("object_id").get());
    // a missing name is not found, as in a file catalog
    assertThrows(javax.naming.NameNotFoundException.class, () -> zip.getAttributes("reports/none"));

    MIMEPersistable m = new MIMEPersistable();
    List<Executable> writes = List.of(
      () -> zip.bind("new", m),
      () -> zip.rebind("reports/q1", m),
      () -> zip.unbind("reports/q1"),
      () -> zip.rename("reports/q1", "reports/q2"),
      () -> zip.createSubcontext("folder"),
      () -> zip.destroySubcontext("reports"),
      () -> zip.modifyAttributes("reports/q1", DirContext.REPLACE_ATTRIBUTE, new BasicAttributes("description", "d")));
    for (Executable write : writes)
    {
      BIOperationNotSupportedException ex = assertThrows(BIOperationNotSupportedException.class, write);
      assertTrue(ex.getMessage().contains("14800"), ex.getMessage());
    }
  }

  /** A subtree search of a zip catalog returns no more results than its count limit. */
  @Test
  public void stopsASubtreeSearchAtItsCountLimit() throws Exception
  {
    InitialPersistenceManager zip = CatalogTestSupport.openZipCatalog(zipCatalog());
    BISearchControls subtree = new BISearchControls();
    subtree.setSearchScope(SearchControls.SUBTREE_SCOPE);
    int all = 0;
    for (NamingEnumeration e = zip.search("", new BasicAttributes(), subtree); e.hasMore(); e.next())
      all++;
    // in any entry order some limit is reached inside a folder that other entries follow
    for (int limit = 1; limit < all; limit++)
    {
      subtree.setCountLimit(limit);
      int found = 0;
      for (NamingEnumeration e = zip.search("", new BasicAttributes(), subtree); e.hasMore(); e.next())
        found++;
      assertEquals(limit, found);
    }
  }
}
