package oracle.dss.calculation.client.calcBuilder;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import oracle.dss.datautil.gui.StandardDialog;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.selection.calcStep.CalcStep;

/**
  * This class defines the dialog that displays the
  * custom expression of a CalcStep.
  */

public class CustomExpressionDialog extends StandardDialog {
    /** Default width of the dialog box */
    private static final int FORMULADIALOG_WIDTH = 410;
    /** Default height of the dialog box */
    private static final int FORMULADIALOG_HEIGHT = 190;

    private CustomExpressionPanel m_customExpressionPanel;

    /** Constructor */
    public CustomExpressionDialog(Dialog parent, String title, boolean modal) {
        // initDialog must follow super so the panel exists before any setter is called.
        super(parent, title, modal, null);
        initDialog(title, modal);
    }

    /** Constructor */
    public CustomExpressionDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal, null);
        initDialog(title, modal);
    }

    /**
     * Sets window attributes that contain the Builder context.
     * This context contains the ability to display the correct
     * expressions for the formulas.
     *
     * @param context The contex for the Builder.
     */

    public void setBuilderContext(CalcBuilderContext context) {
        m_customExpressionPanel.setBuilderContext(context);
    }

    /**
     * Sets the window attributes that contain CalcStep.
     * CalcStep holds all of the information specific to
     * a user-defined calculation.
     *
     * @param calcStep The CalcStep.
     */

    public void setCalcStep(CalcStep calcStep) {
        m_customExpressionPanel.setCalcStep(calcStep);
    }

    /**
     * This method is used to show the user the custom formulas used
     * in the formula editor.
     *
     * @param comp The parent component of this dialog.
     * @return Boolean value that show whther the window was successfully displayed.
     */

    public boolean showCustomExpression(Component comp) {
        boolean boolRes = false;
        boolean boolCursorChanged = false;
        // Get/set the wait cursor.
        Cursor cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        // If the component already shows the wait cursor, it is left alone and not reset
        // afterwards. The else belongs to the inner if.
        if (comp != null)
            if (comp.getCursor() == cursor)
                cursor = null;
            else {
                comp.setCursor(cursor);
                boolCursorChanged = true;
            }

        // Initialize the contents of the formula panel.
        boolRes = m_customExpressionPanel.initialize();

        // Tell our caller to reset the cursor.
        if (comp != null && boolCursorChanged)
            comp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        // When initialization fails, the dialog is not shown and false is returned.
        if (boolRes == true) {
            setContent(m_customExpressionPanel);
            // The fixed 410 by 190 size is applied on every call, then the dialog is centered on
            // comp.
            setSize(new Dimension(FORMULADIALOG_WIDTH, FORMULADIALOG_HEIGHT));
            Utils.centerComponent(this, comp);
            // For a modal dialog this blocks until it is closed.
            show();
            return true;
        }

        return boolRes;
    }

    /**
     * Sets a default title if none was given and creates
     * the panel that shows the formula.
     */

    private void initDialog(String title, boolean modal) {
        // Make sure we have a title to display
        if (null == title || 0 == title.length()) {
            // Retrieve the localized title from our resource bundle
            setTitle(CalcBuilder.getIntlString("formulaDlgTitle"));
        }

        // Create the panel that shows the formula
        m_customExpressionPanel = new CustomExpressionPanel();
    }
}
