/*
 * Collects the QueryMultiStepTemplate objects of one dimension and turns them into Sources. Adding
 * one edits the ListTemplateState held by the DualSourceTemplate base through setCurrentState.
 * ListTemplateGenerator combines the sources of all templates in insertion order, and
 * ListTemplateCumulativeGenerator returns the cumulative source of the first.
 */
package oracle.dss.dataSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import oracle.dss.dataSource.stepEvaluator.StepEvaluator;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

public class ListTemplate extends DualSourceTemplate
{
  public ListTemplate(
    String dimension,
    QueryServer query,
    DataProvider provider)
  {
    super(new ListTemplateGenerator(provider),
          new ListTemplateCumulativeGenerator(provider),
          new ListTemplateState(dimension, query, null), provider
    );
  }

  /**
   * Order matters: index 0 supplies the cumulative source here and the universe-level base in
   * FinalTemplate.
   */
  public void addMultiStep(QueryMultiStepTemplate qmst)
  {
    ListTemplateState lts = (ListTemplateState) getCurrentState();
    lts.multiSteps.add(qmst);
    setCurrentState( lts );
  }

  public QueryMultiStepTemplate getMultiStep(int i)
  {
    ListTemplateState lts = (ListTemplateState) getCurrentState();
    // An index at or past the end yields null; a negative index reaches ArrayList.get and throws.
    if(i < lts.multiSteps.size())
       return (QueryMultiStepTemplate) lts.multiSteps.get(i);
    else
       return null;
  }

  public int getMultiStepCount()
  {
    return ((ListTemplateState) getCurrentState()).multiSteps.size();
  }

  public String getDimension()
  {
    return ((ListTemplateState) getCurrentState()).dimension;
  }

  protected static class ListTemplateState implements MetadataState
  {
    /**
     * Starts empty, so a state built with a null list still has a list to add to.
     */
    public ArrayList multiSteps = new ArrayList();
    public String dimension;
    public QueryServer query;

    public ListTemplateState(
      String dimension,
      QueryServer query,
      List multiSteps)
    {
      this.dimension = dimension;
      this.query = query;
      // Copying into a new ArrayList gives a cloned state its own list, so adding to one state
      // leaves the other unchanged; the templates inside are still shared.
      if(multiSteps != null) this.multiSteps = new ArrayList(multiSteps);
    }

    public Object clone()
    {
      return new ListTemplateState(dimension, query, multiSteps);
    }
  }

  protected static class ListTemplateGenerator extends BaseTemplateGenerator
  {
    public ListTemplateGenerator(DataProvider dp)
    {
      super(dp);
    }

    /**
     * No templates give the void source, one gives that template's source, and several are wrapped
     * by createListSource. For example, three templates yield a list source over a three-element
     * array in insertion order.
     */
    public Source generateSource(MetadataState state)
    {
      ListTemplateState lts = (ListTemplateState) state;

      if(lts.multiSteps != null)
      {
         int currentSize = lts.multiSteps.size();
         Source[] dsArray = new Source[currentSize];
         Iterator multiSteps;
         Source ds = null;

         for(int i = 0; i < currentSize; i++)
         {
            QueryMultiStepTemplate qmst = (QueryMultiStepTemplate) lts.multiSteps.get(i);
            multiSteps = qmst.getSteps().iterator();
            Vector list = new Vector();
            while(multiSteps.hasNext())
              list.addElement(((StepEvaluator) multiSteps.next()).getStep());

            boolean hierDrill = true;
            ds = qmst.getSource();
            dsArray[i] = ds;
         }
         ds = getDataProvider().getVoidSource();
         if(dsArray != null && dsArray.length > 0)
         {
           boolean single = (dsArray.length == 1);
           if(!single)
             ds = getDataProvider().createListSource(dsArray);
           else
             ds = dsArray[0];
         }
         return ds;
      }
      else
      {
        return null;
      }
    }
  }
  protected final static class ListTemplateCumulativeGenerator extends BaseTemplateGenerator
  {
    public ListTemplateCumulativeGenerator(DataProvider dp)
    {
      super(dp);
    }

    public Source generateSource(MetadataState state)
    {
      ListTemplateState lts = (ListTemplateState) state;
      // Only the first template counts; an empty list or a null first entry falls back to the void
      // source.
      if(lts.multiSteps != null && lts.multiSteps.size() > 0)
      {
        QueryMultiStepTemplate qmst = (QueryMultiStepTemplate) lts.multiSteps.get(0);
        if(qmst != null)
          return qmst.getCumulativeSource();
      }
      return getDataProvider().getVoidSource();
    }
  }
}
