package oracle.dss.calculation.client.calcBuilder;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextPane;

import oracle.dss.selection.calcStep.CalcStep;

/**
  * This class defines the custom expression panel for users to view the
  * calcuations that have been created.
  */

public class CustomExpressionPanel extends JPanel {
    /**
     * Set once the components are built, so later calls only refresh the formula text.
     */
    private boolean m_bInitialized;

    /** The CalcBuilder Context in which the panel is in */
    private CalcBuilderContext m_builderContext;

    /** The current calc step that the panel contains */
    private CalcStep m_calcStep;

    /** The pane that contains the formula */
    private JTextPane m_formulaPane;

    /**
     * Sets the CalcBuilder context on the panel.
     *
     * @param context The Builder context.
     */

    public void setBuilderContext(CalcBuilderContext context) {
        m_builderContext = context;
    }

    /**
     * Sets the current calc step for the panel.
     *
     * @param calcStep The calculation step for the panel.
     */

    public void setCalcStep(CalcStep calcStep) {
        m_calcStep = calcStep;
    }

    /**
     * Initializes the panel used to collect calculation information
     * and displays it on the panel.
     *
     * @return A booleen indecating the status of the formula.
     */

    public boolean initialize() {
        boolean boolRes = false;

        // Make sure we have a CalcBuilderContext and CalcStep
        if (null == m_builderContext || null == m_calcStep) {
            boolRes = false;
            return boolRes;
        }

        // If not already initializaed,
        // initialize the contents of the formula panel.
        if (!m_bInitialized) {
            if (!initContents()) {
                // Partial components are cleared and the flag stays false, so the next call builds
                // from scratch.
                removeAll();
                boolRes = false;
                return boolRes;
            }

            // Note that we initialized successfully.
            m_bInitialized = true;
        }

        // Update the formula string to reflect changes.
        boolRes = updateFormula();
        return boolRes;
    }

    /**
     * Initializes the panel that contains calculation information.
     *
     * @return boolean to indicate the status of initiallization
     */

    private boolean initContents() {
        boolean boolRes = false;

        // Create the pane that holds the formula text.
        setLayout(new BorderLayout());
        m_formulaPane = new JTextPane();
        // The formula pane is read-only.
        m_formulaPane.setEditable(false);
        add(m_formulaPane, BorderLayout.CENTER);
        boolRes = true;
        return boolRes;
    }

    /**
     * Updates the formula string.
     *
     * @return Boolean value showing the results.
     */

    private boolean updateFormula() {
        boolean boolRes = false;
        String formula = null;

        // Make sure we have a valid CalcStep and BuilderContext.
        if (null == m_calcStep || null == m_builderContext || null == m_formulaPane) {
            // Also covers calls made before the pane exists.
            return boolRes;
        }

        // Create a parser and use it to parse the current CalcStep.
        formula = CalcBuilderUtils.createCalcParser(m_builderContext)
            .toString(m_calcStep, m_builderContext.getDisplayLabelType());

        // Sanity check we actually have the string.
        if (null != formula && 0 != formula.length()) {
            // Update the text in the formula pane
            m_formulaPane.setText(formula);
            // Only a non-empty formula counts as success. Otherwise the previous text stays and
            // the dialog is not shown.
            boolRes = true;
        }

        return boolRes;
    }
}
