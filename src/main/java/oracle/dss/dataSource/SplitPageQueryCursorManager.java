/*
 * Keeps a separate OLAP cursor manager for each dimension source of a cube instead of a single
 * combined one, with the arrays m_source, m_spec and m_cursorManager matched by index. updateCube
 * gathers the cube's dimension sources into m_source, and setup builds one cursor manager
 * specification per source and applies the query fetch size. createCursorManager then creates a
 * manager for each specification, so m_spec must already be built. Cursor creation, specification
 * updates, input sources, open checks and closing all loop over the managers by index, and
 * updatePageOnly wraps the resulting per-dimension cursors for the page edges.
 */
package oracle.dss.dataSource;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Vector;

import oracle.dss.dataSource.common.CubeCursor;
import oracle.dss.dataSource.common.CursorInterfaceImpl;
import oracle.dss.dataSource.common.IllegalOperationException;
import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryUtil;
import oracle.dss.dataSource.common.SplitPageCursorContainer;
import oracle.express.olapi.data.full.ExpressDataProvider;
import oracle.olapi.data.cursor.CompoundCursor;
import oracle.olapi.data.cursor.Cursor;
import oracle.olapi.data.cursor.CursorInput;
import oracle.olapi.data.cursor.ValueCursor;
import oracle.olapi.data.source.CompoundCursorSpecification;
import oracle.olapi.data.source.CursorManagerSpecification;
import oracle.olapi.data.source.CursorSpecification;
import oracle.olapi.data.source.Source;
import oracle.olapi.data.source.SpecifiedCursorManager;

public class SplitPageQueryCursorManager extends PageQueryCursorManager {

    public SplitPageQueryCursorManager(Query query) {
        super(query);
    }

    public boolean isSplit() {
        return true;
    }

    public void updateCube(QueryCubeTemplate cube) {
        m_cube = cube;
        // Only m_source is replaced here; m_spec and m_cursorManager keep their old contents until
        // setup and createCursorManager run again.
        m_source = _getCubeDimensionSources(m_cube);
    }

    /**
     * Joins each manager's reply with newlines in manager order, so two managers answering "a" and
     * "b" give "a\nb". With no managers the result is null, and any failure of the reflective
     * lookup or call is reported as an IllegalOperationException.
     */
    public String getGenerationInfo(long gnumber) throws IllegalOperationException {
        String info = null;

        try {
            if (m_cursorManager == null) {
                return null;
            }

            for (int i = 0; i < m_cursorManager.length; i++) {
                // Looked up reflectively; not every OLAP version provides it
                Method infoGetter = m_cursorManager[i].getClass().getMethod("getGenerationInfo", new Class[]{long.class});
                String result = (String)infoGetter.invoke(m_cursorManager[i], new Object[]{new Long(gnumber)});

                if (info == null) {
                    info = result;
                } else {
                    info = info + "\n" + result;
                }
            }
        } catch (Exception e) {
            throw new IllegalOperationException(m_query.getQueryManager().getResourceString("Feature not supported in this version of Oracle OLAP."), null, e);
        }

        return info;
    }

    /**
     * Sources are compared by reference, not equality, and the count must equal the manager count.
     * A cube with no edge list matches only when no sources are held.
     */
    public boolean doSourcesMatch(QueryCubeTemplate cube) {
        Source[] sources = _getCubeDimensionSources(cube);

        if (sources == null) {
            return m_source == null;
        }

        if (sources.length != getManagerCount()) {
            return false;
        }

        for (int i = 0; i < sources.length; i++) {
            if (sources[i] != m_source[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Output i goes to manager i as a one-element input array, so outputs needs at least as many
     * entries as there are managers. Returns null when no managers exist.
     */
    public Cursor[] createCursor(CursorInput[] outputs) {
        Cursor[] newCursors=null;

        if (m_cursorManager != null) {
            newCursors = new Cursor[m_cursorManager.length];

            for (int i = 0; i < m_cursorManager.length; i++) {
                QueryUtil.olapiOutput(m_query, "SPLIT CREATECURSOR() #" + i);
                newCursors[i] = m_cursorManager[i].createCursor(new CursorInput[] {outputs[i]});
            }

            return newCursors;
        }

        return null;
    }

    public Cursor[] createCursor() {
        Cursor[] newCursors=null;

        if (m_cursorManager != null) {
            newCursors = new Cursor[m_cursorManager.length];

            for (int i = 0; i < m_cursorManager.length; i++) {
                QueryUtil.olapiOutput(m_query, "SPLIT CREATECURSOR() #" + i);
                newCursors[i] = m_cursorManager[i].createCursor();
            }

            return newCursors;
        }

        return newCursors;
    }

    /**
     * The generation id is passed only for a 9203 query with a positive gid and no wait lock.
     * Otherwise each manager is built from its specification alone.
     */
    public void createCursorManager(long gid, boolean useWaitLock, Source[] newSources) throws Exception {
        m_cursorManager = new SpecifiedCursorManager[m_spec.length];
        if (m_query.is9203() && (gid > 0) && (!useWaitLock)) {
            for (int i = 0; i < m_cursorManager.length; i++) {
                QueryUtil.olapiOutput(m_query, "SPLIT CREATECURSORMANAGER() #" + i);
                // This path requires the source's data provider to be an ExpressDataProvider, or
                // the cast fails.
                m_cursorManager[i] = ((ExpressDataProvider) m_source[i].getDataProvider()).createCursorManager(m_spec[i], null, gid);
            }
        } else {
            for (int i = 0; i < m_cursorManager.length; i++) {
                QueryUtil.olapiOutput(m_query, "SPLIT CREATECURSORMANAGER() #" + i);
                m_cursorManager[i] = m_source[i].getDataProvider().createCursorManager(m_spec[i]);
            }
        }
    }

    /**
     * Flattens the cube's dimensions edge by edge in iteration order, skipping null edges and null
     * dimensions. For example, edges holding two and one dimensions give an array of three
     * sources, whose order fixes each manager's index.
     */
    private Source[] _getCubeDimensionSources(QueryCubeTemplate cube) {
        if (cube.getEdges() == null) {
            return null;
        }

        Iterator edges = cube.getEdges().iterator();
        Vector sources = new Vector();

        while (edges.hasNext()) {
            EdgeTemplate edge = (EdgeTemplate) edges.next();

            if ((edge != null) && (edge.getDimensions() != null)) {
                Iterator dims = edge.getDimensions().iterator();
                QueryDimensionTemplate dim = null;

                while (dims.hasNext()) {
                    dim = (QueryDimensionTemplate) dims.next();

                    if (dim != null) {
                        sources.addElement(dim.getSource());
                    }
                }
            }
        }

        Source[] sourceArray = new Source[sources.size()];

        for (int i = 0; i < sourceArray.length; i++) {
            sourceArray[i] = (Source) sources.elementAt(i);
        }

        return sourceArray;
    }

    protected void setup() {
        if (m_source == null) {
            return;
        }

        m_spec = new CursorManagerSpecification[m_source.length];

        for (int i = 0; i < m_source.length; i++) {
            m_spec[i] = m_source[i].getDataProvider().createCursorManagerSpecification(m_source[i]);

            CursorSpecification cspec = m_spec[i].getRootCursorSpecification();

            if (cspec instanceof CompoundCursorSpecification) {
                CompoundCursorSpecification compcspec = (CompoundCursorSpecification) cspec;

                // A fetch size of -1 means none is set. A compound root then gets 100 on its
                // children, while a plain root keeps its own default.
                if (m_query.getFetchSize() == -1) {
                    compcspec.specifyDefaultFetchSizeOnChildren(100);
                } else {
                    compcspec.setDefaultFetchSize(m_query.getFetchSize());
                }
            } else {
                if (m_query.getFetchSize() != -1) {
                    cspec.setDefaultFetchSize(m_query.getFetchSize());
                }
            }
        }
    }

    /**
     * True as soon as any one manager reports that it needs an update.
     */
    public boolean isSpecificationUpdateNeeded() {
        if (m_cursorManager == null) {
            return false;
        }

        for (int i = 0; i < m_cursorManager.length; i++) {
            if (m_cursorManager[i].isSpecificationUpdateNeeded()) {
                return true;
            }
        }

        return false;
    }

    public void updateSpecification() {
        if (m_cursorManager == null) {
            return;
        }

        // Only the managers that need it are given their matching specification again, and the
        // rest are left untouched.
        for (int i = 0; i < m_cursorManager.length; i++) {
            if (m_cursorManager[i].isSpecificationUpdateNeeded()) {
                QueryUtil.olapiOutput(m_query, "SPLIT UPDATESPECIFICATION() #" + i);
                m_cursorManager[i].updateSpecification(m_spec[i]);
            }
        }
    }

    public void setInputSources(Source[] newSources) {
        if (m_cursorManager == null) {
            return;
        }

        for (int i = 0; i < m_cursorManager.length; i++) {
            // Each manager gets just the source at its own index, so newSources must be at least
            // as long as the manager array.
            m_cursorManager[i].setInputSources(new Source[] { newSources[i] });
        }
    }

    /**
     * The split set counts as open if even one manager is open.
     */
    public boolean isOpen() throws IllegalOperationException {
        if (m_cursorManager == null) {
            return false;
        }

        for (int i = 0; i < m_cursorManager.length; i++) {
            if (m_cursorManager[i].isOpen()) {
                return true;
            }
        }

        return false;
    }

    public void close() throws IllegalOperationException {
        if (m_cursorManager == null) {
            return;
        }

        for (int i = 0; i < m_cursorManager.length; i++) {
            // Closes only the managers still open and leaves closed ones alone.
            if (m_cursorManager[i].isOpen()) {
                m_cursorManager[i].close();
            }
        }
    }

    /**
     * Every entry must be a CompoundCursor. Its first output supplies the input, using the value
     * cursor of that output when the output is itself compound. Null entries are skipped, so the
     * result can be shorter than curs and later indexes shift down.
     */
    public CursorInput[] getCursorInputs(Cursor[] curs) {
        if (curs == null) {
            return null;
        }

        Vector cursors = new Vector();
        CursorInput[] inputs = null;
        CompoundCursor compCur = null;
        Cursor cur = null;
        ValueCursor valCur = null;

        for (int i = 0; i < curs.length; i++) {
            compCur = (CompoundCursor) curs[i];

            if (compCur != null) {
                cur = (Cursor) QueryUtil.convertAnyList(compCur.getOutputs()).get(0);

                if (cur instanceof CompoundCursor) {
                    compCur = (CompoundCursor) cur;
                    valCur = compCur.getValueCursor();
                } else {
                    valCur = (ValueCursor) cur;
                }

                cursors.addElement(new CursorInput(valCur));
            }
        }

        inputs = new CursorInput[cursors.size()];

        for (int i = 0; i < inputs.length; i++) {
            inputs[i] = (CursorInput) cursors.elementAt(i);
        }

        return inputs;
    }

    /**
     * Edges 0 and 1 get null placeholders so that m_edgeCur stays indexed by edge number. Each
     * edge from 2 on gets a container over curs that starts at a running offset, which advances by
     * that edge's node count. For example, page edges with 2 and 1 nodes start at offsets 0 and 2.
     */
    protected void updatePageOnly(Cursor[] curs, CursorInterfaceImpl m_cim, CubeCursor cubCur) {
        int offset = 0;

        for (int i = 0; i < cubCur.m_edgeCursor.length; i++) {
            if (i >= 2) {
                m_cim.m_edgeCur.addElement(new SplitPageCursorContainer(curs, offset, cubCur.getDimensionTree().getNodeCount(i), i, m_query));
                offset += cubCur.getDimensionTree().getNodeCount(i);
            } else {
                m_cim.m_edgeCur.addElement(null);
            }
        }
    }
}
