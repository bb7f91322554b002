/*
 * Stand-in for the OLAP client API type oracle.olapi.data.source.BooleanSource (the OLAP server's client
 * library can't be had here). Written for this project from its callers: the operations they use,
 * evaluated by the stand-in's engine (see Definition).
 */
package oracle.olapi.data.source;


/** A Source of true and false; NA is null. */
public class BooleanSource extends Source
{
  BooleanSource(DataProvider dataProvider, Object definition)
  {
    super(dataProvider, definition);
  }

  public BooleanSource and(BooleanSource s)
  {
    return (BooleanSource)make(Definition.Apply.of("and", "BOOLEAN", this, s));
  }

  public BooleanSource or(BooleanSource s)
  {
    return (BooleanSource)make(Definition.Apply.of("or", "BOOLEAN", this, s));
  }

  /** The value of whenTrue where this is true, else of whenFalse. */
  public NumberSource implies(NumberSource whenTrue, NumberSource whenFalse)
  {
    return (NumberSource)make(Definition.Apply.of("implies", "NUMBER", this, whenTrue, whenFalse));
  }

  public StringSource implies(StringSource whenTrue, StringSource whenFalse)
  {
    return (StringSource)make(Definition.Apply.of("implies", "STRING", this, whenTrue, whenFalse));
  }

  public DateSource implies(DateSource whenTrue, DateSource whenFalse)
  {
    return (DateSource)make(Definition.Apply.of("implies", "DATE", this, whenTrue, whenFalse));
  }
}
