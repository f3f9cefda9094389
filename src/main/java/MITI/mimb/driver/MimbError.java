package MITI.mimb.driver;

import java.util.ArrayList;
import java.util.List;

/**
 * An error reported by MIMB as a fault: code, fault string, the engine's stack trace lines and the
 * error that caused it.
 */
public class MimbError extends DriverError {
	private static final long serialVersionUID = 1L;

	private String faultCode;
	private String faultString;
	/**
	 * Starts empty rather than null, so callers can iterate at once. setStackTraceLines can still
	 * put null.
	 */
	private List<String> stackTraceLines = new ArrayList<String>();
	private MimbError cause;

	public MimbError(String msg) {
		super(msg);
	}

	public String getFaultCode() {
		return faultCode;
	}

	public void setFaultCode(String faultCode) {
		this.faultCode = faultCode;
	}

	public String getFaultString() {
		return faultString;
	}

	public void setFaultString(String faultString) {
		this.faultString = faultString;
	}

	public List<String> getStackTraceLines() {
		return stackTraceLines;
	}

	public void setStackTraceLines(List<String> stackTraceLines) {
		this.stackTraceLines = stackTraceLines;
	}

	/**
	 * Returns only a cause set with setCause. Any cause held by the superclass is not seen through
	 * this method.
	 */
	@Override
	public MimbError getCause() {
		return cause;
	}

	public void setCause(MimbError cause) {
		this.cause = cause;
	}
}
