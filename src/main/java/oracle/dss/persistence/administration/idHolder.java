/*
 * Issues sequential string ids, ID1 then ID2, from a counter.
 */
package oracle.dss.persistence.administration;

class idHolder {
  long id;
  public String incrementId() { return "ID" + ++id;}
  public String getId() { return "ID" + id;}
}
