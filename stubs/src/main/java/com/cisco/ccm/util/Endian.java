/*
 * Stand-in for the call-control platform's util library, which is not available:
 * puts an int into a byte array unswapped, that is most significant byte first.
 */
package com.cisco.ccm.util;

public class Endian
{
    public static void toUnswappedArray(int value, byte[] array, int offset)
    {
        array[offset] = (byte) (value >>> 24);
        array[offset + 1] = (byte) (value >>> 16);
        array[offset + 2] = (byte) (value >>> 8);
        array[offset + 3] = (byte) value;
    }
}
