/*
 * Stand-in for the call-control platform's util library, which is not available:
 * makes a string safe to carry as a single token (URL encoding, handed on to java.net.URLEncoder).
 */
package com.cisco.ccm.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Encoder
{
    public String encode(String text)
    {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
