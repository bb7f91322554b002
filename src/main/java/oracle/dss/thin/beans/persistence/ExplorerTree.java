/*
 * Presents BI context objects as an expandable folder tree whose model is a one-element data set
 * holding a root folder node at the empty path. Nodes are looked up by full path in the inherited
 * node table; expand and collapse requests carry the folder path in the "bi_fpName" parameter.
 * Selecting a path first expands each ancestor folder, then applies the selection and refreshes an
 * optional ExplorerDetail and the save-as state. Rebuilding the model keeps the selected path
 * across the rebuild.
 */
package oracle.dss.thin.beans.persistence;

import java.text.MessageFormat;

import javax.naming.NamingException;

import oracle.cabo.ui.data.ArrayDataSet;
import oracle.cabo.ui.data.DataSet;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;

public class ExplorerTree extends Explorer {
    /**
     * Defaults to true; this class only stores and returns it.
     */
    protected boolean m_bFoldersSelectable;
    protected ExplorerDetail m_explorerDetail;
    protected String m_title;
    protected String m_defaultName;

    public ExplorerTree() {
        this.m_bFoldersSelectable = true;
        this.m_defaultName = "et";
        this.setThinBeanName(this.m_defaultName);
        this.setObjectTypes(new String[]{"Folder", "Crosstab", "Table", "Graph"});

        try {
            // A NamingException is reported to the error handler instead of thrown, so the bean is
            // still constructed.
            this.setObjectType("Folder");
        } catch (NamingException e) {
            this.getErrorHandler().error(e, this.getClass().getName(), "ExplorerTree()");
        }

        this.setSearchVisible(true);
    }

    public int handleComponentEvent(QueryParameterProvider provider) throws ThinException {
        String event = provider.getQueryParameter("event");
        // "bi_expand" and "bi_collapse" are handled here; every other event goes to the
        // superclass.
        return event.equals("bi_expand") ? this.handleExpandFolderEvent(provider) : (event.equals("bi_collapse") ? this.handleCollapseFolderEvent(provider) : super.handleComponentEvent(provider));
    }

    public void setExplorerDetail(ExplorerDetail explorerDetail) throws NamingException {
        this.m_explorerDetail = explorerDetail;
        // Passing null detaches the detail. A non-null detail gets this tree's BI context and is
        // synced with the current selection at once.
        if (this.m_explorerDetail != null) {
            this.m_explorerDetail.setBIContext(this.getBIContext());
            this.updateExplorerDetail();
        }

    }

    public String getTitle() {
        String title = this.m_title;
        // With no explicit title, the "chooseFolder" resource is used only while a save-as is
        // attached; otherwise the result is null.
        if (this.m_title == null && this.m_saveAs != null) {
            title = this.getResourceString("chooseFolder");
        }

        return title;
    }

    public void setTitle(String title) {
        this.m_title = title;
    }

    public void setSelectedPath(String path) throws NamingException {
        String parentPath = this.getParentFolderPath(path);
        // The parent is expanded before selecting so the target's node can exist in the node
        // table. The detail and save-as are updated afterwards so they reflect the new selection.
        this.expandPath(parentPath);
        super.setSelectedPath(path);
        this.updateExplorerDetail();
        this.updateSaveAs();
    }

    public boolean expandPath(String path) throws NamingException {
        ExplorerNode node = null;
        // The returned model is ignored; the call runs before the node table is read.
        this.getModel();
        // Null or empty paths return false, and so does a tree with no node table yet. Recursion
        // climbs one parent per call, so a path three levels deep can trigger three nested
        // expansions before its own node is found.
        if (path != null && !path.equals("") && this.m_nodesTable != null) {
            node = (ExplorerNode)this.m_nodesTable.get(path);
            if (node == null) {
                // The node is not loaded yet; expand its ancestors first
                String parentPath = this.getParentFolderPath(path);
                if (this.expandPath(parentPath)) {
                    node = (ExplorerNode)this.m_nodesTable.get(path);
                }
            }

            if (node != null) {
                // The result is whatever the node's own expansion reports.
                boolean expanded = node.expandFolder();
                return expanded;
            }
        }

        return false;
    }

    public boolean isFoldersSelectable() {
        return this.m_bFoldersSelectable;
    }

    public void setFoldersSelectable(boolean foldersSelectable) {
        this.m_bFoldersSelectable = foldersSelectable;
    }

    protected void updateExplorerDetail() throws NamingException {
        if (this.m_explorerDetail != null && this.m_selectedNode != null) {
            // A selected folder becomes the detail's current folder; for a selected object the
            // detail shows its parent folder instead.
            if (this.m_selectedNode.isFolder()) {
                this.m_explorerDetail.setCurrentFolder(this.m_selectedNode.getFullPathName());
            } else {
                this.m_explorerDetail.setCurrentFolder(this.m_selectedNode.getParentFolder());
            }
        }

    }

    protected int handleSelectEvent(QueryParameterProvider provider) throws ThinException {
        if (this.m_saveAs != null) {
            String eventOrigin = this.m_saveAs.getEventOrigin();
            if (eventOrigin == null) {
                eventOrigin = "";
            }

            // Parameter names are suffixed with the save-as event origin, so origin "2" reads
            // "bi_sName2", while a null origin reads plain "bi_sName".
            this.m_saveAs.setName(provider.getQueryParameter("bi_sName" + eventOrigin));
            this.m_saveAs.setDescription(provider.getQueryParameter("bi_desc" + eventOrigin));
            this.m_saveAs.setKeywords(provider.getQueryParameter("bi_keys" + eventOrigin));
        }

        return super.handleSelectEvent(provider);
    }

    protected int handleExpandFolderEvent(QueryParameterProvider provider) throws ThinException {
        String folderPath = provider.getQueryParameter("bi_fpName");
        // A missing path or an unknown node is ignored and the event still returns 0.
        if (folderPath != null) {
            ExplorerNode node = (ExplorerNode)this.m_nodesTable.get(folderPath);
            if (node != null) {
                try {
                    node.expandFolder();
                } catch (NamingException e) {
                    this.getErrorHandler().error(e, this.getClass().getName(), "handleExpandFolderEvent()");
                    Object[] args = new Object[]{folderPath};
                    // The resource message for code 19304 is formatted with the folder path as its
                    // first argument.
                    throw new ThinException("19304", MessageFormat.format(this.getResourceString("19304"), args), e);
                }
            }
        }

        return 0;
    }

    protected int handleCollapseFolderEvent(QueryParameterProvider provider) {
        String folderPath = provider.getQueryParameter("bi_fpName");
        ExplorerNode node = (ExplorerNode)this.m_nodesTable.get(folderPath);
        if (node != null) {
            node.collapseFolder();
        }

        return 0;
    }

    protected DataSet createModel() throws NamingException {
        if (this.m_BIContext != null) {
            // The root has an empty name and path and type "Folder". It starts selected and
            // expanded. With no BI context there is no model.
            ExplorerNode root = new ExplorerNode(this.m_BIContext, this, "", "", "Folder");
            root.setSelected(true);
            this.m_selectedNode = root;
            root.expandFolder();
            Object[] nodes = new Object[]{root};
            return new ArrayDataSet(nodes);
        } else {
            return null;
        }
    }

    public void updateModel() throws NamingException {
        // Nothing happens unless a refresh was requested. The selected path is read before the
        // selection is cleared, and re-selecting it after the rebuild re-expands its ancestors in
        // the new tree.
        if (this.isRefreshModel()) {
            String selectedPath = this.getSelectedPath();
            this.m_selectedNode = null;
            this.m_model = this.createModel();
            this.setSelectedPath(selectedPath);
            this.setRefreshModel(false);
        }

    }
}
