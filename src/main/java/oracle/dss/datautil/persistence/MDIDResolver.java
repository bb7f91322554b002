/*
 * Maps metadata unique IDs to AggregateInfo entries and translates between those unique IDs and
 * aggregate IDs built from a type prefix plus a sequence number. setIDs registers a list of IDs
 * through addAggregateInfo, which numbers them per driver type and, for PSR IDs, looks up a
 * persistable through the metadata manager services. setAggregateInfos adds reverse entries that
 * map aggregate IDs back to unique IDs. The resolver table therefore holds two kinds of values,
 * AggregateInfo and String, and getAggregateID(String) picks the direction by the value it finds.
 * Services should be set before setIDs, since without them PSR lookups are skipped and entries get
 * a null persistable.
 */
package oracle.dss.datautil.persistence;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MMUtilities;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.util.persistence.AggregateInfo;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.PersistableAttributes;

public class MDIDResolver extends IDResolver
{
    /**
     * Needed both for PSR persistable lookups and for the path lookups in setAggregateInfos; when
     * it is null, both return nothing.
     */
    private MetadataManagerServices m_metadataManagerServices;
    /**
     * Keyed by ID. A value is an AggregateInfo when added by addAggregateInfo, and a unique ID
     * String when added by setAggregateInfos. Being transient, it is null after Java
     * deserialization, which is why readers check for null and addAggregateInfo recreates it.
     */
    private transient Hashtable m_hashTableIDResolver = new Hashtable();
    /**
     * Last sequence number handed out per driver type, used to number IDs that are registered with
     * sequence -1.
     */
    private transient Hashtable m_hashTableTypeOffsets = new Hashtable();
    /**
     * The list given to setIDs, held as the same reference and not copied.
     */
    private transient List m_listIDs;

    public MDIDResolver()
    {
        super();
    }

    public MDIDResolver(MetadataManagerServices metadataManagerServices)
    {
        setMetadataManagerServices(metadataManagerServices);
    }

    /**
     * Returns null for unknown IDs, and also for keys whose entry is a String written by
     * setAggregateInfos.
     */
    public AggregateInfo getAggregateInfo(String id)
    {
        AggregateInfo ai = null;
        if (id != null)
        {
            Hashtable hash = getHashtableIDResolver();
            if (hash != null)
            {
                Object obj = hash.get(id);
                if (obj instanceof AggregateInfo)
                {
                    ai = (AggregateInfo) obj;
                }
            }
        }
        return ai;
    }

    public void setMetadataManagerServices(MetadataManagerServices metadataManagerServices)
    {
        m_metadataManagerServices = metadataManagerServices;
    }

    public MetadataManagerServices getMetadataManagerServices()
    {
        return m_metadataManagerServices;
    }

    /**
     * Empties both tables, so numbering restarts at 0 for each driver type, but the stored ID list
     * is kept.
     */
    public void clear()
    {
        clear(getHashtableIDResolver());
        clear(getHashtableTypeOffsets());
    }

    public List getIDs()
    {
        return m_listIDs;
    }

    /**
     * Filters by the driver type taken from each ID, and a null type keeps every ID. With null ids
     * the stored list is used; if that is also null, the result is a new empty list owned by the
     * caller.
     */
    public List getIDs(List ids, String dataSourceType)
    {
        List list = new ArrayList();
        Object attributes = null;

        List aggregateIDs = ids != null ? ids : getIDs();
        if (aggregateIDs != null)
        {
            Iterator iter = aggregateIDs.iterator();
            if (iter != null)
            {
                while (iter.hasNext())
                {
                    String key = (String) iter.next();

                    if (dataSourceType != null)
                    {
                        String driverType = MMUtilities._getDriverType(key);
                        if (dataSourceType.equals(driverType))
                        {
                            list.add(key);
                        }
                    }
                    else
                    {
                        list.add(key);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Stores the list and registers each entry in order with sequence -1. IDs of the same driver
     * type therefore get 0, 1, 2 and so on, after any already numbered, and a repeated ID keeps
     * its first entry. Elements must be Strings.
     */
    public void setIDs(List list)
    {
        m_listIDs = list;
        if (list != null)
        {
            ListIterator iter = list.listIterator();
            Object attributes = null;
            if (iter != null)
            {
                while (iter.hasNext())
                {
                    String uniqueID = (String) iter.next();
                    addAggregateInfo(uniqueID, -1);
                }
            }
        }
    }

    /**
     * Adds reverse entries only for infos whose persistable is an MDObject that can be found again
     * by its full path. The key is the aggregate ID built from the info's prefix and sequence, or
     * the unique ID itself when the object type gives no prefix. The value is the unique ID.
     * Errors from the path lookup propagate as MetadataManagerException.
     */
    public void setAggregateInfos(AggregateInfo[] aggregateInfos) throws MetadataManagerException
    {
        String aggID = null;

        Hashtable hash = getHashtableIDResolver();
        if (aggregateInfos != null)
        {
            if (hash != null)
            {
                String uniqueID = null;
                Object persistable = null;
                for (int i = 0; i < aggregateInfos.length; i++)
                {
                    persistable = aggregateInfos[i].getPersistable();
                    if (persistable != null)
                    {
                        if (persistable instanceof MDObject)
                        {
                            // An object with no path, with no services set, or with no match is
                            // skipped rather than ending the loop.
                            MDObject mdObject = getMDObject((Persistable)persistable);
                            if (mdObject == null)
                            {
                                continue;
                            }
                            uniqueID = mdObject.getUniqueID();
                            aggID = getAggregateID(aggregateInfos[i]);
                            if (aggID == null)
                            {
                                aggID = uniqueID;
                            }
                            hash.put(aggID, uniqueID);
                        }
                    }
                }
            }
        }
    }

    /**
     * The direction depends on the table entry. An AggregateInfo entry with a known prefix yields
     * the aggregate ID, a String entry yields the stored unique ID, and otherwise the input comes
     * back unchanged.
     */
    public String getResolvedID(String aggregateID)
    {
        return getAggregateID(aggregateID);
    }

    /**
     * The output keeps the input order and length, including duplicates, with each element
     * resolved.
     */
    public List getResolvedIDs(List aggregateIDs)
    {
        List list = new ArrayList();
        if (aggregateIDs != null)
        {
            Iterator iter = aggregateIDs.iterator();
            if (iter != null)
            {
                while (iter.hasNext())
                {
                    String key = getResolvedID((String) iter.next());
                    list.add(key);
                }
            }
        }
        return list;
    }

    /**
     * Works like getIDs(List, String) on the stored list, but resolves each kept ID, and an ID
     * without a mapping is returned as it is. When no list has been set, the result is empty.
     */
    public List getResolvedIDs(String dataSourceType)
    {
        List aggregateIDs = getIDs();

        Object attributes = null;
        String driverType = null;
        String aggregateID = null;
        List list = new ArrayList();

        if (aggregateIDs != null)
        {
            Iterator iter = aggregateIDs.iterator();
            if (iter != null)
            {
                while (iter.hasNext())
                {
                    String key = (String) iter.next();

                    if (dataSourceType != null)
                    {
                        driverType = MMUtilities._getDriverType(key);
                        if (dataSourceType.equals(driverType))
                        {
                            aggregateID = getAggregateID(key);
                            if (aggregateID == null)
                            {
                                aggregateID = key;
                            }
                            list.add(aggregateID);
                        }
                    }
                    else
                    {
                        aggregateID = getAggregateID(key);
                        if (aggregateID == null)
                        {
                            aggregateID = key;
                        }
                        list.add(aggregateID);
                    }
                }
            }
        }
        else // aggregateIDs == null
        {
            Hashtable hash = getHashtableIDResolver();
            if (hash != null)
            {
                Enumeration enr = hash.keys();
                if (enr != null)
                {
                    while (enr.hasMoreElements())
                    {
                        aggregateID = (String) enr.nextElement();
                    }
                }
            }
        }
        return list;
    }

    /**
     * Duplicates and nulls are dropped first, so the array has one slot per distinct ID, in
     * first-seen order. A slot is null when that ID has no AggregateInfo entry. A null or empty
     * list returns null rather than an empty array.
     */
    public AggregateInfo[] getAggregateInfo(List aggregateIDs)
    {
        AggregateInfo[] ais = null;
        if (aggregateIDs != null && !aggregateIDs.isEmpty())
        {
            List aggIDs = removeDuplicates(aggregateIDs);
            if (aggIDs != null)
            {
                ais = new AggregateInfo[aggIDs.size()];

                for (int i = 0; i < aggIDs.size(); i++)
                {
                    ais[i] = getAggregateInfo((String) aggIDs.get(i));
                }
            }
        }
        return ais;
    }

    /**
     * An ID that is already registered returns its existing entry, or null if that entry is a
     * String, so the first sequence wins. An ID with no driver type gets no entry and returns
     * null. Sequence -1 asks for the next number of that driver type: the first PSR ID gets 0 and
     * the next gets 1. An explicit sequence is stored without touching the per-type counter.
     */
    protected AggregateInfo addAggregateInfo(String uniqueID, int sequence)
    {
        AggregateInfo ai = null;

        Persistable persistable = null;
        String driverType = MMUtilities._getDriverType(uniqueID);

        if (driverType != null)
        {
            // Recreates the transient tables when they are null, for instance after
            // deserialization.
            if (m_hashTableIDResolver == null)
            {
                m_hashTableIDResolver = new Hashtable();
            }
            if (m_hashTableTypeOffsets == null)
            {
                m_hashTableTypeOffsets = new Hashtable();
            }
            if (!m_hashTableIDResolver.containsKey(uniqueID))
            {
                Object attributes = null;
                if (sequence == -1)
                {
                    Integer lastOffset = (Integer) m_hashTableTypeOffsets.get(driverType);
                    if (lastOffset != null)
                    {
                        sequence = lastOffset.intValue() + 1;
                    }
                    else
                    {
                        sequence = 0;
                    }
                    Integer intOffset = new Integer(sequence);
                    m_hashTableTypeOffsets.put(driverType, intOffset);
                }
                // Only PSR IDs get a persistable, looked up as a Measure. Any other ID, missing
                // services, or a failed lookup, stores an entry with a null persistable.
                if (driverType.equals("PSR") && getMetadataManagerServices() != null) // $NON-NLS-1$
                {
                    try
                    {
                        persistable = getPersistable(uniqueID, "Measure");
                    }
                    catch (MetadataManagerException exc)
                    {
                        if (getErrorHandler() != null)
                        {
                            getErrorHandler().error(exc, getClass().getName(), "addAggregateInfo"); // $NON-NLS-1$
                        }
                    }
                }
                ai = new AggregateInfo(persistable, sequence);
                m_hashTableIDResolver.put(uniqueID, ai);
            }
            else
            {
                Object existing = m_hashTableIDResolver.get(uniqueID);
                if (existing instanceof AggregateInfo)
                {
                    ai = (AggregateInfo) existing;
                }
            }
        }
        return ai;
    }

    protected Hashtable getHashtableIDResolver()
    {
        return m_hashTableIDResolver;
    }

    protected Hashtable getHashtableTypeOffsets()
    {
        return m_hashTableTypeOffsets;
    }

    /**
     * Reads the object's full path from its persistable attributes and resolves it through the
     * services. Null attributes, a null path or missing services give null.
     */
    protected MDObject getMDObject(Persistable persistable) throws MetadataManagerException
    {
        MDObject mdobject = null;

        PersistableAttributes pa = persistable.getPersistableAttributes(null);
        if (pa != null)
        {
            String path = pa.getObjectFullPathName();
            if (path != null)
            {
                MetadataManagerServices mms = getMetadataManagerServices();
                if (mms != null)
                {
                    mdobject = mms.getMDObjectByPath(path);
                }
            }
        }
        return mdobject;
    }

    private void clear(Hashtable hash)
    {
        if (hash != null)
        {
            Enumeration enr = hash.elements();
            while (enr.hasMoreElements())
            {
                Object obj = enr.nextElement();
                if (obj != null)
                {
                    hash.remove(obj);
                }
            }
            hash.clear();
        }
    }

    /**
     * Looks the object up by its unique ID first. If that fails and the ID is a PSR ID, it retries
     * by looking up the extracted ID under the metadata root. When the retry itself throws, a new
     * MetadataManagerException carrying the ID is thrown instead, while a failed lookup of a
     * non-PSR ID leaves the result null. Only an MDPersistable result is returned.
     */
    private Persistable getPersistable(String uniqueID, String objectType)
            throws MetadataManagerException
    {
        Persistable persistable = null;

        Object obj = null;
        try
        {
            obj = getMetadataManagerServices().getMDObject("Unique ID", uniqueID, objectType);
        }
        catch (MetadataManagerException exc)
        {
            // check PSR
            try
            {
                String driverType = MMUtilities._getDriverType(uniqueID);
                if ("PSR".equals(driverType))
                {
                    String collectionID = MMUtilities._extractID(uniqueID);
                    obj = getMetadataManagerServices().getMDRoot().lookup(
                            collectionID);
                }
            }
            catch (Exception e)
            {
                try
                {
                    throw new MetadataManagerException(Class
                            .forName("oracle.dss.metadataManager.common.resource.MetadataManagerCommonBundle"), //$NON-NLS-1$
                            "10306", //$NON-NLS-1$
                            new Object[]
                            {
                                uniqueID
                            }, MMUtilities._getDriverType(uniqueID), null);
                }
                catch (ClassNotFoundException cnfe)
                {
                    // Reached only when the resource bundle class cannot be loaded while building
                    // the exception above.
                    throw sneakyThrow(cnfe);
                }
            }
        }
        if (obj != null)
        {
            if (obj instanceof MDPersistable)
            {
                persistable = (Persistable) obj;
            }
        }

        return persistable;
    }

    /**
     * Builds the aggregate ID from the persistable's type prefix and the sequence number as a
     * decimal string; for example, a Calculation with sequence 3 combines AGG with "3". Returns
     * null when the info, its persistable, its attributes or a recognised type is missing.
     */
    private String getAggregateID(AggregateInfo ai)
    {
        String id = null;
        if (ai != null)
        {
            Persistable persistable = ai.getPersistable();
            String prefix = getAggregatePrefix(persistable);
            if (prefix != null)
            {
                id = MMUtilities._makeUniqueID(prefix,
                        new Integer(ai.getSequenceInfo()).toString());
            }
        }
        return id;
    }

    /**
     * Defaults to the input ID, so unknown IDs pass through unchanged and only a null input gives
     * null.
     */
    private String getAggregateID(String uniqueID)
    {
        String aggregateID = uniqueID;
        if (uniqueID != null)
        {
            Hashtable hash = getHashtableIDResolver();
            if (hash != null)
            {
                Object obj = hash.get(uniqueID);
                if (obj instanceof AggregateInfo)
                {
                    AggregateInfo ai = (AggregateInfo) hash.get(uniqueID);
                    // An entry whose persistable has no recognised object type keeps the input ID.
                    if (getAggregateID(ai) != null)
                    {
                        aggregateID = getAggregateID(ai);
                    }
                }
                else
                {
                    if (obj instanceof String)
                    {
                        aggregateID = (String) obj;
                    }
                }
            }
        }
        return aggregateID;
    }

    /**
     * Only the three object types Calculation, Selection and DimensionCalc have prefixes. Any
     * other type gives null, which callers treat as having no aggregate ID.
     */
    private String getAggregatePrefix(Persistable persistable)
    {
        String prefix = null;
        if (persistable != null)
        {
            PersistableAttributes pa = persistable.getPersistableAttributes(null);
            if (pa != null)
            {
                String objectType = pa.getObjectType();
                if (objectType != null)
                {
                    if (objectType.equals("Calculation")) // $NON-NLS-1$
                    {
                        prefix = "AGG"; // $NON-NLS-1$
                    }
                    else if (objectType.equals("Selection")) // $NON-NLS-1$
                    {
                        prefix = "AGGF"; // $NON-NLS-1$
                    }
                    else if (objectType.equals("DimensionCalc")) // $NON-NLS-1$
                    {
                        prefix = "AGGD"; // $NON-NLS-1$
                    }
                }
            }
        }
        return prefix;
    }

    /**
     * Keeps the first occurrence of each non-null ID in order; for example, a, b, a, null becomes
     * a, b.
     */
    private static List removeDuplicates(List ids)
    {
        if (ids == null)
            return ids;
        List outList = new ArrayList();
        HashSet hashSet = new HashSet();
        for (Iterator itr = ids.iterator(); itr.hasNext();)
        {
            String id = (String) itr.next();
            if (id != null)
            {
                if (hashSet.add(id))
                { //true if not a duplicate
                    outList.add(id);
                }
            }
        }
        return outList;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
