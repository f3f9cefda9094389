/*
 * Feeds the log stream standard error text that mixes plain lines with framed XML log events, and
 * checks what reaches a log set to DEBUG. Each framed event becomes a typed event with its thread,
 * code, level, time, stack trace and text. A plain line, including one that only starts like a
 * frame, becomes an event with that text.
 */
package MITI.mimb.driver.impl.local;

import static org.junit.jupiter.api.Assertions.assertEquals;

import MITI.mimb.log.MimbLog;
import MITI.mimb.log.MimbLogEvent;
import MITI.mimb.log.MimbLogLevel;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class MimbLogOutputStreamTest {

    private static String frame(String size, String message) {
        // The size is the UTF-8 byte count, which for Modèle differs from the character count.
        // With a 42-byte message, %-8d writes 42 and six spaces and %08d writes 00000042; the test
        // uses both forms.
        return String.format("<!-- MIRLog size=" + size + " -->", message.getBytes(StandardCharsets.UTF_8).length) + message;
    }

    @Test
    void framedEventsAndTextLinesReachTheLog() {
        List<MimbLogEvent> events = new ArrayList<>();
        MimbLogOutputStream out = new MimbLogOutputStream(new MimbLog() {
            public void printEvent(MimbLogEvent event) { events.add(event); }
            public MimbLogLevel getLevel() { return MimbLogLevel.DEBUG; }
            public int getLineCount() { return 10; }
        });
        String stderr = "Starting\r\n"
                + frame("%-8d", "<Message threadId=\"7\" code=\"MIR_001\" type=\"WARNING\" timestamp=\"2026-01-31T10:00:00.000Z\">Modèle lu</Message>")
                + "\n<!-- not an event\n"
                + frame("%08d", "<Message threadId=\"8\" code=\"MIR_002\" type=\"ERROR\" stackTrace=\"at Bridge\" timestamp=\"2026-01-31T10:00:01.000Z\">Failed</Message>");
        for (char c : stderr.toCharArray()) {
            // One character per call, so every frame and line boundary falls between calls and the
            // stream must hold partial input.
            out.print(c);
        }

        assertEquals(4, events.size());
        // The carriage return before the newline is not part of the text.
        assertEquals("Starting", events.get(0).getText());
        MimbLogEvent warning = events.get(1);
        assertEquals("Modèle lu", warning.getText());
        assertEquals("7", warning.getThreadId());
        assertEquals("MIR_001", warning.getCode());
        assertEquals(MimbLogLevel.WARNING, warning.getLevel());
        assertEquals(1769853600000L, warning.getTime().getTime());
        assertEquals("<!-- not an event", events.get(2).getText());
        assertEquals(MimbLogLevel.ERROR, events.get(3).getLevel());
        assertEquals("at Bridge", events.get(3).getStackTrace());
        assertEquals("Failed", events.get(3).getText());
    }
}
