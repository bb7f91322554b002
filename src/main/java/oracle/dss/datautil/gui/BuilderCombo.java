package oracle.dss.datautil.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.util.EventListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ComboBoxEditor;

import oracle.dss.datautil.DimensionMember;
import oracle.dss.util.gui.LightWeightComboBox;

/**
*
* @dvt.xlator include('file:/build/pivot/src/main/xlators/dialogs/include.js')
*
**/
public class BuilderCombo extends LightWeightComboBox implements CustomList
{
  public static final String STICKYITEM_MORE = "more";
  public static final String STICKYITEM_QUALIFY = "qualify";

  // default maximum number of non-sticky (those that aren't 'more' or 'qualify')
  // items allowed
  private static final int NONSTICKYITEM_DEFCOUNT = 10;
  /**
   * -1 means no limit on non-sticky items. The constructor sets 10 through initializeMembers, so
   * -1 only comes from setNonStickyItemCount.
   */
  private int m_nNonStickyItemCount = -1;
  private ActionListener m_userListener;

  // the current non-sticky items in the active combobox list
  private Vector m_listNonStickyItems;
  /**
   * Sticky items carry position 1 (top) or 2 (bottom), and non-sticky items always carry 3.
   * addContents filters on these values, so they decide where an item appears.
   */
  private Vector m_listStickyItems;
  private boolean m_bForceMoreItem;
  private Object m_previouslySelectedItem;

  private java.util.Locale m_locale;
  /**
  *
  * @dvt.xlator include('file:/build/pivot/src/main/xlators/dialogs/include.js')
  *
  **/
  public BuilderCombo()
  {
	super();
    // The backing lists must exist before use, because getListUserObjects, addItem and
    // replaceNonStickyItem use them without null checks.
    initializeMembers();

    updateEditorCursorState();
  }

  /**
	  * 1)	If the value passed in is "null", then the previously selected index is selected.
	  *	2)	If the object already exists in the combo list then the appropriate item is selected.
	  *	3)	Otherwise the object is inserted at the top of the non-sticky items.
	  * 
	  * @param value	The object to be added to the combo list.
	  * @return  			The selected index after the operation.
	  * 
	  **/
	 public int addSelectedItem(Object value)
	 {
	     if (value == null)
	     {
	         // Null reselects the index recorded by setPreviouslySelectedItem. That method ignores
	         // 'more' selections, so picking 'More...' and then passing null returns to the last
	         // real choice.
	         setSelectedIndex(getPreviouslySelectedIndex());
	     }
	     else
	     {
	         //  get index of object in 'old values'
	         Vector list = getListUserObjects(2);
	         // Searches only the non-sticky user objects, comparing with equals rather than by
	         // string.
	         int nIndex = getIndex(list, value);
	         if (nIndex < 0)
	         {
	             // Inserts the passed in non-sticky item at the top of the non-sticky items.
	             replaceNonStickyItem(value, null);
	         }
	         else
	         {
	             for (int nSticky = 0; nSticky < m_listStickyItems.size(); nSticky++)
	                 if (((Item)m_listStickyItems.elementAt(nSticky)).getItemPosition() == 1)
	                     nIndex++;
	             setSelectedIndex(nIndex);
	         }
	     }

	     return getSelectedIndex();
	 }

  /**
  * Specifies the locale. Used to change labels in combo.
  * @param locale the locale.
  */
  public void setLocale(java.util.Locale locale)
  {
    m_locale = locale;
  }
  /**
   * Adds the action listener to be notified of any changes made by the user.
   * 
   * @param listener The Action Listener to which events will be sent.
   */
  public void addUserListener(ActionListener listener)
  {
    m_userListener = listener;
  }

  public boolean canAddItemToCombo(Vector vecContents, Object item)
  {
    //  first, require contents to be set
    if (vecContents == null)
      return false;

    //  if an invalid string is passed in, then don't display it
    String strValue = null;
    // Only the 'more' and 'qualify' strings, in any case, can pass; members and other objects
    // always return false.
    if ((strValue = isValidDefaultItem(item)) == null)
      return false;

    //  a few ways we can come to here
    //    1)  special 'Qualify...' string
    //    2)  passed in the object corresponding to 'More...' item
    if (strValue.equalsIgnoreCase(STICKYITEM_QUALIFY))
    {
      return true;
    }
    else if (strValue.equalsIgnoreCase(STICKYITEM_MORE))
    {
      // 'More...' is offered only when a limit is set and the contents exceed it. With a limit of
      // 10, 12 entries give true and 10 give false; -1 never offers it.
      int nItem = getNonStickyItemCount();
      if ((nItem != -1) && (nItem < vecContents.size()))
        return true;
      else
        return false;
    }
    return false;
  }

  /**
  * Clears the control's contents.
  */
  public void flushContents()
  {
    // Clears both the displayed items and the backing lists; listeners stay registered.
    if (getItemCount() > 0)
      removeAllItems();

    if (m_listNonStickyItems != null && m_listNonStickyItems.size() > 0)
      m_listNonStickyItems.removeAllElements();

    if (m_listStickyItems != null && m_listStickyItems.size() > 0)
      m_listStickyItems.removeAllElements();
  }


  /**
  * Retrieves <code>Vector</code> containing the user objects associated with the Control.
  *
  * @param nMode Specifies which items to return: 1 for the sticky items, 2 for the
  *              non-sticky items, 3 for all items.
  */
  public Vector getListUserObjects(int nMode)
  {
    int nItem = -1;
    Item item = null;
    DimensionMember member = null;
    String strValue = null;

    Vector vecList = new Vector();
	 // Build the list of old values.
    if (nMode == 3 || nMode == 2)
    {
      nItem = 0;
      // Items whose user object is null are skipped, so the result can be shorter than the list.
      while (nItem < m_listNonStickyItems.size())
      {
        item = (Item)m_listNonStickyItems.elementAt(nItem);
        //  get the DimensionMember object
        Object userObject = item.getUserObject();
        if (userObject != null)
          vecList.addElement(userObject);
        nItem++;
      }
    }

    // sticky items are returned in "all" and "sticky" modes
    if (nMode == 3 || nMode == 1)
    {
      nItem = 0;
      while (nItem < m_listStickyItems.size())
      {
        item = (Item)m_listStickyItems.elementAt(nItem);
        Object userObject = item.getUserObject();
        //  only add our special 'More...' and 'Qualify...' strings
        if ((strValue = isValidDefaultItem(userObject)) != null)
        {
          vecList.addElement(userObject);
        }
        nItem++;
      }
    }

    return vecList;
  }

  /**
  * Returns the selected item.
  */
  public Object getSelectedItem()
  {
    int nIndex = -1;
    Object selectedItem = null;
    DimensionMember member = null;
    Item item = null;

    //  delegate to parent to get item.  If that is null, or not
    //  a string, then return.
    selectedItem = super.getSelectedItem();
    if (selectedItem == null)  return null;
    // Matching is by display string, ignoring case. The first matching item wins unless the
    // DimensionMember check below rejects it.
    String strItem = selectedItem.toString();
    if (strItem == null)  return null;

    Vector allList = new Vector();
    Utils.buildListContents(this, allList);
    if (allList == null)  return null;

    for (nIndex =0; nIndex < allList.size(); nIndex++)
    {
      item = (Item)allList.elementAt(nIndex);
      if (item == null)  continue;

      String theString = item.toString();
      if (theString == null)  continue;

      if (strItem.equalsIgnoreCase(theString))
      {
        boolean bMatch = true;

        // Special handling for DimensionMember objects - if the user
        //  object of the selected item is a DimensionMember, then it
        //  must also be equal to the user object of the current item,
        //  since different members may share the same display string.
        if (selectedItem instanceof Item)
        {
          Object userObject = ((Item)selectedItem).getUserObject();
          if (((userObject instanceof DimensionMember) &&
            (!userObject.equals(item.getUserObject()))))
          {
            bMatch = false;
          }
        }

        if (bMatch == true)
          return item.getUserObject();
      }
    }

    // When no item's label matches, the combo's own selection is returned unchanged instead of a
    // user object.
    return selectedItem;
  }

  /**
   * Affects the initial or default content of a <code>CustomList</code> control.
   * The default implementation of this method adds the 'More...' and 'Qualify...'
   * items to the list.
   */
  public void initializeContents()
  {
    // Rebuilds the combo from the backing lists without changing them. m_userListener is added on
    // every call, so callers that rebuild must remove it first or it is registered again. It is
    // added after index 0 is selected, so it does not hear that selection. Maximum rows are 10
    // plus the sticky count; two stickies give 12.
    if (getItemCount() > 0)
      removeAllItems();

    //  add the sticky top items to the combo
    addContents(m_listStickyItems, 1);
    //  add the non-stickies 
    addContents(m_listNonStickyItems, 3);
    //  add the sticky bottom items to the combo
    addContents(m_listStickyItems, 2);

    // select first off the rip
    if (getItemCount() > 0)
      setSelectedIndex(0);

    //  add any user listeners to the combo
    if (m_userListener != null)
      addActionListener(m_userListener);

	//set the max row count if specified to show the scrollbar
	setMaximumRowCount(NONSTICKYITEM_DEFCOUNT + (m_listStickyItems!=null?m_listStickyItems.size():0));      
  }

  /**
  * Checks to see if the passed in <code>Object</code> is a special, valid display item.
  * For example, valid user objects associated with the items can either be <code>STICKYITEM_QUALIFY</code>
  * or <code>STICKYITEM_MORE</code>. These may be displayed in a locale-specific fashion while the object
  * remains the same and unlocalized.
  *
  * @param newMember	The object to be verified.
  * @return 			The expected unlocalized string if the parameter is one of the special
  * 				values, otherwise <code>null</code>.
  */
  public String isValidDefaultItem(Object newMember)
  {
     // Returns the argument itself, so its case is kept: "MORE" returns "MORE".
     if (newMember == null || !(newMember instanceof String))
        return null;

     if ( ((String)newMember).equalsIgnoreCase(STICKYITEM_MORE) ||
          ((String)newMember).equalsIgnoreCase(STICKYITEM_QUALIFY))
       return (String)newMember;
     else
       return null;
  }


  /**
   * Returns the previously selected item.
   */
  public Object getPreviouslySelectedItem()
  {
     return m_previouslySelectedItem;
  }

  /** 
* Selects the combo item whose display string matches the passed in value.
* If no such item exists, the value is passed to the parent.
* 
*  @param	value	The object to be selected.
  */
  public void setSelectedItem(Object value)
  {
    int nIndex = -1;
    Item item = null;
    DimensionMember member = null;
    Object obj = null;
    String strItem = null;


    // Remember the current selection; a selected 'more' item is not remembered.
    setPreviouslySelectedItem(getSelectedItem());

    // Compares display strings, ignoring case. The last match is kept unless the same instance is
    // found, which stops the search. With items "A" and "a", the later one wins unless value is
    // the earlier Item itself.
    if (value == null)
    {
      super.setSelectedItem(null);
      return;
    }
    strItem = value.toString();
    if (strItem == null)  return;

    Vector itemsVector = new Vector();
    Utils.buildListContents(this, itemsVector);
    if (itemsVector == null)  return;

    Item theItem = null;
    for (nIndex =0; nIndex < itemsVector.size(); nIndex++)
    {
      item = (Item)itemsVector.elementAt(nIndex);
      if (item == null)  continue;

      String theString = item.toString();
      if (theString == null)  continue;

      // Look for a match based on the string value; an identical item
      // ends the search.
      if (strItem.equalsIgnoreCase(theString))
      {
        theItem = item;
        if (value == theItem)   break;
      }
    }

	//Pass the item found , otherwise parent will create the item if the 
	// passed item has not been found
	if(theItem != null)
		super.setSelectedItem(theItem);
	else
		super.setSelectedItem(value);

  }
	public void setEnabled(boolean b)
    {
    super.setEnabled(b);
	// Text cursor when enabled, default cursor when disabled.
	updateEditorCursorState();
  }
  /**
* Sets whether the 'More...' item is forced.<br> 
* The default value is <code>false</code>.
  */
  public void setForceMoreItem(boolean value) { m_bForceMoreItem = value;  }

  /**
* Returns whether the 'More...' item is forced.<br> 
* The default value is <code>false</code>.
  */
  public boolean isForceMoreItem()  { return m_bForceMoreItem; }

  /** 
  * Adds an item to the list of choices in this list control.
  *
  * @param newItem   The object that is to be added to the list.
  * @param nLocation 1 to add a sticky item, 2 to add a non-sticky item.
  * @param editListener The listener that issued the originial request and needs to implicitly conduct a set operation.
  * @return If the item can be added to the control, <code>true</code>, else <code>false</code>.
  */
  public boolean addItem(Object newItem, int nLocation, EventListener editListener)
  {
     return addItem(newItem, nLocation, 3, editListener);
  }

  /** 
  * Adds an item to the list of choices in this list control.
  *
  * @param newItem      The object that is to be added to the list.
  * @param nLocation    1 to add a sticky item, 2 to add a non-sticky item.
  * @param nItemPosition The location within the combo where a sticky item is displayed:
  *                      1 at the top, 2 at the bottom.
  * @param editListener The listener that issued the originial request and needs to implicitly conduct a set operation.
  * @return If the item can be added to the control, <code>true</code>, else <code>false</code>.
  */
  public boolean addItem(Object newItem, int nLocation, int nItemPosition, EventListener editListener)
  {
    DimensionMember member = null;
    Item item = null;
    String strValue = null;

    // Besides these checks, only locations 1 and 2 add anything; other values return true with
    // nothing added.
    if (newItem == null || nLocation < 0)
       return false;

    if (nLocation == 1)
    {
      // Sticky items can't use the non-sticky position; put them at the bottom.
      if (nItemPosition == 3)
        nItemPosition = 2;

      // obj may be a member or one of the 'special' strings
      if ((strValue = isValidDefaultItem(newItem)) != null)
      {
        // The special strings stay unlocalized as the user object, and only the label is localized
        // with m_locale. Set the locale before adding them.
        if (strValue.equalsIgnoreCase(STICKYITEM_MORE))
          strValue = Utils.getIntlString("moreItem", m_locale);
        else if (strValue.equalsIgnoreCase(STICKYITEM_QUALIFY))
          strValue = Utils.getIntlString("qualifyItem", m_locale);
      }
      else
        strValue = newItem.toString();

      // Sticky items have no count limit.
      m_listStickyItems.addElement(new Item(newItem, strValue, nItemPosition));
    }
    else if (nLocation == 2)
    {
      // don't add item if we've reached the end
      if ((m_nNonStickyItemCount !=-1) &&  // -1 - ignore max
       (m_listNonStickyItems.size() >= m_nNonStickyItemCount))
         return false;

      // Non-sticky items always use the non-sticky position.
      nItemPosition = 3;

      // create a new item and add at the end of non-sticky items.
      item = new Item(newItem, newItem.toString(), nItemPosition);
      // With a limit of 10 and 10 items already present, the next add is refused and returns
      // false.
      m_listNonStickyItems.addElement(item);
    }
    return true;
  }

  /**
  * Returns the value of this property.  This value is used to limit the number of items
  * in a control.  If this value is -1 then there is no limit to the number of
  * items in the control.
  */
  public int getNonStickyItemCount() {  return m_nNonStickyItemCount; }


  /**
  * Inserts the passed in member at the beginning of the non-sticky objects list, removing
  * an existing entry for the same member and the items over the non-sticky item count.
  */
  public void replaceNonStickyItem(Object newMember, EventListener editListener)
  {
    DimensionMember member = null;
    int nIndex = -1;
    int nCount = -1;

    if (newMember == null)
       return;

    //  remove the object from the non-sticky objects list
    for (nIndex = 0; nIndex < m_listNonStickyItems.size(); nIndex++)
    {
      // A duplicate is only an Item holding a DimensionMember with the same label and an equal
      // getObject(). Strings and other values are never de-duplicated, and at most one entry is
      // removed.
      if (!(isSameDimensionMember(m_listNonStickyItems.get(nIndex), newMember)))
        continue;

      m_listNonStickyItems.remove(nIndex);
      break;
    }

    //  insert the object at the beginning of the non-sticky objects list
    m_listNonStickyItems.insertElementAt(new Item(newMember, newMember.toString(), 3), 0);

    //  -1 means there is no limit on the non-sticky items
    if (m_nNonStickyItemCount == -1)
    {
      // Unlimited lists are rebuilt without trimming.
      if (m_userListener != null)
        removeActionListener(m_userListener);
      initializeContents();
      return;
    }

    // We have reached or are over the limit on the number of non-sticky items the user allows,
    // so remove the oldest non-sticky items
    if (m_listNonStickyItems.size() > m_nNonStickyItemCount)
    {
      // The oldest entries sit at the tail. A limit of 10 with 12 items removes the last 2.
      nCount = m_listNonStickyItems.size() - m_nNonStickyItemCount;
      for (int nOver =0; nOver < nCount; nOver++)
      {
        m_listNonStickyItems.removeElementAt(m_listNonStickyItems.size()-1);
      }
    }

    //  ensure that ActionListeners aren't lying around
    if (m_userListener != null)
      removeActionListener(m_userListener);

    // re-create the items in the combo
    initializeContents();
  } // replaceNonStickyItem()


  /**
  * Sets the non-sticky item count.  The meaning of this value is to limit the number 
  * of items displayed in a <code>CustomList</code> that can be removed by the user.
  *
  * @param nCount The post-update item count of the <code>CustomList</code>.
  */
  public void setNonStickyItemCount(int nCount) {  m_nNonStickyItemCount = nCount; }

  /**
   * Set is <code>Item</code>Vector or DimensionMember, hold on to the object only if 
   * it is given a 'real' value.  That is, not the dimensional qualifier 
   * STICKYITEM_MORE.
   * 
   * @param obj <code>Object</code> to set the previously selected item to.
   */
  protected void setPreviouslySelectedItem(Object obj)
  {
    boolean bKeep = true;

    if (obj == null)
      bKeep = true;
    else
    {
      if (obj instanceof Item)
      {
        // An Item is tested by its user object, not its label, because the 'More...' label is
        // localized.
        if (((Item)obj).getUserObject().toString().equalsIgnoreCase(STICKYITEM_MORE))
          bKeep = false;
      }
      else
      {
        if (obj.toString().equalsIgnoreCase(STICKYITEM_MORE))
          bKeep = false;
      }
    }

    if (bKeep == true)
    {
      m_previouslySelectedItem = obj;
      // The index is stored together with the item, so addSelectedItem(null) can restore it.
      setPreviouslySelectedIndex(getSelectedIndex());
    }
  }

  /** 
 * 1)	If the value passed in is "null", then the first item is selected.
 * 
 * 2)	If the object already exists in the combo list then the appropriate item is selected.
 * 
 * 3)	Otherwise the object is inserted at the top of the non-sticky items.
 * 
  * @param	newMember	The object to be added to the combo list.
  */
  protected int addSelectedItem(Object newMember, boolean bAllValueOK)
  {
    if (newMember == null)
    {
      // Unlike addSelectedItem(Object), null selects the first item rather than the previous one.
      setSelectedIndex(0); // select the first item
    }
    else
    {
      Vector list = getListUserObjects(2);
      // With bAllValueOK, objects match when their toString values are equal, case-sensitive;
      // otherwise equals is used.
      int nIndex = getIndex(list, newMember, bAllValueOK);
      if (nIndex < 0)
      {
        // Inserts the passed in non-sticky item at the top of the non-sticky items.
        replaceNonStickyItem(newMember, null);
      }
      else
      {
        for (int nSticky = 0; nSticky < m_listStickyItems.size(); nSticky++)
          if (((Item)m_listStickyItems.elementAt(nSticky)).getItemPosition() == 1)
            nIndex++;
        setSelectedIndex(nIndex);
      }
    }

    return getSelectedIndex();
  }


  /**
  * For the object to which we have a reference, this method returns the index of the 
  * equal <code>Object</code> within the passed in <code>Vector</code>.  Use equal rather than ==
  *
  *  @return 
  *  -1 - if no match
  */
  protected int getIndex(Vector list, Object obj)
  {
    return getIndex(list, obj, false);
  }


  /**
  * For the object to which we have a reference, this method returns the index of the 
  * equal <code>Object</code> within the passed in <code>Vector</code>.  Use equal rather than ==
  *
  *  @return -1 - if no match or if either of the two is null.
  */
  protected int getIndex(Vector list, Object compareToObj, boolean bAllValueOK)
  {
    int nIndex = -1;
    Object obj = null;

    // Null entries in the list are skipped rather than matched.
    if (list == null || compareToObj == null)
      return nIndex;

    for (nIndex = 0; nIndex < list.size(); nIndex++)
    {
      obj = list.elementAt(nIndex);
      if (obj == null)   continue;

      if (bAllValueOK)
      {
        // compare the string values of the objects
        if (compareToObj.toString().equals(obj.toString()))
          return nIndex;
        else
          continue;
      }
      else // default
      {
        if (compareToObj.equals(obj))
          return nIndex;
        else
          continue;
      }
    }

    return -1;
  }

  /**
  * Similar to DimensionMember.equals except that this method also qualifies the the <code>DimensionMember</code> 
  * within 'newMember' as being equal.
  */
  protected boolean isSameDimensionMember(Object obj, Object newMember)
  {
    boolean bMatch = false;

    if (((obj instanceof Item) && (newMember instanceof DimensionMember)))
    {
      Item item = (Item)obj;
      DimensionMember newMem = (DimensionMember)newMember;

      // compare display strings - must match first
      if (item.toString().equals(newMem.toString()))
      {
        Object objUser = item.getUserObject();
        if (objUser instanceof DimensionMember)
        {
          DimensionMember member = (DimensionMember)objUser;

          // to check if the objects of both are equal
          if (member.getObject().equals(newMem.getObject()))
            bMatch = true;
        }
      }
    }

    return bMatch;

  }

  /**
  * Add objects from the Vector to the combo.
  */
  private void addContents(Vector vecContents, int nItemPosition)
  {
    int nIndex = -1;
    Object object = null;
    DimensionMember member = null;

    if (vecContents == null || vecContents.size() == 0)
      return;

    for (int nCounter = 0; nCounter < vecContents.size(); nCounter++)
    {
      Item item = (Item)vecContents.elementAt(nCounter);
      if (item == null) continue;
      // The Item itself is added to the combo, so the combo holds Items and shows their labels
      // through toString.
      if (item.getItemPosition() != nItemPosition) continue;
      else addItem(item);
    }
  }

  /**
  * Initializes member variables.
  */
  private void initializeMembers()
  {
    // Default limit of 10 non-sticky items.
    m_nNonStickyItemCount = NONSTICKYITEM_DEFCOUNT;
    m_listNonStickyItems = new Vector();
    m_listStickyItems = new Vector();
  }

  private void updateEditorCursorState()
  {
    ComboBoxEditor editor = null;
    Component componentEditor = null;

    editor = getEditor();
    if (editor != null)
      componentEditor = editor.getEditorComponent();
    if (componentEditor == null)
      return;

    if (isEnabled())
      componentEditor.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    else
      componentEditor.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }


  /**
   * Pairs a user object with its display label and its position (1 top, 2 bottom, 3 non-sticky).
   * The combo shows toString, which is the label.
   */
  private class Item
  {
    private Object m_userObject;
    private String m_strDisplay;
    private int m_nItemPosition = -1;

    public Item(Object userObject, String strDisplay, int nItemPos)
    {
      m_userObject = userObject;
      m_strDisplay = strDisplay;
      m_nItemPosition = nItemPos;
    }

    public int getItemPosition()
    {
      return m_nItemPosition;
    }

    public String toString()
    {
      return m_strDisplay;
    }

    public Object getUserObject()
    {
      return m_userObject;
    }

  }

}
