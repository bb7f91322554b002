/*
 * Wraps one explorer tree folder node for drag and drop, offering it under a single data flavor
 * and handing back the same node object it was built with.
 */
package oracle.dss.persistence.gui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import oracle.dss.bicontext.gui.DefaultDirTreeNode;

/**
 * A folder of the explorer tree being dragged.
 */
class TransferableDefaultDirTreeNode implements Transferable
{
  /**
   * A drop target that asks for this flavor receives the wrapped node from getTransferData.
   */
  static final DataFlavor s_flavor =
    new DataFlavor(DefaultDirTreeNode.class, "DefaultDirTreeNode");

  private DefaultDirTreeNode m_node;

  TransferableDefaultDirTreeNode(DefaultDirTreeNode node)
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
    // Any other flavor is refused with UnsupportedFlavorException, as the Transferable contract
    // requires.
    if (!isDataFlavorSupported(flavor))
      throw new UnsupportedFlavorException(flavor);
    return m_node;
  }
}
