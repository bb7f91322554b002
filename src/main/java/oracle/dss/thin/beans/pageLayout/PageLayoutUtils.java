package oracle.dss.thin.beans.pageLayout;

import oracle.cabo.ui.UIConstants;
import oracle.cabo.ui.beans.layout.PageLayoutBean;
import oracle.dss.thin.beans.PageThinBeanUI;

/**
 * Helper functions for setting up PageLayoutBean.
 */
public class PageLayoutUtils
{
	/**
	 * Package-private because the class only offers static helpers.
	 */
	PageLayoutUtils()
	{
	}

	/**
	 * Initializes PageLayoutBean and its attribute values.
	 * @param layoutBean	PageLayoutBean to initialize
	 * @param dialog		PageThinBeanUI from which to use i18n
	 */
	public static void initPageLayoutBean(PageLayoutBean layoutBean,
										  PageThinBeanUI dialog)
	{
        // Every sub-bean and bound value gets the same dialog, so location, buttons, messages,
        // title and status are all resolved from that one dialog.
        layoutBean.setLocation(new PageLocationBean(dialog));

		layoutBean.setPageButtons(new PageButtonsBean(dialog));
		layoutBean.setMessages(new PageMessagesBean(dialog));

		layoutBean.setAttributeValue(UIConstants.TITLE_ATTR, 
									 new PageTitleBoundValue(dialog));
        layoutBean.setAttributeValue(UIConstants.MESSAGE_TYPE_ATTR, 
									 new PageMessageTypeBoundValue(dialog));
		layoutBean.setPageStatus(new PageStatusBean(dialog));
	}
};
