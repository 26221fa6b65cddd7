package com.cisco.ac.util;

/**
 * An exception for resource pool errors.
 */
public class ACResourcePoolException extends Exception {

    public ACResourcePoolException(Exception ex) {
	super(ex.toString());
    }

    public ACResourcePoolException(String ex) {
	super(ex);
    }

}
