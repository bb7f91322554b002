package oracle.dss.queryBuilder.stepView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dss.datautil.gui.StandardDialog;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.datautil.gui.accessible.AccessibleUtils;
import oracle.dss.datautil.gui.hierLevel.HyperLinkControl;
import oracle.dss.queryBuilder.QueryBuilder;

/**
 * Base dialog class for creating step-based dialogs.
 * The dialog holds a description label, a "Condition" section built with
 * addControls() and an optional "Options" section built with addOptions().
 * @see StepView
 */

public class StepEditDlg extends StandardDialog
{

    private javax.swing.JPanel m_mainPnl; // parent panel containing the description, step and options panels
    private javax.swing.JPanel m_lblDescPnl; // panel holding the description label
    private MultiLineLabel m_lblDescText; // description text shown at the top of the dialog
    private javax.swing.JPanel m_stepPnl; // panel holding the controls added through addControls()
    private javax.swing.JPanel m_stepPnlSeparator; // condition heading container
    private javax.swing.JPanel m_qdrPnl;
    private javax.swing.JPanel m_qdrPnlSeparator;
    private javax.swing.JScrollPane m_qdrPnlContentScroll;
    private javax.swing.JPanel m_qdrPnlContent;
    private javax.swing.JPanel m_optionsPnl;  // reference "option" parent container
    private javax.swing.JPanel m_optionsPnlSeparator; // options heading container
    private javax.swing.JPanel m_optionsPnlContent; // container for the options added through addOptions()
    private StepView m_stepView; // need a reference to our StepView in order to call some methods
    protected static String m_introText;
    protected static String m_titleCondition; // "Condition"
    protected static String m_titleOptions; // "Options"
    private JLabel m_lblStepTitle;  // title for the "Condition" separator (m_titleCondition)
    private String m_stepTitle; // explicit title set through setStepTitle(), or null for the default
    private JLabel m_lblOptions; // title for the "Options" separator (m_titleOptions)
    private GridBagLayout m_gridBagLayout;
    private GridBagConstraints m_gridBagConstraints;
    private boolean m_blnCanceled; // for detecting that this dialog was canceled. set in dialogClosed()
    private boolean m_blnLabelsAdded;

    /**
     * Constructs a non-visible base StepEditDlg
     *
     * @param owner Parent owner of this Dalog
     * @param view Specific StepView reference for handling the detail classes to manage the dialog.
     */
    public StepEditDlg(Dialog owner, StepView view)
    {
        // The dialog starts with no title and is modal, so showing it blocks the caller until it
        // closes.
        super(owner, (String) null, true, null);
        initDialog(view);
    }

    /**
     * Constructs a non-visible base StepEditDlg
     *
     * @param owner Parent owner of this Dalog
     * @param view Specific StepView reference for handling the detail classes to manage the dialog.
     */
    public StepEditDlg(Frame owner, StepView view)
    {
        super(owner, (String) null, true, null);

        initDialog(view);
    }

    /**
     * Set an explicit title for the "Condition" separator.
     * @param title Label to display.
     */
    public void setStepTitle(String title)
    {
        m_stepTitle = title;
        m_lblStepTitle.setText(title);
    }

    /**
     * Set the description text shown at the top of the dialog.
     * A null description is ignored.
     * @param desc Description to display.
     */
    public void setStepDescription(String desc)
    {
        if (desc != null)
        {
            m_lblDescText.setText(desc);
            updateAccessibility();
        }
    }

    /**
     * Create the primary UI panel to house our "content" GUI.  This will be a multi-component
     * panel that can hold widgets, labels, etc.
     */
    private void createStepPnl()
    {
        m_stepPnl = new JPanel();
        m_stepPnl.setAlignmentX(Component.LEFT_ALIGNMENT);

        m_gridBagLayout = new GridBagLayout();
        m_gridBagConstraints = new GridBagConstraints();
        m_stepPnl.setLayout(m_gridBagLayout);

        m_stepPnlSeparator = new JPanel();
        m_stepPnlSeparator.setBorder(new EmptyBorder(10, 0, 10, 0));
        m_stepPnlSeparator.setLayout(new BoxLayout(m_stepPnlSeparator, BoxLayout.X_AXIS));
        m_lblStepTitle = new JLabel();
        m_stepPnlSeparator.add(m_lblStepTitle);
        m_stepPnlSeparator.add(Box.createHorizontalStrut(3));
        JSeparator separator = new JSeparator();
        separator.setMaximumSize(new Dimension(separator.getMaximumSize().width, 3));
        m_stepPnlSeparator.add(separator);
    }

    /**
     * Builds the dialog layout for the given step view
     *  @param view init step view
     */
    private void initDialog(StepView view)
    {
        // The dialog is fixed-size, so the layout below has to fit all rows at their preferred
        // sizes.
        setResizable(false);
        m_stepView = view;

        // The body panel sits at the top of a wrapping panel
        m_mainPnl = new JPanel();

        // Children stack top to bottom in the order added: description, step panel, then options.
        m_mainPnl.setLayout(new BoxLayout(m_mainPnl, BoxLayout.Y_AXIS));
        m_mainPnl.setBorder(new EmptyBorder(0, 0, 0, 0));

        // BorderLayout gives NORTH only its preferred height and hands leftover height to the
        // CENTER filler, so the body stays packed at the top.
        JPanel wrapPnl = new JPanel(new BorderLayout());
        wrapPnl.add(m_mainPnl, BorderLayout.NORTH);
        wrapPnl.add(new JPanel(), BorderLayout.CENTER);

        setContent(wrapPnl);

        m_lblDescPnl = new JPanel();
        m_lblDescPnl.setLayout(new BoxLayout(m_lblDescPnl, BoxLayout.Y_AXIS));
        m_lblDescText = new MultiLineLabel();

        // Word-wrapped description label, filled in later through setStepDescription()
        m_lblDescText.setTextWrapper(WordWrapper.getTextWrapper());
        // The label is word-wrapped. The text is set later through setStepDescription().
        m_lblDescText.setPreferredAspectRatio(0.0f);
        m_lblDescText.setPreferredRows(2);

        // Every child of a Y-axis box uses alignmentX 0 so all rows line up on the left edge; a
        // mismatched value shifts rows sideways.
        m_lblDescText.setAlignmentX(Component.LEFT_ALIGNMENT);
        m_lblDescPnl.add(m_lblDescText);

        m_lblDescPnl.add(Box.createVerticalStrut(3));
        JSeparator separator = new JSeparator();
        // Caps the separator's height so the box layout cannot stretch it vertically.
        separator.setMaximumSize(new Dimension(separator.getMaximumSize().width, 3));
        separator.setAlignmentX(Component.LEFT_ALIGNMENT);
        m_lblDescPnl.add(separator);
        m_lblDescPnl.add(Box.createVerticalStrut(10));


        m_mainPnl.add(m_lblDescPnl);

        createStepPnl();
        m_mainPnl.add(m_stepPnl);

        // the Options dialog items will go in here
        m_optionsPnl = new JPanel();
        m_optionsPnl.setLayout(new BoxLayout(m_optionsPnl, BoxLayout.Y_AXIS));
        m_optionsPnl.setAlignmentX(Component.LEFT_ALIGNMENT);
        m_mainPnl.add(m_optionsPnl);

        // Closing from the window frame is treated as a cancel, so the step view is notified the
        // same way as for the Cancel button.
        addWindowListener(new WindowAdapter()
        {

            public void windowClosing(WindowEvent e)
            {
                dialogClosed(true);
            }
        });

    }

    /**
     * Verify the dialog data then close the dialog
     */
    protected void dismissDialog(boolean canceled)
    {
        // Validation runs only on OK. If the step view rejects the data, the dialog stays open.
        if (canceled || m_stepView.validate())
        {
            super.dismissDialog(canceled);
        }
    }

    /**
     * Event handling method when OK button is selected
     */
    protected void doOK()
    {
        // The dialog is hidden before dialogClosed() empties its panels, so the user never sees
        // the cleared content.
        setVisible(false);
        dialogClosed(false);
    }

    /**
     * Event handling method when Cancel button is selected
     */
    protected void doCancel()
    {
        setVisible(false);
        dialogClosed(true);
    }

    /**
     * Whether this dialog has been canceled
     * @return boolean Indicates whether this dialog has been canceled.
     * This information can be used by classes to determine whether
     * to carry out further processing.
     */
    public boolean isCanceled()
    {
        return m_blnCanceled;
    }

    /**
     * Add a control to the dialog and attempt to find a corresponding label.
     * The label can be attached to the component by previously calling JComponent.putClientProperty("CONTROL_LABEL", jLabel)
     * @param aComponent Component to add.
     * @param  wrapperTag Component placed to the right of the control.  May be null.
     * @see JComponent#putClientProperty
     */
    public void addControl(JComponent aComponent, JComponent wrapperTag)
    {
        // A "CONTROL_LABEL" client property that is not a JLabel throws ClassCastException here. A
        // missing one yields an empty label.
        JLabel lbl = (JLabel) aComponent.getClientProperty("CONTROL_LABEL");
        if (lbl == null) lbl = new JLabel();
        addControls(lbl, aComponent, wrapperTag);
    }

    /**
    * Set the minimum size of the component to its preferred size.
    * @param component Component for which its preferred size is obtained and applied to its minimum size.
    */
    private void setMinimumSize(JComponent component)
    {
        if (component != null)
        {
            // GridBagLayout falls back to minimum sizes when space is short. Pinning the minimum
            // to the preferred size keeps the cell from collapsing.
            component.setMinimumSize(component.getPreferredSize());
        }
    }

    /**
     * Wrap the component in a JPanel with a BorderLayout so that it fills
     * the grid cell it is placed in.
     * @param  component  Incoming component to "wrap" in a JPanel
     * @return JPanel Incoming component wrapped in a JPanel.
     */
    private JPanel wrapComponent(JComponent component)
    {
        JPanel pnl = new JPanel(new BorderLayout());
        pnl.setBorder(new EmptyBorder(0, 0, 0, 0));
        // A null component gives an empty placeholder panel, so the grid cell still exists.
        if (component != null)
        {
            pnl.add(component, BorderLayout.CENTER);
            setMinimumSize(pnl);
        }

        return pnl;
    }

    /** Allow users to add components to the dialog
     * @param  label Label to place to the left of the control. May be null.
     * @param  control Component to place in the "control" portion of the dialog.
     * @param  wrapperTag Component placed to the right of the control.  May be null.
     */
    public void addControls(JComponent label, JComponent control, JComponent wrapperTag)
    {
        // Each call adds one row of three cells: label in column 0, control in column 1, tag in
        // column 2. gridy stays RELATIVE, so each cell is placed below whatever already occupies
        // its column. Every constraint field used is reset here because the shared constraints
        // object keeps the last caller's values, such as a REMAINDER gridwidth from a separator.
        if (label == null) label = new JLabel();
        m_gridBagConstraints.insets = new Insets(3, 5, 3, 3);
        m_gridBagConstraints.gridwidth = 1;
        m_gridBagConstraints.fill = GridBagConstraints.NONE;
        m_gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // for the label, always want 0 weight and 1.0 in y
        m_gridBagConstraints.weightx = 0;
        m_gridBagConstraints.weighty = 1.0;
        m_gridBagConstraints.gridx = 0;
        JPanel pnl = wrapComponent(label);
        m_gridBagLayout.setConstraints(pnl, m_gridBagConstraints);
        m_stepPnl.add(pnl);

        if (control == null)
            control = new JLabel();
        // Hyperlinks are switched off while the control sits in the dialog. dialogClosed()
        // switches them back on.
        if (control instanceof HyperLinkControl)
        {
            ((HyperLinkControl) control).setHyperLink(false);
        } else if (control instanceof JPanel)
        {
            // Controls nested in JPanels are converted too. The label is tied to the panel's
            // top-left control because the panel itself is not focusable.
            transformControls((JPanel) control, false);
            // Associate label to the top-left control for accessibility purpose.
            if (label instanceof JLabel)
                associateLabel((JPanel) control, (JLabel) label);
        }
        // Only the control column has horizontal weight, so it takes all extra width while label
        // and tag keep their preferred widths.
        m_gridBagConstraints.weightx = 1.0;
        m_gridBagConstraints.weighty = 1.0;
        m_gridBagConstraints.insets = new Insets(1, 3, 1, 3);
        m_gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        m_gridBagConstraints.gridwidth = 1;
        m_gridBagConstraints.gridx = 1;
        JPanel pnl2 = wrapComponent(control);
        m_gridBagLayout.setConstraints(pnl2, m_gridBagConstraints);
        m_stepPnl.add(pnl2);

        if (wrapperTag == null) wrapperTag = new JLabel();
        m_gridBagConstraints.weightx = 0;
        m_gridBagConstraints.weighty = 1.0;
        m_gridBagConstraints.fill = GridBagConstraints.NONE;
        m_gridBagConstraints.gridx = 2;
        JPanel pnl3 = wrapComponent(wrapperTag);
        m_gridBagLayout.setConstraints(pnl3, m_gridBagConstraints);
        m_stepPnl.add(pnl3);
    }

    /**
     * Add step separator.
     * Some controls go above this and some controls go below this.
     */
    protected void addStepSeparator()
    {
        // The separator spans from column 0 to the end of the row. It is a single shared panel, so
        // a second call moves it to the end instead of adding a copy.
        m_gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        m_gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        m_gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        m_gridBagConstraints.gridx = 0;
        m_gridBagLayout.setConstraints(m_stepPnlSeparator, m_gridBagConstraints);
        m_stepPnl.add(m_stepPnlSeparator);
    }

    /**
     * Add separator to Options section
     */
    protected void addOptionsSeparator()
    {
        // This heading goes into the step grid, not into m_optionsPnl. It replaces the label that
        // updateResources() relabels.
        m_optionsPnlSeparator = new JPanel();
        m_optionsPnlSeparator.setBorder(new EmptyBorder(10, 0, 10, 0));
        m_optionsPnlSeparator.setLayout(new BoxLayout(m_optionsPnlSeparator, BoxLayout.X_AXIS));
        m_lblOptions = new JLabel(QueryBuilder.getIntlString("titleOptions"));  // put our heading in here "Options"
        m_optionsPnlSeparator.add(m_lblOptions);
        m_optionsPnlSeparator.add(Box.createHorizontalStrut(3));
        JSeparator separator = new JSeparator();
        separator.setMaximumSize(new Dimension(separator.getMaximumSize().width, 3));
        m_optionsPnlSeparator.add(separator);
        m_gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        m_gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        m_gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        m_gridBagConstraints.gridx = 0;
        m_gridBagLayout.setConstraints(m_optionsPnlSeparator, m_gridBagConstraints);
        m_stepPnl.add(m_optionsPnlSeparator);
    }

    /**
     * Add options section UI. Could be a combination of checkboxes,
     * widgets, etc...
     * @param  options Components to add to the options panel
     */
    public void addOptions(JPanel options)
    {
        // Each call adds another heading and content block under the step panel. Only the last
        // heading is kept for relabelling on locale change.
        m_optionsPnlSeparator = new JPanel();
        m_optionsPnlSeparator.setLayout(new BoxLayout(m_optionsPnlSeparator, BoxLayout.X_AXIS));
        m_optionsPnlSeparator.setAlignmentX(Component.LEFT_ALIGNMENT);
        m_lblOptions = new JLabel(QueryBuilder.getIntlString("titleOptions"));  // put our heading in here "Options"
        m_optionsPnlSeparator.add(m_lblOptions);
        m_optionsPnlSeparator.add(Box.createHorizontalStrut(3));

        JSeparator separator = new JSeparator();
        separator.setMaximumSize(new Dimension(separator.getMaximumSize().width, 3));
        m_optionsPnlSeparator.add(separator);

        m_optionsPnl.add(Box.createVerticalStrut(15));
        m_optionsPnl.add(m_optionsPnlSeparator);

        // add our options content, located under the Options separator
        m_optionsPnlContent = new JPanel();
        m_optionsPnlContent.setLayout(new BoxLayout(m_optionsPnlContent, BoxLayout.Y_AXIS));
        m_optionsPnlContent.setBorder(new EmptyBorder(0, 5, 0, 0));
        m_optionsPnlContent.setAlignmentX(Component.LEFT_ALIGNMENT);

        m_optionsPnl.add(m_optionsPnlContent);
        m_optionsPnlContent.add(options);
        m_optionsPnlContent.add(Box.createHorizontalGlue());
    }

    /**
     * Method returns the help context for the dialog
     */
    public String getHelpContextID()
    {
        if (m_stepView != null)
        {
            // The help context is the full class name of the step view, so each view type maps to
            // its own help topic. It is null when there is no view.
            return m_stepView.getClass().getName();                        // return our full class name
        } else
            return null;
    }

    /**
     * Hide the step separator
     */
    protected void hideStepSeparator()
    {
        // Removing a separator that was never added leaves the panel unchanged.
        m_stepPnl.remove(m_stepPnlSeparator);
    }

    /**
     * Handle the closing of this dialog.  The step view is notified
     * as to whether or not this dialog was cancelled
     * @param blnCanceled Indicates whether this dialog is canceled.
     */
    final void dialogClosed(boolean blnCanceled)
    {
        // The flag is set first so isCanceled() is correct while updateStepPnl() runs.
        m_blnCanceled = blnCanceled;

        // Hyperlinks must be restored before removeAll(), since removed controls are no longer
        // reachable from the panel. Emptying both panels lets the next showing rebuild its content
        // from scratch.
        transformControls(m_stepPnl, true);
        // remove all of the contents
        m_stepPnl.removeAll();
        m_optionsPnl.removeAll();

        if (m_stepView != null)
        {
            m_stepView.updateStepPnl(blnCanceled);
        }
    }

    /**
     * Convert HyperLinkControls into non-hyperlink versions or reconvert them.
     * @param pnl <code>Container</code> to convert controls within.
     * @param toNonLink Value passed to setHyperLink(): true converts to a hyper link, false converts to a non-hyper link.
     */
    private void transformControls(Container pnl, boolean toNonLink)
    {
        // Recursion follows only JPanel children. The flag is passed to setHyperLink() unchanged.
        int numComp = pnl.getComponentCount();

        for (int i = 0; i < numComp; i++)
        {
            Component comp = pnl.getComponent(i);

            if (comp instanceof HyperLinkControl)
            {
                ((HyperLinkControl) comp).setHyperLink(toNonLink);
            } else if (comp instanceof JPanel)
            {
                transformControls((JPanel) comp, toNonLink);
            }
        }
    }

    /**
     * Associate the given label to the first control in the top left corner of
     * the container.
     * @param container <code>Container</code> to retrieve component to associate
     * @param label <code>JLabel</code> containing label text
     */
    private void associateLabel(Container container, JLabel label)
    {
        // The label goes to the first child, descending through nested JPanels. An empty container
        // leaves the label unassociated.
        if (container.getComponentCount() > 0)
        {
            Component control = container.getComponent(0);

            if (control instanceof JPanel)
            {
                associateLabel((JPanel) control, label);
            } else
            {
                // Associate label to control for accessibility purpose
                label.setLabelFor(control);
            }
        }
    }

    /**
     * Sets the locale of this component.
     * @param locale <code>java.util.Locale</code> of this component.
     */
    public void setLocale(Locale locale)
    {
        // The null checks in updateResources() cover calls made before the labels exist, such as
        // before any options heading is added.
        super.setLocale(locale);
        updateResources();
    }

    /**
     * Notifies this component that it has been added to a container
     */
    public void addNotify()
    {
        super.addNotify();
        updateResources();
    }

    /**
     * Reloads the translated section titles and applies them
     * to the separator labels.
     */
    private void updateResources()
    {
        // These titles are static, so reloading them here changes the strings seen by every
        // instance.
        m_titleCondition = QueryBuilder.getIntlString("titleCondition");
        m_titleOptions = QueryBuilder.getIntlString("titleOptions");

        if (m_lblStepTitle != null) m_lblStepTitle.setText(m_stepTitle != null ? m_stepTitle : m_titleCondition);
        if (m_lblOptions != null) m_lblOptions.setText(m_titleOptions);
    }

    /**
     * Update accessibility property to connect the m_lblDescText label to the
     * first focusable component in the dialog.
     */
    private void updateAccessibility()
    {
        // The description is linked to whatever is first focusable at the time of the call.
        // Setting it after adding controls links it to the first control.
        Component comp = Utils.getFirstFocusableComponent(this);
        AccessibleUtils.setLabelFor(m_lblDescText, comp, true);
    }


}
