package oracle.dss.datautil.gui.panel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.help.HelpProvider;
import oracle.bali.ewt.help.HelpUtils;
import oracle.dss.dataView.managers.ViewFormat;
import oracle.dss.datautil.gui.ResourceCache;
import oracle.dss.util.ErrorHandler;

/**
 * Lets the user choose the number format of a result: an editable list of the format strings
 * offered, starting at the current format. Once the user chose or typed a format, the panel
 * counts as edited and getViewFormat returns it.
 */
public class NumberFormatsPanel extends JPanel implements ActionListener
{
   private Locale m_locale;
   private Vector m_vDefaultNumbers;
   private ViewFormat m_viewFormat;
   private boolean m_bEdited;
   private final JComboBox m_comboFormat = new JComboBox();
   private final JLabel m_label = new JLabel();

   /**
    * @param parent         the component dialogs of the panel belong to
    * @param locale         the locale of the panel's text
    * @param errorHandler   where errors go
    * @param viewFormats    the format strings offered, or null
    * @param defaultNumbers the constants the builder offers, or null
    * @param viewFormat     the format chosen now, or null
    */
   public NumberFormatsPanel(Component parent, Locale locale, ErrorHandler errorHandler,
                             Vector viewFormats, Vector defaultNumbers, ViewFormat viewFormat)
   {
      super(new BorderLayout(5, 0));
      m_locale = locale;
      m_vDefaultNumbers = defaultNumbers;

      ResourceCache resources = new ResourceCache();
      resources.setLocale(locale);
      m_label.setText(resources.getIntlString("numberFormatLabel"));
      m_label.setLabelFor(m_comboFormat);
      m_comboFormat.setEditable(true);
      if (viewFormats != null)
      {
         for (int i = 0; i < viewFormats.size(); i++)
         {
            Object format = viewFormats.elementAt(i);
            if (format != null)
               m_comboFormat.addItem(format.toString());
         }
      }
      setViewFormat(viewFormat, null);
      m_comboFormat.addActionListener(this);

      add(m_label, BorderLayout.WEST);
      add(m_comboFormat, BorderLayout.CENTER);
   }

   public JComboBox getComboBoxFormat()
   {
      return m_comboFormat;
   }

   /**
    * Shows the format as the chosen one (added to the list if it is not there); strLabel is the
    * text shown for it, the format string when null. The panel then counts as not edited.
    */
   public void setViewFormat(ViewFormat viewFormat, String strLabel)
   {
      m_viewFormat = viewFormat;
      m_bEdited = false;
      String strFormat = viewFormat == null ? null : viewFormat.getNumberFormatString();
      if (strFormat == null)
      {
         m_comboFormat.setSelectedItem(null);
         return;
      }
      String strShown = strLabel != null ? strLabel : strFormat;
      boolean bListed = false;
      for (int i = 0; i < m_comboFormat.getItemCount() && !bListed; i++)
         bListed = strShown.equals(m_comboFormat.getItemAt(i));
      if (!bListed)
         m_comboFormat.addItem(strShown);
      m_comboFormat.setSelectedItem(strShown);
      m_viewFormat = viewFormat;
      m_bEdited = false;
   }

   /**
    * Returns the format chosen: the one set, or the one the user chose or typed.
    */
   public ViewFormat getViewFormat()
   {
      return m_viewFormat;
   }

   /**
    * Tells whether the user chose or typed a format since the format was last set.
    */
   public boolean isNumberFormatEdited()
   {
      return m_bEdited;
   }

   public Vector getDefaultNumbers()
   {
      return m_vDefaultNumbers;
   }

   public void setHelpProvider(HelpProvider helpProvider)
   {
      HelpUtils.setHelpProvider(this, helpProvider);
   }

   /**
    * The user chose or typed a format in the list.
    */
   public void actionPerformed(ActionEvent e)
   {
      Object selected = m_comboFormat.getSelectedItem();
      if (selected == null || selected.toString().length() == 0)
         return;
      String strFormat = selected.toString();
      if (m_viewFormat != null && strFormat.equals(m_viewFormat.getNumberFormatString()))
         return;
      ViewFormat format = new ViewFormat(strFormat, ViewFormat.TYPE_BIBEANS);
      format.setLocale(m_locale);
      m_viewFormat = format;
      m_bEdited = true;
   }
}
