/*
 * Chooses a calculation template that matches the type of the calc step held by the customizer
 * context, keeps it in m_template as this page's single child, and hands title, description,
 * validation and message data to it. getCurrentCalcTemplate is the hub. It re-reads the step type
 * on every call, keeps the existing template when its class still fits, and otherwise swaps the
 * child for a new instance. setCalcCustomizerContext discards the template so that the next lookup
 * builds one bound to the new context. The state methods do nothing without a context, and resolve
 * the template before running the base behaviour.
 */
package oracle.dss.thin.beans.calcBuilder;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.thin.beans.BIMessageData;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.template.CalcTemplate;
import oracle.dss.thin.beans.calcBuilder.template.ChangeTemplate;
import oracle.dss.thin.beans.calcBuilder.template.CrossoverTemplate;
import oracle.dss.thin.beans.calcBuilder.template.GroupTemplate;
import oracle.dss.thin.beans.calcBuilder.template.HierarchyRefTemplate;
import oracle.dss.thin.beans.calcBuilder.template.ProportionTemplate;
import oracle.dss.thin.beans.calcBuilder.template.RankTemplate;
import oracle.dss.thin.beans.calcBuilder.template.RelationshipIndexTemplate;
import oracle.dss.thin.beans.calcBuilder.template.RelationshipShareTemplate;
import oracle.dss.thin.beans.calcBuilder.template.RelationshipTemplate;
import oracle.dss.thin.beans.calcBuilder.template.SimpleMathTemplate;
import oracle.dss.thin.beans.calcBuilder.template.TimeCumulativeTotalTemplate;
import oracle.dss.thin.beans.calcBuilder.template.TimeLagLeadTemplate;
import oracle.dss.thin.beans.calcBuilder.template.TimeMovingTemplate;
import oracle.dss.thin.beans.calcBuilder.template.TimeYearToDateTemplate;
import oracle.dss.thin.beans.calcBuilder.template.TimeYearToGoTemplate;
import oracle.dss.thin.beans.calcBuilder.template.UndefinedTemplate;
import oracle.dss.util.xml.ObjectNode;

/**<pre>
This class is a meta-page implementation of a Train Page which determines
the appropriate template calculation to use based on the type of the
calculation step being edited.
</pre>
**/
public class TemplateCalcPage extends BaseCalcPage
{

    //  Local members...
    protected CalcTemplate  m_template;


    /**
    Class constructor.
    **/
    public TemplateCalcPage()
    {
        super();
        // getAlternateSources builds its field name from this bean name, giving "calcTmp0" by
        // default.
        setThinBeanName( "calcTmp" );
        m_template = null;
    }


    /**
    Called by the infrastructure to set the context.
    @param  context         The context.
    @exception  ThinException
    **/
    public void setCalcCustomizerContext( CalcCustomizerContext context )
    throws ThinException
    {
        m_context = context;
        // The template must be dropped here because the reuse path in getCurrentCalcTemplate never
        // calls setCalcCustomizerContext. Without this step, a template of the same class would
        // keep the old context.
        if (m_template != null)
            removeChild( m_template );
        m_template = null;
    }


    /**
    The train page title.
    **/
    public String getTrainTitle()
    {
        String title = super.getTrainTitle();
        // A non-null title from the base class wins; the resource string is only a fallback.
        if (title == null)
            title = getResourceString( "calcTmp_TrainTitle" );
        return( title );
    }


    /**
    The title from the template.
    **/
    public String getTitle()
    { 
        String title = super.getTitle();
        // The template is consulted only when the base class supplies no title, so an explicitly
        // set title overrides the template's.
        if (title == null)
        {
            try
            {
                CalcTemplate template = getCurrentCalcTemplate();
                if (template != null)
                    title = template.getTitle();
            }
            catch (ThinException ex)
            {
                // On failure the error is reported and null is returned as the title instead of
                // propagating the exception.
                getErrorHandler().error( ex, getClass().getName(), "getTitle()" );
            }
        }
        return( title );
    }


    /**
    The description from the template.
    **/
    public String getDescription()
    {
        String text = super.getDescription();
        // As with the title, the template's description is used only when the base class returns
        // null.
        if (text == null)
        {
            try
            {
                CalcTemplate template = getCurrentCalcTemplate();
                if (template != null)
                    text = template.getDescription();
            }
            catch (ThinException ex)
            {
                // The exception is reported and the description stays null.
                getErrorHandler().error( ex, getClass().getName(), "getTitle()" );
            }
        }
        return( text );
    }


    /**
    Returns the current template.
    @exception  ThinException
    @return The current template.
    **/
    public CalcTemplate getCurrentCalcTemplate()
    throws ThinException
    {
        CalcTemplate template = null;
        // With no context the step stays null, which the lookup below maps to no template.
        CalcCustomizerContext context = getCalcCustomizerContext();
        CalcStep step = null;
        if (context != null)
            step = context.getCalcStep();

        // The lookup returns m_template itself when its class already matches the step type, so
        // the swap block below is skipped and the template keeps its state.
        template = getCurrentCalcTemplate( step, m_template );
        // A null step or an unmapped type gives null here; an existing UndefinedTemplate is kept
        // rather than replaced by a fresh one.
        if( template == null && m_template instanceof UndefinedTemplate )
            template = m_template;
        // If both the lookup result and m_template are null, this block is skipped and the method
        // returns null. This is why every caller checks for null.
        if( template != m_template )
        {
            // Once a swap happens, a missing match becomes an UndefinedTemplate, so the page still
            // has a child to render.
            if( template == null)
                template = new UndefinedTemplate();
            // The old child is removed before the new one is added, so at most one template is
            // ever a child of this page.
            if (m_template != null)
                removeChild( m_template );
            // The context is given to the new template before it becomes a child and is returned.
            if (template != null)
                template.setCalcCustomizerContext( context );
            m_template = template;
            if( m_template != null)
                addChild( m_template );
        }
        return( m_template );
    }


    /**
     * Maps the step type to a template class. Several types share one class; for example,
     * addition, division and exponent all map to SimpleMathTemplate. Switching a step from
     * ADDITION to DIVISION therefore returns currentTemplate unchanged, while switching to RANK
     * creates a new RankTemplate. A null step or a type not listed returns null.
     */
    protected CalcTemplate getCurrentCalcTemplate( CalcStep step, 
        CalcTemplate currentTemplate ) throws ThinException
    {
        CalcTemplate template = null;
        if (step != null)
        {
            switch (step.getType())
            {
                case CalcStep.CALCTYPE_ADDITION:
                case CalcStep.CALCTYPE_DIVISION:
                case CalcStep.CALCTYPE_MULTIPLICATION:
                case CalcStep.CALCTYPE_SUBTRACTION: 
                case CalcStep.CALCTYPE_ABS:
                case CalcStep.CALCTYPE_EXPONENT:
                case CalcStep.CALCTYPE_REMAINDER:
                    if( currentTemplate instanceof SimpleMathTemplate )
                        template = currentTemplate;
                    else
                        template = new SimpleMathTemplate();
                break;

                case CalcStep.CALCTYPE_AGGREGATE:
                    if( currentTemplate instanceof GroupTemplate )
                        template = currentTemplate;
                    else
                        template = new GroupTemplate();
                break;

                case CalcStep.CALCTYPE_INDEX:
                    if( currentTemplate instanceof RelationshipIndexTemplate )
                        template = currentTemplate;
                    else
                        template = new RelationshipIndexTemplate();
                break;

                case CalcStep.CALCTYPE_PERCENTMARKUP:
                case CalcStep.CALCTYPE_PERCENTVARIANCE:
                case CalcStep.CALCTYPE_RATIO:
                case CalcStep.CALCTYPE_VARIANCE:
                case CalcStep.CALCTYPE_FINVARIANCE:
                case CalcStep.CALCTYPE_FINPERCENTVARIANCE:
                    if( currentTemplate instanceof RelationshipTemplate )
                        template = currentTemplate;
                    else
                        template = new RelationshipTemplate();
                break;
                case CalcStep.CALCTYPE_RANK:
                    if( currentTemplate instanceof RankTemplate )
                        template = currentTemplate;
                    else
                        template = new RankTemplate();
                break;

                case CalcStep.CALCTYPE_SHARE:
                    if( currentTemplate instanceof RelationshipShareTemplate )
                        template = currentTemplate;
                    else
                        template = new RelationshipShareTemplate();
                break;

                case CalcStep.CALCTYPE_HIERREF:
                    if( currentTemplate instanceof HierarchyRefTemplate )
                        template = currentTemplate;
                    else
                        template = new HierarchyRefTemplate();
                break;

                case CalcStep.CALCTYPE_PROPORTION:
                    if( currentTemplate instanceof ProportionTemplate )
                        template = currentTemplate;
                    else
                        template = new ProportionTemplate();
                break;

                case CalcStep.CALCTYPE_LAG:
                case CalcStep.CALCTYPE_LAGPERCENT:
                case CalcStep.CALCTYPE_LAGDIFFERENCE:
                case CalcStep.CALCTYPE_LEAD:
                    if( currentTemplate instanceof TimeLagLeadTemplate )
                        template = currentTemplate;
                    else
                        template = new TimeLagLeadTemplate();
                break;

                case CalcStep.CALCTYPE_YEARTODATE:
                    if( currentTemplate instanceof TimeYearToDateTemplate )
                        template = currentTemplate;
                    else
                        template = new TimeYearToDateTemplate();
                break;

                case CalcStep.CALCTYPE_YEARTOGO:
                    if( currentTemplate instanceof TimeYearToGoTemplate )
                        template = currentTemplate;
                    else
                        template = new TimeYearToGoTemplate();
                break;

                case CalcStep.CALCTYPE_MOVINGAVERAGE:
                case CalcStep.CALCTYPE_MOVINGMINIMUM:
                case CalcStep.CALCTYPE_MOVINGMAXIMUM:
                case CalcStep.CALCTYPE_MOVINGTOTAL:
                    if( currentTemplate instanceof TimeMovingTemplate )
                        template = currentTemplate;
                    else
                        template = new TimeMovingTemplate();
                break;

                case CalcStep.CALCTYPE_CUMULATIVETOTAL:
                    if( currentTemplate instanceof TimeCumulativeTotalTemplate )
                        template = currentTemplate;
                    else
                        template = new TimeCumulativeTotalTemplate();
                break;

                case CalcStep.CALCTYPE_CHANGE:
                case CalcStep.CALCTYPE_CHANGEPERCENT:
                   if( currentTemplate instanceof ChangeTemplate )
                       template = currentTemplate;
                   else
                       template = new ChangeTemplate();
                break;
                case CalcStep.CALCTYPE_CROSSOVER:
                   if( currentTemplate instanceof CrossoverTemplate )
                       template = currentTemplate;
                   else
                       template = new CrossoverTemplate();
                break;

            }
        }
        return( template );
    }


    /**
    Always returns 1; the template handles processing of the event.
    @param  provider    The parameter provider.
    @exception  ThinException
    **/
    public int handleComponentEvent( QueryParameterProvider provider )
    throws ThinException
    {
        // Returns 1 whatever the provider holds; no event handling happens at this level.
        return( 1 );
    }


    /**
    The common validation method for validating next.
    @param  provider    The parameter provider.
    **/
    public boolean validateNext( QueryParameterProvider provider )
    throws ThinException
    {
        // Forward navigation passes true so that _validate calls the template's validateNext.
        return( _validate( provider, true ) );
    }


    /**
    The common validation method for validating previous.
    @param  provider    The parameter provider.
    **/
    public boolean validatePrevious( QueryParameterProvider provider )
    throws ThinException
    {
        return( _validate( provider, false ) );
    }


    /**
    The common validation method. Delegates to the current template.
    @param  provider    The parameter provider.
    @param  form        <b>true</b> navigating forward.
    **/
    protected boolean _validate( QueryParameterProvider provider, boolean form )
    throws ThinException
    {
        // Resolving the template here may replace the child if the step type has changed since the
        // last call.
        CalcTemplate template = getCurrentCalcTemplate();
        // With no template there is nothing to check, so navigation is allowed.
        boolean valid = true;
        if (template != null)
        {
            if (form)
                valid = template.validateNext( provider );
            else
                valid = template.validatePrevious( provider );
        }
        return( valid );
    }


    /**
    Returns a new instance of the template page bean.
    @param  context         The rendering context.
    @return A new instance of the template page bean.
    **/
    public UINode getContentUINode( RenderingContext context )
    {
        // A new bean is created on each call and reads its data back from this page.
        return( new TemplateCalcPageBean( this ) );
    }


    /**
    Returns an array that contains the HTML field.
    @return The name of the HTML field as a thin bean property.
    **/
    public String[] getAlternateSources()
    {
        // A one-element array holding the bean name plus "0", for example "calcTmp0".
        String[] names = {
            getThinBeanName() + "0"
        };
        return( names );
    }


    public void establishBaseState()
	throws ThinException
	{
	    // Without a context the step type is unknown and no template can be chosen, so the base
	    // state is not established.
	    if( getCalcCustomizerContext() == null )
	        return;

	    // Resolving the template first ensures the matching child is attached before the base
	    // implementation runs.
	    getCurrentCalcTemplate();
	 	super.establishBaseState();
	}

    public void establishCheckpointState()
	throws ThinException
	{
	    // Same precondition as establishBaseState: without a context, nothing is checkpointed.
	    if( getCalcCustomizerContext() == null )
	        return;

	    // Attaches the template matching the current step before the checkpoint is taken.
	    getCurrentCalcTemplate();
	 	super.establishCheckpointState();
	}

    public void setStateAsObjectNode( ObjectNode node, boolean deep )
	throws ThinException
	{
	    // With no context the node is ignored entirely.
	    if( getCalcCustomizerContext() == null )
	        return;

	    // The child template must exist before the base implementation restores state from the
	    // node.
	    getCurrentCalcTemplate();
	 	super.setStateAsObjectNode( node, deep );
	}
    
    public ObjectNode getStateAsObjectNode( String key, boolean deep )
	throws ThinException
	{
	    // Returns null, not an empty node, when there is no context.
	    if( getCalcCustomizerContext() == null )
	        return( null );

	    // Resolves the template first so that the state is read with the current child attached.
	    getCurrentCalcTemplate();
	 	return( super.getStateAsObjectNode( key, deep ) );
	}


    protected void populateComponentMessageData( RenderingContext context,
        BIMessageData msgData )
    {
        CalcTemplate template = null;
        try
        {
            // Any failure is reported, and no template message data is added in that case.
            template = getCurrentCalcTemplate();
            if (template != null)
                template.populateMessageData( context, msgData );
        }
        catch (ThinException ex)
        {
            getErrorHandler().error( ex, getClass().getName(), "populateComponentMessageData" );
        }
    }

}
