/*
 * Checks the XML conversions of the message layer. Response.fromXml must turn a SOAP fault into a
 * thrown MimbError that keeps its cause chain, and must reject missing, malformed or unknown text
 * with a DriverError. Request.fromXml must read back what a request's toXml wrote, including
 * defaults for parts that were never set.
 */
package MITI.mimb.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import MITI.mimb.driver.DriverError;
import MITI.mimb.driver.MimbError;
import MITI.mimb.driver.ValidationLevel;
import MITI.mimb.log.MimbLogLevel;
import MITI.mimb.message.mimb.request.BridgeConfig;
import MITI.mimb.message.mimb.request.RunMimbExtendedRequest;
import MITI.mimb.message.mimb.request.RunMimbGenericOperationRequest;

import java.util.List;

import org.junit.jupiter.api.Test;

class MessagesTest {

    @Test
    void faultIsThrownAsMimbErrorWithItsCauseChain() {
        // The detail holds one real and one empty stack trace line, and a single nested
        // CauseException that has no cause of its own.
        String fault = "<soap:Fault xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<faultcode>soap:Server</faultcode><faultstring>Bridge failed</faultstring>"
                + "<detail><MimbAgentException errorMessage=\"Import failed\">"
                + "<StackTraceLines><StackTraceLine>at Import.run</StackTraceLine><StackTraceLine/></StackTraceLines>"
                + "<CauseException errorMessage=\"File not found\"><StackTraceLines/></CauseException>"
                + "</MimbAgentException></detail></soap:Fault>";

        MimbError error = assertThrows(MimbError.class, () -> Response.fromXml(fault));

        assertEquals("soap:Server", error.getFaultCode());
        assertEquals("Bridge failed", error.getFaultString());
        assertEquals("Import failed", error.getMessage());
        // The empty StackTraceLine element is expected to be dropped, so only one line remains.
        assertEquals(List.of("at Import.run"), error.getStackTraceLines());
        assertEquals("File not found", error.getCause().getMessage());
        assertNull(error.getCause().getCause());
    }

    @Test
    void missingMalformedAndUnknownResponsesAreDriverErrors() {
        // The cases are null, whitespace only, an unclosed tag and an unknown root element; each
        // text is passed as the assertion message to name the failing case.
        for (String text : new String[] { null, " \n", "<GetBridgeListResponse", "<Unknown/>" }) {
            assertThrows(DriverError.class, () -> Response.fromXml(text), text);
        }
    }

    @Test
    void aRequestReadsBackWhatItWrote() throws Exception {
        BridgeConfig bridge = new BridgeConfig();
        bridge.setBridgeId("Bridge");
        bridge.setExport(true);
        bridge.addBridgeOption("Worker Threads", "4", "");
        // A null value with client text is expected to be read back as an empty value that keeps
        // its client text.
        bridge.addBridgeOption("File", null, "in.xml");
        RunMimbExtendedRequest request = new RunMimbExtendedRequest();
        request.setExportBridge(bridge);
        request.setSessionId("S1");
        request.setLogLevel(MimbLogLevel.DEBUG);
        request.setValidationLevel(ValidationLevel.ADVANCED);

        // The cast holds only if fromXml picks the request class from the written root element.
        RunMimbExtendedRequest read = (RunMimbExtendedRequest) Request.fromXml(request.toXml());

        assertEquals("S1", read.getSessionId());
        // The log level is read back as its numeric id, not as the enum.
        assertEquals(MimbLogLevel.DEBUG.getId(), read.getLogLevel());
        assertEquals(ValidationLevel.ADVANCED, read.getValidationLevel());
        BridgeConfig export = read.getExportBridge();
        assertEquals(true, export.isExport());
        // With no display name the identifier is shown, and the old name of an option is replaced.
        assertEquals("Bridge", export.getBridgeDisplayName());
        assertEquals("4", export.getBridgeOption("Multiple threads").getValue());
        assertEquals("", export.getBridgeOption("File").getValue());
        assertEquals("in.xml", export.getBridgeOption("File").getClientText());
        // The import bridge was never set, yet it is read back as a bridge that is not an export.
        assertEquals(false, read.getImportBridge().isExport());
    }

    @Test
    void aGenericOperationRequestWithNoOptionsIsWritten() throws Exception {
        RunMimbGenericOperationRequest read = (RunMimbGenericOperationRequest) Request.fromXml(new RunMimbGenericOperationRequest().toXml());
        // An empty option list must be read back as an empty list, not as null.
        assertEquals(List.of(), read.getGenericOperationOptions());
    }
}
