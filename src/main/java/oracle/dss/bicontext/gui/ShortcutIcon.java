package oracle.dss.bicontext.gui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon drawn over another one, such as the shortcut arrow over an object's icon. It has the
 * size of the larger of the two.
 */
public class ShortcutIcon implements Icon
{
    public ShortcutIcon(Icon icon, Icon overlay)
    {
        m_icon = icon;
        m_overlay = overlay;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        if (m_icon != null)
        {
            m_icon.paintIcon(c, g, x, y);
        }
        if (m_overlay != null)
        {
            m_overlay.paintIcon(c, g, x, y);
        }
    }

    public int getIconWidth()
    {
        return Math.max(m_icon == null ? 0 : m_icon.getIconWidth(),
                        m_overlay == null ? 0 : m_overlay.getIconWidth());
    }

    public int getIconHeight()
    {
        return Math.max(m_icon == null ? 0 : m_icon.getIconHeight(),
                        m_overlay == null ? 0 : m_overlay.getIconHeight());
    }

    private Icon m_icon;
    private Icon m_overlay;
}
