/*
 * Static helpers for step views that split a format string into tokens by a set of delimiter
 * characters. They can substitute table values, swap one token, add components or labels to a
 * container in token order, or turn tokens into MessageFormat indices. A further helper builds a
 * single-selection measure dialog configured from a QueryBuilder's settings. The methods share no
 * state and can be called in any order.
 */
package oracle.dss.queryBuilder.stepView;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.tree.TreeModel;

import oracle.dss.bicontext.BICompositeFilter;
import oracle.dss.bicontext.BIFilter;
import oracle.dss.bicontext.gui.DefaultDirTreeModel;
import oracle.dss.datautil.HiddenFilter;
import oracle.dss.datautil.MeasureDataTypeFilter;
import oracle.dss.datautil.MeasureDimensionedByFilter;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.gui.dialog.MeasureListDialog;
import oracle.dss.datautil.gui.hierLevel.HyperLinkCombo;
import oracle.dss.queryBuilder.QueryBuilder;

//helper methods
public class StepViewUtils
{
  /**
   * Each token that is a key in table is replaced by its value, and other tokens are copied as
   * they are. Delimiters are dropped because the tokenizer does not return them, so format "a,b"
   * with delimiter "," and table {a=X} gives "Xb".
   */
  public static String generateDesc(String format, String delim,
    Hashtable table)
  {
    StringBuffer sb = new StringBuffer();
    String token = null;

    StringTokenizer st = new StringTokenizer(format, delim);

    while (st.hasMoreTokens())
    {
      token = st.nextToken();

      if (!table.containsKey(token))
        sb.append(token);
      else
        sb.append(table.get(token));
    }//while

    return sb.toString();
  }

  /**
   * Only tokens exactly equal to from are replaced by to. For example, "x y" with delimiter " ",
   * from "x" and to "1" gives "1y".
   */
  public static String generateDesc(String format, String delim,
    String from, String to)
  {
    StringBuffer sb = new StringBuffer();
    String token = null;

    StringTokenizer st = new StringTokenizer(format, delim);

    while (st.hasMoreTokens())
    {
      token = st.nextToken();

      if (token.equals(from))
        sb.append(to);
      else
        sb.append(token);
    }//while

    return sb.toString();
  }

  /**
   * purpose: order the controls by format string
   * format string: array of string, delimited by delim
   *                separate the string by delim
   *                each string associate with a control in hashtable ctable
   *                each string is the key parameter in ctable
   *                Or, each string is a Label caption if it is not in ctable
   * add the control or label in order to cpanel
   *                 ctable: control table
   */
  public static void orderControls(Container cpanel, String format,
    String delim, Hashtable ctable)
  {
    String token = null;
    StringTokenizer st = new StringTokenizer(format, delim);

    while (st.hasMoreTokens())
    {
      token = st.nextToken();
      // Tokens equal to a single space are skipped. This needs a further token to exist, because
      // nextToken throws NoSuchElementException when none remain.
      while (token.equals(" "))
        token = st.nextToken();

      if (ctable.containsKey(token))
      {
        Object control = ctable.get(token);
        // A key that maps to a value other than a JComponent adds nothing to the panel.
        if (control instanceof JComponent)
        {
          JComponent comp = (JComponent) control;
          comp.setAlignmentX(JComponent.LEFT_ALIGNMENT);
          cpanel.add(comp);
        }
      }
      else
      {
        JLabel label = new JLabel(token);
        label.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        cpanel.add(label);
      }

    }
  }

  /**
   * Each token equal to element i of keyVector becomes "{i}", and other tokens are copied as they
   * are. For example, "TOP 10" with delimiter " " and keys [TOP, 10] gives "{0}{1}". The inner
   * loop does not stop at a match, so a token equal to several keys appends every matching index.
   */
  public static String generateFormatPattern(String format, String delim,
    Vector keyVector)
  {
    String token = null;
    StringTokenizer st = new StringTokenizer(format, delim);
    StringBuffer sb = new StringBuffer();
    int i = 0;
    int size = keyVector.size();
    Object key = null;
    boolean found = false;

    while (st.hasMoreTokens())
    {
      token = st.nextToken();
      found = false;

      for (i = 0; i < size; i++)
      {
        key = keyVector.elementAt(i);
        if (token.equals(key))
        {
          sb.append("{").append(i).append("}");
          found = true;
        }
      }

      if (!found)
        sb.append(token);
    }

    return sb.toString();
  }

  /**
   * Make a measure selection dialog.
   */
  public static MeasureListDialog makeMeasureListDialog(
    QueryBuilder builder,
    String dimName,
    /**
     * Array of measure data type.
     */
    String[] types,
    String measureName,
    HyperLinkCombo link)
  {
    // With no builder there is nothing to configure, so no dialog is made.
    if (builder == null)
      return null;

    BIFilter[] filters;
    // The dimensioned-by and hidden filters always fill slots 0 and 1. The data-type filter is
    // added in slot 2 only when types is given, and the array is sized to match.
    if (types != null)
    {
      filters = new BIFilter[3];
      filters[2] = new MeasureDataTypeFilter(types);
    }
    else
    {
      filters = new BIFilter[2];
    }
    filters[0] = new MeasureDimensionedByFilter(dimName);
    filters[1] = new HiddenFilter();

    BICompositeFilter compFilter = new BICompositeFilter(filters);
    MeasureListDialog dlg;
    // The dialog's owner follows the builder's container type, and it has no owner when the
    // container is neither a Dialog nor a Frame.
    if (builder.getContainer() instanceof Dialog)
    {
      dlg = new MeasureListDialog((Dialog) builder.getContainer(),
        builder.getMetadataManager(),
        link,
        null,
        true,
        compFilter);
    }
    else if (builder.getContainer() instanceof Frame)
    {
      dlg = new MeasureListDialog((Frame) builder.getContainer(),
        builder.getMetadataManager(),
        link,
        null,
        true,
        compFilter);
    }
    else
    {
      dlg = new MeasureListDialog((Frame) null,
        builder.getMetadataManager(),
        link,
        (String) null,
        true,
        compFilter);
    }

    dlg.setLocale(builder.getLocale());
    dlg.setHelpProvider(builder.getHelpProvider());
    dlg.getMeasureListPanel().getTree().getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
    dlg.getMeasureListPanel().setDisplayLabelType(builder.getDisplayMemberLabelType());
    dlg.getMeasureListPanel().setSearchPaths(builder.getItemSearchPaths());
    dlg.getMeasureListPanel().setSearchPathNames(builder.getItemSearchPathNames());
    // Validation selections come from the builder's currently selected query access.
    dlg.getMeasureListPanel().setValidationSelections(
      QueryBuilderUtils.getSelections(
        builder.getSelectedQueryAccess().getQueryAccess()));

    TreeModel model = dlg.getMeasureListPanel().getTree().getModel();
    // The model is told its content changed before the tree is expanded to measureName.
    if (model instanceof DefaultDirTreeModel)
    {
      ((DefaultDirTreeModel) model).contentChanged();
    }
    dlg.getMeasureListPanel().expandTree(measureName);
    return dlg;
  }
}
