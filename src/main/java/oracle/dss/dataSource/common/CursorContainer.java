package oracle.dss.dataSource.common;

import java.text.MessageFormat;
import java.util.List;

import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;
import oracle.olapi.data.cursor.CompoundCursor;
import oracle.olapi.data.cursor.Cursor;
import oracle.olapi.data.cursor.NoDataAvailableException;
import oracle.olapi.data.cursor.PositionOutOfBoundsException;
import oracle.olapi.data.cursor.ValueCursor;

/**
 * CursorContainer provides a set of helper methods for retrieving values from
 * an OLAPI cursors.
 */
// <p>Oracle Internal Only</p>
public class CursorContainer {
  /**
   * Switch for the OLAPI trace output; the dumpOlapi helpers print unconditionally and do not
   * check it themselves.
   */
  public final static boolean DUMPOLAPI = false;

  /**
   * An Cursor object, pre-retrieved.
   */
  protected Cursor[] m_cursor;

  /**
   * This integer will be either WorksheetValueInterface.EDGE_COL,
   * .EDGE_PAGE or .EDGE_ROW: whichever edge this metadata is from or
   * WorksheetValueInterface.EDGE_UNKNOWN (-1). This is so a reference can be
   * kept to the edge. This is a convenience for identifying the edge when
   * catching an exception object that holds the container.
   */
  protected int m_edge = -1;

  /**
   * The worksheet query object that will hold the olapi metadata object and
   * from which this container is being create.
   */
  protected Query m_query;

  /**
   * Constructor copy all parameters.
   * 
   * @param cursor
   *          the cursor to pull data from
   * @param aEdge
   *          the edge identifier to associate with this cursor
   * 
   * @param aQuery
   *          the query this cursor queries
   */
  public CursorContainer(Cursor[] cursor, int aEdge, Query aQuery) {
    super();
    // The array is kept as passed, not copied, and only element 0 is ever read by this class.
    m_cursor = cursor;
    m_edge = aEdge;
    m_query = aQuery;
  }

  /**
   * Determine if the m_cursor variable has a Cursor in it.
   * 
   * @return whether any cursor exists
   */
  protected boolean hasCursor() {
    // Each check covers a different empty case: no array, an empty array, or a null first cursor.
    // All three mean "no cursor".
    return (m_cursor != null && m_cursor.length > 0 && m_cursor[0] != null);
  }

  /**
   * Get this edge's number of extend, for example this the length of the List
   * edge from start to the end.
   * 
   * @return the extent: for example this the length of the List edge from start
   *         to the end
   */
  public int getExtent() {
    // The long OLAPI extent is narrowed to int, and it is 0 when there is no cursor.
    return (int) (hasCursor() ? m_cursor[0].getExtent() : 0);
  }

  /**
   * Get the extent of the dimension at the given index. This method does not
   * change the positions of any of the cursors.
   * 
   * @param layer
   *          the position of the dimension to retrieve data for
   * 
   * @return int the number of objects on the dimension
   */
  public int getDimensionCount(int layer) {
    // The array itself must be non-null here. A null first cursor fails instanceof and counts as
    // 0, as does any non-compound cursor, which has no per-layer outputs.
    if (!(m_cursor[0] instanceof CompoundCursor)) {
      return (0);
    }
    // layer indexes the outputs directly, so a layer past the last output throws
    // ArrayIndexOutOfBoundsException rather than LayerOutOfRangeException.
    Cursor subCursor = (Cursor) QueryUtil.convertAnyList(
        ((CompoundCursor) m_cursor[0]).getOutputs()).toArray()[layer];
    try {
      return (int) subCursor.getExtent();
    } catch (NoDataAvailableException e) {

      // An output whose extent cannot be computed at its current parent position counts as 0
      // instead of failing.
      return 0;
    }
  }

  /**
   * This method returns an int of the overall position of the cursor
   * 
   * @return int value of position
   */
  public int getPosition() {
    // allow for the fact that Cursor.getPosition() is 1-base
    return ((int) m_cursor[0].getPosition()) - 1;
  }

  /**
   * This method returns an int of the position within the given dimension
   * 
   * @return int value of position
   */
  public int getDimensionPosition(int dimension) {
    // Without a compound cursor there are no layers, so every layer reports position 0.
    if (!(m_cursor[0] instanceof CompoundCursor)) {
      return (0);
    }

    Cursor subCursor = (Cursor) QueryUtil.convertAnyList(
        ((CompoundCursor) m_cursor[0]).getOutputs()).toArray()[dimension];

    // allow for the fact that Cursor.getPosition() is 1-based
    return ((int) subCursor.getPosition()) - 1;
  }

  /**
   * Set the position of the cursor from zero-based integer values.
   * 
   * @param cursor
   *          the cursor to set the position on
   * @param dimension
   *          the dimension to set the position on
   * @param index
   *          the position to set on the specified dimension
   */
  protected void _setPosition(Cursor cursor, int dimension, // ignored
      int index) {
    // allow for the fact that Cursor has a 1-based position system
    if (cursor != null) {
      // Converts to OLAPI's 1-based position, e.g. index 0 becomes position 1. The dimension
      // argument is never used, and PositionOutOfBoundsException is left for callers to catch or
      // translate.
      cursor.setPosition(index + 1);
    }
  }

  /**
   * Sets the position of a compound cursor that acts as a parent for
   * alternative cursors based on the alternative cursor number.
   * 
   * @param layer
   *          the layer whose cursor is returned, or -1 for none
   * @param index
   *          the zero-based position to set on the compound cursor
   * 
   * @return the cursor of the requested layer, or null
   * 
   * @exception LayerOutOfRangeException
   */
  public Cursor setPosition(int layer, int index)
      throws LayerOutOfRangeException {
    // Stays null when layer is negative, so callers passing -1 get null back while the edge is
    // still positioned.
    Cursor layerCursor = null;

    // only set the layer cursor if it matters
    if (layer > -1) {
      // get a list of one of the alternative type
      List list = QueryUtil.convertAnyList(((CompoundCursor) m_cursor[0])
          .getOutputs());
      // The layer is looked up before the edge position changes, so a bad layer throws without
      // moving the cursor.
      Object[] cursorArray = list.toArray();

      // find out if the number of dimensions matters
      try {
        // find the layer cursor the caller asked for
        layerCursor = (Cursor) cursorArray[layer];
      }
      // Layer index is greater than the number of layers
      catch (ArrayIndexOutOfBoundsException e) {
        // throw a laywer out of range
        throw new LayerOutOfRangeException(MessageFormat.format(
            m_query
                .getResourceString("Dimension out of range in metadata cursor for edge, dimension: "),
            new String[] { Integer.toString(m_edge), Integer.toString(layer) }));
      }
    }

    // INFO@@@[each array layer is another dimension.
    // The overall position indicates the selected position within the
    // dimension object.
    // Whatever the selected alternative cursor is the current position of that
    // is what is set to the caller-supplied value
    _setPosition(m_cursor[0], layer, index);

    // return the currently selected cursor
    return layerCursor;
  }

  /**
   * Positions the outputs from the given context and returns the value of the
   * requested value type at the given dimension and index.
   * 
   * @param pos
   *          the positions of the outer dimensions
   * @param dim
   *          the dimension to read the value from
   * @param index
   *          the position to set on that dimension, or -1 to leave it
   * @param valueIndex
   *          the index of the value type
   * 
   * @return the current value, or null if there is none
   */
  public Object getSpecificDimValue(int[] pos, int dim, int index,
      int valueIndex) throws SliceOutOfRangeException, LayerOutOfRangeException {
    // Every output is reset to its first position before pos is applied, so earlier positioning on
    // this edge is lost.
    Cursor cursor = setHPosPosition(pos, dim, index);
    List outputs = QueryUtil
        .convertAnyList(((CompoundCursor) cursor).getOutputs());
    ValueCursor valueCursor = null;
    valueCursor = getValueCursor(cursor, valueIndex, outputs.toArray());

    if (valueCursor != null && valueCursor.hasCurrentValue()) {
      return valueCursor.getCurrentValue();
    }

    return (null);
  }

  /**
   * With index -1 the layer dim stays at its reset first position, so this is the extent of dim
   * under the outer positions in pos.
   */
  public int getHPosDimensionExtent(int[] pos, int dim)
      throws SliceOutOfRangeException, LayerOutOfRangeException {
    Cursor cursor = setHPosPosition(pos, dim, -1);
    return (int) (cursor.getExtent());
  }

  public Object getExactSpecificDimValue(int locDim, int locIndex,
      int valueIndex) throws SliceOutOfRangeException, LayerOutOfRangeException {
    // Saved before moving so that both return paths can restore layer locDim.
    int savedPosition = getDimensionPosition(locDim);

    // An out-of-range locIndex falls back to position 0, so this reads the first member's value
    // instead of throwing.
    Cursor cursor = setHPosPositionExact(locDim, locIndex);
    List outputs = QueryUtil
        .convertAnyList(((CompoundCursor) cursor).getOutputs());
    ValueCursor valueCursor = null;
    valueCursor = getValueCursor(cursor, valueIndex, outputs.toArray());

    if (valueCursor != null && valueCursor.hasCurrentValue()) {
      // The value must be read before the position is restored, because it depends on the position
      // just set.
      Object value = valueCursor.getCurrentValue();
      setHPosPositionExact(locDim, savedPosition);
      return (value);
    }

    setHPosPositionExact(locDim, savedPosition);
    return (null);
  }

  /**
   * Positions the whole edge at the overall index, then reads the value of type valueIndex from
   * the outputs of layer dimension.
   */
  public Object getEdgeValue(int dimension, int index, int valueIndex)
      throws OutOfBoundsException, SliceOutOfRangeException,
      LayerOutOfRangeException {
    Cursor cursor = setPosition(dimension, index);
    List outputs = QueryUtil
        .convertAnyList(((CompoundCursor) cursor).getOutputs());
    ValueCursor valueCursor = getValueCursor(cursor, valueIndex, outputs
        .toArray());

    // getValueCursor can return null, e.g. for a negative valueIndex on a non-extended cursor,
    // which is then reported as no value.
    if (valueCursor != null) {
      if (valueCursor.hasCurrentValue()) {
        return (valueCursor.getCurrentValue());
      }
    }
    return (null);
  }

  public int getDimensionSpanStartIndex(int layer, int index)
      throws SliceOutOfRangeException, LayerOutOfRangeException {
    // can only report a span on alternative data
    if (!(m_cursor[0] instanceof CompoundCursor)) {
      // Only a compound cursor has layers with parent spans.
      return 0;
    }

    CompoundCursor cursor = (CompoundCursor) m_cursor[0];

    // get a list of one of the alternative
    List list = QueryUtil.convertAnyList(cursor.getOutputs());
    Object[] cursorArray = list.toArray();
    Cursor c = null;

    // find out if the number of dimensions matters
    try {
      // find the layer cursor the caller asked for
      c = (Cursor) cursorArray[layer];
    }
    // Layer index is greater than the number of layers
    catch (ArrayIndexOutOfBoundsException e) {
      // The layer is checked before the edge position is touched, so an invalid layer leaves the
      // cursor unmoved.
      throw new LayerOutOfRangeException(layer, cursorArray.length);
    }

    // index is an overall edge position. Once it is set, c's parent start and end describe the
    // layer member at that position, and the 1-based parent start minus 1 is returned, e.g. a
    // start of 5 returns 4.
    try {
      // Set the position on the current edge, only
      _setPosition(cursor, -1, index);
    } catch (PositionOutOfBoundsException e2) {
      throw new SliceOutOfRangeException(index, (int) cursor.getExtent());
    }

    // return the zero-based start of the layer cursor in relation to its
    // parent cursor
    return (int) c.getParentStart() - 1;
  }

  public int getDimensionSpan(int layer, int index)
      throws SliceOutOfRangeException, LayerOutOfRangeException {
    // can only report a span on alternative data
    if (!(m_cursor[0] instanceof CompoundCursor)) {
      return 0;
    }

    CompoundCursor cursor = (CompoundCursor) m_cursor[0];

    // get a list of one of the alternative
    List list = QueryUtil.convertAnyList(cursor.getOutputs());
    Object[] cursorArray = list.toArray();
    Cursor c = null;

    // find out if the number of dimensions matters
    try {
      // find the layer cursor the caller asked for
      c = (Cursor) cursorArray[layer];
    }
    // Layer index is greater than the number of layers
    catch (ArrayIndexOutOfBoundsException e) {
      throw new LayerOutOfRangeException(layer, cursorArray.length);
    }

    try {
      // Set the position on the current edge, only
      _setPosition(cursor, -1, index);
    } catch (PositionOutOfBoundsException e2) {
      throw new SliceOutOfRangeException(index, (int) cursor.getExtent());
    }

    // Start and end are inclusive, so a member covering parent positions 5 to 8 has a span of 8 -
    // 5 + 1 = 4.
    int start = (int) c.getParentStart();
    return (int) c.getParentEnd() - start + 1;
  }

  /**
   * Determine the the count of the dimension at the given index.
   * 
   * @param pos
   *          the positions of the outer dimensions
   * @param dim
   *          the dimension to count
   * 
   * @return the count of the given dimension
   */
  public int getSpecificDimensionCount(int[] pos, int dim)
      throws SliceOutOfRangeException, LayerOutOfRangeException {
    // can only report a span on alternative data
    if (!(m_cursor[0] instanceof CompoundCursor)
        || ((CompoundCursor) m_cursor[0] == null)) {
      return 0;
    }

    // dim is left at its reset first position (index -1), so this counts the members of dim under
    // the outer positions. NoDataAvailableException means there are none and is reported as 0.
    try {
      Cursor cursor = this.setHPosPosition(pos, dim, -1);
      return (int) cursor.getExtent();
    }

    catch (NoDataAvailableException e) {
      return 0;
    }
  }

  /**
   * This method calculates the context from the given absolute value.
   * 
   * @param lastLine
   *          The last line of context that is to be returned
   * @param absolute
   *          The absolute value that the criteria is calculated from
   * 
   * @return An int array of criteria
   */
  public int[] getContextFromAbsolute(int lastLine, int absolute)
      throws SliceOutOfRangeException, LayerOutOfRangeException {
    // Holds lastLine + 1 layer positions: -1 gives an empty array, and anything lower throws
    // NegativeArraySizeException.
    int context[] = new int[lastLine + 1];
    Cursor cursor = m_cursor[0];
    if (cursor != null && cursor instanceof CompoundCursor) {
      // Adjust the absolute position
      this._setPosition(cursor, -1, absolute);

      List outputs = QueryUtil.convertAnyList(((CompoundCursor) cursor)
          .getOutputs());
      Object[] cursorOutputs = outputs.toArray();

      // Fills only the layers that both exist and were asked for; any extra entries keep 0.
      int minValue = Math.min(cursorOutputs.length, context.length);
      for (int i = 0; i < minValue; i++) {
        context[i] = (int) ((Cursor) (cursorOutputs[i])).getPosition() - 1;
      }
    } else {
      // Without a compound cursor no layer has a position, so every entry is -1.
      for (int i = 0; i < context.length; ++i) {
        context[i] = -1;
      }
    }
    return context;
  }

  /**
   * Positions the outputs up to dim from the given context, resets the inner
   * outputs whose extent cannot be determined and returns the resulting
   * absolute position.
   */
  public int getAbsoluteFromContext(int[] pos, int dim)
      throws SliceOutOfRangeException, LayerOutOfRangeException {
    if (!(m_cursor[0] instanceof CompoundCursor)) {
      return 0;
    }

    CompoundCursor c = (CompoundCursor) m_cursor[0];
    List outputs = QueryUtil.convertAnyList(c.getOutputs());
    Object[] outputArray = outputs.toArray();
    // pos needs at least dim + 1 entries, because layer dim itself is also set from pos.
    for (int i = 0; i <= dim; ++i) {
      _setPosition((Cursor) outputArray[i], i, pos[i]);
    }
    // Inner layers keep their position when their extent can be read under the new parents. Any
    // exception resets them to their first position.
    for (int i = dim + 1; i < outputArray.length; ++i) {
      try {
        ((Cursor) outputArray[i]).getExtent();

      }
      catch (Exception e) {
        _setPosition((Cursor) outputArray[i], i, 0);
      }
    }
    // The overall position is 1-based, so subtracting 1 gives the zero-based absolute position.
    return ((int) c.getPosition()) - 1;
  }

  /**
   * Retrieve a value cursor based on the valueIndex given. If the current
   * cursor is an Extended Cursor AND the value Index is 0 or -2 or -3, the
   * value cursor is taken from the compound cursor in its first output.
   * 
   * Oracle Internal Only This function is used to centralize the Extended
   * Cursor complexity.
   * 
   * @param cursor
   *          the compound cursor to retrieve the value cursor from the outputs
   *          of
   * @param valueIndex
   *          the index of the value type
   * @param outputs
   *          the outputs of the cursor
   * 
   * @return the value cursor holding that style of value, or null
   */
  protected ValueCursor getValueCursor(Cursor cursor, int valueIndex,
      Object[] outputs) {
    boolean isExtended = isExtended(cursor);
    ValueCursor valueCursor = null;
    // Extended --> if the valueIndex asks for a specific value cursor,
    // get it;If it asks for EVERYTHING, get it,
    // if it jus tasks for one of the values, get the one that is available
    if (isExtended
        && (valueIndex == 0 || valueIndex == -2 || valueIndex == -3)) {
      List list = QueryUtil.convertAnyList(((CompoundCursor) outputs[0])
          .getOutputs());
      Object[] valueOutputs = list.toArray();
      int combining = 0;

      switch (valueIndex) {
      case -3: {
        if (combining == 0) {
          return (null);
        }
        valueCursor = (ValueCursor) valueOutputs[0];
        break;
      }
      case -2: {
        if (combining != 0) {
          switch (valueOutputs.length) {
          case 1:
            return (null);
          case 2:
            valueCursor = (ValueCursor) valueOutputs[1];
            break;
          default:
            break;
          }
          break;
        }
        switch (valueOutputs.length) {
        case 1:
          valueCursor = (ValueCursor) valueOutputs[0];
          break;
        case 2:
          valueCursor = (ValueCursor) valueOutputs[0];
          break;
        default:
          break;
        }
        break;
      }
      // Only valueIndex 0 reaches here. Its value cursor is the first output's own value cursor,
      // not one of that output's outputs.
      default: {
        // the value cursor of the compound cursor in the first output
        valueCursor = ((CompoundCursor) outputs[0]).getValueCursor();

        break;
      }
      }
    } else {
      // On the direct path a negative valueIndex has no output, so it yields null. An index past
      // the last output throws ArrayIndexOutOfBoundsException.
      if (valueIndex < 0) {
        return null;
      }
      valueCursor = (ValueCursor) outputs[valueIndex];
    }
    return valueCursor;
  }

  /**
   * Resets the outputs inside the given layer to their first position and
   * sets the given layer to the given position, falling back to its first
   * position if that is out of bounds.
   * 
   * @param layer
   *          the layer to position
   * @param positionInDimension
   *          the zero-based position within the layer
   * 
   * @return the cursor of the given layer
   */
  protected Cursor setHPosPositionExact(int layer, int positionInDimension)
      throws SliceOutOfRangeException, LayerOutOfRangeException {
    // m_cursor[0] must be a compound cursor. The layer is validated before any output moves.
    CompoundCursor cursor = (CompoundCursor) m_cursor[0];
    List list = QueryUtil.convertAnyList(cursor.getOutputs());
    Object[] cursorArray = list.toArray();

    Cursor currentCursor = null;

    // get the specific layer indicated by the caller
    try {
      // get the cursor object at specified layer
      currentCursor = (Cursor) cursorArray[layer];

      // if this doesn't throw an exception, forge forth
    } catch (ArrayIndexOutOfBoundsException e) {
      throw new LayerOutOfRangeException(layer, cursorArray.length);
    }
    // iterate from the innermost position to the caller-specified position
    for (int i = cursorArray.length - 1; i >= layer + 1; --i) {
      // get the current cursor
      Cursor subCursor = (Cursor) cursorArray[i];
      // Only layers inside the given one are reset, innermost first, while outer layers keep their
      // current positions.
      try {
        // Set the position on the current edge, only
        _setPosition(subCursor, i, 0);
      } catch (PositionOutOfBoundsException e1) {
        // rethrow as standard exception
        throw new SliceOutOfRangeException(0, (int) subCursor.getExtent());
      }
    }

    // Unlike setHPosPosition, an out-of-bounds position falls back to the first member instead of
    // throwing.
    try {
      // Set the position on the current edge, only
      _setPosition(currentCursor, layer, positionInDimension);
    } catch (PositionOutOfBoundsException e2) {
      // this is zero-based
      _setPosition(currentCursor, layer, 0);
    }
    return (currentCursor);
  }

  /**
   * Resets all outputs to their first position, sets the outer layers from
   * the given positions, optionally sets the given layer to an absolute
   * position and resets the inner outputs whose extent cannot be determined.
   * 
   * @param positions
   *          the positions of the layers before the given one
   * @param positionDimensionToSetByAbsolutePosition
   *          the layer whose cursor is returned
   * @param absolutePositionValueToSet
   *          the position to set on that layer, or -1 to leave it
   * 
   * @return the cursor of the given layer
   */
  protected Cursor setHPosPosition(int[] positions,
      int positionDimensionToSetByAbsolutePosition,
      int absolutePositionValueToSet) throws SliceOutOfRangeException,
      LayerOutOfRangeException {
    CompoundCursor cursor = (CompoundCursor) m_cursor[0];

    List list = QueryUtil.convertAnyList(cursor.getOutputs());
    Object[] cursorArray = list.toArray();

    Cursor currentCursor = null;

    // iterate from the innermost position to the outermost one
    for (int i = cursorArray.length - 1; i >= 0; --i) {
      // get the current cursor
      Cursor subCursor = (Cursor) cursorArray[i];
      // All outputs are reset to their first position, innermost first, so the outer positions
      // below start from a known state.
      try {
        // i is zero-based
        _setPosition(subCursor, i, 0);
      } catch (PositionOutOfBoundsException e1) {
        // rethrow as standard exception
        throw new SliceOutOfRangeException(0, (int) subCursor.getExtent());
      }
    }

    // positions needs at least as many entries as the layer number. Only the layers before it are
    // read from the array.
    for (int i = 0; i < positionDimensionToSetByAbsolutePosition; ++i) {
      // get the specific edge indicated by the caller
      try {
        // get the cursor object at specified layer
        currentCursor = (Cursor) cursorArray[i];

        // if this doesn't throw an exception, forge forth
      } catch (ArrayIndexOutOfBoundsException e) {
        throw new LayerOutOfRangeException(i, cursorArray.length);
      }

      try {
        // Set the position on the current edge, only
        _setPosition(currentCursor, i, positions[i]);
      } catch (PositionOutOfBoundsException e2) {
        throw new SliceOutOfRangeException(positions[i], (int) currentCursor
            .getExtent());
      }
    }

    // first layer that is not positioned explicitly
    int firstUnset = positionDimensionToSetByAbsolutePosition;
    // With -1 the layer stays at its reset first position and is treated as unset in the final
    // loop.
    if (absolutePositionValueToSet > -1) {
      try {
        _setPosition((Cursor) cursorArray[positionDimensionToSetByAbsolutePosition],
            positionDimensionToSetByAbsolutePosition, absolutePositionValueToSet);
        // Counted as set only after the position was accepted.
        firstUnset++;
      } catch (ArrayIndexOutOfBoundsException e) {
        throw new LayerOutOfRangeException(
            positionDimensionToSetByAbsolutePosition, cursorArray.length);
      } catch (PositionOutOfBoundsException e2) {
        throw new SliceOutOfRangeException(absolutePositionValueToSet,
            (int) ((Cursor) cursorArray[positionDimensionToSetByAbsolutePosition])
                .getExtent());
      }
    }

    // iterate from the first unset layer to the innermost layer
    for (int i = firstUnset; i < cursorArray.length; ++i) {
      // get the edge offset
      Cursor subCursor = (Cursor) cursorArray[i];

      // Inner layers whose extent can be read under the new parent positions keep their position.
      // Any exception resets them to their first position.
      try {
        // based on the current position, determine the extend. if
        // a position exception is thrown, reset the position
        subCursor.getExtent();
      }
      catch (Exception e) {
        // i is zero-based
        _setPosition(subCursor, i, 0);
      }
    }
    // The layer must index an existing output. With absolutePositionValueToSet at -1, nothing
    // earlier has checked this.
    return ((Cursor) cursorArray[positionDimensionToSetByAbsolutePosition]);
  }

  /**
   * Determine if the cursor passed in is an extended one, that is, if its
   * first output is a CompoundCursor.
   * 
   * Oracle Internal Only
   * 
   * @param cursor
   *          a cursor
   * 
   * @return is cursor extended?
   */
  protected boolean isExtended(Cursor cursor) {
    boolean isExtended = false;
    List list = QueryUtil.convertAnyList(((CompoundCursor) cursor)
        .getOutputs());
    Object[] outputs = list.toArray();
    // The cursor must be compound and have at least one output, since outputs[0] is read
    // unconditionally.
    if (outputs != null && outputs[0] != null
        && (outputs[0] instanceof CompoundCursor)) {
      isExtended = true;
    }
    return isExtended;
  }

  /**
   * Prints a trace of the value cursor call. valueIndex -1 or lower prints an empty argument list.
   */
  protected static void dumpOlapi(String methodName, int valueIndex) {
    System.out.println("((CompoundCursor)cursor).getValueCursor()");
    System.out.print("." + methodName + "(");
    if (valueIndex > -1) {
      System.out.print(valueIndex);
    }
    System.out.println(");");
  }

  /**
   * Dump OLAPI to STDOUT.
   * 
   * @param edge
   * @param dimension
   * @param methodName
   * @param methodParamInt
   * @param methodParamDim
   */
  protected static void dumpOlapi(int edge, int dimension, String methodName,
      int methodParamInt, int methodParamDim) {
    String line = null;
    // Edge 0, 1 and 2 print as col, row and page. Any other edge prints as its number.
    switch (edge) {
    case DrillConstants.COLUMN_EDGE:
      line = "col";
      break;
    case DrillConstants.ROW_EDGE:
      line = "row";
      break;
    case DrillConstants.PAGE_EDGE:
      line = "page";
      break;
    default:
      line = Integer.toString(edge);
    }
    // A negative dimension prints the edge itself. A negative methodParamDim prints the layer's
    // compound cursor instead of one of its value outputs.
    if (dimension > -1) {
      if (methodParamDim > -1) {
        System.out.print("((ValueCursor)((CompoundCursor)" + line
            + ".getOutputs().get(" + dimension + ")).getOutputs().get("
            + methodParamDim + "))");

      } else {
        System.out.print("((CompoundCursor)" + line + ".getOutputs().get("
            + dimension + "))");
      }
    }
    else {
      System.out.print(line);
    }
    System.out.print("." + methodName + "(");
    if (methodParamInt > -1) {
      System.out.print(methodParamInt);
    }
    System.out.println(");");
  }

}
