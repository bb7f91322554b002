package oracle.dss.queryBuilder;

import java.awt.Component;

import javax.swing.JTree;

import oracle.dss.bicontext.gui.DirTreeCellRenderer;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.metadataManager.common.MDObject;

/**
 * Shows the nodes of the builder's catalog trees: a node that stands for a metadata object by
 * the object's label of the builder's display label type, other nodes by their name.
 */
public class DatabaseObjectRenderer extends DirTreeCellRenderer
{
	private String m_strLabelType;

	public DatabaseObjectRenderer(QueryBuilder qb) {
		this(qb != null ? qb.getDisplayLabelType() : null);
	}

	public DatabaseObjectRenderer(String strLabelType) {
		m_strLabelType = strLabelType;
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		MDObject object = Utils.getMDObject(value);
		if (object != null && m_strLabelType != null) {
			String strLabel = object.toString(m_strLabelType);
			if (strLabel != null)
				setText(strLabel);
		}
		return this;
	}
}
