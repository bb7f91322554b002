package oracle.dss.persistence.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;

import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.User;
import oracle.dss.persistence.security.common.AclEntry;

/**
 * This implements a JTable with a JTree as its first column.  It uses
 * an instance of a JTree as the column, as well as a JTable for 
 * displaying the table.
 */
public class TreeTable extends JTable {

    /** Tree serves as rendering component  */
    protected TreeTableCellRenderer tree;

    /** 
     * JComboBox used for editing the privilege column.
     */
    protected JComboBox m_privCombo; 
    private Locale m_locale;
    private boolean m_readOnly = false;

    /* 
     * @param readOnly true for read-only mode of the TreeTable
     */
    public TreeTable(TreeTableModel t, Locale locale, boolean readOnly, boolean isOutbound) {
	super();
	this.m_readOnly = readOnly;	
	if (locale == null) {
	    m_locale = Locale.getDefault();
	}
	else {
	    m_locale = locale;
	}

	// Create a tree model/ renderer  combo that can be added.
	tree = new TreeTableCellRenderer(this, t);
	
	// Setting the model creates the table columns. The renderer and editor installs below look up
	// columns 0 and 1, so this has to come first.
	setModel(new TreeTableModelAdapter(t, tree));

	// Force the JTable and JTree to share their row selection models.
	tree.setSelectionModel(new DefaultTreeSelectionModel() {
		{ setSelectionModel(listSelectionModel); }
	    });

	// Repaint the table on mouse press
	addMouseListener(new MouseAdapter(){
		public void mousePressed(MouseEvent e) {
		    repaint();
		}
	    });

	// select the first row when the table gains focus without a selection
	addFocusListener(new FocusListener(){
		public void focusGained(FocusEvent e) {
		// The root is hidden, so row 0 is the first visible node, the users folder.
		if (tree.getSelectionCount() == 0)
		    tree.setSelectionRow(0);
		}
		public void focusLost(FocusEvent e) {
		}
	    });
		        
	// Force the JTable and JTree to match their row heights.
	setRowHeight(22);
	// The tree paints at an offset of visibleRow times its row height. If the two heights
	// differed, tree rows would drift away from table rows.
	tree.setRowHeight(getRowHeight());

	// Install the tree editor renderer and editor.
	// Get the columnModel first to later set cell renderers.
	TableColumnModel tableModel = getColumnModel();

	// Set Tree at column 0 for get it to render at cell 0
	tableModel.getColumn(0).setCellRenderer(tree);
	// The privilege renderer is installed in every mode. Only the editor below depends on
	// read-only.
	tableModel.getColumn(1).setCellRenderer(new PrivilegeCellRenderer(this));

	// install a tree-tableCellEditor for column 0
	tableModel.getColumn(0).setCellEditor(new TreeTableCellEditor());

	// In read-only mode m_privCombo stays null and no key listener is added. The listener below is
	// the only code here that uses the combo.
	if (!readOnly) {
	    //	    Create the combobox for the Privilege column
	    m_privCombo = PersistenceUtilities.createPrivilegeComboBox(m_locale, isOutbound);
  
	    // Repaint when editing stops or is cancelled, so the cell is redrawn by the renderer.
	    DefaultCellEditor e = new DefaultCellEditor(m_privCombo);
	    e.addCellEditorListener(new CellEditorListener() {
		    public void editingCanceled(ChangeEvent e) {
			repaint();
		    }
		    public void editingStopped (ChangeEvent e) {
			repaint();
		    }
		});
	    // install the Comboxbox as the privilege column editor
	    tableModel.getColumn(1).setCellEditor(e);
	    
	    //add key listner to table to immediately open combo when key is pressed.
	    addKeyListener(new KeyAdapter() {
		    public void keyReleased(KeyEvent e) {
			int key = e.getKeyCode();
			//open the combo on right arrow key in the privilege column
			if (key == KeyEvent.VK_RIGHT &&  getSelectedColumn() == 1) {
                            // Row 0 is the users folder. Other folder rows pass this test, but
                            // editCellAt consults isCellEditable, which refuses cells without a
                            // Privilege.
                            int row = getSelectedRow();
                            //dont let root row edit
                            if(row > 0){
                                if (editCellAt(row ,  1)) {
                                // Focus goes to the combo and its list opens, so the arrow key
                                // leads straight to choosing a privilege.
                                m_privCombo.requestFocus();
                                m_privCombo.setPopupVisible(true);
                                }
                            }
			}
		    }
		});
	}

	// No grid
	setShowGrid(false);
	// Zero spacing keeps the rows the tree paints lined up edge to edge with the table rows.
	setIntercellSpacing(new Dimension(0,0));

	// left-align header text
	((DefaultTableCellRenderer)getTableHeader().getDefaultRenderer()).
	    setHorizontalAlignment(JLabel.LEFT);
    }


    /**
     * Expands the users and roles folders.
     */
    void expandAll() {
	// With the root hidden, row 0 is users and row 1 is roles. Expanding row 0 first would push
	// roles further down, and row 1 would then be a user.
	tree.expandRow(1);
	tree.expandRow(0);
    }    
    
    /**
     * The tree column is always editable; the privilege column only
     * when not read-only and the cell holds a Privilege.
     */
    public boolean isCellEditable(int r, int c) {
		
	// The tree column is always editable so that the tree, as editor, gets the clicks and can
	// expand and collapse.
	if(c == 0)
	    return true;
	//disable privilege column if in readonly mode.
	if (m_readOnly)
	    return  false;
	// Folder rows get null here, so only rows that hold an AclEntry can be edited.
	Object value = getValueAt(r, c);
	if (value!= null && value instanceof Privilege)
	    return true;
	else
	    return false;
    }

    public boolean isCellSelected(int row, int column) {
	// Column 0 never reports a selection. The tree shares the selection model and paints its own
	// highlight.
	if(column == 0)
	    return false;
	return (super.isCellSelected(row, column));
    }

    /**
     * Returns -1 when the tree column is being edited.
     */
    public int getEditingRow() {
	// The table does not paint a renderer on the editing cell. Reporting -1 while the tree column
	// is being edited keeps the tree painting.
	return (getColumnClass(editingColumn) == TreeTableModel.class) ? -1 : editingRow;
    }
	
    

    /**
     * Editor for column 0; the tree itself is the editor component.
     */
    private class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {
	
	public Component getTableCellEditorComponent(JTable table, Object value,
						     boolean isSelected, int r, int c){

	    // The same tree instance renders and edits column 0.
	    return tree;
	}
    }

 


    /**
     * TreeTableCellRenderer is a  JTree used to render all 
     * cell in column zero
     */

    private static class TreeTableCellRenderer extends JTree
	implements TableCellRenderer {
	final TreeTable treeTable;
	
	/** Last table/tree row asked to renderer. */
	protected int visibleRow;

	TreeTableCellRenderer(TreeTable treeTable, TreeModel model) {
	    super(model);
	    this.treeTable = treeTable;
	    // Reads the table's locale, so TreeTable must set m_locale before it builds this renderer.
	    setCellRenderer(new UsersTreeCellRenderer(treeTable.m_locale));
	    setRootVisible(false);
	    // have expand handle show for top-most JTree folders
	    
	    setShowsRootHandles(true);
	    
	    // Also expand the tree
	    expandRow( 1 );
	    // Row 1 is expanded before row 0 for the same reason as in expandAll.
	    expandRow( 0 );
	}

	/**
	 * Keeps the tree at the top of the table and as tall as the table.
	 */
	public void setBounds(int x, int y, int w, int h) 
	{ super.setBounds(x, 0, w, treeTable.getHeight());}


	/**
	 * This is overriden to translate the location at which the tree
	 * draws before forwarding the method to super.
	 */
	public void paint(Graphics g) {
	    // Shifts the whole tree up so the requested row lands at the top of the cell. For example,
	    // with a row height of 22 and visibleRow 3, the shift is -66.
	    g.translate(0, -visibleRow * getRowHeight());
	    super.paint(g);
	}

	/**
	 *  TableCellRenderer Impl.
	 * Tree does the rendering.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
						       boolean selected, boolean hasFocus, int row, int column) {

	    // Set the background color.
	    if ( selected && column == 0) {
		setBackground(table.getSelectionBackground());
	    } else {
		setBackground(table.getBackground());
	    }

	    ((UsersTreeCellRenderer)getCellRenderer()).setFocus(hasFocus);		
	    // Stored for paint, which runs when the table paints this component for the same cell.
	    visibleRow = row;
	    if(getAccessibleContext() != null) {
		// The accessible name follows the lowest selected row, not the row being rendered.
		int pos = getSelectionModel().getMinSelectionRow();
		if(pos != -1) {
		    String name = null;
		    DefaultMutableTreeNode n = (DefaultMutableTreeNode)getPathForRow(pos).getLastPathComponent();
		    Object userObject = n.getUserObject();
		    if(userObject instanceof AclEntry)
			name = ((AclEntry)userObject).getUser().getFullName();
		    else if(userObject instanceof User)
			name = ((User)userObject).getFullName();
		    else if(userObject instanceof String) {
			String tNode = (String)userObject;
			// Folder strings carry a one-letter type prefix, which is dropped here. For example,
			// "UUsers" becomes "Users".
			name = tNode.substring(1, tNode.length());
		    }
		    if(name != null)
			getAccessibleContext().setAccessibleName(name);
		}
	    }
	    return this;
	}

    }

   /**
    * PrivilegeCellRenderer is used to render all 
    * cells in column one
    */
    private static class PrivilegeCellRenderer extends DefaultTableCellRenderer {

	final TreeTable treeTable;

	PrivilegeCellRenderer(TreeTable treeTable) {
	    this.treeTable = treeTable;
	}

	/**
	 *  TableCellRenderer Impl.
	 * Renderer used for cells in column 1
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
						       boolean selected, boolean hasFocus, int row, int column) {
	    // Passing false for selected means the privilege column never shows the selection
	    // highlight.
	    super.getTableCellRendererComponent(table, value, false, hasFocus,row, column);
	    ResourceBundle resources = PersistenceUtilities.getUITextBundle(treeTable.m_locale);
	    // Values that are not a Privilege, and privileges not listed below, keep the text set by
	    // super.
	    if (value instanceof oracle.dss.bicontext.Privilege) {
		oracle.dss.bicontext.Privilege p = (oracle.dss.bicontext.Privilege)value;
		if (p.equals(oracle.dss.bicontext.Privilege.LIST))
		    setText(resources.getString("COMMON.LIST"));
		else if (p.equals(oracle.dss.bicontext.Privilege.READ))
		    setText(resources.getString("COMMON.READ"));
		else if (p.equals(oracle.dss.bicontext.Privilege.WRITE))
		    setText(resources.getString("COMMON.WRITE"));
		else if (p.equals(oracle.dss.bicontext.Privilege.ADD_FOLDER))
		    setText(resources.getString("COMMON.ADDFOLDER"));
		else if (p.equals(Privilege.FULL_CONTROL))
		    setText(resources.getString("COMMON.FULLCONTROL"));
	    }
	    return this;
	}

    }

}
