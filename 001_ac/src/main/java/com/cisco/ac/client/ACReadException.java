/*
 * A checked exception that carries only a message string.
 */
package com.cisco.ac.client;

public class ACReadException extends Exception
{
    public ACReadException(String ex)
	{
		super(ex);
	}
}
