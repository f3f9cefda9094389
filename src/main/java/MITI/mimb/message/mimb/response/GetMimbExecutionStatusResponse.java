/*
 * Reports the state of a MIMB run, whether it is running and whether it succeeded, together with a
 * batch of log messages, and converts that to and from a message tree. deserialize reads the two
 * flags and, when a Log child is present, its hasMoreLines flag and one MimbLogEvent per Message
 * child. serialize writes the flags and the Log section under a GetMimbExecutionStatusResponse
 * child.
 */
package MITI.mimb.message.mimb.response;

import MITI.mimb.log.MimbLogEvent;
import MITI.mimb.log.MimbLogLevel;
import MITI.mimb.message.DateUtil;
import MITI.mimb.message.MessageObject;

import java.util.ArrayList;

public class GetMimbExecutionStatusResponse extends MimbResponse {

	private boolean isRunning;
	private boolean isSuccessful;
	/**
	 * This flag is carried only inside the Log element, so it is lost on a round trip when there
	 * are no log events.
	 */
	private boolean hasMoreLines;
	private ArrayList<MimbLogEvent> logEvents = new ArrayList<MimbLogEvent>();

	public boolean isRunning() {
		return isRunning;
	}
	
	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}
	
	public boolean isSuccessful() {
		return isSuccessful;
	}
	
	public void setSuccessful(boolean isSuccessful) {
		this.isSuccessful = isSuccessful;
	}
	
	public boolean isHasMoreLines() {
		return hasMoreLines;
	}
	
	public void setHasMoreLines(boolean hasMoreLines) {
		this.hasMoreLines = hasMoreLines;
	}
	
	public ArrayList<MimbLogEvent> getLogEvents() {
		return logEvents;
	}
	
	public void setLogEvents(ArrayList<MimbLogEvent> logEvents) {
		this.logEvents = logEvents;
	}
	
	@Override
	protected void deserialize(MessageObject xml) {
		isRunning = Boolean.parseBoolean(xml.getAttribute("isRunning"));
		isSuccessful = Boolean.parseBoolean(xml.getAttribute("isSuccessful"));
		
		MessageObject logNode = xml.getFirstChild("Log");
		if (logNode != null)
		{
			hasMoreLines = Boolean.parseBoolean(logNode.getAttribute("hasMoreLines"));
			for (MessageObject lineNode : logNode.list("Message")) {
				// Events are appended to the existing list, which deserialize does not clear, so
				// any events already held stay ahead of the ones read here.
				MimbLogEvent event = new MimbLogEvent("");
				event.setThreadId(lineNode.getAttribute("threadId"));
				event.setCode(lineNode.getAttribute("code"));
				event.setLevel(MimbLogLevel.get(lineNode.getAttribute("type")));
				// stackTrace is optional in both directions: it is read only when the attribute is
				// present and written only when non-null.
				if (lineNode.hasAttribute("stackTrace")) {
					event.setStackTrace(lineNode.getAttribute("stackTrace"));
				}
				event.setTime(DateUtil.parseUtcDate(lineNode.getAttribute("timestamp")));
				event.setText(lineNode.getText());
				logEvents.add(event);
			}
		}
	}
	
	@Override
	protected void serialize(MessageObject xml) {
		MessageObject successNode = xml.addChild("GetMimbExecutionStatusResponse");
		successNode.setAttribute("isRunning", String.valueOf(isRunning));
		successNode.setAttribute("isSuccessful", String.valueOf(isSuccessful));
		
		// With no events the Log element is left out, and hasMoreLines with it.
		if (!logEvents.isEmpty())
		{
			MessageObject log = successNode.addChild("Log");
			log.setAttribute("hasMoreLines", String.valueOf(hasMoreLines));
			for (MimbLogEvent event : logEvents) {
				MessageObject message = log.addChild("Message");
				message.setAttribute("threadId", event.getThreadId());
				message.setAttribute("code", event.getCode());
				message.setAttribute("type", event.getLevel().getName());
				if (event.getStackTrace() != null) {
					message.setAttribute("stackTrace", event.getStackTrace());
				}
				message.setAttribute("timestamp",  DateUtil.formatUtcDate(event.getTime()));
				message.setText(event.getText());
			}
		}
	}
}
