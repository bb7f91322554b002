package oracle.dss.datautil.gui;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.share.nls.StringUtils;

/**
 * Shows TabbedPanelComponents: one component as it is, several as the tabs of a tabbed pane
 * (titled and marked as each component says). Switching tabs deactivates the component left
 * and activates the one shown; the one shown is active while the panel is showing in its window.
 */
public class TabbedPanel extends JPanel
{
   private final Vector m_vComponents = new Vector();
   private JTabbedPane m_tabbedPane;
   private int m_nSelected;

   public TabbedPanel(Vector components)
   {
      super(new BorderLayout());
      if (components != null)
      {
         for (int i = 0; i < components.size(); i++)
         {
            if (components.elementAt(i) instanceof TabbedPanelComponent)
               m_vComponents.addElement(components.elementAt(i));
         }
      }

      // the component shown is active while the panel is showing; the window closing (after its
      // builder finished or cancelled) leaves it as it is
      addHierarchyListener(new java.awt.event.HierarchyListener()
      {
         public void hierarchyChanged(java.awt.event.HierarchyEvent e)
         {
            if ((e.getChangeFlags() & java.awt.event.HierarchyEvent.SHOWING_CHANGED) != 0 && getSelectedComponentEx() != null
                && (isShowing() || !(e.getChanged() instanceof java.awt.Window)))
               getSelectedComponentEx().setActive(isShowing());
         }
      });

      if (m_vComponents.size() == 1)
      {
         add(((TabbedPanelComponent) m_vComponents.elementAt(0)).getComponent(), BorderLayout.CENTER);
         return;
      }

      m_tabbedPane = new JTabbedPane();
      for (int i = 0; i < m_vComponents.size(); i++)
      {
         TabbedPanelComponent component = (TabbedPanelComponent) m_vComponents.elementAt(i);
         String strTitle = component.getTitle();
         m_tabbedPane.addTab(strTitle == null ? null : StringUtils.stripMnemonic(strTitle),
                             component.getImageIcon(), component.getComponent());
         if (strTitle != null && StringUtils.getMnemonicIndex(strTitle) >= 0)
            m_tabbedPane.setMnemonicAt(i, StringUtils.getMnemonicKeyCode(strTitle));
      }
      m_tabbedPane.addChangeListener(new ChangeListener()
      {
         public void stateChanged(ChangeEvent e)
         {
            _selectionChanged();
         }
      });
      add(m_tabbedPane, BorderLayout.CENTER);
   }

   /**
    * Returns the tabbed pane, or null when the panel shows a single component.
    */
   public JTabbedPane getTabbedPane()
   {
      return m_tabbedPane;
   }

   /**
    * Returns the component shown now, or null when there is none.
    */
   public TabbedPanelComponent getSelectedComponentEx()
   {
      int nIndex = getSelectedIndex();
      if (nIndex < 0 || nIndex >= m_vComponents.size())
         return null;
      return (TabbedPanelComponent) m_vComponents.elementAt(nIndex);
   }

   public int getSelectedIndex()
   {
      if (m_tabbedPane != null)
         return m_tabbedPane.getSelectedIndex();
      return m_vComponents.isEmpty() ? -1 : 0;
   }

   /**
    * Shows the component at the index; an index out of range is ignored.
    */
   public void setSelectedIndex(int nIndex)
   {
      if (m_tabbedPane != null && nIndex >= 0 && nIndex < m_tabbedPane.getTabCount())
         m_tabbedPane.setSelectedIndex(nIndex);
   }

   private void _selectionChanged()
   {
      int nIndex = m_tabbedPane.getSelectedIndex();
      if (nIndex == m_nSelected)
         return;
      if (m_nSelected >= 0 && m_nSelected < m_vComponents.size())
         ((TabbedPanelComponent) m_vComponents.elementAt(m_nSelected)).setActive(false);
      m_nSelected = nIndex;
      if (nIndex >= 0)
         ((TabbedPanelComponent) m_vComponents.elementAt(nIndex)).setActive(true);
   }
}
