/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui;

/** Splits a label with an ampersand before its access key into the text and the key. */
public class NodeUtils
{
  public static final AttributeKey ACCESS_KEY_ATTR = AttributeKey.getAttributeKey("accessKey");

  public static void setTextAndAccessKey(MutableUINode node, String text)
  {
    String plain = text;
    Character key = null;
    if (text != null)
    {
      int i = text.indexOf('&');
      if (i >= 0 && i + 1 < text.length())
      {
        key = Character.valueOf(text.charAt(i + 1));
        plain = text.substring(0, i) + text.substring(i + 1);
      }
    }
    node.setAttributeValue(UIConstants.TEXT_ATTR, plain);
    if (key != null) node.setAttributeValue(ACCESS_KEY_ATTR, key);
  }
}
