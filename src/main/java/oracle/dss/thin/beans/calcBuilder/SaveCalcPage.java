package oracle.dss.thin.beans.calcBuilder;

import java.text.MessageFormat;

import javax.naming.NamingException;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.bicontext.BICircularReferenceException;
import oracle.dss.bicontext.BINameAlreadyBoundException;
import oracle.dss.datautil.CalcStepStorageUtils;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.NameClashException;
import oracle.dss.persistence.PSRUtilities;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.EventTargetImpl;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.ThinRuntimeException;
import oracle.dss.thin.beans.dataView.SaveConfirmation;
import oracle.dss.thin.beans.persistence.ExplorerDetail;
import oracle.dss.thin.beans.wizard.Wizard;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

/**
 * The SaveCalcPage is an internal interface component of the calculation wizard
 * It displays the user interface for saving a calculation
 * @see CalcCustomizerContext
 * @see SaveConfirmation
 * @see Wizard
 */
public class SaveCalcPage extends BaseCalcPage
{

    /**
     * Class constructor for the save calculation wizard page
     */
    public SaveCalcPage()
    {

        // The explorer pane and the confirmation dialog are both children of this page.
        setThinBeanName("calcSave");

//
//  Create the explorer detail pane
//
        m_explorerDetail = new ExplorerDetail();
        m_explorerDetail.initChildDialogEvents();
        addChild(m_explorerDetail);

//      
//  Add SaveConfirmation dialog
//
        m_saveConfirmation = new SaveConfirmation();
        m_saveConfirmation.setPageLayoutRendered(false);
        // Assume overwrite.
        m_saveConfirmation.setOverwrite(true);
        addChild(m_saveConfirmation);
    }


    /**
     * Get the title for the training wizard links bar.
     * If TrainTitle property is not set, a default title is used
     * @see BaseComponent
     * @see CalcCustomizer
     * @return Training wizard links bar title
     */
    public String getTrainTitle()
    {
        if (super.getTrainTitle() == null)
            return getResourceString("calcSave_TrainTitle");
        return super.getTrainTitle();
    }


    /**
     * Get the title for the wizard page.
     * If Title property is not set, uses a default title.
     * @see BaseComponent
     * @see CalcCustomizer
     * @return Wizard page title
     */
    public String getTitle()
    {
        if (super.getTitle() == null)
            return getResourceString("calcSave_Title");
        return super.getTitle();
    }


    /**
     * Gets the description for the calculation wizard save page.  Default 
     * description text will be substituted if value is null
     * @see BaseComponent
     * @see CalcCustomizer
     * @return The descriptive text displayed on the wizard save page
     */
    public String getDescription()
    {
        if (super.getDescription() == null)
        {
            // There are two different messages for new calculations and for
            // calculations being edited.
            if (getCalcCustomizerContext().isNewCalc())
                return getResourceString("calcSave_Description");
            else
                return getResourceString("calcSave_Edit_Description");
        }
        return super.getDescription();
    }


    /**
     * Set the context of the CalcCustomizer
     * @param context The CalcCustomizerContext
     * @see CalcCustomizerContext
     * @see CalcCustomizer
     * @throws ThinException
     */
    public void setCalcCustomizerContext(CalcCustomizerContext context)
      throws ThinException
    {
            // The superclass is set first so the getters below see the new context.
            super.setCalcCustomizerContext(context);

//
//  Initialize the explorer (tree) component with the MDRoot metadata element
//
        if (context != null)
        {
            m_explorerDetail.setBIContext(context.getMetadataManager().getMDRoot());
            m_explorerDetail.setSearchPaths(context.getCalculationSearchPaths());
            m_explorerDetail.setSearchPathNames(
              context.getCalculationSearchPathNames());
            try
            {
                m_explorerDetail.setCurrentFolder(context.getCalcFolder());
            }
            catch (NamingException e)
            {
                // Wrapped so callers only have to handle ThinException.
                throw new ThinException(e.getMessage(), e);
            }
        }

//
//  Make sure there is no confirmation dialog displayed, and clean up
//  any previous validation problems and data
//
        setChildDialog(null);
        // Runs even for a null context, so a re-initialised page never shows an old dialog or old
        // messages.
        clearValidationData();
    }


    /**
     * Process the event from a rendered component to perform the save operation
     * @param queryParams The query parameter from the renderer
     * @see ExplorerDetail
     * @see QueryParameterProvider
     * @see SaveConfirmation
     * @throws ThinException
     * @return 0
     */
    public int handleComponentEvent(QueryParameterProvider queryParams)
      throws ThinException
    {
        String eventType = queryParams.getQueryParameter("event");
        if (eventType != null && eventType.equals("bi_save"))
        {
            // Save the calculation
            CalcStep calcStep =
              getCalcCustomizerContext().getCalcStep();
            CalcStepStorageUtils u =
              new CalcStepStorageUtils(getCalcCustomizerContext().getMetadataManager());
            // Save the calculation as either a new calc or an existing calc
            String calcFolder = null;
            // Only new calculations are saved here. The flag is true, unlike the first attempt in
            // validateNext that raised the name clash, which is what brought the user to this
            // confirmation.
            if (getCalcCustomizerContext().isNewCalc())
            {
                calcFolder = m_explorerDetail.getCurrentFolder();
                try
                {
                    u.save(calcStep, calcFolder, true);
                }
                catch (BICircularReferenceException e)
                {
                    // Add the error message.
                    processCircularReference(calcStep.getName());
                    // Close the confirmation dialog.
                    setChildDialog(null);
                    // Returns without finishing the wizard, so the user stays on this page to see
                    // the circular reference message.
                    return 0;
                }
                catch (Exception e)
                {
                    // Any other failure is reported with error code 19501.
                    throw new ThinException("19501",
                      getResourceString("19501"), e);
                }
                setChildDialog(null);

                // Now, if this component is inside the wizard, close the wizard
                if (getParentThinBean() instanceof Wizard)
                    ((Wizard)getParentThinBean()).forceFinish(queryParams);
            }
        }
        else if (eventType != null && eventType.equals("bi_cancel"))
        {
            setChildDialog(null);
        }
        return 0;
    }


    /**
     * Process the dialog state from a rendered component.
     * 
     * @param queryParams The query parameter from the renderer
     * @see QueryParameterProvider
     * @throws ThinException
     */
    public void processComponentInput(QueryParameterProvider queryParams)
      throws ThinException
    {
        // Clear any earlier validation issues
        clearValidationData();

        // Get the event origin to be part of the field names
        String eventOrigin = getEventOrigin();

        // Fetch the data from the rendered page
        String name = queryParams.getQueryParameter(new StringBuffer().append(
          "bi_name").append(eventOrigin).toString());

        String LL = queryParams.getQueryParameter(new StringBuffer().append(
          "bi_lLabel").append(eventOrigin).toString());
        String SL = queryParams.getQueryParameter(new StringBuffer().append(
          "bi_sLabel").append(eventOrigin).toString());
        String description = queryParams.getQueryParameter(new StringBuffer().append(
          "bi_desc").append(eventOrigin).toString());
        // If either field is absent, the CalcStep is left unchanged.
        if ((name == null) ||(description == null))
            return;

        // Update the CalcStep's data.  Do NOT do any validation here, this
        // is only for input!
        CalcStep calcStep = getCalcCustomizerContext().getCalcStep();
        if (LL != null) LL = LL.trim();
        // The long label goes to description slot 0 and the short label to slot 2. validateNext
        // checks slot 0.
        calcStep.setDescription(0, LL);
        if (SL != null) SL = SL.trim();
        calcStep.setDescription(2, SL);
        if (name != null) name = name.trim();
        // Trimmed before storing, so validation and saving see the name without surrounding
        // blanks.
        calcStep.setName(name);
        if (description != null)
        {
            // Unlike the labels and name, the description is stored untrimmed.
            calcStep.setDescription(description);
        }
    }


    /**
     * Validates user input on the save dialog and displays messages
     * for invalid input
     * @param queryParams The query parameter form the renderer
     * @see QueryParameterProvider
     * @return false if validation issues found, true otherwise
     * @throws ThinException
     */
    public boolean validateNext(QueryParameterProvider queryParams)
      throws ThinException
    {
        // Clear out any previous validation data
        clearValidationData();

        // Every check runs even after one fails, so all problems are listed together. Each failure
        // replaces the main message, so the last failing check decides which one is shown.
        boolean bIsInputValid = true;

        // Get the CalcStep whose attributes we will be examining
        CalcStep calcStep =
          getCalcCustomizerContext().getCalcStep();
        //
        // Verify the calculation name
        //
        String name = calcStep.getName();
        if (name == null || name.length() == 0)
        {
            // CALCULATION NAME IS REQUIRED
            BIMessage msg = new BIMessage();
            msg.setError(
              new StringBuffer().append("bi_name").append(getEventOrigin()).toString(),
              getResourceString("calcNameEmpty"),
              null,
              getResourceString("calcNT_NameDesc_NameLabel"),
              null
            );
            getValidationMessageData().addMessage(msg);
            getValidationMessageData().setMainMessage(
              getResourceString("calcNameInvalid"));
            bIsInputValid = false;
        }
        else if (!PSRUtilities.isValid(name))
        {
            // CALCULATION NAME CONTAINS INVALID CHARACTERS
            BIMessage msg = new BIMessage();
            msg.setError(
              new StringBuffer().append("bi_name").append(getEventOrigin()).toString(),
              getResourceString("calcNameIllegal"),
              null,
              getResourceString("calcNT_NameDesc_NameLabel"),
              null
            );
            getValidationMessageData().addMessage(msg);
            getValidationMessageData().setMainMessage(
              getResourceString("calcNameInvalid"));
            bIsInputValid = false;
        }

        //
        // Verify the label
        //
        String SL = calcStep.getDescription(0);
        // Reads slot 0, the value entered in the bi_lLabel field, and the error is attached to
        // that field.
        if (SL == null || SL.length() == 0)
        {
            BIMessage msg = new BIMessage();
            msg.setError(
              new StringBuffer().append("bi_lLabel").append(getEventOrigin()).toString(),
              getResourceString("calcShortLabelEmpty"),
              null,
              getResourceString("calcNT_NameDesc_ShortLabel"),
              null
            );
            getValidationMessageData().addMessage(msg);
            getValidationMessageData().setMainMessage(
              getResourceString("calcShortLabelInvalid"));
            bIsInputValid = false;
        }

        // Try the save; name clashes and circular references are reported
        // to the user
        if (bIsInputValid)
        {
            CalcStepStorageUtils u = new CalcStepStorageUtils(getCalcCustomizerContext().getMetadataManager());
            try
            {
                if (getCalcCustomizerContext().isNewCalc())
                {
                    u.save(calcStep, m_explorerDetail.getCurrentFolder(), false);
                }
                else
                {
                    String folder = getCalcFolder(calcStep);
                    u.save(calcStep, folder, true);
                }
            }
            catch (NameClashException e)
            {
                // The confirmation dialog offers an overwrite; returning false keeps the user on
                // this page.
                m_saveConfirmation.setName(name);
                showSaveConfirmation();
                bIsInputValid = false;
            }
            catch (BINameAlreadyBoundException e)
            {
                
                // Error code 10314: the name matches an OLAP object that
                // cannot be overridden, so show a validation message instead
                // of the Save Confirmation.
                if (getException(e, "10314"))
                {
                    BIMessage msg = new BIMessage();
                    msg.setError(
                      new StringBuffer().append("bi_name").append(getEventOrigin()).toString(),
                      MessageFormat.format(
                        getResourceString("cannotOverrideOlapName"),
                        new String[] {name}),
                      null,
                      getResourceString("calcNT_NameDesc_NameLabel"),
                      null
                    );
                    getValidationMessageData().addMessage(msg);
                    getValidationMessageData().setMainMessage(
                      getResourceString("calcNameInvalid"));
                }
                else
                {
                    m_saveConfirmation.setName(name);
                    showSaveConfirmation();
                }
                bIsInputValid = false;
            }
            catch (BICircularReferenceException e)
            {
                processCircularReference(name);
                bIsInputValid = false;
            }
            catch (NamingException e)
            {
                // Naming and metadata failures become unchecked ThinRuntimeException, code 19501.
                throw new ThinRuntimeException("19501",
                  getResourceString("19501"), e);
            }
            catch (MetadataManagerException e)
            {
                throw new ThinRuntimeException("19501",
                  getResourceString("19501"), e);
            }
        }

        return bIsInputValid;
    }


    /**
     * Build a validation message for a circular reference error
     * @param calcName The calculation name
     */
    protected void processCircularReference(String calcName)
    {
        BIMessage msg = new BIMessage();
        msg.setError(
          new StringBuffer().append("bi_name").append(getEventOrigin()).toString(),
          MessageFormat.format(
            getResourceString("circularReference"),
            new String[] {calcName}),
          null,
          getResourceString("calcNT_NameDesc_NameLabel"),
          null);
        getValidationMessageData().addMessage(msg);
        getValidationMessageData().setMainMessage(
          getResourceString("calcNameInvalid"));
    }


    /**
     * Checks whether a throwable object is associated with an error code
     * @param t The throwable object (exception)
     * @param sECode The error code
     * @return true if the exception contains the error code, false otherwise
     */
    protected boolean getException(Throwable t, String sECode)
    {
        boolean ret = false;
        if (t != null)
        {
            // The code is matched as a substring of toString(), so "10314" also matches text such
            // as "103145".
            String sttt = t.toString();
            if (sttt != null && sttt.indexOf(sECode) != -1)
            {
                ret = true;
            }
        }
        return ret;
    }


    /**
     * Display the SaveConfirmation dialog
     * @see SaveConfirmation
     * @see EventTarget
     */
    protected void showSaveConfirmation()
    {
        // now go to the save confirmation
        EventTargetImpl et = new EventTargetImpl(getEventSource(), null);
        // The dialog's bi_save event is targeted at this page's event origin, which brings it back
        // to handleComponentEvent for the overwrite save.
        et.setTargetChildPath(getEventOrigin());
        m_saveConfirmation.setEventTarget("bi_save", et);
        setChildDialog(m_saveConfirmation);
    }


    /**
     * Always allows moving to the previous page
     * @param queryParams The query parameter from the renderer
     * @return true
     */
    public boolean validatePrevious(QueryParameterProvider queryParams)
      throws ThinException
    {
        return true;
    }


    /**
     * Get the rendering component for this page (bean)
     * @param rc The rendering context
     * @see RenderingContext
     * @return The CSR for the bean
     */
    public UINode getContentUINode(RenderingContext rc)
    {
        return new SaveCalcPageBean(this);
    }


    //////////////////
    // Utility Methods
    //////////////////

    /**
     * Get the calculation folder for the calculation
     * @param calcStep The CalcStep
     * @return The folder path
     */
    public String getCalcFolder(CalcStep calcStep)
    {
        String calcFolder  = calcStep.getPersistableAttributes().getObjectFullPathName();
        // Drops the last path segment. "/Calcs/Sales/Margin" gives "/Calcs/Sales" and
        // "Calcs\Margin" gives "Calcs". A backslash is used only when there is no forward slash.
        int fslash = calcFolder.lastIndexOf('/');
        if (fslash == -1)
        {
            fslash = calcFolder.lastIndexOf('\\');
        }
        if (fslash != -1)
        {
            // take off the name.
            calcFolder = calcFolder.substring(0, fslash);
        }
        calcFolder.trim();
        // A path with no separator means the calculation has no folder, so "" is returned.
        if (fslash == -1)
            calcFolder = "";
        return calcFolder;
    }


    /**
     * Set the search paths on the detail panel -- the paths
     * in which the dialog searches for objects.
     * @param searchPaths The array of search paths (i.e. foldern/foldern1/name)
     * @see ExplorerDetail#setSearchPaths
     */
    public void setSearchPaths(String[] searchPaths)
    {
        getExplorerDetail().setSearchPaths(searchPaths);
    }

    
    /**
     * Get the current search paths on the detail panel --the paths
     * in which the dialog searches for objects.
     * @return The array of search paths (i.e. foldern/foldern1/name)
     * @see ExplorerDetail#getSearchPaths
     */
    public String[] getSearchPaths()
    {
        return getExplorerDetail().getSearchPaths();
    }

    
    /**
     * Set the search path labels on the detail panel -- the paths
     * in which the dialog searches for objects.
     * @param searchPathNames
     * @see ExplorerDetail#setSearchPathNames
     */
    public void setSearchPathNames(String[] searchPathNames)
    {
        getExplorerDetail().setSearchPathNames(searchPathNames);
    }

    
    /**
     * Get the search path labels on the detail panel -- the paths
     * in which the dialog searches for objects.
     * @return The array of search path names (i.e. foldern/foldern1/name)
     * @see ExplorerDetail#getSearchPathNames
     */
    public String[] getSearchPathNames()
    {
        return getExplorerDetail().getSearchPathNames();
    }

    
    /**
     * Retrieve the reference to the ExplorerDetail panel.
     * @return The reference to the ExplorerDetail panel.
     */
    public ExplorerDetail getExplorerDetail()
    {
        return m_explorerDetail;
    }



    /**
     * Retrieve the alternate source, which for this component, is the
     * save confirmation dialog.
     * @return The alternate source.
     */
    public String[] getAlternateSources()
    {
        // Appends the character '0' to the bean name, so "calcSave" gives "calcSave0".
        return new String[] {getThinBeanName() + '0'};
    }



    /**
     * Establish the base state, which will be reported as changed if 
     * the current value of the component state is different.
     * 
     * @throws ThinException
     */
    public void establishBaseState() throws ThinException
    {
        _establishBaseState(m_baseState);
        super.establishBaseState();
    }

    /**
     * Establish the checkpoint state, which will be reported as changed if 
     * the current value of the component state is different.
     * 
     * @throws ThinException
     */
    public void establishCheckpointState() throws ThinException
    {
        _establishBaseState(m_checkpointState);
        super.establishCheckpointState();
    }

    
    /**
     * Establish this component's base state
     * @param state
     */
    private void _establishBaseState(BaseState state)
    {
        // Records only whether the confirmation dialog is currently shown.
        state.bSaveConfirmActive = (getChildDialog() == m_saveConfirmation);
    }

    

   /**
     * Set the state of this component ((using an object tree structure with property nodes).
     * The states are different if they should not be persisted as part
     * of the bookamrk.
     *  
     * @param onStructure The object tree structure of data from prior state setting
     * @param bIsBookmarkable Indicate whether the states are the base state or current state
     * @throws ThinException
     * @see ObjectNode
     * @see PropertyNode
     */
    public void setStateAsObjectNode(ObjectNode onStructure, boolean bIsBookmarkable)
      throws ThinException
    {
        // Without a context, nothing is restored, including the superclass state.
        if (getCalcCustomizerContext() == null) {
            return;
        }

        super.setStateAsObjectNode(onStructure, bIsBookmarkable);

        boolean bSaveConfirmActive = false;

        // get the PropertyNode for save confirm active.
        PropertyNode psca = null;
        if (onStructure != null) {
            // The key "sca" must match what getStateAsObjectNode writes; renaming it breaks
            // restoring stored states.
            psca = onStructure.getProperty(SAVECONFIRM_ACTIVE_ID);
        }
        // A missing property means the value did not differ when stored. The reference then
        // applies: the checkpoint state for bookmarkable states, the base state otherwise.
        if (psca != null) {
            bSaveConfirmActive = psca.getValueAsBoolean();
        } else {
            if (bIsBookmarkable) {
                bSaveConfirmActive = m_checkpointState.bSaveConfirmActive;
            } else {
                bSaveConfirmActive = m_baseState.bSaveConfirmActive;
            }
        }
        // This only opens the dialog; false never closes one that is already shown.
        if (bSaveConfirmActive) {
            showSaveConfirmation();  // displays saveConfirmation with current name
        }
    }

    
    /**
     * Get the current state of this component as an object tree structure.
     * The states are different if they should not be persisted as part
     * of the bookamrk.
     * 
     * @param sStateName The desired name of the returned object tree structure
     * @param bIsBookmarkable Indicate whether the state is the base state or current state.
     * @throws ThinException
     * @return An object tree structure representing the state of this component (and its children)
     * @see ObjectNode
     * @see PropertyNode
     */
    public ObjectNode getStateAsObjectNode(String sStateName, boolean bIsBookmarkable)
      throws ThinException
    {
        if (getCalcCustomizerContext() == null) {
            return null;
        }

        boolean bIsStateDifferent = false;

        ObjectNode onState = null;
        // A non-null result from the superclass already holds differences, so it is returned even
        // if this page adds nothing.
        onState = super.getStateAsObjectNode(sStateName, bIsBookmarkable);
        if (onState != null) {
            bIsStateDifferent = true;
        }
        else {
            onState = new ObjectNode(sStateName);
        }        

        // compare the state of the overwriteActive on Save Confirmation dialog
        boolean bOverwriteActive = false;
        if (getChildDialog() == m_saveConfirmation) {
            bOverwriteActive = true;
        }
        boolean bBaseSaveConfirmationActiveState; 

        if (bIsBookmarkable) {
            bBaseSaveConfirmationActiveState = m_checkpointState.bSaveConfirmActive;
        } else {
            bBaseSaveConfirmationActiveState = m_baseState.bSaveConfirmActive;
        }
        // The property is written only when it differs from the reference state.
        // setStateAsObjectNode relies on this when the property is absent.
        if (bBaseSaveConfirmationActiveState != bOverwriteActive) {
            bIsStateDifferent = true;
            onState.addProperty(SAVECONFIRM_ACTIVE_ID, bOverwriteActive);
        }

        if (bIsStateDifferent) {
            return onState;
        } else {
            // Null means neither this page nor its superclass state changed.
            return null;
        }
    }
    
    
    /** object node constants **/
    protected static final String SAVECONFIRM_ACTIVE_ID = "sca";


    /**
     * Used for tracking state differences for this component
     */
    class BaseState
    {
        public boolean bSaveConfirmActive;
    }

    /** @associates <{BaseState}>*/
    protected BaseState m_checkpointState = new BaseState();
    /** @associates <{BaseState}>*/
    protected BaseState m_baseState = new BaseState();


    // Protected data members
    /** @associates <{ExplorerDetail}>*/
    protected ExplorerDetail m_explorerDetail;
    protected SaveConfirmation m_saveConfirmation;
}
