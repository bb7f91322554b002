/*
 * Renders a page thin bean's messages inside a styled-text wrapper that may hold a message box.
 * render reads a PageThinBeanUI from the node's attribute and has it fill a BIMessageData. A
 * MessageData provider and a MessageBoxBean are built only when that data holds messages or a main
 * message. When the attribute is missing or of another type, nothing is rendered.
 */
package oracle.dss.thin.laf.browser.pageLayout;

import java.io.IOException;

import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.message.MessageBoxBean;
import oracle.cabo.ui.data.MessageData;
import oracle.dss.thin.beans.BIMessageData;
import oracle.dss.thin.beans.BaseThinBeanUI;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.PageThinBeanUI;
import oracle.dss.thin.beans.pageLayout.PageMessagesBean;

/**
 * Renderer for the ThinBean <code>PageMessagesBean</code>.
 */
public class PageMessagesRenderer implements Renderer
{
  /**
   * @see oracle.cabo.ui.Renderer#render
   */
  public void render(RenderingContext context, UINode uinode) throws IOException
  {
    Object o = uinode.getAttributeValue(context, PageMessagesBean.PAGETHINBEANUI_ATTR);
    PageThinBeanUI pthui = null;
    // A value of any other type counts as absent, so render then writes nothing.
    if (o instanceof PageThinBeanUI)
      pthui = (PageThinBeanUI)o;

    if (pthui != null)
    {
      // messages associated with bean
      BIMessageData bimd = new BIMessageData();

      // populate messages into BIMessageData
      pthui.populateMessageData(context, bimd);

      // message node
      MessageBoxBean mb = null;

      // DataProvider for MessageData
      if ((bimd.size() > 0) || (bimd.getMainMessage() != null))
      {
        MessageData md = new MessageData();
        // The message data is registered on the context before the box renders, so the box can
        // read it in this rendering pass.
        bimd.updateMessageData(md, true);
        context.addDataProvider(md.toDataProvider());

        // figure out which type of message box and pick it
        mb = new MessageBoxBean();
        // With a message type, the box shows the main message explicitly with that type; without
        // one it is left in automatic mode.
        if (bimd.getMessageType() != null)
        {
          mb.setMessageType(bimd.getMessageType());
          mb.setMessage(bimd.getMainMessage());
          mb.setAutomatic(false);
        }
        else
        {
          mb.setAutomatic(true);
        }
      }

      StyledTextBean stb = new StyledTextBean();

      // In an editable facet the wrapper keeps the node's own ID. Otherwise the ID is
      // "bi_messageBox" plus the thin bean name, e.g. name "p1" gives "bi_messageBoxp1".
      if (CaboUtils.isEditableFacet(context))
      {
        stb.setID(uinode.getID());
      }
      else
      {
        stb.setID("bi_messageBox" + BaseThinBeanUI.getThinBeanSource(pthui).getThinBeanName());
      }

      // With no messages, the wrapper is still rendered, only without a child.
      if (mb != null)
      {
        stb.addIndexedChild(mb);
      }

      // okay, rendering time:
      stb.render(context);
    }
  }
}
