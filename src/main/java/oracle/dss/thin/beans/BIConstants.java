/*
 * Holds the constants that the thin beans share: the namespace under which CaboUtils stores and
 * reads rendering properties, and attribute keys, each obtained by its string name from
 * AttributeKey.getAttributeKey.
 */
package oracle.dss.thin.beans;

import oracle.cabo.ui.AttributeKey;

/**
 * The namespace of the thin beans' nodes and the attribute keys under which a node holds its
 * thin bean.
 */
public interface BIConstants
{
  /**
   * CaboUtils passes this namespace on each rendering property it gets or sets, such as the form
   * name and the core-script flag, so changing it moves those properties under another namespace.
   */
  public static final String BI_NAMESPACE = "http://xmlns.oracle.com/bibeans";

  /**
   * Each string is the name the key is looked up by. Keep the names distinct, since two constants
   * with one name would ask for the same attribute key.
   */
  public static final AttributeKey ADVANCED_SORT_ATTR = AttributeKey.getAttributeKey("advancedSort");
  public static final AttributeKey CHOOSE_SAVED_SELECTION_ATTR = AttributeKey.getAttributeKey("chooseSavedSelection");
  public static final AttributeKey CREATE_STEP_ATTR = AttributeKey.getAttributeKey("createStep");
  public static final AttributeKey EDIT_INITIAL_STEP_ATTR = AttributeKey.getAttributeKey("editInitialStep");
  public static final AttributeKey EDIT_STEP_ATTR = AttributeKey.getAttributeKey("editStep");
  public static final AttributeKey EMPTY_SELECTIONS_ERROR_ATTR = AttributeKey.getAttributeKey("emptySelectionsError");
  public static final AttributeKey EXPLORER_DIALOG_ATTR = AttributeKey.getAttributeKey("explorerDialog");
  public static final AttributeKey MULTIPLE_LEVELS_LOV_ATTR = AttributeKey.getAttributeKey("multipleLevelsLOV");
  public static final AttributeKey PREVIEW_SELECTION_ATTR = AttributeKey.getAttributeKey("previewSelection");
  public static final AttributeKey QUERY_BUILDER_ATTR = AttributeKey.getAttributeKey("queryBuilder");
  public static final AttributeKey REFINE_SELECTIONS_ATTR = AttributeKey.getAttributeKey("refineSelections");
  public static final AttributeKey SAVED_SELECTION_LOV_ATTR = AttributeKey.getAttributeKey("savedSelectionLOV");
  public static final AttributeKey SAVE_BEAN_ATTR = AttributeKey.getAttributeKey("saveBean");
  public static final AttributeKey SELECT_ITEMS_ATTR = AttributeKey.getAttributeKey("selectItems");
  public static final AttributeKey SELECT_ITEMS_SHUTTLE_ATTR = AttributeKey.getAttributeKey("selectItemsShuttle");
  public static final AttributeKey UNRELATED_DIMENSIONS_ERROR_ATTR = AttributeKey.getAttributeKey("unrelatedDimensionsError");
}
