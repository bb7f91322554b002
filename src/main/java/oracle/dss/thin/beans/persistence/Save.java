package oracle.dss.thin.beans.persistence;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.swing.event.EventListenerList;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.bicontext.BIContext;
import oracle.dss.bicontext.BINameAlreadyBoundException;
import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.persistence.PSRUtilities;
import oracle.dss.persistence.gui.PersistenceUtilities;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.BIMessageData;
import oracle.dss.thin.beans.BaseStatefulThinBean;
import oracle.dss.thin.beans.BaseThinBeanUI;
import oracle.dss.thin.beans.DialogEvent;
import oracle.dss.thin.beans.EventTargetImpl;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinBeanDialog;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.dataView.SaveConfirmation;
import oracle.dss.thin.beans.dataView.SaveEvent;
import oracle.dss.util.Utility;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.PersistableAttributes;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

/**
 * The Save bean is used to save BI objects through a {@link BIContext}. As with 
 * other {@link ThinBeanDialog} beans the Save component uses a SaveBean UINode that
 * renders the Save UI.
 * A save location can be selected with an {@link ExplorerDetail} child dialog, and a
 * {@link SaveConfirmation} child dialog asks the user whether an existing object with
 * the same name should be overwritten.
 * <p>
 * <b>Factory Methods</b>
 * <p>
 * The following methods can be inherited from or overriden to provide a different implementation
 * of hidden internal components.
 *<ul>
 *<li>_save()</li>
 *<li>_establishBaseState()</li>
 *<li>handleSaveEvent()</li>
 *<li>handleSubmitFolderEvent()</li>
 *<li>handleSelectFolderEvent()</li>
 *<li>getContentUINode()</li>
 *</ul>
 * <p>
 * <b>Resource Bundle Keys</b>
 * <p>
 * The following resource bundle keys can be overridden or used by subclasses:
 *<ul>
 *<li>cancel</li>
 *<li>cancelDesc</li>
 *<li>cannotOverrideName</li>
 *<li>enterName</li>
 *<li>invalidLocation</li>
 *<li>invalidName</li>
 *<li>locationDoesNotExist</li>
 *<li>locationIllegal</li>
 *<li>name</li>
 *<li>nameIllegal</li>
 *<li>save</li>
 *<li>saveAs</li>
 *<li>saveAsIntro</li>
 *<li>saveDesc</li>
 *<li>saveIn</li>
 *</ul>
 * <p>
 * @see ExplorerDetail
 * @see SaveEvent
 * @see SaveConfirmation
 */
public class Save extends ThinBeanDialog
{
    /**
     * Starts in save-as mode with the confirmation dialog and the folder explorer attached as
     * children; the explorer's bi_submitFolder action is wired straight to
     * updateFolderFromExplorer.
     */
    public Save()
    {
        m_mode = SAVEAS_MODE;
        setThinBeanName(m_defaultName);
        m_saveConfirmation = new SaveConfirmation();
        // The confirmation renders inside this dialog's page, so its own page layout is switched
        // off.
        m_saveConfirmation.setPageLayoutRendered(false);
        addChild(m_saveConfirmation);        
        m_explorerDetail = new ExplorerDetail();
        m_explorerDetail.initChildDialogEvents();
        m_explorerDetail.setObjectLinksEnabled(false);
        m_explorerDetail.setUsedAsChildDialog(true);
        // Only folder picking is needed from the explorer, so the properties, move, copy and
        // delete event columns are removed from its rows.
        m_explorerDetail.removeEventColumn("bi_properties");
        m_explorerDetail.removeEventColumn("bi_move");
        m_explorerDetail.removeEventColumn("bi_copy");
        m_explorerDetail.removeEventColumn("bi_delete");
        addChild(m_explorerDetail);
        // Catches a folder submission raised inside the explorer itself; handleSubmitFolderEvent
        // covers the same action when it arrives as a request event on this bean.
        m_explorerDetail.addExplorerListener(new ExplorerListener()
                {  
                    public void explorerActionPerformed(ExplorerEvent e)
                    {
                        if ((e.getAction() != null) &&
                            e.getAction().equals("bi_submitFolder"))
                            updateFolderFromExplorer();
                    }
                });
        // Must exist before reset() below, which clears it through clearValidationData.
        m_validationMessageData = new BIMessageData(); 
        // With m_mode already SAVEAS_MODE, reset() clears the four fields and leaves no child
        // dialog active.
        reset();  
    }

    /**
     * Dispatches on the "event" query parameter; a missing or unrecognised event falls through to
     * the superclass. The handlers here return 0, except that a save can return 1 when no
     * persistable is set.
     */
    public int handleComponentEvent(QueryParameterProvider qpp)
        throws ThinException
    {
        String event = qpp.getQueryParameter("event");
        if (event != null)
        {
            if (event.equals("bi_save"))
                return handleSaveEvent(qpp);
            else if (event.equals("bi_selFolder"))
                return handleSelectFolderEvent(qpp);
            else if (event.equals("bi_submitFolder"))
                return handleSubmitFolderEvent(qpp);
            else if (event.equals("bi_cancel"))
                return handleCancelEvent(qpp);
        }
        return super.handleComponentEvent(qpp);
    }
    
    /**
     * Validates the typed-in folder before opening the explorer on it. The path is read from
     * "bi_loc" plus the event origin, parsed with the context's name parser and checked with
     * PSRUtilities.isValid; an invalid path records a locationIllegal error against that field and
     * returns without opening anything. A path the context cannot find raises
     * BINameNotFoundException and records locationDoesNotExist instead, while any other naming
     * failure is rethrown as a ThinException.
     */
    protected int handleSelectFolderEvent(QueryParameterProvider qpp)
        throws ThinException
    {
        try
        {
            String sPath = qpp.getQueryParameter("bi_loc" + 
                                                 getEventOrigin());
            if (!PSRUtilities.isValid(m_BIContext.getNameParser(sPath).parse(sPath)))
            {
                BIMessage msg = new BIMessage();
                msg.setError("bi_loc" + getEventOrigin(),
                             getResourceString("locationIllegal"),
                             null,
                             getResourceString("saveIn"),
                             null);
                getValidationMessageData().addMessage(msg);
                getValidationMessageData().setMainMessage(getResourceString("invalidLocation"));
                return 0;
            }
            // Reset comes before selecting the path so state from an earlier browse does not carry
            // into this one.
            m_explorerDetail.resetChildDialog();
            m_explorerDetail.setSelectedPath(sPath);
            // The current name is handed to the explorer's submit target so it travels with the
            // folder submission.
            setExplorerDetailEventTarget(m_name);    
            setChildDialog(m_explorerDetail);        
        }
        catch (BINameNotFoundException bnne)
        {
            BIMessage msg = new BIMessage();
            msg.setError("bi_loc" + getEventOrigin(),
                         getResourceString("locationDoesNotExist"),
                         null,
                         getResourceString("saveIn"),
                         null);
            getValidationMessageData().addMessage(msg);
            getValidationMessageData().setMainMessage(getResourceString("invalidLocation"));        
        }
        catch (NamingException ne)
        {
            throw new ThinException(ne.getMessage(), ne);
        }
        return 0;        
    }
    

    /**
     * Builds the target for the explorer's bi_submitFolder event, attaching the extra parameters
     * bi_sfaction=bi_save and bi_sName set to the given name. It is rebuilt whenever the explorer
     * opens or is restored, because the name it carries is fixed at creation.
     */
    private void setExplorerDetailEventTarget(String name)
    {    
        // set up folder selection from save dialog
        EventTargetImpl eti = new EventTargetImpl();
        Hashtable ht = new Hashtable(); 
        ht.put("bi_sfaction", 
               "bi_save");
        ht.put("bi_sName", 
               name); 
        eti.setExtraEventParameters(ht);
        m_explorerDetail.setEventTarget("bi_submitFolder", eti);     
    }
    

    /**
     * A folder submitted from the explorer replaces the location and closes the explorer; this
     * always returns 0.
     */
    protected int handleSubmitFolderEvent(QueryParameterProvider qpp)
        throws ThinException
    {
        updateFolderFromExplorer();
        return 0;
    }

    /**
     * The process name is the same localized saveAs text that getTitle falls back to.
     */
    public String getComponentParentProcessName(RenderingContext rc)
    {
        return getResourceString("saveAs");
    }

    /**
     * Setting the location through setLocation also pushes it to the confirmation dialog; clearing
     * the child dialog afterwards brings the main save form back.
     */
    protected void updateFolderFromExplorer()
    {
        setLocation(m_explorerDetail.getSelectedPath());
        setChildDialog(null);
    }
    
    /**
     * Reads the overwrite flag from "bi_overwrite" plus the origin taken from the request; only
     * the exact value "yes" turns overwrite on, so a missing or different value saves without
     * overwriting.
     */
    protected int handleSaveEvent(QueryParameterProvider qpp) 
        throws ThinException
    {
        String sEventOrigin = BaseThinBeanUI.getEventOrigin(qpp);
        // A null origin becomes "" so the parameter looked up is plain "bi_overwrite" rather than
        // one ending in the text "null".
        if (sEventOrigin == null)
            sEventOrigin = "";
        String sOverwrite = qpp.getQueryParameter(
            "bi_overwrite" + sEventOrigin);
        return save(qpp,
            (sOverwrite != null) && (sOverwrite.equals("yes")));
    }
    
    /**
     * Validates in a fixed order, name present, name valid, location valid, and each failure
     * records a field error plus a main message and returns 0 before any event is fired. It then
     * builds the target path, fires the saving event and, unless a listener consumed it, binds
     * through _save. The result is 1 only when the event was not consumed, a context is set and
     * there is no persistable; every other path returns 0 or throws.
     */
    protected int save(QueryParameterProvider qpp, boolean overwrite)
        throws ThinException
    {
        String name = getName();
        String desc = getDescription();
        String keys = getKeywords();
        String loc = getLocation();
        // A null name and an empty name are both reported as missing.
        if ((name == null) || (name.length() == 0))
        {
            BIMessage msg = new BIMessage();
            msg.setError("bi_sName" + getEventOrigin(),
                         getResourceString("enterName"),
                         null,
                         getResourceString("name"),
                         null);
            getValidationMessageData().addMessage(msg);
            getValidationMessageData().setMainMessage(getResourceString("invalidName"));
            return 0;        
        }
        if (!PSRUtilities.isValid(name))
        {
            BIMessage msg = new BIMessage();
            msg.setError("bi_sName" + getEventOrigin(),
                         getResourceString("nameIllegal"),
                         null,
                         getResourceString("name"),
                         null);
            getValidationMessageData().addMessage(msg);
            getValidationMessageData().setMainMessage(getResourceString("invalidName"));
            return 0;        
        }
        // An empty location is turned into null so the target path becomes the bare name.
        if (loc != null)
        {
            if (loc.length() == 0)
                loc = null;
            else if (m_BIContext != null)
            {
                Name dssLoc = null;
                
                try
                {
                    // A parse failure leaves dssLoc null, and that null is what the validity check
                    // below receives.
                    dssLoc = m_BIContext.getNameParser(loc).parse(loc);
                }
                catch (NamingException ne)
                { //do nothing, parsing error will not be visible to the user
                }                
                if (!PSRUtilities.isValid(dssLoc))
                {
                    BIMessage msg = new BIMessage();
                    msg.setError("bi_loc" + getEventOrigin(),
                                 getResourceString("locationIllegal"),
                                 null,
                                 getResourceString("saveIn"),
                                 null);
                    getValidationMessageData().addMessage(msg);
                    getValidationMessageData().setMainMessage(getResourceString("invalidLocation"));    
                    return 0;
                }
            }
        }
        // Joins location and name with exactly one slash: location "/Reports" with name "Q1" gives
        // "/Reports/Q1", location "/Reports/" gives the same, and with no location the path is
        // just "Q1".
        String objFullPathName = null;
        if (loc != null)
        {
            if (loc.endsWith("/"))
                objFullPathName = loc + name;
            else
                objFullPathName = loc + "/" + name;
        }
        else
            objFullPathName = name;

        // The persistable's own attributes tell where it was last stored. Its stored full path is
        // made relative to the context before comparing: with a context path of "/root", a stored
        // "/root/Reports/Q1" becomes "/Reports/Q1", which matches location "/Reports" plus name
        // "Q1" and so sets overwrite without asking. An object with no OID or no stored path never
        // matches.
        PersistableAttributes pa = (m_persistable != null) ?
                                   m_persistable.getPersistableAttributes(null) : null;
        // an object already saved at the same path is overwritten
        if ((pa != null) && 
            (pa.getOID() != null) &&
            (pa.getObjectFullPathName() != null) &&
            Utility.compareObj(objFullPathName,
                               getRelativePath(pa.getObjectFullPathName(), false)))
        {
            overwrite = true;
        }            
        // Overwrite travels in the event as the string "yes" or "no", the same form
        // handleSaveEvent reads from the request.
        SaveEvent se = new SaveEvent(this, name, desc, keys, loc, 
                                     (overwrite ? "yes" : 
                                                  "no"),
                                     qpp);
        // Listeners see the event before anything is bound; consuming it skips the built-in save,
        // and a consumer that also requested confirmation gets the confirmation dialog instead.
        fireSavingEvent(se);
        if (!se.isConsumed())
        {
            // Checked only after the saving event, so a listener that consumes the event can
            // complete a save with no context set.
            if (m_BIContext == null)
            {
                getErrorHandler().log(null, getClass().getName(), "handleSaveEvent()");
                throw new ThinException("19007", getResourceString("19007"), null);
            }
            // Nothing is bound and no saved event fires when there is no object; the caller
            // receives 1.
            if (m_persistable == null)
                return 1;
            // Attributes are built only when a description or keywords exist; a null ba makes
            // _save use the bind and rebind overloads that take no attributes.
            BasicAttributes ba = null;
            if ((desc != null) ||
                (keys != null))
            {
                ba = new BasicAttributes();
                if (desc != null)
                    ba.put("description", desc);
                if (keys != null)
                    ba.put("keywords", keys);
            }
            try
            {
                // The saved event, setCanceled(false) and close run only if the bind returned
                // normally; any exception skips all three.
                _save(objFullPathName, m_persistable, ba, overwrite);
                fireSavedEvent(se);
                setCanceled(false);
                close(qpp);
            }
            catch (BINameAlreadyBoundException nabbe)
            {
                // If the context allows rebinding, the confirmation dialog opens in overwrite mode
                // and an acceptance later re-enters save with overwrite true through
                // closeChildDialog; otherwise the name field gets a cannotOverrideName error and
                // the dialog stays open.
                if (nabbe.isRebindAllowed())
                {
                    m_saveConfirmation.setOverwrite(true);
                    m_saveConfirmation.init(qpp);
                    m_saveConfirmation.setCanceled(false);
                    setChildDialog(m_saveConfirmation);
                }
                else
                {
                    BIMessage msg = new BIMessage();
                    msg.setError("bi_sName" + getEventOrigin(),
                                 getResourceString("cannotOverrideName"),
                                 null,
                                 getResourceString("name"),
                                 null);
                    getValidationMessageData().addMessage(msg);
                    getValidationMessageData().setMainMessage(getResourceString("invalidName"));
                }
            }
            catch (BINameNotFoundException bnnfe) 
            {
                // The target folder could not be found, so the error is attached to the location
                // field rather than the name.
                BIMessage msg = new BIMessage();
                msg.setError("bi_loc" + getEventOrigin(),
                             getResourceString("locationDoesNotExist"),
                             null,
                             getResourceString("saveIn"),
                             null);
                getValidationMessageData().addMessage(msg);
                getValidationMessageData().setMainMessage(getResourceString("invalidLocation"));    
            }
            catch (NamingException ne)
            {
                // Other naming failures show the exception text as an error-type main message,
                // attached to no single field.
                getValidationMessageData().setMainMessage(ne.getMessage());
                getValidationMessageData().setMessageType("error");
            }
            catch (Throwable t)
            {
                // Anything else is logged and rethrown as a ThinException under resource key
                // 19002, with the original as its cause.
                getErrorHandler().error(t, getClass().getName(), "save");
                throw new ThinException("19002", getResourceString("19002"), t);
            }
        }
        else if(se.isConfirmationRequested())
        {
            // Same set-up as the rebind case above: overwrite on, initialised from this request,
            // not cancelled, then shown.
            m_saveConfirmation.setOverwrite(true);
            m_saveConfirmation.init(qpp);
            m_saveConfirmation.setCanceled(false);
            setChildDialog(m_saveConfirmation);        
        }
        return 0;
    }
    
    /**
     * Binds the object at the given path, or rebinds it when overwrite is set, passing attributes
     * only when ba is non-null. The naming exceptions declared here are caught and turned into
     * dialog messages or the confirmation dialog by save().
     */
    protected void _save(String name, Persistable p, 
                         BasicAttributes ba, boolean bOverwrite)
        throws NamingException, BINameNotFoundException, 
               BINameAlreadyBoundException
    {
        if (bOverwrite)
        {
            if (ba == null)
                m_BIContext.rebind(name, p);
            else
                m_BIContext.rebind(name, p, ba);
        }
        else
        {
            if (ba == null)
                m_BIContext.bind(name, p);
            else
                m_BIContext.bind(name, p, ba);
        }
    }
    
    /**
     * Fires a dialog event with id 1, the same id closeChildDialog uses when a SAVE_MODE
     * confirmation is cancelled, while a successful save fires id 0 from fireSavedEvent; the
     * dialog is then marked cancelled and closed.
     */
    protected int handleCancelEvent(QueryParameterProvider qpp) throws ThinException
    {
        fireDialogEvent(new DialogEvent(this, 1, qpp));
        setCanceled(true);
        close(qpp);
        return 0;
    }
    
    /**
     * Clears the validation messages first so errors from the previous request do not linger. A
     * request without bi_sName leaves all four fields unchanged; when it is present, each other
     * field changes only if its own parameter exists, so an absent description keeps the old value
     * while an empty one replaces it with "".
     */
    protected void processComponentInput(QueryParameterProvider qpp)
    {
        clearValidationData();
        String sEventOrigin = getEventOrigin();        
        String temp = qpp.getQueryParameter("bi_sName" + sEventOrigin);
        if (temp != null)
        {
            setName(temp);
           temp = qpp.getQueryParameter("bi_desc" + sEventOrigin);
           if (temp != null)
               setDescription(temp);
           temp = qpp.getQueryParameter("bi_keys" + sEventOrigin);
           if (temp != null)
               setKeywords(temp);
           temp = qpp.getQueryParameter("bi_loc" + sEventOrigin);
           if (temp != null)
               setLocation(temp);
        }
    }    
    
    /**
     * Sets the name for the object being saved.
     * 
     * @param s The name.
     */
    public void setName(String s)
    {
        // Every field setter also pushes its value to the confirmation dialog, keeping both in
        // step; nothing is pushed while m_saveConfirmation is null.
        m_name = s;
        if (m_saveConfirmation != null)
            m_saveConfirmation.setName(getName());
    }
    
    /**
     * Returns the name.
     *
     * @return The name.
     */
    public String getName()
    {
        return m_name;
    }

    
    /**
     * Sets the description for the object being saved.
     * 
     * @param s The description.
     */
    public void setDescription(String s)
    {
        m_description = s;        
        if (m_saveConfirmation != null)
            m_saveConfirmation.setDescription(getDescription());
    }
    
    /**
     * Returns the description.
     *
     * @return The description.
     */
    public String getDescription()
    {
        return m_description;
    }
    
    /**
     * Sets the keywords for the object being saved.
     * 
     * @param s The keywords.
     */
    public void setKeywords(String s)
    {
        m_keywords = s;
        if (m_saveConfirmation != null)
            m_saveConfirmation.setKeywords(getKeywords());        
    }
    
    /**
     * Returns the keywords.
     *
     * @return The keywords.
     */
    public String getKeywords()
    {
        return m_keywords;
    }

    /**
     * The location is the folder that save() joins with the name; an empty string there means no
     * folder.
     */
    public void setLocation(String path)
    {
        m_location = path;
        if (m_saveConfirmation != null)
            m_saveConfirmation.setLocation(getLocation());
    }

    public String getLocation()
    {
        return m_location;
    }    
    
    /**
     * The object type is used only to name the type in the default introduction text;
     * setPersistable fills it from the object's attributes.
     */
    protected void setObjectType(String objectType)
    {
        m_objectType = objectType;
    }     
    
    protected String getObjectType()
    {
        return m_objectType;
    }    
    
    /**
     * Sets the title used to describe the save event in the UI.
     * 
     * @param s The object's title.
     */    
    public void setTitle(String s)
    {
        m_title = s;
    }

    /**
     * Gets the title use when rendering.
     *
     * @return The title.
     */
    public String getTitle()
    {
        // An explicitly set title wins; otherwise the localized saveAs text is used.
        if (m_title != null)
            return m_title;
        return getResourceString("saveAs");
    }    

    /**
     * Sets the introduction UI text string to use when notifying the user 
     * that the save event is occurring.
     * 
     * @param s The introductory text.
     */ 
    public void setIntroductionText(String s)
    {
        m_intro = s;
    }
    
    
    /**
     * Gets the introduction text string used in the UI.
     * 
     * @return The introduction text.
     */
    public String getIntroductionText()
    {
        // Returns only text set through setIntroductionText, null if none; the rendering variant
        // below builds the default.
        return m_intro;
    }
    
    /**
     * Without explicit text, the saveAsIntro pattern is formatted with the display name of the
     * object type, resolved through ObjectTypeDef with the persistence GUI bundle. With no object
     * type the pattern receives an empty string as its argument.
     */
    protected String getIntroductionText(RenderingContext rc)
    {
        if (m_intro != null)
            return m_intro;
        
        String type = getObjectType();
        ObjectTypeDef typeDef = null;
        String sTypeName = "";
        if (type != null)
        {
            typeDef = ObjectTypeDef.getObjectTypeDef(rc, type);
            sTypeName = ObjectTypeDef.getObjectTypeName(rc, typeDef, this,
                                                        m_persistenceGUIBundle, type);
        }
        return MessageFormat.format(getResourceString("saveAsIntro"), 
                                    new String[]{sTypeName});
    }
    
    /**
     * Looks the key up in the persistence GUI bundle instead of this bean's own bundle.
     */
    protected String getPersistenceGUIResourceString(String key)
    {
        return getResourceString(key, m_persistenceGUIBundle);
    }
    
    /**
     * Runs after the superclass refreshes its own bundle, then loads the persistence GUI bundle
     * for the current locale. A missing bundle is logged when an error handler exists and leaves
     * the field null.
     */
    protected void updateResourceBundle()
    {
        super.updateResourceBundle();
        try
        {
            m_persistenceGUIBundle = 
                    PersistenceUtilities.getUIMessageBundle(getLocale());
        }
        catch (MissingResourceException mre)
        {
            if (getErrorHandler() != null)
                getErrorHandler().log(mre.toString(), getClass().getName(), 
                                      "updateResourceBundle()");
            m_persistenceGUIBundle = null;
        }
    }
    
    /**
     * Sets the persistable object to be saved.
     * 
     * @param persistable The persistable object to be saved.
     */
    public void setPersistable(Persistable persistable)
    {
        // Defaults are on, so the dialog fields are filled from the object's attributes.
        setPersistable(persistable, true);
    }

    /**
     * Sets the persistable object to be saved. This method
     * allows indicating whether the name, description, keywords and
     * location are taken from the object's PersistableAttributes.
     *
     * @param persistable The persistable object to be saved.
     * @param useDefaults If true, the dialog fields are initialized from the
     * persistable attributes.
     */
    public void setPersistable(Persistable persistable, boolean useDefaults)
    {
        m_persistable = persistable;
        if (m_persistable != null)
        {
            if (useDefaults)
            {
                PersistableAttributes pa = m_persistable.getPersistableAttributes(null);
                if (pa != null)
                {
                    // Each of these setters also updates the confirmation dialog.
                    setName(pa.getObjectName());
                    setDescription(pa.getDescription());
                    setKeywords(pa.getKeywords());
                    setObjectType(pa.getObjectType());
                    try
                    {
                        // The stored full path ends with the object's own name; the folder is what
                        // remains after dropping its last component.
                        String location = pa.getObjectFullPathName();

                        String folder = null;
                        if ((location != null) &&
                            (location.length() > 0))
                        {
                            // For a parsed name with components root, Reports and Q1, the prefix
                            // of size two keeps root and Reports, dropping the object name.
                            Name n = m_BIContext.getNameParser(location).parse(location);
                            if (n.size() > 0)
                            {
                                n = n.getPrefix(n.size() - 1);
                                folder = n.toString();
                            }
                            // With defaultEmptyString true, a folder outside the context's own
                            // path becomes "", which save() treats as no folder.
                            folder = getRelativePath(folder, true);
                            setLocation(folder);
                        }
                    }
                    catch (NamingException ne)
                    {
                        // A path that cannot be parsed is only logged; name, description, keywords
                        // and type are already set, and the location keeps its previous value.
                        getErrorHandler().log(ne.getMessage(), 
                            getClass().getName(), "setPersistable");                            
                    }                 
                }
            }
        }
    }
    
    /**
     * Gets the persistable object set in the save dialog.
     * 
     * @return the persistable object for the dialog
     */
    public Persistable getPersistable()
    {
        return m_persistable;
    }   
    
    /**
     * Strips the context's own full path from the front of sPath using a plain string prefix test.
     * With a context path of "/root", "/root/Reports" gives "/Reports", and "/other/Reports" gives
     * "" when defaultEmptyString is true or "/other/Reports" unchanged when false. With an empty
     * context path every input is returned as it is.
     */
    private String getRelativePath(String sPath, boolean defaultEmptyString)
    {
        if (sPath.startsWith(m_biContextFullPathName))
            return sPath.substring(m_biContextFullPathName.length());
        else
        {
            if (defaultEmptyString)
                return "";
            else
                return sPath;
        }
    }

    /**
     * Gets the BIContext associated with the save object.
     *
     * @return The BIContext.
     */    
    public BIContext getBIContext()
    {
        return m_BIContext;
    }

    /**
     * Sets the BIContext to be associated with the save object.
     * 
     * @param biContext The BIContext.
     */
    public void setBIContext(BIContext biContext)
    {
        // The explorer gets the same context, and file mode is recomputed from false on every
        // call.
        m_BIContext = biContext;
        m_explorerDetail.setBIContext(m_BIContext);
        m_bFileMode = false;

        // File mode is turned on only when the context's sm_driver environment entry equals the
        // file storage manager class name below; any exception while reading the environment
        // leaves it off.
        if (m_BIContext != null)
        {
            try
            {
                String sDriver = (String)m_BIContext.getEnvironment().get("sm_driver");
                if ("oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl".equals(sDriver))
                    m_bFileMode = true;
            }
            catch (Exception e)
            {//do nothing
            }
        }
        // With no context the stored context path keeps whatever value it had.
        if (m_BIContext == null)
            return;
        try
        {
            // Reads obj_fullpath_name for the context's own root (the empty name); its string
            // value becomes the prefix getRelativePath strips. A missing attribute or null value
            // leaves the previous value, and a naming failure resets it to "".
            Attributes attrs = 
                m_BIContext.getAttributes("",
                                        new String[] 
                                          {
                                            "obj_fullpath_name"
                                          }
                );
            if (attrs != null)
            {
                Attribute fullPathname = 
                    attrs.get("obj_fullpath_name");
                if (fullPathname != null)
                {
                    Object value = fullPathname.get();
                    if (value != null)
                        m_biContextFullPathName = (String) value;
                 }
            }
        }
        catch (NamingException ne)
        {
            m_biContextFullPathName = "";
        }
    }
    
    /**
     * Use this method to override the default behavior of closing child dialogs.
     * The implementor will need to call super.closeChildDialog(qpp).
     * 
     * @param qpp QueryParameterProvider
     */
    public void closeChildDialog(QueryParameterProvider qpp) 
        throws ThinException
    {
        // Runs before the superclass closes the child dialog. An accepted confirmation triggers
        // save with overwrite forced to true, and any exception from it is logged and rethrown
        // under key 19002. A cancelled confirmation fires the cancel dialog event only in
        // SAVE_MODE; in save-as mode nothing is fired here.
        if (m_saveConfirmation == getChildDialog())
        {
            if (!m_saveConfirmation.isCanceled())
            {
                try
                {
                    save(qpp, true);
                }
                catch (Exception e)
                {
                    getErrorHandler().error(e, getClass().getName(), "closeChildDialog");
                    throw new ThinException("19002", getResourceString("19002"), e);
                }
            }
            else
            {
                // In SAVE_MODE the confirmation is the whole dialog, so
                // cancelling it cancels the save.
                if (getSaveMode() == SAVE_MODE)
                    fireDialogEvent(new DialogEvent(this, 1, qpp));
            }
        }
        super.closeChildDialog(qpp);                
    }
    
    /**
     * Walks the EventListenerList array backwards in class and listener pairs, so the most
     * recently added SaveListener is called first, then fires a dialog event with id 0 using the
     * request carried in the save event.
     */
    protected void fireSavedEvent(SaveEvent se)
    {
        Object[] listeners = m_listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == SaveListener.class)
                ((SaveListener)listeners[i + 1]).saved(se);
        }        
        fireDialogEvent(new DialogEvent(this, 0, 
                                        se.getQueryParameterProvider()));
    }
 
    /**
     * Same backwards walk for the saving notification; save() inspects the event afterwards for
     * consumption or a confirmation request.
     */
    protected void fireSavingEvent(SaveEvent se)
    {
        Object[] listeners = m_listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == SaveListener.class)
                ((SaveListener)listeners[i + 1]).saving(se);
        }        
    }    
    
    /**
     * The renderer is created once on first use and reused for later renders.
     */
    public UINode getContentUINode(RenderingContext rc)
    {
        if (m_UINode == null)
            m_UINode = new SaveBean(this);
        return m_UINode;
    }
    
    /**
     * Cancel comes before save; the two methods below supply labels and short descriptions and
     * return null for any other event name.
     */
    public String[] getPageButtonEvents()
    {
        return new String[] {"bi_cancel", "bi_save"};
    }     
    
    public String getPageButtonEventLabel(String sEvent)
    {
        if (sEvent == null)
            return null;
        if (sEvent.equals("bi_cancel"))
            return getResourceString("cancel");
        if (sEvent.equals("bi_save"))
            return getResourceString("save");
        return null;
    }

    public String getPageButtonEventShortDesc(String sEvent)
    {
        if (sEvent == null)
            return null;
        if (sEvent.equals("bi_cancel"))
            return getResourceString("cancelDesc");
        if (sEvent.equals("bi_save"))
            return getResourceString("saveDesc");
        return null;
    }
    
    /**
     * Tells if the save dialog is in BI FS mode or in Object Persistence mode.
     * 
     * @return true for FS mode
     */
    public boolean isFileMode()
    {
        return m_bFileMode;
    }
    
    /**
     * Gets the save mode for the save dialog, SAVE_MODE or SAVEAS_MODE
     * 
     * @return integer for mode
     */
    public int getSaveMode()
    {
        return m_mode;
    }

    /**
     * Sets the save dialog to be in SAVE_MODE or SAVEAS_MODE.
     * In SAVE_MODE (0) the save confirmation is shown directly.
     * In SAVEAS_MODE (1), the default mode, the save as dialog is shown.
     * 
     * @param i The save mode.
     */
    public void setSaveMode(int i)
    {
        m_mode = i;
        reset();
    }
        
    /**
     * Resets the save dialog, clearing all data.
     */
    public void reset()
    {
        m_name = null;
        m_description = null;
        m_keywords = null;
        m_location = null;
        clearValidationData();
        if (m_mode == SAVE_MODE)
        {
            m_saveConfirmation.setOverwrite(false);
            setChildDialog(m_saveConfirmation);                
        }
        else
            setChildDialog(null);
    }

    public BIMessage getValidationMessage(String sEvent)
    {
        return m_validationMessageData.getBIMessage(sEvent);
    }
    
    public void clearValidationData()
    {
        m_validationMessageData.clear();
    }
    
    public BIMessageData getValidationMessageData()
    {
        return m_validationMessageData;
    }   
    
    /**
     * Merges the messages gathered during this request into the message data used for rendering.
     */
    protected void populateComponentMessageData(RenderingContext rc, BIMessageData data)
    {
        m_validationMessageData.updateBIMessageData(data, true, true);
    }

    public ExplorerDetail getExplorerDetail()
    {
        return m_explorerDetail;
    }
    
    public void addSaveListener(SaveListener listener)
    {
        m_listenerList.add(SaveListener.class, listener);
    }
    
    public void removeSaveListener(SaveListener listener)
    {
        m_listenerList.remove(SaveListener.class, listener);
    }
 
    public String getComponentPageTitle(RenderingContext rc)
    {
        return getTitle();
    }
        
    protected String getPageStatusText(RenderingContext rc)
    {
        return getIntroductionText(rc);
    }
    
    /**
     * The alternate source is the bean name with "0" appended, for example "save0" with the
     * default name.
     */
    public String [] getAlternateSources()
    {
        return new String [] {getThinBeanName() + "0"};
    }
    
    
    /**
     * Used to establish the base state of the ThinBean.  Use the getStateAsObjectNode
     * and setStateAsObjectNode methods to retrieve and restore state as 
     * ObjectNodes.
     * @see #getStateAsObjectNode
     * @see #setStateAsObjectNode
     */
    public final void establishBaseState()
        throws ThinException
    {
        // Fills the base snapshot, while establishCheckpointState below fills the separate
        // checkpoint snapshot through the same method.
        _establishBaseState(false);
    }

    public final void establishCheckpointState()
        throws ThinException
    {
        _establishBaseState(true);
    }
    
    /**
     * Copies the four fields, the mode, which child dialog is active and the confirmation's
     * overwrite flag into the chosen snapshot. getStateAsObjectNode diffs against it and
     * setStateAsObjectNode falls back to it for any property a node lacks.
     */
    protected void _establishBaseState(boolean bCheckpoint)
        throws ThinException
    {
        BaseState bs;
        if (bCheckpoint)
            bs = m_checkpointState;
        else
            bs = m_baseState;
        
        bs.location = getLocation();
        bs.keywords = getKeywords();
        bs.description = getDescription();
        bs.name = getName();
        bs.saveMode = getSaveMode();
        bs.bExplorerDetailActive = (getChildDialog() == m_explorerDetail);
        bs.bSaveConfirmationActive = (getChildDialog() == m_saveConfirmation);
        bs.bSaveConfirmationOverwrite = m_saveConfirmation.isOverwrite();               
    }    

    /**
     * Takes encoded object node and uses it to establish
     * the state of the bean. The ObjectNode should
     * have been of the type created by previous call to getStateAsObjectNode.
     * @see #getStateAsObjectNode
     */
    public void setStateAsObjectNode(ObjectNode on, boolean bCheckpoint)
        throws ThinException
    {
        // Restores each property from the node, falling back to the chosen snapshot when it is
        // absent, so a node holding only differences rebuilds the full state. The mode is assigned
        // to the field directly rather than through setSaveMode, whose reset() would wipe the
        // fields being restored right after.
        BaseState bs;
        if (bCheckpoint)
            bs = m_checkpointState;
        else
            bs = m_baseState;
        PropertyNode pn = null;
        pn = BaseStatefulThinBean.getPropertyNode(on, SAVEMODE_ID);
        if (pn == null)
            m_mode = bs.saveMode;
        else
            m_mode = pn.getValueAsInteger();
        pn = BaseStatefulThinBean.getPropertyNode(on, LOCATION_ID);
        if (pn == null)
            setLocation(bs.location);
        else
            setLocation(pn.getValueAsString());
        pn = BaseStatefulThinBean.getPropertyNode(on, NAME_ID);
        if (pn == null)
            setName(bs.name);
        else
            setName(pn.getValueAsString());
        pn = BaseStatefulThinBean.getPropertyNode(on, DESCRIPTION_ID);
        if (pn == null)
            setDescription(bs.description);
        else
            setDescription(pn.getValueAsString());
        pn = BaseStatefulThinBean.getPropertyNode(on, KEYWORDS_ID);
        if (pn == null)
            setKeywords(bs.keywords);
        else
            setKeywords(pn.getValueAsString());
        // The last three flags are read straight from the node, and only when a node was given;
        // otherwise the snapshot supplies them.
        boolean bOverwrite = false;
        pn = null;
        if (on != null)
            pn = on.getProperty(SAVECONFIRMATION_OVERWRITE_ID);
        if (pn != null)
            bOverwrite = pn.getValueAsBoolean();
        else
        {
            if (bCheckpoint)
                bOverwrite = m_checkpointState.bSaveConfirmationOverwrite;
            else
                bOverwrite = m_baseState.bSaveConfirmationOverwrite;
        }
        // Overwrite is restored before the confirmation is shown, so it appears in the right mode.
        m_saveConfirmation.setOverwrite(bOverwrite);
        boolean bSaveConfirmationActive = false;
        pn = null;
        if (on != null)
            pn = on.getProperty(SAVECONFIRMATION_ACTIVE_ID);
        if (pn != null)
            bSaveConfirmationActive = pn.getValueAsBoolean();
        else
        {
            if (bCheckpoint)
                bSaveConfirmationActive = m_checkpointState.bSaveConfirmationActive;
            else
                bSaveConfirmationActive = m_baseState.bSaveConfirmationActive;
        }
        
        // The switch happens only when the confirmation is not already active, so an open
        // confirmation is not reset.
        if (bSaveConfirmationActive &&
            (getChildDialog() != m_saveConfirmation))
        {
            m_saveConfirmation.setCanceled(false);
            setChildDialog(m_saveConfirmation);                        
        }
        boolean bExplorerDetailActive = false;
        pn = null;
        if (on != null)
            pn = on.getProperty(EXPLORERDETAIL_ACTIVE_ID);
        if (pn != null)
            bExplorerDetailActive = pn.getValueAsBoolean();
        else
        {
            if (bCheckpoint)
                bExplorerDetailActive = m_checkpointState.bExplorerDetailActive;
            else
                bExplorerDetailActive = m_baseState.bExplorerDetailActive;
        }
        // Checked after the confirmation, so when both flags are true the explorer ends up as the
        // active child.
        if (bExplorerDetailActive &&
            (getChildDialog() != m_explorerDetail))
        {
            setChildDialog(m_explorerDetail);                        
        }
        // The explorer's submit target carries the name, so it is rebuilt with the restored name
        // whenever the explorer is active.
        if (getChildDialog() == m_explorerDetail)
            setExplorerDetailEventTarget(getName());
        // With neither flag set, the plain save form is shown.
        if (!bExplorerDetailActive &&
            !bSaveConfirmationActive)
           setChildDialog(null);
        
        // The superclass restores its own state last, after this bean's fields and child dialogs
        // are in place.
        super.setStateAsObjectNode(on, bCheckpoint);     
    }
    
    /**
     * Returns an ObjectNode that represents the change in state since the
     * last call to establishBaseState().
     * <p>
     * Property            Object type   Description
     * ------------------- ------------  --------------------------------------
     *  SaveMode           int           Save mode
     *                                   - 0 - SAVE_MODE
     *                                   - 1 - SAVEAS_MODE
     *  location           String        Location of Object
     *  name               String        Name of Object
     *  keywords           String        Keywords entered as metadata
     *  description        String        Description entered as metadata
     *  SaveConfirmationOverwrite boolean indicates whether UI is in overwrite mode
     *  SaveConfirmationActive    boolean indicates if confirmation UI is shown
     *  ExplorerDetailActive      boolean indicates if explorerdetail is shown
     * @return Encoded object node representation of diff, null if no diffs.
     * See {@link #setStateAsObjectNode} for information on how to restore this
     * state back to the component.
     */
    public ObjectNode getStateAsObjectNode(String sName, boolean bCheckpoint)
        throws ThinException
    {
        // Produces a node holding only the properties that differ from the chosen snapshot, added
        // to whatever the superclass reports, or null when nothing differs. Strings are compared
        // with null treated as "", so null against "" is no change, and a value that became null
        // is written as "". Example: base name null and current name "Q1" add property "n" with
        // value "Q1".
        BaseState bs;
        if (bCheckpoint)
            bs = m_checkpointState;
        else
            bs = m_baseState;
        boolean bChanged = false;
        // A non-null node from the superclass already counts as a change and is extended with this
        // bean's properties.
        ObjectNode on = super.getStateAsObjectNode(sName, bCheckpoint);
        if (on != null)
            bChanged = true;
        else
            on = new ObjectNode(sName);
        if (bs.saveMode != getSaveMode())
        {
            bChanged = true;
            on.addProperty(SAVEMODE_ID, getSaveMode());
        }  
        String baseValue;
        String value;
        baseValue = bs.location;
        value = getLocation();
        baseValue = (baseValue == null) ? "" : baseValue;
        value = (value == null) ? "" : value;        
        if (!Utility.compareObj(baseValue, value ))
        {
            bChanged = true;
            on.addProperty(LOCATION_ID, value);
        }
        baseValue = bs.name;
        value = getName();
        baseValue = (baseValue == null) ? "" : baseValue;
        value = (value == null) ? "" : value;
        if (!Utility.compareObj(baseValue, value))
        {
            bChanged = true;
            on.addProperty(NAME_ID, value);
        }
        baseValue = bs.keywords;
        value = getKeywords();
        baseValue = (baseValue == null) ? "" : baseValue;
        value = (value == null) ? "" : value;
        if (!Utility.compareObj(baseValue, value))
        {
            bChanged = true;
            on.addProperty(KEYWORDS_ID, value);
        }
        baseValue = bs.description;
        value = getDescription();        
        baseValue = (baseValue == null) ? "" : baseValue;
        value = (value == null) ? "" : value;
        if (!Utility.compareObj(baseValue, value))
        {
            bChanged = true;
            on.addProperty(DESCRIPTION_ID, value);
        }
        // Each flag is written only when it differs from the snapshot, and always with its current
        // value.
        boolean bOverwrite = (m_saveConfirmation != null) &&
                             m_saveConfirmation.isOverwrite();
        boolean bCurrentValue;
        if (bCheckpoint)
            bCurrentValue = m_checkpointState.bSaveConfirmationOverwrite;
        else
            bCurrentValue = m_baseState.bSaveConfirmationOverwrite;            
        if(bCurrentValue != bOverwrite)
        {
            bChanged = true;
            on.addProperty(SAVECONFIRMATION_OVERWRITE_ID, bOverwrite);
        }
        boolean bSaveConfirmationActive = (m_saveConfirmation != null) &&
                                          (getChildDialog() == m_saveConfirmation);
        if (bCheckpoint)
            bCurrentValue = m_checkpointState.bSaveConfirmationActive;
        else
            bCurrentValue = m_baseState.bSaveConfirmationActive;            
        if(bCurrentValue != bSaveConfirmationActive)
        {
            bChanged = true;
            on.addProperty(SAVECONFIRMATION_ACTIVE_ID, bSaveConfirmationActive);
        }
        boolean bExplorerDetailActive = (m_explorerDetail != null) &&
                                          (getChildDialog() == m_explorerDetail);
        if (bCheckpoint)                                          
            bCurrentValue = m_checkpointState.bExplorerDetailActive;
        else
            bCurrentValue = m_baseState.bExplorerDetailActive;            
        if(bCurrentValue != bExplorerDetailActive)
        {
            bChanged = true;
            on.addProperty(EXPLORERDETAIL_ACTIVE_ID, bExplorerDetailActive);
        }
        if (!bChanged)
            on = null;
        return on;
    }    
    
    /**
     * Used to bind the object, parse paths and read its own full path; set through setBIContext.
     */
    protected BIContext m_BIContext;
    /**
     * Holds SaveListener registrations in the class and listener pair layout that the fire methods
     * walk.
     */
    protected EventListenerList m_listenerList = new EventListenerList();
    /**
     * The object _save binds; while null, an unconsumed save returns 1 without binding.
     */
    protected Persistable m_persistable;
    /**
     * SAVE_MODE or SAVEAS_MODE; reset() uses it to decide whether the confirmation is shown at
     * once.
     */
    protected int m_mode;
    protected SaveConfirmation m_saveConfirmation;
    protected ExplorerDetail m_explorerDetail;
    protected UINode m_UINode;
    protected String m_name;
    protected String m_description;
    protected String m_keywords;
    protected String m_location;
    protected ResourceBundle m_persistenceGUIBundle;
    protected String m_objectType;
    /**
     * The context root's full path, stripped from stored object paths by getRelativePath; set to
     * "" after a naming failure in setBIContext.
     */
    protected String m_biContextFullPathName;
    protected String m_title;
    protected String m_intro;
    
    /**
     * Default thin bean name, also the base of the alternate source name.
     */
    protected String m_defaultName = "save";
    public static final int SAVE_MODE = 0;
    public static final int SAVEAS_MODE = 1;
    public static final int ERROR_STATE_NONE = 0;
    public static final int ERROR_STATE_NULL_NAME = 1;
    public static final int ERROR_STATE_INVALID_FOLDER = 2;

    /**
     * True only when the context's sm_driver entry names the file storage manager class.
     */
    private boolean m_bFileMode;    
    /**
     * Messages for the current request; cleared at the start of processComponentInput and by
     * reset().
     */
    private BIMessageData m_validationMessageData;
    /**
     * Baseline of fields, mode and child-dialog flags against which state differences are computed
     * and restored.
     */
    private class BaseState {
      String location;
      String keywords;
      String description;
      String name;
      int saveMode;  
      boolean bExplorerDetailActive;  
      boolean bSaveConfirmationActive;  
      boolean bSaveConfirmationOverwrite;  
    }

    /**
     * Two independent baselines: establishBaseState fills the first, establishCheckpointState the
     * second.
     */
    private BaseState m_baseState   = new BaseState();
    private BaseState m_checkpointState   = new BaseState(); 
    
    /**
     * Short property names written into the state node; renaming one stops older nodes from
     * restoring that property.
     */
    private static final String LOCATION_ID = "l";
    private static final String NAME_ID = "n";   
    private static final String DESCRIPTION_ID = "d";    
    private static final String KEYWORDS_ID = "k";           
    private static final String SAVEMODE_ID = "m";
    private static final String SAVECONFIRMATION_ACTIVE_ID = "sa";
    private static final String SAVECONFIRMATION_OVERWRITE_ID = "so";
    private static final String EXPLORERDETAIL_ACTIVE_ID = "ea";
}
