package com.cisco.ac.util;

/**
 * This class provides methods to convert integer and short numbers to byte
 * arrays and vice versa. Bytes are always ordered from the lowest to the
 * highest, independent of the platform.
 */
public class ACByteIntConvert {

    /*
     * Given a byte array that represents one or more integer numbers, this
     * function takes an integer position for the array and returns the integer
     * represented by that position and also the 3 bytes following. It is the
     * caller's responsibility to ensure sending a byte array with sufficient
     * length and sending an appropriate integer index into the byte array.
     */
    public static int btoi(byte[] bar, int index) {
	int ret = (((bar[index + 3] & 0xFF)) << 24);
	ret |= (((bar[index + 2] & 0xFF)) << 16);
	ret |= (((bar[index + 1] & 0xFF)) << 8);
	ret |= (((bar[index + 0] & 0xFF)) << 0);
	return ret;
    }

    /*
     * Given a byte array that represents one or more short numbers, this
     * function takes an integer position for the array and returns the short
     * represented by that position and also the next byte. It is the caller's
     * responsibility to ensure sending a byte array with sufficient length and
     * sending an appropriate integer index into the byte array.
     */
    public static short btos(byte[] bar, int index) {
	short ret = (short) ((((bar[index + 1] & 0xFF)) << 8));
	ret |= (short) ((((bar[index + 0] & 0xFF)) << 0));
	return ret;
    }

    public static byte[] itoba(int[] inta) {
	byte[] bar = new byte[inta.length * 4];
	for (int ix = 0; ix < inta.length; ix++) {
	    bar[ix * 4 + 0] = (byte) ((inta[ix] >>> 0) & 0xFF);
	    bar[ix * 4 + 1] = (byte) ((inta[ix] >>> 8) & 0xFF);
	    bar[ix * 4 + 2] = (byte) ((inta[ix] >>> 16) & 0xFF);
	    bar[ix * 4 + 3] = (byte) ((inta[ix] >>> 24) & 0xFF);
	}
	return bar;
    }

    public static byte[] itob(int inta) {
	byte[] bar = new byte[4];
	bar[0] = (byte) ((inta >>> 0) & 0xFF);
	bar[1] = (byte) ((inta >>> 8) & 0xFF);
	bar[2] = (byte) ((inta >>> 16) & 0xFF);
	bar[3] = (byte) ((inta >>> 24) & 0xFF);
	return bar;
    }

    public static void itob(int inta, byte[] bar, int index) {
	bar[index + 0] = (byte) ((inta >>> 0) & 0xFF);
	bar[index + 1] = (byte) ((inta >>> 8) & 0xFF);
	bar[index + 2] = (byte) ((inta >>> 16) & 0xFF);
	bar[index + 3] = (byte) ((inta >>> 24) & 0xFF);
    }

    public static byte[] stoba(short val) {
	byte[] bar = new byte[2];
	bar[1] = (byte) ((val >>> 8) & 0xFF);
	bar[0] = (byte) ((val >>> 0) & 0xFF);
	return bar;
    }

    public static String btostr(byte[] bar, int index) {
	StringBuffer sb = new StringBuffer();
	for (int ix = index; ix < bar.length; ix++) {
	    char ch = (char) bar[ix];
	    if (ch == '\0') {
		break;
	    }
	    sb.append(ch);
	}
	return new String(sb);
    }

    public static void strtob(String str, byte[] bar, int index) {
	int ix;
	for (ix = 0; ix < str.length(); ix++) {
	    byte ch = (byte) str.charAt(ix);
	    bar[index + ix] = ch;
	}
	bar[index + ix] = '\0';
    }

}
