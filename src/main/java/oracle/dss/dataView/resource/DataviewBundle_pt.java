/*
 * Supplies the Portuguese display strings for the dataView resources as a ListResourceBundle.
 * ResourceBundle.getBundle chooses it for Portuguese locales through the _pt suffix, and it serves
 * as the parent of the _pt_BR bundle.
 */
package oracle.dss.dataView.resource;

import java.util.ListResourceBundle;

public class DataviewBundle_pt extends ListResourceBundle {
    /**
     * The keys match the other dataView bundles one for one. Where a key starts with &, its value
     * also holds an &, though not always before the first word, as the &DimMem entry shows.
     */
    static final Object[][] resources = {
            {"Print", "Imprimir"},
            {"Dimension", "Dimens\u00E3o"},
            {"Member", "Membro"},
            {"DimensionMember", "Membro da Dimens\u00E3o"},
            {"&Dimension",
             "&Dimens\u00E3o"},
            {"&Member",
             "&Membro"},
            {"&DimMem",
             "Membro da &Dimens\u00E3o"},
            {"Page", "P\u00E1gina"},
            {"Row", "Linha"},
            {"Column", "Coluna"},
            {"Page Items", "Items de P\u00E1gina"},
            {"&Page", "&P\u00E1gina"},
            {"&Time", "&Hora"},
            {"&Date", "&Data"},
            {"Time", "Hora"},
            {"Date", "Data"},
            {"LDSEdgeDim", "Dimens\u00E3o de {0} {1}"},
            {"LDSDim", "Dimens\u00E3o {0}"},
            {"LDSPageMem", "Valor n\u00BA {0}"},
    };

    /**
     * Returns the array itself rather than a copy. ListResourceBundle builds its key lookup from
     * it.
     */
    protected Object[][] getContents() {
        return resources;
    }
}
