/*
 * Checks that Operation finds a method on a target by name and by the types of its Parameters,
 * then invokes it. The cases cover overloads, a protected routine with primitive parameters, and
 * how failures reach the caller. Target appends a tag to its log on each call, so one assertion
 * can check both which methods ran and their order.
 */
package oracle.dss.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.InvocationTargetException;

import org.junit.jupiter.api.Test;

class OperationTest
{
  /** A target shaped like the query server: public entry points and protected "_" routines. */
  public static class Target
  {
    /**
     * Each call appends its tag here, and the test compares the whole string, so the calls must
     * run in exactly the order the test makes them.
     */
    String log = "";

    public String describe(Object o)
    {
      log += "object;";
      return "object";
    }

    public String describe(String s)
    {
      log += "string:" + s + ";";
      return "string";
    }

    protected void _layout(String[][] dims, boolean check, int count)
    {
      log += "layout:" + dims.length + ":" + check + ":" + count + ";";
    }

    public QDR copy(QDR qdr)
    {
      return qdr;
    }

    public void fail(String why)
    {
      throw new IllegalStateException(why);
    }
  }

  @Test
  void executesTheMatchingMethodOnTheTarget() throws Exception
  {
    Target t = new Target();
    // A String argument selects describe(String). Declaring Object.class on the Integer parameter
    // selects describe(Object), because Target has no Integer overload.
    assertEquals("string", new Operation("describe", new Parameter[] {new Parameter("x")}, true).execute(t));
    assertEquals("object", new Operation("describe",
        new Parameter[] {new Parameter(Integer.valueOf(3), Object.class)}, true).execute(t));

    // a protected routine with primitive parameters, as queued by the query server
    Object result = new Operation("_layout", new Parameter[] {
        new Parameter(new String[][] {{"Geo"}, {"Time"}}, String[][].class),
        new Parameter(true), new Parameter(7)}, true).execute(t);
    // _layout is void, so execute returns null; Parameter(true) and Parameter(7) have to match the
    // boolean and int primitives for the lookup to find it.
    assertNull(result);
    // The 2 in the layout tag is dims.length for the two-row array passed in.
    assertEquals("string:x;object;layout:2:true:7;", t.log);

    // the Parameter holds its own copy of a QDR
    QDR qdr = new QDR("Measures");
    Parameter p = new Parameter(qdr);
    Object copied = new Operation("copy", new Parameter[] {p}, false).execute(t);
    // copy returns its argument unchanged, so the result is the very object p holds, and that
    // object equals qdr.
    assertSame(p.getValue(), copied);
    assertEquals(qdr, copied);
  }

  @Test
  void failuresComeBackAsTheCallersExpect()
  {
    Target t = new Target();
    // The exception thrown inside fail arrives wrapped in InvocationTargetException, and the
    // original is its target exception.
    InvocationTargetException e = assertThrows(InvocationTargetException.class,
        () -> new Operation("fail", new Parameter[] {new Parameter("boom")}, true).execute(t));
    assertEquals("boom", e.getTargetException().getMessage());
    // A name Target lacks gives NoSuchMethodException even with null parameters, and so does
    // _layout called with one String in place of its three parameters.
    assertThrows(NoSuchMethodException.class, () -> new Operation("missing", null, true).execute(t));
    assertThrows(NoSuchMethodException.class,
        () -> new Operation("_layout", new Parameter[] {new Parameter("wrong")}, true).execute(t));
  }
}
