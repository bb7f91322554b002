/*
 * Builds the Source for one dimension of a query from a state that holds a FinalTemplate base, a
 * list of attribute Sources and an optional filter Source. setFilter writes the filter into the
 * current state and stores that state back. The nested generator reads the state to build the
 * Source. For value-only queries it uses the first attribute's distinct values, filtered if a
 * filter is set, and joins them hidden onto the dimension's local value attribute when one can be
 * found. For other queries it joins the attributes together, starting from the provider's void
 * source.
 */
package oracle.dss.dataSource;

import java.util.ArrayList;
import java.util.Iterator;

import oracle.dss.dataSource.common.QueryRuntimeException;
import oracle.dss.metadataManager.common.MMUtilities;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.metadata.mdm.MdmObject;
import oracle.olapi.metadata.mdm.MdmPrimaryDimension;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

public class QueryDimensionTemplate extends DimensionTemplate
{
    public QueryDimensionTemplate(FinalTemplate parent, DataProvider provider)
    {
        // The new state uses the parent as its base and starts with empty attribute and
        // custom-aggregate lists and no filter.
        super(new QueryDimensionTemplateGenerator(provider),
              new QueryDimensionTemplateState(parent),
              provider);
    }

    public FinalTemplate getFinalBase()
    {
        return ((QueryDimensionTemplateState)getCurrentState()).lbase;
    }
   
    public void setFilter(Source filter)
    {
        // The same state object is changed and then passed back to setCurrentState, so the change
        // is recorded through the template's state handling.
        QueryDimensionTemplateState qdts = (QueryDimensionTemplateState) getCurrentState();
        qdts.setFilter(filter);
        setCurrentState(qdts);
    }

    private static class QueryDimensionTemplateState
        extends DimensionTemplateState
    {
        /**
         * The generator reads the query and the list template's dimension from this base.
         */
        public FinalTemplate lbase;
        /**
         * A null filter means generateSource applies no selectValues step.
         */
        public Source filter;
        
        public QueryDimensionTemplateState(FinalTemplate lbase)
        {
            this(lbase,new ArrayList());
        }
        
        public QueryDimensionTemplateState(FinalTemplate lbase, ArrayList attributes)
        {
            // The first superclass argument is always null here, and a fresh custom-aggregate list
            // is created while the attributes list is kept as given.
            super(null, new ArrayList(), attributes);
            
            this.lbase = lbase;
        }
        
        public QueryDimensionTemplateState(FinalTemplate lbase,
                                    ArrayList customAggregates,
                                    ArrayList attributes, 
                                    Source filter)
        {
            super(null, customAggregates, attributes);
            
            this.lbase = lbase;
            this.filter = filter;
        }
        
        /**
         * ArrayList.clone is shallow, so the copy gets new lists holding the same Sources and
         * shares lbase and filter with the original.
         */
        public Object clone()
        {
            return new QueryDimensionTemplateState(lbase,(ArrayList)customAggregates.clone(),
                                (ArrayList)attributes.clone(),
                                 filter);
        }

        public void setFilter(Source s)
        {
            this.filter = s;
        }

    }

    public static class QueryDimensionTemplateGenerator
        extends DimensionTemplateGenerator
    {
        public QueryDimensionTemplateGenerator(DataProvider dp)
        {
            super(dp);   
        }

        /**
         * The value-only path calls next() without checking hasNext(), so that path requires at
         * least one attribute.
         */
        public Source generateSource(MetadataState state)
        {
                                                      
            QueryDimensionTemplateState qdts = (QueryDimensionTemplateState)state;

            Iterator it = qdts.attributes.iterator();

            if(qdts.lbase.getQuery().isQueryValueOnly())
            {
               Source temp = (Source)it.next();
               Source voa = _getLocalValueAttr(qdts.lbase.getQuery(),MMUtilities._extractID(
                                qdts.lbase.getListTemplate().getDimension()));
               if (voa == null)
               {
                   // When no local value attribute is found, the result is just the distinct,
                   // optionally filtered values of the first attribute.
                   return qdts.filter == null ? temp.distinct() : temp.selectValues(qdts.filter).distinct();
               }
               if (qdts.filter == null)
               {
                   // The distinct attribute values are joined hidden onto the local value
                   // attribute, so the result is shaped by the value attribute.
                   temp = voa.joinHidden(temp.distinct());
               }
               else
               {
                   temp = voa.joinHidden(temp.selectValues(qdts.filter).distinct());
               }
               return temp;
            }
            else
            {
               return _generateCurrentHelper(it,qdts.filter);
            }    
        }
        
        /**
         * Takes attributes from the iterator one at a time. Only the attribute taken here gets
         * selectValues(filter); the rest come from the single-argument _generateCurrentHelper,
         * which is not given the filter. An empty iterator yields the provider's void source.
         */
        protected Source _generateCurrentHelper(Iterator i, Source filter)
        {
            if(i.hasNext())
            {                
                Source temp = (Source)i.next();
                if (filter == null)
                {
                    return (_generateCurrentHelper(i).join(temp));
                }
                else
                {
                    return (_generateCurrentHelper(i).join(temp.selectValues(filter)));
                }
            }
            else
                return getDataProvider().getVoidSource();
        }
        
        protected Source _getLocalValueAttr(QueryServer qs, String dimID)
        {
            // Only a 9.2.0.3 value-only query can supply the local value attribute of a primary dimension
            if(qs.isQueryValueOnly() && qs.is9203())
            {
                try
                {
                    // The MDM object is looked up through the source manager of the query's main
                    // evaluator.
                    MdmObject o = ((QueryEvaluator)
                                qs.m_mainQueryEval).getSourceManager().
                                        getNewMdmObject(MMUtilities._extractID(dimID));
                    if(o instanceof MdmPrimaryDimension)
                    {
                        MdmPrimaryDimension p = (MdmPrimaryDimension) o;
                        return p.getLocalValueAttribute().getSource();
                    }
                   // A non-primary dimension has no local value attribute, so it yields null and
                   // the caller uses plain distinct values.
                   return null;
                }
                catch(Exception e) 
                { 
                    // Checked lookup failures are rethrown unchecked, keeping the cause.
                    throw new QueryRuntimeException(e.getMessage(),e); 
                }
            }
            return null;
        }

    }
}
