/*
 * Builds a mimb-service request whose type is a free string instead of the class name, adding a
 * type attribute to the language and format attributes that MimbRequest handles.
 */
package MITI.mimb.message.mimb.request;

import MITI.mimb.message.MessageObject;

public class CreateProcessRequest extends MimbRequest {

    /**
     * Starts empty, so getRequestType returns an empty string until this is set or deserialized.
     * It never falls back to the simple class name.
     */
    private String requestType = "";

    @Override
    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    @Override
    protected void deserialize(MessageObject message) {
        super.deserialize(message);
        requestType = message.getAttribute("type");
    }

    @Override
    protected void serialize(MessageObject message) {
        MessageObject request = message.addChild("CreateProcessRequest");
        // The superclass writes language and format onto the new child, so they sit beside type.
        super.serialize(request);
        request.setAttribute("type", requestType);
    }

}
