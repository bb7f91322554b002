/*
 * Stops the shared "Run QueryBuilder" timer whenever the component it is registered on is shown;
 * the dialog passed in is only stored.
 */
package oracle.dss.queryBuilder;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import oracle.dss.datautil.Timer;

class QueryBuilderShownAdapter extends ComponentAdapter {
    QueryBuilderShownAdapter(QueryBuilderDialog dlg) {
        dialog = dlg;
    }

    public void componentShown(ComponentEvent e) {
        Timer.getTimer().stop("Run QueryBuilder");
    }

    final QueryBuilderDialog dialog;
}
