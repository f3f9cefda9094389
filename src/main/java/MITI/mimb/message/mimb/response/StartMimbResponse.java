/*
 * Carries the session id and log handle of a started MIMB process, read from and written to the
 * mimbProcessId and logFileHandle attributes.
 */
package MITI.mimb.message.mimb.response;

import MITI.mimb.message.MessageObject;

public class StartMimbResponse extends MimbResponse {

	/**
	 * Stored under the attribute name mimbProcessId, not sessionId, in both directions.
	 */
	private String sessionId;
	private String logHandle;
	
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getLogHandle() {
		return logHandle;
	}

	public void setLogHandle(String logHandle) {
		this.logHandle = logHandle;
	}

	@Override
	protected void deserialize(MessageObject xml) {
		sessionId = xml.getAttribute("mimbProcessId");
		logHandle = xml.getAttribute("logFileHandle");
	}
	
	@Override
	protected void serialize(MessageObject xml) {
		MessageObject successNode = xml.addChild("StartMimbResponse");
		successNode.setAttribute("mimbProcessId", sessionId);
		successNode.setAttribute("logFileHandle", logHandle);
	}
}
