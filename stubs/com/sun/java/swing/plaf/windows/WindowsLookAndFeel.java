/*
 * Stand-in for the Windows-only look and feel class of the JDK, written for this project from its
 * callers. Plain: a look and feel that is supported only on Windows.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicLookAndFeel;

public class WindowsLookAndFeel extends BasicLookAndFeel
{
  public String getName()
  {
    return "Windows";
  }

  public String getID()
  {
    return "Windows";
  }

  public String getDescription()
  {
    return "The Windows look and feel";
  }

  public boolean isNativeLookAndFeel()
  {
    return isSupportedLookAndFeel();
  }

  public boolean isSupportedLookAndFeel()
  {
    return System.getProperty("os.name", "").startsWith("Windows");
  }
}
