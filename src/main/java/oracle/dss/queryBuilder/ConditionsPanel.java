/*
 * Fills a tree with every condition step that the query builder offers for the current dimension
 * or measure, and lets the user pick exactly one. loadSteps asks the builder's utility object for
 * the available condition selection. It wraps each step in a StepNode and either lists the nodes
 * flat or files them under five lazily created group nodes, depending on whether condition
 * grouping is enabled. The node list kept in m_vCondNodes is shared with the hierarchy-level
 * listener, which rewrites every condition when the level changes. The action listener pushes a
 * newly chosen default action into every step of the cached selection.
 */
package oracle.dss.queryBuilder;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.datautil.gui.hierLevel.HierLevelComponent;
import oracle.dss.datautil.gui.hierLevel.HierLevelEvent;
import oracle.dss.datautil.gui.hierLevel.HierLevelListener;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.queryBuilder.stepView.ConditionStepView;
import oracle.dss.queryBuilder.stepView.StepNode;
import oracle.dss.queryBuilder.stepView.StepView;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.AttributeStep;
import oracle.dss.selection.step.BasicFamilyStep;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.selection.step.FirstLastStep;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MatchStep;
import oracle.dss.selection.step.MeasValRangeStep;
import oracle.dss.selection.step.MeasValStep;
import oracle.dss.selection.step.RangeStep;
import oracle.dss.selection.step.RangeTimeStep;
import oracle.dss.selection.step.Step;
import oracle.dss.selection.step.TopBottomStep;
import oracle.dss.selection.step.TopBottomSumStep;
import oracle.dss.selection.step.TwoMeasNumRangeStep;
import oracle.dss.selection.step.TwoMeasNumStep;

/**
 * This class controls the component that allows conditions to be selected for filtering
 * members and/or measures in a dimension.
 */
public class ConditionsPanel extends StepTreeShuttlePanel
{


	/**
	 * A reference to the panel where a condition can be added manually.
	 */
	private HierLevelComponent m_hierLevelComponent = null;

	/** The image of a condition. */
	private static ImageIcon m_icon;
	/**
	 * Kept after loadSteps so that a later change of the default action can be applied to the same
	 * step objects that back the tree.
	 */
	private Selection m_condSelection; // Selection Containg all possible conditions based on selected Dimension/Measure
	/**
	 * Holds every tree node made in the last loadSteps; it is null until then, and null again
	 * after an inactive dimension change.
	 */
	private Vector m_vCondNodes; // Condition Nodes Based on a selected Dimension

  /**
   * Group headers are created on first use and kept across reloads, so each group reuses the same
   * node object every time loadSteps runs.
   */
  DefaultMutableTreeNode m_topBotGroupNode;
  DefaultMutableTreeNode m_exceptionGroupNode;
  DefaultMutableTreeNode m_rangeGroupNode;
  DefaultMutableTreeNode m_hierarchyGroupNode;
  DefaultMutableTreeNode m_matchGroupNode;

	// Internationalized Strings
	private static String m_strCondIntro;
  private static String m_strTopBotGroupNode;
  private static String m_strExceptionGroupNode;
  private static String m_strRangeGroupNode;
  private static String m_strHierarchyGroupNode;
  private static String m_strMatchGroupNode;
	
	
	/**
	 * Calls super first, then sets up the icon, scroll pane and selection mode before loading the
	 * static label strings; because the strings are static, each new panel overwrites them for all
	 * instances.
	 */
	public ConditionsPanel(QueryBuilder qb,String currentDimension)
	{
		super(qb, currentDimension,false);
		initConditionPanel();
		m_strCondIntro = QueryBuilder.getIntlString("strCondIntro");
    m_strExceptionGroupNode = QueryBuilder.getIntlString("titleExceptionGroupNode");
    m_strTopBotGroupNode = QueryBuilder.getIntlString("titleTopBotGroupNode");
    m_strRangeGroupNode = QueryBuilder.getIntlString("titleRangeGroupNode");
    m_strHierarchyGroupNode = QueryBuilder.getIntlString("titleHierarchyGroupNode");
    m_strMatchGroupNode = QueryBuilder.getIntlString("titleMatchGroupNode");
	}

	public void setCurrentDimension(String dimension)
	{
		super.setCurrentDimension(dimension);
		
		// Only an inactive panel drops its node list; an active panel keeps m_vCondNodes as it is.
		if (!m_blnIsActive) // When the panel is not active force a reload
			m_vCondNodes = null;

		if ( m_hierLevelComponent != null )
		{
			ConditionStep cse  = null;
			MetadataManager metadataManager = m_queryBuilder.getMetadataManager( );
			try
			{
				// If building the initial step fails, the error goes to the builder's error
				// handler and cse stays null, so the component is handed null.
				cse = DataUtils.getInitialConditionStep( dimension, null, null, metadataManager );
			}
			catch( Exception e )
			{
				m_queryBuilder.getErrorHandler().error( e, getClass().getName(), "setCurrentDimension" );
			}
			m_hierLevelComponent.setConditionStep( cse );
		}
	}

	protected void initPanel( ) {
	
		super.initPanel();
	
		EmptyAction emptyAct = new EmptyAction( );
		
		// registerKeyboardAction replaces any earlier binding of the same keystroke and condition,
		// so Ctrl+Up and Ctrl+Down now run an action that does nothing in both focus conditions.
		m_Tree.registerKeyboardAction( emptyAct, 
			KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_MASK),
			JComponent.WHEN_FOCUSED );
		m_Tree.registerKeyboardAction( emptyAct, 
			KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_MASK),
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );

		m_Tree.registerKeyboardAction( emptyAct, 
			KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_MASK),
			JComponent.WHEN_FOCUSED );
		m_Tree.registerKeyboardAction( emptyAct, 
			KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_MASK),
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );

	}

	private void initConditionPanel()
	{
		try
		{
		  // m_icon is static, so every construction reloads the shared icon that all StepNodes in
		  // every panel use.
		  m_icon = new ImageIcon (Utils.getImageResource(Class.forName( "oracle.dss.queryBuilder.QueryBuilder" ), "images/condition.gif" ));
			
			add(m_scrollPane, BorderLayout.CENTER);

			// With single selection, getSelectedItems only needs to look at one selection path.
			m_Tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		}
		catch (Throwable e)
		{
			// Catching Throwable and rethrowing it through sneakyThrow lets checked failures, such
			// as those from Class.forName, leave the method unchanged and without a throws clause.
			throw ConditionsPanel.<RuntimeException>sneakyThrow(e);
		}
	}
	
	private class GlobalHierLevelListener implements HierLevelListener
	{
		GlobalHierLevelListener()
		{
		}

		/**
		 * For every node that still resolves to a step, the step's view applies the new hierarchy
		 * level to its ConditionStep, and the model is told so that the node's row is redrawn;
		 * group header nodes yield no StepNode and are skipped.
		 */
		public void hierLevelChanged( HierLevelEvent e)
		{
			if (m_vCondNodes != null)
			{
				//	Need to go through every condition and change the hierLevel 
				//	of that condition.
				Enumeration enumAllConditionNodes = m_vCondNodes.elements();
				while (enumAllConditionNodes.hasMoreElements())
				{					
					DefaultMutableTreeNode node =(DefaultMutableTreeNode)
						enumAllConditionNodes.nextElement( );
					StepNode stepNode = TreeUtils.getStepNode(node, m_queryBuilder );					
					if( stepNode != null )
					{
						Step step = stepNode.getStep( ); 						
						ConditionStepView csv = 
							(ConditionStepView)stepNode.getStepView();
						
						csv.updateStepHierLevel( e, (ConditionStep)step );
						m_treeModel.nodeStructureChanged(node);
					}	
				}
			}
		}
	}
	public boolean setActive(boolean selected)
	{	
		// Revalidating before the superclass handles activation refreshes the layout each time the
		// panel is shown.
		if (selected)
			revalidate();
		
		return super.setActive(selected);
	}

	public boolean isSelectableItemPresent()
	{
		return false;
	}

	public void reloadSteps()
	{
		Object[] items = getAllItems();
		// Nothing is reloaded when the panel holds no items or its first item is null.
		if (items == null || items.length == 0 || items[0] == null)
			return;

		// The reload also stops when the first top-level node has no children, which is the case
		// for a flat list of leaf step nodes.
		if (((DefaultMutableTreeNode) items[0]).getChildCount() == 0)
			return;

		m_queryBuilder.m_qautil.getAvailableConditionSelection(m_currentDimension);
		m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(m_currentDimension).getHierarchy();
		loadSteps();
	}

	protected void loadSteps()
	{
		Step step;
		ConditionStep condStep;

		if (m_currentDimension != null)
		{
		  // The wait cursor is shown on the parent window while the tree is rebuilt and is reset
		  // to the default at the end.
		  Utils.setParentWindowCursor (this, Cursor.WAIT_CURSOR);
			removeAllItems();
			// Root handles are only needed when group headers exist that can be expanded.
			m_Tree.setShowsRootHandles( (m_queryBuilder.isConditionGroupingEnabled()) ? true : false );
			m_vCondNodes = new Vector( );
			//	retrieve the conditions for the selected dimension. (or measure)
			m_condSelection = m_queryBuilder.m_qautil.getAvailableConditionSelection(m_currentDimension);
			DefaultMutableTreeNode m_parentNode = null;
			if (m_condSelection != null)
			{
				// repopulate
				for (int i = 0; i < m_condSelection.getStepCount(); i++)
				{
					step = m_condSelection.getStep(i);
					condStep = (ConditionStep) step;
					// update Default Values of Condition so reflect
					// selected Default action
					if (m_cmbAction != null)
					{
						try
						{
							// The action currently chosen in the combo box is written into each
							// step as it is loaded, so new nodes reflect that default action; an
							// invalid setting is only printed, and the step is still added.
							condStep.setAction(StepView.getActionSetting(
								(String) m_cmbAction.getSelectedItem()));							
						}
						catch (InvalidStepArgException isae)
						{
							System.out.println("Invalid Action setting: " + isae);
						}
					}
					StepNode stepNode = new StepNode( step, m_queryBuilder, m_blnSelected, isEnabled() );
					stepNode.setIcon(m_icon);
					DefaultMutableTreeNode node = new DefaultMutableTreeNode( stepNode );
					m_vCondNodes.addElement( node );

				  // Steps are filed by type: top/bottom, exception (measure-value and
				  // two-measure), range (range, time range, first/last), hierarchy (all, family)
				  // and match (match, attribute).
				  if( m_queryBuilder.isConditionGroupingEnabled()) {
				    m_parentNode = null;
				    // Top/bottom conditions
				    if ( step instanceof TopBottomStep  || step instanceof TopBottomSumStep){				  
				      
				  		if( m_topBotGroupNode == null )
				  			m_topBotGroupNode = new DefaultMutableTreeNode( m_strTopBotGroupNode );
				  		
				  		m_parentNode = m_topBotGroupNode;
				  	}		  	
				  
					// Exception conditions
				  	else if( step instanceof MeasValStep || step instanceof MeasValRangeStep 
				  		|| step instanceof TwoMeasNumStep || step instanceof TwoMeasNumRangeStep ) { 				  					  		
				  		if( m_exceptionGroupNode == null )
				  			m_exceptionGroupNode = new DefaultMutableTreeNode( m_strExceptionGroupNode );
				  					  	
						m_parentNode = m_exceptionGroupNode;	  		
				  	}
				  	
				  	else if( step instanceof RangeStep || step instanceof RangeTimeStep
				  		|| step instanceof FirstLastStep ) {
				  		
				  		if( m_rangeGroupNode  == null )
				  			m_rangeGroupNode = new DefaultMutableTreeNode( m_strRangeGroupNode );
				  		
						m_parentNode = m_rangeGroupNode;	
				  	}
				  	
				  	else if( step instanceof AllStep || step instanceof BasicFamilyStep) {
				  		
				  		if( m_hierarchyGroupNode == null )
				  			m_hierarchyGroupNode = new DefaultMutableTreeNode( m_strHierarchyGroupNode );
				  		
						m_parentNode = m_hierarchyGroupNode;
				  	}
				  
				  	else if( step instanceof MatchStep || step instanceof AttributeStep) {
				  		if( m_matchGroupNode == null )
				  			m_matchGroupNode = new DefaultMutableTreeNode( m_strMatchGroupNode );
				  		
				  		m_parentNode = m_matchGroupNode;
				  		
				  	}
				  	
					// A group node is attached to the root only the first time one of its steps
					// appears, because removeAllItems detached it on the previous reload.
					if (!m_root.isNodeChild(m_parentNode))											 		
						super.addNode(m_parentNode, false);
					
					// Appending at getChildCount keeps the steps inside a group in the same order
					// as in the selection.
					m_treeModel.insertNodeInto(node, m_parentNode, m_parentNode.getChildCount());
					m_treeModel.nodeStructureChanged(m_parentNode);
				}
				else
				super.addNode(node, false);
				}
				
			}
			
		  Utils.setParentWindowCursor (this, Cursor.DEFAULT_CURSOR);
		}
	}
	
	public Object[] getSelectedItems()
	{
		Step[] steps = null;
		// Returns null when nothing is selected or when the selected node carries no step, such as
		// a group header; otherwise it returns a one-element array.
		TreePath tp = m_Tree.getSelectionPath();
		if (tp != null)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
			Step step = TreeUtils.getStep( node, m_queryBuilder );
			if (step != null)
			{
				ConditionStep condStep = (ConditionStep) step;
				steps = new Step[1];
				steps[0] = condStep;
			}
		}
		return steps;
	}

	public ImageIcon getImageIcon()
	{
		return null;
	}

	public String getTitle()
	{
		return QueryBuilder.getIntlString("titleConditions");
	}

	private class ActionItemListener implements ItemListener {
	   
	   ActionItemListener()
	   {
	   }
	   
	   public void itemStateChanged (ItemEvent ae) {
        
	        // A combo box fires a DESELECTED event for the old item as well, so only the SELECTED
	        // event for the new item is acted on.
	        if (ae.getStateChange() == ItemEvent.SELECTED) {
    	        	int action = 0;
    	        	String strAction = (String) ae.getItem();
    	        	action = StepView.getActionSetting(strAction);
			    	if (m_condSelection != null)
			    	{
						// repopulate
						for (int i = 0; i < m_condSelection.getStepCount(); i++)
						{							
							ConditionStep step = (ConditionStep)m_condSelection.getStep(i);
							ConditionStepView csv = ( ConditionStepView )m_queryBuilder.getStepViewManager().getStepView( step );
							// update Default Values of Condition so reflect
							// selected Default action
							try
							{
								
								// The step's long description is rebuilt right after its action
								// changes, so the tree text matches the new action; an invalid
								// action is printed and the next step is processed.
								step.setAction( action );
								csv.generateLongDesc( step );							    									
							}
							catch (InvalidStepArgException isae)
							{
								System.out.println("Invalid Action setting: " + isae);
							}							
						}
			    	}	            
    	           				
	        }
	    }
	}

	// Rethrows any throwable unchanged, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		// Generic erasure makes this cast unchecked, so any Throwable is thrown as is; the
		// RuntimeException return type only lets callers write "throw".
		throw (T) t;
	}
}
