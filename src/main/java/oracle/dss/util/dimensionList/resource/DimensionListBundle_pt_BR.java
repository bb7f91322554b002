/*
 * Provides the Brazilian Portuguese text for the dimension list's labels, tooltips, find-dialog
 * options and selection titles, as one static key/value table returned through getContents. For a
 * pt_BR locale, getBundle tries this class first, then DimensionListBundle_pt, then the base name;
 * since every key used by the other bundles is present here, the Portuguese parent is consulted
 * only for a key this table lacks.
 */
package oracle.dss.util.dimensionList.resource;

import java.util.ListResourceBundle;

public class DimensionListBundle_pt_BR extends ListResourceBundle
{
  /**
   * Hands back the static array directly; the base class copies its rows into its lookup on first
   * use.
   */
  public Object[][] getContents()
  {
    return resources;
  }

  /**
   * Values keep the '&' inside the text and the leading space of foundText and notFoundText; the
   * doubled quotes around {0} in dimensionMembersLabel put single quotes around the dimension name
   * under MessageFormat.
   */
  static final Object[][] resources = { { "itemsNbr",     "# membros"             },
                                        { "countLabel", "{0} de {1} Selecionados"},
                                        // Label for "Members" label
                                        { "membersLabel", "&Membros:"},
                                        // Label for "[DimensionName] Members" label
                                        { "dimensionMembersLabel", "''{0}'' Membros de Di&mensão:"},
                                        { "collapseAllTip", "Contrair Tudo"},
                                        { "expandAllTip", "Expandir Tudo"},
                                        { "findTip", "Localizar"},
                                        { "findDlgTitle", "Localizar Membros"},
                                        { "lblFind", "&Texto: "},
                                        { "txtMatchCase", "Corresponder M&aiúsculas e Minúsculas"},
                                        { "txtSearchDescendants", "Procurar descendentes"},
                                        { "btnClose", "&Fechar"},
                                        { "btnNext", "&Localizar Próximo"},
                                        { "btnHelp", "A&juda"},
                                        { "lblFindMembersThat", "Localizar &Membros Que: "},
                                        { "findmemContain", "Contenham"},
                                        { "findmemExactlyMatch", "Correspondam exatamente"},
                                        { "findmemStartWith", "Começar com"},
                                        { "findmemEndWith", "Terminem com"},
                                        { "foundText", " Encontrado"},
                                        { "notFoundText", " Não Encontrado"},
                                        { "fontName", "Diálogo"},
                                        { "selectMember", "Selecionar Membro"},
                                        { "selectMembers", "Selecionar Membros"},
                                        { "level", "Nível"}
                                      };
}
