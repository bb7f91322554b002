package oracle.dss.persistence.util;

/**
 * Converts the object of a MIME type to the bytes stored for it, and back.
 */
public interface ContentHandler
{
  byte[] convertObjectToBinary(Object obj, boolean compress) throws Exception;

  Object convertBinaryToObject(byte[] binary, boolean compress) throws Exception;
}
