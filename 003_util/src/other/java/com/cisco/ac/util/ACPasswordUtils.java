/*
 * Turns a password into hex text and back with a repeating XOR key, which main shows for one
 * argument. Both methods catch any Throwable, print its stack trace and return what they hold at
 * that point.
 */
package com.cisco.ac.util;

public class ACPasswordUtils {
    private static final String encryptionKey = "";
    
    public static String encryptPassword(String pswd){
        String encrPswd = "";
        // Uses the platform default charset, as decrypt's new String does, so a round trip needs
        // the same default on both sides.
        byte[] bytes = pswd.getBytes();
        byte[] key = encryptionKey.getBytes();
        int len = bytes.length;
        try {
            int j = 0;
            for (int i = 0; i < len; i++) {
                j = i % key.length;
                int encr = (int)(bytes[i] ^ key[j]) & 0xFF;
                // Each nibble gives one lowercase hex digit, so every byte yields exactly two
                // characters; for example 0x61 ^ 0x20 = 0x41 gives "41". Decrypt relies on this
                // fixed width.
                int wh = encr >> 4;
                int wl = encr & 0x0f;
                encrPswd=encrPswd+Integer.toHexString(wh);
                encrPswd=encrPswd+Integer.toHexString(wl);              
            }
        } 
        catch (Throwable t) {
            t.printStackTrace();
        }
        return encrPswd;
    }
    
    public static String decryptPassword(String pswd){
        String decrPswd = "";
        String t2;
        int t1;
        byte[] bytes = pswd.getBytes();
        byte[] bs = new byte[bytes.length];
        byte[] key = encryptionKey.getBytes();
        try {
            int j = 0;
            int len = 0;
            for (int i=0; i < (bytes.length-1); i++){
                // This i++ plus the loop's own i++ advance two characters per pass, so an odd last
                // character is never read. A non-hex pair throws and leaves the result "".
                t2 = new String(bytes, i++, 2);
                t1 = Integer.parseInt(t2, 16);
                bs[len++] = (byte) t1;
                }
            // Only the first len entries of bs hold decoded bytes.
            byte[] bTemp = new byte[len];
            for (int i = 0; i < len; i++) {
                j = i % key.length;
                bTemp[i] = (byte)(bs[i] ^ key[j]);
            }
            decrPswd = new String(bTemp);
        } 
        catch (Throwable t) {
            t.printStackTrace();
        }
        return decrPswd;
    }
    
    public static void main(String[] args) {        
        // Without an argument nothing is printed.
        if (args.length < 1) {
            return;
        }
        System.out.println("Password: " + args[0]);
        String enc = ACPasswordUtils.encryptPassword(args[0]);
        System.out.println("Encrypted Password: " + enc);
        String dec = ACPasswordUtils.decryptPassword(enc);
        System.out.println("Decrypted Password: " + dec);        
    }    
}
