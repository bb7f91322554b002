package oracle.dss.persistence.state;

/**
 * The link from a StateAgent to one of its component agents, with the sequence info the
 * component's owner gave it.
 */
public interface StateAggregate
{
  StateAgent getParent();

  void setParent(StateAgent parent);

  StateAgent getChild();

  void setChild(StateAgent child);

  int getAggregateInfo();

  void setAggregateInfo(int info);
}
