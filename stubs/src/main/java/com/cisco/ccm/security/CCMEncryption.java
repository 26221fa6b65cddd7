package com.cisco.ccm.security;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the host's credential encryption. hexToByte turns hex text into bytes;
 * decryptPassword knows no key or cipher and returns the stored text as it is.
 */
public class CCMEncryption {
    public static byte[] hexToByte(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public String decryptPassword(byte[] stored) {
        return new String(stored, StandardCharsets.UTF_8);
    }
}
