package oracle.dss.thin.beans;

import javax.servlet.http.HttpServletRequest;

/**
 * The parameters of one request, as a thin bean reads them in processInput and handleEvent.
 */
public interface QueryParameterProvider
{
  /** The first value of the parameter, or null. */
  public String getQueryParameter(String name);

  /** All values of the parameter, or null. */
  public String[] getQueryParameterValues(String name);

  /** The servlet request behind the parameters, or null when there is none. */
  public HttpServletRequest getHttpServletRequest();
}
