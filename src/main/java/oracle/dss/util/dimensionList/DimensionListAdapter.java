package oracle.dss.util.dimensionList;

/**
 * A DimensionListListener that does nothing, to extend for the events wanted.
 */
public class DimensionListAdapter implements DimensionListListener
{
  public void dimensionSelecting(DimensionListEvent event)
  {
  }

  public void dimensionSelected(DimensionListEvent event)
  {
  }

  public void dimensionCleared(DimensionListEvent event)
  {
  }

  public void dimensionDragEnd(DimensionListEvent event)
  {
  }
}
