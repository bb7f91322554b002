/*
 * Builds a file catalog with folders and a text object, then lists one folder through two
 * BasicPersistenceObjectFilter instances. The listing uses only each filter's own matching
 * attributes and search controls, the same pair the chooser would use.
 */
package oracle.dss.persistence.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;

import oracle.dss.persistence.CatalogTestSupport;
import oracle.dss.persistence.persistencemanager.server.InitialPersistenceManager;
import oracle.dss.persistence.util.MIMEPersistable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A filter of the object chooser lists, in a folder of a file catalog, every subfolder
 * (also an empty one, to save into) and only the objects of its type.
 */
public class BasicPersistenceObjectFilterTest
{
  @TempDir
  Path tmp;

  /**
   * Searches with the filter's attributes and controls and returns the names sorted, so the
   * equality checks below do not depend on the order the catalog enumerates entries.
   */
  private static List<String> list(InitialPersistenceManager pm, String folder, PersistenceObjectFilter filter) throws Exception
  {
    NamingEnumeration e = pm.search(folder, filter.getMatchingAttributes(), filter.getSearchControls());
    List<String> names = new ArrayList<String>();
    while (e.hasMore())
      names.add(((NameClassPair)e.next()).getName());
    Collections.sort(names);
    return names;
  }

  @Test
  public void listsAllFoldersAndTheObjectsOfItsType() throws Exception
  {
    InitialPersistenceManager pm = CatalogTestSupport.openFileCatalog(Files.createDirectory(tmp.resolve("c")), tmp.resolve("db"));
    MIMEPersistable m = new MIMEPersistable();
    m.setContent("text", "plain", "x", false);
    pm.createSubcontext("reports");
    pm.createSubcontext("reports/empty");
    pm.createSubcontext("reports/full");
    pm.bind("reports/full/inside", m);
    pm.bind("reports/note", m);

    // "note" matches the MIME filter, and both subfolders are listed too; "empty" shows that a
    // folder appears with nothing in it, and the deeper "full/inside" is not named.
    assertEquals(List.of("empty", "full", "note"), list(pm, "reports", new BasicPersistenceObjectFilter("MIME", "Text")));
    // With the Folder filter the MIME note drops out and only the two subfolders remain.
    assertEquals(List.of("empty", "full"), list(pm, "reports", new BasicPersistenceObjectFilter("Folder", "Calculation")));
  }
}
