/*
 * Wizard page for advanced sorting. It builds its AdvancedSortBean content on first render and
 * caches it. Its title falls back to a resource string when no title has been set.
 */
package oracle.dss.thin.beans.queryBuilder;

import java.util.ResourceBundle;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;

/**
 * Wizard page for advanced sorting.
 */

public class AdvancedSort extends BaseQueryPage
{

    public AdvancedSort ()
    {
        setThinBeanName (m_defaultName);
        setDescription(getResourceString("advancedSortDescription"));
    }

    /**
     * Instance field initializers run before the constructor body, so the constructor passes
     * "advSort" to setThinBeanName.
     */
    protected String m_defaultName = "advSort";

    protected UINode m_UINode;

    protected ResourceBundle m_stepsStrings;

    public UINode getContentUINode
        (
            RenderingContext arg
        )
    {
        if (m_UINode == null)
        {
            m_UINode = new AdvancedSortBean(this);
        }
        return (m_UINode);
    }


    public String getTitle()
    {
        if (m_title != null)
            return(m_title);
        return(getResourceString("advancedSort"));
    }


}
