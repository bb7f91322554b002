/*
 * Draws the nodes of the selection tree. A node whose user object is a StepNode shows that step
 * node's icon. Any other node gets folder icons, which are loaded once when the renderer is built:
 * the look-and-feel icons are used when present, and bundled images otherwise. Icon load failures
 * are reported to an error handler, which falls back to a DefaultErrorHandler.
 */
package oracle.dss.queryBuilder.stepView;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import oracle.dss.datautil.gui.Utils;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;

/**
 * Step renderer for displaying a branch or a leaf node
 * on the selection tree. Nodes holding a StepNode use
 * the icon of that step node.
 **/

public class StepRenderer extends DefaultTreeCellRenderer
{
    private Icon m_icoClosed;
    private Icon m_icoOpen;
    private transient ErrorHandler m_errorHandler;

    /**
     * Constructs a StepRenderer
     */
    public StepRenderer()
    {
        // This runs inside the constructor, before setErrorHandler can be called, so any load
        // error here always goes to the default handler.
        getIcons();
    }

    /**
     * Gets the icons from the UIManager where
     * appropriate
     */
    private void getIcons()
    {
        try
        {
            // The bundled gif is loaded relative to the QueryBuilder class only when the
            // look-and-feel defines no closed folder icon.
            if (UIManager.get("Tree.closedIcon") == null)
            {
                m_icoClosed =
                    new ImageIcon(
                        Utils.getImageResource(
                            Class.forName(
                                "oracle.dss.queryBuilder.QueryBuilder"),
                            "images/folder-c.gif"));
            }
            else
            {
                m_icoClosed = (Icon)UIManager.get("Tree.closedIcon");
            }
        }
        catch (Exception e)
        {
            // On failure m_icoClosed stays null, so later calls leave the closed icon the
            // superclass already holds.
            getErrorHandler().error(e, getClass().getName(), "getIcons");
        }

        // A separate try block means a failed closed icon load does not stop the open icon from
        // loading.
        try
        {
            if (UIManager.get("Tree.openIcon") == null)
            {
                m_icoOpen =
                    new ImageIcon(
                        Utils.getImageResource(
                            Class.forName(
                                "oracle.dss.queryBuilder.QueryBuilder"),
                            "images/folder-o.gif"));
            }
            else
            {
                m_icoOpen = (Icon)UIManager.get("Tree.openIcon");
            }
        }
        catch (Exception e)
        {
            getErrorHandler().error(e, getClass().getName(), "getIcons");
        }
    }

    /**
     * Get the renderer component, using the step node's icon
     * for nodes holding a step.
     */
    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean sel,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus)
    {
        DefaultMutableTreeNode dmtnValue = (DefaultMutableTreeNode)value;
        Object userObject = dmtnValue.getUserObject();

        if (userObject instanceof StepNode)
        {
            StepNode stepNode = (StepNode)userObject;

            if (stepNode != null)
            {
                // Comes from the node's StepView when it has one, otherwise from setIcon, and can
                // be null.
                Icon icon = stepNode.getIcon();

                // One icon for all three states, so a step looks the same whether expanded,
                // collapsed or a leaf.
                setOpenIcon(icon);
                setClosedIcon(icon);
                setLeafIcon(icon);
            }
        }
        else
        {
            if (m_icoClosed != null)
            {
                setClosedIcon(m_icoClosed);
            }

            if (m_icoOpen != null)
            {
                setOpenIcon(m_icoOpen);
            }

            // The renderer's icon settings carry over between rows, so the leaf icon is reset here
            // in case the previous row was a step node.
            setLeafIcon(getDefaultLeafIcon());
        }

        return super.getTreeCellRendererComponent(
            tree,
            value,
            sel,
            expanded,
            leaf,
            row,
            hasFocus);
    }

    /**
     * Sets the error handler
     * @param errorHandler The error handler for this step renderer
     */
    public void setErrorHandler(ErrorHandler errorHandler)
    {
        m_errorHandler = errorHandler;
    }

    /**
     * Get the error handler
     */
    private ErrorHandler getErrorHandler()
    {
        if (m_errorHandler == null)
        {
            m_errorHandler = new DefaultErrorHandler();
        }

        return m_errorHandler;
    }
}
