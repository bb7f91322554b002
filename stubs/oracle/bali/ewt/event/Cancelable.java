/*
 * Stand-in for the Swing extension toolkit's cancelable event type, written for this project from
 * its callers: a listener calls cancel() to stop the action the event announces.
 */
package oracle.bali.ewt.event;

public interface Cancelable
{
  void cancel();
}
