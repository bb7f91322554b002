package oracle.dss.queryBuilder;

import oracle.dss.util.BIBaseRuntimeException;

/**
 * The key difference with the BIBaseRuntimeException and the QueryBuilderRuntimeException
 * is that this class will look up the error string through the QueryBuilder
 * and append it to the default message.
 */
public class QueryBuilderRuntimeException extends BIBaseRuntimeException
{
 /**
  * Constructs and initializes a <code>QueryBuilderRuntimeException</code> with the
  * specified detailed message and cause.
  * @param message the detail message. The detail message is saved for
  * later retrieval by the <method>Throwable.getMessage()</method> method.
  * @param cause the cause (which is saved for later retrieval by the
  * <method>Throwable.getCause()</method>.
  */
  public QueryBuilderRuntimeException(String message, Throwable cause)
  {
    super(message, cause);
  }

  /**
   * Returns the detail message string.
   * Before it does that, it looks up the message as a key
   * for an internationalized string and, if one is found,
   * appends it to the message.
   * 
   */
  public String getMessage()
  {
  	String superGetMessageString = super.getMessage();
  	// A null message is returned unchanged.
  	if (superGetMessageString == null)	return superGetMessageString;
    // The message is used as a lookup key. If a string is found the result is the key, a space and
    // that string. Otherwise the message is returned as is.
    String tempStr = QueryBuilder.getIntlString(superGetMessageString);
    if (tempStr != null)
    {
      tempStr = new StringBuffer(superGetMessageString).append(" ").append(tempStr).toString();
    }
    else
    {
      tempStr = superGetMessageString;
    }
    return tempStr;
  }
}
