package oracle.dss.queryBuilder;

import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dss.bicontext.BISearchResult;
import oracle.dss.bicontext.gui.DirTreeNode;
import oracle.dss.bicontext.gui.ShortcutIcon;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.gui.Utils;

public class IconManager
{
  /**
   * Overlay images are loaded once per class and shared by every instance and every cached icon.
   */
  private static ImageIcon m_imgWarningOverlay;
  private static ImageIcon m_imgShortcutOverlay;

  static
  {
    try {
      m_imgWarningOverlay = new ImageIcon(Utils.getImageResource(
          Class.forName("oracle.dss.queryBuilder.QueryBuilder"), "images/warning_overlay.gif"));
      m_imgShortcutOverlay = new ImageIcon(Utils.getImageResource(
          Class.forName("oracle.dss.queryBuilder.QueryBuilder"), "images/shortcut_overlay.gif"));
    } catch (Throwable t) {
      // rethrow always throws, so this throw only satisfies the compiler. The class fails to load
      // if the class lookup or either image load throws.
      throw rethrow(t);
    }
  }

  /** 
   * Cache of already created "modified" icons.
   * key: a concatenation of icon data-identifier string, disabled flag 
   * and shortcut flag.
   * value: the "modified" icon corresponding to the key
   */
  private Hashtable m_shortcutIcons = new Hashtable();


  /**
   * Returns the specified icon, with optional overlays for disabled/shortcut
   * @param ico the Icon to modify
   * @param disabled true if the icon is disabled (must show the corresponding overlay)
   * @param shortcut true if the icon is a shortcut (must show the corresponding overlay)
   * @return the modified icon. If <code>ico</code> is not an ImageIcon,
   *         the icon is returned without modification.
   */
  public Icon getModifiedIcon(Icon ico, boolean disabled, boolean shortcut)
  {
    /* Make sure we have an ImageIcon, and that there is
     * at least one overlay to add.
     */
    if (ico != null
        && ico instanceof ImageIcon
        && (disabled || shortcut))
    {
      ImageIcon icoImage = (ImageIcon)ico;

      /* OPTIMIZATION: check if we already have this one in the cache. */
      String key = getKey(icoImage.toString(), disabled, shortcut);
      if (key != null)
      {
        ShortcutIcon shortcutIcon = (ShortcutIcon)m_shortcutIcons.get(key);
        if (shortcutIcon == null)
        {
          // With both flags set, the warning and shortcut overlays are combined into one icon
          // first, then layered over the base image.
          if (disabled && shortcut)
          {
            ShortcutIcon icoTemp = new ShortcutIcon(m_imgWarningOverlay, m_imgShortcutOverlay);
            shortcutIcon = new ShortcutIcon(icoImage, icoTemp);
          }
          else if (disabled)
          {
            shortcutIcon = new ShortcutIcon(icoImage, m_imgWarningOverlay);
          }
          else if (shortcut)
          {
            shortcutIcon = new ShortcutIcon(icoImage, m_imgShortcutOverlay);
          }
          
          // The outer check guarantees at least one flag, so one branch always runs and a null
          // value never reaches the Hashtable, which rejects nulls.
          m_shortcutIcons.put(key, shortcutIcon);
        }

        ico = shortcutIcon;
      }
    }

    return ico;
  }


  /**
   * Returns the specified icon, with optional overlays for disabled/shortcut
   * @param userObj the node's user object (could be a DirTreeNode, generally)
   * @param icon the Icon to modify
   * @return the modified icon
   */
  public Icon getModifiedIcon(Object userObj, Icon icon)
  {
    if (userObj != null
        && userObj instanceof DirTreeNode)
    {
      DirTreeNode obiNode = (DirTreeNode)userObj;
      // Any other user object, including null, leaves the icon unchanged.
      icon = getModifiedIcon(icon, obiNode.isDisable(), isShortcut(obiNode));
    }

    return icon;
  }

  /**
   * Returns the specified icon, with optional overlays for disabled/shortcut
   * @param obiNode the DirTreeNode corresponding to the icon (contains origin, disabled, shortcut flags)
   * @return the modified icon
   */
  public Icon getModifiedIcon(DirTreeNode obiNode)
  {
    if (obiNode != null)
    {
      return getModifiedIcon(obiNode.getIcon(), obiNode.isDisable(), isShortcut(obiNode));
    }

    // A null node gives null, not an icon.
    return null;
  }


  /** 
   * Determines if the given object is a shortcut.
   *
   * @param  o a tree node or search result
   * @return  true if short cut, false if not
   */
  private boolean isShortcut(Object o)
  {
    if (o != null)
    {
      if (o instanceof DefaultMutableTreeNode)
      {
        // A tree node is judged by its user object. Anything that is neither a tree node nor a
        // search result counts as not a shortcut.
        return isShortcut(((DefaultMutableTreeNode) o).getUserObject());
      }
      else if (o instanceof BISearchResult)
      {
        BISearchResult r = (BISearchResult) o;
        return DataUtils.isShortCut(r.getAttributes());
      }
    }

    return false;
  }


  /**
   * Builds the key used to store short-cut icons.
   */
  private String getKey(String itemID, boolean disable, boolean shortcut)
  {
    // Flag letters go before the id so each flag combination gets its own key. A null id leaves
    // only the letters, for example "DS".
    String key = "";
    if (disable)
      key += "D";
    if (shortcut)
      key += "S";
    
    if (itemID != null)
      key += itemID;
    
    return key;
  } 

  // Rethrows any throwable without wrapping it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

} /* end of IconManager class */
