package oracle.dss.thin.beans;

import oracle.dss.util.BIBaseException;

/**
 * The checked exception of the thin beans and of the query state calls they make; it may carry
 * the error code of the message it reports.
 */
public class ThinException extends BIBaseException
{
    private String m_errorCode;

    public ThinException(String message, Throwable previous)
    {
        super(message, previous);
    }

    public ThinException(String errorCode, String message, Throwable previous)
    {
        super(message, previous);
        m_errorCode = errorCode;
    }

    public String getErrorCode()
    {
        return m_errorCode;
    }
}
