package oracle.dss.datautil.gui;

import oracle.dss.datautil.ExceptionListener;

/**
 * An ExceptionListener that shows the exception to the user and returns the
 * option the user chose; builders ask only such a listener for a decision.
 */
public interface ExceptionListenerGui extends ExceptionListener
{
}
