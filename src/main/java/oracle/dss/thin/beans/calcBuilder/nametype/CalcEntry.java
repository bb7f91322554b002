package oracle.dss.thin.beans.calcBuilder.nametype;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.data.DataObject;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.NameTypeCalcPage;

/**
 * Represents an entry in the calculation Name & Type page list of 
 * calculations.
 */

public abstract class CalcEntry implements DataObject
{
	protected NameTypeCalcPage m_nameType;
	protected boolean m_bDisabled;
	protected boolean m_selected;

	/**
	 * Entries start enabled and unselected.
	 */
	public CalcEntry(NameTypeCalcPage nameType)
	{
		setNameTypeCalcPage(nameType);
	}

	/**
	 * Get the NameTypeCalcPage associated with this entry
	 * @return NameTypeCalcPage
	 */
	public NameTypeCalcPage getNameTypeCalcPage()
	{
		return m_nameType;
	}

	/**
	 * Set the NameTypeCalcPage associated with this entry
	 * @param nametype NameTypeCalcPage
	 */
	public void setNameTypeCalcPage(NameTypeCalcPage nametype)
	{
		m_nameType = nametype;
	}

    public boolean isSelected()
    {
        return m_selected;
    }

    public void setSelected(boolean selected)
    {
        m_selected = selected;
    }


    /**
	 * DataObject interface method to retrieve the properties of this entry.
	 */
	public Object selectValue(RenderingContext rc, Object key)
	{
		// Keys match by equals against these exact names; a null or unrecognised key yields null.
		if (key != null)
		{
			if (key.equals("description")) //$NON-NLS-1$
			{
				return getDescription(rc);
			}
			else if (key.equals("text")) //$NON-NLS-1$
			{
				return getName(rc);
			}
			else if (key.equals("disabledSelectKey")) //$NON-NLS-1$
			{
				// Boxed as Boolean constants because selectValue returns Object.
				return isDisabled() ? Boolean.TRUE : Boolean.FALSE;
			}
			else if (key.equals("formulaKey")) //$NON-NLS-1$
			{
				// Entries hand the rendering context to the subclass, which builds name,
				// description and formula from it.
				return getFormula(rc);
			}
			else if (key.equals("formulaChildName")) //$NON-NLS-1$
			{
				// The child name is fixed and does not depend on this entry's state.
				return ("formulaStyledText"); //$NON-NLS-1$
			}
		}

		return null;
	}

	/**
	 * Determine if this entry is disabled. 
	 * @return true if this entry is disabled; false otherwise.
	 */
	public boolean isDisabled()
    {
        return m_bDisabled;
    }

    /**
     * Set whether this entry is disabled.
     * @param disabled true to disable this entry; false to enable this entry.
     */
	public void setDisabled(boolean disabled)
    {
        m_bDisabled = disabled;
    }

	/**
	 * Get the name for the calculation
	 * @return String
	 */
	public abstract String getName(RenderingContext rc);
	
	/**
	 * Get the description for the calculation
	 * @return String
	 */
	public abstract String getDescription(RenderingContext rc);
	
	/**
	 * Get the formula for the calculation
	 * @return String
	 */
	public abstract String getFormula(RenderingContext rc);

	/**
	 * Determine if the model for the specified CalcStep is handled by this entry 
	 * 
	 * @param step CalcStep
	 * @return true if the specified calculation will call createCalcStep
	 */
	public abstract boolean isCalcStepGenerator(CalcStep step);

	/**
	 * Returns a new CalcStep object
	 * @param stepInEditMode when != null indicates the step is being edited
	 * @return CalcStep
	 */
	public abstract CalcStep createCalcStep(CalcStep stepInEditMode)  throws ThinException;
}
