package com.cisco.ac.common;

/**
 * Checked exception carrying only a message. No cause is kept, so callers such as
 * ACDialRule.readElement put the underlying error's text into the message.
 */
public class ACException extends Exception {
	public ACException(String message) {
		super(message);
	}

	// a failure answered by the assistant service, with its result code (001 line)
	public ACException(int resultCode, String message) {
		super(message + " (result code " + resultCode + ")");
	}
} // ACException
