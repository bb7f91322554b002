/*
 * Supplies the Hungarian display strings for the dataView resources as a ListResourceBundle.
 * ResourceBundle.getBundle selects this class for Hungarian locales through the _hu class-name
 * suffix.
 */
package oracle.dss.dataView.resource;

import java.util.ListResourceBundle;

public class DataviewBundle_hu extends ListResourceBundle
{
	static final Object[][] resources = {
		{ "Print", "Nyomtat\u00e1s" },
		{ "Dimension", "Dimenzi\u00f3" },
		{ "Member", "Tag" },
		{ "DimensionMember", "Dimenzi\u00f3tag" },
		{ "&Dimension", "&Dimenzi\u00f3" },
		{ "&Member", "&Tag" },
		{ "&DimMem", "&Dimenzi\u00f3tag" },
		{ "Page", "Oldal" },
		{ "Row", "Sor" },
		{ "Column", "Oszlop" },
		{ "Page Items", "Oldalelemek" },
		{ "&Page", "&Oldal" },
		{ "&Time", "&Id\u0151pont" },
		{ "&Date", "&D\u00e1tum" },
		{ "Time", "Id\u0151pont" },
		{ "Date", "D\u00e1tum" },
		{ "LDSEdgeDim", "{0} {1} dimenzi\u00f3" },
		{ "LDSDim", "{0} dimenzi\u00f3" },
		{ "LDSPageMem", "{0}. \u00e9rt\u00e9k" },
	};

	/**
	 * Returns the shared static key/value array itself. ListResourceBundle reads it into its
	 * lookup table on first access, so the LDSEdgeDim, LDSDim and LDSPageMem values keep their {0}
	 * and {1} placeholders.
	 */
	protected Object[][] getContents() {
		return resources;
	}
}
