package oracle.dss.persistence.storagemanager.bi.mapping;

/**
 * Holder for a byte array value.
 */
public class ByteArrayHolder {
  /**
   * Stays null until the caller assigns an array.
   */
  public byte[] array;
}
