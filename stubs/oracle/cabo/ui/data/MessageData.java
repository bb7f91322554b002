/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui.data;

import java.util.ArrayList;
import java.util.List;

import oracle.cabo.ui.RenderingContext;

/** The messages a message box shows, handed to the rendering as a data provider. */
public class MessageData
{
  public static final String NAMESPACE = "http://xmlns.oracle.com/uix/ui";
  public static final String NAME = "messages";
  private final List<String[]> _messages = new ArrayList<>();
  private String _globalMessage;
  private String _messageType;

  public void addMessage(String messageType, String name, String label, String message)
  {
    _messages.add(new String[] {messageType, name, label, message});
  }

  public void setGlobalMessage(String messageType, String message)
  {
    _messageType = messageType;
    _globalMessage = message;
  }

  public int size() { return _messages.size(); }

  public String getGlobalMessage() { return _globalMessage; }

  public String getGlobalMessageType() { return _messageType; }

  public String[] getMessage(int index) { return _messages.get(index); }

  public DataProvider toDataProvider()
  {
    final MessageData md = this;
    final DataObject data = new DataObject()
    {
      public Object selectValue(RenderingContext context, Object select) { return md; }
    };
    return new DataProvider()
    {
      public DataObject getDataObject(RenderingContext context, String namespace, String name)
      {
        return NAME.equals(name) ? data : null;
      }
    };
  }
}
