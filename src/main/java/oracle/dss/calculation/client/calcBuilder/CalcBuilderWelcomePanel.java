/*
 * Supplies the calculation wizard's welcome page with its image, its localized title and a text
 * made of a localized introduction followed by three localized step lines.
 */
package oracle.dss.calculation.client.calcBuilder;

import java.awt.Image;

import oracle.dss.datautil.gui.panel.WelcomePanel;

/**
 * The first page of the calculation wizard: what the wizard does and its
 * steps.
 */
public class CalcBuilderWelcomePanel extends WelcomePanel
{
   public CalcBuilderWelcomePanel()
   {
   }

   public Image getImage()
   {
      return CalcBuilderUtils.getImageResource(this, "images/calcPanel.gif");
   }

   public String getTitle()
   {
      return CalcBuilder.getIntlString("CALCBUILDER_WELCOMETITLE");
   }

   public String getWelcomeInformation()
   {
      // A blank line separates the introduction from the three steps, and each step starts on its
      // own line.
      StringBuffer info = new StringBuffer(CalcBuilder.getIntlString("CALCBUILDER_WELCOMEINFO"));
      info.append("\n\n").append(CalcBuilder.getIntlString("CALCBUILDER_WELCOMESTEP1"));
      info.append("\n").append(CalcBuilder.getIntlString("CALCBUILDER_WELCOMESTEP2"));
      info.append("\n").append(CalcBuilder.getIntlString("CALCBUILDER_WELCOMESTEP3"));
      return info.toString();
   }
}
