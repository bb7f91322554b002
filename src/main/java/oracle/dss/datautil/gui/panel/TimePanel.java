/*
 * Builds a Swing panel of up to five selection combos (measure, dimension, hierarchy, level,
 * member) scoped to the time dimensions of one measure. A bit mask of active combo IDs decides
 * which BuilderCombo instances initComboBoxes creates, and a second mask decides which of them get
 * a forced "more" item. The created combos are passed together to a DimensionComboModel. The
 * constructor and setMeasureID both fetch the measure's time dimensions through Utils and store
 * them as the dimension context of the shared BuilderContext. The get...Panel methods wrap
 * existing combos with labels in BoxLayout rows, each combo sized from the context size.
 */
package oracle.dss.datautil.gui.panel;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.dss.calculation.client.calcBuilder.CalcBuilder;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.gui.BuilderCombo;
import oracle.dss.datautil.gui.BuilderContext;
import oracle.dss.datautil.gui.ComponentContext;
import oracle.dss.datautil.gui.DimensionComboModel;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;

public class TimePanel extends JPanel
{
  /**
   * Each flag sits in its own hex digit, so flags can be ORed into one mask; for example
   * COMBO_DIMENSION | COMBO_LEVEL gives 0x1010, and the is...ComboAvailable tests read single
   * flags back out of it.
   */
  public final static int COMBO_MEASURE = 0x00000001;
  public final static int COMBO_DIMENSION = 0x00000010;
  public final static int COMBO_HIERARCHY = 0x00000100;
  public final static int COMBO_LEVEL = 0x00001000;
  public final static int COMBO_MEMBER = 0x00010000;

  protected BuilderCombo m_comboMeasure;
  protected BuilderCombo m_comboDimension;
  protected BuilderCombo m_comboHierarchy;
  protected BuilderCombo m_comboLevel;
  protected BuilderCombo m_comboMember;

  /**
   * Mask of the combos to create; zero makes the constructor and initComboBoxes return without
   * building anything.
   */
  protected int m_nActiveComboIDs;
  /**
   * Mask of the combos created with setForceMoreItem(true); a flag here only matters if the same
   * flag is also in the active mask, since other combos are never created.
   */
  protected int m_nMoreComboIDs;
  protected BuilderContext m_builderContext;
  protected DimensionComboModel m_dimensionComboModel;

  protected String m_strMeasureID;

  /**
   * With a null context or an empty active mask this returns before storing anything, so every
   * field stays null and no layout is set.
   */
  public TimePanel(BuilderContext context, int nActiveComboIDs, int nMoreComboIDs, String strMeasure) throws Exception
   {
     Vector dimensionContext = null;

     if (context == null || nActiveComboIDs == 0)
       return;

     setActiveComboIDs(nActiveComboIDs);
     setMoreComboIDs(nMoreComboIDs);
     // The context must be stored before setMeasureID, because setMeasureID reads it through
     // getBuilderContext to look up the time dimensions.
     setBuilderContext(context);
     setMeasureID(strMeasure);
     // Unlike the same lookup in setMeasureID, an exception thrown here propagates out of the
     // constructor.
     dimensionContext = Utils.getTimeDimensions(context.getMetadataManager(), getMeasureID());
     context.setDimensionContext(dimensionContext);

     if (context.getSize() == null)
       getPreferredSize();

     // lay out horizontally and create the combo boxes
     setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

     // The model is still null while setMeasureID runs above, so no update is fired during
     // construction; initComboBoxes creates the model here.
     initComboBoxes();
   }

  public String getMeasureID()
  { return m_strMeasureID; }

  /**
   * Stores the ID, recomputes the time dimension context and, once a model exists, fires a
   * COMBO_MEASURE update. Any exception, including one from a null builder context, is swallowed,
   * so the ID can change while the stored context stays as it was.
   */
  public void setMeasureID(String strMeasureID)
  {
    m_strMeasureID = strMeasureID;

    try
    {
      Vector dimensionContext = Utils.getTimeDimensions(getBuilderContext().getMetadataManager(), getMeasureID());
      getBuilderContext().setDimensionContext(dimensionContext);
      
      DimensionComboModel dimensionComboModel = getDimensionComboModel();
      if (dimensionComboModel != null)
      {
        dimensionComboModel.fireComboUpdate(COMBO_MEASURE);
      }
    }
    catch (Exception e)
    {
    }
  }

  public DimensionComboModel getDimensionComboModel()
  { return m_dimensionComboModel; }

  public void setDimensionComboModel(DimensionComboModel dimensionComboModel)
  { m_dimensionComboModel = dimensionComboModel; }

  /**
   * Finds a metadata object by its "object_name" property and returns its unique ID. Returns null
   * for a null context, when the lookup throws MetadataManagerException, or when no object
   * matches.
   */
  public String lookupMetadata(ComponentContext context, String objectName, String subTypeName)
   {
     MDObject mdObject = null;

     if (context == null)
       return null;

     try
     {
       mdObject = context.getMetadataManager().getMDObject("object_name", objectName, subTypeName);
     }
     catch (MetadataManagerException e)
     {
     }

     if (mdObject != null)
       return mdObject.getUniqueID();

     return null;
   }

  public int getActiveComboIDs()
  {
    return m_nActiveComboIDs;
  }

  public void setActiveComboIDs(int nActiveComboIDs)
  {
    m_nActiveComboIDs = nActiveComboIDs;
  }

  public int getMoreComboIDs()
  {
    return m_nMoreComboIDs;
  }

  public void setMoreComboIDs(int nMoreComboIDs)
  {
    m_nMoreComboIDs = nMoreComboIDs;
  }

  public BuilderContext getBuilderContext()
  {
    return m_builderContext;
  }

  public void setBuilderContext(BuilderContext bldrctx)
  {
    m_builderContext = bldrctx;
  }

  /**
   * Each is...ComboAvailable test is a bitwise AND against one flag; for mask 0x10010 the
   * dimension and member tests return true and the other three false.
   */
  public boolean isMeasureComboAvailable(int nActiveComboIDs)
  {
    return ((nActiveComboIDs & COMBO_MEASURE) != 0);
  }

  public boolean isDimensionComboAvailable(int nActiveComboIDs)
  {
    return ((nActiveComboIDs & COMBO_DIMENSION) != 0);
  }

  public boolean isHierarchyComboAvailable(int nActiveComboIDs)
  {
    return ((nActiveComboIDs & COMBO_HIERARCHY) != 0);
  }

  public boolean isLevelComboAvailable(int nActiveComboIDs)
  {
    return ((nActiveComboIDs & COMBO_LEVEL) != 0);
  }

  public boolean isMemberComboAvailable(int nActiveComboIDs)
  {
    return ((nActiveComboIDs & COMBO_MEMBER) != 0);
  }

  public BuilderCombo getMeasureCombo()
  {
    return m_comboMeasure;
  }

  /**
   * Each combo setter stores the combo and returns the same argument.
   */
  public BuilderCombo setMeasureCombo(BuilderCombo combo)
  {
    m_comboMeasure = combo;
    return combo;
  }

  public BuilderCombo getDimensionCombo()
  {
    return m_comboDimension;
  }

  public BuilderCombo setDimensionCombo(BuilderCombo combo)
  {
    m_comboDimension = combo;
    return combo;
  }

  public BuilderCombo getHierarchyCombo()
  {
    return m_comboHierarchy;
  }

  public BuilderCombo setHierarchyCombo(BuilderCombo combo)
  {
    m_comboHierarchy = combo;
    return combo;
  }

  public BuilderCombo getLevelCombo()
  {
    return m_comboLevel;
  }

  public BuilderCombo setLevelCombo(BuilderCombo combo)
  {
    m_comboLevel = combo;
    return combo;
  }

  public BuilderCombo getMemberCombo()
  {
    return m_comboMember;
  }

  public BuilderCombo setMemberCombo(BuilderCombo combo)
  {
    m_comboMember = combo;
    return combo;
  }

  /**
   * Creates an enabled, non-editable combo in the builder context's locale; bUI sets whether the
   * "more" item is forced. Needs a non-null builder context.
   */
  public  BuilderCombo getBuilderCombo(boolean bUI)
  {
    BuilderCombo result = new BuilderCombo();
    result.setLocale(getBuilderContext().getLocale());
    result.setEnabled(true);
    result.setEditable(false);
    result.setNonStickyItemCount(-1);
    result.setForceMoreItem(bUI);

    return result;
  }

  /**
   * Creates only the combos that are still null and are active, so a second call keeps existing
   * combos. It then refreshes the dimension context, ignoring failures, and always replaces the
   * model with a new one over the current combos.
   */
  public void initComboBoxes() throws DataUtilException
  {
    BuilderContext bldrCtx = getBuilderContext();
    if (bldrCtx == null)
      return;

    int nActiveComboIDs = getActiveComboIDs();
    if (nActiveComboIDs == 0)
      return;    //there are no active combos

    int nMoreComboIDs = getMoreComboIDs();
    
    // create new combos as necessary
    {
      if (getMeasureCombo() == null && isMeasureComboAvailable(nActiveComboIDs))
      {
        setMeasureCombo(getBuilderCombo(isMeasureComboAvailable(nMoreComboIDs)));
      }

      if (m_comboDimension == null && isDimensionComboAvailable(nActiveComboIDs))
      {
        setDimensionCombo(getBuilderCombo(isDimensionComboAvailable(nMoreComboIDs)));
      }

      if (m_comboHierarchy == null && isHierarchyComboAvailable(nActiveComboIDs))
      {
        setHierarchyCombo(getBuilderCombo(isHierarchyComboAvailable(nMoreComboIDs)));
      }

      if (m_comboLevel == null && isLevelComboAvailable(nActiveComboIDs))
      {
        setLevelCombo(getBuilderCombo(isLevelComboAvailable(nMoreComboIDs)));
      }

      if (m_comboMember == null && isMemberComboAvailable(nActiveComboIDs))
      {
        setMemberCombo(getBuilderCombo(isMemberComboAvailable(nMoreComboIDs)));
      }
    }


    // set the time dimension context, and reset the combo model
    try
    {
        Vector dimensionContext = Utils.getTimeDimensions(bldrCtx.getMetadataManager(), getMeasureID());
        bldrCtx.setDimensionContext(dimensionContext);
    }
    catch (Exception e)
    {
    }

    // Combos left out of the active mask are passed to the model as null.
    setDimensionComboModel(new DimensionComboModel(bldrCtx, getMeasureCombo(), getDimensionCombo(), getHierarchyCombo(), getLevelCombo(), getMemberCombo()));
  }

  /**
   * Stacks the dimension/hierarchy row above the level/member row in a vertical box; returns null
   * if either row cannot be built.
   */
  public JPanel getDimensionHierarchyLevelMemberPanel(BuilderContext context)
   {
     JPanel result = null;
     JPanel pnlDimension = null;
     JPanel pnlMeasure = null;
     JPanel pnlLevelMember = null;

     result = new JPanel();
     result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));

     pnlDimension = getDimensionHierarchyPanel(context);
     if (pnlDimension == null) 
       return null;

     pnlLevelMember = getLevelMemberPanel(context);
     if (pnlLevelMember == null) 
       return null;

     // The empty 10-pixel top and bottom border spaces the level/member row from its neighbours.
     pnlLevelMember.setBorder(BorderFactory.createEmptyBorder(10,0,10,0));

     if (pnlMeasure != null)
     {
       result.add(pnlMeasure);
       result.add(Box.createRigidArea(new Dimension(8, 0)));
     }

     result.add(pnlDimension);
     result.add(Box.createRigidArea(new Dimension(8, 0)));
     result.add(pnlLevelMember);

     return result;
   }

  /**
   * Places dimension, hierarchy and level in one horizontal row with a 4-pixel gap; returns null
   * if a sub-panel is null.
   */
  public JPanel getDimensionHierarchyLevelPanel(BuilderContext context)
   {
     JPanel result = null;
     JPanel pnlDimension = null;
     JPanel pnlLevelMember = null;

     result = new JPanel();
     result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));

     pnlDimension = getDimensionHierarchyPanel(context);
     if (pnlDimension == null) 
       return null;

     pnlLevelMember = getLevelPanel(context);
     if (pnlLevelMember == null) 
       return null;

     result.add(pnlDimension);
     result.add(Box.createRigidArea(new Dimension(4, 0)));
     result.add(pnlLevelMember);

     return result;
   }

  /**
   * Level combo followed by the member combo labelled with the localized "cumTotalStartDimMember"
   * text.
   */
  protected JPanel getLevelMemberPanel(BuilderContext context)
   {
     JPanel result = null;
     JPanel pnlMember = null;
     JPanel pnlLevel = null;

     result = new JPanel();
     result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));

     pnlLevel = getLevelPanel(context);
     if (pnlLevel == null) 
       return null;

     pnlMember = getDimensionMemberPanel(context, CalcBuilder.getIntlString("cumTotalStartDimMember"));
     if (pnlMember == null)
       return null;

     result.add(pnlLevel);
     result.add(Box.createRigidArea(new Dimension(4, 0)));
     result.add(pnlMember);

     return result;
   }

  /**
   * Dimension and hierarchy combos side by side, each labelled with its localized cumulative-total
   * caption.
   */
  public JPanel getDimensionHierarchyPanel(BuilderContext context)
   {
     JPanel result = null;
     JPanel pnlDimension = null;
     JPanel pnlHierarchy = null;

     result = new JPanel();
     result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));

     pnlDimension = getDimensionPanel(context, CalcBuilder.getIntlString("cumTotalDimension"));
     if (pnlDimension == null)
       return null;

     pnlHierarchy = getHierarchyPanel(context, CalcBuilder.getIntlString("cumTotalHierarchy"));
     if (pnlHierarchy == null)
       return null;

     result.add(pnlDimension);
     result.add(Box.createRigidArea(new Dimension(4, 0)));
     result.add(pnlHierarchy);

     return result;
   }

   /**
    * Uses the context size or, failing that, this panel's preferred size to size the measure
    * combo; the trailing glue keeps label and combo at the left. The measure combo must already
    * exist.
    */
   protected JPanel getMeasurePanel(BuilderContext context)
   {
     JPanel result = null;
     JLabel  lblCatalog = null;
     Dimension dimPref = null;

     dimPref = context.getSize();
     if (dimPref == null)
     {
       dimPref = getPreferredSize();
     }

     result = new JPanel();
     result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));

     lblCatalog = DataUtils.getLabel(CalcBuilder.getIntlString("MeasureLbl"), SwingConstants.LEFT);

     setStandardSize(m_comboMeasure, dimPref);

     result.add(lblCatalog);
     result.add(Box.createRigidArea(new Dimension(4, 0)));
     result.add(m_comboMeasure);
     result.add(Box.createHorizontalGlue());

     DataUtils.setLabelFor(lblCatalog, m_comboMeasure);

     return result;
   }

  /**
   * A null caption leaves the combo unlabelled, but the 4-pixel gap before it is still added.
   */
  public JPanel getDimensionPanel(BuilderContext context, String strDimension)
   {
     JPanel result = null;
     JLabel  lblDimension = null;
     Dimension dimPref = null;

     dimPref = context.getSize();
     if (dimPref == null)
     {
       dimPref = getPreferredSize();
     }
     
     result = new JPanel();
     result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));

	   if (strDimension != null) 
       lblDimension = DataUtils.getLabel(strDimension, SwingConstants.LEFT);

     setStandardSize(m_comboDimension, dimPref);

     if (lblDimension != null) 
       result.add(lblDimension);
     result.add(Box.createRigidArea(new Dimension(4, 0)));
     result.add(m_comboDimension);
     result.add(Box.createRigidArea(new Dimension(4, 0)));

     if (lblDimension != null) 
       lblDimension.setLabelFor(m_comboDimension);

     return result;
   }

  /**
   * Same layout as the dimension panel, except trailing glue instead of a fixed gap takes up extra
   * width.
   */
  public JPanel getHierarchyPanel(BuilderContext context, String strHierarchy)
   {
     JPanel result = null;
     JLabel  lblHierarchy = null;
     Dimension dimPref = null;

     dimPref = context.getSize();
     if (dimPref == null)
     {
       dimPref = getPreferredSize();
     }
     
     result = new JPanel();
     result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));

	   if (strHierarchy != null) 
       lblHierarchy = DataUtils.getLabel(strHierarchy, SwingConstants.LEFT);

     setStandardSize(m_comboHierarchy, dimPref);

     if (lblHierarchy != null)
       result.add(lblHierarchy);
     result.add(Box.createRigidArea(new Dimension(4, 0)));
     result.add(m_comboHierarchy);
     result.add(Box.createHorizontalGlue());

     if (lblHierarchy != null) 
       lblHierarchy.setLabelFor(m_comboHierarchy);

     return result;
   }

  /**
   * The level label is always created from the localized "cumTotalLevel" text.
   */
  protected JPanel getLevelPanel(BuilderContext context)
   {
     JPanel result = null;
     JLabel  lblLevel = null;
     Dimension dimPref = null;

     dimPref = context.getSize();
     if (dimPref == null)
     {
       dimPref = getPreferredSize();
     }
     
     result = new JPanel();
     result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));

	   lblLevel = DataUtils.getLabel(CalcBuilder.getIntlString("cumTotalLevel"), SwingConstants.LEFT);

     setStandardSize(m_comboLevel, dimPref);

     result.add(lblLevel);
     result.add(Box.createRigidArea(new Dimension(4, 0)));
     result.add(m_comboLevel);

     DataUtils.setLabelFor(lblLevel, m_comboLevel);

     return result;
   }

  /**
   * A null caption omits the label; the combo is followed by an 8-pixel gap.
   */
  public JPanel getDimensionMemberPanel(BuilderContext context, String strMember)
   {
     JPanel result = null;
     JLabel lblMember = null;
     Dimension dimPref = null;

     dimPref = context.getSize();
     if (dimPref == null)
     {
       dimPref = getPreferredSize();
     }

     result = new JPanel();
     result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));

	   if (strMember != null) 
       lblMember = DataUtils.getLabel(strMember, SwingConstants.LEFT);

     setStandardSize(m_comboMember, dimPref);

     if (lblMember != null) 
       result.add(lblMember);
     result.add(Box.createRigidArea(new Dimension(4, 0)));
     result.add(m_comboMember);
     result.add(Box.createRigidArea(new Dimension(8, 0)));

     if (lblMember != null) 
       DataUtils.setLabelFor(lblMember, m_comboMember);

     return result;
   }

  /**
   * Fixes the combo's width to a quarter of the given width while keeping its own preferred
   * height; for a 400-pixel width the combo becomes 100 pixels wide. Minimum and maximum are
   * pinned to that size so BoxLayout neither stretches nor shrinks it. A null size leaves the
   * combo untouched.
   */
  void setStandardSize(BuilderCombo cmb, Dimension dim)
   {
     if (dim == null)
       return;

     cmb.setPreferredSize(new Dimension(dim.width /4, cmb.getPreferredSize().height));

     cmb.setMinimumSize(cmb.getPreferredSize());
     cmb.setMaximumSize(cmb.getPreferredSize());
   }
}
