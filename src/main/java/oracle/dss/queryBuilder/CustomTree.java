package oracle.dss.queryBuilder;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.tree.TreeNode;

/**
 * This class controls the tree used by the step shuttle panels.
 */
class CustomTree extends DragTree
{
	protected StepTreeShuttlePanel m_parent;	// the parent component.
	
	/**
	 * Constructor that adds the parent component as a field
	 */
	public CustomTree( TreeNode node, StepTreeShuttlePanel parent ) {
		super( node );
		m_parent = parent;
		// The UI is set before initTreeProperties so the keystroke lookups below see the bindings
		// this UI installs.
		setUI(new StepTreeUI());
		initTreeProperties( );
	}
	
	/**
	 * This method sets some properties for the tree and specifies 
	 * the actions that will be performed
	 * when a key is pressed.
	 */
	private void initTreeProperties( ) {
		// The root is hidden so its children appear as top-level rows.
		setRootVisible( false );
		setRowHeight( 18 );		

		KeyStroke upKS		= KeyStroke.getKeyStroke( KeyEvent.VK_UP, 0 );
		KeyStroke downKS	= KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, 0 );
		KeyStroke leftKS	= KeyStroke.getKeyStroke( KeyEvent.VK_LEFT, 0 );
		KeyStroke rightKS 	= KeyStroke.getKeyStroke( KeyEvent.VK_RIGHT, 0 );
		KeyStroke editKS 	= KeyStroke.getKeyStroke( KeyEvent.VK_F2, 0 );
		KeyStroke escapeKS 	= KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,false);
		KeyStroke enterKS 	= KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0);

		// The tree's own actions for these keys are saved on the parent before the registrations
		// below replace them.
		m_parent.m_editingAction	= getActionForKeyStroke( editKS );
		m_parent.m_selectUpAction = getActionForKeyStroke( upKS );
		m_parent.m_selectDownAction = getActionForKeyStroke( downKS );
		m_parent.m_traverseLeftAction = getActionForKeyStroke( leftKS );
		m_parent.m_traverseRightAction = getActionForKeyStroke( rightKS );

		SelectUpEditAction up = new SelectUpEditAction( m_parent );
		SelectDownEditAction down = new SelectDownEditAction( m_parent );
		TraverseLeftEditAction left = new TraverseLeftEditAction( m_parent );
		TraverseRightEditAction right = new TraverseRightEditAction( m_parent );
		MoveUpAction moveUp = new MoveUpAction( m_parent );
		MoveDownAction moveDown = new MoveDownAction( m_parent );
		EmptyAction emptyAct = new EmptyAction( );
		
		// Each key is bound under both conditions so it still works while a component inside the
		// tree, such as an editor, has focus.
		registerKeyboardAction( up, upKS, JComponent.WHEN_FOCUSED );
		registerKeyboardAction( up, upKS, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
		registerKeyboardAction( down, downKS, JComponent.WHEN_FOCUSED );
		registerKeyboardAction( down, downKS, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
		// F2 does nothing on the tree itself; its original action was saved in m_editingAction
		// above.
		registerKeyboardAction( emptyAct, editKS, JComponent.WHEN_FOCUSED );
		registerKeyboardAction( emptyAct, editKS, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
		
		// remove escape and enter from the inherited input maps
		this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).getParent().remove(escapeKS);
		this.getInputMap(JComponent.WHEN_FOCUSED).getParent().remove(enterKS);	

		registerKeyboardAction( left, leftKS, JComponent.WHEN_FOCUSED );
		registerKeyboardAction( left, leftKS, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
		registerKeyboardAction( right, rightKS, JComponent.WHEN_FOCUSED );
		registerKeyboardAction( right, rightKS, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );

		// Ctrl+Up and Ctrl+Down move the selected step.
		registerKeyboardAction( moveUp, KeyStroke.getKeyStroke( KeyEvent.VK_UP, KeyEvent.CTRL_MASK ),
			JComponent.WHEN_FOCUSED );
		registerKeyboardAction( moveUp, KeyStroke.getKeyStroke( KeyEvent.VK_UP, KeyEvent.CTRL_MASK ),
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );

		registerKeyboardAction( moveDown, KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, KeyEvent.CTRL_MASK ),
			JComponent.WHEN_FOCUSED );
		registerKeyboardAction( moveDown, KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, KeyEvent.CTRL_MASK ),
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );

	}
	
	/***
	 * Overrides scrollRectToVisible to prevent the tree from scrolling
	 * horizontally when the user selects some node.
	 */
	public void scrollRectToVisible(Rectangle aRect) {
		/*
		 * set the rectangle's x being zero.
		*/
		aRect.setLocation(new Point(0,aRect.getLocation().y));
		// With x forced to 0, selecting a node scrolls only vertically. This changes the caller's
		// rectangle in place.
		super.scrollRectToVisible(aRect);
	}
}
