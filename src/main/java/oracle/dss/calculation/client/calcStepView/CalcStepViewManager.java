package oracle.dss.calculation.client.calcStepView;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dss.calculation.client.CalcStepUtil;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.util.Utility;

public class CalcStepViewManager {

  /**
   * Always true, so every loading failure prints a message and a stack trace.
   */
  private boolean _DEBUG = true;
  // key is type int; value is calcStepView type StepView

  private Hashtable m_calcStepViewTable = new Hashtable();

  // constructor

  public CalcStepViewManager() {
  }

  /**
   * Get the view based on the specified calcStep. Either get the view from the
   * cache or reload the view.
   */
  public StepView getCalcStepView(int stepType) {

    CalcStep calcStep = null;
    String calcStepViewClassName = null;
    StepView calcStepView = null;
    if (stepType < 0)
      return null;

    //
    // look in the cache and return the value if available
    //
    calcStepView = getStepView(m_calcStepViewTable, stepType);
    // All callers asking this manager for the same step type share one StepView instance.
    if (calcStepView != null) // return from the cache
      return calcStepView;
    // Only views that were built are cached, so a step type whose view cannot be built is retried
    // on every call.
    calcStep = CalcStepUtil.getCalcStep(stepType);

    if (null == calcStep)
      return null;
    calcStepViewClassName = calcStep.getViewClassName();
    calcStepView = null;

    //
    // instantiate the calcStep view

    calcStepView = instantiateStepView(calcStepViewClassName);

    //
    // cache the resource if it was instantiated
    //

    if (calcStepView != null)
      m_calcStepViewTable.put(new Integer(stepType), calcStepView);

    return calcStepView;

  } // end getCalcStepView

  public void dispose() {

    // Keys are copied first so entries are removed without changing the table while it is being
    // enumerated.
    Enumeration oprKeysEnum = m_calcStepViewTable.keys();
    Vector oprKeysVec = new Vector();

    while (oprKeysEnum.hasMoreElements())
      oprKeysVec.addElement(oprKeysEnum.nextElement());

    for (int i = 0; i < oprKeysVec.size(); i++) {
      StepView aCalcStepView = (StepView) m_calcStepViewTable.get(oprKeysVec
                .elementAt(i));
      m_calcStepViewTable.remove(oprKeysVec.elementAt(i));
      aCalcStepView = null;
    } // end for

    // The table is null afterwards, and getCalcStepView then throws a NullPointerException when it
    // caches a new view, so the manager must not be reused.
    m_calcStepViewTable = null;
  }

  /**
   * Scans keys linearly for an Integer equal to stepType. Keys are the Integer objects put by
   * getCalcStepView, and any other key type would fail the cast.
   */
  private StepView getStepView(Hashtable table, int stepType) {

    Object resourceKey = null;
    Object obj = null;
    StepView resource = null;
    if (null == table || stepType < 0)
      return null;

    if (table.isEmpty())
      return null;
    Enumeration keysEnum = table.keys();

    while (keysEnum.hasMoreElements()) {
      resourceKey = keysEnum.nextElement();
      if (null == resourceKey)
        continue;

      if (stepType == ((Integer) resourceKey).intValue()) {

        resource = (StepView) table.get(resourceKey);

        return resource;
      } // end if
    } // end while

    return null;
  }

  /**
   * Returns null if any stage fails: class not found, no public no-argument constructor,
   * constructor failure, or an instance that is not a StepView. Each stage runs only if the
   * previous one produced a value.
   */
  private StepView instantiateStepView(String calcStepViewClassName) {

    Object obj = null;
    Class calcStepViewClass = null;
    Constructor delegateConstructor = null;
    if (calcStepViewClassName == null || 0 == calcStepViewClassName.length())
      return null;

    try {
      calcStepViewClass = Utility.loadClass(calcStepViewClassName);
    } // end try

    catch (ClassNotFoundException ce) {
      if (this._DEBUG) {
        System.out.println(("Could not find class: " + calcStepViewClassName));
        ce.printStackTrace();
      } // end if
    } // end catch

    // find the no-argument constructor

    if (calcStepViewClass != null) {
      try {
        delegateConstructor = calcStepViewClass.getConstructor(null);
      } // end try

      catch (NoSuchMethodException ne) {
        if (this._DEBUG) {
          System.out
                    .println(("Could not find the constructor: " + calcStepViewClassName));
          ne.printStackTrace();
        } // end if
      } // end catch

      // construct an object with the constructor found above

      if (delegateConstructor != null) {
        try {
          obj = delegateConstructor.newInstance(null);
        } // end try

        catch (Exception e) {
          if (this._DEBUG) {
            System.out
                      .println(("Could not invoke the constructor: " + calcStepViewClassName));
            e.printStackTrace();
          } // end if
        }
      } // end if(delegateConstructor ...)

    } // end if (calcStepViewClass ...)

    if (!(obj instanceof StepView))
      return null;

    return (StepView) obj;
  } // end instantiateStepView method

} // end class
