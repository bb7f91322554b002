/*
 * Builds OLAP DML command text for calculation steps and runs it against an analytic workspace,
 * returning the IDs that the workspace prints back. Each evaluator is itself the OlapDmlUtil it
 * executes through, and setOlapDmlUtil loads another utility's state into it. getStepEvaluator
 * asks a step for its evaluator class and builds one by reflection through a Step constructor.
 * Subclasses supply getOlapDMLcommand from the protected operand getters, which turn step values
 * into quoted literals or NA. evaluate(int, String) attaches the workspace, clears, optionally
 * switches debug on, runs the command, parses IDs, and then updates and commits as the request
 * type asks.
 */
package oracle.dss.dataSource.stepEvaluator;

import java.lang.reflect.Constructor;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dss.connection.common.ConnectionException;
import oracle.dss.dataSource.common.StepEvaluatorException;
import oracle.dss.datautil.OlapDmlUtil;
import oracle.dss.datautil.SqlUtil;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDR;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CalcValue;
import oracle.dss.selection.step.Step;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.ErrorHandlerCallback;
import oracle.dss.util.QDR;

public class AwStepEvaluator extends OlapDmlUtil implements ErrorHandlerCallback

{
  /**
   * Request types for evaluate(int): EVALUATE only runs the command, UPDATE also sends "update",
   * and COMMIT sends "update" and then "commit".
   */
  public static int EVALUATE = 0;
  public static int COMMIT = 1;
  public static int UPDATE = 2;
  /**
   * Single-step function name; evaluate(List) appends 'S' to it, which gives BIB_C.ADDCALCS for
   * the batched call.
   */
  protected static final String OLAP_DML_FUNCTION = "BIB_C.ADDCALC";
  /**
   * Receives attach failures logged by evaluate; it is transient, so it is not part of the
   * serialized state.
   */
  private transient ErrorHandler m_errorHandler = new DefaultErrorHandler();
  /**
   * When true, evaluate brackets the command between the debug-on and debug-off SETDEBUG calls;
   * evaluate(List) sets it and leaves it set.
   */
  private boolean m_bDebug;
  // step (reference to the actual step to be evaluated)
  private Step m_step;
  /**
   * This alias and the two file names are the last three arguments of every BIB_D.SETDEBUG call.
   */
  private String m_strCurrentDirectoryAlias = "BIBAW";
  private String m_strDebugOutputFile = "DebugOutFile.txt";
  private String m_strBIBeansOutputFile = "BIBeansOutFile.txt";
  /**
   * Null means getAnalyticWorkspace falls back to the workspace named by the step itself.
   */
  private String m_strAnalyticWorkspace;
  /*
  /*  ************************************************************************************
  /*  **********************************   public methods  for creating evaluators
  /*  ************************************************************************************
  */

  public AwStepEvaluator()
  {
  }

  /**
   * Initializes the inherited utility state from dmlUtil through copyFrom.
   */
  public AwStepEvaluator(OlapDmlUtil dmlUtil)
  {
    setOlapDmlUtil(dmlUtil);
  }

  /**
   * getEvaluatorInstance looks up exactly this signature, so a subclass needs a public constructor
   * taking Step to be found by reflection.
   */
  public AwStepEvaluator(Step step)
  {
    setStep(step);
  }
/*
***************************************************************************************
**********************************   error handler
***************************************************************************************
*/

  public void addErrorHandler(ErrorHandler errorHandler)
  {
    // A null handler makes evaluate throw NullPointerException when it tries to log an attach
    // failure.
    m_errorHandler = errorHandler;
  }

  public void removeErrorHandler()
  {
    // evaluate logs attach failures through this handler, so a default one takes its place.
    m_errorHandler = new DefaultErrorHandler();
  }

  public ErrorHandler getErrorHandler()
  {
    return m_errorHandler;
  }

  /**
   * getConstructor finds only a public constructor whose single parameter is exactly Step. A
   * missing constructor and any construction failure, including a ClassCastException when the
   * class is not an AwStepEvaluator, become a StepEvaluatorException carrying the class name.
   */
  public static AwStepEvaluator getEvaluatorInstance(Class stepEvaluatorClass, Step step)
          throws StepEvaluatorException
  {
    Constructor con = null;
    AwStepEvaluator evaluator = null;
    try
    {
      con = stepEvaluatorClass.getConstructor(Step.class);
    }
    catch (NoSuchMethodException ex)
    {
      String msg = ex.getMessage();
      throw new StepEvaluatorException(msg, stepEvaluatorClass.getName(), ex);
    }
    try
    {
      Object constrObjs[] = new Object[]{
              step
      };
      // Exceptions thrown inside the constructor arrive wrapped in InvocationTargetException, and
      // the catch below wraps them again with the class name.
      evaluator = (AwStepEvaluator) con.newInstance(constrObjs);
    }
    catch (Exception ex)
    {
      String msg = ex.getMessage();
      throw new StepEvaluatorException(msg, stepEvaluatorClass.getName(), ex);
    }
    return evaluator;
  }

  /**
   * Returns true only when the step names an evaluator class and the evaluator built from it holds
   * a step equal to the given one. Lookup failures are swallowed and give false, and so does a
   * null step.
   */
  public boolean isEvaluatorFound(Step step)
  {
    if (step == null)
    {
      return false;
    }
    boolean bRetVal = false;
    try
    {
      AwStepEvaluator evaluator = getStepEvaluator(step);
      if (evaluator != null)
      {
        Step evalStep = evaluator.getStep();
        if (evalStep != null)
        {
          bRetVal = step.equals(evalStep);
        }
      }
    }
    catch (StepEvaluatorException e)
    {
    }
    return bRetVal;
  }

  public OlapDmlUtil getOlapDmlUtil()
  {
    // The evaluator is its own utility, so the cast returns this unchanged.
    return (OlapDmlUtil) this;
  }

  public void setOlapDmlUtil(OlapDmlUtil dmlUtil)
  {
    copyFrom(dmlUtil);
  }

  public void setAnalyticWorkspace(String strAnalyticWorkspace)
  {
    m_strAnalyticWorkspace = strAnalyticWorkspace;
  }

  /**
   * An explicit setting wins. Otherwise a CalcStep supplies its own workspace, and any other step
   * or no step gives null, in which case evaluate sends nothing and returns null.
   */
  public String getAnalyticWorkspace()
  {
    String strAnalyticWorkspace = m_strAnalyticWorkspace;
    if (strAnalyticWorkspace == null)
    {
      Step step = getStep();
      if (step instanceof oracle.dss.selection.calcStep.CalcStep)
      {
        strAnalyticWorkspace = ((oracle.dss.selection.calcStep.CalcStep) step).getAnalyticWorkspace();
      }
    }
    return strAnalyticWorkspace;
  }
/*
***************************************************************************************
********************************* public service methods
***************************************************************************************
*/

  /*
    ************** getStepEvaluator ****************
  */
  public static AwStepEvaluator getStepEvaluator(Step step)
          throws StepEvaluatorException
  {
    // A null step throws NullPointerException at the getEvaluatorClass call. A step naming no
    // evaluator class gives null, and a SelectionException becomes StepEvaluatorException tagged
    // with the step's class name.
    AwStepEvaluator stepEvaluator = null;
    java.lang.Class stepEvaluatorClass = null;
    try
    {
      stepEvaluatorClass = step.getEvaluatorClass();
    }
    catch (oracle.dss.selection.SelectionException e)
    {
      String msg = e.getMessage();
      throw new StepEvaluatorException(msg, step.getClass().getName(), e);
    }
    if (stepEvaluatorClass == null)
    {
      return null;
    }
    stepEvaluator = getEvaluatorInstance(stepEvaluatorClass, step);

    return stepEvaluator;
  }

  /**
   * Returns the first ID from evaluate(COMMIT), or null when there is none.
   */
  public String commit() throws MetadataManagerException, SQLException, java.io.IOException, ConnectionException
  {
    return evaluate(COMMIT);
  }

  public String update() throws MetadataManagerException, SQLException, java.io.IOException, ConnectionException
  {
    return evaluate(UPDATE);
  }

  /**
   * Joins every step's command into one show BIB_C.ADDCALCS call and runs it with debug on,
   * returning all parsed IDs. Each element must be a CalcStep with an evaluator class: otherwise a
   * ClassCastException occurs, or a NullPointerException at setMetadataManagerServices. A null or
   * empty list returns null without contacting the workspace.
   */
  public List evaluate(List listSteps) throws MetadataManagerException, SQLException, StepEvaluatorException, java.io.IOException, ConnectionException
  {
    StringBuffer commandBuf = null;
    // evaluate list
    // assume that all list elements have the same AW
    StringBuffer commandSubBuf = new StringBuffer();
    List listRet = null;
    if ((listSteps != null) && !listSteps.isEmpty())
    {
      Iterator iter = listSteps.iterator();

      commandBuf = new StringBuffer("show");
      commandBuf.append(" ");
      commandBuf.append(OLAP_DML_FUNCTION + 'S');
      commandBuf.append(" ");
      commandBuf.append("(");

      // get dim and meas and desc from step
      //
      // dimension, metaId, new_level_str, old_level_str,desc1, desc2, desc3, 'NA', 'NA'
      //
      while (iter.hasNext())
      {
        oracle.dss.selection.calcStep.CalcStep step = (oracle.dss.selection.calcStep.CalcStep) iter.next();
        // Each iteration overwrites the field, so the workspace of the last step in the list is
        // the one attached.
        setAnalyticWorkspace(step.getAnalyticWorkspace()); // for now, assume they are all the same AW
        AwStepEvaluator stepEvaluator = getStepEvaluator(step);
        // The sub-evaluator shares this evaluator's metadata services so it can resolve names
        // while building its command.
        stepEvaluator.setMetadataManagerServices(getMetadataManagerServices());

        // Every subcommand is followed by "-\n", so steps giving A and B produce "A-\nB-\n",
        // trailing separator included.
        commandSubBuf.append(stepEvaluator.getOlapDMLcommand());
        commandSubBuf.append("-\n");
      }
      // Backslashes and single quotes inside the commands are backslash-escaped so they survive
      // inside the one quoted argument.
      commandBuf.append(getOlapDMLstring(SqlUtil.replace(SqlUtil.replace(commandSubBuf.toString(), "\\", "\\\\"), "'", "\\'")));
      commandBuf.append(")");
    }
    if (commandBuf != null)
    {
      // Debug stays switched on for this evaluator after the batch, so later evaluate calls on it
      // also send the SETDEBUG pair.
      setDebug(true);
      listRet = evaluate(EVALUATE, commandBuf.toString());
    }
    return listRet;
  }

  /**
   * Builds one show BIB_C.ADDCALC call with nine arguments: the dimension, the quoted step ID, the
   * hierarchy list twice, three quoted descriptions and two bare NA markers. A non-CalcStep throws
   * ClassCastException. For example, ID c1 with no descriptions and no dimension gives show
   * BIB_C.ADDCALC (NA, 'c1', NA, NA, NA, NA, NA, NA, NA).
   */
  public String getOlapDMLcommandNA() throws MetadataManagerException
  {
    CalcStep calcStep = (CalcStep) getStep();
    StringBuffer commandBuf = new StringBuffer("show");
    commandBuf.append(" ");
    commandBuf.append(OLAP_DML_FUNCTION);
    commandBuf.append(" ");
    commandBuf.append("(");
    // A null dimension is written as the bare marker NA.
    commandBuf.append(getOlapDMLstring(getDimension()));
    commandBuf.append(",");
    commandBuf.append(" ");
    // The ID goes into a text literal as the descriptions do: "a'b" gives a\'b.
    String id = calcStep.getID();
    commandBuf.append(getOlapDMLstring((id == null) ? null : SqlUtil.replace(SqlUtil.replace(id, "\\", "\\\\"), "'", "\\'")));
    commandBuf.append(",");
    commandBuf.append(" ");
    commandBuf.append(getHierarchyList());
    commandBuf.append(",");
    commandBuf.append(" ");
    commandBuf.append(getHierarchyList());
    commandBuf.append(",");
    commandBuf.append(" ");
    commandBuf.append(getOlapDMLstring(getDescription(0)));
    commandBuf.append(",");
    commandBuf.append(" ");
    commandBuf.append(getOlapDMLstring(getDescription(1)));
    commandBuf.append(",");
    commandBuf.append(" ");
    commandBuf.append(getOlapDMLstring(getDescription(2)));
    commandBuf.append(",");
    commandBuf.append(" ");
    commandBuf.append("NA");
    commandBuf.append(",");
    commandBuf.append(" ");
    commandBuf.append("NA");
    commandBuf.append(")");

    return (commandBuf != null) ? commandBuf.toString() : null;
  }

  public String evaluate() throws MetadataManagerException, SQLException, java.io.IOException, ConnectionException
  {
    return evaluate(EVALUATE);
  }

  /**
   * Sends nothing and returns null when no workspace is known. A null commandIn means this
   * evaluator's own getOlapDMLcommand is run.
   */
  public List evaluate(int nType, String commandIn) throws MetadataManagerException, SQLException, java.io.IOException, ConnectionException
  {
    List ids = null;
    //
    // first attach to the AW
    //
    String strAnalyticWorkspace = getAnalyticWorkspace();
    if (strAnalyticWorkspace != null)
    {
      try
      {
        // An attach failure is logged rather than thrown, so clearing and running the command
        // still go ahead.
        attach(strAnalyticWorkspace, OlapDmlUtil.RO);
      }
      catch (Exception e)
      {
        // problably already attached, assume that is the case
        getErrorHandler().log(e.getMessage(), getClass().getName(), "evaluate");
      }
      // clear BIB-E
      String command = "call BIB_E.CLEAR";
      // Sent on every evaluation, before the debug switch and the step command.
      executeCommand(command);
      if (isDebug())
      {
        // Debug is switched off again only after update and commit; an exception in between skips
        // the debug-off call.
        executeCommand(getOlapDMLcommandDebug());
      }
      String commandRun = null;
      if (commandIn == null)
      {
        commandRun = getOlapDMLcommand();
      }
      else
      {
        commandRun = commandIn;
      }
      String result = executeCommand(commandRun);
      // The command's printed output is split into lines, and those lines become the returned IDs.
      ids = getAnalyticWorkspaceIDs(result);
      // update if required
      if ((nType == COMMIT) || (nType == UPDATE))
      {
        // update if requested
        command = "update";
        // UPDATE and COMMIT both send update, and only COMMIT follows it with commit, so a commit
        // always comes after an update.
        executeCommand(command);
      }
      // commit if requested
      if (nType == COMMIT)
      {
        command = "commit";
        executeCommand(command);
      }
      if (isDebug())
      {
        executeCommand(getOlapDMLcommandNoDebug());
      }
    }
    return ids;
  }

  /**
   * Because getAnalyticWorkspaceIDs inserts each ID at the front, element 0 is the last ID line of
   * the output.
   */
  public String evaluate(int nType) throws MetadataManagerException, SQLException, java.io.IOException, ConnectionException
  {
    String id = null;
    List ids = evaluate(nType, null);
    if ((ids != null) && !ids.isEmpty())
    {
      id = (String) ids.get(0);
    }
    return id;
  }

  /**
   * nType selects which of the step's descriptions is returned; getOlapDMLcommandNA asks for 0, 1
   * and 2. The result is null when there is no step or no such description.
   */
  public String getDescription(int nType)
  {
    String strRes = null;
    Step step = this.getStep();
    if (step != null)
    {
      strRes = step.getDescription(nType);
      // The description goes into an OLAP DML text literal: "it's" gives it\'s.
      if (strRes != null)
        strRes = SqlUtil.replace(SqlUtil.replace(strRes, "\\", "\\\\"), "'", "\\'");
    }
    return strRes;
  }

  protected boolean isDebug()
  {
    return m_bDebug;
  }

  public void setDebug(boolean bDebug)
  {
    m_bDebug = bDebug;
  }

  public String getCurrentDirectoryAlias()
  {
    return m_strCurrentDirectoryAlias;
  }

  public void setCurrentDirectoryAlias(String strCurrentDirectoryAlias)
  {
    m_strCurrentDirectoryAlias = strCurrentDirectoryAlias;
  }

  public String getDebugOutputFile()
  {
    return m_strDebugOutputFile;
  }

  public void setDebugOutputFile(String strDebugOutputFile)
  {
    m_strDebugOutputFile = strDebugOutputFile;
  }

  public String getBIBeansOutputFile()
  {
    return m_strBIBeansOutputFile;
  }

  public void setBIBeansOutputFile(String strBIBeansOutputFile)
  {
    m_strBIBeansOutputFile = strBIBeansOutputFile;
  }

  /**
   * Subclasses override this to produce their step's command; the base version returns null.
   */
  public String getOlapDMLcommand()
          throws MetadataManagerException
  {
    // not implemented here
    // sub classes must implement
    return null;
  }
  /*
/*  ************************************************************************************
/*  *********************************  internal helpers
/*  ************************************************************************************
*/


  public static String getOlapDMLstring(String strValue)
  {
    // null and NA become the unquoted marker NA. Other values are wrapped in single quotes as
    // they are, so "abc" gives 'abc': a value comes escaped for the literal, as the operands' QDR
    // strings (with \' for each quote) and the descriptions do.
    StringBuffer res = new StringBuffer();
    if (strValue == null)
    {
      res.append("NA");
    }
    else
    {
      // A value equal to the text NA passes through unquoted, so the literal 'NA' can never be
      // produced.
      if (!strValue.equals("NA"))
      {
        res.append("'");
        res.append(strValue);
        res.append("'");
      }
      else
      {
        res.append("NA");
      }
    }
    return res.toString();
  }

  /*
         STR allocalert, STR allocviolationcausestr, STR allocviolationresultstr, STR clearAllocViolations, STR clearAllocAlerts,
         STR clearmerge, STR Debuginfo, STR Debuginfofile, STR BIBeansOutputFile
  */

  protected String getOlapDMLcommandDebug(boolean allocalert, boolean allocviolationcausestr, boolean allocviolationresultstr, boolean clearAllocViolations,
                                       boolean clearAllocAlerts, boolean clearmerge, String currentDirectoryAlias,
                                       String debugOutputFileStr, String BIBeansOutputFileStr)
  {
    // Six yes/no flags are followed by three names, and a null name becomes NA. For example, the
    // debug-on defaults give call BIB_D.SETDEBUG
    // ('yes','yes','yes','yes','yes','no','BIBAW','DebugOutFile.txt','BIBeansOutFile.txt').
    StringBuffer commandBuf = new StringBuffer("call");
    commandBuf.append(" ");
    commandBuf.append("BIB_D.SETDEBUG");
    commandBuf.append(" ");
    commandBuf.append("(");
    commandBuf.append(getOlapDMLstring((allocalert) ? "yes" : "no"));
    commandBuf.append(",");
    commandBuf.append(getOlapDMLstring((allocviolationcausestr) ? "yes" : "no"));
    commandBuf.append(",");
    commandBuf.append(getOlapDMLstring((allocviolationresultstr) ? "yes" : "no"));
    commandBuf.append(",");
    commandBuf.append(getOlapDMLstring((clearAllocViolations) ? "yes" : "no"));
    commandBuf.append(",");
    commandBuf.append(getOlapDMLstring((clearAllocAlerts) ? "yes" : "no"));
    commandBuf.append(",");
    commandBuf.append(getOlapDMLstring((clearmerge) ? "yes" : "no"));
    commandBuf.append(",");
    commandBuf.append(getOlapDMLstring((currentDirectoryAlias != null) ? currentDirectoryAlias : "NA"));
    commandBuf.append(",");
    commandBuf.append(getOlapDMLstring((debugOutputFileStr != null) ? debugOutputFileStr : "NA"));
    commandBuf.append(",");
    commandBuf.append(getOlapDMLstring((BIBeansOutputFileStr != null) ? BIBeansOutputFileStr : "NA"));
    commandBuf.append(")");

    return (commandBuf != null) ? commandBuf.toString() : null;
  }

  protected String getOlapDMLcommandDebug()
  {
    // The first five flags are on and clearmerge is off.
    return getOlapDMLcommandDebug(true, true, true, true, true, false, getCurrentDirectoryAlias(),
            getDebugOutputFile(), getBIBeansOutputFile());
  }

  protected String getOlapDMLcommandNoDebug()
  {
    // All six flags are off while the same three names are kept; evaluate sends this after the
    // command when debug is set.
    return getOlapDMLcommandDebug(false, false, false, false, false, false, getCurrentDirectoryAlias(),
            getDebugOutputFile(), getBIBeansOutputFile());
  }

  protected oracle.dss.selection.calcStep.CalcStep getCalcStep()
  {
    // Throws ClassCastException for a step that is not a CalcStep.
    return (oracle.dss.selection.calcStep.CalcStep) getStep();
  }

  protected String getOperand() throws MetadataManagerException
  {
    // Returns NA when there is no step, the step is not a CalcStep, there is no operand, the
    // operand value is not a QDR or OlapQDR, or the conversion gives null.
    String strRet = null;
    Step step = getStep();

    if ((step == null) || !(step instanceof oracle.dss.selection.calcStep.CalcStep))
    {
      return "NA";
    }

    CalcValue op = ((oracle.dss.selection.calcStep.CalcStep) step).getOperand();

    if (op == null)
    {
      return "NA";
    }

    Object value = (op != null) ? op.getValue() : null;
    if ((value instanceof QDR) || (value instanceof OlapQDR))
    {
      strRet = getStringValue((QDR) value);
    }
    if (strRet == null)
    {
      strRet = "NA";
    }
    return strRet;
  }


  protected String getOperand(boolean bFullyQualified) throws MetadataManagerException
  {
    // Same checks as getOperand(), but bFullyQualified is passed on to the conversion.
    String strRet = null;
    Step step = getStep();

    if ((step == null) || !(step instanceof oracle.dss.selection.calcStep.CalcStep))
    {
      return "NA";
    }

    CalcValue op = ((oracle.dss.selection.calcStep.CalcStep) step).getOperand();

    if (op == null)
    {
      return "NA";
    }

    Object value = (op != null) ? op.getValue() : null;
    if ((value instanceof QDR) || (value instanceof OlapQDR))
    {
      strRet = getStringValue((QDR) value, bFullyQualified);
    }
    if (strRet == null)
    {
      strRet = "NA";
    }
    return strRet;

  }

  protected String getOperandDimension() throws MetadataManagerException
  {
    // Converts the value to a string, then resolves it through the inherited getDimension; a
    // missing or non-CalcStep step, a missing value or a null result gives NA. The hierarchy and
    // level getters below follow the same pattern.
    String retString = null;
    Step step = getStep();
    if ((step != null) && (step instanceof oracle.dss.selection.calcStep.CalcStep))
    {
      CalcValue calcValue = ((oracle.dss.selection.calcStep.CalcStep) step).getOperandDimension();
      if (calcValue != null)
      {
        retString = getDimension(getStringValue(calcValue));
      }
    }
    if (retString == null)
    {
      retString = "NA";
    }
    return retString;
  }

  protected String getOperandHierarchy() throws MetadataManagerException
  {
    String retString = null;
    Step step = getStep();
    if ((step != null) && (step instanceof oracle.dss.selection.calcStep.CalcStep))
    {
      CalcValue calcValue = ((oracle.dss.selection.calcStep.CalcStep) step).getOperandHierarchy();
      if (calcValue != null)
      {
        retString = getHierarchy(getStringValue(calcValue));
      }
    }
    if (retString == null)
    {
      retString = "NA";
    }
    return retString;
  }

  protected String getOperandLevel() throws MetadataManagerException
  {
    String retString = null;
    Step step = getStep();
    if ((step != null) && (step instanceof oracle.dss.selection.calcStep.CalcStep))
    {
      CalcValue calcValue = ((oracle.dss.selection.calcStep.CalcStep) step).getOperandLevel();
      if (calcValue != null)
      {
        retString = getLevel(getStringValue(calcValue));
      }
    }
    if (retString == null)
    {
      retString = "NA";
    }
    return retString;
  }

  protected String getLeftOperand() throws MetadataManagerException
  {
    // Unlike getOperand, any CalcValue is accepted here, not only QDR values, and it is always
    // converted fully qualified. getRightOperand does the same for the right side.
    String strRet = null;
    Step step = getStep();

    if ((step == null) || !(step instanceof oracle.dss.selection.calcStep.CalcStep))
    {
      return "NA";
    }
    CalcValue op = ((oracle.dss.selection.calcStep.CalcStep) step).getLeftOperand();
    if (op != null)
    {
      strRet = getStringValue(op, true);
    }
    if (strRet == null)
    {
      strRet = "NA";
    }
    return strRet;
  }

  protected String getRightOperand() throws MetadataManagerException
  {
    String strRet = null;
    Step step = getStep();

    if ((step == null) || !(step instanceof oracle.dss.selection.calcStep.CalcStep))
    {
      return "NA";
    }
    CalcValue op = ((oracle.dss.selection.calcStep.CalcStep) step).getRightOperand();
    if (op != null)
    {
      strRet = getStringValue(op, true);
    }
    if (strRet == null)
    {
      strRet = "NA";
    }
    return strRet;
  }

  protected String getOperandPrior(boolean bFullyQualified) throws MetadataManagerException
  {
    // Follows getOperand(boolean): only QDR or OlapQDR values are converted, and everything else
    // gives NA; getOperandPost does the same for the post operand.
    String strRet = null;
    Step step = getStep();

    if ((step == null) || !(step instanceof oracle.dss.selection.calcStep.CalcStep))
    {
      return "NA";
    }

    CalcValue op = ((oracle.dss.selection.calcStep.CalcStep) step).getOperandPrior();

    if (op == null)
    {
      return "NA";
    }

    Object value = (op != null) ? op.getValue() : null;
    if ((value instanceof QDR) || (value instanceof OlapQDR))
    {
      strRet = getStringValue((QDR) value, bFullyQualified);
    }
    if (strRet == null)
    {
      strRet = "NA";
    }

    return strRet;
  }

  protected String getOperandPost(boolean bFullyQualified) throws MetadataManagerException
  {
    String strRet = null;
    Step step = getStep();

    if ((step == null) || !(step instanceof oracle.dss.selection.calcStep.CalcStep))
    {
      return "NA";
    }

    CalcValue op = ((oracle.dss.selection.calcStep.CalcStep) step).getOperandPost();

    if (op == null)
    {
      return "NA";
    }

    Object value = (op != null) ? op.getValue() : null;
    if ((value instanceof QDR) || (value instanceof OlapQDR))
    {
      strRet = getStringValue((QDR) value, bFullyQualified);
    }
    if (strRet == null)
    {
      strRet = "NA";
    }

    return strRet;
  }

  protected String getDimension() throws MetadataManagerException
  {
    // Works for any Step, not only a CalcStep, and returns null rather than NA when there is no
    // step; getOlapDMLstring later writes that null as NA.
    String strRet = null;
    Step step = getStep();
    if (step != null)
    {
      strRet = getDimension(step.getDimension());
    }
    return strRet;
  }

  protected String getOperandTimeDimension() throws MetadataManagerException
  {
    // The CalcValue reaches getStringValue even when it is null, and only a null result is turned
    // into NA. The time hierarchy and time level getters below do the same.
    String strRet = null;
    Step step = getStep();
    if ((step != null) && (step instanceof oracle.dss.selection.calcStep.CalcStep))
    {
      strRet = getDimension(getStringValue(((oracle.dss.selection.calcStep.CalcStep) step).getOperandTimeDimension()));
    }
    if (strRet == null)
    {
      strRet = "NA";
    }
    return strRet;
  }

  protected String getOperandTimeHierarchy() throws MetadataManagerException
  {
    String strRet = null;
    Step step = getStep();
    if ((step != null) && (step instanceof oracle.dss.selection.calcStep.CalcStep))
    {
      strRet = getHierarchy(getStringValue(((oracle.dss.selection.calcStep.CalcStep) step).getOperandTimeHierarchy()));
    }
    if (strRet == null)
    {
      strRet = "NA";
    }
    return strRet;
  }

  protected String getOperandTimeLevel() throws MetadataManagerException
  {
    String strRet = null;
    Step step = getStep();
    if ((step != null) && (step instanceof oracle.dss.selection.calcStep.CalcStep))
    {
      strRet = getLevel(getStringValue(((oracle.dss.selection.calcStep.CalcStep) step).getOperandTimeLevel()));
    }
    if (strRet == null)
    {
      strRet = "NA";
    }
    return strRet;
  }

  protected String getOperandDimMember(boolean bFullyQualified) throws MetadataManagerException
  {
    // bFullyQualified chooses the form of the member; the no-argument overload below uses false.
    String strRet = null;
    Step step = getStep();
    if ((step != null) && (step instanceof oracle.dss.selection.calcStep.CalcStep))
    {
      strRet = getStringValue(((oracle.dss.selection.calcStep.CalcStep) step).getOperandDimMember(), bFullyQualified);
    }
    if (strRet == null)
    {
      strRet = "NA";
    }
    return strRet;
  }

  protected String getOperandDimMember() throws MetadataManagerException
  {
    return getOperandDimMember(false);
  }

  protected String getOperandMemberType() throws MetadataManagerException
  {
    String strRet = null;
    Step step = getStep();
    if ((step != null) && (step instanceof oracle.dss.selection.calcStep.CalcStep))
    {
      // A null result becomes NA, as in the other operand getters.
      strRet = getStringValue(((oracle.dss.selection.calcStep.CalcStep) step).getOperandMemberType());
    }
    if (strRet == null)
    {
      strRet = "NA";
    }
    return strRet;
  }

  protected String getOperandPeriod()
  {
    // These period getters cast without checking, so a non-CalcStep throws ClassCastException.
    // They apply no NA substitution to a null value, and only a missing step gives NA.
    CalcStep calcStep = (CalcStep) getStep();
    return (calcStep != null) ? getStringValue(calcStep.getOperandPeriod()) : "NA";
  }

  protected String getOperandPeriods()
  {
    CalcStep calcStep = (CalcStep) getStep();
    return (calcStep != null) ? getStringValue(calcStep.getOperandPeriods()) : "NA";
  }

  protected String getOperandStartPeriod()
  {
    CalcStep calcStep = (CalcStep) getStep();
    return (calcStep != null) ? getStringValue(calcStep.getOperandStartPeriod()) : "NA";
  }

  protected String getOperandEndPeriod()
  {
    CalcStep calcStep = (CalcStep) getStep();
    return (calcStep != null) ? getStringValue(calcStep.getOperandEndPeriod()) : "NA";
  }

  protected String getOperandReset()
  {
    CalcStep calcStep = (CalcStep) getStep();
    return (calcStep != null) ? getStringValue(calcStep.getOperandReset()) : "NA";
  }

  protected String getOperandBases() throws MetadataManagerException
  {
    // Returns null, not NA, when there is no step.
    String strRet = null;
    CalcStep calcStep = (CalcStep) getStep();
    if (calcStep != null)
    {
      strRet = getStringValueQDRList(calcStep.getOperandBases());
    }
    return strRet;
  }

  protected String getOperandMemberTypes()
  {
    // Joins each non-null member type with "-\n" and no trailing separator, so values X and Y give
    // "X-\nY". Null entries are skipped, and the result is null when there is no step, no value or
    // no non-null entry.
    StringBuffer strRetBuf = null;
    CalcStep calcStep = (CalcStep) getStep();
    if (calcStep != null)
    {
      CalcValue value = calcStep.getOperandMemberTypes();
      if (value != null)
      {
        List valueList = value.getValueList();
        CalcValue nextValue = null;
        String strVal = null;
        for (Object aValueList : valueList)
        {
          nextValue = (CalcValue) aValueList;
          if (nextValue != null)
          {
            strVal = getStringValue(nextValue, false);
            if (strRetBuf == null)
            {
              strRetBuf = new StringBuffer(strVal);
            }
            else
            {
              strRetBuf.append("-\n");
              strRetBuf.append(strVal);
            }
          }
        }
      }
    }
    return (strRetBuf != null) ? strRetBuf.toString() : null;
  }

  protected String getHierarchyList()
  {
    // Returns NA on every call, but the step is still cast, so a non-CalcStep throws
    // ClassCastException; getLevelList below behaves the same way.
    CalcStep calcStep = (CalcStep) getStep();
    String strRet = null;
    // not supported yet
    if (strRet == null)
    {
      strRet = "NA";
    }
    return strRet;
  }

  protected String getLevelList()
  {
    CalcStep calcStep = (CalcStep) getStep();
    String strRet = "NA";
    // not supported yet
    if (strRet == null)
    {
      strRet = "NA";
    }
    return strRet;
  }

  protected oracle.dss.selection.step.Step getStep()
  {
    return m_step;
  }

  protected void setStep(Step step)
  {
    m_step = step;
  }

  protected List getAnalyticWorkspaceIDs(String strIDsWithEOL)
  {
    // Splits on newlines and drops tokens equal to yes or no in any case. Kept tokens are inserted
    // at the front, which reverses their order: "a\nyes\nb" gives [b, a]. Null input and empty
    // lines contribute nothing, so the result is an empty list rather than null.
    List ss = new LinkedList();
    StringTokenizer tokenizer = null;
    if (strIDsWithEOL != null)
    {
      tokenizer = new StringTokenizer(strIDsWithEOL, "\n");
      String strID = null;
      while (tokenizer.hasMoreTokens())
      {
        strID = tokenizer.nextToken();
        if (!strID.equalsIgnoreCase("yes") && !strID.equalsIgnoreCase("no"))
        {
          ss.add(0, strID);
        }
      }
      return ss;
    }
    return ss;
  }
}
