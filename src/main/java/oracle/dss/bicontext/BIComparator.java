package oracle.dss.bicontext;

import java.util.Comparator;
import java.util.Locale;

import oracle.dss.util.ErrorHandler;

/**
 * Orders search results; the context that sorts gives it its error handler and locale.
 */
public interface BIComparator extends Comparator
{
  public ErrorHandler getErrorHandler();

  public void setErrorHandler(ErrorHandler errorHandler);

  public Locale getLocale();

  public void setLocale(Locale locale);
}
