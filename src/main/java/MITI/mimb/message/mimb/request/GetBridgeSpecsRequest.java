package MITI.mimb.message.mimb.request;

import MITI.mimb.message.MessageObject;

/**
 * Request for bridge specifications, either of one bridge or, with no identifier, of all bridges.
 */
public class GetBridgeSpecsRequest extends MimbRequest {

    private String bridgeId;
    private boolean isExport;

    /**
     * Leaves bridgeId null, which serialize treats as a request for all bridges.
     */
    public GetBridgeSpecsRequest() {
        // initializes a GetBridgeSpecsRequest for all bridges
    }

    public GetBridgeSpecsRequest(String bridgeId, boolean isExport) {
        this.bridgeId = bridgeId;
        this.isExport = isExport;
    }

    /**
     * @return the identifier of the bridge to get the specifications from
     */
    public String getBridgeId() {
        return bridgeId;
    }

    /**
     * sets the identifier of the bridge to get the specifications from
     * @param bridgeId the identifier of the bridge to get the specifications from
     */
    public void setBridgeId(String bridgeId) {
        this.bridgeId = bridgeId;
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
    public void setExport(boolean isExport) {
        this.isExport = isExport;
    }

    @Override
    protected void deserialize(MessageObject message) {
        super.deserialize(message);
        bridgeId = message.getAttribute("bridgeIdentifier");
        isExport = "EXPORT".equals(message.getAttribute("direction"));
    }

    @Override
    protected void serialize(MessageObject message) {
        MessageObject request = message.addChild("GetBridgeSpecsRequest");
        super.serialize(request);
        // With no identifier neither the identifier nor the direction is written, so isExport is
        // ignored for an all-bridges request.
        if (bridgeId != null && !bridgeId.isEmpty()) {
            request.setAttribute("bridgeIdentifier", bridgeId);
            request.setAttribute("direction", isExport ? "EXPORT" : "IMPORT");
        }
    }

}
