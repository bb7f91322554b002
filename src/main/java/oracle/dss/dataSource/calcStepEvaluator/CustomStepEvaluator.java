/*
 * getSelection runs the shared parser over the text with this state registered as a token
 * listener, so the parser fills m_tokens. It then walks those tokens with a recursive-descent
 * evaluator (expression, term, unary, primary) that builds a NumberSource as it goes. kind peeks
 * at the next token and take consumes it through the shared cursor m_next, so every grammar method
 * depends on that position. Names become unique IDs through the step's label type, and any parse
 * or lookup failure becomes MetadataRuntimeException.
 */
package oracle.dss.dataSource.calcStepEvaluator;

import java.util.Vector;

import oracle.dss.calculation.parser.CalcEngine;
import oracle.dss.calculation.parser.CalcEngineConstants;
import oracle.dss.calculation.parser.CalcEngineUtil;
import oracle.dss.calculation.parser.CalcTokenEvent;
import oracle.dss.calculation.parser.CalcTokenListener;
import oracle.dss.calculation.parser.Token;
import oracle.dss.dataSource.MetadataRuntimeException;
import oracle.dss.dataSource.QueryMultiStepTemplate;
import oracle.dss.dataSource.QueryServer;
import oracle.dss.dataSource.common.InvalidDimensionException;
import oracle.dss.dataSource.common.InvalidMeasureException;
import oracle.dss.dataSource.common.InvalidMetadataException;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMemberMetadata;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.CustomStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.QDR;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.NumberSource;
import oracle.olapi.data.source.Source;

/**
 * The OLAP API evaluator of a custom calculation: the calculation-language text of a custom step,
 * read by the calculation parser, as arithmetic on the sources of the measures it names. The text
 * names its measures in the step's label type; it may hold numbers, measures (also qualified by
 * dimension members, as measure[dimension.member; ...]), + - * /, signs and parentheses.
 */
public class CustomStepEvaluator extends CalcStepEvaluator
{
    public CustomStepEvaluator(DataProvider provider, QueryServer server, Step step, QueryMultiStepTemplate template)
    {
        super(provider, new CalcStepGenerator(provider), new CalcStepCumulativeGenerator(provider), new CustomStepState(server, step, template));
    }

    public static class CustomStepState extends CalcStepState implements CalcTokenListener
    {
        // the parser's tokens of the expression, white space left out
        private Vector m_tokens;
        /**
         * Index of the next token to take; it is reset together with m_tokens at the start of each
         * getSelection.
         */
        private int m_next;

        public CustomStepState(QueryServer server, Step step, QueryMultiStepTemplate template)
        {
            super(server, step, template);
        }

        public void calcTokenAvailable(CalcTokenEvent event)
        {
            Token token = event.getToken();
            // Null tokens and tokens of kind 4 or lower are left out, so the grammar methods never
            // see them.
            if (token != null && token.kind > 4)
                m_tokens.addElement(token);
        }

        public Source getSelection(DataProvider provider)
        {
            String text = ((CustomStep)getStep()).getCustomExpression();
            m_tokens = new Vector();
            m_next = 0;
            // The parser is reached through static calls, so setting up the engine from the text,
            // registering the listener and running the statement happen under one lock on
            // CalcEngineUtil.class; the finally block removes this listener even when parsing
            // fails.
            synchronized (CalcEngineUtil.class)
            {
                // The appended [END] marks where the text stops; after evaluation, the next token
                // has to be of kind END.
                CalcEngineUtil.getCalcEngine(text + " [END]");
                CalcEngine.addCalcTokenListener(this);
                try
                {
                    CalcEngine.statement();
                }
                catch (Throwable t)
                {
                    // Any Throwable from the parser, errors included, is reported as an invalid
                    // expression with the text as its message.
                    throw invalid(text, t);
                }
                finally
                {
                    CalcEngine.removeCalcTokenListener(this);
                }
            }
            NumberSource result = expression(provider);
            // Leftover tokens are rejected: text with two operands and no operator between them
            // stops after the first operand and fails here.
            if (kind() != CalcEngineConstants.END)
                throw invalid(text, null);
            return result;
        }

        private NumberSource expression(DataProvider provider)
        {
            NumberSource result = term(provider);
            // Left-associative: a - b - c becomes (a - b) - c. take() runs in the condition before
            // the right operand is parsed, so the operator is consumed first.
            while (kind() == CalcEngineConstants.ADD || kind() == CalcEngineConstants.SUBTRACT)
                result = take().kind == CalcEngineConstants.ADD ? result.plus(term(provider)) : result.minus(term(provider));
            return result;
        }

        private NumberSource term(DataProvider provider)
        {
            NumberSource result = unary(provider);
            // This level binds tighter than + and -: for 2 + 3 * m, expression reads 2, then term
            // reads 3 * m, giving 2 + (3 * m). Division goes through divide with both operands.
            while (kind() == CalcEngineConstants.MULTIPLY || kind() == CalcEngineConstants.DIVIDE)
                result = take().kind == CalcEngineConstants.MULTIPLY ? result.times(unary(provider)) : divide(provider, result, unary(provider));
            return result;
        }

        private NumberSource unary(DataProvider provider)
        {
            if (kind() == CalcEngineConstants.SUBTRACT)
            {
                take();
                // A minus recurses, so - - m gives m back; a leading plus is dropped once and then
                // a primary is required, so a second plus fails in primary.
                return unary(provider).negate();
            }
            if (kind() == CalcEngineConstants.ADD)
                take();
            return primary(provider);
        }

        private NumberSource primary(DataProvider provider)
        {
            Token token = take();
            switch (token.kind)
            {
            case CalcEngineConstants.FLOAT:
            case CalcEngineConstants.NUMBER:
                return provider.createConstantSource(Double.parseDouble(token.image));
            case CalcEngineConstants.LEFT_PARENTHESES:
                NumberSource inner = expression(provider);
                // The closing parenthesis has to follow the inner expression; otherwise the error
                // names the opening token's image.
                if (take().kind != CalcEngineConstants.RIGHT_PARENTHESES)
                    throw invalid(token.image, null);
                return inner;
            case CalcEngineConstants.MEASURE:
                // The measure name is the image of the token after the MEASURE token, mapped to
                // its unique ID through the label type; a QDR token is read the same way before
                // its qualifiers.
                return getMeasureSource(new CalcValue(measureID(take().image)));
            case CalcEngineConstants.QDR:
                return qualifiedMeasure(provider, measureID(take().image));
            default:
                // functions, selections, dimension members, logic and exponents have no source here
                throw invalid(token.image, null);
            }
        }

        // measure[dimension.member; ...]: the tokens after the measure name; a member named by its
        // short or long label, as the step's label type says, is the member that has that label
        private NumberSource qualifiedMeasure(DataProvider provider, String measure)
        {
            Vector labelled = new Vector();
            // Skips the one token between the measure name and the first qualifier.
            take();
            String measureDim = null;
            try
            {
                measureDim = getQuery().getMeasureDim().getUniqueID();
            }
            catch (InvalidMetadataException e)
            {
                throw new MetadataRuntimeException(getQuery(), e.getMessage(), InvalidMetadataException.class, null, getStep(), null, null, e);
            }
            // The QDR is keyed on the measure dimension and starts with the measure itself as its
            // member.
            QDR qdr = new QDR(measureDim);
            qdr.addDimMemberPair(measureDim, measure);
            // Each qualifier takes four tokens: its DIMENSION_MEMBER token, the dimension name,
            // one skipped token and the member name; a QDR_SEPARATOR between qualifiers is
            // optional.
            while (kind() == CalcEngineConstants.DIMENSION_MEMBER)
            {
                take();
                String dimension = uniqueID(take().image, "Dimension", InvalidDimensionException.class);
                take();
                String member = name(take().image);
                MDMemberMetadata labels = labelMetadata(dimension);
                // Without short or long label metadata, the member text is used as the member's
                // unique ID and goes straight into the QDR; otherwise it is kept to be matched by
                // label later. With a medium or display label type, the dimension is still looked
                // up by that label, but the member text goes into the QDR as it is.
                if (labels == null)
                    qdr.addDimMemberPair(dimension, member);
                else
                    labelled.addElement(new Object[] {dimension, labels, provider.createConstantSource(member)});
                if (kind() == CalcEngineConstants.QDR_SEPARATOR)
                    take();
            }
            // Skips the one token that ends the qualifier list.
            take();
            NumberSource result = getMeasureSource(new CalcValue(qdr));
            for (int i = 0; i < labelled.size(); i++)
            {
                Object[] qualifier = (Object[])labelled.elementAt(i);
                try
                {
                    Source members = getSourceManager().getSourceByID((String)qualifier[0]);
                    Source labels = getSourceManager().getSourceByName((MDMemberMetadata)qualifier[1], members);
                    // Each labelled qualifier narrows the result to the dimension members whose
                    // label equals the typed text: a dimension with short labels and the text East
                    // keeps the members whose short label is East.
                    result = (NumberSource)result.join(members, members.select(labels.eq((Source)qualifier[2])));
                }
                catch (QueryException e)
                {
                    throw new MetadataRuntimeException(getQuery(), e.getMessage(), InvalidDimensionException.class, (String)qualifier[0], getStep(), null, null, e);
                }
            }
            return result;
        }

        // the member labels of the dimension that the step's label type names: short or long, else none (unique IDs)
        private MDMemberMetadata labelMetadata(String dimension)
        {
            String labelType = ((CustomStep)getStep()).getCustomExpressionLabelType();
            try
            {
                MDDimension md = (MDDimension)getQuery().getMDObject("Unique ID", dimension, "Dimension");
                if ("dimShortName".equals(labelType))
                    return md.getMemberShortLabelMetadata();
                // Medium and display label types give null here, as does having no label type at
                // all.
                return "dimLongName".equals(labelType) ? md.getMemberLongLabelMetadata() : null;
            }
            catch (MetadataManagerException e)
            {
                throw new MetadataRuntimeException(getQuery(), e.getMessage(), InvalidDimensionException.class, dimension, getStep(), null, null, e);
            }
        }

        private String measureID(String name)
        {
            return uniqueID(name, "Measure", InvalidMeasureException.class);
        }

        /**
         * The unique ID of the object of the type that the name labels in the step's label type.
         */
        private String uniqueID(String token, String type, Class exceptionClass)
        {
            String name = name(token);
            String labelType = ((CustomStep)getStep()).getCustomExpressionLabelType();
            String property = "Unique ID";
            if ("dimShortName".equals(labelType))
                property = "Short Label";
            else if ("dimMediumName".equals(labelType))
                property = "Medium Label";
            else if ("dimLongName".equals(labelType))
                property = "Long Label";
            else if ("dimDisplayName".equals(labelType))
                property = "object_name";
            MDObject object = null;
            try
            {
                object = getQuery().getMDObject(property, name, type);
            }
            catch (MetadataManagerException e)
            {
                throw new MetadataRuntimeException(getQuery(), e.getMessage(), exceptionClass, name, getStep(), null, null, e);
            }
            // A name that matches nothing fails with the name itself as the message.
            if (object == null)
                throw new MetadataRuntimeException(getQuery(), name, exceptionClass, name, getStep(), null, null, null);
            return object.getUniqueID();
        }

        // a name as typed: without its double quotes and escape characters
        private static String name(String image)
        {
            // Only a pair of surrounding quotes is stripped, so a lone quote stays. A backslash
            // makes the next character literal, so the image "North\"East" with its quotes becomes
            // North"East; a trailing backslash is kept.
            if (image.length() > 1 && image.startsWith("\"") && image.endsWith("\""))
                image = image.substring(1, image.length() - 1);
            StringBuffer name = new StringBuffer();
            for (int i = 0; i < image.length(); i++)
            {
                if (image.charAt(i) == '\\' && i + 1 < image.length())
                    i++;
                name.append(image.charAt(i));
            }
            return name.toString();
        }

        private int kind()
        {
            // Past the last token it reports kind 88 instead of failing; only take throws at the
            // end.
            return m_next < m_tokens.size() ? ((Token)m_tokens.elementAt(m_next)).kind : 88;
        }

        private Token take()
        {
            // Running out of tokens partway through is an invalid expression that names the whole
            // text.
            if (m_next >= m_tokens.size())
                throw invalid(((CustomStep)getStep()).getCustomExpression(), null);
            return (Token)m_tokens.elementAt(m_next++);
        }

        private MetadataRuntimeException invalid(String text, Throwable cause)
        {
            // It returns the exception instead of throwing it; each caller throws it.
            return new MetadataRuntimeException(getQuery(), text, InvalidMetadataException.class, text, getStep(), null, null, cause);
        }
    }
}
