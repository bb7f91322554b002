/*
 * Checks catalog name handling at two levels: the parser splits slash-separated text into ordered
 * components, and a file catalog opened through CatalogTestSupport refuses bad names when they are
 * bound. The first test covers prefix and suffix views and empty or null input. The second loops
 * over names with reserved characters and expects each refusal message to include the text of
 * PSRUtilities.getInvalidNames().
 */
package oracle.dss.persistence.persistencemanager.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.naming.Name;

import oracle.dss.bicontext.BIInvalidNameException;
import oracle.dss.persistence.CatalogTestSupport;
import oracle.dss.persistence.PSRUtilities;
import oracle.dss.persistence.persistencemanager.server.InitialPersistenceManager;
import oracle.dss.persistence.util.MIMEPersistable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Catalog names: how they parse, and which ones a catalog refuses.
 */
public class PersistenceNameParserImplTest
{
  @TempDir
  Path tmp;

  @Test
  public void parsesSlashSeparatedNamesLeftToRight() throws Exception
  {
    Name name = new PersistenceNameParserImpl().parse("reports/2004/q1");
    assertEquals(3, name.size());
    assertEquals("reports", name.get(0));
    // getSuffix(2) keeps the components from index 2 on, which is only "q1". getPrefix(2) keeps
    // indexes 0 and 1, joined again with a slash.
    assertEquals("q1", name.getSuffix(2).toString());
    assertEquals("reports/2004", name.getPrefix(2).toString());
    // Empty text and null both give a name with no components instead of an exception.
    assertEquals(0, PersistenceNameParserImpl.parseName("").size());
    assertEquals(0, PersistenceNameParserImpl.parseName(null).size());
    // The double slash leaves an empty middle component, and isValidPath refuses that.
    assertFalse(PSRUtilities.isValidPath(PersistenceNameParserImpl.parseName("a//b")));
    assertTrue(PSRUtilities.isValidPath(PersistenceNameParserImpl.parseName("a/b")));
  }

  @Test
  public void aCatalogRefusesNamesWithReservedCharactersOrEmptyParts() throws Exception
  {
    // The catalog folder is created before the catalog is opened; the db path is passed as is.
    InitialPersistenceManager pm = CatalogTestSupport.openFileCatalog(Files.createDirectory(tmp.resolve("c")), tmp.resolve("db"));
    MIMEPersistable m = new MIMEPersistable();
    for (String bad : new String[] {"a:b", "what?", "x*y", "a\"b", "a<b>"})
    {
      BIInvalidNameException e = assertThrows(BIInvalidNameException.class, () -> pm.bind(bad, m), bad);
      // The message is also passed as the assertion message, so a failure shows it.
      assertTrue(e.getMessage().contains(PSRUtilities.getInvalidNames()), e.getMessage());
    }
    assertThrows(BIInvalidNameException.class, () -> pm.bind("reports//q1", m));
    // Spaces and parentheses are not reserved, so this bind must succeed; any exception fails the
    // test.
    pm.bind("sales report (2004)", m);
  }
}
