package oracle.dss.thin.beans.persistence;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.RendererManager;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.dss.thin.beans.BIConstants;

/**
 * The node of an Add Users and Roles dialog.
 */
public class AddUsersRolesBean extends BaseWebBean
{
  public static final AttributeKey ADD_USERS_ROLES_ATTR = AttributeKey.getAttributeKey("addUsersRoles");

  /** The node's local name, under which its renderer is registered. */
  public static final String NAME = "AddUsersRoles";

  static
  {
    RendererManager.registerRenderer(BIConstants.BI_NAMESPACE, NAME,
                                     "oracle.dss.thin.laf.browser.persistence.AddUsersRolesRenderer");
  }

  public AddUsersRolesBean(AddUsersRoles bean)
  {
    super(BIConstants.BI_NAMESPACE, NAME);
    setAttributeValue(ADD_USERS_ROLES_ATTR, bean);
  }
}
