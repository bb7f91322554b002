package oracle.dss.calculation.client.calcStepView;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import oracle.dss.calculation.client.CalcStepUtil;
import oracle.dss.calculation.client.calcBuilder.CalcBuilder;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderContext;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderException;
import oracle.dss.calculation.client.calcBuilder.CalcBuilderUtils;
import oracle.dss.calculation.client.calcBuilder.ValidateHint;
import oracle.dss.calculation.parser.CalcEngineConstants;
import oracle.dss.calculation.parser.CalcTokenEvent;
import oracle.dss.calculation.parser.CalcTokenListener;
import oracle.dss.calculation.parser.gui.CalcParser;
import oracle.dss.calculation.parser.gui.CalcParserUtil;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CustomStep;
import oracle.dss.selection.step.MemberStep;

/**
 * Step view of a custom step: the calculation formula as text, kept in the step as its custom
 * expression in the builder's display label type, with the measures it names as the step's
 * selection (they give the calculation its dimensions).
 */
public class CustomStepView extends DefaultCalcStepView implements StepView
{
    // the formula
    protected JTextArea m_txtExpression;


    public CustomStepView()
    {
        super();
    }


    /**
     * Shows the step's expression when initializing, else writes the formula to the step.
     *
     * @see StepView#updateData
     */
    public boolean updateData(boolean initialize) throws DataUtilException
    {
        CalcBuilderContext context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        CalcStep step = CalcBuilderUtils.toCalcStep(getPanelContent());
        if (context == null || !(step instanceof CustomStep) || m_txtExpression == null)
            return false;
        CustomStep customStep = (CustomStep)step;

        if (initialize)
        {
            String expression = customStep.getCustomExpression();
            m_txtExpression.setText(expression != null ? expression : "");
        }
        else
        {
            customStep.setCustomExpression(m_txtExpression.getText().trim());
            customStep.setCustomExpressionLabelType(context.getDisplayLabelType());
            customStep.setSelection(getMeasureSelection(context, customStep.getCustomExpression()));
        }
        return true;
    }


    /**
     * The measures that a formula in the builder's display label type names, as the parser
     * resolves them to unique IDs while it validates the formula: a member step of the measure
     * dimension; a formula that names no measure takes the measures of the builder's query (its
     * numbers then fill their cells), or null without a query.
     */
    public static Selection getMeasureSelection(CalcBuilderContext context, String expression)
    {
        final Vector measures = new Vector();
        CalcTokenListener listener = new CalcTokenListener()
        {
            public void calcTokenAvailable(CalcTokenEvent event)
            {
                String id = (event.getToken() != null && event.getToken().kind == CalcEngineConstants.MEASURE_NAME) ? CalcParserUtil.parseMeasure(CalcParserUtil.parseName(event.getToken().image)) : null;
                if (id != null && !measures.contains(id))
                    measures.addElement(id);
            }
        };
        CalcParser parser = CalcBuilderUtils.createCalcParser(context);
        String measureDim = CalcStepUtil.getMeasureDimension(context.getMetadataManager());
        if (parser == null || measureDim == null)
            return null;
        parser.addCalcTokenListener(listener);
        try
        {
            parser.validate(expression, context.getDisplayLabelType());
        }
        finally
        {
            parser.removeCalcTokenListener(listener);
        }
        if (measures.isEmpty() && context.getQueryContext() != null)
        {
            QueryAccess access = context.getQueryContext().createQueryAccess();
            try
            {
                return access.getSelection(measureDim);
            }
            finally
            {
                access.release();
            }
        }
        if (measures.isEmpty())
            return null;
        Selection selection = new Selection(measureDim);
        selection.addStep(new MemberStep(measureDim, measures));
        return selection;
    }


    /**
     * The formula is valid when it is not empty and the parser finds no unknown item in it.
     *
     * @see StepView#validateContents
     */
    public boolean validateContents(Object oHint)
    {
        CalcBuilderContext context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        if (context == null || m_txtExpression == null)
            return false;

        // no validation needed in this wizard state
        if (oHint instanceof ValidateHint && ((ValidateHint)oHint).getWizardState() == ValidateHint.WIZARD_BACK)
            return true;

        String expression = m_txtExpression.getText().trim();
        boolean valid = expression.length() > 0;
        if (valid)
        {
            CalcParser parser = CalcBuilderUtils.createCalcParser(context);
            Vector errors = (parser != null) ? parser.validate(expression, context.getDisplayLabelType()) : null;
            valid = (parser != null) && (errors == null || errors.size() == 0);
        }
        if (!valid)
            processException(new CalcBuilderException("BIB-15017", null));
        return valid;
    }


    /**
     * Creates the formula text area.
     */
    protected boolean initStepViewMembers()
    {
        if (m_txtExpression == null)
        {
            m_txtExpression = new JTextArea(6, 40);
            m_txtExpression.setLineWrap(true);
            m_txtExpression.setWrapStyleWord(true);
        }
        return true;
    }


    /**
     * Lays out the title above the formula.
     */
    protected boolean initStepViewUI()
    {
        if (!super.initStepViewUI())
            return false;

        setAlignmentX(Component.LEFT_ALIGNMENT);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        JLabel label = DataUtils.getLabel(CalcBuilder.getIntlString("CALCBUILDER_CUSTCALCLABEL"), SwingConstants.LEFT);
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        JScrollPane scroll = new JScrollPane(m_txtExpression);
        scroll.setAlignmentX(Component.LEFT_ALIGNMENT);

        CalcBuilderContext context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
        Dimension size = (context != null) ? context.getSize() : null;
        if (size != null)
            scroll.setPreferredSize(new Dimension(size.width * 2 / 3, scroll.getPreferredSize().height));

        add(label);
        add(scroll);
        DataUtils.setLabelFor(label, m_txtExpression);
        return true;
    }
}
