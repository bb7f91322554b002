package oracle.dss.datautil.gui;

import javax.swing.border.EmptyBorder;

/**
 * The margin around the content of a builder's panel.
 */
public class StandardBorder extends EmptyBorder
{
   private static final int MARGIN = 6;

   public StandardBorder()
   {
      super(MARGIN, MARGIN, MARGIN, MARGIN);
   }
}
