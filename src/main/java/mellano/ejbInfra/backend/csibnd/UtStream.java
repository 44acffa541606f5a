/*
 * Accumulates bytes, each boxed as a Short in a Vector, writing multi-byte values most significant
 * byte first and padding longs and shorts to 4- and 2-byte boundaries counted from the start of
 * the stream; getBuffer copies the bytes out as a short array.
 */
package mellano.ejbInfra.backend.csibnd;

import java.util.Vector;

public final
class UtStream {

    public long length() { return(m_position); }
    public short[] getBuffer() {
        short[] res = new short[m_position];
        for (int i = 0; i < m_position; i++) {
            res[i] = (Short) m_buffer.elementAt(i);
        }
        return(res);
    }

// public methods
    public void putLong(long i_val) {
        // Example: at position 2, putLong(0x01020304) first pads two zeros, then writes 1, 2, 3,
        // 4, leaving the position at 8.
        alignTo(4);
        putByte(getByte(i_val, 3));
        putByte(getByte(i_val, 2));
        putByte(getByte(i_val, 1));
        putByte(getByte(i_val, 0));
    }

    public void putShort(short i_val) {
        alignTo(2);
        putByte(getByte(i_val, 1));
        putByte(getByte(i_val, 0));
    }

    public void putString(String i_val) {
        // The prefix counts the terminating zero, so "ab" is written as length 3, then 'a', 'b',
        // 0; each char is stored whole as a short.
        putLong(i_val.length() + 1);
        for (int i = 0; i < i_val.length(); i++) {
            putByte((short)i_val.charAt(i));
        }
        putByte((short)0);
    }

    public void putSequence(UtStream i_val, long i_count) {
        // The count is written as given and is not checked against the number of bytes copied from
        // i_val.
        putLong(i_count);
        for (int i = 0; i < i_val.m_position; i++) {
            m_buffer.addElement(i_val.m_buffer.elementAt(i));
            m_position++;
        }
    }

    public void putByte(short i_val) {
        m_buffer.addElement(new Short(i_val));
        m_position++;
    }

    private void alignTo(int i_size) {
        // A gap of 0 writes nothing; otherwise padding reaches the next multiple, e.g. position 5
        // with size 4 writes three zeros.
        int gap = m_position % i_size;
        for (int i = 0; gap > 0 && i < i_size - gap; i++) {
            putByte((short)0);
        }
    }

    public
    short getByte(long i_val, int i_pos) {
        long val;
        switch(i_pos) {
        case 0:
            val = (i_val & 0xFF)      ;
            break;
        case 1:
            val = (i_val & 0xFF00)    >> 8;
            break;
        case 2:
            val = (i_val & 0xFF0000)  >> 16;
            break;
        case 3:
            val = (i_val & 0xFF000000) >> 24;
            break;
        // Positions outside 0 to 3 yield 0.
        default:
            val = 0;
            break;
        }

        return((short)val);
    }

    private Vector m_buffer = new Vector();
    private int m_position = 0;

}
