/*
 * Parses calculation expressions with CalcEngine's static methods and checks the token events it
 * sends to listeners. Each test first loads the text with CalcEngineUtil.getCalcEngine, then calls
 * a CalcEngine entry point such as statement, toCalcValue or toCalcValueNumeric. A listener, added
 * before each test and removed after it, records each TOKEN event whose kind is above 4. The
 * expected output is written as "kind:image" pairs, and every input ends with "[END]", without
 * which a statement fails at end of input.
 */
package oracle.dss.calculation.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import oracle.dss.datautil.CalcTokenConstants;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The calculation expression grammar: its operators and functions, the
 * events it sends for tokens and whole constructs, and where it reports
 * errors.
 */
public class CalcEngineTest {

    /**
     * Filled by the listener during a parse and cleared at the start of each one, so it holds only
     * the last parse's tokens, in the order they were sent.
     */
    private final List<Token> m_events = new ArrayList<Token>();
    /**
     * Only events of type TOKEN whose kind is above 4 are recorded; every other event is dropped.
     */
    private final CalcTokenListener m_listener = e -> {
        if (e.getTokenEventType() == CalcTokenEvent.TOKEN && e.getToken().kind > 4)
            m_events.add(e.getToken());
    };

    @BeforeEach
    public void listen() {
        CalcEngine.addCalcTokenListener(m_listener);
    }

    /**
     * The listener list is static on CalcEngine, so without this removal the listeners of earlier
     * tests would keep recording.
     */
    @AfterEach
    public void stop() {
        CalcEngine.removeCalcTokenListener(m_listener);
    }

    /**
     * Loads the text into the engine first and then parses one statement. It returns the recorded
     * tokens as space-separated "kind:image" pairs, or lets a ParseException through.
     */
    private String parse(String text) throws ParseException {
        m_events.clear();
        CalcEngineUtil.getCalcEngine(text);
        CalcEngine.statement();
        StringBuilder kinds = new StringBuilder();
        for (Token t : m_events)
            kinds.append(kinds.length() > 0 ? " " : "").append(t.kind).append(':').append(t.image);
        return kinds.toString();
    }

    /**
     * Returns the first recorded token of the given kind, or null if none was sent.
     */
    private Token event(int kind) {
        for (Token t : m_events)
            if (t.kind == kind)
                return t;
        return null;
    }

    @Test
    public void operatorsAndNumbers() throws Exception {
        // The replaceAll drops every kind-83 pair followed by a space, so the comparison covers
        // only the other kinds; for example "1.5e2" keeps its whole text as one kind-6 token.
        assertEquals("84:Sales 28:+ 7:2 30:* 84:Costs 40:^ 6:1.5e2 29:/ 31:- 36:( 84:Units 31:- 7:3 37:)",
                     parse("Sales+2*Costs^1.5e2/-(Units-3)[END]").replaceAll("83:[^ ]* ", ""));
        assertEquals("84:a 26:AND 35:NOT 84:b 27:or 84:c", parse("a AND NOT b or c[END]").replaceAll("83:[^ ]* ", ""));
    }

    @Test
    public void constructsComeBeforeTheirParts() throws Exception {
        // The whole bracketed construct is sent first, then its measure, and each dimension-member
        // pair comes as a whole before its dimension, dot and member.
        assertEquals("85:Sales[Geography.East;Time.2000] 84:Sales 32:[ 76:Geography.East 74:Geography 33:. 75:East 39:; "
                     + "76:Time.2000 74:Time 33:. 75:2000 34:]",
                     parse("Sales[Geography.East;Time.2000][END]"));
        Token qdr = event(CalcTokenConstants.QDR);
        // Columns count from 1 and the end is inclusive: "Sales[Geography.East;Time.2000]" has 31
        // characters, so the construct spans columns 1 to 31.
        assertEquals(1, qdr.beginColumn);
        assertEquals(31, qdr.endColumn);
    }

    @Test
    public void functionsAndTheirArguments() throws Exception {
        // the function name is sent as a function name; period and order keywords stay keywords,
        // and a measure that is a whole argument comes without a measure construct
        assertEquals("77:lag(Sales,1,year) 78:lag 36:( 84:Sales 38:, 7:1 38:, 16:year 37:)",
                     parse("lag(Sales, 1, year)[END]"));
        parse("rank(Geography,Geography.hierarchy(Std),Geography.level(Region),Geography.total,Sales,descending)[END]");
        // rank's first argument names the dimension ranked, its others are read as elsewhere
        assertEquals("74:Geography", m_events.get(3).kind + ":" + m_events.get(3).image);
        // Counting back from the end, the events are ")" at size-1, "descending" at size-2, "," at
        // size-3 and Sales at size-4.
        assertEquals(CalcTokenConstants.MEASURE_NAME, m_events.get(m_events.size() - 4).kind);
        assertEquals("hierarchy(Std)", event(CalcTokenConstants.HIERARCHY).image);
        assertEquals("Std", event(CalcTokenConstants.HIERARCHY_NAME).image);
        assertEquals("Region", event(CalcTokenConstants.LEVEL_NAME).image);
        assertEquals("level(Region)", event(CalcTokenConstants.LEVEL).image);
        // "total" after a dimension is a level construct of its own
        assertEquals(CalcTokenConstants.LEVEL, m_events.get(m_events.indexOf(event(CalcTokenConstants.TOTAL)) - 1).kind);
        // The ordering keyword sits just before the closing parenthesis.
        assertEquals(CalcTokenConstants.DESCENDING, m_events.get(m_events.size() - 2).kind);

        parse("sum(Geography.East,Geography.West)+selection(defaultSelection)[END]");
        assertEquals("sum", event(CalcTokenConstants.FUNCTION_NAME).image);
        assertEquals("selection(defaultSelection)", event(CalcTokenConstants.SELECTION).image);
        // The default-selection token is the last one before ")".
        assertEquals(CalcTokenConstants.DEFAULT_SELECTION, m_events.get(m_events.size() - 2).kind);

        // a word of the language used as a name, and a name that is not a function
        parse("Time.level(Year)+Year[END]");
        // "Year" inside level(...) is a level name, but standing alone after "+" it is read as a
        // measure name.
        assertEquals("Year", event(CalcTokenConstants.LEVEL_NAME).image);
        assertEquals("Year", event(CalcTokenConstants.MEASURE_NAME).image);
        // A quoted name keeps its quotes and a backslash-escaped "+" stays inside the name, so
        // neither splits the name into operators.
        assertEquals("83:\"Net Sales\" 84:\"Net Sales\" 31:- 83:Sales\\+Tax 84:Sales\\+Tax",
                     parse("\"Net Sales\"-Sales\\+Tax[END]"));
    }

    @Test
    public void singleValues() throws Exception {
        m_events.clear();
        CalcEngineUtil.getCalcEngine("-12[END]");
        CalcEngine.toCalcValueNumeric();
        // The number is the second recorded event for "-12", not the first.
        assertEquals(CalcTokenConstants.NUMBER, m_events.get(1).kind);

        m_events.clear();
        CalcEngineUtil.getCalcEngine("Geography.East[END]");
        CalcEngine.toCalcValue();
        assertEquals("East", event(CalcTokenConstants.MEMBER).image);

        // toCalcValue accepts one value only, so an expression joined by an operator fails.
        CalcEngineUtil.getCalcEngine("Sales+Costs[END]");
        assertThrows(ParseException.class, () -> CalcEngine.toCalcValue());
    }

    @Test
    public void errorsNameTheirPosition() throws Exception {
        ParseException e = assertThrows(ParseException.class, () -> parse("lag(Sales 1)[END]"));
        // The error points at the unexpected token: in "lag(Sales 1)" the "1" is at column 11,
        // where a comma was expected.
        assertEquals(11, e.currentToken.next.beginColumn);
        assertEquals("1", e.currentToken.next.image);

        e = assertThrows(ParseException.class, () -> parse("Sales[Geography.East,Time.2000][END]"));
        // Column 21 is the comma; only ";" separates the pairs inside brackets.
        assertEquals(21, e.currentToken.next.beginColumn);

        // without the end tag the statement is not complete
        e = assertThrows(ParseException.class, () -> parse("Sales"));
        // With no "[END]", the parser reaches end of input and lists the token sequences it
        // expected.
        assertEquals(CalcTokenConstants.EOF, e.currentToken.next.kind);
        assertTrue(e.expectedTokenSequences.length > 0);
    }
}
