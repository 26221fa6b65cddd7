/*
 * Wraps one attribute source fixed at construction and forwards reading, writing, lookup and
 * adding of attributes to it, so callers handle any source kind through one type.
 */
package com.cisco.ac.server.migration;

public class ACAttributeRepository {

	public ACAttributeRepository(ACAttributeSource source) throws ACAttributeRepositoryException {
		// A null source is refused here so the forwarding methods need no check.
		if (source == null) {
			throw new ACAttributeRepositoryException("Attribute source cannot be null");
		}
		_source = source;

	}

	public void read() throws ACAttributeRepositoryException {
		_source.read();
	}

	public void write() throws ACAttributeRepositoryException {
		_source.write();
	}

	public Object lookup(String attrName) {

		return _source.lookup(attrName);

	}

	public void addAttribute(String attrName, String attrValue) throws ACAttributeRepositoryException {
		_source.addAttribute(attrName, attrValue);
	}

	ACAttributeSource _source;

}
