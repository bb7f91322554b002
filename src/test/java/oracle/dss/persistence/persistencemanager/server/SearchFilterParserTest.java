package oracle.dss.persistence.persistencemanager.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

/**
 * The search-filter grammar on the catalog's own token manager: filter composition, the item
 * kinds, and the errors for text the tokens or the grammar do not allow.
 */
public class SearchFilterParserTest
{
  private static ASTStart parse(String filter) throws ParseException
  {
    return new SearchFilterParser(new StringReader(filter)).Start();
  }

  @Test
  public void buildsTheFilterTree() throws Exception
  {
    ASTStart start = parse("(&(type=Graph)(!(title=*))(|(owner~=pat)(app>=sales)(db<=x)))");
    SimpleNode and = start.getChild(0);
    assertTrue(and instanceof ASTAnd);
    assertEquals(3, and.getChildCount());

    ASTItem type = (ASTItem)and.getChild(0);
    assertEquals("type", type.getAttribute());
    assertEquals(ASTItem.EQUAL, type.getOperator());
    assertArrayEquals(new String[] {"Graph"}, type.getValues());

    SimpleNode not = and.getChild(1);
    assertTrue(not instanceof ASTNot);
    assertEquals(ASTItem.PRESENT, ((ASTItem)not.getChild(0)).getOperator());

    SimpleNode or = and.getChild(2);
    assertTrue(or instanceof ASTOr);
    assertEquals(ASTItem.APPROX, ((ASTItem)or.getChild(0)).getOperator());
    assertEquals(ASTItem.GREATER_OR_EQUAL, ((ASTItem)or.getChild(1)).getOperator());
    assertEquals(ASTItem.LESS_OR_EQUAL, ((ASTItem)or.getChild(2)).getOperator());
  }

  @Test
  public void starsMakeSubstringItems() throws Exception
  {
    ASTItem item = (ASTItem)parse("(name=*sales report*q*)").getChild(0);
    assertEquals(ASTItem.SUBSTRING, item.getOperator());
    assertArrayEquals(new String[] {null, "sales report", "q", null}, item.getValues());
    item = (ASTItem)parse("( name = Sales * )").getChild(0);
    assertArrayEquals(new String[] {"Sales", null}, item.getValues());
  }

  @Test
  public void rejectsWhatTheTokensOrTheGrammarDoNotAllow()
  {
    // the token manager knows letters and spaces only: a digit or '_' is a lexical error
    assertThrows(TokenMgrError.class, () -> parse("(version=3)"));
    assertThrows(TokenMgrError.class, () -> parse("(object_type=Graph)"));
    // an operator needs a value, a filter its parentheses, and the input must end after it
    assertThrows(ParseException.class, () -> parse("(title=)"));
    assertThrows(ParseException.class, () -> parse("title=a"));
    assertThrows(ParseException.class, () -> parse("(a=b)(c=d)"));
    ParseException e = assertThrows(ParseException.class, () -> parse("(&)"));
    assertTrue(e.getMessage().startsWith("Encountered \")\" at line 1, column 3."), e.getMessage());
  }
}
