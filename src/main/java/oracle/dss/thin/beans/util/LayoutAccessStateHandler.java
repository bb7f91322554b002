/*
 * Tracks a LayoutAccess's edge layout and, in cube mode, its measures, so they can be saved and
 * restored as differences from a base or checkpoint snapshot. setLayoutAccess creates a data
 * director whose listener caches the latest DataAccess; getLayout reads dimension names from that
 * cached DataAccess, so the layout stays null until the director has fired a data event.
 * establishState stores the current values in one of the two snapshots. getStateAsObjectNode
 * writes only what differs from that snapshot, and setStateAsObjectNode pushes stored or snapshot
 * values back into the LayoutAccess.
 */
package oracle.dss.thin.beans.util;

import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dss.thin.beans.ThinException;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DataAvailableEvent;
import oracle.dss.util.DataChangedEvent;
import oracle.dss.util.DataDirector;
import oracle.dss.util.DataDirectorListener;
import oracle.dss.util.LayoutAccess;
import oracle.dss.util.Utility;
import oracle.dss.util.WaitDataAvailableEvent;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

/**
 * <code>LayoutAccessStateHandler</code> implements services
 * to track state in LayoutAccess.  It manages the layout edges and measures.
 */
public class LayoutAccessStateHandler
{

// define the State private class to keep track of edges and measures.
private class State {
    /**
     * Indexed by edge, then by layer; each entry is a dimension name.
     */
    public String[][] layout;
    /**
     * Filled only in cube mode.
     */
    public String[] measures;
}

/**
 * Constructor for the layout handler.
 */
public LayoutAccessStateHandler() {
    // Defaults to cube mode.
    this(true);
}

/**
 * Constructor that creates a LayoutAccessStateHandler.
 * @param isCube Set to true for a cube data director, or false for a relational one.
 */
public LayoutAccessStateHandler(boolean isCube) {
    super();
    m_isCube = isCube;

    m_baseState = new State();
    m_checkpointState = new State();

    // Both data events replace the cached DataAccess that getLayout reads.
    m_dataDirectorListener = new DataDirectorListener() {
        public void viewDataChanged(DataChangedEvent event) {
            m_dataAccess = event.getDataAccess();
        }
        public void viewDataAvailable(DataAvailableEvent event) {
            m_dataAccess = event.getDataAccess();
        }
        public void waitDataAvailable(WaitDataAvailableEvent event) {
        }
    };
}

/**
 * The listener is removed from the previous director and the cached DataAccess is cleared, so
 * getLayout does not read the old source's data. A new cube or relational director is then created
 * according to m_isCube; a null argument leaves the handler detached.
 */
public void setLayoutAccess(LayoutAccess layoutAccess) {
    if (m_dataDirector != null) {
        m_dataDirector.removeDataDirectorListener(m_dataDirectorListener);
        m_dataDirector = null;
        m_dataAccess = null;
    }

    m_layoutAccess = layoutAccess;

    if (m_layoutAccess != null) {
        // Make a datadirector for the layout.
        if (m_isCube) {
            m_dataDirector = m_layoutAccess.getDataSource().createCubeDataDirector();
        }
        else {
            m_dataDirector = m_layoutAccess.getDataSource().createRelationalDataDirector();
        }
        m_dataDirector.addDataDirectorListener(m_dataDirectorListener);
    }
}

public void establishState(boolean checkpoint) throws ThinException {
    State state = checkpoint ? m_checkpointState : m_baseState;

    // May be null if no data event has arrived yet.
    state.layout = getLayout();
    if (m_isCube) {
        state.measures = getMeasures();
    }
}

/**
 * Return only changes to the layout
 *
 */
public ObjectNode getStateAsObjectNode(String xmlName, boolean checkpoint) throws ThinException {

    ObjectNode objectNode = new ObjectNode(xmlName);

    boolean changed = false;

    State state = checkpoint ? m_checkpointState : m_baseState;

    // layout/edges
    String[][] layout = getLayout();
    // Utility.compareObj decides whether the layout changed; only changed items are written.
    if (!Utility.compareObj(state.layout, layout)) {
        changed = true;

        // Edges are joined with ";" and layers with ","; for example, {{"A","B"},{"C"}} becomes
        // "A,B;C".
        String layoutAsString = _layoutToString(layout);
        objectNode.addProperty("l", layoutAsString);
    }

    if (m_isCube) {
        // measures
        String[] measures = getMeasures();
        if (!Utility.compareObj(state.measures, measures)) {
            changed = true;
            // Measures are joined with ";"; for example, {"Sales","Cost"} becomes "Sales;Cost".
            objectNode.addProperty("m", _getDelimitedString(measures));
        }
    }

    if (changed) {
        return objectNode;
    }
    else {
        // null tells the caller that nothing differs from the chosen snapshot.
        return null;
    }
}

/**
 * A missing "l" or "m" property means the value was unchanged, so the snapshot value is used.
 * Measures are set before the layout, and a null value becomes an empty array before it reaches
 * the LayoutAccess.
 */
public void setStateAsObjectNode(ObjectNode child, boolean checkpoint) {
    State state = checkpoint ? m_checkpointState : m_baseState;

    PropertyNode layoutNode = getPropertyNode(child, "l");
    String[][] layout = null;
    if (layoutNode == null) {
        layout = state.layout;
    }
    else {
        layout = _stringToLayout(layoutNode.getValueAsString());
    }

    if (m_isCube) {
        PropertyNode measuresNode = getPropertyNode(child, "m");
        String[] measures = null;
        if (measuresNode == null) {
            measures = state.measures;
        }
        else {
            measures = _parseDelimitedString(measuresNode.getValueAsString());
        }
        if (measures == null) measures = new String[]{};
        if (m_layoutAccess != null) m_layoutAccess.setMeasures(measures);
    }

    if (layout == null) layout = new String[][]{};
    if (m_layoutAccess != null) m_layoutAccess.setLayout(layout);
}

private String[] getMeasures() {
    if (m_layoutAccess != null) {
        // Reads the measures for the "value" argument; without a LayoutAccess the result is null.
        return m_layoutAccess.getMeasures("value");
    }
    else {
        return null;
    }
}

/**
 * Builds the layout by reading the "dimName" layer metadata for each edge and layer of the cached
 * DataAccess. The result is null until a data event has supplied a DataAccess. Any exception is
 * wrapped in a ThinException.
 */
public String[][] getLayout() throws ThinException {
    try {
        // Build the dimension names per edge and layer.
        String[][] layout = null;

        if (m_dataAccess != null) {
            int numEdges = m_dataAccess.getEdgeCount();
            layout = new String[numEdges][];
            for (int i = 0; i < numEdges; i++) {
                int numLayers = m_dataAccess.getLayerCount(i);
                layout[i] = new String[numLayers];
                for (int j = 0; j < numLayers; j++) {
                    layout[i][j] = (String)m_dataAccess.getLayerMetadata(i, j, "dimName");
                }
            }
        }

        return layout;
    }
    catch (Exception ex) {
        throw new ThinException(ex.getMessage(), ex);
    }
}

public DataAccess getDataAccess() {
    return m_dataAccess;
}

public DataDirector getDataDirector() {
    return m_dataDirector;
}

/**
 * null gives null and an empty array gives an empty string.
 */
private String _getDelimitedString(String[] list) {
    if (list == null) {
        return null;
    }

    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < list.length; i++) {
        if (i != 0) buf.append(";");
        buf.append(list[i]);
    }
    return buf.toString();
}

private String[] _parseDelimitedString(String str) {
    if (str == null) {
        return null;
    }
    Vector strings = new Vector();
    // StringTokenizer drops empty tokens, so "a;;b" gives {"a","b"}.
    StringTokenizer st = new StringTokenizer(str, ";");

    while (st.hasMoreTokens()) {
        String edgeStr = st.nextToken();
        strings.addElement(edgeStr);
    }
    return (String[])strings.toArray(new String[strings.size()]);
}

/**
 * An empty edge gives nothing between separators; for example, {{"A"},{}} becomes "A;".
 */
private String _layoutToString(String[][] layout) {
    if (layout == null) {
        return null;
    }

    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < layout.length; i++) {
        if (i != 0) buf.append(";");
        for (int j = 0; j < layout[i].length; j++) {
            if (j != 0) buf.append(",");
            buf.append(layout[i][j]);
        }
    }
    return buf.toString();
}

private String[][] _stringToLayout(String str) {
    if (str == null) {
        return null;
    }

    StringTokenizer st = new StringTokenizer(str, ";");
    Vector edges = new Vector();

    int idx = -1;
    // Edges are split on ";" with indexOf, which keeps empty edges: "A;" gives the edges "A" and
    // "", so the empty second edge is restored. Layers within an edge are split with
    // StringTokenizer.
    while (true) {
        idx = str.indexOf(";");
        if (idx == -1) {
            // last edge
            edges.addElement(str);
            break;
        }

        edges.addElement(str.substring(0, idx));
        str = str.substring(idx + 1);
    }

    String[][] startEdges = new String[edges.size()][];
    for (int i = 0; i < edges.size(); i++) {
        StringTokenizer edgeToken = new StringTokenizer((String)edges.elementAt(i), ",");

        Vector layers = new Vector();
        while (edgeToken.hasMoreTokens()) {
            String layer = edgeToken.nextToken();
            layers.addElement(layer);
        }
        startEdges[i] = new String[layers.size()];
        for (int j = 0; j < layers.size(); j++) {
            startEdges[i][j] = (String)layers.elementAt(j);
        }
    }

    return startEdges;
}

/**
 * Returns null when the node is null or has no such property.
 */
private PropertyNode getPropertyNode(ObjectNode objectNode, String name) {
    PropertyNode propertyNode = null;
    if (objectNode != null) {
        propertyNode = objectNode.getProperty(name);
    }
    return propertyNode;
}

// private fields.
private LayoutAccess m_layoutAccess;
private DataDirector m_dataDirector;
private DataAccess m_dataAccess;
private DataDirectorListener m_dataDirectorListener;
private State m_baseState;
/**
 * Second snapshot, chosen when the checkpoint flag is true.
 */
private State m_checkpointState;
private boolean m_isCube = true;
private String LAYOUT_ID;
private String MEASURES_ID;

}
