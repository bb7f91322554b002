package oracle.dss.persistence.util;

import java.io.PrintStream;
import java.util.Hashtable;

import javax.naming.Name;

import oracle.dss.persistence.persistencemanager.common.PersistenceManager;

/**
 * A command of the catalog shell, loaded by class name and run on the shell's current folder.
 */
public interface SessionCommand
{
  /**
   * @param currentNode the shell's current folder
   * @param os where the command writes its output
   * @param clientProps the shell's session properties
   * @return 0 on success
   */
  int execute(PersistenceManager pm, Name currentNode, String[] args, PrintStream os, Hashtable clientProps);

  String getName();

  /**
   * Other names the command answers to.
   */
  String[] getSynonyms();

  String getShortDescription();

  String getDescription();
}
