package MITI.mimb.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import MITI.mimb.driver.MimbError;

import java.util.List;

import org.junit.jupiter.api.Test;

class ResponseFaultTest {

    @Test
    void faultIsThrownAsMimbErrorWithItsCauseChain() {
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
        assertEquals(List.of("at Import.run"), error.getStackTraceLines());
        assertEquals("File not found", error.getCause().getMessage());
        assertNull(error.getCause().getCause());
    }
}
