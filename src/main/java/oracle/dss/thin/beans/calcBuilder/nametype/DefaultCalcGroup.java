package oracle.dss.thin.beans.calcBuilder.nametype;

import java.util.Vector;

import oracle.dss.dataSource.common.Query;
import oracle.dss.datautil.CalcStepUtils;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.StepFilter;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.NameTypeCalcPage;

/**
 * <i>Description</i><br>
 * A <code>CalcGroup</code> implementation holding the default
 * calculation groups.
 */

public class DefaultCalcGroup extends CalcGroup 
{
  /**
   * Arithmetic calc group
   */
  public static final int ARITHMETIC_CALCGROUP	         = 0;
  /**
   * Advanced arithmetic calc group
   */
  public static final int ADVANCEDARITHMETIC_CALCGROUP	 = 1;
  /**
   * Prior/Future calc group
   */
  public static final int PRIORFUTURE_CALCGROUP		 = 2;
  /**
   * Time frame calc group
   */
  public static final int TIMEFRAME_CALCGROUP		 = 3;

  /**
   * Constructs a <code>DefaultCalcGroup</code> with the specified 
   * parent <code>NameTypeCalcPage</code>, and 
   * <code>aCalcGroupType</code> type.
   * @param aPage parent NameTypeCalcPage
   * @param aCalcGroupType calc group type
   */
  public DefaultCalcGroup(NameTypeCalcPage aPage,
                           int aCalcGroupType
                           )
  {
    super(aPage);

    // Without a context the step filter is skipped and isTimeAvailable returns true, so every
    // entry in the chosen list is added.
    init(aPage, aCalcGroupType, false, null);
  }


  /**
   * Constructs a <code>DefaultCalcGroup</code> with the specified 
   * parent <code>NameTypeCalcPage</code>, and 
   * <code>aCalcGroupType</code> type; and a <code>CalcCustomizerContext</code>.
   * The <code>CalcCustomizerContext</code> context is used
   * to specify what is shown or hidden in the selection LOV. 
   * @param aPage parent NameTypeCalcPage
   * @param aCalcGroupType calc group type
   * @param aContext the calculation customizer context
   */
  public DefaultCalcGroup(NameTypeCalcPage aPage,
                           int aCalcGroupType,
                           CalcCustomizerContext aContext
                           )
  {
    super(aPage);

    init(aPage, aCalcGroupType, false, aContext);
  }

  /**
   * Constructs a <code>DefaultCalcGroup</code> with the specified 
   * parent <code>NameTypeCalcPage</code>, 
   * <code>aCalcGroupType</code> type, and <code>aSortFlag</code>.
   * If <code>aSortFlag</code> is <code>true</code>, an alternate
   * set of calc entries is added to the group.
   * @param aPage parent NameTypeCalcPage
   * @param aCalcGroupType calc group type
   * @param aSortFlag the sort flag
   */
  public DefaultCalcGroup(NameTypeCalcPage aPage,
                           int aCalcGroupType,
                           boolean aSortFlag
                           )
  {
    super(aPage);

    init(aPage, aCalcGroupType, aSortFlag, null);
  }


  /**
   * Constructs a <code>DefaultCalcGroup</code> with the specified 
   * parent <code>NameTypeCalcPage</code>, 
   * <code>aCalcGroupType</code> type, and <code>aSortFlag</code>.
   * If <code>aSortFlag</code> is <code>true</code>, an alternate
   * set of calc entries is added to the group.
   * @param aPage parent NameTypeCalcPage
   * @param aCalcGroupType calc group type
   * @param aSortFlag the sort flag
   * @param aContext the calculation customizer context
   */
  public DefaultCalcGroup(NameTypeCalcPage aPage,
                           int aCalcGroupType,
                           boolean aSortFlag,
                           CalcCustomizerContext aContext
                           )
  {
    super(aPage);

    init(aPage, aCalcGroupType, aSortFlag, aContext);
  }

  /**
   * Gets the name for the group.
   * @return name
   */
  public String getName()
  {
    String name = null;

    // A type outside the four constants matches no case, and null is returned.
    switch (getType())
    {
      case ARITHMETIC_CALCGROUP:
        name = 
          getNameTypeCalcPage().getResourceString("ArithmeticCalcGroup_Name");
        break;
      case ADVANCEDARITHMETIC_CALCGROUP:
        name = 
          getNameTypeCalcPage().getResourceString("AdvancedArithmeticCalcGroup_Name");
        break;
      case PRIORFUTURE_CALCGROUP:
        name = 
          getNameTypeCalcPage().getResourceString("PriorFutureCalcGroup_Name");
        break;
      case TIMEFRAME_CALCGROUP:
        name = 
          getNameTypeCalcPage().getResourceString("TimeFrameCalcGroup_Name");
    }

    return name;
  }

  /**
   * Gets the description for the group.
   * @return description
   */
  public String getDescription()
  {
    String description = null;

    switch (getType())
    {
      case ARITHMETIC_CALCGROUP:
        description = 
          getNameTypeCalcPage().getResourceString("ArithmeticCalcGroup_Desc");
        break;
      case ADVANCEDARITHMETIC_CALCGROUP:
        description = 
          getNameTypeCalcPage().getResourceString("AdvancedArithmeticCalcGroup_Desc");
        break;
      case PRIORFUTURE_CALCGROUP:
        description =
          getNameTypeCalcPage().getResourceString("PriorFutureCalcGroup_Desc");
        break;
      case TIMEFRAME_CALCGROUP:
        description = 
          getNameTypeCalcPage().getResourceString("TimeFrameCalcGroup_Desc");
    }

    return description;
  }

  /**
   * Gets the type for the group.
   * @return type
   */
  public int getType()
  {
    return m_nGroupType;
  }

  /**
   * Sets the type for the group.
   * @param aType the group type
   */
  public void setType(int aType)
  {
    m_nGroupType = aType;
  }

  /**
   * Initialize the default calculation group.
   * @param aPage the parent NameTypeCalcPage
   * @param aCalcGroupType the group type
   * @param aSortFlag the sort flag
   * @param aContext the calculation customizer context
   */
  protected void init(NameTypeCalcPage aPage, 
                      int aCalcGroupType,
                      boolean aSortFlag,
                      CalcCustomizerContext aContext)
  {
    try
    {
      // A ThinException here is ignored. The entries are still built, because isAvailable uses
      // aContext directly rather than the stored context.
      setCalcCustomizerContext(aContext);
    }
    catch (ThinException te)
    {
      // Not likely to encounter
    }

    // Entries are appended to the vector the group already holds, in the order of the addElement
    // calls below. Nothing clears it first, so running init twice on one group would list each
    // entry twice.
    Vector entries = getCalcEntries();

    setType(aCalcGroupType);

    // The type is stored even when it matches no case below. In that case no entries are added.
    switch (aCalcGroupType)
    {
      case TIMEFRAME_CALCGROUP:
        // The sort flag picks a different set of entries, not a reordering of the same set. For
        // example, sorted gives 14, 22, 18, 19, while unsorted gives only 14 and 18.
        if (aSortFlag)
        {
          if (isAvailable(aContext, 14))
            entries.addElement(new DefaultCalcEntry(aPage, 14));
          if (isAvailable(aContext, 22))
            entries.addElement(new DefaultCalcEntry(aPage, 22));
          if (isAvailable(aContext, 18))
            entries.addElement(new DefaultCalcEntry(aPage, 18));
          if (isAvailable(aContext, 19))
            entries.addElement(new DefaultCalcEntry(aPage, 19));
        }
        else
        {
          if (isAvailable(aContext, 14))
            entries.addElement(new DefaultCalcEntry(aPage, 14));
          if (isAvailable(aContext, 18))
            entries.addElement(new DefaultCalcEntry(aPage, 18));
        }
        break;
      case ARITHMETIC_CALCGROUP:
        if (aSortFlag)
        {
          if (isAvailable(aContext, 0))
            entries.addElement(new DefaultCalcEntry(aPage, 0));
          if (isAvailable(aContext, 25))
            entries.addElement(new DefaultCalcEntry(aPage, 25));
          if (isAvailable(aContext, 15))
            entries.addElement(new DefaultCalcEntry(aPage, 15));
          if (isAvailable(aContext, 24))
            entries.addElement(new DefaultCalcEntry(aPage, 24));
          if (isAvailable(aContext, 23))
            entries.addElement(new DefaultCalcEntry(aPage, 23));
        }
        else
        {
          if (isAvailable(aContext, 0))
            entries.addElement(new DefaultCalcEntry(aPage, 0));
          if (isAvailable(aContext, 26))
            entries.addElement(new DefaultCalcEntry(aPage, 26));
        }
        break;
      case ADVANCEDARITHMETIC_CALCGROUP:
        if (aSortFlag)
        {
          if (isAvailable(aContext, 4))
            entries.addElement(new DefaultCalcEntry(aPage, 4));
          if (isAvailable(aContext, 21))
            entries.addElement(new DefaultCalcEntry(aPage, 21));
          if (isAvailable(aContext, 6))
            entries.addElement(new DefaultCalcEntry(aPage, 6));
        }
        else
        {
          if (isAvailable(aContext, 20))
            entries.addElement(new DefaultCalcEntry(aPage, 20));
          if (isAvailable(aContext, 8))
            entries.addElement(new DefaultCalcEntry(aPage, 8));
          if (isAvailable(aContext, 2))
            entries.addElement(new DefaultCalcEntry(aPage, 2));
          if (isAvailable(aContext, 3))
            entries.addElement(new DefaultCalcEntry(aPage, 3));
          if (isAvailable(aContext, 7))
            entries.addElement(new DefaultCalcEntry(aPage, 7));
          if (isAvailable(aContext, 5))
            entries.addElement(new DefaultCalcEntry(aPage, 5));
        }
        break;
      case PRIORFUTURE_CALCGROUP:
        if (aSortFlag)
        {
          if (isAvailable(aContext, 9))
            entries.addElement(new DefaultCalcEntry(aPage, 9));
          if (isAvailable(aContext, 13))
            entries.addElement(new DefaultCalcEntry(aPage, 13));
        }
        else
        {
          if (isAvailable(aContext, 9))
            entries.addElement(new DefaultCalcEntry(aPage, 9));
          if (isAvailable(aContext, 11))
            entries.addElement(new DefaultCalcEntry(aPage, 11));
          if (isAvailable(aContext, 12))
            entries.addElement(new DefaultCalcEntry(aPage, 12));
        }

        break;
    } 
        
  }

  /**
   * Determine if the <code>isTime</code> argument is valid for the given 
   * <code>CalcCustomizerContext</code>.
   *
   * @param aContext the calculation customizer context
   * @param isTime if true check for availabilty of a Time member, otherwise check for a non-Time member
   */
  protected boolean isTimeAvailable(CalcCustomizerContext aContext, boolean isTime)
  {
    // Defaults to true. With no measure ids, an empty id array, or a MetadataManagerException,
    // time-dependent entries stay available.
    boolean bResult = true;

    MetadataManagerServices mms = getMetadataManagerServices(aContext);
    String queryDef = null;
    String[] dataItemIds = null;

    try
    {
      // Measures from the context's query filter take precedence. The metadata manager's measures
      // are used only when there is no query.
      Query query = aContext != null ? aContext.getQueryFilter() : null;
      if (query != null)
      {
        dataItemIds = query.getMeasures();
      }
      else if (mms != null)
      {
        // call MetadataManagerServices method to get measure/dataitem Ids
        dataItemIds = DataUtils.getUniqueIDs(mms.getMeasures());
      }

      if (dataItemIds != null && dataItemIds.length != 0)
      {
        // pass measure/dataitem Ids to the DataUtils isTimeAvailable method
        // to determine the result
        Vector v = new Vector(dataItemIds.length);
        for (int i=0; i < dataItemIds.length; i++)
        {
          v.addElement(dataItemIds[i]);
        }

        // mms is passed even when the ids came from the query, and it can be null at this point
        // when the context has no metadata manager.
        bResult = DataUtils.isTimeAvailable(mms, v, isTime);
      }
    }
    catch (MetadataManagerException mme)
    {
      // any exceptions, quitely return a default result
    }
    
    return bResult;
  }

  /**
   * Get the MetadataManagerServices from <code>CalcCustomizerContext</code>.
   *
   * @param aContext the <code>CalcCustomizerContext</code>
   * @return the MetadataManagerServices
   */
  protected MetadataManagerServices getMetadataManagerServices
    (CalcCustomizerContext aContext)
  {
    return aContext != null ? aContext.getMetadataManager() : null;
  }

  /**
   * Returns a boolean indicating if a given calc entry should be shown in
   * the default calc selection LOV for the context specified by
   * <code>aContext</code>.
   * 
   * @param aContext the calculation customizer context
   * @param calcEntryType the DefaultCalcEntry type
   */
  protected boolean isAvailable(CalcCustomizerContext aContext, int calcEntryType)
  {
    // An entry type with no case below leaves aCalcStep null and timeInfo 0. Such an entry is
    // available unless a step filter rejects the null step it is given.
    boolean bResult = true;
    // Passed as the isTime argument of isTimeAvailable. Only entry type 8 sets it true. The other
    // time-dependent types pass false.
    boolean isTime = false;
    int timeInfo = 0;
    CalcStep aCalcStep = null;

    // 0 - no time info required
    // 1 - requires time info

    switch (calcEntryType)
    {
      case 0:
        aCalcStep = CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_ADDITION, null);
        break;
      case 2:
        aCalcStep = CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_PERCENTMARKUP, null);
        break;
      case 3:
        aCalcStep = CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_VARIANCE, null);
        break;
      case 4:
        aCalcStep = CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_FINVARIANCE, null);
        break;
      case 5:
        aCalcStep = CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_SHARE, null);
        break;
      case 6:
        aCalcStep = CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_PROPORTION, null);
        break;
      case 7:
        aCalcStep = CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_RANK, null);
        break;
      case 8:
        aCalcStep = CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_INDEX, null);
        timeInfo = 1;
        isTime = true;
        break;
      case 9:
        aCalcStep = CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_LAG, null);
        timeInfo = 1;
        break;
      case 11:
        aCalcStep = CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_LAGDIFFERENCE, null);
        timeInfo = 1;
        break;
      case 12:
        aCalcStep = CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_LEAD, null);
        timeInfo = 1;
        break;
      case 13:
        aCalcStep = CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_CHANGE, null);
        timeInfo = 1;
        break;
      case 14:
        aCalcStep = CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_MOVINGAVERAGE, null);
        timeInfo = 1;
        break;
      case 15:
        aCalcStep = CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_EXPONENT, null);
        break;
      case 18:
        aCalcStep = CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_YEARTODATE, null);
        timeInfo = 1;
        break;
      case 19:
        aCalcStep = CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_YEARTOGO, null);
        timeInfo = 1;
        break;
      case 20:
        aCalcStep = CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_CUMULATIVETOTAL, null);
        timeInfo = 1;
        break;
      case 21:
        aCalcStep = CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_HIERREF, null);
        break;
      case 22:
        aCalcStep = CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_CROSSOVER, null);
        timeInfo = 1;
        break;
      case 23:
        aCalcStep = CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_AGGREGATE, null);
        break;
      case 24:
        aCalcStep = CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_ABS, null);
        break;
      case 25:
        aCalcStep = CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_REMAINDER, null);
        break;
      case 26:
        aCalcStep = CalcStepUtils.getCalcStep(CalcStep.CALCTYPE_RATIO, null);
        break;
    }

    // apply the custom step filter if one exists
    StepFilter aStepFilter = aContext != null ? aContext.getStepFilter() : null;
    // The filter runs first. The metadata lookup in isTimeAvailable happens only for entries the
    // filter accepts and that need time info.
    if (aStepFilter != null)
    {
      bResult = aStepFilter.evaluateStep(aCalcStep);
    }

    // add in item availability for time
    if (bResult && timeInfo != 0)
    {
      bResult = isTimeAvailable(aContext, isTime);
    }

    return bResult;
  }

  // Members
  protected int m_nGroupType;
}
