package oracle.dss.dataSource.common;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.BitSet;
import java.util.Vector;

import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.ColumnSortInfo;
import oracle.dss.util.DataDirector2;
import oracle.dss.util.DataDirectorException;
import oracle.dss.util.DataDirectorListener;
import oracle.dss.util.DataMap;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.InvalidDrillPathException;
import oracle.dss.util.InvalidDrillTargetException;
import oracle.dss.util.LayerMetadataMap;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.MetadataMap;
import oracle.dss.util.RowOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;
import oracle.dss.util.SortInfo;

/**
 * The data director for a query.
 * It works through the query's CubeCursor to provide drill, pivot,
 * reorder and slice change operations.
 */
public abstract class
QueryDataDirector implements DataDirector2, Serializable
{
    /**
     * <code>
     * true only if totals are supposed to be visible.
     * </code>
     */
    protected transient boolean m_totalMode;

    /**
     * <code>
     * The cache limit.
     * </code>
     */
  protected transient int m_cacheLimit;

    /**
     * <code>
     * The relative indent limit.
     * </code>
     */
  protected transient int m_relIndentLimit;

  /**
   * <code>
   * The scan limit for unique member retrieval.
   * </code>
   */
  protected transient int m_uniqueParentLimit;
  /**
   * Unlike the other fields, the cube cursor is not transient, so it is serialized with the
   * director.
   */
  protected CubeCursor m_cc;
  /**
   * The query is transient and is not restored by default serialization. setQuery sets it again.
   */
  protected transient Query m_query;

  /**
  * <code>
  * The constructor for a QueryDataDirector.
  * </code>
  *
  * @param query The query that owns this QueryDataDirector.
  */
  public
  QueryDataDirector(Query query)
  {
    // These defaults match the values that setProperty restores for -1. With default serialization
    // the constructor does not run on deserialization, so the transient fields come back as false
    // and 0.
    m_totalMode = true;
    m_cacheLimit = 1000;
    m_relIndentLimit = 100;
    m_uniqueParentLimit = 1000;
    m_query = query;
  }

  /**
  * <code>
  * Sets up the cube cursor.
  * </code>
  *
  * @param cc The cube cursor.
  */
  public void
  setCubeCursor(CubeCursor cc)
  {
    // Most operations return false or null while no cube cursor is set.
    m_cc = cc;
  }

  /**
   * <b>Purpose:</b>Pivots a layer or an edge of the data set.
   * @param srcEdge The edge from which to pivot.
   * @param destEdge The edge to which to pivot.
   * @param layer The layer on the source edge.
   * @param pos The layer position on the destination edge.
   * @param action The kind of pivot: 1 swaps two layers, 0 swaps two edges,
   * other values move the layer.
   * @return boolean Whether the pivot could be performed.
   * @throws DataDirectorException
   * @throws oracle.dss.util.LayerOutOfRangeException
   * @throws oracle.dss.util.EdgeOutOfRangeException
   */
  public boolean pivot(int srcEdge, int destEdge, int layer, int pos,
                       int action) throws DataDirectorException,
      LayerOutOfRangeException, EdgeOutOfRangeException
  {
    try
    {
      if(action == 1)
      {
        // Pending QDR overrides are transferred before every layout change so that they follow the
        // new layout.
        m_query.transferQDROverrides();
        m_query.swap(getDimName(srcEdge, layer, true, false)[0],
                     getDimName(destEdge, pos, true, false)[0]);
      }
      else if(action == 0)
      {
        m_query.transferQDROverrides();
        m_query.swapEdges(srcEdge, destEdge);
      }
      else
      {
        // The move codes are mapped to the query's pivot action before the call: 2 and 4 become
        // PIVOT_AFTER and 3 becomes PIVOT_BEFORE. Other values are passed through unchanged.
        switch (action)
        {
            case 2:
                action = Query.PIVOT_AFTER;
                break;

            case 3:
                action = Query.PIVOT_BEFORE;
                break;

            case 4:
                action = Query.PIVOT_AFTER;
                break;

            default:
                break;
        }

        String[] srcDimName = getDimName(srcEdge, layer, true, false);
        String srcDim = (srcDimName != null && srcDimName.length != 0) ? srcDimName[0] : null;
        // The destination may be an empty position, so exceptions are not thrown here. When no
        // dimension is found, the edge number as a string names the target edge.
        String[] dstDimName = getDimName(destEdge, pos, false, false);
        String dstDim = (dstDimName != null && dstDimName.length != 0 && dstDimName[0] != null) ? dstDimName[0]: Integer.toString(destEdge);

        m_query.transferQDROverrides();
        m_query.pivot(srcDim, dstDim, action);
      }
      return (true);
    }
    catch (Exception e)
    {
        throw new DataDirectorException(e.getMessage(), e);
    }
  }

  /**
   * <b>Purpose:</b>Returns whether the requested pivot can be performed.
   * @see #pivot(int, int, int, int, int)
   */
  public boolean
  pivotOK(int srcEdge, int destEdge, int layer,
          int pos, int action) throws DataDirectorException,
      LayerOutOfRangeException, EdgeOutOfRangeException
  {
    // If an edge has layers but an extent of 0, pivot is not enabled.
    if(m_cc != null && m_cc.isEval())
    {
      // An evaluated cursor blocks every pivot while any edge has layers but no members.
      int edgeCount;
      edgeCount = m_cc.getDimensionTree().getEdgeCount();

      for(int i = 0;i < edgeCount; i++)
      {
        if(m_cc.getLayerCount(i) > 0 && m_cc.getEdgeExtent(i) == 0)
        {
          return(false);
        }
      }
    }
    try
    {
      if(action == 1)
      {
        String srcDim = getDimName(srcEdge, layer, true, false)[0];
        String dstDim = getDimName(destEdge, pos, true, false)[0];
        return(m_cc.swapOK(srcDim, dstDim));
      }
      else if(action == 0)
      {
        // An edge swap is accepted for any two non-negative edges. Nothing else is checked.
        return(destEdge > -1 && srcEdge > -1);
      }
      else
      {
        String[] srcDimName = getDimName(srcEdge, layer, true, false);
        String srcDim = (srcDimName != null && srcDimName.length != 0) ? srcDimName[0] : null;
        String[] dstDimName = getDimName(destEdge, pos, false, false);
        String dstDim = (dstDimName != null && dstDimName.length != 0 && dstDimName[0] != null) ? dstDimName[0]: Integer.toString(destEdge);
        // The check maps 3 to PIVOT_BEFORE and every other code to PIVOT_AFTER.
        int pivotAction = (action == 3) ? Query.PIVOT_BEFORE : Query.PIVOT_AFTER;
        return(m_cc.pivotOK(srcDim, dstDim, pivotAction, true));
      }
    }
    catch (Exception e)
    {
      return(false);
    }
  }

  /**
   * Subclasses decide whether totals can be shown.
   */
  protected abstract boolean totalsAllowed();

  /**
   * Returns the unique ID of the level below the member's level in the
   * given hierarchy, or null if there is none.
   */
  protected String
  _getNextLevel(QueryDataAccess da, int globalEdge, int layer,
                int memberHPos, String dim, String hier) throws
      MetadataManagerException, SliceOutOfRangeException,
      LayerOutOfRangeException, EdgeOutOfRangeException
  {
    int level;
    String levelName = null;
    Object levelNumber = da.getMemberMetadata(globalEdge, layer, memberHPos,
        "hierLevel");

    // The member's level must come back as an Integer, read as a zero-based index into the
    // hierarchy's levels. For a hierarchy with three levels, level 1 yields levels[2] and level 2
    // yields null.
    if(levelNumber != null && levelNumber instanceof Integer)
    {
      level = ((Integer) levelNumber).intValue();
      MDDimension mdDim = (MDDimension) m_query.getMDObject("Unique ID", dim,
          "Dimension");
      if(mdDim != null)
      {
        MDHierarchy hiers[] = mdDim.getHierarchies();
        if(hiers != null)
        {
          for(int i = 0; i < hiers.length; i++)
          {
            if(hiers[i].getUniqueID().equals(hier))
            {
              MDLevel[] levels = hiers[i].getLevels();
              // A member on the last level has no level to drill to, so the search goes on and
              // null is the result unless a later entry matches.
              if(levels != null && level < levels.length - 1) // not already the last level
              {
                levelName = levels[level + 1].getUniqueID();
                break;
              }
            }
          }
        }
      }
    }
    else
    {
      return(null);
    }
    return(levelName);
  }

  /**
   * <b>Purpose:</b>
   * Drills on a member of a hierarchy layer of the data set.
   * @param globalEdge The edge on which to make the drill.
   * @param layer The layer on which to make the drill.
   * @param memberHPos The drill target member.
   * @param drillDirection The drill flags.
   * @return Whether the requested drill was performed.
   * @throws DataDirectorException The drill fails.
   * @throws SliceOutOfRangeException The member position specified does not exist in the layer on the edge.
   * @throws LayerOutOfRangeException The layer specified does not exist on the edge.
   * @throws EdgeOutOfRangeException The edge specified does not exist.
   */
  public boolean
  drill(int globalEdge, int layer, int memberHPos,
        int drillDirection) throws DataDirectorException,
      SliceOutOfRangeException, LayerOutOfRangeException,
      EdgeOutOfRangeException
  {

    CubeCursor cc = m_cc;
    if(cc == null)
    {
      return(false);
    }
    QueryDataAccess da = cc.getDataAccess();
    if(layer >= da.getLayerCount(globalEdge))
    {
      throw new LayerOutOfRangeException(MessageFormat.format(cc.getQuery()
          .getResourceString(
          "Dimension out of range in metadata cursor for edge, dimension: "),
          new String[]{Integer.toString(globalEdge),
          Integer.toString(layer)}));
    }
    String dim = getDimName(globalEdge, layer, true, false)[0];

    try
    {
      // Bit 1 asks for a drill to the next level. Bit 0x10 asks for a drill through the
      // selection's drill level steps. Both go through the column-based drill call.
      if((drillDirection & 1) != 0 ||
         (drillDirection & 0x10) != 0)
      {
        Selection sel = m_query.findSelection(dim);
        Selection tempSel = new Selection(sel.getDimension());
        tempSel.setHierarchy(sel.getHierarchy());

        String value = cc._makeString(da.getMemberMetadata(globalEdge, layer,
                                                           memberHPos,
                                                           "value"));
        String currentLevel = cc._makeString(da.getMemberMetadata(globalEdge,
            layer, memberHPos, "levelName"));
        String newLevel = null;

        // a drill to an alternate hierarchy marks the hierarchy column
        BitSet columns = new BitSet(4);
        Vector names = null;
        // An alternate-hierarchy drill sends no names and no target level, and it marks column 3
        // in addition to columns 0 to 2.
        if((drillDirection & 0x10) != 0)
        {
          columns.set(3);
        }
        else
        {
          // The names are added in the order long, medium, short, date, dateSpan. The query drill
          // receives them in this order.
          names = new Vector();
          names.addElement(da.getMemberMetadata(globalEdge, layer, memberHPos,
                                                "longName"));
          names.addElement(da.getMemberMetadata(globalEdge, layer, memberHPos,
                                                "mediumName"));
          names.addElement(da.getMemberMetadata(globalEdge, layer, memberHPos,
                                                "shortName"));
          names.addElement(da.getMemberMetadata(globalEdge, layer, memberHPos,
                                                "date"));
          names.addElement(da.getMemberMetadata(globalEdge, layer, memberHPos,
                                                "dateSpan"));

          // A next-level drill needs a hierarchy to find the level. Without one the drill is
          // refused rather than failing.
          if(sel.getHierarchy() == null)
          {
            return(false);
          }

          newLevel = _getNextLevel(da, globalEdge, layer, memberHPos, dim,
                                   sel.getHierarchy());

        }

        columns.set(2);
        columns.set(1);
        columns.set(0);

        m_query.transferQDROverrides();
        // When the level name is known it travels with the member value, separated by a newline.
        if(currentLevel != null)
        {
            m_query.drill(dim, value + "\n" + currentLevel,
                          sel.getHierarchy(), newLevel,
                          0, columns, names);
        }
        else
        {
            m_query.drill(dim, value, sel.getHierarchy(), newLevel,
                          0, columns, names);
        }

        return(true);
      }
      else
      {
        // drill-to-parent, child ...
        int drillState = ( (Integer)da.getMemberMetadata(globalEdge, layer, memberHPos, "drillState")).
            intValue();
        // Bit 1 of the drill state means a drill with direction 1, and bit 2 means direction -1.
        // If both are set, bit 1 wins. Neither bit means the member cannot be drilled.
        int directionFlags = ( (drillState & 1) > 0) ? 1 :
            ( (drillState & 2) > 0) ? -1 : 0;

        if(directionFlags != 0)   // real drill
        {
          OlapQDR qdr = null;
          Selection sel = m_query.findSelection(dim);
          Integer level = (Integer) da.getMemberMetadata(globalEdge, layer,
              memberHPos, "hierLevel");
          int levelNumber = -1;
          if(level != null)
          {
            levelNumber = level.intValue();
          }

          // With asymmetric drilling, the drill is limited to the members of the outer layers at
          // the same position.
          if(m_query.isAsymmetricDrilling())
          {
            qdr = _getOutsideLayerQDR(globalEdge, layer, memberHPos, dim);
          }

          String value = cc._makeString(da.getMemberMetadata(globalEdge, layer,
                                                             memberHPos,
                                                             "value"));
          String parentMember = cc._makeString(da.getMemberMetadata(globalEdge,
              layer, memberHPos, "parent"));
          String queryParentMember = cc._makeString(da.getMemberMetadata(
              globalEdge, layer, memberHPos,
              "QueryParent"));

          // The drill is recorded with the edge extent as it was before the drill, and before the
          // query changes the cursor.
          int trueIndex = this.m_cc.getEdgeExtent(globalEdge);
          this.m_cc.storeDrill(globalEdge, trueIndex, memberHPos, dim, value,
                               directionFlags, parentMember,
                               queryParentMember, levelNumber, qdr);
          m_query.transferQDROverrides();
          m_query.drill(dim, value, sel.getHierarchy(), directionFlags,
                        parentMember,
                        queryParentMember, levelNumber, qdr);

          return(true);
        }

        return(false);
      }
    }
    catch (QueryException qe)
    {
        throw new DataDirectorException(qe.getMessage(), qe);
    }
    catch (InvalidStepArgException e)
    {
        throw new DataDirectorException(e.getMessage(), e);
    }
    catch (SelectionException e)
    {
        throw new DataDirectorException(e.getMessage(), e);
    }
    catch (LayerOutOfRangeException e)
    {
      throw e;
    }
    catch (SliceOutOfRangeException e)
    {
      throw e;
    }
    catch (MetadataManagerException e)
    {
        throw new DataDirectorException(e.getMessage(), e);
    }
  }

  /**
   * Builds a QDR from the members of the layers outside the given layer.
   */
  private OlapQDR
  _getOutsideLayerQDR(int globalEdge, int layer, int memberHPos, String dim) throws
      SliceOutOfRangeException, LayerOutOfRangeException,
      EdgeOutOfRangeException
  {

    // skip when drilling within the outermost layer ...
    if(layer > 0)
    {
      OlapQDR qdr = new OlapQDR();
      for(int i = 0;i < layer; i++)
      {
        String extDimName = getDimName(globalEdge, i, true, false)[0];
        if(extDimName != null)
        {
          Selection sel = m_query.findSelection(extDimName);
          if(sel != null)
          {
            String value = m_cc._makeString(m_cc.getDataAccess().
                                            getMemberMetadata(globalEdge, i,
                memberHPos, "value"));
            String level = m_cc._makeString(m_cc.getDataAccess().
                                            getMemberMetadata(globalEdge, i,
                memberHPos, "levelName"));
            // Outer layers without a member value are left out of the QDR.
            if(value != null)
            {
              qdr.addDimMemberPair(extDimName, value, sel.getHierarchy(),
                                   level);
            }
          }
        }
      }
      return(qdr);
    }
    return(null);

  }

  /**
   * <b>Purpose:</b>Returns whether the requested drill in the data set can be performed.
   * @param globalEdge The edge on which to check the drill.
   * @param layer The layer on which to check the drill.
   * @param memberHPos The drill target member to check.
   * @param drillDirection The drill flags.
   * @throws DataDirectorException
   * @throws oracle.dss.util.SliceOutOfRangeException
   * @throws oracle.dss.util.LayerOutOfRangeException
   * @throws oracle.dss.util.EdgeOutOfRangeException
   * @see #drill(int, int, int, int) 
   */
  public boolean
  drillOK(int globalEdge, int layer, int memberHPos, int drillDirection) throws
      DataDirectorException, SliceOutOfRangeException,
      LayerOutOfRangeException,
      EdgeOutOfRangeException
  {

    CubeCursor cc = m_cc;
    if(cc == null)
    {
      return(false);
    }
    QueryDataAccess da = cc.getDataAccess();

    // With exceptions enabled, an invalid layer yields null here, which is reported in the else
    // branch as a layer out of range.
    String extDimName[] = getDimName(globalEdge, layer, true, false);
    if(extDimName != null && extDimName.length != 0)
    {
      String dim = extDimName[0];
      if( (drillDirection & 1) != 0)
      {
        Selection sel = m_query.findSelection(dim);
        try
        {
          if(sel != null && sel.getHierarchy() != null)
          {

            /* no levels defined-- the drill is allowed */
            String hierName = sel.getHierarchy();
            MDHierarchy hier = (MDHierarchy) m_query.getMDObject("Unique ID",
                hierName, "Hierarchy");
            // A hierarchy without defined levels allows the drill. Otherwise a next level must
            // exist below the member's level.
            if(hier == null || hier.getLevels() == null ||
               hier.getLevels().length <= 0)
            {
              return(true);
            }

            if(_getNextLevel(da, globalEdge, layer, memberHPos, dim,
                             sel.getHierarchy()) != null)
            {
              return(true);
            }
          }
        }
        catch (MetadataManagerException e)
        {
          return(false);
        }
      }
      else if( (drillDirection & 0x10) != 0)
      {
        Selection sel = m_query.findSelection(dim);
        // An alternate drill is possible only when the selection has drill level steps.
        if(sel != null && sel.getDrillLevelStepCount() > 0)
        {
          return(true);
        }
      }
      else
      {

        int drillState = ( (Integer)da.getMemberMetadata(globalEdge, layer, memberHPos, "drillState")).
            intValue();
        int directionFlags = ( (drillState & 1) > 0) ? 1 :
            ( (drillState & 2) > 0) ? -1 : 0;
        if(directionFlags != 0)   // real drill
        {
          try
          {
            Selection sel = m_query.findSelection(dim);
            String value = cc._makeString(da.getMemberMetadata(globalEdge,
                layer,
                memberHPos, "value"));
            // A directional drill also needs a non-empty hierarchy and a non-empty member value.
            if(sel != null && sel.getHierarchy() != null && !sel.getHierarchy().equals(
                ""))
            {
              if(value != null && !value.equals(""))
              {
                return(true);
              }
            }
          }
          catch (LayerOutOfRangeException lore)
          {
            throw lore;
          }
          catch (SliceOutOfRangeException me)
          {
            throw me;
          }
        }

      }
    }
    else
    {
      throw new LayerOutOfRangeException(layer, da.getLayerCount(globalEdge));
    }
    return(false);
  }

  /**
   * <b>Purpose:</b>
   * Moves the cursor on the specified edge to a different slice. 
   * @param globalEdge The edge on which to change the current slice.
   * @param slice The slice to be put at the current slice position.
   * <b>Return value:</b> Whether the slice change could be accomplished.
   * @throws DataDirectorException
   * @throws SliceOutOfRangeException The slice specified is not within the valid range of slices for the specified edge.
   * @throws EdgeOutOfRangeException The edge specified does not exist.
   */
  public boolean
  changeEdgeCurrentSlice(int globalEdge, int slice) throws
      DataDirectorException, SliceOutOfRangeException,
      EdgeOutOfRangeException
  {

    CubeCursor cc = m_cc;
    if(cc == null)
    {
      return(false);
    }
    QueryDataAccess da = cc.getDataAccess();
    if(da == null)
    {
      return(false);
    }

    try
    {
      // The slice on the edge is converted to a true cube slice before it is set.
      return(_changeEdgeCurrentSlice(globalEdge, da.getCubeSlice(globalEdge,
          slice)));
    }
    catch (SliceOutOfRangeException soore)
    {
      throw soore;
    }
    catch (EdgeOutOfRangeException edgeEorr)
    {
      throw edgeEorr;
    }
    catch (Exception e)
    {
      throw new DataDirectorException(e.getMessage(), e);
    }
  }

  /**
   * Sets the true slice on the edge and fires the data changed event.
   */
  protected boolean
  _changeEdgeCurrentSlice(int globalEdge, int trueSlice) throws Exception
  {
    QueryDataAccess da = m_cc.getDataAccess();
    // The true slice is set before the event is fired, so listeners see the new position.
    da.getCubeCursor().setTrueSlice(globalEdge, trueSlice, false);
    BitSet edges = new BitSet(4);
    edges.set(globalEdge);

    DataChangedEvent ev;
    // A change on edge 2 also marks edges 0 and 1 when they depend on it, so listeners refresh
    // them too.
    if(globalEdge == DrillConstants.PAGE_EDGE)
    {
      DimTree dt = m_cc.getDimensionTree();
      if(dt != null)
      {
        for(int i = 0; i < 2; i++)
        {
          if(dt.checkEdgeDependencies(i, 2, m_cc.m_sels))
          {
            edges.set(i);
          }
        }
      }
      ev = new DataChangedEvent(m_query, true, edges,
                                0, null);
    }
    else
    {
      ev = new DataChangedEvent(m_query, true, edges, -1, null);
    }

    // The last argument tells the query whether this director is relational.
    m_query.fireDataChanged(ev, null, trueSlice,
                            da.getCubeCursor().getSliceQDR(globalEdge,
        trueSlice, 0,
        false), globalEdge,
                            this instanceof RelationalQueryDataDirector);
    return(true);
  }

  /**
   * <b>Purpose:</b>
   * Moves the cursor on the specified edge to the slice given by member coordinates.
   * @param globalEdge The edge on which to change the current slice.
   * @param coord The coordinates for the slice, one member position per layer.
   * @param layer The layer up to which the coordinates are used; the inner layers
   * keep their current members where possible.
   * <b>Return value:</b> Whether the slice change could be accomplished.
   * @throws DataDirectorException
   * @throws oracle.dss.util.SliceOutOfRangeException
   * @throws oracle.dss.util.LayerOutOfRangeException
   * @throws oracle.dss.util.EdgeOutOfRangeException
   */
  public boolean
  changeEdgeCurrentHPos(int globalEdge, int[] coord, int layer) throws
      DataDirectorException, SliceOutOfRangeException,
      LayerOutOfRangeException,
      EdgeOutOfRangeException
  {

    // Only layers up to the given one take their members from coord. Each inner layer tries to
    // keep the member it showed before, matched by value. With three layers and layer 0, the outer
    // member changes and layers 1 and 2 are searched for their old values under the new path.
    CubeCursor cc = m_cc;
    if(cc == null)
    {
      return(false);
    }
    QueryDataAccess da = cc.getDataAccess();
    if(da == null)
    {
      return(false);
    }

    coord = da.getCubeHPos(globalEdge, coord);
    int weight = m_cc.getDimensionDepth(globalEdge, 0);
    int cubeLayer = da.getCubeLayer(globalEdge, layer);

    int[] pathHPosOrig = null;
    // context
    String oldName[] = null;
    // The old context path is needed only when inner layers exist below cubeLayer. Otherwise
    // pathHPosOrig and oldName stay null and the loop below does not run.
    if(cubeLayer < weight - 1)
    {
      pathHPosOrig = m_cc.getContextFromAbsolute(globalEdge,
                                                 m_cc.getDimensionDepth(
                                                     globalEdge, 0) - 1,
                                                 m_cc.
                                                 getTrueSlice(globalEdge));
    }
    if(pathHPosOrig != null)
    {
      oldName = new String[pathHPosOrig.length];
    }

    for(int i = cubeLayer + 1; i < weight; i++)
    {
      oldName[i] = m_cc._makeString(m_cc.getExactSpecificDimValue(globalEdge,
          i, pathHPosOrig[i],
          "value"));
      if(oldName[i] == null)
      {
        throw new SliceOutOfRangeException(MessageFormat.format(da.
            getCubeCursor().getQuery().getResourceString(
            "Index out of range in metadata cursor for edge, dimension, index: "),
            new String[]
            {
            Integer.toString(globalEdge), Integer.toString(i),
            Integer.toString(coord[i])}));
      }
    }

    // find path down based on true path and context path ...
    int[] newPath = new int[weight];

    EdgeCursor ec = m_cc.checkEdgeArg(globalEdge);
    // A missing edge cursor fails the change only when the edge has layers. With a depth of 0 the
    // loops below do nothing.
    if(ec == null)
    {
      if(weight > 0)
      {
        return(false);
      }
    }

    for(int i = 0; i < weight; i++)
    {
      if(i <= cubeLayer)
      {
        ec.setPosition(i, coord[i]);
        newPath[i] = coord[i];
      }
      else
      {
        ec.setPosition(i, pathHPosOrig[i]);

        Object oldDimName = m_cc.getExactSpecificDimValue(
            globalEdge, i, pathHPosOrig[i],
            "value");
        // If the member at the old position still has the same value under the new outer path, the
        // position is kept as it is.
        if(oldName[i] != null && oldName[i].equals(oldDimName))
        {
          newPath[i] = pathHPosOrig[i];
        }
        else
        {
          // Otherwise the old value is searched among the children of the new path built so far. A
          // miss falls back to position 0, the first member.
          int localMatch = m_cc.findMember(globalEdge, newPath, i, oldName[i],
                                           "value", 1);
          if(localMatch == -1)   // -1 means not found ...
          {
            newPath[i] = 0;
          }
          else
          {
            newPath[i] = localMatch;
          }
        }
      }
    }

    // The member path is turned back into a true slice, which is passed on without another
    // conversion.
    int sliceReq = m_cc.getSliceFromHPos(globalEdge, 0, newPath,
                                         newPath.length - 1);
    try
    {
      return(_changeEdgeCurrentSlice(globalEdge, sliceReq));
    }
    catch (SliceOutOfRangeException soore2)
    {
      // A slice error is reported as a layer error when cubeLayer is at or past the layer count of
      // the edge. Otherwise it is reported as a slice error carrying the requested slice.
      if(cubeLayer >= da.getLayerCount(globalEdge))
      {
        throw new LayerOutOfRangeException(MessageFormat.format(da.getCubeCursor().getQuery().getResourceString(
            "Dimension out of range in metadata cursor for edge, dimension: "),
            new String[]
            {
            Integer.toString(globalEdge), Integer.toString(cubeLayer)}));
      }
      else
      {
        throw new SliceOutOfRangeException(MessageFormat.format(da.getCubeCursor().getQuery().getResourceString(
            "Index out of range in metadata cursor for edge, dimension, index: "),
            new String[]
            {
                           Integer.toString(globalEdge),
                           Integer.toString(cubeLayer),
                           Integer.toString(sliceReq)}));
      }
    }
    catch (Exception oe1)
    {
        throw new DataDirectorException(oe1.getMessage(), oe1);
    }

  }

  /**
   * <b>Purpose:</b>
   * Registers a DataDirectorListener which will be notified of data source events.  
   * @param listener The listener that will be notified of data source events.
   */
  public void
  addDataDirectorListener(DataDirectorListener listener)
  {
    try
    {
      m_query.addDataDirectorListener(listener, this);
    }
    catch (SelectionException e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
    catch (MetadataManagerException e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
    catch (CloneNotSupportedException e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
    catch (InvalidStepArgException e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
    catch (QueryException e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
  }

  /**
   * <b>Purpose:</b>
   * Unregisters a DataDirectorListener.  
   * @param listener The registered listener to be removed from the notification list.
   */
  public void
  removeDataDirectorListener(DataDirectorListener listener)
  {
    m_query.removeDataDirectorListener(listener, this);
  }

  /**
   * <b>Purpose:</b>
   * Applies a MetadataMap to the query, to an edge or to the dimensions of a layer.
   * @param globalEdge The edge to set, or -1 for the whole query.
   * @param level The layer to set, or -1 for the whole edge.
   * @param map The MetadataMap to apply.
   * @param index Not used.
   * @see #getMetadataMap
   * @see #getSupportedMetadataMap
   * @throws DataDirectorException
   * @throws oracle.dss.util.LayerOutOfRangeException
   * @throws oracle.dss.util.EdgeOutOfRangeException
   */
  public void
  setMetadataMap(int globalEdge, int level, MetadataMap map, int index) throws
      DataDirectorException, LayerOutOfRangeException,
      EdgeOutOfRangeException
  {
    // An edge of -1 applies the map to the whole query, and a layer of -1 applies it to the edge.
    if(globalEdge == -1)
    {
      try
      {
        m_query.applyMetadataMap(null, map);
      }
      catch (Exception e)
      {
        throw new DataDirectorException(e.getMessage(), e);
      }
    }
    else if(level == -1)
    {
      try
      {
        if(m_query.getMetadataMap(globalEdge) == null)
        {
          m_query.applyMetadataMap(globalEdge, map);
        }
        else
        {
          m_query.applyMetadataMap(globalEdge, map);
        }
      }
      catch (Exception e)
      {
        throw new DataDirectorException(e.getMessage(), e);
      }
    }
    else
    {
      // Each dimension gets the map. The loop returns right after the first dimension that had no
      // map yet, so dimensions after it keep their current maps.
      String dimNames[] = getDimName(globalEdge, level, true, true);
      if(dimNames != null)
      {
        try
        {
          for(int i = 0; i < dimNames.length; i++)
          {
            if(m_query.getMetadataMap(dimNames[i]) == null)
            {
              m_query.applyMetadataMap(dimNames[i], map);
              return;
            }
            else
            {
              m_query.applyMetadataMap(dimNames[i], map);

            }
          }
        }
        catch (Exception e)
        {
          throw new DataDirectorException(e.getMessage(), e);
        }
      }
    }
  }

  /**
   * <b>Purpose:</b>
   * Applies a DataMap to the query.
   * @param dataMap The DataMap to apply; null is ignored.
   * @param globalEdge Not used.
   * @param level Not used.
   * @see #getDataMap
   * @see #getSupportedDataMap
   * @throws DataDirectorException
   */
  public void
  setDataMap(DataMap dataMap, int globalEdge, int level) throws
      DataDirectorException
  {
    if(dataMap != null)
    {
      m_query.applyDataMap(dataMap);
    }
  }

  /**
   * <b>Purpose:</b>
   * Returns the MetadataMap for the specified edge and layer.
   * @param edge The edge of the location to get.
   * @param level The layer, or -1 for all layers of the edge.
   * @see #setMetadataMap
   * @throws oracle.dss.util.LayerOutOfRangeException
   * @throws oracle.dss.util.EdgeOutOfRangeException
   */
  public MetadataMap
  getMetadataMap(int edge, int level) throws LayerOutOfRangeException,
      EdgeOutOfRangeException
  {

    // A level of -1 looks up the names of all layers on the edge.
    return(QueryUtil.getMetadataMap(m_query, getDimName(edge, level, true,
        true), edge,
                                     level));
  }

  /**
   * Returns the dimension names at the given edge and layer, or all layers of
   * the edge when level is -1 and myLevels is set.
   */
  private String[]
  getDimName(int globalEdge, int level, boolean excThrow,
             boolean myLevels) throws LayerOutOfRangeException,
      EdgeOutOfRangeException
  {
    CubeCursor cc = m_cc;
    if(cc == null)
    {
      return(null);
    }
    QueryDataAccess da = cc.getDataAccess();
    if(da != null)
    {
      // With level -1 and myLevels set, one name is returned per layer of the edge. Range errors
      // are thrown only when excThrow is set, and any other failure yields null.
      if(level == -1 && myLevels)
      {
        try
        {
          int lc = da.getLayerCount(globalEdge);
          String dimNames[] = new String[lc];
          for(int i = 0; i < dimNames.length; i++)
          {
            dimNames[i] = cc.getDimensionNameFromLocation(globalEdge, i);
          }
          return(dimNames);
        }
        catch (Exception e)
        {
          if(excThrow)
          {
            if(e instanceof EdgeOutOfRangeException)
            {
              throw (EdgeOutOfRangeException) e;
            }
            else if(e instanceof LayerOutOfRangeException)
            {
              throw (LayerOutOfRangeException) e;
            }
          }
          return(null);
        }
      }
      else
      {
        try
        {
          String dimName = cc.getDimensionNameFromLocation(globalEdge, level);
          return(new String[]
              {dimName});
        }
        catch (Exception e)
        {
          // For a single layer, only edge errors are thrown. A layer out of range yields null even
          // when excThrow is set.
          if(excThrow)
          {
            if(e instanceof EdgeOutOfRangeException)
            {
              throw (EdgeOutOfRangeException) e;
            }
            else if(e instanceof LayerOutOfRangeException)
            {
              return(null);
            }
          }
          return(null);

        }
      }

    }
    else
    {
      return(null);
    }
  }

  /**
   * <b>Purpose:</b>Returns the query's DataMap.
   * @see #setDataMap
   */
  public DataMap
  getDataMap()
  {
    return(m_query.getDataMap());
  }

  /**
   * <b>Purpose:</b>
   * Reorders two measures by changing the measure selection.
   * @param edge Not used; the edge of the measure dimension is used.
   * @param fromSlice The position of the measure to move.
   * @param toSlice The position of the target measure.
   * @param flags 1 swaps the measures, 2 moves before the target, 3 moves after the target.
   * @return Whether the reorder was performed.
   * @throws DataDirectorException
   * @throws oracle.dss.util.LayerOutOfRangeException
   * @throws oracle.dss.util.EdgeOutOfRangeException
   */
  public boolean
  reorder(int edge, int fromSlice, int toSlice, int flags) throws
      DataDirectorException, LayerOutOfRangeException,
      EdgeOutOfRangeException
  {
    String[] measures = m_query.getMeasures();
    if(measures == null)
    {
      return(false);
    }
    DimTree dt = m_cc.getDimensionTree();
    if(dt == null)
    {
      return(false);
    }
    Node measNode;
    try
    {
      measNode = new Node(m_cc.getMeasureDim());
    }
    catch (InvalidMetadataException e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
    // The measure dimension must be placed on an edge and a layer. Otherwise the reorder is
    // refused.
    int measEdge = dt.getEdge(measNode);
    if(measEdge == -1)
    {
      return(false);
    }
    int measLayer = dt.getNode(measNode);
    if(measLayer == -1)
    {
      return(false);
    }
    QueryDataAccess da = m_cc.getDataAccess();
    if(da == null)
    {
      return(false);
    }

    String fromMeasure;
    String toMeasure;
    try
    {
      fromMeasure = (String) da.getMemberMetadata(measEdge, measLayer,
                                                  fromSlice, "value");
      toMeasure = (String) da.getMemberMetadata(measEdge, measLayer,
                                                toSlice, "value");
    }
    catch (SliceOutOfRangeException e)
    {
      // A measure position out of range is reported as a layer error.
      throw new LayerOutOfRangeException(e.getMessage(), e);
    }

    if(fromMeasure == null || toMeasure == null)
    {
      return(false);
    }
    // Reordering a measure onto itself succeeds without changing anything.
    if(fromMeasure.equals(toMeasure))
    {
      return(true);
    }

    Vector order = new Vector();
    for(int i = 0; i < measures.length; i++)
    {
      order.addElement(measures[i]);
    }

    switch (flags)
    {
      case 1:
      {
        // swap the two measures
        int fromIndex = order.indexOf(fromMeasure);
        int toIndex = order.indexOf(toMeasure);
        if(fromIndex == -1 || toIndex == -1)
        {
          return(false);
        }
        order.setElementAt(fromMeasure, toIndex);
        order.setElementAt(toMeasure, fromIndex);
        break;
      }

      case 2:
      {
        // move before the target
        int fromIndex = order.indexOf(fromMeasure);
        if(fromIndex == -1)
        {
          return(false);
        }
        // The moved measure is removed before the target is looked up, so the target index already
        // reflects the shift. For [A,B,C,D], moving D before B gives [A,D,B,C].
        order.removeElementAt(fromIndex);
        int toIndex = order.indexOf(toMeasure);
        if(toIndex == -1)
        {
          return(false);
        }
        order.insertElementAt(fromMeasure, toIndex);
        break;
      }

      case 3:
      {
        // move after the target
        int fromIndex = order.indexOf(fromMeasure);
        if(fromIndex == -1)
        {
          return(false);
        }
        order.removeElementAt(fromIndex);
        int toIndex = order.indexOf(toMeasure);
        if(toIndex == -1)
        {
          return(false);
        }
        // For [A,B,C], moving A after C removes A to give [B,C]. C is then last, so A is appended,
        // giving [B,C,A].
        if(toIndex == order.size() - 1)
        {
          order.addElement(fromMeasure);
        }
        else
        {
          order.insertElementAt(fromMeasure, toIndex + 1);
        }
        break;
      }

      default:
        return(false);
    }

    Selection sel;
    try
    {
      // A new measure selection with a single member step lists the measures in their new order.
      sel = new Selection(m_cc.getMeasureDim());
    }
    catch (InvalidMetadataException e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
    MemberStep step = new MemberStep(sel.getDimension());
    step.setMembers(order);
    sel.addStep(step);
    try
    {
      m_query.applySelection(sel);
      return(true);
    }
    catch (Exception e)
    {
      throw new DataDirectorException(e.getMessage(), e);
    }
  }

  /**
   * Value and member calculations are not supported here. These methods always return false.
   */
  public boolean
  insertValueCalc(int row, int column, int flags, Object calc) throws
      DataDirectorException, ColumnOutOfRangeException,
      RowOutOfRangeException
  {
    return(false);
  }

  public boolean
  insertMemberCalc(int globalEdge, int layer, int slice, int flags,
                   Object calc) throws DataDirectorException,
      SliceOutOfRangeException, LayerOutOfRangeException,
      EdgeOutOfRangeException
  {
    return(false);
  }

  public boolean
  deleteValueCalc(int row, int column) throws DataDirectorException,
      ColumnOutOfRangeException, RowOutOfRangeException
  {
    return(false);
  }

  public boolean
  deleteMemberCalc(int globalEdge, int layer, int slice) throws
      DataDirectorException, SliceOutOfRangeException,
      LayerOutOfRangeException, EdgeOutOfRangeException
  {
    return(false);
  }

  /**
   * Multi-member drills are not supported and always return false.
   */
  public boolean
  drill(int globalEdge, int layer, int[] memberHPos,
        int drillDirection) throws DataDirectorException,
      SliceOutOfRangeException, LayerOutOfRangeException,
      EdgeOutOfRangeException
  {
    return(false);
  }

  public boolean
  drillOK(int globalEdge, int layer, int[] memberHPos,
          int drillDirection) throws DataDirectorException,
      SliceOutOfRangeException, LayerOutOfRangeException,
      EdgeOutOfRangeException
  {
    return(false);
  }

  /**
   * <b>Purpose:</b>Refreshes the query.
   * @throws DataDirectorException
   */
  public boolean
  refresh() throws DataDirectorException
  {
    try
    {
      m_query.refresh(false);
      return(true);
    }
    catch (Exception e)
    {
      throw new DataDirectorException(e.getMessage(), e);
    }
  }

  /**
   * <b>Purpose:</b>Refreshes the query, revalidating it.
   * @throws DataDirectorException
   */
  public boolean
  revalidate() throws DataDirectorException
  {
    try
    {
      m_query.refresh(true);
      return(true);
    }
    catch (Exception e)
    {
      throw new DataDirectorException(e.getMessage(), e);
    }
  }

  /**
   * Outline mode is not supported. Setting it has no effect, and isOutline always returns false.
   */
  public void
  setOutline(boolean outline) throws DataDirectorException
  {
  }

  public boolean
  isOutline()
  {
    return(false);
  }

  public boolean
  isCancelable()
  {
    return(false);
  }

  public boolean
  cancel()
  {
    // This class never reports itself as cancelable, so only a subclass that overrides
    // isCancelable reaches the cancel call.
    if(isCancelable())
    {
      m_query.cancel();
      return(true);
    }
    return(false);
  }

  /**
   * <b>Purpose:</b>Turns off automatic updates of the query.
   */
  public void
  setManualUpdate()
  {
    try
    {
      m_query.setAutoUpdate(false);
    }
    catch (Exception e)
    {
      throw new QueryRuntimeException(e.getMessage(), e);
    }
  }

  /**
   * <b>Purpose:</b>Updates the query and turns automatic updates back on.
   * @throws DataDirectorException
   */
  public void
  update() throws DataDirectorException
  {
    try
    {
      m_query.update();
      m_query.setAutoUpdate(true);
    }
    catch (Exception e)
    {
      // Automatic updates are turned back on even when the update fails. A failure there is
      // ignored so that the original error is the one thrown.
      try
      {
        m_query.setAutoUpdate(true);
      }
      catch (Exception e1)
      {
      }
      throw new DataDirectorException(e.getMessage(), e);
    }
  }

  /**
   * <b>Purpose:</b>Returns a description of the metadata that can be set for metadata maps.
   * @see oracle.dss.util.MetadataMap
   */
  public MetadataMap
  getSupportedMetadataMap()
  {
    MetadataMap m = new MapSupport(m_query).getMetadataMap(null, true);
    return(m);
  }

  /**
   * <b>Purpose:</b>
   * Returns the supported layer metadata keys:
   * <br><UL>
   * <LI>"dimName"</LI>
   * <LI>"dimDisplayName"</LI>
   * <LI>"dimShortName"</LI> 
   * <LI>"dimLongName"</LI> 
   * <LI>"dimMediumName"</LI> 
   * <LI>"dimLongPluralName"</LI>
   * <LI>"dimShortPluralName"</LI>
   * <LI>"dimCanPivot"</LI>
   * <LI>"dimIsHierarchical"</LI></UL>
   * @return
   * LayerMetadataMap describing the available information. 
   * @see #getSupportedMetadataMap
   * @see oracle.dss.util.LayerMetadataMap
   */
  public LayerMetadataMap
  getSupportedLayerMetadataMap()
  {
    // The set of supported layer metadata keys is fixed and does not depend on the query.
    LayerMetadataMap lmm = new LayerMetadataMap(new String[]
    {
      "dimName", "dimDisplayName",
      "dimShortName", "dimLongName",
      "dimMediumName", "dimLongPluralName",
      "dimShortPluralName", "dimCanPivot",
      "dimIsHierarchical"});
    return(lmm);
  }

  /**
   * <b>Purpose:</b>
   * Returns a description of the supported data map.  
   * @see oracle.dss.util.DataMap
   */
  public DataMap
  getSupportedDataMap()
  {
    return(new MapSupport(m_query).getSupportedDataMap());
  }

  /**
   * <b>Purpose:</b>
   * Drill to a named dimension and level; not supported, always returns false.
   */
  public boolean
  drill(int globalEdge, int layer, int memberHPos, String dim, String level,
        int drillDirection) throws DataDirectorException,
      InvalidDrillTargetException, InvalidDrillPathException,
      SliceOutOfRangeException, LayerOutOfRangeException,
      EdgeOutOfRangeException
  {

    // not supported
    return(false);
  }

  /**
   * <b>Purpose:</b>
   * Check for a drill to a named dimension and level; not supported, always returns false.
   */
  public boolean
  drillOK(int globalEdge, int layer, int memberHPos, String dim, String level,
          int drillDirection) throws DataDirectorException,
      InvalidDrillTargetException, InvalidDrillPathException,
      SliceOutOfRangeException, LayerOutOfRangeException,
      EdgeOutOfRangeException
  {

    // not supported
    return(false);
  }

  /**
   * <b>Purpose:</b>
   * Drill to a named dimension and level; not supported, always returns false.
   */
  public boolean
  drill(int globalEdge, int layer, int[] memberHPos, String dim, String level,
        int drillDirection) throws DataDirectorException,
      InvalidDrillTargetException, InvalidDrillPathException,
      SliceOutOfRangeException, LayerOutOfRangeException,
      EdgeOutOfRangeException
  {

    // not supported
    return(false);
  }

  /**
   * <b>Purpose:</b>
   * Check for a drill to a named dimension and level; not supported, always returns false.
   */
  public boolean
  drillOK(int globalEdge, int layer, int[] memberHPos, String dim, String level,
          int drillDirection) throws DataDirectorException,
      InvalidDrillTargetException, InvalidDrillPathException,
      SliceOutOfRangeException, LayerOutOfRangeException,
      EdgeOutOfRangeException
  {

    // not supported
    return(false);
  }

  /**
   * <b>Purpose:</b>
   * Sorts are not supported; always returns false.
   */
  public boolean
  setSorts(SortInfo[] sortInfo) throws DataDirectorException,
      LayerOutOfRangeException
  {
    return(false);
  }

  /**
   * <b>Purpose:</b>
   * Sorts are not supported; always returns null.
   * @see #setSorts
   */
  public SortInfo[]
  getSorts() throws DataDirectorException, LayerOutOfRangeException
  {
    return(null);
  }

  /**
   * <b>Purpose:</b>
   * Column sorts are not supported; always returns false.
   */
  public boolean
  setColumnSorts(ColumnSortInfo[] colSort) throws DataDirectorException,
      LayerOutOfRangeException
  {
    return(false);
  }

  /**
   * <b>Purpose:</b>
   * Column sorts are not supported; always returns null.
   * @see #setColumnSorts
   */
  public ColumnSortInfo[]
  getColumnSorts() throws DataDirectorException, LayerOutOfRangeException
  {
    return(null);
  }

  /**
   * <b>Purpose:</b>
   * Sets an individual property name to a value.  
   * <b>Notes:</b>
   * totalsVisibleMode takes a java.lang.Boolean; changing it clears the cube cursor caches.<br>
   * cacheLimit takes a java.lang.Integer; -1 results in the default 1000.<br>
   * uniqueMembersScanLimit takes a java.lang.Integer; -1 results in the default 1000.<br>
   * relIndentScanLimit takes a java.lang.Integer; -1 results in the default 100.
   * @param key The name of the property to set. If the name is unknown it is ignored.
   * @param value The value of the property.
   * @throws DataDirectorException
   * @see #getProperty
   */
  public void
  setProperty(String key, Object value) throws DataDirectorException
  {
    if(key == null)
    {
      return;
    }
    if(key.equals("totalsVisibleMode") && value instanceof Boolean)
    {
      boolean mode = ( (Boolean) value).booleanValue();
      // The caches are cleared only when the totals mode actually changes. Values of the wrong
      // type are ignored for every key.
      if(mode != m_totalMode)
      {
        m_totalMode = mode;
        if(m_cc != null)
        {
          m_cc.clearAllCaches();
        }
      }
    }
    else if(key.equals("cacheLimit") && value instanceof Integer)
    {
      m_cacheLimit = ( (Integer) value).intValue();
      // -1 restores the default of 1000. Any other value, including 0 or other negatives, is
      // stored as given.
      if(m_cacheLimit == -1)
      {
        m_cacheLimit = 1000;
      }
    }
    else if(key.equals("uniqueMembersScanLimit") &&
            value instanceof Integer)
    {
      // -1 restores the default of 1000. Other values are stored as given.
      m_uniqueParentLimit = ( (Integer) value).intValue();
      if(m_uniqueParentLimit == -1)
      {
        m_uniqueParentLimit = 1000;
      }
    }
    else if(key.equals("relIndentScanLimit") &&
            value instanceof Integer)
    {
      // -1 restores the default of 100. Other values are stored as given.
      m_relIndentLimit = ( (Integer) value).intValue();
      if(m_relIndentLimit == -1)
      {
        m_relIndentLimit = 100;
      }
    }
  }

  /**
   * <b>Purpose:</b>
   * Returns an individual property value.
   * <b>Notes:</b>
   * The sort support properties and dd2DrillSupported return java.lang.Boolean false;
   * hiddenEdgeSupported returns java.lang.Boolean true.
   * <b>Return value:</b> the property value, or null if not found.
   * @param key The name of the property to get.
   * @throws DataDirectorException
   * @see #setProperty
   */
  public Object
  getProperty(String key) throws DataDirectorException
  {
    Object ret = null;
    if(key == null)
    {
      return(null);
    }
    // Each call returns a new wrapper object holding the current value. Unknown keys yield null.
    if(key.equals("totalsVisibleMode"))
    {
      ret = new Boolean(m_totalMode);
    }
    else if(key.equals("cacheLimit"))
    {
      ret = new Integer(m_cacheLimit);
    }
    else if(key.equals("uniqueMembersScanLimit"))
    {
        ret = new Integer(m_uniqueParentLimit);
    }
    else if(key.equals("relIndentScanLimit"))
    {
        ret = new Integer(m_relIndentLimit);
    }
    else if(key.equals("sortsSupported"))
    {
        ret = new Boolean(false);
    }
    else if(key.equals("columnSortsSupported"))
    {
        ret = new Boolean(false);
    }
    else if(key.equals("pageSortsSupported"))
    {
        ret = new Boolean(false);
    }
    else if(key.equals("dd2DrillSupported"))
    {
        ret = new Boolean(false);
    }
    else if(key.equals("hiddenEdgeSupported"))
    {
        ret = new Boolean(true);
    }
    return(ret);
  }

  /**
   * This replaces the owning query, for example after deserialization left the field null.
   */
  public void
  setQuery(Query q)
  {
    m_query = q;
  }

}
