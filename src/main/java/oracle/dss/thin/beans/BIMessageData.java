package oracle.dss.thin.beans;

import java.util.Vector;

import oracle.cabo.ui.data.MessageData;

/**
 * The messages a page shows: a main message with its type, and the messages of single fields,
 * found by the field's name.
 */
public class BIMessageData
{
  private final Vector m_messages = new Vector();
  private String m_mainMessage;
  private String m_messageType;

  public void addMessage(BIMessage message)
  {
    m_messages.addElement(message);
  }

  /** The message of the named field, or null. */
  public BIMessage getBIMessage(String name)
  {
    for (int i = 0; i < m_messages.size(); i++)
    {
      BIMessage message = (BIMessage) m_messages.elementAt(i);
      if (name != null && name.equals(message.getName()))
        return message;
    }
    return null;
  }

  public int size()
  {
    return m_messages.size();
  }

  public void clear()
  {
    m_messages.removeAllElements();
    m_mainMessage = null;
    m_messageType = null;
  }

  public String getMainMessage()
  {
    return m_mainMessage;
  }

  public void setMainMessage(String message)
  {
    m_mainMessage = message;
  }

  public String getMessageType()
  {
    return m_messageType;
  }

  public void setMessageType(String type)
  {
    m_messageType = type;
  }

  /**
   * Copies the messages into the framework's message data; with bGlobal the main message goes
   * in as the global message too.
   */
  public void updateMessageData(MessageData data, boolean bGlobal)
  {
    for (int i = 0; i < m_messages.size(); i++)
    {
      BIMessage m = (BIMessage) m_messages.elementAt(i);
      data.addMessage(m.getMessageType(), m.getName(), m.getLabel(), m.getMessage());
    }
    if (bGlobal && m_mainMessage != null)
      data.setGlobalMessage(m_messageType, m_mainMessage);
  }

  /**
   * Adds the messages to another message data, and with bMain the main message, with bType the
   * message type, where this one has them.
   */
  public void updateBIMessageData(BIMessageData data, boolean bMain, boolean bType)
  {
    for (int i = 0; i < m_messages.size(); i++)
      data.addMessage((BIMessage) m_messages.elementAt(i));
    if (bMain && m_mainMessage != null)
      data.setMainMessage(m_mainMessage);
    if (bType && m_messageType != null)
      data.setMessageType(m_messageType);
  }
}
