/*
 * Reads persistence metadata such as names, paths, authors, timestamps, version and visibility out
 * of a JNDI Attributes set, each under a fixed attribute name. Every property comes as a static
 * method taking the set and an error handler, plus an instance twin that passes the set and
 * handler held by this object. Both forms go through the typed helpers at the end, which all read
 * through getAttribute. getPersistableAttributes gathers most of these values into one
 * PersistableAttributes object. Instance getters read whatever setAttributes last stored; before
 * that the set is null and they return null, -1 or false.
 */
package oracle.dss.datautil.persistence;

import java.util.Date;
import java.util.Vector;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import oracle.dss.util.ErrorHandler;
import oracle.dss.util.ErrorHandlerCallback;
import oracle.dss.util.persistence.ComponentAttributes;
import oracle.dss.util.persistence.PersistableAttributes;

public class MDAttributes implements ErrorHandlerCallback
{
    /**
     * Source set for the instance getters; it stays null until setAttributes is called, and while
     * null every lookup yields its type's default.
     */
    private Attributes m_attributes;
    /**
     * The single handler that instance getters pass down. addErrorHandler replaces it rather than
     * adding a second one, and null means caught exceptions are dropped silently.
     */
    private ErrorHandler m_errorHandler;

    /**
     * The static getters below differ only by attribute name and result type. A missing attribute
     * gives null for strings and dates, -1 for ints and false for booleans.
     */
    public static String getDatabase(Attributes attributes, ErrorHandler eh)
    {
        return getAttributeString(attributes, "database", eh);
    }

    public String getDatabase()
    {
        return getAttributeString(getAttributes(), "database", getErrorHandler());
    }

    public static String getModifiedBy(Attributes attributes, ErrorHandler eh)
    {
        return getAttributeString(attributes, "modified_by", eh);
    }

    public String getModifiedBy()
    {
        return getAttributeString(getAttributes(), "modified_by", getErrorHandler());
    }

    public static String getCreatedBy(Attributes attributes, ErrorHandler eh)
    {
        return getAttributeString(attributes, "created_by", eh);
    }

    public String getCreatedBy()
    {
        return getAttributeString(getAttributes(), "created_by", getErrorHandler());
    }

    public static Date getTimeDateCreated(Attributes attributes, ErrorHandler eh)
    {
        return getAttributeDate(attributes, "time_date_created", eh);
    }

    public Date getTimeDateCreated()
    {
        return getAttributeDate(getAttributes(), "time_date_created", getErrorHandler());
    }

    /**
     * A missing visibility attribute reads as false, so a stored false and an absent attribute
     * cannot be told apart here.
     */
    public static boolean getUserVisible(Attributes attributes, ErrorHandler eh)
    {
        return getAttributeBoolean(attributes, "user_visible", eh);
    }

    public boolean getUserVisible()
    {
        return getAttributeBoolean(getAttributes(), "user_visible", getErrorHandler());
    }

    public static Date getTimeDateLastAccessed(Attributes attributes, ErrorHandler eh)
    {
        return getAttributeDate(attributes, "time_date_last_accessed", eh);
    }

    public Date getTimeDateLastAccessed()
    {
        return getAttributeDate(getAttributes(), "time_date_last_accessed", getErrorHandler());
    }

    public static Date getTimeDateModified(Attributes attributes, ErrorHandler eh)
    {
        return getAttributeDate(attributes, "time_date_modified", eh);
    }

    public Date getTimeDateModified()
    {
        return getAttributeDate(getAttributes(), "time_date_modified", getErrorHandler());
    }

    public static String getDescription(Attributes attributes, ErrorHandler eh)
    {
        return getAttributeString(attributes, "description", eh);
    }

    public String getDescription()
    {
        return getAttributeString(getAttributes(), "description", getErrorHandler());
    }

    public static String getName(Attributes attributes, ErrorHandler eh)
    {
        return getAttributeString(attributes, "object_name", eh);
    }

    public String getName()
    {
        return getAttributeString(getAttributes(), "object_name", getErrorHandler());
    }

    public static String getTitle(Attributes attributes, ErrorHandler eh)
    {
        return getAttributeString(attributes, "title", eh);
    }

    public String getTitle()
    {
        return getAttributeString(getAttributes(), "title", getErrorHandler());
    }

    public static String getType(Attributes attributes, ErrorHandler eh)
    {
        return getAttributeString(attributes, "object_type", eh);
    }

    public String getType()
    {
        return getAttributeString(getAttributes(), "object_type", getErrorHandler());
    }

    public static String getPath(Attributes attributes, ErrorHandler eh)
    {
        return getAttributeString(attributes, "obj_fullpath_name", eh);
    }

    public String getPath()
    {
        return getAttributeString(getAttributes(), "obj_fullpath_name", getErrorHandler());
    }

    /**
     * Returns -1 when the version attribute is absent. A value that is not an Integer fails the
     * cast in getAttributeInt, and that exception reaches the caller.
     */
    public static int getVersion(Attributes attributes, ErrorHandler eh)
    {
        return getAttributeInt(attributes, "version", eh);
    }

    public int getVersion()
    {
        return getAttributeInt(getAttributes(), "version", getErrorHandler());
    }

    public static String getCompSubType1(Attributes attributes, ErrorHandler eh)
    {
        return getAttributeString(attributes, "comp_subtype1", eh);
    }

    public String getCompSubType1()
    {
        return getAttributeString(getAttributes(), "comp_subtype1", getErrorHandler());
    }

    public static String getCompSubType2(Attributes attributes, ErrorHandler eh)
    {
        return getAttributeString(attributes, "comp_subtype2", eh);
    }

    public String getCompSubType2()
    {
        return getAttributeString(getAttributes(), "comp_subtype2", getErrorHandler());
    }

    public static String getCompSubType3(Attributes attributes, ErrorHandler eh)
    {
        return getAttributeString(attributes, "comp_subtype3", eh);
    }

    public String getCompSubType3()
    {
        return getAttributeString(getAttributes(), "comp_subtype3", getErrorHandler());
    }

    /**
     * Builds a PersistableAttributes in two steps. Nine core values go straight into the
     * constructor, null or not, while the optional ones below are applied through setters only
     * when present, so an absent attribute leaves whatever the new object already holds.
     */
    public static PersistableAttributes getPersistableAttributes(Attributes attributes,
            ErrorHandler eh)
    {
        // Each value is read from the given set, so a null set or a null handler is allowed; the
        // lookups then give null or false and report nothing.
        String objectName = getAttributeString(attributes, "object_name", eh); //$NON-NLS-1$
        String objectID = getAttributeString(attributes, "object_id", eh); //$NON-NLS-1$
        String fullPathName = getAttributeString(attributes, "obj_fullpath_name", eh); //$NON-NLS-1$
        Date timeDateCreated = getAttributeDate(attributes, "time_date_created", eh); //$NON-NLS-1$
        Date timeDateModified = getAttributeDate(attributes, "time_date_modified", eh); //$NON-NLS-1$
        Date timeDateLastAccessed = getAttributeDate(
                attributes, "time_date_last_accessed", eh); //$NON-NLS-1$
        String createdBy = getAttributeString(attributes, "created_by", eh); //$NON-NLS-1$
        String modifiedBy = getAttributeString(attributes, "modified_by", eh); //$NON-NLS-1$
        boolean userVisible = getAttributeBoolean(attributes, "user_visible", eh); //$NON-NLS-1$

        PersistableAttributes pa = new PersistableAttributes(objectName, objectID, timeDateCreated,
                timeDateModified, createdBy, modifiedBy, userVisible, fullPathName,
                timeDateLastAccessed);

        // One variable is reused for each optional string, and each value is checked for null
        // before its setter so absent attributes are skipped rather than set to null.
        String attributeString = getAttributeString(attributes, "description", eh);
        if (attributeString != null)
        {
            pa.setDescription(attributeString);
        }
        attributeString = getAttributeString(attributes, "keywords", eh);
        if (attributeString != null)
        {
            pa.setKeywords(attributeString);
        }
        attributeString = getAttributeString(attributes, "application", eh);//$NON-NLS-1$
        if (attributeString != null)
        {
            pa.setApplication(attributeString);
        }

        attributeString = getAttributeString(attributes, "database", eh);//$NON-NLS-1$
        if (attributeString != null)
        {
            pa.setDatabase(attributeString);
        }
        // The key application_subtype1 feeds setApplicationSubType and the key object_type feeds
        // setObjectType, so the keys do not match the setter names.
        attributeString = getAttributeString(attributes, "application_subtype1", eh);//$NON-NLS-1$
        if (attributeString != null)
        {
            pa.setApplicationSubType(attributeString);
        }
        attributeString = getAttributeString(attributes, "object_type", eh);//$NON-NLS-1$
        if (attributeString != null)
        {
            pa.setObjectType(attributeString);
        }

        // Reads the raw value through getAttribute instead of getAttributeInt, so a missing
        // version is skipped instead of being stored as -1; the cast expects an Integer.
        Integer attributeInt = (Integer) getAttribute(attributes, "version", eh);
        if (attributeInt != null)
        {
            pa.setObjectTypeVersion(attributeInt);
        }

        attributeString = getAttributeString(attributes, "title", eh);//$NON-NLS-1$
        if (attributeString != null)
        {
            pa.setTitle(attributeString);
        }
        attributeString = getAttributeString(attributes, "comp_subtype1", eh);//$NON-NLS-1$
        if (attributeString != null)
        {
            pa.setCompSubType1(attributeString);
        }
        attributeString = getAttributeString(attributes, "comp_subtype2", eh);//$NON-NLS-1$
        if (attributeString != null)
        {
            pa.setCompSubType2(attributeString);
        }
        attributeString = getAttributeString(attributes, "comp_subtype3", eh);//$NON-NLS-1$
        if (attributeString != null)
        {
            pa.setCompSubType3(attributeString);
        }
        // The extensible attributes must be stored as a ComponentAttributes object; any other type
        // fails the cast in getAttributeComponent.
        ComponentAttributes attributeComponent = getAttributeComponent(attributes,
                "extensible_component_attributes", eh);//$NON-NLS-1$
        if (attributeComponent != null)
        {
            pa.setExtensibleComponentAttributes(attributeComponent);
        }

        return pa;
    }

    /**
     * Same assembly as the static form, using the stored set and handler.
     */
    public PersistableAttributes getPersistableAttributes()
    {
        return getPersistableAttributes(getAttributes(), getErrorHandler());
    }

    public Attributes getAttributes()
    {
        return m_attributes;
    }

    public void setAttributes(Attributes attributes)
    {
        m_attributes = attributes;
    }

    /**
     * Only one handler is kept, and a second call replaces the first.
     */
    public void addErrorHandler(ErrorHandler handler)
    {
        m_errorHandler = handler;
    }

    public void removeErrorHandler()
    {
        m_errorHandler = null;
    }

    public ErrorHandler getErrorHandler()
    {
        return m_errorHandler;
    }

    /**
     * Accepts a plain String, or a Vector whose first element is a String. For example, a Vector
     * holding "Sales" and "East" gives "Sales", while an empty Vector, a Vector starting with an
     * Integer, or any other type gives null. Exceptions caught here go to the handler under the
     * method name getAttributeString, and null is returned.
     */
    protected static String getAttributeString(Attributes attributes, String name,
            ErrorHandler handler)
    {
        String attributeString = null;
        try
        {
            Object attributeObject = getAttribute(attributes, name, handler);
            if (attributeObject != null)
            {
                if (attributeObject instanceof String)
                {
                    attributeString = (String) attributeObject;
                }
                else if (attributeObject instanceof Vector)
                {
                    Vector attributeVector = (Vector) attributeObject;
                    if (!attributeVector.isEmpty())
                    {
                        Object firstElement = attributeVector.get(0);
                        if (firstElement instanceof String)
                        {
                            attributeString = (String) firstElement;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            if (handler != null)
            {
                handler.error(e, "MDAttributes", "getAttributeString");
            }
        }
        return attributeString;
    }

    /**
     * -1 is the result for a missing attribute, so it also serves as the not-found marker; the
     * cast to Integer sits outside any try block.
     */
    protected static int getAttributeInt(Attributes attributes, String name, ErrorHandler handler)
    {
        int attributeInt = -1;

        Object attributeObject = getAttribute(attributes, name, handler);
        if (attributeObject != null)
        {
            Integer n = (Integer) attributeObject;
            attributeInt = n.intValue();
        }

        return attributeInt;
    }

    /**
     * Unboxes a stored Boolean, and absence gives false; a non-Boolean value fails the cast and
     * the exception reaches the caller.
     */
    protected static boolean getAttributeBoolean(Attributes attributes, String name,
            ErrorHandler handler)
    {
        boolean attributeBoolean = false;

        Object attributeObject = getAttribute(attributes, name, handler);
        if (attributeObject != null)
        {
            Boolean b = (Boolean) attributeObject;
            attributeBoolean = b.booleanValue();
        }

        return attributeBoolean;
    }

    /**
     * The stored Date is returned by reference. A non-Date value fails the cast.
     */
    protected static Date getAttributeDate(Attributes attributes, String name, ErrorHandler handler)
    {
        Date attributeDate = null;

        Object attributeObject = getAttribute(attributes, name, handler);
        if (attributeObject != null)
        {
            attributeDate = (Date) attributeObject;
        }
        return attributeDate;
    }

    protected static ComponentAttributes getAttributeComponent(Attributes attributes, String name,
            ErrorHandler handler)
    {
        ComponentAttributes attributeComponent = null;

        Object attributeObject = getAttribute(attributes, name, handler);
        if (attributeObject != null)
        {
            attributeComponent = (ComponentAttributes) attributeObject;
        }
        return attributeComponent;
    }

    /**
     * Single read path for every helper above. A null set or a null name returns null with no
     * report, and so does a missing attribute. For an attribute with several values, only the one
     * given by Attribute.get() is returned. Any exception, including a NamingException from
     * Attribute.get(), is passed to the handler if one exists, and null is returned.
     */
    protected static Object getAttribute(Attributes attributes, String name, ErrorHandler handler)
    {
        Object attributeObject = null;
        try
        {
            if (attributes != null && name != null)
            {
                Attribute attribute = attributes.get(name);
                if (attribute != null)
                {
                    attributeObject = attribute.get();
                }
            }
        }
        catch (Exception e)
        {
            if (handler != null)
            {
                handler.error(e, "MDAttributes", "getAttribute");
            }
        }
        return attributeObject;
    }
}
