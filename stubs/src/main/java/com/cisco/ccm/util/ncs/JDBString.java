/* Stand-in for the database change message of this name (stubs/, see README). It reads the XML that
 * the stand-in call-control host (standin.host.CallControlHost) writes for one changed row:
 *   <change table="numplan" action="u"><column name="dNOrPattern" old="1001" new="1002"/></change>
 * action is i, u or d; a value that is SQL NULL (or a row that is not there) has no attribute. */
package com.cisco.ccm.util.ncs;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class JDBString {
	private final String _table;
	private final String _action;
	private final HashMap<String, Element> _columns = new HashMap<>();

	public JDBString(String xml) throws Exception {
		Element change = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		_table = change.getAttribute("table");
		_action = change.getAttribute("action");
		NodeList columns = change.getElementsByTagName("column");
		for (int i = 0; i < columns.getLength(); i++) {
			Element column = (Element) columns.item(i);
			_columns.put(column.getAttribute("name").toLowerCase(), column);
		}
	}

	public String getTable() {
		return _table;
	}

	public String getAction() {
		return _action;
	}

	/** The value before the change; "NULL" for SQL NULL. */
	public String getOldValue(String column) {
		return value(column, "old");
	}

	/** The value after the change; "NULL" for SQL NULL. */
	public String getNewValue(String column) {
		return value(column, "new");
	}

	private String value(String column, String which) {
		Element c = _columns.get(column.toLowerCase());
		return c == null || !c.hasAttribute(which) ? "NULL" : c.getAttribute(which);
	}
}
