/*
 * Stand-in for the call-control platform's util library, which is not available:
 * Base64 text of bytes, handed on to java.util.Base64.
 */
package com.cisco.ccm.util;

public class Base64
{
    public static String encode(byte[] data)
    {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
