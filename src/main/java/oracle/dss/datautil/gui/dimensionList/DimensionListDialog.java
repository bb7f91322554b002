/*
 * Shows a dimension member list in a standard dialog, built from a QueryAccessDimensionModel
 * through an OLAPDimensionListPanel. Selection and hierarchy-level events both call updateEnabled,
 * which turns the OK button on only while a valid item is selected. While the panel's
 * hierarchy-level component has focus, isModal reports false. Focus loss, window closing or
 * dismissal clear that state again. The title is set only after addNotify, from an explicit title
 * or from the single versus multiple selection mode. Callers read the chosen members from the
 * panel's own step or by index from the root level of a DataAccess they supply.
 */
package oracle.dss.datautil.gui.dimensionList;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ListSelectionModel;

import oracle.bali.ewt.help.HelpProvider;
import oracle.dss.datautil.QueryAccessDimensionModel;
import oracle.dss.datautil.gui.ResourceCache;
import oracle.dss.datautil.gui.StandardDialog;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.datautil.gui.hierLevel.HierLevelComponent;
import oracle.dss.datautil.gui.hierLevel.HierLevelEvent;
import oracle.dss.datautil.gui.hierLevel.HierLevelListener;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.util.DataAccess;
import oracle.dss.util.dimensionList.DimensionListAdapter;
import oracle.dss.util.dimensionList.DimensionListEvent;

public class DimensionListDialog extends StandardDialog {
	/**
	 * Component passed to display() and whose parent window gets its cursor reset to the default
	 * when this dialog opens.
	 */
	Component m_component;
    OLAPDimensionListPanel m_dimensionListPanel;
    private ResourceCache m_resourceCache;
    /**
     * Set in addNotify; until then updateResources does not set the title.
     */
    private boolean m_blnAdded;
    /**
     * True only while the hierarchy-level component holds focus, so isModal can report false even
     * for a dialog built as modal.
     */
    boolean m_blnForceNonModal;
    /**
     * Caller-supplied title; when null, getDialogTitle derives one from the selection mode.
     */
    private String m_strDialogTitle;

    public DimensionListDialog(Dialog parent, QueryAccessDimensionModel model, Component component, boolean blnModal)
    {
        // The title is passed as null here and set later by updateResources once the dialog has
        // been added.
        super(parent, null, blnModal, null);
        m_resourceCache = new ResourceCache("oracle.dss.util.dimensionList.resource.DimensionListBundle");
        initDialog(model, component, blnModal);
    }

    public DimensionListDialog(Frame parent, QueryAccessDimensionModel model, Component component, boolean blnModal)
    {
        super(parent, null, blnModal, null);
        m_resourceCache = new ResourceCache("oracle.dss.util.dimensionList.resource.DimensionListBundle");
        initDialog(model, component, blnModal);
    }

    public DimensionListDialog(QueryAccessDimensionModel model, Component component, boolean blnModal)
    {
        // The cast picks the Frame constructor, since a bare null fits both the Frame and Dialog
        // overloads.
        this((Frame)null, model, component, blnModal);
    }

    public DimensionListDialog(QueryAccessDimensionModel model, Component component)
    {
        this(model, component, true);
    }

    public boolean isModal()
    {
        // Both conditions must hold, so the forced flag overrides a modal setting but never makes
        // a non-modal dialog modal.
        return !m_blnForceNonModal && super.isModal();
    }

    protected void dismissDialog(boolean blnOKPressed)
    {
        // Cleared before dismissing so that isModal reflects the real modality again afterwards.
        m_blnForceNonModal = false;
        super.dismissDialog(blnOKPressed);
    }

    private void initDialog(QueryAccessDimensionModel model, Component component, boolean modal)
    {
    	this.m_component = component;
        addWindowListener(new WindowAdapter() {

            public void windowOpened(WindowEvent windowEvent)
            {
                Utils.setParentWindowCursor(m_component, Cursor.DEFAULT_CURSOR);
            }

            public void windowClosing(WindowEvent windowEvent)
            {
                m_blnForceNonModal = false;
            }
        });
        // The panel receives this dialog as its owner, which it hands to the hierarchy-level
        // component as its parent.
        m_dimensionListPanel = new OLAPDimensionListPanel(this, model);
        m_dimensionListPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        m_dimensionListPanel.setCountLabelVisible(true);
        m_dimensionListPanel.setToolbarVisible(true);
        // Selecting or clearing a dimension entry re-evaluates whether OK may be pressed.
        m_dimensionListPanel.getDimensionList().addDimensionListListener(new DimensionListAdapter() {

            public void dimensionCleared(DimensionListEvent dimensionListEvent)
            {
                updateEnabled();
            }

            public void dimensionSelected(DimensionListEvent dimensionListEvent)
            {
                updateEnabled();
            }
        });
        HierLevelComponent hierLevelComponent = m_dimensionListPanel.getHierLevelComponent();
        // The panel creates this component only when hierarchies are visible and a hierarchy or
        // levels exist, so it can be null.
        if(hierLevelComponent != null)
        {
            hierLevelComponent.addFocusListener(new FocusListener() {

                public void focusGained(FocusEvent focusEvent)
                {
                    m_blnForceNonModal = true;
                }

                public void focusLost(FocusEvent focusEvent)
                {
                    m_blnForceNonModal = false;
                }
            }
);
            // A level change makes the panel refresh its model and clear the list selection, so OK
            // is re-evaluated here.
            hierLevelComponent.addHierLevelListener(new HierLevelListener() {

                public void hierLevelChanged(HierLevelEvent hierLevelEvent)
                {
                    updateEnabled();
                }
            }

);
        }
        setContent(m_dimensionListPanel);
        setSize(0);
        // OK starts disabled until the list reports a selection.
        setOKButtonEnabled(false);
    }

    private boolean shouldEnableOKButton()
    {
        int i = m_dimensionListPanel.getDimensionList().getSelectedIndex();
        // An index of -1 means nothing is selected; an index at or beyond the count is also
        // rejected, e.g. index 5 with a count of 5 gives false.
        return i != -1 && i < m_dimensionListPanel.getDimensionList().getCount();
    }

    private void updateEnabled()
    {
        setOKButtonEnabled(shouldEnableOKButton());
    }

    public int display()
    {
        return display(m_component);
    }

    public String getSelectedMemberUsingDataAccess(DataAccess dataAccess)
    {
        // Reads the "value" attribute by default.
        return getSelectedMemberUsingDataAccess(dataAccess, "value");
    }

    public MemberStep getSelectedMembersUsingDataAccess(DataAccess dataAccess)
    {
        return getSelectedMembersUsingDataAccess(dataAccess, "value");
    }

    public String getSelectedMemberUsingDataAccess(DataAccess dataAccess, String attribute)
    {
        // Only the first member of the step is returned; the result is null when the step is null,
        // has no members, or its first member is null.
        MemberStep memberStep = getSelectedMembersUsingDataAccess(dataAccess, attribute);
        if(memberStep != null)
        {
            Vector members = memberStep.getMembers();
            if(members != null && members.size() > 0)
            {
                Object member = members.firstElement();
                return member != null ? member.toString() : null;
            }
        }
        return null;
    }

    /**
     * Reads the given attribute for each selected index from the root level (empty path, depth 0).
     * Indices at or beyond that level's sibling count are skipped. Returns null rather than an
     * empty step when no member is read, and when a read fails (its error is printed).
     */
    public MemberStep getSelectedMembersUsingDataAccess(DataAccess dataAccess, String attribute)
    {
        int selectedMembers[] = getDimensionListPanel().getDimensionList().getSelectedIndices();
        // Depth 0 with an empty path addresses the root level of the DataAccess.
        int[] emptPath = new int[0];
        Vector members = new Vector();
        if(selectedMembers != null)
        {
            try {
                for(int i = 0; i < selectedMembers.length; i++)
                {
                    int j = selectedMembers[i];
                    // The sibling count is fetched again for each selected index.
                    if(j < dataAccess.getMemberSiblingCount(0, emptPath, 0))
                        members.addElement( dataAccess.getMemberMetadata(0, emptPath, 0, j, attribute));
                }

            }
            catch(Exception exception) {
                exception.printStackTrace();
                return null;
            }
        }
        if(members != null && members.size() > 0)
            return new MemberStep(null, members);
        else
            return null;
    }

    public String getSelectedMember()
    {
        return m_dimensionListPanel.getSelectedMember();
    }

    public MemberStep getSelectedMembers()
    {
        return m_dimensionListPanel.getSelectedMemberStep();
    }

    public void setCountLabelVisible(boolean visible)
    {
        m_dimensionListPanel.setCountLabelVisible(visible);
    }

    public boolean isCountLabelVisible()
    {
        return m_dimensionListPanel.isCountLabelVisible();
    }

    public void setToolbarVisible(boolean visible)
    {
        m_dimensionListPanel.setToolbarVisible(visible);
    }

    public boolean isToolbarVisible()
    {
        return m_dimensionListPanel.isToolbarVisible();
    }

    public OLAPDimensionListPanel getDimensionListPanel()
    {
        return m_dimensionListPanel;
    }

    public void addNotify()
    {
        super.addNotify();
        // Marks the dialog as added before updateResources, which sets the title only after this
        // point.
        m_blnAdded = true;
        updateResources();
    }

    public void setDialogTitle(String dialogTitle)
    {
        m_strDialogTitle = dialogTitle;
    }

    private String getDialogTitle()
    {
        // An explicit title always wins over the selection-mode default.
        if(m_strDialogTitle != null)
            return m_strDialogTitle;
        // Single selection uses the "selectMember" string; every other mode uses "selectMembers".
        if(m_dimensionListPanel.getDimensionList().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
            return m_resourceCache.getIntlString("selectMember");
        else
            return m_resourceCache.getIntlString("selectMembers");
    }

    private void updateResources()
    {
        // Calls made before addNotify do nothing, because addNotify sets the title itself.
        if(m_blnAdded)
            setTitle(getDialogTitle());
    }

    public void setLocale(Locale locale)
    {
        super.setLocale(locale);
        // Stops after the superclass update unless m_bSuperCalled is set; only past this check are
        // the panel and resource cache updated.
        if(!m_bSuperCalled)
            return;
        m_dimensionListPanel.setLocale(locale);
        m_resourceCache.setLocale(locale);
        // The title is recomputed so it follows the new locale's strings.
        updateResources();
    }

    public void setHelpProvider(HelpProvider helpProvider)
    {
        super.setHelpProvider(helpProvider);
        // The panel passes the provider on to its hierarchy-level component when it has one.
        m_dimensionListPanel.setHelpProvider(helpProvider);
    }

    public void setSelectionMode(int mode)
    {
        m_dimensionListPanel.setSelectionMode(mode);
        // The default title depends on the selection mode, so it is refreshed after a mode change.
        updateResources();
    }

}
