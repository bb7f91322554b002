package oracle.dss.calculation.client;

import java.util.Hashtable;

import oracle.dss.datautil.persistence.MDPersistable;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.metadataUtil.UserObject;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.util.persistence.AggregateInfo;
import oracle.dss.util.persistence.BIPersistenceException;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.PersistableAttributes;
import oracle.dss.util.xml.XMLObjectReader;

/**
 * A calculated dimension member set: a calculation step on a dimension other
 * than the measure dimension, as the metadata and the catalog hold it. The
 * step is the object the catalog stores (object type "DimensionCalc").
 */
public class MDDimensionCalc extends oracle.dss.metadataManager.common.MDDimensionCalc
    implements Persistable, MDPersistable
{
    private CalcStep m_calcStep;

    /**
     * Makes an empty calculation, to be filled from the catalog.
     */
    public MDDimensionCalc()
    {
        super();
    }

    /**
     * Makes the dimension calculation of a calculation step.
     */
    public MDDimensionCalc(CalcStep calcStep, MetadataManagerServices mms)
    {
        super();
        setMetadataManagerServices(mms);
        setCalcStep(calcStep);
    }

    // takes the names and labels of the step and keeps it as the stored object.
    protected void setCalcStep(CalcStep calcStep)
    {
        m_calcStep = calcStep;
        if (calcStep == null)
        {
            removeUserObject(MDMeasureCalc.PERSISTENCE_OBJECT);
            return;
        }
        if (calcStep.getName() != null)
            setName(calcStep.getName());
        if (calcStep.getDescription() != null)
            setDescription(calcStep.getDescription());
        if (calcStep.getShortLabel() != null)
            setShortLabel(calcStep.getShortLabel());
        if (calcStep.getMediumLabel() != null)
            setMediumLabel(calcStep.getMediumLabel());
        if (calcStep.getLongLabel() != null)
            setLongLabel(calcStep.getLongLabel());
        addUserObject(MDMeasureCalc.PERSISTENCE_OBJECT, new UserObject(calcStep, "PSR"));
    }

    /**
     * Returns the calculation step.
     */
    public Persistable getPersistable()
    {
        return m_calcStep;
    }

    /**
     * Returns the folder the calculation is saved in.
     */
    public String getFolder()
    {
        return m_calcStep != null ? m_calcStep.getFolder() : null;
    }

    public PersistableAttributes getPersistableAttributes(PersistableAttributes oldAttrs)
    {
        return m_calcStep != null ? m_calcStep.getPersistableAttributes(oldAttrs) : oldAttrs;
    }

    public void setPersistableAttributes(PersistableAttributes attrs)
    {
        if (m_calcStep != null)
            m_calcStep.setPersistableAttributes(attrs);
    }

    public AggregateInfo[] getPersistableComponents()
    {
        return m_calcStep != null ? m_calcStep.getPersistableComponents() : null;
    }

    public void setPersistableComponents(AggregateInfo[] components)
    {
        if (m_calcStep != null)
            m_calcStep.setPersistableComponents(components);
    }

    public void initialize(Hashtable env)
    {
        if (env != null && env.get("MetadataManagerServices") instanceof MetadataManagerServices)
            setMetadataManagerServices((MetadataManagerServices)env.get("MetadataManagerServices"));
        if (m_calcStep != null)
            m_calcStep.initialize(env);
    }

    public String getXMLAsString() throws BIPersistenceException
    {
        return m_calcStep != null ? m_calcStep.getXMLAsString() : null;
    }

    /**
     * Rebuilds the calculation step, of the class the XML names.
     */
    public boolean setXMLAsString(String xml) throws BIPersistenceException
    {
        try
        {
            setCalcStep(CalcStep.getInstance(new XMLObjectReader(xml).readObjectNode(), null));
        }
        catch (Exception e)
        {
            throw new BIPersistenceException(e.getMessage(), e);
        }
        return m_calcStep != null;
    }
}
