/*
 * Supplies the Brazilian Portuguese display strings as a ListResourceBundle.
 * ResourceBundle.getBundle tries this _pt_BR class before DataviewBundle_pt, so each key defined
 * here overrides the Portuguese entry.
 */
package oracle.dss.dataView.resource;

import java.util.ListResourceBundle;

public class DataviewBundle_pt_BR extends ListResourceBundle {
    /**
     * Placeholders keep their indices but may move within the text. LDSEdgeDim puts {0} before the
     * noun here, while DataviewBundle_pt puts both {0} and {1} after it.
     */
    static final Object[][] resources = {
            {"Print", "Imprimir"},
            {"Dimension", "Dimens\u00E3o"},
            {"Member", "Membro"},
            {"DimensionMember", "Membro da Dimens\u00E3o"},
            {"&Dimension",
             "&Dimens\u00E3o"},
            {"&Member", "&Membro"},
            {"&DimMem",
             "&Mem. Dim."},
            {"Page", "P\u00E1gina"},
            {"Row", "Linha"},
            {"Column", "Coluna"},
            {"Page Items",
             "Itens da P\u00E1gina"},
            {"&Page", "&P\u00E1gina"},
            {"&Time", "&Hor\u00E1rio"},
            {"&Date", "&Data"},
            {"Time", "Hor\u00E1rio"},
            {"Date", "Data"},
            {"LDSEdgeDim",
             "{0} Dimens\u00E3o {1}"},
            {"LDSDim", "Dimens\u00E3o {0}"},
            {"LDSPageMem", "Valor no. {0}"},
    };

    /**
     * Returns the shared static array. A key missing from it would be looked up in the parent
     * bundle instead.
     */
    protected Object[][] getContents() {
        return resources;
    }
}
