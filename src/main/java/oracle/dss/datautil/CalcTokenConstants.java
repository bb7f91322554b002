/*
 * Gives the parser's token kinds as int constants that code compares against a token's kind. The
 * values are distinct but not contiguous: none is 8, none lies between 40 and 45, and 1 to 4 are
 * unused, so code must not assume that every number in a range is a kind. The names mirror keys of
 * CalcTokenAttributes (FLOAT and "float", LEVEL_KEYWORD and "levelKeyword"), but not one to one.
 * EOF, QUOTED_NAME and NAME have no key there, and the whitespace, double-quote and escape keys
 * have no constant here.
 */
package oracle.dss.datautil;

/**
 * The token kinds of the calculation expression parser
 * (oracle.dss.calculation.parser.CalcEngine). Kinds 74 to 87 are given by the
 * parser to names it has placed (dimension, member, function name, hierarchy
 * name, level name, measure name, selection name) and to whole constructs
 * (dimension member, function, hierarchy, level, measure, QDR, selection).
 */
public class CalcTokenConstants {

  public static final int EOF = 0;
  /**
   * QUOTED_NAME and NAME (89) have no entry in the attribute table, so the table gives them
   * neither syntax nor colour.
   */
  public static final int QUOTED_NAME = 5;
  public static final int FLOAT = 6;
  public static final int NUMBER = 7;
  public static final int HIERARCHY_KEYWORD = 9;
  public static final int PARENT = 10;
  public static final int LIST_HIERARCHY = 11;
  public static final int DAY = 12;
  public static final int WEEK = 13;
  public static final int MONTH = 14;
  public static final int QUARTER = 15;
  public static final int YEAR = 16;
  public static final int PERIOD = 17;
  public static final int ASCENDING = 18;
  public static final int DESCENDING = 19;
  public static final int LEVEL_KEYWORD = 20;
  public static final int TOTAL = 21;
  public static final int ALL_LEVELS = 22;
  public static final int SELECTION_KEYWORD = 23;
  public static final int CURRENT = 24;
  public static final int DEFAULT_SELECTION = 25;
  public static final int AND = 26;
  public static final int OR = 27;
  public static final int ADD = 28;
  public static final int DIVIDE = 29;
  public static final int MULTIPLY = 30;
  public static final int SUBTRACT = 31;
  public static final int LEFT_QUALIFIER = 32;
  public static final int NAME_QUALIFIER = 33;
  public static final int RIGHT_QUALIFIER = 34;
  /**
   * Declared out of value order: 35 falls between the qualifiers and the parentheses, while the
   * attribute table lists not beside and and or. Declaration order therefore says nothing about a
   * value.
   */
  public static final int NOT = 35;
  public static final int LEFT_PARENTHESES = 36;
  public static final int RIGHT_PARENTHESES = 37;
  public static final int SEPARATOR = 38;
  public static final int QDR_SEPARATOR = 39;
  public static final int EXPONENTIAL = 40;
  /**
   * Kinds 45 to 73 are the function keywords, each spelt in CalcTokenAttributes exactly as its
   * key.
   */
  public static final int AGGREGATE = 45;
  public static final int AVERAGE = 46;
  public static final int COUNT = 47;
  public static final int MAXIMUM = 48;
  public static final int MINIMUM = 49;
  public static final int PERCENT_OF_TOTAL = 50;
  public static final int SUM = 51;
  public static final int DIFFERENCE = 52;
  public static final int INDEX = 53;
  public static final int PERCENT_DIFFERENCE = 54;
  public static final int PERCENT_MARKUP = 55;
  public static final int PERCENT_VARIANCE = 56;
  public static final int RANK = 57;
  public static final int RATIO = 58;
  public static final int SHARE = 59;
  public static final int VARIANCE = 60;
  public static final int CALENDAR_TO_DATE = 61;
  public static final int CALENDAR_TO_GO = 62;
  public static final int CUMULATIVE_TOTAL = 63;
  public static final int FISCAL_TO_DATE = 64;
  public static final int FISCAL_TO_GO = 65;
  public static final int LAG = 66;
  public static final int LAG_DIFFERENCE = 67;
  public static final int LAG_PERCENT = 68;
  public static final int LEAD = 69;
  public static final int MOVING_AVERAGE = 70;
  public static final int MOVING_MAXIMUM = 71;
  public static final int MOVING_MINIMUM = 72;
  public static final int MOVING_TOTAL = 73;
  public static final int DIMENSION = 74;
  public static final int MEMBER = 75;
  public static final int DIMENSION_MEMBER = 76;
  public static final int FUNCTION = 77;
  public static final int FUNCTION_NAME = 78;
  public static final int HIERARCHY = 79;
  public static final int HIERARCHY_NAME = 80;
  public static final int LEVEL = 81;
  public static final int LEVEL_NAME = 82;
  public static final int MEASURE = 83;
  public static final int MEASURE_NAME = 84;
  public static final int QDR = 85;
  public static final int SELECTION = 86;
  public static final int SELECTION_NAME = 87;
  /**
   * Pairs with the "end" entry, whose syntax is the literal text "[END]"; it is a separate kind
   * from EOF (0).
   */
  public static final int END = 88;
  public static final int NAME = 89;
}
