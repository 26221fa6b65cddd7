/*
 * Turns a password into a hex string and back: each byte is XORed with the key byte at the same
 * index modulo the key length.
 */
package com.cisco.ac.util;

public class ACPasswordUtils {

    private static final String	encryptionKey = "";

    public static String encryptPassword(String password) {
	int len = 0;
	int encryptionKeyLength = 0;
	int hiByte = 0;
	int loByte = 0;
	int encryptedByte = 0;
	String encryptedPassword = "";

	byte[] passwordBytes = password.getBytes();
	byte[] encryptionKeyBytes = encryptionKey.getBytes();

	len = passwordBytes.length;

	try {
	    int j = 0;

	    encryptionKeyLength = encryptionKeyBytes.length;

	    for (int i = 0; i < len; i++) {
		j = i % encryptionKeyLength;
		encryptedByte = (passwordBytes[i] ^ encryptionKeyBytes[j]) & 0xFF;

		// Splitting into nibbles keeps leading zeros, so every input byte yields exactly two
		// characters: an XOR result of 0x0A gives hiByte 0 and loByte 10, which are written as
		// "0a".
		hiByte = encryptedByte >> 4;
		loByte = encryptedByte & 0x0000000f;

		encryptedPassword += Integer.toHexString(hiByte);
		encryptedPassword += Integer.toHexString(loByte);
	    }

	} catch (Throwable t) {
	    t.printStackTrace();
	}

	return encryptedPassword;
    }

    public static String decryptPassword(String encryptedPassword) {
	byte[] encryptedBytes = encryptedPassword.getBytes();
	byte[] coalescedBytes = new byte[encryptedBytes.length];

	byte[] encryptionKeyBytes = encryptionKey.getBytes();
	int len = 0;

	String decryptedPassword = "";
	try {

	    for (int i = 0; i < encryptedBytes.length - 1; i++) {
		// This i++ and the loop's own step together move two characters per pass, and the length -
		// 1 bound skips a trailing odd character; with 5 characters, pairs start at 0 and 2, and
		// the fifth is dropped.
		String strVal = new String(encryptedBytes, i++, 2);

		coalescedBytes[len++] = (byte) Integer.parseInt(strVal, 16);
	    }

	    byte[] decryptedBytes = new byte[len];

	    int j = 0;

	    int encryptionKeyLength = encryptionKeyBytes.length;

	    for (int i = 0; i < len; i++) {
		j = i % encryptionKeyLength;
		decryptedBytes[i] = (byte) (coalescedBytes[i] ^ encryptionKeyBytes[j]);
	    }
	    // Both methods use the platform default charset for getBytes and new String, so a round
	    // trip restores the text only when both ends share that charset.
	    decryptedPassword = new String(decryptedBytes);

	} catch (Throwable t) {
	    t.printStackTrace();
	}

	return decryptedPassword;
    }

    public static void main(String[] args) {
	if (args.length < 1) {
	    return;
	}

	System.out.println("Password: " + args[0]);
	String encr = encryptPassword(args[0]);
	System.out.println("Encrypted Password: " + encr);
	String decr = decryptPassword(encr);
	System.out.println("Decrypted Password: " + decr);
    }
}
