package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.naming.NamingException;

import oracle.dss.bicontext.BICannotProceedException;
import oracle.dss.bicontext.BICircularReferenceException;
import oracle.dss.bicontext.BIInvalidAttributesException;
import oracle.dss.bicontext.BINameAlreadyBoundException;
import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.bicontext.BIOperationNotSupportedException;
import oracle.dss.bicontext.BITimeLimitExceededException;
import oracle.dss.persistence.BIUserNotFoundException;
import oracle.dss.persistence.storagemanager.bi.mapping.resource.JdbcAdapterBundle;

/**
 * Builds the exceptions of the database catalog. A message is named either by its key in
 * JdbcAdapterBundle ("14650"), by a symbolic name ("JDBC_OBJ_NOT_FOUND") or by the error code the
 * catalog's PL/SQL packages raise ("ORA-20200"); the last two are mapped to a bundle key here.
 * The second argument of the two-argument forms is either the message arguments (Object[]) or
 * the cause (Throwable).
 */
public final class JdbcAdapterExceptionHandler
{
  private static Locale s_locale = Locale.getDefault();

  /**
   * Symbolic names and PL/SQL error codes to JdbcAdapterBundle keys.
   */
  private static final Hashtable s_keys = new Hashtable();

  static
  {
    String[][] keys =
    {
      {"GENERAL_INVALID_ARGUMENTS", "14687"},
      {"JDBC_MOD_ITEMS_CANT_BE_NULL", "14666"},
      {"JDBC_MULTVALS_SUPPLIED", "14668"},
      {"JDBC_ATTRB_INSERTED_MULT", "14669"},
      {"JDBC_CANT_MODIFY_ATTRB", "14671"},
      {"JDBC_INVALID_ATTRB_VAL", "14672"},
      {"JDBC_TIME_LIMIT_EXCEEDED", "14673"},
      {"JDBC_OBJ_CANT_BE_REBOUND_AS_FOLDER", "14674"},
      {"JDBC_CANNOT_MOVE_ROOT", "14691"},
      {"JDBC_OPERATION_NOT_SUPPORTED", "14694"},
      {"JDBC_INSUFF_PRIVS", "14695"},
      {"JDBC_PARENT_FOLDER_NOT_FOUND", "14719"},
      {"JDBC_PATH_NOT_FOUND", "14724"},
      {"JDBC_OBJ_NOT_FOUND", "14725"},
      {"JDBC_OBJ_EXISTS", "14726"},
      {"JDBC_OBJ_ID_EXISTS", "14734"},
      {"JDBC_SEARCH_INVALID_EXTATTR_PRED", "14756"},
      {"JDBC_EXT_ATTR_INVALID_KEY", "14758"},
      {"ORA-20200", "14725"},
      {"ORA-20201", "14726"},
      {"ORA-20203", "14716"},
      {"ORA-20204", "14722"},
      {"ORA-20250", "14715"},
      {"ORA-20300", "14716"},
      {"ORA-20301", "14717"},
      {"ORA-20302", "14723"},
      {"ORA-20400", "14699"},
      {"ORA-20401", "14699"},
      {"ORA-20402", "14698"},
      {"ORA-20404", "14695"},
      {"ORA-20405", "14696"},
      {"ORA-20406", "14702"},
      {"ORA-20501", "14735"},
      {"ORA-20502", "14736"},
      {"ORA-20503", "14739"},
      {"ORA-20700", "14740"},
      {"ORA-20704", "14690"},
      {"ORA-20706", "14729"}
    };
    for (int i = 0; i < keys.length; i++)
      s_keys.put(keys[i][0], keys[i][1]);
  }

  private JdbcAdapterExceptionHandler()
  {
  }

  public static void setLocale(Locale locale)
  {
    s_locale = locale == null ? Locale.getDefault() : locale;
  }

  /**
   * The JdbcAdapterBundle key of a bundle key, symbolic name or error code.
   */
  private static String key(String name)
  {
    String key = (String)s_keys.get(name);
    return key != null ? key : name;
  }

  private static Object[] args(Object o)
  {
    return o instanceof Object[] ? (Object[])o : null;
  }

  private static Throwable cause(Object o)
  {
    return o instanceof Throwable ? (Throwable)o : null;
  }

  /**
   * The text of a message.
   *
   * @param useGeneratedKeys true to prefix the text with the product code and key
   * @param mapName true when name is a symbolic name or error code to map to a bundle key
   */
  public static String getResourceString(String name, boolean useGeneratedKeys, boolean mapName)
  {
    ResourceBundle bundle = ResourceBundle.getBundle(JdbcAdapterBundle.class.getName(), s_locale);
    return JdbcAdapterBundle.getResourceString(mapName ? key(name) : name, useGeneratedKeys, bundle);
  }

  public static BINamingException getBINamingException(String name, Object argsOrCause)
  {
    return new BINamingException(JdbcAdapterBundle.class, key(name), args(argsOrCause), s_locale, cause(argsOrCause));
  }

  /**
   * @param detail the message arguments, or the name of a message whose text becomes the one
   * argument
   */
  public static BINamingException getBINamingException(String name, Object detail, Object argsOrCause)
  {
    Object[] args = args(detail);
    if (detail instanceof String)
      args = new Object[] {getResourceString((String)detail, false, true)};
    Throwable cause = cause(argsOrCause);
    return new BINamingException(JdbcAdapterBundle.class, key(name), args, s_locale, cause);
  }

  /**
   * @param text the one message argument
   */
  public static BINamingException getBINamingException(String name, String text, boolean useGeneratedKeys, Throwable cause)
  {
    return new BINamingException(JdbcAdapterBundle.class, key(name), new Object[] {text}, s_locale, cause);
  }

  /**
   * The catalog's exception for a failure of another kind: an SQLException (14746), a
   * NamingException (14747), a runtime exception (14748) or any other exception (14749).
   */
  public static BINamingException getBINamingException(Throwable e, Object other)
  {
    String key = "14749";
    if (e instanceof SQLException)
      key = "14746";
    else if (e instanceof NamingException)
      key = "14747";
    else if (e instanceof RuntimeException)
      key = "14748";
    return new BINamingException(JdbcAdapterBundle.class, key, null, s_locale, e);
  }

  public static BICannotProceedException getBICannotProceedException(String name, Object argsOrCause)
  {
    return new BICannotProceedException(JdbcAdapterBundle.class, key(name), args(argsOrCause), s_locale, cause(argsOrCause));
  }

  public static BICannotProceedException getBICannotProceedException(String name, Object[] args, Throwable cause)
  {
    return new BICannotProceedException(JdbcAdapterBundle.class, key(name), args, s_locale, cause);
  }

  public static BICircularReferenceException getBICircularReferenceException(String name, Object argsOrCause)
  {
    return new BICircularReferenceException(JdbcAdapterBundle.class, key(name), args(argsOrCause), s_locale, cause(argsOrCause));
  }

  public static BIInvalidAttributesException getBIInvalidAttributesException(String name, Object argsOrCause)
  {
    return new BIInvalidAttributesException(JdbcAdapterBundle.class, key(name), args(argsOrCause), s_locale, cause(argsOrCause));
  }

  public static BIInvalidAttributesException getBIInvalidAttributesException(String name, Object[] args, Object cause)
  {
    return new BIInvalidAttributesException(JdbcAdapterBundle.class, key(name), args, s_locale, cause(cause));
  }

  public static BINameAlreadyBoundException getBINameAlreadyBoundException(String name, Object argsOrCause)
  {
    return new BINameAlreadyBoundException(JdbcAdapterBundle.class, key(name), args(argsOrCause), s_locale, cause(argsOrCause));
  }

  public static BINameNotFoundException getBINameNotFoundException(String name, Object argsOrCause)
  {
    return new BINameNotFoundException(JdbcAdapterBundle.class, key(name), args(argsOrCause), s_locale, cause(argsOrCause));
  }

  public static BINoPermissionException getBINoPermissionException(String name, Object argsOrCause)
  {
    return new BINoPermissionException(JdbcAdapterBundle.class, key(name), args(argsOrCause), s_locale, cause(argsOrCause));
  }

  /**
   * @param operation the name of the operation, the message's one argument
   */
  public static BIOperationNotSupportedException getBIOperationNotSupportedException(String name, String operation)
  {
    return new BIOperationNotSupportedException(JdbcAdapterBundle.class, key(name), new Object[] {operation}, s_locale, null);
  }

  public static BITimeLimitExceededException getBITimeLimitExceededException(String name, Object argsOrCause)
  {
    return new BITimeLimitExceededException(JdbcAdapterBundle.class, key(name), args(argsOrCause), s_locale, cause(argsOrCause));
  }

  /**
   * @param args the names of the users not found
   */
  public static BIUserNotFoundException getBIUserNotFoundException(String name, Object[] args, Object cause)
  {
    return new BIUserNotFoundException(JdbcAdapterBundle.class, key(name), args);
  }

  /**
   * Throws the catalog's exception for e: a NamingException as it is; an SQLException raised by
   * the catalog's packages by its error code ("ORA-20200: ..."), any other as 14746; any other
   * exception through getBINamingException. The exceptions other than BINamingException are
   * thrown without being declared, as the callers declare the BI exceptions they pass on.
   */
  public static void throwException(Exception e) throws BINamingException
  {
    if (e instanceof NamingException)
      throw sneakyThrow(e);
    if (e instanceof SQLException && e.getMessage() != null)
    {
      String code = new StringTokenizer(e.getMessage(), ":").nextToken().trim();
      String key = (String)s_keys.get(code);
      if (key != null)
      {
        if (key.equals("14725") || key.equals("14715") || key.equals("14716") || key.equals("14717") || key.equals("14729"))
          throw sneakyThrow(new BINameNotFoundException(JdbcAdapterBundle.class, key, null, s_locale, e));
        if (key.equals("14726"))
          throw sneakyThrow(new BINameAlreadyBoundException(JdbcAdapterBundle.class, key, null, s_locale, e));
        if (key.equals("14695") || key.equals("14696") || key.equals("14698") || key.equals("14699") || key.equals("14702"))
          throw sneakyThrow(new BINoPermissionException(JdbcAdapterBundle.class, key, null, s_locale, e));
        if (key.equals("14690"))
          throw sneakyThrow(new BICircularReferenceException(JdbcAdapterBundle.class, key, null, s_locale, e));
        throw new BINamingException(JdbcAdapterBundle.class, key, null, s_locale, e);
      }
    }
    throw getBINamingException(e, null);
  }

  // rethrows any throwable, checked or not, without wrapping it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
  {
    throw (T)t;
  }
}
