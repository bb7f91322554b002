/*
 * Caches OLAP Source objects under string keys in three main tables (hierarchy aliases keyed
 * "dimension.hierarchy", general sources and measures) plus a single measure-dimension Source.
 * Each setter also records its entry in a matching created table, so deleteCreatedSources can
 * remove from the main tables exactly the keys recorded since the created tables were last
 * cleared, while cleanUpCreatedSources drops that record and leaves the main tables alone.
 * deleteCaches clears and nulls every table, after which the getters and setters throw
 * NullPointerException until clearCaches installs new tables.
 */
package oracle.dss.dataSource;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.olapi.data.source.Source;

public class SourceCache
{
    private transient Hashtable m_hierarchyAlias;
    private transient Hashtable m_sourceCache;
    private Hashtable m_hashTableMeasures;
    /**
     * The three created tables mirror only entries added through setHierarchyAlias, cacheSource
     * and setMeasureSource, and exist so those entries can be removed as a group.
     */
    private transient Hashtable m_createdAliases;
    private transient Hashtable m_createdSources;
    private transient Hashtable m_createdMeasures;
    private transient Vector m_savedhierarchyAlias;
    private transient Vector m_savedhashTableMeasures;
    private transient Vector m_savedsourceCache;
    private transient Vector m_savedcreatedAliases;
    private transient Vector m_savedcreatedSources;
    private transient Vector m_savedcreatedMeasures;
    private transient Vector m_savedsourceMeasureDim;
    protected transient Source m_sourceMeasureDimension;

    public SourceCache()
    {
        m_hierarchyAlias = new Hashtable();
        m_sourceCache = new Hashtable();
        m_hashTableMeasures = new Hashtable();
        m_createdAliases = new Hashtable();
        m_createdSources = new Hashtable();
        m_createdMeasures = new Hashtable();
        m_savedhierarchyAlias = new Vector();
        m_savedhashTableMeasures = new Vector();
        m_savedsourceCache = new Vector();
        m_savedcreatedAliases = new Vector();
        m_savedcreatedSources = new Vector();
        m_savedcreatedMeasures = new Vector();
        m_savedsourceMeasureDim = new Vector();
    }

    /**
     * Clears the source and measure tables only when the measure table exists; the created tables
     * keep their keys, and a later deleteCreatedSources removing keys already gone is harmless for
     * Hashtable.remove.
     */
    protected void flushMeasures()
    {
        if(m_hashTableMeasures != null)
        {
            m_sourceCache.clear();
            m_hashTableMeasures.clear();
        }
        m_sourceMeasureDimension = null;
    }

    protected void deleteCaches()
    {
        if(m_hierarchyAlias != null)
        {
            m_hierarchyAlias.clear();
            m_hierarchyAlias = null;
        }
        if(m_createdAliases != null)
        {
            m_createdAliases.clear();
            m_createdAliases = null;
        }
        if(m_createdSources != null)
        {
            m_createdSources.clear();
            m_createdSources = null;
        }
        if(m_hashTableMeasures != null)
        {
            m_hashTableMeasures.clear();
            m_hashTableMeasures = null;
        }
        if(m_createdMeasures != null)
        {
            m_createdMeasures.clear();
            m_createdMeasures = null;
        }
        if(m_sourceCache != null)
        {
            m_sourceCache.clear();
            m_sourceCache = null;
        }
        m_sourceMeasureDimension = null;
    }

    /**
     * Allocates new tables instead of clearing, so it also works after deleteCaches has set the
     * fields to null.
     */
    protected void clearCaches()
    {
        m_hierarchyAlias = new Hashtable();
        m_hashTableMeasures = new Hashtable();
        m_sourceCache = new Hashtable();
        m_createdSources = new Hashtable();
        m_createdMeasures = new Hashtable();
        m_createdAliases = new Hashtable();
        m_sourceMeasureDimension = null;
    }

    protected void cleanUpCreatedSources()
    {
        if(m_createdMeasures != null)
            m_createdMeasures.clear();
        if(m_createdSources != null)
            m_createdSources.clear();
        if(m_createdAliases != null)
            m_createdAliases.clear();
    }

    /**
     * Each for loop has an empty body and removes one recorded key per step in its update clause;
     * e.g. after setMeasureSource("a", s) and cacheSource("b", t), "a" leaves the measure table
     * and "b" the source table, while entries never recorded stay.
     */
    protected void deleteCreatedSources()
    {
        if(m_createdMeasures != null)
        {
            for(Enumeration tmpEnum = m_createdMeasures.keys(); tmpEnum.hasMoreElements(); m_hashTableMeasures.remove(tmpEnum.nextElement()));
            m_createdMeasures.clear();
        }
        if(m_createdAliases != null)
        {
            for(Enumeration tmpEnum = m_createdAliases.keys(); tmpEnum.hasMoreElements(); m_hierarchyAlias.remove(tmpEnum.nextElement()));
            m_createdAliases.clear();
        }
        if(m_createdSources != null)
        {
            for(Enumeration tmpEnum = m_createdSources.keys(); tmpEnum.hasMoreElements(); m_sourceCache.remove(tmpEnum.nextElement()));
            m_createdSources.clear();
        }
        m_sourceMeasureDimension = null;
    }

    protected Source getHierarchyAlias(String dimension, String hierarchy)
    {
        // Example: ("Time", "Calendar") gives the key "Time.Calendar"; a null dimension or
        // hierarchy becomes the text "null" in the key rather than failing.
        String key = (new StringBuffer(String.valueOf(dimension))).append(".").append(hierarchy).toString();
        return (Source)m_hierarchyAlias.get(key);
    }

    protected void setHierarchyAlias(String dimension, String hierarchy, Source alias)
    {
        String key = (new StringBuffer(String.valueOf(dimension))).append(".").append(hierarchy).toString();
        // Hashtable.put rejects a null alias with NullPointerException, and the key is recorded in
        // m_createdAliases as well.
        m_hierarchyAlias.put(key, alias);
        m_createdAliases.put(key, alias);
    }

    protected Source getMeasureDimension()
    {
        return m_sourceMeasureDimension;
    }

    protected void setMeasureDimension(Source measureDim)
    {
        m_sourceMeasureDimension = measureDim;
    }

    protected Source getCachedSource(String key)
    {
        return (Source)m_sourceCache.get(key);
    }

    protected void cacheSource(String key, Source src)
    {
        // A null src is skipped because Hashtable refuses null values; setMeasureSource has no
        // such check, so a null there makes put throw.
        if(src == null)
        {
            return;
        } else
        {
            m_sourceCache.put(key, src);
            m_createdSources.put(key, src);
            return;
        }
    }

    protected boolean hasMeasureSource(String key)
    {
        return m_hashTableMeasures.containsKey(key);
    }

    /**
     * Removes the key only from the main measure table; m_createdMeasures keeps it.
     */
    protected void removeMeasure(String key)
    {
        m_hashTableMeasures.remove(key);
    }

    protected Enumeration enumerateMeasures()
    {
        // Returns an Enumeration over the live key set of the measure table.
        return m_hashTableMeasures.keys();
    }

    protected Source getMeasureSource(String key)
    {
        return (Source)m_hashTableMeasures.get(key);
    }

    protected void setMeasureSource(String key, Source src)
    {
        m_hashTableMeasures.put(key, src);
        m_createdMeasures.put(key, src);
    }

    protected int getMeasureCount()
    {
        return m_hashTableMeasures.size();
    }
}
