package oracle.dss.bicontext.gui;

import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * Icons of directory tree nodes, by key: an object type, or one of the folder and workbook
 * states. A key without an image of its own gets the image of a plain object.
 */
public class IconManager
{
    private static final String s_images[][] = {
        {"closeFolder", "folder.gif"},
        {"Folder", "folder.gif"},
        {"root", "folder.gif"},
        {"rootIconKey", "folder.gif"},
        {"openFolder", "openFolder.gif"},
        {"Workbook", "workbook.gif"},
        {"openWorkbook", "openWorkbook.gif"}
    };

    private static Hashtable s_icons = new Hashtable();

    public static synchronized ImageIcon getIcon(String key)
    {
        String file = "object.gif";
        for (int i = 0; i < s_images.length; i++)
        {
            if (s_images[i][0].equals(key))
            {
                file = s_images[i][1];
                break;
            }
        }
        ImageIcon icon = (ImageIcon)s_icons.get(file);
        if (icon == null)
        {
            URL url = IconManager.class.getResource("images/" + file);
            icon = url != null ? new ImageIcon(url) : new ImageIcon();
            s_icons.put(file, icon);
        }
        return icon;
    }
}
