/*
 * Reads and writes the mimbProcessId attribute that carries the session id. serialize wraps it in
 * a CreateProcessResponse child, while deserialize reads it straight from the element it is
 * handed.
 */
package MITI.mimb.message.mimb.response;

import MITI.mimb.message.MessageObject;

/**
 * Gives the id of the session that a CreateProcessRequest opened.
 */
public class CreateProcessResponse extends MimbResponse {

	private String sessionId;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	protected void deserialize(MessageObject xml) {
		sessionId = xml.getAttribute("mimbProcessId");
	}

	@Override
	protected void serialize(MessageObject xml) {
		xml.addChild("CreateProcessResponse").setAttribute("mimbProcessId", sessionId);
	}
}
