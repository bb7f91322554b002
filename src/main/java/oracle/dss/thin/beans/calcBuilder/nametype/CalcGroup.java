/*
 * Serves as an abstract parent node in the Name & Type page's calculation list, holding a Vector
 * of CalcEntry children and answering the page's DataObject key lookups for itself and its
 * children. Changing the page through setNameTypeCalcPage also updates every entry held at that
 * moment.
 */
package oracle.dss.thin.beans.calcBuilder.nametype;

import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.data.ArrayDataSet;
import oracle.cabo.ui.data.DataObject;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.NameTypeCalcPage;

public abstract class CalcGroup implements DataObject
{
	protected CalcCustomizerContext m_calcCustomizerContext;
	/**
	 * Must hold only CalcEntry objects, because setNameTypeCalcPage casts each element to
	 * CalcEntry and "nodes" casts each to DataObject.
	 */
	protected Vector m_entries = new Vector();
	protected boolean m_expanded;
	protected NameTypeCalcPage m_nameType;

	public CalcGroup(NameTypeCalcPage nameType)
	{
		setNameTypeCalcPage(nameType);
	}

	public NameTypeCalcPage getNameTypeCalcPage()
	{
		return m_nameType;
	}

	public void setNameTypeCalcPage(NameTypeCalcPage nametype)
	{
		m_nameType = nametype;

		// Set page on any children
		for (int i=0; i<m_entries.size(); i++)
		{
			CalcEntry entry = (CalcEntry)m_entries.elementAt(i);
			entry.setNameTypeCalcPage(nametype);
		}
	}

	public boolean isExpanded()
	{
		return m_expanded;
	}

	public void setExpanded(boolean expanded)
	{
		m_expanded = expanded;
	}

	public Vector getCalcEntries()
	{
		return m_entries;
	}

	public void setCalcEntries(Vector entries)
	{
		// Stores the given vector itself, not a copy, and does not pass the page to its entries.
		m_entries = entries;
	}

    public Object selectValue(RenderingContext rc, Object key)
	{
		if (key != null)
		{
			if (key.equals("expandable")) //$NON-NLS-1$
			{
				// An empty group reports "no" so it shows no expand control; otherwise it reports
				// its expanded state.
				if (m_entries.size() > 0)
				{
					return isExpanded() ? "expanded" : "collapsed"; //$NON-NLS-1$ //$NON-NLS-2$
				}
				else
				{
					return "no"; //$NON-NLS-1$
				}
			}
			else if (key.equals("nodes")) //$NON-NLS-1$
			{
				DataObject[] objects = new DataObject[m_entries.size()];
				for (int i=0; i<m_entries.size(); i++)
				{
					objects[i] = (DataObject)m_entries.elementAt(i);
				}

				return new ArrayDataSet(objects);
			}
			else if (key.equals("description")) //$NON-NLS-1$
			{
				return getDescription();
			}
			else if (key.equals("text")) //$NON-NLS-1$
			{
				return getName();
			}
			else if (key.equals("disabledSelectKey")) //$NON-NLS-1$
			{
				// A group row can never be selected; only its entries can.
				return Boolean.TRUE;
			}
			else if (key.equals("formulaKey")) //$NON-NLS-1$
			{
				return ""; //$NON-NLS-1$
			}
		}

		// Null and unrecognized keys both yield null.
		return null;
	}

	abstract public String getName();

	abstract public String getDescription();

	public void setCalcCustomizerContext(CalcCustomizerContext calcCustomizerContext) throws ThinException
	{
		m_calcCustomizerContext = calcCustomizerContext;
	}

	public CalcCustomizerContext getCalcCustomizerContext()
	{
		return m_calcCustomizerContext;
	}

}
