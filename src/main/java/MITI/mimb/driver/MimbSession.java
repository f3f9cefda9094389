package MITI.mimb.driver;

/**
 * Immutable description of a session used to follow Mimb async calls.
 */
public class MimbSession {
	private String sessionId;
	
	public MimbSession(String sessionId) {
		// A null id becomes an empty string, which keeps equals and hashCode free of null checks.
		this.sessionId = sessionId != null ? sessionId : "";
	}

	public String getSessionId() {
		return sessionId;
	}

	@Override
	public boolean equals(Object obj) {
		// Two sessions are equal when their id strings are equal, so a fresh instance with the
		// same id finds the same map entry.
		if (obj instanceof MimbSession) return this.sessionId.equals(((MimbSession)obj).sessionId);
		return false;
	}
	
	@Override
	public int hashCode() {
		return sessionId.hashCode();
	}
}
