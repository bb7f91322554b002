/*
 * Builds and maintains the short-step and edit-dialog controls for a member sort step. Three
 * hyperlink combos choose the members to move, a move type and a reference member, and each choice
 * is written back into the step. Localized labels and the sort-order description template live in
 * static fields shared by all instances; the constructor reloads them when
 * StepView.areResourcesUpdated reports them out of date for the builder's locale.
 * initShortStepPanel creates and registers the combos and orders them before placeControls and
 * addControlsToDlg lay them out, and updateControls fills them from the step. A single combo
 * listener writes selections into the step, opens a member list dialog for the "More" entry and
 * regenerates the description.
 */
package oracle.dss.queryBuilder.stepView;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ListSelectionModel;

import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.ObjectCache;
import oracle.dss.datautil.QueryAccessDimensionModel;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.datautil.gui.dimensionList.DimensionListDialog;
import oracle.dss.datautil.gui.hierLevel.HyperLinkCombo;
import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.selection.sortStep.MemberSortStep;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.Step;

/**
 * This class implements the view for the user interface related to the
 * <tt>MemberSortStep</tt>.
 */
public class MemberSortStepView extends StepView 
{
    /** Move member name: lets users select the member(s) to be sorted */
    public static final String MOVE_MEMBERS = "TV"; //NLS-STRING-MoveMembers
    /** Before/after: lets users select the relative position of the members to move */
    public static final String MOVE_TYPE = "BEFORE"; //NLS-STRING-MoveType
    /** Reference member: lets users select the member to position relative to */ 
    public static final String REF_MEMBER = "VCR"; //NLS-STRING-RefMember

    /**
     * Controls in the order orderControls derives from the sort-order template; placeControls and
     * addControlsToDlg both iterate this vector, so initShortStepPanel must have built it first.
     */
    protected Vector m_vShortStepControls;

    /**
     * Item index doubles as the step's move type: the listener passes getSelectedIndex straight to
     * setMoveType, so the items must stay in m_moveTypeItems order.
     */
    private HyperLinkCombo m_moveTypeEditor;
    /**
     * Holds single member candidates, possibly one cached multi-member selection at the top, and
     * the "More" entry last.
     */
    private HyperLinkCombo m_moveMembersEditor;
    /**
     * Holds reference member candidates; it is emptied and disabled while the move type is FIRST
     * or LAST.
     */
    private HyperLinkCombo m_refMemberEditor;

    /**
     * Label attached to the reference combo through its "CONTROL_LABEL" client property, enabled
     * and disabled together with the combo.
     */
    private JLabel m_refMemberLbl;

    /** Locale the resources were last loaded for */
    private static Locale m_locale;

    /** MemberSortOrder short description template */
    private static String m_strMemberSortOrder;

    /**
     * Title given to the step edit dialog by updateStepEditDlg.
     */
    private static String m_strEditDlgTitle;

    // Move type labels
    private static String m_moveType0;
    private static String m_moveType1;
    private static String m_moveType2;
    private static String m_moveType3;

    /** Move options items */
    private static String m_moveTypeItems[];

    /**
     * The check runs after super(brp) because it reads the builder's locale through
     * m_queryBuilder; since the strings are static, one view reloading them serves every other
     * instance.
     */
    public MemberSortStepView(QueryBuilder brp)
    {
        super(brp);

        // Only update resources if locale has changed
        if(!StepView.areResourcesUpdated(
          m_locale,
          m_queryBuilder.getLocale(),
          m_strMemberSortOrder))
        {
            updateResources();
            m_locale = m_queryBuilder.getLocale();
        }

        // Registers the three field keys that getFieldDesc resolves for this step type.
        registerField(MOVE_MEMBERS);
        registerField(MOVE_TYPE);
        registerField(REF_MEMBER);
    }

    /**
     * Reloads every static string from the builder's resources. m_moveTypeItems is rebuilt in
     * index order 0 to 3 so that position matches the integer move type read by getFieldDesc and
     * written by the listener. Being static, it changes state shared by all instances.
     */
    public static void updateResources() 
    {
        //NLS-MULTILINE-2
        m_strMemberSortOrder = 
            QueryBuilder.getIntlString("orderMemberSortCondition");

        m_moveType0 = QueryBuilder.getIntlString("moveType0");
        m_moveType1 = QueryBuilder.getIntlString("moveType1");
        m_moveType2 = QueryBuilder.getIntlString("moveType2");
        m_moveType3 = QueryBuilder.getIntlString("moveType3");

        m_moveTypeItems = new String[]
          {
            m_moveType0,
            m_moveType1,
            m_moveType2,
            m_moveType3
          };

        m_strEditDlgTitle = 
            QueryBuilder.getIntlString("memberSortEditDlgTitle");    
    }

    /**
     * Delegates to MemberStepView, so at most three member labels appear, comma separated, with
     * "..." on the last one when more exist.
     */
    private String getMembersAsString(MemberSortStep step)
    {
        return MemberStepView.getMembersAsString(m_queryBuilder, step.getMembersToMove());
    }

    /**
     * Returns display text for one registered field. The cast requires a MemberSortStep, otherwise
     * a ClassCastException is thrown. The reference member ID is resolved through the available
     * query access with the step's dimension and hierarchy, and the result is null when there is
     * no reference member or the lookup finds nothing. Unknown fields fall through to the
     * superclass.
     */
    protected String getFieldDesc(String strField, Step step)
    {
        String strDesc = null;
        MemberSortStep mSortStep = (MemberSortStep)step;

        if(strField.equals(MOVE_MEMBERS))
        {
            strDesc = getMembersAsString(mSortStep);
        }
        else if(strField.equals(MOVE_TYPE))
        {
            // Example: move type 2 with four labels gives m_moveType2; a type of 4 or more leaves
            // the description null.
            int nIndex = mSortStep.getMoveType();
            if(nIndex < m_moveTypeItems.length)
            {
                strDesc = m_moveTypeItems[nIndex];
            }
        }
        else if(strField.equals(REF_MEMBER))
        {
            String refMember = mSortStep.getRefMember();
            if(refMember!=null)
            {
                Object refObj = QueryBuilderUtils.getDimMember(m_queryBuilder.getAvailableQueryAccess(),
                                                         mSortStep.getDimension(),
                                                         mSortStep.getHierarchy(),
                                                         refMember,
                                                         m_queryBuilder.getDisplayMemberLabelType(),
                                                         m_queryBuilder.getQuery(),
                                                         m_queryBuilder.getMetadataManager(),
                                                         m_queryBuilder.getErrorHandler());
                if(refObj!=null)
                {
                    strDesc = refObj.toString();
                }
            }
        }
        else
        {
            strDesc = super.getFieldDesc(strField, step);
        }

        return strDesc;
    }

    /**
     * Constructs and initializes the Panel for the short-step description
     * in the step viewer.
     */
    protected void initShortStepPanel()
    {
        // The combos must exist before orderControls can arrange them from the template.
        initConditionControls();

        m_vShortStepControls = orderControls(m_strMemberSortOrder);
    }

    /** Builds the Selection Condition controls */
    protected void initConditionControls()
    {
        // Only the move type combo is filled at creation; the member combos are filled later by
        // updateMemberEditor.
        m_moveMembersEditor = new HyperLinkCombo();
        m_moveTypeEditor = new HyperLinkCombo(m_moveTypeItems);
        m_refMemberEditor = new HyperLinkCombo();

        // One listener is shared by all three combos and tells them apart by the event source.
        ComboListener comboListener = new ComboListener();
        m_moveMembersEditor.addItemListener(comboListener);
        m_moveTypeEditor.addItemListener(comboListener);
        m_refMemberEditor.addItemListener(comboListener);

        registerControl(MOVE_MEMBERS, m_moveMembersEditor);
        registerControl(MOVE_TYPE, m_moveTypeEditor);
        registerControl(REF_MEMBER, m_refMemberEditor);

        m_refMemberLbl = (JLabel)m_refMemberEditor.getClientProperty("CONTROL_LABEL");
    }

    /**
     * Places the Short-step controls in the short-step panel.
     */ 
    protected void placeControls()
    {
        super.placeControls();

        // Clearing first keeps repeated calls from appending duplicate controls; each control is
        // followed by a 3-pixel strut.
        m_shortStepPnl.removeAll();

        for(Enumeration e = m_vShortStepControls.elements(); e.hasMoreElements(); )
        {
            JComponent  c = (JComponent)e.nextElement();
            m_shortStepPnl.add(c);
            m_shortStepPnl.add(Box.createHorizontalStrut(3));
        }

        // Revalidation makes the layout pick up the replaced children.
        m_shortStepPnl.revalidate();
    }

    /**
     * Updates the set of controls in the short-step panel with
     * the information contained in the step viewer properties.
     */
    protected void updateControls()
    {
        // The combos are filled in dependency order: members to move, then move type, then the
        // reference member, whose enabled state depends on the move type. updateMemberEditor may
        // write a default member into the step when it holds none.
        super.updateControls();

        MemberSortStep mSortStep = (MemberSortStep)m_step;

        // Moved member
        MemberStep moveMembers = mSortStep.getMembersToMove();
	updateMemberEditor(moveMembers, m_moveMembersEditor);

        // The member sort move type
        String moveType = getFieldDesc(MOVE_TYPE, m_step);

        mSortStep.getMoveType();

        // Selects by label text, which matches the entry because both come from m_moveTypeItems.
        m_moveTypeEditor.setSelectedItem(moveType);
        updateFieldDesc(MOVE_TYPE, moveType);

        // Update the reference member editor
        updateRefMemberEditor();
    }

    /** Updates Step Edit Dialog */
    protected void updateStepEditDlg()
    {
        super.updateStepEditDlg();
        // The title comes from the strings loaded by updateResources.
        m_stepEditDlg.setTitle(m_strEditDlgTitle);
        m_stepEditDlg.hideStepSeparator();
    }

    /** Displays the control in the step-edit dialog */
    protected void addControlsToDlg()
    {
        // Controls are added to the dialog in template order after a separator.
        m_stepEditDlg.addStepSeparator();

        for(Enumeration e = m_vShortStepControls.elements(); e.hasMoreElements(); )
        {
            JComponent  c = (JComponent)e.nextElement();
            m_stepEditDlg.addControl(c, null);
        }
    }

    /**
     * Fetched from the resources on every call rather than cached in a static field.
     */
    protected String getStepDescription()
    {
        return QueryBuilder.getIntlString("introMemberSortDlg");
    }

    /** 
     * Generates the short description from the information
     * in the step.
     * @param step The current step.
     * @return The generated short description.
     */
    public String generateShortDesc(Step step)
    {
        String desc = null;

        if(step!=null)
        {
            // Fills the m_strMemberSortOrder template through generateStepDesc.
            desc = generateStepDesc(step, m_strMemberSortOrder);
            // The generated text is stored on the step as its short description, as well as being
            // returned. A null step returns null and changes nothing.
            step.setDescription(Step.SHORT, desc);
        }

        return desc;
    }

    /**
     * For FIRST or LAST the reference combo and its label are emptied and disabled, and the step's
     * reference member and level are cleared, so a later switch to BEFORE or AFTER starts with no
     * reference. For BEFORE or AFTER the current reference, if any, is wrapped in a MemberStep
     * with its level and the step's hierarchy so updateMemberEditor can select it. Any other move
     * type changes nothing.
     */
    private void updateRefMemberEditor()
    {
        MemberSortStep mSortStep = (MemberSortStep)m_step;

        int moveType = mSortStep.getMoveType();
        String refMember = mSortStep.getRefMember();
        String refMemberLevel = mSortStep.getRefMemberLevel();

        // First and last need no reference member; before and after do
        if(moveType==MemberSortStep.FIRST ||
	   moveType==MemberSortStep.LAST) 
	{
	    m_refMemberEditor.removeAllItems();

	    m_refMemberEditor.setEnabled(false);
	    m_refMemberLbl.setEnabled(false);
	    mSortStep.setRefMember(null);
	    mSortStep.setRefMemberLevel(null);
	} 
	else if(moveType==MemberSortStep.BEFORE ||
		moveType==MemberSortStep.AFTER) 
	{
	    Vector members = new Vector();
	    if(refMember!=null)
	    {
		members.addElement(refMember);
	    }

	    // Without a reference member the member vector is empty, leaving updateMemberEditor to
	    // pick a default.
	    MemberStep memStep = new MemberStep(m_step.getDimension(), members);
	    if(refMemberLevel!=null)
	    {
		Vector levels = new Vector();
		levels.addElement(refMemberLevel);

		memStep.setLevels(levels);
	    }
            memStep.setHierarchy(m_step.getHierarchy());

	    updateMemberEditor(memStep, m_refMemberEditor);

	    m_refMemberEditor.setEnabled(true);
	    m_refMemberLbl.setEnabled(true);
	}
    }

    /**
     * Fills a member combo and chooses its selection. With no initial selection it takes the first
     * candidate and writes it into the step as a default: members to move for the move combo,
     * reference member and level for the reference combo. A one-member selection is matched by
     * member ID among the candidates. Anything else is wrapped in an ObjectCache at the top; for
     * example, moving members A and B matches no row, so an entry labelled "A, B" is inserted at
     * index 0 and selected.
     */
    private void updateMemberEditor(MemberStep initSel, HyperLinkCombo memberEditor)
    {
        MemberSortStep mSortStep = (MemberSortStep)m_step;

        String tableName = mSortStep.getDimension();
        String hierarchyName = mSortStep.getHierarchy();
        Vector vcMembers = new Vector();
        ObjectCache dimMember = null;

	// Has member data for the dimension ?
        Vector vcValues = m_queryBuilder.getSelectedQueryAccess().getValues(
					tableName, 
					hierarchyName,
					10,
					m_queryBuilder.getMetadataManager(),
					m_queryBuilder.getDisplayMemberLabelType());

	// If no selection, try to get the first available member
	if(initSel==null || initSel.isEmpty())
	{
	    // Fall back to the available query access if the selected one has no members
	    if(vcValues==null || vcValues.isEmpty())
	    {
		// The selected query access returned no candidates, so the available query access is tried
		// with the same arguments.
		vcValues = m_queryBuilder.getAvailableQueryAccess().getValues(
					tableName, 
					hierarchyName,
					10,
					m_queryBuilder.getMetadataManager(),
					m_queryBuilder.getDisplayMemberLabelType());
	    }

	    if(vcValues!=null && !vcValues.isEmpty())
	    {
		// Select the first member
		dimMember = (DimensionMember)vcValues.firstElement();

		if(memberEditor.equals(m_moveMembersEditor))
		{
		    Vector members = new Vector();
		    members.addElement(dimMember.getObject());

		    initSel = new MemberStep(m_step.getDimension(), members);
                    initSel.setHierarchy(m_step.getHierarchy());

		    if(((DimensionMember)dimMember).getLevelName()!=null)
		    {
			Vector levels = new Vector();
			levels.addElement(((DimensionMember)dimMember).getLevelName());
			initSel.setLevels(levels);
		     }

	            mSortStep.setMembersToMove(initSel);
		}
		else if(memberEditor.equals(m_refMemberEditor))
		{
	  	    mSortStep.setRefMember((String)dimMember.getObject());
		    mSortStep.setRefMemberLevel(((DimensionMember)dimMember).getLevelName());
		}
	    }
	}
        
	// Look for the initial selection among the member candidates
	boolean blnHasInitSel = false;
	String newSelection = null;
	// Only a single-member selection can match a candidate row; multi-member selections take the
	// ObjectCache path below.
	if(initSel!=null && initSel.getMembers().size()==1)
	{
	    blnHasInitSel = true;

	    // Get initial selection(s)
            newSelection = initSel.getFirstMember();
	}

	if(vcValues!=null)
	{
            DimensionMember dimMemCache = null;
	    // Cache all dimension member candidates for the specified selection
	    for(int i = 0; i < vcValues.size(); i++)
	    {
		dimMemCache = (DimensionMember)vcValues.elementAt(i);
		vcMembers.addElement(dimMemCache);

		// If several candidates share the ID, the last one wins.
		if(blnHasInitSel && 
		   dimMemCache.getDimMemberID().equals(newSelection))
		{
                    dimMember = dimMemCache;
		}
	    }
	}

	// No candidate matched, so the selection itself becomes the top entry.
	if(dimMember==null && initSel!=null)
	{
	    String strDesc =  MemberStepView.getMembersAsString(m_queryBuilder, initSel);

	    ObjectCache ocSelection = new ObjectCache(initSel, strDesc);
	    vcMembers.insertElementAt(ocSelection, 0);

	    // Set as selection
	    dimMember = ocSelection;
	}

        // Append the "More..." choice to the selection list
	vcMembers.addElement(m_strMore);

	// Items are replaced first and the selection applied afterwards so it is not lost.
	memberEditor.setItems(vcMembers);
	if(dimMember!=null)
	{
	    memberEditor.setSelectedItem(dimMember);
	}
    }

    /**
     * Resolves a member ID to its dimension member so the combo shows a label; a lookup that finds
     * nothing adds nothing.
     */
    private void addString(HyperLinkCombo combo, String item)
    {
        Object object = 
            QueryBuilderUtils.getDimMember(m_queryBuilder.getAvailableQueryAccess(),
                                           m_step.getDimension(),
                                           m_step.getHierarchy(),
                                           item,
                                           m_queryBuilder.getDisplayMemberLabelType(),
                                           m_queryBuilder.getQuery(),
                                           m_queryBuilder.getMetadataManager(),
                                           m_queryBuilder.getErrorHandler());

	addObject(combo, object);
    }

    /**
     * Selects an equal existing item, or inserts the item at the top and selects it. The step is
     * not changed here; it is updated only when the selection reaches ComboListener.
     */
    private void addObject(HyperLinkCombo combo, Object item)
    {
	if(item==null)
	{
	    return;
	}

        int nIndex = Utils.indexOf(combo, item);
	if(nIndex==-1)
	{   
            combo.insertItemAt(item, 0);
            combo.setSelectedItem(item);
	} 
	else
	{
	    combo.setSelectedIndex(nIndex);
	} 
    }

    /**
     * Writes each newly selected combo item into the step, then regenerates the description when
     * the combo is in hyperlink mode.
     */
    private class ComboListener implements ItemListener
    {
        ComboListener()
        {
        }

        public void itemStateChanged(ItemEvent ie)
        {
            // DESELECTED events are ignored.
            if(ie.getStateChange()==ItemEvent.SELECTED)
            {
                HyperLinkCombo comboBox = (HyperLinkCombo)ie.getSource();
                Object selItem = ie.getItem();
                String strName = selItem.toString();
                int nIndex = comboBox.getSelectedIndex();

                MemberSortStep mSortStep = (MemberSortStep)m_step;

                if(comboBox.equals(m_moveTypeEditor))
                {
                    try
                    {
                        // The combo index is the move type. An InvalidStepArgException is reported
                        // to the error handler, and the reference editor is refreshed anyway from
                        // whatever type the step holds.
                        mSortStep.setMoveType(nIndex);
                    }
                    catch(InvalidStepArgException e)
                    {
                        m_queryBuilder.getErrorHandler().error(e,
                            this.getClass().getName(), "itemStateChanged");//NLS-STRING-itemStateChanged2
                    }

                    updateRefMemberEditor();

                    updateFieldDesc(MOVE_TYPE, strName);
                } 
                else if(comboBox.equals(m_moveMembersEditor) || 
			comboBox.equals(m_refMemberEditor)) 
	        {
                    // The "More" entry, recognized by its text, opens a modal member list dialog
                    // over a new query access for the step's dimension and hierarchy.
                    if(selItem.toString().equals(m_strMore))
                    {
			DimensionListDialog dimListDialog;

                        QueryAccessDimensionModel currentDimension = new QueryAccessDimensionModel(m_queryBuilder.getQueryContext().createQueryAccess(),
									    null,
									    m_queryBuilder.getErrorHandler(),
									    mSortStep.getDimension(),
									    mSortStep.getHierarchy(),
									    m_queryBuilder.getMetadataManager());

			// The dialog parent follows the container type; any other container gets a null Frame
			// parent.
			if(m_queryBuilder.getContainer() instanceof Dialog)
			{
			    dimListDialog = new DimensionListDialog((Dialog)m_queryBuilder.getContainer(), // parent dialog
                                                                    currentDimension,                    // model
								    comboBox,                            // anchor
								    true);                               // modal
			}
			else if(m_queryBuilder.getContainer() instanceof Frame)
			{                                   
                            dimListDialog = new DimensionListDialog((Frame)m_queryBuilder.getContainer(), // parent dialog
								    currentDimension,                    // model
								    comboBox,                            // anchor
								    true);                               // modal
			}
			else
			{
			    dimListDialog = new DimensionListDialog((Frame)null,                         // parent dialog
								    currentDimension,                    // model
								    (Component)comboBox,                 // anchor
								    true);                               // modal
			}
                        dimListDialog.setHelpProvider(m_queryBuilder.getHelpProvider());
                        dimListDialog.getDimensionListPanel().setLabelType(m_queryBuilder.getDisplayMemberLabelType());
                        dimListDialog.getDimensionListPanel().setDisplayLabelType(m_queryBuilder.getDisplayLabelType());
                        dimListDialog.getDimensionListPanel().getHierLevelComponent().setDisplayLabelType(m_queryBuilder.getDisplayLabelType());
			dimListDialog.setLocale(m_queryBuilder.getLocale());

			Vector vcSelects = new Vector();
			// Preselects the step's current members to move, or a one-element vector holding the
			// reference member, which may be null.
			if(comboBox.equals(m_moveMembersEditor))
			{
                            vcSelects = ((MemberSortStep)m_step).getMembersToMove().getMembers();
			}
			else if(comboBox.equals(m_refMemberEditor))
			{
                            vcSelects.add(((MemberSortStep)m_step).getRefMember());
			}

                        if(vcSelects!=null)
                        {
                            dimListDialog.getDimensionListPanel().setSelectedItems(vcSelects);
                        }

			// Several members may be moved, but only one can be the reference.
			if(comboBox.equals(m_moveMembersEditor))
			{
                            dimListDialog.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			}
			else if(comboBox.equals(m_refMemberEditor))
			{
                            dimListDialog.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			}

                        // Only a result of 0 applies the choice; any other result calls restore on
                        // the combo.
                        if(dimListDialog.display(comboBox)==0)
                        {
			    if(comboBox.equals(m_moveMembersEditor))
			    {
				// One pick goes in as a plain dimension member; several are wrapped with their
				// MemberStep. For example, four picks A, B, C, D are labelled "A, B, C..." because
				// the label stops at three. Zero picks add nothing.
				int nNumItemsSelected = dimListDialog.getDimensionListPanel().getCount();

				if(nNumItemsSelected ==1)
				{
				    String newSelection = dimListDialog.getDimensionListPanel().getSelectedMember();

				    addString(m_moveMembersEditor, newSelection);
				}
				else if(nNumItemsSelected > 1)
				{
				    MemberStep  memberStep = dimListDialog.getDimensionListPanel().getSelectedMemberStep();

				    String strDesc = MemberStepView.getMembersAsString(m_queryBuilder, memberStep);
				    addObject(m_moveMembersEditor, new ObjectCache(memberStep, strDesc));
				}
			    }
			    else if(comboBox.equals(m_refMemberEditor))
			    {
				String newSelection = dimListDialog.getDimensionListPanel().getSelectedMember();

				addString(m_refMemberEditor, newSelection);
			    }
			}
			else
			{
			    comboBox.restore();
			}
			// Returns before the description regeneration at the end of the method.
			return;
		    }
		    else
		    {
			// A DimensionMember sets a single member to move, with its level, or the reference
			// member and level. Any other ObjectCache is handled only for the move combo, and only
			// when it carries a MemberStep.
			if(selItem instanceof ObjectCache)
			{
			    if(selItem instanceof DimensionMember)
			    {
				Object object = ((DimensionMember)selItem).getObject();

				String strMember = (String)object;
				String strLevel = ((DimensionMember)selItem).getLevelName();

				if(comboBox.equals(m_moveMembersEditor))
				{
				    Vector vcMembers = new Vector();
				    vcMembers.addElement(strMember);

				    MemberStep initMem = new MemberStep(m_step.getDimension(), vcMembers);
                                    initMem.setHierarchy(m_step.getHierarchy());

				    mSortStep.setMembersToMove(initMem);

				    if(strLevel!=null)
				    {
					Vector levels = new Vector();
					levels.addElement(strLevel);
					initMem.setLevels(levels);
				    }
				}
				else if(comboBox.equals(m_refMemberEditor))
				{
				    mSortStep.setRefMember(strMember);
				    mSortStep.setRefMemberLevel(strLevel);
				}
			    }
			    else if(comboBox.equals(m_moveMembersEditor))
			    {
				Object object = ((ObjectCache)selItem).getObject();

				if(object instanceof MemberStep)
				{
				    mSortStep.setMembersToMove((MemberStep)object);
				}
			    }
			}
		    }
		}

		// The description is regenerated only when the combo reports hyperlink mode.
		if(comboBox.isHyperLink())
		{
		    generateDesc();
		}
	    }
        }
    }
}
