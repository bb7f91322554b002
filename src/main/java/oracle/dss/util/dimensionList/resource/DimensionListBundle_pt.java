/*
 * Holds the Portuguese strings for the dimension list's member labels, expand and collapse
 * tooltips, find dialog and selection titles. The class is a ListResourceBundle: getContents hands
 * over the static table, and the base class turns it into a key-to-value map the first time a key
 * is requested, so edits take effect only on a fresh bundle load.
 */
package oracle.dss.util.dimensionList.resource;

import java.util.ListResourceBundle;

public class DimensionListBundle_pt extends ListResourceBundle
{
  /**
   * The returned rows are the static field's own array; ResourceBundle reads it while loading and
   * keeps its own map.
   */
  public Object[][] getContents()
  {
    return resources;
  }

  /**
   * dimensionMembersLabel uses doubled single quotes: under MessageFormat each pair becomes one
   * quote, so argument Time yields "'Time' Membros da Di&mensão:". A null key or value in any row
   * makes loading fail with a NullPointerException.
   */
  static final Object[][] resources = { { "itemsNbr",     "nº de membros"             },
                                        { "countLabel", "{0} de {1} Seleccionados"},
                                        // Label for "Members" label
                                        { "membersLabel", "&Membros:"},
                                        // Label for "[DimensionName] Members" label
                                        { "dimensionMembersLabel", "''{0}'' Membros da Di&mensão:"},
                                        { "collapseAllTip", "Contrair Todos"},
                                        { "expandAllTip", "Expandir Todos"},
                                        { "findTip", "Encontrar"},
                                        { "findDlgTitle", "Encontrar Membros"},
                                        { "lblFind", "Te&xto: "},
                                        { "txtMatchCase", "Corresponder M&aiúsculas/Minúsculas"},
                                        { "txtSearchDescendants", "Pesquisar descendentes"},
                                        { "btnClose", "Fe&char"},
                                        { "btnNext", "&Encontrar Seguinte"},
                                        { "btnHelp", "Au&xílio"},
                                        { "lblFindMembersThat", "Encontrar &Membros que: "},
                                        { "findmemContain", "Contêm"},
                                        { "findmemExactlyMatch", "Correspondam exactamente a"},
                                        { "findmemStartWith", "Começar por"},
                                        { "findmemEndWith", "Terminem em"},
                                        { "foundText", " Encontrado"},
                                        { "notFoundText", " Não Encontrado"},
                                        { "fontName", "Caixa de Diálogo"},
                                        { "selectMember", "Seleccionar Membro"},
                                        { "selectMembers", "Seleccionar Membros"},
                                        { "level", "Nível"}
                                      };
}
