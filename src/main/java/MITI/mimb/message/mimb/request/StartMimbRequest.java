package MITI.mimb.message.mimb.request;

import MITI.mimb.driver.ValidationLevel;
import MITI.mimb.log.MimbLogLevel;
import MITI.mimb.message.MessageObject;

/**
 * Base of requests that start a process; carries the reused session, log level and validation
 * level.
 */
public abstract class StartMimbRequest extends MimbRequest {

    private String sessionId;
    /**
     * Held as the numeric id of MimbLogLevel, the form in which it is sent.
     */
    private int logLevel;
    private ValidationLevel validationLevel;

    public StartMimbRequest() {
        sessionId = "";
        // INFO by default, so an unparsable logLevel attribute falls back to INFO on a new object.
        logLevel = MimbLogLevel.INFO.getId();
        validationLevel = ValidationLevel.BASIC;
    }

    /**
     * @return the unique identifier of the conversion session
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * sets the unique identifier of the conversion session
     * @param sessionId unique identifier of the conversion session
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Defines the log level of the log file that shall be written during mimb execution
     * @param logLevel the log level of the log file
     */
    public void setLogLevel(MimbLogLevel logLevel) {
        // A null level is stored as INFO.
        this.logLevel = (logLevel != null ? logLevel : MimbLogLevel.INFO).getId();
    }

    /**
     * @return the log level of the log file that shall be written during mimb execution
     */
    public int getLogLevel() {
        return this.logLevel;
    }

    /**
     * @return the validation level of the bridges execution
     */
    public ValidationLevel getValidationLevel() {
        return validationLevel;
    }

    /**
     * Defines the validation level of the bridges execution
     * @param validationLevel the validation level of the bridges execution
     */
    public void setValidationLevel(ValidationLevel validationLevel) {
        this.validationLevel = validationLevel;
    }

    @Override
    protected void deserialize(MessageObject message) {
        super.deserialize(message);
        // Read from "reuseMimbProcessId": the session names a process to reuse.
        sessionId = message.getAttribute("reuseMimbProcessId");
        try {
            logLevel = Integer.parseInt(message.getAttribute("logLevel"));
        } catch (NumberFormatException e) {
            // keeps the current log level if the attribute is missing or invalid
        }
        // Replaced unconditionally with the result of getByName, unlike logLevel, which keeps its
        // value on bad input.
        validationLevel = ValidationLevel.getByName(message.getAttribute("validationLevel"));
    }

    @Override
    protected void serialize(MessageObject message) {
        // Unlike the other subclasses, this writes onto the message it is given; callers pass
        // their own child element.
        super.serialize(message);
        message.setAttribute("reuseMimbProcessId", sessionId);
        message.setAttribute("logLevel", String.valueOf(logLevel));
        // Written as the enum constant name, matching the lookup by name in deserialize.
        message.setAttribute("validationLevel", validationLevel.name());
    }

}
