package oracle.dss.datautil.gui;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.BitSet;
import java.util.Locale;

import javax.swing.JPanel;

/**
 * A row of the buttons a list offers, chosen by the bits set: SORT (0), SAVE (1), MOVE_UP (5)
 * and MOVE_DOWN (6). Each button calls its do-method, which a subclass overrides.
 */
public class ButtonPanel extends JPanel
{
   public static final int SORT = 0;
   public static final int SAVE = 1;
   public static final int MOVE_UP = 5;
   public static final int MOVE_DOWN = 6;

   private static final int[] BUTTONS = {SORT, SAVE, MOVE_UP, MOVE_DOWN};
   private static final String[] KEYS = {"btnSort", "btnSave", "btnMoveUp", "btnMoveDown"};

   private final StandardButton[] m_buttons = new StandardButton[BUTTONS.length];
   private Locale m_locale;

   public ButtonPanel(BitSet buttons)
   {
      super(new FlowLayout(FlowLayout.LEFT, 5, 0));
      for (int i = 0; i < BUTTONS.length; i++)
      {
         if (buttons == null || !buttons.get(BUTTONS[i]))
            continue;
         final int nButton = BUTTONS[i];
         m_buttons[i] = new StandardButton();
         // narrow margins: a list's rows of buttons share its width at the builder's default size
         m_buttons[i].setMargin(new Insets(2, 4, 2, 4));
         m_buttons[i].addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               _do(nButton);
            }
         });
         add(m_buttons[i]);
      }
      _updateResources();
   }

   /**
    * Enables or disables the button of the bit given; a button the panel lacks is ignored.
    */
   public void setEnabled(int nButton, boolean bEnabled)
   {
      StandardButton button = _button(nButton);
      if (button != null)
         button.setEnabled(bEnabled);
   }

   public void setLocale(Locale locale)
   {
      super.setLocale(locale);
      m_locale = locale;
      _updateResources();
   }

   protected void doSort()
   {
   }

   protected void doSave()
   {
   }

   protected void doMoveUp()
   {
   }

   protected void doMoveDown()
   {
   }

   private void _do(int nButton)
   {
      switch (nButton)
      {
         case SORT:
            doSort();
            break;
         case SAVE:
            doSave();
            break;
         case MOVE_UP:
            doMoveUp();
            break;
         default:
            doMoveDown();
            break;
      }
   }

   private StandardButton _button(int nButton)
   {
      for (int i = 0; i < BUTTONS.length; i++)
      {
         if (BUTTONS[i] == nButton)
            return m_buttons[i];
      }
      return null;
   }

   private void _updateResources()
   {
      for (int i = 0; i < m_buttons.length; i++)
      {
         if (m_buttons[i] != null)
            m_buttons[i].setText(Utils.getIntlString(KEYS[i], m_locale));
      }
   }
}
