/*
 * Packs an array of Strings or Integers into a byte array and unpacks it again, using Java object
 * serialization behind a one-byte element count. createStream writes the count and then one object
 * per slot. readObject reads the count back, accepts only classes related to the expected one, and
 * keeps elements of that class. The int and String helpers convert between primitive or typed
 * arrays and these Object arrays, and any failure is rethrown as DataCreationException.
 */
package oracle.dss.appmodule.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;

import oracle.jbo.domain.DataCreationException;

/**
 * This class is used to create and parse a serialization of an array of
 * Strings or Integers.
 * This lets them be passed into and out of methods.
 **/

public class ArrayMarshaller
{
  /**
   * The count is written as one byte and readObject reads it back as a signed byte, so only arrays
   * of up to 127 entries round-trip. Elements that are not instances of objectClass, including
   * nulls, are written as null.
   */
  public static final byte [] createStream(Class objectClass, Object[] objects) throws DataCreationException
  {
    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(baos);
      oos.writeByte(objects.length);
      for (int i = 0; i < objects.length; i++)
      {
        if (objectClass.isInstance(objects[i]))
        {
          oos.writeObject(objects[i]);
        }
        else
        {
          oos.writeObject(null);
        }
      }
      // Flushing pushes the buffered block data into baos; without it toByteArray could miss the
      // trailing bytes.
      oos.flush();
      return baos.toByteArray();
    }
    catch (Exception ex)
    {
      // The first element is passed only as context for the error message.
      throw new DataCreationException(objectClass.getName(), objects[0], ex);
    }
  }

  public static final Object[] readObject(Class objectClass, byte [] stream) throws DataCreationException
  {
    Object[] result = null;
    try
    {
      ByteArrayInputStream bais = new ByteArrayInputStream(stream);
      // Copied to a final local so the anonymous stream subclass below can use it.
      final Class expectedClass = objectClass;
      ObjectInputStream ois = new ObjectInputStream(bais)
      {
        protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
        {
          Class cls = super.resolveClass(desc);
          // Assignability is checked in both directions because a class's superclass descriptors
          // are resolved too. For Integer.class, reading an Integer also resolves Number, and
          // Number passes only because it is a supertype of Integer.
          if (!expectedClass.isAssignableFrom(cls) && !cls.isAssignableFrom(expectedClass))
          {
            throw new InvalidClassException(desc.getName(), "Unexpected class in stream");
          }
          return cls;
        }
      };
      // The byte comes back signed: a count of 200 is read as -56, and the array allocation then
      // throws, which is reported as DataCreationException.
      byte numRecords = ois.readByte();
      result = new  Object[numRecords];
      for (int i = 0; i < numRecords; i++)
      {
         Object thisObject = ois.readObject();
         // Slots whose object is null or of another class stay null in the result.
         if (objectClass.isInstance(thisObject))
         {
            result[i] = thisObject;
         }
      }
    }
    catch (Exception ex)
    {
      // If the failure happens before the array exists, or before anything is stored, the context
      // value is null.
      throw new DataCreationException(objectClass.getName(), result != null && result.length > 0 ? result[0] : null, ex);
    }
    return result;
  }

  public static final byte [] createStream(int[] integers) throws DataCreationException
  {
    // Each int is boxed so the generic createStream can check it against Integer.class.
    Integer[] objects = new Integer[integers.length];
    for (int i = 0; i < integers.length; i++)
      objects[i] = new Integer(integers[i]);
    return createStream(Integer.class, objects);
  }

  public static final String[] readString(byte[] procData) throws DataCreationException
  {
    Object[] objects = readObject(String.class, procData);
    // Null slots from readObject carry through as null Strings.
    String[] strings = new String[objects.length];
    for (int i = 0; i < objects.length; i++)
      strings[i] = (String)objects[i];
    return strings;
  }
  
  public static final int[] readInt(byte[] procData) throws DataCreationException
  {
     Object[] objects = readObject(Integer.class, procData);
     int[] ints = new int[objects.length];
     for (int i = 0; i < objects.length; i++)
     {
        ints[i] = ((Integer)objects[i]).intValue();
     }
     return ints;
  }

}
