package oracle.dss.calculation.client;

import java.util.Hashtable;
import java.util.Vector;

import oracle.dss.datautil.persistence.MDPersistable;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.metadataUtil.UserObject;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.util.persistence.AggregateInfo;
import oracle.dss.util.persistence.BIPersistenceException;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.PersistableAttributes;
import oracle.dss.util.xml.XMLObjectReader;

/**
 * A calculated measure: a measure of the metadata that a CalcStep defines.
 * The step is the object the catalog stores for the measure; a measure read
 * back from the catalog (object type "Calculation") rebuilds its step from
 * the stored XML.
 */
public class MDMeasureCalc extends MDMeasure implements Persistable, MDPersistable
{
    /** The key of the stored object among the measure's user objects. */
    protected static final String PERSISTENCE_OBJECT = "Persistence Object";

    private CalcStep m_calcStep;

    /**
     * Makes an empty calculated measure, to be filled from the catalog.
     */
    public MDMeasureCalc()
    {
        super();
    }

    /**
     * Makes the calculated measure of a calculation step.
     *
     * @param calcStep the calculation.
     * @param mms the metadata the calculation refers to.
     */
    public MDMeasureCalc(CalcStep calcStep, MetadataManagerServices mms)
    {
        super();
        setMetadataManagerServices(mms);
        setCalcStep(calcStep);
    }

    protected String getDefaultObjectType()
    {
        return "Calculation";
    }

    // takes the names and labels of the step and keeps it as the stored object.
    protected void setCalcStep(CalcStep calcStep)
    {
        m_calcStep = calcStep;
        if (calcStep == null)
        {
            removeUserObject(PERSISTENCE_OBJECT);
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
        addUserObject(PERSISTENCE_OBJECT, new UserObject(calcStep, "PSR"));
    }

    /**
     * Returns the calculation step of this measure.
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

    /**
     * Returns whether every measure the calculation uses is found in the
     * metadata, the measures of other calculations included.
     */
    public boolean isValid()
    {
        return isValid(new Vector());
    }

    // checks each calculation once, so calculations that use each other end.
    private boolean isValid(Vector visited)
    {
        if (visited.contains(this))
            return true;
        visited.addElement(this);
        Vector ids = getDependentIDs();
        if (ids == null)
            return true;
        MetadataManagerServices mms = getMetadataManagerServices();
        if (mms == null)
            return false;
        for (int i = 0; i < ids.size(); i++)
        {
            MDObject mdObject = getMDObject(mms, (String)ids.elementAt(i));
            if (mdObject == null)
                return false;
            if (mdObject instanceof MDMeasureCalc && mdObject != this && !((MDMeasureCalc)mdObject).isValid(visited))
                return false;
        }
        return true;
    }

    /**
     * Returns the measures the calculation uses, and those that the
     * calculations among them use, each once.
     */
    public MDObject[] getAllDependents() throws MetadataManagerException
    {
        Vector found = new Vector();
        collectDependents(this, found);
        MDObject[] result = new MDObject[found.size()];
        found.copyInto(result);
        return result;
    }

    private static void collectDependents(MDMeasureCalc calc, Vector found)
    {
        Vector ids = calc.getDependentIDs();
        MetadataManagerServices mms = calc.getMetadataManagerServices();
        if (ids == null || mms == null)
            return;
        for (int i = 0; i < ids.size(); i++)
        {
            MDObject mdObject = getMDObject(mms, (String)ids.elementAt(i));
            if (mdObject == null || found.contains(mdObject))
                continue;
            found.addElement(mdObject);
            if (mdObject instanceof MDMeasureCalc)
                collectDependents((MDMeasureCalc)mdObject, found);
        }
    }

    /**
     * Returns the data type of the measure: one read from the catalog has none of its own and
     * takes that of the first measure it uses that has one, as a measure being saved does
     * (CalcStepStorageHelper).
     */
    public String getDataType()
    {
        String type = super.getDataType();
        Vector ids = type == null ? getDependentIDs() : null;
        for (int i = 0; ids != null && type == null && i < ids.size(); i++)
        {
            MDObject mdObject = getMDObject(getMetadataManagerServices(), (String)ids.elementAt(i));
            if (mdObject instanceof MDMeasure)
                type = ((MDMeasure)mdObject).getDataType();
        }
        return type;
    }

    /**
     * Returns the dimensions of the measures the calculation uses, each once.
     */
    public MDDimension[] getDimensions() throws MetadataManagerException
    {
        Vector dims = new Vector();
        MDObject[] dependents = getAllDependents();
        for (int i = 0; i < dependents.length; i++)
        {
            if (!(dependents[i] instanceof MDMeasure) || dependents[i] instanceof MDMeasureCalc)
                continue;
            MDDimension[] d = ((MDMeasure)dependents[i]).getDimensions();
            for (int j = 0; d != null && j < d.length; j++)
                if (!dims.contains(d[j]))
                    dims.addElement(d[j]);
        }
        MDDimension[] result = new MDDimension[dims.size()];
        dims.copyInto(result);
        return result;
    }

    // the IDs of the measures the step uses.
    private Vector getDependentIDs()
    {
        if (m_calcStep == null)
            return null;
        String measureDim = null;
        MetadataManagerServices mms = getMetadataManagerServices();
        try
        {
            MDDimension dim = mms != null ? mms.getMeasureDimension(null) : null;
            if (dim != null)
                measureDim = dim.getUniqueID();
        }
        catch (MetadataManagerException e)
        {
            measureDim = null;
        }
        return m_calcStep.getDependentIDs(measureDim);
    }

    /**
     * Returns the metadata objects of some IDs; IDs the metadata does not
     * know are left out.
     *
     * @param mms the metadata.
     * @param ids the unique IDs.
     * @return the objects, or null if there are no IDs.
     */
    public static Vector getMDObjects(MetadataManagerServices mms, Vector ids)
    {
        if (mms == null || ids == null)
            return null;
        Vector result = new Vector();
        for (int i = 0; i < ids.size(); i++)
        {
            MDObject mdObject = getMDObject(mms, (String)ids.elementAt(i));
            if (mdObject != null)
                result.addElement(mdObject);
        }
        return result;
    }

    private static MDObject getMDObject(MetadataManagerServices mms, String id)
    {
        if (id == null || mms == null)
            return null;
        try
        {
            return mms.getMDObject("Unique ID", id, null);
        }
        catch (MetadataManagerException e)
        {
            return null;
        }
    }

    //
    // Persistable: the calculation step is what is stored
    //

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

    /**
     * Takes the metadata of the environment the catalog reads the measure in.
     */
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
