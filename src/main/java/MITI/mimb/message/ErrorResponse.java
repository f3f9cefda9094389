/*
 * Converts between a fault message tree and a MimbError chain. deserialize reads faultcode,
 * faultstring and an optional detail/MimbAgentException element; nested CauseException elements
 * become the error's cause chain. serialize writes the same structure back under a new Fault
 * child. Both directions recurse once per cause, so the nesting depth of the tree matches the
 * length of the chain.
 */
package MITI.mimb.message;

import MITI.mimb.driver.MimbError;
import MITI.mimb.message.mimb.response.MimbResponse;

import java.util.ArrayList;

public class ErrorResponse extends MimbResponse {

    private MimbError error;

    public MimbError getError() {
        return error;
    }

    public void setError(MimbError error) {
        this.error = error;
    }

    @Override
    public void deserialize(MessageObject input) {
        MessageObject detail = input.getFirstChild("detail");
        // With no detail element, null is passed and parseException returns null, so the generic
        // error below is used.
        error = parseException(detail != null ? detail.getFirstChild("MimbAgentException") : null);
        if (error == null) {
            error = new MimbError("Unknown error");
        }
        // faultstring and faultcode must be present: getFirstChild returns null when either is
        // missing, and the chained getText then throws NullPointerException.
        error.setFaultString(input.getFirstChild("faultstring").getText());
        error.setFaultCode(input.getFirstChild("faultcode").getText());
    }

    private MimbError parseException(MessageObject exception) {
        MimbError e = null;
        if (exception != null) {
            e = new MimbError(exception.getAttribute("errorMessage"));
            e.setStackTraceLines(parseStackTraceLines(exception.getFirstChild("StackTraceLines")));
            // Recursion stops at the first level with no CauseException child, so a chain of three
            // nested exceptions yields an error with two causes below it.
            e.setCause(parseException(exception.getFirstChild("CauseException")));
        }
        return e;
    }

    private ArrayList<String> parseStackTraceLines(MessageObject stackTraceLines) {
        ArrayList<String> list = new ArrayList<>();
        // The StackTraceLines child must exist, because list is called on the argument directly;
        // lines whose text is null are dropped.
        for (MessageObject stackTraceLine : stackTraceLines.list("StackTraceLine")) {
            String text = stackTraceLine.getText();
            if (text != null) {
                list.add(text);
            }
        }
        return list;
    }

    @Override
    protected void serialize(MessageObject output) {
        // error must be set before serializing; the detail element is always written, even with no
        // stack lines or cause.
        MessageObject fault = output.addChild("Fault");
        fault.addChild("faultcode").setText(error.getFaultCode());
        fault.addChild("faultstring").setText(error.getFaultString());
        MessageObject detail = fault.addChild("detail");
        MessageObject agentException = detail.addChild("MimbAgentException");
        printException(error, agentException);
    }

    private void printException(MimbError error, MessageObject agentException) {
        agentException.setAttribute("errorMessage", error.getMessage());
        MessageObject stackTraceLines = agentException.addChild("StackTraceLines");
        for (String line : error.getStackTraceLines()) {
            MessageObject stackTraceLine = stackTraceLines.addChild("StackTraceLine");
            stackTraceLine.setText(line);
        }
        // A CauseException child is added only when a cause exists, which is what ends the
        // recursion on deserialize.
        if (error.getCause() != null) {
            MessageObject causeException = agentException.addChild("CauseException");
            printException(error.getCause(), causeException);
        }
    }
}
