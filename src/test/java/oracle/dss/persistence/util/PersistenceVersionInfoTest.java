/*
 * Runs PersistenceVersionInfo from its main through CatalogTestSupport.runMain, with the temporary
 * folder as the database location, and checks the exit code and two package lines of the output.
 */
package oracle.dss.persistence.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import oracle.dss.persistence.CatalogTestSupport;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PersistenceVersionInfo lists the version of each catalog package.
 */
public class PersistenceVersionInfoTest
{
  @TempDir
  Path tmp;

  @Test
  public void printsTheBuildVersionOfEachPackage() throws Exception
  {
    CatalogTestSupport.Result r = CatalogTestSupport.runMain(tmp, "oracle.dss.persistence.util.PersistenceVersionInfo");
    assertEquals(0, r.exit, r.output);
    // (?s) lets .* span lines. The pattern wants the package name, one or more dots, a colon and
    // then a non-blank version.
    assertTrue(r.output.matches("(?s).*oracle\\.dss\\.persistence\\.state\\.+:\\S+.*"), r.output);
    assertTrue(r.output.matches("(?s).*oracle\\.dss\\.persistence\\.storagemanager\\.bi\\.filemapping\\.+:\\S+.*"), r.output);
  }
}
