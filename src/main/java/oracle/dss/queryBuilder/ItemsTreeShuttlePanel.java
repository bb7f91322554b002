package oracle.dss.queryBuilder;

/**
 * The tree panels on the two sides of the items panel's shuttle: the available items and the
 * selected items. Each knows the items panel it sits in.
 */
public class ItemsTreeShuttlePanel extends TreeShuttlePanel
{
	// the items panel holding this tree panel
	protected ItemsPanel m_itemsPanel;

	public ItemsTreeShuttlePanel(ItemsPanel itemsPanel) {
		super(itemsPanel.m_queryBuilder);
		m_itemsPanel = itemsPanel;
	}
}
