/*
 * Represents an edge as an ordered list of dimension templates held in a cloneable state object.
 * Each mutator reads the current state, changes its list and sets the state back. The generator
 * turns a state into a Source by joining the dimensions' sources onto the provider's void source.
 */
package oracle.dss.dataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

public class EdgeTemplate extends SourceTemplate {
  
  public EdgeTemplate(DataProvider prov) {
    super(new EdgeTemplateGenerator(prov),
          new EdgeTemplateState(),
          prov);
  }
  
  public EdgeTemplate(EdgeTemplateGenerator gen, EdgeTemplateState s, DataProvider prov) {
    super(gen, s, prov);
  }

  /**
   * A read-only view; changes go through the add and remove methods so that the state is set
   * again.
   */
  public List getDimensions() {
    return 
        Collections.unmodifiableList(((EdgeTemplateState)getCurrentState()).dimensions);
  }
  
  public void addDimension(DimensionTemplate child) {
    EdgeTemplateState s = (EdgeTemplateState)getCurrentState();
    s.dimensions.add(child);
    setCurrentState(s);
  }

  public void addDimension(int pos, DimensionTemplate child) {
    EdgeTemplateState s = (EdgeTemplateState)getCurrentState();
    s.dimensions.add(pos, child);
    setCurrentState(s);
  }
  
  public void removeDimension(DimensionTemplate child) {
    EdgeTemplateState s = (EdgeTemplateState) getCurrentState();
    s.dimensions.remove(child);
    setCurrentState(s);
  }
  
  static public class EdgeTemplateGenerator extends BaseTemplateGenerator {

    public EdgeTemplateGenerator(DataProvider prov) {
      super(prov);
    }

    public Source generateSource(MetadataState s) {
      return _generateCurrentHelper(((EdgeTemplateState)s).dimensions.iterator());
    }

    /**
     * Recurses to the end of the list first, so the last dimension is joined first. Example: [D1,
     * D2] yields void.join(D2).join(D1); an empty list yields the void source.
     */
    protected Source _generateCurrentHelper(Iterator iter) {
      if( iter.hasNext() ) {
        DimensionTemplate temp = (DimensionTemplate)iter.next();
        Source s = temp.getSource();
        Source superSource = _generateCurrentHelper( iter );
        return superSource.join( s );
      }
      return getDataProvider().getVoidSource();
    }
  }

  static public class EdgeTemplateState implements MetadataState, Cloneable {

    public EdgeTemplateState() {
    }

    public List dimensions = new ArrayList();
    
    /**
     * Copies the list so the clone can change without touching this state, while the
     * DimensionTemplate objects themselves are shared.
     */
    public Object clone() {
      try {
        EdgeTemplateState state = (EdgeTemplateState)super.clone();
        state.dimensions = 
            (List)((ArrayList)this.dimensions).clone();
        return state;
      }
      catch( CloneNotSupportedException e ) {
      }
      return null;
    }

  }
}
