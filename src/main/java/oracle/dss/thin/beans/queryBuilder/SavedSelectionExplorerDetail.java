package oracle.dss.thin.beans.queryBuilder;

import oracle.dss.thin.beans.persistence.ExplorerDetail;

public class SavedSelectionExplorerDetail extends ExplorerDetail
{
}
