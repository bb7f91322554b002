/*
 * Serializes an object into an in-memory byte array, through gzip when asked, and reads such bytes
 * back through the same streams in reverse; both calls need the same compress flag.
 */
package oracle.dss.persistence.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stores a serializable object as its serialized bytes, gzip-compressed when asked.
 */
public class DefaultContentHandler implements ContentHandler
{
  public DefaultContentHandler()
  {
  }

  public byte[] convertObjectToBinary(Object obj, boolean compress) throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    OutputStream out = compress ? new GZIPOutputStream(bytes) : (OutputStream)bytes;
    ObjectOutputStream oos = new ObjectOutputStream(out);
    oos.writeObject(obj);
    // Closing flushes the object stream and, when compressing, writes the gzip trailer, so the
    // buffer is only complete after this.
    oos.close();
    return bytes.toByteArray();
  }

  public Object convertBinaryToObject(byte[] binary, boolean compress) throws Exception
  {
    InputStream in = new ByteArrayInputStream(binary);
    // The gzip stream reads its header here, so uncompressed bytes fail at this point.
    if (compress)
      in = new GZIPInputStream(in);
    ObjectInputStream ois = new ObjectInputStream(in);
    try
    {
      return ois.readObject();
    }
    finally
    {
      ois.close();
    }
  }
}
