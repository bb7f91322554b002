/*
 * Declares how objects are listed, loaded, saved and deleted by label, plus accessors for a
 * selected path and name, a locale and an error handler.
 */
package oracle.dss.util.persistence;

import java.util.Locale;
import java.util.Vector;

import oracle.dss.util.ErrorHandler;

/**
 * Lists, loads, saves and deletes custom objects by label.
 */
public interface CustomObjectManager
{
  public Vector listAllObjects(String label);

  public ObjectBinding loadObjectByType(String label);

  /**
   * Returns an ObjectBinding, which pairs the saved object with its label name.
   */
  public ObjectBinding saveObjectByType(String label, StringXMLizable obj);

  public boolean deleteObject(ObjectBinding item);

  public String getSelectedPath();

  public String getSelectedName();

  public Locale getLocale();

  public void setLocale(Locale locale);

  public void setErrorHandler(ErrorHandler handler);

  public ErrorHandler getErrorHandler();
}
