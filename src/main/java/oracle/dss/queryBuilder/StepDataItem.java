package oracle.dss.queryBuilder;

import oracle.dss.selection.step.Step;
import oracle.dss.util.dimensionList.DefaultListDataItem;

//===================================================================
// class StepDataItem
//===================================================================
// A class that extends the behavior of DefaultListDataItem for display in a
// DataItemList - so that a Step can be related to the data being displayed.
//===================================================================
public class StepDataItem extends DefaultListDataItem
{
    //===================================================================
    // Constructor
    //===================================================================
    public StepDataItem(Step step, int intIndex, String strDispName,
        int icon, int intIndentAmount, String strEventString,
        String strEnvEventType, String strEnvEvent)
    {
        //===================================================================
        super(strDispName, icon, intIndentAmount, strEventString, strEnvEventType, strEnvEvent);
        //===================================================================
        setStep(step);
        // These setters are overridable and run from the constructor. A subclass override would
        // run before that subclass's own fields are initialised.
        setIndex(intIndex);
    }

    //===================================================================
    public void setStep(Step step)
    {
        m_step = step;
    }

    //===================================================================
    public Step getStep()
    {
        // Whatever was last passed in, including null.
        return m_step;
    }

    //===================================================================
    public void setIndex(int intIndex)
    {
        m_intIndex = intIndex;
    }

    //===================================================================
    public int getIndex()
    {
        // Holds the value last given to setIndex. Nothing here keeps it in step with the model
        // when steps move.
        return m_intIndex;
    }

    //===================================================================
    // attributes
    //===================================================================
    
    //===================================================================
    // the step being stored for display in the DataItemList
    //===================================================================
    private Step m_step;
    
    //===================================================================
    // the index of the step in the model
    //===================================================================
    private int m_intIndex;
}
