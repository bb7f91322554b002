package oracle.dss.datautil.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchResult;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.bali.ewt.LWComponent;
import oracle.bali.ewt.help.HelpProvider;
import oracle.dss.bicontext.BIFilter;
import oracle.dss.bicontext.BISearchResult;
import oracle.dss.bicontext.gui.DefaultDirTreeNode;
import oracle.dss.dataView.managers.ViewFormat;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.QueryContext;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerSearchResultImpl;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.util.DataAccess;
import oracle.dss.util.ErrorHandler;

/**
 * Static helpers shared by the builders and panels.
 */
public class Utils
{
  // the bundle of the shared builder widgets
  static final String BUNDLE_NAME = "oracle.dss.datautil.gui.resource.DataUtilGUIBundle";

  /**
   * Returns the string for a resource id in the locale (the default locale
   * when null), or the id itself when the bundle lacks it.
   */
  public static String getIntlString(String strResourceId, Locale locale)
  {
    if (strResourceId == null)
      return null;

    try
    {
      return ResourceBundle.getBundle(BUNDLE_NAME, locale == null ? Locale.getDefault() : locale).getString(strResourceId);
    }
    catch (MissingResourceException e)
    {
      return strResourceId;
    }
  }

  /**
   * Returns a lightweight separator of the given size: an etched line.
   */
  public static LWComponent createSeparator(Dimension size)
  {
    LWComponent separator = new LWComponent();
    separator.setBorder(BorderFactory.createEtchedBorder());
    separator.setPreferredSize(size);
    separator.setMinimumSize(size);
    separator.setMaximumSize(new Dimension(Short.MAX_VALUE, size.height));
    return separator;
  }

  /**
   * Returns whether every level of the condition step belongs to its
   * hierarchy; true when it names no levels (all levels) or no hierarchy,
   * false when the metadata cannot be read.
   */
  public static boolean areLevelsValidForHierarchy(MetadataManager metadataManager, ConditionStep step)
  {
    Vector levels = step == null ? null : step.getLevels();
    if (levels == null || levels.isEmpty() || step.getHierarchy() == null)
      return true;

    try
    {
      MDHierarchy hierarchy = metadataManager.getHierarchyByUniqueID(step.getHierarchy());
      if (hierarchy == null)
        return false;

      Vector hierarchyLevels = new Vector();
      MDLevel[] mdLevels = hierarchy.getLevels();
      for (int i = 0; mdLevels != null && i < mdLevels.length; i++)
        hierarchyLevels.addElement(mdLevels[i].getUniqueID());
      return hierarchyLevels.containsAll(levels);
    }
    catch (MetadataManagerException e)
    {
      return false;
    }
  }
  /**
   * How many levels, from the top of a hierarchy, the member lists of the builders offer at
   * first; the members of the other levels are reached through "More...".
   */
  private static final int ADJUSTED_LEVEL_COUNT = 2;

  /**
   * Returns the unique IDs of the levels whose members a builder's member list offers at first:
   * the top ADJUSTED_LEVEL_COUNT levels of the hierarchy. Returns null when the hierarchy is not
   * found or has no levels (all levels), or when the metadata cannot be read.
   */
  public Vector getAdjustedLevels(MetadataManager metadataManager, String strHierarchyID)
  {
    MDLevel[] levels = _getLevels(metadataManager, strHierarchyID);
    if (levels == null || levels.length == 0)
      return null;
    Vector adjusted = new Vector();
    for (int i = 0; i < levels.length && i < ADJUSTED_LEVEL_COUNT; i++)
      adjusted.addElement(levels[i].getUniqueID());
    return adjusted;
  }

  /**
   * Returns the number of levels of the hierarchy; 0 when it is not found or the metadata
   * cannot be read.
   */
  public int getLevelCount(MetadataManager metadataManager, String strHierarchyID)
  {
    MDLevel[] levels = _getLevels(metadataManager, strHierarchyID);
    return levels == null ? 0 : levels.length;
  }

  private static MDLevel[] _getLevels(MetadataManager metadataManager, String strHierarchyID)
  {
    if (metadataManager == null || strHierarchyID == null)
      return null;
    try
    {
      MDHierarchy hierarchy = metadataManager.getHierarchyByUniqueID(strHierarchyID);
      return hierarchy == null ? null : hierarchy.getLevels();
    }
    catch (MetadataManagerException e)
    {
      return null;
    }
  }

  /**
   * Gives a panel of a builder's shuttle the margin its lists sit in.
   */
  public static void setBorders(JComponent component)
  {
    if (component != null)
      component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
  }

  /**
   * Returns the string with every occurrence of a source string replaced by
   * a target string; the string as it is when it or the source is null or
   * the source is empty.
   */
  public static String replace(String strString, String strSource, String strTarget)
  {
    if (strString == null || strSource == null || strSource.length() == 0)
      return strString;

    return strString.replace(strSource, strTarget == null ? "" : strTarget);
  }

  /**
   * Sets the given predefined cursor (a Cursor type) on the window that
   * holds the component.
   */
  public static void setParentWindowCursor(Component component, int nCursorType)
  {
    Window window = component instanceof Window ? (Window)component :
      (component == null ? null : javax.swing.SwingUtilities.getWindowAncestor(component));
    if (window != null)
      window.setCursor(Cursor.getPredefinedCursor(nCursorType));
  }

  /**
   * Returns the dialog that holds the component, or null.
   */
  public static Dialog findParentDialog(Component component)
  {
    for (Component c = component; c != null; c = c.getParent())
    {
      if (c instanceof Dialog)
        return (Dialog)c;
    }
    return null;
  }

  /**
   * Returns the frame that holds the component, or null.
   */
  public static Frame findParentFrame(Component component)
  {
    for (Component c = component; c != null; c = c.getParent())
    {
      if (c instanceof Frame)
        return (Frame)c;
    }
    return null;
  }

  /**
   * Centres a component over another, or over the screen when there is no
   * other, keeping it on the screen.
   */
  public static void centerComponent(Component component, Component over)
  {
    Dimension size = component.getSize();
    Rectangle bounds;
    if (over != null && over.isShowing())
      bounds = new Rectangle(over.getLocationOnScreen(), over.getSize());
    else
      bounds = new Rectangle(new Point(0, 0), Toolkit.getDefaultToolkit().getScreenSize());

    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    int x = bounds.x + (bounds.width - size.width) / 2;
    int y = bounds.y + (bounds.height - size.height) / 2;
    x = Math.max(0, Math.min(x, screen.width - size.width));
    y = Math.max(0, Math.min(y, screen.height - size.height));
    component.setLocation(x, y);
  }

  /**
   * Gives every component of the vector the largest preferred width among
   * them.
   */
  public static void updateComponentWidth(Vector components)
  {
    if (components == null)
      return;

    int nWidth = 0;
    for (int i = 0; i < components.size(); i++)
      nWidth = Math.max(nWidth, ((Component)components.elementAt(i)).getPreferredSize().width);

    for (int i = 0; i < components.size(); i++)
    {
      Component component = (Component)components.elementAt(i);
      Dimension size = component.getPreferredSize();
      size.width = nWidth;
      component.setPreferredSize(size);
      if (component instanceof javax.swing.JComponent)
      {
        Dimension max = ((javax.swing.JComponent)component).getMaximumSize();
        ((javax.swing.JComponent)component).setMaximumSize(new Dimension(nWidth, max.height));
      }
    }
  }

  /**
   * Returns the first component in the container, depth first, that can
   * take the focus, or null.
   */
  public static Component getFirstFocusableComponent(Container container)
  {
    if (container == null)
      return null;

    Component[] components = container.getComponents();
    for (int i = 0; i < components.length; i++)
    {
      Component c = components[i];
      if (!c.isVisible() || !c.isEnabled())
        continue;
      // panes and labels hold or name the controls; they are not controls
      if (c.isFocusable() && !(c instanceof javax.swing.JPanel || c instanceof javax.swing.JLabel ||
                               c instanceof javax.swing.JScrollPane || c instanceof javax.swing.JViewport ||
                               c instanceof javax.swing.JRootPane || c instanceof javax.swing.JLayeredPane))
        return c;
      if (c instanceof Container)
      {
        Component inner = getFirstFocusableComponent((Container)c);
        if (inner != null)
          return inner;
      }
    }
    return null;
  }

  /**
   * Returns the image of a resource found beside the given class, or null.
   */
  public static Image getImageResource(Class anchor, String strName)
  {
    URL url = anchor == null ? null : anchor.getResource(strName);
    return url == null ? null : Toolkit.getDefaultToolkit().getImage(url);
  }

  /**
   * Returns the image of a resource found beside the class of the given
   * object, or null.
   */
  public static Image getImageResource(Object anchor, String strName)
  {
    return anchor == null ? null : getImageResource(anchor.getClass(), strName);
  }

  /**
   * Adds the combo box's items, in order, to the vector.
   */
  public static void buildListContents(JComboBox comboBox, Vector list)
  {
    if (comboBox == null || list == null)
      return;

    for (int i = 0; i < comboBox.getItemCount(); i++)
      list.addElement(comboBox.getItemAt(i));
  }

  /**
   * Returns the index of the element equal to the object, or of the member whose ID it is, or -1.
   */
  public static int getSelectedIndex(Vector list, Object object)
  {
    for (int i = 0; list != null && i < list.size(); i++)
    {
      Object item = list.elementAt(i);
      if (item == null ? object == null : item.equals(object))
        return i;
      if (item instanceof DimensionMember && object != null && object.equals(((DimensionMember)item).getDimMemberID()))
        return i;
    }
    return -1;
  }

  /**
   * Returns whether the vector holds an element that shows the string (its callers look members
   * up by their label).
   */
  public static boolean contains(Vector list, String strValue)
  {
    return indexOfString(list, strValue) >= 0;
  }

  /**
   * Returns whether the array holds the string.
   */
  public static boolean contains(String[] array, String strValue)
  {
    if (array == null)
      return false;
    for (int i = 0; i < array.length; i++)
    {
      if (array[i] == null ? strValue == null : array[i].equals(strValue))
        return true;
    }
    return false;
  }

  /**
   * Returns the index of the combo box's item that equals the object, or
   * failing that shows the same text, or -1.
   */
  public static int indexOf(JComboBox comboBox, Object object)
  {
    if (comboBox == null || object == null)
      return -1;

    for (int i = 0; i < comboBox.getItemCount(); i++)
    {
      if (object.equals(comboBox.getItemAt(i)))
        return i;
    }
    return indexOfString(comboBox, object.toString());
  }

  /**
   * Returns the index of the vector's element that shows the string, or -1.
   */
  public static int indexOfString(Vector items, String strValue)
  {
    if (items != null && strValue != null)
      for (int i = 0; i < items.size(); i++)
        if (items.elementAt(i) != null && strValue.equals(items.elementAt(i).toString()))
          return i;
    return -1;
  }

  /**
   * Returns the index of the combo box's item that shows the string, or -1.
   */
  public static int indexOfString(JComboBox comboBox, String strValue)
  {
    if (comboBox == null || strValue == null)
      return -1;

    for (int i = 0; i < comboBox.getItemCount(); i++)
    {
      Object item = comboBox.getItemAt(i);
      if (item != null && strValue.equals(item.toString()))
        return i;
    }
    return -1;
  }

  /**
   * Returns the index of the last of the combo box's items that is of the
   * class, or -1.
   */
  public static int lastIndexOf(JComboBox comboBox, Class itemClass)
  {
    if (comboBox == null || itemClass == null)
      return -1;

    for (int i = comboBox.getItemCount() - 1; i >= 0; i--)
    {
      if (itemClass.isInstance(comboBox.getItemAt(i)))
        return i;
    }
    return -1;
  }

  /**
   * Returns the root node of the tree, or null if it has none.
   */
  public static DefaultMutableTreeNode getRoot(JTree tree)
  {
    if (tree == null || tree.getModel() == null)
      return null;

    Object root = tree.getModel().getRoot();
    return root instanceof DefaultMutableTreeNode ? (DefaultMutableTreeNode)root : null;
  }

  /**
   * Returns the unique IDs of the time dimensions.
   */
  public static Vector getTimeDimensions(MetadataManager metadataManager) throws MetadataManagerException
  {
    return getTimeDimensions(metadataManager, null);
  }

  /**
   * Returns the unique IDs of the time dimensions of a measure; of all the
   * time dimensions when no measure is given.
   */
  public static Vector getTimeDimensions(MetadataManager metadataManager, String strMeasureID) throws MetadataManagerException
  {
    Vector timeDimensions = new Vector();
    if (metadataManager == null)
      return timeDimensions;

    MDDimension[] dimensions = null;
    if (strMeasureID == null)
      dimensions = metadataManager.getDimensions();
    else
    {
      MDMeasure measure = metadataManager.getMeasureByUniqueID(strMeasureID);
      if (measure != null)
        dimensions = measure.getDimensions();
    }

    if (dimensions != null)
    {
      for (int i = 0; i < dimensions.length; i++)
      {
        if (dimensions[i] != null && dimensions[i].isTimeDimension())
          timeDimensions.addElement(dimensions[i].getUniqueID());
      }
    }
    return timeDimensions;
  }

  /**
   * Returns the view format of a number format stored on a step (its type, such as "BIBeans",
   * and its format string), or null when there is no format string.
   */
  public static ViewFormat getViewFormat(String strType, String strFormat)
  {
    if (strFormat == null)
      return null;
    int nType = ViewFormat.TYPE_BIBEANS;
    if ("Oracle".equals(strType) || "OEO".equals(strType))
      nType = ViewFormat.TYPE_ORACLE;
    return new ViewFormat(strFormat, nType);
  }

  /**
   * Shows a list of the members of a dimension (of its measures, for the measure dimension) in a
   * modal dialog owned by the dialog given, and returns the member chosen with OK, or null.
   *
   * @param owner        the dialog the list belongs to
   * @param context      where the metadata manager and the query context come from
   * @param dimension    the unique ID of the dimension
   * @param hierarchy    the unique ID of the hierarchy, or null for the default
   * @param levels       the unique IDs of the levels whose members are listed, or null for all
   * @param title        the dialog's title, or null for the default
   * @param labelType    the label type the members are shown with
   * @param description  the text shown above the list, or null
   * @param helpProvider the help of the dialog, or null
   * @param component    the component the list is shown for
   * @param filter       for the measure dimension, the filter measures must pass, or null
   * @param selectedID   the unique ID of the member selected at first, or null
   * @param bAllLevels   true to list the members of every level whatever levels says
   */
  public static DimensionMember showMemberListDialog(Dialog owner, GuiContext context, String dimension, String hierarchy,
                                                     Vector levels, String title, String labelType, String description,
                                                     HelpProvider helpProvider, Component component, BIFilter filter,
                                                     String selectedID, boolean bAllLevels)
  {
    return _showMemberList(owner, context, dimension, hierarchy, bAllLevels ? null : levels, title, labelType,
                           description, helpProvider, component, filter, selectedID);
  }

  public static DimensionMember showMemberListDialog(Frame owner, GuiContext context, String dimension, String hierarchy,
                                                     Vector levels, String title, String labelType, String description,
                                                     HelpProvider helpProvider, Component component, BIFilter filter,
                                                     String selectedID, boolean bAllLevels)
  {
    return _showMemberList(owner, context, dimension, hierarchy, bAllLevels ? null : levels, title, labelType,
                           description, helpProvider, component, filter, selectedID);
  }

  public static DimensionMember showMemberListDialog(GuiContext context, String dimension, String hierarchy,
                                                     Vector levels, String title, String labelType, String description,
                                                     HelpProvider helpProvider, Component component, BIFilter filter,
                                                     String selectedID, boolean bAllLevels)
  {
    return _showMemberList(null, context, dimension, hierarchy, bAllLevels ? null : levels, title, labelType,
                           description, helpProvider, component, filter, selectedID);
  }

  public static DimensionMember showMemberListDialog(Dialog owner, GuiContext context, String dimension, String hierarchy,
                                                     Vector levels, String title, String labelType, String description,
                                                     HelpProvider helpProvider, Component component, BIFilter filter,
                                                     String selectedID)
  {
    return _showMemberList(owner, context, dimension, hierarchy, levels, title, labelType, description,
                           helpProvider, component, filter, selectedID);
  }

  public static DimensionMember showMemberListDialog(Frame owner, GuiContext context, String dimension, String hierarchy,
                                                     Vector levels, String title, String labelType, String description,
                                                     HelpProvider helpProvider, Component component, BIFilter filter,
                                                     String selectedID)
  {
    return _showMemberList(owner, context, dimension, hierarchy, levels, title, labelType, description,
                           helpProvider, component, filter, selectedID);
  }

  public static DimensionMember showMemberListDialog(GuiContext context, String dimension, String hierarchy,
                                                     Vector levels, String title, String labelType, String description,
                                                     HelpProvider helpProvider, Component component, BIFilter filter,
                                                     String selectedID)
  {
    return _showMemberList(null, context, dimension, hierarchy, levels, title, labelType, description,
                           helpProvider, component, filter, selectedID);
  }

  /**
   * Lists the members of every level.
   */
  public static DimensionMember showMemberListDialog(Dialog owner, GuiContext context, String dimension, String hierarchy,
                                                     String title, String labelType, String description,
                                                     HelpProvider helpProvider, Component component, BIFilter filter,
                                                     String selectedID)
  {
    return _showMemberList(owner, context, dimension, hierarchy, null, title, labelType, description,
                           helpProvider, component, filter, selectedID);
  }

  public static DimensionMember showMemberListDialog(Frame owner, GuiContext context, String dimension, String hierarchy,
                                                     String title, String labelType, String description,
                                                     HelpProvider helpProvider, Component component, BIFilter filter,
                                                     String selectedID)
  {
    return _showMemberList(owner, context, dimension, hierarchy, null, title, labelType, description,
                           helpProvider, component, filter, selectedID);
  }

  public static DimensionMember showMemberListDialog(GuiContext context, String dimension, String hierarchy,
                                                     String title, String labelType, String description,
                                                     HelpProvider helpProvider, Component component, BIFilter filter,
                                                     String selectedID)
  {
    return _showMemberList(null, context, dimension, hierarchy, null, title, labelType, description,
                           helpProvider, component, filter, selectedID);
  }

  private static DimensionMember _showMemberList(Window owner, GuiContext context, String dimension, String hierarchy,
                                                 Vector levels, String title, String labelType, String description,
                                                 HelpProvider helpProvider, Component component, BIFilter filter,
                                                 String selectedID)
  {
    if (context == null || dimension == null)
      return null;
    Locale locale = context.getLocale();
    if (title == null)
      title = getIntlString("memberListTitle", locale);

    final StandardDialog dialog = owner instanceof Dialog ? new StandardDialog((Dialog) owner, title, true, null)
                                                          : new StandardDialog((Frame) owner, title, true, null);
    final JList list = new JList(getMemberItems(context, dimension, hierarchy, levels, labelType, filter));
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    for (int i = 0; selectedID != null && i < list.getModel().getSize(); i++)
    {
      if (selectedID.equals(((DimensionMember) list.getModel().getElementAt(i)).getDimMemberID()))
      {
        list.setSelectedIndex(i);
        list.ensureIndexIsVisible(i);
      }
    }
    list.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        dialog.setOKButtonEnabled(list.getSelectedIndex() >= 0);
      }
    });

    JPanel content = new JPanel(new BorderLayout(0, 5));
    if (description != null)
      content.add(new JLabel(description), BorderLayout.NORTH);
    content.add(new JScrollPane(list), BorderLayout.CENTER);
    dialog.setContent(content);
    dialog.setOKButtonEnabled(list.getSelectedIndex() >= 0);
    if (helpProvider != null)
      dialog.setHelpProvider(helpProvider);
    dialog.setInitialFocus(list);
    dialog.pack();

    Cursor cursor = component != null ? component.getCursor() : null;
    if (component != null)
      component.setCursor(Cursor.getDefaultCursor());
    int nResult = dialog.display(component);
    if (component != null)
      component.setCursor(cursor);
    dialog.dispose();
    return nResult == JOptionPane.OK_OPTION ? (DimensionMember) list.getSelectedValue() : null;
  }

  /**
   * Returns the members a member list shows, labelled with the label type: for the measure
   * dimension the measures that pass the filter, otherwise the members of the levels given (of
   * every level when null) of the hierarchy, each with its hierarchy and level. Empty when they
   * can't be read.
   */
  static Vector getMemberItems(GuiContext context, String dimension, String hierarchy, Vector levels,
                               String labelType, BIFilter filter)
  {
    Vector items = new Vector();
    MetadataManager metadataManager = context.getMetadataManager();
    if (DataUtils.isMeasureDimension(null, metadataManager, dimension))
    {
      try
      {
        MDMeasure[] measures = metadataManager.getMeasures();
        for (int i = 0; measures != null && i < measures.length; i++)
        {
          BasicAttributes attributes = new BasicAttributes();
          attributes.put("object_type", "Measure");
          attributes.put("Unique ID", measures[i].getUniqueID());
          BISearchResult result = new BISearchResult(measures[i].toString(), measures[i], attributes, "Measure");
          if (filter == null || filter.evaluate(result))
            items.addElement(new DimensionMember(measures[i].getUniqueID(), DataUtils.getLabel(measures[i], labelType)));
        }
      }
      catch (MetadataManagerException e)
      {
        items.removeAllElements();
      }
      return items;
    }

    QueryContext queryContext = context.getQueryContext();
    QueryAccess queryAccess = queryContext == null ? null : queryContext.createQueryAccess();
    if (queryAccess == null)
      return items;
    try
    {
      Selection selection = new Selection(dimension);
      selection.setHierarchy(hierarchy);
      selection.addStep(new AllStep(dimension, hierarchy, levels));
      DataAccess dataAccess = queryAccess.getDataAccess(selection);
      if (dataAccess == null)
        return items;
      try
      {
        String strLabelMetadata = _memberMetadataType(labelType);
        int[] ordinals = new int[0];
        int nCount = dataAccess.getMemberSiblingCount(0, ordinals, 0);
        for (int i = 0; i < nCount; i++)
        {
          Object id = dataAccess.getMemberMetadata(0, ordinals, 0, i, "value");
          Object label = dataAccess.getMemberMetadata(0, ordinals, 0, i, strLabelMetadata);
          Object level = dataAccess.getMemberMetadata(0, ordinals, 0, i, "level");
          if (id != null)
            items.addElement(new DimensionMember(id.toString(), label != null ? label.toString() : id.toString(), hierarchy,
                                                 level != null ? level.toString() : null));
        }
      }
      finally
      {
        dataAccess.release();
      }
    }
    catch (Exception e)
    {
      items.removeAllElements();
    }
    finally
    {
      queryAccess.release();
    }
    return items;
  }

  // the member metadata holding a label type: "value" for IDs, "shortName" for "dimShortName"...
  private static String _memberMetadataType(String labelType)
  {
    if (labelType == null || DataUtils.LABEL_TYPE_ID.equals(labelType))
      return "value";
    if (labelType.startsWith("dim") && labelType.length() > 3)
      return Character.toLowerCase(labelType.charAt(3)) + labelType.substring(4);
    return labelType;
  }

  /**
   * Returns the object an item of a builder's tree or list stands for: the object of a search
   * result (also of a directory tree node), the user object of another tree node, or the item
   * itself.
   */
  public static Object getObject(Object item)
  {
    if (item instanceof DefaultDirTreeNode)
      item = ((DefaultDirTreeNode) item).getSearchResult();
    else if (item instanceof DefaultMutableTreeNode)
      item = ((DefaultMutableTreeNode) item).getUserObject();
    if (item instanceof SearchResult)
      return ((SearchResult) item).getObject();
    return item;
  }

  /**
   * Returns the metadata object an item stands for (see getObject), or null.
   */
  public static MDObject getMDObject(Object item)
  {
    Object object = item instanceof DefaultDirTreeNode ? ((DefaultDirTreeNode) item).getSearchResult()
                    : item instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) item).getUserObject() : item;
    // a selection's search result gives its Selection; its metadata object is the MDSelection
    object = object instanceof MetadataManagerSearchResultImpl ? ((MetadataManagerSearchResultImpl) object).getMDObject() : getObject(object);
    return object instanceof MDObject ? (MDObject) object : null;
  }

  /**
   * Returns the catalog object type ("Measure", "Dimension", "Hierarchy", "Calculation",
   * "Selection", "Folder"...) of the object an item stands for, or null.
   */
  public static String getObjectType(Object item)
  {
    if (item instanceof DefaultDirTreeNode)
      return ((DefaultDirTreeNode) item).getObjectType();
    if (item instanceof DefaultMutableTreeNode)
      item = ((DefaultMutableTreeNode) item).getUserObject();
    if (item instanceof BISearchResult)
      return ((BISearchResult) item).getObjectType();
    if (item instanceof SearchResult)
    {
      String strType = _attribute((SearchResult) item, "object_type");
      if (strType != null)
        return strType;
    }
    MDObject object = getMDObject(item);
    return object == null ? null : object.getObjectType();
  }

  /**
   * Returns the unique ID of the object an item stands for: its metadata object's, else its
   * search result's "Unique ID" attribute, else (with bAllowName) its name; null otherwise.
   */
  public static String getUniqueID(Object item, boolean bAllowName, ErrorHandler errorHandler)
  {
    MDObject object = getMDObject(item);
    if (object != null && object.getUniqueID() != null)
      return object.getUniqueID();
    Object result = item instanceof DefaultDirTreeNode ? ((DefaultDirTreeNode) item).getSearchResult()
                    : item instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) item).getUserObject() : item;
    if (result instanceof SearchResult)
    {
      String strID = _attribute((SearchResult) result, "Unique ID");
      if (strID != null)
        return strID;
      if (bAllowName)
        return ((SearchResult) result).getName();
    }
    if (bAllowName && object != null)
      return object.getName();
    return null;
  }

  /**
   * Returns the label, in the builder's display label type, of the metadata object an item
   * stands for; null when it stands for none.
   */
  public static String toString(Object item, DefaultBuilderContext context)
  {
    MDObject object = getMDObject(item);
    if (object == null)
      return null;
    return context == null ? object.toString() : object.toString(context.getDisplayLabelType());
  }

  /**
   * Returns the dimensions of the object an item stands for: those of a measure or calculation,
   * the dimension itself, or a hierarchy's dimension. A search result that carries no object is
   * looked up by its unique ID. Null when there are none; errors go to the error handler.
   */
  public static MDDimension[] getDimensions(Object item, MetadataManagerServices metadataManager, ErrorHandler errorHandler)
  {
    try
    {
      MDObject object = getMDObject(item);
      if (object == null && metadataManager != null)
      {
        String strID = getUniqueID(item, false, errorHandler);
        String strType = getObjectType(item);
        if (strID != null && ("Measure".equals(strType) || "Calculation".equals(strType)))
          object = metadataManager.getMeasureByUniqueID(strID);
        else if (strID != null && "Dimension".equals(strType))
          object = metadataManager.getDimensionByUniqueID(strID);
      }
      if (object instanceof MDMeasure)
        return ((MDMeasure) object).getDimensions();
      if (object instanceof MDDimension)
        return new MDDimension[] {(MDDimension) object};
      if (object instanceof MDHierarchy)
        return new MDDimension[] {((MDHierarchy) object).getDimension()};
    }
    catch (MetadataManagerException e)
    {
      if (errorHandler != null)
        errorHandler.error(e, Utils.class.getName(), "getDimensions");
    }
    return null;
  }

  /**
   * Returns the path, folder names joined with '/', of the deepest catalog folder that holds
   * all the measures; null when there is no measure or they share no folder.
   */
  public static String getLowestCommonPath(MetadataManagerServices metadataManager, String[] measureIDs, ErrorHandler errorHandler)
  {
    if (metadataManager == null || measureIDs == null || measureIDs.length == 0)
      return null;
    Vector common = null;
    try
    {
      for (int i = 0; i < measureIDs.length; i++)
      {
        MDMeasure measure = metadataManager.getMeasureByUniqueID(measureIDs[i]);
        MDObject[] path = measure == null ? null : measure.getPathToRoot(measure, 0);
        Vector folders = new Vector();
        // the root and the measure itself are not folders of the path
        for (int j = 1; path != null && j < path.length - 1; j++)
          folders.addElement(path[j] == null ? null : path[j].getName());
        if (common == null)
          common = folders;
        else
        {
          int n = 0;
          while (n < common.size() && n < folders.size() && common.elementAt(n) != null &&
                 common.elementAt(n).equals(folders.elementAt(n)))
            n++;
          common.setSize(n);
        }
      }
    }
    catch (MetadataManagerException e)
    {
      if (errorHandler != null)
        errorHandler.error(e, Utils.class.getName(), "getLowestCommonPath");
      return null;
    }
    if (common == null || common.isEmpty())
      return null;
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < common.size(); i++)
    {
      if (i > 0)
        buffer.append('/');
      buffer.append(common.elementAt(i));
    }
    return buffer.toString();
  }

  /**
   * Expands the tree along a path of node names joined with '/', from the root down, as far as
   * nodes of those names are found, and shows the last one.
   */
  public static void expandPath(JTree tree, String strPath)
  {
    if (tree == null || strPath == null || !(tree.getModel().getRoot() instanceof TreeNode))
      return;
    TreeNode node = (TreeNode) tree.getModel().getRoot();
    TreePath treePath = new TreePath(node);
    StringTokenizer names = new StringTokenizer(strPath, "/");
    while (names.hasMoreTokens())
    {
      String strName = names.nextToken();
      tree.expandPath(treePath);
      TreeNode child = null;
      for (int i = 0; child == null && i < node.getChildCount(); i++)
      {
        if (strName.equals(String.valueOf(node.getChildAt(i))))
          child = node.getChildAt(i);
      }
      if (child == null)
        break;
      node = child;
      treePath = treePath.pathByAddingChild(child);
    }
    tree.expandPath(treePath);
    tree.scrollPathToVisible(treePath);
  }

  private static String _attribute(SearchResult result, String strName)
  {
    Attributes attributes = result.getAttributes();
    Attribute attribute = attributes == null ? null : attributes.get(strName);
    try
    {
      Object value = attribute == null ? null : attribute.get();
      return value == null ? null : value.toString();
    }
    catch (NamingException e)
    {
      return null;
    }
  }
}
