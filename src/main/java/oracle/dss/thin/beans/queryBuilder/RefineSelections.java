/*
 * Implements a query-builder page where the user refines each dimension's selection by adding,
 * editing, moving, deleting, enabling and saving steps. The page owns eight child dialog pages.
 * Request events open one of these dialogs, and closeChildDialog folds the closed dialog's result
 * back into the selections. Every read and write goes through getSelectedQueryAccess. That returns
 * a private QueryAccess once setQueryAccess has been called (saved-selection mode), and otherwise
 * the customizer context's. Measure-dimension changes pass a dimensionality check that can defer
 * them behind the unrelated-dimension dialog. Page state is persisted as differences against a
 * base or checkpoint snapshot.
 */
package oracle.dss.thin.beans.queryBuilder;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.swing.event.EventListenerList;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.datautil.DimensionMemberCallback;
import oracle.dss.datautil.QueryAccess;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.StepFilter;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.MetadataInfo;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.SavedSelectionStep;
import oracle.dss.selection.step.Step;
import oracle.dss.thin.beans.BIMessage;
import oracle.dss.thin.beans.BIMessageData;
import oracle.dss.thin.beans.BaseStatefulThinBean;
import oracle.dss.thin.beans.BaseThinBeanUI;
import oracle.dss.thin.beans.DialogEvent;
import oracle.dss.thin.beans.PageThinBeanUI;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.persistence.Save;
import oracle.dss.thin.beans.util.QueryParameterProviderDataSet;
import oracle.dss.thin.beans.wizard.Wizard;
import oracle.dss.util.Utility;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

/**
 * The page passes itself as the MetadataInfo of the selections it saves or reloads, so those
 * selections resolve levels through hasLevels, getLevelNameForOffset and getLevelOffsetForName
 * below.
 */
public class RefineSelections extends BaseQueryPage implements MetadataInfo
{

  /**
   * m_defaultName is an instance field initialiser, so it already holds "refSel" when the
   * constructor body runs. Each child page is created once here and registered with addChild, and
   * the same instances are compared by identity in closeChildDialog and getChildDialogID.
   */
  public RefineSelections()
  {
    setThinBeanName(m_defaultName);    
    m_createStepPage = new CreateStep();
    addChild(m_createStepPage);    
    m_editStepPage = new EditStep();
    addChild(m_editStepPage);
    m_editInitialStepPage = new EditInitialStep();
    addChild(m_editInitialStepPage);
    m_chooseSavedSelectionPage = new ChooseSavedSelection();
    addChild(m_chooseSavedSelectionPage);
    m_previewPage = new PreviewSelection();
    addChild(m_previewPage);
    m_savePage = new SaveSelection();
    addChild(m_savePage);    
    m_emptySelPage = new EmptySelectionsError();
    addChild(m_emptySelPage);
    m_unrelDimPage = new UnrelatedDimensionsError();
    addChild(m_unrelDimPage);
    m_listenerList = new EventListenerList();
  }

  /**
   * When this page edits a saved selection for an enclosing page, m_saveSelectionEventManager
   * points at that outer page, and the event is forwarded so that the listeners registered there
   * hear it. Otherwise the local listeners are notified.
   */
  public void fireSelectionSavedEvent(SaveSelectionEvent e)
  {
    if(null == m_saveSelectionEventManager)
    {
      Object[] listeners = m_listenerList.getListenerList();
      // EventListenerList keeps a flat array of (class, listener) pairs, so walking from length-2
      // down in steps of two visits each listener, newest first. For example, with two listeners
      // the array has length 4 and i takes the values 2 and then 0.
      for (int i = listeners.length-2; i>=0; i-=2)
      {
        if (listeners[i] == SaveSelectionListener.class)
        {
          ((SaveSelectionListener)listeners[i+1]).selectionSaved(e);
        }
      }
    }
    else
    {
      m_saveSelectionEventManager.fireSelectionSavedEvent(e);
    }
  }
  public void addSaveSelectionListener(SaveSelectionListener l)
  {
    m_listenerList.add(SaveSelectionListener.class, l);
  }
  public void removeSaveSelectionListener(SaveSelectionListener l)
  {
    m_listenerList.remove(SaveSelectionListener.class, l);
  }

  /**
   * Dispatches on the request's "event" parameter. Each handler here returns 0, except that an
   * apply that fails validation returns 1. Unrecognised events go to the superclass.
   */
  public int handleComponentEvent(QueryParameterProvider parameterProvider)
    throws ThinException
  {
    String eventName = parameterProvider.getQueryParameter("event"); 
    if (eventName.equals("bi_editStep"))
    {
      return handleEditStepEvent(parameterProvider);
    }
    else if (eventName.equals("bi_addMeasureStep"))
    {
      return handleAddMeasureStepEvent(parameterProvider);
    }
    else if (eventName.equals("bi_moveUp"))
    {
      return handleMoveUpEvent(parameterProvider);
    }
    else if (eventName.equals("bi_moveDown"))
    {
      return handleMoveDownEvent(parameterProvider);
    }
    else if (eventName.equals("bi_delete"))
    {
      return handleDeleteEvent(parameterProvider);
    }
    else if(eventName.equals("bi_chooseStepType"))
    {
      return handleChooseStepTypeEvent(parameterProvider);
    }
    else if(eventName.equals("bi_addSavedSelection"))
    {
      return handleAddSavedSelectionEvent(parameterProvider);
    }
    else if(eventName.equals("bi_saveSelection"))
    {
      return handleShowSaveSelectionEvent(parameterProvider);
    }
    else if(eventName.equals("bi_applyDlg"))
    {
      return handleApplyPanelEvent(parameterProvider);
    }
    else if(eventName.equals("bi_cancel"))
    {
      return handleCancelEvent(parameterProvider);
    }
    else if(eventName.equals("bi_preview"))
    {
      return handlePreviewEvent(parameterProvider);
    }
    else 
      return super.handleComponentEvent(parameterProvider);
  }

  /**
   * The create-step page keeps its previous dimension when the request carries no bi_dim, and it
   * is opened in either case.
   */
  protected int handleChooseStepTypeEvent(QueryParameterProvider parameterProvider)
  {
    String dimID = parameterProvider.getQueryParameter("bi_dim");
    if(null != dimID)
    {
      m_createStepPage.setDimension(dimID);
    }
    setChildDialog(m_createStepPage);
    return 0;
  }
  
  /**
   * validateNext may itself set an inline message or open the empty-selection dialog. The query is
   * applied, and dialog event 0 fired, only when validation passes. The return value 1 reports
   * that the page stays open.
   */
  protected int handleApplyPanelEvent(QueryParameterProvider parameterProvider)
    throws ThinException
  {
    boolean valid = validateNext(parameterProvider);
    if(valid)
    {
      //apply the query
      getQueryCustomizerContext().apply();
      fireDialogEvent(new DialogEvent(this, 0, parameterProvider));
      return 0;
    }
    else
    {
      return 1;
    }
  }

  /**
   * Fires dialog event 1 without applying the query, so pending edits in the customizer context
   * are left unapplied.
   */
  protected int handleCancelEvent(QueryParameterProvider parameterProvider)
  {
    fireDialogEvent(new DialogEvent(this, 1, parameterProvider));
    return 0;
  }
  /**
   * As with creating a step, a missing bi_dim leaves the dialog's previous dimension in place.
   */
  protected int handleAddSavedSelectionEvent(QueryParameterProvider parameterProvider)
  {
    String dimID = parameterProvider.getQueryParameter("bi_dim");
    if(null != dimID)
    {
      m_chooseSavedSelectionPage.setDimension(dimID);
    }
    setChildDialog(m_chooseSavedSelectionPage);
    return 0;
  }
  /**
   * The save dialog's title depends on the mode. In saved-selection mode it names only the
   * dimension; otherwise it combines this page's title with the dimension name.
   */
  protected int handleShowSaveSelectionEvent(QueryParameterProvider parameterProvider)
  {
    String dimID = parameterProvider.getQueryParameter("bi_dim");
    if(null != dimID && m_queryCustomizerContext != null)
    {
      try
      {
        MDDimension dim = m_queryCustomizerContext.getMetadataManager().getDimensionByUniqueID(dimID);
        // If the dimension lookup returns null, the title and introduction are left unchanged, but
        // the selection is still attached and the dialog still opens.
        if(null != dim)
        {
          String dimName = dim.toString(m_queryCustomizerContext.getDisplayLabelType());
          if(isSavedSelectionMode())
          {
            m_savePage.setTitle(MessageFormat.format(getResourceString("saveSelectionTitleFormat"), new String[]{dimName}));
          }
          else
          {
            m_savePage.setTitle(MessageFormat.format(getResourceString("saveSelectionTitleProcess"), new String[]{getTitle(), dimName}));
          }
          m_savePage.setIntroductionText(getResourceString("saveSelectionDescFormat"));
        }
        Selection sel = getSelectedQueryAccess().getSelection(dimID);
        // Attaching this page as MetadataInfo lets the saved selection resolve level names against
        // the current metadata.
        sel.setMetadataInfo(this);
        m_savePage.setPersistable(sel, true);
        m_savePage.reset();
      }
      catch(MetadataManagerException mme)
      {
        getErrorHandler().error(mme, getClass().getName(), "handleShowSaveSelectionEvent");
      }
    }
    setChildDialog(m_savePage);
    return 0;
  }
  
  /**
   * m_previewDimension is persisted, so setStateAsObjectNode can reattach the preview's selection
   * after a state restore. Closing the preview clears it again.
   */
  protected int handlePreviewEvent(QueryParameterProvider parameterProvider)
  {
    String dimID = parameterProvider.getQueryParameter("bi_dim");
    if(null != dimID)
    {
      m_previewDimension = dimID;
      Selection sel = getSelectedQueryAccess().getSelection(dimID);
      m_previewPage.setSelection(sel);
      setChildDialog(m_previewPage);
    }
    return 0;
  }
  
  /**
   * Runs only when the request carries this component's "bi_pi" marker. When it runs, the inline
   * message is cleared first, so an earlier validation message does not outlive the next submitted
   * form.
   */
  protected void processComponentInput(QueryParameterProvider parameterProvider) throws ThinException
  {
    String theOrigin = getEventOrigin();
    String processItems = parameterProvider.getQueryParameter("bi_pi" + theOrigin);
    if(null == processItems)
    {
      return;
    }
    m_inlineMessage = null;
    // The step check boxes are synced only while no child dialog is active, because the posted
    // form then belongs to the main step list. The measure dimension is handled first, then every
    // other dimension.
    if (getActiveChildDialog() == null)
    {
      String measDim = getSelectedQueryAccess().getMeasureDimension("dimName");
      updateSelection(parameterProvider, measDim);      
      Vector dims = getSelectedQueryAccess().getDimensions("dimName");
      for(int ii=0;ii<dims.size();++ii)
      {
        updateSelection(parameterProvider, (String)dims.elementAt(ii));
      }
    }
  }
  /**
   * Copies the posted "step selected" check boxes onto the enabled flags of one dimension's steps.
   * When initial steps exist, the form shows them as a single first row. That row is skipped, and
   * row ii maps to step ii + (initial count - 1). Example: 3 initial steps followed by 2 others
   * give rows 0..2; row 0 is ignored, row 1 maps to step 3 and row 2 to step 4. With no initial
   * steps the offset is 0 and row ii maps to step ii.
   */
  private void updateSelection(QueryParameterProvider parameterProvider, String dimName)
  {
    QueryParameterProviderDataSet dataset = new QueryParameterProviderDataSet(parameterProvider, dimName);
    Selection curSel = getSelectedQueryAccess().getSelection(dimName);
    int numInitSteps = curSel.getInitialStepCount();
    int initStepOffset = 0;

    //now sync the selection to the step selected bits
    initStepOffset = Math.max(0, numInitSteps - 1);
    if(null != dataset)
    {
      boolean changed = false;
      for(int ii = 0; ii < dataset.getLength(); ++ii)
      {
        //if first step in selection and there are initial steps than don't deal with it.
        if(0 != ii || numInitSteps <= 0)
        {
          String stepSelected = (String)dataset.getItem(ii).selectValue(null, "bi_stepSelected");
          // changed turns true at the first step whose enabled flag differs from its check box,
          // and it stays true for the remaining rows.
          if(!(!changed && curSel.getStep(ii + initStepOffset).isEnabled() == (stepSelected != null)))
          {
            changed = true;
          }
          curSel.getStep(ii + initStepOffset).setEnabled(stepSelected != null);
        }
      }
      // The selection is written back only when some flag changed. A change to the measure
      // dimension also refreshes the selected measures.
      if(changed)
      {
        getSelectedQueryAccess().setSelection(curSel);
        if(dimName.equals(getSelectedQueryAccess().getMeasureDimension("dimName")))
        {
          updateMeasures();
        }
      }
    }
  }

  /**
   * Opens the editor for the step at bi_stepIndex of dimension bi_dim. A parse failure or metadata
   * error is reported to the error handler, and no dialog is opened.
   */
  protected int handleEditStepEvent(QueryParameterProvider parameterProvider)
    throws ThinException
  {
    BaseThinBeanUI.getEventOrigin(parameterProvider);

    String dimID = parameterProvider.getQueryParameter("bi_dim");

    String indexStr = parameterProvider.getQueryParameter("bi_stepIndex");
    if (null != indexStr)
    {
      try
      {
        int index = Integer.parseInt(indexStr);
        if (null != dimID)
        {
          Selection sel = getSelectedQueryAccess().getSelection(dimID);
          if (null != sel && sel.getStepCount()>0)
          {
            m_queryCustomizerContext.getMetadataManager().getMeasureDimension(null).getUniqueID();
            // Index 0 on an initial step stands for the whole group of initial steps. Those steps
            // are copied into a new Selection with the same hierarchy, inside a separate
            // QueryAccess, so the initial-step editor works apart from the live selection.
            if(index == 0 && sel.getStep(0).isInitial())
            {
              //create a special query access holding only the initial steps
              QueryAccess qa = m_queryCustomizerContext.getQueryContext().createQueryAccess();
              Selection newSel = new Selection(sel.getDimension());
              newSel.setHierarchy(sel.getHierarchy());
              for(int ii =0; ii<sel.getInitialStepCount(); ++ii)
              {
                newSel.addStep(sel.getStep(ii));
              }
              qa.setSelection(newSel);
              m_editInitialStepPage.setQueryAccess(dimID, qa);
              setChildDialog(m_editInitialStepPage);
            }
            else
            {
              // Any other step is cloned, so the live selection changes only when closeChildDialog
              // puts the edited copy back at m_editIndex. The last argument marks the first
              // position.
              Step clonedStep = (Step)sel.getStep(index).clone();
              m_editStepPage.setStep(clonedStep, false, index == 0);
              if(m_editStepPage.getEditSavedSelection() != null)
              {
                // A nested saved-selection editor is given the outermost event manager, so save
                // events from any depth reach this page's listeners, or the listeners of the page
                // that manages this one.
                m_editStepPage.getEditSavedSelection().m_saveSelectionEventManager = (m_saveSelectionEventManager==null)?this:m_saveSelectionEventManager;
              }
              setChildDialog(m_editStepPage);
            }
            // Remembered so the closing edit replaces the step at this position instead of
            // appending a new one.
            m_editIndex = index;
          }
        }
      }
      catch (Exception ex)
      {
        getErrorHandler().error(ex, getClass().getName(), "handleEditStepEvent");
      }
    }
    return 0;
  }
  /**
   * Starts an empty MemberStep on the given dimension. m_editIndex -1 makes closeChildDialog
   * append the step, and the step is flagged as first when the selection has no steps yet.
   */
  protected int handleAddMeasureStepEvent(QueryParameterProvider parameterProvider)
    throws ThinException
  {
    BaseThinBeanUI.getEventOrigin(parameterProvider);

    String dimID = parameterProvider.getQueryParameter("bi_dim");

    try
    {
      Selection sel = getSelectedQueryAccess().getSelection(dimID);
      MemberStep step = new MemberStep(dimID);
      m_editStepPage.setStep(step, false, sel.getStepCount()==0);
      m_editIndex = -1;
      setChildDialog(m_editStepPage);
    }
    catch (Exception ex)
    {
      getErrorHandler().error(ex, getClass().getName(), "handleEditStepEvent");
    }
    return 0;
  }

  /**
   * Validate the user selection(s).
   * @param parameterProvider parameter provider for the currently
   * executing query.
   * @return <code>true</code> for acceptance of the data.
   */
  public boolean validateNext(QueryParameterProvider parameterProvider)
  {
    return validate(parameterProvider);
  }
   /**
   * Validate the user selection(s).
   * @param parameterProvider parameter provider for the currently
   * executing query.
   * @return <code>true</code> for acceptance of the data.
   */
  public boolean validatePrevious(QueryParameterProvider parameterProvider)
  {
    return validate(parameterProvider);
  }
  /**
   * In saved-selection mode nothing is checked. Otherwise validation fails in three cases. The
   * first is when the selected measures have no join path. The second is when no measures are
   * selected; this sets an inline message naming the measure dimension. The third is when any
   * checked dimension has no steps or only disabled steps; this opens the empty-selection dialog.
   */
  private boolean validate(QueryParameterProvider parameterProvider)
  {
    if(!isSavedSelectionMode())
    {
      MDMeasure[] measures = QueryBuilderUtils.getSelectedMeasures(m_queryCustomizerContext.getSelectedQueryAccess(), 
        m_queryCustomizerContext.getMetadataManager(), getErrorHandler());
      if(!QueryBuilderUtils.isJoinPath(measures, getErrorHandler()))
      {
        return false;
      }
      if(null == measures || measures.length == 0)
      {
        String[] params = new String[2];
        // If the metadata lookup fails, the error is reported and the message is still formatted
        // with null parameters.
        try
        {
          MDDimension measDim = m_queryCustomizerContext.getMetadataManager().getMeasureDimension(null);
          params[0] = measDim.getShortPluralLabel();
          params[1] = measDim.toString(m_queryCustomizerContext.getDisplayLabelType());
        }
        catch(MetadataManagerException mme)
        {
          getErrorHandler().error(mme, getClass().getName(), "validate");
        }
        m_inlineMessage = MessageFormat.format(getResourceString("emptySelectionsMeasureError"), params);
        return false;
      }
  
      // The dimensions checked are those from setVisibleDimensions when they are set, and
      // otherwise every dimension of the selected query.
      Vector dims = null;
      if(m_dimensions != null)
      {
        dims = Utility.copyArrayToVector(m_dimensions);
      }
      else
      {
        dims = m_queryCustomizerContext.getSelectedQueryAccess().getDimensions("dimName");
      }
      if (null != dims)
      {
        Vector emptySelDims = new Vector();
        for (int ii = 0; ii < dims.size(); ++ii)
        {
          Selection sel = m_queryCustomizerContext.getSelectedQueryAccess().getSelection((String)dims.elementAt(ii));
          if(null == sel || sel.getStepCount() == 0)
          {
            emptySelDims.addElement(dims.elementAt(ii));
          }
          else
          {
            //check to see if there are enabled steps
            boolean hasAValidStep = false;
            // A selection counts as empty when none of its steps is enabled, even though it has
            // steps.
            for(int step =0; step<sel.getStepCount();++step)
            {
              if(sel.getStep(step).isEnabled())
              {
                hasAValidStep = true;
                break;
              }
            }
            if(!hasAValidStep)
            {
              emptySelDims.addElement(dims.elementAt(ii));
            }
          }
        }
        if (emptySelDims.size() > 0)
        {
          m_emptySelPage.setDimensions((String[])emptySelDims.toArray(new String[emptySelDims.size()]));
          String eventName = parameterProvider.getQueryParameter("event");
          // The dialog remembers whether the wizard's finish event triggered validation, so that
          // accepting it can finish the wizard instead of navigating.
          m_emptySelPage.setFinished(eventName != null && eventName.equals("bi_wzfin"));
          if(!m_emptySelPage.isFinished())
          {
            String parVal = parameterProvider.getQueryParameter("value");
            if(null != parVal)
            {
              // The "value" parameter is converted to a zero-based page index: a value of "3"
              // stores page index 2, which forceNavigate later uses.
              m_emptySelPage.setPageIndex(Integer.valueOf(parVal).intValue()-1);
            }
          }
          setChildDialog(m_emptySelPage);
          return false;
        }
        else
        {
          return true;
        }
      }
    }
    return true;
  }


  /**
   * Answer whether the the supplied hierarchy ID has any levels associated
   * with it.
   * @param hierID the unique ID of the hierarchy to query.
   * @return <code>true</code> if the hierarchy has levels;
   * <code>false</code> if not.
   * @exception SelectionException for any failure in determining the result.
   */
  public boolean hasLevels(String hierID) throws SelectionException
  {
    // A null ID, or an ID with no hierarchy in the metadata, answers false without consulting
    // levels.
    if (hierID == null)
      return false;
    try
    {
      MDHierarchy hier = m_queryCustomizerContext.getMetadataManager().
        getHierarchyByUniqueID(hierID);
      if (hier == null)
        return false;
      return (hier.getLevels() != null) && (hier.getLevels().length > 0);
    }
    catch (MetadataManagerException e)
    {
      throw new SelectionException(e.getMessage(), e);
    }
  }

  /**
   * Answers the level name based on the input level offset.  The initial
   * level of a dimension is offset 0.
   * @param dimID the unique ID of the dimension.
   * @param hierID the unique ID of the hierarchy.
   * @param levelOff the input level offset (0-based).
   * @return the name of the level;
   * <code>null</code> if out of bounds or any error.
   */
  public String getLevelNameForOffset(String dimID, String hierID, int levelOff)
  {
    String levels[] = getLevelNames(dimID, hierID);
    if (levels == null)
      return null;
    // Offsets outside 0..length-1 answer null instead of throwing. Example: with 4 levels, offsets
    // 0 to 3 are valid and 4 gives null.
    if (levelOff < 0 || levelOff >= levels.length)
      return null;
    return levels[levelOff];
  }

  /**
   * Answers the level offset based on the input level name.  The initial
   * level of a dimension is offset 0.
   * @param dimID the unique ID of the dimension.
   * @param hierID the unique ID of the hierarchy.
   * @param levelName the input level name.
   * @return the level offset (0-based);
   * <code>-1</code> if not found or no levels at all.
   */
  public int getLevelOffsetForName(String dimID, String hierID, String levelName)
  {
    if (levelName == null)
      return -1;
    final String levels[] = getLevelNames(dimID, hierID);
    if (levels == null)
      return -1;
    int size = levels.length;
    for (int i = 0; i < size; i++)
    {
      // The first matching name wins, so with duplicate level names the lower offset is returned.
      if (levelName.equals(levels[i]))
        return i;
    }
    return -1;
  }

  /**
   * Answers the ordered set of level names in the supplied hierarchy.
   * @return the ordered set of level names in the supplied hierarchy; or
   * <code>null</code> if there is an error.
   */
  protected String[] getLevelNames(String dimID, String hierID)
  {
    // Metadata failures are reported to the error handler and turn into a null result, which is
    // why the two offset methods above check for null.
    if(hierID == null)
    {
      return null;
    }
    MDHierarchy hier = null;
    try
    {
      hier = m_queryCustomizerContext.getMetadataManager().getHierarchyByUniqueID(hierID);
    }
    catch(MetadataManagerException mde)
    {
      getErrorHandler().error(mde, getClass().getName(), "getLevelNames");
    }
    if (hier == null)
      return null;
    MDLevel[] levels = null;
    try
    {
      levels = hier.getLevels();
    }
    catch(MetadataManagerException mde)
    {
      getErrorHandler().error(mde, getClass().getName(), "getLevelNames");
    }
    if (levels == null)
      return null;
    String names[] = new String[levels.length];
    for (int i = 0; i < levels.length; i++)
      names[i] = (levels[i] != null) ? levels[i].getName() : null;
    return names;
  }
  /**
   * The active dialog is captured before the superclass closes it, and the branch for that dialog
   * then merges its result. A branch can reopen a dialog, for example to show an error, by calling
   * setChildDialog again.
   */
  public void closeChildDialog(QueryParameterProvider parameterProvider)
  throws ThinException
  {
    PageThinBeanUI page = getActiveChildDialog();
    super.closeChildDialog(parameterProvider);
    MetadataManager mm = m_queryCustomizerContext.getMetadataManager();
    QueryAccess qa = m_queryCustomizerContext.getSelectedQueryAccess();
    String measDim = qa.getMeasureDimension("dimName");
    // Closing the step editor can involve a saved-selection step edited by a nested page, a
    // regular edited step, or both.
    if(page == m_editStepPage)
    {
      Step editedStep = m_editStepPage.getStep();
      if(editedStep != null)
      {
        //this handles saved selections
        if(editedStep instanceof SavedSelectionStep)
        {
          SavedSelectionStep savedSel = (SavedSelectionStep)editedStep;
          RefineSelections ss = m_editStepPage.getEditSavedSelection();
          // The nested editor's selection is bound under the step's runtime path. The path is
          // split into a context (every component but the last) and a name (the last component)
          // for the saved event, and the pair is recorded in the nested page's modified list.
          if (!m_editStepPage.isCanceled() && savedSel.getSelection() != null)
          {
            try
            {
              //bind the saved selection
              savedSel.getSelection().setMetadataInfo(this);
              mm.getMDRoot().rebind(savedSel.getRuntimePath(), savedSel.getSelection());
              Name name = mm.getMDRoot().getNameParser(savedSel.getRuntimePath()).parse(savedSel.getRuntimePath());
              String ctxName = name.getPrefix(name.size()-1).toString();
              String selName = name.getSuffix(name.size() - 1).toString();
              fireSelectionSavedEvent(new SaveSelectionEvent(this, selName, ctxName));
              QueryBuilderUtils.addModifiedSelection(savedSel.getRuntimePath(), savedSel.getSelection(), ss.m_IDs, ss.m_sels);
            }
            catch(NamingException ne)
            {
              getErrorHandler().error(ne, getClass().getName(), "closeChildDialog"); 
            }
          }
          // In saved-selection mode, the nested page's modifications are merged into this page's
          // own ID and selection lists, so they reach the enclosing level in turn.
          if(isSavedSelectionMode())
          {
            //push the changes into the saved selection and then add it to this selection
            QueryBuilderUtils.updateSelection(ss.m_IDs, ss.m_sels, getSelectedQueryAccess().getSelection(m_dimension));
            QueryBuilderUtils.appendSelections(ss.m_IDs, ss.m_sels, m_IDs, m_sels);
          }
          else
          {
            //push the changes into the top level shuttle
            Selection dimSel = m_queryCustomizerContext.getSelectedQueryAccess().getSelection(savedSel.getDimension());
            // In the normal mode, the modifications are pushed into the dimension's live selection
            // and applied with no child ID. An incompatibility therefore reopens no editor,
            // although the unrelated-dimension dialog can still appear.
            QueryBuilderUtils.updateSelection(ss.m_IDs, ss.m_sels, dimSel);
            applySelectionWithDimensionalityCheck(dimSel, null);
          }
        }
        if(!m_editStepPage.isCanceled())
        {
          try
          {
            // Both descriptions are reset to null before the step goes back into the selection.
            editedStep.setDescription(Step.SHORT, null);
            editedStep.setDescription(Step.LONG, null);
            Selection sel = getSelectedQueryAccess().getSelection(editedStep.getDimension());
            // An existing step is removed and the edited copy inserted at the same index. A new
            // step, from the create dialog or from the add-measure event (index -1), is appended.
            if(!m_editStepPage.isNewStep() && m_editIndex != -1)
            {
              //remove the old regardless.. we will put in the replacement
              sel.removeStep(m_editIndex);
              sel.addStep(editedStep, m_editIndex);
            }
            else
            {
              sel.addStep(editedStep);
            }
            // Forces SELECT on whatever step now sits first, whatever action it had before.
            sel.getStep(0).setAction(Step.SELECT);
            if(isSavedSelectionMode())
            {
              //no dimensionality check in saved selection mode
              m_editStepPage.cleanup();
              getSelectedQueryAccess().setSelection(sel); 
            }
            else if(applySelectionWithDimensionalityCheck(sel, "es"))
            {
              m_editStepPage.cleanup();
            }
          }
          catch(Exception ee)
          {
            getErrorHandler().error(ee, getClass().getName(), "closeChildDialog"); 
          }
        }
      }
    }
    else if(page == m_savePage)
    {
      // A completed save is announced with the name and location chosen in the dialog.
      if(!m_savePage.isCanceled())
      {
        fireSelectionSavedEvent(new SaveSelectionEvent(this, m_savePage.getName(), m_savePage.getLocation()));
      }
    }
    else if(page == m_createStepPage)
    {
      // Creating a step chains straight into the step editor, with the step marked as new so that
      // it is appended when that editor closes.
      if(!m_createStepPage.isCanceled())
      {
        Selection sel = getSelectedQueryAccess().getSelection(m_createStepPage.getDimension());
        m_editStepPage.setStep(m_createStepPage.getStep(), true, sel.getStepCount()==0);
        setChildDialog(m_editStepPage);
      }
    }
    else if(page == m_chooseSavedSelectionPage)
    {
      if(!m_chooseSavedSelectionPage.isCanceled())
      {
        SavedSelectionStep step = m_chooseSavedSelectionPage.getSavedSelectionStep(); 
        String dim = m_chooseSavedSelectionPage.getDimension();
        Selection sel = getSelectedQueryAccess().getSelection(dim);
        
        //set the action regardless
        try
        { 
          //the first step of an empty selection gets action 0,
          //later steps get action 1
          if(sel.getStepCount()==0)
          {
            step.setAction(Step.SELECT);
          }
          else
          {
            step.setAction(Step.ADD);
          }
        }
        catch(InvalidStepArgException ee)
        {
          getErrorHandler().error(ee, getClass().getName(), "closeChildDialog"); 
        }

        // The selection takes the saved step's hierarchy, and no dimensionality check is run here.
        // A measure-dimension change only refreshes the measures, and only outside saved-selection
        // mode.
        sel.addStep(step);
        sel.setHierarchy(step.getHierarchy());
        getSelectedQueryAccess().setSelection(sel);
        if(dim.equals(measDim) && !isSavedSelectionMode())
        {
          updateMeasures();
        }
      }
    }
    else if(page == m_previewPage)
    {
      // Clearing this stops setStateAsObjectNode from reattaching a selection to a preview that is
      // no longer open.
      m_previewDimension = null;
    }
    else if(page == m_emptySelPage)
    {
      if(!m_emptySelPage.isCanceled())
      {
        if(m_dimensions != null)
        {
          // On acceptance, selections are filled for the visible dimensions when
          // setVisibleDimensions was used, and otherwise for every dimension.
          QueryAccessUtils.fillSelections(Utility.copyArrayToVector(m_dimensions), 
            m_queryCustomizerContext.getSelectedQueryAccessUtilities(), m_queryCustomizerContext, m_queryCustomizerContext.getMetadataManager(), getErrorHandler());
        }
        else
        {
          QueryAccessUtils.fillSelections(m_queryCustomizerContext.getSelectedQueryAccessUtilities(), 
            m_queryCustomizerContext, m_queryCustomizerContext.getMetadataManager(), getErrorHandler());          
        }
        //let the parent wizard finish or navigate
        if(getParentThinBean() != null)
        {
          if(getParentThinBean() instanceof Wizard)
          {
            Wizard wizard = (Wizard)getParentThinBean();
            // Repeats the step that validate interrupted: either finishing the wizard or moving to
            // the recorded page index.
            if(m_emptySelPage.isFinished())
            {
              wizard.forceFinish(parameterProvider);
            }
            else
            {
              wizard.forceNavigate(parameterProvider, m_emptySelPage.getPageIndex());
            }
          }
        }
      }
    }
    else if(page == m_unrelDimPage)
    {
      // Accepting applies the measure selection that applySelectionWithDimensionalityCheck held
      // back. Cancelling discards it and reopens whichever editor raised the check; with no
      // recorded editor, no dialog is reopened.
      if(!m_unrelDimPage.isCanceled())
      {
        //put the cached measure selection back in
        m_queryCustomizerContext.getSelectedQueryAccess().setSelection(m_cachedMeasureSelection);
        updateMeasures();
      }
      else
      {
        //return to the editor that raised the check
        if("es".equals(m_unrelChildID))
        {
          setChildDialog(m_editStepPage);
        }
        else if("eis".equals(m_unrelChildID))
        {
          setChildDialog(m_editInitialStepPage);
        }
      }
      //reset the cached info
      m_cachedMeasureSelection = null;
      m_unrelChildID = null;
    }
    else if(page == m_editInitialStepPage)
    {
      if(!m_editInitialStepPage.isCanceled())
      {
        //put the item on the tree update the dimension
        //update the Selection order
        if(m_editInitialStepPage.getMembersShuttle().getSelectedItems().isEditMode())
        {
          Selection editSel = m_editInitialStepPage.getMembersShuttle().getSelectedItems().getSelectedQueryAccess().getSelection(m_editInitialStepPage.getDimension());
          Selection mainSel = getSelectedQueryAccess().getSelection(m_editInitialStepPage.getDimension());
    
          // The main selection's initial steps are replaced by the edited steps, each marked
          // initial and inserted in order at the front. Example: two edited steps land at
          // positions 0 and 1, ahead of the existing non-initial steps.
          mainSel.removeInitialSteps();
          mainSel.setHierarchy(editSel.getHierarchy());
          for(int ii = 0; ii<editSel.getStepCount(); ++ii)
          {
            Step step = editSel.getStep(ii);
            step.setInitial(true);
            mainSel.addStep(step, ii);
          }
          
          //the measure dimension is checked on its own
          Hashtable selections = null;
          // For the measure dimension, the map starts empty and receives only the new selection.
          // For any other dimension, the selected measures are checked against the new selection
          // first, and a failure reopens the editor with a message naming the hierarchy.
          if(editSel.getDimension().equals(getSelectedQueryAccess().getMeasureDimension("dimName")))
          {
            selections = new Hashtable();
          }
          else
          {
            MDMeasure[] measures = QueryBuilderUtils.getSelectedMeasures(qa, mm, getErrorHandler());
            Hashtable measSel = new Hashtable();
            measSel.put(mainSel.getDimension(), mainSel);
            if(!QueryBuilderUtils.isValid(measures, measSel))
            {
              //seed the inline message with the hierarchy name
              if(mainSel.getHierarchy() != null)
              {
                try
                {
                  MDHierarchy hier = getQCC().getMM().getHierarchyByUniqueID(mainSel.getHierarchy());
                  if(hier != null)
                  {
                    String[] params = new String[1];
                    params[0] = hier.toString(getQCC().getDisplayLabelType());
                    m_editInitialStepPage.setInlineMessage(MessageFormat.format(
                      getResourceString("incompatibleHierarchyChange"), params));
                  }
                }
                catch(MetadataManagerException mme)
                {
                  getErrorHandler().error(mme, getClass().getName(), "closeChildDialog"); 
                }
              }
              //back up
              setChildDialog(m_editInitialStepPage);
              return;
            }
            selections = QueryBuilderUtils.getSelections(getSelectedQueryAccess());
          }

          selections.put(mainSel.getDimension(), mainSel);
          // A true result from validateSteps reopens the editor once, with the hierarchy error
          // flag set. If the user accepts again while the flag is set, the merge goes ahead and
          // the flag is cleared.
          if(QueryBuilderUtils.validateSteps(selections, m_queryCustomizerContext.m_layoutAccessStateHandler.getLayout(), 
            m_queryCustomizerContext.getMetadataManager(), getErrorHandler()) &&
            !m_editInitialStepPage.isHierarchyError())
          {
            //show the page again with an error if none has been shown yet
            m_editInitialStepPage.setHierarchyError(true);
            setChildDialog(m_editInitialStepPage);
            return;
          }
          m_editInitialStepPage.setHierarchyError(false);

          if(isSavedSelectionMode())
          {
            m_editInitialStepPage.cleanup();
            getSelectedQueryAccess().setSelection(mainSel);
          }
          else
          {
            Enumeration keys = selections.keys();
            boolean cleanup = true;
            // Each selection in the map is applied with the check but without re-validating.
            // Because of the && short-circuit, the first one that is not applied stops the
            // remaining ones from being applied, and cleanup is skipped so the editor can be
            // reopened.
            while(keys.hasMoreElements())
            {
              Selection sel = (Selection)selections.get(keys.nextElement());
              cleanup = cleanup && applySelectionWithDimensionalityCheck(sel, "eis", false);
            }
            if(cleanup)
            {
              //only clean things up if we are finished with all steps and actions
              m_editInitialStepPage.cleanup();
            }
          }
        }
      }
    }
  }
  protected int handleMoveUpEvent(QueryParameterProvider parameterProvider)
  {
    moveStep(parameterProvider, -1);
    return 0;
  }
  protected int handleMoveDownEvent(QueryParameterProvider parameterProvider)
  {
    moveStep(parameterProvider, 1);
    return 0;
  }
  /**
   * amount is -1 for up and +1 for down. Before the move, actions are adjusted so that the step
   * arriving at position 0 is SELECT and the one leaving it is ADD. Example: moving index 1 up
   * gives index+amount == 0, so step 0 becomes ADD, step 1 becomes SELECT, and step 1 then moves
   * to 0.
   */
  private void moveStep(QueryParameterProvider parameterProvider, int amount)
  {
    String dimID = parameterProvider.getQueryParameter("bi_dim");
    String indexStr = parameterProvider.getQueryParameter("bi_stepIndex");

    if (null != m_queryCustomizerContext && null != dimID && null != indexStr)
    {
      int index = -1;
      try
      {
        index = Integer.parseInt(indexStr);
      }
      catch(NumberFormatException nfe)
      {
        getErrorHandler().error(nfe, getClass().getName(), "moveStep");
      }

      // An unparseable index is reported and stays -1, so no move happens.
      if (index > -1)
      {
        Selection sel = getSelectedQueryAccess().getSelection(dimID);
        if (null != sel)
        {
          try
          { 
            // Moving the first step down promotes step 1 to SELECT, because step 1 becomes the new
            // first step after the swap.
            if(index == 0)
            {
              sel.getStep(0).setAction(Step.ADD);
              sel.getStep(1).setAction(Step.SELECT);
            }
            if(index+amount == 0)
            {
              sel.getStep(0).setAction(Step.ADD);
              sel.getStep(index).setAction(Step.SELECT);
            }
          }
          catch(InvalidStepArgException ee)
          {
            getErrorHandler().error(ee, getClass().getName(), "moveStep");
          }
          // In saved-selection mode the result is stored directly; otherwise it goes through the
          // dimensionality check with no editor to reopen.
          sel.moveStep(index, index + amount);
          if(isSavedSelectionMode())
          {
            getSelectedQueryAccess().setSelection(sel);
          }
          else
          {
            applySelectionWithDimensionalityCheck(sel, null);
          }
        }
      }
    }
    return;
  }
  
  
  /**
   * Deletes the step at bi_stepIndex. An index at or beyond the step count is ignored.
   */
  protected int handleDeleteEvent(QueryParameterProvider parameterProvider)
  {
    String dimID = parameterProvider.getQueryParameter("bi_dim");
    String indexStr = parameterProvider.getQueryParameter("bi_stepIndex");

    if (null != m_queryCustomizerContext && null != dimID && null != indexStr)
    {
      int index = -1;
      try
      {
        index = Integer.parseInt(indexStr);
      }
      catch(NumberFormatException nfe)
      {
        getErrorHandler().error(nfe, getClass().getName(), "handleDeleteEvent");
      }

      if (index > -1)
      {
        Selection sel = getSelectedQueryAccess().getSelection(dimID);
        if (null != sel)
        {
          if (index < sel.getStepCount())
          {
            // Index 0 on an initial step deletes the whole initial group, removing from the
            // highest index down so the remaining indices stay valid. Example: with 3 initial
            // steps, steps 2, 1 and 0 are removed in that order.
            if(index == 0 && sel.getStep(0).isInitial())
            {
              for(int ii=sel.getInitialStepCount()-1; ii>=0; --ii)
              {
                sel.removeStep(ii);
              }
            }
            else
            {
              sel.removeStep(index);
            }
            // After the first position is deleted, whichever step moves up to position 0 is made
            // SELECT.
            if(index == 0 && sel.getStepCount() > 0)
            {
              try
              { 
                sel.getStep(0).setAction(Step.SELECT);
              }
              catch(InvalidStepArgException ee)
              {
                getErrorHandler().error(ee, getClass().getName(), "handleDeleteEvent");
              }
            }
            if(isSavedSelectionMode())
            {
              getSelectedQueryAccess().setSelection(sel);
            }
            else
            {
              applySelectionWithDimensionalityCheck(sel, null);
            }
          }
        }
      }
    }
    return 0;
  }
  /**
   * Checks and applies with step validation switched on for non-measure dimensions.
   */
  private boolean applySelectionWithDimensionalityCheck(Selection sel, String childID)
  {
    return applySelectionWithDimensionalityCheck(sel, childID, true);
  }
  
  /**
   * Returns whether the selection was applied. For the measure dimension, the chosen measures are
   * first checked against all current selections. On incompatibility, nothing is applied and the
   * editor named by childID is reopened. If measures would leave selected dimensions unrelated,
   * the selection is cached with childID and the unrelated-dimension dialog decides later.
   * Otherwise the selection is applied and the measures refreshed. Every other dimension is
   * applied unconditionally, after an optional step validation, and answers true.
   */
  private boolean applySelectionWithDimensionalityCheck(Selection sel, String childID, boolean validate)
  {
    //if there was an edit and a change in membership
    //then validate the dependent dimensions and the calculated measures
    boolean apply = true;
    String baseDim = sel.getDimension();
    QueryAccess qa = getSelectedQueryAccess();
    MetadataManager mm = m_queryCustomizerContext.getMetadataManager();
    if(baseDim.equals(qa.getMeasureDimension("dimName")))
    {
      // The selection is resolved to member IDs, and each ID is turned into an MDMeasure through
      // the context.
      String ids[] = QueryAccessUtils.getSelectedMembers(qa, sel, getErrorHandler());
      try
      {
        //get the MDMeasures that are selected
        MDMeasure[] measures = new MDMeasure[ids.length];
        for(int ii =0; ii<ids.length; ++ii)
        {
          measures[ii] = m_queryCustomizerContext.getMeasureByUniqueID(ids[ii]);
        }

        Vector incompatibles = QueryAccessUtils.validate(measures, QueryBuilderUtils.getSelections(qa));
        if(null != incompatibles)
        {
          apply = false;
          //there where incompatabilities
          if(childID != null)
          {
            setChildDialogID(childID);
            // A three-element result holds the measure, then a dimension ID, then a hierarchy ID,
            // and only that shape produces an inline message for the reopened editor.
            if(incompatibles.size() == 3)
            {
              //there was a hierarchy mis-match not much you can do except present an error message
              String msg = null;
              try
              {
                String[] params = new String[3];
                params[0] = ((MDMeasure)incompatibles.elementAt(0)).toString(getQCC().getDisplayMemberLabelType());
                MDDimension dim = getQCC().getMM().getDimensionByUniqueID((String)incompatibles.elementAt(1));
                MDHierarchy hier = getQCC().getMM().getHierarchyByUniqueID((String)incompatibles.elementAt(2));
                params[1] = (hier != null)?hier.toString(getQCC().getDisplayLabelType()):null;
                params[2] = (dim != null)?dim.toString(getQCC().getDisplayLabelType()):null;
                msg = MessageFormat.format(getResourceString("incompatibleCalculation"), params);
              }
              catch(MetadataManagerException mme)
              {
                getErrorHandler().error(mme, getClass().getName(), "applySelectionWithDimensionalityCheck"); 
              }
  
              if(childID.equals("es"))
              {              
                m_editStepPage.setInlineMessage(msg);
              }
              else if(childID.equals("eis"))
              {              
                m_editInitialStepPage.setInlineMessage(msg);
              }
            }
          }
        }
        else
        {
          Vector selectedDims = qa.getDimensions("dimName");
          MDDimension[] dims = new MDDimension[selectedDims.size()];
          for(int ii=0; ii<selectedDims.size(); ++ii)
          {
            dims[ii] = mm.getDimensionByUniqueID((String)selectedDims.elementAt(ii));
          }
          MDDimension[] unselDims = QueryBuilderUtils.getUnrelatedDimensions(measures, dims, getErrorHandler());
          if(unselDims != null && unselDims.length > 0)
          {
            apply = false;
            m_unrelDimPage.setDimensions(unselDims);
            // The cache and child ID are consumed in the unrelated-dimension branch of
            // closeChildDialog.
            m_cachedMeasureSelection = sel;
            m_unrelChildID = childID;
            setChildDialog(m_unrelDimPage);
          }
          else
          {
            qa.setSelection(sel);
            updateMeasures();
          }
        }
      }
      catch(MetadataManagerException mme)
      {
        getErrorHandler().error(mme, getClass().getName(), "handleDeleteEvent");
      }
    }
    else
    {
      //check the validity of the selection steps
      if(validate)
      {
        Hashtable selections = new Hashtable();
        selections.put(baseDim, sel);
        try
        {
          // Validation problems only reach the error handler; the selection is set either way.
          QueryBuilderUtils.validateSteps(selections, m_queryCustomizerContext.m_layoutAccessStateHandler.getLayout(), mm, getErrorHandler());
        }
        catch(ThinException te)
        {
          getErrorHandler().error(te, getClass().getName(), "applySelectionWithDimensionalityCheck");
        }
      }
      qa.setSelection(sel);
    }
    return apply;
  }
  /**
   * Each child page is given the same context, so all of them read and write the same query.
   */
  public void setQueryCustomizerContext(QueryCustomizerContext qcc)
  {
    super.setQueryCustomizerContext(qcc);
    m_createStepPage.setQueryCustomizerContext(qcc);
    m_editStepPage.setQueryCustomizerContext(qcc);
    m_editInitialStepPage.setQueryCustomizerContext(qcc);
    m_chooseSavedSelectionPage.setQueryCustomizerContext(qcc);
    m_previewPage.setQueryCustomizerContext(qcc);
    m_savePage.setQueryCustomizerContext(qcc);
    m_emptySelPage.setQueryCustomizerContext(qcc);
    m_unrelDimPage.setQueryCustomizerContext(qcc);
    //ensure that all previous states get cleared
    setChildDialog(null);
  }

  /**
   * Restricts which dimensions validate checks and which the empty-selection dialog fills; null
   * means all of the query's dimensions.
   */
  public void setVisibleDimensions(String dimensions[])
  {
    m_dimensions = dimensions;
  }
  public String[] getVisibleDimensions()
  {
    return m_dimensions;
  }

  /**
   * Releasing and dropping the private QueryAccess also turns saved-selection mode off.
   */
  public void cleanup()
  {
    super.cleanup();
    if(m_queryAccess != null)
    {
      m_queryAccess.release();
      m_queryAccess = null;
    }
  }



  /**
   * Switches the page into saved-selection mode for one dimension. Any previous private
   * QueryAccess is released first, and the ID and selection lists restart empty.
   */
  void setQueryAccess(String dim, QueryAccess qa)
  {
    if(m_queryAccess != null)
    {
      m_queryAccess.release();
    }
    m_queryAccess = qa;
    m_dimension = dim;
    m_IDs = new Vector();
    m_sels = new Vector();
  }
  /**
   * The private QueryAccess takes precedence over the context's. With neither present, the answer
   * is null.
   */
  public QueryAccess getSelectedQueryAccess()
  {
    if(null != m_queryAccess)
    {
      return m_queryAccess;
    }
    else if(null != m_queryCustomizerContext)
    {
      return m_queryCustomizerContext.getSelectedQueryAccess();
    }
    return null;
  }

  public String getDimension()
  {
    return m_dimension;
  }

  /**
   * The mode depends only on whether a private QueryAccess is held.
   */
  public boolean isSavedSelectionMode()
  {
    return m_queryAccess != null;
  }

  public UINode getContentUINode(RenderingContext rc)
  {
    // The UI node is built once and reused on every render.
    if (m_UINode == null)
    {
      m_UINode = new RefineSelectionsBean(this);
    }
    return m_UINode;
  }
 
  /**
   * The resource default applies only while the superclass has no title of its own.
   */
  public String getTrainTitle()
  {
    if(super.getTrainTitle() == null)
    {
      return getResourceString("refineSelections");
    }
    else
    {
      return super.getTrainTitle();
    }
  }
  public String getTitle()
  {
    if(super.getTitle() == null)
    {
      return getResourceString("refineSelections");
    }
    else
    {
      return super.getTitle();
    }
  }

  public String getDescription()
  {
    if(super.getDescription() == null)
    {
      return getResourceString("refineSelectionsDescription");
    }
    else
    {
      return super.getDescription();
    }
  }

  /**
  * Fill the message data for this component
  * @param rc RenderingContext for the page
  * @param mData message data to fill
  */
  protected void populateComponentMessageData(RenderingContext rc, BIMessageData mData)
  {
    super.populateComponentMessageData(rc, mData);
    // No messages are added until the context has a query.
    if(getQCC() == null || !getQCC().hasQuery())
    {
      return;
    }
    String measDim = null;
    String measPlur = null;
    try
    {
      measDim = getQCC().getMM().getMeasureDimension(null).toString(getQCC().getDisplayMemberLabelType());
      measPlur = getQCC().getMM().getMeasureDimension(null).getShortPluralLabel();
    }
    catch(MetadataManagerException mme)
    {
      getErrorHandler().error(mme, getClass().getName(), "populateComponentMessageData"); 
    }
    // Outside saved-selection mode, a missing join path produces a single warning and suppresses
    // every other message. The result is cached for hasJoinPath.
    if(!isSavedSelectionMode() && getSelectedQueryAccess() != null)
    {
      MDMeasure[] meas = QueryBuilderUtils.getSelectedMeasures(getSelectedQueryAccess(), m_queryCustomizerContext.getMetadataManager(), getErrorHandler());
      m_hasJoinPath = QueryBuilderUtils.isJoinPath(meas, getErrorHandler());
      if(!m_hasJoinPath)
      {
        mData.setMessageType("warning");
        mData.setMainMessage(MessageFormat.format(getResourceString("noJoinPathError"), new String[]{measPlur}));
        return;
      }
    }
    else
    {
      m_hasJoinPath = true;
    }
    // A pending inline message, from validation or from a change of hierarchy, takes precedence
    // over the per-step warnings.
    if(m_inlineMessage != null)
    {
      mData.setMessageType("warning");
      mData.setMainMessage(m_inlineMessage);
    }
    else 
    {
    Vector dims = null;
    if(getSelectedQueryAccess() != null)
    {
      dims = getSelectedQueryAccess().getDimensions("dimName");
    }
      boolean disabledSteps = false;
      if(null != dims)
      {
        try
        {
          for(Enumeration e=dims.elements();e.hasMoreElements();)
          {
            String dimID = (String)e.nextElement();
            String dimName = m_queryCustomizerContext.getMetadataManager().getDimensionByUniqueID(dimID).toString(m_queryCustomizerContext.getDisplayLabelType());

            Selection sel = getSelectedQueryAccess().getSelection(dimID);
            // qulCnt counts only the warned steps of the current dimension, so each warning gets a
            // distinct key. Example: a dimension's second disabled step is keyed with suffix 1.
            int qulCnt = 0;
            for(int ii =0; ii<sel.getStepCount(); ++ii)
            {
              Step step = sel.getStep(ii);
              // Initial steps are never warned about here; only non-initial, invalid steps that
              // carry error codes are.
              if(!step.isInitial())
              {
                if(!step.isValid())
                {
                  if(step.getErrorCodes() != null && step.getErrorCodes().length > 0)
                  {
                    disabledSteps = true;
                    MessageFormat mf = new MessageFormat(getResourceString("disabledStepLinkText"));
                    String[] params = new String[2];
                    params[0] = dimName;
                    // Any action other than ADD or KEEP is labelled as a removal.
                    if(step.getAction() == Step.ADD)
                    {
                      params[1] = getResourceString("strAdd");
                    }
                    else if(step.getAction() == Step.KEEP)
                    {
                      params[1] = getResourceString("strKeep");
                    }
                    else
                    {
                      params[1] = getResourceString("strRemove");
                    }
                    // Only the first error code selects the detail text. Codes other than the
                    // three listed leave the detail empty.
                    String error = step.getErrorCodes()[0];
                    String resErr = "";
                    if("level".equals(error))
                    {
                      resErr = getResourceString("disabledStepLinkLevel");
                    }
                    else if("dependentDimensions".equals(error))
                    {
                      resErr = getResourceString("disabledStepLinkDepDims");
                    }
                    else if("hierarchy".equals(error))
                    {
                      resErr = MessageFormat.format(getResourceString("disabledStepLinkCalcHier"), new String[]{measDim});
                    }
                    BIMessage mess = new BIMessage();
                    mess.setWarning(getEventOrigin() + dimID + "bi_stepDisabled" + qulCnt, null, null, mf.format(params), resErr);
                    mData.addMessage(mess);
                    qulCnt++;
                  }
                }
              }
            }
          }
  
        }
        catch(MetadataManagerException mme)
        {
          getErrorHandler().error(mme, getClass().getName(), "populateComponentMessageData"); 
        }
        if(disabledSteps)
        {
          mData.setMainMessage(getResourceString("disabledStepsError"));
        }
      }
    }
  }

  /**
   * Get the edit step subpage
   */
  protected EditStep getEditStep()
  {
    return m_editStepPage;
  }

  /**
   * Returns a list of top-level button events for the page.
   * This method will never return <code>null</code> but may return an empty
   * array.
   * @return list of button events for the page.
   */
  public String[] getPageButtonEvents()
  {
    // These two events are the ones handleComponentEvent routes to the apply and cancel handlers.
    return new String[]{"bi_cancel", "bi_applyDlg"};
  }

  /**
   * Returns the name (label) for the specified button event. Button events which
   * may be returned by <code>getPageButtonEvents</code> should return a non-<code>null</code>
   * label.  null events are ignored.
   * @param event the event name.
   * @return the label to use for this button.
   */
  public String getPageButtonEventLabel(String event)
  {
    if(event == null)
    {
      return null;
    }
  
    if("bi_cancel".equals(event))
    {
      return getResourceString("thinCancel");
    }
    else if("bi_applyDlg".equals(event))
    {
      return getResourceString("thinApply");
    }
    return null;
  }
  public String getPageButtonEventShortDesc(String event)
  {
    if(event == null)
    {
      return null;
    }
  
    if("bi_cancel".equals(event))
    {
      return getResourceString("thinCancelDesc");
    }
    else if("bi_applyDlg".equals(event))
    {
      return getResourceString("thinApplyDesc");
    }
    return null;
  }

  protected String getComponentPageTitle(RenderingContext rc)
  {
    return getTitle();
  }

  /**
   * In saved-selection mode the enclosing page's process name is kept; otherwise this page's title
   * serves as the process name.
   */
  public String getComponentParentProcessName(RenderingContext rc)
  {
    if(isSavedSelectionMode())
    {
      return super.getComponentParentProcessName(rc);
    }
    else
    {
      return getTitle();
    }
  }
  protected String getPageStatusText()
  {
    return getDescription();
  }
  /**
   * The qualifier setting belongs to the step editor, and this page only exposes it.
   */
  public boolean isQualifierVariesAllowed()
  {
    return m_editStepPage.isQualifierVariesAllowed();
  }

  public void setQualifierVariesAllowed(boolean allow)
  {
    m_editStepPage.setQualifierVariesAllowed(allow);
  }


  /**
   * The filter is pushed to both the create and the edit pages, but the getter reads it back from
   * the create page alone.
   */
  public void setStepFilter(StepFilter filter)
  {
    m_createStepPage.setStepFilter(filter);
    m_editStepPage.setStepFilter(filter);
  }

  public StepFilter getStepFilter()
  {
    return m_createStepPage.getStepFilter();
  }

  public void setDimensionMemberCallback(DimensionMemberCallback callback)
  {
    m_createStepPage.setDimensionMemberCallback(callback);
    m_editStepPage.setDimensionMemberCallback(callback);
  }

  /**
   * m_IDs and m_sels are parallel: entry i of m_sels is the selection bound under path i of m_IDs.
   */
  protected Vector getIDs()
  {
    return m_IDs;
  }
  protected Vector getSels()
  {
    return m_sels;
  }
  /**
   * Only the IDs are persisted, so after a state restore the selections are looked up again in the
   * metadata root. Selections get their level depths computed with this page as MetadataInfo. A
   * failed lookup is reported to the error handler. Null IDs leave the selections null.
   */
  protected void reloadSelections()
  {
    if(m_IDs != null)
    {
      m_sels = new Vector();
      for(int i=0;i<m_IDs.size();i++)
      {
        try
        {
          m_sels.addElement(m_queryCustomizerContext.getMetadataManager().getMDRoot().lookup((String)m_IDs.elementAt(i)));
          if(m_sels.lastElement() instanceof Selection)
          {
            ((Selection)m_sels.lastElement()).generateLevelDepths(this);
          }
        }
        catch(NamingException ne)
        {
          getErrorHandler().error(ne, getClass().getName(), "reloadSelections");
        }
      }
    }
    else
    {
      m_sels = null;
    }
  }
  public Save getSave()
  {
    return m_savePage;
  }
  public ChooseSavedSelection getChooseSavedSelection()
  {
    return m_chooseSavedSelectionPage;
  }

  private void updateMeasures()
  {
    // The final argument is passed as true on every call made from this class.
    QueryAccessUtils.updateMeasures(m_queryCustomizerContext.getSelectedQueryAccessUtilities(),
                                    m_queryCustomizerContext.getMetadataManager(), 
                                    getErrorHandler(), 
                                    m_queryCustomizerContext.getLayoutAccess(), 
                                    m_queryCustomizerContext, true);
  }

  /**
   * Holds the answer cached by the last populateComponentMessageData call, and is true until that
   * runs.
   */
  public boolean hasJoinPath()
  {
    return m_hasJoinPath;
  }


  /**
   * The flag is only stored and persisted by this class.
   */
  public void setInitialStepDeleteEnabled(boolean enable)
  {
    m_initialStepDeleteEnabled = enable;
  }
  public boolean isInitialStepDeleteEnabled()
  {
    return m_initialStepDeleteEnabled;
  }

  /**
   * Short codes for the active dialog, used as persisted state. They must match setChildDialogID;
   * "es" and "eis" double as the childID given to the dimensionality check.
   */
  private String getChildDialogID()
  {
    if(getActiveChildDialog() == m_createStepPage)
    {
      return "cs";
    }
    else if(getActiveChildDialog() == m_editStepPage)
    {
      return "es";
    }
    else if(getActiveChildDialog() == m_editInitialStepPage)
    {
      return "eis";
    }
    else if(getActiveChildDialog() == m_chooseSavedSelectionPage)
    {
      return "ss";
    }
    else if(getActiveChildDialog() == m_savePage)
    {
      return "sa";
    }
    else if(getActiveChildDialog() == m_previewPage)
    {
      return "pr";
    }
    else if(getActiveChildDialog() == m_emptySelPage)
    {
      return "ems";
    }
    else if(getActiveChildDialog() == m_unrelDimPage)
    {
      return "ud";
    }
    else
    {
      return null;
    }
  }
  /**
   * A null code closes any dialog, and an unknown code leaves the current dialog in place.
   */
  private void setChildDialogID(String childID)
  {
    if(childID == null)
    {
      setChildDialog(null);
    }
    else if(childID.equals("cs"))
    {
      setChildDialog(m_createStepPage);
    }
    else if(childID.equals("es"))
    {
      setChildDialog(m_editStepPage);
    }
    else if(childID.equals("eis"))
    {
      setChildDialog(m_editInitialStepPage);
    }
    else if(childID.equals("ss"))
    {
      setChildDialog(m_chooseSavedSelectionPage);
    }
    else if(childID.equals("sa"))
    {
      setChildDialog(m_savePage);
    }
    else if(childID.equals("pr"))
    {
      setChildDialog(m_previewPage);
    }
    else if(childID.equals("ems"))
    {
      setChildDialog(m_emptySelPage);
    }
    else if(childID.equals("ud"))
    {
      setChildDialog(m_unrelDimPage);
    }
  }  

  /**
   * Snapshots every persisted field into either the base state or the checkpoint state.
   * getStateAsObjectNode later writes only what differs from that snapshot. The arrays, the ID
   * vector and the cached measure selection are cloned, so later changes to the live objects do
   * not alter the snapshot.
   */
  protected void _establishBaseState(boolean isCheckpoint) throws ThinException
  {
    BaseState state = (isCheckpoint)?m_checkpointState:m_baseState;
    if(m_dimensions == null)
    {
      state.dimensions = null;
    }
    else
    {
      state.dimensions = m_dimensions.clone();
    }
    state.childDialog = getChildDialogID();
    if(m_IDs == null)
    {
      state.IDs = null;
    }
    else
    {
      state.IDs = (Vector)m_IDs.clone();
    }
    state.previewDimension = m_previewDimension;
    state.editIndex = m_editIndex;
    if(m_cachedMeasureSelection == null)
    {
      state.cachedMeasureSelection = null;
    }
    else
    {
      try
      {
        state.cachedMeasureSelection = (Selection)m_cachedMeasureSelection.clone();
      }
      catch(CloneNotSupportedException cne)
      {
        getErrorHandler().error(cne, getClass().getName(), "_establishBaseState");
      }
    }
    state.unrelChildID = m_unrelChildID;
    state.inlineMessage = m_inlineMessage;
    state.dimension = m_dimension;
    if(m_queryAccess == null)
    {
      state.queryAccessSelection = null;
    }
    else
    {
      state.queryAccessSelection = m_queryAccess.getSelection(m_dimension);
    }
    state.initialDelete = m_initialStepDeleteEnabled;
    super._establishBaseState(isCheckpoint);
  }
  /**
   * Resets the state of the component with the supplied base state content
   * @param node the input base state content
   */
  public void setStateAsObjectNode(ObjectNode node, boolean isCheckpoint) throws ThinException
  {
    // The fields are restored from the node's differences over the chosen snapshot. The selections
    // are reloaded right after the IDs, because they are never stored themselves.
    BaseState state = (isCheckpoint)?m_checkpointState:m_baseState;
    m_dimensions = BaseStatefulThinBean.getStateProperty(node, state.dimensions, DIMENSIONS_ID);
    setChildDialogID(BaseStatefulThinBean.getStateProperty(node, state.childDialog, CHILD_ID));
    m_IDs = BaseStatefulThinBean.getStateProperty(node, state.IDs, IDS_ID);
    reloadSelections();
    m_previewDimension = BaseStatefulThinBean.getStateProperty(node, state.previewDimension, PREVIEW_DIMENSION_ID);
    m_editIndex = BaseStatefulThinBean.getStateProperty(node, state.editIndex, EDIT_INDEX_ID);
    m_unrelChildID = BaseStatefulThinBean.getStateProperty(node, state.unrelChildID, UNREL_CHILD_ID);
    m_inlineMessage = BaseStatefulThinBean.getStateProperty(node, state.inlineMessage, INLINE_MESSAGE_ID);
    m_dimension = BaseStatefulThinBean.getStateProperty(node, state.dimension, DIMENSION_ID);
    // The null flag distinguishes three cases. When the flag is absent, the snapshot is restored.
    // When it is true, the value is null. When it is false, the snapshot (or a fresh Selection
    // when the snapshot is null) is updated from the stored difference node.
    PropertyNode pnCache = BaseStatefulThinBean.getPropertyNode(node, CACHED_NULL_ID);
    if (pnCache == null)
    {
      if(state.cachedMeasureSelection == null)
      {
        m_cachedMeasureSelection = null;
      }
      else
      {
        try
        {
          m_cachedMeasureSelection = (Selection)state.cachedMeasureSelection.clone();
        }
        catch(CloneNotSupportedException cne)
        {
          getErrorHandler().error(cne, getClass().getName(), "setStateAsObjectNode");
        }
      }
    }
    else if (pnCache.getValueAsBoolean())
    {
      m_cachedMeasureSelection = null;
    }
    else
    {
      if(BaseStatefulThinBean.getPropertyNode(node, CACHED_MEASURE_SELECTION_ID) != null)
      {
        String measDim = m_queryCustomizerContext.getSelectedQueryAccess().getMeasureDimension("dimName");

        if(state.cachedMeasureSelection == null)
        {
          m_cachedMeasureSelection = new Selection(measDim);
        }
        else
        {
          try
          {
            m_cachedMeasureSelection = (Selection)state.cachedMeasureSelection.clone();
          }
          catch(CloneNotSupportedException cne){}
        }
        ObjectNode selNode = node.getPropertyValueAsObjectNode(CACHED_MEASURE_SELECTION_ID);
        if (selNode != null)
        {
          m_cachedMeasureSelection.setStateAsObjectNode(selNode, measDim, null, null);
        }
      }
    }
    // The private QueryAccess follows the same three-way scheme, and it is created or released as
    // needed, which also restores or ends saved-selection mode.
    PropertyNode pnQuery = BaseStatefulThinBean.getPropertyNode(node, QUERY_ACCESS_NULL_ID);
    if (pnQuery == null)
    {
      if(state.queryAccessSelection == null)
      {
        if(m_queryAccess != null)
        {
          m_queryAccess.release();
          m_queryAccess = null;
        }
      }
      else
      {
        if(m_queryAccess == null)
        {
          m_queryAccess = m_queryCustomizerContext.getQueryContext().createQueryAccess();
        }
        m_queryAccess.setSelection(state.queryAccessSelection);
      }
    }
    else if (pnQuery.getValueAsBoolean())
    {
      if(m_queryAccess != null)
      {
        m_queryAccess.release();
        m_queryAccess = null;
      }
    }
    else
    {
      if(m_queryAccess == null)
      {
        m_queryAccess = m_queryCustomizerContext.getQueryContext().createQueryAccess();
      }
      pnQuery = BaseStatefulThinBean.getPropertyNode(node, QUERY_ACCESS_ID);
      if(pnQuery != null)
      {
        Selection sel = null;
        if(state.queryAccessSelection == null)
        {
          sel = new Selection(m_dimension);
        }
        else
        {
          try
          {
            sel = (Selection)state.queryAccessSelection.clone();
          }
          catch(CloneNotSupportedException cne){}
        }
        ObjectNode selNode = node.getPropertyValueAsObjectNode(QUERY_ACCESS_ID);
        if (selNode != null)
        {
          String measDim = getSelectedQueryAccess().getMeasureDimension("dimName");
          sel.setStateAsObjectNode(selNode, measDim, null, null);
        }
        // A selection with no dimension is left off the QueryAccess.
        if(sel.getDimension() != null)
        {
          m_queryAccess.setSelection(sel);
        }
      }
    }
    m_initialStepDeleteEnabled = BaseStatefulThinBean.getStateProperty(node, state.initialDelete, INITIAL_DELETE_ID);
    super.setStateAsObjectNode(node, isCheckpoint);
    // The preview is reattached last, after the QueryAccess and the superclass state have been
    // restored, so getSelectedQueryAccess answers from the restored source.
    if(m_previewDimension != null)
    {
      m_previewPage.setSelection(getSelectedQueryAccess().getSelection(m_previewDimension));
    }
  }

  /**
   * Answers the state of the component as an ObjectNode
   * @param nodeName the desired name of the generated node
   * @return a descriptor for the component as an ObjectNode
   */
  public ObjectNode getStateAsObjectNode(String nodeName, boolean isCheckpoint) throws ThinException
  {
    // Each field is written only when it differs from the snapshot. The result is null when
    // neither this page nor the superclass has anything to add.
    BaseState state = (isCheckpoint)?m_checkpointState:m_baseState;
    ObjectNode node = super.getStateAsObjectNode(nodeName, isCheckpoint);
    boolean hasNode = node != null;
    boolean changed = hasNode;
    if (!hasNode)
      node = new ObjectNode(nodeName);
    changed |= BaseStatefulThinBean.addStateProperty(node, m_dimensions, state.dimensions, DIMENSIONS_ID);
    changed |= BaseStatefulThinBean.addStateProperty(node, getChildDialogID(), state.childDialog, CHILD_ID);
    changed |= BaseStatefulThinBean.addStateProperty(node, m_IDs, state.IDs, IDS_ID);
    changed |= BaseStatefulThinBean.addStateProperty(node, m_previewDimension, state.previewDimension, PREVIEW_DIMENSION_ID);
    changed |= BaseStatefulThinBean.addStateProperty(node, m_editIndex, state.editIndex, EDIT_INDEX_ID);
    changed |= BaseStatefulThinBean.addStateProperty(node, m_unrelChildID, state.unrelChildID, UNREL_CHILD_ID);
    changed |= BaseStatefulThinBean.addStateProperty(node, m_inlineMessage, state.inlineMessage, INLINE_MESSAGE_ID);
    changed |= BaseStatefulThinBean.addStateProperty(node, m_dimension, state.dimension, DIMENSION_ID);

    // Selections are written as a null flag plus a node holding their differences from the
    // snapshot's selection, mirroring the reading side in setStateAsObjectNode.
    if(!Utility.compareObj(m_cachedMeasureSelection, state.cachedMeasureSelection))
    {
      changed = true;
      if(m_cachedMeasureSelection == null)
      {
        node.addProperty(CACHED_NULL_ID, true);
      }
      else
      {
        node.addProperty(CACHED_NULL_ID, false);
        ObjectNode curNode = m_cachedMeasureSelection.getStateAsObjectNode(state.cachedMeasureSelection, null);
        if (curNode != null)
        {
          node.addProperty(CACHED_MEASURE_SELECTION_ID, curNode);
        }
      }
    }
    Selection curSel = null;
    if(m_queryAccess != null)
    {
      curSel = m_queryAccess.getSelection(m_dimension);
    }
    if(!Utility.compareObj(curSel, state.queryAccessSelection))
    {
      changed = true;
      if(curSel == null)
      {
        node.addProperty(QUERY_ACCESS_NULL_ID, true);
      }
      else
      {
        node.addProperty(QUERY_ACCESS_NULL_ID, false);
        ObjectNode qaNode = curSel.getStateAsObjectNode(state.queryAccessSelection, null);
        if (qaNode != null)
        {
          node.addProperty(QUERY_ACCESS_ID, qaNode);
        }
      }
    }
    changed |= BaseStatefulThinBean.addStateProperty(node, m_initialStepDeleteEnabled, state.initialDelete, INITIAL_DELETE_ID);
    return (changed)?node:null;
  }
  /**
   * One field per persisted member, kept twice: once for the base state and once for a checkpoint.
   */
  private class BaseState
  {
    public String[] dimensions;
    public String childDialog;
    public Vector IDs;
    public String previewDimension;
    public int editIndex;
    public Selection cachedMeasureSelection;
    public String unrelChildID;
    public String inlineMessage;
    public String dimension;
    public Selection queryAccessSelection;
    public boolean initialDelete;
  }


  protected String m_defaultName = "refSel";
  protected UINode m_UINode;

  protected CreateStep m_createStepPage;
  protected EditStep m_editStepPage;
  protected EditInitialStep m_editInitialStepPage;
  protected PreviewSelection m_previewPage;
  protected String[] m_dimensions;
  private QueryAccess m_queryAccess;
  private String m_dimension;
  protected Vector m_IDs;
  protected Vector m_sels;
  protected String m_previewDimension;
  /**
   * -1 means that the closing step editor appends its step instead of replacing one.
   */
  protected int m_editIndex = -1;
  /**
   * Non-null only while the unrelated-dimension dialog waits to decide whether this measure
   * selection is applied.
   */
  private Selection m_cachedMeasureSelection;
  /**
   * Records which editor ("es", "eis" or null) to reopen if the unrelated-dimension dialog is
   * cancelled.
   */
  private String m_unrelChildID;
  /**
   * Shown as the page's warning until the next posted form clears it.
   */
  private String m_inlineMessage;
  private boolean m_hasJoinPath = true;
  /**
   * Set only when this page edits a saved selection for another page; save events are then
   * forwarded there.
   */
  private RefineSelections m_saveSelectionEventManager;
  private javax.swing.event.EventListenerList m_listenerList;
  private boolean m_initialStepDeleteEnabled = true;
  /**
   * These are property keys in persisted state nodes. Several of them equal the child-dialog codes
   * used by getChildDialogID.
   */
  private static final String CHILD_ID = "ch";
  private static final String CACHED_MEASURE_SELECTION_ID = "cm";
  private static final String CACHED_NULL_ID = "cn";
  private static final String CREATE_STEP_ID = "cs";
  private static final String DIMENSION_ID = "dim";
  private static final String DIMENSIONS_ID = "dims";
  private static final String EDIT_INDEX_ID = "ei";
  private static final String EDIT_INITIAL_STEP_ID = "eis";
  private static final String EMPTY_SEL_ID = "ems";
  private static final String EDIT_STEP_ID = "es";
  private static final String IDS_ID = "id";
  private static final String INLINE_MESSAGE_ID = "im";
  private static final String INITIAL_DELETE_ID = "ind";
  private static final String PREVIEW_DIMENSION_ID = "pd";
  private static final String PREVIEW_ID = "pr";
  private static final String QUERY_ACCESS_ID = "qa";
  private static final String QUERY_ACCESS_NULL_ID = "qn";
  private static final String SAVE_ID = "sa";
  private static final String SAVED_SELECTION_ID = "ss";
  private static final String UNREL_CHILD_ID = "uci";
  private static final String UNREL_DIM_ID = "ud";
  protected ChooseSavedSelection m_chooseSavedSelectionPage;
  protected SaveSelection m_savePage;
  private EmptySelectionsError m_emptySelPage;
  private UnrelatedDimensionsError m_unrelDimPage;

  private BaseState m_baseState = new BaseState();
  private BaseState m_checkpointState = new BaseState();
}
