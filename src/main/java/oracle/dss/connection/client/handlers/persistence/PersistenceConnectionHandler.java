/*
 * Adapts connection objects for the persistence tier. A PersistenceManagerObject plus a property
 * bag becomes a PersistenceManagerImpl with an empty name and a translated property table, which
 * is then wrapped in an InitialPersistenceManager naming context. A JboContainer yields its
 * ComponentObject. Unrecognized connection objects and naming failures produce null rather than an
 * exception, so callers must test the result.
 */
package oracle.dss.connection.client.handlers.persistence;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;

import oracle.dss.appmodule.client.JboContainer;
import oracle.dss.connection.client.handlers.ConnectionHandler;
import oracle.dss.metadataUtil.Property;
import oracle.dss.metadataUtil.PropertyBag;
import oracle.dss.persistence.LocaleHelper;
import oracle.dss.persistence.PSRUtilities;
import oracle.dss.persistence.persistencemanager.client.InitialPersistenceManager;
import oracle.dss.persistence.persistencemanager.client.PersistenceManagerImpl;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerObject;
import oracle.dss.persistence.persistencemanager.common.PersistenceNameParserImpl;
import oracle.jbo.ComponentObject;

/**
* PersistenceConnectionHandler handles the operations for the Persistence product
*/
public final class PersistenceConnectionHandler implements ConnectionHandler
{


    //------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------------
    // ConnectionHandler Implementation
    //------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------------

    /**
     * gets a PersistenceManager connected to the Business Logic tier
     */
    public Object handleGetRemoteConnection(Object connObj, PropertyBag parmPropertyBag)
    {
        // Any connection object that is not a PersistenceManagerObject, including null, skips all
        // setup and returns null.
        if (connObj instanceof PersistenceManagerObject)
        {
            //convert the connection object to a PersistenceManagerObject
            PersistenceManagerObject localPMO = (PersistenceManagerObject)connObj;

            //convert the property bag to a Hashtable
            Hashtable propertyHash = convertPropertyBagToHashtable(parmPropertyBag);

            // Create a new PersistenceManagerImpl
            PersistenceManagerImpl remotePM = null;
            // Parsing the empty string gives the root name; if parsing throws, the exception is
            // swallowed and nullName stays null, and that null is passed to the constructor as it
            // is.
            Name nullName = null;
            try
            {
                nullName = PersistenceNameParserImpl.parseName("");
            }
            catch (NamingException e) {}

            remotePM = new PersistenceManagerImpl(nullName, propertyHash, localPMO);

            //create a naming environment to hold the PM
            Hashtable env = new Hashtable(2);

            // The environment carries the manager built above under "existConnection", and under
            // the standard JNDI factory key it names the factory class used to create the context.
            env.put("existConnection", remotePM);
            env.put(Context.INITIAL_CONTEXT_FACTORY,
                    "oracle.dss.persistence.persistencemanager.client.InitPersistenceManagerFactory");

            //create the initial context to return
            try
            {
                return new InitialPersistenceManager(env);
            }
            catch (NamingException e)
            {
                // A NamingException while creating the context is reported as null, the same
                // result as an unsupported connection object.
                return null;
            }
        }
        else
        {
            return null;
        }
    }


    /**
     * gets a ComponentObject from JBO
     */
    public Object handleSetRemoteConnection(Object connObj, PropertyBag propertyBag)
    {
        // Stays null unless connObj is a JboContainer; the property bag is ignored here.
        ComponentObject componentObj = null;
        if (connObj instanceof JboContainer)
        {
            componentObj = ((JboContainer) connObj).getComponentObject();
        }
        return componentObj;
    }

    //------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------------
    // Helper Functions
    //------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------------


    /**
     * creates a Hashtable from a property bag
     */
    private Hashtable convertPropertyBagToHashtable(PropertyBag propertyBag)
    {
        // propertyBag must not be null, because size() is called on it before anything else.
        Hashtable retHash = new Hashtable(propertyBag.size());
        Property[] propertyArray = propertyBag.getProperties();
        String propName = "";
        boolean fillInGlobalEnv = false;
        for (int i = 0, n = propertyArray.length; i < n; i++)
        {
            // The flag is reset for each property so that a global-environment entry does not send
            // the next, plain property to the global environment too.
            fillInGlobalEnv = false;
            Property property = propertyArray[i];
            propName = property.getName();
            Object propValue = property.getObjValue();
            // "session" keeps its key and goes into the top-level table like any unrecognized
            // name.
            if (propName.equals("session"))
            {
                propName = "session";
            }
            else if (propName.equals("errorhandler"))
            {
                // For example, an "errorhandler" entry is stored as "persistence_errorhandler"
                // through PSRUtilities.putInGlobalEnv instead of as a top-level key.
                propName = "persistence_errorhandler";
                fillInGlobalEnv = true;
            }
            else if (propName.equals("locale"))
            {
                //the value put in the property bag is a Java Locale, we want to create a LocaleHelper
                propName = "locale_helper";
                // The value must be a java.util.Locale or the cast throws ClassCastException; it
                // is replaced by a LocaleHelper bound to the persistence client bundle.
                propValue = new LocaleHelper("oracle.dss.persistence.resource.PersistenceClientBundle", (Locale) propValue);
                fillInGlobalEnv = true;
            }

            //fill it in the right hashtable
            if (fillInGlobalEnv)
            {
                PSRUtilities.putInGlobalEnv(retHash, propName, propValue);
            }
            else
            {
                // A later property with the same name overwrites an earlier one, and a null value
                // makes Hashtable.put throw NullPointerException.
                retHash.put(propName, propValue);
            }
        }
        return retHash;
    }

    /**
     * fills in the PropertyBag from the Hashtable
     */
    private void fillInPropertyBag(Hashtable UDBTable, PropertyBag propertyBag)
    {
        // Each key is cast to String before it is copied into the bag, so a non-String key throws
        // ClassCastException partway through the copy.
        Enumeration keyEnum = UDBTable.keys();
        while (keyEnum.hasMoreElements())
        {
            Object key = keyEnum.nextElement();
            Object value = UDBTable.get(key);
            propertyBag.setObjPropertyValue((String) key, value);
        }
    }


}
