package oracle.dss.persistence.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.naming.directory.DirContext;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dss.bicontext.gui.DirTreeNode;

/*                   DirComboBoxModel Class
 *
 * This is a model for dir listing part of the JComboBox.
 * When a new item is added to DirectoryTree, a DirListNode is added to this
 * ComboBoxModel as a representation of the TreeNode to be shown by ComboBox.
 */
public class DirComboBoxModel extends DefaultComboBoxModel
       implements ComboBoxModel, PropertyChangeListener {

  private DirListNode m_selectedItem;
  private DirContext  m_con;
  private boolean     m_add;
  private boolean     m_remove;
  private JComboBox   m_combo;


  /**
   *  Constructor
   */
  public DirComboBoxModel(DirContext context, String rootName) {
    super();
    m_con = context;
    // The model always starts with a single root entry.
    addElement(new DirListNode(context, rootName));
  }


  /**
   *  Sets the flag marking that items are being added.
   */
  public void setAddElement(boolean add) {
    // While this flag is true, "DIRECTORY COMBO CHANGE" events do not trim the list. Programmatic
    // selections made during an add are therefore left intact.
    m_add = add; 
  }
  
   
  /**
   *  Returns true while items are being added.
   */
  boolean isAddElement() {
    return m_add;
  }

 
  /**
   *  Sets up the flag for item removal.
   */
  void setRemoveElement(boolean remove) {
    m_remove = remove;
  }
 
  
  /**
   *  Returns true while items are being removed.
   */
  boolean isRemoveElement() {  
    return m_remove;
  }


  /**
   * Sets up JComboBox pointer.
   */
  void setComboBox(JComboBox combo) {
    m_combo = combo;
  }


  /**
   * Listener for property change, a change could either mean a change of the
   * directory tree selection or a selection change in the combobox.
   */
  public void propertyChange(PropertyChangeEvent e) {
    String propname = e.getPropertyName();
    // The property names must match the strings the event sources fire exactly.
    if(propname.equals("DIRECTORY CHANGE")) { // change in dir tree selection
      setAddElement(true);
      Object newValue = e.getNewValue();
      if(newValue instanceof DirListNode) {
        // setComboBox must be called before any directory change arrives, because m_combo is used
        // here unchecked.
        m_combo.setActionCommand("add");
        addElement(newValue);
        setSelectedItem(newValue);
      } else if(newValue instanceof DirTreeNode) {
        if(m_combo != null)
          m_combo.hidePopup();
        m_combo.setActionCommand("removeAll");
        removeAllElements();
        DirContext tempContext = null;
        DirTreeNode tempTN =  (DirTreeNode) newValue;
        // A node at level L yields L+1 entries. Each ancestor is inserted at index 0, so a level-2
        // node gives root, parent, node, in that order.
        int tempLevel = ((DefaultMutableTreeNode)tempTN).getLevel();
        // walk up to the root, inserting each ancestor in front
        for(int i = 0; i <= tempLevel; i++) {
          tempTN = (DirTreeNode) newValue;
          tempContext = tempTN.getDirContext();
          String tempName = tempTN.getName();
          Icon   tempIcon = tempTN.getIcon();
          int    tempNodeLevel = ((DefaultMutableTreeNode)tempTN).getLevel();
          insertElementAt(new DirListNode(tempContext, tempName,tempNodeLevel,
                          tempNodeLevel+1,tempIcon),0);
          newValue = tempTN.getParent();
        }
        // The last entry is the node carried by the event.
        setSelectedItem(getElementAt(getSize()-1));
      }
      setAddElement(false);
    } else if(propname.equals("DIRECTORY COMBO CHANGE")) { // selectionchange
      Object newValue = e.getNewValue();
      if(newValue instanceof DirListNode) {
        DirListNode compareNode = (DirListNode) newValue;
        if(m_combo != null)
          m_combo.hidePopup();

        if(m_add == false) {
          // Choosing an entry at depth d keeps d+1 entries. With 4 entries and depth 1, indexes 3
          // and then 2 are removed. Removing from the end keeps the lower indexes valid.
          int nodeLevel = (compareNode.getDepth());
          nodeLevel++;
          // Nothing is removed unless the count to keep is between 1 and the current size.
          if((nodeLevel > 0) && (nodeLevel < (getSize()+1))) {
            setRemoveElement(true);
            for(int i = getSize() - 1; i >= nodeLevel; i--)
              removeElementAt(i);
            setRemoveElement(false);
          }
        }
      }
    }
  } 
}
