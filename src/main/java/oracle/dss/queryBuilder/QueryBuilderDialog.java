/*
 * Hosts the query builder's wizard or tabbed pages and keeps them consistent with whether the
 * chosen measures and dimensions are related. On setup in tabbed mode it disables the three
 * dimension-related pages when they are not related, and panel state events of type "dimensions"
 * later turn those pages back on or off. Apply/Finish checks run in a fixed order: relatedness,
 * join path, the base class checks, then a per-dimension step check. Any dimension with no usable
 * step gets a default step written back into the selected query access. Leaving a dimension panel
 * whose dimension has no usable step asks the user before adding such a default step.
 */
package oracle.dss.queryBuilder;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.text.MessageFormat;
import java.util.EventObject;
import java.util.Vector;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.dss.datautil.QueryBuilderUtils;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.gui.BuilderContext;
import oracle.dss.datautil.gui.BuilderDialog;
import oracle.dss.datautil.gui.CustomWizard;
import oracle.dss.datautil.gui.DefaultBuilderDialog;
import oracle.dss.datautil.gui.TabbedPanel;
import oracle.dss.datautil.gui.panel.event.PanelStateEvent;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDMeasure;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.Selection;
import oracle.dss.util.gui.BIJOptionPane;

public class QueryBuilderDialog extends DefaultBuilderDialog implements BuilderDialog {
	private static final boolean DEBUG = false;
	private QueryBuilder m_queryBuilder;
	private TabbedPanel m_TabbedPane;
	private int m_intCurrCard;
	private Vector m_vWizardPanels;

	public QueryBuilderDialog(BuilderContext context, Dialog dlg, String strTitle) {
		super(context, dlg, strTitle);
		m_vWizardPanels = new Vector();
		initDialog();
	}

	public QueryBuilderDialog(BuilderContext context, Frame lFrame, String strTitle) {
		super(context, lFrame, strTitle);
		m_vWizardPanels = new Vector();
		initDialog();
	}

	public String getDefaultTitle() {
		return QueryBuilder.getIntlString("titleQBDlg");
	}

	/**
	 * Runs the base setup first, then sets Apply: in "tabbed" mode it follows the builder's
	 * isApplyAllowed(), and in every other mode Apply stays off.
	 */
	public boolean initialize() {
		boolean success = super.initialize();
		if (m_wizard != null) {
			if (getBuilderContext().getMode().equals("tabbed"))
				m_wizard.setCanApply(((QueryBuilder) getBuilderContext()).isApplyAllowed());
			else
				m_wizard.setCanApply(false);
		}

		return success;
	}

	/**
	 * The size comes from the builder context, so that context must be a QueryBuilder or this cast
	 * fails.
	 */
	public Dimension getPreferredSize() {
		return ((QueryBuilder) getBuilderContext()).getSize();
	}

	/**
	 * Installs a wizard whose must-finish flag is also raised when the current measures and
	 * dimensions are not related. The flag is recomputed on each call, so it follows the user's
	 * edits. The method returns the result of initWizardPages.
	 */
	protected boolean createWizard() {
		m_wizard = new CustomWizard() {
			public boolean getMustFinish() {
				boolean bResult = super.getMustFinish();
				// A must-finish already required by the base wizard is kept without further
				// checks.
				if (bResult)
					return bResult;
				QueryBuilder context = (QueryBuilder) QueryBuilderDialog.this.getBuilderContext();
				ItemsPanel itemsPanel = context.getItemsPanel();
				MDMeasure measures[] = null;
				MDDimension dims[] = null;
				// The items panel's pending selection is preferred because it reflects edits not
				// yet pushed into the query. Without it, the values are read from the selected
				// query access.
				if (itemsPanel != null && itemsPanel.m_selectedItems != null) {
					measures = itemsPanel.m_selectedItems.getMeasures();
					dims = itemsPanel.m_selectedItems.getDimensions();
				} else {
					// Measures stay null when there is no selected query access, but dimensions
					// are still requested from the helper in that case.
					if (context.getSelectedQueryAccess() != null && context.getSelectedQueryAccess().getQueryAccess() != null)
						measures = QueryBuilderUtils.getSelectedMeasures(context.getSelectedQueryAccess().getQueryAccess(), context.getMetadataManager(), context.getErrorHandler());
					dims = QueryBuilderUtils.getSelectedDimensions(context.getSelectedQueryAccess(), context.getMetadataManager(), context.getErrorHandler());
				}
				return !QueryBuilderUtils.areDimensionsRelated(measures, dims, true, context.getErrorHandler());
			}
		};
		m_wizard.addWizardListener(new DefaultBuilderDialog.BuilderWizardAdapter());
		boolean useSteps = initWizardPages();
		return useSteps;
	}

	/**
	 * Returns false when the base class rejects the event or when the event cannot be tied to a
	 * registered page. Such events are a non-StandardPanel source, an empty panel id, an unknown
	 * page or a null type. All other events return true.
	 */
	protected boolean processPanelEvent(EventObject eobj) {
		String strID = null;
		int i = 0;
		int j = 0;
		int k = 0;
		int l = -1;
		Object obj = null;
		Object obj1 = null;
		Object obj2 = null;
		Object obj3 = null;
		Object obj4 = null;
		Object obj5 = null;
		Object obj6 = null;
		Object obj7 = null;
		boolean accepted = super.processPanelEvent(eobj);
		if (!accepted)
			return accepted;
		if (null == eobj)
			return false;
		if (eobj instanceof PanelStateEvent) {
			Object source = eobj.getSource();
			if (null == source || false == source instanceof oracle.dss.datautil.gui.panel.StandardPanel)
				return false;
			oracle.dss.datautil.gui.panel.StandardPanel panel = (oracle.dss.datautil.gui.panel.StandardPanel) source;
			strID = panel.getId();
			if (null == strID || 0 == strID.length())
				return false;
			WizardPage page = getWizardPage(strID);
			if (null == page)
				return false;
			PanelStateEvent event = (PanelStateEvent) eobj;
			String strType = event.getType();
			if (null == strType)
				return false;
			String strStateInfo = event.getStateInfo();
			// A null state info skips this block, so the event is accepted without changing any
			// page.
			if (strStateInfo != null && strType.equalsIgnoreCase("dimensions")) {
				boolean isValid = false;
				// The match ignores case, so "VALID" or "Valid" enables the pages. Any other text,
				// for example "invalid", disables them.
				if (strStateInfo.equalsIgnoreCase("valid"))
					isValid = true;
				// Only wizard mode blocks Next. In tabbed mode only the dependent pages below are
				// toggled.
				if (getBuilderContext().getMode().equals("wizard"))
					page.setCanAdvance(isValid);
				// These are the same three page ids that initWizardPages disables when measures
				// and dimensions are unrelated.
				String targetpanelids[] = { "layoutPanel", "dimensionPanel", "hiddenDimensionsPanel" };
				for (int m = 0; m < targetpanelids.length; m++) {
					WizardPage targetpage = getWizardPage(targetpanelids[m]);
					if (targetpage != null)
						targetpage.setEnabled(isValid);
				}

				return true;
			}
		}
		return true;
	}

	/**
	 * Only in tabbed mode, and only if the base pages were built, this reads measures and
	 * dimensions from the selected query access. It disables the dimension-related tabs when they
	 * are not related. It passes true as the third argument of areDimensionsRelated, where
	 * validateApplyFinishEvent passes false.
	 */
	protected boolean initWizardPages() {
		boolean success = super.initWizardPages();
		if (success && getBuilderContext().getMode().equals("tabbed")) {
			QueryBuilder context = (QueryBuilder) getBuilderContext();
			MDMeasure measures[] = null;
			if (context.getSelectedQueryAccess() != null && context.getSelectedQueryAccess().getQueryAccess() != null)
				measures = QueryBuilderUtils.getSelectedMeasures(context.getSelectedQueryAccess().getQueryAccess(), context.getMetadataManager(), context.getErrorHandler());
			MDDimension dims[] = null;
			dims = QueryBuilderUtils.getSelectedDimensions(context.getSelectedQueryAccess(), context.getMetadataManager(), context.getErrorHandler());
			boolean areRelated = QueryBuilderUtils.areDimensionsRelated(measures, dims, true, context.getErrorHandler());
			if (!areRelated) {
				String dimTabs[] = { "layoutPanel", "dimensionPanel", "hiddenDimensionsPanel" };
				WizardPage page = null;
				for (int i = 0; i < dimTabs.length; i++) {
					page = getWizardPage(dimTabs[i]);
					if (page != null)
						page.setEnabled(false);
				}

			}
		}
		return success;
	}

	/**
	 * Pages with an index below the items panel skip every check. Each failing check shows a
	 * warning, cancels the event through Cancelable and returns false, so later checks and
	 * default-step insertion do not run. On success, every dimension without an enabled step has
	 * received a default step.
	 */
	protected boolean validateApplyFinishEvent(WizardEvent wizardEvent) throws DataUtilException {
		if (wizardEvent != null) {
			WizardPage page = wizardEvent.getPage();
			if (page != null && page.getIndex() < getPanelIndex("itemsPanel"))
				return true;
		}
		String strInfo = "";
		QueryBuilder context = (QueryBuilder) getBuilderContext();
		ItemsPanel itemsPanel = context.getItemsPanel();
		MDMeasure measures[] = null;
		MDDimension dims[] = null;
		if (itemsPanel != null && itemsPanel.m_selectedItems != null) {
			measures = itemsPanel.m_selectedItems.getMeasures();
			dims = itemsPanel.m_selectedItems.getDimensions();
		} else {
			if (context.getSelectedQueryAccess() != null && context.getSelectedQueryAccess().getQueryAccess() != null)
				measures = QueryBuilderUtils.getSelectedMeasures(context.getSelectedQueryAccess().getQueryAccess(), context.getMetadataManager(), context.getErrorHandler());
			dims = QueryBuilderUtils.getSelectedDimensions(context.getSelectedQueryAccess(), context.getMetadataManager(), context.getErrorHandler());
		}
		// The items panel's pending selection is preferred, as in the wizard's must-finish test.
		boolean areRelated = QueryBuilderUtils.areDimensionsRelated(measures, dims, false, context.getErrorHandler());
		if (!areRelated) {
			strInfo = QueryBuilder.getIntlString("noRelatedDimensionsError");
			BIJOptionPane.showMessageDialog(this, strInfo, context.getTitle(), BIJOptionPane.WARNING_MESSAGE);
			((Cancelable) wizardEvent).cancel();
			return false;
		}
		areRelated = QueryBuilderUtils.isJoinPath(measures, context.getErrorHandler());
		if (!areRelated) {
			String measurePlural = null;
			try {
				// This label fills the placeholder in the no-join-path message. If the lookup
				// fails, the error goes to the error handler and the placeholder is formatted with
				// null.
				measurePlural = context.getMetadataManager().getMeasureDimension(null).getShortPluralLabel();
			} catch (MetadataManagerException mdme) {
				context.getErrorHandler().error(mdme, getClass().getName(), "validateApplyFinishEvent");
			}
			Object plurals[] = { measurePlural };
			strInfo = MessageFormat.format(QueryBuilder.getIntlString("noJoinPathError"), plurals);
			BIJOptionPane.showMessageDialog(this, strInfo, context.getTitle(), BIJOptionPane.WARNING_MESSAGE);
			((Cancelable) wizardEvent).cancel();
			return false;
		}
		// The base checks run only after the relatedness and join-path checks have passed.
		if (!super.validateApplyFinishEvent(wizardEvent)) {
			((Cancelable) wizardEvent).cancel();
			return false;
		}
		// After the base validation, measures and dimensions are re-read from the selected query
		// access rather than the items panel. The step check and default steps below therefore
		// work on the committed query.
		if (context.getSelectedQueryAccess() != null && context.getSelectedQueryAccess().getQueryAccess() != null)
			measures = QueryBuilderUtils.getSelectedMeasures(context.getSelectedQueryAccess().getQueryAccess(), context.getMetadataManager(), context.getErrorHandler());
		dims = QueryBuilderUtils.getSelectedDimensions(context.getSelectedQueryAccess(), context.getMetadataManager(), context.getErrorHandler());
		Vector noStepDimensions = new Vector();
		int errorCount = 0;
		StringBuffer errorString = new StringBuffer();
		String currentDimension = null;
		// The dimension shown on the current DimensionPanel, if any, decides whether a dimension
		// whose steps are all disabled is reported.
		if ((getCurrentPanel() instanceof DimensionPanel) && getCurrentPanel() != null)
			currentDimension = ((DimensionPanel) getCurrentPanel()).getCurrentDimension();
		// A dimension with no selection or zero steps is always reported. One with steps that are
		// all disabled is queued for a default step but reported only when it is the current
		// dimension. Example: A has no steps, B has only disabled steps and is not current, C has
		// only disabled steps and is current. This gives errorCount 2 (A and C), and A, B and C
		// are all queued.
		for (int i = 0; i < dims.length; i++) {
			Selection selected = context.getSelectedQueryAccess().getQueryAccess().getSelection(dims[i].getUniqueID());
			if (selected == null || selected.getStepCount() == 0) {
				noStepDimensions.addElement(dims[i].getUniqueID());
				errorCount++;
				errorString.append((new StringBuffer(String.valueOf(String.valueOf("\n")))).append(dims[i].toString(context.getDisplayLabelType())).toString());
			} else if (selected.getEnabledStepCount() == 0) {
				noStepDimensions.addElement(dims[i].getUniqueID());
				if (dims[i].getUniqueID().equals(currentDimension)) {
					errorCount++;
					errorString.append((new StringBuffer(String.valueOf(String.valueOf("\n")))).append(dims[i].toString(context.getDisplayLabelType())).toString());
				}
			}
		}

		// Only tabbed mode asks for confirmation, with the singular or plural message chosen by
		// the count. Any answer other than OK cancels the event. In wizard mode the default steps
		// are added without asking.
		if (context.getMode().equals("tabbed") && errorCount > 0) {
			if (errorCount == 1) {
				strInfo = (new StringBuffer(String.valueOf(String.valueOf(QueryBuilder.getIntlString("dimensionStepError1"))))).append("\n").append(errorString.toString()).append("\n\n").append(QueryBuilder.getIntlString("dimensionStepError2")).toString();
			} else
				strInfo = (new StringBuffer(String.valueOf(String.valueOf(QueryBuilder.getIntlString("dimensionsStepError1"))))).append("\n").append(errorString.toString()).append("\n\n").append(QueryBuilder.getIntlString("dimensionsStepError2")).toString();
			if (BIJOptionPane.showConfirmDialog(this, strInfo, context.getTitle(), BIJOptionPane.OK_CANCEL_OPTION, BIJOptionPane.WARNING_MESSAGE) != BIJOptionPane.OK_OPTION) {
				((Cancelable) wizardEvent).cancel();
				return false;
			}
		}
		// Each queued dimension's selection is replaced by the result of addDefaultStep and stored
		// back with setSelection.
		for (int i = 0; i < noStepDimensions.size(); i++) {
			String dimId = (String) noStepDimensions.elementAt(i);
			Selection selected = null;
			selected = context.getSelectedQueryAccess().getQueryAccess().getSelection(dimId);
			selected = QueryBuilderUtils.addDefaultStep(selected, dimId, context.getMetadataManager(), context.getErrorHandler());
			context.getSelectedQueryAccess().getQueryAccess().setSelection(selected);
		}

		return true;
	}

	/**
	 * Leaving a DimensionPanel whose dimension has no selection, no steps or only disabled steps
	 * triggers a prompt to insert a default step. Cancel stops the page change. OK adds the step
	 * and stores it before the base check runs. Pages other than DimensionPanel go straight to the
	 * base check.
	 */
	protected boolean validatePageChangingEvent(WizardEvent wizardEvent) throws DataUtilException {
		if (getCurrentPanel() != null && (getCurrentPanel() instanceof DimensionPanel)) {
			DimensionPanel panel = (DimensionPanel) getCurrentPanel();
			QueryBuilder context = (QueryBuilder) getBuilderContext();
			Selection selected = null;
			selected = context.getSelectedQueryAccess().getQueryAccess().getSelection(panel.getCurrentDimension());
			if (selected == null || selected.getStepCount() == 0 || selected.getEnabledStepCount() == 0) {
				Object pargs[] = { null };
				try {
					MDDimension currentDim = context.getMetadataManager().getDimensionByUniqueID(panel.getCurrentDimension());
					// If the dimension lookup fails, the error is reported and the message is
					// formatted with a null placeholder.
					pargs[0] = currentDim.toString(context.getDisplayLabelType());
				} catch (MetadataManagerException mdme) {
					context.getErrorHandler().error(mdme, getClass().getName(), "validatePageChangingEvent");
				}
				String strInfo = MessageFormat.format(QueryBuilder.getIntlString("DIMENSION_PANEL_INSERT_DEFAULT"), pargs);
				if (BIJOptionPane.showConfirmDialog(this, strInfo, context.getTitle(), BIJOptionPane.OK_CANCEL_OPTION, BIJOptionPane.WARNING_MESSAGE) != BIJOptionPane.OK_OPTION) {
					((Cancelable) wizardEvent).cancel();
					return false;
				}
				Selection sel = selected;
				sel = QueryBuilderUtils.addDefaultStep(sel, panel.getCurrentDimension(), context.getMetadataManager(), context.getErrorHandler());
				context.getSelectedQueryAccess().getQueryAccess().setSelection(sel);
			}
		}
		return super.validatePageChangingEvent(wizardEvent);
	}

	private void initDialog() {}
}
