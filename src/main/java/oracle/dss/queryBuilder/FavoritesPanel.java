/*
 * Shows a tree of saved selections (favorites) for one dimension and turns the chosen ones into
 * favorite steps for a query. Setting the dimension rebuilds the tree model, and that model's
 * search is limited to selections whose subtype matches the dimension. When items are requested,
 * tree entries are first filtered down to selections. Each one is then refreshed, its persisted
 * Selection is loaded, updated and evaluated, and the result is wrapped in an add step. Errors go
 * to the query builder's error handler, and processing carries on with the next item.
 */
package oracle.dss.queryBuilder;

import java.util.Vector;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.swing.ImageIcon;
import javax.swing.event.TreeExpansionListener;

import oracle.dss.bicontext.gui.DefaultDirTreeModel;
import oracle.dss.bicontext.gui.TreeSorter;
import oracle.dss.datautil.AwEvalUtil;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MDSearchControls;
import oracle.dss.metadataManager.common.MDSelection;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.FavoriteStep;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.Step;

public class FavoritesPanel extends TreeShuttlePanel {
    /**
     * The renderer and borders are set up first; the dimension is applied last, and a null
     * dimension leaves the tree without a favorites model.
     */
    public FavoritesPanel(QueryBuilder q, String dimNames) {
        super(q);

        m_tree.setCellRenderer(new DatabaseObjectRenderer(q.getDisplayLabelType()));            

        // Set border
        Utils.setBorders(this);                
        setCurrentDimension(dimNames);
    }
    
    /**
     * A null argument changes nothing; otherwise the dimension is stored and the whole tree model
     * is rebuilt for it.
     */
    public void setCurrentDimension(String dimNames) {
        if (dimNames != null) {
                setCurDimension(dimNames);            
                reloadFavorites();
        }    
    }
    
    /**
     * The tree is rebuilt whether the panel is activated or deactivated, and the method always
     * returns true.
     */
    public boolean setActive(boolean blnActive) {
        reloadFavorites();
        return true;        
    }

    /**
     * Returns null when the input is null or no step could be built, otherwise one FavoriteStep
     * per usable item. For example, three items where one is not an MDSelection and one fails to
     * load its persisted object give an array of length 1.
     */
    private Object[] getItems(Object[] selectedItems) {
        Step st[] = null;

        if (selectedItems != null) {
            Vector filterSteps = new Vector();

            for (int i = 0; i < selectedItems.length; i++) {
                MDObject favorite = Utils.getMDObject(selectedItems[i]);
                if (favorite != null && favorite instanceof MDSelection) {

                    // Refresh to ensure that the metadata is up to date
                    MDSelection favSelection = (MDSelection) favorite;
                    try {
                        // If the refresh fails, the error is reported and the persisted object is
                        // still read, possibly from stale metadata.
                        m_queryBuilder.getMetadataManager().refresh(favSelection, 1);
                    } catch (MetadataManagerException me) {
                        m_queryBuilder.getErrorHandler().error(me, getClass().getName(), "getItems");
                    }

                    try {
                        //  Get the persisted Selection object.
                        Selection sel = (Selection) favSelection.getUserObject("Persistence Object", "PSR").getObject();

                        // Try to update the favorites
                        try {
                            // If evaluation below throws, updatedSel keeps the output of
                            // updateFavorites, so the step uses the last stage that succeeded; a
                            // CloneNotSupportedException leaves the original persisted Selection
                            // in use.
                            Selection updatedSel = sel; 
                            updatedSel = DataUtils.updateFavorites(sel, 0, favSelection, m_queryBuilder.getMetadataManager());

                            try {
                                AwEvalUtil awEvalUtil = new AwEvalUtil(m_queryBuilder.getMetadataManager());
                                updatedSel = DataUtils.evaluateDimMembers(updatedSel, awEvalUtil);
                                // Also update dimension member lists to use runtime codes
                                updatedSel = DataUtils.updateDimMembersToRuntime(updatedSel, favSelection); 
                            } catch (Exception e) {
                                m_queryBuilder.getErrorHandler().error(e, getClass().getName(), "getItems");                                                                
                            }

                            sel = updatedSel;

                        } catch (CloneNotSupportedException ce) {
                            m_queryBuilder.getErrorHandler().error(ce, getClass().getName(), "getItems");                        
                        }                       
                                                
                        // Create step for the favorite
                        FavoriteStep favStep = new FavoriteStep(getCurDimension(), sel);
                        // The step records the favorite's unique ID alongside its Selection.
                        favStep.setSelectionID(favSelection.getUniqueID());
                        try {
                            // If setting the action fails, the step is reported and left out of
                            // the result.
                            favStep.setAction(Step.ADD);
                            filterSteps.addElement(favStep);
                        } catch (InvalidStepArgException ie) {
                            m_queryBuilder.getErrorHandler().error(ie, getClass().getName(), "getItems");
                        }                        
                    } 
                    catch (MetadataManagerException e) {
                        m_queryBuilder.getErrorHandler().error(e, getClass().getName(), "getItems");                        
                    }                    
                }
            }

            // populate step array to return with filtered favorite steps
            if (filterSteps.size() > 0) {
                    st = new Step[filterSteps.size()];
                    filterSteps.copyInto(st);
            }            
        }
        
        return st;
    }

    public Object[] getSelectedItems() {
        Object selectedItems[] = super.getSelectedItems();                
        // Only entries of type Selection survive, so folders picked in the tree are dropped before
        // conversion.
        selectedItems =  keepFilter(selectedItems, new String[] {"Selection"});
        return getItems(selectedItems);
    }

   public Object[] getAllItems() {
        Object allItems[] = super.getAllItems();                        
        // The same filtering and conversion as for the selected items is applied to every entry in
        // the tree.
        allItems =  keepFilter(allItems, new String[] {"Selection"});
        return getItems(allItems);
    }    

    public void reloadFavorites() {
        // The old model's expansion listener is removed before the swap, so the discarded model
        // stops getting expansion events from the tree.
        if (m_model != null && m_model instanceof TreeExpansionListener)
            m_tree.removeTreeExpansionListener((TreeExpansionListener) m_model);

        m_model = createModel();
        m_tree.setModel(m_model);
        m_tree.addTreeExpansionListener((TreeExpansionListener) m_model);
    }

    public DefaultDirTreeModel createModel() {        
        // Define attributes
        BasicAttributes attrsTypes = new BasicAttributes();
        BasicAttribute attrType = new BasicAttribute("object_type", "Selection");
        attrsTypes.put(attrType);

        // Together with the object type, this limits the search to selections whose subtype equals
        // the current dimension.
        attrsTypes.put("comp_subtype1", getCurDimension());

        // Node types are passed to the sorter in the order Folder, then Selection.
        TreeSorter sorter = new TreeSorter(new String[] {"Folder", "Selection"});

        MDSearchControls favSearchControls = new MDSearchControls();
        favSearchControls.setSearchScope(100);
        // Where to search, and the display names of those paths, both come from the query builder.
        favSearchControls.setSearchPaths(m_queryBuilder.getFavoriteSearchPaths());
        favSearchControls.setSearchPathNames(m_queryBuilder.getFavoriteSearchPathNames());        

        return new DefaultDirTreeModel(m_queryBuilder.getMetadataManager().getMDRoot(), attrsTypes, favSearchControls, sorter,
                                       "Root Name", "rootIconKey");
    }

    public String getTitle() {
        return QueryBuilder.getIntlString("titleFavorites");
    }

    public ImageIcon getImageIcon() {
        return null;
    }

    /**
     * Always false, whatever the tree holds.
     */
    public boolean isSelectableItemPresent() {
        return false;
    }

    private ImageIcon m_icon;
    private boolean m_blnInited;
}
