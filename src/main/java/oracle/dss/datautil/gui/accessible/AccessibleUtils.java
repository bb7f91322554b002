package oracle.dss.datautil.gui.accessible;

import java.awt.Component;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRelation;
import javax.swing.JLabel;

/**
 * Ties a label to the component it tells of, for assistive technologies.
 */
public class AccessibleUtils
{
   private AccessibleUtils()
   {
   }

   /**
    * With bDescription false the label names the target: a JLabel becomes the target's label
    * (its mnemonic moves the focus there) and the two are related as LABEL_FOR / LABELED_BY.
    * With bDescription true the label's text becomes the target's accessible description.
    * Nothing happens when either is null.
    */
   public static void setLabelFor(Component label, Component target, boolean bDescription)
   {
      if (label == null || target == null)
         return;
      AccessibleContext labelContext = _context(label);
      AccessibleContext targetContext = _context(target);

      if (bDescription)
      {
         String strText = label instanceof JLabel ? ((JLabel) label).getText()
                          : labelContext != null ? labelContext.getAccessibleName() : null;
         if (targetContext != null && strText != null)
            targetContext.setAccessibleDescription(strText);
         return;
      }

      if (label instanceof JLabel)
         ((JLabel) label).setLabelFor(target);
      if (labelContext != null)
         labelContext.getAccessibleRelationSet().add(new AccessibleRelation(AccessibleRelation.LABEL_FOR, target));
      if (targetContext != null)
         targetContext.getAccessibleRelationSet().add(new AccessibleRelation(AccessibleRelation.LABELED_BY, label));
   }

   private static AccessibleContext _context(Component component)
   {
      return component instanceof Accessible ? ((Accessible) component).getAccessibleContext() : null;
   }
}
