/*
 * Lists the contents of a BIContext catalog folder as a table in the thin web UI, and lets the
 * user search, sort, open, delete, copy, move, create shortcuts and folders, and edit properties.
 * Requests enter through handleComponentEvent, which hands each event to a handler. A handler that
 * needs more input opens one child dialog through setChildDialog: a nested ExplorerDetail for
 * picking a target folder, a Properties editor, a delete or overwrite confirmation, or an error
 * box. closeChildDialog then carries out a confirmed delete or overwrite. Search and dialog state
 * is saved as differences from BaseState snapshots in getStateAsObjectNode and rebuilt in
 * setStateAsObjectNode. Table rows come from createModel, shaped by updateSearchFilter and
 * setSortParameters.
 */
package oracle.dss.thin.beans.persistence;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;

import javax.naming.LinkRef;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;

import oracle.cabo.ui.NodeUtils;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.nav.ButtonBean;
import oracle.cabo.ui.beans.nav.PageButtonBarBean;
import oracle.cabo.ui.data.DataSet;
import oracle.dss.bicontext.BIContext;
import oracle.dss.bicontext.BINameAlreadyBoundException;
import oracle.dss.bicontext.BISearchResult;
import oracle.dss.bicontext.BISearchResultsComparator;
import oracle.dss.thin.beans.BIMessageData;
import oracle.dss.thin.beans.BaseStatefulThinBean;
import oracle.dss.thin.beans.BaseThinBeanUI;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.EventTarget;
import oracle.dss.thin.beans.EventTargetImpl;
import oracle.dss.thin.beans.PageThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.util.MsgBox;
import oracle.dss.thin.beans.util.StatefulProperties;
import oracle.dss.util.Utility;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

public class ExplorerDetail extends Explorer
{
    /**
     * Snapshot of the search and child-dialog values taken by _establishBaseState.
     * getStateAsObjectNode writes only values that differ from this snapshot, and
     * setStateAsObjectNode falls back to it for any property absent from a node. One instance
     * holds the base state and another the checkpoint state.
     */
    private class BaseState
    {

        String searchCriterion;
        String searchString;
        String explorerDialogAction;
        String explorerDialogFullPathName;
        String explorerDialogObjectType;
        String propertiesObjectPath;
        boolean propertiesCreatingFolder;
        String deleteConfirmationObjectType;
        String deleteConfirmationFullPathName;
        String overwriteConfirmationAction;
        String overwriteConfirmationLocation;
        String overwriteConfirmationObjectPathName;
        boolean overwriteConfirmationIsTargetFolder;
        String errorMsgBoxMessage;

        BaseState()
        {
            super();
        }
    }

    /**
     * Error dialog that shows one message as its page status text. The message is kept in the
     * StatefulProperties extra state under the key "m", so it goes along with the bean's own saved
     * state. Its single OK button sends bi_cancel, which ends in closeChildDialog.
     */
    static class ErrorMsgBox extends MsgBox
    {

        final ExplorerDetail explorerDetail;

        public void setMessage(String message)
        {
            getProperties().setPropertyValue("m", message);
        }

        public String getMessage()
        {
            return getProperties().getPropertyValue("m");
        }

        /**
         * The cast holds because the constructor installs a StatefulProperties as the extra state
         * before any getter or setter can be called.
         */
        public StatefulProperties getProperties()
        {
            return (StatefulProperties)getExtraThinBeanState();
        }

        protected String getPageStatusText()
        {
            String message = getMessage();
            return message;
        }

        public ErrorMsgBox(ExplorerDetail outer)
        {
            super();
            explorerDetail = outer;
            setExtraThinBeanState(new StatefulProperties(new String[] {
                "m"
            }));
            setPageButtonEvents(new String[] {
                "bi_cancel"
            });
            setPageButtonEventLabelKeys(new String[] {
                "thinOK"
            });
            setPageButtonEventShortDescKeys(new String[] {
                "thinOKDesc"
            });
            setPageMessageType("error");
            setPageTitleKey("thinError");
        }
    }

    /**
     * Asks whether to replace an object that already exists at the target of a move or copy. It
     * stores the source path, target location, action and target-is-folder flag as string
     * properties. If the user confirms, closeChildDialog reruns _submitFolder with overwrite set
     * to true, using these values.
     */
    static class OverwriteConfirmation extends MsgBox
    {

        final ExplorerDetail explorerDetail;

        public void setLocation(String location)
        {
            getProperties().setPropertyValue("bi_loc", location);
        }

        public String getLocation()
        {
            return getProperties().getPropertyValue("bi_loc");
        }

        public void setAction(String action)
        {
            getProperties().setPropertyValue("bi_sfaction", action);
        }

        public String getAction()
        {
            return getProperties().getPropertyValue("bi_sfaction");
        }

        public void setObjectPathName(String objectPathName)
        {
            getProperties().setPropertyValue("bi_fpName", objectPathName);
        }

        public String getObjectPathName()
        {
            return getProperties().getPropertyValue("bi_fpName");
        }

        public StatefulProperties getProperties()
        {
            return (StatefulProperties)getExtraThinBeanState();
        }

        /**
         * The flag is stored as the string "T" or "F". A missing value or any other string reads
         * as false.
         */
        public boolean isTargetFolder()
        {
            String value = getProperties().getPropertyValue("IsTargetFolder");
            if(value != null)
            {
                if(value.equals("T"))
                    return true;
                else
                    return false;
            } else
            {
                return false;
            }
        }

        /**
         * Stored as "T"/"F" text because StatefulProperties holds strings only, and isTargetFolder
         * reads the flag back in that form.
         */
        public void setTargetFolder(boolean targetFolder)
        {
            if(targetFolder)
                getProperties().setPropertyValue("IsTargetFolder", "T");
            else
                getProperties().setPropertyValue("IsTargetFolder", "F");
        }

        public String getComponentPageTitle(RenderingContext context)
        {
            String title = getResourceString("confirmation");
            return title;
        }

        /**
         * Shows only the last component of the path. The catalog's name parser splits the path,
         * and for a three-component name the third component goes into the message. If parsing
         * fails the error is reported and the name stays empty, so the message still renders
         * without a name.
         */
        protected String getPageStatusText()
        {
            String objectPathName = getObjectPathName();
            String objectName = "";
            try
            {
                // The parser is reached through the parent bean's BIContext, so this method only
                // works after showOverwriteConfirmation has added the dialog as a child of an
                // ExplorerDetail.
                Name name = ((ExplorerDetail)getParentThinBean()).getBIContext().getNameParser(objectPathName).parse(objectPathName);
                int size = name.size();
                if(size > 0)
                    objectName = name.get(size - 1);
            }
            catch(NamingException namingException)
            {
                ((ExplorerDetail)getParentThinBean()).getErrorHandler().error(namingException, getClass().getName(), "getPageStatusText()");
            }
            // A folder target gets its own wording, because replacing a folder removes its whole
            // subtree (_deleteExisting calls destroySubcontext for folders).
            if(isTargetFolder())
                return MessageFormat.format(getResourceString("confirmFolderOverwriteFormat"), new String[] {
                    objectName
                });
            else
                return MessageFormat.format(getResourceString("confirmOverwriteFormat"), new String[] {
                    objectName
                });
        }

        public OverwriteConfirmation(ExplorerDetail outer)
        {
            super();
            explorerDetail = outer;
            setExtraThinBeanState(new StatefulProperties(new String[] {
                "bi_fpName", "bi_loc", "bi_sfaction", "IsTargetFolder"
            }));
            // The buttons line up by index with the label and short-description key arrays below:
            // "No" sends bi_cancel and "Yes" sends bi_applyDlg.
            setPageButtonEvents(new String[] {
                "bi_cancel", "bi_applyDlg"
            });
            setPageButtonEventLabelKeys(new String[] {
                "thinNo", "thinYes"
            });
            setPageButtonEventShortDescKeys(new String[] {
                "thinNoDesc", "thinYesDesc"
            });
            setPageMessageType("confirmation");
        }
    }

    /**
     * Asks the user to confirm deleting one catalog object. It stores the object's full path and
     * type as string properties. After a non-canceled close, closeChildDialog passes them to
     * delete with error display turned on.
     */
    static class DeleteConfirmation extends MsgBox
    {

        final ExplorerDetail explorerDetail;

        public void setObjectType(String objectType)
        {
            getProperties().setPropertyValue("bi_oType", objectType);
        }

        public void setFullPathName(String fullPathName)
        {
            getProperties().setPropertyValue("bi_fpName", fullPathName);
        }

        public String getObjectType()
        {
            return getProperties().getPropertyValue("bi_oType");
        }

        public String getFullPathName()
        {
            return getProperties().getPropertyValue("bi_fpName");
        }

        public StatefulProperties getProperties()
        {
            return (StatefulProperties)getExtraThinBeanState();
        }

        public String getComponentPageTitle(RenderingContext context)
        {
            String title = getResourceString("thinWarning");
            return title;
        }

        /**
         * Uses the last name component as in OverwriteConfirmation. The type is compared with
         * "Folder" to choose the folder wording, since deleting a folder removes its contents as
         * well.
         */
        protected String getPageStatusText()
        {
            String fullPathName = getFullPathName();
            String objectName = "";
            try
            {
                Name name = ((ExplorerDetail)getParentThinBean()).getBIContext().getNameParser(fullPathName).parse(fullPathName);
                int size = name.size();
                if(size > 0)
                    objectName = name.get(size - 1);
            }
            catch(NamingException namingException)
            {
                ((ExplorerDetail)getParentThinBean()).getErrorHandler().error(namingException, getClass().getName(), "getPageStatusText()");
            }
            if(Utility.compareObj(getObjectType(), "Folder"))
                return MessageFormat.format(getResourceString("confirmFolderDeleteInstr"), new String[] {
                    objectName
                });
            else
                return MessageFormat.format(getResourceString("confirmDeleteInstr"), new String[] {
                    objectName
                });
        }

        public DeleteConfirmation(ExplorerDetail outer)
        {
            super();
            explorerDetail = outer;
            setExtraThinBeanState(new StatefulProperties(new String[] {
                "bi_fpName", "bi_oType"
            }));
            setPageButtonEvents(new String[] {
                "bi_cancel", "bi_applyDlg"
            });
            setPageButtonEventLabelKeys(new String[] {
                "thinNo", "thinYes"
            });
            setPageButtonEventShortDescKeys(new String[] {
                "thinNoDesc", "thinYesDesc"
            });
            setPageMessageType("warning");
        }
    }

    /**
     * Orders search results by the parent folder of each object's obj_fullpath_name, so results
     * can be sorted by the location column that is added during a search. When the locations are
     * equal, or the attribute is missing or not a string, it falls back to the base comparator
     * over the configured sort attributes.
     */
    protected static class LocationSortComparator extends BISearchResultsComparator
    {

        final ExplorerDetail explorerDetail;
        /**
         * Explorer used to work out each result's parent folder path and to pick the locale for
         * the collator.
         */
        protected Explorer m_explorer;
        protected boolean m_ascending;

        public int compare(Object first, Object second)
        {
            if((first instanceof BISearchResult) && (second instanceof BISearchResult))
            {
                BISearchResult firstResult = (BISearchResult)first;
                BISearchResult secondResult = (BISearchResult)second;
                Attributes firstAttributes = firstResult.getAttributes();
                Attributes secondAttributes = secondResult.getAttributes();
                try
                {
                    Attribute firstAttribute = firstAttributes.get("obj_fullpath_name");
                    Attribute secondAttribute = secondAttributes.get("obj_fullpath_name");
                    if(firstAttribute != null && secondAttribute != null)
                    {
                        Object firstValue = firstAttribute.get();
                        Object secondValue = secondAttribute.get();
                        if((firstValue instanceof String) && (secondValue instanceof String))
                        {
                            String firstPath = (String)firstValue;
                            String secondPath = (String)secondValue;
                            // Compares parent folders rather than full paths, so every object in
                            // one folder gets the same location key, and ties are then settled by
                            // the base comparator.
                            firstPath = m_explorer.getParentFolderPath(firstPath);
                            secondPath = m_explorer.getParentFolderPath(secondPath);
                            Collator collator = Collator.getInstance(m_explorer.getLocale());
                            // Descending order is produced by swapping the arguments, not by
                            // negating the result. Any non-zero collator result is then reduced to
                            // 1 or -1.
                            int result = (m_ascending ? collator.compare(firstPath, secondPath) : collator.compare(secondPath, firstPath));
                            if(result != 0)
                                return result >= 0 ? 1 : -1;
                        }
                    }
                }
                catch(NamingException namingException)
                {
                    getErrorHandler().error(namingException, getClass().getName(), "getAttribute");
                }
            }
            // Reached on a location tie, on a NamingException, or when either value is missing or
            // not a String. The base comparator then orders by the sort attributes given to the
            // constructor, for example bi_loc followed by object_label.
            return super.compare(first, second);
        }

        public LocationSortComparator(ExplorerDetail outer, Explorer explorer, String sortAttributes[], boolean ascending)
        {
            // The third argument is false here, while setSortParameters passes true for every
            // other column.
            super(sortAttributes, ascending, false);
            explorerDetail = outer;
            m_ascending = ascending;
            m_explorer = explorer;
        }
    }


    /**
     * Alternate-source id that getComponentAlternateSource answers with this bean and
     * getAlternateSources appends to the event source.
     */
    public static final String ALTERNATE_EXPLORER_ID = "0";
    protected boolean m_bHeaderVisible;
    protected boolean m_bBreadCrumbsVisible;
    protected String m_columns[];
    protected String m_columnNames[];
    protected String m_sortColumn;
    protected boolean m_bAscending;
    protected boolean m_bLinksEnabled;
    protected boolean m_bUsedAsChildDialog;
    /**
     * Default thin bean name, applied in the constructor.
     */
    protected String m_defaultName;
    /**
     * Content node, created once on first render and then reused.
     */
    protected UINode m_UINode;
    /**
     * ExplorerEventObject entries that become per-row action columns. getEventObject searches this
     * list by event name.
     */
    protected ArrayList m_eventColumns;
    protected ArrayList m_eventButtons;
    /**
     * Properties dialog. It is created lazily by showPropertiesDialog and reused each time it is
     * opened.
     */
    protected Properties m_properties;
    /**
     * Nested explorer used as the folder picker for move and copy. It is created lazily and set
     * back to null when its setup fails.
     */
    protected ExplorerDetail m_explorerDialog;
    protected String m_searchCriterion;
    protected String m_searchString;
    /**
     * Attribute names that can be searched. updateSearchFilter removes all of them from the
     * filters before adding the active one, so at most one search filter is in effect at a time.
     */
    protected String m_searchCriteria[];
    protected String m_searchCriteriaNames[];
    /**
     * Page-level error text shown by populateComponentMessageData. handleSubmitFolderError sets it
     * when a move or copy fails inside the folder-picker dialog.
     */
    protected String m_errorMessage;
    protected DeleteConfirmation m_deleteConfirmation;
    protected OverwriteConfirmation m_overwriteConfirmation;
    protected ErrorMsgBox m_errorMsgBox;
    private BaseState m_explorerDetailBaseState;
    private BaseState m_explorerDetailCheckpointState;
    /**
     * Short property keys under which getStateAsObjectNode records changed values and
     * setStateAsObjectNode reads them back. The two methods must keep using the same keys.
     */
    protected static final String SEARCHCRITERION_ID = "edsc";
    protected static final String SEARCHSTRING_ID = "edss";
    protected static final String EXPLORER_DIALOG_ACTION_ID = "edda";
    protected static final String EXPLORER_DIALOG_FULLPATHNAME_ID = "eddp";
    protected static final String EXPLORER_DIALOG_OBJECTTYPE_ID = "edot";
    protected static final String PROPERTIES_OBJECTPATH_ID = "edpo";
    protected static final String PROPERTIES_CREATINGFOLDER_ID = "edpc";
    protected static final String DELETECONFIRM_OBJECTTYPE_ID = "edco";
    protected static final String DELETECONFIRM_FULLPATHNAME_ID = "edcp";
    protected static final String OVERWRITECONFIRM_OBJECTPATHNAME_ID = "edoco";
    protected static final String OVERWRITECONFIRM_ACTION_ID = "edoca";
    protected static final String OVERWRITECONFIRM_LOCATION_ID = "edocl";
    protected static final String OVERWRITECONFIRM_ISTARGETFOLDER_ID = "edoctf";
    protected static final String ERRORMSGBOX_MESSAGE_ID = "edemm";
    /**
     * Image paths for the enabled and disabled forms of the action columns added in the
     * constructor and in initChildDialogEvents.
     */
    protected static final String DELETE_IMAGE = "bi/delete.gif";
    protected static final String DELETE_DISABLED_IMAGE = "bi/delete_disabled.gif";
    protected static final String PROPERTIES_IMAGE = "bi/properties.gif";
    protected static final String PROPERTIES_DISABLED_IMAGE = "bi/properties_disabled.gif";
    protected static final String COPY_IMAGE = "bi/copy.gif";
    protected static final String COPY_DISABLED_IMAGE = "bi/copy_disabled.gif";
    protected static final String MOVE_IMAGE = "bi/move.gif";
    protected static final String MOVE_DISABLED_IMAGE = "bi/move_disabled.gif";
    protected static final String CREATE_SHORTCUT_IMAGE = "bi/createshortcut_enabled.gif";
    protected static final String CREATE_SHORTCUT_DISABLED_IMAGE = "bi/createshortcut_disabled.gif";
    private UINode m_tableSelection;
    private boolean m_proxied;

    /**
     * Sets up defaults: name "ed", five columns, search on object_label with no search string,
     * sort by object_type ascending, and one delete column that sends bi_delete. Because the
     * criterion was null before, setSearchParameters sees a change and runs updateSearchFilter in
     * its browse branch, which sets the scope and sort.
     */
    public ExplorerDetail()
    {
        m_bHeaderVisible = true;
        m_bBreadCrumbsVisible = true;
        m_bAscending = true;
        m_bLinksEnabled = true;
        m_bUsedAsChildDialog = false;
        m_defaultName = "ed";
        m_explorerDetailBaseState = new BaseState();
        m_explorerDetailCheckpointState = new BaseState();
        String columns[] = {
            "object_label", "object_type", "time_date_modified", "modified_by", "description"
        };
        setThinBeanName(m_defaultName);
        setColumns(columns);
        setSearchParameters("object_label", null);
        String searchCriteria[] = {
            "object_label", "description", "keywords", "created_by", "modified_by"
        };
        setSearchCriteria(searchCriteria);
        setSortParameters("object_type", true);
        addEventColumn("bi_delete", null, "delete", null, "explorerDeleteColumnShortDesc", null, "explorerDisabledDeleteColumnShortDesc", "bi/delete.gif", "bi/delete_disabled.gif", new int[] {
            3
        });
    }

    /**
     * Turns a fresh explorer into the move/copy folder picker: new-folder and new-presentation
     * buttons plus properties, copy, move, shortcut and confirmed-delete columns. The plain delete
     * is dropped, so deleting from the picker always goes through DeleteConfirmation.
     * showChildExplorerDialog then removes move, copy and shortcut again, leaving properties and
     * confirmed delete.
     */
    public void initChildDialogEvents()
    {
        removeEventColumn("bi_delete");
        addEventButton("bi_newFolder", null, "createFolder", new int[] {
            0
        });
        addEventButton("bi_newPres", null, "createPres", new int[] {
            0
        });
        setEventButtonEnabled("bi_newPres", false);
        addEventColumn("bi_properties", null, "properties", null, "explorerPropertiesColumnShortDesc", null, "explorerDisabledPropertiesColumnShortDesc", "bi/properties.gif", "bi/properties_disabled.gif", new int[] {
            12
        });
        addEventColumn("bi_copy", null, "copy", null, "explorerCopyColumnShortDesc", null, "explorerDisabledCopyColumnShortDesc", "bi/copy.gif", "bi/copy_disabled.gif", new int[] {
            8
        });
        addEventColumn("bi_move", null, "move", null, "explorerMoveColumnShortDesc", null, "explorerDisabledMoveColumnShortDesc", "bi/move.gif", "bi/move_disabled.gif", new int[] {
            10
        });
        addEventColumn("bi_newShortcut", null, "createShortcut", null, "explorerCreateShortcutColumnShortDesc", null, "explorerDisabledCreateShortcutColumnShortDesc", "bi/createshortcut_enabled.gif", "bi/createshortcut_disabled.gif", new int[] {
            27, 2
        });
        // Shortcuts are not offered on folders or on existing shortcuts.
        getEventObject("bi_newShortcut", m_eventColumns).setUnsupportedObjectTypes(new String[] {
            "Folder", "Shortcut"
        });
        addEventColumn("bi_advDelete", null, "delete", null, "explorerDeleteColumnShortDesc", null, "explorerDisabledDeleteColumnShortDesc", "bi/delete.gif", "bi/delete_disabled.gif", new int[] {
            3
        });
    }

    /**
     * Records the current search values, and the values of whichever tracked dialog is currently
     * the child dialog, into the base or checkpoint snapshot. Dialogs that are not showing record
     * null or false, matching what getStateAsObjectNode reports for them, so a closed dialog
     * produces no difference later.
     */
    protected void _establishBaseState(boolean checkpoint)
        throws ThinException
    {
        BaseState state = checkpoint ? m_explorerDetailCheckpointState : m_explorerDetailBaseState;
        state.searchCriterion = m_searchCriterion;
        state.searchString = m_searchString;
        // The picker's action and path live in the extra parameters of its bi_submitFolder event
        // target, set by showChildExplorerDialog, rather than in fields of the picker.
        if(m_explorerDialog != null && m_explorerDialog == getChildDialog())
        {
            state.explorerDialogAction = getChildDialogParamValue(m_explorerDialog, "bi_sfaction");
            state.explorerDialogFullPathName = getChildDialogParamValue(m_explorerDialog, "bi_fpName");
        } else
        {
            state.explorerDialogAction = null;
            state.explorerDialogFullPathName = null;
        }
        if(m_properties != null && m_properties == getChildDialog())
        {
            state.propertiesObjectPath = m_properties.getObjectPath();
            state.propertiesCreatingFolder = m_properties.isCreatingNewFolder();
        } else
        {
            state.propertiesObjectPath = null;
            state.propertiesCreatingFolder = false;
        }
        if(m_deleteConfirmation != null && m_deleteConfirmation == getChildDialog())
        {
            state.deleteConfirmationObjectType = m_deleteConfirmation.getObjectType();
            state.deleteConfirmationFullPathName = m_deleteConfirmation.getFullPathName();
        } else
        {
            state.deleteConfirmationObjectType = null;
            state.deleteConfirmationFullPathName = null;
        }
        if(m_overwriteConfirmation != null && m_overwriteConfirmation == getChildDialog())
        {
            state.overwriteConfirmationAction = m_overwriteConfirmation.getAction();
            state.overwriteConfirmationLocation = m_overwriteConfirmation.getLocation();
            state.overwriteConfirmationObjectPathName = m_overwriteConfirmation.getObjectPathName();
            state.overwriteConfirmationIsTargetFolder = m_overwriteConfirmation.isTargetFolder();
        } else
        {
            state.overwriteConfirmationAction = null;
            state.overwriteConfirmationLocation = null;
            state.overwriteConfirmationObjectPathName = null;
            state.overwriteConfirmationIsTargetFolder = false;
        }
        if(m_errorMsgBox != null && m_errorMsgBox == getChildDialog())
            state.errorMsgBoxMessage = m_errorMsgBox.getMessage();
        else
            state.errorMsgBoxMessage = null;
        // Runs after the subclass fields are recorded, so the superclass snapshot is taken at the
        // same moment.
        super._establishBaseState(checkpoint);
    }

    /**
     * Rebuilds search and dialog state from a node produced by getStateAsObjectNode. Each value
     * missing from the node falls back to the matching snapshot value. After all values are read,
     * the current child dialog is cleared and each dialog with a non-null path or message is
     * reopened.
     */
    public void setStateAsObjectNode(ObjectNode node, boolean checkpoint)
        throws ThinException
    {
        BaseState state = checkpoint ? m_explorerDetailCheckpointState : m_explorerDetailBaseState;
        try
        {
            PropertyNode propertyNode = BaseStatefulThinBean.getPropertyNode(node, "edsc");
            if(propertyNode == null)
                setSearchCriterion(state.searchCriterion);
            else
                setSearchCriterion(propertyNode.getValueAsString());
            propertyNode = BaseStatefulThinBean.getPropertyNode(node, "edss");
            if(propertyNode == null)
                setSearchString(state.searchString);
            else
                setSearchString(propertyNode.getValueAsString());
            // The action is read here but only used when a picker path is present.
            propertyNode = BaseStatefulThinBean.getPropertyNode(node, "edda");
            String dialogAction;
            if(propertyNode == null)
                dialogAction = state.explorerDialogAction;
            else
                dialogAction = propertyNode.getValueAsString();
            propertyNode = BaseStatefulThinBean.getPropertyNode(node, "edot");
            String dialogObjectType;
            if(propertyNode == null)
                dialogObjectType = state.explorerDialogObjectType;
            else
                dialogObjectType = propertyNode.getValueAsString();
            propertyNode = BaseStatefulThinBean.getPropertyNode(node, "eddp");
            String dialogFullPathName;
            if(propertyNode == null)
                dialogFullPathName = state.explorerDialogFullPathName;
            else
                dialogFullPathName = propertyNode.getValueAsString();
            propertyNode = BaseStatefulThinBean.getPropertyNode(node, "edpo");
            String propertiesObjectPath;
            if(propertyNode == null)
                propertiesObjectPath = state.propertiesObjectPath;
            else
                propertiesObjectPath = propertyNode.getValueAsString();
            propertyNode = BaseStatefulThinBean.getPropertyNode(node, "edpc");
            boolean propertiesCreatingFolder;
            if(propertyNode == null)
                propertiesCreatingFolder = state.propertiesCreatingFolder;
            else
                propertiesCreatingFolder = propertyNode.getValueAsBoolean();
            propertyNode = BaseStatefulThinBean.getPropertyNode(node, "edco");
            String deleteObjectType;
            if(propertyNode == null)
                deleteObjectType = state.deleteConfirmationObjectType;
            else
                deleteObjectType = propertyNode.getValueAsString();
            propertyNode = BaseStatefulThinBean.getPropertyNode(node, "edcp");
            String deleteFullPathName;
            if(propertyNode == null)
                deleteFullPathName = state.deleteConfirmationFullPathName;
            else
                deleteFullPathName = propertyNode.getValueAsString();
            propertyNode = BaseStatefulThinBean.getPropertyNode(node, "edoca");
            String overwriteAction;
            if(propertyNode == null)
                overwriteAction = state.overwriteConfirmationAction;
            else
                overwriteAction = propertyNode.getValueAsString();
            propertyNode = BaseStatefulThinBean.getPropertyNode(node, "edocl");
            String overwriteLocation;
            if(propertyNode == null)
                overwriteLocation = state.overwriteConfirmationLocation;
            else
                overwriteLocation = propertyNode.getValueAsString();
            propertyNode = BaseStatefulThinBean.getPropertyNode(node, "edoco");
            String overwriteObjectPathName;
            if(propertyNode == null)
                overwriteObjectPathName = state.overwriteConfirmationObjectPathName;
            else
                overwriteObjectPathName = propertyNode.getValueAsString();
            propertyNode = BaseStatefulThinBean.getPropertyNode(node, "edoctf");
            boolean overwriteIsTargetFolder;
            if(propertyNode == null)
                overwriteIsTargetFolder = state.overwriteConfirmationIsTargetFolder;
            else
                overwriteIsTargetFolder = propertyNode.getValueAsBoolean();
            propertyNode = BaseStatefulThinBean.getPropertyNode(node, "edemm");
            String errorMessage;
            if(propertyNode == null)
                errorMessage = state.errorMsgBoxMessage;
            else
                errorMessage = propertyNode.getValueAsString();
            // Clears any open child dialog first so that only dialogs described by the restored
            // state remain.
            resetChildDialog();
            // Each show method calls setChildDialog. If more than one value is non-null, the
            // dialog opened last in this order wins, and the error box is last.
            if(dialogFullPathName != null)
                showChildExplorerDialog(dialogAction, dialogFullPathName, dialogObjectType);
            if(propertiesObjectPath != null)
                showPropertiesDialog(propertiesCreatingFolder, propertiesObjectPath);
            if(deleteFullPathName != null)
                showDeleteConfirmation(deleteFullPathName, deleteObjectType);
            if(overwriteObjectPathName != null)
                showOverwriteConfirmation(overwriteObjectPathName, overwriteLocation, overwriteAction, overwriteIsTargetFolder);
            if(errorMessage != null)
                showErrorMsgBox(errorMessage);
            // The superclass restores its own state after the dialogs are rebuilt, and
            // refreshModel then reloads the table from the restored folder and search settings.
            super.setStateAsObjectNode(node, checkpoint);
            refreshModel();
        }
        catch(NamingException namingException)
        {
            getErrorHandler().error(namingException, getClass().getName(), "setStateAsObjectNode");
            // A naming failure during restore is logged and then raised as ThinException 19551,
            // with the event source and origin filled into the message.
            throw new ThinException("19551", MessageFormat.format(getResourceString("19551"), new String[] {
                getEventSource(), getEventOrigin()
            }), namingException);
        }
    }

    /**
     * Returns a node holding only values that differ from the chosen snapshot, or null when
     * neither this class nor the superclass has any change. Dialog values count only for the
     * dialog that is currently the child dialog; every other dialog counts as null or false.
     */
    public ObjectNode getStateAsObjectNode(String name, boolean checkpoint)
        throws ThinException
    {
        BaseState state = checkpoint ? m_explorerDetailCheckpointState : m_explorerDetailBaseState;
        ObjectNode node = super.getStateAsObjectNode(name, checkpoint);
        boolean changed = node != null;
        // A null node from the superclass means it found nothing to save, so a fresh node is made
        // and kept only if this class adds a property.
        if(!changed)
            node = new ObjectNode(name);
        if(!Utility.compareObj(state.searchCriterion, m_searchCriterion))
        {
            changed = true;
            // A null value is written as well when a field went back to null, so that restoring
            // yields null and not the snapshot value.
            node.addProperty("edsc", m_searchCriterion);
        }
        if(!Utility.compareObj(state.searchString, m_searchString))
        {
            changed = true;
            node.addProperty("edss", m_searchString);
        }
        String dialogAction = null;
        String dialogFullPathName = null;
        String dialogObjectType = null;
        if(m_explorerDialog != null && m_explorerDialog == getChildDialog())
        {
            dialogFullPathName = getChildDialogParamValue(m_explorerDialog, "bi_fpName");
            dialogAction = getChildDialogParamValue(m_explorerDialog, "bi_sfaction");
            dialogObjectType = getChildDialogParamValue(m_explorerDialog, "bi_oType");
        }
        if(!Utility.compareObj(state.explorerDialogAction, dialogAction))
        {
            changed = true;
            node.addProperty("edda", dialogAction);
        }
        if(!Utility.compareObj(state.explorerDialogFullPathName, dialogFullPathName))
        {
            changed = true;
            node.addProperty("eddp", dialogFullPathName);
        }
        if(!Utility.compareObj(state.explorerDialogObjectType, dialogObjectType))
        {
            changed = true;
            node.addProperty("edot", dialogObjectType);
        }
        String propertiesObjectPath = null;
        boolean propertiesCreatingFolder = false;
        if(m_properties != null && m_properties == getChildDialog())
        {
            propertiesObjectPath = m_properties.getObjectPath();
            propertiesCreatingFolder = m_properties.isCreatingNewFolder();
        }
        if(!Utility.compareObj(state.propertiesObjectPath, propertiesObjectPath))
        {
            changed = true;
            node.addProperty("edpo", propertiesObjectPath);
        }
        // Booleans are compared with != because they are primitives and cannot be null.
        if(state.propertiesCreatingFolder != propertiesCreatingFolder)
        {
            changed = true;
            node.addProperty("edpc", propertiesCreatingFolder);
        }
        String deleteObjectType = null;
        String deleteFullPathName = null;
        if(m_deleteConfirmation != null && m_deleteConfirmation == getChildDialog())
        {
            deleteObjectType = m_deleteConfirmation.getObjectType();
            deleteFullPathName = m_deleteConfirmation.getFullPathName();
        }
        if(!Utility.compareObj(state.deleteConfirmationObjectType, deleteObjectType))
        {
            changed = true;
            node.addProperty("edco", deleteObjectType);
        }
        if(!Utility.compareObj(state.deleteConfirmationFullPathName, deleteFullPathName))
        {
            changed = true;
            node.addProperty("edcp", deleteFullPathName);
        }
        String overwriteObjectPathName = null;
        String overwriteLocation = null;
        String overwriteAction = null;
        boolean overwriteIsTargetFolder = false;
        if(m_overwriteConfirmation != null && m_overwriteConfirmation == getChildDialog())
        {
            overwriteObjectPathName = m_overwriteConfirmation.getObjectPathName();
            overwriteAction = m_overwriteConfirmation.getAction();
            overwriteLocation = m_overwriteConfirmation.getLocation();
            overwriteIsTargetFolder = m_overwriteConfirmation.isTargetFolder();
        }
        if(!Utility.compareObj(state.overwriteConfirmationObjectPathName, overwriteObjectPathName))
        {
            changed = true;
            node.addProperty("edoco", overwriteObjectPathName);
        }
        if(!Utility.compareObj(state.overwriteConfirmationAction, overwriteAction))
        {
            changed = true;
            node.addProperty("edoca", overwriteAction);
        }
        if(!Utility.compareObj(state.overwriteConfirmationLocation, overwriteLocation))
        {
            changed = true;
            node.addProperty("edocl", overwriteLocation);
        }
        if(state.overwriteConfirmationIsTargetFolder != overwriteIsTargetFolder)
        {
            changed = true;
            node.addProperty("edoctf", overwriteIsTargetFolder);
        }
        String errorMessage = null;
        if(m_errorMsgBox != null && m_errorMsgBox == getChildDialog())
            errorMessage = m_errorMsgBox.getMessage();
        if(!Utility.compareObj(state.errorMsgBoxMessage, errorMessage))
        {
            changed = true;
            node.addProperty("edemm", errorMessage);
        }
        // Returning null lets the caller leave this bean out entirely when nothing changed.
        if(changed)
            return node;
        else
            return null;
    }

    /**
     * Moves the table to a new folder. A null or empty path means the root. Any other path is used
     * only when it differs from the current one and the node cache exists. A cached folder node is
     * reused. An uncached path becomes a node only if the catalog reports object_type "Folder" and
     * the lookup returns a BIContext. A cached non-folder, or an unknown non-folder, leaves the
     * selection unchanged.
     */
    public void setSelectedPath(String path)
        throws NamingException
    {
        String previousPath = getSelectedPath();
        ExplorerNode node = null;
        if(path == null || path.length() == 0)
        {
            node = m_rootNode;
        } else
        {
            if(!Utility.compareObj(previousPath, path) && m_nodesTable != null)
            {
                ExplorerNode cachedNode = (ExplorerNode)m_nodesTable.get(path);
                if(cachedNode != null && cachedNode.isFolder())
                    node = cachedNode;
                else
                if(cachedNode == null && m_BIContext != null)
                {
                    String attributeNames[] = {
                        "object_type"
                    };
                    Attributes attributes = m_BIContext.getAttributes(path, attributeNames);
                    // Assumes the catalog returns object_type for the path. The cast expects the
                    // attribute value to be a String.
                    if(attributes != null && ((String)attributes.get("object_type").get()).equals("Folder"))
                    {
                        Object folder = m_BIContext.lookup(path);
                        if(folder != null && (folder instanceof BIContext))
                            node = new ExplorerNode((BIContext)folder, this, path, "", "Folder");
                    }
                }
            }
        }
        // On a real change the previous path is kept for going back, the search string is cleared
        // while the criterion stays, paging restarts at row 1, and the model is reloaded.
        if(node != null)
        {
            m_lastSelectedPath = previousPath;
            m_selectedNode = node;
            setSearchParameters(m_searchCriterion, null);
            m_startRow = 1;
            refreshModel();
        }
    }

    /**
     * Sends each known event name to its handler and returns that handler's result. bi_cancel
     * closes this bean and then continues to the superclass, as does any event name not listed
     * here.
     */
    public int handleComponentEvent(QueryParameterProvider provider)
        throws ThinException
    {
        String event = provider.getQueryParameter("event");
        if(event != null)
        {
            if(event.equals("bi_search"))
                return handleSearchEvent(provider);
            if(event.equals("sort"))
                return handleSortEvent(provider);
            if(event.equals("bi_delete"))
                return handleDeleteEvent(provider);
            if(event.equals("bi_advDelete"))
                return handleAdvancedDeleteEvent(provider);
            if(event.equals("bi_select"))
                return handleSelectObjectEvent(provider);
            if(event.equals("bi_properties"))
                return handlePropertiesEvent(provider);
            if(event.equals("bi_move"))
                return handleMoveEvent(provider);
            if(event.equals("bi_copy"))
                return handleCopyEvent(provider);
            if(event.equals("bi_newShortcut"))
                return handleCreateShortcutEvent(provider);
            if(event.equals("bi_submitFolder"))
                return handleSubmitFolderEvent(provider);
            if(event.equals("bi_newFolder"))
                return handleCreateFolderEvent(provider);
            if(event.equals("bi_cancel"))
                close(provider);
        }
        return super.handleComponentEvent(provider);
    }

    /**
     * Called in the picker dialog when the user applies. Path, action and object type come back as
     * request parameters from the extra event parameters set in showChildExplorerDialog, and
     * bi_loc gives the chosen target folder.
     */
    protected int handleSubmitFolderEvent(QueryParameterProvider provider)
        throws ThinException
    {
        return _submitFolder(provider, provider.getQueryParameter("event"), provider.getQueryParameter("bi_fpName"), provider.getQueryParameter("bi_loc"), provider.getQueryParameter("bi_sfaction"), false);
    }

    protected int handleSelectEvent(QueryParameterProvider provider)
        throws ThinException
    {
        String objectPath = provider.getQueryParameter("bi_fpName");
        // Refuses to open an object the catalog can no longer resolve. validateObject has already
        // shown the error box, and 0 is returned without handing the event to the superclass.
        if(validateObject(objectPath, "cannotOpenFormat"))
            return super.handleSelectEvent(provider);
        else
            return 0;
    }

    /**
     * Moves or copies objectPath into the folder at location. It fires the explorer event first,
     * then looks up the target. A lookup failure shows a simple move or copy error. A name clash
     * goes to handleNameAlreadyBoundException, and other naming failures set the page error
     * message. On success the parent explorer is told, switched to the target folder and
     * refreshed, and this dialog closes. The return value is always 0.
     */
    protected int _submitFolder(QueryParameterProvider provider, String event, String objectPath, String location, String action, boolean overwrite)
        throws ThinException
    {
        BIContext target = null;
        String parentPath = null;
        String objectName = null;
        fireExplorerEvent(new ExplorerEvent(this, event, objectPath, null, provider));
        // All four inputs are needed. If any is null, target stays null and the method only fires
        // the event.
        if(m_BIContext != null && objectPath != null && action != null && location != null)
            try
            {
                Object found = m_BIContext.lookup(location);
                // A location that resolves to something other than a BIContext leaves target null,
                // so nothing is moved or copied.
                if(found != null && (found instanceof BIContext))
                    target = (BIContext)found;
                parentPath = getParentFolderPath(objectPath);
                objectName = getNameFromPath(objectPath);
            }
            catch(Exception exception)
            {
                getErrorHandler().error(exception, getClass().getName(), "handleSubmitFolderEvent");
                String message = null;
                if(action.equals("bi_move"))
                    message = MessageFormat.format(getResourceString("moveFailedSimpleFormat"), new String[] {
                        objectPath, exception.getMessage()
                    });
                else
                    message = MessageFormat.format(getResourceString("copyFailedSimpleFormat"), new String[] {
                        objectPath, exception.getMessage()
                    });
                showErrorMsgBox(message);
            }
        if(target != null)
            if(action.equals("bi_move"))
                try
                {
                    // With overwrite set, which only closeChildDialog does after a confirmed
                    // OverwriteConfirmation, the existing object of the same name in the target is
                    // removed before the move.
                    if(overwrite)
                        _deleteExisting(target, objectName);
                    m_BIContext.move(objectPath, target);
                    // The parent explorer is told the new path, built as location + "/" +
                    // objectName.
                    if(getParentThinBean() != null && (getParentThinBean() instanceof ExplorerDetail))
                        ((ExplorerDetail)getParentThinBean()).fireExplorerEvent(new ExplorerEvent(this, "bi_moveSuccessful", (new StringBuffer()).append(location).append("/").append(objectName).toString(), null, provider));
                    updateParentOnSuccess(provider, location);
                }
                catch(BINameAlreadyBoundException alreadyBoundException)
                {
                    try
                    {
                        handleNameAlreadyBoundException(m_BIContext, target, objectPath, objectName, location, action, "moveFailedFormatRoot", "moveFailedFormat");
                    }
                    catch(NamingException namingException)
                    {
                        handleSubmitFolderError("moveFailedFormatRoot", "moveFailedFormat", location, objectPath, namingException.getMessage(), true);
                    }
                }
                catch(NamingException namingException)
                {
                    handleSubmitFolderError("moveFailedFormatRoot", "moveFailedFormat", location, objectPath, namingException.getMessage(), true);
                }
            else
            if(action.equals("bi_copy"))
                try
                {
                    // When the target is a different folder the copy keeps its name. Copying into
                    // the source's own folder picks a name through getUniqueName with the
                    // copyOf/copy2Of patterns.
                    String copyName = null;
                    // A copy into its own folder needs a new name
                    if(Utility.compareObj(parentPath, location))
                        copyName = getUniqueName(target, objectName, "copyOf", "copy2Of");
                    else
                        copyName = objectName;
                    if(overwrite)
                        _deleteExisting(target, objectName);
                    m_BIContext.copy(objectPath, target, copyName, 0);
                    if(getParentThinBean() != null && (getParentThinBean() instanceof ExplorerDetail))
                        ((ExplorerDetail)getParentThinBean()).fireExplorerEvent(new ExplorerEvent(this, "bi_copySuccessful", (new StringBuffer()).append(location).append("/").append(copyName).toString(), null, provider));
                    updateParentOnSuccess(provider, location);
                }
                catch(BINameAlreadyBoundException alreadyBoundException)
                {
                    try
                    {
                        handleNameAlreadyBoundException(m_BIContext, target, objectPath, objectName, location, action, "copyFailedFormatRoot", "copyFailedFormat");
                    }
                    catch(NamingException namingException)
                    {
                        handleSubmitFolderError("copyFailedFormatRoot", "copyFailedFormat", location, objectPath, namingException.getMessage(), true);
                    }
                }
                catch(NamingException namingException)
                {
                    handleSubmitFolderError("copyFailedFormatRoot", "copyFailedFormat", location, objectPath, namingException.getMessage(), true);
                }
        return 0;
    }

    /**
     * Decides what to do when the target already holds a name. Both folders leads to a
     * confirmation with targetFolder true. Neither a folder leads to a confirmation with
     * targetFolder false. A folder on one side only sets an error message saying the overwrite is
     * not allowed, without logging it. The target is checked by its plain name inside the target
     * context, and the source by its full path in the root context.
     */
    private void handleNameAlreadyBoundException(BIContext sourceContext, BIContext targetContext, String objectPath, String objectName, String location, String action, String rootFormatKey, String formatKey)
        throws NamingException, ThinException
    {
        boolean targetIsFolder = _isFolder(targetContext, objectName);
        boolean sourceIsFolder = _isFolder(sourceContext, objectPath);
        // Overwriting is only offered when both sides are folders or both are not
        if(targetIsFolder || sourceIsFolder)
            if(targetIsFolder && sourceIsFolder)
                showOverwriteConfirmation(objectPath, location, action, targetIsFolder);
            else
            {
                String message = null;
                if(targetIsFolder && !sourceIsFolder)
                    message = getResourceString("overwriteFolderWithObjectIllegal");
                else
                if(!targetIsFolder && sourceIsFolder)
                    message = getResourceString("overwriteObjectWithFolderIllegal");
                handleSubmitFolderError(rootFormatKey, formatKey, location, objectPath, message, false);
            }
        else
            showOverwriteConfirmation(objectPath, location, action, targetIsFolder);
    }

    /**
     * Returns the first value of the named attribute as text. Returns null when the attribute set,
     * the attribute or its value is missing.
     */
    private String getAttribute(Attributes attributes, String attributeName)
        throws NamingException
    {
        if(attributes != null)
        {
            Attribute attribute = attributes.get(attributeName);
            if(attribute != null)
            {
                Object value = attribute.get();
                if(value != null)
                    return value.toString();
            }
        }
        return null;
    }

    /**
     * Removes a folder as a subcontext and any other object by unbinding. The type is read from
     * the catalog, not trusted from the request.
     */
    private void _deleteExisting(BIContext context, String name)
        throws NamingException
    {
        if(_isFolder(context, name))
            context.destroySubcontext(name);
        else
            context.unbind(name);
    }

    /**
     * Only object_type decides the result. Any value other than "Folder", including a missing one,
     * counts as not a folder.
     */
    private boolean _isFolder(BIContext context, String name)
        throws NamingException
    {
        boolean folder = false;
        String attributeNames[] = {
            "object_type", "obj_fullpath_name"
        };
        Attributes attributes = context.getAttributes(name, attributeNames);
        if(Utility.compareObj(getAttribute(attributes, "object_type"), "Folder"))
            folder = true;
        return folder;
    }

    /**
     * The dialog is reused across uses. Its values are set before establishBaseState and
     * establishCheckpointState, so they become its baseline, and it becomes the child dialog only
     * after that.
     */
    protected void showOverwriteConfirmation(String objectPathName, String location, String action, boolean targetFolder)
        throws ThinException
    {
        if(m_overwriteConfirmation == null)
            m_overwriteConfirmation = new OverwriteConfirmation(null);
        addChild(m_overwriteConfirmation);
        m_overwriteConfirmation.setObjectPathName(objectPathName);
        m_overwriteConfirmation.setLocation(location);
        m_overwriteConfirmation.setAction(action);
        m_overwriteConfirmation.setTargetFolder(targetFolder);
        m_overwriteConfirmation.establishBaseState();
        m_overwriteConfirmation.establishCheckpointState();
        setChildDialog(m_overwriteConfirmation);
    }

    /**
     * Without a location the message names the root instead, using getRootName. For example, an
     * empty location with the copy keys formats copyFailedFormatRoot with path, root name and
     * detail. Only messages that come from exceptions are logged.
     */
    private void handleSubmitFolderError(String rootFormatKey, String formatKey, String location, String objectPath, String detail, boolean log)
    {
        if(location == null || location.length() == 0)
            setErrorMessage(MessageFormat.format(getResourceString(rootFormatKey), new String[] {
                objectPath, getRootName(), detail
            }));
        else
            setErrorMessage(MessageFormat.format(getResourceString(formatKey), new String[] {
                objectPath, location, detail
            }));
        if(log)
            getErrorHandler().log(detail, getClass().getName(), "handleSubmitFolderEvent");
    }

    /**
     * Creates a shortcut next to the selected object. It fires the event, looks up the object's
     * parent folder, picks a free name with the shortcutTo/shortcut2To patterns, binds a LinkRef
     * that points at the object's full path, and reloads the table. A parent that is not a
     * BIContext is skipped without any message.
     */
    protected int handleCreateShortcutEvent(QueryParameterProvider provider)
        throws ThinException
    {
        String event = provider.getQueryParameter("event");
        String objectPath = provider.getQueryParameter("bi_fpName");
        if(validateObject(objectPath, "createShortcutFailedFormat"))
        {
            BIContext parentContext = null;
            String objectName = null;
            fireExplorerEvent(new ExplorerEvent(this, event, objectPath, null, provider));
            if(m_BIContext != null && objectPath != null)
                try
                {
                    Object found = m_BIContext.lookup(getParentFolderPath(objectPath));
                    if(found != null && (found instanceof BIContext))
                        parentContext = (BIContext)found;
                    objectName = getNameFromPath(objectPath);
                    if(parentContext != null)
                    {
                        String shortcutName = getUniqueName(parentContext, objectName, "shortcutTo", "shortcut2To");
                        parentContext.bind(shortcutName, new LinkRef(objectPath));
                        refreshModel();
                    }
                }
                catch(NamingException namingException)
                {
                    getErrorHandler().error(namingException, getClass().getName(), "handleCreateShortcutEvent");
                    showErrorMsgBox(MessageFormat.format(getResourceString("createShortcutFailedFormat"), new String[] {
                        objectPath, namingException.getMessage()
                    }));
                }
        }
        return 0;
    }

    // Tries numbered name variants until no object with that name exists, cut to 256 characters
    private String getUniqueName(BIContext context, String baseName, String firstFormatKey, String nextFormatKey)
        throws NamingException
    {
        String uniqueName = MessageFormat.format(getResourceString(firstFormatKey), new String[] {
            baseName
        });
        BasicAttributes matchAttributes;
        for(int i = 2; i < 250; i++)
        {
            matchAttributes = new BasicAttributes("object_name", uniqueName, false);
            NamingEnumeration matches = context.search("", matchAttributes);
            boolean found = matches.hasMoreElements();
            matches.close();
            if(!found)
                break;
            uniqueName = MessageFormat.format(getResourceString(nextFormatKey), new String[] {
                Integer.toString(i), baseName
            });
            if(uniqueName.length() > 256)
                uniqueName = uniqueName.substring(0, 256);
        }

        // Covers a first candidate that was free at once, since the truncation inside the loop
        // only applies to numbered candidates.
        if(uniqueName.length() > 256)
            uniqueName = uniqueName.substring(0, 256);
        return uniqueName;
    }

    /**
     * Runs in the picker after a successful move or copy. It switches the parent explorer to the
     * target folder and refreshes it, then closes this dialog. A refresh error is shown on the
     * parent after the close, because the picker is gone by then.
     */
    private void updateParentOnSuccess(QueryParameterProvider provider, String folder)
        throws ThinException
    {
        String errorMessage = null;
        ExplorerDetail parent = null;
        try
        {
            if(getParentThinBean() != null && (getParentThinBean() instanceof ExplorerDetail))
            {
                parent = (ExplorerDetail)getParentThinBean();
                parent.setCurrentFolder(folder);
                parent.refreshModel();
            }
        }
        catch(Exception exception)
        {
            getErrorHandler().error(exception, getClass().getName(), "updateParentOnSuccess");
            errorMessage = MessageFormat.format(getResourceString("refreshFailedFormat"), new String[] {
                exception.getMessage()
            });
        }
        close(provider);
        if(errorMessage != null && parent != null)
            parent.showErrorMsgBox(errorMessage);
    }

    /**
     * Opens an object. After validating it, updateSaveAs is called and the event is fired with the
     * object's path, type and a shortcut flag. The flag is true only when bi_isSC equals "bi_1".
     */
    protected int handleSelectObjectEvent(QueryParameterProvider provider)
        throws ThinException
    {
        String event = provider.getQueryParameter("event");
        String objectPath = provider.getQueryParameter("bi_fpName");
        String objectType = provider.getQueryParameter("bi_oType");
        String shortcutFlag = provider.getQueryParameter("bi_isSC");
        if(validateObject(objectPath, "cannotOpenFormat"))
        {
            boolean shortcut = false;
            updateSaveAs(provider);
            if(shortcutFlag != null && shortcutFlag.equals("bi_1"))
                shortcut = true;
            else
                shortcut = false;
            fireExplorerEvent(new ExplorerEvent(this, event, objectPath, objectType, shortcut, provider));
        }
        return 0;
    }

    protected int handlePropertiesEvent(QueryParameterProvider provider)
        throws ThinException
    {
        String objectPath = provider.getQueryParameter("bi_fpName");
        showPropertiesDialog(false, objectPath);
        return 0;
    }

    /**
     * A new folder is created under the current folder, which is "" at the root and passes
     * validation.
     */
    protected int handleCreateFolderEvent(QueryParameterProvider provider)
        throws ThinException
    {
        String currentFolder = getCurrentFolder();
        if(validateObject(currentFolder, "createFolderFailedFormat"))
            showPropertiesDialog(true, currentFolder);
        return 0;
    }

    /**
     * Checks that the path still exists by asking the catalog for object_name. If a
     * NamingException is raised, an error box is shown with the path and the exception text, and
     * false is returned. Other exceptions are not caught here.
     */
    protected boolean validateObject(String objectPath, String formatKey)
        throws ThinException
    {
        // The root always exists; catalogs keep no attributes for it and refuse to give them.
        if(objectPath != null && objectPath.length() == 0)
            return true;
        try
        {
            String attributeNames[] = {
                "object_name"
            };
            getBIContext().getAttributes(objectPath, attributeNames);
            return true;
        }
        catch(NamingException namingException)
        {
            showErrorMsgBox(MessageFormat.format(getResourceString(formatKey), new String[] {
                objectPath, namingException.getMessage()
            }));
        }
        return false;
    }

    /**
     * Opens the Properties dialog for objectPath, or for a new folder under it when creatingFolder
     * is set. The context and root name are given to the dialog before its base state is recorded,
     * and it becomes the child dialog last.
     */
    protected void showPropertiesDialog(boolean creatingFolder, String objectPath)
        throws ThinException
    {
        if(!validateObject(objectPath, "propertiesFailedFormat"))
            return;
        if(m_properties == null)
            m_properties = new Properties();
        addChild(m_properties);
        m_properties.setRootName(getRootName());
        m_properties.setBIContext(m_BIContext);
        m_properties.setCreatingNewFolder(creatingFolder);
        m_properties.setObjectPath(objectPath);
        m_properties.establishBaseState();
        m_properties.establishCheckpointState();
        setChildDialog(m_properties);
    }

    protected int handleMoveEvent(QueryParameterProvider provider)
        throws ThinException
    {
        String objectPath = provider.getQueryParameter("bi_fpName");
        String objectType = provider.getQueryParameter("bi_oType");
        showChildExplorerDialog("bi_move", objectPath, objectType);
        return 0;
    }

    protected int handleCopyEvent(QueryParameterProvider provider)
        throws ThinException
    {
        String objectPath = provider.getQueryParameter("bi_fpName");
        String objectType = provider.getQueryParameter("bi_oType");
        showChildExplorerDialog("bi_copy", objectPath, objectType);
        return 0;
    }

    /**
     * Opens the nested explorer so the user can choose a target folder for a move or copy. The
     * explorer is created once and then gets a fresh copy of this bean's display, filter and
     * search settings on every call. The object and action go into the extra parameters of its
     * bi_submitFolder event target, and _submitFolder later reads them back.
     */
    protected void showChildExplorerDialog(String action, String objectPath, String objectType)
        throws ThinException
    {
        String failedFormatKey;
        if("bi_move".equals(action))
            failedFormatKey = "moveFailedSimpleFormat";
        else
            failedFormatKey = "copyFailedSimpleFormat";
        if(!validateObject(objectPath, failedFormatKey))
            return;
        if(m_explorerDialog == null)
        {
            m_explorerDialog = new ExplorerDetail();
            m_explorerDialog.initChildDialogEvents();
            m_explorerDialog.setObjectLinksEnabled(false);
            m_explorerDialog.setUsedAsChildDialog(true);
            m_explorerDialog.removeEventColumn("bi_move");
            m_explorerDialog.removeEventColumn("bi_copy");
            m_explorerDialog.removeEventColumn("bi_newShortcut");
        }
        addChild(m_explorerDialog);
        m_explorerDialog.setBIContext(m_BIContext);
        m_explorerDialog.setStartRow(1);
        m_explorerDialog.setBreadCrumbsVisible(isBreadCrumbsVisible());
        m_explorerDialog.setColumnNames(getColumnNames());
        m_explorerDialog.setColumns(getColumns());
        m_explorerDialog.setDeleteEnabled(isDeleteEnabled());
        m_explorerDialog.setFoldersVisible(isFoldersVisible());
        m_explorerDialog.setObjectFilterTypes(getObjectFilterTypes());
        m_explorerDialog.setObjectFilterVisible(isObjectFilterVisible());
        m_explorerDialog.setObjectTypes(getObjectTypes());
        m_explorerDialog.setRootName(getRootName());
        m_explorerDialog.setRowBlockSize(getRowBlockSize());
        m_explorerDialog.setSearchPathNames(getSearchPathNames());
        m_explorerDialog.setSearchPaths(getSearchPaths());
        m_explorerDialog.setSearchFoldersLimit(getSearchFoldersLimit());
        m_explorerDialog.setExtraReturningAttributes(getExtraReturningAttributes());
        m_explorerDialog.setResultFilter(getResultFilter());
        // The type definitions are shared by reference, not copied.
        m_explorerDialog.m_objectTypeDefs = m_objectTypeDefs;
        try
        {
            if(isObjectFilterVisible())
                m_explorerDialog.setObjectType(getObjectType());
            // The picker starts in this explorer's current folder, so the common case of picking a
            // nearby folder needs fewer clicks.
            m_explorerDialog.setCurrentFolder(getCurrentFolder());
            m_explorerDialog.refreshModel();
            m_explorerDialog.setStartRow(1);
        }
        catch(NamingException namingException)
        {
            getErrorHandler().error(namingException, getClass().getName(), "initChildExplorerDialog");
            // The broken picker is removed and set to null, so the next call builds a new one
            // rather than reusing it half set up.
            removeChild(m_explorerDialog);
            m_explorerDialog = null;
            showErrorMsgBox(MessageFormat.format(getResourceString(failedFormatKey), new String[] {
                namingException.getMessage()
            }));
            return;
        }
        // With a null action no event target is set, so the picker has no bi_sfaction and
        // getComponentPageTitle returns no move or copy title.
        if(action != null)
        {
            EventTargetImpl eventTarget = new EventTargetImpl();
            Hashtable parameters = new Hashtable();
            parameters.put("bi_fpName", objectPath);
            parameters.put("bi_oType", objectType);
            parameters.put("bi_sfaction", action);
            eventTarget.setExtraEventParameters(parameters);
            m_explorerDialog.setEventTarget("bi_submitFolder", eventTarget);
        }
        m_explorerDialog.establishBaseState();
        m_explorerDialog.establishCheckpointState();
        setChildDialog(m_explorerDialog);
    }

    protected int handleDeleteEvent(QueryParameterProvider provider)
        throws ThinException
    {
        String objectPath = provider.getQueryParameter("bi_fpName");
        String objectType = provider.getQueryParameter("bi_oType");
        delete(objectPath, objectType, false);
        return 0;
    }

    /**
     * Removes a folder with destroySubcontext and anything else with unbind, then reloads the
     * table. Failures are always logged. An error box is shown only when showError is true, which
     * is the case for the confirmed delete and not for the plain delete column.
     */
    protected void delete(String objectPath, String objectType, boolean showError)
        throws ThinException
    {
        try
        {
            if(objectType != null && objectType.equals("Folder"))
                m_BIContext.destroySubcontext(objectPath);
            else
                m_BIContext.unbind(objectPath);
            refreshModel();
        }
        catch(NamingException namingException)
        {
            getErrorHandler().log(namingException.getMessage(), getClass().getName(), "delete()");
            if(showError)
                showErrorMsgBox(MessageFormat.format(getResourceString("deleteFailedFormat"), new String[] {
                    objectPath, namingException.getMessage()
                }));
        }
    }

    protected int handleAdvancedDeleteEvent(QueryParameterProvider provider)
        throws ThinException
    {
        showDeleteConfirmation(provider.getQueryParameter("bi_fpName"), provider.getQueryParameter("bi_oType"));
        return 0;
    }

    protected void showDeleteConfirmation(String fullPathName, String objectType)
        throws ThinException
    {
        if(!validateObject(fullPathName, "deleteFailedSimpleFormat"))
            return;
        if(m_deleteConfirmation == null)
            m_deleteConfirmation = new DeleteConfirmation(null);
        addChild(m_deleteConfirmation);
        m_deleteConfirmation.setObjectType(objectType);
        m_deleteConfirmation.setFullPathName(fullPathName);
        m_deleteConfirmation.establishBaseState();
        m_deleteConfirmation.establishCheckpointState();
        setChildDialog(m_deleteConfirmation);
    }

    public void showErrorMsgBox(String message)
        throws ThinException
    {
        if(m_errorMsgBox == null)
            m_errorMsgBox = new ErrorMsgBox(null);
        addChild(m_errorMsgBox);
        m_errorMsgBox.setMessage(message);
        m_errorMsgBox.establishBaseState();
        m_errorMsgBox.establishCheckpointState();
        setChildDialog(m_errorMsgBox);
    }

    /**
     * Removes the current child dialog and clears it, then does the same inside that dialog if it
     * is a Properties or nested explorer. A whole chain of nested dialogs is dropped before state
     * is restored.
     */
    protected void resetChildDialog()
    {
        PageThinBeanUI childDialog = getChildDialog();
        if(childDialog != null)
        {
            removeChild(childDialog);
            setChildDialog(null);
            if(childDialog instanceof Properties)
                ((Properties)childDialog).resetChildDialog();
            else
            if(childDialog instanceof ExplorerDetail)
                ((ExplorerDetail)childDialog).resetChildDialog();
        }
    }

    /**
     * The dialog is removed and closed by the superclass before its outcome is acted on. A
     * non-canceled delete confirmation runs the delete with errors shown. A non-canceled overwrite
     * confirmation reruns _submitFolder with overwrite set, and that may open a new child dialog.
     */
    public void closeChildDialog(QueryParameterProvider provider)
        throws ThinException
    {
        PageThinBeanUI childDialog = getChildDialog();
        removeChild(childDialog);
        super.closeChildDialog(provider);
        if(m_deleteConfirmation == childDialog)
        {
            if(!m_deleteConfirmation.isCanceled())
                delete(m_deleteConfirmation.getFullPathName(), m_deleteConfirmation.getObjectType(), true);
        } else
        if(m_overwriteConfirmation == childDialog && !m_overwriteConfirmation.isCanceled())
            _submitFolder(provider, "bi_submitFolder", m_overwriteConfirmation.getObjectPathName(), m_overwriteConfirmation.getLocation(), m_overwriteConfirmation.getAction(), true);
    }

    /**
     * Request parameter names carry the event origin. With origin "x" the criterion is read from
     * "bi_crtx" and the text from "bi_strx". A missing criterion defaults to object_label. Only a
     * real change resets the view: the previous path is kept, the search starts from the root
     * node, the model reloads, and paging goes back to row 1.
     */
    protected int handleSearchEvent(QueryParameterProvider provider)
        throws ThinException
    {
        String origin = getEventOrigin();
        String criterion = provider.getQueryParameter((new StringBuffer()).append("bi_crt").append(origin).toString());
        String searchString = provider.getQueryParameter((new StringBuffer()).append("bi_str").append(origin).toString());
        if(criterion == null)
            criterion = "object_label";
        try
        {
            if(setSearchParameters(criterion, searchString))
            {
                m_lastSelectedPath = getSelectedPath();
                m_selectedNode = m_rootNode;
                refreshModel();
                setStartRow(1);
            }
        }
        catch(NamingException namingException)
        {
            getErrorHandler().error(namingException, getClass().getName(), "handleSearchEvent()");
            showErrorMsgBox(MessageFormat.format(getResourceString("searchFailedFormat"), new String[] {
                namingException.getMessage()
            }));
        }
        return 0;
    }

    protected int handleSortEvent(QueryParameterProvider provider)
        throws ThinException
    {
        // The state parameter holds the column's current direction, so "ascending" sorts
        // descending next and any other value, including none, sorts ascending.
        String column = provider.getQueryParameter("value");
        setSortParameters(column, !"ascending".equals(provider.getQueryParameter("state")));
        try
        {
            refreshModel();
            setStartRow(1);
        }
        catch(NamingException namingException)
        {
            getErrorHandler().error(namingException, getClass().getName(), "handleSortEvent()");
            showErrorMsgBox(MessageFormat.format(getResourceString("sortFailedFormat"), new String[] {
                namingException.getMessage()
            }));
        }
        return 0;
    }

    public String getCurrentFolderName()
    {
        String name = null;
        if(m_selectedNode != null)
            name = m_selectedNode.getName();
        return name;
    }

    /**
     * Gives "" rather than null at the root, which validateObject always accepts.
     */
    public String getCurrentFolder()
    {
        String selectedPath = getSelectedPath();
        if(selectedPath == null)
            return "";
        else
            return selectedPath;
    }

    public void setCurrentFolder(String folder)
        throws NamingException
    {
        setSelectedPath(folder);
    }

    public boolean isHeaderVisible()
    {
        return m_bHeaderVisible;
    }

    public void setHeaderVisible(boolean visible)
    {
        m_bHeaderVisible = visible;
    }

    public boolean isBreadCrumbsVisible()
    {
        return m_bBreadCrumbsVisible;
    }

    public void setBreadCrumbsVisible(boolean visible)
    {
        m_bBreadCrumbsVisible = visible;
    }

    public void setColumns(String columns[])
    {
        m_columns = columns;
    }

    public String[] getColumns()
    {
        return m_columns;
    }

    public void setColumnNames(String columnNames[])
    {
        m_columnNames = columnNames;
    }

    public String[] getColumnNames()
    {
        return m_columnNames;
    }

    /**
     * Returns false and changes nothing when Utility.compareObj finds both values equal to the
     * current ones. Otherwise it stores them and rebuilds the filter, scope, columns and sort
     * through updateSearchFilter.
     */
    protected boolean setSearchParameters(String criterion, String searchString)
    {
        if(Utility.compareObj(m_searchCriterion, criterion) && Utility.compareObj(m_searchString, searchString))
            return false;
        m_searchCriterion = criterion;
        m_searchString = searchString;
        updateSearchFilter();
        return true;
    }

    // While searching, results come from many folders, so a location column is added
    protected void updateSearchFilter()
    {
        if(m_filters == null)
            m_filters = new BasicAttributes();
        if(m_searchCriteria != null)
        {
            for(int i = 0; i < m_searchCriteria.length; i++)
                m_filters.remove(m_searchCriteria[i]);

        }
        if(m_searchCriterion == null || m_searchCriterion.equals("") || m_searchString == null || m_searchString.equals(""))
        {
            if(isFoldersVisible())
                m_controls.setSearchScope(getDefaultSearchScope());
            else
                m_controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            String columns[] = getColumns();
            boolean hasLocation = false;
            for(int i = 0; i < columns.length; i++)
                if(columns[i].equals("bi_loc"))
                {
                    hasLocation = true;
                    break;
                }

            if(hasLocation)
            {
                // Sized one smaller because the earlier scan found bi_loc, and this assumes it
                // appears only once.
                String newColumns[] = new String[columns.length - 1];
                int index = 0;
                for(int i = 0; i < columns.length; i++)
                    if(!columns[i].equals("bi_loc"))
                    {
                        newColumns[index] = columns[i];
                        index++;
                    }

                setColumns(newColumns);
            }
            setSortParameters("object_type", true);
        } else
        {
            m_filters.put(m_searchCriterion, (new StringBuffer("*")).append(m_searchString).append("*").toString());
            m_controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            m_controls.setCaseSensitive(false);
            String columns[] = getColumns();
            boolean hasLocation = false;
            for(int i = 0; i < columns.length; i++)
                if(columns[i].equals("bi_loc"))
                {
                    hasLocation = true;
                    break;
                }

            if(!hasLocation)
            {
                String newColumns[] = new String[columns.length + 1];
                for(int i = 0; i < columns.length; i++)
                    newColumns[i] = columns[i];

                newColumns[columns.length] = "bi_loc";
                setColumns(newColumns);
            }
        }
    }

    public void setSearchCriterion(String criterion)
    {
        setSearchParameters(criterion, m_searchString);
    }

    public String getSearchCriterion()
    {
        return m_searchCriterion;
    }

    public void setSearchString(String searchString)
    {
        setSearchParameters(m_searchCriterion, searchString);
    }

    public String getSearchString()
    {
        return m_searchString;
    }

    public void setSearchCriteria(String searchCriteria[])
    {
        m_searchCriteria = searchCriteria;
    }

    public String[] getSearchCriteria()
    {
        return m_searchCriteria;
    }

    public void setSearchCriteriaNames(String searchCriteriaNames[])
    {
        m_searchCriteriaNames = searchCriteriaNames;
    }

    public String[] getSearchCriteriaNames()
    {
        if(m_searchCriteriaNames == null)
        {
            String names[] = new String[5];
            names[0] = getResourceString("name");
            names[1] = getResourceString("description");
            names[2] = getResourceString("keywords");
            names[3] = getResourceString("createdBy");
            names[4] = getResourceString("modifiedBy");
            return names;
        } else
        {
            return m_searchCriteriaNames;
        }
    }

    /**
     * Adds every shown column and every searchable attribute to the superclass's attribute map,
     * each with the value 0, so the catalog search returns the data needed for display and for
     * matching.
     */
    protected HashMap getRequiredReturningAttributes()
    {
        HashMap attributes = super.getRequiredReturningAttributes();
        String columns[] = getColumns();
        Integer zero = new Integer(0);
        if(columns != null)
        {
            for(int i = 0; i < columns.length; i++)
                attributes.put(columns[i], zero);

        }
        String searchCriteria[] = getSearchCriteria();
        if(searchCriteria != null)
        {
            for(int i = 0; i < searchCriteria.length; i++)
                attributes.put(searchCriteria[i], zero);

            return attributes;
        } else
        {
            return attributes;
        }
    }

    /**
     * Delete counts as enabled if either the plain or the confirmed delete column is enabled.
     * setDeleteEnabled sets both, and a column that is absent is skipped.
     */
    public boolean isDeleteEnabled()
    {
        return isEventColumnEnabled("bi_delete") || isEventColumnEnabled("bi_advDelete");
    }

    public void setDeleteEnabled(boolean enabled)
    {
        setEventColumnEnabled("bi_delete", enabled);
        setEventColumnEnabled("bi_advDelete", enabled);
    }

    public boolean isEventColumnEnabled(String event)
    {
        ExplorerEventObject eventObject = getEventObject(event, m_eventColumns);
        if(eventObject != null)
            return eventObject.isEnabled();
        else
            return false;
    }

    public void setEventColumnEnabled(String event, boolean enabled)
    {
        ExplorerEventObject eventObject = getEventObject(event, m_eventColumns);
        if(eventObject != null)
            eventObject.setEnabled(enabled);
    }

    public boolean isObjectLinksEnabled()
    {
        return m_bLinksEnabled;
    }

    public void setObjectLinksEnabled(boolean enabled)
    {
        m_bLinksEnabled = enabled;
    }

    public String getSortColumn()
    {
        return m_sortColumn;
    }

    public boolean isSortAscending()
    {
        return m_bAscending;
    }

    /**
     * The sort column is always followed by object_label as a tie-breaker unless it is
     * object_label already. For example, sorting on modified_by gives {modified_by, object_label}.
     * The bi_loc column gets LocationSortComparator and every other column the standard
     * comparator. A null column turns sorting off and leaves the old comparator in place.
     */
    protected void setSortParameters(String column, boolean ascending)
    {
        m_sortColumn = column;
        m_bAscending = ascending;
        m_controls.setSortingOn(m_sortColumn != null);
        String sortAttributes[] = null;
        if(m_sortColumn != null)
        {
            if(m_sortColumn.equals("object_label"))
                sortAttributes = (new String[] {
                    m_sortColumn
                });
            else
                sortAttributes = (new String[] {
                    m_sortColumn, "object_label"
                });
            BISearchResultsComparator comparator = null;
            if(m_sortColumn.equals("bi_loc"))
                comparator = new LocationSortComparator(null, this, sortAttributes, m_bAscending);
            else
                comparator = new BISearchResultsComparator(sortAttributes, m_bAscending, true);
            m_controls.setSortingComparator(comparator);
        }
    }

    public ArrayList getEventColumns()
    {
        return m_eventColumns;
    }

    public ArrayList getEventButtons()
    {
        return m_eventButtons;
    }

    /**
     * The label is formatted into the short descriptions together with the literal text "{0}". The
     * result still holds a {0} placeholder that a later format can fill in.
     */
    public void addEventColumn(String event, String label, String image)
    {
        addEventColumn(event, label, null, MessageFormat.format(getResourceString("explorerEventColumnShortDesc"), new String[] {
            label, "{0}"
        }), null, MessageFormat.format(getResourceString("explorerDisabledEventColumnShortDesc"), new String[] {
            label, "{0}"
        }), null, image, image, null);
    }

    public void addEventColumn(String event, String label, String labelKey, 
            String shortDesc, String shortDescKey, String disabledShortDesc, String disabledShortDescKey, String image, 
            String disabledImage, int accessFlags[])
    {
        if(m_eventColumns == null)
            m_eventColumns = new ArrayList();
        m_eventColumns.add(new ExplorerEventObject(event, label, labelKey, shortDesc, shortDescKey, disabledShortDesc, disabledShortDescKey, image, disabledImage, accessFlags));
    }

    public void removeEventColumn(String event)
    {
        ExplorerEventObject eventObject = getEventObject(event, m_eventColumns);
        if(eventObject != null)
            m_eventColumns.remove(eventObject);
    }

    public void addEventButton(String event, String label)
    {
        addEventButton(event, label, null, null);
    }

    public void addEventButton(String event, String label, String labelKey, int accessFlags[])
    {
        if(m_eventButtons == null)
            m_eventButtons = new ArrayList();
        m_eventButtons.add(new ExplorerEventObject(event, label, labelKey, null, null, null, null, null, null, accessFlags));
    }

    public void removeEventButton(String event)
    {
        ExplorerEventObject eventObject = getEventObject(event, m_eventButtons);
        if(eventObject != null)
            m_eventButtons.remove(eventObject);
    }

    public boolean isEventButtonEnabled(String event)
    {
        ExplorerEventObject eventObject = getEventObject(event, m_eventButtons);
        if(eventObject != null)
            return eventObject.isEnabled();
        else
            return false;
    }

    public void setEventButtonEnabled(String event, boolean enabled)
    {
        ExplorerEventObject eventObject = getEventObject(event, m_eventButtons);
        if(eventObject != null)
            eventObject.setEnabled(enabled);
    }

    /**
     * Returns the first entry whose event name matches, or null when there is none. The remove and
     * enable methods use this to ignore unknown events.
     */
    protected ExplorerEventObject getEventObject(String event, ArrayList list)
    {
        for(int i = 0; i < list.size(); i++)
        {
            ExplorerEventObject eventObject = (ExplorerEventObject)list.get(i);
            String objectEvent = eventObject.getEvent();
            if(objectEvent.equals(event))
                return eventObject;
        }

        return null;
    }

    /**
     * Falls back to the root node when nothing is selected, then lists the children of the
     * selected node using the current filters, scope and sort controls.
     */
    protected DataSet createModel()
        throws NamingException
    {
        if(m_selectedNode == null)
            m_selectedNode = m_rootNode;
        if(m_selectedNode != null)
            return m_selectedNode.searchForChildren();
        else
            return null;
    }

    /**
     * Keeps the start row on a page that exists. An empty model resets it to 1. A start row beyond
     * the end moves to the first row of the last block: with 45 rows, blocks of 10 and start row
     * 51, blocks = 44/10 = 4, offset 40, and the new start row is 41.
     */
    protected void processComponentInput(QueryParameterProvider provider)
        throws ThinException
    {
        int blockSize = getRowBlockSize();
        int length = 0;
        if(m_model != null)
            length = m_model.getLength();
        int startRow = getStartRow();
        if(length == 0)
            setStartRow(1);
        else
        if(startRow > length)
        {
            int blocks = (length - 1) / blockSize;
            int offset = blocks * blockSize;
            setStartRow(offset + 1);
        }
    }

    public UINode getContentUINode(RenderingContext context)
    {
        if(m_UINode == null)
            m_UINode = new ExplorerDetailBean(this);
        return m_UINode;
    }

    /**
     * Only the picker dialog gets Cancel and Apply buttons. Apply sends bi_submitFolder, which
     * handleSubmitFolderEvent receives along with the extra parameters from the event target.
     */
    public String[] getPageButtonEvents()
    {
        if(isUsedAsChildDialog())
        {
            String events[] = {
                "bi_cancel", "bi_submitFolder"
            };
            return events;
        } else
        {
            return null;
        }
    }

    public String getPageButtonEventLabel(String event)
    {
        if(event == null)
            return null;
        if(isUsedAsChildDialog())
            if(event.equals("bi_cancel"))
                return getResourceString("cancel");
            else
            if(event.equals("bi_submitFolder"))
                return getResourceString("apply");
        return null;
    }

    public String getPageButtonEventShortDesc(String event)
    {
        if(event == null)
            return null;
        if(isUsedAsChildDialog())
            if(event.equals("bi_cancel"))
                return getResourceString("cancelDesc");
            else
            if(event.equals("bi_submitFolder"))
                return getResourceString("applyDesc");
        return null;
    }

    public boolean isUsedAsChildDialog()
    {
        return m_bUsedAsChildDialog;
    }

    public void setUsedAsChildDialog(boolean usedAsChildDialog)
    {
        m_bUsedAsChildDialog = usedAsChildDialog;
    }

    public void setErrorMessage(String errorMessage)
    {
        m_errorMessage = errorMessage;
    }

    public String getErrorMessage()
    {
        return m_errorMessage;
    }

    protected void populateComponentMessageData(RenderingContext context, BIMessageData messageData)
    {
        if(getErrorMessage() != null)
        {
            messageData.setMainMessage(getErrorMessage());
            messageData.setMessageType("error");
        }
    }

    /**
     * Reads one of the extra parameters attached to the dialog's bi_submitFolder event target,
     * such as bi_fpName or bi_sfaction. Returns null when there is no target or no parameters.
     */
    public String getChildDialogParamValue(ExplorerDetail dialog, String key)
    {
        String value = null;
        EventTarget eventTarget = dialog.getEventTarget("bi_submitFolder");
        if(eventTarget != null)
        {
            Dictionary parameters = eventTarget.getExtraEventParameters();
            if(parameters != null)
                value = (String)parameters.get(key);
        }
        return value;
    }

    /**
     * When the explorerDialog rendering property is set, it builds Apply and Cancel buttons with
     * text, access keys and descriptions only. Otherwise the superclass builds the page buttons.
     */
    protected UINode getComponentPageButtonsUINode(RenderingContext context)
    {
        if(CaboUtils.getRenderingProperty(context, "explorerDialog") != null)
        {
            PageButtonBarBean buttonBar = new PageButtonBarBean();
            ButtonBean button = new ButtonBean();
            String label = getResourceString("apply");
            String shortDesc = getResourceString("applyDesc");
            NodeUtils.setTextAndAccessKey(button, label);
            CaboUtils.setAccessKeyShortDesc(context, button, getResourceString("accessFormat"), label, shortDesc);
            buttonBar.addIndexedChild(button);
            button = new ButtonBean();
            label = getResourceString("cancel");
            shortDesc = getResourceString("cancelDesc");
            NodeUtils.setTextAndAccessKey(button, label);
            CaboUtils.setAccessKeyShortDesc(context, button, getResourceString("accessFormat"), label, shortDesc);
            buttonBar.addIndexedChild(button);
            return buttonBar;
        } else
        {
            return super.getComponentPageButtonsUINode(context);
        }
    }

    /**
     * Chooses the title: a fixed title when the explorerDialog rendering property is set,
     * otherwise a move, copy or save title for the picker built from its event-target parameters.
     * Without a known action, or outside dialog use, the title is null.
     */
    public String getComponentPageTitle(RenderingContext context)
    {
        String title = null;
        if(CaboUtils.getRenderingProperty(context, "explorerDialog") != null)
        {
            title = getResourceString("fakeExplorerDialogPageTitle");
            return title;
        }
        if(isUsedAsChildDialog())
        {
            String action = getChildDialogParamValue(this, "bi_sfaction");
            if(action != null)
            {
                String objectType = getChildDialogParamValue(this, "bi_oType");
                String objectPath = getChildDialogParamValue(this, "bi_fpName");
                String objectName = "";
                if(objectPath != null)
                    try
                    {
                        // If the name cannot be parsed, the error is reported and the title uses
                        // an empty name.
                        objectName = getNameFromPath(objectPath);
                    }
                    catch(NamingException namingException)
                    {
                        getErrorHandler().error(namingException, getClass().getName(), "getComponentPageTitle()");
                    }
                if(action.equals("bi_move"))
                    title = MessageFormat.format(getResourceString("moveTitleFormat"), new String[] {
                        objectType, objectName
                    });
                else
                if(action.equals("bi_copy"))
                    title = MessageFormat.format(getResourceString("copyTitleFormat"), new String[] {
                        objectType, objectName
                    });
                else
                if(action.equals("bi_save"))
                {
                    String processName = getParentProcessName(context);
                    if(processName != null)
                        title = MessageFormat.format(getResourceString("saveFolderTitleWithProcess"), new String[] {
                            processName
                        });
                    else
                        title = getResourceString("saveFolderTitle");
                }
            }
        }
        return title;
    }

    /**
     * Chooses the instruction text the same way as the title. Move and copy show the full source
     * path, with null read as "". Save shows the bi_sName parameter.
     */
    protected String getPageStatusText(RenderingContext context)
    {
        String status = null;
        if(CaboUtils.getRenderingProperty(context, "explorerDialog") != null)
        {
            status = getResourceString("fakeExplorerDialogPageStatus");
            return status;
        }
        if(isUsedAsChildDialog())
        {
            String action = getChildDialogParamValue(this, "bi_sfaction");
            if(action != null)
            {
                String objectPath = getChildDialogParamValue(this, "bi_fpName");
                if(objectPath == null)
                    objectPath = "";
                if(action.equals("bi_move"))
                    status = MessageFormat.format(getResourceString("moveInstrFormat"), new String[] {
                        objectPath
                    });
                else
                if(action.equals("bi_copy"))
                    status = MessageFormat.format(getResourceString("copyInstrFormat"), new String[] {
                        objectPath
                    });
                else
                if(action.equals("bi_save"))
                {
                    String saveName = getChildDialogParamValue(this, "bi_sName");
                    status = MessageFormat.format(getResourceString("saveFolderInstr"), new String[] {
                        saveName
                    });
                }
            }
        }
        return status;
    }

    /**
     * Only the id "0" resolves, to this bean. getAlternateSources announces it by appending "0" to
     * the event source, so "abc" gives "abc0".
     */
    protected BaseThinBeanUI getComponentAlternateSource(String id)
    {
        if(id.equals("0"))
            return this;
        else
            return null;
    }

    public int getStartRow()
    {
        return super.getStartRow();
    }

    public void setStartRow(int startRow)
    {
        super.setStartRow(startRow);
    }

    public int getRowBlockSize()
    {
        return super.getRowBlockSize();
    }

    /**
     * After a size change the start row goes back to 1 when the size is 0 or larger than the
     * current start row. For example, a start row of 21 with a new size of 25 resets to 1, while a
     * new size of 10 keeps 21.
     */
    public void setRowBlockSize(int rowBlockSize)
    {
        super.setRowBlockSize(rowBlockSize);
        if(rowBlockSize == 0 || rowBlockSize > getStartRow())
            setStartRow(1);
    }

    public UINode getTableSelection()
    {
        return m_tableSelection;
    }

    public void setTableSelection(UINode tableSelection)
    {
        m_tableSelection = tableSelection;
    }

    public boolean isProxied()
    {
        return m_proxied;
    }

    public void setProxied(boolean proxied)
    {
        m_proxied = proxied;
    }

    public String[] getAlternateSources()
    {
        String sources[] = {
            (new StringBuffer()).append(getEventSource()).append("0").toString()
        };
        return sources;
    }
}
