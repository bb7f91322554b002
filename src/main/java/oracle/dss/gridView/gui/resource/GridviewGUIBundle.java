/*
 * Supplies the English text of the GridView GUI: labels, descriptions, error and confirmation
 * messages, sample data and panel sizes for the number, date, export, general format, format rule,
 * options, style, member and stoplight pages. All of it sits in one static key/value table that
 * getContents hands to ListResourceBundle, which then answers getString and getObject lookups by
 * key. Values holding {0} or {1} are MessageFormat patterns that need arguments before display.
 * The panel width and height entries are decimal strings, so reading one takes getString followed
 * by a parse to an int.
 */
package oracle.dss.gridView.gui.resource;

import java.util.ListResourceBundle;

/**
 * English resources (the base bundle) for the GridView GUI library; the keys are those of the
 * translations beside it.
 */
public class GridviewGUIBundle extends ListResourceBundle
{
  /**
   * Each row is a key followed by its value, and lookups match the key exactly and
   * case-sensitively; many keys are English phrases with spaces and punctuation (such as
   * "Completed x out of y pages."), so a caller must copy them character for character. Patterns
   * are filled with MessageFormat: "Completed {0} of {1} pages." with 3 and 10 gives "Completed 3
   * of 10 pages.", and "STOPLIGHT.COLORPALETTETOOLTIP" with 12, 200 and 255 gives "R12, G200,
   * B255" because each argument is formatted as an integer.
   */
  static final Object[][] resources =
  {
    // Number categories
    { "NumberCategories"                    , "&Categories:" },
    { "NotSpecified"                        , "Not Specified" },
    { "None"                                , "None" },
    { "Default"                             , "Default" },
    { "Number"                              , "Number" },
    { "Currency"                            , "Currency" },
    { "Percent"                             , "Percent" },
    { "Scientific"                          , "Scientific" },
    { "Custom"                              , "Custom" },
  
    // Number Format
    { "Decimal Places:"                     , "&Decimal places:" },
    { "Separator"                           , "Use &thousands separator" },
    { "use1"                                , "&Use" },
    { "use2"                                , "U&se" },
    { "Negative"                            , "Ne&gative numbers:" },
    { "NumberNotSpecifiedDesc"              , "Leaves the number formatting unchanged for the specified crosstab cells." },
    { "NumberNotSpecifiedDesc_noCrosstab"   , "Leaves the number formatting unchanged." },
    { "NumberNotSpecifiedDescTable"         , "Leaves the number formatting unchanged for the specified table cells." },
    { "NumberNoneDescription"               , "Formats numbers based on the locale." },
  
    { "DateNotSpecifiedDesc"                , "Leaves the date formatting unchanged for the specified crosstab cells." },
    { "DateNotSpecifiedDescTable"           , "Leaves the date formatting unchanged for the specified table cells." },
    { "DateNoneDescription"                 , "Formats dates based on the locale." },

    { "Number Nono description"             , "None formats numbers based on the locale." },
    { "Number Default description"          , "Default formats numbers as the administrator has defined them, with the following format:" },
    { "NumberFormatError"                   , "The number format string is not valid. Specify a valid number format." },

    { "Scale"                               , "&Scale to:" },
    { "Quadrillions"                        , "Quadrillions" },
    { "Show 'Q' for quadrillions"           , "S&how {0} for quadrillions" },
    { "Trillions"                           , "Trillions" },
    { "Show 'T' for trillions"              , "S&how {0} for trillions" },
    { "Billions"                            , "Billions" },
    { "Show 'B' for billions"               , "S&how {0} for billions" },
    { "Millions"                            , "Millions" },
    { "Show 'M' for millions"               , "S&how {0} for millions" },
    { "Thousands"                           , "Thousands" },
    { "Show 'K' for thousands"              , "S&how {0} for thousands" },
  
    { "Use currency symbol"                 , "Use &currency symbol:" },
    { "NumberType"                          , "&Type:" },
    { "Delete"                              , "De&lete Format" },
    { "Edit Type"                           , "&Edit type:" },
    { "Insert"                              , "&Insert" },
    { "Add"                                 , "&Add" },
  
    { "comma"                               , ",                                                    (comma)     " },
    { "."                                   , ".                                                      (period)" },
    { "$"                                   , "$                                             (dollar sign)" },
    { "0"                                   , "0            (include leading/trailing zeros)" },
    { "9"                                   , "9       (omit leading/trailing zeros)" },
    { "D"                                   , "D                              (decimal character)" },
    { "S"                                   , "S                                      (leading minus sign)" },
    { "G"                                   , "G                                  (group separator)" },
    { "C"                                   , "C                                        (ISO currency)" },
    { "L"                                   , "L                                      (local currency)" },
    { "U"                                   , "U                                       (dual currency)" },

    { "NumberFormatPanelWidth"              , "331" },
    { "NumberFormatPanelHeight"             , "267" },

    // Date Format
    { "Categories"                          , "&Categories:" },
    { "Date"                                , "Date" },
    { "Time"                                , "Time" },
    { "DateTime"                            , "Date and Time" },
  
    { "None Description"                    , "None formats dates based on the locale." },
    { "Default Description"                 , "Default formats dates as the administrator has defined them." },

    { "Type"                                , "&Type:" },
    { "DateFormatError"                     , "The date format string is not valid. Specify a valid date format." },

    { "DateFormatting"                      , "Date Formatting" },
    { "a.d."                                , "a.d.       B.C./A.D. indicator" },
    { "a.m."                                , "a.m.       A.M./P.M. indicator" },
    { "ad"                                  , "ad         BC/AD indicator" },
    { "am"                                  , "am         AM/PM indicator" },
    { "b.c."                                , "b.c.       B.C./A.D. indicator" },
    { "bc"                                  , "bc         BC/AD indicator" },
    { "cc"                                  , "cc         century" },
    { "d"                                   , "d          day of the week" },
    { "day"                                 , "day        name of the day, spelled out" },
    { "dd"                                  , "dd         day of the month" },
    { "ddd"                                 , "ddd        day of the year" },
    { "dy"                                  , "dy         name of the day, abbreviated" },
    { "E"                                   , "E          abbreviated era name" },
    { "EE"                                  , "EE         full era name" },
    { "FM"                                  , "FM         suppress blank padding in spelled-out date values" },
    { "hh"                                  , "hh         hour in 12-hour format" },
    { "hh12"                                , "hh12       hour in 12-hour format" },
    { "hh24"                                , "hh24       hour in 24-hour format" },
    { "I"                                   , "I          last digit of the ISO year" },
    { "iw"                                  , "iw         week of the year (ISO)" },
    { "iy"                                  , "iy         last two digits of the ISO year" },
    { "IYY"                                 , "IYY        last three digits of the ISO year" },
    { "iyyy"                                , "iyyy       year of the ISO week" },
    { "j"                                   , "j          Julian day" },
    { "mi"                                  , "mi         minutes" },
    { "mm"                                  , "mm         two-digit month" },
    { "mon"                                 , "mon        abbreviated month name" },
    { "month"                               , "month      name of the month, spelled out" },
    { "p.m."                                , "p.m.       A.M./P.M. indicator" },
    { "pm"                                  , "pm         AM/PM indicator" },
    { "q"                                   , "q          quarter" },
    { "RM"                                  , "RM         month in Roman numerals (I-XII)" },
    { "RR"                                  , "RR         two-digit rounded year" },
    { "RRRR"                                , "RRRR       rounded year" },
    { "scc"                                 , "scc        signed century (BC dates are prefixed with -)" },
    { "ss"                                  , "ss         two-digit seconds" },
    { "sssss"                               , "sssss      seconds past midnight" },
    { "sy, yyy"                             , "sy,yyy     signed year with a comma (BC dates are prefixed with -)" },
    { "syear"                               , "syear      signed year, spelled out (BC dates are prefixed with -)" },
    { "syYYY"                               , "syYYY      signed year (BC dates are prefixed with -)" },
    { "W"                                   , "W          week of the month" },
    { "WW"                                  , "WW         week of the year" },
    { "Y"                                   , "Y          last digit of the year" },
    { "Y, YYY"                              , "Y,YYY      year with a comma" },
    { "YEAR"                                , "YEAR       year, spelled out" },
    { "YY"                                  , "YY         last two digits of the year" }, 
    { "YYY"                                 , "YYY        last three digits of the year" },
    { "YYYY"                                , "YYYY       four-digit year" },

    { "DatePanelWidth"                      , "331" },
    { "DatePanelHeight"                     , "267" },

    // Export Page
    { "FileFormat"                          ,  "F&ile format:" },
    { "ExportSheets"                        ,  "S&heets:"  },
    { "SinglePageToSingleSheet"             ,  "Separate sheet for each combination" },
    { "AllPagesToSameSheet"                 ,  "One sheet with all combinations" },

    { "Export Format Text"                  , "Tab-delimited text (*.txt)" },
    { "Export Format CSV"                   , "Comma-separated values (*.csv)" },
    { "Export Format Excel"                 , "Microsoft Excel HTML (*.htm)" },

    { "ExportLocation"                      ,  "&Location:" },
    { "ExportName"                          , "&Name:" },

    { "ExportPanelWidth"                 ,  "404" },

    { "ValidPath"                           , "You must specify a location for the exported file."},
    { "ValidFileNameTable"                  , "You must specify a file name for the exported table."},
    { "ValidFileNameCrosstab"               , "You must specify a file name for the exported crosstab."},
    { "Export"                              , "Export" },

    { "PrintwriterNotSpecified"              , "No PrintWriter object was specified." },
    { "AlreadyExists"                        , "This file already exists. Do you want to replace it?" },
    { "CreatePath"                           , "This directory does not exist. Do you want to create it?" },
    { "CannotCreatePath"                     , "Cannot create the specified path." },

    { "IncludeFormatting"                   , "Include number &formatting" },

    { "DirectoryFilter"                     , "Directory Filter" },
    { "BrowseForFolder"                     , "Browse for Folder" },

    { "Exporting to Excel"                  , "Exporting to Excel" },
    { "Completed x out of y pages."         , "Completed {0} of {1} pages." },

    // General Format
    { "Format name"                         , "&Format name:    " },
    { "Background"                          , "  Background  " },
    { "Color"                               , "&Color:  " },
    { "Show data bars"                      , "&Show data bars" },
    { "Data bar color"                      , "&Data bar color:  "},
    { "Borders"                             , "  Borders  " },
    { "Outline"                             , "&Outline:" },
    { "Left"                                , "&Left:" },
    { "Right"                               , "&Right:" },
    { "Top"                                 , "&Top:" },
    { "Bottom"                              , "&Bottom:" },
    { "My Format"                           , "Cell Format" },
    { "My Header Format"                    , "Header Format" },
    { "Format headers for"                  , "Format &headers for:" },

    { "NoLine"                              , "No Line" },
    { "LineWidth1"                          , "1 pixel" },
    { "LineWidth2"                          , "2 pixels" },
    { "LineWidth3"                          , "3 pixels" },
    { "LineWidth4"                          , "4 pixels" },
    { "LineWidthDottedLine"                 , "Dotted Line" },

    { "FormatGeneralPanelWidth"             , "358" },
    { "FormatGeneralPanelHeight"            , "267" },

    // Format Rules
    { "CrosstabDescription"                 , "Create, edit and delete conditional formats for the data in the crosstab. Formatting that is applied through the toolbar can also affect how the crosstab looks." },
    { "TableDescription"                    , "Create, edit and delete conditional formats for the data in the table. Formatting that is applied through the toolbar can also affect how the table looks." },
    { "FormatsColumn"                       , "Name" },
    { "AttributesColumn"                    , "Attributes" },
    { "View formats for:"                   , "&View formats for:" },
    { "Header Formats"                      , "Header Formats" },
    { "Cell Formats"                        , "Cell Formats" },
    { "Conditional Formats"                 , "Conditional &formats:" },

    { "CellFormat"                          , "Cell Format {0}" },
    { "HeaderFormat"                        , "Header Format {0}" },
    { "StoplightFormat"                     , "Stoplight Format {0}" },
    { "SelectionFormat"                     , "Selection Format {0}" },

    { "Headers"                             , "Headers" },
    { "DataCell"                            , "Data Cell" },
    { "Default column header"               , "Default column header" },
    { "Default row header"                  , "Default row header" },
    { "Default page control"                , "Default page control" },
    { "Default data cell"                   , "Default data cell" },

    { "New"                                 , "&New..." },
    { "Edit"                                , "&Edit Format..." },
    { "Formats Add"                         , "&Add Saved Format..." },
    { "Formats Save As"                     , "Save Format A&s..." },
    { "Delete"                              , "De&lete Format" },
    { "Up"                                  , "Move Format Up" },
    { "Down"                                , "Move Format Down" },
    { "Up Disabled"                         , "Move Format Up Disabled" },
    { "Down Disabled"                       , "Move Format Down Disabled" },
    { "Sample"                              , "Sample:" },
    { "Help"                                , "&Help" },
    { "OK"                                  , "OK" },
    { "Cancel"                              , "Cancel" },
    { "Header Sample String"                , "Header" },

    { "Header New"                          , "New &Header Format..." },
    { "Data New"                            , "New &Cell Format..." },
    { "Stoplight New"                       , "New S&toplight Format..." },
    { "Stoplight Edit"                      , "Edit Stoplight Colo&rs..." },
    { "Hide Stoplight"                      , "Hide data &values for stoplight formats" },

    { "All checked format apply"            , "All checked formats apply. Move formats up to increase their precedence, or down to decrease it." },

    { "NoConditionalCellFormat"             , "No Cell Formats" },
    { "NoConditionalHeaderFormat"           , "No Header Formats" },
    { "Format Data"                         , "New Conditional Cell Format" },
    { "Format Header"                       , "New Conditional Header Format" },
    { "Format Selection Data"               , "Cell Format" },
    { "Format Selection Header"             , "Header Format" },
    { "Edit Data"                           , "Edit Conditional Cell Format" },
    { "Edit Header"                         , "Edit Conditional Header Format" },

    { "Bold"                                , "Bold" },
    { "Italic"                              , "Italic" },
    { "Underline"                           , "Underline" },
    { "pt"                                  , "pt" },

    { "Number:"                             , "Number: {0}" },
    { "Date:"                               , "Date: {0}"},
    { "FontColor"                           , "Font Color" },

    { "FormatsPanelWidth"                   , "539" },
    { "FormatsPanelHeight"                  , "363" },

    { "WrapWords"                           , "&Wrap words in cell" },

    { "ErrorFormat"                         , "{0} is not a format. You must select a format." },

    // Format Crosstab Header and Data Panels
    { "FormatLabel"                         , "Specify the cells to format by specifying a data condition, by editing dimension members, or both." },
    { "SpecifyCells"                        , "Specify Cells" },
    { "SpecifyCellsLabel"                   , "Specify which cells to format by editing the selection for each dimension." },
    { "ConditionLabel"                      , "&Dimension members:" },

    { "EqualsAny"                           , "Equals any value" },
    { "Equals"                              , "Equals (=)" },
    { "Greater than"                        , "Greater than (>)" },
    { "Greater than or equal"               , "Greater than or equal to (>=)" },
    { "Less than or equal"                  , "Less than or equal to (<=)" },
    { "Less than"                           , "Less than (<)" },
    { "Between"                             , "Between"  },
    { "between"                             , "between {0} and {1}" },

    { "Measure"                             , "&Measure:" },
    { "Operator"                            , "O&perator:" },
    { "Value"                               , "&Value:"},
    { "And"                                 , "&And:" },

    { "Edit Condition"                      , "Edit Condition" },
    { "EditDimension"                       , "&Edit" },
    { "Mixed"                               , "Varies with {0}" },
    { "VariesByDimension"                   , "Varies by {0}"  },
    { "AnyDimension"                        , "Any {0}" },
    { "Any"                                 , "Any" },
    { "Where"                               , "&Where" },

    { "DefaultValue"                        , "Value" },

    { "RulesPanelWidth"                     , "436" },
    { "RulesPanelHeight"                    , "280" },
    { "DefaultTableValue"                   , "Value" },

    // Member Panel
    { "Select Members"                      , "Select Members" },
    { "ApplyFormat"                         , "&Apply format to:" },
    { "ApplyFormatToDimensions"             , "Apply format to &selected dimensions:" },
    { "SelectedCells"                       , "Selected &cells" },
    { "EntireRow"                           , "&Entire row" },

    // Options Page
    { "Select options"                      , "Select options for the crosstab." },
    { "Select options table"                , "Select options for the table." },

    { "Show Hg lines"                       , "Show &horizontal gridlines:" },
    { "Show Vg lines"                       , "Show &vertical gridlines:" },
    { "Color I"                             , "&Color:" },
    { "Color II"                            , "Co&lor:" },
    { "3D Gridlines"                        , "&3D gridlines" },

    { "Show background"                     , "Show &background image:" },
    { "Browse"                              , "Bro&wse..." },

    { "Show column"                         , "Show c&olumn headers" },
    { "Show row"                            , "Show &row headers" },
    { "Show row numbers"                    , "Show row &numbers" },

    { "Row header style"                    , "Row header style:" },
    { "inline"                              , "&Inline" },
    { "outline"                             , "O&utline" },

    { "Samples"                             , "Sample:" },

    { "Error message"                       , "The name of the background image is not valid." },
    { "EditDefault"                         , "&Default formats:" },
    { "EditDefaultHeader"                   , "Edit Default Header Format" },
    { "EditDefaultCellFormat"               , "Edit Default Cell Format" },

    { "OptionsPanelWidth"                   , "435" },
    { "OptionsPanelHeight"                  , "272" },

    // Style Page
    { "style"                               , "&Style:" },
    { "styleSample"                         , "Sample:" },
    { "base title"                          , "Select a style for the crosstab." },
    { "base title table"                    , "Select a style for the table." },
    { "save style as"                       , "Save Style &As..." },

    { "sample title"                        , "Title" },
    { "sample subtitle"                     , "subtitle" },
    { "sample footnote"                     , "Footnote" },
    { "Sales"                               , "Sales" },
    { "Quota"                               , "Quota" },
    { "Row1"                                , "Row1" },
    { "Row2"                                , "Row2" },
    { "Row3"                                , "Row3" },
    { "Row4"                                , "Row4" },

    { "Simple"                              , "Simple" },
    { "Business"                            , "Business" },
    { "Finance"                             , "Finance" },
    { "Black&White"                         , "Black and &White" },
    { "Printer Friendly"                    , "Printer Friendly" },
    { "OLAF"                                , "OLAF" },
    { "StyleCustom"                         , "Custom" },

    { "Page"                                , "Page" },
    { "Page Items"                          , "Page Items" },

    { "StylePanelWidth"                     , "424" },
    { "StylePanelHeight"                    , "345" },

    { "LineWidthNone"                       , "None" },

    // Format Page
    { "ApplyFormatTo"                       , "Apply format to:" },
    { "AnyProduct"                          , "A&ny {0}" },
    { "SelectedProducts"                    , "Selec&ted {0}" },
    { "Available:"                          , "Available:" },
    { "Selected:"                           , "Selected:" },

    { "DimensionShuttlePanelWidth"          , "450" },
    { "DimensionShuttlePanelHeight"         , "300" },

    { "FormatHeaderLabel"                   , "Specify a dimension, and then select members for the header cells." },
    { "Dimension"                           , "&Dimension:" },

    { "discardmessage"                      , "No {0} is selected.\nA format must have a selection to be valid. \n\nSpecify {0} or select Any." },
    { "confirmdiscard"                      , "Unspecified Selection" },

    // Member Page
    { "MemberPanelWidth"                    , "340" },
    { "MemberPanelHeight"                   , "290" },

    // Tabs
    { "TabGeneral"                          , "General" },
    { "TabFont"                             , "Font" },
    { "TabNumber"                           , "Number" },
    { "TabDate"                             , "Date" },
    { "TabRules"                            , "Conditions" },
    { "TabMembers"                          , "Members" },

    { "Header"                              , "Header {0}" },

    // SamplePanel
    { "SampleTitle"                         , "Sample:" },
    { "SamplePanelWidth"                    , "150" },
    { "SamplePanelHeight"                   , "171" },

    // Stoplight Bundles
    { "STOPLIGHT.TITLE"                     , "New Stoplight Format" },
    { "STOPLIGHT.EDITTITLE"                 , "Edit Stoplight Format" },
    { "STOPLIGHT.SPECIFYOPTIONS"            , "Specify options for the new stoplight format." },
    { "STOPLIGHT.FORMATNAME"                , "&Format name:" },
    { "STOPLIGHT.SPECIFYCELLS"              , "Specify the cells to format." },
    { "STOPLIGHT.APPLYFORMAT"               , "&Apply format to:" },
    { "STOPLIGHT.MEASURE"                   , "&Measure:" },
    { "STOPLIGHT.ALLDATA"                   , "All data cells" },
    { "STOPLIGHT.SELECTED"                  , "Selected cells" },
    { "STOPLIGHT.SPECIFY"                   , "&Cells..." },
    { "STOPLIGHT.SPECIFYTHRESHOLDS"         , "Specify thresholds for the unacceptable and desirable data ranges." },
    { "STOPLIGHT.UNACCEPTABLE"              , "&Unacceptable:" },
    { "STOPLIGHT.CELLCOLOR1"                , "C&ell color:" },
    { "STOPLIGHT.ACCEPTABLE"                , "Acce&ptable:" },
    { "STOPLIGHT.CELLCOLOR2"                , "Ce&ll color:" },
    { "STOPLIGHT.DESIRABLE"                 , "&Desirable:" },
    { "STOPLIGHT.CELLCOLOR3"                , "Cell colo&r:" },
    { "STOPLIGHT.BETWEEN"                   , "Between {0} and {1}" },
    { "STOPLIGHT.BETWEENINIT"               , "Between Unacceptable and Desirable" },
    { "STOPLIGHT.HIDECELL"                  , "Hide cell &values" },
    { "STOPLIGHT.DESCRIPTION"               , "Description:" },
    { "STOPLIGHT.ACCEPT"                    , "Acceptable" },
    { "STOPLIGHT.UNACCEPT"                  , "Unacceptable" },
    { "STOPLIGHT.DESIRE"                    , "Desirable" },
    { "STOPLIGHT.ACCEPTCOLOR"               , "Acceptable color: " },
    { "STOPLIGHT.UNACCEPTCOLOR"             , "Unacceptable color: " },
    { "STOPLIGHT.DESIRECOLOR"               , "Desirable color: " },
    { "STOPLIGHT.GENERATENAME"              , "&Generate name automatically" },
    { "STOPLIGHT.EDITCOLOR"                 , "&Edit Colors..." },
    { "STOPLIGHT.SPECIFYCELLSTITLE"         , "Specify Cells" },
    { "STOPLIGHT.MISSINGTITLE"              , "Missing Value" },
    { "STOPLIGHT.MISSINGVALUE"              , "Stoplight formatting requires two threshold values." },
    { "STOPLIGHT.MISSINGVALUEU"             , "Specify a value for Unacceptable." },
    { "STOPLIGHT.MISSINGVALUED"             , "Specify a value for Desirable." },

    { "STOPLIGHTBAR.FORMAT"                 , "Format" },
    { "STOPLIGHTBAR.SELECTEDCELLS"          , "Selected cells" },
    { "STOPLIGHTBAR.ALLDATACELLS"           , "All data cells" },
    { "STOPLIGHTBAR.UNACCEPTABLE"           , "Unacceptable" },
    { "STOPLIGHTBAR.ACCEPTABLE"             , "Acceptable" },
    { "STOPLIGHTBAR.DESIRABLE"              , "Desirable" },
    { "STOPLIGHTBAR.GO"                     , "Go" },

    { "STOPLIGHTCOLOR.TITLE"                , "Stoplight Colors" },
    { "STOPLIGHTCOLOR.INSTRUCTION"          , "Specify the background colors for stoplight formats. The colors apply to all stoplight formats in a worksheet." },

    { "STOPLIGHTTHRESHOLD.TITLE"            , "Confirm Threshold" },
    { "STOPLIGHTTHRESHOLD.INSTRUCTION"      , "The same value is currently specified as the threshold for both Unacceptable and Desirable." },
    { "STOPLIGHTTHRESHOLD.INSTRUCTION2"     , "Specify whether values above or below {0} are desirable." },
    { "STOPLIGHTTHRESHOLD.DESIRABLE"        , "Desirable values are:"  },
    { "STOPLIGHTTHRESHOLD.GREATER"          , "&Greater than (>=) {0}" },
    { "STOPLIGHTTHRESHOLD.LESS"             , "&Less than (<=) {0}" },
    
    { "STOPLIGHT.COLORPALETTETOOLTIP"       , "R{0,number,integer}, G{1,number,integer}, B{2,number,integer}" },
  };

  /**
   * ListResourceBundle declares this method protected and abstract; it calls it on the first
   * lookup and copies the pairs into its own map, so edits made to the table after that lookup are
   * not seen by the loaded bundle.
   */
  protected Object[][] getContents()
  {
    // The static table itself is returned, not a copy, so every instance of this bundle reads the
    // same array.
    return resources;
  }
}
