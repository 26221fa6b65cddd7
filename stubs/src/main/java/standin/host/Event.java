/* Part of the stand-in call-control host (stubs/, see README): one JTAPI event as the host sends it. */
package standin.host;

import java.io.Serializable;
import java.util.HashMap;

public final class Event implements Serializable {
	/** Name of the event interface, such as "javax.telephony.events.ConnCreatedEv". */
	public final String type;
	/** The answers of the event's getters by method name (Refs for JTAPI objects). */
	public final HashMap<String, Object> values = new HashMap<>();

	public Event(Class<?> type) {
		this.type = type.getName();
	}

	public Event with(String getter, Object value) {
		values.put(getter, value);
		return this;
	}

	public String toString() {
		return type.substring(type.lastIndexOf('.') + 1) + values;
	}
}
