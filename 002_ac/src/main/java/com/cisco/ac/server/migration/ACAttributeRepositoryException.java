/*
 * Error with a message, raised when attribute sources cannot be built, read or written.
 */
package com.cisco.ac.server.migration;

import com.cisco.ac.common.ACException;

public class ACAttributeRepositoryException extends ACException {


    public ACAttributeRepositoryException(String ex) {
        super(ex);
    }
}
