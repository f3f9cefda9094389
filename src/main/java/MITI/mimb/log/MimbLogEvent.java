package MITI.mimb.log;

import MITI.mimb.driver.DriverError;
import MITI.mimb.message.DateUtil;
import MITI.mimb.message.MessageObject;
import MITI.mimb.message.XmlMessageObject;

import java.util.Date;

import org.w3c.dom.Element;

/**
 * One log event of a MIMB execution. A text line that is not an event is kept as an INFO event
 * with that text.
 */
public class MimbLogEvent {

    private String text;
    private String threadId;
    private String code;
    /**
     * These defaults stand for a plain text line: INFO, stamped with the time the event was made.
     */
    private MimbLogLevel level = MimbLogLevel.INFO;
    private String stackTrace;
    private Date time = new Date();

    public MimbLogEvent(String text) {
        this.text = text;
    }

    /**
     * Reads the Message element, in the form GetMimbExecutionStatusResponse writes it.
     * @throws DriverError when the element is missing or its type is not a log level
     */
    public void parseXml(Element element) throws DriverError {
        // A null element is an error, not an empty event.
        if (element == null) {
            throw new DriverError("No log event");
        }
        MessageObject message = new XmlMessageObject(element);
        try {
            // The level is set before any other field. A bad type therefore leaves the rest of the
            // event unchanged, and its IllegalArgumentException becomes a DriverError.
            setLevel(MimbLogLevel.get(message.getAttribute("type")));
        } catch (IllegalArgumentException e) {
            throw new DriverError(e);
        }
        setThreadId(message.getAttribute("threadId"));
        setCode(message.getAttribute("code"));
        // Only stackTrace is checked for presence. Without it the event keeps its earlier stack
        // trace, while the other fields are overwritten.
        if (message.hasAttribute("stackTrace")) {
            setStackTrace(message.getAttribute("stackTrace"));
        }
        // parseUtcDate gives null for a malformed timestamp, which replaces the construction time
        // with null.
        setTime(DateUtil.parseUtcDate(message.getAttribute("timestamp")));
        setText(message.getText());
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public MimbLogLevel getLevel() {
        return level;
    }

    public void setLevel(MimbLogLevel level) {
        this.level = level;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
