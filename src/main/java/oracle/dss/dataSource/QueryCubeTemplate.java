package oracle.dss.dataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.transaction.metadataStateManager.MetadataState;

/**
 * The template of a whole cube: the measure joined with the edge templates. Edges are joined from
 * edge 0 up, so the root cursor's outputs run from the last edge down to edge 0 (the column edge
 * is the last output) and its value is the measure. Null edges are left out. A page cube holds the
 * page edges alone (at their edge index, with nulls before them) and no measure.
 */
public class QueryCubeTemplate extends SourceTemplate
{
    public QueryCubeTemplate(DataProvider dp, int[] suppressionState, boolean page)
    {
        super(new QueryCubeTemplateGenerator(dp), new QueryCubeTemplateState(suppressionState, page), dp);
    }

    /**
     * The edge templates by edge index; null for an edge without one. Null when the cube has no
     * edges yet.
     */
    public List getEdges()
    {
        QueryCubeTemplateState s = (QueryCubeTemplateState)getState();
        return s.edges.size() == 0 ? null : new ArrayList(s.edges);
    }

    public EdgeTemplate getEdge(int edge)
    {
        QueryCubeTemplateState s = (QueryCubeTemplateState)getState();
        return edge < s.edges.size() ? (EdgeTemplate)s.edges.get(edge) : null;
    }

    public void setEdge(int edge, EdgeTemplate template)
    {
        QueryCubeTemplateState s = (QueryCubeTemplateState)getCurrentState();
        while (s.edges.size() <= edge)
            s.edges.add(null);
        s.edges.set(edge, template);
        setCurrentState(s);
    }

    public int getEdgeCount()
    {
        return ((QueryCubeTemplateState)getState()).edges.size();
    }

    public void clearEdges()
    {
        QueryCubeTemplateState s = (QueryCubeTemplateState)getCurrentState();
        s.edges.clear();
        setCurrentState(s);
    }

    public void setMeasure(Source measure)
    {
        QueryCubeTemplateState s = (QueryCubeTemplateState)getCurrentState();
        s.measure = measure;
        setCurrentState(s);
    }

    public Source getMeasure()
    {
        return ((QueryCubeTemplateState)getState()).measure;
    }

    public void setSuppressionState(int[] suppressionState)
    {
        QueryCubeTemplateState s = (QueryCubeTemplateState)getCurrentState();
        s.suppressionState = suppressionState;
        setCurrentState(s);
    }

    public int[] getSuppressionState()
    {
        return ((QueryCubeTemplateState)getState()).suppressionState;
    }

    public boolean isPage()
    {
        return ((QueryCubeTemplateState)getState()).page;
    }

    /**
     * The tuple multisteps by edge index: an edge with one shows the multistep's source (the
     * edge's combinations that the tuple steps keep) instead of its own.
     */
    public void setTuples(Vector tuples)
    {
        QueryCubeTemplateState s = (QueryCubeTemplateState)getCurrentState();
        s.tuples = tuples;
        setCurrentState(s);
    }

    protected static class QueryCubeTemplateState implements MetadataState
    {
        public List edges = new ArrayList();
        public Source measure;
        public int[] suppressionState;
        public boolean page;
        public Vector tuples;

        public QueryCubeTemplateState(int[] suppressionState, boolean page)
        {
            this.suppressionState = suppressionState;
            this.page = page;
        }

        public Object clone()
        {
            QueryCubeTemplateState s = new QueryCubeTemplateState(suppressionState, page);
            s.edges = new ArrayList(edges);
            s.measure = measure;
            s.tuples = tuples;
            return s;
        }
    }

    protected static class QueryCubeTemplateGenerator extends BaseTemplateGenerator
    {
        public QueryCubeTemplateGenerator(DataProvider dp)
        {
            super(dp);
        }

        public Source generateSource(MetadataState state)
        {
            QueryCubeTemplateState s = (QueryCubeTemplateState)state;
            Source cube = (s.measure == null || s.page) ? getDataProvider().getVoidSource() : s.measure;
            for (int i = 0; i < s.edges.size(); i++)
            {
                EdgeTemplate edge = (EdgeTemplate)s.edges.get(i);
                if (edge == null)
                    continue;
                Source edgeSource = null;
                if (s.tuples != null && i < s.tuples.size() && s.tuples.elementAt(i) != null)
                    edgeSource = ((SourceTemplate)s.tuples.elementAt(i)).getSource();
                else
                    edgeSource = edge.getSource();
                cube = cube.join(edgeSource);
            }
            return cube;
        }
    }
}
