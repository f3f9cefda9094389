package MITI.mimb.message.mimb.request;

import MITI.mimb.message.MessageObject;

/**
 * Polls the status of a running process, limiting the returned log lines and how long the call may
 * block.
 */
public class GetMimbExecutionStatusRequest extends MimbRequest {

    private String sessionId;
    private int maxLogLines;
    private int maxWait;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * @return the maximum log lines that shall be transferred to the client
     */
    public int getMaxLogLines() {
        return maxLogLines;
    }

    /**
     * sets the maximum log lines that shall be transferred to the client
     * @param maxLogLines the maximum log lines that shall be transferred to the client
     */
    public void setMaxLogLines(int maxLogLines) {
        this.maxLogLines = maxLogLines;
    }

    /**
     * @return the maximum seconds to block the method call
     *         when waiting for the mimb to finish
     */
    public int getMaxWait() {
        return maxWait;
    }

    /**
     * sets the maximum seconds to block the method call when waiting for the mimb to finish
     * @param maxWait the maximum seconds to block the method call when waiting for the mimb to finish
     */
    public void setMaxWait(int maxWait) {
        this.maxWait = maxWait;
    }

    /**
     * Does not call super.deserialize, so the language attribute is not read for this request.
     */
    @Override
    protected void deserialize(MessageObject message) {
        sessionId = message.getAttribute("mimbProcessId");
        try {
            // Integer.parseInt throws NumberFormatException for null too, so a missing attribute
            // leaves the field at its current value, 0 on a new object.
            maxLogLines = Integer.parseInt(message.getAttribute("maxLogLines"));
        }
        catch (NumberFormatException e) {
            // keeps the current value if the attribute is missing or invalid
        }
        try {
            maxWait = Integer.parseInt(message.getAttribute("waitForSecondsIfRunning"));
        }
        catch (NumberFormatException e) {
            // keeps the current value if the attribute is missing or invalid
        }
    }

    /**
     * No super.serialize either: neither language nor format is written for this request.
     */
    @Override
    protected void serialize(MessageObject message) {
        MessageObject request = message.addChild("GetMimbExecutionStatusRequest");
        request.setAttribute("mimbProcessId", sessionId);
        request.setAttribute("maxLogLines", String.valueOf(maxLogLines));
        request.setAttribute("waitForSecondsIfRunning", String.valueOf(maxWait));
    }

}
