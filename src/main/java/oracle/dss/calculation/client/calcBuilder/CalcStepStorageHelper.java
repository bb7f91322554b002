package oracle.dss.calculation.client.calcBuilder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.NamingException;

import oracle.dss.calculation.client.MDMeasureCalc;
import oracle.dss.connection.client.Connection;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.ExceptionListener;
import oracle.dss.datautil.ExceptionListenerCallback;
import oracle.dss.datautil.gui.BuilderContext;
import oracle.dss.datautil.gui.ExceptionListenerGui;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.util.BIBaseException;
import oracle.dss.util.BIException;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;

/**
  *  This is a helper class for storing the CalcStep as a measure.
  *  The top level public method is the save() method, which stores the
  *  CalcStep as a measure in the repository.  Overridable methods are
  *  provided so that you can customize the steps that save the object.
  */

public class CalcStepStorageHelper implements ExceptionListenerCallback, MetadataInfo {

    /**
     * Column class constants, with -1 meaning the class is unknown.
     */
    private static final int CLASS_UNKNOWN = -1;
    private static final int CLASS_NUMERIC = 0;
    private static final int CLASS_NON_NUMERIC = 1;

    private CalcStep m_calcStep;
    private MDMeasure m_mdMeasure;
    private boolean m_bAllowOverwrite;

    private transient ExceptionListener m_exceptionListener = new CalcBuilderExceptionListener();

    private transient BuilderContext m_builderContext;

    // The services of the MetadataManager that we need.
    private MetadataManagerServices m_metadataManagerServices;
    private MetadataManager m_metadataManager;

    private transient ErrorHandler m_errorHandler = new DefaultErrorHandler();

    /**
     *  Default constructor.
     */

    public CalcStepStorageHelper() {
    }

    /**
     *  Constructs a CalcStepStorageHelper from the specified params.
     */

    public CalcStepStorageHelper(MetadataManager mm, CalcStep cs) {
        setMetadataManager(mm);
        setCalcStep(cs);
    }

    /**
     * Constructs a CalcStepStorageHelper from a BuilderContext
     * @param context The populated BuilderContext.
     */

    public CalcStepStorageHelper(BuilderContext context) {
        // With a null context the MetadataManager and CalcStep stay unset, but the null context is
        // still stored.
        if(context != null) {
            setMetadataManager(context.getMetadataManager());
            CalcStep cs = CalcBuilderUtils.toCalcStep(context.getBuilderContent());
            setCalcStep(cs);
        }
        setBuilderContext(context);
    }

    /**
     * Sets the MetadataManager for this CalcStepStorageHelper.
     * @param mm The MetadataManager.
     */

    public void setMetadataManager(MetadataManager mm) {
        m_metadataManager = mm;
    }

    /**
     * Gets the current MetadataManager.
     * @return The MetadataManager.
     */

    public MetadataManager getMetadataManager() {
        return m_metadataManager;
    }

	/**
	 * Set the services for the MetadataManager
	 */

	public void setMetadataManagerServices( MetadataManagerServices mmService) {
	    m_metadataManagerServices = mmService;
	}

	/**
	 * Get the services for the MetadataManager.
	 */

	public MetadataManagerServices getMetadataManagerServices() {
	    // Services set explicitly win. Otherwise the MetadataManager itself is cast, so it must
	    // implement MetadataManagerServices or a ClassCastException is thrown. A null manager
	    // gives null.
	    if (m_metadataManagerServices != null) {
	        return m_metadataManagerServices;
        }
	    return (MetadataManagerServices)getMetadataManager();
	}

    /**
     * Adds an ExceptionListener to this helper.
     * @param el The ExceptionListener.
     */

    public void addExceptionListener(ExceptionListener el) {
        // Replaces rather than adds, so only one listener is held. With null or a non-GUI
        // listener, processException throws instead of asking the user.
        m_exceptionListener = el;
    }

    /**
     * Gets the current ExceptionListener used by this helper.
     * @return The ExceptionListener.
     */

    public ExceptionListener getExceptionListener() {
        return m_exceptionListener;
    }

    /**
     *  Removes any exception listener from the current builder.
     */

    public void removeExceptionListener() {
        m_exceptionListener = null;
    }

    /**
     * Adds an ErrorHandler to this helper and its ExceptionListener.
     * @param eh The ErrorHandler.
     */

    public void addErrorHandler(ErrorHandler eh) {
        // The handler is passed to the current listener as well, so both report through it. With
        // no listener it is only stored here.
        m_errorHandler = eh;
        if (getExceptionListener() != null) {
            getExceptionListener().addErrorHandler(eh);
        }
    }

    /**
     * Removes any error handlers from the current builder.
     */

    public void removeErrorHandler() {
        m_errorHandler = null;
        if (getExceptionListener() != null) {
            getExceptionListener().removeErrorHandler();
        }
    }

    /**
     * Sets whether a new measure that is being saved will overwrite
     * an existing measure with the same name.
     * @param b True to save over an existing calculation of same name,
     * else false.
     */

    public void setAllowOverwrite(boolean b) {
        m_bAllowOverwrite = b;
    }

    /**
     * Gets whether a new calculation can overwrite an existing one with the same name.
     * @return False by default.
     */

    public boolean isAllowOverwrite() {
        return m_bAllowOverwrite;
    }

    /**
     * Sets the current MDMeasure and returns it.
     */

    public MDMeasure setMDMeasure(MDMeasure measure) {
        m_mdMeasure = measure;
        return m_mdMeasure;
    }

    public MDMeasure getMDMeasure() {
        return m_mdMeasure;
    }

    // *************** CalcStep ***********************
    /**
     *  Sets the CalcStep for this CalcStepStorageHelper.
     *  @param cs The CalcStep.
     */
    public void setCalcStep(CalcStep cs) {
        m_calcStep = cs;
    }

    public CalcStep getCalcStep() {
        return m_calcStep;
    }

    // ******************** MDFolder ***********************
    /**
     * Gets the MDFolder represented by the current CalcStep.
     * @return The MDFolder of the current CalcStep, or
     * the root MDFolder if the CalcStep does not specify a folder.
     */

    public MDFolder getMDFolder(CalcStep cs) throws NamingException {
        // A null CalcStep gives null. A null, empty or "/" folder name, or the localized default
        // saved location, maps to the root. Any other name must look up an MDFolder, or the cast
        // throws.
        MDFolder parentFolder = null;
        MDFolder mdRoot = getMetadataManager().getMDRoot();
        if (cs != null) {
            String folderName = cs.getFolder();
            if (folderName != null && !folderName.equals("") && !folderName.equals("/") &&
                    !folderName.equals(CalcBuilder.getIntlString("defaultSavedLocation"))) {
                parentFolder = (MDFolder) mdRoot.lookup(folderName);
            } else {
                parentFolder = mdRoot;
            }
        }
        return parentFolder;
    }

    /**
     * Gets the MDMeasure represented by the current CalcStep.
     * @param mdm The MDMeasure stub to use to populate the current calculation.
     * @return A new MDMeasure built from the CalcStep; an IllegalArgException
     * is thrown if the CalcStep is null.
     */

    public MDMeasure getMDMeasure(MDMeasure mdm, CalcStep cs) throws MetadataManagerException,
        IllegalArgException {
        // The mdm argument is not consulted; a new MDMeasureCalc is always built from the
        // CalcStep.
        if (cs == null) {
            throw new IllegalArgException("BIB-15012", 2, cs);
        }
        MDMeasureCalc mdMeasure = new MDMeasureCalc(cs, getMetadataManager());
        return mdMeasure;
    }

    /**
     * Saves the current MDMeasure object to the Metadata repository.
     * @param mdFolder The parent MDFolder to save this measure to.
     * @param mdMeasure The MDMeasure object to save.
     */

    public MDMeasure saveMDMeasure(MDFolder mdFolder, MDMeasure mdMeasure) throws MetadataManagerException {
        try {
            // rebind replaces an existing binding of the same name. bind keeps it, and the naming
            // failure is rethrown as a "PSR" MetadataManagerException so save() can inspect its
            // error IDs.
            if (isAllowOverwrite()) {
                mdFolder.rebind(mdMeasure.getName(), mdMeasure);
            } else {
                mdFolder.bind(mdMeasure.getName(), mdMeasure);
            }
            Hashtable props = new Hashtable();
            props.put("MetadataManagerServices", getMetadataManager());
        } catch (NamingException ne) {
            throw new MetadataManagerException(ne.getMessage(), "PSR", ne);
        }
        // The saved measure becomes the current one that getMDMeasure() returns.
        return setMDMeasure(mdMeasure);
    }

    /**
     * Performs the actual save into the current Metadata Manager.
     * @return The actual MDMeasure object that was saved, assuming all
     * the information is correctly populated.
     */

    public MDObject save() throws CalcBuilderException {
        MDMeasure mdMeasure = null;
        MDFolder mdFolder = null;
        MetadataManager mm = getMetadataManager();
        // Fails before the CalcStep is touched if there is no MetadataManager.
        if (mm == null) {
            throw new CalcBuilderException("BIB-15000", null);
        }
        // Registered before the measure is built, so the CalcStep has this helper as its
        // MetadataInfo while MDMeasureCalc reads it.
        if (getCalcStep() != null) {
            getCalcStep().setMetadataInfo(this);
        }
        try {
            mdMeasure = getMDMeasure(null, getCalcStep());
        } catch (MetadataManagerException mme) {
            throw new CalcBuilderException("BIB-15010", mme);
        }
        try {
            mdFolder = getMDFolder(getCalcStep());
        } catch (NamingException ne) {
            throw new CalcBuilderException("BIB-15011", ne);
        }
        try {
            // Check to see if any of our persistence connections are read/write.
            // If none are present, throw a CalcBuilderException.
            if (!hasPersistenceConnection(mm)) {
                throw new CalcBuilderException("BIB-15001", null);
            }
            // Save the measure in the repository.
            setMDMeasure(saveMDMeasure(mdFolder, mdMeasure));
        }
        catch (MetadataManagerException mme) {
            // The overwrite check runs first, so an error that matches both is shown as an
            // overwrite prompt. Unmatched errors are shown as they are.
            BIBaseException calcException = mme;
            // Get the overwrite exception, if any, so that we display
            // the correct dialog message.
            CalcBuilderException overwriteException = getOverwriteException(mme);
            if (overwriteException != null) {
                calcException = overwriteException;
            } else {
                CalcBuilderException circularException = getCircularReferenceException(mme);
                if (circularException != null) {
                    calcException = circularException;
                }
            }
            // Without a GUI listener this throws BIB-15009, so a non-interactive save never
            // retries.
            int response = processException(calcException);
            // A zero response lets the save be retried with overwriting allowed.
            if (response == 0) {
                // Response 0 retries the whole save with overwriting allowed, then restores the
                // caller's flag. The nested save stores the measure returned below; a failed
                // retry returns null, as nothing was saved.
                boolean bSaved = isAllowOverwrite();
                setAllowOverwrite(true);
                MDObject saved = save();
                setAllowOverwrite(bSaved);
                if (saved == null)
                    return null;
            } else {
                // Any other response means the user declined, and null is returned.
                return null;
            }
        } catch (Exception ex) {
            // Other failures are reported to the MetadataManager's handler and the listener, then
            // null is returned, since nothing was saved.
            CalcBuilderException ce = new CalcBuilderException("BIB-15013", ex);
            ErrorHandler eh = getErrorHandler();
            if (eh != null) {
                eh.error(ce, "CalcStepStorageHelper", "save");
            }
            processException(ce); // Unexpected exception.
            return null;
        }
        return getMDMeasure();
    }

    /**
     * Returns whether the specified Hierarchy
     * contains levels.
     * @param hierarchyId The Hierarchy unique ID.
     * @return True if level names exist for the Hierarchy, false otherwise.
     */

    public boolean hasLevels(String hierarchyId)
        throws SelectionException {
        if (hierarchyId == null) {
            return false;
        }
        try {
            // Unlike getLevelNames, this asks the MetadataManager directly, with no runtime-ID
            // fallback. Lookup errors become SelectionException.
            MDHierarchy mdh = (MDHierarchy) getMetadataManager().getMDObject(
                "Unique ID",
                hierarchyId,
                "Hierarchy");
            if (mdh != null) {
                return (mdh.getLevels() != null && mdh.getLevels().length > 0);
            }
            return false;
        } catch (MetadataManagerException mme) {
            throw new SelectionException(mme.getMessage(), mme);
        }
    }

    /**
     * Gets the level name at the given offset for the given hierarchy.
     * @param dimensionId The Dimension unique ID.
     * @param hierarchyId The Hierarchy unique ID.
     * @param offset The level offset.
     * @return The Level name at the given offset.
     */

    public String getLevelNameForOffset(String dimensionId, String hierarchyId, int offset) {
        String[] levelNames = getLevelNames(dimensionId, hierarchyId);
        // An offset outside 0..length-1, or a hierarchy that cannot be resolved, gives null.
        if (levelNames != null && (offset >= 0 && offset < levelNames.length)) {
            return levelNames[offset];
        }
        return null;
    }

    /**
     * Gets the level offset for the given name.
     * @param dimensionId The Dimension unique ID.
     * @param hierarchyId The Hierarchy unique ID.
     * @param levelName The level name.
     * @return The offset of the level, or -1 if it is not found.
     */

    public int getLevelOffsetForName(String dimensionId, String hierarchyId, String levelName) {
        if (levelName == null) {
            return -1;
        }
        String[] levelNames = getLevelNames(dimensionId, hierarchyId);
        if (levelNames == null) {
            return -1;
        }
        // With duplicate names the first offset wins. Null entries never match.
        for (int i = 0; i < levelNames.length; ++i) {
            if (levelName.equals(levelNames[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     *  Get the ErrorHandler.
     */

    public ErrorHandler getErrorHandler() {
        // Reads the handler from the MetadataManager, not the one stored by addErrorHandler. It
        // needs a MetadataManager to be set.
        return getMetadataManager().getErrorHandler();
    }

    /**
     * Utility method for checking to see if the specified
     * Metadata Manager contains any Metadata connections
     * that are marked as persistence read/write.
     */

    public boolean hasPersistenceConnection(MetadataManager mm) throws CalcBuilderException {
        if (mm == null) {
            throw new IllegalArgException("BIB-15000", 1, mm);
        }
        // Only an exact driver type of "PSR" counts. An empty array gives false.
        Connection[] mmConns = mm.getConnections();
        int len = mmConns.length;
        for (int i = 0; i < mmConns.length; ++i) {
            Connection conn = mmConns[i];
            if (conn != null && conn.getDriverType().equals("PSR")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the String level names of
     * the levels associated with the specified hierarchy.
     * @param dimensionId The Dimension unique ID.
     * @param hierarchyId The Hierarchy unique ID.
     * @return A list of level names.
     */

    protected String[] getLevelNames(String dimensionId, String hierarchyId) {
        // Both IDs are required, though only the hierarchy ID is used in the lookup. Lookup
        // failures are swallowed and give null.
        if (hierarchyId == null || dimensionId == null)
            return null;
        MDHierarchy mdh = null;
        try {
            mdh = (MDHierarchy) getMDObject("Unique ID",
                hierarchyId,
                "Hierarchy");
        } catch (MetadataManagerException mmme) {
        }
        if (mdh == null) {
            return null;
        }
        MDLevel[] levels = null;
        try {
            levels = mdh.getLevels();
        } catch (MetadataManagerException mmme) {
        }
        if (levels == null) {
            return null;
        }
        String[] levelNames = new String[levels.length];
        for (int i = 0; i < levels.length; ++i) {
            // A null level keeps a null slot, so each name stays at its level's offset.
            levelNames[i] = (levels[i] != null ? levels[i].getName() : null);
        }
        return levelNames;
    }

    /**
     * Gets the MDObject with the given unique ID, falling back to a
     * lookup by runtime ID if it is not found.
     */

    protected MDObject getMDObject(String uidType, String uid, String hintType) throws MetadataManagerException {
        MDObject mdo = null;
        if (uid == null) {
            return null;
        }
        // The fallback only finds anything when uidType is "Olapi Runtime ID". Other types that
        // miss return null.
        mdo = getMetadataManagerServices().getMDObject(uidType, uid, hintType);
        if (mdo == null) {
            mdo = getMetadataRuntimeID(uidType, uid, hintType);
        }
        return mdo;
    }

    protected MDObject getMetadataRuntimeID(String uidType, String uid, String hintType) throws MetadataManagerException {
        MDObject mdo = null;
        // A single runtime ID is wrapped in a one-element Vector for the plural "Olapi Runtime
        // IDs" lookup. The hint is always "Measure", whatever hintType was passed.
        if (uidType.equals("Olapi Runtime ID")) {
            Vector v = new Vector(1);
            v.addElement(uid);
            mdo = getMetadataManagerServices().getMDObject("Olapi Runtime IDs", v, "Measure");
        }
        return mdo;
    }

    protected Object[] getName() {
        Object[] parameters = null;
        CalcStep cs = getCalcStep();
        if (cs != null) {
            // Builds message parameters with the name in single quotes, e.g. Sales becomes
            // 'Sales'. A null CalcStep gives null parameters.
            String name = new String("'" + cs.getName() + "'");
            parameters = new Object[] {
                name};
        }
        return parameters;
    }

    /**
     *  Overridable method for throwing an error if a circular reference
     *  occurred on the calculation we are trying to save.
     */

    protected CalcBuilderException getCircularReferenceException(Throwable th) {
        CalcBuilderException circularException = null;
        // This is a "circular reference" error.
        if (getException(th, "14584") != null) {
            circularException = new CalcBuilderException("BIB-15020", th, getName());
        }
        return circularException;
    }

    /**
     *  Overrideable method for the checking of errors associated
     *  with overwriting an existing measure.
     */

    protected CalcBuilderException getOverwriteException(Throwable th) {
        CalcBuilderException overwriteException = null;
        BIException calcException = null;
        // Error "10305" becomes the overwrite prompt only when "10314" is absent. When "10314" is
        // present, no prompt is offered.
        if (getException(th, "10314") == null) {
            calcException = getException(th, "10305");
            if (calcException != null) {
                // This is a WARNING.  Ask the user if it OK to overwrite the
                // existing CalcStep.
                overwriteException = new CalcBuilderException("BIB-15019", null, getName());
            }
        }
        return overwriteException;
    }

    protected void setBuilderContext(BuilderContext bc) {
        m_builderContext = bc;
    }

    protected BuilderContext getBuilderContext() {
        return m_builderContext;
    }

    protected Locale getLocale() {
        // Null when no BuilderContext is set.
        return (getBuilderContext() != null ? getBuilderContext().getLocale() : null);
    }

    protected String getMeasureDimension() {
        String measUID = null;
        MDObject defaultDim = null;
        try {
            if (getMetadataManagerServices() != null) {
                // Failures and missing services give null rather than an exception.
                defaultDim = getMetadataManagerServices().getMeasureDimension(null);
                if (defaultDim != null) {
                    measUID = defaultDim.getUniqueID();
                }
            }
        } catch (MetadataManagerException mme) {
        }
        return measUID;
    }

    /**
     * Processes an exception if an exception listener is present.
     */

    private int processException(Throwable th) throws CalcBuilderException {
        // The listener must be an ExceptionListenerGui. Any other listener, or none, throws, so
        // the default 5 is never returned.
        int response = 5; // Default.
        ExceptionListener el = getExceptionListener();
        if (el != null && el instanceof ExceptionListenerGui) {
            response = el.processException(th, "CalcStepStorageHelper", "processException");
        } else {
            // No exception listener, so we throw the exception up the stack.
            throw new CalcBuilderException("BIB-15009", th);
        }
        return response;
    }

    /**
     * Utility method for determining whether a specified BI exception
     * is part of the current throwable.
     */

    private BIException getException(Throwable th, String errID) {
        BIException calcException = null;
        if (th != null) {
            // Non-BI throwables and null give null.
            if (th instanceof BIException) {
                calcException = ((BIBaseException) th).getException(errID);
            }
        }
        return calcException;
    }

    /**
     *  Updates the dependent object references of the parent object using
     *  the dependent IDs of the CalcStep.
     */

    private void updateDependentObjects(CalcStep cs, MDObject parentObject) throws MetadataManagerException {
        // Measure dependents take the first slots, in order. A null ID still uses up a slot, and
        // member dependents follow. E.g. IDs [A, null, B] and two members give A at 0, B at 2,
        // members at 3 and 4.
        if (cs == null || parentObject == null)
            return;
        Vector dependentIDs = cs.getDependentIDs(getMeasureDimension());
        Vector memberDependencies = cs.getMemberDependencies();
        Vector memberDepMDObjects = DataUtils.getCustomDimMembers(memberDependencies, getMetadataManager());
        // Returns early only when there are neither measure IDs nor member dependents.
        if (dependentIDs == null) {
            if (memberDepMDObjects == null || memberDepMDObjects.size() == 0) {
                return;
            }
        }
        int index = 0;
        if (dependentIDs != null) {
            for (Enumeration e = dependentIDs.elements(); e.hasMoreElements();) {
                String dependentID = (String) e.nextElement();
                if (dependentID != null) {
                    MDMeasure dependentMDObject = getMetadataManager().getMeasureByUniqueID(dependentID);
                    parentObject.setDependent(dependentMDObject, index++);

                    // If the dependent measure has a datatype, update it in the
                    // measure which we're saving.
                    DataUtils.updateDataType((MDMeasure) parentObject, dependentMDObject.getDataType());
                } else {
                    index++;
                }
            }
        }
        if (memberDepMDObjects != null) {
            for (int i = 0; i < memberDepMDObjects.size(); ++i) {
                parentObject.setDependent((MDObject) memberDepMDObjects.elementAt(i), index + i);
            }
        }
    }

}
