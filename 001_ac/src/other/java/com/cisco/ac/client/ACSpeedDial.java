/*
 * Holds one speed dial entry: a name, the number as entered, its dial-rule transformed form and
 * optional notes. setTelephoneNumber keeps a shared name lookup in step. It removes the entries
 * for the old number, stores and transforms the new one, then adds entries under both the
 * transformed and the cleaned-up number. toXML and fromXML write and read the same SpeedDialEntry
 * layout. Reading builds the entry through the constructor, so it registers lookup entries too.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.common.dialrules.ACDialRules;
import com.cisco.ac.util.ACLog;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ACSpeedDial implements ACGlobalDefinesIf {
    /**
     * _name is assigned before setTelephoneNumber so that the lookup entries added there carry
     * this name; notes may be null.
     */
    public ACSpeedDial(String name,
		       String telephoneNumber,
		       String notes) {
	_name = name;
	setTelephoneNumber(telephoneNumber);
	_notes = notes;
    }

    public void setName(String name) {
	_name = name;
    }

    /**
     * Removal has to come before the assignment because it reads the current number. The lookup
     * keeps the name held when the entry was added, so calling setName alone does not change it.
     */
    public void setTelephoneNumber(String number) {
	removeQuickLookupEntries();
	_telephoneNumber = number;
	_transformedNumber =
	    ACDialRules.instance().applyDialRuleTo(_telephoneNumber);
	addQuickLookupEntries();
    }

    public void setNotes(String notes) {
	_notes = notes;
    }

    public String name() {
	return _name;
    }

    public String transformedNumber() {
	return _transformedNumber;
    }

    public String telephoneNumber() {
	return _telephoneNumber;
    }

    public String notes() {
	return _notes;
    }

    /**
     * Exact, case-sensitive comparison against the stored name.
     */
    public boolean matches(String name) {
	if (name.equals(_name)) {
	    return true;
	}
	return false;
    }

    /**
     * Name and notes pass through ACClientUtils.normalize, while the number is written unchanged;
     * null or empty notes produce no Notes element.
     */
    public String toXML() {
	StringBuffer buffer = new StringBuffer(40);

	// root
	buffer.append("<").append(SPEED_DIAL_ENTRY_TAG).append(">");

	// name
	buffer.append("<").append(NAME_TAG).append(">").
	    append(ACClientUtils.normalize(_name)).
	        append("</").append(NAME_TAG).append(">");
	
	// telephone number
	buffer.append("<").append(NUMBER_TAG).append(">").
	    append(_telephoneNumber).
	       append("</").append(NUMBER_TAG).append(">");

	if ((_notes != null) && (_notes.length() > 0)) {
	    // notes
	    buffer.append("<").append(NOTES_TAG).append(">").
		append(ACClientUtils.normalize(_notes)).
		    append("</").append(NOTES_TAG).append(">");
	}

	// root end
	buffer.append("</").append(SPEED_DIAL_ENTRY_TAG).append(">");

	return buffer.toString();
    }

    /**
     * Returns null when no Name element exists, or when the name or number cannot be read; in the
     * second case it logs which of the two failed. A missing Notes element just leaves notes null.
     */
    public static ACSpeedDial fromXML(Element element) {
	// is speed dial entry
	NodeList list = element.getElementsByTagName(NAME_TAG);
	if ((list == null) ||
	    (list.getLength() == 0)) {
	    return null;
	}

	String name = null;
	String notes = null;    // optional
	String telephoneNumber = null;

	try {
	    name = ACClientUtils.getTextFromElement(element,
						    NAME_TAG);
	    telephoneNumber =
		ACClientUtils.getTextFromElement(element,
						 NUMBER_TAG);
	} catch (Exception ex) {
	    if (name == null) {
		ACLog.error("Failed to read name from speed dial entry: " +
			    ex);
	    }
	    else if (telephoneNumber == null) {
		ACLog.error("Failed to read telephone number from speed dial entry: " +
			    name + ": " + ex);
	    }
	    return null;
	}

	try {
	    notes =
		ACClientUtils.getTextFromElement(element,
						 NOTES_TAG);
	} catch (Exception ex){
	    // just don't set
	}

	return new ACSpeedDial(name, telephoneNumber, notes);
    }

    public void removeQuickLookupEntries() {
	// Nothing is removed while no number is stored, as on the first call from the constructor.
	if (_telephoneNumber != null &&
	    _telephoneNumber.length() > 0) {
	    ACSDNameLookup.remove(transformedNumber());
	    ACSDNameLookup.remove(ACDialRules.
	                          instance().
			          cleanupNumber(telephoneNumber()));
	}
    }

    public void addQuickLookupEntries() {
	if (_telephoneNumber != null &&
	    _telephoneNumber.length() > 0) {
	    ACSDNameLookup.add(transformedNumber(), _name);
	    ACSDNameLookup.add(ACDialRules.
			       instance().
			       cleanupNumber(telephoneNumber()), _name);
	}
    }
    
    protected String _name;
    protected String _telephoneNumber;
    protected String _transformedNumber;
    protected String _notes;

    protected static final String NOTES_TAG = "Notes";
    protected static final String NUMBER_TAG = "TelephoneNumber";
    protected static final String NAME_TAG = "Name";
    protected static final String SPEED_DIAL_ENTRY_TAG = "SpeedDialEntry";

} // ACSpeedDial
