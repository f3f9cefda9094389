package MITI.mimb.message.mimb.request;

import MITI.mimb.message.MessageObject;

/**
 * Request to test a single import or export bridge configuration.
 */
public class TestRequest extends StartMimbRequest {

    private BridgeConfig bridge;

    public TestRequest() {
        this.bridge = new BridgeConfig();
    }

    /**
     * @return the import or export bridge header in the test message
     */
    public BridgeConfig getBridge() {
        return bridge;
    }

    /**
     * sets the import or export bridge header in the test message
     * @param bridge the import or export bridge header in the test message
     */
    public void setBridge(BridgeConfig bridge) {
        this.bridge = bridge;
    }

    @Override
    public void deserialize(MessageObject message) {
        super.deserialize(message);
        // The bridge is read from the request element itself, after the base attributes.
        bridge.deserialize(message);
    }

    @Override
    protected void serialize(MessageObject message) {
        // The element is named "TestMimbRequest", not after the class, although getRequestType
        // still returns "TestRequest".
        MessageObject request = message.addChild("TestMimbRequest");
        super.serialize(request);
        bridge.serialize(request);
    }

}
