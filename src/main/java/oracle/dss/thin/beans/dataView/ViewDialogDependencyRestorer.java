/*
 * Reconnects restored dialog objects to their view: when the context is a ThinDataviewCommon, a
 * dependency that is export options, print options, a printer-friendly view or an AdvancedRotate
 * gets that view through setView, and any other context or dependency is left untouched.
 */
package oracle.dss.thin.beans.dataView;

import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.dataViewCustomizer.AdvancedRotate;
import oracle.dss.thin.state.DependencyRestorer;

public class ViewDialogDependencyRestorer extends DependencyRestorer
{
	public void restoreDependency(Object context,
								  Object dep)
	  throws ThinException
	{
		if (context instanceof ThinDataviewCommon) {
			ThinDataviewCommon view = (ThinDataviewCommon)context;

			// The type checks are separate ifs rather than else-ifs, so each matching type
			// receives the view.
			if (dep instanceof ExportOptions) {
				ExportOptions exportOptions = (ExportOptions)dep;
				exportOptions.setView(view);
			}

			if (dep instanceof PrintOptions) {
				PrintOptions printOptions = (PrintOptions)dep;
				printOptions.setView(view);
			}

			if (dep instanceof PrinterFriendlyView) {
				PrinterFriendlyView printerFriendlyView = (PrinterFriendlyView)dep;
				printerFriendlyView.setView(view);
			}

			if (dep instanceof AdvancedRotate) {
				AdvancedRotate advancedRotate = (AdvancedRotate)dep;
				advancedRotate.setView(view);
			}
		}

	}
}
