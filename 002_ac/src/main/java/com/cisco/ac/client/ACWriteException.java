package com.cisco.ac.client;

/**
 * Checked exception that carries only a message; the write counterpart of ACReadException.
 */
public class ACWriteException extends Exception
{
	public ACWriteException(String ex)
	{
		super(ex);
	}
}
