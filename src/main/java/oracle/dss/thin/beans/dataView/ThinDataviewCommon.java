package oracle.dss.thin.beans.dataView;

import oracle.dss.util.DataSource;

/**
 * A view (graph, crosstab, table) as its dialogs use it: the data source it shows and whether
 * it shows its page items. The views themselves are not part of this code base; this names
 * only what the dialogs call.
 */
public interface ThinDataviewCommon
{
  public DataSource getDataSource();

  public boolean isPagingControlVisible();

  public void setPagingControlVisible(boolean visible);
}
