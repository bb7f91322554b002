package oracle.dss.persistence;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Name;

import oracle.dss.util.BIException;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.persistence.AttributeValue;

/**
 * Static helpers of the catalog.
 * <p>
 * The "global environment" is a table kept inside a JNDI environment under
 * PSRConstants.GLOBAL_ENV. Environments are cloned shallowly when sub-contexts are created, so
 * every clone shares that one table: what is put there (locale helper, error handler, ...) is seen
 * by every context made from the same root.
 */
public class PSRUtilities implements PSRConstants
{
  /**
   * Characters that an object or folder name may not hold. Names become file names in a file
   * catalog, so the characters a file system rejects are refused.
   */
  private static final String INVALID_CHARS = "\\/:*?\"<>|";

  private PSRUtilities()
  {
  }

  private static Hashtable getGlobalEnv(Hashtable env, boolean create)
  {
    if (env == null)
      return null;
    Hashtable global = (Hashtable)env.get(GLOBAL_ENV);
    if (global == null && create)
    {
      global = new Hashtable();
      env.put(GLOBAL_ENV, global);
    }
    return global;
  }

  /**
   * A null key or value is ignored, as Hashtable takes neither.
   */
  public static void putInGlobalEnv(Hashtable env, String key, Object value)
  {
    if (key == null || value == null)
      return;
    Hashtable global = getGlobalEnv(env, true);
    if (global != null)
      global.put(key, value);
  }

  public static Object getFromGlobalEnv(Hashtable env, String key)
  {
    Hashtable global = getGlobalEnv(env, false);
    if (global == null || key == null)
      return null;
    return global.get(key);
  }

  public static Object removeFromGlobalEnv(Hashtable env, String key)
  {
    Hashtable global = getGlobalEnv(env, false);
    if (global == null || key == null)
      return null;
    return global.remove(key);
  }

  /**
   * Copies into target every entry of source that target does not hold yet. The global table is
   * shared, not copied.
   */
  public static void mergeToEnvironment(Hashtable target, Hashtable source)
  {
    if (target == null || source == null)
      return;
    Enumeration keys = source.keys();
    while (keys.hasMoreElements())
    {
      Object key = keys.nextElement();
      if (!target.containsKey(key))
        target.put(key, source.get(key));
    }
  }

  /**
   * The error handler of the global environment. When there is none, a DefaultErrorHandler is
   * put there and returned.
   */
  public static ErrorHandler getErrorHandler(Hashtable env)
  {
    ErrorHandler eh = (ErrorHandler)getFromGlobalEnv(env, ERROR_HANDLER);
    if (eh == null)
    {
      eh = new DefaultErrorHandler();
      putInGlobalEnv(env, ERROR_HANDLER, eh);
    }
    return eh;
  }

  /**
   * Follows the previous exceptions while they are BIExceptions and returns the last one.
   */
  public static BIException getRootBIException(BIException e)
  {
    BIException root = e;
    while (root != null && root.getPreviousException() instanceof BIException && root.getPreviousException() != root)
      root = (BIException)root.getPreviousException();
    return root;
  }

  /**
   * Pads s on the left with c to the given length; a longer string is returned as is.
   */
  public static String padString(String s, char c, int length)
  {
    StringBuffer buffer = new StringBuffer();
    for (int i = s.length(); i < length; i++)
      buffer.append(c);
    return buffer.append(s).toString();
  }

  public static String getInvalidNames()
  {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < INVALID_CHARS.length(); i++)
    {
      if (i > 0)
        buffer.append(' ');
      buffer.append(INVALID_CHARS.charAt(i));
    }
    return buffer.toString();
  }

  public static boolean isValid(String name)
  {
    if (name == null)
      return false;
    for (int i = 0; i < name.length(); i++)
    {
      if (INVALID_CHARS.indexOf(name.charAt(i)) >= 0)
        return false;
    }
    return true;
  }

  /**
   * True when no component of the name holds an invalid character.
   */
  public static boolean isValid(Name name)
  {
    if (name == null)
      return false;
    for (int i = 0; i < name.size(); i++)
    {
      if (!isValid(name.get(i)))
        return false;
    }
    return true;
  }

  /**
   * True when the name has no empty or blank component, as "a//b" would give.
   */
  public static boolean isValidPath(Name name)
  {
    if (name == null)
      return false;
    for (int i = 0; i < name.size(); i++)
    {
      String component = name.get(i);
      if (component == null || component.trim().length() == 0)
        return false;
    }
    return true;
  }

  /**
   * The value of an extensible attribute read back from an export file: its type code (as
   * written, a number) and its text. An unreadable code is taken as 9 (String).
   */
  public static AttributeValue createAttributeValue(String type, String value)
  {
    int code = 9;
    try
    {
      code = Integer.parseInt(type);
    }
    catch (NumberFormatException e)
    {
    }
    return new AttributeValue(code, value);
  }

  /**
   * The id part of a path or id: the text after the last '/', or the whole text when it has none.
   */
  public static String _extractID(String path)
  {
    if (path == null)
      return null;
    int i = path.lastIndexOf('/');
    return i >= 0 ? path.substring(i + 1) : path;
  }

  /**
   * An id made unique for one migration by prefixing it with the migration label.
   */
  public static String _makeUniqueID(String label, String guid)
  {
    return label + "_" + guid;
  }
}
