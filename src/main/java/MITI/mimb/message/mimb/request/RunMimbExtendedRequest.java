package MITI.mimb.message.mimb.request;

import MITI.mimb.message.MessageObject;

/**
 * Request to run an import bridge followed by an export bridge.
 */
public class RunMimbExtendedRequest extends StartMimbRequest {

    private BridgeConfig importBridge;
    private BridgeConfig exportBridge;

    public RunMimbExtendedRequest() {
        this.importBridge = new BridgeConfig();
        this.exportBridge = new BridgeConfig();
    }

    /**
     * sets the import bridge header in the run mimb message
     * @param importBridge the import bridge header in the run mimb message
     */
    public void setImportBridge(BridgeConfig importBridge) {
        this.importBridge = importBridge;
    }

    /**
     * @return the import bridge header in the run mimb message
     */
    public BridgeConfig getImportBridge() {
        return this.importBridge;
    }

    /**
     * sets the export bridge header in the run mimb message
     * @param exportBridge the export bridge header in the run mimb message
     */
    public void setExportBridge(BridgeConfig exportBridge) {
        this.exportBridge = exportBridge;
    }

    /**
     * @return the export bridge header in the run mimb message
     */
    public BridgeConfig getExportBridge() {
        return this.exportBridge;
    }

    @Override
    protected void deserialize(MessageObject message) {
        super.deserialize(message);
        // Each bridge is read from its own child, so the two option sets stay apart.
        importBridge.deserialize(message.getFirstChild("Import"));
        exportBridge.deserialize(message.getFirstChild("Export"));
    }

    @Override
    protected void serialize(MessageObject message) {
        MessageObject request = message.addChild("RunMimbExtendedRequest");
        super.serialize(request);
        // The Import child is added before Export, giving that element order in the message.
        importBridge.serialize(request.addChild("Import"));
        exportBridge.serialize(request.addChild("Export"));
    }

}
