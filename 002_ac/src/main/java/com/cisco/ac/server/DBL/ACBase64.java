/*
 * Converts between byte arrays and Base64 text using a fixed 64-entry encoding table and a reverse
 * table built from it once, when the class loads. Encoding packs each 3 input bytes into 4 table
 * characters and pads the tail with '='. Decoding strips the trailing '=', maps each character
 * back to its 6-bit value and rebuilds 3 bytes from every 4 values. Both methods reject null or
 * empty input with ACException, and the two static tables are the only state.
 */
package com.cisco.ac.server.DBL;

import com.cisco.ac.common.ACException;

public class ACBase64 {

  
  /**
   * The index is a 6-bit value from 0 to 63, and the entry is the character code written out for
   * it.
   */
  private static byte[] mBase64EncMap =
  {
      0x41, 0x42, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48,
      0x49, 0x4A, 0x4B, 0x4C, 0x4D, 0x4E, 0x4F, 0x50,
      0x51, 0x52, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58,
      0x59, 0x5A, 0x61, 0x62, 0x63, 0x64, 0x65, 0x66,
      0x67, 0x68, 0x69, 0x6A, 0x6B, 0x6C, 0x6D, 0x6E,
      0x6F, 0x70, 0x71, 0x72, 0x73, 0x74, 0x75, 0x76,
      0x77, 0x78, 0x79, 0x7A, 0x30, 0x31, 0x32, 0x33,
      0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x2B, 0x2F
  };

  // The decoding lookup table.
  private static byte[] mBase64DecMap = new byte[128];
  static
  {
    // Fills the reverse table so that mBase64DecMap[mBase64EncMap[i]] == i. Codes that are not in
    // the encoding table keep the default value 0.
    for( int i = 0; i < mBase64EncMap.length; i++ )
      mBase64DecMap[ mBase64EncMap[i] ] = (byte)i;
  }


  public static String base64Encode(byte[] original) throws ACException
  {
    // -- Check input.
    if( ( original == null ) || ( original.length == 0 ) )
      throw new ACException(
        "ACBase64:base64Encode Can not encode NULL or empty byte array." );

    // -- Allocate the result array.
    byte[] encoded = new byte[ ( ( original.length + 2 ) / 3 ) * 4 ];

    int iOutOffset = 0;
    int iInOffset = 0;

    // Runs only while a full 3-byte group remains, which leaves 0, 1 or 2 bytes for the tail.
    for( ; iInOffset < ( original.length - 2 ); iInOffset += 3 )
     {
      // Bytes are signed, so >>> works on a sign-extended int, and the masks keep only the wanted
      // bits.
      encoded[iOutOffset++] = mBase64EncMap[ (original[iInOffset] >>> 2) & 0x3F ];
      encoded[iOutOffset++] =
        mBase64EncMap[
          ( ((original[iInOffset+1] >>> 4) & 0xF) | ((original[iInOffset] << 4) & 0x3F) )];
      encoded[iOutOffset++] =
        mBase64EncMap[
          ( ((original[iInOffset+2] >>> 6) & 3) | ((original[iInOffset+1] << 2) & 0x3F) )];
      encoded[iOutOffset++] = mBase64EncMap[ (original[iInOffset+2] & 0x3F) ];
    }

    // One leftover byte yields 2 characters and two leftover bytes yield 3. The left shifts fill
    // the unused low bits with zeros.
    if( iInOffset < original.length )
    {
      encoded[iOutOffset++] = mBase64EncMap[ (original[iInOffset] >>> 2) & 0x3F ];
      if( iInOffset < (original.length - 1) )
      {
        encoded[iOutOffset++] =
          mBase64EncMap[
            ( ((original[iInOffset+1] >>> 4) & 0xF) | ((original[iInOffset] << 4) & 0x3F) )];
        encoded[iOutOffset++] = mBase64EncMap[ (original[iInOffset+1] << 2) & 0x3F ];
      }
      else
        encoded[iOutOffset++] = mBase64EncMap[ (original[iInOffset] << 4) & 0x3F ];
    }

    // Fills the last 1 or 2 slots with '=' so the output length is a multiple of 4.
    while( iOutOffset < encoded.length )
      encoded[iOutOffset++] = (byte)'=';

    return (new String(encoded));
  }



  public static byte[] base64Decode(String original) throws ACException
  {
    // -- Check input.
    if( ( original == null ) || ( original.length() == 0 ) )
      throw new ACException(
        "ACBase64:base64DecodeCan not decode NULL or empty string." );

    // -- Allocate the result array.
    // -- Calculate the result size which is base64 string length minus '=' padding.
    byte[] decoded = original.getBytes();
    int iResultLength = decoded.length;
    while( decoded[iResultLength-1] == '=' )
      iResultLength--;

    // -- iResultLength is now the encoded length without padding.
    // -- Calculate the true decoded length.
    iResultLength -= (decoded.length / 4);
    byte[] result = new byte[iResultLength];

    // -- Translate chars from base64 alphabet to byte.
    for( int i = 0; i < decoded.length; i++ )
      decoded[i] = mBase64DecMap[ decoded[i] ];

    int iInOffset = 0;
    int iOutOffset = 0;

    for( ; iOutOffset < (result.length - 2); iOutOffset += 3 )
    {
      result[iOutOffset] =
        (byte)( ((decoded[iInOffset] << 2) & 0xFF) | ((decoded[iInOffset+1] >>> 4) & 3) );
      result[iOutOffset+1] =
        (byte)( ((decoded[iInOffset+1] << 4) & 0xFF) | ((decoded[iInOffset+2] >>> 2) & 0xF) );
      result[iOutOffset+2] =
        (byte)( ((decoded[iInOffset+2] << 6) & 0xFF) | (decoded[iInOffset+3] & 0x3F) );
      iInOffset += 4;
    }

    // The 1 or 2 leftover bytes come from the final 2 or 3 values.
    if( iOutOffset < result.length )
    {
      result[iOutOffset] =
        (byte)( ((decoded[iInOffset] << 2) & 0xFF) | ((decoded[iInOffset+1] >>> 4) & 3) );
      iOutOffset++;
      if( iOutOffset < result.length )
        result[iOutOffset] =
          (byte)( ((decoded[iInOffset+1] << 4) & 0xFF) | ((decoded[iInOffset+2] >>> 2) & 0xF) );
    }

    return (result);
  }

}
