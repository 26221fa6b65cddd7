/*
 * Loads named color schemes from an XML file in the etc directory into a list held by one shared
 * instance. read clears the list, then parses the file, turning off external entities and external
 * DTD loading where the parser supports it. Each ColorTheme element with a non-empty Name
 * attribute yields one ACColorScheme built from ten child colors, each written as three
 * comma-separated integers. A scheme with any missing or malformed color is logged and skipped,
 * while the others still load. A missing or unparsable file leaves the list empty, and lookups by
 * index or name return null when nothing matches.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACStringUtils;

import java.io.File;
import java.util.ArrayList;

import javax.swing.plaf.ColorUIResource;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * reads color schemes from an XML configuration file in the <code>etc</code>
 * directory
 * <p>
 * a shared instance is available via the static <code>instance()</code> method
 */

public class ACColorSchemeReader {
	/**
	 * returns the shared instance of this object
	 */

	public static ACColorSchemeReader instance() {
		// The instance is created when the class loads, and its list stays empty until read is
		// called.
		return _reader;
	}

	/**
	 * reads the color schemes from the input file in the etc directory.
	 */

	public void read(String fname) {
		// Clearing first means a missing or unparsable file leaves no schemes from an earlier
		// read.
		_colorSchemes.clear();

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		factory.setNamespaceAware(true);
		// A relative path resolved against the working directory; for example fname "colors.xml"
		// gives etc/colors.xml on a system whose separator is "/".
		String filename = "etc" + File.separator + fname;

		try {
			// A parser lacking one of these features throws at that call, so features set before
			// it stay set and those after it are not tried.
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (Exception ex) {
				// parser does not support these features
			}

			DocumentBuilder builder = factory.newDocumentBuilder();
			File file = new File(filename);
			if (file.exists()) {
				// A parse error goes to the outer catch, which logs an error, and the list stays
				// empty.
				Document document = builder.parse(new File(filename));
				// Matches ColorTheme elements at any depth, in document order.
				NodeList list = document.getElementsByTagName(COLOR_SCHEME_TAG);

				for (int i = 0; i < list.getLength(); i++) {
					Element colorSchemeElement = (Element) list.item(i);
					try {
						String name = colorSchemeElement.getAttribute(NAME);
						// getAttribute returns an empty string when the attribute is absent, so
						// unnamed schemes are skipped without a warning.
						if (name == null || name.length() == 0) {
							continue;
						}

						String primary1 = ACClientUtils.getTextFromElement(colorSchemeElement, PRIMARY1_TAG);
						String primary2 = ACClientUtils.getTextFromElement(colorSchemeElement, PRIMARY2_TAG);
						String primary3 = ACClientUtils.getTextFromElement(colorSchemeElement, PRIMARY3_TAG);

						String secondary0 = ACClientUtils.getTextFromElement(colorSchemeElement, SECONDARY0_TAG);
						String secondary1 = ACClientUtils.getTextFromElement(colorSchemeElement, SECONDARY1_TAG);
						String secondary2 = ACClientUtils.getTextFromElement(colorSchemeElement, SECONDARY2_TAG);
						String secondary3 = ACClientUtils.getTextFromElement(colorSchemeElement, SECONDARY3_TAG);
						String secondary4 = ACClientUtils.getTextFromElement(colorSchemeElement, SECONDARY4_TAG);

						String black = ACClientUtils.getTextFromElement(colorSchemeElement, BLACK_TAG);
						String white = ACClientUtils.getTextFromElement(colorSchemeElement, WHITE_TAG);

						// Any throw from stringToColor drops only this scheme; the catch below
						// logs it and the loop goes on.
						ColorUIResource p1 = stringToColor(primary1);
						ColorUIResource p2 = stringToColor(primary2);
						ColorUIResource p3 = stringToColor(primary3);

						ColorUIResource s0 = stringToColor(secondary0);
						ColorUIResource s1 = stringToColor(secondary1);
						ColorUIResource s2 = stringToColor(secondary2);
						ColorUIResource s3 = stringToColor(secondary3);
						ColorUIResource s4 = stringToColor(secondary4);

						ColorUIResource b = stringToColor(black);
						ColorUIResource w = stringToColor(white);

						// The list keeps document order, so getColorSchemeAt indexes follow the
						// file; two schemes with the same name are both kept.
						_colorSchemes.add(new ACColorScheme(name, p1, p2, p3, s0, s1, s2, s3, s4, b, w));
					} catch (Exception ex) {
						ACLog.warn("Bad color scheme: " + ex.toString());
					}
				}
			} else {
				ACLog.warn("Cannot read from: " + filename);
			}
		} catch (Exception ex) {
			ACLog.error("Cannot read data from: " + filename);
		}
	}

	/**
	 * converts a string into a color. the string is of the form
	 * <code>int (',' int){2}</code>
	 */

	private ColorUIResource stringToColor(String color) throws ACReadException {
		if (color == null) {
			throw new ACReadException("null color");
		}

		// For example, " 12, 34 ,56 " split on commas gives three tokens that are each trimmed and
		// parsed, giving the color (12, 34, 56).
		String c = color.trim();

		if (c.length() == 0) {
			throw new ACReadException("null color");
		}

		String[] colors = ACStringUtils.getTokensFromString(c, ',');
		// Fewer than three tokens is an error, while any tokens after the third are ignored.
		if (colors.length < 3) {
			throw new ACReadException("bad color description");
		}

		int[] carray = new int[3];

		try {
			for (int i = 0; i < 3; i++) {
				carray[i] = Integer.parseInt(colors[i].trim());
			}

			// The Color constructor rejects components outside 0 to 255 with
			// IllegalArgumentException, and a non-numeric token throws NumberFormatException; both
			// are rethrown as ACReadException.
			return new ColorUIResource(carray[0], carray[1], carray[2]);
		} catch (Exception ex) {
			throw new ACReadException(ex.toString());
		}
	}

	/**
	 * returns the number of color schemes read
	 */

	public int colorSchemeCount() {
		return _colorSchemes.size();
	}

	/**
	 * returns the color scheme stored at the input index in the list
	 */

	public ACColorScheme getColorSchemeAt(int index) {
		// An out-of-range index gives null instead of throwing, including on an empty list.
		if (index < 0 || index >= colorSchemeCount()) {
			return null;
		}

		return (ACColorScheme) _colorSchemes.get(index);
	}

	/**
	 * returns the color scheme with input name
	 */

	public ACColorScheme getScheme(String schemeName) {
		for (int i = 0; i < _colorSchemes.size(); i++) {
			ACColorScheme scheme = (ACColorScheme) _colorSchemes.get(i);
			// The match is exact and case-sensitive; a null schemeName never matches, and with
			// duplicate names the first one in file order wins.
			if (scheme.name().equals(schemeName)) {
				return scheme;
			}
		}

		return null;
	}

	/**
	 * A raw list of ACColorScheme objects; 10 is only the initial capacity.
	 */
	private ArrayList _colorSchemes = new ArrayList(10);

	private static final String NAME = "Name";
	private static final String COLOR_SCHEME_TAG = "ColorTheme";

	private static final String PRIMARY1_TAG = "Primary1";
	private static final String PRIMARY2_TAG = "Primary2";
	private static final String PRIMARY3_TAG = "Primary3";

	private static final String SECONDARY0_TAG = "Secondary0";
	private static final String SECONDARY1_TAG = "Secondary1";
	private static final String SECONDARY2_TAG = "Secondary2";
	private static final String SECONDARY3_TAG = "Secondary3";
	private static final String SECONDARY4_TAG = "Secondary4";

	private static final String BLACK_TAG = "Black";
	private static final String WHITE_TAG = "White";

	private static ACColorSchemeReader _reader = new ACColorSchemeReader();
}
