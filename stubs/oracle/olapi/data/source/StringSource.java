/*
 * Stand-in for the OLAP client API type oracle.olapi.data.source.StringSource (the OLAP server's client
 * library can't be had here). Written for this project from its callers: the operations they use,
 * evaluated by the stand-in's engine (see Definition).
 */
package oracle.olapi.data.source;


/** A Source of text values. */
public class StringSource extends Source
{
  StringSource(DataProvider dataProvider, Object definition)
  {
    super(dataProvider, definition);
  }

  /** True where the value matches the pattern, in which % stands for any text and _ for one character. */
  public BooleanSource like(String pattern)
  {
    return (BooleanSource)make(Definition.Apply.of("like", "BOOLEAN", this, dp().createConstantSource(pattern)));
  }

  public StringSource toUppercase()
  {
    return (StringSource)make(Definition.Apply.of("toUppercase", "STRING", this));
  }
}
