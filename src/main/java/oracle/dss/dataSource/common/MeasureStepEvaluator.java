/*
 * Turns a Selection's combined steps into a Vector of measure members by applying each enabled
 * step, in order, to a running list. Member steps contribute their member lists, and all-steps
 * contribute every measure unique ID from the metadata manager. Null steps act only on keep.
 * Saved-selection and favorite steps are evaluated recursively in the same mode, and their result
 * is then applied like a member list. getList honours replace, remove and keep, while
 * getCumulativeList only ever adds items. A shared helper keeps every item unique.
 */
package oracle.dss.dataSource.common;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.selection.Selection;
import oracle.dss.selection.step.AllStep;
import oracle.dss.selection.step.FavoriteStep;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.NullStep;
import oracle.dss.selection.step.SavedSelectionStep;
import oracle.dss.selection.step.Step;

public class MeasureStepEvaluator 
{
  /**
   * This is the selection whose steps are evaluated; when it is null, both public methods return
   * null rather than an empty list.
   */
  protected Selection m_sel;
  protected QueryManager m_qmc;
  protected MetadataManagerServices m_metadataManager;

  public MeasureStepEvaluator(Selection sel, MetadataManagerServices metadataManager, QueryManager qmc)
  {
    m_sel = sel;
    m_metadataManager = metadataManager;
    m_qmc = qmc;
  }

	/**
	 * For example, steps SELECT [A,B], ADD [B,C] and REMOVE [A] give [B,C] here, while
	 * getCumulativeList gives [A,B,C].
	 */
	public Vector getList() throws MetadataManagerException, StepEvaluatorException
  {
    return _evaluate(false);
  }

  // Step actions: 0 = replace, 1 = add, 2 = keep common, 3 = remove.
  // When fIgnoreDisabled is true the list is cumulative: only additions are applied.
  private Vector _evaluateSel(Selection sel, boolean fIgnoreDisabled) throws MetadataManagerException, StepEvaluatorException
  {
    // This running result is changed in place by _addItem and _fillListWithAllMeasures, and is
    // replaced by a new vector on keep.
    Vector vctNewList = new Vector();

    Step stepdim = null;
    Vector vctSubSelList = null;

    int cStep = sel.getCombinedStepCount();

    for(int iStep = 0;iStep<cStep;iStep++)
    {
      stepdim = sel.getCombinedStep(iStep);
      // Skip missing or disabled steps
      if(stepdim==null || !stepdim.isEnabled())
        continue;

      int fSelectStyle = stepdim.getAction();

      // The list is cleared before the step type is examined, so in non-cumulative mode a replace
      // step still empties it even when its member list or sub-selection turns out to be null.
      if(fSelectStyle==Step.SELECT && !fIgnoreDisabled)
      {
        vctNewList.removeAllElements();
      }
      

      if(stepdim instanceof MemberStep)
      {
        vctSubSelList = ((MemberStep)stepdim).getMembers();
        if(vctSubSelList == null)
          continue;

        switch(fSelectStyle)
        {
        case Step.SELECT:
        case Step.ADD:
          Enumeration e = vctSubSelList.elements();
          
          while(e.hasMoreElements())
          {
            Object o = e.nextElement();
            _addItem(vctNewList, o);
          }
          break;
  
        case Step.REMOVE:
           if(!fIgnoreDisabled)
           {
              Enumeration eDel = vctSubSelList.elements();
              while(eDel.hasMoreElements())
              {
                vctNewList.removeElement(eDel.nextElement());
              }
           }
           break;

        // The kept result takes the order of the step's members, not of the running list: list
        // [A,B,C] kept against [C,A,D] becomes [C,A].
        case Step.KEEP:
           if(!fIgnoreDisabled)
           {
             Enumeration ei = vctSubSelList.elements();
             Vector newList = null;
             newList = new Vector();
             while(ei.hasMoreElements())
             {
               Object o = ei.nextElement();
               if(vctNewList.contains(o))
               {
                 newList.addElement(o);
               }
             }
             vctNewList = newList;
           }
           break;
        }
      }
      else
      {
        // For an all-step, replace and add both add every measure ID, remove empties the list, and
        // keep leaves the list unchanged.
        if (stepdim instanceof AllStep)
        {
          AllStep as = (AllStep)stepdim;
          switch(fSelectStyle)
          {
          case Step.SELECT:
   	        _fillListWithAllMeasures(vctNewList);
	          break;

          case Step.ADD:
	          _fillListWithAllMeasures(vctNewList);
	          break;

          case Step.REMOVE:
            if(!fIgnoreDisabled)
            {
              vctNewList.removeAllElements();
              }
            break;

          case Step.KEEP:
            break;
          } 
        }
        else
        if(stepdim instanceof NullStep)
        {
           switch(fSelectStyle)
           {
            case Step.SELECT:
            case Step.ADD:
            case Step.REMOVE:
                break;

            // Keeping against a null step leaves nothing, so the list is cleared; its other
            // actions change nothing beyond the earlier clear on replace.
            case Step.KEEP:
                if(!fIgnoreDisabled)
                {
                  vctNewList.removeAllElements();
                }
                break;
            } 
        }
        else
        if(stepdim instanceof SavedSelectionStep || stepdim instanceof FavoriteStep)
        {
          // The nested selection is evaluated with the same flag, so cumulative mode also skips
          // removes and keeps inside it before its result is merged here.
          Selection subSel = null;
          if(stepdim instanceof SavedSelectionStep)
          {
            SavedSelectionStep ss = (SavedSelectionStep)stepdim;
            // Get the selection held by the saved selection step
            // and call this routine recursively
            subSel = ss.getSelection();
          }
          else
          {
            FavoriteStep fs = (FavoriteStep)stepdim;
            subSel = fs.getSelection();
          }
          if (subSel != null)
          {
            Vector lst = _evaluateSel(subSel, fIgnoreDisabled);
            if (lst != null)
            {
              switch(fSelectStyle)
              {
                case Step.SELECT:
                case Step.ADD:
                  Enumeration eList = lst.elements();
                  
                  while(eList.hasMoreElements())
                  {
                    Object o = eList.nextElement();
                    _addItem(vctNewList, o);
                  }
                  break;
          
                case Step.REMOVE:
                  if(!fIgnoreDisabled)
                  {
                    Enumeration eDel = lst.elements();
                    while(eDel.hasMoreElements())
                    {
                      vctNewList.removeElement(eDel.nextElement());
                    }
                  }
                  break;

                case Step.KEEP:
                  if(!fIgnoreDisabled)
                  {
                       Enumeration ei = lst.elements();
                       Vector newList = null;
                       newList = new Vector();
                       while(ei.hasMoreElements())
                       {
                         Object o = ei.nextElement();
                         if(vctNewList.contains(o))
                         {
                           newList.addElement(o);
                         }
                       }
                       vctNewList = newList;
                  }
                  break;
              }
            }
          }
        }
        else
          throw new StepEvaluatorException(MessageFormat.format(m_qmc.getResourceString("Could not invoke evaluator"),
                   new String[]{ stepdim.getClass().getName() } ), stepdim.getClass().getName(), null );
      }
    }

    return(vctNewList);
  }


	private Vector _evaluate(boolean fIgnoreDisabled) throws MetadataManagerException, StepEvaluatorException 
  {
    if(m_sel != null)
    {
      return _evaluateSel(m_sel, fIgnoreDisabled);
    }
    return (null);
  }

	public Vector getCumulativeList() throws MetadataManagerException, StepEvaluatorException
  {
    return _evaluate(true);
  }

 /**
  * Membership is tested with Vector.contains, which uses equals, so an item already present is not
  * added twice; each check scans the whole list.
  */
 private void _addItem(Vector vctList, Object el)
 {
   if(!vctList.contains(el))
    vctList.addElement(el);
 }
 /**
  * Adds each measure's unique ID rather than the MDMeasure object; a null measure array from the
  * metadata manager leaves the list unchanged.
  */
 private void _fillListWithAllMeasures(Vector dimStepList) throws MetadataManagerException
 {
  MDMeasure[] measures = m_metadataManager.getMeasures();
  if(measures == null)
    return;

  for(int iMeasure = 0;iMeasure < measures.length;iMeasure++)
  {
     _addItem(dimStepList, measures[iMeasure].getUniqueID());
  }
 }

}
