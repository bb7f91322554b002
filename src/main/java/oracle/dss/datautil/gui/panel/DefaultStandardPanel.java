package oracle.dss.datautil.gui.panel;

import java.awt.Component;
import java.awt.Image;
import java.util.EventObject;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.gui.BuilderContext;
import oracle.dss.datautil.gui.BuilderDialog;
import oracle.dss.datautil.gui.DefaultBuilderContext;
import oracle.dss.datautil.gui.ExceptionListenerGui;
import oracle.dss.datautil.gui.panel.event.PanelEventListener;

/**
 * A StandardPanel on a JPanel. Its content is the builder's content while it has a builder
 * context, so every panel of a builder edits the same object. The first activation builds the
 * controls (initUIContent); each activation then copies the content into them (updateData(true)).
 * A dirty panel is one whose controls no longer match the content; subclasses rebuild it.
 */
public class DefaultStandardPanel extends JPanel implements StandardPanel
{
   /**
    * Whether initUIContent has built the controls.
    */
   protected boolean m_bIsUIInited;

   private boolean m_bDirty;
   private boolean m_bInitializing;
   private BuilderContext m_builderContext;
   private Object m_panelContent;
   private final EventListenerList m_listeners = new EventListenerList();

   /**
    * Returns null; a subclass returns its ID.
    */
   public String getId()
   {
      return null;
   }

   public String getTitle()
   {
      return null;
   }

   public Image getImage()
   {
      return null;
   }

   public ImageIcon getImageIcon()
   {
      Image image = getImage();
      return image == null ? null : new ImageIcon(image);
   }

   public Component getComponent()
   {
      return this;
   }

   public BuilderContext getBuilderContext()
   {
      return m_builderContext;
   }

   public void setBuilderContext(BuilderContext context)
   {
      m_builderContext = context;
   }

   /**
    * Returns the dialog of the builder context, or null.
    */
   public Component getContainer()
   {
      BuilderDialog container = m_builderContext == null ? null : m_builderContext.getContainer();
      return container instanceof Component ? (Component) container : null;
   }

   /**
    * Tells whether the panel is filling its controls, so that their listeners ignore the
    * changes.
    */
   public boolean isInitializing()
   {
      return m_bInitializing;
   }

   public void setInitializing(boolean bInitializing)
   {
      m_bInitializing = bInitializing;
   }

   /**
    * Selects the item of the combo box at the index while the panel counts as initializing.
    */
   public void setCombo(JComboBox combo, int nIndex)
   {
      boolean bInitializing = isInitializing();
      setInitializing(true);
      try
      {
         if (combo != null && nIndex >= 0 && nIndex < combo.getItemCount())
            combo.setSelectedIndex(nIndex);
      }
      finally
      {
         setInitializing(bInitializing);
      }
   }

   /**
    * Hands the exception to the exception listener of the builder context, or else to its error
    * handler; returns the answer of a listener that asks the user (ExceptionListenerGui), 5 (not
    * handled) for any other listener, or -1.
    */
   public int processException(Throwable throwable)
   {
      if (m_builderContext instanceof DefaultBuilderContext)
      {
         DefaultBuilderContext context = (DefaultBuilderContext) m_builderContext;
         if (context.getExceptionListener() != null)
         {
            int nAnswer = context.getExceptionListener().processException(throwable, getClass().getName(), "processException");
            return context.getExceptionListener() instanceof ExceptionListenerGui ? nAnswer : 5;
         }
         if (context.getErrorHandler() != null)
            context.getErrorHandler().error(throwable, getClass().getName(), "processException");
      }
      return -1;
   }

   /**
    * Tells whether the builder context runs in the mode given ("wizard", "tabbed"), ignoring case.
    */
   public boolean isBuilderMode(String strMode)
   {
      if (m_builderContext == null || strMode == null)
         return false;
      return strMode.equalsIgnoreCase(m_builderContext.getMode());
   }

   public Object getPanelContent()
   {
      if (m_builderContext != null)
         return m_builderContext.getBuilderContent();
      return m_panelContent;
   }

   public void setPanelContent(Object content)
   {
      m_panelContent = content;
      if (m_builderContext != null)
         m_builderContext.setBuilderContent(content);
   }

   public boolean isDirty()
   {
      return m_bDirty;
   }

   public void setDirty(boolean bDirty)
   {
      m_bDirty = bDirty;
   }

   public boolean initUIContent() throws DataUtilException
   {
      return true;
   }

   /**
    * Activating builds the controls if they are not built yet, then copies the content into
    * them; returns false when the controls could not be built.
    */
   public boolean setActive(boolean bActive) throws DataUtilException
   {
      if (!bActive)
         return true;

      if (!m_bIsUIInited)
         m_bIsUIInited = initUIContent();
      if (!m_bIsUIInited)
         return false;

      boolean bResult = updateData(true);
      revalidate();
      repaint();
      return bResult;
   }

   public boolean updateData(boolean bSync) throws DataUtilException
   {
      return true;
   }

   public boolean validateContents(Object hint)
   {
      return true;
   }

   /** The panel's help topic; subclasses set it, null when the panel has none. */
   protected String m_helpContextId;

   public String getHelpContextID()
   {
      return m_helpContextId;
   }

   public void addPanelEventListener(PanelEventListener listener)
   {
      m_listeners.add(PanelEventListener.class, listener);
   }

   public void removePanelEventListener(PanelEventListener listener)
   {
      m_listeners.remove(PanelEventListener.class, listener);
   }

   /**
    * Hands the event to every PanelEventListener of the panel.
    */
   public void firePanelEvent(EventObject event)
   {
      Object[] listeners = m_listeners.getListenerList();
      for (int i = 0; i < listeners.length; i += 2)
         ((PanelEventListener) listeners[i + 1]).panelActionPerformed(event);
   }

   public void cleanup()
   {
   }
}
