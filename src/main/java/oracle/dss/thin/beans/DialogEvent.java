package oracle.dss.thin.beans;

import java.util.EventObject;

/**
 * An event to receive events from dialogs.
 */

public class DialogEvent extends EventObject {


  /**
   * Designates that the dialog showing the results view was completed.
   * The specific meaning is up to the dialog and the view.
   * Often this is OK, save, etc.
   */
  public static final int DIALOG_COMPLETED = 0;

  /**
   * Designates that the dialog showing the results view was canceled.
   */
  public static final int DIALOG_CANCELED = 1;

  /**
   * Initial event as part of starting a dialog.
   */
  public static final int INIT_DIALOG = 2;

  protected int m_type;
  protected QueryParameterProvider m_provider;

  /**
   * Construct a dialog event.
   *
   */
  public DialogEvent(Object source, int type, QueryParameterProvider qPP) {
    // EventObject rejects a null source with IllegalArgumentException.
    super(source);
    // Expected to be DIALOG_COMPLETED, DIALOG_CANCELED or INIT_DIALOG, but the value is stored
    // unchecked.
    m_type = type;
    m_provider = qPP;
  }

  /**
   * Return the type of event.
   */
  public int getType() {
    return m_type;
  }

  /**
   * Return the query parameters.
   */
  public QueryParameterProvider getQueryParameterProvider() {
    return m_provider;
  }

}
