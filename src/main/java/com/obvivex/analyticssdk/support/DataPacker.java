/*
 * Values are appended to one in-memory buffer in call order, so callers write an array header and
 * then exactly that many values. Each pack method has a getPackSize twin whose byte count must
 * match what it writes, since DataPackable sizes are summed from them.
 */
package com.obvivex.analyticssdk.support;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes upload data in the MessagePack format (arrays, maps, strings, integers, booleans, byte
 * strings, nil). The static getPackSize methods give the bytes each value takes, so a pack's size
 * is known before it is written. getPackSize(int) is the size of an array header of that length.
 */
public class DataPacker {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public static int getPackSize(int arrayLength) {
        // Uses the same thresholds as header(): under 16 takes one byte, under 65536 takes three,
        // else five; for example, 20 elements take 3.
        return headerSize(arrayLength, 16);
    }

    public static int getPackSize(String value) {
        if (value == null) {
            return 1;
        }
        int length = value.getBytes(StandardCharsets.UTF_8).length;
        // Counts UTF-8 bytes, not chars, so a 40-byte string takes 2 + 40 = 42.
        return (length < 32 ? 1 : length < 0x100 ? 2 : length < 0x10000 ? 3 : 5) + length;
    }

    public static int getPackSize(long value) {
        // Only -32..127 fit in one byte; any other value is written as a full 64-bit integer, so
        // 300 takes 9.
        return value >= -32 && value < 128 ? 1 : 9;
    }

    public static int getPackSize(boolean value) {
        return 1;
    }

    public static int getPackSize(byte[] value) {
        if (value == null) {
            return 1;
        }
        // Byte strings have no one-byte form, so even an empty array takes 2.
        return (value.length < 0x100 ? 2 : value.length < 0x10000 ? 3 : 5) + value.length;
    }

    /** A map of strings to values written as strings (null as nil). */
    public static int getPackSize(Map<String, Object> map) {
        if (map == null) {
            return 1;
        }
        int size = headerSize(map.size(), 16);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Values are sized by their string form, matching pack(Map).
            size += getPackSize(entry.getKey()) + getPackSize(text(entry.getValue()));
        }
        return size;
    }

    private static int headerSize(int length, int fixLimit) {
        return length < fixLimit ? 1 : length < 0x10000 ? 3 : 5;
    }

    private static String text(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    public void packArray(int length) {
        // 0x90 is the fixarray base; longer arrays use 0xdc (16-bit length) or 0xdd (32-bit).
        header(length, 0x90, 0xdc);
    }

    public void pack(String value) throws IOException {
        if (value == null) {
            out.write(0xc0);
            return;
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        if (bytes.length < 32) {
            out.write(0xa0 | bytes.length);
        } else if (bytes.length < 0x100) {
            out.write(0xd9);
            out.write(bytes.length);
        } else if (bytes.length < 0x10000) {
            out.write(0xda);
            writeBig(bytes.length, 2);
        } else {
            out.write(0xdb);
            writeBig(bytes.length, 4);
        }
        out.write(bytes);
    }

    public void pack(long value) {
        if (value >= -32 && value < 128) {
            // Masking keeps the low byte, so -5 becomes 0xfb (a negative fixint) and 100 stays
            // 0x64.
            out.write((int) value & 0xff);
        } else {
            out.write(0xd3);
            // For example, 300 is written as 0xd3 followed by 00 00 00 00 00 00 01 2c.
            writeBig(value, 8);
        }
    }

    public void pack(boolean value) {
        out.write(value ? 0xc3 : 0xc2);
    }

    public void pack(byte[] value) throws IOException {
        if (value == null) {
            out.write(0xc0);
            return;
        }
        if (value.length < 0x100) {
            out.write(0xc4);
            out.write(value.length);
        } else if (value.length < 0x10000) {
            out.write(0xc5);
            writeBig(value.length, 2);
        } else {
            out.write(0xc6);
            writeBig(value.length, 4);
        }
        out.write(value);
    }

    public void pack(Map<String, Object> map) throws IOException {
        if (map == null) {
            out.write(0xc0);
            return;
        }
        header(map.size(), 0x80, 0xde);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            pack(entry.getKey());
            // Every non-null value goes out as text, so 5 is sent as the string "5".
            pack(text(entry.getValue()));
        }
    }

    /** What has been written so far. */
    public byte[] toByteArray() {
        // Writing more after this call appends to the same buffer.
        return out.toByteArray();
    }

    private void header(int length, int fix, int code16) {
        if (length < 16) {
            out.write(fix | length);
        } else if (length < 0x10000) {
            out.write(code16);
            writeBig(length, 2);
        } else {
            // code16 + 1 is the 32-bit form: 0xdd after 0xdc for arrays, 0xdf after 0xde for maps.
            out.write(code16 + 1);
            writeBig(length, 4);
        }
    }

    private void writeBig(long value, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            // Writes the most significant byte first (big-endian), so writeBig(0x012c, 2) writes
            // 0x01 then 0x2c.
            out.write((int) (value >>> (8 * i)) & 0xff);
        }
    }
}
