/*
 * Provides a wizard for editing a query, built from pages for selecting items, laying out the
 * query and refining selections. One QueryCustomizerContext is passed to every QueryPage child,
 * both when the context is set and when a child is added, and setting it sends the wizard back to
 * the first page. Finishing applies the context's changes before cleanup; cancelling cleans up
 * without applying, and only when no child dialog is open. Pages are found by class, so each index
 * constant maps to a page type rather than a child position.
 */
package oracle.dss.thin.beans.queryBuilder;

import java.util.Enumeration;

import oracle.dss.thin.beans.ChildThinBeanUI;
import oracle.dss.thin.beans.EventTarget;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.wizard.Wizard;

/**
 * A QueryBuilder is a wizard by which the user can edit a query.
 * Its pages let the user select items, define the layout and refine
 * the selections.
 */


public class QueryBuilder extends Wizard
{
  public static final int SELECT_ITEMS_PAGE    = 0;
  public static final int LAYOUT_PAGE          = 1;
  public static final int REFINE_SELECTIONS_PAGE  = 2;
  public static final int SORT_PAGE            = 3;

  public QueryBuilder()
  {
    super();
    // Field initializers have already run at this point, so m_defaultName holds "qb".
    setThinBeanName(m_defaultName);

    // Each page added here receives the current context, which is still null at this point.
    addChild(new SelectItemsShuttle());
    addChild(new LayoutPage());
    addChild(new RefineSelections());
  }

  public void forceFinish(QueryParameterProvider provider)
  {
    // The context's changes are applied before it and the pages are cleaned up, and only then does
    // the wizard finish.
    if (m_queryCustomizerContext != null)
    {
      m_queryCustomizerContext.apply();
      m_queryCustomizerContext.cleanup();
    }
    cleanup();
    super.forceFinish(provider);
  }


  /**
   * Cleans up the context and the pages when no child dialog is active.
   * @param provider
   * @return int
   */
  protected int handleCancelEvent(QueryParameterProvider provider)
  {
    // While a child dialog is active, cancel goes straight to the superclass and leaves the
    // context and pages untouched.
    if (getActiveChildDialog() == null)
    {
      if (m_queryCustomizerContext != null)
      {
        m_queryCustomizerContext.cleanup();
      }
      //Call customizer's cleanup.
      cleanup();
    }

    return super.handleCancelEvent(provider);
  }

  public void setQueryCustomizerContext(QueryCustomizerContext queryCustomizerContext)
  {
    m_queryCustomizerContext = queryCustomizerContext;

    for (int i = 0; i < getChildCount(); i++)
    {
      ChildThinBeanUI child = getChild(i);
      if (child instanceof QueryPage)
      {
        ((QueryPage)child).setQueryCustomizerContext(queryCustomizerContext);
      }
    }
    // Giving the wizard a context always restarts it at the first page.
    setCurrentPageIndex(SELECT_ITEMS_PAGE);
  }


  public QueryCustomizerContext getQueryCustomizerContext()
  {
    return m_queryCustomizerContext;
  }

  public void reset()
  {
    // clean up the pages
    cleanup();
    //Set current page to the first page.
    setCurrentPageIndex(SELECT_ITEMS_PAGE);
  }

  public void addChild(ChildThinBeanUI childThinBean)
  {
    super.addChild(childThinBean);
    // Pages added after the context was set receive it here as well.
    if (childThinBean instanceof QueryPage)
    {
      ((QueryPage)childThinBean).setQueryCustomizerContext(m_queryCustomizerContext);
    }
  }

  public QueryPage getQueryPage(int index)
  {
    QueryPage queryPage = null;

    switch(index)
    {
      case SELECT_ITEMS_PAGE:
        queryPage = (QueryPage)getChildByClass(SelectItemsShuttle.class);
        break;
      case LAYOUT_PAGE:
        queryPage = (QueryPage)getChildByClass(LayoutPage.class);
        break;
      case REFINE_SELECTIONS_PAGE:
        queryPage = (QueryPage)getChildByClass(RefineSelections.class);
        break;
      case SORT_PAGE:
        // The constructor adds no AdvancedSort child, so this case returns null unless one is
        // added later.
        queryPage = (QueryPage)getChildByClass(AdvancedSort.class);
        break;
      default:
        break;
    }

    return queryPage;
  }

  public void setEventTarget(String name, EventTarget eventTarget)
  {
    super.setEventTarget(name, eventTarget);
    // The item-selection event target is also forwarded to the refine page's EditStep, when that
    // page and step exist.
    if (   name != null
           && name.equals("bi_initSelectItems"))
    {
      QueryPage refineSelectionsPage = getQueryPage(REFINE_SELECTIONS_PAGE);
      if (refineSelectionsPage != null)
      {
        EditStep editSelection = ((RefineSelections)refineSelectionsPage).getEditStep();
        if (editSelection != null)
        {
          editSelection.setEventTarget(name, eventTarget);
        }
      }
    }
  }

  protected ChildThinBeanUI getChildByClass(Class theClass)
  {
    // Returns the first child that is an instance of the class, subclasses included, or null if
    // none matches.
    Enumeration enumE = m_children.elements();
    ChildThinBeanUI childThinBean;
    while (enumE.hasMoreElements())
    {
      childThinBean = (ChildThinBeanUI)enumE.nextElement();
      if (theClass.isInstance(childThinBean))
      {
        return childThinBean;
      }
    }
    return null;
  }

  public void cleanup()
  {
    for (int i =0; i < getChildCount(); i++)
    {
      ChildThinBeanUI child = getChild(i);
      // Only children that are BaseQueryPage are cleaned up; other children are ignored.
      if (child instanceof BaseQueryPage)
      {
        ((BaseQueryPage)child).cleanup();
      }
    }
  }

  public String[] getAlternateSources()
  {
    // There is one alternate source: the bean name followed by the select-items index, for example
    // "qb0" with the default name.
    return new String[]{getThinBeanName() + String.valueOf(SELECT_ITEMS_PAGE)};
  }
  
  protected String getDefaultEditModeTitle()
  {
    return getResourceString("editQuery");
  }
  
  protected String m_defaultName = "qb";
  protected QueryCustomizerContext m_queryCustomizerContext;
}
