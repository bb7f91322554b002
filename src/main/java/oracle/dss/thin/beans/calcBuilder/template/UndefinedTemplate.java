/*
 * Serves as the template when no calculation type is set. It never blocks moving forward or back,
 * supplies no description parameters, and renders an empty styled text bean.
 */
package oracle.dss.thin.beans.calcBuilder.template;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.dss.thin.beans.QueryParameterProvider;
import oracle.dss.thin.beans.ThinException;

/**
 * Template used when no calculation type is defined.
 */

public class UndefinedTemplate extends BaseCalcTemplate
{
  public UndefinedTemplate()
  {
    // Unlike the typed templates, no calc model is installed.
    super( "ud" );
  }

  protected String[] getDescriptionParams()
  {
    return null;
  }

  public boolean validateNext( QueryParameterProvider page )
    throws ThinException
  {
    return true;
  }

  public boolean validatePrevious( QueryParameterProvider page )
    throws ThinException
  {
    return true;
  }

  public UINode getContentUINode(RenderingContext rc){
    return new StyledTextBean();
  }

  /**
   * Resource lookups for this template use the "Undefined" prefix.
   */
  protected String getResourcePrefix()
  {
    return "Undefined";
  }
}
