/*
 * Mutable boolean box; the no-argument constructor leaves value false.
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

public class BooleanHolder {
  public boolean value;
  public BooleanHolder(boolean init) {
    value = init;
  }

  public BooleanHolder() { }
}
