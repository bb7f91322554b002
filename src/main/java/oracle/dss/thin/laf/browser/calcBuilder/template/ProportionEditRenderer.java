package oracle.dss.thin.laf.browser.calcBuilder.template;

import java.io.IOException;
import java.text.MessageFormat;

import oracle.cabo.share.url.URLEncoder;
import oracle.cabo.ui.MutableUINode;
import oracle.cabo.ui.Renderer;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.ScriptBean;
import oracle.cabo.ui.beans.form.ChoiceBean;
import oracle.cabo.ui.beans.form.FormValueBean;
import oracle.cabo.ui.beans.form.RadioButtonBean;
import oracle.cabo.ui.beans.layout.FlowLayoutBean;
import oracle.cabo.ui.beans.layout.LabeledFieldLayoutBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.beans.message.InlineMessageBean;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.OlapQDRMember;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.ChildThinBeanUI;
import oracle.dss.thin.beans.ThinRuntimeException;
import oracle.dss.thin.beans.calcBuilder.CalcCustomizerContext;
import oracle.dss.thin.beans.calcBuilder.model.BaseCalcModel;
import oracle.dss.thin.beans.calcBuilder.template.ProportionEdit;
import oracle.dss.thin.beans.calcBuilder.template.ProportionEditBean;
import oracle.dss.thin.beans.util.NoMacChoiceBean;
import oracle.dss.util.DataException;

/**
 * Renders the editor for a proportion calculation's base: a hierarchy choice, member-type radio
 * buttons with a level list, and a member choice. The measure dimension gets only a member choice.
 */
public class ProportionEditRenderer extends BaseCalcTemplateRenderer implements Renderer
{
  /**
   * Every metadata failure is passed to the edit's error handler and then rethrown unchecked, so
   * rendering stops and nothing partial is output.
   */
  public void render(RenderingContext context, UINode node) throws IOException
  {
    // get the proportion edit
    ProportionEdit pe = (ProportionEdit) node.getAttributeValue(context, ProportionEditBean.PROPORTION_EDIT_ATTR);

    if (pe == null)
    {
      // Unexpected.
      pe = new ProportionEdit();
      pe.setLocale(context.getLocaleContext().getLocale());

      context.getErrorLog().logMessage(MessageFormat.format(pe.getResourceString("19051"), new String[] {"ProportionEdit", "ProportionEditBean"}));
    }

    // get the customizer context
    CalcCustomizerContext calcContext = pe.getCalcCustomizerContext();

    // get the UrlEncoder
    URLEncoder encoder = context.getURLEncoder();

    String parentName = CaboUtils.getParentFormName(context, node);
    String sourceName = pe.getEventOrigin();
    String qdrPath    = pe.getEventSource();

    boolean measure = false;
    MDDimension dim = null;

    // Name of the base dimension of the qdr
    String dimName = pe.getDimension();


    try
    {
      dim  = calcContext.getMetadataManager().getDimensionByUniqueID(dimName);

      // check if this is the measure dimension
      MDDimension measureDim = pe.getProportionModel().getMeasureDimension();
      // Only the measure dimension skips the hierarchy and member-type controls.
      if (measureDim.getUniqueID().equals(dimName))
      {
        measure = true;
      }
    }
    catch(MetadataManagerException mme)
    {
      pe.getErrorHandler().error(mme,this.getClass().getName(),"render()");
      throw new ThinRuntimeException(mme.getMessage(), mme);
    }

    // get the selected member (QDR member)
    OlapQDRMember selectedOlapQDRMember = pe.getOlapQDRMember();

    FlowLayoutBean topFlow = new FlowLayoutBean();
    SpacerBean spacerBean = null;


    LabeledFieldLayoutBean possibleValuesField = new LabeledFieldLayoutBean();
    possibleValuesField.setLabelWidth("20%");


    // Changing the hierarchy posts the bi_upVal event with this edit's QDR path and origin, so the
    // page re-renders with the levels of the new hierarchy.
    String submitScript = CaboUtils.getSubmitFormScript(context,false,false,true,parentName,null,null,new String[][]  {
                                                          {"source",qdrPath},{"bi_cPath",sourceName},{"event","bi_upVal"}},null,true);

    MDHierarchy[] availHiers = null;


    StackLayoutBean memberValuesGroup = new StackLayoutBean();

    if (!measure)
    {
      if (dim != null)
      {
        try
        {
          // get hierarchies
          availHiers = pe.getProportionModel().getAvailableHierarchies(dim);
        }
        catch(MetadataManagerException mme)
        {
          pe.getErrorHandler().error(mme,this.getClass().getName(),"render()");
          throw new ThinRuntimeException(mme.getMessage(), mme);
        }
      }


      // Now find out the QDR hierarchy
      MDHierarchy qdrHierarchy = null;
      String qdrHierarchyUniqueID = (String) selectedOlapQDRMember.getHierarchy();

      // If the QDR member carries no hierarchy, the first available hierarchy is used. With none
      // available, the hierarchy, level and member-type controls are all left out.
      if (qdrHierarchyUniqueID == null && availHiers != null && availHiers.length > 0)
      {
        qdrHierarchyUniqueID = availHiers[0].getUniqueID();
      }

      // there might not be a hierarchy; only offer the hierarchy choice when one is known
      if (qdrHierarchyUniqueID != null)
      {
        try
        {
          qdrHierarchy = calcContext.getMetadataManager().getHierarchyByUniqueID(qdrHierarchyUniqueID);
        }
        catch(MetadataManagerException mme)
        {
          pe.getErrorHandler().error(mme,this.getClass().getName(),"render()");

          throw new ThinRuntimeException(mme.getMessage(), mme);
        }

        // Request parameters are suffixed with the event origin. The measure branch sends the same
        // bi_hier and bi_memT names, so the form always posts the same keys.
        String param = "bi_hier"+sourceName;

        String hierarchyChoiceName = encoder.encodeParameter(param);

        ChoiceBean hiers = new ChoiceBean(hierarchyChoiceName);
        // The element ID is built from the unencoded name, while the choice's name is encoded.
        String hierarchyChoiceID = "_"+param;
        hiers.setID(hierarchyChoiceID);

        // resubmit the form when the hierarchy changes
        hiers.setOnChange(submitScript);

        // populate the hiers
        try
        {
          populateMDChoice(pe, hiers, calcContext.getMetadataManager(), availHiers, qdrHierarchy);
        }
        catch(MetadataManagerException mme)
        {
          pe.getErrorHandler().error(mme,this.getClass().getName(),"render()");
          throw new ThinRuntimeException(mme.getMessage(), mme);
        }
        possibleValuesField.addIndexedChild(new InlineMessageBean(
          pe.getResourceString("ProportionEditHierarchy"), hiers));


      }


      // create the parameters representing "members" and "levels" radiobuttons
      StackLayoutBean memberTypeField = new StackLayoutBean();
      RadioButtonBean levelRB = null;
      RowLayoutBean levelRow  = null;
      RadioButtonBean parentRB = null;
      RadioButtonBean totalRB = null;
      ChoiceBean levelChoice = null;

      String memberTypeParamEvent =  "bi_memT"+sourceName;

      // Stays false when there is no hierarchy, so the hierarchy member radio button only starts
      // checked for an explicit DIMMEMBER type.
      boolean dimensionMemberSelected = false;
      if (qdrHierarchyUniqueID != null)
      {
        // show the LOV for levels
        levelRow = new RowLayoutBean();

        // Figure out which radio buttons are selected
        boolean levelSelected = true;
        boolean parentSelected = false;
        boolean totalSelected = false;
        String memberType = pe.getMemberType();
        // The included member type may be null, which leaves level as the default selection.
        String includeMemberType = pe.getProportionModel().getIncludedMemberType(memberType);
        // includeMemberType can be null
        if (includeMemberType != null)
        {
          levelSelected = includeMemberType.equals("MEMBERTYPE_LEVEL");
          parentSelected = includeMemberType.equals("MEMBERTYPE_PARENT");
          totalSelected = includeMemberType.equals("MEMBERTYPE_TOTAL");
          dimensionMemberSelected = includeMemberType.equals("MEMBERTYPE_DIMMEMBER");
        }

        // if none of them are selected, select level
        if (!levelSelected && !parentSelected && !totalSelected && !dimensionMemberSelected)
        {
          levelSelected = true;
        }



        levelRB = new RadioButtonBean(encoder.encodeParameter(memberTypeParamEvent), pe.getResourceString("ProportionEditLevel"), levelSelected);
        levelRB.setValue("MEMBERTYPE_LEVEL");

        levelRow.addIndexedChild(levelRB);
        // A 10 by 1 spacer separates the level radio button from the level list.
        spacerBean = new SpacerBean(10, 1);
        levelRow.addIndexedChild(spacerBean);

        MDLevel qdrLevel = null;
        MDLevel[] qdrLevels = null;

        String qdrLevelUniqueID = (String) selectedOlapQDRMember.getLevel();

        try
        {
          if (qdrLevelUniqueID != null)
          {
            qdrLevel   = calcContext.getMetadataManager().getLevelByUniqueID(qdrLevelUniqueID);
          }

          if (qdrHierarchy != null)
          {
            qdrLevels = qdrHierarchy.getLevels();
          }
        }
        catch(MetadataManagerException mme)
        {
          pe.getErrorHandler().error(mme,this.getClass().getName(),"render()");
          throw new ThinRuntimeException(mme.getMessage(), mme);
        }




        if (qdrLevels != null)
        {
          String levelChoiceName = "bi_lvl"+sourceName;

          levelChoice = new ChoiceBean(encoder.encodeParameter(levelChoiceName));
          String levChoiceID = "_"+levelChoiceName;
          levelChoice.setID(levChoiceID);

          // Setup the onchange handler to select the level radio button
          String selectStr = getSelectRadioJS(parentName, encoder.encodeParameter(memberTypeParamEvent),0);
          levelChoice.setOnChange(selectStr);

          //populate the levels in the choice bean
          try
          {
            populateMDChoice(pe, levelChoice, calcContext.getMetadataManager(), qdrLevels, qdrLevel);
          }
          catch(MetadataManagerException mme)
          {
            pe.getErrorHandler().error(mme,this.getClass().getName(),"render()");
            throw new ThinRuntimeException(mme.getMessage(), mme);
          }

          levelRow.addIndexedChild(levelChoice);
          memberTypeField.addIndexedChild(levelRow);

        }
        else //if we don't have levels, select total instead of level
        {
          // Without levels the level radio button is never added, so its selection moves to total.
          if (levelSelected)
          {
            totalSelected = true;
          }
        }

        totalRB = new RadioButtonBean(encoder.encodeParameter(memberTypeParamEvent), pe.getResourceString("ProportionEditTotal"), totalSelected);
        totalRB.setValue("MEMBERTYPE_TOTAL");

        memberTypeField.addIndexedChild(totalRB);

        parentRB = new RadioButtonBean(encoder.encodeParameter(memberTypeParamEvent), pe.getResourceString("Parent"), parentSelected);
        parentRB.setValue("MEMBERTYPE_PARENT");

        memberTypeField.addIndexedChild(parentRB);
      }



      RowLayoutBean memberRow = new RowLayoutBean();

      if (qdrHierarchyUniqueID != null)
      {
        RadioButtonBean hierarchyRefMemberRB = new RadioButtonBean(encoder.encodeParameter(memberTypeParamEvent),
          pe.getResourceString("HierarchyRefMember"), dimensionMemberSelected);

        hierarchyRefMemberRB.setValue("MEMBERTYPE_DIMMEMBER");
        memberRow.addIndexedChild(hierarchyRefMemberRB);
        memberRow.addIndexedChild(new SpacerBean(10, 1));

      }
      else
      {
        // change memberType to DIMMEMBER
        memberRow.addIndexedChild(new FormValueBean(encoder.encodeParameter(memberTypeParamEvent),"MEMBERTYPE_DIMMEMBER"));
      }

      // The member choice's element name is encoded, and getMemberChoice derives its ID by
      // prefixing an underscore.
      String memberChoiceElementName = encoder.encodeParameter("bi_dimM"+sourceName);

      int memberRadioIndex = memberTypeField.getIndexedChildCount(context);
      // add the member row
      memberTypeField.addIndexedChild(memberRow);

      // get the dimension choice
      ChoiceBean dmC = getMemberChoice(context, this, calcContext, pe, pe.getProportionModel(), memberTypeField, parentName, memberChoiceElementName, dimName, qdrHierarchyUniqueID, selectedOlapQDRMember, "0", pe.getResourceString("selectMember"));
      if (qdrHierarchyUniqueID != null)
      {
        // The radio index comes from how many children memberTypeField held before the member row
        // was added, so adding, removing or reordering its children changes which radio button
        // this handler selects.
        String selectStr = getSelectRadioJS(parentName,  encoder.encodeParameter(memberTypeParamEvent), memberRadioIndex);
        // The select-radio script is prepended, so the handler the member choice already has still
        // runs after the radio button is checked.
        dmC.setOnChange(selectStr + dmC.getOnChange());
      }
      memberRow.addIndexedChild(dmC);

      // The message differs because, without a hierarchy, only the member choice is shown.
      String messageKey = qdrHierarchyUniqueID != null ? "ProportionEditSpecifyValues" : "ProportionEditSpecifyValuesMember";
      // add the possible values field
      InlineMessageBean specICE = new InlineMessageBean(
        pe.getResourceString(messageKey),memberTypeField);
      specICE.setVAlign("top");


      possibleValuesField.addIndexedChild(specICE);
    }
    else //measures
    {
      // send back fixed hierarchy and member type values
      topFlow.addIndexedChild(new FormValueBean(
        encoder.encodeParameter("bi_hier"+sourceName),""));
      topFlow.addIndexedChild(new FormValueBean(
        encoder.encodeParameter("bi_memT"+sourceName),"MEMBERTYPE_DIMMEMBER"));

      String memberChoiceElementName = encoder.encodeParameter("bi_dimM"+sourceName);
      // A null hierarchy is passed for measures, so the member list is not restricted to a
      // hierarchy.
      ChoiceBean dmC = getMemberChoice(context, this, calcContext, pe, pe.getProportionModel(), memberValuesGroup, parentName, memberChoiceElementName, dimName, null, selectedOlapQDRMember, "0", pe.getResourceString("selectMember"));
      // add the possible values field
      possibleValuesField.addIndexedChild(new InlineMessageBean(
        pe.getResourceString("ProportionEditSpecifyValues"),dmC));
    }

    ScriptBean jscript = new ScriptBean();
    // Registers the submit scripts for the bi_cancel and bi_aQDR events, emitted together in one
    // script element.
    String firstForm = CaboUtils.getViewToolSubmitFormScript(context, parentName,
               qdrPath, sourceName,null,"bi_cancel",null,null);
    String secondForm = CaboUtils.getViewToolSubmitFormScript(context, parentName,
               qdrPath, sourceName,null,"bi_aQDR",null,null);

    ScriptBean jscript2 = new ScriptBean();
    jscript.setText(firstForm+secondForm);

    // add the fields
    topFlow.addIndexedChild(possibleValuesField);
    topFlow.addIndexedChild(jscript);

    // send back the dimension
    topFlow.addIndexedChild(new FormValueBean("bi_dim"+sourceName,dimName));

    // render the bean
    topFlow.render(context);
  }

  /**
   * Creates a ChoiceBean for the dimension given by dimensionUniqueID. This is a cabo specific implementation.
   * The default and select member choices are also
   * added to the popup.
   *
   * @param context a RenderingContext
   * @param baseCtx a BaseCalcTemplateRenderer
   * @param cc CalcCustomizerContext
   * @param treeCtx a ChildThinBeanUI
   * @param parentNode a MutableUINode
   * @param dimensionUniqueID id of the dimension whose choice is to be returned.
   * @param qdrHierUniqueID id of the hierarchy of the QDR member, or null
   * @param qdrMember the selected QDR member
   *
   * @return the ChoiceBean
   */
  public static ChoiceBean getMemberChoice(RenderingContext context, BaseCalcTemplateRenderer baseCtx, CalcCustomizerContext cc, ChildThinBeanUI treeCtx, BaseCalcModel calcModel, MutableUINode parentNode, String formName, String elementName, String dimensionUniqueID, String qdrHierUniqueID, OlapQDRMember qdrMember, String defaultValue, String selectMsg)
  {
    // create a NoMacChoiceBean
    ChoiceBean dimensionChoice = new NoMacChoiceBean(elementName);

    // set the ID to be the same
    // as element name but prefixed with an "_"
    String id = "_" + elementName;
    dimensionChoice.setID(id);

    // The number of members added is passed on to the list-of-values support. It stays 0 only when
    // population fails, and that case rethrows.
    int memberCount = 0;
    try
    {
       BaseCalcModel calcModelCopy = calcModel;
       memberCount =
           baseCtx.populateDimMemberChoice(calcModelCopy, dimensionChoice, dimensionUniqueID, qdrHierUniqueID, qdrMember);
    }
    catch (MetadataManagerException mme)
    {
       cc.getErrorHandler().error(mme, "ProportionEditRenderer",
                                  "getDimensionChoice()");
       throw new ThinRuntimeException(mme.getMessage(), mme);
    }
    catch (DataException de)
    {
       cc.getErrorHandler().error(de, "ProportionEditRenderer",
                                  "getDimensionChoice()");
       throw new ThinRuntimeException(de.getMessage(), de);
    }

    // add the lov options
    addChoiceLOVSupport(context, parentNode, dimensionChoice, treeCtx, formName, defaultValue, selectMsg, null, memberCount, null);

    return dimensionChoice;
  }

}
