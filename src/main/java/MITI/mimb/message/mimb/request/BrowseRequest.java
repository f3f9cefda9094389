package MITI.mimb.message.mimb.request;

import MITI.mimb.message.MessageObject;

/**
 * Request to browse a bridge parameter, starting from a previously selected file.
 */
public class BrowseRequest extends StartMimbRequest {

    private BridgeConfig bridge;
    private String browseParameterIdentifier;
    private String browseFile;

    public BrowseRequest() {
        bridge = new BridgeConfig();
        browseParameterIdentifier = "";
        browseFile = "";
    }

    /**
     * @return a reference to the bridge configuration for this request
     */
    public BridgeConfig getBridge() {
        return bridge;
    }

    /**
     * sets the bridge configuration for this request
     * @param bridge the bridge configuration
     */
    public void setBridge(BridgeConfig bridge) {
        this.bridge = bridge;
    }

    /**
     * @return the identifier of the bridge parameter to browse
     */
    public String getBrowseParameterIdentifier() {
        return browseParameterIdentifier;
    }

    /**
     * sets the identifier of the bridge parameter to browse
     * @param browseParameterIdentifier the identifier of the bridge parameter to browse
     */
    public void setBrowseParameterIdentifier(String browseParameterIdentifier) {
        this.browseParameterIdentifier = browseParameterIdentifier;
    }

    /**
     * @return previous selected file to start browsing
     */
    public String getBrowseFile() {
        return browseFile;
    }

    /**
     * sets previous selected file to start browsing
     * @param browseFile previous selected file to start browsing
     */
    public void setBrowseFile(String browseFile) {
        this.browseFile = browseFile;
    }

    @Override
    public void deserialize(MessageObject message) {
        super.deserialize(message);
        // The bridge attributes are read from the same element as the request attributes, not from
        // a child.
        bridge.deserialize(message);
        browseParameterIdentifier = message.getAttribute("browseParameterIdentifier");
        browseFile = message.getAttribute("file");
    }

    @Override
    protected void serialize(MessageObject message) {
        MessageObject request = message.addChild("BrowseRequest");
        super.serialize(request);
        // The request is created first so the base attributes and the bridge attributes all land
        // on one BrowseRequest element.
        bridge.serialize(request);
        request.setAttribute("browseParameterIdentifier", browseParameterIdentifier);
        request.setAttribute("file", browseFile);
    }

}
