/*
 * Builds a wizard page from content and an image, and when the image passes the style check, swaps
 * the content's first child for a color strip built from that image, placed in the west region.
 */
package oracle.dss.datautil.gui;

import java.awt.Component;
import java.awt.Image;

import oracle.bali.ewt.LWComponent;
import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dss.datautil.gui.panel.DiscovererColorStrip;

/**
*
* @dvt.xlator include('file:/build/pivot/src/main/xlators/dialogs/include.js')
*
**/
public class CustomImageWizardPage extends ImageWizardPage 
{

  /**
  *
  * @dvt.xlator include('file:/build/pivot/src/main/xlators/dialogs/include.js')
  *
  **/
  public CustomImageWizardPage(Component content, Image image, String filepath )
  {
    super(content, image, filepath);

    if (oracle.dss.datautil.gui.panel.DiscovererColorStrip.isDiscovererStyle(image))
    {
      LWComponent element = (LWComponent) getContent();
      if (element != null)
      {
        // The content needs at least one child here, since index zero is read without a length
        // check.
        element.remove(element.getComponents()[0]);
        element.add(new DiscovererColorStrip(image), "West");
      }
      setContent(element);
    }
  }

  protected boolean validatePage()
  {
    return super.validatePage();
  }
}
