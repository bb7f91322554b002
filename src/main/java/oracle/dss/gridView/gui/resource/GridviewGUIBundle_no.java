/*
 * Supplies a fixed Norwegian string table to Java's resource bundle lookup for the grid view
 * dialogs. The table covers number and date formats, export, borders, conditional and stoplight
 * formats, options and styles. The class holds no behaviour of its own beyond handing that table
 * to ListResourceBundle. ResourceBundle.getBundle picks this class when the base name and the "no"
 * locale suffix match, and ListResourceBundle turns the rows into a key-to-value map the first
 * time any key is requested. Values are user-facing labels, MessageFormat patterns with numbered
 * placeholders, and dialog sizes stored as decimal strings.
 */
package oracle.dss.gridView.gui.resource;

import java.util.ListResourceBundle;

/**
 * This class provides localized resources for the GridView gui library.
 */
public class GridviewGUIBundle_no extends ListResourceBundle
{
  /**
   * Each row is a two-element pair: a String key, then its Norwegian value. Lookups match keys
   * exactly, so "Delete" and "delete" would be different entries, and keys containing spaces or
   * punctuation, such as "Show 'K' for thousands" or ".", must be passed exactly as written here.
   * A key absent from this table is looked up in the parent bundle chain that getBundle builds.
   * "Delete" appears twice; ListResourceBundle loads rows in array order into a map, so a lookup
   * returns the later row, "S&lett format". Values with {0} or {1} are patterns for the caller to
   * fill in; for example, "Completed x out of y pages." formatted with 3 and 10 gives "Fullført 3
   * av 10 sider.".
   */
  static final Object[][] resources =
  {
    // Number categories
    { "NumberCategories"                    , "&Kategorier:" },
    { "NotSpecified"                        , "Ikke angitt" },
    { "None"                                , "Ingen" },
    { "Default"                             , "Standard" },
    { "Number"                              , "Tall" },
    { "Currency"                            , "Valuta" },
    { "Percent"                             , "Prosent" },
    { "Scientific"                          , "Vitenskapelig" },
    { "Custom"                              , "Tilpass" },
  
    // Number Format
    { "Decimal Places:"                     , "&Desimalplasser:" },
    { "Separator"                           , "Br&uk tusenskille" },
    { "use1"                                , "&Bruk" },
    { "use2"                                , "Bru&k" },
    { "Negative"                            , "Ne&gative tall:" },
    { "NumberNotSpecifiedDesc"              , "Lar tallformateringen v\u00E6re uendret for angitte krysstabellceller." },
    { "NumberNotSpecifiedDesc_noCrosstab"   , "Lar tallformateringen v\u00E6re uendret." },
    { "NumberNotSpecifiedDescTable"         , "Lar tallformatet v\u00E6re uendret for angitte tabellceller." },
    { "NumberNoneDescription"               , "Formaterer tall basert p\u00E5 nasjonale innstillinger." },
  
    { "DateNotSpecifiedDesc"                , "Lar datoformateringen v\u00E6re uendret for angitte krysstabellceller." },
    { "DateNotSpecifiedDescTable"           , "Lar datoformatet v\u00E6re uendret for angitte tabellceller." },
    { "DateNoneDescription"                 , "Formaterer datoer basert p\u00E5 nasjonale innstillinger." },

    { "Number Nono description"             , "Ingen formaterer tall basert p\u00E5 nasjonale innstillinger." },
    { "Number Default description"          , "Standard formaterer tall slik de er definert av systemansvarlig, med f\u00F8lgende format:" },
    { "NumberFormatError"                   , "Tallformatstrengen er ugyldig. Angi et gyldig tallformat." },

    { "Scale"                               , "&Skaler til" },
    { "Quadrillions"                        , "Kvadrillioner" },
    { "Show 'Q' for quadrillions"           , "&Vis {0} for kvadrillioner" },
    { "Trillions"                           , "Trillioner" },
    { "Show 'T' for trillions"              , "&Vis {0} for billioner" },
    { "Billions"                            , "Milliarder" },
    { "Show 'B' for billions"               , "&Vis {0} for milliarder" },
    { "Millions"                            , "Millioner" },
    { "Show 'M' for millions"               , "&Vis {0} for millioner" },
    { "Thousands"                           , "Tusener" },
    { "Show 'K' for thousands"              , "&Vis {0} for tusener" },
  
    { "Use currency symbol"                 , "Br&uk valutasymbol:" },
    { "NumberType"                          , "&Type:" },
    { "Delete"                              , "S&lett" },
    { "Edit Type"                           , "R&ediger type:" },
    { "Insert"                              , "&Sett inn" },
    { "Add"                                 , "Le&gg til" },
  
    { "comma"                               , ",                                                    (komma)     " },
    { "."                                   , ".                                                      (punktum)" },
    { "$"                                   , "$                                             (dollartegn)" },
    { "0"                                   , "0            (inkluder foranstilte/etterf\u00F8lgende nuller)" },
    { "9"                                   , "9       (utelat foranstilte/etterf\u00F8lgende nuller)" },
    { "D"                                   , "D                              (desimaltegn)" },
    { "S"                                   , "S                                      (foranstilt minus)" },
    { "G"                                   , "G                                  (gruppeskilletegn)" },
    { "C"                                   , "C                                        (ISO-valuta)" },
    { "L"                                   , "L                                      (lokal valuta)" },
    { "U"                                   , "U                                       (to typer valuta)" },

    { "NumberFormatPanelWidth"              , "331" },
    { "NumberFormatPanelHeight"             , "267" },

    // Date Format
    { "Categories"                          , "&Kategorier:" },
    { "Date"                                , "Dato" },
    { "Time"                                , "Klokkeslett" },
    { "DateTime"                            , "Dato og klokkeslett" },
  
    { "None Description"                    , "Ingen formaterer datoer basert p\u00E5 nasjonale innstillinger." },
    { "Default Description"                 , "Standard formaterer datoer slik de er definert av den systemansvarlige." },

    { "Type"                                , "&Type:" },
    { "DateFormatError"                     , "Datoformatstrengen er ugyldig. Angi et gyldig datoformat." },

    { "DateFormatting"                      , "Datoformatering" },
    { "a.d."                                , "a.d.       indikator for f\u00F8r/etter Kr. f" },
    { "a.m."                                , "a.m.       A.M./P.M.-indikator" },
    { "ad"                                  , "ad         indikator for f\u00F8r/etter Kr. f" },
    { "am"                                  , "am         AM/PM-indikator" },
    { "b.c."                                , "b.c.       indikator for f\u00F8r/etter Kr. f" },
    { "bc"                                  , "bc         indikator for f\u00F8r/etter Kr. f" },
    { "cc"                                  , "cc         \u00E5rhundre" },
    { "d"                                   , "d          ukedag" },
    { "day"                                 , "day        navnet p\u00E5 dagen, fullstendig" },
    { "dd"                                  , "dd         dag i m\u00E5neden" },
    { "ddd"                                 , "ddd        dag i \u00E5ret" },
    { "dy"                                  , "dy         navnet p\u00E5 ukedagen, forkortet" },
    { "E"                                   , "E          forkortet navn p\u00E5 tidsalder" },
    { "EE"                                  , "EE         fullstendig navn p\u00E5 tidsalder" },
    { "FM"                                  , "FM         utelat tomt fylltegn i datostrengkonstanter" },
    { "hh"                                  , "hh         timerepresentasjon i 12-timers format" },
    { "hh12"                                , "hh12       timerepresentasjon i 12-timers format" },
    { "hh24"                                , "hh24       timerepresentasjon i 24-timers format" },
    { "I"                                   , "I          siste siffer i ISO-\u00E5ret" },
    { "iw"                                  , "iw         ISO-uke i \u00E5ret" },
    { "iy"                                  , "iy         siste to sifre i ISO-\u00E5ret" },
    { "IYY"                                 , "IYY        siste tre sifre i ISO-\u00E5ret" },
    { "iyyy"                                , "iyyy       \u00E5r i forbindelse med ISO-uken" },
    { "j"                                   , "j          juliansk dag" },
    { "mi"                                  , "mi         minutter" },
    { "mm"                                  , "mm         m\u00E5nedsrepresentasjon med to sifre" },
    { "mon"                                 , "mon        m\u00E5nedsforkortelse" },
    { "month"                               , "month      navnet p\u00E5 m\u00E5neden, fullstendig" },
    { "p.m."                                , "p.m.       A.M./P.M.-indikator" },
    { "pm"                                  , "pm         AM/PM-indikator" },
    { "q"                                   , "q          Kvartal" },
    { "RM"                                  , "RM         m\u00E5ned med romertall (I-XII)" },
    { "RR"                                  , "RR         rundt \u00E5r med to sifre" },
    { "RRRR"                                , "RRRR       rundt \u00E5r" },
    { "scc"                                 , "scc        \u00E5rhundre med fortegn (datoer f\u00F8r Kr. f har foranstilt -)" },
    { "ss"                                  , "ss         sekundrepresentasjon med to sifre" },
    { "sssss"                               , "sssss      antall sekunder etter midnatt" },
    { "sy, yyy"                             , "sy,yyy     \u00E5rhundre med fortegn (datoer f\u00F8r Kr. f har foranstilt -)" },
    { "syear"                               , "syear      fullstendig \u00E5rhundre med fortegn (datoer f\u00F8r Kr. f har foranstilt -)" },
    { "syYYY"                               , "syYYY      \u00E5rhundre med fortegn (datoer f\u00F8r Kr. f har foranstilt -)" },
    { "W"                                   , "W          uke i m\u00E5neden" },
    { "WW"                                  , "WW         uke i \u00E5ret" },
    { "Y"                                   , "Y          siste siffer i \u00E5ret" },
    { "Y, YYY"                              , "Y,YYY      \u00E5r med komma" },
    { "YEAR"                                , "YEAR       hele \u00E5rstallet" },
    { "YY"                                  , "YY         siste to sifrene i et \u00E5rstall" }, 
    { "YYY"                                 , "YYY        siste tre sifrene i et \u00E5rstall" },
    { "YYYY"                                , "YYYY       \u00E5r" },

    { "DatePanelWidth"                      , "331" },
    { "DatePanelHeight"                     , "267" },

    // Export Page
    { "FileFormat"                          ,  "F&ilformat:" },
    { "ExportSheets"                        ,  "Ar&k:"  },
    { "SinglePageToSingleSheet"             ,  "Separat ark for hver kombinasjon" },
    { "AllPagesToSameSheet"                 ,  "Ett ark med alle kombinasjoner" },

    { "Export Format Text"                  , "Tabulatordelt (*.txt)" },
    { "Export Format CSV"                   , "Kommadelt (*.csv)" },
    { "Export Format Excel"                 , "Microsoft Excel HTML (*.htm)" },

    { "ExportLocation"                      ,  "&Sted:" },
    { "ExportName"                          , "Na&vn:" },

    { "ExportPanelWidth"                 ,  "404" },

    { "ValidPath"                           , "Du m\u00E5 angi en plassering for den eksporterte filen."},
    { "ValidFileNameTable"                  , "Du m\u00E5 angi et filnavn for den eksporterte tabellen."},
    { "ValidFileNameCrosstab"               , "Du m\u00E5 angi et filnavn for den eksporterte krysstabellen."},
    { "Export"                              , "Eksporter" },

    { "PrintwriterNotSpecified"              , "Et PrintWriter-objekt er ikke angitt." },
    { "AlreadyExists"                        , "Denne filen finnes allerede. Vil du overskrive den?" },
    { "CreatePath"                           , "Denne katalogen finnes ikke. Vil du opprette den?" },
    { "CannotCreatePath"                     , "Kan ikke opprette den angitte banen." },

    { "IncludeFormatting"                   , "Inkluder &tallformatering" },

    { "DirectoryFilter"                     , "Katalogfilter" },
    { "BrowseForFolder"                     , "Bla gjennom etter mappe" },

    { "Exporting to Excel"                  , "Eksporter til Excel" },
    { "Completed x out of y pages."         , "Fullf\u00F8rt {0} av {1} sider." },

    // General Format
    { "Format name"                         , "&Formatnavn:    " },
    { "Background"                          , "  Bakgrunn  " },
    { "Color"                               , "&Farge:  " },
    { "Show data bars"                      , "Vi&s datalinjer" },
    { "Data bar color"                      , "Farge p\u00E5 &datalinje:  "},
    { "Borders"                             , "  Kantlinjer  " },
    { "Outline"                             , "K&ontur:" },
    { "Left"                                , "&Venstre:" },
    { "Right"                               , "H\u00f8y&re:" },
    { "Top"                                 , "&\u00D8verst:" },
    { "Bottom"                              , "&Nederst:" },
    { "My Format"                           , "Celleformat" },
    { "My Header Format"                    , "Topptekstformat" },
    { "Format headers for"                  , "For&mater topptekster for:" },

    { "NoLine"                              , "Ingen linje" },
    { "LineWidth1"                          , "piksel 1" },
    { "LineWidth2"                          , "piksel 2" },
    { "LineWidth3"                          , "piksel 3" },
    { "LineWidth4"                          , "piksel 4" },
    { "LineWidthDottedLine"                 , "Prikket linje" },

    { "FormatGeneralPanelWidth"             , "358" },
    { "FormatGeneralPanelHeight"            , "267" },

    // Format Rules
    { "CrosstabDescription"                 , "Opprett, rediger og slett betingede formater for dataene i krysstabellen. Formatering som brukes ved hjelp av verkt\u00F8ylinjen, kan ogs\u00E5 ha innvirkning p\u00E5 utseendet til krysstabellen." },
    { "TableDescription"                    , "Opprett, rediger og slett betingede formater for dataene i tabellen. Formatering som brukes ved hjelp av verkt\u00F8ylinjen, kan ogs\u00E5 ha innvirkning p\u00E5 utseendet til tabellen." },
    { "FormatsColumn"                       , "Navn" },
    { "AttributesColumn"                    , "Attributter" },
    { "View formats for:"                   , "&Vis:" },
    { "Header Formats"                      , "Topptekstformater" },
    { "Cell Formats"                        , "Celleformater" },
    { "Conditional Formats"                 , "Betingede &formater:" },

    { "CellFormat"                          , "Celleformat {0}" },
    { "HeaderFormat"                        , "Topptekstformat {0}" },
    { "StoplightFormat"                     , "Stopplysformat {0}" },
    { "SelectionFormat"                     , "Valgformat {0}" },

    { "Headers"                             , "Topptekster" },
    { "DataCell"                            , "Datacelle" },
    { "Default column header"               , "Standard kolonnetopptekst" },
    { "Default row header"                  , "Standard radtopptekst" },
    { "Default page control"                , "Standard sidekontroll" },
    { "Default data cell"                   , "Standard datacelle" },

    { "New"                                 , "&Ny..." },
    { "Edit"                                , "R&ediger format..." },
    { "Formats Add"                         , "L&egg til lagret format..." },
    { "Formats Save As"                     , "Lagre format &som..." },
    { "Delete"                              , "S&lett format" },
    { "Up"                                  , "Flytt format opp" },
    { "Down"                                , "Flytt format ned" },
    { "Up Disabled"                         , "Flytt format opp deaktivert" },
    { "Down Disabled"                       , "Flytt format ned deaktivert" },
    { "Sample"                              , "Eksempel:" },
    { "Help"                                , "&Hjelp" },
    { "OK"                                  , "OK" },
    { "Cancel"                              , "Avbryt" },
    { "Header Sample String"                , "Topptekst" },

    { "Header New"                          , "Nytt t&opptekstformat..." },
    { "Data New"                            , "Nytt &celleformat..." },
    { "Stoplight New"                       , "Nytt s&topplysformat..." },
    { "Stoplight Edit"                      , "Rediger stopplys&farger..." },
    { "Hide Stoplight"                      , "Skjul data&verdier for stopplysformater" },

    { "All checked format apply"            , "Alle avmerkede formater gjelder. Flytt formater opp for \u00E5 \u00F8ke presedensen, eller ned for \u00E5 redusere presedensen." },

    { "NoConditionalCellFormat"             , "Ingen celleformater" },
    { "NoConditionalHeaderFormat"           , "Ingen topptekstformater" },
    { "Format Data"                         , "Nytt betinget celleformat" },
    { "Format Header"                       , "Nytt betinget topptekstformat" },
    { "Format Selection Data"               , "Celleformat" },
    { "Format Selection Header"             , "Topptekstformat" },
    { "Edit Data"                           , "Rediger betinget celleformat" },
    { "Edit Header"                         , "Rediger betinget topptekstformat" },

    { "Bold"                                , "Fet" },
    { "Italic"                              , "Kursiv" },
    { "Underline"                           , "Understreking" },
    { "pt"                                  , "pt" },

    { "Number:"                             , "Nummer: {0}" },
    { "Date:"                               , "Dato: {0}"},
    { "FontColor"                           , "Skriftfarge" },

    { "FormatsPanelWidth"                   , "539" },
    { "FormatsPanelHeight"                  , "363" },

    { "WrapWords"                           , "&Bryt ord i celle" },

    { "ErrorFormat"                         , "{0} er ikke et format. Du m\u00E5 velge et format." },

    // Format Crosstab Header and Data Panels
    { "FormatLabel"                         , "Angi celler som skal formateres, ved \u00E5 angi en databetingelse, redigere dimensjonsmedlemmer eller begge." },
    { "SpecifyCells"                        , "Angi celler" },
    { "SpecifyCellsLabel"                   , "Angi hvilke celler som skal formateres, ved \u00E5 redigere utvalg for hver dimensjon." },
    { "ConditionLabel"                      , "&Dimensjonsmedlemmer:" },

    { "EqualsAny"                           , "Er lik hvilken som helst verdi" },
    { "Equals"                              , "Er lik (=)" },
    { "Greater than"                        , "St\u00F8rre enn (>)" },
    { "Greater than or equal"               , "St\u00F8rre enn eller lik (>=)" },
    { "Less than or equal"                  , "Mindre enn eller lik (<=)" },
    { "Less than"                           , "Mindre enn (<)" },
    { "Between"                             , "Mellom"  },
    { "between"                             , "mellom {0} og {1}" },

    { "Measure"                             , "&M\u00E5ling:" },
    { "Operator"                            , "O&perator:" },
    { "Value"                               , "&Verdi:"},
    { "And"                                 , "&Og:" },

    { "Edit Condition"                      , "Rediger betingelse" },
    { "EditDimension"                       , "&Rediger" },
    { "Mixed"                               , "Varierer med {0}" },
    { "VariesByDimension"                   , "Varierer etter {0}"  },
    { "AnyDimension"                        , "Hvilke som helst {0}" },
    { "Any"                                 , "Hvilke som helst" },
    { "Where"                               , "&Der" },

    { "DefaultValue"                        , "Verdi" },

    { "RulesPanelWidth"                     , "436" },
    { "RulesPanelHeight"                    , "280" },
    { "DefaultTableValue"                   , "Verdi" },

    // Member Panel
    { "Select Members"                      , "Velg medlemmer" },
    { "ApplyFormat"                         , "&Bruk format p\u00E5:" },
    { "ApplyFormatToDimensions"             , "&Bruk format p\u00E5 valgte dimensjoner:" },
    { "SelectedCells"                       , "Valgte &celler" },
    { "EntireRow"                           , "&Hele raden" },

    // Options Page
    { "Select options"                      , "Velg alternativer for krysstabellen." },
    { "Select options table"                , "Velg alternativer for tabellen." },

    { "Show Hg lines"                       , "Vis &vannrette rutenettlinjer:" },
    { "Show Vg lines"                       , "Vis &loddrette rutenettlinjer:" },
    { "Color I"                             , "&Farge:" },
    { "Color II"                            , "Fa&rge:" },
    { "3D Gridlines"                        , "&3D-rutenettlinjer" },

    { "Show background"                     , "Vi&s bakgrunnsbilde:" },
    { "Browse"                              , "Bla &gjennom..." },

    { "Show column"                         , "Vis k&olonnetopptekster" },
    { "Show row"                            , "Vis &radtopptekster" },
    { "Show row numbers"                    , "Vis &radnumre" },

    { "Row header style"                    , "Stil for radtopptekst:" },
    { "inline"                              , "Linj&ebundet" },
    { "outline"                             , "K&ontur" },

    { "Samples"                             , "Eksempel:" },

    { "Error message"                       , "Navnet p\u00E5 bakgrunnsbildet er ugyldig." },
    { "EditDefault"                         , "Stan&dardformater:" },
    { "EditDefaultHeader"                   , "Rediger standard topptekstformat" },
    { "EditDefaultCellFormat"               , "Rediger standard celleformat" },

    { "OptionsPanelWidth"                   , "435" },
    { "OptionsPanelHeight"                  , "272" },

    // Style Page
    { "style"                               , "&Stil:" },
    { "styleSample"                         , "Eksempel:" },
    { "base title"                          , "Velg en stil for krysstabellen." },
    { "base title table"                    , "Velg en stil for tabellen." },
    { "save style as"                       , "La&gre stil som..." },

    { "sample title"                        , "Tittel" },
    { "sample subtitle"                     , "undertittel" },
    { "sample footnote"                     , "Fotnote" },
    { "Sales"                               , "Salg" },
    { "Quota"                               , "Kvote" },
    { "Row1"                                , "Rad1" },
    { "Row2"                                , "Rad2" },
    { "Row3"                                , "Rad3" },
    { "Row4"                                , "Rad4" },

    { "Simple"                              , "Enkel" },
    { "Business"                            , "Forretning" },
    { "Finance"                             , "\u00D8konomi" },
    { "Black&White"                         , "Svart/&hvitt" },
    { "Printer Friendly"                    , "Utskriftsvennlig" },
    { "OLAF"                                , "OLAF" },
    { "StyleCustom"                         , "Tilpass" },

    { "Page"                                , "Side" },
    { "Page Items"                          , "Sideelementer" },

    { "StylePanelWidth"                     , "424" },
    { "StylePanelHeight"                    , "345" },

    { "LineWidthNone"                       , "Ingen" },

    // Format Page
    { "ApplyFormatTo"                       , "Bruk format p\u00E5:" },
    { "AnyProduct"                          , "Hvilke&n som helst {0}" },
    { "SelectedProducts"                    , "Valg&t {0}" },
    { "Available:"                          , "Tilgjengelig:" },
    { "Selected:"                           , "Valgt:" },

    { "DimensionShuttlePanelWidth"          , "450" },
    { "DimensionShuttlePanelHeight"         , "300" },

    { "FormatHeaderLabel"                   , "Angi en dimensjon, og velg deretter medlemmer for topptekstceller." },
    { "Dimension"                           , "&Dimensjon:" },

    { "discardmessage"                      , "Ingen {0} er valgt.\nEt format m\u00E5 ha et utvalg for \u00E5 v\u00E6re gyldig. \n\nAngi {0}, eller velg Hvilke som helst." },
    { "confirmdiscard"                      , "Uspesifisert valg" },

    // Member Page
    { "MemberPanelWidth"                    , "340" },
    { "MemberPanelHeight"                   , "290" },

    // Tabs
    { "TabGeneral"                          , "Generelt" },
    { "TabFont"                             , "Skrift" },
    { "TabNumber"                           , "Tall" },
    { "TabDate"                             , "Dato" },
    { "TabRules"                            , "Betingelser" },
    { "TabMembers"                          , "Medlemmer" },

    { "Header"                              , "Topptekst {0}" },

    // SamplePanel
    { "SampleTitle"                         , "Eksempel:" },
    { "SamplePanelWidth"                    , "150" },
    { "SamplePanelHeight"                   , "171" },

    // Stoplight Bundles
    { "STOPLIGHT.TITLE"                     , "Nytt stopplysformat" },
    { "STOPLIGHT.EDITTITLE"                 , "Rediger stopplysformat" },
    { "STOPLIGHT.SPECIFYOPTIONS"            , "Angi valg for det nye stopplysformatet." },
    { "STOPLIGHT.FORMATNAME"                , "&Formatnavn:" },
    { "STOPLIGHT.SPECIFYCELLS"              , "Angi cellene som skal formateres." },
    { "STOPLIGHT.APPLYFORMAT"               , "&Bruk format p\u00E5:" },
    { "STOPLIGHT.MEASURE"                   , "&M\u00E5ling:" },
    { "STOPLIGHT.ALLDATA"                   , "Alle dataceller" },
    { "STOPLIGHT.SELECTED"                  , "Valgte celler" },
    { "STOPLIGHT.SPECIFY"                   , "&Celler..." },
    { "STOPLIGHT.SPECIFYTHRESHOLDS"         , "Angi terskler for uakseptable og \u00F8nskede dataomr\u00E5der." },
    { "STOPLIGHT.UNACCEPTABLE"              , "&Uakseptabelt:" },
    { "STOPLIGHT.CELLCOLOR1"                , "&Cellefarge:" },
    { "STOPLIGHT.ACCEPTABLE"                , "&Akseptabelt:" },
    { "STOPLIGHT.CELLCOLOR2"                , "Cellef&arge:" },
    { "STOPLIGHT.DESIRABLE"                 , "&\u00D8nsket:" },
    { "STOPLIGHT.CELLCOLOR3"                , "Cellefa&rge:" },
    { "STOPLIGHT.BETWEEN"                   , "Mellom {0} og {1}" },
    { "STOPLIGHT.BETWEENINIT"               , "Mellom Uakseptabelt og \u00D8nsket" },
    { "STOPLIGHT.HIDECELL"                  , "Skjul celle&verdier" },
    { "STOPLIGHT.DESCRIPTION"               , "Beskrivelse:" },
    { "STOPLIGHT.ACCEPT"                    , "Akseptabelt" },
    { "STOPLIGHT.UNACCEPT"                  , "Uakseptabelt" },
    { "STOPLIGHT.DESIRE"                    , "\u00D8nsket" },
    { "STOPLIGHT.ACCEPTCOLOR"               , "Akseptabel farge: " },
    { "STOPLIGHT.UNACCEPTCOLOR"             , "Uakseptabel farge: " },
    { "STOPLIGHT.DESIRECOLOR"               , "\u00D8nsket farge: " },
    { "STOPLIGHT.GENERATENAME"              , "&Generer navn automatisk" },
    { "STOPLIGHT.EDITCOLOR"                 , "R&ediger farger..." },
    { "STOPLIGHT.SPECIFYCELLSTITLE"         , "Angi celler" },
    { "STOPLIGHT.MISSINGTITLE"              , "Mangler verdi" },
    { "STOPLIGHT.MISSINGVALUE"              , "To terskelverdier er obligatorisk for stopplysformatering." },
    { "STOPLIGHT.MISSINGVALUEU"             , "Angi en verdi for Uakseptabelt." },
    { "STOPLIGHT.MISSINGVALUED"             , "Angi en verdi for \u00D8nsket." },

    { "STOPLIGHTBAR.FORMAT"                 , "Formater" },
    { "STOPLIGHTBAR.SELECTEDCELLS"          , "Valgte celler" },
    { "STOPLIGHTBAR.ALLDATACELLS"           , "Alle dataceller" },
    { "STOPLIGHTBAR.UNACCEPTABLE"           , "Uakseptabelt" },
    { "STOPLIGHTBAR.ACCEPTABLE"             , "Akseptabelt" },
    { "STOPLIGHTBAR.DESIRABLE"              , "\u00D8nsket" },
    { "STOPLIGHTBAR.GO"                     , "Start" },

    { "STOPLIGHTCOLOR.TITLE"                , "Stopplysfarger" },
    { "STOPLIGHTCOLOR.INSTRUCTION"          , "Angi bakgrunnsfarger for stopplysformater. Farger gjelder alle stopplysformater i et regneark." },

    { "STOPLIGHTTHRESHOLD.TITLE"            , "Bekreft terskel" },
    { "STOPLIGHTTHRESHOLD.INSTRUCTION"      , "Den samme verdien er for \u00F8yeblikket angitt som terskel for Uakseptabelt og \u00D8nsket." },
    { "STOPLIGHTTHRESHOLD.INSTRUCTION2"     , "Angi om verdier over eller under {0} er \u00F8nsket." },
    { "STOPLIGHTTHRESHOLD.DESIRABLE"        , "\u00D8nskede verdier er:"  },
    { "STOPLIGHTTHRESHOLD.GREATER"          , "&St\u00F8rre enn (>=) {0}" },
    { "STOPLIGHTTHRESHOLD.LESS"             , "&Mindre enn (<=) {0}" },
    
    { "STOPLIGHT.COLORPALETTETOOLTIP"       , "R{0,number,integer}, G{1,number,integer}, B{2,number,integer}" },
  };

  /**
   * Returns the table of key and value pairs that ListResourceBundle reads once and caches in its
   * lookup map. Size entries such as "NumberFormatPanelWidth" come back as the String "331", not a
   * number, so a caller needing an int must parse it. The last entry is a MessageFormat pattern
   * with integer number placeholders: formatting it with 255, 0 and 128 yields "R255, G0, B128".
   */
  protected Object[][] getContents()
  {
    // Hands back the static array itself, with no copy, so every instance of this bundle shares
    // one table, and a change made by a caller to a row would alter it for all of them.
    return resources;
  }
}
