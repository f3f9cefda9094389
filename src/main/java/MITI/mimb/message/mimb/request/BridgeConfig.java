package MITI.mimb.message.mimb.request;

import MITI.mimb.message.MessageObject;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * Bridge header shared by several requests; deserialize and serialize read and write the
 * attributes of the element they are given.
 */
public class BridgeConfig {

    private String bridgeId;
    private boolean isExport;
    private String displayName;
    /**
     * A LinkedHashMap keeps options in insertion order, so serialize writes them in the order they
     * were added or read, and a repeated name replaces the earlier entry in its original position.
     */
    private LinkedHashMap<String, BridgeOption> options;

    public BridgeConfig() {
        bridgeId = "";
        isExport = false;
        displayName = "";
        options = new LinkedHashMap<String, BridgeOption>();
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
     * @return true if the bridge shall be exported, false if importing
     */
    public boolean isExport() {
        return isExport;
    }

    /**
     * sets the direction of the bridge (EXPORT|IMPORT)
     * @param isExport true if the bridge shall be exported, false if importing
     */
    public void setExport(boolean isExport) {
        this.isExport = isExport;
    }

    /**
     * @return the display name of the bridge
     */
    public String getBridgeDisplayName() {
        return displayName;
    }

    /**
     * sets the display name of the bridge
     * @param name the display name of the bridge
     */
    public void setBridgeDisplayName(String name) {
        this.displayName = name;
    }

    /**
     * adds an Option with the specified name and value to this message
     * @param name the name of the parameter
     * @param value the value of the parameter
     * @param clientText the value as shown in the UI
     */
    public void addBridgeOption(String name, String value, String clientText) {
        // A null value is stored as an empty string, so getValue of an added option never returns
        // null; clientText is stored as given.
        options.put(name, new BridgeOption(name, value != null ? value : "", clientText));
    }

    /**
     * retrives an option by bridge parameter identifier
     * @param name the name of the parameter
     * @return BridgeOption the bridge option obtained by the bridge parameter identifier
     */
    public BridgeOption getBridgeOption(String name) {
        return options.get(name);
    }

    /**
     * removes an option by bridge parameter identifier
     * @param name the name of the parameter to remove
     * @return BridgeOption the bridge option removed by the bridge parameter identifier
     */
    public BridgeOption removeBridgeOption(String name) {
        return options.remove(name);
    }

    /**
     * @return the options of this bridge
     */
    public Collection<BridgeOption> getBridgeOptions() {
        // This is a live view of the map: removing through it removes the option.
        return options.values();
    }

    /**
     * deserializes the bridge configuration from a message object
     * @param message the message object to deserialize
     */
    protected void deserialize(MessageObject message) {
        bridgeId = message.getAttribute("bridgeIdentifier");
        // Any direction other than exactly "EXPORT", including a missing one, is read as import.
        isExport = "EXPORT".equals(message.getAttribute("direction"));
        displayName = message.getAttribute("bridgeDisplayName");
        // Without a display name the identifier is shown instead, so getBridgeDisplayName never
        // returns an empty name unless the identifier is empty too.
        if (displayName == null || displayName.isEmpty()) {
            displayName = bridgeId;
        }

        for (MessageObject parameter : message.list("BridgeParameter")) {
            String name = parameter.getAttribute("bridgeParameterIdentifier");
            String value = parameter.getText();
            String clientText = parameter.getAttribute("clientSpecifiedText");
            // "Worker Threads" is renamed on reading, so the option is stored and later written as
            // "Multiple threads".
            if (name.equals("Worker Threads")) {
                name = "Multiple threads";
            }
            addBridgeOption(name, value, clientText);
        }
    }

    /**
     * serializes this object to the specified message object
     * @param message the message object to serialize this object to
     */
    protected void serialize(MessageObject message) {
        message.setAttribute("bridgeIdentifier", bridgeId);
        // Always writes one of the two directions that deserialize recognizes.
        message.setAttribute("direction", isExport ? "EXPORT" : "IMPORT");
        message.setAttribute("bridgeDisplayName", displayName);

        for (BridgeOption option : options.values()) {
            MessageObject parameter = message.addChild("BridgeParameter");
            parameter.setAttribute("bridgeParameterIdentifier", option.getName());
            parameter.setAttribute("clientSpecifiedText", option.getClientText());
            parameter.setText(option.getValue());
        }
    }

}
