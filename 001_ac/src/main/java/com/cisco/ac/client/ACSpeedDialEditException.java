/*
 * Checked exception that carries only a message, which it hands straight to Exception.
 */
package com.cisco.ac.client;

public class ACSpeedDialEditException extends Exception {

    public ACSpeedDialEditException(String ex) {
	super(ex);
    }
}
