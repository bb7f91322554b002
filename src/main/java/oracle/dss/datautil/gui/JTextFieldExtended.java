package oracle.dss.datautil.gui;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that refuses a set of characters: typed or pasted text loses them, with a beep
 * if so set.
 */
public class JTextFieldExtended extends JTextField
{
   private String m_strInvalidChars;
   private boolean m_bInvalidCharsBeep = true;

   public JTextFieldExtended()
   {
      super();
      setDocument(new FilteredDocument());
   }

   /**
    * Sets the characters the field refuses; null for none.
    */
   public void setInvalidChars(String strChars)
   {
      m_strInvalidChars = strChars;
   }

   public String getInvalidChars()
   {
      return m_strInvalidChars;
   }

   public void setInvalidCharsBeep(boolean bBeep)
   {
      m_bInvalidCharsBeep = bBeep;
   }

   public boolean isInvalidCharsBeep()
   {
      return m_bInvalidCharsBeep;
   }

   /**
    * Returns the text without the refused characters; beeps if any were taken out.
    */
   String filter(String strText)
   {
      if (strText == null || m_strInvalidChars == null || m_strInvalidChars.length() == 0)
         return strText;
      StringBuffer buffer = new StringBuffer(strText.length());
      for (int i = 0; i < strText.length(); i++)
      {
         char c = strText.charAt(i);
         if (m_strInvalidChars.indexOf(c) < 0)
            buffer.append(c);
      }
      if (buffer.length() != strText.length() && m_bInvalidCharsBeep)
         Toolkit.getDefaultToolkit().beep();
      return buffer.toString();
   }

   private class FilteredDocument extends PlainDocument
   {
      public void insertString(int offset, String str, AttributeSet attributes)
         throws BadLocationException
      {
         super.insertString(offset, filter(str), attributes);
      }
   }
}
