package oracle.dss.thin.beans;

/**
 * Something whose state is kept as a string between requests: the base state is the state the
 * page starts with, the checkpoint the state last confirmed; the strings hold what differs.
 */
public interface ThinBeanState
{
  public void establishBaseState() throws ThinException;

  public void establishCheckpointState() throws ThinException;

  public String getStateString() throws ThinException;

  public void setStateString(String state) throws ThinException;

  public String getCheckpointStateString() throws ThinException;

  public void setCheckpointStateString(String state) throws ThinException;
}
