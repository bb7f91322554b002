package oracle.dss.calculation.client.calcBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import oracle.bali.ewt.LWComponent;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.dss.calculation.client.CalcStepUtil;
import oracle.dss.calculation.client.calcStepView.CalcStepViewManager;
import oracle.dss.calculation.client.calcStepView.StepView;
import oracle.dss.dataView.managers.ViewFormat;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.gui.BuilderContext;
import oracle.dss.datautil.gui.DefaultBuilderContext;
import oracle.dss.datautil.gui.DefaultBuilderDialog;
import oracle.dss.datautil.gui.StandardBorder;
import oracle.dss.datautil.gui.StandardButton;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.datautil.gui.panel.DefaultStandardPanel;
import oracle.dss.datautil.gui.panel.NumberFormatsPanel;
import oracle.dss.datautil.gui.panel.StandardPanel;
import oracle.dss.datautil.gui.panel.event.PanelDataChangedEvent;
import oracle.dss.datautil.gui.panel.event.PanelEventListener;
import oracle.dss.selection.calcStep.AggregateStep;
import oracle.dss.selection.calcStep.CalcStep;

public class TemplatePanel extends DefaultStandardPanel implements StandardPanel
{
  private boolean m_bInitializing;

  // m_calcStepViewManager caches Step Views (i.e., views the user interface for
  // Template Panel).
  private CalcStepViewManager m_calcStepViewManager;

  // Calculation name.
  private JLabel m_calcName;

  // Radio buttons to indicate wether the user wants to customize the calculation
  // expression or not.
  private JRadioButton m_btnCustomYes;
  private JRadioButton m_btnCustomNo;

  // Calculation description.
  private MultiLineLabel m_calcDesc;

  // The Step View for the calculation in question.
  private StepView m_calcStepView;

  private TemplatePanelEventListener m_panelEventListener;

  private NumberFormatsPanel m_numberFormatsPanel;

  public TemplatePanel()
  {
    m_panelEventListener = new TemplatePanelEventListener();
    m_calcStepViewManager = new CalcStepViewManager();
  }

  /*
   * @see StandardPanel#cleanup
   */
  public void cleanup()
  {
      // Only the current Step View is cleaned up.
      if (null != m_calcStepView)
      {
          m_calcStepView.cleanup();
      }
  }

  /**
   * @see StandardPanel#getId
   */
  public String getId()
  {
    return "templatePanel";
  }

  /**
   * @see StandardPanel#getImageIcon
   */
  public ImageIcon getImageIcon()
  {
    // No icon is supplied; the panel image comes from getImage.
    return null;
  }

  /**
   * @see StandardPanel#getImage
   */
  public Image getImage()
  {
      Image image = CalcBuilderUtils.getImageResource(this,
        "images/calcPanel.gif");

      return image;
  }

  /**
   * @see StandardPanel#getTitle
   */
  public String getTitle()
  {
      String title = null;
      CalcBuilderContext context = null;
      CalcStep calcStep;

      context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());

      if (null == context) return title;

      String mode = context.getMode();
      if (null == mode) return title;

    // In tabbed mode the title comes from the builder content; in wizard mode it comes from this
    // panel's content. Any other mode gives a null title.
    if (mode.equalsIgnoreCase("tabbed"))
    {
      calcStep = CalcBuilderUtils.toCalcStep(context.getBuilderContent());
      if (null != calcStep)
      {
        title = CalcStepUtil.getCalcStepIntlString(calcStep.getType(), 1);
      }
    }
    else if (mode.equalsIgnoreCase("wizard"))
    {
      calcStep = CalcBuilderUtils.toCalcStep(getPanelContent());
      if (null != calcStep)
      {
        title = CalcStepUtil.getCalcStepIntlString(calcStep.getType(), 1);
      }
    }

    return title;
  }

  /**
   * @see StandardPanel#setActive
   */
  public boolean setActive(boolean bActive) throws DataUtilException
  {
      int type = 0;

      if (bActive)
      {
          // If we are entering this panel, but somehow it's dirty now, then rebuild
          // this panel.
          if (isDirty() || isBuilderMode("tabbed"))
          {
              removeAll();
              m_bIsUIInited = false;
              setDirty(false);
          }
      }

      boolean bRet = super.setActive(bActive);

      if (!validateBuilderContext()) return false;

      if (bActive)
      {
          // Clearing the description first makes the next set always a change, so a property
          // change is fired even when the text is unchanged.
          getAccessibleContext().setAccessibleDescription("");
          getAccessibleContext().setAccessibleDescription(
          getTemplatePanelDescription());
      }

      return bRet;
  }

  /**
   * Initialize the UI content.
   */
  public boolean initUIContent() throws DataUtilException
  {
      int type = 0;

      boolean bRet = false;

      // False when there is no builder context, mode, calculation step or Step View, or when the
      // Step View fails to initialise.
      bRet = getTemplatePanel();

      if (!bRet)
          return bRet;

      addPanelEventListener();

      return true;
  }

  /**
   * This method is called when  the user clicks 'Next', 'Back', 'Finish',
   * or 'Apply' buttons to make sure that the panel data is updated before
   * moving to another panel in wizard, or before applying the definition in tabbed
   * mode.
   */
  public boolean updateData(boolean bShow) throws DataUtilException
  {
      int type = 0;

      if (null == m_calcStepView)
          return false;

      // The listener is registered here as well as in initUIContent, so events from the name/type
      // panel are heard after this panel has been visited.
      addPanelEventListener();

      // First call updateData and see if anything has changed.
      boolean bRet = m_calcStepView.updateData(bShow);

      if (!bRet)
          return bRet;

      // Use the calculation name as description if none is set.
      CalcStep step = CalcBuilderUtils.toCalcStep(getPanelContent());
      if (null != step) {
          String label = step.getName();
          // Only a missing description is filled in; an existing one, even empty, is kept.
          if (null != label && null == step.getDescription(CalcStep.SHORT))
          {
              step.setDescription(CalcStep.SHORT, label);
          }
      }

      NumberFormatsPanel numberFormatsPanel = getNumberFormatsPanel();

      if (null != numberFormatsPanel)
      {
          BuilderContext bc = getBuilderContext();
          if (bc != null) numberFormatsPanel.setHelpProvider(bc.getHelpProvider());
          ViewFormat vf = numberFormatsPanel.getViewFormat();
          if (null != vf)
          {
            // The chosen format is stored on the step as type "BIBeans" together with the view
            // format's string.
            step.setNumberFormatType("BIBeans");
            step.setNumberFormatString(vf.getNumberFormatString(2));
          }
      }

      return bRet;
  }

  /**
   * Delegates content validation to the Step View; returns false
   * if there is no Step View.
   */
  public boolean validateContents(Object originatingPanelContents)
  {
      boolean bRet = false;

      if (null == m_calcStepView)
          return bRet;

      // Without a Step View the contents count as invalid.
      return m_calcStepView.validateContents(originatingPanelContents);
  }

  /**
   * @see StandardPanel#getHelpContextID()
   */
  public String getHelpContextID()
  {
    String helpContextID = null;

    CalcStep calcStep = CalcBuilderUtils.toCalcStep(getPanelContent());
    if (null != calcStep)
    {
      helpContextID = CalcStepUtil.getHelpContextID(calcStep);
    }
    else
    {
      // Without a calculation step the default help context is used.
      helpContextID = super.getHelpContextID();
    }

    return helpContextID;
  }

  /**
   * Return the CalcStepViewManager caching Step Views (i.e., views of the
   * user interface for Template Panel).
   */
  public CalcStepViewManager getCalcStepViewManager()
  {
      return m_calcStepViewManager;
  }

  /**
   * @see StandardPanel#setDirty
   */
  public void setDirty(boolean bDirty)
  {
    super.setDirty(bDirty);

    if (bDirty)
    {
      // Since we don't know what the user is going to change, simply
      // recreate the CalcStepView manager so we get fresh new instances
      // of StepView.
      m_calcStepViewManager.dispose();
      m_calcStepViewManager = new CalcStepViewManager();
    }
  }

  // Number format panel.
  public void setNumberFormatsPanel(NumberFormatsPanel numberFormatsPanel)
  {
      m_numberFormatsPanel = numberFormatsPanel;
  }

  // Accessor method for number format panel.
  public NumberFormatsPanel getNumberFormatsPanel()
  {
      return m_numberFormatsPanel;
  }

  protected String getTemplatePanelDescription()
  {
      String templateDescription = "";

      if (null != m_calcName && null != m_calcDesc)
      {
          templateDescription =
              m_calcName.getText() + m_calcDesc.getText();

          // Concatenation never yields null; an empty string is returned when the header has not
          // been built.
          if (null == templateDescription)
          {
              templateDescription = "";
          }
      }

      return templateDescription;
  }

  /**
   * Validates the builder context.
   *
   * @return Returns TRUE if the builder context is valid; returns FALSE otherwise.
   */
  protected boolean validateBuilderContext()
  {
      BuilderContext bc = getBuilderContext();

      if (null == bc)
      {
        // A missing builder context fails silently. A missing query context or metadata manager is
        // reported through processException, with the query context checked first.
        return false;
      }
      else if (null == bc.getQueryContext())
      {
         processException(new CalcBuilderException(
            "BIB-15003", null));

         return false;
      }
      else if (null == bc.getMetadataManager())
      {
         processException(new CalcBuilderException(
            "BIB-15000", null));

         return false;
      }

      return true;
  }

  /**
   * Registers the panel event listener with the name/type panel.
   *
   * @return Returns false if there is no builder context or panel list.
   */
  private boolean addPanelEventListener()
  {
      JPanel panel = null;
      int type = -1;
      StandardPanel standardPanel = null;
      String panelTitle = null;

      BuilderContext bc = getBuilderContext();

      if (null == bc)
          return false;


      Vector panelList = bc.getPanelList();
      if (null == panelList)
          return false;

      for (int i=0; i<panelList.size(); i++)
      {
          standardPanel = (StandardPanel)panelList.elementAt(i);
          if (null != standardPanel)
          {
              // Only panels whose id matches "nameTypePanel", ignoring case, are listened to; all
              // others are skipped.
              if ("nameTypePanel".equalsIgnoreCase(standardPanel.getId()))
              {
                  // Removing before adding keeps exactly one registration per panel, although this
                  // runs on every initUIContent and updateData call.
                  standardPanel.removePanelEventListener(m_panelEventListener);
                  standardPanel.addPanelEventListener(m_panelEventListener);
              }
          }
      }

      return true;
  }

  /**
   * Builds the header panel UI component.
   *
   * @return Returns the header panel as a <code>JPanel</code> object.
   */
  private JPanel getHeaderPanel()
  {
      JPanel panel = null;
      JLabel label = null;
      StandardPanel standardPanel = null;
      String panelTitle = null;

      CalcStep calcStep = CalcBuilderUtils.toCalcStep(getPanelContent());
      if (null == calcStep) return null;

      panel = new JPanel();

      panel.setAlignmentX(Component.LEFT_ALIGNMENT);

      BoxLayout layout = new BoxLayout(panel, BoxLayout.Y_AXIS);
      panel.setLayout(layout);

      String title = new String();

      title = CalcStepUtil.getCalcStepIntlString(calcStep.getType(), 1);

      m_calcName = new JLabel(title);
      Font font = m_calcName.getFont();
      // The title is drawn bold, three points larger than the label's default font.
      m_calcName.setFont(new Font(font.getName(),Font.BOLD,font.getSize()+3));
      m_calcName.setAlignmentX(Component.LEFT_ALIGNMENT);
      m_calcName.setHorizontalAlignment(SwingConstants.LEFT);

      String desc;
      // A custom aggregation template gets its own description.
      if (calcStep instanceof AggregateStep &&
          CalcStep.CALCTYPE_AGGREGATE == calcStep.getType())
      {
          desc = CalcBuilder.getIntlString("custAggTemplateDesc");
      }
      else
      {
          desc = CalcStepUtil.getCalcStepIntlString(calcStep.getType(), 2);
      }
      WordWrapper wordWrapper = (WordWrapper)WordWrapper.getTextWrapper();
      m_calcDesc = new MultiLineLabel(wordWrapper, desc);
      m_calcDesc.setAlignmentX(Component.LEFT_ALIGNMENT);
      m_calcDesc.setPreferredAspectRatio(0.0f);

      // Separator 2 pixels high, as wide as the panel's preferred width before its children are
      // added.
      Dimension dim = new Dimension(panel.getPreferredSize().width, 2);

      LWComponent separator = Utils.createSeparator(dim);

      separator.setAlignmentX(Component.LEFT_ALIGNMENT);

      panel.add(m_calcName);
      panel.add(Box.createVerticalStrut(2));
      panel.add(m_calcDesc);
      panel.add(Box.createVerticalStrut(10));

      panel.add(separator);
      panel.add(Box.createVerticalStrut(10));

      getAccessibleContext().setAccessibleDescription(
	   getTemplatePanelDescription());

      // In a builder dialog the wizard page for this panel gets the same accessible description.
      Component component = getContainer();
      if(null != component)
	  {
	      if (component instanceof DefaultBuilderDialog)
	      {
	          WizardPage wizPage = ((DefaultBuilderDialog)component).getWizardPage(getId());
	          if(null != wizPage)
	              wizPage.setAccessibleDescription(getTemplatePanelDescription());
	      }
      }

      return panel;
  }

  /**
   * Builds the options panel UI component.
   *
   * @return Returns the options panel as a <code>JPanel</code> object.
   */
  private JPanel getOptionsPanel()
  {
      JPanel panel = null;
      int type = 0;
      StandardButton btn = null;
      StandardButton btn_dup = null;

      // Create a panel object and initialize it.
      panel = new JPanel();

      panel.setLayout(new BorderLayout());

      CalcBuilderContext cbcontext = null;

      cbcontext = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
      if (null == cbcontext) return null;

      CalcStep step = CalcBuilderUtils.toCalcStep(getPanelContent());
      if (null == step) return null;

      // A number formats panel is made only for steps on the measure dimension that are neither
      // aggregates nor CALCTYPE_AGGREGATE, and only when format options are allowed. It starts from the
      // format already stored on the step. Otherwise the field is cleared.
      if (DataUtils.isMeasureDimension(null, cbcontext.getMetadataManager(), step.getDimension()) && !(step instanceof AggregateStep)  && !(CalcStep.CALCTYPE_AGGREGATE == step.getType()) &&
          cbcontext.isFormatOptionsAllowed())
      {
          ViewFormat viewFormat = Utils.getViewFormat(step.getNumberFormatType(),step.getNumberFormatString());
          // Assumes the builder context is a DefaultBuilderContext, whose error handler is passed
          // on.
          setNumberFormatsPanel(new NumberFormatsPanel(cbcontext.getParent(), cbcontext.getLocale(), ((DefaultBuilderContext)cbcontext).getErrorHandler(), cbcontext.getViewFormats(), cbcontext.getDefaultNumbers(), viewFormat));
      }
      else
      {
          setNumberFormatsPanel(null);
      }

      if (cbcontext != null && cbcontext.isShowFormulaAllowed())
      {
          btn = new StandardButton(
                 CalcBuilder.getIntlString("CALCBUILDER_TMPLSHOWFORMULA"));

          btn.addActionListener(new ShowCustomExpressionListener());
      }
      // Panel holding the button, placed on the east side.
      JPanel pnlBtns = new JPanel();
      pnlBtns.setLayout(new FlowLayout(FlowLayout.LEFT));

      if (null != btn)
      {
          pnlBtns.add(btn);
      }

      if (getNumberFormatsPanel() != null)
      {
          // Number formats take the centre; the Show Formula button, when allowed, sits to the
          // east.
          panel.add(getNumberFormatsPanel(), BorderLayout.CENTER);
      }
      panel.add(pnlBtns, BorderLayout.EAST);

      return panel;
  }

  /**
   * Builds the customPanel UI component.
   *
   * @return Returns the customPanel as a <code>JPanel</code>.
   */
  private JPanel getCustomPanel()
  {
      JPanel panel = null;
      int type = 0;

      // Create a panel object and initialize it.
      panel = new JPanel();

      panel.setLayout(new FlowLayout(FlowLayout.LEFT));

      // Question.
      JLabel label = new JLabel(
        CalcBuilder.getIntlString("CALCBUILDER_TMPLWANNACUSTOMIZE"));

      label.setHorizontalAlignment(SwingConstants.LEFT);

      JPanel radioPanel = new JPanel();
      radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.X_AXIS));

      CalcBuilderContext context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
      // A null locale is passed on when there is no builder context.
      Locale locale = (context == null ? null : context.getLocale());

      // Yes radio button.
      m_btnCustomYes = new JRadioButton(Utils.getIntlString("Yes", locale));

      // No radio button.
      m_btnCustomNo = new JRadioButton(Utils.getIntlString("No", locale));

      // The group makes Yes and No mutually exclusive. Neither is selected when built.
      ButtonGroup btnGroup = new ButtonGroup();
      btnGroup.add(m_btnCustomYes);
      btnGroup.add(m_btnCustomNo);

      radioPanel.add(m_btnCustomYes);
      radioPanel.add(Box.createRigidArea(new Dimension(10,0)));
      radioPanel.add(m_btnCustomNo);

      panel.add(label);
      panel.add(Box.createRigidArea(new Dimension(10,0)));
      panel.add(radioPanel);

      return panel;
  }

  /**
   * Builds the footer panel UI component.
   *
   * @return Returns the footer panel as a <code>JPanel</code> object.
   */
  private JPanel getFooterPanel(CalcBuilderContext context)
  {
      JPanel panel = new JPanel();

      panel.setAlignmentX(Component.LEFT_ALIGNMENT);

      BoxLayout layout = new BoxLayout(panel, BoxLayout.Y_AXIS);
      panel.setLayout(layout);

      String mode = context.getMode();
      // A null mode yields null before anything is added to this panel.
      if (null == mode) return null;

      // Format options.
      if (true == context.isFormatOptionsAllowed())
      {
          Dimension dim = new Dimension(panel.getPreferredSize().width, 2);

          LWComponent separator = Utils.createSeparator(dim);

          panel.add(separator);

          panel.add(getOptionsPanel());
      }
      // The footer adds itself to the south of this panel, even when format options add nothing to
      // it.
      add(panel, BorderLayout.SOUTH);

      return panel;
  }

  /**
   * Creates the template panel for the calculation step of the panel content.
   *
   * @return           Returns <code>true</code> if the template panel is created and
   *                   <code>false</code> otherwise.
   */
  private boolean getTemplatePanel() throws DataUtilException
  {
    JPanel panel = null;
    int type = 0;

    CalcBuilderContext builderContext =
        CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());

    if (null == builderContext) return false;

    String mode = builderContext.getMode();
    if (null == mode) return false;

    CalcStep calcStep = CalcBuilderUtils.toCalcStep(getPanelContent());
    if (null == calcStep) return false;

    setLayout(new BorderLayout());
    setBorder(new StandardBorder());

    // One Step View per calculation type, taken from the manager's cache.
    m_calcStepView = m_calcStepViewManager.getCalcStepView(calcStep.getType());
    if (null == m_calcStepView) return false;

    // The builder context and container are set before initStepView so that initialisation can use
    // them.
    m_calcStepView.setBuilderContext(builderContext);
    m_calcStepView.setContainer(this);
    if (!m_calcStepView.initStepView()) return false;

    JPanel headerPanel = getHeaderPanel();
    if (headerPanel != null)
    {
      add(headerPanel, BorderLayout.NORTH);
    }
    if (null != m_calcStepView.getComponent())
    {
      headerPanel.add(m_calcStepView.getComponent());
    }

    // Customize panel.
    if (mode.equalsIgnoreCase("wizard") &&
        true == builderContext.isCustomCalcsAllowed())
    {
        // Add some blank space.
        headerPanel.add(Box.createVerticalStrut(10));

        Dimension dim = new Dimension(headerPanel.getPreferredSize().width, 2);

        LWComponent separator = Utils.createSeparator(dim);

        separator.setAlignmentX(Component.LEFT_ALIGNMENT);

        headerPanel.add(separator);

        panel = getCustomPanel();
        if (null != panel)
        {
            add(panel, BorderLayout.CENTER);
        }
    }

    panel = getFooterPanel(builderContext);
    if (null != panel)
    {
       add(panel, BorderLayout.SOUTH);
    }

    validate();

    return true;
  }

  /**
   * Handles actionPerformed events for the 'Show custom expression' button.
   */
  private class ShowCustomExpressionListener implements ActionListener
  {
      public void actionPerformed(ActionEvent event)
      {
          CustomExpressionDialog dlg = null;
          CalcStep calcStep = null;
          CalcBuilderContext context = null;

          context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
          if (null == context) return;

          try {
            // Update the content before showing the
            // the custom expression.
            updateData(false);
          }
          catch (Exception e){
            processException(e);
            return;
          }

          calcStep = CalcBuilderUtils.toCalcStep(getPanelContent());
          if (null == calcStep) return;

          // The dialog is owned by the builder's Dialog or Frame when there is one; otherwise it
          // has no owner.
          if (null != context.getContainer() && context.getContainer() instanceof Dialog)
              dlg = new CustomExpressionDialog((Dialog)context.getContainer(), null, true);
          else if (null != context.getContainer() && context.getContainer() instanceof Frame)
              dlg = new CustomExpressionDialog((Frame)context.getContainer(), null, true);
          else
              dlg = new CustomExpressionDialog((Frame) null, (String) null, true);

          dlg.setBuilderContext(context);
          dlg.setCalcStep(calcStep);

          dlg.showCustomExpression(Utils.findParentDialog(TemplatePanel.this));
      }
  }

  /**
   * The class that handles the panel events.
   */
  private class TemplatePanelEventListener implements PanelEventListener
  {
      TemplatePanelEventListener()
      {
          super();
      }

      /**
       * Handles the panel events.
       * @param event   The <code>EventObject</code>
       */
      public void panelActionPerformed(EventObject event)
      {
          StandardPanel panel = null;
          String panelID = null;

          if (null == event) return;

          if (event instanceof PanelDataChangedEvent)
          {
              String type = ((PanelDataChangedEvent)event).getType();
              // A new dimension or calculation type makes the current Step View stale; marking the
              // panel dirty makes the next activation rebuild it.
              if (type.equalsIgnoreCase("dimensionChanged") ||
                  type.equalsIgnoreCase("calcTypeChanged"))
              {
                  setDirty(true);
              }
          }
      }
  }
}
