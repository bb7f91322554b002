/*
 * Does for one explorer table row what the tree folder wrapper does for folders: a single
 * DirListNode flavor, and the row node itself returned on transfer.
 */
package oracle.dss.persistence.gui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;


/**
 * A row of the explorer table being dragged.
 */
class TransferableDirListNode implements Transferable
{
  /**
   * Built with DirListNode as representation class, so the equals test in isDataFlavorSupported
   * matches only a flavor of that class and MIME type.
   */
  static final DataFlavor s_flavor =
    new DataFlavor(DirListNode.class, "DirListNode");

  private DirListNode m_node;

  TransferableDirListNode(DirListNode node)
  {
    m_node = node;
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[]{s_flavor};
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return s_flavor.equals(flavor);
  }

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
  {
    if (!isDataFlavorSupported(flavor))
      throw new UnsupportedFlavorException(flavor);
    return m_node;
  }
}
