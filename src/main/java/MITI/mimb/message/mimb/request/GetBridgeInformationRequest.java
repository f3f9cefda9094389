package MITI.mimb.message.mimb.request;

import MITI.mimb.message.MessageObject;

/**
 * Request for the information of one bridge, identified by identifier and direction.
 */
public class GetBridgeInformationRequest extends MimbRequest {

    protected String bridgeId;
    protected String bridgeDisplayName;
    protected boolean isExport;

    public GetBridgeInformationRequest() {
        this.bridgeId = "";
        this.bridgeDisplayName = "";
        this.isExport = false;
    }

    /**
     * @return the identifier of the bridge
     */
    public String getBridgeId() {
        return bridgeId;
    }

    /**
     * sets the identifier of the bridge
     * @param bridgeId the identifier of the bridge
     */
    public void setBridgeId(String bridgeId) {
        this.bridgeId = bridgeId;
    }

    /**
     * @return the display name of the bridge
     */
    public String getBridgeDisplayName() {
        return bridgeDisplayName;
    }

    /**
     * sets the display name of the bridge
     * @param bridgeDisplayName the display name of the bridge
     */
    public void setBridgeDisplayName(String bridgeDisplayName) {
        this.bridgeDisplayName = bridgeDisplayName;
    }

    /**
     * @return true if the bridge is an export bridge, else false
     */
    public boolean isExport() {
        return isExport;
    }

    /**
     * defines whether the bridge is an export bridge or an import bridge
     * @param isExport true if the bridge shall be an export bridge
     */
    public void setIsExport(boolean isExport) {
        this.isExport = isExport;
    }

    @Override
    protected void deserialize(MessageObject message) {
        super.deserialize(message);
        bridgeId = message.getAttribute("bridgeIdentifier");
        bridgeDisplayName = message.getAttribute("bridgeDisplayName");
        // Anything but exactly "EXPORT" counts as import.
        isExport = "EXPORT".equals(message.getAttribute("direction"));
    }

    @Override
    protected void serialize(MessageObject message) {
        // The base attributes are written onto the new child element, not onto the outer message.
        MessageObject request = message.addChild("GetBridgeInformationRequest");
        super.serialize(request);
        request.setAttribute("bridgeIdentifier", bridgeId);
        request.setAttribute("bridgeDisplayName", bridgeDisplayName);
        request.setAttribute("direction", isExport ? "EXPORT" : "IMPORT");
    }

}
