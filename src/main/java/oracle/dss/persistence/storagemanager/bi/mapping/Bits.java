/*
 * Keeps a value of up to 64 bits in a long, together with a width in bits that depends on which
 * constructor was used. The instance setBit, clearBit and flipBit take a mask rather than a bit
 * position, while getBit takes a position that is checked against the width. Of the static
 * helpers, clearBit takes a position and flipBit takes a mask.
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

/**
 * class to manage Bit operations
 */
public class Bits
{
    private int m_numberOfBits;
    long m_value;

    public void setBit(int iBitNumber)
    {
       m_value = m_value | iBitNumber ;
    }
    
    public boolean isBitSet(int iBitNumber)
    {
       return (m_value & iBitNumber) == iBitNumber;
    }
    
    public void clearBit(int iBitNumber)
    {
       // For an 8-bit value the result is cut to the low 8 bits, so Bits((byte)-1), stored
       // sign-extended as -1, becomes 254 after clearBit(2).
       m_value = m_value & ~iBitNumber  & (m_numberOfBits == 8 ? 0xffL : -1L);
    }
    
    public static int clearBit(int src, int iBitNumber)
    {
       int out;
       // Example: clearBit(7, 1) computes 7 & ~2, which is 5.
       out = src & ~(1 << iBitNumber);
       return out;
    }
    
    public void flipBit(int iBitNumber)
    {
       m_value = m_value ^ iBitNumber ;
    }
    
    public static int flipBit(int src, int iBitNumber)
    {
       int out;
       out = src ^ iBitNumber;
       return out;
    }
    
    /**
     * constructor
     */
    public Bits(byte value)
    {
       m_value = value;
       m_numberOfBits = 8;
    }
    
    /**
     * constructor
     */
    public Bits(short value)
    {
       m_value = value;
       m_numberOfBits = 16;
    }
    
    /**
     * constructor
     */
    public Bits(int value)
    {
       m_value = value;
       m_numberOfBits = 32;
    }

    /**
     * constructor
     */
    public Bits(long value)
    {
       m_value = value;
       m_numberOfBits = 64;
    }
    

    /**
     * indexed property getter
     */
    public boolean getBit(int ix) throws ArithmeticException
    {
       // getBitMask throws for a position outside the width, and its result is nonzero for every
       // valid position, so the bit itself is read through the long shift. Example: for value 6,
       // getBit(1) is true.
       return getBitMask(ix) != 0 && (m_value & (1L << ix)) != 0;
    }
    
    private int getBitMask(int bit) throws ArithmeticException
    {
       if ((bit < 0) || (bit > (m_numberOfBits-1)))
          throw new ArithmeticException("Invalid bit number:"+bit);
       return (int) Math.pow(2,bit);
    }
    
    public int highestBit()
    {
        // Because of the int cast, only the low 32 bits of the value are searched.
        return highestBit((int)m_value);
    }
    
    public int lowestBit()
    {
        // Same int cast as highestBit; a zero value gives -1.
        return lowestBit((int)m_value);
    }

    public static int lowestBit(long bits)
    {
        boolean found = false;
        int b = -1;
        int exponent = 0;
        // Zero returns -1 at once; otherwise the scan from bit 0 returns the first set bit, so 12
        // gives 2.
        if (bits == 0)
        {
          return -1;
        }
        while (!found && exponent <= 63)
        {
          if ((bits & (1L << exponent)) == (1L << exponent))
          {
              b = exponent;
              found = true;
              break;
          }
          exponent++;
        }
        if (found == true )
        {
          return b;
        }
        else
        {
          return -1;
        }
    }

    public static int lowestBit(int bits)
    {
        boolean found = false;
        int b = -1;
        int exponent = 0;
        if (bits == 0)
        {
          return -1;
        }
        while (!found && exponent <= 31)
        {
          if ((bits & (1 << exponent)) == (1 << exponent))
          {
              b = exponent;
              found = true;
              break;
          }
          exponent++;
        }
        if (found == true )
        {
          return b;
        }
        else
        {
          return -1;
        }
    }

    public static int highestBit(int bits) 
    {
          // A binary search over powers of two that returns the number of bits needed, not the
          // index of the top bit: 0 gives 0, 1 gives 1, 5 gives 3, and any negative value gives
          // 32.
          return (bits < (1 << 15) ? (bits < (1 << 7) ? 
                  (bits < (1 << 3) ? (bits < (1 << 1) ? (bits < (1 << 0) ? 
                  (bits < 0 ? 32 : 0) : 1) : (bits < (1 << 2) ? 2 : 3 )) : (bits < (1 << 5) ? (bits < (1 << 4) ?  4 : 5) : (bits < (1 << 6) ? 6 : 7))) : 
                  (bits < (1 << 11) ? (bits < (1 << 9) ? (bits < (1 << 8) ? 8 : 9) : (bits < (1 << 10) ? 10 : 11)) : (bits < (1 << 13) ? 
                  (bits < (1 << 12) ? 12 : 13 ) : (bits < (1 << 14) ? 14 : 15 )))) : (bits < (1 << 23) ? (bits < (1 << 19) ? 
                  (bits < (1 << 17) ?  (bits < (1 << 16) ? 16 : 17 ) : (bits < (1 << 18) ? 18 : 19 )) : (bits < (1 << 21) ? 
                  (bits < (1 << 20) ? 20 : 21 ) : (bits < (1 << 22)? 22 : 23))) : (bits < (1 << 27) ? (bits < (1 << 25) ? 
                  (bits < (1 << 24) ? 24 : 25 ) : (bits < (1 << 26) ? 26 : 27 )) : (bits < (1 << 29) ? (bits < (1 << 28) ? 28 : 29 ) :
                  (bits < (1 << 30) ? 30 : 31)))));

    }
    public long getValue()
    {
       return m_value;
    }
    
    public Object clone()
    {
       // The copy is built with the long constructor, so its width is 64 whatever the original's
       // width was.
       return new Bits(m_value);
    }

}
