/*
 * Stand-in for the Swing extension toolkit's wizard page with a picture, written for this project
 * from its callers. The page's content is a lightweight container laid out with a BorderLayout:
 * its first child, in the West, shows the image; the content given is in the Center.
 */
package oracle.bali.ewt.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import oracle.bali.ewt.LWComponent;

public class ImageWizardPage extends WizardPage
{
  public ImageWizardPage(Component content, Image image, String label)
  {
    super(_wrap(content, image), label);
  }

  private static LWComponent _wrap(Component content, Image image)
  {
    LWComponent wrapper = new LWComponent();
    wrapper.setLayout(new BorderLayout(10, 0));
    JLabel picture = image != null ? new JLabel(new ImageIcon(image)) : new JLabel();
    picture.setVerticalAlignment(JLabel.TOP);
    wrapper.add(picture, BorderLayout.WEST);
    if (content != null)
      wrapper.add(content, BorderLayout.CENTER);
    return wrapper;
  }
}
