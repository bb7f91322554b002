/*
 * Renders one member step row in the query builder's step list and formats member lists as short
 * text. updateControls reads the row's drill state and label flag from the attached dimension
 * model, picks an expand or collapse icon and a folder, members or member icon, then runs the base
 * update. The static getMembersAsString helpers, also called from the member sort view, resolve
 * member IDs to labels and join up to a limit with commas. showEditDialog opens the member edit
 * dialog and afterwards reselects the edited step's row in the matching dimension's steps panel.
 */
package oracle.dss.queryBuilder.stepView;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.queryBuilder.DimensionPanel;
import oracle.dss.queryBuilder.EditMemberDialog;
import oracle.dss.queryBuilder.QueryBuilder;
import oracle.dss.queryBuilder.QueryBuilderMultiSourceDimensionModel;
import oracle.dss.queryBuilder.StepsPanel;
import oracle.dss.selection.step.MemberStep;

/**
 * This class implements the view for the user interface related to the
 * <tt>MemberStep</tt>.
 */
public class MemberStepView extends StepView
{
  /**
   * Model supplying the drill state and label flag of each row.
   */
  private QueryBuilderMultiSourceDimensionModel m_model;

  private boolean m_intDrillState;
  private boolean m_blnShowMemberStepIcon;

  /**
   * Shared by all instances and loaded once from QueryBuilder's class resources in the static
   * initializer below.
   */
  private static ImageIcon  m_icoFolder;
  private static ImageIcon  m_icoMember;
  private static ImageIcon  m_icoMembers;

  /**
   * Supplied through the setters and null until set: m_icoExpandable is shown for drill state 2,
   * m_icoCollapsable for drill state 1.
   */
  private Icon m_icoExpandable;
  private Icon m_icoCollapsable;

  // Load the folder, member and members icons
  static
  {
    try
    {
      m_icoFolder = new ImageIcon(Utils.getImageResource(Class.forName("oracle.dss.queryBuilder.QueryBuilder"),
        "images/memberFolder.gif"));
      m_icoMember = new ImageIcon(Utils.getImageResource(Class.forName("oracle.dss.queryBuilder.QueryBuilder"),
        "images/member.gif"));
      m_icoMembers = new ImageIcon(Utils.getImageResource(Class.forName("oracle.dss.queryBuilder.QueryBuilder"),
        "images/members.gif"));
    }
    catch(ClassNotFoundException e)
    {
      // A missing QueryBuilder class makes class initialization of this view fail.
      throw new ExceptionInInitializerError(e);
    }
  }

  /**
   * Member count limit used by the two-argument getMembersAsString.
   */
  final static int MAX_MEMBERS = 3;

  private static final boolean DEBUG = true;

  public MemberStepView(QueryBuilder brp)
  {
    super(brp);
  }

  /**
   * Sets the model used by this view
   */
  public void setModel(QueryBuilderMultiSourceDimensionModel model)
  {
    m_model = model;
  }

  public synchronized void setCollapsedIcon(Icon icon)
  {
    m_icoCollapsable = icon;
  }

  public synchronized void setExpandedIcon(Icon icon)
  {
    m_icoExpandable = icon;
  }

  /* overridden method from base class */
  protected void updateControls()
  {
    // setModel must have been called before this runs; m_row selects the model row.
    int drillState = m_model.getDrillState(m_row);
    boolean blnShowMemberStepIcon = m_model.isLabel(m_row);

    // 2: expandable, 1: collapsable, 0: not drillable
    if (drillState == 2)
    {
      setIcon(m_icoExpandable);
    }
    else if (drillState == 1)
    {
      setIcon(m_icoCollapsable);
    }
    else
    {
      setIcon(null);
    }

    // Drillable rows show the members icon when the model marks the row as a label, and the folder
    // icon otherwise. Drill state 0 shows the single member icon; any other value leaves the main
    // label's icon as it was.
    if (drillState == 2 ||
        drillState == 1)
    {
      if (blnShowMemberStepIcon)
      {
        m_lblMain.setIcon(m_icoMembers);
      }
      else
      {
        m_lblMain.setIcon(m_icoFolder);
      }
    }
    else if (drillState == 0)
    {
      m_lblMain.setIcon(m_icoMember);
    }

    // The base update runs after the icons are set.
    super.updateControls();
  }

  /**
   * Only String entries are resolved; entries that resolve to nothing are skipped and not counted.
   * Output stops at maxMembers, with "..." appended when entries remain. Example: members A, B, C,
   * D with limit 3 give "A", "B", "C...". A null step or member list gives null; a maxMembers of 0
   * never matches, so nothing is cut.
   */
  private static Vector getDisplayMembers(QueryBuilder qb, MemberStep step, 
					  int maxMembers, String labelType)
  {
    Vector result = null;

    if (step != null)
    {
      Vector members = step.getMembers();
      if (members != null)
      {
	int memCount = 0;
        result = new Vector();
	for(Enumeration e =  members.elements(); e.hasMoreElements(); )
	{
	  Object element = e.nextElement();
	  if(element instanceof String)
          {
            String memberId = (String)element;
            String strText = null;
            DimensionMember member = QueryBuilderUtils.getDimMember(qb.getSelectedQueryAccess(),
                                                                    step.getDimension(),
                                                                    step.getHierarchy(),
                                                                    memberId,
                                                                    labelType,
                                                                    qb.getQuery(),
                                                                    qb.getMetadataManager(),
                                                                    qb.getErrorHandler());
            if(member!=null)
            {
                strText = member.toString();
            }

            if(strText!=null)
            {
                memCount++;
                if(memCount==maxMembers)
                {
                    if(e.hasMoreElements())
                    {
                        // More members not displayed; append ...
                        strText = new StringBuffer(strText).append("...").toString();
                    }
                    result.addElement(strText);
                    break;
                }
                else
                {
                    result.addElement(strText);
                }
            }
          }
	}
      }
    }

    return result;
  }

  /**
   * maxDescLen is passed as the member count limit, not a character length. The result is null
   * when no member resolves.
   */
  public static String getMembersAsString(QueryBuilder qb, MemberStep step, 
					  int maxDescLen)
  {
    String strText = null;

    Vector displayStrings = getDisplayMembers(qb, step, maxDescLen, 
					      qb.getDisplayMemberLabelType());

    if(displayStrings!=null && displayStrings.size() > 0)
    {
        strText = DataUtils.getCommaDelimitedString(displayStrings);
    }

    return strText;
  }

  public static String getMembersAsString(QueryBuilder qb, MemberStep step)
  {
      return getMembersAsString(qb, step,  MAX_MEMBERS);
  }

  /** Shows the edit dialog
   *  @throws DataUtilException if there is an exception retrieving data.
   *  @returns true if successfully shows the edit dialog
   */
  public boolean showEditDialog() throws DataUtilException
  {
    boolean status = false;
    StepsPanel stepsPanel = null;

    Vector panels = m_queryBuilder.getDimensionPanels();
    for (int i=0; i < panels.size(); i++)
    {
      String dimension = m_step.getDimension();
      Object thisDimension =
          ((DimensionPanel) panels.elementAt(i)).getCurrentDimension();
      if (dimension.equals(thisDimension))
      {
        stepsPanel = ((DimensionPanel) panels.elementAt(i)).getStepsPanel();
        break;
      }
    }
    status = showEditDialog(stepsPanel);
    return status;
  }

  /** Shows the edit dialog
   *  @param stepsPanel StepsPanel to use.
   *  @throws DataUtilException if there is an exception retrieving data.
   *  @returns true if successfully shows the edit dialog
   */
  public boolean showEditDialog(StepsPanel stepsPanel) throws DataUtilException
  {
    boolean status = true;
    MemberStep initMem = (MemberStep) m_step;

    EditMemberDialog dlgEditMember;
    if (m_queryBuilder.getContainer() instanceof Dialog)
    {
      dlgEditMember = new EditMemberDialog((Dialog)m_queryBuilder.getContainer(),
				      m_queryBuilder, initMem);
    }
    else if (m_queryBuilder.getContainer() instanceof Frame)
    {
      dlgEditMember = new EditMemberDialog((Frame)m_queryBuilder.getContainer(),
				      m_queryBuilder, initMem);
    }
    else
    {
      dlgEditMember = new EditMemberDialog((Frame)null, m_queryBuilder, initMem);
    }
    dlgEditMember.setLocale(m_queryBuilder.getLocale());
    dlgEditMember.setHelpProvider(m_queryBuilder.getHelpProvider());
    if (m_queryBuilder.getContainer() instanceof Component)
    {
      dlgEditMember.display((Component)m_queryBuilder.getContainer());
    }
    else
    {
      dlgEditMember.display(null);
    }

    if (stepsPanel != null)
    {
      QueryBuilderMultiSourceDimensionModel model =
        (QueryBuilderMultiSourceDimensionModel)
          stepsPanel.getDimensionListPanel().getDimensionList().getModel();

      int counter = 0;
      int queryAccessIndex =
          m_queryBuilder.getSelectedQueryAccess().getQueryAccess().getSelection(m_step.getDimension()).getStepIndex(m_step);
      for (int i=0; i < queryAccessIndex; i++)
      {
        // The holder at the running row offset is the next step's first row; its size moves the
        // counter past that step's rows.
        int offset = QueryBuilderMultiSourceDimensionModel.size(model.getDataAccessHolder(counter));
        counter += offset;
      }
      stepsPanel.clearSelection();
      stepsPanel.getDimensionListPanel().setSelectedIndex(counter);
    }

    return status;
  }
}
