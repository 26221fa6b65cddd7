package com.cisco.ac.server.migration;

import java.util.Hashtable;

public abstract class ACAttributeSource {

	public abstract void read() throws ACAttributeRepositoryException;

	public abstract void write() throws ACAttributeRepositoryException;

	public void modifyAttribute(String name, Object value) throws ACAttributeRepositoryException {
	}

	public Object lookup(String name) {
		return _tableAttributes.get(name);
	}

	/**
	 * Returns the value of an attribute, or the given default if it is not set.
	 *
	 * @param name attribute name
	 * @param val  Default value
	 */
	public Object lookup(String name, Object val) {
		Object value;
		// Since the table cannot hold null, null here always means the name is absent, so the
		// default is returned.
		if ( ( value = _tableAttributes.get(name) ) == null) {
			return val;
		}

		return value;
	}

	public void addAttribute(String name, Object value)
		throws ACAttributeRepositoryException {
		_tableAttributes.put(name, value);
	}

	public void removeAttribute(String name)
		throws ACAttributeRepositoryException {
		_tableAttributes.remove(name);
	}

	public ACAttributeSource() {
	}

	/**
	 * Hashtable rejects null: a null name or value makes put, get or remove throw
	 * NullPointerException.
	 */
	protected Hashtable _tableAttributes = new Hashtable();


}
