package oracle.dss.dataSource;

import java.io.Serializable;
import java.sql.Date;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import oracle.dss.dataSource.common.CouldNotEvaluateException;
import oracle.dss.dataSource.common.DimTree;
import oracle.dss.dataSource.common.DrillConstants;
import oracle.dss.dataSource.common.DrillManager;
import oracle.dss.dataSource.common.InvalidAttributeException;
import oracle.dss.dataSource.common.InvalidDimensionException;
import oracle.dss.dataSource.common.InvalidHierarchyException;
import oracle.dss.dataSource.common.InvalidLevelException;
import oracle.dss.dataSource.common.InvalidMeasureException;
import oracle.dss.dataSource.common.InvalidMetadataException;
import oracle.dss.dataSource.common.LayoutChangedEvent;
import oracle.dss.dataSource.common.LayoutManager;
import oracle.dss.dataSource.common.MainManager;
import oracle.dss.dataSource.common.Node;
import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryState;
import oracle.dss.dataSource.common.RecoveryInfo;
import oracle.dss.dataSource.common.SelectionChangedEvent;
import oracle.dss.dataSource.common.SelectionManager;
import oracle.dss.dataSource.common.ValidationObject;
import oracle.dss.dataSource.common.WritebackWorker;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MMUtilities;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.SortSpec;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.selection.step.DrillLevelStep;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.Step;
import oracle.dss.util.Operation;
import oracle.dss.util.Parameter;

public class QueryServer extends Query
    implements MainManager, DrillManager, LayoutManager, SelectionManager, WritebackWorker, Serializable, DrillConstants, MetadataInfo
{

    private Selection drillSelection(Selection sel, String dimension, String hierarchy, int direction, String memberName, 
            String parent, int depth, OlapQDR qdr)
        throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException
    {
        // Tuple selections are left alone and null is returned.
        if(sel.isTupleSelection())
            return null;
        // A positive direction maps to 0; zero or a negative direction maps to 1.
        sel.drill(dimension, memberName, direction > 0 ? 0 : 1, parent, depth, qdr, _hierDrillOnSelForDrill(qdr, sel, getDimensionTree()));
        return sel;
    }

    private boolean _hierDrillOnSelForDrill(OlapQDR qdr, Selection sel, DimTree tree)
        throws InvalidStepArgException, MetadataManagerException, SelectionException, QueryException
    {
        // A hierarchical drill applies only when the utility allows it on this selection and the
        // QDR is null or empty.
        return m_util.hierDrillOnSel(sel, tree) && (qdr == null || qdr.isEmpty());
    }

    private Selection drillSelection(Selection sel, String dimension, String hierarchy, String parent, int direction, BitSet flags, Object parentInfo)
        throws SelectionException, InvalidStepArgException
    {
        if(sel.isTupleSelection())
            return null;
        String dim = (String)sel.getDim();
        Object parentDate = null;
        // Bit 3 undoes the most recent drill level step
        if(flags.get(3))
        {
            int stepCount = sel.getDrillLevelStepCount();
            // With no drill level steps the selection is returned unchanged.
            if(stepCount > 0)
                sel.removeDrillLevelStep(stepCount - 1);
            return sel;
        }
        // A newline splits dimension: the text before it is the single projected item and the text
        // after it the single value. For example, "A\nB" gives project [A] and values [B].
        int trackingIndex = dimension.indexOf("\n");
        DrillLevelStep step = null;
        if(trackingIndex > -1)
        {
            Vector project = new Vector();
            project.addElement(dimension.substring(0, trackingIndex));
            String range = dimension.substring(trackingIndex + 1);
            Vector values = new Vector();
            values.addElement(range);
            // Flag bits 2, 0 and 1 are passed inverted, in that order.
            step = new DrillLevelStep(dim, hierarchy, parent, project, values, !flags.get(2), !flags.get(0), !flags.get(1));
        } else
        {
            Vector columns = new Vector();
            columns.addElement(dimension);
            step = new DrillLevelStep(dim, hierarchy, parent, columns, !flags.get(2), !flags.get(0), !flags.get(1));
        }
        // Elements are read by position: 0 long label, 1 medium label, 2 short label, 3
        // java.sql.Date, 4 Double date span. Entries past index 4 are ignored, and a shorter
        // vector sets only its leading fields.
        if(parentInfo != null && (parentInfo instanceof Vector))
        {
            int numParts = ((Vector)parentInfo).size();
            for(int cnt = 0; cnt < numParts; cnt++)
                switch(cnt)
                {
                case 0:
                    dimension = (String)((Vector)parentInfo).elementAt(0);
                    step.setParentLongLabel(dimension);
                    break;

                case 1:
                    dimension = (String)((Vector)parentInfo).elementAt(1);
                    step.setParentMediumLabel(dimension);
                    break;

                case 2:
                    dimension = (String)((Vector)parentInfo).elementAt(2);
                    step.setParentShortLabel(dimension);
                    break;

                case 3:
                    parentDate = (Date)((Vector)parentInfo).elementAt(3);
                    step.setParentDate((Date)parentDate);
                    break;

                case 4:
                    step.setParentDateSpan((Double)((Vector)parentInfo).elementAt(4));
                    break;
                }

        }
        step.setAction(direction);
        sel.addDrillLevelStep(step);
        return sel;
    }

    /**
     * Records the state before recovery and queues the private routine found under the name
     * "recover" with both flags. Null is returned only if exceptionThrower returns without
     * throwing.
     */
    public RecoveryInfo recover(boolean apply, boolean checkNullDimensions)
        throws MetadataManagerException, SelectionException, InvalidStepArgException, QueryException
    {
        try
        {
            m_beforeState = _getQueryState();
            String routine = "recover";
            boolean actionPermitted = true;
            Parameter p1 = new Parameter(new Boolean(apply), Class.forName("java.lang.Boolean"));
            Parameter p2 = new Parameter(new Boolean(checkNullDimensions), Class.forName("java.lang.Boolean"));
            Parameter paramlist[] = {
                p1, p2
            };
            try
            {
                return (RecoveryInfo)queueOperation(getPrivateRoutine(routine), paramlist, actionPermitted, null, routine, paramlist, m_beforeState);
            }
            catch(Throwable e)
            {
                exceptionThrower(e);
            }
            return null;
        }
        catch(Throwable undeclared)
        {
            // Any throwable from above, including undeclared checked ones, leaves through
            // rethrow$.
            throw rethrow$(undeclared);
        }
    }

    /**
     * Maps the cause of the saved evaluation failure to a recovery state and repairs the query
     * when apply is true. When checkNullDimensions is set, it also lists the dimensions on null
     * edges.
     */
    public RecoveryInfo _recover(boolean apply, boolean checkNullDimensions, Operation operation, QueryState qs)
        throws InvalidStepArgException, SelectionException, MetadataManagerException, QueryException
    {
        // Reading the pending exception also clears it, so a second call without a new failure
        // finds null, skips every branch and reports state -1.
        CouldNotEvaluateException ex = m_recoveryException;
        m_recoveryException = null;
        int recoveryState = -1;
        boolean hadChange = false;
        String offendingProperties[] = null;
        String suggestedNewProperties[] = null;
        // The instanceof test also rejects null. States set below: 6 for generic metadata (a more
        // specific branch may replace it), 7 for a disabled step or a step without a dimension, 8
        // for a removed selection, 0 for a measure, 1 for a measure whose driver type is PSR, 2
        // for a dimension, 3 for a hierarchy, 4 for a level and 5 for an attribute.
        if(ex instanceof CouldNotEvaluateException)
        {
            Exception cause = (Exception)((CouldNotEvaluateException)ex).getPreviousException();
            // This test stands apart from the chain below, so offendingProperties is filled from
            // any InvalidMetadataException. The measure, dimension, hierarchy and level branches
            // act only when it holds at least one entry.
            if(cause instanceof InvalidMetadataException)
            {
                recoveryState = 6;
                offendingProperties = ((InvalidMetadataException)cause).getObjects();
            }
            boolean affectsDimensionTree = false;
            if(cause instanceof InvalidStepArgException)
            {
                Step offendingStep = ((InvalidStepArgException)cause).getStep();
                if(offendingStep != null)
                {
                    String offendingDimension = offendingStep.getDimension();
                    if(offendingDimension != null)
                    {
                        String name = getBetterMetadataName(offendingDimension, "Dimension", false, null);
                        if(name != null)
                            suggestedNewProperties = (new String[] {
                                name
                            });
                        offendingProperties = (new String[] {
                            offendingDimension
                        });
                        // A non-null result means the step was handled by disabling it (state 7).
                        // Null leads to removing the whole selection on that dimension (state 8).
                        Selection result = disableStep(offendingStep, true, apply);
                        if(result != null)
                        {
                            recoveryState = 7;
                            if(apply)
                            {
                                // Listeners hear the change before the selection is applied, the
                                // same order every change in this class follows.
                                _eventHelper(new SelectionChangedEvent(this, new Selection[] {
                                    result
                                }));
                                _applySelections(new Selection[] {
                                    result
                                }, false, true, operation, qs);
                                hadChange = true;
                            }
                        } else
                        {
                            if(apply)
                            {
                                Selection offendingSel = _findSelection(offendingDimension);
                                if(offendingSel != null)
                                {
                                    _eventHelper(new SelectionChangedEvent(this, new Selection[] {
                                        offendingSel
                                    }, true));
                                    _removeSelections(new Selection[] {
                                        offendingSel
                                    }, operation, qs);
                                }
                                hadChange = true;
                            }
                            recoveryState = 8;
                        }
                    } else
                    {
                        recoveryState = 7;
                    }
                }
            } else
            if(cause instanceof InvalidMeasureException)
            {
                recoveryState = 0;
                if(offendingProperties != null && offendingProperties.length > 0)
                {
                    for(int j = 0; j < offendingProperties.length; j++)
                    {
                        String driverType = MMUtilities._getDriverType(offendingProperties[j]);
                        if(driverType != null && driverType.equals("PSR"))
                            affectsDimensionTree = true;
                    }

                    if(apply)
                    {
                        // removeInvalidMeasure gets the full property strings. Element 0 is
                        // reduced to its ID only afterwards, at the end of this block.
                        String newMeasures[] = removeInvalidMeasure(offendingProperties);
                        // With no measure left, the measure dimension's selection is emptied and
                        // the dimension tree is discarded instead of rebuilding the cube query.
                        if(newMeasures == null || newMeasures.length < 1)
                        {
                            Selection sel = _findSelection(getMeasureDim().getUniqueID());
                            if(sel != null)
                            {
                                sel.removeAllSteps();
                                _eventHelper(new SelectionChangedEvent(this, new Selection[] {
                                    sel
                                }));
                                _applySelections(new Selection[] {
                                    sel
                                }, false, true, operation, qs);
                                setDimensionTree(null);
                            }
                        } else
                        {
                            _initCubeQuery(newMeasures, null, operation, qs);
                            hadChange = true;
                        }
                    }
                    // Only the first entry is reduced to its ID; later entries keep their full
                    // form.
                    offendingProperties[0] = MMUtilities._extractID(offendingProperties[0]);
                }
            } else
            if(cause instanceof InvalidDimensionException)
            {
                recoveryState = 2;
                if(offendingProperties != null && offendingProperties.length > 0)
                {
                    String name = null;
                    try
                    {
                        name = removeInvalidSelection(offendingProperties[0], false, operation, qs, apply);
                        if(apply)
                            hadChange = true;
                    }
                    catch(Exception x)
                    {
                        // Any failure while removing is rethrown as a QueryException keeping the
                        // message and cause.
                        throw new QueryException(x.getMessage(), x);
                    }
                    // A name is suggested only when it differs from the bare ID, such as a short
                    // label.
                    if(name != null && !name.equals(MMUtilities._extractID(offendingProperties[0])))
                        suggestedNewProperties = (new String[] {
                            name
                        });
                    offendingProperties[0] = MMUtilities._extractID(offendingProperties[0]);
                }
            } else
            if(cause instanceof InvalidHierarchyException)
            {
                recoveryState = 3;
                if(offendingProperties != null && offendingProperties.length > 0)
                {
                    String name = null;
                    try
                    {
                        name = removeInvalidSelection(offendingProperties[0], true, operation, qs, apply);
                        if(apply)
                            hadChange = true;
                    }
                    catch(Exception x)
                    {
                        throw new QueryException(x.getMessage(), x);
                    }
                    if(name != null && !name.equals(MMUtilities._extractID(offendingProperties[0])))
                        suggestedNewProperties = (new String[] {
                            name
                        });
                    offendingProperties[0] = MMUtilities._extractID(offendingProperties[0]);
                }
            } else
            if(cause instanceof InvalidLevelException)
            {
                recoveryState = 4;
                if(offendingProperties != null && offendingProperties.length > 0)
                {
                    String name = removeInvalidLevelSelection(offendingProperties[0], operation, qs, apply);
                    if(apply)
                        hadChange = true;
                    if(name != null && !name.equals(MMUtilities._extractID(offendingProperties[0])))
                        suggestedNewProperties = (new String[] {
                            name
                        });
                    offendingProperties[0] = MMUtilities._extractID(offendingProperties[0]);
                }
            } else
            if(cause instanceof InvalidAttributeException)
                recoveryState = 5;
            else
            if((cause instanceof InvalidMetadataException) && offendingProperties != null && offendingProperties.length > 0)
                offendingProperties[0] = MMUtilities._extractID(offendingProperties[0]);
            // affectsDimensionTree is set only in the measure branch, so state 1 only ever
            // replaces state 0.
            if(recoveryState != -1 && affectsDimensionTree)
                recoveryState = 1;
        }
        String nullDimensions[] = null;
        String nullDimensionNames[] = null;
        if(checkNullDimensions)
        {
            Vector nullDimension = checkForNull();
            if(nullDimension != null)
            {
                int nullDims = nullDimension.size();
                nullDimensions = new String[nullDims];
                nullDimensionNames = new String[nullDims];
                for(int i = 0; i < nullDims; i++)
                {
                    nullDimensions[i] = (String)nullDimension.elementAt(i);
                    // Each null dimension is looked up by unique ID to report its short label.
                    MDDimension mdDim = (MDDimension)getMDObject("Unique ID", nullDimensions[i], "Dimension");
                    nullDimensionNames[i] = mdDim.getShortLabel();
                }

            }
        }
        // The last flag is true only when a change was applied and the failure was recognized.
        return new RecoveryInfo(recoveryState, offendingProperties, suggestedNewProperties, nullDimensions, nullDimensionNames, hadChange && recoveryState != -1);
    }

    /**
     * Returns null only when there is no dimension tree; otherwise it returns a vector, possibly
     * empty. A one-node null edge names its node directly. Edges with more nodes are validated,
     * and only Selection entries among the null statuses count.
     */
    private Vector checkForNull()
        throws InvalidStepArgException, MetadataManagerException, SelectionException, QueryException
    {
        Vector nullDimension = new Vector();
        DimTree tree = getDimensionTree();
        if(tree == null)
            return null;
        int edges = tree.getEdgeCount();
        for(int i = 0; i < edges; i++)
            if(tree.isEdgeNull(i))
            {
                int nodeCount = tree.getNodeCount(i);
                if(nodeCount == 1)
                {
                    Node node = tree.getNode(i, 0);
                    nullDimension.addElement(node.getName());
                } else
                {
                    ValidationObject vo = validate(2, i);
                    if(vo != null && vo.hadNullStatus())
                    {
                        List nullStatuses = vo.getNullStatuses();
                        if(nullStatuses != null)
                        {
                            Iterator iter = nullStatuses.iterator();
                            while(iter.hasNext()) 
                            {
                                Object nullStatus = iter.next();
                                if(nullStatus instanceof Selection)
                                    nullDimension.addElement(((Selection)nullStatus).getDimension());
                            }
                        }
                    }
                }
            }

        return nullDimension;
    }

    /**
     * Returns the short label of the named object, promoted to its dimension for hierarchies and
     * levels. When the lookup fails or throws, backupSel's hierarchy or dimension is tried, then
     * the bare ID.
     */
    private String getBetterMetadataName(String name, String type, boolean isHier, Selection backupSel)
    {
        MetadataManagerServices metaMgr = getMetadataManager();
        if(metaMgr == null)
            return MMUtilities._extractID(name);
        // A null type is taken from isHier.
        if(type == null)
            type = isHier ? "Hierarchy" : "Dimension";
        MDObject mdObj = null;
        try
        {
            mdObj = metaMgr.getMDObject("Unique ID", name, type);
        }
        catch(MetadataManagerException x) { }
        if(mdObj == null)
        {
            if(backupSel != null)
            {
                try
                {
                    mdObj = metaMgr.getMDObject("Unique ID", isHier ? backupSel.getHierarchy() : backupSel.getDimension(), type);
                }
                catch(MetadataManagerException x) { }
                if(mdObj != null)
                    return promoteNameToDimension(mdObj);
            }
            return MMUtilities._extractID(name);
        } else
        {
            return promoteNameToDimension(mdObj);
        }
    }

    /**
     * Works like getBetterMetadataName for a level, except that the fallback uses backupSel's
     * dimension, never its hierarchy.
     */
    private String getBetterMetadataNameLevel(String name, Selection backupSel)
    {
        MetadataManagerServices metaMgr = getMetadataManager();
        if(metaMgr == null)
            return MMUtilities._extractID(name);
        String type = "Level";
        MDObject mdObj = null;
        try
        {
            mdObj = metaMgr.getMDObject("Unique ID", name, type);
        }
        catch(MetadataManagerException x) { }
        if(mdObj == null)
        {
            if(backupSel != null)
            {
                try
                {
                    mdObj = metaMgr.getMDObject("Unique ID", backupSel.getDimension(), "Dimension");
                }
                catch(MetadataManagerException x) { }
                if(mdObj != null)
                    return promoteNameToDimension(mdObj);
            }
            return MMUtilities._extractID(name);
        } else
        {
            return promoteNameToDimension(mdObj);
        }
    }

    /**
     * A level climbs to its hierarchy and then to its dimension. If a lookup throws or the
     * dimension is null, the object's own short label is used.
     */
    private String promoteNameToDimension(MDObject mdObj)
    {
        if(mdObj instanceof MDHierarchy)
        {
            MDDimension dim = null;
            try
            {
                dim = ((MDHierarchy)mdObj).getDimension();
            }
            catch(MetadataManagerException x) { }
            if(dim != null)
                return dim.getShortLabel();
        } else
        if(mdObj instanceof MDLevel)
        {
            MDHierarchy hier = null;
            try
            {
                hier = ((MDLevel)mdObj).getHierarchy();
                return promoteNameToDimension(hier);
            }
            catch(MetadataManagerException x) { }
        }
        return mdObj.getShortLabel();
    }

    /**
     * A null step never matches; name must not be null.
     */
    private boolean testStep(boolean isHier, String name, Step step)
    {
        if(step == null)
            return false;
        else
            return isHier ? name.equals(step.getHierarchy()) : name.equals(step.getDimension());
    }

    /**
     * Only condition steps are checked; returns true if any of their levels equals name.
     */
    private boolean testStepLevel(String name, Step step)
    {
        if(step instanceof ConditionStep)
        {
            Vector levels = ((ConditionStep)step).getLevels();
            if(levels != null)
            {
                for(Enumeration e = levels.elements(); e.hasMoreElements();)
                {
                    String level = (String)e.nextElement();
                    if(level != null && level.equals(name))
                        return true;
                }

            }
        }
        return false;
    }

    /**
     * Removes the first occurrence of dimension from the first edge that holds it. For example,
     * edge {A, B, C} without B becomes {A, C}. Returns null when there is no layout or no edge
     * holds dimension. newDims is sized for exactly one removal, so a dimension appears at most
     * once per edge.
     */
    private String[][] getNewLayoutOnError(String dimension)
    {
        String lay[][] = getLayout();
        if(lay != null)
        {
            for(int i = 0; i < lay.length; i++)
                if(lay[i] != null)
                {
                    for(int j = 0; j < lay[i].length; j++)
                        if(dimension.equals(lay[i][j]))
                        {
                            String newDims[] = new String[lay[i].length - 1];
                            int curPtr = 0;
                            for(int k = 0; k < lay[i].length; k++)
                                if(!dimension.equals(lay[i][k]))
                                    newDims[curPtr++] = lay[i][k];

                            // The edge is replaced inside the array from getLayout before that
                            // array is returned.
                            lay[i] = newDims;
                            return lay;
                        }

                }

        } else
        {
            return null;
        }
        return null;
    }

    /**
     * Finds the first selection that uses the dimension or hierarchy in any of these places:
     * directly, in a combined step, in a condition, member or hierarchical sort step, or in its
     * drill step. Returns a display name for it, or null when none matches. The query changes only
     * with apply: the selection is removed and, for a dimension, the dimension is first dropped
     * from the layout.
     */
    private String removeInvalidSelection(String dimensionOrHierarchy, boolean isHier, Operation oprn, QueryState qs, boolean apply)
        throws InvalidStepArgException, SelectionException, MetadataManagerException, QueryException
    {
        boolean evaluateCursor = isEvaluateCursor();
        if(apply)
        {
            // Cursor evaluation stays off while the layout and selections change. Every exit below
            // restores the saved setting when apply is true.
            setEvaluateCursor(false);
            if(!isHier)
            {
                String newLayout[][] = getNewLayoutOnError(dimensionOrHierarchy);
                if(newLayout != null)
                {
                    DimTree niceTree = new DimTree(Node.getNodeArray(newLayout, m_util.getAsymLayout(newLayout), m_util.getDependentDimensionLayout(newLayout)), null);
                    DimTree oldTree = getDimensionTree();
                    // Listeners receive the edges that differ between the current tree and one
                    // built from the new layout, before that layout is applied.
                    BitSet diff = oldTree.getEdgeDifferences(niceTree);
                    _eventHelper(new LayoutChangedEvent(this, diff, newLayout));
                    _layout(null, newLayout, true);
                }
            }
        }
        List succeeded = getAllSelections();
        if(succeeded == null)
        {
            if(apply)
                _setEvaluateCursor(evaluateCursor, true);
            return null;
        }
        Iterator it = succeeded.iterator();
        while(it.hasNext())
        {
            Selection sel = (Selection)it.next();
            if(sel == null)
                continue;
            if(isHier ? dimensionOrHierarchy.equals(sel.getHierarchy()) : dimensionOrHierarchy.equals(sel.getDimension()))
            {
                if(apply)
                {
                    _eventHelper(new SelectionChangedEvent(this, new Selection[] {
                        sel
                    }, true));
                    _removeSelections(new Selection[] {
                        sel
                    }, oprn, qs);
                    _setEvaluateCursor(evaluateCursor, true);
                }
                // A direct match passes no backup selection. The other matches pass sel, so its
                // hierarchy or dimension can stand in for a name that no longer resolves.
                return getBetterMetadataName(dimensionOrHierarchy, null, isHier, null);
            }
            int combinedCount = sel.getCombinedStepCount();
            for(int i = 0; i < combinedCount; i++)
            {
                Step combinedStep = sel.getCombinedStep(i);
                if(testStep(isHier, dimensionOrHierarchy, combinedStep))
                {
                    if(apply)
                    {
                        _eventHelper(new SelectionChangedEvent(this, new Selection[] {
                            sel
                        }, true));
                        _removeSelections(new Selection[] {
                            sel
                        }, oprn, qs);
                        _setEvaluateCursor(evaluateCursor, true);
                    }
                    return getBetterMetadataName(dimensionOrHierarchy, null, isHier, sel);
                }
            }

            SortSpec ss = sel.getSortSpec();
            if(ss != null)
            {
                int conditionCount = ss.getConditionSortStepCount();
                for(int i = 0; i < conditionCount; i++)
                    if(testStep(isHier, dimensionOrHierarchy, ss.getConditionSortStepAt(i)))
                    {
                        if(apply)
                        {
                            _eventHelper(new SelectionChangedEvent(this, new Selection[] {
                                sel
                            }, true));
                            _removeSelections(new Selection[] {
                                sel
                            }, oprn, qs);
                            _setEvaluateCursor(evaluateCursor, true);
                        }
                        return getBetterMetadataName(dimensionOrHierarchy, null, isHier, sel);
                    }

                int mmbrCount = ss.getMemberSortStepCount();
                for(int i = 0; i < mmbrCount; i++)
                    if(testStep(isHier, dimensionOrHierarchy, ss.getMemberSortStepAt(i)))
                    {
                        if(apply)
                        {
                            _eventHelper(new SelectionChangedEvent(this, new Selection[] {
                                sel
                            }, true));
                            _removeSelections(new Selection[] {
                                sel
                            }, oprn, qs);
                            _setEvaluateCursor(evaluateCursor, true);
                        }
                        return getBetterMetadataName(dimensionOrHierarchy, null, isHier, sel);
                    }

                if(testStep(isHier, dimensionOrHierarchy, ss.getHierarchicalSortStep()))
                {
                    if(apply)
                    {
                        _eventHelper(new SelectionChangedEvent(this, new Selection[] {
                            sel
                        }, true));
                        _removeSelections(new Selection[] {
                            sel
                        }, oprn, qs);
                        _setEvaluateCursor(evaluateCursor, true);
                    }
                    return getBetterMetadataName(dimensionOrHierarchy, null, isHier, sel);
                }
            }
            if(testStep(isHier, dimensionOrHierarchy, sel.getDrillStep()))
            {
                if(apply)
                {
                    _eventHelper(new SelectionChangedEvent(this, new Selection[] {
                        sel
                    }, true));
                    _removeSelections(new Selection[] {
                        sel
                    }, oprn, qs);
                    _setEvaluateCursor(evaluateCursor, true);
                }
                return getBetterMetadataName(dimensionOrHierarchy, null, isHier, sel);
            }
        }
        if(apply)
            _setEvaluateCursor(evaluateCursor, true);
        return null;
    }

    public MDMeasure[] getMMMeasures()
        throws InvalidMetadataException
    {
        try
        {
            // With MDCACHE off, every call goes to the metadata manager.
            if(!MDCACHE)
                return getMetadataManagerImpl().getMeasures();
            StringBuffer key = new StringBuffer("MMMeasures");
            Object measures = m_mdObjectCache.get(key.toString());
            if(measures == null)
            {
                MDMeasure[] mdMeasures = getMetadataManagerImpl().getMeasures();
                // A null result is not cached, so the next call asks again.
                if(mdMeasures == null)
                    return null;
                m_mdObjectCache.put(key.toString(), mdMeasures);
                return mdMeasures;
            }
            return (MDMeasure[])measures;
        }
        catch(MetadataManagerException x)
        {
            // Metadata failures surface as InvalidMetadataException tagged "Measures".
            throw new InvalidMetadataException(x.getMessage(), "Measures", x);
        }
    }

    protected transient QueryUtilities m_util;
    /**
     * Read and cleared by _recover.
     */
    protected transient CouldNotEvaluateException m_recoveryException;
    /**
     * Query state captured by recover just before it queues the operation.
     */
    protected transient QueryState m_beforeState;
}
