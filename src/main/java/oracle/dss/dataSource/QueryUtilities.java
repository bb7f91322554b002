package oracle.dss.dataSource;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import oracle.dss.dataSource.common.CloneException;
import oracle.dss.dataSource.common.DimTree;
import oracle.dss.dataSource.common.DrillConstants;
import oracle.dss.dataSource.common.InvalidDimensionException;
import oracle.dss.dataSource.common.InvalidHierarchyException;
import oracle.dss.dataSource.common.InvalidMeasureException;
import oracle.dss.dataSource.common.InvalidMetadataException;
import oracle.dss.dataSource.common.Node;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryUtil;
import oracle.dss.dataSource.common.SelectionList;
import oracle.dss.dataSource.common.StepAnalyzer;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.server.MetadataManagerImpl;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.FamilyStep;
import oracle.dss.selection.step.FirstLastStep;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.MetadataMap;
import oracle.dss.util.Utility;

public class QueryUtilities {

	//  =========================================================================
	//
	//	Purpose:
	//	to provide functionality to QueryServer.
	//  =========================================================================

	// Protected Variables
	
	protected transient QueryServer	m_query;		// The query service that uses this dimension tree helper.


	// Public Constructors

   /**
    * Constructor
    *
    * @param	query     - The query service that uses this help class.
    */
	public QueryUtilities( QueryServer query) {
		
		m_query = query;
	}


	// Protected Methods
  
  /**
   * This protected method is used to set a bit (associated with an edge) in 
   * a BitSet that keeps track of all valid edges in a series.  For example
   * the Query has a simpleQuery space and a complexQuery space.  Often, these
   * spaces are identical.  However, they don't have to be.  This BitSet keeps
   * track of which edges are dependent on the current node name and, therefore,
   * need to be recalculated.
   *
   * @param  tree          The DimTree of the edge associated with the current node name.
   * @param  edgeBits      The BitSet holding all of the valid edges.
   * @param  nodes         The current list of nodes associated with a single edge.
   * @param  resetEdgeBits If this flag is set, we reset all of the edge bits (mark all spaces as invalid).
   * 
   * @return boolean       In some cases we don't invalidate all of the edges.  However,
   *                       we turn on the edge bit anyway, to mark the dirty OBJECT for
   *                       that space.
   */
  protected boolean setDirtyEdgeBit(DimTree tree, BitSet edgeBits, Object nodes, boolean resetEdgeBits) {

    // Reset marks every bit in the set's allocated size, which is a multiple of 64 and not its
    // logical length. It reports a dirty series object even though no edge was looked up.
    if (resetEdgeBits) {
      for (int i = 0; i < edgeBits.size(); i++) {
        edgeBits.set(i);
      }
      return true;
    }

    
    // Can happen if no dim tree.
    if (tree == null ) {
      return false;
    }

    // Get the edge of interest (which BitSet element we want to change).
    int edge = -1;

    // A Vector names a tuple and is looked up as one; anything else must be a single node name
    // String, or the cast fails.
    if (nodes instanceof Vector ) {
      Vector nodeVec = (Vector)nodes;
      edge = tree.getEdgeForTuple( QueryUtil.convertVectorToList(nodeVec) );
    }
    else {
      String  nodeName = (String)nodes;
      edge = tree.getEdge(new Node( nodeName ));
    }

    // A negative edge means the node or tuple is not in the tree, so no bit is set.
    if ( edge > -1 ) {
      edgeBits.set(edge);
    }

    // Only edges from 2 upwards mark a series object as dirty.
    return ( edge >=   DrillConstants.PAGE_EDGE );

  }



   /**
    * This method calculates the dependency layout of the editableSeries
    * table that will be used to determine how the axes dependent dimensions
    * get displayed.
    *
    * @param  nodes The nodes that make up the axis of interest.
    * @return List[][] The resultant List layout table.
    */
    protected List[][] getDependentDimensionLayout( String[][] nodes ) {

      // Easy out.
      if ( nodes == null) {
        return null;
      }

  		//  Define a 2D array of dependent dimension List objects and initialize it.
      List dependentDimLayout[][] = new List[nodes.length][];

      // A null row in the input stays null in the result, so callers must check each row.
      for ( int row = 0; row < nodes.length; row++ ) {
        if ( nodes[row] != null ) {
          dependentDimLayout[row] = new List[nodes[row].length];

          for ( int col = 0; col < nodes[row].length; col++ ) {
              dependentDimLayout[row][col] = getDependentDimensions( nodes[row][col] );
          }
        }
      }

      return dependentDimLayout;
    }





   /**
    * This method calculates the asymmetric layout of the editableSeries
    * table.
    *
    * @param  nodes The nodes that make up the axis of interest.
    * @return boolean[][] The asymmetric layout table.
    */
    protected boolean[][] getAsymLayout( String[][] nodes ) {
      // Easy out.
      if ( nodes == null) {
        return null;
      }

  		//  Define a 2D array of asymmetric boolean flags.
      boolean asymLayout[][] = new boolean[nodes.length][];

      // Rows follow the same null rule as getDependentDimensionLayout. Unknown node names give
      // false (symmetric).
      for ( int row = 0; row < nodes.length; row++ ) {
        if ( nodes[row] != null ) {
          asymLayout[row] = new boolean[nodes[row].length];

          for ( int col = 0; col < nodes[row].length; col++ ) {
              asymLayout[row][col] = isAsymmetric( nodes[row][col] );
          }
        }
      }

      return asymLayout;

    }



   /**
    * This method retrieves the current dependent dimensions of a
    * node name.
    *
    * @param  nodeName The node of interest.
    * @return List The List of depdendent dimension names.
    */
    protected List getDependentDimensions( String nodeName ) {

			Selection	sel = m_query.findSelection( nodeName );

			// Just to be safe.
			if ( sel == null ) {
				// Callers get null rather than an empty list when the node has no selection.
				return null;
			}

      // Return a list of the dependent dimensions.
      return QueryUtil.convertVectorToList(sel.getDependentDimensions());
    }



   /**
    * This method determines if our selection (given the current node name) is asymmetric or not.
    * Note: if this is not a valid node or if no drill occurred then we will return false (symmetric).
    * @param  nodeName The node of interest.
    * @return boolean isAsymmetric.
    */
    protected boolean isAsymmetric( String nodeName ) {

			Selection	sel = m_query.findSelection( nodeName );

			// Just to be safe.
			if ( sel == null ) {
				return false;
			}

      return sel.isAsymmetric();
    }


	/**.
    * Convert the DataSource element names to DSS measure.
    *.
    * @param	 measures   Measures in DataSource.
    * @return MDMeasure[]    Measures in DSS.
    * @exception InvalidMeasureException
    */
   MDMeasure[] convertToDSSMeasures(String[] measures) throws InvalidMeasureException {

     // Null entries are dropped, so the result can be shorter than the input. For example, {"A",
     // null, "B"} gives two measures.
     if(measures == null) return null;
     Vector _validMeas = new Vector();
     for (int i=0; i<measures.length; i++) {
       if(measures[i] != null) _validMeas.addElement(measures[i]);
     }
     MDMeasure[] _conMeas = new MDMeasure[_validMeas.size()];
     int i = 0;
     // The index is declared outside the loop so that the catch can name the measure whose lookup
     // failed.
     try {
       for(i=0; i<_conMeas.length; i++)
         _conMeas[i] = (MDMeasure)m_query.getMDObject("Unique ID", (String)_validMeas.elementAt(i), "Measure");
     }
     catch(MetadataManagerException mme) {
       throw new InvalidMeasureException(MessageFormat.format(m_query.getQueryManager().getResourceString("Invalid measure specified"),
                new String[]{ (String)_validMeas.elementAt(i) }), (String)_validMeas.elementAt(i), mme );
     }
     return _conMeas;
   }


   /**
    * This method is responsible for converting a vector that holds
    * names of the MDDimensions into a Node[] array.
    +
    * @param  MDDimensions The vector that holds the names of the MDDimensions.
    * @return Node[] The new Node array.
    */
   Node[] convertFromDSSDimensions(Vector MDDimensions) {

     Node[] newNodes = new Node[MDDimensions.size()];

     for (int i=0; i < newNodes.length; i++)  {
       String uniqueName = ((MDDimension)MDDimensions.elementAt(i)).getUniqueID();
       newNodes[i] = new Node(uniqueName);
     }

     return newNodes;
   }


  /**
   * This method is responsible for creating a default dimension tree
   * that is based on the MDDimensionality of the data.
   +
   * @throws QueryException
   * @throws MetadataManagerException
   */
  DimTree buildDefaultDimTree( String[] measures, boolean fixedLayout) throws QueryException, MetadataManagerException {

   // Automatically calculate the dimensionality of the measures.
   MetadataManagerImpl mmImpl = m_query.getMetadataManagerImpl();

   MDDimension[] dims = null;
   try	{

     // Any failure of the dimensionality lookup is reported as an invalid-measure error that names
     // the whole measure list.
     dims = mmImpl.dimensionalityOfMeasures( convertToDSSMeasures(measures), "Union" );

   }
   catch ( Exception e ) {
     throw new InvalidMeasureException(MessageFormat.format(m_query.getQueryManager().getResourceString("Invalid measure specified"),
               new String[]{ QueryUtil.strList(measures) }), measures, e );
   }

   // The measure dimension is appended last, after all dimensions the measures depend on.
   Vector dimensionality = Utility.copyArrayToVector(dims);
   // Add the measure dimension.
   dimensionality.addElement(m_query.getMeasureDim());

   return new DimTree( m_query.getMeasureDim().getUniqueID(),
                       convertFromDSSDimensions(dimensionality),
                       m_query.getPropertySupport().getDefaultColumnCount(),
                       m_query.getPropertySupport().getDefaultRowCount(),
                       fixedLayout );
 }




  /**
   * This method is responsible for returning a selection that
   * will be used if a none-measure was passed-in and no hierarchy
   * information was specified or a passed-in measure was passed-in
   * but the selection was found to be invalid for the current data.
   * Regardless, something needs to be selected. The hierarchy is
   * used to calculate what selection should be returned, if any.
   *
   * @param  dimension The current dimension we need something to go on.
   * @param  defHier   A hierarchy to base a selection off of.
   * @param  _dimTree  The current dimension tree, used to pick a measure.
   * @return Step fallbackSel The step (selections) to use.
   */
   Step getFallbackSelection( String dimension, MDHierarchy defHier, DimTree _dimTree ) throws InvalidMetadataException, InvalidStepArgException{

     // For the measure dimension, the selection is the first measure whose dimensions are all
     // nodes of the tree. A measure with even one dimension missing from the tree is skipped. If
     // none qualifies, the step is returned with no members.
     if ( isMeasure( m_query, dimension ) ) {
       MemberStep	_step = new MemberStep( dimension );
       _step.setInitial( true );

       if(_dimTree != null) {
         MDMeasure[] mmMeasures = m_query.getMMMeasures();
         MDDimension[] dims = null;
         for(int i=0; i<mmMeasures.length; i++) {
           try	{
             dims = m_query.getMetadataManagerImpl().dimensionalityOfMeasures( new MDMeasure[] {mmMeasures[i]}, "Union" );
           }
           catch ( MetadataManagerException e ) {
             throw new InvalidMeasureException(MessageFormat.format(m_query.getQueryManager().getResourceString("Invalid measure specified"),
                       new String[]{ mmMeasures[i].getUniqueID() }), mmMeasures[i].getUniqueID(), e );
           }
           if (dims != null) {
             boolean contained = false;
             for(int j=0; j<dims.length; j++) {
               if(_dimTree.getNode(dims[j].getUniqueID()) == null) {
                 contained = true;
                 break;
               }
             }
             if(!contained) {
               _step.addMember(mmMeasures[i].getUniqueID());
               return _step;
             }
           }
         }
       }
       else {
         // Without a tree, the first measure is used and no dimension check is made.
         String measure = QueryUtil.getFirstMeasure(m_query.getMMMeasures());
         if(measure != null) _step.addMember( measure );
       }

       return _step;
     }
     else {
       FirstLastStep	_step = new FirstLastStep( dimension );
       _step.setFirstLastType( 0 );
       _step.setNumValues( new Integer( 1 ) );

       // With a hierarchy that has levels, everything at its first level is selected. A hierarchy
       // without levels gets a family step instead. Without any hierarchy, the first/last step
       // built above is returned.
       if(defHier != null) {
         // Get the levels of the hierarchy.
         MDLevel[] levs = null;
         try {
           levs = defHier.getLevels();
         }
         catch(MetadataManagerException mme) {
           throw new InvalidHierarchyException(mme.getMessage(), defHier.getUniqueID(), dimension, null, mme);
         }
         Vector vLevs = null;
         if (levs != null && levs.length > 0) {
           String topLevel = levs[0].getUniqueID();
           AllStep barSelStep = new AllStep(dimension);
           barSelStep.setHierarchy(defHier.getUniqueID());
           vLevs = new Vector();
           vLevs.addElement(topLevel);
           barSelStep.setLevels(vLevs);
           return barSelStep;
         }
         else {
           FamilyStep bestFamilyStep = new FamilyStep(dimension, defHier.getUniqueID(), 6, null, false);
           return bestFamilyStep;
         }
       }
       return _step;
     }
   }


  /**
   * This method is used to find a default selection for the given
   * selection.
   *
   * @param  sel   The selection to get a default step for.
   * @param  _dimTree The current dimension tree.
   * @return boolean isDimTree   If true then the current name is the measure dim.
   *
   */
   protected boolean assignDefault( Selection sel, DimTree _dimTree ) throws QueryException, MetadataManagerException, InvalidStepArgException{

     // Without a MetadataManagerImpl no default can be assigned.
     MetadataManagerImpl mmImpl = m_query.getMetadataManagerImpl();

     // Without a metadata manager, the selection is left untouched and false is returned.
     if ( mmImpl != null ) {

       // Grab an instance to the root dimension.
       MDDimension rootDim = (MDDimension)m_query.getMDObject( "Unique ID", sel.getDimension(), "Dimension" );

       if ( rootDim == null) {
         throw new InvalidDimensionException(MessageFormat.format(m_query.getQueryManager().getResourceString("Invalid dimension specified"),
                   new String[]{ sel.getDimension() }), sel.getDimension(), null);
       }

       // Use the default hierarchy of the dimension.
       MDHierarchy	defHier = rootDim.getDefaultHierarchy();
       MDLevel[] levels = null;
       Step newStep = null;

       if ( defHier != null ) {
         levels = defHier.getLevels();

         Vector vLevs = null;
         if (levels != null && levels.length > 0) {
           String topLevel = levels[0].getUniqueID();
           AllStep barSelStep = new AllStep(sel.getDimension());
           sel.setHierarchy(defHier.getUniqueID());
           barSelStep.setHierarchy(defHier.getUniqueID());
           vLevs = new Vector();
           vLevs.addElement(topLevel);
           barSelStep.setLevels(vLevs);
           newStep = barSelStep;
         }
       }

       // This covers no default hierarchy, a failed level lookup, and a hierarchy with no levels.
       // The fallback decides the step, and the hierarchy is still recorded when one exists.
       if ( defHier == null || levels == null || levels.length == 0 ) {
         newStep = getFallbackSelection( sel.getDimension(), defHier, _dimTree );
         if (defHier != null)
           sel.setHierarchy( defHier.getUniqueID() );
       }
       boolean isMeas = isMeasure( m_query, sel.getDimension() );
       // Only non-measure selections are flagged as holding a generated default. The caller uses
       // the returned flag to know it was the measure dimension.
       sel.addStep( newStep );
       if (!isMeas) {
         sel.setFirstStepDefault(true);
         m_query.setDefaultsGenerated(true);
       }
       return isMeas;
     }
     return false;
  }


	/**
	 * This method determines if the current selection has a hierarchical drill
	 * or not, depending on the incomming _dimTree and the hierarchicalDrilling flag.
	 * If this flag caused the change to the status of the layout, due to
	 * dimension reconciliation, then we return true.
	 *
	 * @param	_dimTree	The dim tree we are using to determine if the status has
	 *                    changed or not.
	 * @return boolean true for a change, false otherwise.
	 */
	protected boolean	hierDrillOnSel(	Selection sel, DimTree _dimTree ) throws InvalidStepArgException, MetadataManagerException,
																				SelectionException, QueryException {

		// Easy out.
		if ( m_query.isHierarchicalDrilling() ) {
			return true;
		}
		//
		// If asym and visible rows is greater than 1 then we can't flip to hierarchical.
		//
		if ( m_query.isAsymmetricDrilling() && _dimTree.getTotalNodes()	>	1 ) {
			return false;
		}

		Vector steps = new Vector();
		steps.addElement( StepAnalyzer.getSteps( sel, true, m_query ) );
		// Hierarchical only if the steps are hierarchical, no step adds members and no asymmetric
		// drill is present.
		return ( StepAnalyzer.isHierarchical( (Vector)steps.elementAt( 0 ), m_query )	&&
				!StepAnalyzer.anyAdds( sel ) && !sel.hasAsymmetricDrill() );
	}



  /**
   * This method is used to determine if an object is determined to be the
   * measure name or not.
   *
   * @param  query     The query service that is using this help class.
   * @param  object    Either a Selection or String version of a name.
   *
   * @return boolean   Returns true if this is a measure, false otherwise.
   *
   * @throws InvalidMetadataException
   */
  static boolean isMeasure( QueryServer query, Object object ) throws InvalidMetadataException {

    // A Selection is tested by its dimension name. Types other than Selection and String are never
    // measures.
    if ( object instanceof Selection ) {
      return isMeasure( query, ((Selection)object).getDim() );
    }
    else if ( object instanceof String ) {
      return object.equals( query.getMeasureDimension() );
    }

    return false;
  }


  /**
   * Type 0 keeps old_meas. Type 1 keeps new_meas first and then adds old ones not already present:
   * old {A,B} with new {B,C} gives {B,C,A}. Type 3 removes old from new: the same inputs give {C}.
   * Any other type gives null. old_meas must be non-null for types 1 and 3.
   */
  String[] mergeMeasures (int type, String[] old_meas, String[] new_meas) {

    if(type == 0) return old_meas;
    Vector newVec = Utility.copyArrayToVector(new_meas);

    switch(type) {
      case 1:
        for(int i=0; i<old_meas.length; i++) {
          if(newVec.indexOf(old_meas[i]) == -1)
            newVec.addElement(old_meas[i]);
        }
        return (String[])Utility.copyVectorToArray(newVec);
      case 3:
        for(int i=0; i<old_meas.length; i++) {
          newVec.removeElement(old_meas[i]);
        }
        return (String[])Utility.copyVectorToArray(newVec);
      default:
        return null;
    }
  }





	/**
	 *	This method is used to change the dimensionality of the incomming
	 * dimension tree, according to the incomming measures.
	 *
	 * @param	_dimTree    The dimension tree that holds the previous
	 *											column and row dimensionality.
	 * @param selList       The selections, from which selections of removed dimensions are taken out.
	 * @param	measures		The new measures to calculate dimensionality on.
	 * @param hierDrillName parameter used to pass in the hierarchical drilling name if there is one.
	 *                      simply used to prevent the hierarchically drilled dimension from being reconciled
	 *                      away.
	 *
	 * @throws InvalidMeasureException
	 * @throws MetadataManagerException
	 * @throws CloneException
	 */
	boolean changeDimensionality( DimTree _dimTree, SelectionList selList, String[] measures, String hierDrillName ) throws InvalidMeasureException, MetadataManagerException,  CloneException {

		// Cache a handle to the metadata manager implementation.
		MetadataManagerImpl mmImpl = m_query.getMetadataManagerImpl();

     // Without measures, the new dimension list stays null and is compared against the current
     // tree as such.
     boolean calcDimensionality = measures != null;

		// Did the changes actually generate a new set of dimensionality?
		boolean redrawAxis = false;

		// Hopefully we have a VALID dimension tree, otherwise we are hosed.
		if ( _dimTree != null ) {
      //
      // Automatically calculate the dimensionality of the measures.
      //
      Vector dependentDims = null;

      // If there are measures...
      if (calcDimensionality ) {

        dependentDims = Utility.copyArrayToVector(mmImpl.dimensionalityOfMeasures( convertToDSSMeasures(measures), "Union" ));
      }

			Enumeration enumeration;
      String tempDims[] = null;
			int nodeIdx = 0;

      // Add the hierarchically drilled dimension (if it is in the tree) and all of
      // the dimensions the measures depend on to a simple string array of unique names.
      if(dependentDims != null) {

        enumeration = dependentDims.elements();

        // Keep the hierarchically drilled dimension first if it is in the tree.
        if(isDimInTree(hierDrillName, _dimTree)) {
          tempDims = new String[dependentDims.size()+1];
          tempDims[nodeIdx++] = hierDrillName;
        } else {
          tempDims = new String[dependentDims.size()];
        }

        while (enumeration.hasMoreElements()) {
          MDDimension dim = (MDDimension)enumeration.nextElement();
          tempDims[nodeIdx++] = dim.getUniqueID();
        }
      }

      try {
   			String[][] currentDims = Node.getStringArray( _dimTree.getDimTree() );

  			//  Did the dimensionality actually change ?
        if ( ! (redrawAxis = !Utility.compareLists( tempDims, Utility.flattenArray(currentDims) ) ) )
          return false;
      }

      catch(CloneNotSupportedException cnse) {throw new CloneException(cnse.getMessage(), cnse);}

      // Gather the asymmetric flags and dependent dimensions of the new nodes.
      boolean[] asymFlags = null;
      List[] dependents = null;
      if ( tempDims != null ) {
        asymFlags = new boolean[tempDims.length];
        dependents = new List[tempDims.length];
        // Asymmetric flags and dependent dimensions come from the existing selections of each
        // name, so the new nodes keep their drill state.
        for ( int n = 0; n < tempDims.length; n++ ) {
          asymFlags[n] = isAsymmetric( tempDims[n] );
          dependents[n] = getDependentDimensions( tempDims[n] );
        }
      }

			//  Reconcile the old and new dimension trees.
      Node[] newNodes = Node.getNodeList( tempDims, asymFlags, dependents );
			// Nodes no longer in the new list are returned here, and their selections must be
			// removed below.
			List nodesLeftOver = _dimTree.reconcileNodes( newNodes );

			//  Remove all references to the old selection tuple.
			if ( nodesLeftOver != null ) {

        Iterator iter = nodesLeftOver.iterator();
        while ( iter.hasNext() ) {

            List selections = null;
            // Tuple selections are gathered again for each leftover node, so selections removed
            // for an earlier node are not matched again.
            selections = _getTupleSelections( selList );

            Node	nodeLeftOver = (Node) iter.next();
            String  leftOverName = nodeLeftOver.getName();

            // Get the node out of the selectionList
  					Selection sel = selList.find( leftOverName );

            if ( sel != null ) {
              selList.remove(sel);
            }

            if ( selections != null ) {
              List toBeRemoved = null;

              //  Loop through the dimensions of each series object.

              for (Iterator it = selections.iterator(); it.hasNext(); ) {
                Selection curSel = (Selection)it.next();
                Vector dims = curSel.getDimensions();
                if ( dims != null ) {
                  for ( int k = 0; k < dims.size(); k++ ) {
                    String curDim = (String)dims.elementAt(k);

                    //  Does this selection use the left over dimension?
                    if ( leftOverName.equals(curDim) ) {

                      if ( toBeRemoved == null ) {
                        toBeRemoved = new ArrayList();
                      }
                      toBeRemoved.add(curSel);
                      // One matching dimension is enough. The break keeps a selection from being
                      // queued twice.
                      break;
                    }
                  }
                }
              }

              // Matches are collected first and removed afterwards, so the list being scanned is
              // not changed while it is traversed.
              if ( toBeRemoved != null ) {
                //  Now remove all references to these series objects.
                for(int nodeNum=0; nodeNum<toBeRemoved.size(); ++nodeNum) {
                  selList.remove((Selection)toBeRemoved.get(nodeNum));
                }
              }
            }
          }
        }
      }
      return redrawAxis;
    }


 /**
  * This method returns the cached metadata map associated with the incomming
  * node (either set programmatically or automatically found, or the default map).
  * If the incomming curMap is not null then we simply return curMap instead.
  *
  * @param  uniqueName  The name used to base our metadata map retrieval off of.
  * @param  measure  The measure we use if the incomming uniqueName fails to return
  *                  a metadata map and we find a measure name to use in a request
  *                  a metadata map (one based off a measure).
  * @param  curMap The current metadata map (non-null) - if -null is passed in then we replace it with an automatic metadata map.
  * @return metadata map - The metadata map associated with the uniqueName, or the defaultMap.
  * @throws MetadataManagerException if the metadata map could not be set because of a metadata retrieval failure.
  */
 protected MetadataMap getMetadataMap( String uniqueName, int measure, MetadataMap curMap ) throws MetadataManagerException {

  MetadataMap mdMap = null;
  //
  // Try and retrieve a metadata map for the current name.
  //
  if ( curMap != null ) {
    return curMap;
  }
  else {
    // Grab the metadata map associated with the uniqueName.
    mdMap = m_query.getMapSupport().getMetadataMap( uniqueName, m_query.isTimeDimension( uniqueName ) );

    // If it fails, grab the map associated with the measure.
    if ( mdMap == null ) {
      mdMap = m_query.getMapSupport().getMetadataMap( measure );
    }

    // Retrieve the default map if both of these fail.
    if ( mdMap == null ) {
      mdMap = m_query.getMapSupport().getMetadataMap( null, m_query.isTimeDimension( uniqueName ));
    }

  }
  // This can still be null if all three lookups return nothing.
  return mdMap;
 }


 /**
  * This method gets the tuple selections from the current list of selections.
  * 
  * @param  selectionList The current list of selections
  * @return List The list of tuple selections.
  */
 protected List _getTupleSelections(List selectionList) {
   
     // The result is never null. A null input gives an empty list.
     List tupleSelections = new ArrayList();

     // Loop through the selections looking for tuple selections.
     if (selectionList!=null)
     {
        for (Iterator it = selectionList.iterator(); it.hasNext(); ) {

            Selection selection = (Selection) it.next();

            if (selection.isTupleSelection()) {
                tupleSelections.add(selection);
            }
         }
      }
     return tupleSelections;
 }

 /**
  * This method is responsible for determining if we have the list
  * of measures that exist in the physical data.
  *
  * @param  measures - New list of measures to check.
  *
  * @exception	InvalidMeasureException.
  */
	void checkMeasures(String[] measures) throws MetadataManagerException, QueryException{

		// A null list is rejected outright, but an empty array passes.
		if (measures == null)	throw new InvalidMeasureException(MessageFormat.format(m_query.getQueryManager().getResourceString("Invalid measure specified"),
                      new String[]{ QueryUtil.strList(measures) }), measures, null);
		else {
      for(int i=0; i<measures.length; i++) {
        // Stops at the first unknown measure. The message lists all measures, or reports an empty
        // database when no measures exist at all.
        if (m_query.getMDObject("Unique ID", measures[i], "Measure") == null) {
          MDMeasure[] msrs = m_query.getMMMeasures();
          if (msrs == null || msrs.length == 0)
            throw new InvalidMeasureException(m_query.getQueryManager().getResourceString("No measures found in database"), (String[]) null, (Throwable) null);
          else
            throw new InvalidMeasureException(MessageFormat.format(m_query.getQueryManager().getResourceString("Invalid measure specified"),
                      new String[]{ QueryUtil.strList(measures) }), measures, null);
        }
      }
		}

	}


  /*
   * This method is used to determine if a given node name is in the
   * dimension tree.
   *
   * @param  str - The name of the node we're looking for.
   * @param  _dimTree - The dimension tree we're hunting through.
   *
   * @return boolean - true if it's in there, false otherwise.
   */
  boolean isDimInTree(String str, DimTree _dimTree) {
    // Easy out.
    if(_dimTree == null)
      return false;

    // getNode returns an index, with -1 meaning the name is absent.
    return (_dimTree.getNode(new Node(str))>-1);
  }
}
