/*
 * Builds OLAP query sources and cursors for one query. defineCube walks the dimension tree edge by
 * edge. evaluateSelection and buildStepGroups turn each dimension's selection steps into chained
 * step evaluators inside dimension templates, and the finished edges live in the Cubes object in
 * m_cubes. getCursorForCube then hands the cube templates to setUpCursors, which reuses or creates
 * body and page cursor managers, commits the current transaction and attaches the managers to the
 * CubeCursor. Query state (measures, tree, selections, properties) comes from the private
 * m_queryState copy when one was given, otherwise from the QueryServer. Cell write-back is
 * separate: submit sends overrides on AW measures in one DML command and parses per-cell errors
 * back onto them.
 */
package oracle.dss.dataSource;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.BitSet;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dss.connection.common.ConnectionException;
import oracle.dss.dataSource.common.CloneException;
import oracle.dss.dataSource.common.CubeCursor;
import oracle.dss.dataSource.common.CursorInterfaceImpl;
import oracle.dss.dataSource.common.DimTree;
import oracle.dss.dataSource.common.DimensionalityChangedEvent;
import oracle.dss.dataSource.common.DrillConstants;
import oracle.dss.dataSource.common.IllegalArgException;
import oracle.dss.dataSource.common.InvalidMetadataException;
import oracle.dss.dataSource.common.MainCubeCursor;
import oracle.dss.dataSource.common.MapSupport;
import oracle.dss.dataSource.common.MeasureStepEvaluator;
import oracle.dss.dataSource.common.Node;
import oracle.dss.dataSource.common.OLAPException;
import oracle.dss.dataSource.common.OLAPTransactionException;
import oracle.dss.dataSource.common.OutputMap;
import oracle.dss.dataSource.common.PropertySupport;
import oracle.dss.dataSource.common.QDRoverride;
import oracle.dss.dataSource.common.QueryEvent;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryState;
import oracle.dss.dataSource.common.QueryUtil;
import oracle.dss.dataSource.common.SelectionList;
import oracle.dss.dataSource.common.StepAnalyzer;
import oracle.dss.dataSource.common.StepEvaluatorException;
import oracle.dss.dataSource.stepEvaluator.MemberStepEvaluator;
import oracle.dss.dataSource.stepEvaluator.NullStepEvaluator;
import oracle.dss.dataSource.stepEvaluator.StepEvaluator;
import oracle.dss.datautil.OlapDmlUtil;
import oracle.dss.datautil.persistence.MDPersistable;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MMUtilities;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.server.MetadataManagerImpl;
import oracle.dss.selection.Selection;
import oracle.dss.selection.SelectionException;
import oracle.dss.selection.SortSpec;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.calcStep.RankStep;
import oracle.dss.selection.calcStep.RelationshipShareStep;
import oracle.dss.selection.calcStep.TimeCalcStep;
import oracle.dss.selection.step.ConditionStep;
import oracle.dss.selection.step.DrillStep;
import oracle.dss.selection.step.InvalidStepArgException;
import oracle.dss.selection.step.MemberStep;
import oracle.dss.selection.step.NullStep;
import oracle.dss.selection.step.Step;
import oracle.dss.util.DataAccess;
import oracle.dss.util.MetadataMap;
import oracle.dss.util.QDR;
import oracle.dss.util.QDRMember;
import oracle.dss.util.Utility;
import oracle.express.ErrorDescription;
import oracle.express.ExpressServerException;
import oracle.express.TaskInterruptedException;
import oracle.express.aw.AWSourceExpressionFactory;
import oracle.express.olapi.data.full.ExpressDataProvider;
import oracle.express.spl.SPLExecutor;
import oracle.olapi.data.cursor.NoDataAvailableException;
import oracle.olapi.data.source.BooleanSource;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.DateSource;
import oracle.olapi.data.source.NumberSource;
import oracle.olapi.data.source.Source;
import oracle.olapi.data.source.StringSource;
import oracle.olapi.data.source.UnmatchedInputsException;
import oracle.olapi.metadata.mdm.MdmMetadataProvider;
import oracle.olapi.transaction.NotCommittableException;
import oracle.olapi.transaction.NotPreparedException;
import oracle.olapi.transaction.Transaction;
import oracle.olapi.transaction.TransactionInactiveException;

/**
 * Several methods here do nothing or return a fixed value (markBadEdges, saveValidation,
 * rollbackTransaction, setAdditionalCubeCursorState, getEvaluatorTypeName); they are neither final
 * nor private, so a subclass can override them.
 */
public abstract class QueryEvaluator implements QueryEvaluatorInterface
{

    /**
     * m_query must be assigned before setQueryState, because the private QueryState copy is built
     * with m_query. The evaluator count raised on qs is lowered again only by cleanUp(true), which
     * logs when the count falls below zero.
     */
    public QueryEvaluator(QueryServer qs, QueryState qstate, int suppr[], MapSupport ms, String name)
    {
        m_oldManagers = null;
        m_noUpdate = false;
        m_cmReference = 0;
        m_cmCloseInvalid = false;
        m_olapdmlutil = null;
        qs.m_numQEvals++;
        m_query = qs;
        // Both managers are created per evaluator and labelled with name; the transaction manager
        // is cleaned up only in cleanUp(true).
        m_transactionManager = new TransactionManager(qs, name);
        m_sourceManager = new SourceManager(qs, this, name);
        setQueryState(qstate, suppr, ms);
    }

    /**
     * A null qstate leaves m_queryState as it is, which for a new evaluator means null, so every
     * state getter then reads the QueryServer's live state. A non-null qstate is copied into a new
     * QueryState bound to m_query. ms is cloned only when given, so this evaluator keeps a
     * MapSupport object of its own.
     */
    public void setQueryState(QueryState qstate, int suppr[], MapSupport ms)
    {
        if(qstate != null)
            try
            {
                // An exception here or in the clone below is swallowed. Fields assigned before the
                // failure keep their new values and the rest keep their old ones.
                m_queryState = new QueryState(qstate.getSelections(), qstate.getMeasures(), qstate.getDimTree(), qstate.getPropertySupport(), m_query);
                if(ms != null)
                    m_mapSupport = (MapSupport)ms.clone();
            }
            catch(Exception exception) { }
        // Set even when qstate is null; a null array makes getSuppressionState fall back to the
        // query's array.
        m_suppressionState = suppr;
    }

    public Object getCurrentTransaction()
        throws OLAPTransactionException
    {
        return m_transactionManager.getCurrentTransaction();
    }

    /**
     * Reads the connection's transaction directly, not the evaluator's transaction manager, and
     * turns a ConnectionException into an OLAPTransactionException with the same message.
     */
    public Object getTopTransaction()
        throws OLAPTransactionException
    {
        try
        {
            return m_query.getConnectionImpl().getTransaction();
        }
        catch(ConnectionException connectionexception)
        {
            throw new OLAPTransactionException(connectionexception.getMessage(), connectionexception);
        }
    }

    public void revertToInitialTransaction()
        throws OLAPTransactionException
    {
        m_transactionManager.revertToInitialTransaction();
    }

    public void markBadEdges(int i[])
    {
    }

    public Object setEvaluatorTransaction()
        throws OLAPTransactionException
    {
        return m_transactionManager.forceCurrentTransaction(null);
    }

    /**
     * The cast means anything other than a Transaction fails with ClassCastException before the
     * manager is touched.
     */
    public void setTransaction(Object transaction)
        throws OLAPTransactionException
    {
        m_transactionManager.forceCurrentTransaction((Transaction)transaction);
    }

    /**
     * Always reports false here; no rollback is attempted.
     */
    public boolean rollbackTransaction()
        throws OLAPTransactionException
    {
        return false;
    }

    /**
     * The executor is fetched once from the metadata manager for the query's database string and
     * then cached. cleanUp clears the cache, so the next call fetches it again.
     */
    protected SPLExecutor getSPLExecutor()
        throws MetadataManagerException
    {
        if(m_SPLExecutor == null)
        {
            MetadataManagerImpl metadataManager = m_query.getMetadataManagerImpl();
            m_SPLExecutor = (SPLExecutor)metadataManager.getSPLExecutor(m_query.getDatabaseString());
        }
        return m_SPLExecutor;
    }

    /**
     * Builds the quoted literal that submit sends for a String measure. Each backslash becomes
     * four backslashes, each single quote becomes three backslashes and a quote, and the whole is
     * wrapped in a backslash-quote pair at each end. Example: it's becomes \'it\\\'s\'. The result
     * is placed inside the single-quoted argument of the write-back command.
     */
    protected String makeAWString(String s)
    {
        int i = s.length();
        String literal = "";
        for(int j = 0; j < i; j++)
            switch(s.charAt(j))
            {
            default:
                literal = literal + s.charAt(j);
                break;

            case 92: // '\\'
                literal = literal + "\\\\\\\\";
                break;

            case 39: // '\''
                literal = literal + "\\\\\\'";
                break;
            }

        literal = "\\'" + literal + "\\'";
        return literal;
    }

    /**
     * Same escaping as makeAWString without the surrounding quotes; submit uses it for values of
     * non-String measures. Example: 1\2 becomes 1, then four backslashes, then 2.
     */
    private String escapeAWChars(String s)
    {
        StringBuffer escaped = new StringBuffer(s.length());
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if(c == '\\')
                escaped.append("\\\\\\\\");
            else
            if(c == '\'')
                escaped.append("\\\\\\'");
            else
                escaped.append(c);
        }
        return escaped.toString();
    }

    /**
     * Returns a clone in which each String member value is replaced by the source manager's local
     * value for that dimension, looked up by the ID extracted from the dimension name. Null and
     * non-String members are left as they are, and a null QDR comes back as null.
     */
    protected QDR getCleanQDR(QDR qdr)
    {
        if(qdr == null)
            return qdr;
        QDR cleanQDR = (QDR)qdr.clone();
        Enumeration enumeration = cleanQDR.getDimensions();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            String dimension = (String)enumeration.nextElement();
            QDRMember qdrmember = cleanQDR.getDimMember(dimension);
            if(qdrmember != null && (qdrmember.getData() instanceof String))
                qdrmember.setData(m_sourceManager.getLocalValue(MMUtilities._extractID(dimension), (String)qdrmember.getData()));
        } while(true);
        return cleanQDR;
    }

    public boolean submit(List list)
        throws QueryException
    {
        boolean succeeded = false;
        int i = list.size();
        String result = "";
        OLAPException olapexception = null;
        Object obj = null;
        Object obj1 = null;
        MDMeasure mdmeasure = null;
        // The DML helper is built on first use and kept for later submits.
        if(m_olapdmlutil == null)
            m_olapdmlutil = new OlapDmlUtil(m_query.getMetadataManager());
        // The command text grows as the prefix, then qdr=value followed by a hyphen and newline
        // per qualifying override, and is closed after the loop.
        StringBuffer commandBuffer = new StringBuffer("shw ___BI.WRITEBACK('");
        boolean anyAWMeasure = false;
        for(int j = 0; j < i; j++)
        {
            // The cleaned copy supplies the command text and the measure ID, taken from its member
            // on the override's measure dimension. Only the original list element receives
            // setQuery below.
            QDRoverride qdroverride = (QDRoverride)getCleanQDR((QDRoverride)list.get(j));
            String measureID = (String)qdroverride.getDimMember(qdroverride.getMeasureDim()).getData();
            try
            {
                MDMeasure measure = (MDMeasure)m_query.getMDObject("Unique ID", measureID, "Measure");
                if(measure != null && measure.isAWObject())
                {
                    anyAWMeasure = true;
                    String value;
                    // Only String measures get a quoted literal. Other data types are escaped but
                    // sent unquoted, so a numeric value 12.5 goes in as 12.5.
                    if("String".equals(measure.getDataType()))
                        value = makeAWString(qdroverride.getData().toString());
                    else
                        value = escapeAWChars(qdroverride.getData().toString());
                    String qdrString = m_olapdmlutil.getStringValue(qdroverride);
                    commandBuffer.append(qdrString + "=" + value);
                    // The code after the loop strips the last two characters, so the final entry
                    // loses this hyphen and newline.
                    commandBuffer.append("-\n");
                }
            }
            catch(MetadataManagerException metadatamanagerexception1)
            {
                throw new QueryException(metadatamanagerexception1.getMessage(), metadatamanagerexception1);
            }
            ((QDRoverride)list.get(j)).setQuery(m_query);
        }

        // Overrides on non-AW measures were only given setQuery. When none was on an AW measure,
        // nothing is sent and the submit counts as successful.
        if(!anyAWMeasure)
            return true;
        try
        {
            // anyAWMeasure guarantees at least one entry, so dropping two characters removes
            // exactly the last hyphen and newline. Example for two overrides: shw
            // ___BI.WRITEBACK('q1=5-\nq2=7' before the closing quote, optional validator and
            // parenthesis.
            String command = commandBuffer.substring(0, commandBuffer.length() - 2);
            command = command + "'";
            String validator = m_query.getWritebackValidator();
            // The validator is added as a second quoted argument only when it is non-null and
            // non-empty, giving ...q2=7','validatorName') at the end.
            if(validator != null && !validator.equals(""))
            {
                command = command + ",";
                command = command + "'" + m_query.getWritebackValidator() + "'";
            }
            command = command + ")";
            // On SQLException the write-back program is set up, passing the is10103 flag, and the
            // same command is sent once more. A second failure goes to the outer catch.
            try
            {
                result = m_olapdmlutil.executeCommand(command);
            }
            catch(SQLException sqlexception)
            {
                m_olapdmlutil.setupWritebackProgram(m_query.is10103());
                result = m_olapdmlutil.executeCommand(command);
            }
            try
            {
                // "0" is the only answer treated as success. Any other text is parsed line by
                // line, and a non-numeric position raises NumberFormatException, caught below.
                if(!result.equals("0"))
                {
                    parseWritebackResult(result, list);
                    succeeded = false;
                } else
                {
                    succeeded = true;
                }
            }
            catch(NumberFormatException numberformatexception)
            {
                String message = MessageFormat.format(m_query.getQueryManager().getResourceString("submit failed: "), new String[] {
                    result
                });
                throw new OLAPException(message, 1, numberformatexception);
            }
        }
        catch(Exception exception)
        {
            String message = MessageFormat.format(m_query.getQueryManager().getResourceString("submit failed: "), new String[] {
                result
            });
            throw new OLAPException(message, 1, exception);
        }
        return succeeded;
    }

    /**
     * Each line of result describes one override. position<V>message<V> sets write-back status 2,
     * position<Q>message<Q> sets status 1, and the message is the text between the first and last
     * separator. Positions are one-based indexes into list, so 3<Q>out of range<Q> marks the third
     * override with status 1 and message out of range. A trimmed line with neither separator makes
     * substring throw, which submit wraps.
     */
    private void parseWritebackResult(String result, List list)
        throws OLAPException, NumberFormatException
    {
        StringTokenizer stringtokenizer = new StringTokenizer(result, "\n");
        while(stringtokenizer.hasMoreTokens()) 
        {
            String line = stringtokenizer.nextToken().trim();
            // A line is classed by its ending only. A line ending in <V> takes this branch, and
            // every other line is read with the <Q> separator.
            if(line.endsWith(WB_INV_SEPARATOR))
            {
                int position = Integer.parseInt(line.substring(0, line.indexOf(WB_INV_SEPARATOR)));
                String message = line.substring(line.indexOf(WB_INV_SEPARATOR) + WB_INV_SEPARATOR.length(), line.lastIndexOf(WB_INV_SEPARATOR));
                QDRoverride qdroverride = (QDRoverride)list.get(position - 1);
                qdroverride.setWritebackStatus(2);
                qdroverride.setWritebackError(message);
            } else
            {
                String positionText = line.substring(0, line.indexOf(WB_ERR_SEPARATOR));
                String message = line.substring(line.indexOf(WB_ERR_SEPARATOR) + WB_ERR_SEPARATOR.length(), line.lastIndexOf(WB_ERR_SEPARATOR));
                int position = Integer.parseInt(positionText);
                // Position -1 stops parsing and throws. Overrides already marked by earlier lines
                // keep the status they were given.
                if(position == -1)
                {
                    String failedMessage = MessageFormat.format(m_query.getQueryManager().getResourceString("submit failed: "), new String[] {
                        message
                    });
                    throw new OLAPException(failedMessage, 1, new Exception());
                }
                QDRoverride qdroverride = (QDRoverride)list.get(position - 1);
                qdroverride.setWritebackStatus(1);
                qdroverride.setWritebackError(message);
            }
        }
    }

    /**
     * Returns the connection's data provider. On a 9205 query whose UseAWCalcFactory property is
     * Boolean true, an AWSourceExpressionFactory is first installed on it. A missing or
     * non-Boolean property counts as false. Because the current factory is checked first, the
     * factory is installed only once per provider. Every failure is rethrown as an OLAPException
     * with code 3.
     */
    public DataProvider getDataProvider()
        throws OLAPException
    {
        try
        {
            DataProvider dataprovider = (DataProvider)m_query.getConnectionImpl().getDataProvider();
            Object property = m_query.getProperty("UseAWCalcFactory");
            boolean useAWCalcFactory = false;
            if(property instanceof Boolean)
                useAWCalcFactory = ((Boolean)property).booleanValue();
            if(m_query.is9205() && useAWCalcFactory && (dataprovider instanceof ExpressDataProvider))
            {
                ExpressDataProvider expressdataprovider = (ExpressDataProvider)dataprovider;
                if(!(expressdataprovider.getSourceExpressionFactory() instanceof AWSourceExpressionFactory))
                {
                    MDObject mdobject = m_query.getMetadataManagerImpl().getMDObject("object_name", "", "Level");
                    Object obj1 = null;
                    Object metadataProvider = null;
                    // The factory needs an MdmMetadataProvider. When the default provider is the
                    // other mdm provider type, a new provider is obtained from it; otherwise the
                    // default is cast directly.
                    if((Object)expressdataprovider.getDefaultMetadataProvider() instanceof oracle.express.mdm.MdmMetadataProvider)
                    {
                        oracle.express.mdm.MdmMetadataProvider mdmmetadataprovider = (oracle.express.mdm.MdmMetadataProvider)(Object)expressdataprovider.getDefaultMetadataProvider();
                        metadataProvider = mdmmetadataprovider.getNewMdmMetadataProvider();
                    } else
                    {
                        metadataProvider = expressdataprovider.getDefaultMetadataProvider();
                    }
                    expressdataprovider.setSourceExpressionFactory(new AWSourceExpressionFactory(expressdataprovider, ((MdmMetadataProvider) (metadataProvider))));
                }
                return expressdataprovider;
            } else
            {
                return dataprovider;
            }
        }
        catch(Exception exception)
        {
            throw new OLAPException(exception.getMessage(), 3, exception);
        }
    }

    /**
     * Runs UPDATE then COMMIT through the SPL executor; if the executor cannot be obtained, the
     * metadata error is dropped and nothing runs. A failure of either command becomes an
     * OLAPException whose message includes output. output is null when UPDATE failed and holds
     * UPDATE's output when COMMIT failed. commit(boolean) below is separate and commits the
     * current OLAP API transaction.
     */
    public void commit()
        throws OLAPException
    {
        SPLExecutor splexecutor = null;
        try
        {
            splexecutor = getSPLExecutor();
        }
        catch(MetadataManagerException metadatamanagerexception) { }
        if(splexecutor != null)
        {
            String output = null;
            try
            {
                output = splexecutor.executeCommand("UPDATE");
                output = splexecutor.executeCommand("COMMIT");
            }
            catch(ExpressServerException expressserverexception)
            {
                String message = MessageFormat.format(m_query.getQueryManager().getResourceString("commit failed: "), new String[] {
                    output
                });
                throw new OLAPException(message, 1, expressserverexception);
            }
        }
    }

    public SourceManager getSourceManager()
    {
        return m_sourceManager;
    }

    /**
     * m_cmReference rises when setUpCursors creates a manager and falls at each close this class
     * performs; isCMConsistent expects it to be zero.
     */
    protected void incrementCMReference()
    {
        m_cmReference++;
    }

    protected void decrementCMReference()
    {
        m_cmReference--;
    }

    protected int getCMReference()
    {
        return m_cmReference;
    }

    /**
     * True once closing a saved manager has thrown; nothing in this class sets it back to false.
     */
    public boolean getCloseInvalid()
    {
        return m_cmCloseInvalid;
    }

    /**
     * Rebuilds the cube from the current tree. clearCubes makes or resets m_cubes, defineCube adds
     * one edge template per tree edge, and defineCube's result picks the measure source. When no
     * node is a measure dimension, the first measure's raw source is used; otherwise
     * _joinRelatedSources wraps the measure selection source set by buildStepGroups. A false
     * _wantsData gives a null measure; a true one means getMeasures() holds at least one entry, so
     * index 0 exists.
     */
    public void generateCube()
        throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException
    {
        boolean flag = false;
        clearCubes();
        // Set after clearCubes, which may have just created m_cubes.
        getCubes().setSuppressionState(getSuppressionState());
        if(!defineCube(null, true, false, _wantsData()))
        {
            if(_wantsData())
                getCubes().setMeasure(getMeasureSource(getMeasures()[0]));
            else
                getCubes().setMeasure(null);
        } else
        if(_wantsData())
            getCubes().setMeasure(_joinRelatedSources(getMeasSel()));
        else
            getCubes().setMeasure(null);
    }

    /**
     * This getter and the ones for the tree, selections and property support share one rule. With
     * m_queryState null they read and write the QueryServer's live state; otherwise they use the
     * evaluator's private copy.
     */
    protected String[] getMeasures()
    {
        if(m_queryState == null)
            return m_query.getMeasures();
        else
            return m_queryState.getMeasures();
    }

    /**
     * With a private state the measure list is stored there, and the query's own list is left
     * unchanged.
     */
    protected void setMeasures(String measures[])
    {
        if(m_queryState == null)
            m_query.setMeasureList(measures);
        else
            m_queryState.setMeasures(measures);
    }

    /**
     * Resolves both names to edge and position with getTreeLocation, then pivots; position 1 means
     * place before the target. A name that parses as an integer is taken as an edge index, so "2"
     * means edge 2. The second result is true when either end lies on the page edge or a later
     * one.
     */
    public boolean[] pivot(String dim1, String dim2, int position, DimTree dimtree)
        throws QueryException
    {
        TreeLocation locations[] = getTreeLocation(dim1, dim2, dimtree);
        boolean pivoted = pivot(locations[0].getEdgeLocation(), locations[0].getNodePosition(), locations[1].getEdgeLocation(), locations[1].getNodePosition(), position == 1);
        boolean onPageEdge = locations[0].getEdgeLocation() >= DrillConstants.PAGE_EDGE || locations[1].getEdgeLocation() >= DrillConstants.PAGE_EDGE;
        return (new boolean[] {
            pivoted, onPageEdge
        });
    }

    public boolean pivot(int fromEdge, int fromPos, int toEdge, int toPos, boolean before)
        throws QueryException
    {
        return getCubes().pivot(fromEdge, fromPos, toEdge, toPos, before, false);
    }

    /**
     * The first result is always true because swap reports nothing; the second is the same
     * page-edge test as in pivot.
     */
    public boolean[] swap(String dim1, String dim2, DimTree dimtree)
        throws QueryException
    {
        TreeLocation locations[] = getTreeLocation(dim1, dim2, dimtree);
        swap(locations[0].getEdgeLocation(), locations[0].getNodePosition(), locations[1].getEdgeLocation(), locations[1].getNodePosition());
        boolean onPageEdge = locations[0].getEdgeLocation() >= DrillConstants.PAGE_EDGE || locations[1].getEdgeLocation() >= DrillConstants.PAGE_EDGE;
        return (new boolean[] {
            true, onPageEdge
        });
    }

    public boolean swapEdges(int edge1, int edge2)
        throws QueryException
    {
        getCubes().rotate(edge1, edge2);
        return true;
    }

    /**
     * Returns the value only when the CalcValue's declared type is exactly String. Any other type,
     * or a null argument, gives null, which updateCustomMeasures treats as no dimension. Loading
     * java.lang.String by name cannot fail on a working runtime; rethrow only lets the checked
     * exception pass without a throws clause.
     */
    private String getStringValue(CalcValue calcvalue)
    {
        Class stringClass = null;
        try
        {
            if(calcvalue == null)
                return null;
            stringClass = Class.forName("java.lang.String");
            if(calcvalue.getType() == stringClass)
                return (String)calcvalue.getValue();
            else
                return null;
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw rethrow(classnotfoundexception);
        }
    }

    public void removeMeasure(String measureID)
    {
        getSourceManager().removeMeasure(measureID);
    }

    /**
     * Drops cached sources of persisted time-calc, share and rank measures whose dimension is
     * dimension but whose hierarchy is not hierarchy. Measures on another dimension, or with no
     * String hierarchy, are kept. Returns true if any source was dropped. A metadata lookup
     * failure skips that measure only.
     */
    public boolean updateCustomMeasures(String dimension, String hierarchy)
    {
        boolean removed = false;
        // Without a source cache there are no cached measures to drop, so the result is false.
        if(getSourceManager().m_sourceCache != null)
        {
            for(Enumeration enumeration = getSourceManager().enumerateMeasures(); enumeration.hasMoreElements();)
            {
                String measureID = (String)enumeration.nextElement();
                try
                {
                    MDMeasure mdmeasure = (MDMeasure)m_query.getMDObject("Unique ID", measureID, "Measure");
                    if(mdmeasure != null && (mdmeasure instanceof MDPersistable))
                    {
                        Step step = (Step)((MDPersistable)mdmeasure).getPersistable();
                        if(step != null)
                        {
                            String stepDimension = null;
                            String stepHierarchy = null;
                            // Only these three step kinds name a dimension. Any other step keeps
                            // stepDimension null, and the measure is kept.
                            if(step instanceof TimeCalcStep)
                                stepDimension = getStringValue(((TimeCalcStep)step).getTimeDimension());
                            else
                            if(step instanceof RelationshipShareStep)
                                stepDimension = getStringValue(((RelationshipShareStep)step).getShareDimension());
                            else
                            if(step instanceof RankStep)
                                stepDimension = getStringValue(((RankStep)step).getRankDimension());
                            // The hierarchy is read only when the dimensions match, so
                            // stepHierarchy stays null for other dimensions and the removal test
                            // fails. Example: a rank step on Product with hierarchy H1 is removed
                            // by (Product, H2), kept by (Product, H1) and kept by (Time, H2).
                            if(stepDimension != null && stepDimension.equals(dimension))
                            {
                                if(step instanceof TimeCalcStep)
                                    stepHierarchy = getStringValue(((TimeCalcStep)step).getTimeHierarchy());
                                else
                                if(step instanceof RelationshipShareStep)
                                    stepHierarchy = getStringValue(((RelationshipShareStep)step).getShareHierarchy());
                                else
                                if(step instanceof RankStep)
                                    stepHierarchy = getStringValue(((RankStep)step).getRankHierarchy());
                            }
                            if(stepHierarchy != null && !stepHierarchy.equals(hierarchy))
                            {
                                getSourceManager().removeMeasure(measureID);
                                removed = true;
                            }
                        }
                    }
                }
                catch(MetadataManagerException metadatamanagerexception) { }
            }

        }
        return removed;
    }

    public void reportAfterOperation()
    {
        QueryUtil.olapiOutput(m_query, "Total CursorManagers still open: " + getCMReference() + ".  Not closed due to server transaction error: " + getCloseInvalid());
    }

    /**
     * openEvaluators is the caller's count of evaluators still open on the query; any value above
     * zero is logged as a warning line.
     */
    public void reportOnClose(int openEvaluators)
    {
        if(!isCMConsistent())
            QueryUtil.olapiOutput(m_query, "Cursor Manager closing inconsistency!");
        if(openEvaluators > 0)
            QueryUtil.olapiOutput(m_query, "Query close: there are " + openEvaluators + " open Query Evaluators!");
        QueryUtil.olapiOutput(m_query, "Query close complete: Total CursorManagers still open: " + getCMReference() + ".  Not closed due to server transaction error: " + getCloseInvalid());
    }

    /**
     * Drops cached sources of custom measures that this selection refers to on the measure
     * dimension. IDs are collected from each combined step, each member and condition sort step,
     * the hierarchical sort step and the drill step. A null selection does nothing, and only IDs
     * with driver type PSR are dropped, in _cleanCustomMeasures.
     */
    public void updateCustomMeasures(Selection selection)
        throws InvalidMetadataException
    {
        if(selection != null)
        {
            for(int i = 0; i < selection.getCombinedStepCount(); i++)
            {
                Vector dependentIDs = selection.getCombinedStep(i).getDependentIDs(m_query.getMeasureDimension());
                _cleanCustomMeasures(dependentIDs);
            }

            SortSpec sortspec = selection.getSortSpec();
            if(sortspec != null)
            {
                Object obj = null;
                Step step = null;
                for(int j = 0; j < sortspec.getMemberSortStepCount(); j++)
                {
                    step = sortspec.getMemberSortStepAt(j);
                    Vector dependentIDs = step.getDependentIDs(m_query.getMeasureDimension());
                    _cleanCustomMeasures(dependentIDs);
                }

                for(int k = 0; k < sortspec.getConditionSortStepCount(); k++)
                {
                    step = sortspec.getConditionSortStepAt(k);
                    Vector dependentIDs = step.getDependentIDs(m_query.getMeasureDimension());
                    _cleanCustomMeasures(dependentIDs);
                }

                if(sortspec.getHierarchicalSortStep() != null)
                {
                    step = sortspec.getHierarchicalSortStep();
                    Vector dependentIDs = step.getDependentIDs(m_query.getMeasureDimension());
                    _cleanCustomMeasures(dependentIDs);
                }
            }
            DrillStep drillstep = selection.getDrillStep();
            if(drillstep != null)
            {
                Vector dependentIDs = drillstep.getDependentIDs(m_query.getMeasureDimension());
                _cleanCustomMeasures(dependentIDs);
            }
        }
    }

    /**
     * IDs with another driver type or none keep their cached sources; null and empty vectors
     * return at once.
     */
    private void _cleanCustomMeasures(Vector measureIDs)
    {
        if(measureIDs == null || measureIDs.isEmpty())
            return;
        for(int i = 0; i < measureIDs.size(); i++)
        {
            String measureID = (String)measureIDs.elementAt(i);
            String driverType = MMUtilities._getDriverType(measureID);
            if(driverType != null && driverType.equals("PSR"))
                getSourceManager().removeMeasure(measureID);
        }

    }

    protected DimTree getDimensionTree()
    {
        if(m_queryState == null)
            return m_query.getDimensionTree();
        else
            return m_queryState.getDimTree();
    }

    /**
     * With private state a clone of dimtree is stored, not dimtree itself; on the query path the
     * tree is handed over as given.
     */
    protected void setDimensionTree(DimTree dimtree)
        throws CloneNotSupportedException
    {
        if(m_queryState == null)
            m_query.setDimensionTree(dimtree);
        else
            m_queryState.setDimTree((DimTree)dimtree.clone());
    }

    protected SelectionList getSelections()
    {
        if(m_queryState == null)
            return m_query.m_selections;
        else
            return m_queryState.getSelections();
    }

    protected PropertySupport getPropertySupport()
    {
        if(m_queryState == null)
            return m_query.getPropertySupport();
        else
            return m_queryState.getPropertySupport();
    }

    /**
     * A private suppression array, even an empty one, wins over the query's; only null falls back.
     */
    protected int[] getSuppressionState()
    {
        if(m_suppressionState == null)
            return m_query.getSuppressionState();
        else
            return m_suppressionState;
    }

    /**
     * m_mapSupport is set only when setQueryState received a MapSupport; otherwise the query's is
     * used.
     */
    protected MapSupport getMapSupport()
    {
        if(m_mapSupport == null)
            return m_query.getMapSupport();
        else
            return m_mapSupport;
    }

    /**
     * Does nothing here. createCubeAndCursor, updateCube and getCursorForCube call it with the
     * current flags before they build anything.
     */
    protected void saveValidation(BitSet bitset)
        throws CloneException
    {
    }

    /**
     * Full rebuild. It touches measure sources, installs a new CubeCursor with the current state,
     * regenerates the cube and, when PROCESS_CURSOR_MANAGERS is set, asks for cursor managers. The
     * flags passed on are a copy of bitset with bit 8 and TUPLE_STEPS_CHANGED set and WAS_NULL and
     * SUPPRESS_EXCEPTIONS cleared. The caller's set is left as it was, and cursor failures are
     * logged, with unmatched inputs raising OLAPTransactionException. Returns getCursorForCube's
     * result, or -1 when no managers were asked for or no metadata manager is available.
     */
    public int createCubeAndCursor(BitSet bitset, Object obj)
        throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException
    {
        // A rebuild clears the always-rebuild request, so the next updateCube can take the
        // incremental path. m_needsRollback stays true until setUpCursors or commit(false) clears
        // it.
        m_alwaysRebuild = false;
        m_query.m_needsRollback = true;
        saveValidation(bitset);
        _touchMeasureSources(getMeasures(), getDimensionTree(), getSelections(), bitset);
        setCubeCursor(getNewCubeCursor());
        DimTree dimtree = getDimensionTree();
        getCubeCursor().setStateInfo(getMeasures(), getSelections(), dimtree, m_query.m_beforeState);
        // With no metadata manager the new cursor is left without a cube, and -1 is returned.
        if(!m_query._getQueryManagerServer().isMetadataManagerNotAvailable())
        {
            generateCube();
            if(bitset.get(PROCESS_CURSOR_MANAGERS))
            {
                BitSet cursorFlags = new BitSet();
                cursorFlags.or(bitset);
                cursorFlags.set(8);
                cursorFlags.set(TUPLE_STEPS_CHANGED);
                cursorFlags.clear(WAS_NULL);
                cursorFlags.clear(SUPPRESS_EXCEPTIONS);
                return getCursorForCube(dimtree, getSelections(), cursorFlags, obj);
            }
        }
        return -1;
    }

    /**
     * Uses the query's current page and the property support's current QDR page, so a
     * private-state evaluator takes the page QDR from its own copy.
     */
    public CubeCursor getNewCubeCursor()
        throws QueryException
    {
        return new MainCubeCursor(isEvaluateCursor(), m_query.getCurrentPage(), getPropertySupport().getCurrentQDRPage(), m_query.getQueryManager());
    }

    /**
     * While true, updateCube goes straight to createCubeAndCursor, which sets it back to false.
     */
    public void setAlwaysRebuild(boolean rebuild)
    {
        m_alwaysRebuild = rebuild;
    }

    public boolean isAlwaysRebuild()
    {
        return m_alwaysRebuild;
    }

    /**
     * Extracts the measure source and, on 9.2 queries with metadata available, joins to it one
     * conditional source for each data-map type that at least one measure relates to. The joined
     * types are recorded on the cube cursor as its extra cursor order, so m_cubeCursor must
     * already be set; createCubeAndCursor and updateCube set it before generating the cube.
     * Returns null when there are no measures; otherwise it returns the extracted source, joined
     * or not.
     */
    protected Source _joinRelatedSources(Source source)
        throws QueryException, OLAPException, MetadataManagerException
    {
        Source result;
        if(m_query.is92() && !m_query._getQueryManagerServer().isMetadataManagerNotAvailable())
        {
            result = source.extract();
            String measureIDs[] = getMeasures();
            if(measureIDs == null || measureIDs.length == 0)
                return null;
            MDMeasure measures[] = new MDMeasure[measureIDs.length];
            for(int i = 0; i < measureIDs.length; i++)
                measures[i] = (MDMeasure)m_query.getMDObject("Unique ID", measureIDs[i], "Measure");

            Enumeration enumeration = m_query.getDataMap().types();
            Vector types = new Vector();
            Vector relatedSources = new Vector();
            while(enumeration.hasMoreElements()) 
            {
                String type = (String)enumeration.nextElement();
                // The unformatted data type never gets a related source.
                if(type.equals("dataUnformatted"))
                    continue;
                boolean found = false;
                String dataType = null;
                // The first measure whose reference for this type is a non-Boolean measure with a
                // data type and a dimension subset fixes the type's data type, and the search
                // stops there.
                for(int j = 0; j < measures.length; j++)
                {
                    MDObject referenced = measures[j].getReferencedObject(type);
                    if(referenced != null && (referenced instanceof MDMeasure) && ((MDMeasure)referenced).getDataType() != null && !((MDMeasure)referenced).getDataType().equals("Boolean") && _validateDimensionality(measures[j], (MDMeasure)referenced))
                    {
                        found = true;
                        dataType = ((MDMeasure)referenced).getDataType();
                        break;
                    }
                }

                if(found)
                {
                    Object relatedSource = null;
                    // Branches are folded from the last measure to the first. The last measure's
                    // branch is the default, and earlier branches win when the measure selection
                    // matches their measure. Example with M1 and M2: k=1 gives branch2, then k=0
                    // gives implies(selection equals M1, branch1, branch2). A measure whose
                    // related measure is missing, has another data type or fails the dimension
                    // test gets the NA constant of the fixed data type.
                    for(int k = measures.length - 1; k >= 0; k--)
                    {
                        MDMeasure related = null;
                        MDObject referenced = measures[k].getReferencedObject(type);
                        if(referenced != null && (referenced instanceof MDMeasure) && dataType.equals(((MDMeasure)referenced).getDataType()) && _validateDimensionality(measures[k], (MDMeasure)referenced))
                            related = (MDMeasure)referenced;
                        Source branch = null;
                        if(related == null)
                            branch = _getNASource(dataType);
                        else
                            branch = getSourceManager().getSourceByID(related.getUniqueID());
                        Source measureSource = getSourceManager().getSourceByID(measures[k].getUniqueID());
                        // On 9206 the measure selection's value is compared with a constant source
                        // wrapping the measure's source. Other versions compare the string forms
                        // returned by _getNARemovedSource.
                        if(m_query.is9206())
                        {
                            BooleanSource matches = source.value().eq(getDataProvider().createConstantSource(getSourceManager().getSourceByID(measures[k].getUniqueID())));
                            relatedSource = relatedSource != null ? _impliesWithCast(matches, dataType, branch, ((Source) (relatedSource))) : branch;
                        } else
                        {
                            String measureSourceID = new String("NA " + measureSource) == null ? "" : measureSource.getID();
                            Source selectionText = _getNARemovedSource(result, measureSourceID);
                            Source measureText = _getNARemovedSource(measureSource, measureSourceID);
                            BooleanSource matches = selectionText.eq(measureText);
                            relatedSource = relatedSource != null ? _impliesWithCast(matches, dataType, branch, ((Source) (relatedSource))) : branch;
                        }
                    }

                    // types is built front-first, so it lists the matched types in reverse join
                    // order. Types A then B give joins A, B and an extra cursor order of B, A.
                    relatedSources.addElement(relatedSource);
                    types.insertElementAt(type, 0);
                }
            }
            Source joined = result;
            for(int l = 0; l < relatedSources.size(); l++)
                joined = joined.join((Source)relatedSources.elementAt(l));

            m_cubeCursor.setExtraCursorOrder((String[])types.toArray(new String[types.size()]));
            result = joined;
        } else
        {
            result = source.extract();
        }
        return result;
    }

    /**
     * sourceID is not read; the result is just the source's string form.
     */
    private Source _getNARemovedSource(Source source, String sourceID)
        throws OLAPException
    {
        return source.toStringSource();
    }

    /**
     * Constant source of the type named by dataType, used as the branch of a measure without a
     * matching related measure. Any name other than Date or String gets an integer source.
     */
    private Source _getNASource(String dataType)
        throws OLAPException
    {
        if(dataType.equals("Date"))
        {
            Date date = new Date();
            return getDataProvider().createConstantSource(date).plusDays(getDataProvider().createConstantSource("").toIntegerSource());
        }
        if(dataType.equals("String"))
            return getDataProvider().createConstantSource("");
        else
            return getDataProvider().createConstantSource("").toIntegerSource();
    }

    /**
     * Casts both branches to the type named by dataType; any name other than Date or String is
     * treated as numeric. Branches of another class make the cast throw ClassCastException.
     */
    private Source _impliesWithCast(BooleanSource condition, String dataType, Source ifTrue, Source ifFalse)
    {
        if(dataType.equals("Date"))
            return condition.implies((DateSource)ifTrue, (DateSource)ifFalse);
        if(dataType.equals("String"))
            return condition.implies((StringSource)ifTrue, (StringSource)ifFalse);
        else
            return condition.implies((NumberSource)ifTrue, (NumberSource)ifFalse);
    }

    /**
     * True when every dimension of related is also a dimension of measure, matched by unique
     * ID. Example: {Time, Product} against {Time, Geography, Product} is true; the reverse is
     * false. A second measure with no dimensions always passes.
     */
    private boolean _validateDimensionality(MDMeasure measure, MDMeasure related)
        throws MetadataManagerException
    {
        MDDimension dimensions[] = measure.getDimensions();
        MDDimension relatedDimensions[] = related.getDimensions();
        boolean valid = true;
        for(int i = 0; i < relatedDimensions.length; i++)
        {
            boolean found = false;
            for(int j = 0; j < dimensions.length; j++)
            {
                if(!relatedDimensions[i].getUniqueID().equals(dimensions[j].getUniqueID()))
                    continue;
                found = true;
                break;
            }

            if(!found)
            {
                valid = false;
                break;
            }
        }

        return valid;
    }

    public int getEdgeCount()
    {
        return getCubes().getEdgeSize();
    }

    public void flushMeasures()
    {
        getSourceManager().flushMeasures();
    }

    public void deleteCaches()
    {
        getSourceManager().deleteCaches();
    }

    /**
     * Drops the measure selection source before closing the saved managers; the next cube and
     * cursor pass rebuilds both.
     */
    public void cleanUpCursorStructures()
        throws OLAPTransactionException
    {
        setMeasSel(null);
        cleanUpCursorManagers();
    }

    /**
     * Rebuilds the cube for a restored state and commits the transaction, but creates no cursor
     * managers, so the cursor has none until getCursorForCube runs.
     */
    public void evaluateRestoredQueryState()
        throws InvalidStepArgException, SelectionException, MetadataManagerException, QueryException
    {
        setCubeCursor(getNewCubeCursor());
        generateCube();
        commit(false);
    }

    public void cleanUpCreatedStructures()
    {
        getSourceManager().cleanUpCreatedSources();
    }

    /**
     * Sets SEARCH_FOR_NULLS on the given set itself and returns that same object, so callers pass
     * a copy they own.
     */
    protected BitSet setSearchForNulls(BitSet bitset)
    {
        bitset.set(SEARCH_FOR_NULLS);
        return bitset;
    }

    /**
     * Applies changed selections or attribute changes (obj) to the existing cube. A
     * full rebuild happens instead when m_alwaysRebuild is set or the measures change the tree. A
     * full rebuild that made no cursor returns -2, keeping it apart from the -1 of the incremental
     * path. Otherwise returns -1 or the result of getCursorForCube.
     */
    public int updateCube(Selection selections[], Object obj, BitSet bitset, Object obj1)
        throws SelectionException, MetadataManagerException, InvalidStepArgException, QueryException
    {
        // flags is a private copy of the caller's flags. rebuildFlags, with 1, 2 and 3 cleared and
        // 4 set, drives any full rebuild.
        BitSet flags = (BitSet)bitset.clone();
        BitSet rebuildBase = new BitSet();
        rebuildBase.or(bitset);
        rebuildBase.clear(CHECKING_EDGES);
        rebuildBase.clear(PERSISTENCE_LOAD);
        rebuildBase.clear(PARTIAL_CUBE);
        BitSet rebuildFlags = setSearchForNulls(rebuildBase);
        if(m_alwaysRebuild)
        {
            int result = createCubeAndCursor(rebuildFlags, obj1);
            return result == -1 ? -2 : result;
        }
        m_query.m_needsRollback = true;
        saveValidation(bitset);
        // touchFlags starts empty, so PERSISTENCE_LOAD is always off here. _touchMeasureSources
        // therefore runs its dimensionality check even when the caller's flags mark a persistence
        // load.
        BitSet touchFlags = new BitSet();
        touchFlags.clear(PERSISTENCE_LOAD);
        if(_touchMeasureSources(getMeasures(), getDimensionTree(), getSelections(), touchFlags))
        {
            flags.set(8);
            int result = createCubeAndCursor(rebuildFlags, obj1);
            return result == -1 ? -2 : result;
        }
        setCubeCursor(getNewCubeCursor());
        DimTree dimtree = getDimensionTree();
        // Null edges are read before clearNullEdges wipes that marking, and the cursor's state
        // records the cleared tree.
        boolean hadNullEdges = dimtree.areAnyEdgesNull();
        dimtree.clearNullEdges();
        getCubeCursor().setStateInfo(getMeasures(), getSelections(), dimtree, m_query.m_beforeState);
        flags.clear(WAS_NULL);
        // && binds tighter than ||. hadNullEdges alone forces a full regenerate, while null edges
        // found in the current cube do so only when IGNORE_NULL is clear.
        if(hadNullEdges || getCubes().anyEdgesNull() && !flags.get(IGNORE_NULL))
        {
            generateCube();
            flags.set(8);
            flags.set(WAS_NULL);
            // WAS_NULL was just set, so m_noUpdate becomes true exactly when cursors are not
            // evaluated, and that in turn stops setUpCursors from reusing saved managers.
            m_noUpdate = flags.get(WAS_NULL) && !isEvaluateCursor();
        } else
        {
            // Selections take precedence over obj; with both null the cube is kept as it is. A
            // true result from changeCube means a changed selection sits on the page edge or a
            // later one.
            getCubes().setSuppressionState(getSuppressionState());
            if(selections != null)
            {
                if(changeCube(dimtree, selections, null, false))
                    flags.set(8);
            } else
            if(obj != null && updateAttributes(dimtree, obj, getMapSupport(), true, false))
                flags.set(8);
        }
        // Same measure choice as generateCube: the measure selection's source only when the tree
        // holds the measure dimension (it has a selection on no edge too, e.g. after alterMeasures).
        if(dimtree.getNode(m_query.getMeasureDimension()) == null)
            if(_wantsData())
                getCubes().setMeasure(getMeasureSource(getMeasures()[0]));
            else
                getCubes().setMeasure(null);
        else
        if(_wantsData())
            getCubes().setMeasure(_joinRelatedSources(getMeasSel()));
        else
            getCubes().setMeasure(null);
        // TUPLE_STEPS_CHANGED comes only from the caller's flags here, so tuple steps are rebuilt
        // only when the caller set it. SEARCH_FOR_NULLS is forced on, so a failed cursor setup
        // yields -1 after a possible partial-cube request rather than 2.
        if(flags.get(PROCESS_CURSOR_MANAGERS))
        {
            BitSet cursorBase = new BitSet();
            cursorBase.or(flags);
            cursorBase.clear(CHECKING_EDGES);
            cursorBase.clear(PARTIAL_CUBE);
            BitSet cursorFlags = setSearchForNulls(cursorBase);
            cursorFlags.clear(SUPPRESS_EXCEPTIONS);
            return getCursorForCube(dimtree, getSelections(), cursorFlags, obj1);
        } else
        {
            return -1;
        }
    }

    /**
     * Returns true when the cube must be rebuilt from scratch. That is always the case without a
     * metadata manager; otherwise it happens when custom measures changed or the measures change
     * the tree's dimensionality. With no measure list, only a measure-dimension-only query with a
     * measure selection goes on, taking its measures from evaluating that selection; every other
     * such case returns false. The dimensionality check is skipped for measure-only queries and
     * when PERSISTENCE_LOAD is set.
     */
    protected boolean _touchMeasureSources(String measures[], DimTree dimtree, SelectionList selectionlist, BitSet bitset)
        throws MetadataManagerException, QueryException
    {
        // Without a metadata manager the caller is told to rebuild. createCubeAndCursor then
        // builds nothing and returns -1, which updateCube turns into -2.
        if(m_query._getQueryManagerServer().isMetadataManagerNotAvailable())
            return true;
        if(measures == null)
            if(!_isMeasureDimOnlyQuery())
                return false;
            else
            if(getSelections().find(m_query.getMeasureDimension()) == null)
                return false;
            else
                measures = (String[])Utility.copyVectorToArray((new MeasureStepEvaluator(getSelections().find(m_query.getMeasureDimension()), m_query.getMetadataManager(), m_query.getQueryManager())).getList());
        if(measures == null)
            return false;
        // Runs even when the dimensionality check below is skipped, so its result always counts
        // toward the return value.
        boolean customChanged = m_query.updateCustomMeasures(selectionlist, m_query.getMetadataManager());
        for(int i = 0; i < measures.length; i++)
        {
            Source source = null;
            if(measures[i] != null)
                source = getSourceManager().getRawMeasureSource(measures[i]);
        }

        if(!_isMeasureDimOnlyQuery() && !bitset.get(PERSISTENCE_LOAD))
        {
            boolean dimensionalityChanged = m_query.m_util.changeDimensionality(dimtree, selectionlist, measures, m_query.getMeasureDimension());
            // The event goes out through eventHelper, so only an evaluator on the query's live
            // state fires it.
            if(dimensionalityChanged)
                eventHelper(new DimensionalityChangedEvent(m_query));
            return dimensionalityChanged || customChanged;
        } else
        {
            return customChanged;
        }
    }

    /**
     * Evaluators with a private QueryState never forward events, so listeners on the query see
     * only changes to its live state.
     */
    protected void eventHelper(QueryEvent queryevent)
    {
        if(m_queryState == null)
            m_query._eventHelper(queryevent);
    }

    /**
     * Stores selection and, when flag1 is true, applies its effect on the tree or the measures.
     * Returns whether the measure dimensionality changed. The selection is removed and then added
     * again; with flag1 false the method stops there and returns false. A tuple selection, or one
     * on a non-measure dimension, only adds its dimension to the tree and returns false. For the
     * measure dimension the measure list comes from as when flag is true. Otherwise it comes from
     * evaluating the selection, except for a measure-dimension-only query, where it stays null;
     * the list is stored even when null.
     */
    public boolean addSelection(Selection selection, boolean flag, String as[], boolean flag1)
        throws MetadataManagerException, QueryException
    {
        boolean dimensionalityChanged = false;
        getSelections().remove(selection);
        getSelections().add(selection);
        boolean isTuple = selection.isTupleSelection();
        if(getDimensionTree() != null && !isTuple)
            getDimensionTree().getNode(selection.getDimension());
        if(!flag1)
            return false;
        if(isTuple || !QueryUtilities.isMeasure(m_query, selection.getDim()))
        {
            try
            {
                _addDimensionToTree(selection.getDim());
            }
            catch(CloneNotSupportedException clonenotsupportedexception)
            {
                throw new CloneException(clonenotsupportedexception.getMessage(), clonenotsupportedexception);
            }
            return dimensionalityChanged;
        }
        String measures[] = null;
        if(flag)
            measures = as;
        else
        if(!_isMeasureDimOnlyQuery())
            measures = (String[])Utility.copyVectorToArray((new MeasureStepEvaluator(selection, m_query.getMetadataManager(), m_query.getQueryManager())).getList());
        // Dimensionality is checked when either the old or the new measure list exists, using the
        // new list. Custom measure sources tied to the selection are then dropped.
        if(getMeasures() != null || measures != null)
        {
            DimTree dimtree = getDimensionTree();
            dimensionalityChanged = m_query.m_util.changeDimensionality(dimtree, getSelections(), measures, m_query.getMeasureDimension());
            updateCustomMeasures(selection);
        }
        if(dimensionalityChanged)
            eventHelper(new DimensionalityChangedEvent(m_query));
        // With unchanged dimensionality an existing cube is kept, and only its measure drills are
        // marked dirty.
        if(!dimensionalityChanged && hasCubes())
            getCubes().setMeasureDrillsDirty(m_query);
        setMeasures(measures);
        return dimensionalityChanged;
    }

    /**
     * A List or Vector argument is ignored, as are a dimension already in the tree and a null
     * tree. Otherwise one node is added and the tree is written back through setDimensionTree,
     * which stores a clone under private state.
     */
    private void _addDimensionToTree(Object obj)
        throws CloneNotSupportedException
    {
        if((obj instanceof List) || (obj instanceof Vector))
            return;
        String dimension = (String)obj;
        DimTree dimtree = getDimensionTree();
        if(m_query.m_util.isDimInTree(dimension, dimtree))
            return;
        if(dimtree == null)
            return;
        Node node = new Node(dimension);
        dimtree.addNodes(new Node[] {
            node
        });
        setDimensionTree(dimtree);
    }

    /**
     * True only for a tree of exactly one node, that node being the measure dimension, with no
     * measure list; a null tree gives false.
     */
    private boolean _isMeasureDimOnlyQuery()
        throws InvalidMetadataException
    {
        DimTree dimtree = getDimensionTree();
        if(dimtree == null)
            return false;
        if(dimtree.getTotalNodes() == 1 && getMeasures() == null && dimtree.getNode(m_query.getMeasureDimension()) != null)
            return true;
        else
            return false;
    }

    /**
     * True only when there is at least one measure and the query wants data. generateCube and
     * updateCube use it to decide whether a measure source is set at all.
     */
    private boolean _wantsData()
    {
        return getMeasures() != null && getMeasures().length > 0 && m_query.m_bDataWanted;
    }

    /**
     * Rebuilds the attribute sources of dimension templates already in m_cubes without evaluating
     * their selections again. obj picks the scope: an Integer limits it to that edge, a dimension
     * name to that dimension's edge and position, and an empty string to every dimension on every
     * edge. Each chosen template is taken off its edge, stripped of its attributes, refilled by
     * putInMetadata from the dimension's metadata map and put back at the same position. Returns
     * true when any setEdge reports a change.
     */
    private boolean updateAttributes(DimTree dimtree, Object obj, MapSupport mapsupport, boolean flag, boolean flag1)
        throws QueryException, SelectionException, InvalidStepArgException, MetadataManagerException
    {
        boolean changed = false;
        int edge = -1;
        int position = -1;
        QueryDimensionTemplate querydimensiontemplate = null;
        if(obj instanceof Integer)
            edge = ((Integer)obj).intValue();
        else
        if(!obj.equals(""))
        {
            Node node = new Node((String)obj);
            edge = dimtree.getEdge(node);
            position = dimtree.getNode(node);
        }
        int edgeCount = m_cubes.getEdgeSize();
        for(int l = 0; l < edgeCount; l++)
        {
            EdgeTemplate edgetemplate = m_cubes.getEdge(l);
            if(edge > -1 && edge != l)
                continue;
            int dimCount = edgetemplate.getDimensions().size();
            for(int j1 = 0; j1 < dimCount; j1++)
            {
                if(position > -1 && position != j1)
                    continue;
                QueryDimensionTemplate template = (QueryDimensionTemplate)edgetemplate.getDimensions().get(j1);
                edgetemplate.removeDimension(template);
                for(Iterator iterator = template.getAttributes().iterator(); iterator.hasNext(); template.removeAttribute((Source)iterator.next())) { }
                Node node1 = null;
                String dimension = dimtree.getNode(l, j1).getName();
                // oneStep is true when the list template holds fewer than two multi-steps;
                // putInMetadata hands it on to the source manager.
                boolean oneStep = template.getFinalBase().getListTemplate().getMultiStepCount() < 2;
                MetadataMap metadatamap = m_query.m_util.getMetadataMap(dimension, l, null);
                putInMetadata(template, m_outputMap, metadatamap, m_query.getMetadataManagerImpl(), getSelections().find(dimension), flag, flag1, oneStep);
                edgetemplate.addDimension(j1, template);
                boolean edgeChanged = m_cubes.setEdge(l, edgetemplate);
                if(edgeChanged)
                    changed = true;
            }

        }

        return changed;
    }

    /**
     * Returns the indexes of edges for which no cursor manager can be built. When the cube has no
     * edges yet, every raw edge of dimtree is returned, for example 0, 1, 2 for three edges.
     * Otherwise each edge is tried on its own with fresh body and page cube templates. An edge
     * whose template is null is not reported.
     */
    public int[] findBadEdges(DimTree dimtree)
        throws QueryException
    {
        int edgeCount = m_cubes.getEdgeSize();
        Vector badEdges = new Vector();
        if(edgeCount == 0)
        {
            int allEdges[] = new int[dimtree.getRawEdgeCount()];
            for(int k1 = 0; k1 < allEdges.length; k1++)
                allEdges[k1] = k1;

            return allEdges;
        }
        for(int l = 0; l < edgeCount; l++)
        {
            EdgeTemplate edgetemplate = m_cubes.getEdge(l);
            QueryCubeTemplate bodyCube = new QueryCubeTemplate(getDataProvider(), getSuppressionState(), false);
            QueryCubeTemplate pageCube = new QueryCubeTemplate(getDataProvider(), null, true);
            Cubes trialCubes = new Cubes(bodyCube, pageCube, getDataProvider(), m_query.m_separatePage);
            trialCubes.addEdge(l, edgetemplate);
            CubeCursor cubecursor = null;
            if(edgetemplate != null)
            {
                BitSet bitset = new BitSet();
                QueryCursorManager managers[] = null;
                // CHECKING_EDGES turns off manager reuse and makes unmatched-input errors return
                // null instead of throwing; that null is what marks an edge as bad here.
                bitset.set(8);
                bitset.set(CHECKING_EDGES);
                // Only the template matching whether the main cube keeps this edge on its page
                // cube is set up. Each trial goes through setUpCursors, which commits the current
                // transaction before creating anything.
                if(m_cubes.hasPageCube(l))
                    managers = setUpCursors(new QueryCubeTemplate[] {
                        pageCube
                    }, new CubeCursor[] {
                        null
                    }, null, null, bitset);
                else
                    managers = setUpCursors(new QueryCubeTemplate[] {
                        bodyCube
                    }, new CubeCursor[] {
                        null
                    }, null, null, bitset);
                // A manager the trial opened is closed at once and the open count lowered, since
                // the trial cursor is not kept.
                if(managers == null)
                    badEdges.addElement(new Integer(l));
                else
                if(managers[QueryEvaluator.DATABODY].isOpen())
                {
                    managers[QueryEvaluator.DATABODY].close();
                    m_cmReference--;
                }
            }
        }

        int edges[] = new int[badEdges.size()];
        for(int i1 = 0; i1 < edges.length; i1++)
            edges[i1] = ((Integer)badEdges.elementAt(i1)).intValue();

        return edges;
    }

    /**
     * Initializes the given cursor and wraps it in the query's DataAccess; a null cursor gives
     * null.
     */
    public DataAccess getDataAccess(CubeCursor cubecursor)
        throws QueryException
    {
        if(cubecursor == null)
            return null;
        if(cubecursor != null)
        {
            cubecursor.initialize(false, false);
            return m_query._getDataAccess(cubecursor);
        } else
        {
            return null;
        }
    }

    /**
     * Reuses the current cube. It asks for cursors with bit 8 and TUPLE_STEPS_CHANGED set and with
     * CHECKING_EDGES, PARTIAL_CUBE, WAS_NULL and SEARCH_FOR_NULLS cleared, then prepares the
     * existing CubeCursor. With SEARCH_FOR_NULLS off, a failed setup makes getCursorForCube return
     * 2, and this method then returns null. Without a metadata manager no cursors are requested,
     * and the existing cursor is used as it is.
     */
    protected DataAccess getDataAccessWithCube(BitSet bitset, Object obj)
        throws QueryException
    {
        CubeCursor cubecursor = null;
        int result = -1;
        try
        {
            if(!m_query._getQueryManagerServer().isMetadataManagerNotAvailable())
            {
                BitSet cursorFlags = new BitSet();
                cursorFlags.or(bitset);
                cursorFlags.set(8);
                cursorFlags.clear(CHECKING_EDGES);
                cursorFlags.set(TUPLE_STEPS_CHANGED);
                cursorFlags.clear(PARTIAL_CUBE);
                cursorFlags.clear(WAS_NULL);
                cursorFlags.clear(SEARCH_FOR_NULLS);
                result = getCursorForCube(getDimensionTree(), getSelections(), cursorFlags, obj);
            }
            if(result != -1)
                return null;
            cubecursor = getCubeCursor();
            if(cubecursor != null)
            {
                // The cursor interface must be a CursorInterfaceImpl; any other kind fails the
                // cast and is rethrown as an OLAPException with code 3.
                CursorInterfaceImpl cursorinterfaceimpl = (CursorInterfaceImpl)cubecursor.getCursorInterface();
                cursorinterfaceimpl.clearTransactions();
                cubecursor.setQuery(m_query);
                cubecursor.initialize(false, false);
            }
        }
        catch(MetadataRuntimeException metadataruntimeexception)
        {
            // createCubeAndCursor converts the exception, and the result is thrown from this catch
            // block, so the generic catch below does not wrap it again.
            throw metadataruntimeexception.createRealException();
        }
        catch(Exception exception)
        {
            throw new OLAPException(exception.getMessage(), 3, exception);
        }
        if(cubecursor == null)
            return null;
        else
            return m_query._getDataAccess(cubecursor);
    }

    /**
     * Builds the cube and cursor from scratch with only bit 6 set. alterQuery becomes the cursor's
     * alter-query setting.
     */
    protected DataAccess getDataAccess(boolean alterQuery, Object obj)
        throws QueryException
    {
        CubeCursor cubecursor = null;
        int result = -1;
        try
        {
            BitSet bitset = new BitSet();
            bitset.set(PROCESS_CURSOR_MANAGERS);
            result = createCubeAndCursor(bitset, obj);
            // createCubeAndCursor never sets SEARCH_FOR_NULLS, so a failed cursor setup returns 2
            // and this method returns null. Only -1 goes on to prepare the cursor.
            if(result != -1)
                return null;
            cubecursor = getCubeCursor();
            if(cubecursor != null)
            {
                cubecursor.setAlterQuery(alterQuery);
                CursorInterfaceImpl cursorinterfaceimpl = (CursorInterfaceImpl)cubecursor.getCursorInterface();
                cursorinterfaceimpl.clearTransactions();
                cubecursor.setQuery(m_query);
                cubecursor.initialize(false, false);
            }
        }
        catch(MetadataRuntimeException metadataruntimeexception)
        {
            throw metadataruntimeexception.createRealException();
        }
        catch(Exception exception)
        {
            throw new OLAPException(exception.getMessage(), 3, exception);
        }
        if(cubecursor == null)
            return null;
        else
            return m_query._getDataAccess(cubecursor);
    }

    public QueryServer getQuery()
    {
        return m_query;
    }

    /**
     * Prefixed to every timing line that commit and setUpCursors log; empty here.
     */
    protected String getEvaluatorTypeName()
    {
        return "";
    }

    /**
     * The Cubes object is created once, with null templates, and then reused. When clearCube
     * returns true the output map is replaced with a new empty one; otherwise the old map stays.
     */
    protected void clearCubes()
        throws OLAPException
    {
        if(!hasCubes())
            setCubes(new Cubes(null, null, getDataProvider(), m_query.m_separatePage));
        if(getCubes().clearCube(getSuppressionState()))
            clearOutputMap();
    }

    /**
     * _getTupleMultiSteps returns null when there are no tuple selections or no tree, and
     * setTuples receives that null as it is.
     */
    protected void setTuples(SelectionList selectionlist, DimTree dimtree)
        throws QueryException, MetadataManagerException, InvalidStepArgException, SelectionException
    {
        m_cubes.setTuples(_getTupleMultiSteps(selectionlist, dimtree));
    }

    /**
     * Rebuilds in place the dimension template of each changed non-tuple selection whose dimension
     * is on the tree. The old template is removed, a new one is evaluated from the selection, and
     * it is inserted at the same position. Dimensions off the tree and edges without a template
     * are skipped. Returns true when any selection's dimension lies on the page edge or a later
     * one, even if its edge had no template.
     */
    private boolean changeCube(DimTree dimtree, Selection selections[], MetadataMap metadatamap, boolean flag)
        throws QueryException, IllegalArgException, MetadataManagerException, SelectionException, InvalidStepArgException
    {
        boolean hasMeasure = false;
        boolean onPageEdge = false;
        for(int i = 0; i < selections.length; i++)
        {
            // Tuple selections are handled by setTuples through _getTupleMultiSteps, not here.
            if(selections[i].isTupleSelection())
                continue;
            String dimension = selections[i].getDimension();
            Node node = new Node(dimension);
            int edge = dimtree.getEdge(node);
            int position = dimtree.getNode(node);
            if(edge == -1 || position == -1)
                continue;
            if(m_query.isMeasure(dimension))
                hasMeasure = true;
            if(edge >= DrillConstants.PAGE_EDGE)
                onPageEdge = true;
            EdgeTemplate edgetemplate = m_cubes.getEdge(edge);
            if(edgetemplate != null)
            {
                edgetemplate.getDimensions().size();
                QueryDimensionTemplate querydimensiontemplate = (QueryDimensionTemplate)edgetemplate.getDimensions().get(position);
                MetadataMap dimMetadataMap = m_query.m_util.getMetadataMap(dimension, edge, metadatamap);
                edgetemplate.removeDimension(querydimensiontemplate);
                // Source lookup always runs with flag true here, while defineCube passes false for
                // null edges; this method's flag becomes evaluateSelection's flag1.
                QueryDimensionTemplate newTemplate = evaluateSelection(selections[i], m_outputMap, dimMetadataMap, true, flag, dimtree, querydimensiontemplate);
                edgetemplate.addDimension(position, newTemplate);
            }
        }

        return onPageEdge;
    }

    /**
     * Builds the step evaluators of one selection into a multi-step template, adds it to
     * listtemplate, and sets the drill, distinct and sort settings on finaltemplate. The steps
     * come from StepAnalyzer. A member-sort selection without a drill-level step is first
     * rewritten by a separate member-sort evaluator. A selection with no steps, or no first step,
     * is seeded with a member step on the measure dimension or a null step elsewhere. For the
     * measure dimension with flag1 false, the multi-step source becomes m_measSel, which
     * generateCube and _getCubeInputSources read.
     */
    public StepBuildInfo buildStepGroups(FinalTemplate finaltemplate, ListTemplate listtemplate, Selection selection, Source source, boolean flag, DimTree dimtree, 
            boolean flag1)
        throws MetadataManagerException, InvalidStepArgException, QueryException, SelectionException
    {
        Object obj = null;
        Object obj1 = null;
        Vector stepGroups = new Vector();
        stepGroups.addElement(StepAnalyzer.getSteps(selection, true, m_query));
        int groupCount = stepGroups.size();
        // Exactly one group was added just above, so groupCount is 1 and singleGroup, later
        // returned through StepBuildInfo, is always true.
        boolean singleGroup = groupCount == 1;
        int j = 0;
        int k = 0;
        int l = 1;
        Object obj2 = null;
        Selection selectionCopy;
        try
        {
            // The copy, with its query steps replaced by the analyzed ones, serves only the
            // cumulative-source and distinct checks; the original selection keeps its steps.
            selectionCopy = (Selection)selection.clone();
        }
        catch(CloneNotSupportedException clonenotsupportedexception)
        {
            throw new CloneException(clonenotsupportedexception.getMessage(), clonenotsupportedexception);
        }
        if(stepGroups.size() > 0 && (stepGroups.elementAt(0) instanceof Vector))
        {
            selectionCopy.removeQuerySteps();
            Step step;
            for(Enumeration enumeration = ((Vector)stepGroups.elementAt(0)).elements(); enumeration.hasMoreElements(); selectionCopy.addStep(step))
                step = (Step)enumeration.nextElement();

        }
        boolean hierDrill = m_query.m_util.hierDrillOnSel(selection, dimtree);
        boolean useCumulative = StepAnalyzer.useCumulativeSource(selectionCopy, m_query);
        boolean needsDistinct = StepAnalyzer.needsDistinct(selectionCopy, m_query);
        finaltemplate.setDrillStep(selection.getDrillStep());
        finaltemplate.setHierDrill(hierDrill);
        finaltemplate.setDrillUsingCumulative(useCumulative);
        if(selection.getDrillStep() != null)
            finaltemplate.setRemoveList(StepAnalyzer.getMemberRemoveList(selection, m_query));
        if(StepAnalyzer.isMemberSortSelection(selection) && StepAnalyzer.getLastDrillLevelStep((Vector)stepGroups.elementAt(0)) == -1)
        {
            // The member-sort evaluator runs on a fresh QueryState holding only the property
            // support, with the same suppression state and a value-only metadata map. The current
            // transaction is saved and forced back afterwards, so this evaluator continues in the
            // transaction it had.
            Transaction transaction = m_transactionManager.getCurrentTransaction();
            MapSupport mapsupport = new MapSupport(m_query);
            mapsupport.setMetadataMap(null, new MetadataMap(new String[] {
                "value"
            }));
            Selection memberSorted = (new MemberSortQueryEvaluator(m_query, new QueryState(null, null, null, getPropertySupport(), m_query), getSuppressionState(), mapsupport)).doMemberStepCreation(selection);
            m_transactionManager.forceCurrentTransaction(transaction);
            // A null result keeps the original steps and the distinct setting computed from the
            // copy.
            if(memberSorted != null)
            {
                stepGroups.clear();
                stepGroups.addElement(StepAnalyzer.getSteps(memberSorted, true, m_query));
                needsDistinct = StepAnalyzer.needsDistinct(memberSorted, m_query);
            }
        }
        finaltemplate.setNeedDistinct(needsDistinct);
        // Each group is copied into a new selection with the same dimension and hierarchy, its
        // drill-level steps adjusted for the cumulative setting.
        for(int i1 = 0; i1 < groupCount; i1++)
        {
            Selection groupSelection = new Selection(selection.getDimension());
            groupSelection.setHierarchy(selection.getHierarchy());
            Step step;
            for(Enumeration enumeration = StepAnalyzer.getModifiedDrillLevelStepSel((Vector)stepGroups.elementAt(i1), useCumulative).elements(); enumeration.hasMoreElements(); groupSelection.addStep(step))
                step = (Step)enumeration.nextElement();

            QueryMultiStepTemplate querymultisteptemplate = new QueryMultiStepTemplate(source, flag, selection.getDrillStep() != null, this, getDataProvider());
            int firstStep = StepAnalyzer.getFirstStep(groupSelection);
            boolean addBefore = false;
            // The seed test looks at the original selection's step count but at the group's first
            // step. The seed is evaluated before buildSteps, so the later steps chain after it.
            if(_shouldDoNullStep(selection) || firstStep == -1)
            {
                // Measure dimensions get an initial member step and others a null step. Each is
                // evaluated from a one-entry step list at position 0, without being marked as
                // first.
                if(QueryUtilities.isMeasure(m_query, groupSelection.getDimension()))
                {
                    MemberStep memberstep = new MemberStep(groupSelection.getDimension());
                    memberstep.setInitial(true);
                    Vector steps = new Vector();
                    steps.addElement(memberstep);
                    addBefore = evaluateStep(m_query, memberstep, querymultisteptemplate, true, false, steps, 0, flag1, addBefore);
                } else
                {
                    NullStep nullstep = new NullStep(groupSelection.getDimension());
                    Vector steps = new Vector();
                    steps.addElement(nullstep);
                    addBefore = evaluateStep(m_query, nullstep, querymultisteptemplate, true, false, steps, 0, flag1, addBefore);
                }
            }
            // On 9205 queries drill sorts are removed from the group before its steps are built.
            if(m_query.is9205())
                groupSelection = StepAnalyzer.removeDrillSorts(groupSelection, hierDrill, selection.getDrillStep());
            buildSteps(querymultisteptemplate, listtemplate, groupSelection, firstStep, flag1, addBefore);
            // flag1 true leaves m_measSel unchanged; the source of a measure template is recorded
            // only on the false path.
            if(QueryUtilities.isMeasure(m_query, groupSelection.getDimension()) && !flag1)
                try
                {
                    setMeasSel(querymultisteptemplate.getSource());
                }
                catch(MetadataRuntimeException metadataruntimeexception)
                {
                    throw metadataruntimeexception.createRealException();
                }
        }

        // The sort specification is set only when a list template is given.
        if(listtemplate != null)
            finaltemplate.setSortSpecification(selection.getSortSpec());
        return new StepBuildInfo(singleGroup);
    }

    protected void setMeasSel(Source source)
    {
        m_measSel = source;
    }

    public Source getMeasSel()
    {
        return m_measSel;
    }

    /**
     * Evaluates the enabled steps from index firstStep on and marks that step as the first.
     * enabledSteps lists every enabled step so condition steps can look at those that follow.
     * With firstStep = -1 no step is evaluated, but the template is still added. A null
     * listtemplate, as for tuples, keeps the template out of any list.
     */
    public void buildSteps(QueryMultiStepTemplate querymultisteptemplate, ListTemplate listtemplate, Selection selection, int firstStep, boolean flag, boolean addBefore)
        throws QueryException, SelectionException
    {
        Step step = null;
        if(firstStep > -1)
        {
            int stepCount = selection.getCombinedStepCount();
            Vector enabledSteps = new Vector();
            for(int k = 0; k < stepCount; k++)
            {
                Step combined = selection.getCombinedStep(k);
                if(combined != null && combined.isEnabled())
                    enabledSteps.addElement(combined);
            }

            // position starts at zero at firstStep and rises by one per enabled step; evaluateStep
            // uses it as an index into enabledSteps to find the steps that follow.
            int position = 0;
            for(int i1 = firstStep; i1 < stepCount; i1++)
            {
                Step combined = selection.getCombinedStep(i1);
                if(combined != null && combined.isEnabled())
                    addBefore = evaluateStep(m_query, combined, querymultisteptemplate, true, i1 == firstStep, enabledSteps, position++, flag, addBefore);
            }

        }
        if(listtemplate != null)
            listtemplate.addMultiStep(querymultisteptemplate);
    }

    /**
     * Wraps a clone of step in its evaluator and appends it to the template, linked both ways with
     * the previous evaluator. A step without an evaluator class is skipped and addBefore returned
     * unchanged. Member steps on the measure dimension use MeasureValueEvaluator instead of their
     * own class. Returns addBefore, which stays true once a step with action 1 has been seen.
     */
    public boolean evaluateStep(QueryServer queryserver, Step step, QueryMultiStepTemplate querymultisteptemplate, boolean flag, boolean isFirst, Vector enabledSteps, int position, boolean skipLookAhead, boolean addBefore)
        throws QueryException, SelectionException
    {
        StepEvaluator stepevaluator = null;
        Object obj = null;
        try
        {
            // From here on the clone is used, so setFirstStep and the evaluator act on it rather
            // than on step as passed.
            step = (Step)step.clone();
        }
        catch(CloneNotSupportedException clonenotsupportedexception)
        {
            throw new CloneException(clonenotsupportedexception.getMessage(), clonenotsupportedexception);
        }
        MetadataManagerImpl metadatamanagerimpl = queryserver.getMetadataManagerImpl();
        Object obj1 = null;
        Class evaluatorClass = null;
        try
        {
            evaluatorClass = step.getEvaluatorClass();
        }
        catch(SelectionException selectionexception)
        {
            throw new StepEvaluatorException(MessageFormat.format(queryserver.getQueryManager().getResourceString("Could not invoke evaluator"), new Object[] {
                step.getClass().getName()
            }), step.getClass().getName(), selectionexception);
        }
        // Returns without adding anything and without changing addBefore, even for an ADD step.
        if(evaluatorClass == null)
            return addBefore;
        try
        {
            if(isFirst)
                step.setFirstStep();
            // Member steps on the measure dimension get the evaluator class loaded by name instead
            // of the class the step reports.
            if(QueryUtilities.isMeasure(queryserver, step.getDimension()) && (step instanceof MemberStep))
            {
                Class measureEvaluatorClass = Class.forName("oracle.dss.dataSource.stepEvaluator.MeasureValueEvaluator");
                stepevaluator = StepSourceUtil.getEvaluatorInstance(measureEvaluatorClass, queryserver, step, querymultisteptemplate);
            } else
            {
                stepevaluator = StepSourceUtil.getEvaluatorInstance(evaluatorClass, queryserver, step, querymultisteptemplate);
            }
            // When skipLookAhead is false, a condition step is told whether all steps after
            // position stay on its levels.
            if(step instanceof ConditionStep)
            {
                if(!skipLookAhead)
                {
                    Vector levels = ((ConditionStep)step).getLevels();
                    Vector laterSteps = new Vector();
                    int stepCount = enabledSteps.size();
                    for(int i1 = position + 1; i1 < stepCount; i1++)
                        laterSteps.addElement(enabledSteps.elementAt(i1));

                    stepevaluator.setFutureStepsAtSameLevel(StepAnalyzer.allAtSameLevels(laterSteps, levels));
                }
            }
            // The new evaluator is linked to the last one already in the template, so the
            // evaluators form a doubly linked chain in step order.
            int count = querymultisteptemplate.getSteps().size();
            if(count > 0)
            {
                StepEvaluator previous = (StepEvaluator)querymultisteptemplate.getStep(count - 1);
                previous.setNextStepEvaluator(stepevaluator);
                stepevaluator.setPreviousStepEvaluator(previous);
            }
            stepevaluator.setAddBeforeThisStep(addBefore);
            querymultisteptemplate.addStep(stepevaluator);
        }
        catch(MetadataRuntimeException metadataruntimeexception)
        {
            throw metadataruntimeexception.createRealException();
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw rethrow(classnotfoundexception);
        }
        // The ADD check runs after the evaluator was given addBefore, so the ADD step itself sees
        // the earlier value and only later steps see true.
        if(step != null && step.getAction() == Step.ADD)
            addBefore = true;
        return addBefore;
    }

    public void swap(int edge1, int pos1, int edge2, int pos2)
        throws QueryException
    {
        getCubes().swap(edge1, pos1, edge2, pos2);
    }

    /**
     * Builds one dimension template from a selection. It looks up the dimension source for the
     * selection's hierarchy, builds list and final templates, fills the steps with buildStepGroups
     * and adds attribute sources with putInMetadata. flag goes to the source lookups and flag1 to
     * putInMetadata. Throws SelectionException when no dimension source exists.
     */
    protected QueryDimensionTemplate evaluateSelection(Selection selection, OutputMap outputmap, MetadataMap metadatamap, boolean flag, boolean flag1, DimTree dimtree, 
            QueryDimensionTemplate querydimensiontemplate)
        throws QueryException, IllegalArgException, MetadataManagerException, InvalidStepArgException, SelectionException
    {
        MetadataManagerImpl metadatamanagerimpl = m_query.getMetadataManagerImpl();
        Source source = null;
        source = getSourceManager().getDimSourceByName(selection.getDimension(), selection.getHierarchy(), flag);
        // usesUniverse is passed on as buildStepGroups' flag and ends up in each multi-step
        // template.
        boolean usesUniverse = getSourceManager().usesUniverse(selection.getDimension(), selection.getHierarchy(), flag);
        if(source == null)
            throw new SelectionException(MessageFormat.format(m_query.getQueryManager().getResourceString("No dimension source found for "), new String[] {
                selection.getDimension()
            }), null);
        ListTemplate listtemplate = new ListTemplate(selection.getDimension(), m_query, getDataProvider());
        FinalTemplate finaltemplate = new FinalTemplate(source, listtemplate, m_query, this, getDataProvider());
        StepBuildInfo stepbuildinfo = buildStepGroups(finaltemplate, listtemplate, selection, source, usesUniverse, dimtree, false);
        boolean oneStep = stepbuildinfo.isOneStep();
        Object obj = null;
        QueryDimensionTemplate dimTemplate = new QueryDimensionTemplate(finaltemplate, getDataProvider());
        putInMetadata(dimTemplate, outputmap, metadatamap, metadatamanagerimpl, selection, flag, flag1, oneStep);
        return dimTemplate;
    }

    public Source getMeasureSource(String measureID)
        throws QueryException
    {
        return getSourceManager().getRawMeasureSource(measureID);
    }

    public CubeCursor getCubeCursor()
    {
        return m_cubeCursor;
    }

    public void setCubeCursor(CubeCursor cubecursor)
    {
        m_cubeCursor = cubecursor;
    }

    public void clearCaches()
    {
        m_sourceManager.clearCaches();
    }

    /**
     * Deletes the cube and drops the references to the cube, output map, cursor and executor;
     * saved cursor managers are not closed here. flag true also lowers the query's evaluator count
     * and cleans up the transaction manager. Afterwards it logs when that count went negative or
     * when managers are still counted open.
     */
    public void cleanUp(boolean flag)
        throws OLAPTransactionException
    {
        if(hasCubes())
            m_cubes.delete();
        m_cubes = null;
        m_outputMap = null;
        m_cubeCursor = null;
        m_SPLExecutor = null;
        if(flag)
        {
            m_query.m_numQEvals--;
            m_transactionManager.cleanup();
        }
        if(m_query.m_numQEvals < 0)
            QueryUtil.olapiOutput(m_query, "Too many evaluator clean up calls!");
        if(m_cmReference > 0)
            QueryUtil.olapiOutput(m_query, "There are still " + getCMReference() + " Cursor Managers open!");
    }

    private void clearOutputMap()
    {
        m_outputMap = new OutputMap();
    }

    protected void setOutputMap(OutputMap outputmap)
    {
        m_outputMap = outputmap;
    }

    protected boolean hasCubes()
    {
        return m_cubes != null;
    }

    protected void setCubes(Cubes cubes)
    {
        m_cubes = cubes;
    }

    protected Cubes getCubes()
    {
        return m_cubes;
    }

    /**
     * Closes every saved manager that is still open and lowers the open count for each. A failing
     * close sets m_cmCloseInvalid, and the loop goes on. The saved array is dropped either way, so
     * the next setUpCursors has nothing to reuse.
     */
    protected void cleanUpCursorManagers()
        throws OLAPTransactionException
    {
        if(m_oldManagers != null)
        {
            for(int i = 0; i < m_oldManagers.length; i++)
                try
                {
                    if(m_oldManagers[i].isOpen())
                    {
                        m_oldManagers[i].close();
                        m_cmReference--;
                    }
                }
                catch(Exception exception)
                {
                    m_cmCloseInvalid = true;
                }

            m_oldManagers = null;
        }
    }

    /**
     * Same close loop as cleanUpCursorManagers, without declaring OLAPTransactionException.
     */
    protected void clearAllManagerCleanUp()
    {
        if(m_oldManagers != null)
        {
            for(int i = 0; i < m_oldManagers.length; i++)
                try
                {
                    if(m_oldManagers[i].isOpen())
                    {
                        m_oldManagers[i].close();
                        m_cmReference--;
                    }
                }
                catch(Exception exception)
                {
                    m_cmCloseInvalid = true;
                }

            m_oldManagers = null;
        }
    }

    /**
     * Consistent means every counted manager was closed and no close failed.
     */
    protected boolean isCMConsistent()
    {
        return m_cmReference == 0 && !m_cmCloseInvalid;
    }

    /**
     * setUpCursors passes each cube cursor through here and keeps what comes back, so an override
     * may adjust or replace it; here it is returned as given.
     */
    public CubeCursor setAdditionalCubeCursorState(CubeCursor cubecursor)
    {
        return cubecursor;
    }

    /**
     * Builds one EdgeTemplate per tree edge in m_cubes, with one dimension template per node, and
     * returns true when any node is a measure dimension. Nodes on an edge marked null get a
     * synthesized selection: the default hierarchy plus the fallback step, except the measure
     * dimension, which uses the list's selection. Nodes without a selection get a default one
     * through addSelection. An edge with no nodes is added as null, so edge indexes match the
     * tree's.
     */
    protected boolean defineCube(MetadataMap metadatamap, boolean flag, boolean flag1, boolean wantsData)
        throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException
    {
        boolean hasMeasure = false;
        int i = 0;
        Object obj = null;
        DimTree dimtree = getDimensionTree();
        SelectionList selectionlist = getSelections();
        for(int j = 0; j < dimtree.getEdgeCount(); j++)
        {
            EdgeTemplate edgetemplate = new EdgeTemplate(getDataProvider());
            boolean hasNodes = false;
            boolean edgeNull = dimtree.isEdgeNull(j);
            for(int k = 0; k < dimtree.getNodeCount(j); k++)
            {
                hasNodes = true;
                Object obj1 = null;
                Object obj2 = null;
                Node node = dimtree.getNode(j, k);
                String dimension = node.getName();
                Object nodeName = dimension;
                Selection selection;
                // The fallback step gets no tree when data is not wanted and the tree has at most
                // one node.
                if(edgeNull)
                {
                    selection = new Selection(dimension);
                    MDDimension mddimension = (MDDimension)m_query.getMDObject("Unique ID", dimension, "Dimension");
                    MDHierarchy mdhierarchy = null;
                    if(mddimension != null)
                    {
                        mdhierarchy = mddimension.getDefaultHierarchy();
                        if(mdhierarchy != null)
                            selection.setHierarchy(mdhierarchy.getUniqueID());
                    }
                    // For a measure dimension the synthesized selection is replaced by the one
                    // already in the list. That one may be null, and it then takes the default
                    // path below.
                    if(m_query.isMeasure(dimension))
                        selection = selectionlist.find(((String) (nodeName)));
                    else
                        selection.addStep(m_query.m_util.getFallbackSelection(dimension, mdhierarchy, (!wantsData && dimtree.getTotalNodes() <= 1 ? null : dimtree)));
                } else
                {
                    selection = selectionlist.find(((String) (nodeName)));
                }
                if(m_query.isMeasure(((String) (nodeName))))
                    hasMeasure = true;
                // If assignDefault produced a member step, its members are passed as the measure
                // list. Otherwise the selection is stored and its effects are applied only when
                // measures exist. Example: a default holding M1 and M2 becomes
                // addSelection(selection, true, {M1, M2}, true).
                if(selection == null)
                {
                    selection = new Selection(((String) (nodeName)));
                    if(m_query.m_util.assignDefault(selection, (!wantsData && dimtree.getTotalNodes() <= 0 ? null : dimtree)))
                        addSelection(selection, true, (String[])Utility.copyVectorToArray(((MemberStep)selection.getCombinedStep(0)).getMembers()), true);
                    else
                        addSelection(selection, false, null, getMeasures() != null && getMeasures().length != 0);
                }
                MetadataMap dimMetadataMap = m_query.m_util.getMetadataMap(selection.getDimension(), j, metadatamap);
                // Source lookup gets flag only on non-null edges; null edges always pass false.
                edgetemplate.addDimension(evaluateSelection(selection, m_outputMap, dimMetadataMap, flag && !edgeNull, wantsData, dimtree, null));
            }

            if(hasNodes)
                m_cubes.addEdge(j, edgetemplate);
            else
                m_cubes.addEdge(j, null);
        }

        return hasMeasure;
    }

    /**
     * Collects the page edge inputs for the separate page cursor, in edge then position order. A
     * measure dimension contributes m_measSel and every other dimension its final template's base.
     * Returns null when the page cube has no edge list; null edges and null templates are skipped.
     */
    private Source[] _getCubeInputSources()
        throws InvalidMetadataException
    {
        if(m_cubes.m_pageCube.getEdges() == null)
            return null;
        Iterator iterator = m_cubes.m_pageCube.getEdges().iterator();
        EdgeTemplate edgetemplate = null;
        Vector inputs = new Vector();
        while(iterator.hasNext())
        {
            edgetemplate = (EdgeTemplate)iterator.next();
            if(edgetemplate == null || edgetemplate.getDimensions() == null)
                continue;
            Iterator dimIterator = null;
            for(dimIterator = edgetemplate.getDimensions().iterator(); dimIterator.hasNext();)
            {
                QueryDimensionTemplate querydimensiontemplate = (QueryDimensionTemplate)dimIterator.next();
                if(querydimensiontemplate == null)
                    continue;
                if(m_query.isMeasure(querydimensiontemplate.getFinalBase().getListTemplate().getDimension()))
                    inputs.addElement(getMeasSel());
                else
                    inputs.addElement(querydimensiontemplate.getFinalBase().getBase());
            }

        }

        Source asource[] = new Source[inputs.size()];
        for(int i = 0; i < asource.length; i++)
            asource[i] = (Source)inputs.elementAt(i);

        return asource;
    }

    /**
     * With separate pages and flag true, two templates are set up, body at DATABODY and page at
     * PAGE, and the page inputs are passed along; otherwise only the body is. The returned
     * managers replace the saved ones for reuse by the next call.
     */
    private QueryCursorManager[] _setUpCursorsForMainQuery(boolean flag, CubeCursor cubeCursors[], BitSet bitset)
        throws MetadataManagerException, QueryException
    {
        QueryCursorManager managers[] = null;
        SourceTemplate templates[] = null;
        Source inputSources[] = null;
        if(m_query.m_separatePage && flag)
        {
            inputSources = _getCubeInputSources();
            templates = new SourceTemplate[2];
            templates[QueryEvaluator.DATABODY] = m_cubes.m_cube;
            templates[QueryEvaluator.PAGE] = m_cubes.m_pageCube;
        } else
        {
            templates = new SourceTemplate[1];
            templates[QueryEvaluator.DATABODY] = m_cubes.m_cube;
        }
        managers = setUpCursors(templates, cubeCursors, inputSources, m_oldManagers, bitset);
        _saveServerCursors(managers);
        return managers;
    }

    /**
     * A null result leaves m_oldManagers as it was; otherwise the array is copied element by
     * element.
     */
    private void _saveServerCursors(QueryCursorManager managers[])
    {
        if(managers != null)
        {
            m_oldManagers = new QueryCursorManager[managers.length];
            for(int i = 0; i < m_oldManagers.length; i++)
                m_oldManagers[i] = managers[i];

        }
    }

    /**
     * Builds cursor managers for the current cube and attaches them to m_cubeCursor. A separate
     * page cursor is used only when the query separates pages and the tree has more than two
     * edges. When no body manager results, a drilling query first retries once with appendRoot set
     * on its drill steps; a partial cube may then be requested. The result is 2 only when
     * SEARCH_FOR_NULLS is clear, otherwise -1.
     */
    protected int getCursorForCube(DimTree dimtree, SelectionList selectionlist, BitSet bitset, Object obj)
        throws MetadataManagerException, QueryException, SelectionException, InvalidStepArgException
    {
        QueryCursorManager managers[] = null;
        boolean flag = false;
        // Tuple templates are rebuilt only when TUPLE_STEPS_CHANGED is set.
        if(bitset.get(TUPLE_STEPS_CHANGED))
            setTuples(selectionlist, dimtree);
        m_cubeCursor.setOutputMap(m_outputMap);
        try
        {
            saveValidation(bitset);
            Object obj1 = null;
            managers = _setUpCursorsForMainQuery(m_query.m_separatePage && dimtree.getEdgeCount() > 2, new CubeCursor[] {
                m_cubeCursor
            }, bitset);
        }
        catch(QueryException queryexception)
        {
            throw queryexception;
        }
        // No manager array, an empty one or a missing body manager all count as a failed setup.
        if(managers == null || managers.length == 0 || managers[QueryEvaluator.DATABODY] == null)
        {
            // The retry applies only when cursors are evaluated, IS_DRILLING is set and obj is a
            // Vector of dimensions. Each drill step on those dimensions that lacks appendRoot gets
            // it; if any changed, the cube is rebuilt with manager reuse off, the previous
            // m_noUpdate is restored and -1 is returned. Example: a Vector holding Product whose
            // drill step lacks appendRoot triggers one rebuild; a second failure finds appendRoot
            // already set and falls through.
            if(isEvaluateCursor() && bitset.get(IS_DRILLING) && (obj instanceof Vector))
            {
                boolean changed = false;
                Enumeration enumeration = ((Vector)obj).elements();
                while(enumeration.hasMoreElements()) 
                {
                    Object dimension = enumeration.nextElement();
                    Selection selection = selectionlist.find(dimension);
                    if(selection != null)
                    {
                        DrillStep drillstep = selection.getDrillStep();
                        if(drillstep != null && !drillstep.getAppendRoot())
                        {
                            drillstep.setAppendRoot(true);
                            changed = true;
                        }
                    }
                }
                if(changed)
                {
                    BitSet retryBase = new BitSet();
                    retryBase.or(bitset);
                    retryBase.clear(CHECKING_EDGES);
                    retryBase.clear(PARTIAL_CUBE);
                    BitSet retryFlags = setSearchForNulls(retryBase);
                    boolean savedNoUpdate = m_noUpdate;
                    m_noUpdate = true;
                    createCubeAndCursor(retryFlags, null);
                    m_noUpdate = savedNoUpdate;
                    return -1;
                }
            }
            // A partial cube is requested only when cursors are evaluated, the call is neither
            // already a partial cube nor an edge check, and SEARCH_FOR_NULLS is set.
            if(isEvaluateCursor() && !bitset.get(PARTIAL_CUBE) && !bitset.get(CHECKING_EDGES) && bitset.get(SEARCH_FOR_NULLS))
                m_query._doPartialCube(dimtree);
            // During an edge check with SEARCH_FOR_NULLS set, the cursor is marked as having no
            // cursor instead.
            if(bitset.get(CHECKING_EDGES) && isEvaluateCursor() && !bitset.get(PARTIAL_CUBE) && bitset.get(SEARCH_FOR_NULLS))
                m_cubeCursor.setAnyCursor(false);
            // Returns 2 only when SEARCH_FOR_NULLS is clear; with it set, the failure is also
            // reported as -1.
            if(!bitset.get(SEARCH_FOR_NULLS))
                return 2;
        }
        return -1;
    }

    private boolean _isRightTypeOfException(Exception exception)
    {
        if(exception instanceof ExpressServerException)
            return true;
        return false;
    }

    /**
     * Expects an ExpressServerException; its only caller checks that with _isRightTypeOfException
     * first. Returns true when any error description on the stack has error type 1, and false when
     * the list is missing.
     */
    private boolean _isNullStatusException(Exception exception)
    {
        ExpressServerException expressserverexception = (ExpressServerException)exception;
        List list = QueryUtil.convertAnyList(expressserverexception.getErrorStack().getErrorDescriptions());
        if(list == null)
            return false;
        Iterator iterator = list.iterator();
        ErrorDescription errordescription = null;
        while(iterator.hasNext()) 
        {
            errordescription = (ErrorDescription)iterator.next();
            if(errordescription.getErrorType() == 1)
                return true;
        }
        return false;
    }

    /**
     * Returns metadatamap unchanged unless the selection's hierarchy is found and has no levels;
     * in that case it returns a clone with ChildCount added. A null hierarchy name, or a hierarchy
     * the metadata manager does not know, keeps the map as given. Example: a hierarchy with levels
     * keeps value and longName, while one without levels yields value, longName and ChildCount.
     */
    private MetadataMap addExtraMetadata(MetadataMap metadatamap, Selection selection)
        throws MetadataManagerException
    {
        MetadataMap result = metadatamap;
        String hierarchy = selection.getHierarchy();
        if(hierarchy == null)
            result = metadatamap;
        else
        {
            MDHierarchy mdhierarchy = (MDHierarchy)m_query.getMDObject("Unique ID", hierarchy, "Hierarchy");
            if(mdhierarchy == null)
                result = metadatamap;
            else
            if(mdhierarchy.getLevels() != null && mdhierarchy.getLevels().length != 0)
            {
                result = metadatamap;
            } else
            {
                result = (MetadataMap)metadatamap.clone();
                result.addType("ChildCount");
            }
        }
        return result;
    }

    /**
     * Clears the dimension's entries in the output map, then adds attribute sources for each type
     * in the metadata map, as extended by addExtraMetadata, recording per type how many sources
     * were added. A type is skipped when the source manager returns null or a null first source,
     * or when ignoreType excludes it. With no metadata map, value, longName and shortName are
     * added, one source each.
     */
    private void putInMetadata(QueryDimensionTemplate querydimensiontemplate, OutputMap outputmap, MetadataMap metadatamap, MetadataManagerImpl metadatamanagerimpl, Selection selection, boolean flag, boolean flag1, boolean flag2)
        throws QueryException, SelectionException, InvalidStepArgException, MetadataManagerException
    {
        if(outputmap != null)
            outputmap.clearDimension(selection.getDimension());
        if((metadatamap = addExtraMetadata(metadatamap, selection)) != null)
        {
            for(Enumeration enumeration = metadatamap.types(); enumeration.hasMoreElements();)
            {
                String type = (String)enumeration.nextElement();
                Source sources[] = null;
                sources = getSourceManager().getMetadataSource(type, selection.getDimension(), selection.getHierarchy(), QueryUtilities.isMeasure(m_query, selection.getDimension()), querydimensiontemplate.getFinalBase(), flag1, flag2);
                boolean ignored = ignoreType(selection, type);
                if(sources != null && sources[0] != null && !ignored)
                {
                    for(int i = 0; i < sources.length; i++)
                        querydimensiontemplate.addAttribute(sources[i]);

                    if(outputmap != null)
                        outputmap.setType(selection.getDimension(), type, sources.length);
                }
            }

        } else
        {
            Source sources[] = null;
            sources = getSourceManager().getMetadataSource("value", selection.getDimension(), selection.getHierarchy(), QueryUtilities.isMeasure(m_query, selection.getDimension()), querydimensiontemplate.getFinalBase(), flag1, flag2);
            querydimensiontemplate.addAttribute(sources[0]);
            if(outputmap != null)
                outputmap.setType(selection.getDimension(), "value", 1);
            sources = getSourceManager().getMetadataSource("longName", selection.getDimension(), selection.getHierarchy(), QueryUtilities.isMeasure(m_query, selection.getDimension()), querydimensiontemplate.getFinalBase(), flag1, flag2);
            querydimensiontemplate.addAttribute(sources[0]);
            if(outputmap != null)
                outputmap.setType(selection.getDimension(), "longName", 1);
            sources = getSourceManager().getMetadataSource("shortName", selection.getDimension(), selection.getHierarchy(), QueryUtilities.isMeasure(m_query, selection.getDimension()), querydimensiontemplate.getFinalBase(), flag1, flag2);
            querydimensiontemplate.addAttribute(sources[0]);
            if(outputmap != null)
                outputmap.setType(selection.getDimension(), "shortName", 1);
        }
    }

    /**
     * A null selection or type is ignored. On the measure dimension only value is kept, so
     * longName and shortName are dropped there; other dimensions keep every type.
     */
    private boolean ignoreType(Selection selection, String type)
        throws InvalidMetadataException
    {
        if(selection == null || type == null)
            return true;
        if(QueryUtilities.isMeasure(m_query, selection.getDimension()))
            return !type.equals("value");
        else
            return false;
    }

    /**
     * A selection with no combined steps gets the seed step in buildStepGroups.
     */
    protected boolean _shouldDoNullStep(Selection selection)
    {
        if(selection.getCombinedStepCount() == 0)
            return true;
        return false;
    }

    /**
     * True when any tuple selection lies on an edge of the tree; the overload below requires edge
     * index minEdge or above.
     */
    public boolean anyTuples()
    {
        List list = m_query.m_util._getTupleSelections(getSelections());
        if(list == null)
            return false;
        Iterator iterator = list.iterator();
        Selection selection = null;
        DimTree dimtree = null;
        int i = -1;
        Vector vector = null;
        dimtree = getDimensionTree();
        if(dimtree == null)
            return false;
        do
        {
            if(!iterator.hasNext())
                break;
            selection = (Selection)iterator.next();
            Vector dimensions = selection.getDimensions();
            if(dimensions != null && dimensions.size() > 0 && dimtree.getEdgeForTuple(QueryUtil.convertVectorToList(dimensions)) > -1)
                return true;
        } while(true);
        return false;
    }

    public boolean anyTuples(int minEdge)
    {
        List list = m_query.m_util._getTupleSelections(getSelections());
        if(list == null)
            return false;
        Iterator iterator = list.iterator();
        Selection selection = null;
        DimTree dimtree = null;
        int j = -1;
        Vector vector = null;
        dimtree = getDimensionTree();
        if(dimtree == null)
            return false;
        do
        {
            if(!iterator.hasNext())
                break;
            selection = (Selection)iterator.next();
            Vector dimensions = selection.getDimensions();
            if(dimensions != null && dimensions.size() > 0 && dimtree.getEdgeForTuple(QueryUtil.convertVectorToList(dimensions)) >= minEdge)
                return true;
        } while(true);
        return false;
    }

    /**
     * Builds one multi-step template per edge that holds tuple selections, indexed by edge. Tuples
     * on the same edge append steps to the same template, and edges without tuples stay null.
     * Example: tuples on edges 0 and 2 give [t0, null, t2]. Each tuple's steps are built from
     * index 0 on the edge template's source, with no list template. Returns null when there are no
     * tuple selections or no tree, and a tuple on an edge without a template is skipped.
     */
    private Vector _getTupleMultiSteps(SelectionList selectionlist, DimTree dimtree)
        throws SelectionException, InvalidStepArgException, MetadataManagerException, QueryException
    {
        m_query.getMetadataManagerImpl();
        List list = m_query.m_util._getTupleSelections(selectionlist);
        if(list == null)
            return null;
        Iterator iterator = list.iterator();
        Selection selection = null;
        EdgeTemplate edgetemplate = null;
        QueryMultiStepTemplate querymultisteptemplate = null;
        if(dimtree == null)
            return null;
        int i = -1;
        // GrowVector pads with nulls and returns null past its end, so a lookup by edge works
        // before that edge has a template.
        GrowVector growvector = new GrowVector(null);
        while(iterator.hasNext()) 
        {
            selection = (Selection)iterator.next();
            Vector dimensions = selection.getDimensions();
            if(dimensions != null && dimensions.size() > 0)
            {
                int edge = dimtree.getEdgeForTuple(QueryUtil.convertVectorToList(dimensions));
                if(edge > -1)
                {
                    Object obj = null;
                    edgetemplate = m_cubes.getEdge(edge);
                    if(edgetemplate != null)
                    {
                        querymultisteptemplate = (QueryMultiStepTemplate)growvector.get(edge);
                        if(querymultisteptemplate == null)
                        {
                            try
                            {
                                querymultisteptemplate = new QueryMultiStepTemplate(edgetemplate.getSource(), false, false, this, getDataProvider());
                            }
                            catch(MetadataRuntimeException metadataruntimeexception)
                            {
                                throw metadataruntimeexception.createRealException();
                            }
                            growvector.insert(querymultisteptemplate, edge);
                        }
                        buildSteps(querymultisteptemplate, null, selection, 0, false, false);
                    }
                }
            }
        }
        return growvector;
    }

    /**
     * Prepares and then commits the current transaction, logging the time of each phase. A prepare
     * failure stops before the commit and clears no mark. localCommit true is a local commit: no
     * state dump is logged, and m_localNeedsRollback is cleared instead of m_needsRollback. Every
     * failure becomes OLAPTransactionException; unmatched-input failures also log the unmatched
     * input IDs.
     */
    void commit(boolean localCommit)
        throws OLAPTransactionException
    {
        try
        {
            long prepareStart = (new Date()).getTime();
            m_transactionManager.getTransactionProvider().prepareCurrentTransaction();
            QueryUtil.olapiOutput(m_query, getEvaluatorTypeName() + "Prepare time: " + ((new Date()).getTime() - prepareStart) + " ms");
            QueryUtil.olapiOutput(m_query, getEvaluatorTypeName() + "prepareCurrentTransaction()");
        }
        catch(NotCommittableException notcommittableexception)
        {
            if(!localCommit)
                m_query.getErrorHandler().log(CubeCursor.dumpState("commit", getSelections(), getMeasures(), getDimensionTree(), getPropertySupport(), m_query.getMetadataManager()), getClass().getName(), "commit");
            throw new OLAPTransactionException(m_query.getQueryManager().getResourceString("Could not prepare OLAPI transaction"), notcommittableexception);
        }
        catch(TransactionInactiveException transactioninactiveexception)
        {
            if(!localCommit)
                m_query.getErrorHandler().log(CubeCursor.dumpState("commit", getSelections(), getMeasures(), getDimensionTree(), getPropertySupport(), m_query.getMetadataManager()), getClass().getName(), "commit");
            throw new OLAPTransactionException(m_query.getQueryManager().getResourceString("The OLAPI transaction is inactive"), transactioninactiveexception);
        }
        catch(Exception exception)
        {
            // Unmatched inputs land in the generic clause and are tested by type; this path logs
            // the unmatched IDs but skips the state dump, even for a non-local commit.
            if((Object)exception instanceof UnmatchedInputsException)
            {
                _dumpUnmatched((UnmatchedInputsException)(Object)exception);
                throw new OLAPTransactionException(m_query.getQueryManager().getResourceString("Possible asymmetric selection improperly missing QDR dimension without VARIES member type."), exception);
            }
            if(!localCommit)
                m_query.getErrorHandler().log(CubeCursor.dumpState("commit", getSelections(), getMeasures(), getDimensionTree(), getPropertySupport(), m_query.getMetadataManager()), getClass().getName(), "commit");
            throw new OLAPTransactionException(m_query.getQueryManager().getResourceString("Could not prepare OLAPI transaction"), exception);
        }
        try
        {
            long commitStart = (new Date()).getTime();
            m_transactionManager.getTransactionProvider().commitCurrentTransaction();
            QueryUtil.olapiOutput(m_query, getEvaluatorTypeName() + "Commit time: " + ((new Date()).getTime() - commitStart) + " ms");
            QueryUtil.olapiOutput(m_query, getEvaluatorTypeName() + "commitCurrentTransaction()");
        }
        catch(NotPreparedException notpreparedexception)
        {
            if(!localCommit)
                m_query.getErrorHandler().log(CubeCursor.dumpState("commit", getSelections(), getMeasures(), getDimensionTree(), getPropertySupport(), m_query.getMetadataManager()), getClass().getName(), "commit");
            throw new OLAPTransactionException(m_query.getQueryManager().getResourceString("The OLAPI transaction was not prepared"), notpreparedexception);
        }
        catch(TransactionInactiveException transactioninactiveexception1)
        {
            if(!localCommit)
                m_query.getErrorHandler().log(CubeCursor.dumpState("commit", getSelections(), getMeasures(), getDimensionTree(), getPropertySupport(), m_query.getMetadataManager()), getClass().getName(), "commit");
            throw new OLAPTransactionException(m_query.getQueryManager().getResourceString("The OLAPI transaction is inactive"), transactioninactiveexception1);
        }
        catch(Exception exception1)
        {
            if((Object)exception1 instanceof UnmatchedInputsException)
            {
                _dumpUnmatched((UnmatchedInputsException)(Object)exception1);
                throw new OLAPTransactionException(m_query.getQueryManager().getResourceString("Possible asymmetric selection improperly missing QDR dimension without VARIES member type."), exception1);
            }
            if(!localCommit)
                m_query.getErrorHandler().log(CubeCursor.dumpState("commit", getSelections(), getMeasures(), getDimensionTree(), getPropertySupport(), m_query.getMetadataManager()), getClass().getName(), "commit");
            throw new OLAPTransactionException(m_query.getQueryManager().getResourceString("Could not commit OLAPI transaction"), exception1);
        }
        // Reached only when both prepare and commit succeeded.
        if(!localCommit)
            m_query.m_needsRollback = false;
        else
            m_query.m_localNeedsRollback = false;
    }

    /**
     * While true, setUpCursors reuses no saved manager.
     */
    public void setNoUpdateMode(boolean noUpdate)
    {
        m_noUpdate = noUpdate;
    }

    private void _dumpUnmatched(UnmatchedInputsException unmatchedinputsexception)
    {
        List list = QueryUtil.convertAnyList(unmatchedinputsexception.getUnmatchedInputIDs());
        if(list != null)
        {
            for(Iterator iterator = list.iterator(); iterator.hasNext(); m_query.getErrorHandler().log(iterator.next().toString(), getClass().getName(), "commit")) { }
        }
    }

    public void deleteCreatedObjects()
    {
        m_sourceManager.deleteCreatedSources();
    }

    /**
     * A positive query SQL type wins; zero or less falls back to the SQL dump setting.
     * setUpCursors and getEvaluationSQL use the result.
     */
    private long getSQLType()
    {
        if(m_query.getQuerySQLType() > 0L)
            return m_query.getQuerySQLType();
        else
            return m_query.getSQLDump();
    }

    /**
     * True when a multi-step template selects nothing. A single step counts as empty when it is a
     * NullStepEvaluator, or a MemberStepEvaluator whose member step has zero members. Any other
     * step count requires every entry to be null, not a StepEvaluator, a NullStepEvaluator or such
     * an empty member step, so zero steps also count as empty. A null template or step list gives
     * false. Example: a null step followed by a member step of 3 members gives false.
     */
    private boolean isNull(QueryMultiStepTemplate querymultisteptemplate)
    {
        if(querymultisteptemplate != null)
        {
            List list = QueryUtil.convertAnyList(querymultisteptemplate.getSteps());
            if(list != null)
            {
                int count = list.size();
                if(count != 1)
                {
                    for(int j = 0; j < count; j++)
                    {
                        Object evaluator = list.get(j);
                        if(evaluator != null && (evaluator instanceof StepEvaluator) && !(evaluator instanceof NullStepEvaluator))
                        {
                            if(evaluator instanceof MemberStepEvaluator)
                            {
                                MemberStep memberstep = (MemberStep)((MemberStepEvaluator)evaluator).getStep();
                                if(memberstep != null && memberstep.getMemberCount() == 0)
                                    continue;
                            }
                            return false;
                        }
                    }

                    return true;
                }
                // A single entry that is not a StepEvaluator gives false here, while the loop
                // above passes such entries over.
                Object evaluator = list.get(0);
                if(evaluator != null && (evaluator instanceof StepEvaluator))
                {
                    if(evaluator instanceof NullStepEvaluator)
                        return true;
                    if(evaluator instanceof MemberStepEvaluator)
                    {
                        MemberStep memberstep = (MemberStep)((MemberStepEvaluator)evaluator).getStep();
                        if(memberstep != null && memberstep.getMemberCount() == 0)
                            return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when a cube template has an empty edge list, or any dimension whose first multi-step
     * selects nothing according to isNull; setUpCursors then treats the template as having no
     * data. A null template, a non-cube template or a null edge list gives false.
     */
    private boolean areAnyDimsNull(SourceTemplate sourcetemplate)
    {
        if(sourcetemplate == null)
            return false;
        boolean flag = false;
        if(sourcetemplate != null && (sourcetemplate instanceof QueryCubeTemplate))
        {
            List list = ((QueryCubeTemplate)sourcetemplate).getEdges();
            if(list == null)
                return false;
            if(list.size() == 0)
                return true;
            for(Iterator iterator = list.iterator(); iterator.hasNext();)
            {
                Object edge = iterator.next();
                if(edge != null && (edge instanceof EdgeTemplate))
                {
                    List dimensions = ((EdgeTemplate)edge).getDimensions();
                    if(dimensions == null)
                        continue;
                    Iterator dimIterator = dimensions.iterator();
                    do
                    {
                        if(!dimIterator.hasNext())
                            break;
                        Object dimension = dimIterator.next();
                        if(dimension != null && (dimension instanceof QueryDimensionTemplate))
                        {
                            FinalTemplate finaltemplate = ((QueryDimensionTemplate)dimension).getFinalBase();
                            if(finaltemplate == null)
                                continue;
                            ListTemplate listtemplate = finaltemplate.getListTemplate();
                            if(listtemplate != null && isNull(listtemplate.getMultiStep(0)))
                                return true;
                        }
                    } while(true);
                }
            }

        }
        return flag;
    }

    /**
     * Gives each cube template a cursor manager, reusing saved ones when allowed and creating the
     * others, then attaches them to the cube cursors. It returns null without managers for a
     * partial cube, when cursors are not evaluated, for a template with an empty dimension, and
     * for a null-status server error or unmatched inputs during an edge check. In these cases
     * m_needsRollback is cleared. The current transaction is committed before any manager is
     * created.
     */
    private QueryCursorManager[] setUpCursors(SourceTemplate templates[], CubeCursor cubeCursors[], Source inputSources[], QueryCursorManager savedManagers[], BitSet bitset)
        throws QueryException
    {
        // Cursors go through setAdditionalCubeCursorState first, and each array slot is replaced
        // with what it returns.
        if(cubeCursors != null)
            for(int i = 0; i < cubeCursors.length; i++)
                cubeCursors[i] = setAdditionalCubeCursorState(cubeCursors[i]);

        Object obj = m_query.getMetadataManagerImpl();
        boolean canReuse = true;
        // Reuse needs one saved manager per template, and every non-null saved one must still be
        // open.
        if(savedManagers == null || savedManagers.length != templates.length)
            canReuse = false;
        else
        {
            for(int k = 0; k < savedManagers.length; k++)
                if(savedManagers[k] == null || savedManagers[k].isOpen())
                    continue;
                else
                    canReuse = false;

        }
        // At this point reuse is all or nothing. It is off while checking edges, after null edges
        // (WAS_NULL), on REINITIALIZED, when the saved body manager asks always to rebuild, and in
        // no-update mode.
        boolean reuse = canReuse && !bitset.get(CHECKING_EDGES) && !bitset.get(WAS_NULL) && !bitset.get(REINITIALIZED);
        if(reuse && savedManagers != null && savedManagers.length > 0 && savedManagers[QueryEvaluator.DATABODY].alwaysRebuild())
            reuse = false;
        boolean reused[] = new boolean[templates.length];
        if(m_noUpdate)
            reuse = false;
        for(int l = 0; l < reused.length; l++)
            reused[l] = reuse;

        boolean asymmetricPage = false;
        // Only with two templates can the page manager lose reuse on its own.
        if(templates != null && templates.length > 1)
        {
            if(getDimensionTree() != null && getSelections() != null)
            {
                try
                {
                    // The page is asymmetric when the tree reports it so, or when a tuple lies on
                    // the page edge or later.
                    asymmetricPage = getDimensionTree().isEdgeAsymmetric(DrillConstants.PAGE_EDGE, -1, getSelections());
                    if(!asymmetricPage && anyTuples(DrillConstants.PAGE_EDGE))
                        asymmetricPage = true;
                }
                catch(CloneNotSupportedException clonenotsupportedexception)
                {
                    throw new CloneException(clonenotsupportedexception.getMessage(), clonenotsupportedexception);
                }
            }
            // With separate page dimensions, a saved page manager is reused only when its split
            // kind fits the page: split for a symmetric page and non-split for an asymmetric one.
            // A split manager must also match the new page template's sources when page inputs are
            // given.
            if(reused[QueryEvaluator.PAGE] && getQuery().getSeparatePageDimensions() && savedManagers != null && savedManagers.length > 1)
            {
                if(asymmetricPage && (savedManagers[QueryEvaluator.PAGE] instanceof SplitPageQueryCursorManager))
                    reused[QueryEvaluator.PAGE] = false;
                if(!asymmetricPage && !(savedManagers[QueryEvaluator.PAGE] instanceof SplitPageQueryCursorManager))
                    reused[QueryEvaluator.PAGE] = false;
                if(inputSources != null && reused[QueryEvaluator.PAGE] && (savedManagers[QueryEvaluator.PAGE] instanceof SplitPageQueryCursorManager))
                    if(!((SplitPageQueryCursorManager)savedManagers[QueryEvaluator.PAGE]).doSourcesMatch((QueryCubeTemplate)templates[QueryEvaluator.PAGE]))
                        reused[QueryEvaluator.PAGE] = false;
            }
        }
        boolean changed[] = new boolean[templates.length];
        boolean flag3 = false;
        // A reused body manager is given the new page input sources before anything else.
        if(savedManagers != null && inputSources != null && reused[QueryEvaluator.DATABODY])
            savedManagers[QueryEvaluator.DATABODY].setInputSources(inputSources);
        // Saved managers that will not be reused are closed now and the open count lowered; this
        // includes any beyond the template count.
        if(savedManagers != null)
        {
            for(int j = 0; j < savedManagers.length; j++)
                if(savedManagers[j] != null && (j >= reused.length || !reused[j]) && savedManagers[j].isOpen())
                {
                    savedManagers[j].close();
                    m_cmReference--;
                }

        }
        // The transaction is committed before any new manager is created; a failure here throws
        // OLAPTransactionException.
        commit(false);
        // For a partial cube the cursors are marked as having no cursor and nothing is created.
        if(bitset.get(PARTIAL_CUBE))
        {
            if(cubeCursors != null)
            {
                for(int i1 = 0; i1 < cubeCursors.length; i1++)
                    if(cubeCursors[i1] != null)
                        cubeCursors[i1].setAnyCursor(false);

            }
            m_query.m_needsRollback = false;
            savedManagers = null;
            return null;
        }
        Object obj1 = null;
        String proxies[] = new String[templates.length];
        QueryCursorManager localManagers[] = new QueryCursorManager[templates.length];
        QueryCursorManager managers[] = new QueryCursorManager[templates.length];
        int j1;
        // The Integer serves only as a loop index; reused slots take the saved manager.
        for(Integer integer = new Integer(0); managers != null && integer.intValue() < (j1 = managers.length); integer = new Integer(integer.intValue() + 1))
            if(reused.length > integer.intValue() && reused[integer.intValue()] && savedManagers != null && savedManagers.length > integer.intValue())
                managers[integer.intValue()] = savedManagers[integer.intValue()];

        boolean updated[] = new boolean[templates.length];
        QueryCubeTemplate querycubetemplate = null;
        long startTime = 0L;
        boolean creating = false;
        // For each template: attach the cube; stop there when cursors are not evaluated; fail at
        // once with no data when a dimension is empty; update a reused manager's specification
        // when it needs it; or create a new cursor manager. The time of each update or creation is
        // logged.
        for(int index = 0; index < templates.length; index++)
            if(templates[index] != null)
            {
                creating = false;
                startTime = 0L;
                try
                {
                    if(reused[index])
                    {
                        querycubetemplate = (QueryCubeTemplate)templates[index];
                        savedManagers[index].setCube(querycubetemplate);
                    } else
                    {
                        managers[index] = _assignServerCursorManager(index, asymmetricPage, managers, reused);
                        querycubetemplate = (QueryCubeTemplate)templates[index];
                        managers[index].setCube(querycubetemplate);
                    }
                    // Without cursor evaluation managers get their cube but are never created, and
                    // the method returns null after the loop.
                    if(!isEvaluateCursor())
                        continue;
                    // startTime is set before the throw, so the no-data handler logs a time
                    // measured from this point under the update label.
                    if(areAnyDimsNull(templates[index]))
                    {
                        startTime = (new Date()).getTime();
                        throw new NoDataAvailableException();
                    }
                    // updated and changed tell the cube cursor that a reused manager's
                    // specification was refreshed.
                    if(reused[index] && savedManagers[index].isSpecificationUpdateNeeded())
                    {
                        updated[index] = true;
                        changed[index] = true;
                        startTime = (new Date()).getTime();
                        savedManagers[index].updateSpecification();
                        QueryUtil.olapiOutput(m_query, index <= QueryEvaluator.DATABODY ? getEvaluatorTypeName() + "Main Update specification time: " + ((new Date()).getTime() - startTime) + " ms" : getEvaluatorTypeName() + "Page Update specification time: " + ((new Date()).getTime() - startTime) + " ms");
                    }
                    m_transactionManager.getTransactionProvider().getCurrentTransaction();
                    if(!reused[index])
                    {
                        startTime = (new Date()).getTime();
                        creating = true;
                        managers[index].createCursorManager(getSQLType(), _isMeasureDimOnlyQuery(), inputSources);
                        // Counted as open as soon as creation succeeds; each close performed by
                        // this class lowers the count again.
                        m_cmReference++;
                        changed[index] = true;
                        QueryUtil.olapiOutput(m_query, index <= QueryEvaluator.DATABODY ? getEvaluatorTypeName() + "Main CreateCursorManager time: " + ((new Date()).getTime() - startTime) + " ms" : getEvaluatorTypeName() + "Page CreateCursorManager time: " + ((new Date()).getTime() - startTime) + " ms");
                    }
                }
                catch(NoDataAvailableException nodataavailableexception)
                {
                    // creating tells whether the failure came from creation or from an update, and
                    // the elapsed time is logged under that label.
                    if(creating)
                        QueryUtil.olapiOutput(m_query, index <= QueryEvaluator.DATABODY ? getEvaluatorTypeName() + "Main CreateCursorManager time: " + ((new Date()).getTime() - startTime) + " ms" : getEvaluatorTypeName() + "Page CreateCursorManager time: " + ((new Date()).getTime() - startTime) + " ms");
                    else
                        QueryUtil.olapiOutput(m_query, index <= QueryEvaluator.DATABODY ? getEvaluatorTypeName() + "Main Update specification time: " + ((new Date()).getTime() - startTime) + " ms" : getEvaluatorTypeName() + "Page Update specification time: " + ((new Date()).getTime() - startTime) + " ms");
                    // When the page template fails, an open body manager is closed as well, so no
                    // half pair stays open.
                    if(index > QueryEvaluator.DATABODY && managers != null && managers[QueryEvaluator.DATABODY] != null && managers[QueryEvaluator.DATABODY].isOpen())
                    {
                        managers[QueryEvaluator.DATABODY].close();
                        m_cmReference--;
                    }
                    m_query.m_needsRollback = false;
                    return null;
                }
                catch(MetadataRuntimeException metadataruntimeexception)
                {
                    throw metadataruntimeexception.createRealException();
                }
                catch(Exception exception)
                {
                    // A server error whose stack holds an error description of type 1 ends quietly
                    // with null, like a no-data result.
                    if(_isRightTypeOfException(exception) && _isNullStatusException(exception))
                    {
                        m_query.m_needsRollback = false;
                        return null;
                    }
                    if((Object)exception instanceof UnmatchedInputsException)
                    {
                        // During an edge check, unmatched inputs end the call with null, and
                        // findBadEdges reports that edge as bad.
                        if(bitset.get(CHECKING_EDGES))
                        {
                            if(creating)
                                QueryUtil.olapiOutput(m_query, index <= QueryEvaluator.DATABODY ? getEvaluatorTypeName() + "Main CreateCursorManager time: " + ((new Date()).getTime() - startTime) + " ms" : getEvaluatorTypeName() + "Page CreateCursorManager time: " + ((new Date()).getTime() - startTime) + " ms");
                            else
                                QueryUtil.olapiOutput(m_query, index <= QueryEvaluator.DATABODY ? getEvaluatorTypeName() + "Main Update specification time: " + ((new Date()).getTime() - startTime) + " ms" : getEvaluatorTypeName() + "Page Update specification time: " + ((new Date()).getTime() - startTime) + " ms");
                            if(index > QueryEvaluator.DATABODY && managers != null && managers[QueryEvaluator.DATABODY] != null && managers[QueryEvaluator.DATABODY].isOpen())
                            {
                                managers[QueryEvaluator.DATABODY].close();
                                m_cmReference--;
                            }
                            m_query.m_needsRollback = false;
                            return null;
                        }
                        // Outside edge checks, unless SUPPRESS_EXCEPTIONS is set, the unmatched
                        // IDs are logged, the query is set always to rebuild, its state is
                        // restored and an OLAPTransactionException is thrown. With
                        // SUPPRESS_EXCEPTIONS set, the error falls through to the generic handling
                        // below without logging.
                        if(!bitset.get(SUPPRESS_EXCEPTIONS))
                        {
                            _dumpUnmatched((UnmatchedInputsException)(Object)exception);
                            m_query.setAlwaysRebuild(true);
                            m_query.restoreState(null);
                            throw new OLAPTransactionException(m_query.getQueryManager().getResourceString("Possible asymmetric selection improperly missing QDR dimension without VARIES member type."), exception);
                        }
                    }
                    // An interrupted task resets the query with setClearAll on the before-state
                    // and throws with code 4.
                    if((Object)exception instanceof TaskInterruptedException)
                    {
                        m_query.setClearAll(m_query.m_beforeState);
                        throw new OLAPException(m_query.getQueryManager().getResourceString("OLAP service interrupted"), 4, exception);
                    }
                    if(!bitset.get(SUPPRESS_EXCEPTIONS))
                    {
                        m_query.getErrorHandler().log(exception.toString(), getClass().getName(), "setUpCursors");
                        m_query.getErrorHandler().log(CubeCursor.dumpState("createCube", getSelections(), getMeasures(), getDimensionTree(), getPropertySupport(), m_query.getMetadataManager()), getClass().getName(), "setUpCursors");
                    }
                    // A body manager created in this call is closed when the page fails; a reused
                    // one stays open.
                    if(index > QueryEvaluator.DATABODY && !reused[QueryEvaluator.DATABODY] && managers[QueryEvaluator.DATABODY] != null && managers[QueryEvaluator.DATABODY].isOpen())
                    {
                        managers[QueryEvaluator.DATABODY].close();
                        m_cmReference--;
                    }
                    // Every other failure sets the query always to rebuild, restores its state and
                    // throws with code 0.
                    m_query.setAlwaysRebuild(true);
                    m_query.restoreState(null);
                    throw new OLAPException(m_query.getQueryManager().getResourceString("OLAP service did not create cursor"), 0, exception);
                }
                // In local mode new managers are handed over directly. Otherwise each manager's
                // remote stub is fetched by reflection and turned into a stringified object
                // reference by the query's ORB. Reused managers get null entries in both arrays.
                if(!reused[index])
                    if(m_query.isLocalMode())
                    {
                        localManagers[index] = managers[index];
                    } else
                    {
                        try
                        {
                            Class managerClass = managers[index].getClass();
                            Method method = managerClass.getMethod("getRemoteStub", null);
                            Object obj2 = null;
                            org.omg.CORBA.Object stub = (org.omg.CORBA.Object)method.invoke(managers[index], null);
                            proxies[index] = m_query.getORB().object_to_string(stub);
                        }
                        catch(Exception exception1)
                        {
                            throw new OLAPException(m_query.getQueryManager().getResourceString("OLAP service did not create cursor"), 0, exception1);
                        }
                    }
                else
                {
                    localManagers[index] = null;
                    proxies[index] = null;
                }
            }

        // Without cursor evaluation no manager was created, so null is returned.
        if(!isEvaluateCursor())
        {
            m_query.m_needsRollback = false;
            return null;
        }
        // With one cube cursor per template, each cursor gets its own manager or proxy and
        // one-element updated and changed arrays. Otherwise the body cursor receives every manager
        // or proxy and the whole arrays. In local mode, newly created managers are given the
        // current transaction and provider first.
        if(cubeCursors.length == templates.length)
        {
            for(int i2 = 0; i2 < cubeCursors.length; i2++)
                if(cubeCursors[i2] != null)
                {
                    if(m_query.isLocalMode())
                    {
                        if(localManagers[i2] != null)
                            localManagers[i2].setTransaction(m_transactionManager.getTransaction(), m_transactionManager.getTransactionProvider());
                        ((CursorInterfaceImpl)cubeCursors[i2].getCursorInterface()).setCursorManager(localManagers[i2]);
                    } else
                    {
                        ((CursorInterfaceImpl)cubeCursors[i2].getCursorInterface()).setProxy(proxies[i2]);
                    }
                    if(updated != null)
                        ((CursorInterfaceImpl)cubeCursors[i2].getCursorInterface()).setUpdated(new boolean[] {
                            updated[i2]
                        });
                    if(changed != null)
                        ((CursorInterfaceImpl)cubeCursors[i2].getCursorInterface()).setCursorChanged(new boolean[] {
                            changed[i2]
                        });
                }

        } else
        if(cubeCursors[QueryEvaluator.DATABODY] != null)
        {
            if(m_query.isLocalMode())
            {
                if(localManagers != null)
                {
                    for(int j2 = 0; j2 < localManagers.length; j2++)
                        if(localManagers[j2] != null)
                            localManagers[j2].setTransaction(m_transactionManager.getTransaction(), m_transactionManager.getTransactionProvider());

                }
                ((CursorInterfaceImpl)cubeCursors[QueryEvaluator.DATABODY].getCursorInterface()).setCursorManagers(localManagers);
            } else
            {
                ((CursorInterfaceImpl)cubeCursors[QueryEvaluator.DATABODY].getCursorInterface()).setProxies(proxies);
            }
            ((CursorInterfaceImpl)cubeCursors[QueryEvaluator.DATABODY].getCursorInterface()).setUpdated(updated);
            ((CursorInterfaceImpl)cubeCursors[QueryEvaluator.DATABODY].getCursorInterface()).setCursorChanged(changed);
        }
        // On success the rollback mark is cleared, and the array of reused and new managers is
        // returned for _saveServerCursors to keep.
        m_query.m_needsRollback = false;
        return managers;
    }

    /**
     * True when the data provider class has a createCursorManagers method taking a
     * CursorManagerSpecification array and a two-dimensional Source array. A missing method gives
     * false, and a missing class is rethrown unchecked.
     */
    private boolean _checkForBatchAPI()
    {
        try
        {
            Class providerClass = Class.forName("oracle.express.olapi.data.full.ExpressDataProvider");
            Method method = providerClass.getMethod("createCursorManagers", new Class[] {
                Class.forName("[Loracle.olapi.data.source.CursorManagerSpecification;"), Class.forName("[[Loracle.olapi.data.source.Source;")
            });
            return true;
        }
        catch(NoSuchMethodException nosuchmethodexception)
        {
            return false;
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw rethrow(classnotfoundexception);
        }
    }

    /**
     * Chooses the manager class for one template. For the body (index 0) it picks a SQL manager
     * for SQL-only 9204 queries that are not measure-only. It picks a split batch manager when
     * pages are separate and symmetric, there are two templates and the batch API exists, and a
     * plain manager otherwise. For the page, separate symmetric pages get a split batch page
     * manager when the body is a split batch manager, else a split page manager; all other cases
     * get a plain page manager.
     */
    private QueryCursorManager _assignServerCursorManager(int index, boolean asymmetricPage, QueryCursorManager managers[], boolean reused[])
        throws InvalidMetadataException, MetadataManagerException
    {
        if(index == 0)
            if(m_query.is9204() && m_query.getSQLOnly() && !_isMeasureDimOnlyQuery())
                return new SQLQueryCursorManager(m_query);
            else
            if(getQuery().is9204() && getQuery().getSeparatePageDimensions() && !asymmetricPage && managers.length > 1 && _checkForBatchAPI())
                return new SplitBatchQueryCursorManager(m_query);
            else
                return new QueryCursorManager(m_query);
        if(getQuery().getSeparatePageDimensions() && !asymmetricPage)
        {
            // The batch page manager is linked to the body manager only when that body was created
            // in this call; a reused body gives null.
            if(getQuery().is9204() && (managers[QueryEvaluator.DATABODY] instanceof SplitBatchQueryCursorManager))
                return new SplitBatchPageQueryCursorManager(m_query, !reused[QueryEvaluator.DATABODY] ? (SplitBatchQueryCursorManager)managers[QueryEvaluator.DATABODY] : null);
            else
                return new SplitPageQueryCursorManager(m_query);
        } else
        {
            return new PageQueryCursorManager(m_query);
        }
    }

    /**
     * Returns the generation info for l from a saved manager: the body manager for i up to 1, and
     * the page manager for a larger i when two are saved. The first branch returns only when such
     * a manager exists. After that, a SQL-only 9204 query that is not measure-only gets null when
     * no manager is saved, and every other case gets null.
     */
    public String getEvaluationSQL(int i, long l)
        throws QueryException
    {
        if(m_query.is9203() && getSQLType() > 0L && !_isMeasureDimOnlyQuery())
        {
            QueryCursorManager manager = m_oldManagers != null && m_oldManagers.length > 0 ? i <= 1 ? m_oldManagers[QueryEvaluator.DATABODY] : m_oldManagers.length <= 1 ? null : m_oldManagers[QueryEvaluator.PAGE] : null;
            if(manager != null)
                return manager.getGenerationInfo(l);
        }
        if(m_query.is9204() && m_query.getSQLOnly() && !_isMeasureDimOnlyQuery())
        {
            QueryCursorManager manager = m_oldManagers != null && m_oldManagers.length > 0 ? i <= 1 ? m_oldManagers[QueryEvaluator.DATABODY] : m_oldManagers.length <= 1 ? null : m_oldManagers[QueryEvaluator.PAGE] : null;
            return manager == null ? null : manager.getGenerationInfo(l);
        } else
        {
            return null;
        }
    }

    protected boolean isEvaluateCursor()
    {
        return m_query.isEvaluateCursor();
    }

    /**
     * A node name that parses as an integer is taken as the edge index itself, so "1" gives edge
     * 1; any other name is looked up in dimtree.
     */
    private int _testEdgeString(DimTree dimtree, Node node)
    {
        try
        {
            return Integer.valueOf(node.getName()).intValue();
        }
        catch(NumberFormatException numberformatexception)
        {
            return dimtree.getEdge(node);
        }
    }

    /**
     * Finds the edge and position of both dimensions, and their templates in m_cubes. A template
     * is looked up only when both its edge and position are at least 0; otherwise it stays null,
     * and the found values are kept as they are.
     */
    private TreeLocation[] getTreeLocation(String dim1, String dim2, DimTree dimtree)
    {
        Node node = new Node(dim1);
        Node destNode = new Node(dim2);
        int edge = _testEdgeString(dimtree, node);
        int destEdge = _testEdgeString(dimtree, destNode);
        int position = dimtree.getNode(node);
        int destPosition = dimtree.getNode(destNode);
        EdgeTemplate edgetemplate = null;
        QueryDimensionTemplate querydimensiontemplate = null;
        int i1 = 0;
        if(edge > -1 && position > -1)
        {
            edgetemplate = getCubes().getEdge(edge);
            querydimensiontemplate = (QueryDimensionTemplate)edgetemplate.getDimensions().get(position);
        }
        EdgeTemplate destEdgeTemplate = null;
        QueryDimensionTemplate destDimTemplate = null;
        int j1 = 0;
        if(destEdge > -1 && destPosition > -1)
        {
            destEdgeTemplate = getCubes().getEdge(destEdge);
            destDimTemplate = (QueryDimensionTemplate)destEdgeTemplate.getDimensions().get(destPosition);
        }
        TreeLocation locations[] = new TreeLocation[2];
        locations[0] = new TreeLocation(edgetemplate, edge, querydimensiontemplate, position);
        locations[1] = new TreeLocation(destEdgeTemplate, destEdge, destDimTemplate, destPosition);
        return locations;
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable)
        throws T
    {
        // The cast to the type parameter is unchecked and erased, so the original throwable is
        // thrown unchanged. The RuntimeException return type lets callers write throw rethrow(e)
        // where the method must end.
        throw (T)throwable;
    }

    /**
     * Separator in write-back result lines that parseWritebackResult marks with status 2; the <Q>
     * separator marks status 1.
     */
    private static String WB_INV_SEPARATOR = "<V>";
    private static String WB_ERR_SEPARATOR = "<Q>";
    /**
     * Indexes into the template, cursor and manager arrays: DATABODY (0, set in the static block)
     * for the body and PAGE (1) for the page.
     */
    protected static int DATABODY;
    protected static int PAGE = 1;
    protected static int SQLCounter;
    /**
     * Cached by getSPLExecutor and cleared by cleanUp.
     */
    protected transient SPLExecutor m_SPLExecutor;
    /**
     * Created by clearCubes and deleted by cleanUp; the cube methods read it directly.
     */
    protected transient Cubes m_cubes;
    protected transient QueryServer m_query;
    protected transient OutputMap m_outputMap;
    /**
     * Managers from the last successful setUpCursors. They are offered for reuse on the next call
     * and closed by cleanUpCursorManagers.
     */
    protected transient QueryCursorManager m_oldManagers[];
    private CubeCursor m_cubeCursor;
    /**
     * Null means the evaluator reads and writes the QueryServer's live state.
     */
    protected QueryState m_queryState;
    /**
     * Null means the query's suppression state applies.
     */
    protected int m_suppressionState[];
    protected MapSupport m_mapSupport;
    protected boolean m_alwaysRebuild;
    /**
     * While true, setUpCursors reuses no saved manager; set by updateCube, getCursorForCube's
     * retry and setNoUpdateMode.
     */
    protected transient boolean m_noUpdate;
    /**
     * Managers this evaluator created minus those it closed; cleanUp and reportOnClose report it.
     */
    private transient int m_cmReference;
    private transient boolean m_cmCloseInvalid;
    /**
     * Multi-step source of the measure dimension, set by buildStepGroups and read by generateCube,
     * updateCube and _getCubeInputSources.
     */
    protected transient Source m_measSel;
    protected transient SourceManager m_sourceManager;
    protected transient TransactionManager m_transactionManager;
    private transient OlapDmlUtil m_olapdmlutil;

    static 
    {
        DATABODY = 0;
        SQLCounter = 0;
    }

    /**
     * Result holder returned by buildStepGroups. evaluateSelection reads isOneStep and passes it
     * to putInMetadata.
     */
    public class StepBuildInfo
    {

        public boolean isOneStep()
        {
            return m_oneStep;
        }

        private boolean m_oneStep;

        public StepBuildInfo(boolean flag)
        {
            m_oneStep = true;
            m_oneStep = flag;
        }
    }

    /**
     * A Vector that returns null past its end instead of throwing, and pads with nulls on insert.
     * Example: insert(x, 3) on an empty vector gives [null, null, null, x]. The evaluator
     * reference is stored but not read here.
     */
    private static class GrowVector extends Vector
    {

        public Object get(int i)
        {
            if(i >= size())
                return null;
            else
                return elementAt(i);
        }

        public void insert(Object obj, int i)
        {
            _grow(i);
            setElementAt(obj, i);
        }

        private void _grow(int i)
        {
            int j = i + 1;
            for(ensureCapacity(j); size() <= i; addElement(null));
        }

        final QueryEvaluator evaluator;

        GrowVector(QueryEvaluator queryevaluator)
        {
            super();
            evaluator = queryevaluator;
        }
    }

    /**
     * Edge index, position and templates of one dimension as found by getTreeLocation; the
     * templates stay null unless both indexes are at least 0.
     */
    protected class TreeLocation
    {

        public int getEdgeLocation()
        {
            return m_edgeLoc;
        }

        public int getNodePosition()
        {
            return m_nodepos;
        }

        public EdgeTemplate getEdge()
        {
            return m_edge;
        }

        public QueryDimensionTemplate getNode()
        {
            return m_node;
        }

        protected EdgeTemplate m_edge;
        protected int m_edgeLoc;
        protected QueryDimensionTemplate m_node;
        protected int m_nodepos;

        public TreeLocation(EdgeTemplate edgetemplate, int i, QueryDimensionTemplate querydimensiontemplate, int j)
        {
            m_edge = null;
            m_edge = edgetemplate;
            m_edgeLoc = i;
            m_node = querydimensiontemplate;
            m_nodepos = j;
        }
    }

}
