/*
 * Serves the calculation token table as a resource bundle: getContents hands ListResourceBundle
 * the static contents array, so looking up a token name returns that token's Object[][] of
 * attribute pairs, which the caller reads as keys and values. Only literal and name tokens carry a
 * StyleConstants.Foreground colour, taken from the five shared Color constants. Keywords,
 * operators and punctuation carry just their syntax, and the seven construct tokens
 * (dimensionMember, function, hierarchy, level, measure, qdr, selection) carry only their name.
 * The table is built once when the class loads and is shared by every instance.
 */
package oracle.dss.datautil;

import java.awt.Color;
import java.util.ListResourceBundle;

import javax.swing.text.StyleConstants;

/**
 * The tokens of the calculation expression language. The key is the token
 * name that CalcParser uses; the value holds the token's attributes as
 * {attribute key, value} pairs: "token" (its name), "syntax" (the text the
 * parser reads; CalcEngine's grammar uses the same text) and, for names and
 * numbers, the colour they are shown in. A "displaySyntax" attribute, where
 * set, is the text shown in its place.
 */
public class CalcTokenAttributes extends ListResourceBundle {

  /**
   * Used only by functionName. Each colour here is a StyleConstants.Foreground value, so a styled
   * text component paints the token's text in it.
   */
  private static final Color FUNCTION_COLOR = new Color(0, 0, 160);
  /**
   * Used only by measureName.
   */
  private static final Color MEASURE_COLOR = new Color(0, 110, 0);
  /**
   * Used only by dimension, so a dimension name is coloured apart from its members.
   */
  private static final Color DIMENSION_COLOR = new Color(120, 0, 120);
  /**
   * Shared by four name tokens (member, hierarchyName, levelName and selectionName), so these
   * cannot be told apart by colour alone.
   */
  private static final Color MEMBER_COLOR = new Color(150, 60, 0);
  /**
   * Shared by float and number, the only literal tokens given a colour.
   */
  private static final Color NUMBER_COLOR = new Color(160, 0, 0);

  /**
   * Each row is {key, Object[][]}, and in every row the first pair is {"token", key}, so the value
   * also names its own token. Keyword entries are keyed apart from construct entries:
   * "hierarchyKeyword" has syntax "hierarchy", while the key "hierarchy" is the construct and has
   * no syntax; level and selection work the same way. Mapping text read from input to a token must
   * therefore go through the syntax values, not the keys. The Java escapes make doubleQuotes one
   * quote character and escapeChar one backslash. Keys must stay unique, because
   * ListResourceBundle keeps one value per key.
   */
  static final Object[][] contents =
  {
      {"float", new Object[][] {{"token", "float"}, {StyleConstants.Foreground, NUMBER_COLOR}}},
      {"number", new Object[][] {{"token", "number"}, {StyleConstants.Foreground, NUMBER_COLOR}}},
      {"hierarchyKeyword", new Object[][] {{"token", "hierarchyKeyword"}, {"syntax", "hierarchy"}}},
      {"parent", new Object[][] {{"token", "parent"}, {"syntax", "parent"}}},
      {"listHierarchy", new Object[][] {{"token", "listHierarchy"}, {"syntax", "list"}}},
      {"day", new Object[][] {{"token", "day"}, {"syntax", "day"}}},
      {"week", new Object[][] {{"token", "week"}, {"syntax", "week"}}},
      {"month", new Object[][] {{"token", "month"}, {"syntax", "month"}}},
      {"quarter", new Object[][] {{"token", "quarter"}, {"syntax", "quarter"}}},
      {"year", new Object[][] {{"token", "year"}, {"syntax", "year"}}},
      {"period", new Object[][] {{"token", "period"}, {"syntax", "period"}}},
      {"ascending", new Object[][] {{"token", "ascending"}, {"syntax", "ascending"}}},
      {"descending", new Object[][] {{"token", "descending"}, {"syntax", "descending"}}},
      {"levelKeyword", new Object[][] {{"token", "levelKeyword"}, {"syntax", "level"}}},
      {"total", new Object[][] {{"token", "total"}, {"syntax", "total"}}},
      {"allLevels", new Object[][] {{"token", "allLevels"}, {"syntax", "allLevels"}}},
      {"selectionKeyword", new Object[][] {{"token", "selectionKeyword"}, {"syntax", "selection"}}},
      {"current", new Object[][] {{"token", "current"}, {"syntax", "current"}}},
      {"defaultSelection", new Object[][] {{"token", "defaultSelection"}, {"syntax", "defaultSelection"}}},
      {"and", new Object[][] {{"token", "and"}, {"syntax", "and"}}},
      {"or", new Object[][] {{"token", "or"}, {"syntax", "or"}}},
      {"not", new Object[][] {{"token", "not"}, {"syntax", "not"}}},
      {"add", new Object[][] {{"token", "add"}, {"syntax", "+"}}},
      {"divide", new Object[][] {{"token", "divide"}, {"syntax", "/"}}},
      {"multiply", new Object[][] {{"token", "multiply"}, {"syntax", "*"}}},
      {"subtract", new Object[][] {{"token", "subtract"}, {"syntax", "-"}}},
      {"leftQualifier", new Object[][] {{"token", "leftQualifier"}, {"syntax", "["}}},
      {"nameQualifier", new Object[][] {{"token", "nameQualifier"}, {"syntax", "."}}},
      {"rightQualifier", new Object[][] {{"token", "rightQualifier"}, {"syntax", "]"}}},
      {"leftParentheses", new Object[][] {{"token", "leftParentheses"}, {"syntax", "("}}},
      {"rightParentheses", new Object[][] {{"token", "rightParentheses"}, {"syntax", ")"}}},
      {"separator", new Object[][] {{"token", "separator"}, {"syntax", ","}}},
      {"qdrSeparator", new Object[][] {{"token", "qdrSeparator"}, {"syntax", ";"}}},
      {"exponential", new Object[][] {{"token", "exponential"}, {"syntax", "^"}}},
      {"doubleQuotes", new Object[][] {{"token", "doubleQuotes"}, {"syntax", "\""}}},
      {"escapeChar", new Object[][] {{"token", "escapeChar"}, {"syntax", "\\"}}},
      {"whiteSpace", new Object[][] {{"token", "whiteSpace"}, {"syntax", " "}}},
      {"end", new Object[][] {{"token", "end"}, {"syntax", "[END]"}}},
      {"aggregate", new Object[][] {{"token", "aggregate"}, {"syntax", "aggregate"}}},
      {"average", new Object[][] {{"token", "average"}, {"syntax", "average"}}},
      {"count", new Object[][] {{"token", "count"}, {"syntax", "count"}}},
      {"maximum", new Object[][] {{"token", "maximum"}, {"syntax", "maximum"}}},
      {"minimum", new Object[][] {{"token", "minimum"}, {"syntax", "minimum"}}},
      {"percentOfTotal", new Object[][] {{"token", "percentOfTotal"}, {"syntax", "percentOfTotal"}}},
      {"sum", new Object[][] {{"token", "sum"}, {"syntax", "sum"}}},
      {"difference", new Object[][] {{"token", "difference"}, {"syntax", "difference"}}},
      {"index", new Object[][] {{"token", "index"}, {"syntax", "index"}}},
      {"percentDifference", new Object[][] {{"token", "percentDifference"}, {"syntax", "percentDifference"}}},
      {"percentMarkup", new Object[][] {{"token", "percentMarkup"}, {"syntax", "percentMarkup"}}},
      {"percentVariance", new Object[][] {{"token", "percentVariance"}, {"syntax", "percentVariance"}}},
      {"rank", new Object[][] {{"token", "rank"}, {"syntax", "rank"}}},
      {"ratio", new Object[][] {{"token", "ratio"}, {"syntax", "ratio"}}},
      {"share", new Object[][] {{"token", "share"}, {"syntax", "share"}}},
      {"variance", new Object[][] {{"token", "variance"}, {"syntax", "variance"}}},
      {"calendarToDate", new Object[][] {{"token", "calendarToDate"}, {"syntax", "calendarToDate"}}},
      {"calendarToGo", new Object[][] {{"token", "calendarToGo"}, {"syntax", "calendarToGo"}}},
      {"cumulativeTotal", new Object[][] {{"token", "cumulativeTotal"}, {"syntax", "cumulativeTotal"}}},
      {"fiscalToDate", new Object[][] {{"token", "fiscalToDate"}, {"syntax", "fiscalToDate"}}},
      {"fiscalToGo", new Object[][] {{"token", "fiscalToGo"}, {"syntax", "fiscalToGo"}}},
      {"lag", new Object[][] {{"token", "lag"}, {"syntax", "lag"}}},
      {"lagDifference", new Object[][] {{"token", "lagDifference"}, {"syntax", "lagDifference"}}},
      {"lagPercent", new Object[][] {{"token", "lagPercent"}, {"syntax", "lagPercent"}}},
      {"lead", new Object[][] {{"token", "lead"}, {"syntax", "lead"}}},
      {"movingAverage", new Object[][] {{"token", "movingAverage"}, {"syntax", "movingAverage"}}},
      {"movingMaximum", new Object[][] {{"token", "movingMaximum"}, {"syntax", "movingMaximum"}}},
      {"movingMinimum", new Object[][] {{"token", "movingMinimum"}, {"syntax", "movingMinimum"}}},
      {"movingTotal", new Object[][] {{"token", "movingTotal"}, {"syntax", "movingTotal"}}},
      {"dimension", new Object[][] {{"token", "dimension"}, {StyleConstants.Foreground, DIMENSION_COLOR}}},
      {"member", new Object[][] {{"token", "member"}, {StyleConstants.Foreground, MEMBER_COLOR}}},
      {"dimensionMember", new Object[][] {{"token", "dimensionMember"}}},
      {"function", new Object[][] {{"token", "function"}}},
      {"functionName", new Object[][] {{"token", "functionName"}, {StyleConstants.Foreground, FUNCTION_COLOR}}},
      {"hierarchy", new Object[][] {{"token", "hierarchy"}}},
      {"hierarchyName", new Object[][] {{"token", "hierarchyName"}, {StyleConstants.Foreground, MEMBER_COLOR}}},
      {"level", new Object[][] {{"token", "level"}}},
      {"levelName", new Object[][] {{"token", "levelName"}, {StyleConstants.Foreground, MEMBER_COLOR}}},
      {"measure", new Object[][] {{"token", "measure"}}},
      {"measureName", new Object[][] {{"token", "measureName"}, {StyleConstants.Foreground, MEASURE_COLOR}}},
      {"qdr", new Object[][] {{"token", "qdr"}}},
      {"selection", new Object[][] {{"token", "selection"}}},
      {"selectionName", new Object[][] {{"token", "selectionName"}, {StyleConstants.Foreground, MEMBER_COLOR}}},
  };

  /**
   * Returns the shared array itself rather than a copy, so a caller that changes an entry changes
   * it for every user of the bundle. The method is public, so code can read the whole table
   * directly instead of looking up key by key.
   */
  public Object[][] getContents() {
    return contents;
  }
}
