package oracle.dss.queryBuilder.resource;

import java.util.ListResourceBundle;

/**
 * LOCALIZABLE
 */
public class QueryBuilderBundle_ja extends ListResourceBundle {
  // Exception messages - 12000's
  public static final String EXC_UNEXPECTED_ERROR = "BIB-12000";
  
  static final Object[][] resources ={ 
      {EXC_UNEXPECTED_ERROR, "予期せぬエラーが発生しました。"},
      {"titleQBDlg", "クエリー・ウィザード"}, //$NON-NLS-1$

      {"titleWelcome", "クエリー・ウィザードへようこそ"}, //$NON-NLS-1$

      {"titleItems", "アイテム"}, //$NON-NLS-1$

      {"titleLayout", "レイアウト"}, //$NON-NLS-1$

      {"titleDimensions", "ディメンション"}, //$NON-NLS-1$
      {"titleHiddenDimensions", "非表示ディメンション"}, //$NON-NLS-1$

      {"strMore", "詳細..."}, //$NON-NLS-1$
      {"strNew", "新規..."}, //$NON-NLS-1$


      {"lblSelectItems",
      "クエリーにアイテムを追加するには、「選択可能」リストからアイテムを選択して「選択済」リストに移動します。"}, //$NON-NLS-1$

      {"lblDimensions", "クエリー・ディメンション:"}, //$NON-NLS-1$

      {"lblMismatch",
      "選択したアイテムと互換性がないことを示します。"}, //$NON-NLS-1$

      {"chkAddDimensions", "ディメンションを自動的に追加/消去(&U)"}, //$NON-NLS-1$

      {"availableItems", "選択可能アイテム"}, //$NON-NLS-1$

      {"selectedItems", "選択済アイテム"}, //$NON-NLS-1$

      {"measureFormat", "メジャー {0}"}, //$NON-NLS-1$ //<MEASURE>
      {"customMeasureFormat", "計算されたメジャー {0}"}, //$NON-NLS-1$ //<MEASURE>
      {"dimensionFormat", "ディメンション {0}"}, //$NON-NLS-1$ //<DIMENSION>
      {"savedSelectionFormat", "保存済選択{0}"}, //$NON-NLS-1$ //<SAVED SELECTION>
      {"hierarchyFormat", "階層 {0}"}, //$NON-NLS-1$ //<HIERARCHY>
      {"folderFormat", "フォルダ {0}"}, //$NON-NLS-1$ //<FOLDER>

      {"incompatibleCalculation",
      "現在のクエリーと互換性がない「{2}」ディメンションの「{1}」階層を参照しているため、「{0}」計算を追加できません。"}, //$NON-NLS-1$ //<CALCULATION> //<HIERARCHY> //<DIMENSION>
      {"invalidCalculation",
      "計算に内部的な問題が発生したため、「{0}」計算を追加できません。"}, //$NON-NLS-1$ //<CALCULATION>
      {"invalidUnknownCalculation",
      "計算に内部的な問題が発生したため、選択済アイテムを追加できません。"}, //$NON-NLS-1$
      {"incompatibleHierarchy2",
      "階層が現在のクエリーと互換性がないため、「{1}」ディメンションの「{0}」階層を追加できません。"}, //$NON-NLS-1$ //<HIERARCHY> //<DIMENSION>

      {"lblDim", "ディメンション:"}, //$NON-NLS-1$

      {"lblChoose", "選択(&C)"}, //$NON-NLS-1$
      {"lblChoose1", "選択"}, //$NON-NLS-1$

      {"lblFrom", "選択元(&M):"}, //$NON-NLS-1$

    
      {"lblChooseDim", "ビューの各ディメンションのメンバーを選択(&C)"}, //$NON-NLS-1$

      {"lblSpecify",
      "メンバー、条件および保存済選択を「選択可能」リストから選択して「選択済」リストへ移動させることで、クエリーに含める{0}を指定してください。"}, //$NON-NLS-1$

      {"incompatibleHierarchy3",
      "階層が現在のクエリーと互換性がないため、「{0}」階層を変更できません。"}, //$NON-NLS-1$ //<HIERARCHY>

      
      {"tabbedChooseDimensions", "ディメンションの選択"}, //$NON-NLS-1$

      {"tabbedChooseHierarchy", "階層元"}, //$NON-NLS-1$
      {"wizardChooseHierarchy", "階層から{0}を選択"}, //$NON-NLS-1$ //<HIERARCHY NAME>

      {"strAdd", "追加"}, //$NON-NLS-1$
      {"strKeep", "保持"}, //$NON-NLS-1$
      {"strRemove", "削除"}, //$NON-NLS-1$
      {"strVerboseAdd", "さらに追加"}, //$NON-NLS-1$
      {"strVerboseKeep", "さらに保持"}, //$NON-NLS-1$
      {"strVerboseRemove", "さらに削除"}, //$NON-NLS-1$
      {"strStartWith", "初め"}, //$NON-NLS-1$
      {"strColon", ":  "}, //$NON-NLS-1$

      {"titleSavedSelections", "保存済選択"}, //$NON-NLS-1$
      {"strPickSavedSelection",
      "使用する保存済選択を選択してください。"}, //$NON-NLS-1$

      {"incompatibleHierarchy",
      "「{1}」階層を使用していないため、「{0}」保存済選択を追加できません。"}, //$NON-NLS-1$ //<HIERARCHY>
      {"invalidSelection",
      "保存済選択に内部的な問題が発生したため、「{0}」保存済選択を追加できません。"}, //$NON-NLS-1$
      {"invalidUnknownSelection",
      "保存済選択に内部的な問題が発生したため、選択済アイテムを追加できません。"}, //$NON-NLS-1$
      {"invalidLayout",
        "「{0}」保存済選択は、現在のレイアウトを使用しているクエリーには追加できません。次のディメンションの1つ以上をレイアウト内の別の位置へ移動してから、このクエリーに「{0}」保存済選択を使用してください:"}, //$NON-NLS-1$// <SAVED SET NAME>

      {"titleMembers", "メンバー"}, //$NON-NLS-1$

      {"strShow", "表示:"}, //$NON-NLS-1$

      {"availableMembers", "選択可能メンバー"}, //$NON-NLS-1$
      {"titleConditions", "条件"}, //$NON-NLS-1$

      {"strCondIntro", "次のような条件を使用: "}, //$NON-NLS-1$

      {"titleSteps", "手順"}, //$NON-NLS-1$

      {"incompatibleStep",
      "クエリー内の選択の1つと互換性がないため、この手順を追加できません。"}, //$NON-NLS-1$

      {"strStep", "手順"}, //$NON-NLS-1$

      {"titlePreview", "プレビュー"}, //$NON-NLS-1$

      {"previewNotAvailable",
      "プレビューは使用できません。"}, //$NON-NLS-1$

      {"selectedMembers", "選択済メンバー"}, //$NON-NLS-1$

      {"expand", "ツリー内のすべてのアイテムを開く"}, //$NON-NLS-1$
      {"collapse", "ツリー内のすべてのアイテムを閉じる"}, //$NON-NLS-1$
      {"find", "ツリー内のアイテムを検索"}, //$NON-NLS-1$
      {"custommeasure", "ユーザー定義メジャーの作成"}, //$NON-NLS-1$

      {"strAllLevels", "すべてのレベル"}, //$NON-NLS-1$

      {"strNoHierarchy", "リスト"}, //$NON-NLS-1$

      {"strLevelsAndHierarchy", "{1}の中の{0}"}, //<levels> <hierarchy> //$NON-NLS-1$

      
      {"strHierarchyLevelPanelCaption",
      "条件を適用する{0}の階層およびレベルは何ですか。"}, //$NON-NLS-1$ //<DIMENSION>
      {"strHierarchy", "階層"}, //$NON-NLS-1$

      
      {"titleLevels", "レベル(&L): "}, //$NON-NLS-1$
      {"titleHierarchy", "階層(&I): "}, //$NON-NLS-1$

      
      {"strAvailable", "選択可能"}, //$NON-NLS-1$
      {"strSelected", "選択済"}, //$NON-NLS-1$

      
      {"strAll", "すべて"}, //$NON-NLS-1$
      {"strNone", "リスト"}, //$NON-NLS-1$

      {"btnAdd", "選択済アイテムを追加"}, //$NON-NLS-1$
      {"btnRemove", "選択済アイテムを削除"}, //$NON-NLS-1$

      {"strSortDialogTitle", "メンバーのソート"}, //$NON-NLS-1$



      {"sortCriteriaTitle", "ソート基準(&S):"}, //$NON-NLS-1$


      {"strManualSortTitle", "さらに移動(&N):"}, //$NON-NLS-1$


      {"sortHierarchyTxt", "階層内でソート(&O)"}, //$NON-NLS-1$


      {"strSortStepAdd", "追加(&A)..."}, //$NON-NLS-1$

      {"strSortStepRemove", "削除(&R)"}, //$NON-NLS-1$

      {"strSortStepEdit", "編集(&E)"}, //$NON-NLS-1$

      {"strSortStepAddManual", "追加(&D)..."}, //$NON-NLS-1$
      {"strSortStepRemoveManual", "削除(&M)"}, //$NON-NLS-1$
      {"strSortStepEditManual", "編集(&T)"}, //$NON-NLS-1$

      {"strSortStepRemoveAll", "すべて削除(&V)"}, //$NON-NLS-1$


      {"strSortStepMoveUp", "上に移動(&U)"}, //$NON-NLS-1$

      {"strSortStepMoveDown", "下に移動(&W)"}, //$NON-NLS-1$

      {"strSortMembersHierarchically", "階層順にメンバーをソート(&O)"}, //$NON-NLS-1$


      {"strSortMembersBy", "メンバーのソート(&B):"}, //$NON-NLS-1$

      {"introHiddenDimensions",
      "選択したメジャーは、クエリーに表示されていない一部のディメンションで次元化されています。クエリーのメジャーの値を計算する際に、これらの各ディメンションに対して何を使用しますか。"}, //$NON-NLS-1$

      {"hiddenDimensionsColName", "ディメンション"}, //$NON-NLS-1$

      {"hiddenMemberColName", "使用"}, //$NON-NLS-1$

      {"strXFromY", "{1}から{0}"}, //$NON-NLS-1$


      {"strMembers", "メンバー"}, //$NON-NLS-1$



      {"introMemberDlg",
      "選択されたディメンション・メンバーを{0}から返します。"}, //$NON-NLS-1$

      {"EditMemberStep", "メンバー手順の編集"}, //$NON-NLS-1$

      {"EmptyMemberStep", "メンバーなし"}, //$NON-NLS-1$

      {"titleStepEditDlg", "手順の編集"}, //$NON-NLS-1$
      {"titleCondEditDlg", "条件の編集"}, //$NON-NLS-1$

      {"titleCondition", "適合する条件"}, //$NON-NLS-1$
      {"titleValues", "メンバー"}, //$NON-NLS-1$

      {"titleExceptionGroupNode", "例外"}, //$NON-NLS-1$
      {"titleTopBotGroupNode", "上/下"}, //$NON-NLS-1$
      {"titleRangeGroupNode", "時間/序数"}, //$NON-NLS-1$
      {"titleHierarchyGroupNode", "階層"}, //$NON-NLS-1$
      {"titleMatchGroupNode", "一致"}, //$NON-NLS-1$

      {"enableStep", "手順の有効化"}, //$NON-NLS-1$

      {"ACTION", "アクション(&A): "}, //$NON-NLS-1$
      {"LEVEL", "レベル/階層(&L) "}, //$NON-NLS-1$
      {"titleQDR", "対象(&F): "}, //$NON-NLS-1$
      {"cmpTitleQDR", "対象(&R): "}, //$NON-NLS-1$
      {"hierLevelCaption", "レベル(&L)"}, //$NON-NLS-1$

      {"strQualify", "制限の付与(&Q)..."}, //$NON-NLS-1$ //<MEASURE>
      {"strTwoMeasQualify", "制限の付与(&U)..."}, //$NON-NLS-1$
      {"strQualify1", "制限の付与..."}, //$NON-NLS-1$
      {"formatQualify", "{0}に制限を付与"}, //$NON-NLS-1$ //<MEASURE 1>
      {"strSyncQDR", "メジャー1と同じ制限を付与(&S)"}, //$NON-NLS-1$

     
      {"qdrIntroText", 
      "クエリーの各ディメンションに対して、条件の基になる''{0}''の値を指定します。"}, //$NON-NLS-1$//<MEASURE>
      {"qdrDlgTitle", "メジャーへの制限の付与 - {0}"}, //$NON-NLS-1$ //<MEASURE>
      {"qdrColDimension", "ディメンション"}, //$NON-NLS-1$
      {"qdrColVariable", "可変"}, //$NON-NLS-1$
      {"qdrColFixed", "固定"}, //$NON-NLS-1$
      {"qdrColSpecific", "{0}を含める"}, //$NON-NLS-1$ //<DIMENSION>
      {"txtQDREach", "それぞれの{0}"}, //$NON-NLS-1$ //<DIMENSION>
      {"txtQDRSelPage", "選択済ページ"}, //$NON-NLS-1$

      {"titleOptions", "オプション"}, //$NON-NLS-1$
      {"txtExcludeNA", "不明な値の排除(&E)"}, //$NON-NLS-1$
      {"txtExcludeZero", "0(ゼロ)の排除(&X)"}, //$NON-NLS-1$
      {"strPercent", "%"}, //$NON-NLS-1$

      // AbsractionsGeneric
      {"sampleStartText", "abc"}, //$NON-NLS-1$
      {"sampleEndText", "xyz"}, //$NON-NLS-1$
      {"strSeparator", ":"}, //$NON-NLS-1$


      {"medCondOrder1", "{LEVEL}{:} {STEP}"}, //$NON-NLS-1$
      {"medCondOrder2", "{STEP}({LEVEL})"}, //$NON-NLS-1$
      {"longCondOrder1", "{ACTION} {LEVEL}{:} {STEP}({HIERARCHY})"}, //$NON-NLS-1$
      {"longCondOrder2", "{ACTION}{:} {STEP} ({HIERARCHY}の{LEVEL})"}, //<HIERARCHY> //$NON-NLS-1$
      {"medCondNoLevelOrder", "{STEP}"}, //$NON-NLS-1$
      {"longCondNoLevelOrder", "{ACTION}{:} {STEP}({HIERARCHY})"}, //$NON-NLS-1$

      {"strAbstractMeasure", "メジャー"}, //$NON-NLS-1$

      {"strAbstractMeasure1", "メジャー1"}, //$NON-NLS-1$

      {"strAbstractMeasure2", "メジャー2"}, //$NON-NLS-1$

      {"strAbstractAttribute", "属性"}, //$NON-NLS-1$
      {"strAbstractAttrValue", "属性値"}, //$NON-NLS-1$

      {"strAbstractFamilyValue", "メンバー"}, //$NON-NLS-1$

      {"strAbstractRangeFromVal", "メンバー1"}, //$NON-NLS-1$

      {"strAbstractRangeToVal", "メンバー2"}, //$NON-NLS-1$

      // AbstractionsValidators
      {"NO_VALUE", "{0}に値がありません。"}, //$NON-NLS-1$ //<CONTROL NAME>
      {"INVALID_VALUE", "{0}は無効な値です。"}, //$NON-NLS-1$ //<VALUE>
      {"ENTER_VALUE", "値を入力してください。"}, //$NON-NLS-1$
      {"ENTER_NUMBER", "数値を入力してください。"}, //$NON-NLS-1$
      {"ENTER_TEXT", "タイトルを入力してください。"}, //$NON-NLS-1$
      {"ENTER_OFFSET", "オフセットを入力してください。"}, //$NON-NLS-1$

      // TopBotBundle
      {"orderTopBot", "{SALES}に基づく{TOP}{10}"}, //$NON-NLS-1$ //<MEASURE> //<TOP/BOTTOM> //<NUMBER>
      {"topBotType0", "上位"}, //$NON-NLS-1$
      {"topBotType1", "下位"}, //$NON-NLS-1$
      {"topBotType2", "上位または下位"}, //$NON-NLS-1$
      {"topBotPercent", "%"}, //$NON-NLS-1$
      {"introTopBottomDlg",
      "メジャー内のランキングを基に、指定した数のディメンション・メンバーを返します。"}, //$NON-NLS-1$
      {"SALES", "メジャー(&M): "}, //$NON-NLS-1$ //<MEASURE>
      {"TOP", "演算子(&O): "}, //$NON-NLS-1$
      {"10", "ランク(&R): "}, //$NON-NLS-1$

      // TopBotSumBundle
      {"orderTopBotSum", "{SALES}の{TOP}{12}%を構成するもの"}, //<MEASURE> <TOP/BOTTOM> <NUMBER> //$NON-NLS-1$
      {"topBotSumType0", "上位"}, //$NON-NLS-1$
      {"topBotSumType1", "下位"}, //$NON-NLS-1$
      {"introTopBottomSumDlg",
      "値の合計がメジャーの一定のパーセンテージを占めるディメンション・メンバーを返します。"}, //$NON-NLS-1$
      {"12", "ランク%(&R): "}, //$NON-NLS-1$

      // TopBotSumNumBundle
      {"RANK", "ランク"}, //$NON-NLS-1$

      {"RANK_PERCENT_ENTER_VALUE",
      "0から100までの数値を入力してください。"}, //$NON-NLS-1$

      // MeasValBundle
      {"orderMeasVal", "{SALES} {>} {10000.0}"}, //<MEASURE> <OPERATOR> <VALUE> //$NON-NLS-1$
      {"measValOpSymbol0", ">"}, //$NON-NLS-1$
      {"measValOpSymbol1", "<"}, //$NON-NLS-1$
      {"measValOpSymbol2", ">="}, //$NON-NLS-1$
      {"measValOpSymbol3", "<="}, //$NON-NLS-1$
      {"measValOpSymbol4", "="}, //$NON-NLS-1$
      {"measValOpSymbol5", "!="}, //$NON-NLS-1$
      {"measValOpSymbolAndDesc0", "より大きい(>)"}, //$NON-NLS-1$
      {"measValOpSymbolAndDesc1", "より小さい(<)"}, //$NON-NLS-1$
      {"measValOpSymbolAndDesc2", "以上(>=)"}, //$NON-NLS-1$
      {"measValOpSymbolAndDesc3", "以下(<=)"}, //$NON-NLS-1$
      {"measValOpSymbolAndDesc4", "等しい(=)"}, //$NON-NLS-1$
      {"measValOpSymbolAndDesc5", "等しくない(!=)"}, //$NON-NLS-1$

      {"measValOpSymbolAndDesc6", "より後(>)"}, //$NON-NLS-1$
      {"measValOpSymbolAndDesc7", "より前(<)"}, //$NON-NLS-1$
      {"measValOpSymbolAndDesc8", "以後(>=)"}, //$NON-NLS-1$
      {"measValOpSymbolAndDesc9", "以前(<=)"}, //$NON-NLS-1$

      {"measValBoolItem0", "真"}, //$NON-NLS-1$
      {"measValBoolItem1", "偽"}, //$NON-NLS-1$
      {">", "演算子(&O): "}, //$NON-NLS-1$
      {"10000.0", "値(&V): "}, //$NON-NLS-1$
      {"introMeasValDlg",
      "メジャー内のデータ値と値を比較して、ディメンション・メンバーを返します。"}, //$NON-NLS-1$

      // MeasValRangeBundle
      {"orderMeasValRange", "{SALES}で{100.0}から{200.0}{BETWEEN}もの"}, //<MEASURE> <START> <END> <OPERATOR> //$NON-NLS-1$
      {"measValRangeOp0", "の間にある"}, //$NON-NLS-1$
      {"measValRangeOp1", "の間にない"}, //$NON-NLS-1$
      {"BETWEEN", "演算子(&O): "}, //$NON-NLS-1$
      {"100.0", "値1(&1): "}, //$NON-NLS-1$
      {"200.0", "値2(&2): "}, //$NON-NLS-1$
      {"introMeasValRangeDlg",
      "メジャー内のデータ値の範囲内にあるディメンション・メンバーを返します。"}, //$NON-NLS-1$
      {"VALUE_1", "値1"}, //$NON-NLS-1$
      {"VALUE_2", "値2"}, //$NON-NLS-1$

      // TwoMeasNumBundle
      {"orderTwoMeasNum", "{SALES} {>} {COSTS} {+10%}"}, //<MEASURE 1> <OPERATOR> <MEASURE 2> <OFFSET> //$NON-NLS-1$
      {"twoMeasOpSymbol0", ">"}, //$NON-NLS-1$
      {"twoMeasOpSymbol1", "<"}, //$NON-NLS-1$
      {"twoMeasOpSymbol2", ">="}, //$NON-NLS-1$
      {"twoMeasOpSymbol3", "<="}, //$NON-NLS-1$
      {"twoMeasOpSymbol4", "="}, //$NON-NLS-1$
      {"twoMeasOpSymbol5", "!="}, //$NON-NLS-1$
      {"twoMeasOpSymbolAndDesc0", "より大きい(>)"}, //$NON-NLS-1$
      {"twoMeasOpSymbolAndDesc1", "より小さい(<)"}, //$NON-NLS-1$
      {"twoMeasOpSymbolAndDesc2", "以上(>=)"}, //$NON-NLS-1$
      {"twoMeasOpSymbolAndDesc3", "以下(<=)"}, //$NON-NLS-1$
      {"twoMeasOpSymbolAndDesc4", "等しい(=)"}, //$NON-NLS-1$
      {"twoMeasOpSymbolAndDesc5", "等しくない(!=)"}, //$NON-NLS-1$

      {"twoMeasOpSymbolAndDesc6", "より後(>)"}, //$NON-NLS-1$
      {"twoMeasOpSymbolAndDesc7", "より前(<)"}, //$NON-NLS-1$
      {"twoMeasOpSymbolAndDesc8", "以後(>=)"}, //$NON-NLS-1$
      {"twoMeasOpSymbolAndDesc9", "以前(<=)"}, //$NON-NLS-1$

      {"strMeasure1", "メジャー1(&1): "}, //$NON-NLS-1$
      {"COSTS", "メジャー2(&2): "}, //$NON-NLS-1$
      {"twoMeasNumOffset", "オフセット(&T): "}, //$NON-NLS-1$

      {"twoMeasNumOp0", "+"}, //$NON-NLS-1$
      {"twoMeasNumOp1", "-"}, //$NON-NLS-1$
      {"twoMeasNumOp2", "*"}, //$NON-NLS-1$
      {"twoMeasNumOp3", "/"}, //$NON-NLS-1$

      {"introTwoMeasNumDlg",
      "メジャー内のデータ値を別のメジャー内のデータ値と比較してディメンション・メンバーを返します。"}, //$NON-NLS-1$

      // TwoMeasNumRangeBundle
      {"orderTwoMeasNumRange", "{SALES}:{COSTS}の{15}{WITHIN}もの"}, //<MEASURE 1> <MEASURE 2> <RANGE> <OPERATOR> //$NON-NLS-1$
      {"twoMeasNumRangeOp0", "以内にある"}, //$NON-NLS-1$
      {"twoMeasNumRangeOp1", "以内にない"}, //$NON-NLS-1$
      {"twoMeasNumRangePercent", "%"}, //$NON-NLS-1$
      {"WITHIN", "演算子(&O): "}, //$NON-NLS-1$
      {"15", "範囲(&N): "}, //$NON-NLS-1$
      {"introTwoMeasNumRangeDlg",
      "メジャーのデータ値が、別のメジャーのデータ値の指定された範囲内にあるかどうかを元にしてディメンション・メンバーを返します。"}, //$NON-NLS-1$

      {"RANGE", "範囲"}, //$NON-NLS-1$

      // AllAbstraction
      {"orderAll", "{BRANDS}"}, //<HIERARCHY> //$NON-NLS-1$
      {"introAllDlg",
      "階層の1つ以上のレベルにあるすべてのディメンション・メンバーを返します。"}, //$NON-NLS-1$

      // AttributeAbstraction
      {"orderAttribute", "{COLOR}{=}{RED}"}, //<ATTRIBUTE> <OPERATOR> <VALUE> //$NON-NLS-1$
      {"attributeOpSymbol0", "="}, //$NON-NLS-1$
      {"attributeOpSymbol1", "!="}, //$NON-NLS-1$
      {"attributeOpSymbolAndDesc0", "等しい(=)"}, //$NON-NLS-1$
      {"attributeOpSymbolAndDesc1", "等しくない(!=)"}, //$NON-NLS-1$
      {"COLOR", "属性(&T): "}, //$NON-NLS-1$
      {"=", "演算子(&O): "}, //$NON-NLS-1$
      {"RED", "値(&V): "}, //$NON-NLS-1$

      {"attributeMembersLabel", "「{0}」属性値(&V):"}, //$NON-NLS-1$ //<ATTRIBUTE>

      {"selectValue", "値の選択"}, //$NON-NLS-1$
      {"selectValues", "値の選択"}, //$NON-NLS-1$

      {"introAttributeDlg",
      "色やサイズなどの固有の属性値を共有するディメンション・メンバーを返します。"}, //$NON-NLS-1$

      // RangeAbstraction
      {"orderRange", "{JAN 99}から{APRIL 99}"}, //<START> <END> //$NON-NLS-1$
      {"JAN 99", "初め(&S): "}, //$NON-NLS-1$
      {"APRIL 99", "終わり(&E): "}, //$NON-NLS-1$

      {"introRangeDlg",
      "階層の特定のレベルにあるディメンション・メンバーの範囲を返します。"}, //$NON-NLS-1$

      //FiestLastBundle
      {"orderFirstLast", "{LAST}{3}{BRANDS}"}, //<TYPE> <QUANTITY> <HIERARCHY> //$NON-NLS-1$
      {"firstLastType0", "最初の"}, //$NON-NLS-1$
      {"firstLastType1", "最後の"}, //$NON-NLS-1$
      {"LAST", "最初/最後(&F): "}, //$NON-NLS-1$
      {"3", "数(&N): "}, //$NON-NLS-1$
      {"BRANDS", "レベル/階層(&L) "}, //$NON-NLS-1$

      {"introFirstLastDlg",
      "階層の1つ以上のレベルで、指定された数の最初または最後のディメンション・メンバーを返します。"}, //$NON-NLS-1$

      // RangeTimeBundle
      {"orderRangeTime", "{FEB 99}{STARTING WITH}{6}{MONTHS}"}, //<BASE> <OPERATOR> <QUANTITY> <TIME PERIOD> //$NON-NLS-1$
      {"rangeTimeOp0", "から始まる"}, //$NON-NLS-1$
      {"rangeTimeOp1", "で終わる"}, //$NON-NLS-1$
      {"rangeTimeOp2", "の前の"}, //$NON-NLS-1$
      {"rangeTimeOp3", "の後の"}, //$NON-NLS-1$
      {"6", "数(&N): "}, //$NON-NLS-1$
      {"MONTHS", "期間タイプ(&T): "}, //$NON-NLS-1$
      {"STARTING WITH", "演算子(&O): "}, //$NON-NLS-1$
      {"FEB 99", "期間(&P): "}, //$NON-NLS-1$
      {"introRangeTimeDlg",
      "時間の範囲内にある指定された数のディメンション・メンバーを返します。"}, //$NON-NLS-1$

      // MatchBundle
      {"orderMatch", "{ABC}{CONTAINS}名前"}, //<TEXT> <OPERATOR> //$NON-NLS-1$
      {"matchOp0", "を含む"}, //$NON-NLS-1$
      {"matchOp1", "で始まる"}, //$NON-NLS-1$
      {"matchOp2", "で終わる"}, //$NON-NLS-1$
      {"matchOp3", "一致"}, //$NON-NLS-1$
      {"matchOp4", "一致しない"}, //$NON-NLS-1$
      {"matchText", "abc"}, //$NON-NLS-1$
      {"CONTAINS", "演算子(&O): "}, //$NON-NLS-1$
      {"ABC", "テキスト(&T): "}, //$NON-NLS-1$

      {"introMatchDlg",
      "指定された文字列を含む、開始点である、終了点である、または完全一致する名前のディメンション・メンバーを返します。"}, //$NON-NLS-1$

      // GenericMemberPanel
      {"strAny", "任意のレベル"}, //$NON-NLS-1$
      {"strValue", "メンバーID"}, //$NON-NLS-1$
      {"strLongLabels", "ロング・ラベル"}, //$NON-NLS-1$
      {"strMediumLabels", "ミディアム・ラベル"}, //$NON-NLS-1$
      {"strShortLabels", "ショート・ラベル"}, //$NON-NLS-1$
      {"strUse", "テキストの一致(&M):"}, //$NON-NLS-1$

      {"strMatchCase", "大/小文字の一致(&C)"}, //$NON-NLS-1$

      // FamilyAbstraction
      {"orderFamily", "{TV}の{CHILDREN}"}, //<MEMBERS> <RELATION> //$NON-NLS-1$
      {"familyOp0", "子オブジェクト"}, //$NON-NLS-1$
      {"familyOp1", "親"}, //$NON-NLS-1$
      {"familyOp2", "兄弟オブジェクト"}, //$NON-NLS-1$
      {"familyOp3", "上位オブジェクト"}, //$NON-NLS-1$
      {"familyOp4", "下位オブジェクト"}, //$NON-NLS-1$
      {"familyOp5", "最上位オブジェクト"}, //$NON-NLS-1$
      {"familyOp6", "最下位オブジェクト"}, //$NON-NLS-1$
      {"CHILDREN", "関係(&R): "}, //$NON-NLS-1$
      {"TV", "メンバー(&M): "}, //$NON-NLS-1$

      {"introFamilyDlg",
      "別のディメンションと家族関係にあるディメンション・メンバーを返します。"}, //$NON-NLS-1$

      // SameLevelAbstraction
      {"orderFamilyLevel", "{TV}内の{BRANDS}"}, //<MEMBER> <LEVEL> //$NON-NLS-1$

      {"introFamilyLevelDlg",
      "別のディメンション・メンバーとレベル関係にあるディメンション・メンバーを返します。"}, //$NON-NLS-1$

      //MultipleSelection
      {"strCurrentSelection", "現在の選択"}, //$NON-NLS-1$

      {"strInclude", "{0}を含む(&I)"}, //<NAME> //$NON-NLS-1$

      // Sort Criteria
      {"orderSortCondition", "{AMOUNT SOLD} {ASCENDING}"}, //<ATTRIB> <ORDER> //$NON-NLS-1$
      {"longOrderSortCondition", "{STEP}({HIERARCHY})によるソート"}, //<STEP_NAME> <HIERARCHY> //$NON-NLS-1$
      {"sortDirAscending", "昇順"}, //$NON-NLS-1$
      {"sortDirDescending", "降順"}, //$NON-NLS-1$
      {"sortDirAZ", "AからZ順"}, //$NON-NLS-1$
      {"sortDirZA", "ZからA順"}, //$NON-NLS-1$

      {"sortDirEarliestLatest", "最初から最後順"}, //$NON-NLS-1$
      {"sortDirLatestEarliest", "最後から最初順"}, //$NON-NLS-1$
      {"sortByNameFormat", "{0}名"}, //<DIMENSION> //$NON-NLS-1$
      {"sortByTimeSequence", "時間順序"}, //$NON-NLS-1$
      {"sortEditDlgTitle", "ソート基準の編集"}, //$NON-NLS-1$
      {"AMOUNT SOLD", "ソート(&S):"}, //$NON-NLS-1$
      {"ASCENDING", "方向(&D):"}, //$NON-NLS-1$
      {"FOR: JAN99", " "}, //$NON-NLS-1$


      {"introCondSortDlg",
      "アルファベット順またはメジャーなどの指定されたソート基準を使用して、ディメンション・メンバーをソートします。"}, //$NON-NLS-1$

      // Sort Member Condition
      {"orderMemberSortCondition", "{TV}を{VCR}{BEFORE}移動"}, //<MOVE MEMBERS> <REFERENCE MEMBERS> <DIRECTION> //$NON-NLS-1$
      {"moveType0", "の最初に"}, //$NON-NLS-1$
      {"moveType1", "の最後に"}, //$NON-NLS-1$
      {"moveType2", "の前に"}, //$NON-NLS-1$
      {"moveType3", "の後に"}, //$NON-NLS-1$
      {"memberSortEditDlgTitle", "移動の編集"}, //$NON-NLS-1$
      {"TV", "メンバー(&M):"}, //<VALUE> <REFERENCE MEMBERS>
      {"BEFORE", "位置(&P):"},

      {"VCR", "メンバー(&E):"}, //$NON-NLS-1$
      
      {"Select members", "メンバーの検索"}, //<Button label>


      {"introMemberSortDlg",
      "別のメンバーに関連する1つのメンバーの移動によって、ディメンション・メンバーをソートします。"}, //$NON-NLS-1$

      {"CONFIRM_REPLACE_HIERARCHY",
       "各ディメンションには1つのみの階層が使用可能です。''{0}'' 階層を''{1}''に置き換えますか。"},//<old hierarchy> <new hierarchy> //$NON-NLS-1$

      {"CONFIRM_SWITCH_HIERARCHY",
      "いくつかのクエリー手順が、選択された階層と一致していません。これらの手順は使用できません。それでも、階層を変更しますか。"},//$NON-NLS-1$ //$NON-NLS-1$

      {"CONFIRM_SWITCH_HIERARCHY_NO_STEPS",
      "いくつかのクエリー手順が、選択された階層と一致していません。これらの手順は使用できないため、使用可能な手順がありません。他の手順を使用できない場合、デフォルトの手順が適用されます。それでも、階層を変更しますか。"},//$NON-NLS-1$ //$NON-NLS-1$

      {"ERROR_CALCULATION_HIERARCHY_CONFLICTS_WITH_DIMENSION_HIERARCHY",
      "''{0}''計算は、クエリーに追加できません。これは、選択された''{1}''階層と互換性がないためです。"},//$NON-NLS-1$

      {"ERROR_DIMENSION_HIERARCHY_CONFLICTS_WITH_CALCULATION_HIERARCHY",
      "''{0}''階層は、クエリーに追加できません。これは、選択された計算と互換性がないためです。"},//$NON-NLS-1$

      {"ERROR_MULTIPLE_HIERARCHIES",
      "各ディメンションには、階層を1つのみ選択できます。"},//$NON-NLS-1$

      
	
	{"saveSelectionDlgTitle", "選択を別名保存"}, //$NON-NLS-1$
	{"New Saved Selection", "新規保存済選択"}, //$NON-NLS-1$
	{"Options:", "オプション:"}, //$NON-NLS-1$
	{"Save steps", "手順の保存(&S)"}, //$NON-NLS-1$
        {"Save steps 2", "手順の保存(&A)"}, //$NON-NLS-1$
	{"Save members", "メンバーの保存(&M)"}, //$NON-NLS-1$
	{"Edit Saved Selection", "保存済選択の編集 - {0}"}, //$NON-NLS-1$

      
	{"WelcomePanelHeader" , "このウィザードでは、手順に従ってビューの内容およびレイアウトを指定します。"},
	{"WelcomePanelFirstRow" , "1. ビューに含めるメジャーとディメンションを選択します。"},
	{"WelcomePanelSecondRow" , "2. データおよびラベルをビューで表示するレイアウトを選択します。"},
	{"WelcomePanelThirdRow" , "3. 各ディメンションで、メンバー名、メンバーの検索用条件、またはメンバーの「保存済選択」セットを指定して、ビューに含めるディメンション・メンバーを選択します。"},

        {"noRelatedDimensionsError" , "選択したアイテムからクエリーを作成できません。少なくとも1つのメジャーと、1つのメジャーを次元化するディメンションを選択してください。"},
        {"unrelatedDimensionError1" , "次のもので次元化されているメジャーが選択されたリストにはありません:"},
        {"unrelatedDimensionError2" , "現在の選択でクエリーを作成できません。リストされたディメンションは自動的に選択リストから削除されます。"},

	{"unrelatedDimensionsError2" , "現在の選択でクエリーを作成できません。リストされたディメンションは自動的に選択リストから削除されます。"},
        {"noJoinPathError","クエリーで選択した{0}には互換性のないディメンショナリティが含まれています。続行する前に{0}を追加または削除してください。"},
        {"dimensionStepError1", "次のディメンションを選択できません:"},
        {"dimensionStepError2", "このディメンションのデフォルト選択を受け入れる場合は「OK」を選択します。"},

        {"dimensionsStepError1", "次のディメンションを選択できません:"},
        {"dimensionsStepError2", "これらのディメンションのデフォルト選択を受け入れる場合は、「OK」を選択します。"},
	{"DIMENSION_PANEL_INSERT_DEFAULT", "''{0}''ディメンションを選択できません。「OK」を選択し、デフォルトの手順を選択してください。"},
        {"hideError", "クエリー内に依存関係があるため''{0}''を非表示にすることはできません。"}

  };

  /**
   * Gets the contents of this resource bundle.
   * 
   * @return the Object[][] representing the contents of this resource bundle.
   */
  public Object[][] getContents() {
    // Returns the shared array itself, not a copy, so every call hands back the same rows.
    // ListResourceBundle expects each element to be a two-element Object array holding a String
    // key and a non-null value. A null key or value makes the first lookup throw
    // NullPointerException. The bundle reads this array once, when a lookup first needs it, and
    // answers later lookups from what it read then. A change made to the array after that point is
    // therefore not seen by getString or getObject on the same bundle instance.
    return resources;
  }

}
