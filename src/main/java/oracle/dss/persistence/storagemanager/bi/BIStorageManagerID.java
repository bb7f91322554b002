/*
 * Identifies a stored object by a name and a byte array, with an optional type and full name. toId
 * and the static toByteArray convert between the bytes and an uppercase hex string, and equals
 * compares the byte arrays.
 */
package oracle.dss.persistence.storagemanager.bi;

import java.math.BigInteger;

import oracle.dss.persistence.storagemanager.StorageManagerID;

public class BIStorageManagerID implements StorageManagerID {
  private byte[] bArray;
  private String objName;
  private String m_fullObjName; //fully qualified name
  private long objectType;
  public BIStorageManagerID(String name, byte[] bytes) {
    bArray = bytes;
    objName = name;
  }

  public BIStorageManagerID(String name, byte[] bytes, long type) {
    bArray = bytes;
    objName = name;
    objectType = type;
  }

  public String getName() {
    return objName;
  }

  public long getType() {
    return objectType;
  }

  public byte[] toByteArray() {
    return bArray;
  }

  /**
   * BigInteger adds a leading zero byte when the top bit is set, so 32 hex digits starting with 8
   * give 17 bytes and the first is dropped. Null or empty input returns null, and text that is not
   * hex throws NumberFormatException.
   */
  public final static byte[] toByteArray(String str) {
    if (str == null || str.length() < 1)
      return null;
    BigInteger bint = new BigInteger(str, 16);
    if (bint.toByteArray().length == 17) {
      int size = str.length() / 2;
      byte[] bytes = new byte[size];
      System.arraycopy(bint.toByteArray(), 1, bytes, 0, size);
      return bytes;
    }
    else
      return bint.toByteArray();
  }

  public String toString() {
      if (bArray == null || bArray.length <= 0)
	  return null;
      else
	  return toId();
  }  

  /**
   * Two null arrays count as equal, and a null argument or a one-sided null is unequal; otherwise
   * the lengths, then each byte, must match.
   */
  public boolean equals(BIStorageManagerID id) {
    if (id == null)
      return false;
        byte[] otherBytes = id.toByteArray();
        if (bArray == null && otherBytes == null)
          return true;
        if (otherBytes == null || bArray == null)
          return false;
        if (bArray.length != otherBytes.length)  
          return false;
        for (int i = 0; i < otherBytes.length; i++) {
          if (!((bArray[i] == otherBytes[i]))) {
            return false;
          }
        }        
        return true;
  }

  public String toId() {
    if (bArray == null || bArray.length <= 0)
      return null;
    byte lowbits,highbits,nextbits;
    
    StringBuffer hex= new StringBuffer(bArray.length*2 );

    for (int k=0;k < bArray.length;k++) {
      // For the byte 0xA7, the high nibble shifts as a sign-extended int and gives 0xFA, and the
      // 0xF mask leaves 10, so A is appended, followed by 7 from the low nibble.
      highbits = (byte)( bArray[k] & 0xF0 );
      nextbits = (byte)( (byte)( highbits & 0xF0 ) >>> 4 );
      nextbits = (byte)( (nextbits & 0xF) ) ;
      hex.append(pseudo[(int)nextbits]);
      lowbits = (byte)(bArray[k] & 0x0F);
      hex.append(pseudo[(int)lowbits]);
    }
    return hex.toString();
  }

  public void setObjectFullName(String objectFullName) {
      m_fullObjName = objectFullName;
  }

  public String getObjectFullName(){
      return m_fullObjName;
  }

  /**
   * Maps a nibble value from 0 to 15 to its uppercase hex digit.
   */
  static String[] pseudo = {"0" , "1" , "2" ,
                                "3" , "4" , "5" ,
                                "6" , "7" , "8" ,
                                "9" , "A" , "B" , 
                                "C" , "D" , "E" ,
                                "F" };
  
}
