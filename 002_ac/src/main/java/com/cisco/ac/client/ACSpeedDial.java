/*
 * Holds one speed-dial entry: a name, the number as typed, that number after dial rules are
 * applied, and notes. Each number change keeps the shared ACSDNameLookup table in step. It removes
 * the entries for the old number before storing the new one, then adds both forms again under the
 * current name. toXML writes the single-letter tags, while fromXML reads either the long or the
 * single-letter tag set.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.common.dialrules.ACDialRules;
import com.cisco.ac.util.ACLog;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ACSpeedDial implements ACGlobalDefinesIf {

	public ACSpeedDial(String name, String telephoneNumber, String notes) {
		_name = name;
		// Goes through setTelephoneNumber so the transformed number and lookup entries are built.
		// _name is assigned first so those entries carry it, and removal does nothing yet because
		// the old number is still null.
		setTelephoneNumber(telephoneNumber);
		_notes = notes;
	}

	public void setName(String name) {
		_name = name;
	}

	/**
	 * Removal must come before the field changes, because it derives its keys from the old number.
	 */
	public void setTelephoneNumber(String number) {
		removeQuickLookupEntries();
		_telephoneNumber = number;
		_transformedNumber = ACDialRules.instance().applyDialRuleTo(_telephoneNumber);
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
	 * Exact, case-sensitive comparison; a null argument throws NullPointerException.
	 */
	public boolean matches(String name) {
		if (name.equals(_name) == true) {
			return true;
		}
		return false;
	}

	public String toXML() {

		StringBuffer buffer = new StringBuffer(40);
		buffer.append("<").append(SPEED_DIAL_ENTRY_TAG_V2).append(">");
		buffer.append("<").append(NAME_TAG_V2).append(">").append(ACClientUtils.normalize(_name)).append("</").append(NAME_TAG_V2).append(">");
		// Name and notes pass through ACClientUtils.normalize, while the number is written as
		// stored. Notes are left out when null or empty.
		buffer.append("<").append(NUMBER_TAG_V2).append(">").append(_telephoneNumber).append("</").append(NUMBER_TAG_V2).append(">");
		if (_notes != null && _notes.length() > 0) {
			buffer.append("<").append(NOTES_TAG_V2).append(">").append(ACClientUtils.normalize(_notes)).append("</").append(NOTES_TAG_V2).append(">");
		}
		buffer.append("</").append(SPEED_DIAL_ENTRY_TAG_V2).append(">");

		return buffer.toString();
	}

	/**
	 * Returns null when neither name tag is present, or when the name or number cannot be read.
	 * Missing notes leave notes null. For each field the long tag is read first, and the
	 * single-letter tag only if that read throws.
	 */
	public static ACSpeedDial fromXML(Element element) {

		NodeList list = element.getElementsByTagName(NAME_TAG);
		if (list == null || list.getLength() == 0) {
			list = element.getElementsByTagName(NAME_TAG_V2);
		}

		if (list == null || list.getLength() == 0) {
			return null;
		}

		String name = null;
		String notes = null;
		String telephoneNumber = null;

		try {
			name = ACClientUtils.getTextFromElement(element, NAME_TAG);
		}
		catch (Exception ex) {
			if (name == null) {
				try {
					name = ACClientUtils.getTextFromElement(element, NAME_TAG_V2);
				}
				catch (Exception ex2) {
					ACLog.error("Failed to read name from speed dial entry: " + ex2);
					return null;
				}
			}
		}

		try {
			telephoneNumber = ACClientUtils.getTextFromElement(element, NUMBER_TAG);
		}
		catch (Exception ex) {
			if (telephoneNumber == null) {
				try {
					telephoneNumber = ACClientUtils.getTextFromElement(element, NUMBER_TAG_V2);
				}
				catch (Exception ex2) {
					ACLog.error("Failed to read telephone number from speed dial entry: " + name + ": " + ex2);
					return null;
				}
			}
		}

		try {
			notes = ACClientUtils.getTextFromElement(element, NOTES_TAG);
		}
		catch (Exception ex) {
			if (notes == null) {
				try {
					notes = ACClientUtils.getTextFromElement(element, NOTES_TAG_V2);
				}
				catch (Exception ex2) { ; }
			}
		}

		return new ACSpeedDial(name, telephoneNumber, notes);
	}

	/**
	 * Each number is indexed twice, by its dial-rule form and by the createValidDialString form,
	 * so both keys are removed here and added back in addQuickLookupEntries. An empty or null
	 * number skips both.
	 */
	public void removeQuickLookupEntries() {
		if (_telephoneNumber != null && _telephoneNumber.length() > 0) {
			ACSDNameLookup.remove(transformedNumber());
			ACSDNameLookup.remove(ACDialRules.instance().createValidDialString(telephoneNumber()));
		}
	}

	public void addQuickLookupEntries() {
		if (_telephoneNumber != null && _telephoneNumber.length() > 0) {
			ACSDNameLookup.add(transformedNumber(), _name);
			ACSDNameLookup.add(ACDialRules.instance().createValidDialString(telephoneNumber()), _name);
		}
	}

	protected String _name;
	protected String _telephoneNumber;
	protected String _transformedNumber;
	protected String _notes;

	protected static final String NOTES_TAG					= "Notes";
	protected static final String NUMBER_TAG				= "TelephoneNumber";
	protected static final String NAME_TAG					= "Name";
	protected static final String SPEED_DIAL_ENTRY_TAG		= "SpeedDialEntry";

	protected static final String NOTES_TAG_V2				= "O";
	protected static final String NUMBER_TAG_V2				= "T";
	protected static final String NAME_TAG_V2				= "N";
	protected static final String SPEED_DIAL_ENTRY_TAG_V2	= "E";
}
