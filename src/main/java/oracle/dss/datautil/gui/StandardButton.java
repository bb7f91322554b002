package oracle.dss.datautil.gui;

import javax.swing.JButton;

import oracle.bali.share.nls.StringUtils;

/**
 * A push button whose text may mark its mnemonic with '&' (as the resource bundles do): the
 * mark is taken out of the text and the marked letter becomes the mnemonic.
 */
public class StandardButton extends JButton
{
   public StandardButton()
   {
      super();
   }

   public StandardButton(String strText)
   {
      super();
      setText(strText);
   }

   public void setText(String strText)
   {
      if (strText != null && StringUtils.getMnemonicIndex(strText) >= 0)
      {
         super.setText(StringUtils.stripMnemonic(strText));
         setMnemonic(StringUtils.getMnemonicKeyCode(strText));
      }
      else
         super.setText(strText);
   }
}
