/*
 * Hands out one CORBA ORB cached in a static field that both getters and setORB share. Either
 * getter creates the ORB only when none is cached and the type is "LOCAL". After that it returns
 * the cached instance whatever arguments are passed. setORB replaces the cache, and a null there
 * lets the next "LOCAL" call create a new ORB.
 */
package oracle.dss.appmodule.common;

import java.util.Properties;

/**
 * Utility for fetching ORB for systems specific configuration
 */
public class ORBUtils
{
  private static org.omg.CORBA.ORB orb = null;

  /**
   * Fetches ORB from the Applet environment.
   */
  public static org.omg.CORBA.ORB getORBForApplet( java.applet.Applet aApplet, Properties aProps, String aType)
  {
    // A null applet yields null even when an ORB is already cached.
    if (aApplet == null)
      return null;

    // aType must be non-null while no ORB is cached. Any other type with an empty cache returns
    // null.
    if (orb == null && aType.equals("LOCAL"))
    {
       if (aProps == null)
          aProps =  new Properties();

       // Applet parameters are written into the caller's Properties object, overriding entries of
       // the same name.
       String ORBservices = aApplet.getParameter("ORBservices");
       if (ORBservices != null)
          aProps.put("ORBservices", ORBservices);

       String ORBagentPort = aApplet.getParameter("ORBagentPort");
       if (ORBagentPort != null)
           aProps.put("ORBagentPort", ORBagentPort);

       orb = org.omg.CORBA.ORB.init( aApplet, aProps );
    }

    return orb;
  }

  /**
   * Fetches ORB for Application environment.
   */
  public static org.omg.CORBA.ORB getORBForApplication( Properties aProps, String aType)
  {
    if (orb == null && aType.equals("LOCAL"))
    {
        // With no properties given, the ORB and singleton classes are pinned to the named IIOP
        // implementation instead of the platform default.
        if(aProps==null)
        {
            Properties prop = new Properties();
            prop.put("org.omg.CORBA.ORBClass", "com.sun.corba.se.internal.iiop.ORB");
            prop.put("org.omg.CORBA.ORBSingletonClass", "com.sun.corba.se.internal.iiop.ORB");
            orb = org.omg.CORBA.ORB.init((String[])null, prop);
        }
        else
            orb = org.omg.CORBA.ORB.init((String[])null, aProps);
    }
    return orb;
  }

  public static void setORB(org.omg.CORBA.ORB aOrb)
  {
      orb = aOrb;
  }
}
