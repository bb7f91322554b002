package oracle.dss.queryBuilder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible children of a dialog panel out top to bottom, each at the panel's full width
 * and its preferred height. The height left over, or missing, is shared equally by the children
 * that can grow (whose maximum height is above their preferred height), such as lists.
 */
class StandardLayout implements LayoutManager
{
	private final Container m_target;

	public StandardLayout(Container target) {
		m_target = target;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		return size(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return size(parent, false);
	}

	private Dimension size(Container parent, boolean bPreferred) {
		int nWidth = 0, nHeight = 0;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component c = parent.getComponent(i);
			if (!c.isVisible())
				continue;
			Dimension d = bPreferred ? c.getPreferredSize() : c.getMinimumSize();
			nWidth = Math.max(nWidth, d.width);
			nHeight += d.height;
		}
		Insets in = parent.getInsets();
		return new Dimension(nWidth + in.left + in.right, nHeight + in.top + in.bottom);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int nWidth = parent.getWidth() - in.left - in.right;
		int nExtra = parent.getHeight() - in.top - in.bottom;
		int nGrowing = 0;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component c = parent.getComponent(i);
			if (!c.isVisible())
				continue;
			nExtra -= c.getPreferredSize().height;
			if (c.getMaximumSize().height > c.getPreferredSize().height)
				nGrowing++;
		}
		// a shortfall is taken from the same children, each down to its minimum height
		int nShare = (nGrowing > 0) ? nExtra / nGrowing : 0;
		int y = in.top;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component c = parent.getComponent(i);
			if (!c.isVisible())
				continue;
			int h = c.getPreferredSize().height;
			if (nShare != 0 && c.getMaximumSize().height > h)
				h = Math.max(c.getMinimumSize().height, h + nShare);
			c.setBounds(in.left, y, nWidth, h);
			y += h;
		}
	}
}
