/*
 * Holds a package of business component definitions and fills it from a parsed XML definition
 * element. When children are not loaded from separate files, each kind of child element (entities,
 * associations, view objects, view links, application modules) has its own loader. Each loader
 * builds the definition, gives it a full name made from the package prefix and its own name, and
 * registers it under a type tag. The name getters query those same tags through
 * getChildObjectNames, so a definition added under "Entity" is listed by getEntityDefNames. Nested
 * containers of type JboPackage or JboEjbPackage are created as further instances of this class.
 */
package oracle.jbo.server;

import com.sun.java.util.collections.ArrayList;
import com.sun.java.util.collections.HashMap;

import java.beans.BeanInfo;
import java.beans.Introspector;

import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.JBOClass;
import oracle.jbo.common.StringManager;
import oracle.jbo.mom.ContainerDefImpl;
import oracle.jbo.mom.xml.DefElementImpl;
import oracle.jbo.server.rules.JbiValidator;
import oracle.jbo.server.util.JboNamedData;

/**
 * JboPackage represents a container for a set of related JBO definition objects. 
 * It typically owns EntityDefImpl and ViewDefImpl objects.
 *
 */
public class PackageDefImpl extends ContainerDefImpl
{
  /**
   * Validators keyed by name; while it is null, getValidatorByName treats the package as having no
   * validators.
   */
  protected HashMap mValidatorTypes;
   
  PackageDefImpl()
  {
    // The default constructor binds to the shared MetaObjectManager singleton; createContainerType
    // uses it for nested packages.
    this(MetaObjectManager.getSingleton());
  }

  PackageDefImpl(MetaObjectManager aMOMObject)
  {
    super(aMOMObject);
  }
  
  /**
   * Container names are the nested package names, so the superclass walks subpackages through the
   * JboPackage tag.
   */
  protected ArrayList getContainerDefNames(boolean aRecursive)
  {
    return getPackageDefNames(aRecursive);
  }

  ArrayList getEntityDefNames(boolean aRecursive)
  {
    ArrayList lEntityDefNames = new ArrayList();
    // This tag must match the one loadEntities passes to addChild; an entity registered under a
    // different tag is stored but never listed here.
    getChildObjectNames(aRecursive, "Entity", lEntityDefNames);
    return lEntityDefNames;
  }

  ArrayList getViewDefNames(boolean aRecursive)
  {
    ArrayList lViewDefNames = new ArrayList();
    getChildObjectNames(aRecursive, "ViewObject", lViewDefNames);
    return lViewDefNames;
  }

  ArrayList getEntityAssociationDefNames(boolean aRecursive)
  {
    ArrayList lEntityAssociationDefNames = new ArrayList();
    getChildObjectNames(aRecursive, "Association", lEntityAssociationDefNames);
    return lEntityAssociationDefNames;
  }

  ArrayList getViewLinkDefNames(boolean aRecursive)
  {
    ArrayList lViewLinkDefNames = new ArrayList();
    getChildObjectNames(aRecursive, "ViewLink", lViewLinkDefNames);
    return lViewLinkDefNames;
  }

  ArrayList getApplicationModuleDefNames(boolean aRecursive)
  {
    ArrayList lAppModuleDefNames = new ArrayList();
    getChildObjectNames(aRecursive, "AppModule", lAppModuleDefNames);
    return lAppModuleDefNames;
  }
  
  ArrayList getPackageDefNames(boolean aRecursive)
  {
    ArrayList lPackageDefNames = new ArrayList();
    // Uses the same JboPackage tag that getContainerDefNames relies on, since that method
    // delegates here.
    getChildObjectNames(aRecursive, "JboPackage", lPackageDefNames);
    return lPackageDefNames;
  }

  protected void setIsProject(boolean aIsProject)
  {
    super.setIsProject(aIsProject);
  }

  protected void setXMLName(String aXMLFileName, String aXMLSectionName)
  {
    mXMLFileName = aXMLFileName;
    mXMLSectionName = aXMLSectionName;
  }

  protected void setJavaPackageName(String aPackageName)
  {
    mJavaPackageName = aPackageName;
  }

  /**
   * Prefix for every child's full name. With no package name set, this package's own full name is
   * used, so an entity "Dept" in package "model" is named "model.Dept".
   */
  protected String getJavaPackageName()
  {
    if (mJavaPackageName == null)
      return getFullName();

    return mJavaPackageName;
  }

  protected void addChild(DefObject param, String aChildContainerType)
  {
    super.addChild(param, aChildContainerType);
  }

  protected void addChild(DefObject param)
  {
    super.addChild(param);
  }
  
  protected void removeChild(DefObject aChildDef, String aChildContainerType)
  {
    super.removeChild(aChildDef, aChildContainerType);
  }

  public JbiValidator getValidatorByName(String aName)
  {
    // Returns null both when no map exists and when the name is absent, so callers cannot tell the
    // two cases apart.
    return mValidatorTypes!=null?(JbiValidator)mValidatorTypes.get(aName):null;
  }

  private JbiValidator createNewValidatorInstance(DefElementImpl aDefElement, String aClassName) throws Exception
  {
    // The named class needs a public no-argument constructor and must implement JbiValidator, or
    // newInstance or the cast throws and the exception reaches the caller.
    Class lClass = JBOClass.forName(aClassName);
    JbiValidator lValidator = (JbiValidator)lClass.newInstance();
    // The BeanInfo is passed with the new validator to every NamedData entry, so each entry can
    // set a matching bean property on it.
    BeanInfo lBeanInfo = Introspector.getBeanInfo(lClass);

    //get the NamedDatas if there are any.
    ArrayList lNamedDataTypes = aDefElement.getChildrenList("NamedData");
    // An element with no NamedData children leaves the validator with the values its constructor
    // gave it.
    if (lNamedDataTypes != null)
    {
      for (int i = 0; i < lNamedDataTypes.size(); i++)
      {
        JboNamedData lJroUserData = new JboNamedData();
        lJroUserData.loadFromXMLFile((DefElementImpl)lNamedDataTypes.get(i));
        lJroUserData.setBeanProperty(lBeanInfo, lValidator);
      }
    }
    
    return lValidator;
  }

  public void loadContainees(DefElementImpl aDefElement, boolean aFromFiles)
  {
    if (aFromFiles)
    {
      if(Diagnostic.isOn()) Diagnostic.println("Loading from individual XML files");

      // Loading from files goes through the single-argument overload instead of the per-type
      // loaders below.
      loadContainees(aDefElement);

    }
    else
    {
      // Non-devload, container stored as definition element
      loadEntities(aDefElement);
      // Associations load right after entities, followed by view objects, view links and
      // application modules; reordering these calls changes the order in which children are
      // registered.
      loadAssociations(aDefElement);
      loadViewObjects(aDefElement);
      loadViewLinks(aDefElement);
      loadAppModules(aDefElement);
    }

  }

  
  //   ContainerDefImpl overrides to return objects of correct class type
  // ---------------------------
  protected ContainerDefImpl createContainerType(String aType)
  {
    ContainerDefImpl lContainer = null;

    // The comparison ignores case, so "jbopackage" also yields a package; any other type returns
    // null.
    if (aType.equalsIgnoreCase("JboPackage") ||
        aType.equalsIgnoreCase("JboEjbPackage")) 
      lContainer = new PackageDefImpl();

    return lContainer;
  }

  private void loadEntities(DefElementImpl aDefElement)
  {
    EntityDefImpl lEntity;
    if (Diagnostic.isOn())
      Diagnostic.println("Loading Entities for the Package '" + getFullName() + "'.");

    ArrayList lEntityDefs = aDefElement.getChildrenList("Entity");
    // A missing or empty Entity list skips the loop and leaves the package without entities.
    if (lEntityDefs != null && lEntityDefs.size() > 0)
    {
      lEntity = null;
      for (int i = 0; i < lEntityDefs.size(); i++)
      {
        lEntity = EntityDefImpl.loadFromXML((DefElementImpl)lEntityDefs.get(i));
        // The full name is set before addChild, so the child is already named when it is
        // registered; with prefix "app.model" and entity "Emp" the result is "app.model.Emp".
        lEntity.setFullName(getJavaPackageName() + "." + lEntity.getName());
        addChild(lEntity, "Entity");

        if (Diagnostic.isOn())
          Diagnostic.println("Successfully loaded Entity '" + lEntity.getFullName() + "'.");
      }
    }
  }

  
  private void loadViewObjects(DefElementImpl aDefElement)
  {
    ArrayList lViewObjects = aDefElement.getChildrenList("ViewObject");

    if (lViewObjects != null && lViewObjects.size() > 0)
    {
      ViewDefImpl lViewDef = null;
      for (int i = 0; i < lViewObjects.size(); i++)
      {
        lViewDef = ViewDefImpl.loadFromXML((DefElementImpl)lViewObjects.get(i));
        lViewDef.setFullName(getJavaPackageName() + "." + lViewDef.getName());
        // Registered under the ViewObject tag, which is the tag getViewDefNames queries.
        addChild(lViewDef, "ViewObject");

        if (Diagnostic.isOn())
          Diagnostic.println("Successfully loaded View Object '" + lViewDef.getFullName() + "'.");
      }
    }
  }
  
  private void loadAssociations(DefElementImpl aDefElement)
  {
    ArrayList lAssociationDefs = aDefElement.getChildrenList("Association");

    if (lAssociationDefs != null && lAssociationDefs.size() > 0)
    {
      EntityAssociation lAssociationDef = null;
      for (int i = 0; i < lAssociationDefs.size(); i++)
      {
        lAssociationDef = EntityAssociation.loadFromXML((DefElementImpl)lAssociationDefs.get(i));
        lAssociationDef.setFullName(getJavaPackageName() + "." + lAssociationDef.getName());
        // Registered under the Association tag, which getEntityAssociationDefNames reads back.
        addChild(lAssociationDef, "Association");

        if (Diagnostic.isOn())
          Diagnostic.println("Successfully loaded Entity Association '" + lAssociationDef.getFullName() + "'.");
      }
    }
  }

  private void loadViewLinks(DefElementImpl aDefElement)
  {
    ArrayList lViewLinkDefs = aDefElement.getChildrenList("ViewLink");

    if (lViewLinkDefs != null && lViewLinkDefs.size() > 0)
    {
      ViewLinkDefImpl lViewLinkDef = null;
      for (int i = 0; i < lViewLinkDefs.size(); i++)
      {
        lViewLinkDef = ViewLinkDefImpl.loadFromXML((DefElementImpl)lViewLinkDefs.get(i));
        lViewLinkDef.setFullName(getJavaPackageName() + "." + lViewLinkDef.getName());
        // Uses the same naming rule as the other loaders: the prefix, a dot, then the view link's
        // own name.
        addChild(lViewLinkDef, "ViewLink");

        if (Diagnostic.isOn())
          Diagnostic.println("Successfully loaded ViewLink '" + lViewLinkDef.getFullName() + "'.");
      }
    }
  }
  
  private void loadAppModules(DefElementImpl aDefElement)
  {
    ArrayList lAppModuleDefs = aDefElement.getChildrenList("AppModule");

    if (lAppModuleDefs != null && lAppModuleDefs.size() > 0)
    {
      ApplicationModuleDefImpl lAppModuleDef = null;
      for (int i = 0; i < lAppModuleDefs.size(); i++)
      {
        lAppModuleDef = ApplicationModuleDefImpl.loadFromXML((DefElementImpl)lAppModuleDefs.get(i));
        lAppModuleDef.setFullName(getJavaPackageName() + "." + lAppModuleDef.getName());
        // Registered under AppModule, the tag read by getApplicationModuleDefNames.
        addChild(lAppModuleDef, "AppModule");

        if (Diagnostic.isOn())
          Diagnostic.println("Successfully loaded ApplicationModule '" + lAppModuleDef.getFullName() + "'.");
      }
    }
  }

  protected boolean hasJava()
  {
    return super.hasJava();
  }
  
  protected void  loadFromXMLFile(DefElementImpl aDefElement)
  {
    // Read any custom message bundles
    ArrayList lArray = aDefElement.readStringArrayList("MessageBundles");
    // Custom bundles are appended to the shared StringManager before the superclass reads the rest
    // of the element; an absent or empty MessageBundles list adds nothing.
    if (lArray != null && lArray.size() > 0)
      StringManager.getSingleton().appendCustomMessageBundles(lArray);
    
    super.loadFromXMLFile(aDefElement);
  }
}
