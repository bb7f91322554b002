package oracle.dss.datautil.gui.dialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import oracle.dss.bicontext.BIFilter;
import oracle.dss.datautil.gui.StandardDialog;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.metadataManager.client.MetadataManager;

/**
 * A dialog in which one measure is chosen from the folders of the metadata (MeasureListPanel).
 * It opens over the component that asked for it, such as the measure list of a step editor; OK
 * is enabled while a selectable measure is chosen.
 */
public class MeasureListDialog extends StandardDialog
{
  private MeasureListPanel m_panel;
  private Component m_component;

  /**
   * @param component the component the dialog opens over
   * @param title the title; null for the default one
   * @param modal whether the dialog is modal
   * @param filter the filter of the measures offered; null for all
   */
  public MeasureListDialog(Frame parent, MetadataManager mm, Component component, String title, boolean modal,
                           BIFilter filter)
  {
    super(parent, title != null ? title : Utils.getIntlString("measureListTitle", null), modal, null);
    init(mm, component, filter);
  }

  public MeasureListDialog(Dialog parent, MetadataManager mm, Component component, String title, boolean modal,
                           BIFilter filter)
  {
    super(parent, title != null ? title : Utils.getIntlString("measureListTitle", null), modal, null);
    init(mm, component, filter);
  }

  private void init(MetadataManager mm, Component component, BIFilter filter)
  {
    m_component = component;
    m_panel = new MeasureListPanel(mm, filter);
    m_panel.setPreferredSize(new java.awt.Dimension(320, 300));
    setContent(m_panel);
    setOKButtonEnabled(false);
    m_panel.getTree().addTreeSelectionListener(new TreeSelectionListener()
    {
      public void valueChanged(TreeSelectionEvent e)
      {
        setOKButtonEnabled(m_panel.getSelectedMeasure() != null);
      }
    });
  }

  public MeasureListPanel getMeasureListPanel()
  {
    return m_panel;
  }

  public void setLocale(Locale locale)
  {
    super.setLocale(locale);
    if (m_panel != null)
      m_panel.setLocale(locale);
  }

  /**
   * Shows the dialog; 0 (JOptionPane.OK_OPTION) when a measure was chosen with OK.
   */
  public int display()
  {
    setOKButtonEnabled(m_panel.getSelectedMeasure() != null);
    return display(m_component) == JOptionPane.OK_OPTION && getSelectedMeasure() != null
      ? JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION;
  }

  /**
   * @return the unique ID of the chosen measure
   */
  public String getSelectedMeasure()
  {
    return m_panel.getSelectedMeasure();
  }
}
