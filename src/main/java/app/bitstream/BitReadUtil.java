/*
 * Reads fields from a bit reader and writes each decoded value to the trace log under the given
 * name. The logged readers wrap either readExpGolomb, a plain multi-bit read or a single-bit flag,
 * and readLoggedValue also passes the Exp-Golomb result through SignConverter before logging.
 */
package app.bitstream;

import app.bits.BitReader;
import app.trace.TraceLog;
import app.codec.SignConverter;

public abstract class BitReadUtil {

    private static final int EXP_GOLOMB_LEADING_ZERO_LIMIT = 32;

    public static boolean readLoggedFlag(BitReader reader, String name) {
        boolean flag = reader.readBit() != 0;
        TraceLog.log(name, flag ? 1 : 0);
        return flag;
    }

    public static int readLoggedValue(BitReader reader, String name) {
        int unsigned = readExpGolomb(reader);
        int value = SignConverter.toSigned(unsigned);
        TraceLog.log(name, value);
        return value;
    }

    public static int readExpGolomb(BitReader reader) {
        int leadingZeros = 0;
        // The bit is read before the limit is checked.
        while (reader.readBit() == 0 && leadingZeros < EXP_GOLOMB_LEADING_ZERO_LIMIT) {
            leadingZeros++;
        }
        if (leadingZeros <= 0) {
            return 0;
        }
        // The loop has already consumed the terminating 1 bit, so the suffix starts right after
        // it. For the bits 00101 there are two zeros, so base is 3, the suffix 01 is 1, and the
        // result is 4.
        int base = (1 << leadingZeros) - 1;
        long suffix = reader.readBits(leadingZeros);
        return (int) (base + suffix);
    }

    public static int readLoggedExpGolomb(BitReader reader, String name) {
        int value = readExpGolomb(reader);
        TraceLog.log(name, value);
        return value;
    }

    public static int readLoggedBits(BitReader reader, int count, String name) {
        int value = (int) reader.readBits(count);
        TraceLog.log(name, value);
        return value;
    }
}
