/*
 * Carries one explorer action to listeners: the action string, the name and type of the object it
 * targets, a shortcut flag, and the query parameter provider of the request that raised it. Both
 * constructors store their arguments as given. The getters only read them, so listeners can go
 * back to the provider for any further request parameters.
 */
package oracle.dss.thin.beans.persistence;

import java.util.EventObject;

import oracle.dss.thin.beans.QueryParameterProvider;

/**
 * This is a simple event that stores object type and object
 * name and action parameter.
 */
public class ExplorerEvent extends EventObject
{
    /**
     * Without an isShortcut argument, the flag keeps the Java default of false.
     */
    public ExplorerEvent(Object source, String action,
                         String objectName, String objectType,
                         QueryParameterProvider dataProvider)
    {
        super(source);
        m_action= action;
        m_objectName = objectName;
        m_objectType = objectType;
        m_provider= dataProvider;
    }

    public ExplorerEvent(Object source, String action,
                         String objectName, String objectType, boolean isShortcut,
                         QueryParameterProvider dataProvider)
    {
        super(source);
        m_action= action;
        m_objectName = objectName;
        m_objectType = objectType;
        m_isShortcut= isShortcut;
        m_provider= dataProvider;
    }

    public String getAction()
    {
        return m_action;
    }

    public String getObjectName()
    {
        return m_objectName;
    }

    public String getObjectType()
    {
        return m_objectType;
    }

    public boolean isShortcut()
    {
        return m_isShortcut;
    }

    public QueryParameterProvider getQueryParameterProvider()
    {
        return m_provider;
    }
	
    // -- Object
	
    public String toString()
    {
        // The text covers the source, action, name, type and shortcut flag, but not the provider.
        StringBuffer sb= new StringBuffer();
        sb.append("ExplorerEvent [Source: ");
        sb.append(getSource());
        sb.append(", Event action: ");
        sb.append(m_action);
        sb.append(", Object name: ");
        sb.append(m_objectName);
        sb.append(", Object type: ");
        sb.append(m_objectType);
        sb.append(", isShortcut: ");
        sb.append(m_isShortcut);
        sb.append("]");
		
        return sb.toString();
    }
	
    /**
     * The fields are protected and have no setters, so outside callers can't change them after
     * construction; only subclasses can.
     */
    protected String                    m_objectName;
    protected String                    m_objectType;
    protected boolean                   m_isShortcut;
    protected String                    m_action;
    protected QueryParameterProvider    m_provider;
	
}
