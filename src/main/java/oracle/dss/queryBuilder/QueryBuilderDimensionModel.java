/*
 * Supplies one dimension's member list from either the available or the selected query access of a
 * QueryBuilder, chosen once by the constructor flag. The model registers itself as a listener on
 * that query access. It reloads its data access when a data-access change arrives for its own
 * dimension, then tells list listeners the whole contents changed. In available mode, choosing a
 * dimension resets the auto selection to a single initial step, and drilling, collapse-all and
 * expand-all act on that selection. In selected mode those three operations return false. cleanUp
 * removes the listener from the same query access it was added to.
 */
package oracle.dss.queryBuilder;

import java.util.Vector;

import javax.swing.event.ListDataEvent;

import oracle.dss.datautil.DataAccessChangedEvent;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionsChangedEvent;
import oracle.dss.datautil.OLAPDimensionModel;
import oracle.dss.datautil.QueryAccessListener;
import oracle.dss.datautil.SelectionChangedEvent;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.dimensionList.DimListDataItem;

public class QueryBuilderDimensionModel extends OLAPDimensionModel implements QueryAccessListener {
    /**
     * The listener is attached to whichever query access bAvailable picks, and cleanUp later uses
     * the same choice to detach it. Member labels follow the builder's display member label type.
     */
    public QueryBuilderDimensionModel(QueryBuilder queryBuilder, boolean bAvailable) {
        m_queryBuilder = queryBuilder;
        if (bAvailable)
            m_queryBuilder.getAvailableQueryAccess().getQueryAccess().addQueryAccessListener(this);
        else
            m_queryBuilder.getSelectedQueryAccess().getQueryAccess().addQueryAccessListener(this);
        m_available = bAvailable;
        this.setLabelType(m_queryBuilder.getDisplayMemberLabelType());
    }

    /**
     * Only available mode looks up an auto selection, so a model built for the selected side
     * always returns false. Otherwise the result is true when that selection names a non-empty
     * hierarchy.
     */
    public boolean isHierarchical() {
        Selection sel = null;
        if (m_available)
            sel = m_queryBuilder.getAvailableQueryAccess().getAutoSelection(getDimensionName(), m_hierarchy, m_queryBuilder.getMetadataManager());
        if (sel != null) {
            String str = sel.getHierarchy();
            if (str != null && !str.equals(""))
                return true;
        }
        return false;
    }

    /**
     * In available mode the auto selection's steps are all removed and replaced by one step. When
     * the builder starts collapsed, that step comes from getInitialStep filtered to the
     * hierarchy's first level. Otherwise it is an AllStep over the hierarchy. With no auto
     * selection, the data access comes from the builder's m_qautil instead. In selected mode the
     * existing data access for the dimension is used unchanged.
     */
    public synchronized void setDimensionName(String strID) {
        super.setDimensionName(strID);
        if (m_available) {
            Selection sel = m_queryBuilder.getAvailableQueryAccess().getAutoSelection(strID, m_hierarchy, m_queryBuilder.getMetadataManager());
            if (sel != null) {
                sel.removeAllSteps();
                Vector filterLevels = null;
                try {
                    MDDimension dimension = m_queryBuilder.getMetadataManager().getDimensionByUniqueID(strID);
                    if (dimension != null) {
                        MDHierarchy hierarchy = null;
                        // With no hierarchy set, the dimension's default hierarchy is used and its
                        // id is kept in m_hierarchy. Later dimensions therefore reuse it unless
                        // setHierarchy changes it.
                        if (m_hierarchy == null) {
                            hierarchy = dimension.getDefaultHierarchy();
                            if (hierarchy != null)
                                m_hierarchy = hierarchy.getUniqueID();
                        } else {
                            hierarchy = (MDHierarchy) m_queryBuilder.getMetadataManager().getMDObject("Unique ID", m_hierarchy, "Hierarchy");
                        }
                        // Only the first level's unique id is passed as the filter, so a collapsed
                        // start shows just the top level.
                        if (m_queryBuilder.isStartCollapsed() && hierarchy != null) {
                            MDLevel levels[] = hierarchy.getLevels();
                            if (levels != null && levels.length > 0) {
                                filterLevels = new Vector();
                                filterLevels.addElement(levels[0].getUniqueID());
                            }
                        }
                    }
                } catch (MetadataManagerException mdme) {
                    m_queryBuilder.getErrorHandler().error(mdme, getClass().getName(), "setDimensionName");
                }
                Step stp = null;
                if (m_queryBuilder.isStartCollapsed()) {
                    try {
                        stp = DataUtils.getInitialStep(strID, m_hierarchy, filterLevels, 1, true, m_queryBuilder.getMetadataManager());
                    } catch (Exception e) {
                        m_queryBuilder.getErrorHandler().error(e, getClass().getName(), "setDimensionName");
                    }
                    sel.addStep(stp);
                } else {
                    stp = new AllStep(strID, m_hierarchy, null);
                    sel.addStep(stp);
                }
                // The rebuilt selection is stored back before its data access is read, so the list
                // reflects the new step.
                m_queryBuilder.getAvailableQueryAccess().getQueryAccess().setSelection(sel);
                setDataAccess(m_queryBuilder.getAvailableQueryAccess().getQueryAccess().getDataAccess(sel.getDimension()));
            } else {
                setDataAccess(m_queryBuilder.m_qautil.getAutoDataAccess(m_queryBuilder.getAvailableQueryAccess(), strID, m_hierarchy));
            }
        } else
            setDataAccess(m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getDataAccess(strID));
    }

    /**
     * Only stores the id. It takes effect on the next setDimensionName, isHierarchical,
     * collapseAll or expandAll call, not on the current list.
     */
    public void setHierarchy(String hierarchy) {
        m_hierarchy = hierarchy;
    }

    /**
     * Re-reads the data access for the current dimension from this model's query access and fires
     * a ListDataEvent of type 0, which is CONTENTS_CHANGED, covering 0 to the new size. For
     * example, 12 members give the range 0–12.
     */
    public void refresh() {
        if (getVerbose())
            System.out.println("QueryBuilderDimensionModel.refreshDimensionList()");
        if (m_available)
            setDataAccess(m_queryBuilder.getAvailableQueryAccess().getQueryAccess().getDataAccess(getDimensionName()));
        else
            setDataAccess(m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getDataAccess(getDimensionName()));
        long afterCount = size();
        notifyListDataListeners(new ListDataEvent(this, 0, 0, (int) (afterCount)));
        m_beforeCount = afterCount;
    }

    /**
     * Only available mode drills. The item at index must be a DimListDataItem, and its value is
     * passed to drillList. The list is refreshed only when the drill reports success.
     */
    public boolean drill(int index, int drillType) {
        boolean result = false;
        if (m_available) {
            DimListDataItem item = (DimListDataItem) elementAt(index);
            result = m_queryBuilder.getAvailableQueryAccess().getQueryAccess().drillList(getDimensionName(), item.getValue(), drillType, m_available);
            if (result)
                refresh();
        }
        return result;
    }

    /**
     * Passes this model and the stored hierarchy to the available query access. It refreshes only
     * on success and returns false in selected mode.
     */
    public boolean collapseAll() {
        boolean result = false;
        if (getVerbose())
            System.out.println("DataDirectorDimensionModel.collapseAll()");
        if (m_available) {
            result = m_queryBuilder.getAvailableQueryAccess().collapseAllList(this, getDimensionName(), m_hierarchy, m_available, m_queryBuilder.getMetadataManager());
            if (result)
                refresh();
        }
        return result;
    }

    /**
     * Mirrors collapseAll: it acts only in available mode and refreshes only when expandAllList
     * succeeds.
     */
    public boolean expandAll() {
        boolean result = false;
        if (getVerbose())
            System.out.println("DataDirectorDimensionModel.expandAll()");
        if (m_available) {
            result = m_queryBuilder.getAvailableQueryAccess().expandAllList(this, getDimensionName(), m_hierarchy, m_available, m_queryBuilder.getMetadataManager());
            if (result)
                refresh();
        }
        return result;
    }

    public void cleanUp() {
        if (m_available)
            m_queryBuilder.getAvailableQueryAccess().getQueryAccess().removeQueryAccessListener(this);
        else
            m_queryBuilder.getSelectedQueryAccess().getQueryAccess().removeQueryAccessListener(this);
    }

    /**
     * Events for other dimensions are ignored. A matching event swaps in the event's data access
     * directly, without querying the query access again, then signals a full contents change.
     */
    private void _applyDA(DataAccessChangedEvent e) {
        String dim = e.getDimension();
        if (getDimensionName().equals(dim)) {
            setDataAccess(e.getDataAccess());
            int afterCount = size();
            notifyListDataListeners(new ListDataEvent(this, 0, 0, afterCount));
            m_beforeCount = afterCount;
        }
    }

    //--- QueryAccessListener implementation
    public void dimensionsChanged(DimensionsChangedEvent event) {
    }

    /**
     * Data-access changes are the only query-access notifications this model reacts to; the
     * dimension and selection callbacks are left empty.
     */
    public void dataAccessChanged(DataAccessChangedEvent event) {
        _applyDA(event);
    }

    public void selectionChanged(SelectionChangedEvent event) {
    }

    private transient long m_beforeCount;
    private transient QueryBuilder m_queryBuilder;
    /**
     * Unique id of the hierarchy used for auto selections and collapse/expand. It is null until
     * setHierarchy or setDimensionName fills it.
     */
    private transient String m_hierarchy;
    private boolean m_available;

}
