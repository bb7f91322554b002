// Stand-in for a type of the application-module framework (oracle.jbo), which cannot be had here.
// Written for this project from its callers; it holds only the members they use.
package oracle.jbo.common;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Locale;

import oracle.jbo.ApplicationModule;

/**
 * An object stream that knows the locale and application module the data is written for.
 */
public class PiggybackObjectOutputStream extends ObjectOutputStream
{
  private Locale m_locale;
  private ApplicationModule m_am;

  public PiggybackObjectOutputStream(OutputStream out, Locale locale, ApplicationModule am) throws IOException
  {
    super(out);
    m_locale = locale;
    m_am = am;
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  public ApplicationModule getApplicationModule()
  {
    return m_am;
  }
}
