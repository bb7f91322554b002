package oracle.dss.util.dimensionList;

import java.util.EventListener;

/**
 * Listens for selection and drag changes of a dimension list.
 */
public interface DimensionListListener extends EventListener
{
  /** The selection is changing (the user is still dragging over items). */
  public void dimensionSelecting(DimensionListEvent event);

  /** Items were selected. */
  public void dimensionSelected(DimensionListEvent event);

  /** The selection was emptied. */
  public void dimensionCleared(DimensionListEvent event);

  /** An item was dragged from the start index and dropped at the end index. */
  public void dimensionDragEnd(DimensionListEvent event);
}
