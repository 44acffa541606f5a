package mellano.ejbInfra.jolt;

import java.io.Serializable;

/**
 * CArray holds the value of a Jolt carray (byte array) field.
 */
public class CArray implements Serializable
{
   private byte[] bytes = null;

   public CArray(byte[] bytes)
   {
      this.bytes = bytes;
   }

   public byte[] getBytes()
   {
      return bytes;
   }
}
