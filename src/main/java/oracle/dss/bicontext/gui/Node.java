package oracle.dss.bicontext.gui;

import javax.swing.Icon;

/**
 * An item shown in a directory view: a name and an icon.
 */
public interface Node
{
    public String getName();

    public Icon getIcon();
}
