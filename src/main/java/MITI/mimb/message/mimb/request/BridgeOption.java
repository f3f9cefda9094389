package MITI.mimb.message.mimb.request;

/**
 * One named bridge parameter with its value and the text shown for it in the UI.
 */
public class BridgeOption {

    private String name;
    private String value;
    private String clientText;

    /**
     * Used where no UI text exists; clientText becomes an empty string rather than null.
     */
    protected BridgeOption(String name, String value) {
        this.name = name;
        this.value = value;
        this.clientText = "";
    }

    public BridgeOption(String name, String value, String clientText) {
        this.name = name;
        this.value = value;
        this.clientText = clientText;
    }

    /**
     * @return the name of the bridge option
     */
    public String getName() {
        return name;
    }

    /**
     * @return the value of the bridge option
     */
    public String getValue() {
        return value;
    }

    /**
     * sets the value of the bridge option
     * @param value the value of the bridge option
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return the value as shown in the UI of the bridge option
     */
    public String getClientText() {
        return clientText;
    }

    /**
     * sets the value as shown in the UI of the bridge option
     * @param clientText the value as shown in the UI of the bridge option
     */
    public void setClientSpecifiedText(String clientText) {
        this.clientText = clientText;
    }

    @Override
    public String toString() {
        // Only name and value; the UI text is left out.
        return name + "=" + value;
    }

}
