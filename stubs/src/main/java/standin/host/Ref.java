/* Part of the stand-in call-control host (stubs/, see README): names one JTAPI object across RMI. */
package standin.host;

import java.io.Serializable;

public final class Ref implements Serializable {
	/** T terminal, A address, C call, N connection, X terminal connection, I call id, H RTP handle. */
	public final char kind;
	public final String id;

	public Ref(char kind, String id) {
		this.kind = kind;
		this.id = id;
	}

	public boolean equals(Object o) {
		return o instanceof Ref && ((Ref) o).kind == kind && ((Ref) o).id.equals(id);
	}

	public int hashCode() {
		return kind * 31 + id.hashCode();
	}

	public String toString() {
		return kind + ":" + id;
	}
}
