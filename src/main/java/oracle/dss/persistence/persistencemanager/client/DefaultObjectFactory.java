package oracle.dss.persistence.persistencemanager.client;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.ObjectFactory;
import oracle.dss.bicontext.StateObject;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.Persistable2;

/**
 * The class used to instantiate Persistable objects as Java objects.
 *
 */
public class DefaultObjectFactory implements ObjectFactory{

  /**
   * The locale.
   */
  private Locale m_locale;

  /**
   * The error handler.
   */
  private ErrorHandler m_eh;

  /**
   * The class names of the factory.
   */
  private Hashtable m_factoryClassNames;

  /**
   * The names of the factory.
   */
  private Hashtable m_defNames;

  /**
   * The class name of the Calculation Steps factory.
   */
  private static final String s_calcFactoryClassName = "oracle.dss.selection.calcStep.CalcStep";

  /**
   * Constructs a DefaultObjectFactory.
   */
  public DefaultObjectFactory(ErrorHandler eh) {
    m_eh = eh;
    init();
  }

  /**
   * Sets the error handler.
   *
   * @param eh The error handler.
   */
  public void setErrorHandler(ErrorHandler eh) {
      // A null handler is ignored and the current one is kept.
      if (eh != null) {
          m_eh = eh;
      }
  }

  /**
   * Locale setter.
   * @param locale the locale.
   */
  public void setLocale(Locale locale) {
    m_locale = locale;
  }

  /**
   * @return the locale.
   */
  public Locale getLocale() {
    // With no locale set, the JVM default locale is used for the localized error messages built
    // here.
    if (m_locale == null) {
      return Locale.getDefault();
    }
    return m_locale;
  }

  /**
   * Init.
   */
  private void init() {
    // Registry of object type to implementation class name. setObjectInstanceClassName can later
    // add, replace or remove entries.
    m_factoryClassNames = new Hashtable(30);
    m_factoryClassNames.put("Folder", "oracle.dss.persistence.persistencemanager.client.PersistenceManagerImpl");
    m_factoryClassNames.put("Graph", "oracle.dss.graph.Graph");
    m_factoryClassNames.put("Crosstab", "oracle.dss.crosstab.Crosstab");
    m_factoryClassNames.put("Table", "oracle.dss.table.Table");
    m_factoryClassNames.put("Style", "oracle.dss.gridView.gui.UIStyle");
    m_factoryClassNames.put("Format", "oracle.dss.gridView.UIFormat");
    m_factoryClassNames.put("QueryManager", "oracle.dss.dataSource.client.QueryManager");
    m_factoryClassNames.put("Query", "oracle.dss.dataSource.client.QueryClient");
    m_factoryClassNames.put("Selection", "oracle.dss.selection.Selection");
    m_factoryClassNames.put("CalcBuilder", "oracle.dss.calculation.client.calcBuilder.CalcBuilder");
    m_factoryClassNames.put("QueryBuilder", "oracle.dss.queryBuilder.QueryBuilder");
    m_factoryClassNames.put("Connection", "oracle.dss.connection.client.Connection");
    m_factoryClassNames.put("MetadataManager", "oracle.dss.metadataManager.client.MetadataManager");
    m_factoryClassNames.put("MIME", "oracle.dss.persistence.util.MIMEPersistable");
    m_factoryClassNames.put("DataCache", "oracle.dss.dataView.datacache.CachedDataSource");
    m_factoryClassNames.put("DataviewCache", "oracle.dss.thin.portalUtil.DataviewCache");
    m_factoryClassNames.put("RelationalDataCache", "oracle.dss.dataView.datacache.RelationalCachedDataSource");
    m_factoryClassNames.put("URLState", "oracle.dss.thin.state.URLState");
    m_factoryClassNames.put("GraphStyle", "oracle.dss.util.CustomStyle");
    m_factoryClassNames.put("Shortcut", "javax.naming.LinkRef");
    m_factoryClassNames.put("Calculation", "oracle.dss.calculation.client.MDMeasureCalc");
    m_factoryClassNames.put("DimensionCalc", "oracle.dss.calculation.client.MDDimensionCalc");
    m_factoryClassNames.put("Test", "oracle.dss.test.client.TestBean");
    m_factoryClassNames.put("Simple", "oracle.dss.jtf.persistence.persistencemanager.support.SimpleBean");
    m_factoryClassNames.put("Aggregate", "oracle.dss.jtf.metadataManager.persistence.support.AggregateBean");
    m_factoryClassNames.put("Compound", "oracle.dss.jtf.persistence.persistencemanager.support.CompoundBean");
    m_factoryClassNames.put("Dynamic", "oracle.dss.jtf.persistence.persistencemanager.support.DynamicBean");
    m_factoryClassNames.put("Reference", "oracle.dss.test.client.ReferenceClient");
    m_factoryClassNames.put("ErrorHandlerBean", "oracle.dss.jtf.persistence.persistencemanager.support.ErrorHandlerBean");

    // Starts empty and is filled only through setObjectDefName.
    m_defNames = new Hashtable(1);
  }

  /**
   *
   * Get an object instance of Persistable.
   *
   * @param object The StateAgent.
   * @param environment The environment Hashtable.
   * @return A Persistable object, or null if no class is registered for its type.
   * @exception Exception Thrown when the object cannot be instantiated or initialized.
   */
  public Persistable getObjectInstance(StateObject object, Hashtable environment) throws Exception
  {
      StateAgent agent = (StateAgent)object;
      Persistable po = null;

      String type = agent.getPersistableAttributes().getObjectType();

      String className = getObjectInstanceClassName(type);
      // This trace runs even when no class is registered, in which case className is logged as
      // null.
      m_eh.trace("Object type: " + type + " Object class name: " + className, this.getClass().getName(), "getObjectInstance");

      if (className != null) {
          Class jc = null;
          try {
              // Load the class.
              jc = Utility.loadClass(className);
          }
          catch (ClassNotFoundException cnfe) {
              // A load failure is only traced. jc stays null, so the code below logs "Cannot find
              // appropriate constructor" and null is returned.
              m_eh.trace(className + " class could not be loaded ", this.getClass().getName(), "getObjectInstance");
          }
          try {
              Constructor constr = null;
              if (jc != null) {
                  // A constructor taking oracle.jbo.ComponentObject is preferred, and the agent's
                  // reference is passed to it. If that class cannot be found, the
                  // ClassNotFoundException is not caught here and leaves this method.
                  constr = jc.getConstructor(Class.forName("oracle.jbo.ComponentObject"));
              }
              if (constr != null) {
                  Object reference = agent.getReference();
                  po = (Persistable)constr.newInstance(new Object[] {reference});
              }
              else {
                  m_eh.log("Cannot find appropriate constructor", this.getClass().getName(), "getObjectInstance");
              }
          }
          catch (NoSuchMethodException nsme) {
              // Fall back to the no-argument constructor. A registered class that is no Persistable
              // (the LinkRef of a "Shortcut") is not built: null is returned, and the caller keeps the
              // agent with its link. Instantiation errors from here propagate to the caller unwrapped.
              if (jc != null && Persistable.class.isAssignableFrom(jc)) {
                  po = (Persistable)jc.newInstance();
              }
          }
          if (po != null) {
              try {
                  // The environment is handed to a Persistable2 before initialize, so it is
                  // already set during initialization.
                  if (po instanceof Persistable2) {
                      ((Persistable2)po).setPersistableEnvironment(environment);
                  }
                  po.initialize(environment);
              }
              catch (Exception ex) {
                  // Any initialize failure becomes a BINamingException with message key 14067. The
                  // cause is kept.
                  throw new BINamingException(Class.forName("oracle.dss.persistence.resource.PersistenceCommonBundle"), "14067", new Object[] {"initialize", po.getClass().getName(), ex.getClass().getName()}, getLocale(), ex);
              }
          }
      }
      else {
          // An unregistered type is logged, not thrown, and the method returns null.
          String msg = "cannot find class in registry for type = " + type;
          m_eh.log(msg, this.getClass().getName(), "getObjectInstance");
      }
      return po;
  }

  /**
   * Returns the classname of the specified object Type.
   *
   * @param type The object type.
   *
   * @return the classname of the specified object Type.
   */
  public String getObjectInstanceClassName(String type) {
    return (String)m_factoryClassNames.get(type);
  }

  /**
   * Sets the classname for the specified object type. This can be
   * used for unsupported object types and/or 3rd party object types.
   *
   * @param type The object type.
   * @param className The classname associated with the object type.
   */
  public void setObjectInstanceClassName(String type, String className) {
    if (type != null) {
      // A null type is ignored. A null class name unregisters the type, so later lookups for it
      // return null.
      if (className != null) {
        m_factoryClassNames.put(type, className);
      }
      else {
      	m_factoryClassNames.remove(type);
      }
    }
  }

  /**
   * Returns the definition name, given the type.
   *
   * @param type The type.
   *
   * @return The definition name, given the type.
   */
  public String getObjectDefName(String type) {
    return (String)m_defNames.get(type);
  }

  /**
   * Sets the definition name associated with the given type.
   *
   * @param type The object type
   * @param defName The definition name.
   */
  public void setObjectDefName(String type, String defName) {
    if (type != null) {
      // A null type is ignored. A null definition name removes the entry.
      if (defName != null) {
        m_defNames.put(type, defName);
      }
      else {
      	m_defNames.remove(type);
      }
    }
  }

  /**
   * Prints the registered instance classes to standard output.
   */
  public void dump() {
    System.out.println("Registered instance classes");
    // Hashtable key order is unspecified, so output order can vary.
    Enumeration types = m_factoryClassNames.keys();
    String type;
    while (types.hasMoreElements()) {
      type = (String)types.nextElement();
      System.out.println("Type: " + type +" Class: " + m_factoryClassNames.get(type));
    }
  }

}
