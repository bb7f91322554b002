package oracle.dss.dataSource.common;

import oracle.olapi.data.cursor.Cursor;
import oracle.olapi.data.cursor.CursorInput;

/**
 * The cursor managers of a query as the cube cursors use them: QueryCursorManager and its page and
 * split variants.
 */
public interface CursorManagerInterface
{
    /**
     * Creates (or reuses) the cursors of the cube cursor; null for a new cube or a cube cursor
     * that is not evaluated.
     */
    public Cursor[] getCursor(Query query, CursorInterfaceImpl cursorInterfaceImpl,
                              CursorInput[] input, boolean skipAny, boolean recreate,
                              Cursor[] cursorArray, boolean calledFromPage,
                              CubeCursor cubeCursor, boolean isNewCube) throws QueryException;

    /**
     * The inputs that the page cursors give the data body's cursor.
     */
    public CursorInput[] getCursorInputs(Cursor[] cursor);

    public boolean isSplit();

    public void clearTransaction();
}
