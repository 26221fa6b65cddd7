/*
 * Reversibly scrambles a password. encryptPassword XORs each byte with the key, repeated
 * cyclically, and writes each result as two lowercase hex digits. decryptPassword parses the digit
 * pairs back into bytes and XORs them with the same key. Both convert text with the platform
 * default charset.
 */
package com.cisco.ac.util;

/**
 * Obfuscates passwords by XOR-ing them with <tt>encryptionKey</tt>
 * and encoding the result as hex.
 */
public class ACPasswordUtils 
{
  private static final String encryptionKey = "";
         
  /**
   * Encrypts the given <tt>password</tt>.
   */
   public static String encryptPassword(String password) 
   {
     String encryptedPassword = "";
     byte passwordBytes[] = password.getBytes();
     byte keyBytes[] = encryptionKey.getBytes();
     int len = passwordBytes.length;
     
     try
     {
      int j = 0;
      int keyLen = keyBytes.length;
      for(int i = 0; i < len; i++)
      {
        j = i % keyLen;
        // Masking to 0..255 keeps every value at exactly two hex digits even when the XOR of
        // signed bytes is negative; 0x3A, for example, gives hi 3 and lo 10 and is written as 3a.
        int encryptedByte = (passwordBytes[i] ^ keyBytes[j]) & 0xFF;
        int hiByte = (encryptedByte >> 4);
        int loByte = (encryptedByte & 0xF);
        encryptedPassword += Integer.toHexString(hiByte);
        encryptedPassword += Integer.toHexString(loByte);
      }
     }
     catch(Throwable t)
     {
       t.printStackTrace();
     }
     return encryptedPassword;
   } 
  
  /**
   * Decrypts the given <tt>encryptedPassword</tt>.
   */
  public static String decryptPassword(String encryptedPassword) 
  {
    String decryptedPassword = "";
    byte encryptedBytes[] = encryptedPassword.getBytes();
    byte coalescedBytes[] = new byte[encryptedBytes.length];
    byte keyBytes[] = encryptionKey.getBytes();
     
    try
    {
      // Need to coalesce the encrypted password for decryption.
      int len = 0;
      // i advances by two per pass and reads one pair each step; for length 5 only the pairs at 0
      // and 2 are read, and the trailing odd digit is dropped.
      for(int i = 0; i < encryptedBytes.length - 1; i++)
      {
        String strVal = new String(encryptedBytes, i++, 2);
        coalescedBytes[len++] = (byte)Integer.parseInt(strVal, 16);
      }
      
      // The array is sized to len, which is half the hex length rounded down, so the unused tail
      // of coalescedBytes is ignored.
      byte decryptedBytes[] = new byte[len];
      int j = 0;
      int keyLen = keyBytes.length;
      for(int i = 0; i < len; i++)
      {
        j = i % keyLen;
        decryptedBytes[i] = (byte)(coalescedBytes[i] ^ keyBytes[j]);
      }
      decryptedPassword = new String(decryptedBytes);
    }
    catch(Throwable t)
    {
      // Any failure, such as a non-hex pair, prints the trace and returns an empty string, because
      // decryptedPassword is assigned only at the end.
      t.printStackTrace();
    }
    return decryptedPassword;
  }   

  /**
   * Test method that encrypts the given password and decrypts
   * it again.
   */
  public static void main(String args[]) 
  {
    // First command line argument - original string.
      
    if(args.length < 1)
    {
      return;
    }

    System.out.println("Password: " + args[0]);
    String encr = encryptPassword(args[0]);
    System.out.println("Encrypted Password: " + encr);
    String decr = decryptPassword(encr);
    System.out.println("Decrypted Password: " + decr);

  } 
}
