/*
 * Resolves OLAP API Source objects for dimensions, hierarchies, member attributes and measures
 * from their metadata IDs, using the metadata held by m_query and a per-instance SourceCache.
 * getSourceByID is the central lookup. It maps measure-dimension IDs to the data provider's void
 * source and sends other IDs through the metadata manager. When that fails, it retries them as
 * measures, where getMeasureSource evaluates a persisted Step. getMetadataSource, the relation
 * getters and getMemberSourceByID build on it to produce per-member sources such as dates, labels,
 * parents, child counts and level depth. The two OLAP-expression methods create and commit new
 * attributes or measures inside the top transaction, then cache their sources; the protected
 * maintenance methods only delegate to the cache.
 */
package oracle.dss.dataSource;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import oracle.dss.dataSource.common.DimTree;
import oracle.dss.dataSource.common.IllegalArgException;
import oracle.dss.dataSource.common.InvalidAttributeException;
import oracle.dss.dataSource.common.InvalidDimensionException;
import oracle.dss.dataSource.common.InvalidHierarchyException;
import oracle.dss.dataSource.common.InvalidMeasureException;
import oracle.dss.dataSource.common.InvalidMetadataException;
import oracle.dss.dataSource.common.OLAPException;
import oracle.dss.dataSource.common.OutputMap;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryRuntimeException;
import oracle.dss.dataSource.common.QueryUtil;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.OlapDmlUtil;
import oracle.dss.datautil.persistence.MDPersistable;
import oracle.dss.metadataManager.common.MDAttribute;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDMemberMetadata;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MMUtilities;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerServices;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.Step;
import oracle.dss.util.BIBaseRuntimeException;
import oracle.dss.util.MetadataMap;
import oracle.express.olapi.data.full.ExpressDataProvider;
import oracle.olapi.data.source.BooleanSource;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.NumberSource;
import oracle.olapi.data.source.Source;
import oracle.olapi.metadata.mdm.MdmAttribute;
import oracle.olapi.metadata.mdm.MdmCustomObjectFactory;
import oracle.olapi.metadata.mdm.MdmDimensionMemberInfo;
import oracle.olapi.metadata.mdm.MdmLevelHierarchy;
import oracle.olapi.metadata.mdm.MdmMeasure;
import oracle.olapi.metadata.mdm.MdmMetadataProvider;
import oracle.olapi.metadata.mdm.MdmObject;
import oracle.olapi.metadata.mdm.MdmPrimaryDimension;
import oracle.olapi.metadata.mtm.MtmAWColumnExpression;
import oracle.olapi.metadata.mtm.MtmDimensionOrderSpecification;
import oracle.olapi.metadata.mtm.MtmLevelHierarchyMap;
import oracle.olapi.metadata.mtm.MtmPartitionedCube;
import oracle.olapi.metadata.mtm.MtmSolvedLevelHierarchyMap;
import oracle.olapi.metadata.mtm.MtmValueExpression;
import oracle.olapi.transaction.Transaction;

public class SourceManager
{
    /**
     * Shared by every lookup in this class: it holds hierarchy aliases, sources keyed by ID or by
     * composite member keys, and evaluated measure sources.
     */
    protected transient SourceCache m_sourceCache;
    /**
     * Supplies metadata objects, the MDCACHE flag, resource strings and, through m_mainQueryEval,
     * the data provider and transaction manager.
     */
    protected transient QueryServer m_query;
    protected transient String m_source;
    /**
     * Used for its output map in getRawMeasureSource, to evaluate selections, and when building
     * step templates; the data provider comes from m_query instead.
     */
    protected transient QueryEvaluator m_qe;

    public SourceManager(QueryServer query, QueryEvaluator qe, String source)
    {
        // Each manager gets its own SourceCache, so cached sources are never shared between
        // SourceManager instances.
        m_sourceCache = new SourceCache();
        m_query = query;
        m_source = source;
        m_qe = qe;
    } //constructor

    /**
     * Builds the alias at most once per dimension/hierarchy pair and serves later calls from the
     * cache. hierarchyID has to be non-empty, because getHierarchySource returns null for a null
     * or empty ID.
     */
    public Source getAliasedHierarchy(String dimensionID,
                                      String hierarchyID) throws QueryException,
                                                                 MetadataManagerException
    {
        Source hier = null;

        hier = m_sourceCache.getHierarchyAlias(dimensionID, hierarchyID);
        if (hier == null)
        {
            hier = getHierarchySource(dimensionID, hierarchyID);
            // alias() yields a Source with the same values but a distinct identity, so joins
            // against it stay separate from joins against the plain hierarchy Source.
            hier = hier.alias();
            m_sourceCache.setHierarchyAlias(dimensionID, hierarchyID, hier);
        }

        return hier;

    } //getAliasedHierarchy

    /**
     * Plain lookup: no boolean-measure handling and no output map.
     */
    public Source getSourceByID(String id) throws QueryException
    {
        return getSourceByID(id, false, null);
    } //getSourceByID

    /**
     * Resolution order: reject a null or empty ID, map measure-dimension IDs to the void source,
     * then use the metadata manager, either directly or through the cache when MDCACHE is set. Any
     * exception inside the try, including the not-found exception thrown there, falls into the
     * catch, which gives the ID a second chance as a measure. With fix set, Boolean measures are
     * adjusted by _handleBooleanMeasure.
     */
    private Source getSourceByID(String id, boolean fix, OutputMap om) throws QueryException
    {

        Source source = null;

        if (id == null || id.equals(""))
        {
            throw new InvalidMetadataException("Source for OLAPI ID not found: " +
                                               id, id, null);
        }

        try
        {

            // The measure dimension has no Source of its own here, so it is represented by the
            // void source.
            if (m_query.isMeasure(id))
            {
                source = getMeasureDimensionSource();
            }
            else
            {
                if (!m_query.MDCACHE)
                {
                    // Without MDCACHE every call goes back to the metadata manager and nothing is
                    // stored.
                    source = _getSource(id, fix, om);
                }
                else
                {
                    // Cache miss: the result of _getSource is cached, so a Source built with
                    // fix=false may later come back for a call with fix=true.
                    source = m_sourceCache.getCachedSource(id);
                    if (source == null)
                    {
                        source = _getSource(id, fix, om);
                        if (source != null)
                            m_sourceCache.cacheSource(id, source);
                    }
                    else if (fix)
                    {
                        // Cached hit with fix: raw mode is used, so a cached NumberSource is
                        // returned unchanged, while a cached BooleanSource is returned and
                        // registered in om. The adjusted result is not written back to the cache.
                        return _handleBooleanMeasure(id, source, om, true);
                    }
                }
                // This exception does not leave the method directly; the catch below first retries
                // the ID as a measure.
                if (source == null)
                    throw new InvalidMetadataException("Source for OLAPI ID not found: " +
                                                       id, id, null);
            }

        }
        catch (Exception e)
        {
            // getMeasureSource can throw its own QueryException, which then propagates in place of
            // the InvalidMetadataException below. A null result means the ID is neither a known
            // source nor an evaluable measure.
            source = getMeasureSource(id);

            if (source != null)
            {
                return source;
            }
            else
                throw new InvalidMetadataException("Source for OLAPI ID not found: " +
                                                   id, id, e);

        }
        return source;
    } //getSourceByID

    protected Source getMeasureDimensionSource() throws OLAPException,
                                                        InvalidMetadataException
    {

        // The void source is taken from the main query evaluator's data provider.
        return getDataProvider().getVoidSource();

    } //getMeasureDimensionSource

    /**
     * Dispatches on api and returns a one-element array holding the Source for that kind of member
     * data. It returns null for unrecognised kinds, for "drillState" and "relIndent", for row-only
     * kinds ("parent", "ChildCount", "hierLevel") when isColumn is set, for non-time dimensions
     * under "date" or "dateSpan", and when the needed label metadata or hierarchy is missing. The
     * array element itself can be null when a relation lookup yields nothing.
     */
    protected Source[] getMetadataSource (String api,
                                          String dimID,
                                          String hierarchyID,
                                          boolean isColumn,
                                          FinalTemplate ft,
                                          boolean renderRawViewData,
                                          boolean isOlapiRequest)
        throws SelectionException,
               InvalidStepArgException,
               MetadataManagerException,
               QueryException
    {

        Source[] sources = null;
        Source source = null;
        Source hier = null;

        try
        {
        // The dimension is checked before dispatching, so an unknown dimID fails with
        // InvalidDimensionException for every api, including "value".
        MDDimension dimension =
            (MDDimension)m_query.getMDObject("Unique ID", dimID, "Dimension");
        if (dimension == null)
        {
            String[] ids = new String[] { dimID };
            throw new InvalidDimensionException(
                MessageFormat.format(m_query.getQueryManager().getResourceString("Invalid dimension specified"), ids),
                ids,
                null);

        }

        MDMemberMetadata metadata = null;

        if (api.equals("value"))
        {
            // "value" needs no metadata: the Source comes straight from the final template the
            // caller built.
            source = ft.getSource();
            sources = new Source[1];
            sources[0] = source;
            return sources;
        } //endif
        else if (api.equals("date"))
        {
            // "date" evaluates the time dimension's end-date attribute against the hierarchy
            // Source; for non-time dimensions it falls through to the final null.
            if (dimension.isTimeDimension())
            {
                MDAttribute attribute = dimension.getEndDate();
                if (attribute == null)
                {
                    // A time dimension without an end-date attribute is logged and answered with
                    // null rather than an exception.
                    m_query.getErrorHandler().log(m_query.getQueryManager().getResourceString("A time dimension is missing end date attribute information."), getClass().getName(), "getMetadataSource");
                    return null;
                } //endif
                hier = null;
                if (hierarchyID == null)
                {
                    // With no hierarchy given, the dimension's own Source stands in for the
                    // hierarchy.
                    hierarchyID = dimID;
                } //endif
                try
                {
                    hier = getSourceByID(hierarchyID);
                }
                catch (InvalidMetadataException met)
                {
                    // The lookup failure is rewrapped as a hierarchy error that carries dimID and
                    // the objects named by the original exception.
                    throw new InvalidHierarchyException(
                        MessageFormat.format(m_query.getQueryManager().getResourceString("Invalid hierarchy specified"), met.getObjects()),
                        met.getObjects(),
                        dimID,
                        null,
                        met);
                } //endtry
                source = getMemberSourceByID(attribute.getUniqueID(), hier);
                sources = new Source[1];
                sources[0] = source;
                return sources;
            } //endif
        } //endif
        else if (api.equals("dateSpan"))
        {
            if (dimension.isTimeDimension())
            {
                // Same flow as "date", but using the time-span attribute.
                MDAttribute attribute = dimension.getTimeSpan();
                if (attribute == null)
                {
                    m_query.getErrorHandler().log(m_query.getQueryManager().getResourceString("A time dimension is missing time span attribute information."), getClass().getName(), "getMetadataSource");
                    return null;
                } //endif
                hier = null;
                if (hierarchyID == null)
                {
                    hierarchyID = dimID;
                } //endif
                try
                {
                    hier = getSourceByID(hierarchyID);
                }
                catch (InvalidMetadataException met)
                {
                    throw new InvalidHierarchyException(
                        MessageFormat.format(m_query.getQueryManager().getResourceString("Invalid hierarchy specified"), met.getObjects()),
                        met.getObjects(),
                        dimID,
                        null,
                        met);
                } //endtry
                source = getMemberSourceByID(attribute.getUniqueID(), hier);
                sources = new Source[1];
                sources[0] = source;
                return sources;
            } //endif
        } //endif
        else if (api.equals("longName"))
        {
            // Long labels are evaluated against the dimension Source, not a hierarchy; missing
            // label metadata gives null.
            metadata = dimension.getMemberLongLabelMetadata();
            if (metadata == null)
            {
                return null;
            } //endif
            hier = null;
            try
            {
                hier = getSourceByID(dimID);
            }
            catch (InvalidMetadataException met)
            {
                throw new InvalidDimensionException(
                    MessageFormat.format(m_query.getQueryManager().getResourceString("Invalid dimension specified"), met.getObjects()),
                    met.getObjects(),
                    met);
            } //endtry
            source = getSourceByName(metadata, hier);
            sources = new Source[1];
            sources[0] = source;
            return sources;
        } //endif
        else if (api.equals("shortName"))
        {
            // Same as "longName", using the short-label metadata.
            metadata = dimension.getMemberShortLabelMetadata();
            if (metadata == null)
            {
                return null;
            } //endif
            hier = null;
            try
            {
                hier = getSourceByID(dimID);
            }
            catch (InvalidMetadataException met)
            {
                throw new InvalidDimensionException(
                    MessageFormat.format(m_query.getQueryManager().getResourceString("Invalid dimension specified"), met.getObjects()),
                    met.getObjects(),
                    met);
            } //endtry
            source = getSourceByName(metadata, hier);
            sources = new Source[1];
            sources[0] = source;
            return sources;
        } //endif
        else if (api.equals("drillState") && !isColumn)
        {
            return null;
        } //endif
        else if (api.equals("parent") && !isColumn)
        {
            // Uses the plain hierarchy Source rather than an alias; an unknown hierarchy leaves a
            // null element in the array.
            source =
                getParentRelationSource(dimID, hierarchyID, false);
            sources = new Source[1];
            sources[0] = source;
            return sources;
        } //endif
        else if (api.equals("ChildCount") && !isColumn)
        {
            hier = null;
            try
            {
                // hierarchyID is not defaulted to dimID here, unlike the date cases.
                hier = getSourceByID(hierarchyID);
            }
            catch (InvalidMetadataException met)
            {
                throw new InvalidHierarchyException(
                    MessageFormat.format(m_query.getQueryManager().getResourceString("Invalid hierarchy specified"), met.getObjects()),
                    met.getObjects(),
                    dimID,
                    null,
                    met);
            } //endtry
            Source parent =
                getParentRelationSource(dimID, hierarchyID, false);
            // The parent relation is joined to the hierarchy against hier.value() and count() is
            // applied to the joined Source. This is the only kind in this method that computes a
            // Source instead of fetching one from metadata.
            source = hier.join(parent, hier.value()).count();
            sources = new Source[1];
            sources[0] = source;
            return sources;
        } //endif
        else if (api.equals("hierLevel") && !isColumn)
        {
            MDHierarchy hierarchy =
                (MDHierarchy)m_query.getMDObject("Unique ID", hierarchyID, "Hierarchy");
            if (hierarchy == null)
            {
                return null;
            } //endif
            // The value-level-depth metadata can be null, in which case getSourceByName returns
            // null and the array holds null.
            metadata = hierarchy.getValueLevelDepth();
            hier = null;
            try
            {
                hier = getSourceByID(hierarchy.getUniqueID());
            }
            catch (InvalidMetadataException met)
            {
                throw new InvalidHierarchyException(
                    MessageFormat.format(m_query.getQueryManager().getResourceString("Invalid hierarchy specified"), met.getObjects()),
                    met.getObjects(),
                    dimID,
                    null,
                    met);
            } //endtry
            source = getSourceByName(metadata, hier);
            sources = new Source[1];
            sources[0] = source;
            return sources;
        } //endif
        else if (api.equals("relIndent") && !isColumn)
        {
            return null;
        } //endif
        return null;

      } // try
      catch(MetadataRuntimeException e)
      {
        // Converts the runtime wrapper into its checked counterpart, so callers see one of the
        // declared exception types.
        throw e.createRealException();
      }
    } //getMetadataSource

    private DataProvider getDataProvider()
        throws OLAPException
    {

        // Uses the main query evaluator of m_query, which may differ from m_qe.
        return ((QueryEvaluator)(m_query.m_mainQueryEval)).getDataProvider();

    } //getDataProvider

    /**
     * Gives null when the data provider is not an ExpressDataProvider. It reuses the default
     * metadata provider when that already is an MdmMetadataProvider; otherwise it casts to the
     * express provider and asks it for a new MdmMetadataProvider. Any failure, including a failed
     * cast, becomes OLAPException code 3.
     */
    private MdmMetadataProvider getNewMetadataProvider()
        throws OLAPException
    {
    
      DataProvider dp = getDataProvider();
      
      MdmMetadataProvider mdmmp = null;
      try {
              if (dp instanceof ExpressDataProvider) {
                  ExpressDataProvider edp = (ExpressDataProvider) dp;
                  
                  if (edp.getDefaultMetadataProvider() instanceof MdmMetadataProvider) {
                      mdmmp = (MdmMetadataProvider) edp.getDefaultMetadataProvider();                  
                  } 

                  else {                   
                  oracle.express.mdm.MdmMetadataProvider defaultProvider =
                      (oracle.express.mdm.MdmMetadataProvider) edp.getDefaultMetadataProvider();
                  mdmmp = defaultProvider.getNewMdmMetadataProvider();
                  }
              }
            } catch (Exception e) {
              throw new OLAPException(e.getMessage(),
                                      3, e);
            }
        return mdmmp;
    } //getNewMetadataProvider

    /**
     * Returns the analytic-workspace object name behind a level hierarchy's parent expression.
     * That name exists only when the object is an MdmLevelHierarchy with a solved map whose parent
     * expression is an AW column expression; every other case gives null.
     */
    public String getAWParentName(String attributeId) throws OLAPException {

      String awName = null;
      
      attributeId = MMUtilities._extractID(attributeId);
      MdmObject attribLevel = getNewMdmObject(attributeId);

      if (attribLevel instanceof MdmLevelHierarchy) {
        MtmLevelHierarchyMap levelHierMap = 
                             ((MdmLevelHierarchy)attribLevel).getLevelHierarchyMap();

        if (levelHierMap instanceof MtmSolvedLevelHierarchyMap) {
        
          MtmValueExpression expr = 
                       ((MtmSolvedLevelHierarchyMap)levelHierMap).getParentETExpression();        

          if (expr instanceof MtmAWColumnExpression) {

              MtmAWColumnExpression awExpr = (MtmAWColumnExpression)expr;            
              awName = awExpr.getAWObjectName();
          }
        }       
      }   
      return awName;
      
    } //getAWParentName
    

    public String getOrder(String hierarchyId) throws OLAPException { 
        hierarchyId = MMUtilities._extractID(hierarchyId);
        MdmObject hierarchy = getNewMdmObject(hierarchyId);

        if (hierarchy instanceof MdmLevelHierarchy) {
            MtmLevelHierarchyMap levelHierMap =
                ((MdmLevelHierarchy)hierarchy).getLevelHierarchyMap();

            if (levelHierMap != null) {
                List orders =
                    QueryUtil.convertAnyList(levelHierMap.getOrderSpecifications());
                if (orders != null) {
                    for (Iterator i = orders.iterator(); i.hasNext(); ) {
                        MtmDimensionOrderSpecification order =
                            (MtmDimensionOrderSpecification)i.next();
                    }
                } 
            }

        }
    return null;
    }

    /**
     * Builds, or reuses, a numeric attribute on the given hierarchy defined by an OLAP expression.
     * The current transaction is switched to the top transaction for the whole call and restored
     * before each normal return, and before a failed creation or commit is thrown.
     */
    public Source getOlapExpressionSource (String olapExpression,
                                        String hierarchyID) throws OLAPException {

       
       Source source = null;
       // The transaction manager belongs to the main query evaluator, the same one that supplies
       // the data provider.
       TransactionManager tm = ((QueryEvaluator)(m_query.m_mainQueryEval)).m_transactionManager;
       Transaction oldTransaction = tm.getTransactionProvider().getCurrentTransaction();
       // The switch happens before the metadata provider is fetched and any object is created, so
       // creation and commit both run in the top transaction.
       tm.getTransactionProvider().setCurrentTransaction((Transaction)m_query.m_mainQueryEval.getTopTransaction());
        MdmMetadataProvider mdmmp = getNewMetadataProvider();

       
        MdmCustomObjectFactory factory = mdmmp.getMdmCustomObjectFactory();
                MdmObject hierarchy = this.getNewMdmObject(MMUtilities._extractID(hierarchyID));
                // The generated attribute ID is the key for the cache check, the metadata lookup
                // and the later cacheSource call, so all three tiers refer to the same object.
                String name = factory.getMdmNamingConvention().generateAttributeID((MdmPrimaryDimension)hierarchy,
                                                                                   olapExpression);
       // First tier: a Source cached earlier by this manager for the same generated ID is returned
       // without touching metadata.
       Source cachedSource = m_sourceCache.getCachedSource(name);
       if (cachedSource != null) {
       tm.getTransactionProvider().setCurrentTransaction(oldTransaction);
           return cachedSource;
       }

       MdmObject currentAttribute;

        // Second tier: an attribute that already exists in metadata is reused and cached without
        // creating or committing anything.
        currentAttribute = getNewMdmObject(name);
        if (currentAttribute instanceof MdmAttribute) {
                    source = ((MdmAttribute)currentAttribute).getSource();
                    m_sourceCache.cacheSource(name, source);
        tm.getTransactionProvider().setCurrentTransaction(oldTransaction);
                    return source;
        }

        MdmAttribute attrib = null;

        try {

                                // The hierarchy has to be an MdmPrimaryDimension; a failed cast is
                                // caught below along with creation errors.
                                MdmPrimaryDimension dim = (MdmPrimaryDimension)hierarchy;
                                attrib =
                                    factory.createNumericAttribute(olapExpression,
                                                                   dim,
                                                                   olapExpression);
           } catch (Exception e) {
               e.printStackTrace();
               // The previous transaction is restored before the creation error, code 3, is
               // thrown.
               tm.getTransactionProvider().setCurrentTransaction(oldTransaction);
               throw new OLAPException(e.getMessage(), 3, e);
           }
        
        try {
           // The new attribute is prepared and committed before getSource is called, so the cached
           // Source comes from a committed attribute; a failure is reported with code 2.
           tm.getTransactionProvider().prepareCurrentTransaction();
           tm.getTransactionProvider().commitCurrentTransaction();
        }
        catch (Exception e) {
                  tm.getTransactionProvider().setCurrentTransaction(oldTransaction);
                  throw new OLAPException(e.getMessage(),
                                          2,
                                          e);
        }
        
                source = attrib.getSource();
                // Caching under the generated ID means later calls for the same ID return at the
                // first tier.
                m_sourceCache.cacheSource(name, source);
        
        tm.getTransactionProvider().setCurrentTransaction(oldTransaction);
        return source;

  } //getOlapExpressionSource

    /**
     * Builds, or reuses, a numeric measure defined by an OLAP expression in the same cube as
     * measureID's measure. Transaction handling follows getOlapExpressionSource: the top
     * transaction is used throughout and the previous one is restored before each normal return,
     * and before a failed commit is thrown.
     */
    public Source getOlapExpressionMeasureSource (String measureOlapExpression,
                                        String measureID) throws OLAPException {

      Source source = null;
      // Same transaction handling as getOlapExpressionSource: the top transaction is used, and the
      // caller's transaction is restored on normal return.
      TransactionManager tm = ((QueryEvaluator)(m_query.m_mainQueryEval)).m_transactionManager;
      Transaction oldTransaction = tm.getTransactionProvider().getCurrentTransaction();       
      tm.getTransactionProvider().setCurrentTransaction((Transaction)m_query.m_mainQueryEval.getTopTransaction());
      
       MdmMetadataProvider mdmmp = getNewMetadataProvider();

      
       MdmCustomObjectFactory factory = mdmmp.getMdmCustomObjectFactory();
               
       measureID = MMUtilities._extractID(measureID); 
       
       // measureID has to name an MdmMeasure; its measure map supplies the partitioned cube in
       // which the new measure is created and named.
       MdmMeasure currentmdm = (MdmMeasure)this.getNewMdmObject(measureID);
       MtmPartitionedCube cube =
           currentmdm.getMeasureMap().getCube();
       
       // The generated measure ID is the key for the cache check, the metadata lookup and the
       // final cacheSource call.
       String name = factory.getMdmNamingConvention().generateMeasureID(cube,
                                                                          measureOlapExpression);
       Source cachedSource = m_sourceCache.getCachedSource(name);
       if (cachedSource != null) {
           tm.getTransactionProvider().setCurrentTransaction(oldTransaction);
           return cachedSource;
       }
       MdmObject measure;

       // A measure already present in metadata under the generated ID is reused and cached without
       // a commit.
       measure = getNewMdmObject(name);
        if (measure instanceof MdmMeasure) {
                    source = ((MdmMeasure)measure).getSource();
                    m_sourceCache.cacheSource(name, source);
          tm.getTransactionProvider().setCurrentTransaction(oldTransaction);
                    return source;
        }

        // Creation sits outside the try below, so its exceptions propagate as thrown rather than
        // as OLAPException.
        MdmMeasure newMes =
            factory.createNumericMeasure(measureOlapExpression, cube,
                                              measureOlapExpression);

        try {
          // Prepare and commit precede getSource, as in the attribute variant; a commit failure is
          // reported with code 2 after the transaction is restored.
          tm.getTransactionProvider().prepareCurrentTransaction();
          tm.getTransactionProvider().commitCurrentTransaction();
        } catch (Exception e) {
            tm.getTransactionProvider().setCurrentTransaction(oldTransaction);
            throw new OLAPException(e.getMessage(),
                                    2, e);
        }

        source = newMes.getSource();
        m_sourceCache.cacheSource(name, source);

       tm.getTransactionProvider().setCurrentTransaction(oldTransaction);
        return source;


  } //getOlapExpressionMeasureSource
    

    /**
     * Each call asks getNewMetadataProvider afresh. A null provider or a failed lookup surfaces as
     * OLAPException code 3.
     */
    protected MdmObject getNewMdmObject(String id) throws OLAPException {
    try {
        return getNewMetadataProvider().getMetadataObject(id);
    } catch (Exception e) {
            throw new OLAPException(e.getMessage(), 3, e);
        }
    }
    
    /**
     * Any failure, such as an unknown ID or an object that is not a primary dimension, returns
     * langCode itself as the fallback value.
     */
    public String getLocalValue(String id, String langCode){
        try{
            MdmObject ob = getNewMdmObject(id);
            MdmDimensionMemberInfo dmi = 
                new MdmDimensionMemberInfo((MdmPrimaryDimension)ob, langCode);
            return (String)dmi.getLocalValue();
        } catch (Exception e){
            return langCode;
        }
    } // getLocalValue
    

    /**
     * Evaluates the hierarchy's parent-relation metadata against either the cached alias (doAlias)
     * or the plain hierarchy Source. It returns null for an unknown hierarchy or when the
     * hierarchy has no parent relation.
     */
    public Source getParentRelationSource(String dimensionID,
                                          String hierarchyID,
                                          boolean doAlias) throws
        MetadataManagerException,
        QueryException
    {

        MDHierarchy hierarchy =
            (MDHierarchy)m_query.getMDObject("Unique ID", hierarchyID, "Hierarchy");
        if (hierarchy == null)
        {
            return null;
        }

        Source hier = null;
        if (doAlias)
        {
            hier = getAliasedHierarchy(dimensionID, hierarchyID);
        } //endif
        else
        {
            try
            {
                // The hierarchy's own unique ID from the metadata object is used, not the
                // hierarchyID string passed in.
                hier = getSourceByID(hierarchy.getUniqueID());
            } // try
            catch (InvalidMetadataException met)
            {
                throw new InvalidHierarchyException(
                    MessageFormat.format(m_query.getQueryManager().getResourceString("Invalid hierarchy specified"), met.getObjects()),
                    met.getObjects(),
                    dimensionID,
                    null,
                    met);
            } //endtry
        } //endelse

        MDMemberMetadata metadata = hierarchy.getParentRelation();
        Source rel = null;
        rel = getSourceByName(metadata, hier);
        return rel;

    } //getParentRelationSource

    /**
     * Same flow as getParentRelationSource, but using the hierarchy's level-relation metadata.
     */
    public Source getLevelRelationSource(String dimensionID,
                                         String hierarchyID,
                                         boolean doAlias) throws
        MetadataManagerException,
        QueryException
    {

        MDHierarchy hierarchy =
            (MDHierarchy)m_query.getMDObject("Unique ID", hierarchyID, "Hierarchy");
        if (hierarchy == null)
        {
            return null;
        }

        Source hier = null;
        if (doAlias)
        {
            hier = getAliasedHierarchy(dimensionID, hierarchyID);
        } //endif
        else
        {
            try
            {
                hier = getSourceByID(hierarchy.getUniqueID());
            } // try
            catch (InvalidMetadataException met)
            {
                throw new InvalidHierarchyException(
                    MessageFormat.format(m_query.getQueryManager().getResourceString("Invalid hierarchy specified"), met.getObjects()),
                    met.getObjects(),
                    dimensionID,
                    null,
                    met);
            } //endtry
        } //endelse

        MDMemberMetadata metadata = hierarchy.getLevelRelation();
        Source rel = null;
        rel = getSourceByName(metadata, hier);
        return rel;

    } //getLevelRelationSource

    /**
     * Null metadata, for example an absent label or relation, returns null instead of throwing.
     */
    public Source getSourceByName(MDMemberMetadata metadata, Source hier) throws
        QueryException
    {

        if (metadata != null)
        {
            return getMemberSourceByID(metadata.getUniqueID(), hier);
        }

        return null;

    } //getSourceByName

    /**
     * Evaluates a member attribute against the given hierarchy Source. With MDCACHE off it asks
     * the metadata manager on every call. With MDCACHE on it caches per attribute/hierarchy pair,
     * so one attribute over two different hierarchy Sources gives two entries.
     */
    public Source getMemberSourceByID(String metadataID, Source hier) throws
        QueryException
    {

        try
        {
            if (!m_query.MDCACHE)
            {
                try
                {
                    return (Source)m_query.getMetadataManagerImpl().getMemberSourceByID(
                        MMUtilities._extractID(metadataID), hier, m_query.getDatabaseString());
                }
                catch (QueryRuntimeException e)
                {
                    // QueryRuntimeException becomes InvalidAttributeException, which the outer
                    // catch wraps once more.
                    throw new InvalidAttributeException(e.getMessage(),
                        metadataID, e);
                }
            }
            // cache key combines the metadata ID with the hierarchy source ID
            StringBuffer tHash = new StringBuffer();
            tHash.append(metadataID);
            // Plain concatenation: metadataID "M1" with hierarchy ID "H" gives the key "M1H". Both
            // parts must be present, so a null hier fails here and is reported as
            // InvalidAttributeException.
            tHash.append(hier.getID());
            Source source = m_sourceCache.getCachedSource(tHash.toString());
            if (source == null)
            {
                try
                {
                    source = (Source)m_query.getMetadataManagerImpl().
                        getMemberSourceByID(
                            MMUtilities._extractID(metadataID),
                            hier,
                            m_query.getDatabaseString());
                }
                catch (QueryRuntimeException e)
                {
                    throw new InvalidAttributeException(e.getMessage(),
                        metadataID, e);
                }
                m_sourceCache.cacheSource(tHash.toString(), source);
            }
            return source;
        }
        catch (final Exception e)
        {
            // Every failure, including one already wrapped above, leaves as
            // InvalidAttributeException naming metadataID.
            throw new InvalidAttributeException(e.getMessage(),
                                                metadataID,
                                                e);
        }
    } //getMemberSourceByID

    /**
     * This method and the maintenance methods below only delegate to m_sourceCache; the cached
     * hierarchy aliases, member sources and measure sources live there.
     */
    protected void deleteCreatedSources()
    {
        m_sourceCache.deleteCreatedSources();
    } //deleteCreatedSources

    protected void clearCaches()
    {
        m_sourceCache.clearCaches();
    } //clearCaches

    protected void removeMeasure(String uniqueID)
    {
        m_sourceCache.removeMeasure(uniqueID);
    } //removeMeasure

    protected Enumeration enumerateMeasures()
    {
        return m_sourceCache.enumerateMeasures();
    } //enumerateMeasures

    protected void flushMeasures()
    {
        m_sourceCache.flushMeasures();
    } //flushMeasures

    protected void deleteCaches()
    {
        m_sourceCache.deleteCaches();
    } //deleteCaches

    protected void cleanUpCreatedSources()
    {
        m_sourceCache.cleanUpCreatedSources();
    } //cleanUpCreatedSources

    /**
     * Asks the metadata manager for the ID first. A null answer means the ID is treated as a
     * measure; a non-null answer is passed through boolean handling when fix is set. Sources from
     * getMeasureSource skip that handling.
     */
    private Source _getSource(String id, boolean fix, OutputMap om) throws
        QueryException,
        MetadataManagerException
    {

        /*
           see if the id as it is is in use for a non-measure
         */
        Source source = null;

        try
        {
            source = (Source)m_query.getMetadataManagerImpl().getSourceByID(id,
                m_query.getDatabaseString());
        }
        catch (QueryRuntimeException e)
        {
            // The wrapped cause is rethrown after a cast to MetadataManagerException, so a cause
            // of another type surfaces as a ClassCastException.
            throw (MetadataManagerException)e.getPreviousException();
        }
        if (source == null)
        {
            source = getMeasureSource(id);
        } //endif
        else
        {
            if (fix)
            {
                source = _handleBooleanMeasure(id, source, om, false);
            }
        }
        return source;

    } //_getSource

    /**
     * Applies only to measures whose data type is "Boolean"; non-measure IDs and other data types
     * get the Source back unchanged. In non-raw mode a NumberSource is converted; in raw mode a
     * BooleanSource is passed through. In both cases the result's ID is recorded in om. Any other
     * combination is returned unchanged and unrecorded.
     */
    private Source _handleBooleanMeasure(String uniqueID, Source source,
                                         OutputMap om, boolean raw) throws
        MetadataManagerException
    {
        MDMeasure currMeasure =
            (MDMeasure)m_query.getMDObject("Unique ID", uniqueID, "Measure");
        if (currMeasure == null)
        {
            return source;
        }
        String mType = currMeasure.getDataType();
        if (mType.equals("Boolean"))
        {
            Source tSrc = null;
            if (source instanceof NumberSource && !raw)
            {
                // Nonzero becomes true and zero becomes false: a stored 5 reads as true and a
                // stored 0 as false.
                tSrc = ((NumberSource)source).ne(0);
                if (om != null)
                {
                    // Maps the generated Source ID back to the measure's unique ID so output keyed
                    // by Source ID can be traced to the measure.
                    om.storeSourceID(tSrc.getID(), uniqueID);
                }
            } //endif
            else if (source instanceof BooleanSource && raw)
            {
                tSrc = source;
                if (om != null)
                {
                    om.storeSourceID(tSrc.getID(), uniqueID);
                }
            } //endif
            else
            {
                tSrc = source;
            } //endelse
            return tSrc;
        }
        return source;
    } //_handleBooleanMeasure

    /**
     * Uses fix mode with the evaluator's output map, so Boolean measures come back adjusted and
     * recorded. Lookup failures are reported as invalid measures.
     */
    public Source getRawMeasureSource(String id) throws QueryException
    {
        try
        {
            return getSourceByID(id, true, m_qe.m_outputMap);
        }
        catch (InvalidMetadataException e)
        {
            throw new InvalidMeasureException(
                MessageFormat.format(m_query.getQueryManager().getResourceString("Invalid measure specified"), e.getObjects()),
                e.getObjects(),
                e);
        }
    } //getRawMeasureSource

    /**
     * Returns null when the ID is not a known measure. Otherwise the cached measure source is
     * returned, or the measure's persisted definition is evaluated and cached. An evaluation
     * failure is rethrown only when it is, or wraps, an InvalidMeasureException, or is a
     * QueryException; any other failure leaves source null and the method returns null.
     */
    protected Source getMeasureSource(String id) throws QueryException
    {

        Source source = null;
        MDMeasure olapiMeasure = null;

        try
        {
            olapiMeasure =
                (MDMeasure)m_query.getMDObject("Unique ID", id, "Measure");
        }
        catch (MetadataManagerException me)
        {
            String[] ids = new String[] { id };
            throw new InvalidMeasureException(
                MessageFormat.format(m_query.getQueryManager().getResourceString("Invalid measure specified"), ids),
                ids,
                me);
        } // try/catch

        if (olapiMeasure != null)
        {
            // A cached measure source skips evaluation and the runtime-ID bookkeeping below.
            if (m_sourceCache.hasMeasureSource(id))
            {
                source = m_sourceCache.getMeasureSource(id);
            }
            else
            {
                try
                {
                    source = evaluateMDObject(olapiMeasure);
                }
                catch (Exception e)
                {
                    InvalidMetadataException invalidMetadataExceptionTmp = null;
                    if (e instanceof BIBaseRuntimeException)
                    {
                        // unwrap nested runtime exceptions down to the original cause
                        Exception innere = e;
                        // Follows the chain of previous exceptions until it reaches one that is
                        // not a BIBaseRuntimeException, or one that wraps nothing.
                        while (innere instanceof BIBaseRuntimeException &&
                               ((BIBaseRuntimeException)innere).getPreviousException() != null)
                        {
                            innere = (Exception)((BIBaseRuntimeException)innere).getPreviousException();
                        } // endwhile
                        if (innere instanceof InvalidMetadataException)
                        {
                            invalidMetadataExceptionTmp =
                                (InvalidMetadataException)innere;
                        } // endif
                        else
                        {
                            innere.printStackTrace();
                        }
                    } //endif
                    else
                    {
                        if (e instanceof InvalidMetadataException)
                        {
                            invalidMetadataExceptionTmp =
                                (InvalidMetadataException)e;
                        } // endif
                    } // endif
                    // The failing measure's ID is appended after the objects already named: ids
                    // {"A","B"} become {"A","B",thisID}, and null ids become {thisID}.
                    if (invalidMetadataExceptionTmp instanceof
                        InvalidMeasureException)
                    {
                        final String[] ids = invalidMetadataExceptionTmp.getObjects();
                        String[] allObjs = null;
                        if (ids != null)
                        {
                            allObjs = new String[ids.length + 1];
                        }
                        else
                        {
                            allObjs = new String[1];
                        }
                        allObjs[allObjs.length - 1] = olapiMeasure.getUniqueID();
                        for (int i = 0; i < allObjs.length - 1; i++)
                        {
                            allObjs[i] = ids[i];
                        } //endfor
                        throw new InvalidMeasureException(
                            invalidMetadataExceptionTmp.getMessage(),
                            allObjs,
                            invalidMetadataExceptionTmp);
                    } //endif
                    else if (e instanceof QueryException)
                    {
                        // A QueryException that is not an invalid-measure error is rethrown as is;
                        // other exceptions fall through with source still null.
                        throw (QueryException)e;
                    } //endif
                } //endtry
                if (source != null)
                {
                    // Later calls are then served from the cache by hasMeasureSource.
                    m_sourceCache.setMeasureSource(id, source);
                    Vector rtIDs = null;
                    if (rtIDs == null)
                    {
                        rtIDs = new Vector();
                    } //endif
                    rtIDs.addElement(source.getID());
                    // The measure records the new Source ID as its single OLAPI runtime ID.
                    olapiMeasure.setOLAPIRuntimeIDs(rtIDs);
                    try
                    {
                        // Looks the measure up by that runtime ID with olapiMeasure passed along;
                        // a failure is reported as an invalid measure named by the runtime ID.
                        m_query.getMDObject("Olapi Runtime ID", source.getID(),
                                            "Measure", false,
                                            olapiMeasure, false);
                    }
                    catch (MetadataManagerException me)
                    {
                        String[] ids = new String[] { source.getID() };
                        throw new InvalidMeasureException(
                            MessageFormat.format(m_query.getQueryManager().getResourceString("Invalid measure specified"), ids),
                            ids,
                            me);
                    } //endtry
                } //endif
            } //endelse
        } //endif

        return source;

    } //getMeasureSource

    /**
     * Returns null for a null object or a measure-dimension ID. It first evaluates dimension
     * members through OlapDmlUtil when the object has metadata-manager services. It then evaluates
     * the Step persisted on an MDPersistable object; objects without a persisted Step give null.
     */
    protected Source evaluateMDObject(MDObject olapiMeasure) throws
        QueryException
    {
        if (olapiMeasure == null)
        {
          return null;
        } // endif
        if (m_query.isMeasure(olapiMeasure.getUniqueID()))
        {
          return null;
        } // endif
        Source source = null;
        Step stp = null;
        try
        {
            MetadataManagerServices metadataManagerServices=olapiMeasure.getMetadataManagerServices();
            if(metadataManagerServices!=null)
            {
                OlapDmlUtil olapDmlUtil = new OlapDmlUtil(metadataManagerServices) ;
                if(olapDmlUtil!=null)
                    DataUtils.evaluateDimMembers(olapiMeasure, olapDmlUtil);
            }
        }
        catch (Exception excp)
        {
           // Member-evaluation failures are reported as invalid metadata named by the object's
           // unique ID.
           throw new InvalidMetadataException(
                        excp.getMessage(),olapiMeasure.getUniqueID(), excp);
        } // try
          
        if (olapiMeasure != null && olapiMeasure instanceof MDPersistable)
        {
          stp = (Step)((MDPersistable)olapiMeasure).getPersistable();
        } // endif
        if (stp != null)
        {
          // evaluate the persisted step against the void source
          final QueryMultiStepTemplate qma =
              new QueryMultiStepTemplate(getDataProvider().getVoidSource(), false, false, m_qe, getDataProvider());
          // The Step is evaluated against m_query within the template, and the result is the
          // measure's Source.
          source = StepSourceUtil.evaluateStep(m_query, stp, qma);
        } //endif
  
        return source;
      } //evaluateMDObject

    /**
     * Returns null when m_query has no measures array, and an empty Vector when the array is
     * empty. Otherwise it returns the unique IDs, in array order, of the measures that pass the
     * filter below.
     */
    protected Vector getOlapiMeasures() throws InvalidMetadataException
    {

        MDMeasure olapiMeasure = null;
        Vector mes = null;

        MDMeasure[] measures = m_query.getMMMeasures();
        if (measures != null)
        {
            mes = new Vector();
            for (int i = 0; i < measures.length; i++)
            {
                olapiMeasure = measures[i];
                String olapiID = olapiMeasure.getOLAPIMetadataID();
                String id = olapiMeasure.getUniqueID();
                // only measures that carry an OLAPI metadata ID are listed
                if (olapiID != null)
                {
                    mes.addElement(id);
                }
            } //endfor
            return mes;
        } //endif
        return mes;

    } //getOlapiMeasures

    protected Source getSourceFromSelection(Selection selection, DimTree tree) throws
        QueryException,
        IllegalArgException,
        SelectionException,
        MetadataManagerException,
        InvalidStepArgException
    {

        // only the "value" metadata is requested
        MetadataMap mdm = new MetadataMap( new String[] { "value" } );
        try
        {
          // The evaluation's final base supplies the Source; MetadataRuntimeException is converted
          // to its checked form.
          return m_qe.evaluateSelection(selection, null, mdm, false, false, tree, null).getFinalBase().getSource();
        } // try
        catch(MetadataRuntimeException e)
        {
          throw e.createRealException();
        }  
    } //getSourceFromSelection

    /**
     * True only when filter is set and a universe selection exists for the dimension.
     */
    public boolean usesUniverse(String dimensionID,
                                      String hierarchyID, boolean filter)throws
        QueryException
    {

        if (filter)
        {
            Selection universe = m_query.getUniverseSelection(dimensionID);
            if(universe != null)
                return true;
        }
        return false;
    }
        
    /**
     * With doAlias and a universe selection, the universe's evaluated Source replaces any
     * hierarchy. Otherwise a non-empty hierarchyID gives the cached aliased hierarchy, whatever
     * doAlias is, and an empty one gives the dimension's plain Source.
     */
    public Source getDimSourceByName(String dimensionID,
                                     String hierarchyID,
                                     boolean doAlias) throws
        QueryException,
        IllegalArgException,
        MetadataManagerException,
        SelectionException,
        InvalidStepArgException
    {

        if(doAlias)
        {
            Selection universe = m_query.getUniverseSelection(dimensionID);
            if (universe!=null)
              return getSourceFromSelection(universe, m_query.getDimensionTree());
        }

        Source hier = null;
        if (hierarchyID != null && !hierarchyID.equals(""))
        {
            hier = getAliasedHierarchy(dimensionID, hierarchyID);
        } //endif
        else
        {
            try
            {
                hier = getSourceByID(dimensionID);
            } //endif
            catch (InvalidMetadataException met)
            {
                throw new InvalidDimensionException(
                    MessageFormat.format(m_query.getQueryManager().getResourceString("Invalid dimension specified"), met.getObjects()),
                    met.getObjects(),
                    met);
            } //endtry
        } //endelse
        return hier;
    } //getDimSourceByName

    /**
     * Returns null for a null or empty hierarchyID, throws InvalidHierarchyException for an
     * unknown hierarchy, and otherwise resolves the Source by the hierarchy metadata's unique ID.
     */
    protected Source getHierarchySource(String dimensionID,
                                        String hierarchyID) throws QueryException,
        MetadataManagerException
    {

        if (hierarchyID != null && !hierarchyID.equals(""))
        {

            MDHierarchy hierarchy = (MDHierarchy)m_query.getMDObject(
                "Unique ID",
                hierarchyID,
                "Hierarchy");
            if (hierarchy != null)
            {
                Source hier = null;
                try
                {
                    hier = getSourceByID(hierarchy.getUniqueID());
                } // try
                catch (InvalidMetadataException met)
                {
                    throw new InvalidHierarchyException(
                        MessageFormat.format(m_query.getQueryManager().getResourceString("Invalid hierarchy specified"), met.getObjects()),
                        met.getObjects(),
                        dimensionID,
                        null,
                        met);
                } //endtry
                return hier;
            }
            else
            {
                throw new InvalidHierarchyException(
                        MessageFormat.format(m_query.getQueryManager().getResourceString("Invalid hierarchy specified"),new String[]{hierarchyID}),
                        hierarchyID,
                        dimensionID,
                        null,
                        null
                        );
            }
        } //endif
        return null;

    } //getHierarchySource

    /**
     * Builds a list Source over the raw measure sources in the order given, with Boolean handling
     * applied through getRawMeasureSource. A null array gives null. If any measure fails, the
     * whole result becomes the void source instead of a partial list.
     */
    protected Source evaluateMeasures(String[] measures)
        throws OLAPException
    {
        Source source = null;
        try
        {
            if (measures != null)
            {
                final int length = measures.length;
                Source[] list = new Source[length];
                for (int i = 0; i < length; i++)
                {
                    list[i] = getRawMeasureSource(measures[i]);
                } //endfor
                source = getDataProvider().createListSource(list);
            } // endif

        }
        catch (Exception e)
        {
            // fall back to the void source
            source = getDataProvider().getVoidSource();
        }
        return source;
    }
} //SourceManager
