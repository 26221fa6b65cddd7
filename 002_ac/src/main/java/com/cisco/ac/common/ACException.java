package com.cisco.ac.common;

/**
 * Checked exception carrying only a message. No cause is kept, so callers such as
 * ACDialRule.readElement put the underlying error's text into the message.
 */
public class ACException extends Exception {
	public ACException(String message) {
		super(message);
	}
} // ACException
