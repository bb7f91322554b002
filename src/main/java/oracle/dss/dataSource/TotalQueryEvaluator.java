/*
 * Builds a query in which one total dimension, and every node after it on its edge, is folded into
 * the measures instead of being laid out on an edge. defineCube walks each edge of the dimension
 * tree and evaluates a selection for each node. Nodes before the total dimension become a
 * TotalEdgeTemplate edge; the others go into m_aggDimTemps, which is then given to each measure
 * template cached by getMeasureSource. Layout changes (addSelection, swap, swapEdges, pivot) run
 * in place only when okToUpdate allows and the change stays clear of the total dimension.
 * Otherwise m_alwaysRebuild is set, which keeps isDirty true so the evaluator is rebuilt.
 */
package oracle.dss.dataSource;

import java.text.MessageFormat;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dss.dataSource.common.CloneException;
import oracle.dss.dataSource.common.CubeCursor;
import oracle.dss.dataSource.common.DimTree;
import oracle.dss.dataSource.common.InvalidHierarchyException;
import oracle.dss.dataSource.common.InvalidTotalException;
import oracle.dss.dataSource.common.MapSupport;
import oracle.dss.dataSource.common.Node;
import oracle.dss.dataSource.common.OLAPException;
import oracle.dss.dataSource.common.OLAPTransactionException;
import oracle.dss.dataSource.common.QueryEvent;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryState;
import oracle.dss.dataSource.common.SelectionList;
import oracle.dss.dataSource.common.TotalCubeCursor;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.TotalStep;
import oracle.dss.util.MetadataMap;
import oracle.dss.util.Utility;
import oracle.olapi.data.source.NumberSource;
import oracle.olapi.data.source.Source;

// Evaluator for a Total step: the total dimension and the nodes after it on its
// edge are aggregated into the measures, the remaining dimensions form the edges.

public class TotalQueryEvaluator extends QueryEvaluator implements TotalQueryEvaluatorInterface {

   /**
    * Static switch shared by all instances: when false, addSelection, swap, swapEdges and pivot
    * return at once without touching the cubes, and only addSelection also forces a rebuild.
    */
   protected static boolean ALLOW_UPDATES = true;
   
   /**
    * Starts true and setDirty only ever assigns true, so isDirty returns true for every instance
    * of this class.
    */
   private boolean m_dirty = true;

   /**
    * Pairs a measure template with the source it produced, so getMeasureSource can return the
    * cached source and defineCube can reach the template to give it the aggregated dimension
    * templates.
    */
   protected class MeasTempHolder {

      protected Source m_source;
      protected MeasureTemplate m_measTemp;

      /**
       * Constructor for the MeasTempHolder.
       */
      public MeasTempHolder(MeasureTemplate measTemp, Source source) {
         m_measTemp = measTemp;
         m_source = source;
      }
   }
   
   /**
    * Name of the total dimension; defineCube compares node names against it and its selection
    * supplies the Total step.
    */
   protected String m_dimension;

   /**
    * Dimension templates for the total dimension and the nodes after it on its edge, in node
    * order; cleared at the start of each defineCube and handed to every cached measure template.
    */
   protected Vector m_aggDimTemps = new Vector();

   /**
    * Cache of MeasTempHolder entries keyed by measure name; cleanUp replaces it with an empty
    * table.
    */
   protected Hashtable m_aggMeasureSources = new Hashtable();

   // query state for entire graph and Total step
   public QueryState getTotalQueryState() {
      return m_queryState;
   }

   /**
    */
   public TotalQueryEvaluator(
      String dimension,
      QueryServer server,
      QueryState qs,
      int[] edges,
      MapSupport mapSupport)
      throws CloneException {
      // The evaluator works on clones of the query state and map support rather than on the
      // caller's instances, and registers itself with the type name "Total".
      super(server,
            (QueryState)qs.clone(server),
            edges,
            (MapSupport)mapSupport.clone(),
            "Total");

      // initialize member variables
      m_dimension = dimension;
   }


   public String getDimension() {
      return m_dimension;
   }

   public CubeCursor getNewCubeCursor() throws QueryException {
      // The cursor receives the Total step of the total dimension's selection, so the selection
      // list must hold a selection for that dimension when a cursor is created.
      TotalCubeCursor result = new TotalCubeCursor(isEvaluateCursor(), m_query.getCurrentPage(),
                                                   getPropertySupport().getCurrentQDRPage(),
                                                   m_query.getQueryManager());

      TotalStep ts = getSelections().find(getDimension()).getTotalStep();
      result.setTotalStep(ts);
      return result;
   }

   protected String getEvaluatorTypeName(){
     return "Total ";
   }

   // always stays dirty, whatever the argument
   public void setDirty(boolean v) {
      m_dirty = true;
   }

   public boolean isDirty() {
      // m_alwaysRebuild, set by the update methods below when a change touches the total dimension
      // or cannot be applied in place, also reports the evaluator as dirty.
      return m_dirty || m_alwaysRebuild;
   }

/**
 * Returns whether any edge node is a measure; the aggregated dimensions are filtered by level and
 * handed to the measure templates only in that case.
 */
protected boolean defineCube(MetadataMap outputMap, boolean deleteEmpty, boolean tree, boolean aggregateAll)
      throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException {

      boolean hasMeas = false;
      DimTree dimTree = getDimensionTree();
      SelectionList selections = getSelections();
      String[] outerDims;
      String dimName;
      QueryDimensionTemplate dt;
      // true once the total dimension has been reached on the current edge
      boolean hasData = false;

      // Cleared first because each call rebuilds the aggregated templates; stale entries would
      // otherwise reach the measure templates.
      m_aggDimTemps.clear();

      Selection sel = null;

      TotalEdgeTemplate totalET;

      // for each edge in graph
      int edgeSize = dimTree.getEdgeCount();
      boolean nullEdge;

      // node indexes of the templates held in m_aggDimTemps
      Vector aggDimTemplateIndexes = new Vector();

      // true if the edge has nodes that are not aggregated
      boolean hasMultipleEdges = false;

      // node index of the total dimension when it depends on an outer dimension
      int aggregationLevel = 0;

      // Per edge, nodes before the total dimension go onto totalET and the total dimension plus
      // all later nodes go into m_aggDimTemps. Example: edge nodes A, T, B with T the total
      // dimension give totalET = [A] and aggregated = [T, B]; an edge without T keeps every node
      // on totalET.
      for (int i = 0; i < edgeSize; i++) {
         // create a new edge
         totalET = new TotalEdgeTemplate(getDataProvider());
         hasData = false;
         hasMultipleEdges = false;
        // -1 means the total dimension depends on no outer dimension, so the edge gets no filter.
        aggregationLevel=-1;
         // On a null edge, stored selections are replaced below by fallback selections on the
         // default hierarchy.
         nullEdge = dimTree.isEdgeNull(i);

        for (int j = 0; j < dimTree.getNodeCount(i); j++) {

            String[] dims = new String[1];
            dims[0] = dimTree.getNode(i, j).getName();
            dimName = dims[0];

            if (dimName.equals(getDimension())) {
                // the total dimension and every node after it on this edge are aggregated
                hasData = true;

                // filter the edge if the total dimension depends on one of its outer dimensions
                Selection totalSel = selections.find(dimName);
                if (totalSel != null) {
                   Vector dependentDims = totalSel.getDependentDimensions();
                   if (dependentDims != null) {
                      outerDims = dimTree.getOuterDimensions(dimName);
                      if (outerDims != null) {
                         // Scans the outer dimensions from the end of the array backward; any one
                         // the total selection depends on records the total dimension's node index
                         // j as the aggregation level.
                         for (int k = outerDims.length - 1; k >= 0; k--) {
                            if (dependentDims.indexOf(outerDims[k]) > -1) {
                               aggregationLevel = j;
                               break;
                            }
                         }
                      }
                   }
                }
            }

            // For a null edge a fresh selection on the dimension's default hierarchy (when one
            // exists) is built with a fallback step; measures instead keep their stored selection.
            if (nullEdge) {
               sel = new Selection(dims[0]);
               MDDimension mDim=
                 (MDDimension) m_query.getMDObject("Unique ID", dimName, "Dimension");
               MDHierarchy mHier=null;
               if( null != mDim ) {
                   mHier=mDim.getDefaultHierarchy();
                   if( null != mHier ) {
                       sel.setHierarchy(mHier.getUniqueID());
                   }
               }
               if (m_query.isMeasure(dimName)) {
                  //dimName = measure name
                  sel = selections.find(dimName);
               }
               else {
                  // The dimension tree goes to the fallback only when aggregating all or when more
                  // than one total node exists; otherwise null is passed.
                  sel.addStep(m_query.m_util.getFallbackSelection(dims[0],mHier,true == aggregateAll || dimTree.getTotalNodes()>1?dimTree:null));
               }
            }
            else {
               sel = selections.find(dimName);
            }
            
            if (m_query.isMeasure(dimName)) {
                hasMeas = true;
            }

            // No selection exists yet, so a default is assigned and registered. On success the
            // first step is taken to be a MemberStep whose members are passed as ids. Here the
            // tree is passed when any total node exists (more than 0), unlike the fallback above,
            // which needs more than one.
            if (sel == null) {

               // create a selection based on dimension name
               sel = new Selection(dimName);
               if (m_query.m_util.assignDefault(sel,true == aggregateAll || dimTree.getTotalNodes()>0?dimTree:null)) {
                  // add it with the members of its default step
                  addSelection(sel, true, (String[])Utility.copyVectorToArray(((MemberStep)(sel.getStep(0))).getMembers()),true);
               }
               else {
                  // Without a default, the selection is added with no ids; the last argument is
                  // true only when the evaluator has at least one measure.
                  this.addSelection(sel, false, null, getMeasures()==null || getMeasures().length==0?false:true);
               }
            }
            // now that you have a selection, evaluate it
            MetadataMap levelMap = new MetadataMap(new String[] {"value", "hierLevel"});

            // Empty members are deleted only on non-null edges, since null edges run on fallback
            // selections.
            dt = evaluateSelection(sel, m_outputMap, levelMap, deleteEmpty && !nullEdge,tree, dimTree, null);

            // hasData stays true for the rest of the edge once the total dimension is seen, so
            // later nodes are aggregated too; their node indexes are kept in step with
            // m_aggDimTemps so the template at aggregationLevel can be found.
            if (hasData) {
               aggDimTemplateIndexes.addElement(new Integer(j));
               m_aggDimTemps.addElement(dt);
            }
            else {
               hasMultipleEdges = true;
               totalET.addDimension(dt);
            }
        } // end selection for dimension on this edge

         // An edge with at least one non-aggregated node becomes a real cube edge; otherwise it is
         // stored as null and the cursor is told the edge has no nodes.
         if (hasMultipleEdges) {
            m_cubes.addEdge(i, totalET);

            // When the total dimension depends on an outer dimension, the edge keeps only tuples
            // for which the aggregated template's final source has a count greater than zero.
            if (aggregationLevel > -1 && totalET != null) {
               int index = aggDimTemplateIndexes.indexOf(new Integer(aggregationLevel));
               if (index > -1) {
                  QueryDimensionTemplate qdt = (QueryDimensionTemplate)m_aggDimTemps.elementAt(index);
                  if (qdt != null) {
                     totalET.setEdgeFilter(qdt.getFinalBase().getSource().count().gt(0));
                  }
               }
            }
         }
         else {
            m_cubes.addEdge(i, null);
            ((TotalCubeCursor)getCubeCursor()).setEdgeHasNoNodes(i);
         }

      } // end for loop for each edge

      if (hasMeas ) {
         getSelections().find(getDimension()).getTotalStep();

         // filter each aggregated dimension by the level of its Total step
         for (int i = 0, n = m_aggDimTemps.size(); i < n; i++) {
            QueryDimensionTemplate qdt = (QueryDimensionTemplate)m_aggDimTemps.elementAt(i);

            // Each aggregated dimension is filtered by the level in the Total step of its own
            // dimension's selection, found through the template's list dimension.
            _setFilterByLevel(qdt,getSelections().find(qdt.getFinalBase().getListTemplate().getDimension()).getTotalStep());
         }

         // hand the aggregated dimension templates to the cached measure templates
         MeasTempHolder mth = null;

         Enumeration e = m_aggMeasureSources.elements();
         while (e.hasMoreElements()) {
            mth = (MeasTempHolder)e.nextElement();
            if (mth != null) {
               // Measure templates cached by earlier getMeasureSource calls receive the templates
               // built in this call.
               mth.m_measTemp.setDimensionTemplates(m_aggDimTemps);
            }
         }
      }

      return hasMeas;
   }

  /**
   * Marks the edges that have no cube edge as having no nodes on the cursor.
   */
  public CubeCursor setAdditionalCubeCursorState(CubeCursor c){
     // cast it to a total cursor ...
     TotalCubeCursor totCur = (TotalCubeCursor)c;
     // Copies the null edges that defineCube stored in the cubes onto the given cursor, which must
     // be a TotalCubeCursor.
     int i, s = getCubes().getEdgeSize();
     for (i = 0; i < s; i++){
         if (getCubes().getEdge(i) == null) {
             totCur.setEdgeHasNoNodes(i);
         }
     }
     return totCur;
  }

   /**
    * Does nothing when there is no Total step or the step names no level.
    */
   private void _setFilterByLevel(QueryDimensionTemplate qdt, TotalStep t) throws InvalidHierarchyException{
      if (t == null || (t != null && t.getLevel() == null)) {
         return;
      }
      String levelID = null;
      // A location-dependent step holds a level position as a string, resolved against the levels
      // of the selection's hierarchy; "1" picks the second level. A negative index or one past the
      // last level leaves levelID null, so no filter is set, and a non-numeric string makes
      // parseInt throw NumberFormatException.
      if (t.isLocationDependent()) {
         // the level is an ordinal into the hierarchy's levels
         int index = Integer.parseInt(t.getLevel());
         if (index > -1) {
            // dimension of Total step
            String hierID = getSelections().find(qdt.getFinalBase().getListTemplate().getDimension()).getHierarchy();
            if (hierID != null) {
               MDHierarchy hier = null;
               try {
                  hier = (MDHierarchy)m_query.getMDObject("Unique ID",hierID,"Hierarchy");
                  if (hier != null) {
                     MDLevel[] levels = hier.getLevels();
                     if (levels != null && levels.length > index) {
                        levelID = levels[index].getUniqueID();
                     }
                  }
               } catch (MetadataManagerException ex) {
                  // Metadata lookup failures are rethrown as InvalidHierarchyException carrying
                  // the hierarchy ID.
                  throw new InvalidHierarchyException(MessageFormat.format(this.m_query.getResourceString("Invalid hierarchy specified"), new String[] {hierID}),hierID, ex);
               }
            }
         }
      }
      else {
         // the level is given as a level ID
         levelID = t.getLevel();
      }

      if (levelID != null) {
         Vector levels = new Vector();
         levels.addElement(levelID);
         // The filter is a level source built from a single level ID.
         qdt.setFilter(StepSourceUtil.getLevelsSource(levels, this));
      }
   }

   protected Source _joinRelatedSources(Source root) throws QueryException, OLAPException, MetadataManagerException {
      // related sources are not joined; the source is only extracted
      return root.extract();
   }

   public void cleanUp(boolean useCurrentStep) throws OLAPTransactionException{

      super.cleanUp(useCurrentStep);

      // A new cache is made after the base cleanup, so later getMeasureSource calls build fresh
      // measure templates instead of returning earlier ones.
      m_aggMeasureSources = new Hashtable();
   }

    /**
     * Returns true if any selection's dimension is on the total edge
     * at or after the total dimension's node.
     */
    public boolean checkSelections(Selection[] selections){
        if (selections == null){
            return false;
        }
        Selection curSelection;
        DimTree dimTree = getDimensionTree();
        Node curNode;
        int totalNode, testNode;
        for (int i = 0; i < selections.length; i++){
            curSelection = selections[i];
            curNode = new Node(curSelection.getDimension());
            if (dimTree.getEdge(curNode) == getTotalEdge()){
                testNode = dimTree.getNode(curNode);
                totalNode = getTotalNode();
                // Example: total dimension at node 1 of its edge; a selection whose dimension sits
                // at node 1 or 2 of that edge returns true, node 0 does not. A total node of -1
                // never matches.
                if (totalNode > -1 && totalNode <= testNode){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Selections on measures, or at or after the Total dimension,
     * are not updated live; the evaluator is rebuilt instead.
     */
    public boolean addSelection(Selection sel, boolean recalculate, String[] ids,
         boolean isTransposed)
         throws MetadataManagerException, QueryException {

        // Every refusal sets m_alwaysRebuild and returns false, so isDirty becomes true and the
        // change is picked up by a rebuild instead of an in-place update.
        if (!ALLOW_UPDATES){
           m_alwaysRebuild = true;
           return false;
        }

        if (!okToUpdate()){
           m_alwaysRebuild = true;
           return false;
        }
        if (getDimensionTree() == null || sel == null || sel.getDimension() == null || m_query.isMeasure(sel.getDimension())){
            // cannot be updated in place, so rebuild
            m_alwaysRebuild = true;
            return false;
        }
        // Refuses selections on nodes that are aggregated, since changing them alters the totals.
        if (this.checkSelections(new Selection[]{sel})){
           m_alwaysRebuild = true;
           return false;
        }
        return super.addSelection(sel, recalculate, ids, isTransposed);
    }

    /**
     * Marks each given edge null in the query state's tree; defineCube then uses fallback
     * selections there, and okToUpdate refuses in-place updates while any edge is null.
     */
    public void markBadEdges(int[] edges){
        if (m_queryState != null){
            for (int i = 0; i < edges.length; i++){
                m_queryState.getDimTree().setEdgeNull(edges[i], true);
            }
        }
    }

    /**
     * Clears bit 4 of the null search flags.
     */
    protected BitSet setSearchForNulls(BitSet bs){
        // Clears the bit in the given set and returns that same set.
        bs.clear(SEARCH_FOR_NULLS);
        return bs;
    }

    /**
     * total Edges and total Nodes cannot be swapped
     */
    public boolean swapEdges(int edge1, int edge2) throws QueryException{
       // Unlike addSelection, refusals here return true; the okToUpdate failure and a swap
       // involving the total edge set m_alwaysRebuild, while the ALLOW_UPDATES case returns
       // without it.
       if (!ALLOW_UPDATES){
          return true;
       }

       if (!okToUpdate()){
           m_alwaysRebuild = true;
           return true;
       }

        // only allow swapping of non-Total Edges
       int te = getTotalEdge();

       if (te == edge1 || te == edge2) {
           m_alwaysRebuild = true;
           return true;
       }
       boolean result = super.swapEdges(edge1, edge2);

       // Remembers the current transaction after the in-place change, so the next
       // forceCurrentTransaction(null) makes it current again.
       m_transactionManager.saveCurrentTransaction();
       
       return result;
    }
    
    /**
     * Returns -1 without a dimension tree; otherwise whatever the tree reports as the total
     * dimension's edge.
     */
    private int getTotalEdge(){
        DimTree dimTree = getDimensionTree();
        if (dimTree == null){
            return -1;
        }
        Node totalDimension = new Node(getDimension());
        return dimTree.getEdge(totalDimension);
    }
    
    /**
     * Node position of the total dimension within its edge, or -1 when there is no tree or the
     * dimension is on no edge.
     */
    private int getTotalNode(){
        DimTree dimTree = getDimensionTree();
        if (dimTree == null){
            return -1;
        }
        Node totalDimension = new Node(getDimension());
        int e = dimTree.getEdge(totalDimension);
        if (e == -1){
            return -1;
        }
        return dimTree.getNode(e, totalDimension);
    }

    // exclude from live updates if ANY of the following are null
    private boolean okToUpdate(){
        
        if (m_alwaysRebuild){
            // this was explicitly set to rebuild and will remain that way
            return false;
        }

        Selection totalSelection;
        // Without cubes there is nothing built to update in place.
        if (getCubes() == null){
            return false;
        }
        
        // null edges exist and will result in nothing anyway
        if (m_queryState.getDimTree().areAnyEdgesNull()){
            return false;
        }

        // The total selection is looked up in the query's selection list; if it is missing or has
        // no Total step, in-place updates are refused.
        totalSelection = m_query.m_selections.find(getDimension());
        if (totalSelection == null){
            return false;
        }
        if (totalSelection != null && totalSelection.getTotalStep() == null){
            return false;
        }
        
        return true;
    }
    
    /**
     * A rebuild is needed when either swapped position is at or after the total node on the total
     * edge. Example: total at node 2 of edge 0; swap(0,3,1,0) sets the rebuild flag, swap(0,1,1,0)
     * is done in place. Without a dimension tree it returns with no change and no flag.
     */
    public void swap(int e1, int n1, int e2, int n2) throws QueryException{

       if (!ALLOW_UPDATES){
          return;
       }

        if (!okToUpdate()){
            m_alwaysRebuild = true;
            return;
        }
        DimTree dimTree = getDimensionTree();       
        if (dimTree == null){
            return;
        }
        Node totalDimension = new Node(getDimension());
        int e = dimTree.getEdge(totalDimension);
        if (e == e1){
            int n = dimTree.getNode(e, totalDimension);
            if (n > -1 && n <= n1){
                m_alwaysRebuild = true;
                return;
            }
        }
        if (e == e2){
            int n = dimTree.getNode(e, totalDimension);
            if (n > -1 && n <= n2){
                m_alwaysRebuild = true;
                return;
            }
        }

        super.swap(e1, n1, e2, n2);

        m_transactionManager.saveCurrentTransaction();
    }

    /**
     * Same rule as swap, applied to the old and the new position; the in-place path pivots the
     * cubes directly and returns their result.
     */
    public boolean pivot(int oldE, int oldN, int newE, int newN, boolean addFlag) throws QueryException {

        if (!ALLOW_UPDATES){
           return true;
        }

        if (!okToUpdate()){
            m_alwaysRebuild = true;
            return true;
        }
        int te = getTotalEdge();
        int tn = getTotalNode();
        if (te == oldE && tn > -1 && tn <= oldN) {
            m_alwaysRebuild = true;
            return true;
        }
        if (te == newE && tn > -1 && tn <= newN) {
            m_alwaysRebuild = true;
            return true;
        }
        boolean result = getCubes().pivot(oldE, oldN, newE, newN, addFlag, true);

        m_transactionManager.saveCurrentTransaction();
        
        return result;
    }
    
    /**
     * Non-numeric raw measures raise InvalidTotalException; numeric ones are wrapped in a
     * MeasureTemplate bound to this evaluator, and its source is cached under the measure name.
     */
    public Source getMeasureSource(String measureName) throws QueryException {
        // aggregated measure sources are cached per measure name
        MeasTempHolder mth = (MeasTempHolder)m_aggMeasureSources.get(measureName);
        if( null != mth )
            return mth.m_source;
        
        Source measSrc = getSourceManager().getRawMeasureSource(measureName);
        if (!(measSrc instanceof NumberSource)) {
           throw new InvalidTotalException(m_query.getQueryManager().getResourceString("Cannot aggregate non-numeric measure."), getDimension(),3, null);
        }

        MeasureTemplate measTemp = new MeasureTemplate(getDataProvider(), measSrc, measureName, this);
        Source result = measTemp.getSource();
        mth = new MeasTempHolder(measTemp, result);
        m_aggMeasureSources.put(measureName, mth);
        
        return result;
    }

   /**
    * Rolls back the provider's current transaction only when the transaction manager's
    * shouldRollback conditions hold, and reports whether it did.
    */
   public boolean rollbackTransaction() throws OLAPTransactionException {
      if (m_transactionManager.shouldRollback()) {
         m_transactionManager.rollback();
         return true;
      }
      return false;
   }
   
   /**
    * Empty body: query events passed here are ignored.
    */
   protected void eventHelper(QueryEvent qe) {
   }
}
