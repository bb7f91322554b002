/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui;

/** Attribute keys and values the beans share. */
public interface UIConstants
{
  public static final String MARLIN_NAMESPACE = "http://xmlns.oracle.com/uix/ui";

  public static final AttributeKey ANCHOR_ATTR = AttributeKey.getAttributeKey("anchor");
  public static final AttributeKey DISABLED_ATTR = AttributeKey.getAttributeKey("disabled");
  public static final AttributeKey ID_ATTR = AttributeKey.getAttributeKey("id");
  public static final AttributeKey MESSAGE_ATTR = AttributeKey.getAttributeKey("message");
  public static final AttributeKey MESSAGE_TYPE_ATTR = AttributeKey.getAttributeKey("messageType");
  public static final AttributeKey NAME_ATTR = AttributeKey.getAttributeKey("name");
  public static final AttributeKey ON_CHANGE_ATTR = AttributeKey.getAttributeKey("onChange");
  public static final AttributeKey ON_CLICK_ATTR = AttributeKey.getAttributeKey("onClick");
  public static final AttributeKey ON_FOCUS_ATTR = AttributeKey.getAttributeKey("onFocus");
  public static final AttributeKey PROMPT_ATTR = AttributeKey.getAttributeKey("prompt");
  public static final AttributeKey SELECTED_ATTR = AttributeKey.getAttributeKey("selected");
  public static final AttributeKey SHORT_DESC_ATTR = AttributeKey.getAttributeKey("shortDesc");
  public static final AttributeKey STYLE_CLASS_ATTR = AttributeKey.getAttributeKey("styleClass");
  public static final AttributeKey TEXT_ATTR = AttributeKey.getAttributeKey("text");
  public static final AttributeKey TITLE_ATTR = AttributeKey.getAttributeKey("title");
  public static final AttributeKey VALUE_ATTR = AttributeKey.getAttributeKey("value");

  public static final String MESSAGE_TYPE_ERROR = "error";
  public static final String MESSAGE_TYPE_WARNING = "warning";
}
