/*
 * Holds one dimension's template state: the dimension source, custom aggregates and an attribute
 * list. addAttribute and removeAttribute edit the current state and store it back, and the
 * generator rebuilds the source from the attributes alone.
 */
package oracle.dss.dataSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

/**
 * The template of one dimension of an edge: its source joins the attribute sources (value, long and
 * short label, ...) that the edge shows for the dimension's members.
 */
public class DimensionTemplate extends SourceTemplate
{
    public DimensionTemplate(DimensionTemplateGenerator gen, DimensionTemplateState state, DataProvider dp)
    {
        super(gen, state, dp);
    }

    /**
     * A copy of the attribute list.
     */
    public List getAttributes()
    {
        return ((DimensionTemplateState)getCurrentState()).attributes;
    }

    public void addAttribute(Source s)
    {
        // Each edit follows the same order: fetch the current state, change it, then pass it back
        // through setCurrentState, so the template takes the edited state as its own.
        DimensionTemplateState state = (DimensionTemplateState)getCurrentState();
        // Nothing checks for duplicates, so a source added twice stays in the list twice and is
        // joined twice.
        state.attributes.add(s);
        setCurrentState(state);
    }

    public void removeAttribute(Source s)
    {
        DimensionTemplateState state = (DimensionTemplateState)getCurrentState();
        // List.remove drops only the first equal element; a source that is not in the list leaves
        // it unchanged.
        state.attributes.remove(s);
        setCurrentState(state);
    }

    public static class DimensionTemplateState implements MetadataState
    {
        public Source dimension;
        public ArrayList customAggregates;
        public ArrayList attributes;

        public DimensionTemplateState(Source dimension, ArrayList customAggregates, ArrayList attributes)
        {
            this.dimension = dimension;
            // Null lists become empty ones, so clone and the generator can use them without null
            // checks.
            this.customAggregates = customAggregates == null ? new ArrayList() : customAggregates;
            this.attributes = attributes == null ? new ArrayList() : attributes;
        }

        public Object clone()
        {
            // Both lists are copied, but their Source elements and the dimension are shared, so
            // changing one state's list leaves the other's list as it was.
            return new DimensionTemplateState(dimension, (ArrayList)customAggregates.clone(),
                                              (ArrayList)attributes.clone());
        }
    }

    public static class DimensionTemplateGenerator extends BaseTemplateGenerator
    {
        public DimensionTemplateGenerator(DataProvider dp)
        {
            super(dp);
        }

        public Source generateSource(MetadataState state)
        {
            // Neither the dimension nor customAggregates enters the generated source; only the
            // attributes do.
            return _generateCurrentHelper(((DimensionTemplateState)state).attributes.iterator());
        }

        /**
         * Recurses to the end first, so the result is void.join(last)...join(first); no attributes
         * give the void source.
         */
        protected Source _generateCurrentHelper(Iterator i)
        {
            if (i.hasNext())
            {
                Source s = (Source)i.next();
                return _generateCurrentHelper(i).join(s);
            }
            return getDataProvider().getVoidSource();
        }
    }
}
