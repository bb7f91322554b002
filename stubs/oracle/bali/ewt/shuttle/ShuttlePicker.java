/*
 * Stand-in for the Swing extension toolkit's shuttle list type, written for this project from its
 * callers: one side of a Shuttle. The items are whatever objects the picker shows.
 */
package oracle.bali.ewt.shuttle;

import java.awt.Component;

public interface ShuttlePicker
{
  /** The component the shuttle shows for this side. */
  Component getComponent();

  /** All items of this side, in order. */
  Object[] getItems();

  /** The items selected on this side. */
  Object[] getSelectedItems();

  /** Takes items moved over from the other side. */
  void addItems(Object[] items);

  /** Drops items moved over to the other side. */
  void removeItems(Object[] items);
}
