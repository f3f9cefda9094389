package MITI.mimb.message.mimb.request;

import MITI.mimb.driver.operation.GenericOperationOption;
import MITI.mimb.message.MessageObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Request to run an import bridge followed by a named generic operation with options.
 */
public class RunMimbGenericOperationRequest extends StartMimbRequest {

    private BridgeConfig importBridge;
    private String operationName;
    /**
     * Empty until set or deserialized.
     */
    private List<GenericOperationOption> operationOptions;
    private String operationOutputPath;

    public RunMimbGenericOperationRequest() {
        this.importBridge = new BridgeConfig();
        this.operationName = "";
        this.operationOptions = new ArrayList<>();
        this.operationOutputPath = "";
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
        return importBridge;
    }

    /**
     * Gets the name of the generic operation to execute
     * @return the name of the generic operation to execute
     */
    public String getGenericOperatioName() {
        return operationName;
    }

    /**
     * Sets the name of the generic operation to execute
     * @param operationName the name of the generic operation to execute
     */
    public void setGenericOperatioName(String operationName) {
        this.operationName = operationName;
    }

    /**
     * Gets the generic operation options
     * @return the generic operation options
     */
    public List<GenericOperationOption> getGenericOperationOptions() {
        return operationOptions;
    }

    /**
     * Sets the generic operation options
     * @param operationOptions the generic operation options
     */
    public void setGenericOperationOptions(List<GenericOperationOption> operationOptions) {
        this.operationOptions = operationOptions;
    }

    /**
     * Gets the path of the output of the generic operation, if any
     * @return the path of the output of the generic operation, if any
     */
    public String getGenericOperationOutputPath() {
        return operationOutputPath;
    }

    /**
     * Sets the path of the output of the generic operation, if any
     * @param operationOutputPath the path of the output of the generic operation, if any
     */
    public void setGenericOperationOutputPath(String operationOutputPath) {
        this.operationOutputPath = operationOutputPath;
    }

    @Override
    protected void deserialize(MessageObject message) {
        super.deserialize(message);

        importBridge.deserialize(message.getFirstChild("Import"));

        // The GenericOperation child holds the name, output path and options.
        MessageObject opMessageObject = message.getFirstChild("GenericOperation");
        operationName = opMessageObject.getAttribute("name");
        operationOutputPath = opMessageObject.getAttribute("path");
        // A fresh list replaces any options set before, and is empty when no Option children
        // exist.
        operationOptions = new ArrayList<>();

        for (MessageObject optionMessageObject : opMessageObject.list("Option")) {
            GenericOperationOption option = new GenericOperationOption(optionMessageObject.getAttribute("name"));

            for (MessageObject valueMessageObject : optionMessageObject.list("Value")) {
                // Each Value child adds one key/value pair to its option.
                option.addValue(valueMessageObject.getAttribute("key"), valueMessageObject.getAttribute("value"));
            }
            operationOptions.add(option);
        }
    }

    @Override
    protected void serialize(MessageObject message) {
        MessageObject request = message.addChild("RunMimbGenericOperationRequest");
        super.serialize(request);

        importBridge.serialize(request.addChild("Import"));

        MessageObject opMessageObject = request.addChild("GenericOperation");
        opMessageObject.setAttribute("name", operationName);
        opMessageObject.setAttribute("path", operationOutputPath);
        // Options are written in list order, each with its values as nested Value children.
        for (GenericOperationOption option : operationOptions) {
            MessageObject optionMessageObject = opMessageObject.addChild("Option");
            optionMessageObject.setAttribute("name", option.getName());

            for (Map.Entry<String, String> entry : option.getValues().entrySet()) {
                MessageObject valueMessageObject = optionMessageObject.addChild("Value");
                valueMessageObject.setAttribute("key", entry.getKey());
                valueMessageObject.setAttribute("value", entry.getValue());
            }
        }
    }

}
