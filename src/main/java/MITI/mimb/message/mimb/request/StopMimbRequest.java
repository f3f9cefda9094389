/*
 * Builds and reads the request that stops a running session. The session id travels as the
 * mimbProcessId attribute, the same attribute CreateProcessResponse returns it in.
 */
package MITI.mimb.message.mimb.request;

import MITI.mimb.message.MessageObject;

/**
 * Stops the process of a session.
 */
public class StopMimbRequest extends MimbRequest {

    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    protected void deserialize(MessageObject message) {
        super.deserialize(message);
        sessionId = message.getAttribute("mimbProcessId");
    }

    @Override
    protected void serialize(MessageObject message) {
        MessageObject request = message.addChild("StopMimbExecutionRequest");
        // Called on the new child, so the base request's attributes land beside mimbProcessId.
        super.serialize(request);
        request.setAttribute("mimbProcessId", sessionId);
    }

}
