/*
 * Checked exception that carries only a message string, with no cause.
 */
package com.cisco.ac.client;

public class ACDialogErrorException extends Exception
{
  public ACDialogErrorException(String message)
  {
    super(message);
  }
}
