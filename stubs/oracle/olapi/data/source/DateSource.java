/*
 * Stand-in for the OLAP client API type oracle.olapi.data.source.DateSource (the OLAP server's client
 * library can't be had here). Written for this project from its callers: the operations they use,
 * evaluated by the stand-in's engine (see Definition).
 */
package oracle.olapi.data.source;


/** A Source of dates (java.util.Date values). */
public class DateSource extends Source
{
  DateSource(DataProvider dataProvider, Object definition)
  {
    super(dataProvider, definition);
  }

  public DateSource plusDays(int days)
  {
    return plusDays(dp().createConstantSource(days));
  }

  public DateSource plusDays(NumberSource days)
  {
    return (DateSource)make(Definition.Apply.of("plusDays", "DATE", this, days));
  }

  public DateSource plusMonths(int months)
  {
    return (DateSource)make(Definition.Apply.of("plusMonths", "DATE", this, dp().createConstantSource(months)));
  }
}
