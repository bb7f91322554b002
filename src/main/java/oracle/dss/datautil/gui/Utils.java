package oracle.dss.datautil.gui;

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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.bali.ewt.LWComponent;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.step.ConditionStep;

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
   * Returns the index of the element equal to the object, or -1.
   */
  public static int getSelectedIndex(Vector list, Object object)
  {
    return list == null ? -1 : list.indexOf(object);
  }

  /**
   * Returns whether the vector holds the string.
   */
  public static boolean contains(Vector list, String strValue)
  {
    return list != null && list.contains(strValue);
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
}
