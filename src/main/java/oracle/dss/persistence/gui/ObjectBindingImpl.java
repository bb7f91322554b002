package oracle.dss.persistence.gui;

import oracle.dss.bicontext.BIContext;
import oracle.dss.bicontext.BISearchResult;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.persistence.ObjectBinding;
import oracle.dss.util.persistence.StringXMLizable;

/**
 * This class is an implementation of interface <code>ObjectBinding</code>.
 * 
 */

public class ObjectBindingImpl implements ObjectBinding
{
    private ObjectBindingImpl()
    {

    }

    /**
     * The Constructor takes a search result object as the parameter.
     */
    public ObjectBindingImpl(BISearchResult obj, BIContext context)
    {
        // A null result is logged but still stored. getObject and getLabelName then log again and
        // return null rather than throwing.
        if(obj == null)
        {
            m_errorHandler.log("Null object is passed", getClass().getName(), "public ObjectBindingImpl(BISearchResult obj)");
        }
        m_obj = obj;
        m_ctx = context;

    }

    /**
     * The Constructor takes a search result object as the parameter.
     */
    public ObjectBindingImpl(BISearchResult obj, BIContext context, ErrorHandler handler)
    {
        // A null handler keeps the DefaultErrorHandler created with the field, so the log calls
        // below always have a handler.
        if(handler != null)
            m_errorHandler = handler;

        if(obj == null)
        {

            m_errorHandler.log("Null object is passed", getClass().getName(), "public ObjectBindingImpl(BISearchResult obj)");
        }
        m_obj = obj;
        m_ctx = context;
    }

    /**
     * Get the Object.
     * @return the object.
     */
    public StringXMLizable getObject()
    {
        if(m_obj != null)
        {

            try
            {
                // Any failure is reported to the handler and turned into null. This includes a
                // ClassCastException when the stored object is not StringXMLizable.
                return (StringXMLizable) m_obj.getObject();
            }
            catch(Exception ex)
            {
                m_errorHandler.error(ex, getClass().getName(), "getObject");
                return null;
            }
        }
        m_errorHandler.log("A Null object is bound in this ObjectBinding", getClass().getName(), "public StringXMLizable getObject()");
        return null;
    }

    /**
     * Get the label name of the object.
     * @return the label name of the object.
     */
    public String getLabelName()
    {

        if(m_obj != null)
        {
            return m_obj.getName();
        }
        m_errorHandler.log("A Null object is bound in this ObjectBinding: can't get a name", getClass().getName(), "public String getLabelName()");
        return null;

    }

    public Object getBIContext()
    {
        return m_ctx;
    }

    /**
     * Set the error handler
     */
    public void setErrorHandler(ErrorHandler oNewHandler)
    {
        // Expects a non-null handler: every null-object path and the catch above call
        // m_errorHandler without checking it.
        m_errorHandler = oNewHandler;
    }

    /**
     * The Persistence Object
     */
    private BISearchResult m_obj;

    /**
     * The error handler
     */
    private ErrorHandler m_errorHandler = new DefaultErrorHandler();

    /**
     * The BI Context
     */
    private BIContext m_ctx;
}
