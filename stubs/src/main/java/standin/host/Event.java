/* Part of the stand-in call-control host (stubs/, see README): one JTAPI event as the host sends it. */
package standin.host;

import java.io.Serializable;
import java.util.HashMap;

public final class Event implements Serializable {
	/** Name of the event interface, such as "javax.telephony.events.ConnCreatedEv". */
	public final String type;
	/** The answers of the event's getters by method name (Refs for JTAPI objects). */
	public final HashMap<String, Object> values = new HashMap<>();

	public Event(String type) {
		this.type = type;
	}

	public Event with(String getter, Object value) {
		values.put(getter, value);
		return this;
	}

	public String toString() {
		return type.substring(type.lastIndexOf('.') + 1) + values;
	}
}
