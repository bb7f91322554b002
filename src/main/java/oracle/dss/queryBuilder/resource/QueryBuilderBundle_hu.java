/*
 * Supplies the Hungarian text for the query builder's wizard pages, dialogs, condition editors and
 * error messages as a fixed table of key and text pairs. The table is held in one static
 * two-column array, and the getContents override hands it to java.util.ListResourceBundle, which
 * builds its key lookup from it the first time a key is requested. By the standard naming
 * convention, the _hu suffix makes ResourceBundle.getBundle pick this class for a Hungarian locale
 * under the base name oracle.dss.queryBuilder.resource.QueryBuilderBundle. Keys not found here are
 * sought in the parent bundle chain, and a key found nowhere raises MissingResourceException. No
 * other state is kept, and there is no required call order beyond the library's own lazy loading.
 */
package oracle.dss.queryBuilder.resource;

import java.util.ListResourceBundle;

public class QueryBuilderBundle_hu extends ListResourceBundle
{
  /**
   * Public compile-time constant naming the key of the generic unexpected-error text, so other
   * classes can look that message up through this name instead of repeating the literal. Because
   * it is a static final String initialised with a literal, the compiler copies its value into any
   * class that refers to it. Changing the value here therefore also needs those classes to be
   * recompiled, and the key in the first row of the table below must stay equal to it.
   */
  public static final String EXC_UNEXPECTED_ERROR = "BIB-12000";

  /**
   * Two-column table read by ListResourceBundle: column 0 is the String key and column 1 the text
   * returned for it. The library requires each row to hold exactly these two slots, and a null key
   * or value makes loading fail with NullPointerException. If a key occurs in more than one row,
   * the library's map keeps the later row, so that text is the one returned. Texts with numbered
   * placeholders such as {0}, {1} or {2} fit java.text.MessageFormat. In that class a doubled
   * single quote stands for one literal quote, so ''{0}'' formatted with "X" yields 'X'. Entries
   * with named placeholders such as {LEVEL}, {STEP} or {SALES} are not MessageFormat patterns,
   * because that class accepts only numeric argument indexes in braces. The field is static and
   * package-private, so every instance and every class in this package sees the same array.
   */
  static final Object[][] resources =
  {
    {EXC_UNEXPECTED_ERROR, "Váratlan hiba történt."},

    // title
    {"titleQBDlg",                    "Lekérdezés varázsló"},
    {"titleWelcome",                  "Üdvözli a Lekérdezés varázsló"},
    {"titleItems",                    "Elemek"},
    {"titleLayout",                   "Elrendezés"},
    {"titleDimensions",               "Dimenziók"},
    {"titleHiddenDimensions",         "Rejtett dimenziók"},

    // misc.
    {"strMore",                       "Tovább..."},
    {"strNew",                        "Új..."},

    // ItemsPanel
    {"lblSelectItems",                "Elemeket úgy adhat a lekérdezéshez, ha az Elérhető listán kiválasztja, és a Kiválasztott listára helyezi őket."},
    {"lblDimensions",                 "Lekérdezés dimenziói:"},
    {"lblMismatch",                   "A kijelölt elemeknek meg nem felelő elem jelölése."},
    {"chkAddDimensions",              "&Dimenziók automatikus felvétele/eltávolítása"},
    {"availableItems",                "Elérhető elemek"},
    {"selectedItems",                 "Kiválasztott elemek"},               

    // Item list display names (Measures, Measure dimension, etc.)
    {"measureFormat",                 "Mérték {0}"},
    {"customMeasureFormat",           "Számított mérték {0}"},
    {"dimensionFormat",               "Dimenzió {0}"},
    {"savedSelectionFormat",          "Mentett kijelölés {0}"},
    {"hierarchyFormat",               "Hierarchia {0}"},
    {"folderFormat",                  "Mappa {0}"},

    {"incompatibleCalculation",       "Nem veheti fel a(z) ''{0}'' számítást, mert az a(z) ''{2}'' dimenzió ''{1}'' hierarchiájára hivatkozik, amely nem kompatibilis az aktuális lekérdezéssel."},
    {"invalidCalculation",            "A(z) ''{0}'' számítás a hozzá kapcsolódó belső hiba miatt nem vehető fel."},
    {"invalidUnknownCalculation",     "A számítással kapcsolatos belső hiba miatt a kijelölt elemek nem vehetők fel."},    
    {"incompatibleHierarchy2",        "Nem veheti fel a(z) ''{1}'' dimenzió ''{0}'' hierarchiáját, mert a hierarchia nem kompatibilis az aktuális lekérdezéssel."},

    // hierarchy wizard
    {"lblDim",                        "Dimenzió:"},
    {"lblChoose",                     "&Kiválasztás"},
    {"lblChoose1",                    "Kiválasztás"},
    {"lblFrom",                       "&Innen:"},    
    {"lblChooseDim",                  "&Válassza ki a saját nézetében az egyes dimenziók tagjait."},    
    {"lblSpecify",                    "Adja meg, mely {0} elemek szerepeljenek a lekérdezésben: a Választható elemek listájából válassza ki a tagokat, feltételeket és a mentett kijelöléseket és helyezze át őket a Kijelölt elemek listájára."},
    {"incompatibleHierarchy3",        "Nem válthat a(z) ''{0}'' hierarchiára, mivel az nem kompatibilis az aktuális lekérdezéssel."},
    {"tabbedChooseDimensions",        "Dimenzió kiválasztása"},
    {"tabbedChooseHierarchy",         "Hierarchiából"},
    {"wizardChooseHierarchy",         "Válassza ki a hierarchiából a következőt: {0}"},
    {"strAdd",                        "Hozzáadás"},
    {"strKeep",                       "Megtartás"},
    {"strRemove",                     "Eltávolítás"},
    {"strVerboseAdd",                 "Aztán hozzáadás"},
    {"strVerboseKeep",                "Aztán megtartás"},
    {"strVerboseRemove",              "Aztán eltávolítás"},
    {"strStartWith",                  "Kezdés ezzel"},    

    // saved selections wizard
    {"strColon",                      ":  "},
    {"titleSavedSelections",          "Mentett kijelölések"},
    {"strPickSavedSelection",         "Válassza ki a használni kívánt mentett kijelölést."},
    {"incompatibleHierarchy",         "A(z) ''{0}'' mentett kijelölést nem lehet hozzáadni, mivel nem a(z) ''{1}'' hierarchiát használja."},
    {"invalidSelection",       	      "A(z) ''{0}'' mentett kijelölés a hozzá kapcsolódó belső hiba miatt nem vehető fel."},
    {"invalidUnknownSelection",       "A mentett kijelöléssel kapcsolatos belső hiba miatt a kijelölt elemek nem vehetők fel."},    
    {"invalidLayout",                 "A jelenlegi elrendezésben nem lehet a(z) ''{0}'' mentett kijelölést hozzáadni a lekérdezéshez. Helyezze át a következő dimenziókat vagy azok egyikét az elrendezés más helyére, mielőtt a(z) ''{0}'' mentett kijelölést használná a lekérdezésben:"},    
    
    // member selector
    {"titleMembers",               "Tagok"},
    {"strShow",                    "Megjelenítés:"},
    {"availableMembers",           "Elérhető tagok"},

    // Condition wizard
    {"titleConditions",            "Feltételek"},
    {"strCondIntro",               "Ilyen feltétel használata: "},    

    // Step wizard
    {"titleSteps",                 "Lépések"},
    {"incompatibleStep",           "Nem veheti fel ezt a lépést, mivel az nem kompatibilis a lekérdezésben szereplő egyik kijelöléssel."},    
    {"strStep",                    "Lépés"},

    // Preview of Query wizard    
    {"titlePreview",               "Nyomtatási kép"},
    {"previewNotAvailable",        "Villámnézet nem érhető el."},

    // common for member panels
    {"selectedMembers",           "Kiválasztott tagok"},
    {"expand",                    "A fa minden elemének megmutatása"},
    {"collapse",                  "A fa minden elemének elrejtése"},
    {"find",                      "Elem keresése a fán"},
    {"custommeasure",             "Egyéni mérték létrehozása"},
    {"strAllLevels",              "Minden szint"},
    {"strNoHierarchy",            "Lista"},
    {"strLevelsAndHierarchy",     "{0} a következőben: {1}"},

    // dialog box for levels and hierarchy selection
    {"strHierarchyLevelPanelCaption", "{0} melyik hierarchiájára és szintjeire vonatkozzon a feltétel?"},
    {"strHierarchy",          "hierarchia"},
    {"titleLevels",           "&Szintek: "},
    {"titleHierarchy",        "H&ierarchia: "}, 

    // Two list box dialog
    {"strAvailable",          "Elérhető"},
    {"strSelected",           "Kiválasztott"},
    {"strAll",                "Mind"},
    {"strNone",               "Lista"},      
    {"btnAdd",                "Kiválasztott elem(ek) hozzáadása"},    
    {"btnRemove",             "Kiválasztott elem(ek) törlése"},    

    // sort dialog
    {"strSortDialogTitle",         "Tagok rendezése"},
    {"sortCriteriaTitle",          "Rendezési &feltételek:"},
    {"strManualSortTitle",         "Az&után áthelyezés:"},
    {"sortHierarchyTxt",           "&Rendezés hierarchián belül"},
    {"strSortStepAdd",             "&Hozzáadás..."},
    {"strSortStepRemove",          "&Eltávolítás"},
    {"strSortStepEdit",            "&Szerkesztés"},
    {"strSortStepAddManual",       "H&ozzáadás..."},
    {"strSortStepRemoveManual",    "El&távolítás"},
    {"strSortStepEditManual",      "Sz&erkesztés"},
    {"strSortStepRemoveAll",       "Mind&et törli"},
    {"strSortStepMoveUp",          "Fel&jebb helyez"},
    {"strSortStepMoveDown",        "Le&jjebb helyez"},
    {"strSortMembersHierarchically", "Tagok ren&dezése hierarchikusan"},
    {"strSortMembersBy",              "T&agok rendezésének szempontja"},

    // HiddenDimensionsSelection
    {"introHiddenDimensions",       "A választott mértékek olyan dimenziókhoz tartoznak, amelyek a lekérdezésben nem szerepelnek. Mit fog használni ezek helyett a dimenziók helyett a mértékek értékének kiszámításához a lekérdezésben?"},
    {"hiddenDimensionsColName",     "Dimenzió"},
    {"hiddenMemberColName",         "Használat"},
    {"strXFromY",                   "A(z) {1} közül ezt: {0}"},
    {"strMembers",                  "Tagok"},    
    {"introMemberDlg",              "A kijelölt dimenziótagokat adja vissza a következőből: {0}."},

    // TwoPanels for member relationships
    {"EditMemberStep",              "Taglépés szerkesztése"},
    {"EmptyMemberStep",             "Nincs tag"},

    // Condition edit dialog
    {"titleStepEditDlg",           "Lépés szerkesztése"},
    {"titleCondEditDlg",           "Feltétel szerkesztése"},
    {"titleCondition",             "Feltétel kielégítése"},
    {"titleValues",                "Tagok"},
    {"titleExceptionGroupNode",    "Kivétel"},
    {"titleTopBotGroupNode",       "Felül/alul"},
    {"titleRangeGroupNode",        "Idő/sorrend"},
    {"titleHierarchyGroupNode",    "Hierarchia"},
    {"titleMatchGroupNode",        "Egyezés"},
    {"enableStep",                 "Lépés engedélyezése"},
    {"ACTION",                     "&Művelet: "},
    {"LEVEL",                      "Szint/&hierarchia: "},
    {"titleQDR",                    "&Ehhez: "},  // within qualification dialog
    {"cmpTitleQDR",                   "Ehh&ez: "},  // within qualification dialog, for compound step
    {"hierLevelCaption",            "&Szint"},
    {"strQualify",                  "&Megad..."},
    {"strTwoMeasQualify",           "M&egad..."},
    {"strQualify1",                 "Megadás..."},
    {"formatQualify",               "Megad {0}"},
    {"strSyncQDR",                 "Megadás az &1-es mérőszámmal azonos módon"},
    {"qdrIntroText",               "A lekérdezésben szereplő dimenziókhoz adja meg, hogy milyen ''{0}'' értékeken alapuljon a feltétel."},
    {"qdrDlgTitle",                "Mérték megadása - {0}"},
    {"qdrColDimension",            "Dimenzió"},
    {"qdrColVariable",             "Változó"},
    {"qdrColFixed",                "Rögzített"},
    {"qdrColSpecific",             "{0} belefoglalása ebbe:"},
    {"txtQDREach",                 "Minden {0}"},
    {"txtQDRSelPage",              "Kiválasztott oldal"},
    {"titleOptions",               "Beállítások"},
    {"txtExcludeNA",               "&Hiányzó értékek kizárása"},
    {"txtExcludeZero",             "N&ullák kizárása"},
    {"strPercent",                 "%"},
    {"sampleStartText",            "abc"},
    {"sampleEndText",              "xyz"},

    // format condition
    {"strSeparator",                 ":"},

    {"medCondOrder1",                "{LEVEL}{:} {STEP}"},
    {"medCondOrder2",                "{STEP} ({LEVEL})"},
    {"longCondOrder1",               "{ACTION} {LEVEL}{:} {STEP} ({HIERARCHY})"},    
    {"longCondOrder2",               "{ACTION}{:} {STEP} ({LEVEL} a következőben: {HIERARCHY})"},
    {"medCondNoLevelOrder",          "{STEP}"},
    {"longCondNoLevelOrder",         "{ACTION}{:} {STEP} ({HIERARCHY})"},    

    // abstract values
    {"strAbstractMeasure",           "Mérték"},
    {"strAbstractMeasure1",          "mérték1"},
    {"strAbstractMeasure2",          "mérték2"},
    {"strAbstractAttribute",         "Attribútum"},
    {"strAbstractAttrValue",         "Attribútumérték"},
    {"strAbstractFamilyValue",       "Tag"},
    {"strAbstractRangeFromVal",      "tag1"},
    {"strAbstractRangeToVal",        "tag2"},
    
    // error messages for inline data validation
    {"NO_VALUE",                     "Hiányzik {0} értéke."},
    {"INVALID_VALUE",                "{0} értéke érvénytelen."},
    {"ENTER_VALUE",                  "Adjon meg egy értéket."},
    {"ENTER_NUMBER",                 "Írjon be egy számot."},
    {"ENTER_TEXT",                   "Írja be a szöveget."},    
    {"ENTER_OFFSET",                 "Adjon meg egy eltolási értéket."},  

    // top bottom condition
    {"orderTopBot",                  "{TOP} {10} a következő alapján: {SALES}"},
    {"topBotType0",                  "Felső"},
    {"topBotType1",                  "Alsó"},
    {"topBotType2",                  "Felső vagy alsó"},
    {"topBotPercent",                "%"},
    {"introTopBottomDlg",            "Mértéken belüli rangsor alapján meghatározott számú dimenziótagot ad vissza."},
    {"SALES",                        "&Mérték: "},
    {"TOP",                          "&Operátor: "},
    {"10",                           "&Rangsor: "},

    // top bottom sum condition
    {"orderTopBotSum",               "{SALES} {TOP} {12} %-a"},
    {"topBotSumType0",               "felső"},
    {"topBotSumType1",               "alsó"},
    {"introTopBottomSumDlg",         "Olyan dimenziótagokat ad vissza, amelyek kombinált értékei összeadva egy mérték bizonyos százalékát teszik ki."},
    {"12",                           "&Rangsor %: "},

    // rank
    {"RANK",                           "rangsor"},
    {"RANK_PERCENT_ENTER_VALUE",       "0 és 100 közötti számot adjon meg."},

    // value condition for measures
    {"orderMeasVal",                  "{SALES} {>} {10000.0}"},
    {"measValOpSymbol0",              ">"},
    {"measValOpSymbol1",              "<"},
    {"measValOpSymbol2",              ">="},
    {"measValOpSymbol3",              "<="},
    {"measValOpSymbol4",              "="},
    {"measValOpSymbol5",              "!="},
    {"measValOpSymbolAndDesc0",       "nagyobb, mint (>)"},    
    {"measValOpSymbolAndDesc1",       "kisebb, mint (<)"},    
    {"measValOpSymbolAndDesc2",       "nagyobb vagy egyenlő (>=)"},    
    {"measValOpSymbolAndDesc3",       "kisebb vagy egyenlő (<=)"},    
    {"measValOpSymbolAndDesc4",       "egyenlő (=)"},    
    {"measValOpSymbolAndDesc5",       "nem egyenlő (!=)"},    
    {"measValOpSymbolAndDesc6",       "után (>)"},    
    {"measValOpSymbolAndDesc7",       "előtt (<)"},    
    {"measValOpSymbolAndDesc8",       "adott időpontban és azután (>=)"},    
    {"measValOpSymbolAndDesc9",       "adott időpontban és azelőtt (<=)"},    
    {"measValBoolItem0",              "igaz"},
    {"measValBoolItem1",              "hamis"},
    {">",                              "&Operátor: "},
    {"10000.0",                        "&Érték: "},
    {"introMeasValDlg",               "Dimenziótagokat ad vissza úgy, hogy a mérték adatértékeit egy értékhez hasonlítja."},

    // value range condition for measures
    {"orderMeasValRange",             "{SALES} {BETWEEN} {100.0} és {200.0}"},
    {"measValRangeOp0",               "között"},
    {"measValRangeOp1",               "nincs közte"},
    {"BETWEEN",                       "&Operátor: "},
    {"100.0",                         "&1. érték "},
    {"200.0",                         "&2. érték: "},
    {"introMeasValRangeDlg",          "Olyan dimenziótagokat ad vissza, amelyek egy mérték értéktartományába esnek."},
    {"VALUE_1",                       "érték1"},
    {"VALUE_2",                       "érték2"},

    // two measure numeric condition
    {"orderTwoMeasNum",               "{SALES} {>} {COSTS} {+10%}"},
    {"twoMeasOpSymbol0",              ">"},
    {"twoMeasOpSymbol1",              "<"},
    {"twoMeasOpSymbol2",              ">="},
    {"twoMeasOpSymbol3",              "<="},
    {"twoMeasOpSymbol4",              "="},
    {"twoMeasOpSymbol5",              "!="},
    {"twoMeasOpSymbolAndDesc0",       "nagyobb, mint (>)"},    
    {"twoMeasOpSymbolAndDesc1",       "kisebb, mint (<)"},    
    {"twoMeasOpSymbolAndDesc2",       "nagyobb vagy egyenlő (>=)"},    
    {"twoMeasOpSymbolAndDesc3",       "kisebb vagy egyenlő (<=)"},    
    {"twoMeasOpSymbolAndDesc4",       "egyenlő (=)"},    
    {"twoMeasOpSymbolAndDesc5",       "nem egyenlő (!=)"},    
    {"twoMeasOpSymbolAndDesc6",       "után (>)"},    
    {"twoMeasOpSymbolAndDesc7",       "előtt (<)"},  
    {"twoMeasOpSymbolAndDesc8",       "adott időpontban és azután (>=)"},    
    {"twoMeasOpSymbolAndDesc9",       "adott időpontban és azelőtt (<=)"},        
    {"strMeasure1",                   "&1. mérték: "},
    {"COSTS",                          "&2. mérték: "},
    {"twoMeasNumOffset",               "&Eltolás: "},
    {"introTwoMeasNumDlg",            "Dimenziótagokat ad vissza úgy, hogy az egyik mérték adatértékeit egy másik mérték adatértékeivel hasonlítja össze."},

    // two measure numeric operators
    {"twoMeasNumOp0",                 "+"},
    {"twoMeasNumOp1",                 "-"},
    {"twoMeasNumOp2",                 "*"},
    {"twoMeasNumOp3",                 "/"},
    {"orderTwoMeasNumRange",          "{SALES} {WITHIN} {15} ezek közül: {COSTS}"},

    // two measure numeric range condition
    {"twoMeasNumRangeOp0",            "ezen belül"},
    {"twoMeasNumRangeOp1",            "nem ezen belül"},
    {"twoMeasNumRangePercent",        "%"},
    {"WITHIN",                        "&Operátor: "},
    {"15",                            "Ta&rtomány: "},
    {"introTwoMeasNumRangeDlg",       "Dimenziótagokat ad vissza annak alapján, hogy egy adott mérték értékadatai beleesnek-e egy másik mérték értékadatainak bizonyos tartományába."},

    // all condition
    {"RANGE",                            "tartomány"},
    {"orderAll",                         "{BRANDS}"},
    {"introAllDlg",                      "Egy vagy több hierarchiaszinten található minden dimenziótagot visszaad."},

    // attribute condition
    {"orderAttribute",                   "{COLOR} {=} {RED}"},
    {"attributeOpSymbol0",               "="},
    {"attributeOpSymbol1",               "!="},
    {"attributeOpSymbolAndDesc0",        "egyenlő (=)"},    
    {"attributeOpSymbolAndDesc1",        "nem egyenlő (!=)"},    
    {"COLOR",                            "A&ttribútum: "},
    {"=",                                "&Operátor: "},
    {"RED",                              "&Érték: "},
    {"attributeMembersLabel",            "''{0}'' attri&bútumérték:"},
    {"selectValue",                      "Érték kijelölése"},
    {"selectValues",                      "Értékek kijelölése"},
    {"introAttributeDlg",                "Olyan dimenziótagokat ad vissza, amelyeknek közös egy bizonyos attribútumértékük, mint például a színük vagy a méretük."},

    // range condition
    {"orderRange",                       "Ettől: {JAN 99} eddig: {APRIL 99}"},    
    {"JAN 99",                           "&Indítás: "},
    {"APRIL 99",                         "&Befejezés: "},
    {"introRangeDlg",                    "Meghatározott hierarchiaszinten lévő dimenziótagok egy csoportját adja vissza."},

    // first last condition
    {"orderFirstLast",                   "{LAST} {3} {BRANDS}"},
    {"firstLastType0",                   "Első"},
    {"firstLastType1",                   "Utolsó"},    
    {"LAST",                             "&Első/utolsó: "},
    {"3",                                "&Szám: "},
    {"BRANDS",                           "Szint/&hierarchia: "},
    {"introFirstLastDlg",                "Egy vagy több hierarchiaszint bizonyos számú első vagy utolsó dimenziótagját adja vissza."},

    // Time Element
    {"orderRangeTime",                   "{6} {MONTHS} {STARTING WITH} {FEB 99}"},
    {"rangeTimeOp0",                     "kezdés ezzel:"},
    {"rangeTimeOp1",                     "befejezés ezzel:"},
    {"rangeTimeOp2",                     "előtt"},
    {"rangeTimeOp3",                     "után"},
    {"6",                                "&Szám: "},                           
    {"MONTHS",                           "&Időszaktípus: "},
    {"STARTING WITH",                    "&Operátor: "},
    {"FEB 99",                           "I&dőszak: "},
    {"introRangeTimeDlg",                "Egy bizonyos időszakba eső, meghatározott számú dimenziótagot ad vissza."},
      
    // match condition
    {"orderMatch",                      "Név {CONTAINS} {ABC}"},    
    {"matchOp0",                      "tartalmazza:"},    
    {"matchOp1",                      "ezzel kezdődik:"},    
    {"matchOp2",                      "ezzel végződik:"},    
    {"matchOp3",                      "megegyezik"},    
    {"matchOp4",                      "nem egyezik meg"},    
    {"matchText",                     "abc"},
    {"CONTAINS",                      "&Operátor: "},
    {"ABC",                           "&Szöveg: "},
    {"introMatchDlg",                 "Olyan dimenziótagokat ad vissza, amelyeknek a neve a megadott karakterlánccal pontosan megegyezik, azzal kezdődik vagy arra végződik, illetve tartalmazza azt."},

    // member selector
    {"strAny",                  "Bármilyen címke"},
    {"strValue",                "Tag azonosítója"},
    {"strLongLabels",           "Hosszú címkék"},
    {"strMediumLabels",         "Közepes címkék"},
    {"strShortLabels",          "Rövid címkék"},
    {"strUse",                  "&Egyező szöveg helye:"},
    {"strMatchCase",            "Kis- és &nagybetű megkülönböztetése"},

    // family condition
    {"orderFamily",                     "{TV} / {CHILDREN}"},
    {"familyOp0",                       "Gyerek"},
    {"familyOp1",                       "Szülő"},    
    {"familyOp2",                       "Testvérek"},    
    {"familyOp3",                       "Ősök"},    
    {"familyOp4",                       "Utódok"},    
    {"familyOp5",                       "Első ősök"},    
    {"familyOp6",                       "Utolsó utódok"},    
    {"CHILDREN",                        "&Kapcsolat: "},
    {"TV",                              "&Tag: "},    
    {"introFamilyDlg",                  "Olyan dimenziótagokat ad vissza, amelyek családi kapcsolatban vannak egy másik dimenziótaggal."},

    // family level condition
    {"orderFamilyLevel",                       "{BRANDS} ebben: {TV}"},
    {"introFamilyLevelDlg",                    "A dimenziótaggal szintrelációban lévő dimenziótagok visszaadása."},

    // member selection controller
    {"strCurrentSelection",                "Aktuális kijelölés"},
    {"strInclude",                         "{0} &hozzávétele"},

    // sort condition
    {"orderSortCondition",                 "{AMOUNT SOLD} {ASCENDING}"},
    {"longOrderSortCondition",             "Rendezés {STEP} ({HIERARCHY}) szerint"},
    {"sortDirAscending",                   "Növekvő"},
    {"sortDirDescending",                  "Csökkenő"},
    {"sortDirAZ",                          "A-tól Z-ig"},
    {"sortDirZA",                          "Z-től A-ig"},
    {"sortDirEarliestLatest",              "Korábbitól későbbiig"},
    {"sortDirLatestEarliest",              "Későbbitől korábbiig"},
    {"sortByNameFormat",                   "{0} név"},
    {"sortByTimeSequence",                 "Idősor"},    
    {"sortEditDlgTitle",                   "Rendezési feltétel szerkesztése"},
    {"AMOUNT SOLD",                        "&Rendezés ez alapján:"},
    {"ASCENDING",                          "&Irány:"},
    {"FOR: JAN99",                         " "},
    {"introCondSortDlg",                   "Betűrend szerint, vagy egyéb más rendezési feltétel, például mértékegység alapján rendezi a dimenziótagokat."},
    
    // member sort condition
    {"orderMemberSortCondition",           "Áthelyezés {TV} {BEFORE} {VCR}"},
    {"moveType0",                          "első"},
    {"moveType1",                          "utolsó"},
    {"moveType2",                          "előtt"},
    {"moveType3",                          "után"},

    {"memberSortEditDlgTitle",             "Áthelyezés szerkesztése"},
    {"TV",                                 "&Tag:"},
    {"BEFORE",                             "&Pozíció:"},
    {"VCR",                                "T&ag:"},
    {"Select members",                     "Tagok kijelölése"},
    {"introMemberSortDlg",                 "Úgy rendezi a dimenziótagokat, hogy az egyiket a másikhoz viszonyítva mozgatja."},    

    {"CONFIRM_REPLACE_HIERARCHY",               "Minden egyes dimenzióhoz csak egy hierarchia adható meg. Ki szeretné cserélni a(z) ''{0}'' hierarchiát a(z) ''{1}'' hierarchiával?"},
    {"CONFIRM_SWITCH_HIERARCHY",                "A lekérdezés néhány lépése nem egyeztethető össze a kijelölt hierarchiával, ezért le lesznek tiltva. Szeretné mégis megváltoztatni a hierarchiát?"},
    {"CONFIRM_SWITCH_HIERARCHY_NO_STEPS",       "A lekérdezés néhány lépése nem egyeztethető össze a kijelölt hierarchiával, ezért le lesznek tiltva. Ekkor egy lépés sem lesz engedélyezve. Ha más lépéseket nem engedélyez, az alapértelmezett lépés lesz érvényes. Szeretné mégis megváltoztatni a hierarchiát?"},

    {"ERROR_CALCULATION_HIERARCHY_CONFLICTS_WITH_DIMENSION_HIERARCHY",   "A(z) ''{0}'' számítás nem vehető fel a lekérdezésbe, mert nem kompatibilis a kiválasztott ''{1}'' hierarchiával."},
    {"ERROR_DIMENSION_HIERARCHY_CONFLICTS_WITH_CALCULATION_HIERARCHY",   "A(z) ''{0}'' hierarchia nem vehető fel a lekérdezésbe, mert nem kompatibilis a kiválasztott számításokkal."},

    // general error message
    {"ERROR_MULTIPLE_HIERARCHIES",           "Mindegyik dimenzióhoz csak egy hierarchiát lehet kijelölni."},

    // Save as dialog
    {"saveSelectionDlgTitle",           "Kijelölés mentése másként"},
    {"New Saved Selection",             "Új mentett kijelölés"},
    {"Options:",                        "Beállítások:"},
    {"Save steps",                      "&Lépések mentése"},
    {"Save steps 2",                    "Lépé&sek mentése"},
    {"Save members",                    "&Tagok mentése"},

    {"Edit Saved Selection", "Mentett kijelölés szerkesztése - {0}"},

    // WelcomeStep
    {"WelcomePanelHeader",      "A következő lépések elvégzésével a varázsló lehetővé teszi, hogy meghatározza a nézet tartalmát és megjelenését."},
    {"WelcomePanelFirstRow",    "1. Válassza ki a megjeleníteni kívánt mértékeket és dimenziókat."},
    {"WelcomePanelSecondRow",   "2. Válassza ki azt az elrendezést, amely szerint az adatok és a címkék meg fognak jelenni a nézetben."},
    {"WelcomePanelThirdRow",    "3. Az egyes dimenziók esetében jelölje ki, mely dimenziótagokat kívánja szerepeltetni a nézetben. Ehhez adja meg a tagok nevét, a keresésükhöz szükséges feltételeket vagy a tagok \"mentett kijelöléssel\" létrehozott csoportját."},

    {"noRelatedDimensionsError", "A kijelölt elemekből nem hozható létre lekérdezés. Válasszon legalább egy mértéket, és legalább egy dimenziót is, amely szerint a mérték dimenzionálva lesz."},

    {"unrelatedDimensionError1", "A Kiválasztott lista egyik mértéke sincs a következő szerint dimenzionálva:"},
    {"unrelatedDimensionError2", "Az aktuális kijelölésekkel nem hozható létre lekérdezés. A listán szereplő dimenzió automatikusan törlődik a Kiválasztott listából."},
    {"unrelatedDimensionsError2", "Az aktuális kijelölésekkel nem hozható létre lekérdezés. A listán szereplő dimenziók automatikusan törlődnek a Kiválasztott listából."},

    {"noJoinPathError", "A lekérdezésben a kiválasztott {0} dimenziói nem megfelelőek. Csak a(z) {0} felvétele vagy eltávolítása után léphet tovább."},

    {"dimensionStepError1", "A következő dimenzióval kapcsolatban nincsenek kijelölések:"},
    {"dimensionStepError2", "A dimenzió alapértelmezett kijelöléseinek elfogadásához válassza az OK lehetőséget."},
    {"dimensionsStepError1", "A következő dimenziókkal kapcsolatban nincsenek kijelölések:"},
    {"dimensionsStepError2", "A dimenziók alapértelmezett kijelöléseinek elfogadásához válassza az OK lehetőséget."},

    {"DIMENSION_PANEL_INSERT_DEFAULT", "Nem hajtott végre kijelölést a(z) ''{0}'' dimenzióhoz. Az alapértelmezett lépés elfogadásához válassza az OK lehetőséget."},
    
    {"hideError", "Nem lehet elrejteni a(z) ''{0}'' elemet, mert függőségek tartoznak hozzá a lekérdezésben."},

  };

  /**
   * Implements the one abstract method of ListResourceBundle. The library calls it when it first
   * needs a value and copies the rows into its own lookup map, so later lookups do not read the
   * array again. Each call returns the same static array object rather than a fresh copy. Changing
   * a row through the returned reference therefore alters what this method gives out afterwards. A
   * bundle instance whose map is already built goes on returning the texts it loaded.
   */
  public Object[][] getContents()
  {
    // The array is returned as it is, with no filtering or locale handling at this point. Fallback
    // to other languages for absent keys is left to the ResourceBundle parent chain.
    return resources;
  }
}
