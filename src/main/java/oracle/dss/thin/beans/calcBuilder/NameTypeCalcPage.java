package oracle.dss.thin.beans.calcBuilder;

import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.table.SelectionUtils;
import oracle.cabo.ui.data.ArrayDataSet;
import oracle.cabo.ui.data.DataObject;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.persistence.PSRUtilities;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.BaseStatefulThinBean;
import oracle.dss.thin.beans.ChildThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.nametype.CalcEntry;
import oracle.dss.thin.beans.calcBuilder.nametype.CalcGroup;
import oracle.dss.thin.beans.calcBuilder.nametype.DefaultCalcGroup;
import oracle.dss.thin.beans.util.QueryParameterProviderDataSet;
import oracle.dss.util.Utility;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

/**
 * Provides a <i>Name and Type</i> wizard page.
 */

public class NameTypeCalcPage extends BaseCalcPage 
{
  /**
   * Key of the tree model's root data object that marks it as not selectable.
   * @see oracle.dss.thin.beans.calcBuilder.NameTypeCalcPageBean
   */
  public static final String DISABLED_KEY = "disabledSelectKey";

  /**
   * Properties used with the Formula Key dataObject.
   * @see oracle.dss.thin.beans.calcBuilder.NameTypeCalcPageBean
   */
  public static final String FORMULA_KEY = "formulaKey";

  /**
   * Properties used with the First Formula Key dataObject.
   */
  public static final String FIRST_FORMULA_KEY = "firstFormulaKey";

  /**
   * Properties used with the Second Formula Key dataObject.
   */
  public static final String SECOND_FORMULA_KEY = "secondFormulaKey";

  /**
   * Properties used with the Calc Tree DataObject.
   */
  public static final String FORMULA_STYLEDTEXTBEAN = "formulaStyledText";

  /**
   * Properties used with the Calc Tree DataObject.
   */
  public static final String FORMULA_FLOWLAYOUTBEAN = "formulaFlow";

  /**
   * Properties used with the Calc Tree DataObject.
   */
  public static final String FORMULA_CHILDNAME = "formulaChildName";

  /**
   * These are the short property ids under which the page's state is persisted.
   */
  private static final String DEFAULT_NAME_ID   = "dn"; // NOI18N
  private static final String DEFAULT_DESC_ID   = "dd"; // NOI18N
  private static final String SELECTEDINDEX_ID  = "si"; // NOI18N
  private static final String EXPANDEDGROUPS_ID = "eg"; // NOI18N

  private static final String ELEMENT_SEPARATOR = ",";  // NOI18N
  private static final String ROOT_TOKEN        = "r";  // NOI18N


  private BaseState m_checkpointState = new BaseState(); // information from the last state
  private BaseState m_baseState       = new BaseState(); // reference state that is to be used in comparisons

  /**
   * Wizard operands.
   */
  private List m_operands;

  /**
   * Vector of groups displayed in the tree.
   */
  private Vector m_calcGroups;

  /**
   * Root of the tree model; its nodes are the CalcGroups.
   */
  private DataObject m_root;

  private String m_rootExpand = "expanded"; // flag to indicate whether the root node should be expanded or not

  private DataObject[] m_nodes;

  private String m_defaultName;        // name provided by the user
  private String m_defaultDescription; // description provided by the user

  private boolean m_isNameValidated; 

  /**
   * Creates the Name and Type wizard page.
   */
  public NameTypeCalcPage() 
  {
    super();

    setThinBeanName("calcNT");

    m_operands = null;
    m_defaultName = null;
    m_defaultDescription = null;
    m_calcGroups = null;

    // This runs before any context is set, so the groups are first built for a null context with
    // AW mode off.
    reset();
  }

  /**
   * Returns the string that is to be used as the descriptive train-text for the wizard page.
   *
   * @return  the train text.
   */
  public String getTrainTitle()
  {
    // An explicitly set value takes precedence, and with no context the new-calculation text is
    // used; the title and description getters follow the same rule.
    if (super.getTrainTitle() == null)
    {
      if (getCalcCustomizerContext() == null || getCalcCustomizerContext().isNewCalc())
        return getResourceString("calcNT_TrainTitle"); // NOI18N

      return getResourceString("calcNT_Edit_TrainTitle"); // NOI18N
    }

    return super.getTrainTitle();
  }

  /**
   * Returns the string that is to be used as the title for wizard page.
   *
   * @return  the title.
   */
  public String getTitle()
  {
    if (super.getTitle() == null)
    {
      if (getCalcCustomizerContext() == null || getCalcCustomizerContext().isNewCalc())
        return getResourceString("calcNT_Title"); // NOI18N

      return getResourceString("calcNT_Edit_Title"); // NOI18N
    }

    return super.getTitle();
  }

  /**
   * Returns the string that is to be used as the description for wizard page.
   *
   * @return  the description.
   */
  public String getDescription()
  {
    if (super.getDescription() == null)
    {
      if (getCalcCustomizerContext() == null || getCalcCustomizerContext().isNewCalc())
        return getResourceString("calcNT_Description"); // NOI18N

      return getResourceString("calcNT_Edit_Description"); // NOI18N
    }
    
    return super.getDescription();
  }

  /**
   * Sets the context data for a few reasons Primarily useful for a wizard.
   *
   * @param context   context containing wizard data
   * @exception ThinException if errors are encountered
   */
  public void setCalcCustomizerContext(CalcCustomizerContext context) throws ThinException
  {
    super.setCalcCustomizerContext(context);
    // A null context keeps the current groups and defaults.
    if (context != null)
      reset();  // Rebuild the calc groups for the new context.
  }

  /**
   * Sets the locale in which the page will be localized.
   *
   * @param locale - locale component to use.
   */
  public void setLocale(Locale locale)
  {
    super.setLocale(locale);
  }

  /**
   * Returns the calculation groups to be displayed in the tree.
   * @return the vector of calc groups
   */
  public Vector getCalcGroups()
  {
    return m_calcGroups;
  }
  
  /**
   * Sets the calculation groups to be displayed in the tree.
   * @param calcGroups the calculation groups
   */
  public void setCalcGroups(Vector calcGroups)
  {
    // Set the list of groups.
    m_calcGroups = calcGroups;
    
    // Determine which group should be expanded.
    int selectedGroup = updateSelectedCalcEntry();
    // updateSelectedCalcEntry returns -1 only when there is no calc step, and in that case it has
    // set no selection flag, so the first entry of the first group is selected here. This and the
    // lookups below need at least one group with at least one entry.
    if (selectedGroup == -1)
    {
      selectedGroup = 0;
      ((CalcEntry)((CalcGroup)m_calcGroups.elementAt(0)).getCalcEntries().elementAt(0)).setSelected(true);
    }
    
    // If we are editing an existing calculation, all nodes except for the selected node should be collapsed
    boolean newCalc = true;
    if (getCalcCustomizerContext() != null)
      newCalc = getCalcCustomizerContext().isNewCalc();
    // A new calc expands every group, while editing collapses them all. The selected group is
    // expanded after this loop so it is never left collapsed.
    for (int i=0; i < m_calcGroups.size(); i++)
    {
      CalcGroup calcGroup = (CalcGroup)m_calcGroups.elementAt(i);
      calcGroup.setExpanded(newCalc); 
    }  
    
    // Make sure that the selected node is expanded.  For both edit and new, the selected node should be visible
    ((CalcGroup)m_calcGroups.elementAt(selectedGroup)).setExpanded(true);
  }
  

  /**
   * Called when a component (e.g. tree) is processed.  The provider passed in
   * is the request parameter provider
   *
   * @param provider  provides the query parameters via key-value pairs.
   * @return  an integer status code.
   * @exception ThinException if errors are encountered
   */
  public int handleComponentEvent(QueryParameterProvider provider) throws ThinException
  {
    // The selection is applied before any expand or collapse. The row index in the request is then
    // resolved against the tree as it was rendered; reversing the order would shift the rows and
    // select a different entry.
    processSelection(provider);
    String event = provider.getQueryParameter("event"); // NOI18N

    if (event.equals("bi_collapse")) // NOI18N
    {
      String indexName = "bi_index"; // NOI18N
      int index = Integer.parseInt(provider.getQueryParameter(indexName));
      return handleDrillEvent(index, false);
    }
    else if (event.equals("bi_expand")) // NOI18N
    {
      String indexName = "bi_index"; // NOI18N
      int index = Integer.parseInt(provider.getQueryParameter(indexName));
      return handleDrillEvent(index, true);
    }
    else if (event.equals("bi_clpsall")) // NOI18N
      return handleDrillAllEvent(false);
    else if (event.equals("bi_expall")) // NOI18N
      return handleDrillAllEvent(true);
    
    // Unrecognized events return 1, while the drill handlers return 0.
    return 1;
  }

  
  /**
   * Returns the index of the selected item; return -1 if none is selected.
   */
  public int getSelectedIndex()
  {
    Vector calcGroups = getCalcGroups();

    // Initial index is at 1 to account for the root node.
    int index = 1;
    for (int i = 0; i < calcGroups.size(); i++)
    {
      CalcGroup calcGroup = (CalcGroup)calcGroups.elementAt(i);

      // Account for the group node.
      index++;

      if (calcGroup.isExpanded())
      {
        Vector calcEntries = calcGroup.getCalcEntries();
        for (int j = 0; j < calcEntries.size(); j++)
        {
          // Account for each displayed entry
          index++;
          CalcEntry entry = (CalcEntry)calcEntries.elementAt(j);
          if (entry.isSelected())
          {
            return index-1;
          }
        }
      }
    }

    return -1;
  }

  /**
   * Returns the absolute index of the selected item; return -1 if none is selected;
   * this index ignores whether or not the group containing the selected entry is
   * expanded or collapsed.
   */
  public int getAbsoluteSelectedIndex()
  {
    // This counts entries only, with no root or group rows and regardless of expansion. Example:
    // if group 0 has 2 entries, the second entry of group 1 gives 3. This is the form kept in the
    // persisted state, so it does not depend on which groups are expanded.
    Vector calcGroups = getCalcGroups();

    // The index will reflect the number of elements traversed
    int index = 0;
    for (int i = 0; i < calcGroups.size(); i++)
    {
      CalcGroup calcGroup = (CalcGroup)calcGroups.elementAt(i);
      Vector calcEntries = calcGroup.getCalcEntries();
      for (int j = 0; j < calcEntries.size(); j++)
      {
        CalcEntry entry = (CalcEntry)calcEntries.elementAt(j);
        if (entry.isSelected())
        {
          return index;
        }
        index++;
      }
    }

    return -1;
  }

  /**
   * Returns the currently selected calculation entry.
   */
  public CalcEntry getSelectedCalcEntry()
  {
    Vector calcGroups = getCalcGroups();
    for (int i = 0; i < calcGroups.size(); i++)
    {
      CalcGroup calcGroup = (CalcGroup)calcGroups.elementAt(i);
      Vector calcEntries = calcGroup.getCalcEntries();
      for (int j = 0; j < calcEntries.size(); j++)
      {
        CalcEntry entry = (CalcEntry)calcEntries.elementAt(j);
        if (entry.isSelected())
          return entry;
      }
    }
    
    return null;
  }
  
  
  /**
   *  Processes the query parameters of this page.  The passed in provider is
   *  the request parameter provider
   *
   *   provider  provides the query parameters via key-value pairs.
   */
  public void processComponentInput(QueryParameterProvider provider) throws ThinException
  {
    String descName = "bi_desc"; // NOI18N
    String value = provider.getQueryParameter(descName + getEventOrigin());
    // The description field's presence marks a submission from this page; only null means it is
    // absent, while an empty value still counts.
    if (value == null)
    {
      // The form submission did not involve this train stop, so don't do anything
      return;
    }

    processSelection(provider);
    updateNameDescription(provider, false);
  }

  /**
   * Returns whether the name is validated.
   *
   * @return <code>true</code> if the name is validated; <code>false</code> otherwise.
   */
  public boolean isNameValidated()
  {
    return m_isNameValidated;
  }
  
  /**
   * Sets whether the name is to be validated.
   *
   * @param validate    <code>true</code> to validate the name; <code>false</code> otherwise
   */
  public void setNameValidated(boolean validate)
  {
    m_isNameValidated = validate;
  }

  /**
   * Returns the user-provided name.  If the name wasn't provided, then this returns null.
   *
   * @return  the user-provided calculation name
   */
  public String getDefaultName()
  {
    return m_defaultName;
  }

  /**
   * Sets the user-provided name for the calculation.
   * 
   * @param name  user-provided name
   */
  public void setDefaultName(String name)
  {
    m_defaultName = name;
  }

  /**
   * Returns the user-provided description.  If the description wasn't provided, then
   * this returns null.
   *
   * @return  the user-provided calculation description
   */
  public String getDefaultDescription()
  {
    return m_defaultDescription;
  }

  /**
   * Sets the user-provided description for the calculation.
   * 
   * @param desc  user-provided description
   */
  public void setDefaultDescription(String desc)
  {
    m_defaultDescription = desc;
  }

  /**
   * Gets called when the user presses the Next button.
   * @param provider the query parameter provider
   * @return true if validation passed; false otherwise
   * @throws oracle.dss.thin.beans.ThinException 
   */
  public boolean validateNext(QueryParameterProvider provider) throws ThinException
  {
    boolean bResult = true;

    // Without a calc step yet, the name & description are taken over (and validated)
    // through updateNameDescription; otherwise only the name is validated.
    boolean isNameValidationNeeded = (getCalcCustomizerContext().getCalcStep() == null);

    // isNameValidationNeeded is captured before the calc step may be replaced below, so it
    // reflects whether a step existed when Next was pressed. An open SaveCalcPage dialog is closed
    // first.
    initSaveCalcPage(provider);

    CalcEntry calcEntry = getSelectedCalcEntry();

    CalcStep calcStep = getCalcCustomizerContext().getCalcStep();
    // A new step is created only when the selected entry did not generate the current one, so
    // revisiting with the same entry keeps the existing step.
    if (!calcEntry.isCalcStepGenerator(calcStep))
    {
      // The user selected a different calcstep.  This should cause the creation
      // of a new calc step.
      // Step #1: Need to create the default instance of a new calcstep

      CalcStep cs = calcEntry.createCalcStep(calcStep);

      getCalcCustomizerContext()._setCalcStep(cs);
    }

    if (isNameValidationNeeded)
      bResult = updateNameDescription(provider, true);
    else
    {
      String name = provider.getQueryParameter("bi_name" + getEventOrigin()); // NOI18N
      // An empty name counts as an error only when setNameValidated(true) has been called.
      bResult = isNameValid(name, !isNameValidated());
    }
    
    // Measures are checked only after the name passes, so the name error's main message is not
    // overwritten by the measures message.
    if (bResult)
      bResult = areMeasuresAvailable();

    return bResult;
  }

  /**
   * Gets called when the user moves back to the previous page.
   * @param provider the query parameter provider
   * @return true if validation passed; false otherwise
   * @throws oracle.dss.thin.beans.ThinException 
   */
  public boolean validatePrevious(QueryParameterProvider provider) throws ThinException
  {
    return true;
  }

  /**
   * Returns the top-level UINode for the content portions of the NameTypeCalcPage.
   *
   * @param context  rendering context containing locale information
   */
  public UINode getContentUINode(RenderingContext context)
  {
    // Associated UINode bean type is NameTypeCalcPageBean
    return new NameTypeCalcPageBean(this);
  }

  /**
   * Gets the tree model, retrieved from the root instance.
   *
   * @return DataObject representing the model for the tree contained with the page
   */
  public DataObject getModel()
  {
    return m_root;
  }

  /**
   * Provides wizard operands from which to add graphics objects.
   */
  public List getOperands()
  {
    return m_operands;
  }

  /**
   * Setter for wizard operands to create graphics objects from.
   */
  public void setOperands(List operands)
  {
    m_operands = operands;
  }
  
  /**
   * Updates the selected calculation entry based on the calc step that was set into the
   * calc customizer context.
   * 
   * @return the index to the group that should be expanded
   */
  public int updateSelectedCalcEntry()
  {
    // Determine which calculation entry is the selected one.
    CalcStep calcStep = null;
    if (getCalcCustomizerContext() != null)
      calcStep = getCalcCustomizerContext().getCalcStep();
    // Without a calc step, -1 is returned and the selection flags are left as they are.
    if (calcStep == null)
      return -1;

    // For each entry, establish its selected state. The first entry whose created calc step  
    // matches calcStep is marked as selected.
    boolean defaultEntrySelected = false;
    int calcGroupIndex = 0;
    Vector calcGroups = getCalcGroups();
    for (int i = 0; i < calcGroups.size(); i++)
    {
      CalcGroup calcGroup = (CalcGroup)calcGroups.elementAt(i);

      Vector calcEntries = calcGroup.getCalcEntries();
      for (int j = 0; j < calcEntries.size(); j++)
      {
        CalcEntry entry = (CalcEntry)calcEntries.elementAt(j);
        if (entry.isCalcStepGenerator(calcStep) && !defaultEntrySelected)
        {
          // Only the first matching entry is selected.
          calcGroupIndex = i;
          defaultEntrySelected = true;

          entry.setSelected(true);
        }
        else
          entry.setSelected(false);
      }
    }

    // This is reached when no entry generated the step. Every flag was cleared in the loop, so the
    // first entry of group 0 is selected and 0 is returned.
    if (defaultEntrySelected == false)
    {
      // If no calcEntry was selected, then one should be.  The first entry of the first group is the default.
      ((CalcEntry)((CalcGroup)getCalcGroups().elementAt(0)).getCalcEntries().elementAt(0)).setSelected(true);
    }
    
    return calcGroupIndex;
  }
  
  /**
   * Resets the page back to its base state.
   */
  public void reset()
  {
    // The root is rebuilt on each reset. Its "nodes" are read from getCalcGroups() on every call,
    // so a later change to the group vector shows without rebuilding the root. DISABLED_KEY marks
    // the root as not selectable.
    m_root = new DataObject()
    {
      public Object selectValue(RenderingContext context, Object key)
      {
        if (key.equals("text")) // NOI18N
          return getResourceString("calcNT_Templates"); // NOI18N
        else if (key.equals("expandable")) // NOI18N
          return m_rootExpand;
        else if (key.equals("nodes")) // NOI18N
        {
          Vector calcGroups = getCalcGroups();
          DataObject[] nodes = new DataObject[calcGroups.size()];
          for (int i = 0; i < calcGroups.size(); i++)
            nodes[i] = (DataObject)calcGroups.elementAt(i);
          
          return new ArrayDataSet(nodes);
        }
        else if (key.equals(DISABLED_KEY))
        {
          return Boolean.TRUE;
        }

        return null;
      }
    };

    // The groups depend on the context (AW mode, and the context passed to each group), so they
    // are rebuilt here. The user's name and description are cleared as well, but m_rootExpand is
    // kept.
    setCalcGroups(createCalcGroups());
    
    setDefaultName(null);
    setDefaultDescription(null);
  }

  /**
   * Establishes the "base state".  This is the state to which we revert to in
   * order for revisitations to be properly processed.
   */
  public void establishBaseState() throws ThinException
  {
    // Both establish methods snapshot the current expanded groups, absolute selection, name and
    // description. With no context, nothing is recorded.
    _setBaseState(m_baseState);
  }

  /**
   * Establishes the current reference state.  This is a saved state that can
   * be retrieved from or restored to through a call to either setStateAsObjectNode()
   * or getStateAsObjectNode() respectively.
   */
  public void establishCheckpointState() throws ThinException
  {
    _setBaseState(m_checkpointState);
  }
  
  /**
   * The model being used by the NameTypeCalcPage bean doesn't store the state
   * of the bean like most other beans do.  State is stored in 5 different places:
   *  1) calc step object
   *  2) state of calc step generator
   *  3) calc entries that are selected/expanded
   *  4) title fields
   *  5) index to the node in the tree that is selected
   * <p>
   * Publically, the following information is use:
   *  1) expanded calc entries
   *  2) index to the selected node as if all nodes were expanded
   *  3) title field
   *  4) description field
   */
  public void setStateAsObjectNode(ObjectNode node, boolean baseState) throws ThinException
  {
    // A property missing from the node was unchanged when saved. Its value falls back to the
    // snapshot that getStateAsObjectNode compared against under the same baseState flag: the
    // checkpoint when true, the base when false. A null context leaves the page untouched.
    if (getCalcCustomizerContext() == null)
      return;

    super.setStateAsObjectNode(node, baseState);

    String expandedGroups = null;
    PropertyNode propNode;
    propNode = BaseStatefulThinBean.getPropertyNode(node, EXPANDEDGROUPS_ID);
    if (propNode != null)
      expandedGroups = propNode.getValueAsString();
    else
      expandedGroups = baseState ? m_checkpointState.expandedGroups : m_baseState.expandedGroups;
    applyExpandedGroups(expandedGroups);

    int selectedIndex = -1;
    propNode = BaseStatefulThinBean.getPropertyNode(node, SELECTEDINDEX_ID);
    if (propNode != null)
      selectedIndex = propNode.getValueAsInteger();
    else
      selectedIndex = baseState ? m_checkpointState.selectedIndex : m_baseState.selectedIndex;
    setAbsoluteSelectedIndex(selectedIndex);
    
    String defaultName = null;
    propNode = BaseStatefulThinBean.getPropertyNode(node, DEFAULT_NAME_ID);
    if (propNode != null)
      defaultName = propNode.getValueAsString();
    else
      defaultName = baseState ? m_checkpointState.defaultName : m_baseState.defaultName;
    setDefaultName(defaultName);
    
    String defaultDescription = null;
    propNode = BaseStatefulThinBean.getPropertyNode(node, DEFAULT_DESC_ID);
    if (propNode != null)
      defaultDescription = propNode.getValueAsString();
    else
      defaultDescription = baseState ? m_checkpointState.defaultDescription : m_baseState.defaultDescription;
    setDefaultDescription(defaultDescription);
  }

  /**
   * Stores the state of the ThinBean in the form of an ObjectNode.
   * Derived classes should override this method to add their own property nodes.
   */
  public ObjectNode getStateAsObjectNode(String id, boolean baseState) throws ThinException
  {        
    // Only values that differ from the snapshot are written. When nothing differs, including the
    // superclass state, null is returned; a null context also returns null.
    if (getCalcCustomizerContext() == null)
      return null;

    ObjectNode thisNode = super.getStateAsObjectNode(id, baseState);

    boolean stateChanged = false;
    if (thisNode != null)       
      stateChanged = true; // BaseStatefulThinBean detected a state change
    else
      thisNode = new ObjectNode(id);

    //////////////////////////////////////////////////////////////////////////////
    // EXPANDED GROUPS: string containing comma-separated groups
    //////////////////////////////////////////////////////////////////////////////
    String expandedGroups = getExpandedGroups();
    String lastExpandedGroups = (baseState ? m_checkpointState.expandedGroups : m_baseState.expandedGroups); 
    if (!Utility.compareObj(expandedGroups, lastExpandedGroups))
    {
      stateChanged = true;
      thisNode.addProperty(EXPANDEDGROUPS_ID, expandedGroups);
    }

    //////////////////////////////////////////////////////////////////////////////
    // INDEX SELECTED (in the tree as all children were expanded)
    //////////////////////////////////////////////////////////////////////////////
    int selectedIndex = getAbsoluteSelectedIndex();
    int lastSelectedIndex = (baseState ? m_checkpointState.selectedIndex : m_baseState.selectedIndex);
    if (lastSelectedIndex != selectedIndex)
    {
      stateChanged = true;
      // This is stored as a string, and setStateAsObjectNode reads it back as an integer.
      thisNode.addProperty(SELECTEDINDEX_ID, Integer.toString(selectedIndex));
    }

    //////////////////////////////////////////////////////////////////////////////
    // DEFAULT NAME & DESCRIPTION
    //////////////////////////////////////////////////////////////////////////////
    String defaultName = getDefaultName();
    String lastDefaultName = (baseState ? m_checkpointState.defaultName : m_baseState.defaultName);
    if (!Utility.compareObj(lastDefaultName, defaultName))
    {
      stateChanged = true;
      thisNode.addProperty(DEFAULT_NAME_ID, defaultName);
    }      
    
    String defaultDescription = getDefaultDescription();    
    String lastDefaultDescription = (baseState ? m_checkpointState.defaultDescription : m_baseState.defaultDescription);
    if (!Utility.compareObj(lastDefaultDescription, defaultDescription))
    {
      stateChanged = true;
      thisNode.addProperty(DEFAULT_DESC_ID, defaultDescription);
    }      

    return stateChanged ? thisNode : null;
  }

  
  /**
   * Creates the set of calc groups that we are going to support.  The NameTypeCalcPage
   * contains up to four calc groups; groups without entries are left out.
   */
  protected Vector createCalcGroups()
  {
    boolean isAwModel = false;
    if (getCalcCustomizerContext() != null)
      isAwModel = getCalcCustomizerContext().isAwMode();

    // Group numbers 0 to 3 are fixed, but empty groups are dropped, so a group's position in the
    // vector can be lower than its number.
    Vector calcGroups = new Vector();
    
    CalcGroup calcGroup = new DefaultCalcGroup(this, 0, isAwModel, getCalcCustomizerContext());
    if (!calcGroup.getCalcEntries().isEmpty())
      calcGroups.addElement(calcGroup);

    calcGroup = new DefaultCalcGroup(this, 1, isAwModel, getCalcCustomizerContext());
    if (!calcGroup.getCalcEntries().isEmpty())
      calcGroups.addElement(calcGroup);

    calcGroup = new DefaultCalcGroup(this, 2, isAwModel, getCalcCustomizerContext());
    if (!calcGroup.getCalcEntries().isEmpty())
      calcGroups.addElement(calcGroup);

    calcGroup = new DefaultCalcGroup(this, 3, isAwModel, getCalcCustomizerContext());
    if (!calcGroup.getCalcEntries().isEmpty())
      calcGroups.addElement(calcGroup);
    
    return calcGroups;
  }

  /**
   * Returns the CalcBuilder parent.
   */
  protected CalcBuilder getCalcBuilder(QueryParameterProvider provider)
  {
    CalcBuilder calcBuilder = null;

    // This returns null when there is no request, no session or no "calcBuilder1" attribute.
    if (provider != null && provider.getHttpServletRequest() != null && provider.getHttpServletRequest().getSession() != null)
      calcBuilder = (CalcBuilder)provider.getHttpServletRequest().getSession().getAttribute("calcBuilder1");

    return calcBuilder;
  }

  /**
   * Performs cleanup work for SaveCalcPage (if we happen to be revisiting the 
   * train).
   */
  protected void initSaveCalcPage(QueryParameterProvider provider) throws ThinException
  {
    CalcBuilder calcBuilder = getCalcBuilder(provider);
    if (calcBuilder != null)
    {
      // Only the first SaveCalcPage child is closed.
      for (int bcnt = 0, cnt = calcBuilder.getChildCount(); bcnt < cnt; ++bcnt)
      {
        ChildThinBeanUI childBeanUI = calcBuilder.getChild(bcnt);

        if (childBeanUI instanceof SaveCalcPage)
        {
          // Close the child dialog and return
          ((SaveCalcPage)childBeanUI).closeChildDialog(provider);

          return;
        }
      }
    }
  }

  /**
   * Tests that measures for the wizard operands exist.  If not, create a message
   * indicating why the validation failed.
   *
   * @return <code>true</code> if measures are available; <code>false</code> otherwise.
   */
  protected boolean areMeasuresAvailable()
  {
    // Operands are required only for the measures dimension; there, a null or empty list fails
    // with an error message.
    if (isMeasureDimension())   // If we are the measure dimension
    {
      List measures = getOperands();
      if (measures == null || measures.isEmpty())
      {
        // If there are no measures, then we can't do the calculation so the wizard is invalid.
        getValidationMessageData().setMainMessage(getResourceString("noMeasuresAvailable"));  // NOI18N
        getValidationMessageData().setMessageType("error"); // NOI18N

        return false;
      }
    }

    return true;
  }

  /**
   * Determines whether or not the current dimension that is selected in the New Calculation
   * wizard is the *Measures dimension or not.
   * 
   * @return true if the current dimension is the *Measures dimension
   */
  protected boolean isMeasureDimension()
  {
    boolean bResult = false;
    
    CalcCustomizerContext cfc = getCalcCustomizerContext();
    if (cfc != null)
    {
      // Any exception, including one from a null unique ID, is treated as not being the measures
      // dimension.
      try
      {
        MDDimension measureDim = cfc.getMeasureDimension();
        if (measureDim != null)
        {
          String dimId = measureDim.getUniqueID();
          bResult = dimId.equals(cfc.getDimension());
        }
      }
      catch (Exception ex)
      {
        ; // Ignored; treated as not being the measure dimension
      }

    }
    
    return bResult;
  }

  /**
   * Tests the presented name to ensure that it is not empty and is a valid OLAP
   * name.  This method will add a message if the validation failed.
   * 
   * @param name          name being typed in
   * @param emptyIsValid  indicates whether an empty/null name is considered to be valid
   * @return true if the name is valid.
   */
  protected boolean isNameValid(String name, boolean emptyIsValid)
  {
    BIMessage bm = null;
    // A null or empty name is an error only when emptyIsValid is false, and a non-empty name must
    // pass PSRUtilities.isValid. Errors are keyed to the name field's id so they attach to that
    // field.
    if (name == null || name.length() == 0 || name.equals("")) // NOI18N
    {
      if (!emptyIsValid)
      {
        bm = new BIMessage();
        bm.setError("bi_name" + getEventOrigin(), getResourceString("calcNameEmpty"), null, getResourceString("calcNT_NameDesc_NameLabel"), null);       // NOI18N
      }
    }
    else if (!PSRUtilities.isValid(name))
    {
      bm = new BIMessage();
      bm.setError("bi_name" + getEventOrigin(), getResourceString("calcNameIllegal"), null, getResourceString("calcNT_NameDesc_NameLabel"), null); // NOI18N
    }
    
    if (bm != null)
    {
      getValidationMessageData().addMessage(bm);
      getValidationMessageData().setMainMessage(getResourceString("calcNameInvalid")); // NOI18N
    }

    return bm == null;
  }
  
  
  /**
   * Processes the state changes as indicated by the request parameter, selecting
   * the entry at the row index chosen in the tree table.
   */
  private void processSelection(QueryParameterProvider provider)
  {
    int index = SelectionUtils.getSelectedIndex(new QueryParameterProviderDataSet(provider, getEventOrigin()));
    setSelectedIndex(index);
  }

  /**
   * Sets the selected entry from its row index in the displayed tree.
   */
  private void setSelectedIndex(int selectedIndex)
  {
    if (selectedIndex == -1)
      return;

    Vector calcGroups = getCalcGroups();

    // This uses the same row numbering as getSelectedIndex and the current expansion state.
    // Entries in collapsed groups are always deselected. An index that lands on the root or a
    // group row leaves no entry selected, and -1 leaves the selection untouched.
    int entryCount = 1;  // account for the root node.
    for (int i = 0; i < calcGroups.size(); i++)
    {
      CalcGroup calcGroup = (CalcGroup)calcGroups.elementAt(i);
      entryCount++;  // account for the group node

      Vector calcEntries = calcGroup.getCalcEntries();
      for (int j = 0; j < calcEntries.size(); j++)
      {
        CalcEntry entry = (CalcEntry)calcEntries.elementAt(j);
        if (calcGroup.isExpanded())
        {
          entryCount++; // account for the entry node
          if (selectedIndex == entryCount-1)
            entry.setSelected(true);
          else
            entry.setSelected(false);
        }
        else
          entry.setSelected(false);
      }
    }
  }

  /**
   * Sets the selected index from an absolute value; all of the entries are considered
   * even if they're in collapsed groups.
   */
  private void setAbsoluteSelectedIndex(int selectedIndex)
  {
    Vector calcGroups = getCalcGroups();

    int nodeCount = 0;
    for (int i = 0; i < calcGroups.size(); i++)
    {
      CalcGroup calcGroup = (CalcGroup)calcGroups.elementAt(i);
      Vector calcEntries = calcGroup.getCalcEntries();
      for (int j = 0; j < calcEntries.size(); j++)
      {
        CalcEntry entry = (CalcEntry)calcEntries.elementAt(j);
        if (selectedIndex == nodeCount)
          entry.setSelected(true);
        else
          entry.setSelected(false);
          
        nodeCount++;
      }
    }
  }

  /**
   * Handles the implementation of drilling the tree down/up for the root or
   * a group node.
   */
  private int handleDrillEvent(int index, boolean expand) throws ThinException
  {
    // Row 0 is the root. The call below still runs, but it matches no group for index 0.
    if (index == 0)
    {
      // Indicates that the root was either expanded or collapsed
      if (expand)
        m_rootExpand = "expanded";
      else
        m_rootExpand = "collapsed";
    }
    setCalcGroupExpanded(index, expand);
      
    return 0;
  }
  
  private void setCalcGroupExpanded(int index, boolean expand)
  {
    // Group i sits at row 1 plus the rows of all earlier groups and their expanded entries. With
    // group 0 expanded over 2 entries, group 1 is row 4. Index 0, the root, matches no group, so
    // nothing changes here for it.
    Vector calcGroups = getCalcGroups();

    int entryCount = 0; // account for the root node.
    for (int i = 0; i < calcGroups.size(); i++)
    {
      CalcGroup calcGroup = (CalcGroup)calcGroups.elementAt(i);
      entryCount++; // account for the group node.
      if (index == entryCount)
      {
        calcGroup.setExpanded(expand);
        break;
      }
      
      if (calcGroup.isExpanded())
        entryCount += calcGroup.getCalcEntries().size();
    }
  }

  /**
   * Get the data object at the specified index.  This doesn't return the root
   * data object though.
   */
  private DataObject getDataObjectByIndex(int index)
  {
    Vector calcGroups = getCalcGroups();

    int entryCount = 0; // account for the root node.
    for (int i = 0; i < calcGroups.size(); i++)
    {
      CalcGroup calcGroup = (CalcGroup)calcGroups.elementAt(i);
      entryCount++; // account for the group node.
      if (index == entryCount)
        return calcGroup;
      else if (calcGroup.isExpanded())
      {
        // Step through the calcEntries
        Vector calcEntries = calcGroup.getCalcEntries();
        for (int j = 0; j < calcEntries.size(); j++)
        {
          entryCount++;

          CalcEntry entry = (CalcEntry)calcEntries.elementAt(j);
          if (index == entryCount)
            return entry;
        }
      }
    }

    return null;
  }

  /**
   * Expands/collapses all nodes in the tree.
   */
  private int handleDrillAllEvent(boolean expand)
  {
    // Collapse-all leaves the root's own expanded flag as it was; only expand-all changes it.
    if (expand)
      m_rootExpand = "expanded";

    Vector calcGroups = getCalcGroups();

    for (int i = 0; i < calcGroups.size(); i++)
    {
      CalcGroup group = (CalcGroup)calcGroups.elementAt(i);
      group.setExpanded(expand);
    }
    return 0;
  }

  /**
   * Reads the name and description from the request and applies them to the
   * calc step, or keeps them as defaults while there is no calc step yet.  The
   * name is validated when bPrompt is true.
   */  
  private boolean updateNameDescription(QueryParameterProvider provider, boolean bPrompt)
  {
    // since this can be called from an event handler and a validate method, must clear the messages
    clearValidationData();

    // Messages are cleared first, so only the outcome of this call remains. processComponentInput
    // calls this without prompting and so also clears earlier messages.
    boolean bResult = true;
    
    String id = getEventOrigin();
    String name = provider.getQueryParameter("bi_name" + id); // NOI18N
    if (name != null)
      name = name.trim(); // Remove any leading/trailing blanks

    String desc = provider.getQueryParameter("bi_desc" + id); // NOI18N
    if (desc != null)
      desc = desc.trim();

    CalcStep cs = getCalcCustomizerContext().getCalcStep();
    if (cs == null)
    {
      // No calc step yet: remember the values for later
      setDefaultName(name);
      setDefaultDescription(desc);
    }
    else
    {
      if (bPrompt)
        bResult = isNameValid(name, !isNameValidated());
            
      // The name is applied even when validation failed; bResult only reports it.
      cs.setName(name);
          
      // Description slot 0 receives the name only while it is null or empty, so an existing value
      // there is kept.
      if (cs.getDescription(0)== null || cs.getDescription(0).length() == 0)
        cs.setDescription(0,name);
      cs.setDescription(desc);
    }
      
    return bResult;
  }

  /**
   * This is a snapshot of the persisted values. Until _setBaseState fills it, the strings are null
   * and selectedIndex is 0.
   */
  class BaseState 
  {
    public String expandedGroups;
    public int selectedIndex;
    public String defaultName;
    public String defaultDescription;
  }

  private void _setBaseState(BaseState bs)
  {
    if (getCalcCustomizerContext() == null)
      return;

    bs.expandedGroups = getExpandedGroups();
    bs.selectedIndex  = getAbsoluteSelectedIndex();
    bs.defaultName    = getDefaultName();
    bs.defaultDescription = getDefaultDescription();
  }
  
  /**
   * Creates a string representation of all of the currently expanded groups.  This
   * string is used to persist the state of the Name & Type bean.
   * @return string containing groups that are expanded
   */
  private String getExpandedGroups()
  {
    // The format is "r," when the root is expanded, then each expanded group's position followed
    // by a comma. With the root and groups 0 and 2 expanded, the result is "r,0,2,". Positions
    // refer to the current group vector, from which empty groups were dropped, so a saved string
    // matches only groups built the same way.
    String expandString = new String("");
    
    // The "expandable" branch of the root ignores the rendering context, so null is passed.
    if (m_root.selectValue(null, "expandable").equals("expanded")) // NOI18N
      expandString += ROOT_TOKEN + ELEMENT_SEPARATOR;

    Vector calcGroups = getCalcGroups();
    for (int i = 0; i < calcGroups.size(); i++)
    {
      if (((CalcGroup)calcGroups.elementAt(i)).isExpanded())
      {
        expandString += Integer.toString(i) + ELEMENT_SEPARATOR;
      }
    }
    
    return expandString;
  }
  
  /**
   * Expands the tree given the string representation of the tree.
   */
  private void applyExpandedGroups(String expandString) throws ThinException
  {
    // Delimiters are returned as tokens and skipped below.
    StringTokenizer tokenizer = new StringTokenizer(expandString, ELEMENT_SEPARATOR, true);
    
    Vector calcGroups = getCalcGroups();
    
    // Everything is collapsed first so that the string gives the full set of expanded nodes. An
    // empty string leaves the root and all groups collapsed.
    m_rootExpand = "collapsed";
    for (int i = 0; i < calcGroups.size(); i++)
    {
      ((CalcGroup)calcGroups.elementAt(i)).setExpanded(false);
    }
    
    while (tokenizer.hasMoreTokens())
    {
      String token = tokenizer.nextToken();
      if (token.equals(ELEMENT_SEPARATOR))
        ; // do nothing
      else if (token.equals(ROOT_TOKEN))
        m_rootExpand = "expanded";
      else
      {
        try
        {
          // A non-numeric token becomes a ThinException. An index beyond the groups throws from
          // Vector.elementAt and is not caught here.
          CalcGroup calcGroup = (CalcGroup)calcGroups.elementAt(Integer.parseInt(token));
          if (calcGroup != null)
            calcGroup.setExpanded(true);
        }
        catch (NumberFormatException nfe)
        {
          // If there is something wrong with the string property value, then an
          // exception is thrown
          throw new ThinException(nfe.getMessage(), nfe);
        }
      }
    }
  }
}
