/*
 * Holds a fixed, ordered set of named string properties and saves or restores them as differences
 * keyed by position. Values are read and written by name through getPropertyIndex. The establish
 * methods copy the current values into a base or checkpoint snapshot. The ObjectNode methods write
 * or read only the positions that differ from the chosen snapshot.
 */
package oracle.dss.thin.beans.util;

import oracle.dss.thin.beans.BaseStatefulThinBean;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.util.Utility;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.PropertyNode;

public class StatefulProperties extends BaseStatefulThinBean 
{
    /**
     * Fixed at construction; a name's position is also its XML property name.
     */
    String[] m_names;
    String[] m_values;
    
    String[] m_baseValues;
    String[] m_checkpointValues;
    
    public StatefulProperties(String[] names)
    {
        super();
        m_names = names;
        m_values = new String[m_names.length];
        for (int i = 0; i < m_values.length; i++) m_values[i] = null;
    }
    
    public String getPropertyValue(String propName)
    {
        int index = getPropertyIndex(propName);
        return m_values[index];
    }
    
    public void setPropertyValue(String propName, String val)
    {
        int index = getPropertyIndex(propName);
        m_values[index] = val;
    }
    
    public int getPropertyIndex(String propName)
    {
        for (int i = 0; i < m_names.length; i++)
        {
            // The first match wins, so a duplicate name resolves to its earliest position; the
            // result is -1 when the name is absent.
            if (Utility.compareObj(propName, m_names[i])) return i;
        }
        return -1;
    }
    
    public void establishCheckpointState() throws ThinException
    {
        // The values are copied one by one, so later setPropertyValue calls do not change the
        // snapshot.
        m_checkpointValues = new String[m_values.length];
        for (int i = 0; i < m_values.length; i++)
        {
            m_checkpointValues[i] = m_values[i];
        }
    }
    
    public void establishBaseState() throws ThinException
    {
        m_baseValues = new String[m_values.length];
        for (int i = 0; i < m_values.length; i++)
        {
            m_baseValues[i] = m_values[i];
        }
    }
    
    /**
     * Return only changes to the properties
     */
    public ObjectNode getStateAsObjectNode(String xmlName, boolean checkpoint) throws ThinException 
    {
        ObjectNode node = new ObjectNode(xmlName);
    
        boolean changed = false;
        
        String[] values = checkpoint ? m_checkpointValues : m_baseValues;
        for (int i = 0; i < m_values.length; i++)
        {
            String val = m_values[i];
            String baseVal = null;
            // Without an established snapshot, every value is compared with null, so every
            // non-null value is written.
            if (values != null) baseVal = values[i];
            if (!Utility.compareObj(val, baseVal))
            {
                changed = true;
                // Properties are keyed by position; for example, a changed value at index 2 is
                // written as property "2".
                node.addProperty(Integer.toString(i), val);
            }
        }

        if (changed)
        {
            return node;
        }
        else
        {
            return null;
        }
    }

    public void setStateAsObjectNode(ObjectNode child, boolean checkpoint) throws ThinException 
    {
        String[] values = checkpoint ? m_checkpointValues : m_baseValues;
        for (int i = 0; i < m_values.length; i++)
        {
            String val = null;
            PropertyNode propertyNode = getPropertyNode(child, Integer.toString(i));
            // A position with no property was unchanged, so its value is taken from the snapshot.
            if (propertyNode == null)
            {
                val = values[i];
            }
            else
            {
                val = propertyNode.getValueAsString();
            }
            m_values[i] = val;
        }
    }    
}
