/*
 * Builds an edge Source from the dimensions held in the template state, and optionally restricts
 * it with a boolean filter stored beside them.
 */
package oracle.dss.dataSource;

import oracle.olapi.data.source.BooleanSource;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

/** 
 *  This template takes a set of dimensions which create the columns/rows
 *  This then has an optional Filter
 *
 **/
public class TotalEdgeTemplate extends EdgeTemplate {
  public TotalEdgeTemplate(DataProvider dp) {
    super( new TotalEdgeTemplateGenerator(dp), new TotalEdgeTemplateState(), dp);
  }
  public void setEdgeFilter (BooleanSource f) {
    // Writes the filter into the current state and stores the state back. Passing null turns
    // filtering off in generateSource.
    TotalEdgeTemplateState st = (TotalEdgeTemplateState) getCurrentState();
    st.setEdgeFilter (f);
    setCurrentState( st );
  }
  private static class TotalEdgeTemplateState
  extends EdgeTemplate.EdgeTemplateState {
    BooleanSource  filter;
    public TotalEdgeTemplateState () {
    }
    public  Object clone() {
      // super.clone supplies the dimensions, and the filter reference is copied so the clone
      // filters the same way.
      TotalEdgeTemplateState s = (TotalEdgeTemplateState) super.clone();
      s.filter =filter;
      return s;
    }
    public void setEdgeFilter (BooleanSource f) {
      this.filter = f;
    }
  }

  private static final class TotalEdgeTemplateGenerator extends EdgeTemplateGenerator {
    public TotalEdgeTemplateGenerator (DataProvider dp) {
      super(dp);
    }
    public Source generateSource (
      MetadataState templateState) {
      TotalEdgeTemplateState s = (TotalEdgeTemplateState) templateState;
      
      // Combines the state's dimensions and applies select only when a filter was set.
      Source result=_generateCurrentHelper (((EdgeTemplateState)s).dimensions.iterator() );
      if (s.filter != null) {
        return result.select (s.filter);
      }
      return result;
    }
  }
}
