/*
 * Stand-in for org.omg.CORBA.ORB (removed from the JDK), written for this project from its
 * callers. Plain: an ORB object that holds the properties it was created with; no remote calls.
 */
package org.omg.CORBA;

import java.applet.Applet;
import java.util.Properties;

public class ORB
{
  private static ORB s_singleton;

  private final Properties m_props;

  protected ORB(Properties props)
  {
    m_props = props;
  }

  /** Returns the singleton ORB. */
  public static synchronized ORB init()
  {
    if (s_singleton == null)
      s_singleton = new ORB(new Properties());
    return s_singleton;
  }

  /** Returns a new ORB for an application. */
  public static ORB init(String[] args, Properties props)
  {
    return new ORB(props != null ? props : new Properties());
  }

  /** Returns a new ORB for an applet. */
  public static ORB init(Applet app, Properties props)
  {
    return new ORB(props != null ? props : new Properties());
  }

  /** The string form of an object reference; with no remote objects it is the object's own text. */
  public String object_to_string(org.omg.CORBA.Object obj)
  {
    return obj == null ? null : obj.toString();
  }
}
