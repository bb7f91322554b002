/*
 * Saves a Selection either as its steps or converted into explicit members. processComponentInput
 * reads the choice from request input; it starts as steps, and reset sets it back to steps. _save
 * converts only Selection objects, and only when members were chosen, using the customizer
 * context's query context; other persistables go straight to the superclass. Setting the
 * customizer context also points the save location at the metadata manager's root.
 */
package oracle.dss.thin.beans.queryBuilder;

import javax.naming.NamingException;
import javax.naming.directory.BasicAttributes;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.bicontext.BINameAlreadyBoundException;
import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.selection.Selection;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.persistence.Save;
import oracle.dss.util.persistence.Persistable;

public class SaveSelection extends Save
{
  /**
   * Reads whether the steps or the members of the selection are to be saved.
   * @param provider
   */
  protected void processComponentInput(QueryParameterProvider provider)
  {
    super.processComponentInput(provider);

    // The parameter name carries the event origin as a suffix. A missing or unrecognised value
    // keeps the earlier choice.
    String sSaveType = provider.getQueryParameter("bi_saveSelectionType" + getEventOrigin());
    if (sSaveType != null)
    {
      if (sSaveType.equals("bi_saveSteps"))
      {
        m_saveSteps = true;
      }
      else if (sSaveType.equals("bi_saveMembers"))
      {
        m_saveSteps = false;
      }
    }
  }

  public UINode getContentUINode(RenderingContext cContext)
  {
    // The UI node is built once and then reused on later calls.
    if (m_UINode == null)
    {
      m_UINode = new SaveSelectionBean(this);
    }
    return m_UINode;
  }

  public void reset()
  {
    super.reset();
    m_saveSteps = true;
  }

  public boolean isSaveSteps()
  {
    return m_saveSteps;
  }

  protected void _save(String sSave, Persistable persistable, BasicAttributes attrs, boolean overwrite)
       throws NamingException, BINameNotFoundException, BINameAlreadyBoundException
  {
    if (!(persistable instanceof Selection))
    {
      super._save(sSave, persistable, attrs, overwrite);
    }
    else
    {
      Selection sel = (Selection)persistable;
      if (!m_saveSteps)
      {
        // The conversion reads the query context from m_queryCustomizerContext, so a non-null
        // context must have been set before a members save.
        sel = QueryBuilderUtils.convertToMembers((Selection)persistable, m_queryCustomizerContext.getQueryContext(), getErrorHandler());
      }
      super._save(sSave, sel, attrs, overwrite);
    }
  }

  public void setQueryCustomizerContext
    ( QueryCustomizerContext customCtx)
  {
    m_queryCustomizerContext = customCtx;
    if (   customCtx != null
        && customCtx.getMetadataManager() != null)
    {
      // The metadata root becomes the save location only when both the context and its metadata
      // manager are present.
      setBIContext(customCtx.getMetadataManager().getMDRoot());
    }
  }

  public String getComponentParentProcessName(RenderingContext cContext)
  {
    return getResourceString("saveSelectionProcessName");
  }

  private boolean m_saveSteps = true;
  private QueryCustomizerContext m_queryCustomizerContext;
}
