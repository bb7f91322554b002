package oracle.dss.selection;

import oracle.dss.util.BIBaseException;

/**
 * Thrown when a selection, one of its steps or its sort cannot be built,
 * read or resolved.
 */
public class SelectionException extends BIBaseException {

  public SelectionException(String message) {
    super(message);
  }

  public SelectionException(String message, Throwable previous) {
    super(message, previous);
  }
}
