/*
 * Supplies Russian-language text and number-format settings for the calculation client through the
 * standard ListResourceBundle mechanism. One static two-column table pairs each key with a String
 * value, and getContents hands that table to the superclass, which builds its lookup map from it
 * on first use. Keys fall into three groups: exception codes and number-format keys, both exposed
 * as public String constants, and literal keys for wizard, dialog, calculator and calculation-type
 * text. The class holds no instance state, so every lookup is a read of the same table.
 */
package oracle.dss.calculation.client.resource;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle picks this class for a Russian locale because of the _ru suffix on the
 * base name. If a bundle with the bare base name also exists on the classpath, the loader sets it
 * as this bundle's parent, and a key missing here is then searched there. If no bundle in the
 * chain has the key, getString throws MissingResourceException. Keys are case-sensitive Strings,
 * so "btnOK" and "BTNOK" are different entries.
 */
public class CalculationClientBundle_ru extends ListResourceBundle
{
    // number format types
    public static final String NUMBER_FORMAT_TYPE_OEO = "OEO";
    /**
     * No row of the table holds this value, because all three format-type rows hold
     * NUMBER_FORMAT_TYPE_BIBEANS. Like every constant here it is a compile-time String constant,
     * so other classes get the literal copied into their own class files, and changing it requires
     * recompiling those classes.
     */
    public static final String NUMBER_FORMAT_TYPE_ORACLE = "Oracle";
    /**
     * This is the value stored under each of PERCENT_NUMBER_FORMAT_TYPE,
     * DEFAULT_NUMBER_FORMAT_TYPE and CURRENCY_NUMBER_FORMAT_TYPE. For example,
     * getString("CurrencyNumFmtType") on this bundle returns "BIBeans", the same as
     * getString("DefaultNumFmtType").
     */
    public static final String NUMBER_FORMAT_TYPE_BIBEANS = "BIBeans";

    // exceptions
    public static final String BIB_EXCEPTION = "BIB-";
    /**
     * Each exception constant is both a lookup key into the table and the code text itself, and
     * each one begins with the BIB_EXCEPTION prefix. The numeric tails run from 15000 to 15028
     * without gaps, and each of these 29 codes appears exactly once as a key in the table. A code
     * that has no table row would make getString throw MissingResourceException, unless a parent
     * bundle supplies the code.
     */
    public static final String EXC_METADATAMANAGER_NOT_SET = "BIB-15000";
    /**
     * The message ties the missing persistence connection to the MetadataManager, so it reads as a
     * follow-on to BIB-15000, where the MetadataManager itself is not set. It takes no arguments.
     */
    public static final String EXC_PERSISTENCE_NOT_SET = "BIB-15001";
    /**
     * The message says the calculation step could not be extracted from the given MetadataManager.
     * It has no placeholder, so the looked-up text can be shown as it is.
     */
    public static final String EXC_CALCSTEP_NOT_FOUND = "BIB-15002";
    /**
     * The message takes no arguments. It names QueryContext literally, in Latin letters, inside
     * the Russian text.
     */
    public static final String EXC_QUERYCONTEXT_NOT_SET = "BIB-15003";
    /**
     * This code and BIB-15007 both report an ObjectNode that could not be obtained. The difference
     * is the source: here it is the calculation itself, while BIB-15007 covers the case where the
     * node comes from supplied calculation XML.
     */
    public static final String EXC_OBJECTNODE_NOT_CREATED = "BIB-15004";
    /**
     * The message covers XML that could not be read out of the calculation's ObjectNode. A string
     * that was obtained but turns out null or empty is reported separately under BIB-15006.
     */
    public static final String EXC_XML_NOT_LOADED = "BIB-15005";
    /**
     * One message covers two cases: an XML string that is undefined and one of zero length. A
     * caller therefore gets the same text for null and for "".
     */
    public static final String EXC_XML_INVALID = "BIB-15006";
    public static final String EXC_OBJECTNODE_XML_INVALID = "BIB-15007";
    /**
     * The message says the chosen look and feel could not be applied. It has no argument, so it
     * does not say which look and feel was requested.
     */
    public static final String EXC_LOOKANDFEEL_NOT_APPLIED = "BIB-15008";
    /**
     * Saving and creating a custom measure have separate codes: this one for saving into a folder,
     * and BIB-15010 for creating the measure from a calculation step.
     */
    public static final String EXC_CUSTOMMEASURE_NOT_SAVED = "BIB-15009";
    public static final String EXC_CUSTOMMEASURE_NOT_CREATED = "BIB-15010";
    /**
     * The message refers to extracting a folder from the calculation step, not looking it up by
     * path, and it takes no argument.
     */
    public static final String EXC_FOLDER_NOT_FOUND = "BIB-15011";
    /**
     * The message is about editing a calculation that has not been defined, which separates it
     * from BIB-15002, where a step could not be retrieved.
     */
    public static final String EXC_CALCSTEP_NOT_SET = "BIB-15012";
    /**
     * The message is generic text with no placeholder, for failures that have no more specific
     * code.
     */
    public static final String EXC_UNEXPECTED_ERROR = "BIB-15013";
    /**
     * This code covers a measure operand that could not be updated. BIB-15017 covers an operand
     * that is invalid or cannot be found, and BIB-15027 covers an invalid measure named through
     * {0}.
     */
    public static final String EXC_BAD_MEASURE_OPERAND = "BIB-15014";
    /**
     * The message says no valid time dimension could be found. It takes no argument.
     */
    public static final String EXC_BAD_TIME_DIMENSION = "BIB-15015";
    /**
     * The message refers to filling the calculation panel with data, and it takes no argument.
     */
    public static final String EXC_INITIALIZE_STEPVIEW_DATA = "BIB-15016";
    public static final String EXC_BAD_OPERAND = "BIB-15017";
    /**
     * The same Russian sentence is also stored under the literal key
     * CALCBUILDER_CALCULATORDIVBYZERO. The two rows are independent, so editing one text leaves
     * the other unchanged.
     */
    public static final String EXC_DIVIDE_BY_ZERO = "BIB-15018";
    /**
     * The pattern holds {0} for the name that already exists and ends as a yes/no question. With
     * java.text.MessageFormat.format(pattern, "Sales") it reads "Sales уже существует. Требуется
     * заменить его?".
     */
    public static final String EXC_OVERWRITE_CALCULATION = "BIB-15019";
    /**
     * {0} is filled with the calculation name that the calculation refers to itself. A caller that
     * passes no argument leaves the literal {0} in the text when it formats with MessageFormat.
     */
    public static final String EXC_CIRCULAR_REFERENCE = "BIB-15020";
    /**
     * {0} is meant to receive the characters that are not allowed. The message text does not list
     * them itself, so whatever string the caller passes is all the user sees.
     */
    public static final String EXC_INVALID_NAME = "BIB-15021";
    /**
     * This is the null-name counterpart of BIB-15021 and takes no argument.
     */
    public static final String EXC_INVALID_NAME_NULL = "BIB-15022";
    /**
     * This is the longest exception message. It both reports that the query has no numeric
     * measures and tells the user to change the query, with no placeholder.
     */
    public static final String EXC_NO_MEASURES_AVAILABLE = "BIB-15023";
    /**
     * There are three load-failure codes: this one formats the calculation name into {0},
     * BIB-15025 has no argument, and BIB-15026 formats an identifier into {0}.
     */
    public static final String EXC_LOAD_CALC_NAME = "BIB-15024";
    public static final String EXC_LOAD_CALC = "BIB-15025";
    public static final String EXC_LOAD_CALC_ID = "BIB-15026";
    /**
     * The invalid measure is inserted through {0}, and the pattern ends in a period right after
     * the placeholder.
     */
    public static final String EXC_INVALID_MEASURE = "BIB-15027";
    /**
     * This is the last code in the consecutive run, so the next free number is BIB-15029. A new
     * code also needs a matching row in the table.
     */
    public static final String EXC_INVALID_MEMBER = "BIB-15028";

    // default number format types and strings
    public static final String PERCENT_NUMBER_FORMAT_TYPE = "PercentNumFmtType";
    /**
     * This key is paired with PERCENT_NUMBER_FORMAT_TYPE. The type row holds
     * NUMBER_FORMAT_TYPE_BIBEANS, and this row holds the mask "999G990D99V99%". That mask is the
     * default mask "999G990D99" with "V99%" added at the end.
     */
    public static final String PERCENT_NUMBER_FORMAT_STRING = "PercentNumFmtStr";
    /**
     * This type key maps to the same "BIBeans" value as the percent and currency type keys, so all
     * three masks are labeled with one format type.
     */
    public static final String DEFAULT_NUMBER_FORMAT_TYPE = "DefaultNumFmtType";
    /**
     * The default mask "999G990D99" is the shared body of the other two masks. Changing it here
     * does not change the percent or currency masks, because each is a separate literal.
     */
    public static final String DEFAULT_NUMBER_FORMAT_STRING = "DefaultNumFmtStr";
    /**
     * This type key is stored with NUMBER_FORMAT_TYPE_BIBEANS, like the other two type keys.
     */
    public static final String CURRENCY_NUMBER_FORMAT_TYPE = "CurrencyNumFmtType";
    /**
     * The currency mask "L999G990D99" is the default mask with one leading L.
     */
    public static final String CURRENCY_NUMBER_FORMAT_STRING = "CurrencyNumFmtStr";

   /**
    * Each row is {key, value}. The format-type and mask pairs come first, then one row per
    * exception constant, then literal keys grouped under component comments. Patterns that contain
    * {0} or {1} follow java.text.MessageFormat syntax, so a literal apostrophe added to such a
    * pattern must be written as two apostrophes. Every value here is a String literal or String
    * constant. A null key or value, or a row with fewer than two elements, fails when the
    * superclass first reads the table.
    */
   static final Object m_resources[][] = {

      // format string for percent 
      { PERCENT_NUMBER_FORMAT_TYPE, NUMBER_FORMAT_TYPE_BIBEANS },    
      { PERCENT_NUMBER_FORMAT_STRING,"999G990D99V99%"},

      // default format string
      { DEFAULT_NUMBER_FORMAT_TYPE, NUMBER_FORMAT_TYPE_BIBEANS },     
      { DEFAULT_NUMBER_FORMAT_STRING,"999G990D99"},

      // currency format string
      { CURRENCY_NUMBER_FORMAT_TYPE, NUMBER_FORMAT_TYPE_BIBEANS },
      { CURRENCY_NUMBER_FORMAT_STRING, "L999G990D99"},

      // exceptions
      { EXC_METADATAMANAGER_NOT_SET, "Свойство MetadataManager не задано." },
      { EXC_PERSISTENCE_NOT_SET, "Для MetadataManager не было задано сохраняемое соединение." },
      { EXC_CALCSTEP_NOT_FOUND, "Невозможно извлечь шаг вычислений из заданного объекта MetadataManager." },
      { EXC_QUERYCONTEXT_NOT_SET, "QueryContext не задан." },
      { EXC_OBJECTNODE_NOT_CREATED, "Невозможно извлечь ObjectNode, связанный с данным вычислением." },
      { EXC_XML_NOT_LOADED, "Невозможно извлечь XML из ObjectNode вычисления." },
      { EXC_XML_INVALID, "Строка XML не определена или имеет нулевую длину." },
      { EXC_OBJECTNODE_XML_INVALID, "Невозможно извлечь ObjectNode, связанный с заданным XML вычисления." },
      { EXC_LOOKANDFEEL_NOT_APPLIED, "Невозможно применить заданный вид и поведение." },
      { EXC_CUSTOMMEASURE_NOT_SAVED, "Невозможно сохранить нестандартную меру в заданной папке." },
      { EXC_CUSTOMMEASURE_NOT_CREATED, "Невозможно создать нестандартную меру для заданного шага вычисления." },
      { EXC_FOLDER_NOT_FOUND, "Невозможно извлечь папку из данного шага вычисления." },
      { EXC_CALCSTEP_NOT_SET, "Невозможно отредактировать вычисление, которое не было определено." },
      { EXC_UNEXPECTED_ERROR, "Возникла непредвиденная ошибка." },
      { EXC_BAD_MEASURE_OPERAND, "Невозможно обновить операнд меры." },
      { EXC_BAD_TIME_DIMENSION, "Невозможно найти действительное временное измерение." },
      { EXC_INITIALIZE_STEPVIEW_DATA, "Невозможно инициализировать данными панель вычислений." },
      { EXC_BAD_OPERAND, "Указанный операнд является недопустимым или не может быть найден." },
      { EXC_DIVIDE_BY_ZERO, "Деление на нуль невозможно." },
      { EXC_OVERWRITE_CALCULATION, "{0} уже существует. Требуется заменить его?" },
      { EXC_CIRCULAR_REFERENCE, "Невозможно сохранить вычисление с именем {0}, т.к. это имя в данный момент используется в самом вычислении." },
      { EXC_INVALID_NAME, "Имя данного вычисления не может содержать следующих символов: {0}" },
      { EXC_INVALID_NAME_NULL, "Имя вычисления не может быть неопределенным." },
      { EXC_NO_MEASURES_AVAILABLE, "Невозможно создать или редактировать вычисление, т.к. данный запрос не содержит числовых мер. Измените запрос таким образом, чтобы он содержал числовые меры." },
      { EXC_LOAD_CALC_NAME, "Невозможно надлежащим образом загрузить вычисление с именем {0}." },
      { EXC_LOAD_CALC, "Невозможно надлежащим образом загрузить данное вычисление." },
      { EXC_LOAD_CALC_ID, "Невозможно надлежащим образом загрузить вычисление с идентификатором {0}." },
      { EXC_INVALID_MEASURE, "Задана недопустимая мера: {0}." },
      { EXC_INVALID_MEMBER, "Задан недопустимый компонент: {0}." },

       //wizard title
    {"defaultWizardTitle", "Мастер вычислений"},

       //button labels
    {"btnOK", "OK"},
    {"btnApply", "Принять"},
    {"btnCancel", "Отмена"},
    {"btnHelp", "Справка"},
    {"btnClose", "Закр."},
    {"btnYes", "Да"},
    {"btnNo", "Нет"},
    {"btnMultiMeas", "Несколько выборок..."},

    {"btnOptions", "Параметр&ы..."},
    {"btnBrowse", "П&росмотр..."},
    {"btnNext", "След."},
    {"btnBack", "Назад"},
    {"btnFinish", "Готово"},

       //MeasureDlg
    {"tblHdrLblDimension", "Измерение"},
    {"tblHdrLblDescription", "Описание"},
    {"titleChooseDim", "Выбрать измерение"},
    {"descriptionChooseDim", "Выберите измерение, которое требуется добавить в Ваше вычисление."},

      //HierarchyDlg
    {"tblHdrLblHierarchy", "Иерархия"},
    {"tblHdrLblHierarchyDesc", "Описание"},
    {"titleChooseHierarchy", "Выбрать иерархию"},
    {"descriptionChooseHierarchy", "Выберите иерархию, на которой должно базироваться Ваше вычисление."},

      //LevelDlg
    {"tblHdrLblLevel", "Уровень"},
    {"tblHdrLblLevelDesc", "Описание"},
    {"titleChooseLevel", "Выбрать уровень"},
    {"descriptionChooseLevel", "Выберите уровень, на котором должно базироваться Ваше вычисление."},

        //FunctionForEachDlg
      {"tblHdrLblFunction", "Функция"},
    {"titleChooseFunction", "Выбрать функцию"},
    {"descriptionChooseFunction", "Выберите функцию, которую требуется добавить в нестандартное выражение."},

       //CalcWizardChooserPanel
      {"CALCBUILDER_WELCOMETITLE", "Добро пожаловать в Мастер вычислений"},
      {"CALCBUILDER_WELCOMEINFO", "Данный построитель поможет создавать вычисления.  После создания вычисления оно может использоваться так же, как остальные элементы, в т.ч. отображаться в таблицах, кросс-таблицах и на диаграммах."},
      {"CALCBUILDER_WELCOMESTEP1", "Шаг 1 - Присвойте вычислению имя и выберите для него тип."},
      {"CALCBUILDER_WELCOMESTEP2", "Шаг 2 - Выберите элементы и введите значения, определяющие вычисление."},
      {"CALCBUILDER_WELCOMESTEP3", "Шаг 3 - Выберите место для сохранения вычисления."},
      {"CALCBUILDER_WELCOMESTEP4", "Шаг 4 - Добавьте данное вычисление к иерархиям."},

       //CalcWizardNameTypePanel
      {"CALCBUILDER_NAMETYPETITLE", "Имя и тип"},
      {"CALCBUILDER_NAMEWHATDIM", "К какому измерению требуется добавить это вычисление?"},
      {"CALCBUILDER_NAMEDIMNAME", "Добавить вычисление в {0}."},
      {"CALCBUILDER_NAMEWHATCALC", "Как дол&жно быть названо данное вычисление?"},
      {"CALCBUILDER_NAMEWHATCALCTYPE", "Вычисление какого типа требуется создать?"},
      {"CALCBUILDER_NAMECALCTYPE", "Тип вы&числения:"},
      {"CALCBUILDER_NAMECALCDESC", "Описание"},
      {"CALCBUILDER_NAMECALCTYPEDEFDESC", "Описание выбранного типа вычисления."},

       //CalcWizardCustAggPanel
      {"custAggPanelTitle", "Агрегат"},
      {"custAggPanelDesc", "Какие элементы требуется использовать в данном нестандартном агрегате?"},
      {"custAggQueryOptions", "Выполнять этот запрос повторно при каждом использовании этого агрегата?"},
      {"custAggRerunQuery", "Да, повторно выполнять запрос каждый раз"},
      {"custAggUseSameList", "Нет, всегда использовать один и тот же список"},

       //CalcWizardFormulaPanel
      {"CALCBUILDER_TMPLSHOWFORMULA", "Отображать формулу"},
      {"CALCBUILDER_CALCULATION", "Вычисление"},
      {"CALCBUILDER_TMPLWANNACUSTOMIZE", "Настроить это вычисление под пользователя?"},

       //MultiMeasDlg
      {"titleMultiMeasure", "Вычисление с несколькими мерами"},
      {"infoMultiMeasure1", "Выберите меры, на которых должно базироваться Ваше вычисление."},
      {"infoMultiMeasure2", "Новое вычисление будет создано на основе каждой выбранной меры."},
      {"fromTitleMultiMeasure", "Доступные меры"},
      {"toTitleMultiMeasure", "Выбранные меры"},

       //OEQDialog
      {"formulaDlgTitle", "Отображать формулу"},

       //CalcWizardTemplatePanel
      {"custAggTemplateDesc", "Как требуется объединить эти элементы в данном нестандартном агрегате?"},

       //CustomCalcWizardPanel
      {"customCalcWizardTitle", "Настроить вычисление"},
      {"customCalcTabbedTitle", "Формула"},
      {"customCalcWizardLabel", "Настройте вычисление, выбрав элементы или функции, с помощью калькулятора или путем ввода формулы вручную."},
      {"customCalcTabbedLabel", "Настроить формулу вычисления"},
      {"CALCBUILDER_CUSTCALCLABEL", "Формула вычисления:"},
      {"unknownToken", "Невозможно распознать следующий элемент (элементы)."},
      {"unknownTokenContinue", "Продолжить?"},
      {"customizeExprInfo", "В случае настройки вычисления возврат на вкладку {0} может стать невозможным."},
      {"customizeExprWarning", "Выполненные изменения несовместимы с вычислением {0}. В случае сохранения изменений Вы не сможете далее выполнять редактирование в качестве {1}. Сохранить эти изменения?"},
      {"customizeExprWarning2", "Выполненные изменения несовместимы с шаблоном вычисления. В случае сохранения изменений Вы не сможете далее выполнять редактирование в качестве шаблона. Сохранить эти изменения?"},
      {"CALCBUILDER_CUSTOMCALCITEMSTITLE", "Элементы"},
      {"CALCBUILDER_CUSTOMCALCITEMSQUALIFY", "Уточнить..."},
      {"CALCBUILDER_CUSTOMCALCITEMSMEASURES", "Меры"},
      {"CALCBUILDER_CUSTOMCALCITEMSDIMENSIONS", "Измерения"},
      {"confirmCustomCalc", "Все внесенные в вычисление изменения будут потеряны. Продолжить?"},
      {"qualifyTitle", "Задайте значения {0}, на которых должно базироваться вычисление, для каждого из следующих измерений."},
      {"qualifyDimColTitle", "Измерение"},
      {"qualifyDimMemberTitle", "Базировать вычисление на"},
      {"CALCBUILDER_CUSTOMCALCFUNCTITLE", "Функции"},
      {"CALCBUILDER_CALCULATORTITLE", "Калькулятор"},
      {"CALCBUILDER_CALCTOOLTIPDISPLAY", "Дисплей калькулятора"},
      {"CALCBUILDER_CALCULATORBACK", "Назад"},
      {"CALCBUILDER_CALCTOOLTIPBACK", "Возврат"},
      {"CALCBUILDER_CALCULATORCE", "CE"},
      {"CALCBUILDER_CALCTOOLTIPCE", "Очистить дисплей"},
      {"CALCBUILDER_CALCULATORCLEAR", "Очист."},
      {"CALCBUILDER_CALCTOOLTIPCLEAR", "Сброс калькулятора"},
      {"CALCBUILDER_CALCTOOLTIPNUMBER", "Число"},
      {"CALCBUILDER_CALCTOOLTIPCHSIGN", "Изменить знак"},
      {"CALCBUILDER_CALCTOOLTIPDECIMAL", "Десятичная точка"},
      {"CALCBUILDER_CALCTOOLTIPDIVIDE", "Деление"},
      {"CALCBUILDER_CALCTOOLTIPMULTIPLY", "Умножение"},
      {"CALCBUILDER_CALCTOOLTIPSUBTRACT", "Вычитание"},
      {"CALCBUILDER_CALCTOOLTIPADD", "Добавление"},
      {"CALCBUILDER_CALCTOOLTIPPERCENTAGE", "Процентное отношение"},
      {"CALCBUILDER_CALCTOOLTIPCALCULATE", "Вычислить"},
      {"CALCBUILDER_CALCTOOLTIPLPAREN", "Левая скобка"},
      {"CALCBUILDER_CALCTOOLTIPRPAREN", "Правая скобка"},
      {"CALCBUILDER_CALCULATORRESULT", "Результат"},
      {"CALCBUILDER_CALCULATOREXPRESSION", "Выражение"},
      {"CALCBUILDER_CALCULATOREVALERROR", "Ошибка при оценке выражения."},
      {"CALCBUILDER_CALCULATORDIVBYZERO", "Деление на нуль невозможно."},

       //LeadSavePanel
      {"savePanelWizardTitle", "Сохр."},
      {"savePanelTabbedTitle", "Общ."},
      {"CALCBUILDER_SAVECALCINFO", "Введите имена и описание для данного вычисления."},
      {"CALCBUILDER_SAVECALCNAME", "Им&я:"},
      {"CALCBUILDER_SAVECALCSHORTNAME", "Краткая подпи&сь:"},
      {"CALCBUILDER_SAVECALCLONGNAME", "По&лная подпись:"},
      {"CALCBUILDER_SAVECALCMULTIMEAS", "Примечание. Краткое и длинное имена выборок, на которых базируются вычисления, будут добавлены к введенным краткому и длинному именам."},
      {"CALCBUILDER_SAVECALCDESCRIPTION", "О&писание:"},
      {"CALCBUILDER_SAVECALCWHERE", "&Где следует сохранить это вычисление?"},
      {"CALCBUILDER_SAVECALCCURQUERY", "Сохранить только как часть текущего запроса"},
      {"CALCBUILDER_SAVECALCINFOLDER", "Сохранить в:"},
      {"defaultSavedLocation", "<корневой>/"},
      {"rootFolder", ""},

       //MetadataUtil
      {"Advanced Arithmetic", "Расширенные арифметические операции"},
      {"Basic Arithmetic", "Основные арифметические операции"},
      {"Custom", "Нестандартн."},
      {"Financial", "Финансов."},
      {"Prior/Future Comparison", "Сравнение 'предыдущ./будущ.'"},
      {"Time Frame", "Интервал времени"},

       //OEQ Measure
      {"MeasureLbl", "&Мера:"},
      {"MovingInclPreviousLbl", "Включить &предыдущ."},
      {"fiscalYearLbl", "Финансовый год"},
      {"calendarYearLbl", "Календарный год"},
      {"baseMeasureLbl", "Базовая мера:"},
      {"targetMeasureLbl", "Конечная мера:"},
      {"TimeOver", "&За:"},
      {"TimeIn", "&В:"},
      {"OverTimeIn", "За врем&я в:"},

       //LagPanel
      {"LagTitle", "Для какой меры требуется вычислить предыдущее значение?"},
      {"LagTimePanel", "Возвратить предыдущие значения:"},
      {"LagPeriodTitle", "З&а:"},
      {"LagYearAgoLbl", "&Год назад"},
      {"LagPeriodAgoLbl", "&Период назад"},

       //LagPercentPanel
      {"LagPercentTitle", "Для какой меры требуется вычислить разницу в процентах?"},
      {"LagPercentTimePanel", "Вычислить разницу в процентах на основании значений:"},
      {"LagPercentPeriodTitle", "З&а:"},
      {"LagPercentYearAgoLbl", "&Год назад"},
      {"LagPercentPeriodAgoLbl", "&Период назад"},

       //LagDifferencePanel
      {"LagDifferenceTitle", "Для какой меры требуется вычислить разницу?"},
      {"LagDifferenceTimePanel", "Вычислить разницу на основании значений:"},
      {"LagDifferencePeriodTitle", "З&а:"},
      {"LagDifferenceYearAgoLbl", "&Год назад"},
      {"LagDifferencePeriodAgoLbl", "&Период назад"},

       //LeadPanel
      {"LeadTitle", "Для какой меры требуется вычислить будущее значение?"},
      {"LeadTimePanel", "Возвратить значения:"},
      {"LeadPeriodTitle", "З&а:"},
      {"LeadYearAheadLbl", "Следу&ющий год"},
      {"LeadPeriodAheadLbl", "Следующий &период"},

       //YearToDate Panel
      {"yearToDateTitle", "Для какой меры требуется вычислить значения?"},
      {"yearToDateTimePanel", "Вычислить значения с начала текущего года:"},
      {"yearToDatePeriodTitle", "Вычислить значения по финансовому году или по календарному году?"},

       //YearToGo1 Panel
      {"yearToGoBaseMeasTitle", "Для какой меры требуется вычислить значение на остаток текущего года?"},
      {"yearToGoTargetMeasTitle", "Какая мера содержит искомое значение для данной меры?"},
      {"yearToGoPeriodTitle", "Вычислить значения по финансовому году или по календарному году?"},

       //MovingAvgPanel
      {"MovingAvgTitle", "Для какой меры требуется вычислить скользящее среднее?"},
      {"MovingAvgTimePanel", "Вычислить скользящее среднее по значениям:"},
      {"MovingAvgPeriodTitle", "Сколько периодов времени следует включить в вычисление скользящего среднего?"},

       //MovingMinPanel
      {"MovingMinTitle", "Для какой меры требуется вычислить скользящий минимум?"},
      {"MovingMinTimePanel", "Вычислить скользящий минимум по значениям:"},
      {"MovingMinPeriodTitle", "Сколько периодов времени следует включить в вычисление скользящего минимума?"},

       //MovingMaxPanel
      {"MovingMaxTitle", "Для какой меры требуется вычислить скользящий максимум?"},
      {"MovingMaxTimePanel", "Вычислить скользящий максимум по значениям:"},
      {"MovingMaxPeriodTitle", "Сколько периодов времени следует включить в вычисление скользящего максимума?"},

       //MovingTotalPanel
      {"MovingTotalTitle", "Для какой меры требуется вычислить скользящий итог?"},
      {"MovingTotalTimePanel", "Вычислить скользящий итог по значениям:"},
      {"MovingTotalPeriodTitle", "Сколько периодов времени следует включить в вычисление скользящего итога?"},

       //CumulativeTotalPanel
      {"cumulativeTotalTitle", "Для какой меры требуется вычислить функцию распределения итога?"},
      {"cumTotalDimension", "&За:"},
      {"cumTotalOverTimeIn", "За врем&я в:"},
      {"cumTotalHierarchy", "&В:"},
      {"cumTotalLevel", "На момен&т:"},
      {"cumTotalStartDimMember", "На&чиная с:"},
      {"cumTotalWithinLevel", "Уровен&ь:"},
      {"cumTotalWithin", "В течение:"},
      {"cumTotalWithinParent", "Родитель&ский"},
      {"cumTotalWithinTotal", "Ито&г"},
      {"cumTotalMeasure", "Н&акопление:"},

       //Difference Panel
      {"AdditionLeftOp", "Д&об.:"},
      {"AdditionRightOp", "&К:"},
      {"SubtractionLeftOp", "З&начение:"},
      {"SubtractionRightOp", "&Минус:"},
      {"MultiplicationLeftOp", "&Умножить:"},
      {"MultiplicationRightOp", "&На:"},
      {"DivisionLeftOp", "Раз&делить:"},
      {"DivisionRightOp", "&На:"},
      {"RatioLeftOp", "Отно&шение:"},
      {"RatioRightOp", "&К:"},

       //Cumulative Total Panel
      {"cumulativeTotalShortDesc", "Сумма с нарастающим итогом"},
      {"cumulativeTotalMediumDesc", "Сумма с нарастающим итогом"},
      {"cumulativeTotalLongDesc", "Возвращает функцию распределения итога данных меры за периоды времени в каждом из уровней."},

       //Index Measure Panel
      {"indexMeasure", "Инде&кс:"},
      {"indexDimension", "&Из:"},
      {"indexHierarchy", "&В:"},
      {"indexTimeStartAt", "Время на&чала для:"},
      {"indexTimeStartAtMany", "&Запустить в:"},
      {"indexBaseDimMemberTitle", "Исх&одя из {0} для:"},
      {"indexBaseDimMemberDefTitle", "Исх&одя из:"},
      {"indexBaseDimMemberFor", "Д&ля:"},

       //Percent Markup Panel
    {"PercentMarkupLeftOp", "&Процент наценки:"},
    {"PercentMarkupRightOp", "З&а:"},

        //Percent Variance Panel
    {"PercentVarianceLeftOp", "Базовая м&ера:"},
    {"PercentVarianceRightOp", "Коне&чная мера:"},

       //Rank Panel
      {"rankDimension", "Катего&рия:"},
      {"rankHierarchy", "&В:"},
      {"rankLevel", "На момен&т:"},
      {"rankMeasure", "Исх&одя из:"},
      {"rankOrder", "П&орядок:"},
      {"rankWithin", "В течение:"},
      {"rankWithinLevel", "Ур&овень"},
      {"rankWithinParent", "Родитель&ский"},
      {"rankWithinTotal", "Ито&г"},
      {"rankAscending", "По возрастанию"},
      {"rankDescending", "По убыванию"},

       //Share Panel
      {"shareMeasName", "Д&оля:"},
      {"shareDimension", "&Для:"},
      {"shareDimensionMember", "&Для:"},
      {"shareHierarchy", "&В:"},
      {"shareRelativeTo", "В процентах от:"},
      {"shareTotal", "И&тог"},
      {"shareParent", "Родитель&ский"},
      {"shareLevel", "Уровен&ь:"},
      {"shareMember", "Ко&мпонент:"},

       //Variance Panel
      {"VarianceLeftOp", "Базовая м&ера:"},
      {"VarianceRightOp", "Коне&чная мера:"},
      {"allLevels", "Все уровни"},
      {"listHierarchy", "Список"},

      {"CustomShortDesc", "Нестандартн."},
      {"CustomMediumDesc", "Нестандартн."},
      {"CustomLongDesc", "Вычисление создается с самого начала путем выбора элементов или функций либо ввода формулы."},
      {"LagShortDesc", "Предыдущ. значение"},
      {"LagMediumDesc", "Предыдущ. значение"},
      {"LagLongDesc", "Возвращает значение меры из более раннего периода времени."},
      {"LagDifferenceShortDesc", "Разница из предыдущего периода"},
      {"LagDifferenceMediumDesc", "Разница из предыдущего периода"},
      {"LagDifferenceLongDesc", "Возвращает разность между текущим значением меры и значением этой меры из предшествующего периода."},
      {"LagPercentShortDesc", "Разница в процентах из предыдущего периода"},
      {"LagPercentMediumDesc", "Разница в процентах из предыдущего периода"},
      {"LagPercentLongDesc", "Возвращает разность в процентах между текущим значением меры и значением этой меры из предшествующего периода."},
      {"LeadShortDesc", "Будущее значение"},
      {"LeadMediumDesc", "Будущее значение"},
      {"LeadLongDesc", "Возвращает значение элемента на период времени в будущем."},
      {"YearToDateShortDesc", "С начала года по дату"},
      {"YearToDateMediumDesc", "С начала текущего года"},
      {"YearToDateLongDesc", "Суммирует данные меры за периоды времени для создания функции распределения данных меры."},
      {"YearToGoShortDesc", "До конца года"},
      {"YearToGoMediumDesc", "На остаток текущего года"},
      {"YearToGoLongDesc", "Вычисляется разность между значением на текущую дату с начала года и планируемым на год значением."},
      {"MovingAverageShortDesc", "Скользящее среднее"},
      {"MovingAverageMediumDesc", "Скользящее среднее"},
      {"MovingAverageLongDesc", "Возвращает среднее значение меры за скользящие периоды времени."},
      {"MovingMinimumShortDesc", "Скользящий минимум"},
      {"MovingMinimumMediumDesc", "Скользящий минимум"},
      {"MovingMinimumLongDesc", "Возвращает минимальное значение меры за скользящие периоды времени."},
      {"MovingMaximumShortDesc", "Скользящий максимум"},
      {"MovingMaximumMediumDesc", "Скользящий максимум"},
      {"MovingMaximumLongDesc", "Возвращает максимальное значение меры за скользящие периоды времени."},
      {"MovingTotalShortDesc", "Скользящий итог"},
      {"MovingTotalMediumDesc", "Скользящий итог"},
      {"MovingTotalLongDesc", "Возвращает итог меры за скользящие периоды времени."},
      {"timeCalcPeriods", "Периодов"},
      {"timeCalcPeriodsAgo", "Периодов назад"},
      {"timeCalcPeriodsAhead", "Периодов вперед"},
      {"timeCalcDay", "День"},
      {"timeCalcWeek", "Неделя"},
      {"timeCalcMonth", "Месяц"},
      {"timeCalcQuarter", "Квартал"},
      {"timeCalcYear", "Год"},
      {"Addition", "+"},
      {"AdditionShortDesc", "Сложение"},
      {"AdditionMediumDesc", "Сложение"},
      {"AdditionLongDesc", "Добавляет либо две меры, либо меру и число."},
      {"Division", "/"},
      {"DivisionShortDesc", "Деление"},
      {"DivisionMediumDesc", "Деление"},
      {"DivisionLongDesc", "Делит либо две меры, либо меру и число."},
      {"Multiplication", "*"},
      {"MultiplicationShortDesc", "Умножение"},
      {"MultiplicationMediumDesc", "Умножение"},
      {"MultiplicationLongDesc", "Умножает либо две меры, либо меру и число."},
      {"Subtraction", "-"},
      {"SubtractionShortDesc", "Вычитание"},
      {"SubtractionMediumDesc", "Вычитание"},
      {"SubtractionLongDesc", "Вычитает либо две меры, либо меру и число."},
      {"RatioShortDesc", "Отношение"},
      {"RatioMediumDesc", "Отношение"},
      {"RatioLongDesc", "Делит одну меру на другую."},
      {"DifferenceShortDesc", "Разность"},
      {"DifferenceMediumDesc", "Разность"},
      {"DifferenceLongDesc", "Вычисление разности между двумя элементами."},
      {"IndexShortDesc", "Индекс"},
      {"IndexMediumDesc", "Индекс"},
      {"IndexLongDesc", "Возвращает отношение значения меры как процента от базового значения для этой меры."},
      {"PercentDiffShortDesc", "Разность в процентах"},
      {"PercentDiffMediumDesc", "Разность в процентах"},
      {"PercentDiffLongDesc", "Вычисление разности между двумя элементами в процентах."},
      {"PercentMarkupShortDesc", "Наценка в процентах"},
      {"PercentMarkupMediumDesc", "Наценка в процентах"},
      {"PercentMarkupLongDesc", "Возвращает увеличение в процентах между двумя мерами."},
      {"PercentVarianceShortDesc", "Разброс в процентах"},
      {"PercentVarianceMediumDesc", "Разброс в процентах"},
      {"PercentVarianceLongDesc", "Возвращает разность в процентах между двумя мерами."},
      {"RankShortDesc", "Ранг"},
      {"RankMediumDesc", "Ранг"},
      {"RankLongDesc", "Возвращает числовое значение ранга каждого компонента измерения исходя из значения указанной меры."},
      {"ShareShortDesc", "Доля"},
      {"ShareMediumDesc", "Доля"},
      {"ShareLongDesc", "Возвращает отношение значения меры к аналогичному значению меры для другого компонента измерения или уровня."},
      {"VarianceShortDesc", "Дисперсия"},
      {"VarianceMediumDesc", "Дисперсия"},
      {"VarianceLongDesc", "Возвращает разность между двумя мерами."},
      {"NPVShortDesc", "Чистая приведенная стоимость"},
      {"NPVMediumDesc", "Чистая приведенная стоимость"},
      {"NPVLongDesc", "Вычисление чистой приведенной стоимости последовательностей значений потоков наличности.\n\nВ текущее время не поддерживается."},
      {"IRRShortDesc", "Внутренняя норма прибыли"},
      {"IRRMediumDesc", "Внутренняя норма прибыли"},
      {"IRRLongDesc", "Вычисление внутренней нормы прибыли, соответствующей серии значений потоков наличности.\n\nВ текущее время не поддерживается."},
      {"DeprDeclShortDesc", "Амортизация с сокращением"},
      {"DeprDeclMediumDesc", "Амортизация с сокращением"},
      {"DeprDeclLongDesc", "Вычисление издержек на амортизацию для ряда средств с помощью метода сокращающегося баланса.\n\nВ текущее время не поддерживается."},
      {"DeprStShortDesc", "Пропорциональная амортизация"},
      {"DeprStMediumDesc", "Пропорциональная амортизация"},
      {"DeprStLongDesc", "Вычисление издержек на амортизацию для ряда средств с помощью метода прямой.\n\nВ текущее время не поддерживается."},
      {"DeprCombShortDesc", "Взвешенная амортизация"},
      {"DeprCombMediumDesc", "Взвешенная амортизация"},
      {"DeprCombLongDesc", "Вычисление издержек на амортизацию для ряда средств с помощью комбинации метода сокращающегося баланса и прямой линии.\n\nВ текущее время не поддерживается."},
      {"DeprSoydShortDesc", "Амортизация по сумме лет"},
      {"DeprSoydMediumDesc", "Амортизация по сумме лет"},
      {"DeprSoydLongDesc", "Вычисление издержек на амортизацию для ряда средств с помощью метода показателей по сумме лет.\n\nВ текущее время не поддерживается."},
      {"GrowthRateShortDesc", "Темп роста"},
      {"GrowthRateMediumDesc", "Темп роста"},
      {"GrowthRateLongDesc", "Возвращается составной темп роста во времени.\n\nВ текущее время не поддерживается."},
      {"AggregateShortDesc", "Пользовательский агрегат"},
      {"AggregateMediumDesc", "Пользовательский агрегат"},
      {"AggregateLongDesc", "Создается шаг пользовательского агрегата"},
      {"TotalShortDesc", "Итог"},
      {"TotalMediumDesc", "Итог"},
      {"TotalLongDesc", "Сумма всех значений выражения."},
      {"AverageShortDesc", "Среднее"},
      {"AverageMediumDesc", "Среднее"},
      {"AverageLongDesc", "Среднее всех значений выражения."},
      {"MinimumShortDesc", "Мин."},
      {"MinimumMediumDesc", "Мин."},
      {"MinimumLongDesc", "Наименьшее значение выражений."},
      {"MaximumShortDesc", "Макс."},
      {"MaximumMediumDesc", "Макс."},
      {"MaximumLongDesc", "Наибольшее значение выражений."},
      {"CountShortDesc", "Количество"},
      {"CountMediumDesc", "Количество"},
      {"CountLongDesc", "Число значений выражения."},
      {"PercentOfTotalShortDesc", "Процент от итога"},
      {"PercentOfTotalMediumDesc", "Процент от итога"},
      {"PercentOfTotalLongDesc", "Вычисляется процент от итога для каждого значения в выражении."}

     };

    /**
     * ListResourceBundle calls this lazily, once per bundle instance, and only when the first
     * lookup needs it. It copies each row into a HashMap, casting the key to String. A null key or
     * null value throws NullPointerException, and a non-String key throws ClassCastException. If a
     * key appears twice, the later row overwrites the earlier one. For example,
     * getString("btnCancel") loads the map if needed and then returns "Отмена".
     */
    public Object[][] getContents() {
        // The same static array object is returned on every call. Row order has no effect on
        // lookups except when a key repeats.
        return m_resources;
    }

}
