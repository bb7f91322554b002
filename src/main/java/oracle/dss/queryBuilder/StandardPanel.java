package oracle.dss.queryBuilder;

import javax.swing.JPanel;

/**
 * The plain panel the query builder's dialogs lay their controls out on.
 */
class StandardPanel extends JPanel
{
	public StandardPanel() {
		super();
	}
}
