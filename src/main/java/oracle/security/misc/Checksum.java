/*
 * Static checksum entry points that pass their byte arrays straight on to DigestEngine and keep no
 * state, so callers need no setup or call order.
 */
package oracle.security.misc;

public class Checksum{

  static native int obc();
  static native byte[] opd(int input_algorithm, byte [] output_data);
  
  public static byte[] MD5(byte[] output_data, byte[] key) throws Exception
  {
    return DigestEngine.digest(output_data, key);
  }
  
  public static byte[] MD2(byte[] output_data, byte[] instance, byte[] key) throws Exception
  {
    // key is passed before instance, the reverse of this method's own parameter order.
    return DigestEngine.digestWithKey(output_data, key, instance);
  }
  
  public static byte[] MD4(byte[] output_data, byte[] instance, byte[] key) throws Exception
  {
    return DigestEngine.digestWithKey(output_data, key, instance);
  }
  
  public static byte[] SHA(byte[] output_data, byte[] instance) throws Exception
  {
    // instance takes the position that MD2 and MD4 fill with key.
    return DigestEngine.digestWithKey(output_data, instance, null);
  }
  
}
