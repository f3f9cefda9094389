package MITI.mimb.message.mimb.request;

import MITI.mimb.message.MessageObject;

/**
 * Request for the list of import or export bridges, optionally with their specifications.
 */
public class GetBridgeListRequest extends MimbRequest {

    private boolean isExport;
    private boolean withSpecification;

    public GetBridgeListRequest() {
        this.isExport = false;
        this.withSpecification = false;
    }

    /**
     * @return true if this is an export bridge list request;
     *         false if it is an import bridge list request
     */
    public boolean isExport() {
        return isExport;
    }

    /**
     * @return true if the bridge specifications shall be requested as well;
     *         false if not
     */
    public boolean withSpecification() {
        return withSpecification;
    }

    /**
     * sets this as an export or import bridge list request
     * @param isExport true if this is an export request; or false for import
     */
    public void setIsExport(boolean isExport) {
        this.isExport = isExport;
    }

    /**
     * specifies whether the bridge specifications shall be requested as well
     * @param withSpecification specifies whether the bridge specifications shall be requested as well
     */
    public void setWithSpecification(boolean withSpecification) {
        this.withSpecification = withSpecification;
    }

    @Override
    protected void deserialize(MessageObject message) {
        super.deserialize(message);
        isExport = "EXPORT".equals(message.getAttribute("direction"));
        // Boolean.parseBoolean gives false for a missing or non-"true" value, so specifications
        // are only requested when the attribute says "true".
        withSpecification = Boolean.parseBoolean(message.getAttribute("specification"));
    }

    @Override
    protected void serialize(MessageObject message) {
        MessageObject request = message.addChild("GetBridgeListRequest");
        super.serialize(request);
        request.setAttribute("direction", isExport ? "EXPORT" : "IMPORT");
        // Written as "true" or "false", which deserialize reads back unchanged.
        request.setAttribute("specification", String.valueOf(withSpecification));
    }

}
