package oracle.dss.dataView.resource;

import java.util.ListResourceBundle;

/**
 * English values for the dataview resource keys (the base bundle). The keys must match the
 * other DataviewBundle variants exactly.
 */
public class DataviewBundle extends ListResourceBundle
{
	/**
	 * Any {0} or {1} placeholder in a value must survive translation, because callers supply those
	 * arguments.
	 */
	static final Object[][] resources = {
		{ "Print", "Print" },
		{ "Dimension", "Dimension" },
		{ "Member", "Member" },
		{ "DimensionMember", "Dimension Member" },
		{ "&Dimension", "&Dimension" },
		{ "&Member", "&Member" },
		{ "&DimMem", "&Dimension Member" },
		{ "Page", "Page" },
		{ "Row", "Row" },
		{ "Column", "Column" },
		{ "Page Items", "Page Items" },
		{ "&Page", "&Page" },
		{ "&Time", "&Time" },
		{ "&Date", "&Date" },
		{ "Time", "Time" },
		{ "Date", "Date" },
		{ "LDSEdgeDim", "{0} Dimension {1}" },
		{ "LDSDim", "Dimension {0}" },
		{ "LDSPageMem", "Value {0}" },
	};

	protected Object[][] getContents() {
		return resources;
	}
}
