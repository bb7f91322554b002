/*
 * Reconnects a restored BaseDataviewPage to its DataviewPageContext through
 * setDataviewPageContext; any other pairing of context and dependency is ignored.
 */
package oracle.dss.thin.beans.dataViewCustomizer;

import oracle.dss.thin.state.DependencyRestorer;

public class BaseDataviewPageDependencyRestorer extends DependencyRestorer
{
	public void restoreDependency(Object context,
								  Object dep)
	{
		if (context instanceof DataviewPageContext &&
			dep instanceof BaseDataviewPage) {
				DataviewPageContext pc = (DataviewPageContext)context;
				BaseDataviewPage bp = (BaseDataviewPage)dep;
				bp.setDataviewPageContext(pc);
		}

	}
}
