// Stand-in for a type of the application-module framework (oracle.jbo), which cannot be had here.
// Written for this project from its callers; it holds only the members they use.
package oracle.jbo;

import java.util.ListResourceBundle;

/**
 * Messages of the framework's client and server code, for the codes the project's code raises.
 */
public class CSMessageBundle extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return sMessages;
  }

  private static final Object[][] sMessages =
  {
    {"25009", "Cannot create an object of type {0} from {1}."},
    {"26026", "Cannot load the properties from {0}."},
    {"29000", "Unexpected exception caught: {0}, msg={1}"},
  };
}
