package oracle.dss.thin.laf.browser.queryBuilder;

import java.io.IOException;
import java.text.MessageFormat;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.form.RadioButtonBean;
import oracle.cabo.ui.beans.layout.LabeledFieldLayoutBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.message.MessageLayoutBean;
import oracle.dss.selection.Selection;
import oracle.dss.thin.beans.BIConstants;
import oracle.dss.thin.beans.queryBuilder.SaveSelection;
import oracle.dss.thin.laf.browser.persistence.SaveRenderer;
import oracle.dss.util.persistence.Persistable;

/**
 * This renderer presents a dialog that asks users where to save a selection.
 * Users can choose to save the query selection definition or the list of
 * selected members.&nbsp; If the selection is asymmetric, the option to save
 * the list of members is disabled.
 *
 * @see oracle.dss.thin.beans.queryBuilder.SaveSelection
 * @see oracle.dss.thin.beans.queryBuilder.SaveSelectionBean
 */
public class SaveSelectionRenderer extends SaveRenderer {
	
	/**
	 * Renders a save selection dialog.
	 *
	 * @param context a RenderingContext.
	 * @param node a UINode to be rendered in context.
	 * @exception IOException if there is an error during rendering.
	 */
	public void render(RenderingContext context, UINode node) throws IOException {
		SaveSelection ss = (SaveSelection)node.getAttributeValue(context, BIConstants.SAVE_BEAN_ATTR);
		if (ss == null) {
			ss = new SaveSelection();
			ss.setLocale(context.getLocaleContext().getLocale());
			context.getErrorLog().logMessage(MessageFormat.format(ss.getResourceString("19051"), new String[] {"SaveSelection", "SaveSelectionBean"}));
		}

		// An active child dialog with a content node replaces this dialog entirely. If its node is
		// null, the normal save dialog renders instead.
		if (ss.getActiveChildDialog() != null) {
		   UINode cn = ss.getActiveChildDialog().getContentUINode(context);
	 	   if (cn != null) {
		      cn.render(context);
		      return;
		   }
		}

		// The save options are appended after the base save dialog, and only for Selection
		// persistables.
		super.render(context, node);

		Persistable persistable = ss.getPersistable();
		if (persistable != null && persistable instanceof Selection) {
		   Selection sel = (Selection)persistable;
		   String eventOrigin = ss.getEventOrigin();

   		   // Both radio buttons share this name, so the form posts a single value, "bi_saveSteps"
   		   // or "bi_saveMembers".
   		   String id = "bi_saveSelectionType" + eventOrigin;
   		   RadioButtonBean stepsRadio = new RadioButtonBean(id, ss.getResourceString("saveSteps"));
   		   stepsRadio.setValue("bi_saveSteps");
   		   stepsRadio.setSelected(ss.isSaveSteps());

   		   RadioButtonBean membersRadio = new RadioButtonBean(id, ss.getResourceString("saveMembers"));
   		   membersRadio.setValue("bi_saveMembers");
   		   membersRadio.setSelected(!ss.isSaveSteps());
   		   // An asymmetric selection cannot be saved as a member list, so that option is disabled.
   		   membersRadio.setDisabled(sel.isAsymmetric());

   		   StackLayoutBean sb = new StackLayoutBean();
   		   sb.addIndexedChild(stepsRadio);
   		   sb.addIndexedChild(membersRadio);
   		   MessageLayoutBean optionsLayout = new MessageLayoutBean(ss.getResourceString("saveOptions"), sb);
		   LabeledFieldLayoutBean fieldLayout = new LabeledFieldLayoutBean();
		   fieldLayout.setLabelWidth("20%");
		   fieldLayout.addIndexedChild(optionsLayout);
		   fieldLayout.render(context);
		}
	}
}
