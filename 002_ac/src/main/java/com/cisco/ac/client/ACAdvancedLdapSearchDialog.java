/*
 * Collects up to eleven person attributes from text fields and runs a directory search with them.
 * On Search, the field texts are trimmed into an array whose positions are fixed by the *_FIELD
 * constants. The search is dropped with a warning when all of them are empty; otherwise the
 * non-empty values are keyed by attribute names in a Hashtable sent to
 * ACClientCommunication.advancedSqlSearch. A non-null result list is logged, the dialog is
 * disposed and the list is handed to the listener held by ACDirTable. Clear empties every field
 * and any other button closes the dialog, while getPressedAction clicks whichever button has
 * focus.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.directory.ACDirTable;
import com.cisco.ac.client.directory.ACDirTableListener;
import com.cisco.ac.common.ACException;
import com.cisco.ac.common.DBL.ACDblIf;
import com.cisco.ac.common.user.ACUser;
import com.cisco.ac.util.ACLog;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ACAdvancedLdapSearchDialog extends ACDialog implements
		ActionListener, ACDblIf {

	/**
	 * Column count passed to each JTextField, which sets its preferred width.
	 */
	private static final int TEXTFIELD_WIDTH = 12;
	/**
	 * These are positions in the search array; the switch in populateNameValueHashtable uses the
	 * same numbers as literal cases, so a change to one must be matched in the other.
	 */
	private static final int FN_FIELD = 0;
	private static final int LN_FIELD = 1;
	private static final int TITLE_FIELD = 2;
	private static final int DP_FIELD = 3;
	private static final int BUILDING_FIELD = 4;
	private static final int SITE_FIELD = 5;
	private static final int EMAIL_ADDRESS_FIELD = 6;
	private static final int TN_FIELD = 7;
	private static final int HOME_PHONE_FIELD = 8;
	private static final int MOBILE_FIELD = 9;
	private static final int PAGER_FIELD = 10;
	private JTextField _fnField;
	private JTextField _lnField;
	private JTextField _titleField;
	private JTextField _dpField;
	private JTextField _buildingField;
	private JTextField _siteField;
	private JTextField _emailAddressField;
	private JTextField _tnField;
	private JTextField _homePhoneField;
	private JTextField _mobileField;
	private JTextField _pagerField;
	private JButton _searchButton;
	private JButton _clearButton;
	private JButton _cancelButton;

	/**
	 * There is one slot per field constant, 0 through 10, so this must stay at the highest index
	 * plus one or the assignments in actionPerformed throw ArrayIndexOutOfBoundsException.
	 */
	private static final int SEARCH_ARRAY_SIZE = 11;

	public ACAdvancedLdapSearchDialog(Frame frame) {
		super(frame, true, false);
		setTitle(getDialogString("Dialog_AdvSearch_Title"));
		buildDialog();
	}

	/**
	 * Looks up both the label text and its mnemonic string; only the first character of the
	 * mnemonic is used, and an empty mnemonic string leaves the label without one.
	 */
	private JLabel createJLabel(String label, String mnemonic) {
		JLabel l = new JLabel(getDialogString(label));
		String m = getDialogString(mnemonic);
		if (m.length() > 0)
			l.setDisplayedMnemonic(m.charAt(0));
		return l;
	}

	/**
	 * Each element must be an Object[] of ACUser, otherwise the cast throws ClassCastException.
	 */
	private void displayVector(Vector v) {
		for (Enumeration elements = v.elements(); elements.hasMoreElements();) {
			displayArray((Object[]) elements.nextElement());
		}
	}

	/**
	 * Logs one line per user; a null element throws NullPointerException at the first getter, and
	 * an element that is not an ACUser throws ClassCastException.
	 */
	private void displayArray(Object[] a) {
		for (int i = 0; i < a.length; i++) {
			ACUser acUser = (ACUser) a[i];
			ACLog.info("ACUser[" + i + "] = " + "firstName:"
					+ acUser.getfirstName() + ",lastName:"
					+ acUser.getlastName() + ",telephone:"
					+ acUser.gettelephone() + ",department:"
					+ acUser.getdepartment() + ",toCSV():" + acUser.toCSV()
					+ " \n");

		}
	}

	/**
	 * Sets each of the eleven fields to empty text and leaves the dialog open.
	 */
	private void clearAllFields() {
		_fnField.setText("");
		_lnField.setText("");
		_titleField.setText("");
		_dpField.setText("");
		_buildingField.setText("");
		_siteField.setText("");
		_emailAddressField.setText("");
		_tnField.setText("");
		_homePhoneField.setText("");
		_mobileField.setText("");
		_pagerField.setText("");
	}

	private void buildDialog() {
		Container contentPane = getContentPane();

		// Labels and fields go in two separate vertical columns, so each row lines up only because
		// both columns list their items in the same order with fixed gaps. Adding a field means
		// adding to both columns in the matching position.
		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));
		JLabel fnLabel = createJLabel("Dialog_AdvSearch_Label_String_FN",
				"Dialog_AdvSearch_Label_Mnemonic_FN");
		labelPanel.add(fnLabel);
		labelPanel.add(createVerticalRigidArea(10));

		JLabel lnLabel = createJLabel("Dialog_AdvSearch_Label_String_LN",
				"Dialog_AdvSearch_Label_Mnemonic_LN");
		labelPanel.add(lnLabel);
		labelPanel.add(createVerticalRigidArea(10));

		JLabel titleLabel = createJLabel("Dialog_AdvSearch_Label_String_TITLE",
				"Dialog_AdvSearch_Label_Mnemonic_TITLE");
		labelPanel.add(titleLabel);
		labelPanel.add(createVerticalRigidArea(10));

		JLabel dpLabel = createJLabel("Dialog_AdvSearch_Label_String_DP",
				"Dialog_AdvSearch_Label_Mnemonic_DP");
		labelPanel.add(dpLabel);
		labelPanel.add(createVerticalRigidArea(10));

		JLabel buildingLabel = createJLabel(
				"Dialog_AdvSearch_Label_String_BUILDING",
				"Dialog_AdvSearch_Label_BUILDING");
		labelPanel.add(buildingLabel);
		labelPanel.add(createVerticalRigidArea(10));

		JLabel siteLabel = createJLabel("Dialog_AdvSearch_Label_String_SITE",
				"Dialog_AdvSearch_Label_Mnemonic_SITE");
		labelPanel.add(siteLabel);
		labelPanel.add(createVerticalRigidArea(10));

		JLabel mailLabel = createJLabel("Dialog_AdvSearch_Label_String_MAIL",
				"Dialog_AdvSearch_Label_Mnemonic_MAIL");
		labelPanel.add(mailLabel);
		labelPanel.add(createVerticalRigidArea(10));

		JLabel tnLabel = createJLabel("Dialog_AdvSearch_Label_String_TN",
				"Dialog_AdvSearch_Label_Mnemonic_TN");
		labelPanel.add(tnLabel);
		labelPanel.add(createVerticalRigidArea(10));

		JLabel homePhoneLabel = createJLabel(
				"Dialog_AdvSearch_Label_String_HOME_PHONE",
				"Dialog_AdvSearch_Label_Mnemonic_HOME_PHONE");
		labelPanel.add(homePhoneLabel);
		labelPanel.add(createVerticalRigidArea(10));

		JLabel mobileLabel = createJLabel(
				"Dialog_AdvSearch_Label_String_MOBILE",
				"Dialog_AdvSearch_Label_Mnemonic_MOBILE");
		labelPanel.add(mobileLabel);
		labelPanel.add(createVerticalRigidArea(10));

		JLabel pagerLabel = createJLabel(
				"Dialog_AdvSearch_Label_String_PAGER",
				"Dialog_AdvSearch_Label_Mnemonic_PAGER");
		labelPanel.add(pagerLabel);
		labelPanel.add(createVerticalRigidArea(10));

		JPanel editPanel = new JPanel();
		editPanel.setLayout(new BoxLayout(editPanel, BoxLayout.Y_AXIS));
		editPanel.add(_fnField = new JTextField(TEXTFIELD_WIDTH));
		addCancelOnEscape(_fnField);
		editPanel.add(createVerticalRigidArea(5));
		editPanel.add(_lnField = new JTextField(TEXTFIELD_WIDTH));
		addCancelOnEscape(_lnField);
		editPanel.add(createVerticalRigidArea(5));
		editPanel.add(_titleField = new JTextField(TEXTFIELD_WIDTH));
		addCancelOnEscape(_titleField);
		editPanel.add(createVerticalRigidArea(5));
		editPanel.add(_dpField = new JTextField(TEXTFIELD_WIDTH));
		addCancelOnEscape(_dpField);
		editPanel.add(createVerticalRigidArea(5));
		editPanel.add(_buildingField = new JTextField(TEXTFIELD_WIDTH));
		addCancelOnEscape(_buildingField);
		editPanel.add(createVerticalRigidArea(5));
		editPanel.add(_siteField = new JTextField(TEXTFIELD_WIDTH));
		addCancelOnEscape(_siteField);
		editPanel.add(createVerticalRigidArea(5));
		editPanel.add(_emailAddressField = new JTextField(TEXTFIELD_WIDTH));
		addCancelOnEscape(_emailAddressField);
		editPanel.add(createVerticalRigidArea(5));
		editPanel.add(_tnField = new JTextField(TEXTFIELD_WIDTH));
		addCancelOnEscape(_tnField);
		editPanel.add(createVerticalRigidArea(5));
		editPanel.add(_homePhoneField = new JTextField(TEXTFIELD_WIDTH));
		addCancelOnEscape(_homePhoneField);
		editPanel.add(createVerticalRigidArea(5));
		editPanel.add(_mobileField = new JTextField(TEXTFIELD_WIDTH));
		addCancelOnEscape(_mobileField);
		editPanel.add(createVerticalRigidArea(5));
		editPanel.add(_pagerField = new JTextField(TEXTFIELD_WIDTH));
		addCancelOnEscape(_pagerField);

		// Links each label to its field so the label's mnemonic moves focus to that field.
		fnLabel.setLabelFor(_fnField);
		lnLabel.setLabelFor(_lnField);
		titleLabel.setLabelFor(_titleField);
		dpLabel.setLabelFor(_dpField);
		buildingLabel.setLabelFor(_buildingField);
		siteLabel.setLabelFor(_siteField);
		mailLabel.setLabelFor(_emailAddressField);
		tnLabel.setLabelFor(_tnField);
		homePhoneLabel.setLabelFor(_homePhoneField);
		mobileLabel.setLabelFor(_mobileField);
		pagerLabel.setLabelFor(_pagerField);

		JPanel namePanel = new JPanel();
		namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
		namePanel.add(createHorizontalRigidArea(7));
		namePanel.add(labelPanel);
		namePanel.add(createHorizontalRigidArea(7));
		namePanel.add(editPanel);

		JPanel actionPanel = new JPanel();
		actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.X_AXIS));
		_searchButton = new JButton(
				getDialogString("Dialog_AdvSearch_Button_String_Search"));
		_clearButton = new JButton(
				getDialogString("Dialog_AdvSearch_Button_String_Clear"));
		_cancelButton = new JButton(
				getDialogString("Dialog_AdvSearch_Button_String_Cancel"));
		_searchButton.setDefaultCapable(true);
		_searchButton.addActionListener(this);
		_clearButton.addActionListener(this);
		_cancelButton.addActionListener(this);
		actionPanel.add(Box.createHorizontalGlue());
		actionPanel.add(_searchButton);
		actionPanel.add(createHorizontalRigidArea(5));
		actionPanel.add(_clearButton);
		actionPanel.add(createHorizontalRigidArea(5));
		actionPanel.add(_cancelButton);

		// Makes Search the target of the Enter key through the root pane, matching the fallback in
		// getPressedAction.
		getRootPane().setDefaultButton(_searchButton);

		JPanel onePanel = new JPanel();
		onePanel.setLayout(new BoxLayout(onePanel, BoxLayout.Y_AXIS));
		onePanel.add(namePanel);
		onePanel.add(createVerticalRigidArea(10));
		onePanel.add(actionPanel);

		contentPane.add(createWrapper(onePanel));
		pack();
	}

	public Action getPressedAction() {
		// The action is built fresh on each call and is always enabled. It checks focus in the
		// order Search, Clear, Cancel, and it clicks Search when none of them has focus, for
		// example while a text field has focus.
		return new AbstractAction() {
			public boolean isEnabled() {
				return true;
			}

			public void actionPerformed(ActionEvent e) {
				if (_searchButton.hasFocus())
					_searchButton.doClick();
				else if (_clearButton != null && _clearButton.hasFocus())
					_clearButton.doClick();
				else if (_cancelButton.hasFocus())
					_cancelButton.doClick();
				else
					_searchButton.doClick();
			}
		};
	}

	/**
	 * Copies by casting each element; an element that is not a String throws ClassCastException,
	 * and a null element stays null.
	 */
	private String[] createStringArray(Object[] arr) {
		String[] strings = new String[arr.length];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = (String) arr[i];
		}
		return strings;
	}

	private void printHashtable(Hashtable h) {
		Enumeration e = h.keys();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			ACLog.info("Name value Hashtable Key [" + o + "] , value = "
					+ h.get(o) + " \n");
		}
	}

	// populate the hashtable only with non-empty fields
	private Hashtable populateNameValueHashtable(String[] strings) {
		// Only non-empty entries reach the switch, which maps each index to a key. Example: first
		// name "Ann" and site "B1" with everything else empty give {FirstName=Ann, Site=B1}. A
		// null element throws NullPointerException at length(), and indexes above 10 match no case
		// and are skipped.
		Hashtable attrs = new Hashtable();
		for (int i = 0; i < strings.length; i++) {
			if (strings[i].length() > 0) {
				switch (i) {
				case 0:
					attrs.put("FirstName", strings[FN_FIELD]);
					break;
				case 1:
					attrs.put("LastName", strings[LN_FIELD]);
					break;
				case 2:
					attrs.put("Title", strings[TITLE_FIELD]);
					break;
				case 3:
					attrs.put("Department", strings[DP_FIELD]);
					break;
				case 4:
					attrs.put("Building", strings[BUILDING_FIELD]);
					break;
				case 5:
					attrs.put("Site", strings[SITE_FIELD]);
					break;
				case 6:
					attrs.put("Mailid", strings[EMAIL_ADDRESS_FIELD]);
					break;
				case 7:
					attrs.put("TelephoneNumber", strings[TN_FIELD]);
					break;
				case 8:
					attrs.put("HomePhone", strings[HOME_PHONE_FIELD]);
					break;
				case 9:
					attrs.put("Mobile", strings[MOBILE_FIELD]);
					break;
				case 10:
					attrs.put("pager", strings[PAGER_FIELD]);
					break;
				}
			}
		}
		return attrs;
	}

	/**
	 * Returns true at the first non-empty entry, and false for an all-empty or zero-length array;
	 * a null element throws NullPointerException.
	 */
	private boolean validateSearchArray(String[] strings) {
		boolean result = false;
		for (int i = 0; i < strings.length; i++) {
			if (strings[i].length() > 0) {
				result = true;
				break;
			}
		}
		return result;
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == _clearButton) {
			clearAllFields();
		} else if (event.getSource() == _searchButton) {
			// Because of trimming, a field holding only spaces counts as empty for both the check
			// and the Hashtable.
			String[] searchArray = new String[SEARCH_ARRAY_SIZE];
			searchArray[FN_FIELD] = _fnField.getText().trim();
			searchArray[LN_FIELD] = _lnField.getText().trim();
			searchArray[TITLE_FIELD] = _titleField.getText().trim();
			searchArray[DP_FIELD] = _dpField.getText().trim();
			searchArray[BUILDING_FIELD] = _buildingField.getText().trim();
			searchArray[SITE_FIELD] = _siteField.getText().trim();
			searchArray[EMAIL_ADDRESS_FIELD] = _emailAddressField.getText()
					.trim();
			searchArray[TN_FIELD] = _tnField.getText().trim();
			searchArray[HOME_PHONE_FIELD] = _homePhoneField.getText().trim();
			searchArray[MOBILE_FIELD] = _mobileField.getText().trim();
			searchArray[PAGER_FIELD] = _pagerField.getText().trim();
			if (validateSearchArray(searchArray)) {
				Hashtable hashtable = populateNameValueHashtable(searchArray);
				printHashtable(hashtable);
				try {

					ArrayList arrayList = ACClientCommunication
							.instance().advancedSqlSearch(hashtable);
					// A null list leaves the dialog open with no message and no results shown.
					if (arrayList != null) {
						displayArray(arrayList.toArray());
						// The listener is fetched before dispose and the results are passed to it
						// afterwards, so the dialog is already gone when the listener displays
						// them.
						ACDirTableListener l = ACDirTable
								.instance().getListener();
						dispose();
						l.displayAdvancedSearchResults(arrayList);
					}
				} catch (ACException ex) {
					// An ACException is logged with its stack trace, and the dialog stays open
					// with its field values kept.
					ACLog.warn(" exception = " + ex);
					ex.printStackTrace();
				}
			} else {
				// Nothing is sent and the dialog stays open when every field is blank.
				ACLog.warn("search Array is empty");
			}
		} else {
			// This branch covers Cancel and any other source.
			dispose();
		}
	}

}
