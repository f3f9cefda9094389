/*
 * Turns the MIMB error stream, fed one character at a time, into MimbLog events. A small state
 * machine reads either a framed event or plain text. A framed event is a header holding a byte
 * count followed by that many UTF-8 bytes of XML, and plain text is emitted as one event per line.
 * buffer and bytesToProcess carry partial input between calls, and reset returns to header
 * detection after each event.
 */
package MITI.mimb.driver.impl.local;

import MITI.mimb.driver.DriverError;
import MITI.mimb.log.MimbLog;
import MITI.mimb.log.MimbLogEvent;
import MITI.mimb.message.XmlUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

/**
 * Specialization of  PrintStream interface for log operations
 *
 */
public class MimbLogOutputStream extends PrintStream {

    private static final int PROCESSING_HEADER = 1;
    private static final int PROCESSING_TEXT   = 2;
    private static final int PROCESSING_XML    = 3;

    private static final String MIR_LOG_EVENT_HEADER_START = "<!-- MIRLog size=";
    private static final String MIR_LOG_EVENT_HEADER_END = " -->";
    
    private static final int MIR_LOG_EVENT_HEADER_SIZE_LEN = 8;
    /**
     * 17 prefix characters, 8 size characters and 4 closing characters, so a complete header is 29
     * characters long.
     */
    private static final int MIR_LOG_EVENT_HEADER_TOTAL_LEN =
            MIR_LOG_EVENT_HEADER_START.length() + MIR_LOG_EVENT_HEADER_SIZE_LEN + MIR_LOG_EVENT_HEADER_END.length();

    private MimbLog  log;

    private StringBuilder buffer = new StringBuilder();

    private int state = PROCESSING_HEADER;
    private int bytesToProcess = 0;

    /**
     * MimbLogOutputStream Constructor
     * @param log - Mimb script callback
     */
    protected MimbLogOutputStream(MimbLog log) {
        super(new ByteArrayOutputStream());
        this.log = log;
    }

    /**
     * Emits any pending buffered output as a text log event
     */
    @Override
    public void close() {
        // The forced newline emits the buffer as a text event, and reset clears it, so a partial
        // header or XML body is flushed as plain text and the loop runs once.
        while (buffer.length() > 0) {
            state = PROCESSING_TEXT;
            this.print('\n');
        }
    }

    /**
     * Does nothing
     */
    @Override
    public void flush() {
        // do nothing;
    }

    /**
     * @see java.io.PrintStream#print(char c)
     * @param c - Single character read from the Mimb Output
     */
    @Override
    public void print(char c) {
        if (state == PROCESSING_HEADER) {
            // A character that breaks the header prefix switches to text; the matched prefix stays
            // in buffer, and this same character is then handled by the text branch below.
            if (buffer.length() < MIR_LOG_EVENT_HEADER_START.length()
                    && c != MIR_LOG_EVENT_HEADER_START.charAt(buffer.length())) {
                state = PROCESSING_TEXT;
            } else {
                buffer.append(c);
                if (buffer.length() > MIR_LOG_EVENT_HEADER_START.length()
                        && buffer.length() <= MIR_LOG_EVENT_HEADER_START.length() + MIR_LOG_EVENT_HEADER_SIZE_LEN) {
                    // Non-digit size characters such as padding spaces are skipped, so "     123"
                    // gives 123.
                    int i = c - '0';
                    if (i >= 0 && i <= 9) {
                        bytesToProcess = bytesToProcess * 10 + i;
                    }
                } else if (buffer.length() == MIR_LOG_EVENT_HEADER_TOTAL_LEN) {
                    buffer.setLength(0);
                    state = PROCESSING_XML;
                }
            }
        } else if (state == PROCESSING_XML) {
            buffer.append(c);
            String s = buffer.toString();
            // The body ends when the collected text encodes to exactly the header's byte count, so
            // a character such as é counts as two.
            if (getByteLength(s) == bytesToProcess) {
                MimbLogEvent event = new MimbLogEvent(s);
                try {
                    event.parseXml(XmlUtil.parse(s));
                } catch (DriverError e) {
                    // Not a proper XML format
                }
                // An event that fails to parse is still printed with its raw text.
                log.printEvent(event);
                reset();
            }
        }

        if (state == PROCESSING_TEXT) {
            // Each line end emits the pending text as one event and skips empty lines; carriage
            // returns are dropped, so CRLF input gives the same lines.
            if (c == '\n') {
                if (buffer.length() > 0) {
                    MimbLogEvent event = new MimbLogEvent(buffer.toString());
                    log.printEvent(event);
                }
                reset();
            } else if (c == '\r') {
                // skip
            } else {
                buffer.append(c);
            }
        }
    }

    /**
     * Falls back to the character count if UTF-8 is not available.
     */
    private int getByteLength(String s) {
        try {
            return s.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            return s.length();
        }
    }

    private void reset() {
        state = PROCESSING_HEADER;
        bytesToProcess = 0;
        buffer.setLength(0);
    }
}
