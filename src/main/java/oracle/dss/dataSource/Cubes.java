package oracle.dss.dataSource;

import java.util.Vector;

import oracle.dss.dataSource.common.OLAPException;
import oracle.olapi.data.source.DataProvider;

/**
 * The evaluator's pair of cube templates: m_cube holds the data body (the measure and the edges),
 * m_pageCube the page edges when the query keeps the page separate. The edge templates are kept
 * here by edge index and handed to the cube that shows them: edges 0 and 1 always go to m_cube,
 * edges from 2 up go to m_pageCube when the page is separate and to m_cube otherwise.
 */
public class Cubes
{
    public QueryCubeTemplate m_cube;
    public QueryCubeTemplate m_pageCube;

    private DataProvider m_dataProvider;
    private boolean m_separatePage;
    private Vector m_edges = new Vector();
    private int[] m_suppressionState;

    public Cubes(QueryCubeTemplate cube, QueryCubeTemplate pageCube, DataProvider dp, boolean separatePage)
    {
        m_cube = cube;
        m_pageCube = pageCube;
        m_dataProvider = dp;
        m_separatePage = separatePage;
    }

    /**
     * Starts both cubes afresh with no edges and no measure. Cube templates made before are kept
     * and emptied, so the cursor managers specified on their sources follow the cubes built next.
     * Returns true: the outputs that the old cube described are gone.
     */
    public boolean clearCube(int[] suppressionState) throws OLAPException
    {
        m_suppressionState = suppressionState;
        if (m_cube == null)
            m_cube = new QueryCubeTemplate(m_dataProvider, suppressionState, false);
        else
            _empty(m_cube, suppressionState);
        if (m_pageCube == null)
            m_pageCube = new QueryCubeTemplate(m_dataProvider, null, true);
        else
            _empty(m_pageCube, null);
        m_edges = new Vector();
        return true;
    }

    private static void _empty(QueryCubeTemplate cube, int[] suppressionState)
    {
        cube.clearEdges();
        cube.setMeasure(null);
        cube.setTuples(null);
        cube.setSuppressionState(suppressionState);
    }

    public void setSuppressionState(int[] suppressionState)
    {
        m_suppressionState = suppressionState;
        if (m_cube != null)
            m_cube.setSuppressionState(suppressionState);
    }

    public void setMeasure(oracle.olapi.data.source.Source measure)
    {
        if (m_cube != null)
            m_cube.setMeasure(measure);
    }

    public boolean hasPageCube(int edge)
    {
        return m_separatePage && edge >= 2 && m_pageCube != null;
    }

    public void addEdge(int edge, EdgeTemplate template)
    {
        while (m_edges.size() <= edge)
            m_edges.addElement(null);
        m_edges.setElementAt(template, edge);
        _place(edge, template);
    }

    /**
     * Puts the template back at the edge; returns true when the edge is a page edge, whose
     * members the page cursor shows.
     */
    public boolean setEdge(int edge, EdgeTemplate template)
    {
        addEdge(edge, template);
        return edge >= 2;
    }

    public EdgeTemplate getEdge(int edge)
    {
        return edge >= 0 && edge < m_edges.size() ? (EdgeTemplate)m_edges.elementAt(edge) : null;
    }

    public int getEdgeSize()
    {
        return m_edges.size();
    }

    public boolean anyEdgesNull()
    {
        for (int i = 0; i < m_edges.size(); i++)
        {
            if (m_edges.elementAt(i) == null)
                return true;
        }
        return false;
    }

    /**
     * Moves the dimension at (fromEdge, fromPos) next to the one at (toEdge, toPos): before it when
     * before is set (the query's pivot direction 1), after it otherwise, as the dimension tree
     * moves its node. A target position of -1 names the edge alone: the dimension goes to its end.
     * The edge templates change in place, so the cubes show the move.
     */
    public boolean pivot(int fromEdge, int fromPos, int toEdge, int toPos, boolean before, boolean keepEmpty)
    {
        EdgeTemplate from = getEdge(fromEdge);
        if (from == null || fromPos < 0 || fromPos >= from.getDimensions().size())
            return false;
        EdgeTemplate to = getEdge(toEdge);
        if (to == null)
        {
            to = new EdgeTemplate(m_dataProvider);
            addEdge(toEdge, to);
        }
        DimensionTemplate dim = (DimensionTemplate)from.getDimensions().get(fromPos);
        int target = toPos < 0 ? to.getDimensions().size() : (before ? toPos : toPos + 1);
        if (from == to && fromPos < target)
            target--;
        from.removeDimension(dim);
        to.addDimension(Math.min(target, to.getDimensions().size()), dim);
        if (!keepEmpty && from.getDimensions().size() == 0)
            addEdge(fromEdge, null);
        return true;
    }

    /**
     * Exchanges the dimension at (edge1, pos1) with the one at (edge2, pos2).
     */
    public void swap(int edge1, int pos1, int edge2, int pos2)
    {
        EdgeTemplate e1 = getEdge(edge1);
        EdgeTemplate e2 = getEdge(edge2);
        if (e1 == null || e2 == null)
            return;
        DimensionTemplate d1 = (DimensionTemplate)e1.getDimensions().get(pos1);
        DimensionTemplate d2 = (DimensionTemplate)e2.getDimensions().get(pos2);
        e1.removeDimension(d1);
        e1.addDimension(pos1, d2);
        e2.removeDimension(d2);
        e2.addDimension(pos2, d1);
    }

    /**
     * Exchanges two whole edges.
     */
    public void rotate(int edge1, int edge2)
    {
        EdgeTemplate e1 = getEdge(edge1);
        EdgeTemplate e2 = getEdge(edge2);
        addEdge(edge1, e2);
        addEdge(edge2, e1);
    }

    public void setTuples(Vector tuples)
    {
        if (m_cube != null)
            m_cube.setTuples(tuples);
        if (m_pageCube != null)
            m_pageCube.setTuples(tuples);
    }

    /**
     * The measure dimension's members are read from its templates each time the cube is
     * generated, so the drills on measures need no stored state to be marked here; the cube is
     * given its edges again so that the next read builds it from them.
     */
    public void setMeasureDrillsDirty(QueryServer query)
    {
        for (int i = 0; i < m_edges.size(); i++)
            _place(i, (EdgeTemplate)m_edges.elementAt(i));
    }

    public void delete()
    {
        m_edges = new Vector();
        m_cube = null;
        m_pageCube = null;
    }

    private void _place(int edge, EdgeTemplate template)
    {
        if (hasPageCube(edge))
        {
            m_pageCube.setEdge(edge, template);
            if (m_cube != null && edge < m_cube.getEdgeCount())
                m_cube.setEdge(edge, null);
        }
        else if (m_cube != null)
            m_cube.setEdge(edge, template);
    }
}
