package oracle.dss.util.gui;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.JWindow;

/**
*	This class is a JScrollPane that deploys an enhanced JScrollBar.  While the scroll bar is pressed, an
*	"x of y" tooltip is displayed next to it.  When the number of rows exceeds a threshold, changes of the
*	scroll bar are not propagated while it is being dragged.  This is helpful in list rendering in which many rows are involved.
*	
*	Usage:
*	<p>
*	<code>
*	JList list = new JList();
*	LazyScrollPane scrollPane = new LazyScrollPane(list);
*	</code>
*	<p>
*	<b>
* 	Note: 	This scroll pane does not handle scroll pane population.  Lazy population should
*			be provided for objects of this scroll pane.
*	<p>
*	</b>
*/
public class LazyScrollPane extends JScrollPane
{	
	private static final int HORIZONTAL_GAP = 10;
	private static final int DEFAULT_THRESHOLD = 1000;

	/**
	 * Mouse presses on the vertical scroll bar show the tooltip window and releases hide it; see
	 * setLazyModel.
	 */
	private MouseDelayListener m_mouseDelayListener = new MouseDelayListener(this);

	private JComponent m_component;						// Component underneath scroll pane
	private JList m_list;
	private JScrollBar m_verticalScrollBar;
	private int m_intThreshold = DEFAULT_THRESHOLD;
	/**
	 * Stays -1 until the first list cell has bounds; after that it is cached and never recomputed.
	 */
	private int m_intRowHeight = -1;
	private MouseEvent m_mouseEvent;
	private ResourceBundle m_bundle = ResourceBundle.getBundle("oracle.dss.util.gui.resource.UtilGUIBundle");
	private JWindow m_window;
	private JPanel m_panel;
	private boolean m_blnShowTooltip = true;
	private Point m_location;							// on-the-fly location of tooltip
	private JToolTip m_toolTip;

	/**
	*	Constructor wrapping a component to provide a way of showing the x of y tooltip by lazy scrolling
	*	@param panel the component to wrap
	*	@param nThreshold the number of rows above which changes are not fired while dragging
	*/
	public LazyScrollPane(JComponent panel, int nThreshold)
	{
		// The component is wrapped before the lazy model is installed. Only a JList gets the
		// tooltip; for other components m_list stays null and the tooltip code is skipped.
		super(panel);
		m_intThreshold	 = nThreshold;
		m_component = panel;
		
		if (m_component instanceof JList)
			m_list = (JList)m_component;
		setLazyModel();
	}

	/**
	*	Constructor wrapping a component to provide a way of showing the x of y tooltip by lazy scrolling
	*	The default threshold is 1000 cells
	*	@param panel the component to wrap
	*/
	public LazyScrollPane(JComponent panel)
	{
		this(panel, DEFAULT_THRESHOLD);
	}

	public boolean isShowTooltip()
	{
		return m_blnShowTooltip;		
	}

	public void setShowTooltip(boolean blnShowTooltip)
	{
		m_blnShowTooltip = blnShowTooltip;
	}

	/**
	*	This method is responsible for setting the lazy scrollbar model
	*/
	private void setLazyModel()
	{
		// Until m_verticalScrollBar is assigned below, getY returns -1, which is never above the
		// threshold, so changes are always fired.
		LazyModel lazyModel = new LazyModel(this);

		getVerticalScrollBar().addMouseListener(m_mouseDelayListener);
		getVerticalScrollBar().setModel(lazyModel);
		this.updateUI();
		m_verticalScrollBar = getVerticalScrollBar();
	}

	private JWindow getWindow()
	{
		if (m_window == null)
		{
			m_window = new JWindow();
			m_window.getContentPane().add(getPanel());
		}
		return m_window;
	}

	private JPanel getPanel()
	{
		if (m_panel == null)
		{
			m_panel = new JPanel(new BorderLayout());
		}
		return m_panel;		
	}

	/**
	 * Returns the 1-based first visible row. The stored row height is cell height + 1, so dividing
	 * by it minus one divides by the cell height. With cell height 16 and value 320, this gives
	 * 320/16 + 1 = 21. At the very bottom (value + extent == maximum) it returns the total, so the
	 * tooltip reads "100 of 100".
	 */
	private int getX(JScrollBar jScrollBar, JComponent jList)
	{
		int intX = -1;
		
		if (jScrollBar != null)
		{
			if ((jScrollBar.getValue() + jScrollBar.getVisibleAmount()) == jScrollBar.getMaximum())
				intX = getY(jScrollBar, jList);
			else
				intX = jScrollBar.getValue()/(getRowHeight(jList)-1) + 1;
		}	
		return intX;
	}

	/**
	 * Total rows: with a maximum of 1600 and cell height 16, this gives 100.
	 */
	private int getY(JScrollBar jScrollBar, JComponent jComponent)
	{
		int intY = -1;
		
		if (jScrollBar != null)
			intY = jScrollBar.getMaximum()/(getRowHeight(jComponent)-1);
		return intY;		
	}

	private int getRowHeight(JComponent jComponent)
	{
		if ((m_intRowHeight == -1) && (jComponent != null) && (jComponent instanceof JList))
		{
			JList jList = (JList)jComponent;
			// Only the first cell is measured, so all rows are assumed to be that height.
			Rectangle rectangle = jList.getCellBounds(0, 0);

			if (rectangle != null)
			{
				// make sure to offset rectangle height with inner borders between rectangles
				m_intRowHeight = rectangle.height + 1;
			}
		}

		return m_intRowHeight;
	}

	private String getXofY(JScrollBar jScrollBar)
	{
		String strReturn = null;

		if ((jScrollBar != null) && (m_list != null))
		{
			// Both numbers are passed as strings into the bundle's "XofY" pattern.
			String[] arrayArguments = new String[] {Integer.toString(getX(jScrollBar, m_component)), Integer.toString(getY(jScrollBar, m_component))};
			strReturn =  MessageFormat.format(m_bundle.getString("XofY"), arrayArguments);
		}
		return strReturn;
	}

	private Point getInitialTooltipLocation(JWindow jWindow, JScrollBar jScrollBar, MouseEvent mouseEvent)
	{
		Point pReturn = null;
		
		if ((jWindow != null) && (jScrollBar != null)
			&& (jScrollBar.isShowing()) && (mouseEvent != null))
		{
			// Puts the window's right edge HORIZONTAL_GAP pixels left of the scroll bar, and
			// centres it vertically on the press point by half a row.
			int intX = jScrollBar.getLocationOnScreen().x - jWindow.getWidth();
			int intY = getLocationOnScreen().y  + mouseEvent.getY() - getRowHeight(m_component)/2;
			pReturn = new Point(intX - HORIZONTAL_GAP, intY);
		}
		return pReturn;
	}

	private Point getTooltipLocation(JWindow jWindow, JScrollBar jScrollBar)
	{
		Point pReturn = null;
		
		if ((jWindow != null) && (jScrollBar != null)
			&& (jScrollBar.isShowing()) && (m_location != null))
		{
			// Only x is recomputed, because the window width changes as the text is repacked. y
			// stays where the press put it.
			int intX = jScrollBar.getLocationOnScreen().x - jWindow.getWidth();
			int intY = m_location.y;
			pReturn = new Point(intX - HORIZONTAL_GAP, intY);
		}
		return pReturn;
	}

	/**
	*	This method is responsible for updating the tooltip of the jWindow
	*/
	private void updateXofY()
	{
		// A new tooltip is built on each change; pack() then resizes the window to fit the new
		// text.
		m_toolTip = new JToolTip();
		m_toolTip.setTipText(getXofY(m_verticalScrollBar));
		
		getPanel().removeAll();
		getPanel().add(m_toolTip, BorderLayout.CENTER);
		getWindow().pack();
		m_location = getTooltipLocation(getWindow(), m_verticalScrollBar);
		if (m_location != null)
			getWindow().setLocation(m_location);
	}

	static class MouseDelayListener extends MouseAdapter
	{
		final LazyScrollPane owner;

		MouseDelayListener(LazyScrollPane owner)
		{
			this.owner = owner;
		}
		
		//*********************************************************************
		//	MOUSE LISTENER IMPLEMENTATION
		//*********************************************************************

		/**
		* Shows the x of y tooltip next to the scroll bar.
		*/
		public void mousePressed(MouseEvent mouseEvent)
		{
			// The same guards as mouseReleased, so a visible window is always hidden again on
			// release.
			if (owner.isShowTooltip() && (owner.m_list != null))
			{
				owner.m_location = owner.getInitialTooltipLocation(owner.getWindow(), owner.m_verticalScrollBar, mouseEvent);
				if (owner.m_location != null)
					owner.getWindow().setLocation(owner.m_location);
				owner.getWindow().setVisible(true);
			}
		}

	    public void mouseReleased(MouseEvent mouseEvent)
		{
			if ((owner.isShowTooltip()) && (owner.m_list != null))
				owner.getWindow().setVisible(false);
		}
	}

	/**
	*	This class is the LazyModel for the JScrollBar (a member of the JScrollPane).
	*	It updates the tooltip on every change and, above the threshold, only fires
	*	state changes once the value is no longer adjusting.
	*/
	static class LazyModel extends DefaultBoundedRangeModel
	{
		final LazyScrollPane owner;
	
		public LazyModel(LazyScrollPane owner)
		{
			// extent - the length of the knob
			super(0, 10, 0, 100);
			this.owner = owner;
		}

		protected void fireStateChanged()
		{
			// The tooltip updates on every change, even while dragging.
			if ((owner.isShowTooltip()) && (owner.m_list != null))
				owner.updateXofY();
			// Listeners are suppressed only while dragging a list whose row count is above the
			// threshold. The final non-adjusting change always gets through, so the view catches
			// up on release.
			if (!getValueIsAdjusting() ||
				(owner.getY(owner.m_verticalScrollBar, owner.m_component) <= owner.m_intThreshold))
				super.fireStateChanged();
		}
	}
}
