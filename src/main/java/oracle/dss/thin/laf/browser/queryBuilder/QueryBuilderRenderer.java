package oracle.dss.thin.laf.browser.queryBuilder;

import java.io.IOException;
import java.text.MessageFormat;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.dss.thin.beans.BIConstants;
import oracle.dss.thin.beans.queryBuilder.QueryBuilder;
import oracle.dss.thin.laf.browser.wizard.WizardRenderer;

/**
 * This renderer presents the query builder and the query editor as an HTML wizard,
 * with navigation buttons.
 */
public class QueryBuilderRenderer extends WizardRenderer {

	/**
	 * Renders the Query Builder.
	 *
	 * @param context a RenderingContext.
	 * @param node a UINode to be rendered in context.
	 * @exception IOException if there is an error during rendering.
	 */
	public void render(RenderingContext context, UINode node) throws IOException {
		// The instanceof check treats a value of the wrong type like a missing one: a default
		// QueryBuilder is built and the mismatch is logged, and no ClassCastException is thrown.
		Object o = node.getAttributeValue(context, BIConstants.QUERY_BUILDER_ATTR);
		QueryBuilder qb = null;
		if (o instanceof QueryBuilder) {
		   qb = (QueryBuilder)o;
		}
		if (qb == null) {
			qb = new QueryBuilder();
			qb.setLocale(context.getLocaleContext().getLocale());
			context.getErrorLog().logMessage(MessageFormat.format(qb.getResourceString("19051"), new String[] {"QueryBuilder", "QueryBuilderBean"}));
		}
		renderWizard(context, node, qb);
	}
}
