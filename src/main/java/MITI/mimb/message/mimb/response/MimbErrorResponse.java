package MITI.mimb.message.mimb.response;

import MITI.mimb.message.MessageObject;

/**
 * A MIMB run that gave no proper response: its exit code and the reason.
 */
public class MimbErrorResponse extends MimbResponse {

	private int errorCode;
	private String errorMessage;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	protected void deserialize(MessageObject xml) {
		try {
			// Integer.parseInt throws NumberFormatException on null too, so a new response keeps
			// 0.
			errorCode = Integer.parseInt(xml.getAttribute("errorCode"));
		} catch (NumberFormatException e) {
			// keeps the current code if the attribute is missing or invalid
		}
		errorMessage = xml.getAttribute("errorMessage");
	}

	@Override
	protected void serialize(MessageObject xml) {
		MessageObject errorNode = xml.addChild("MimbErrorResponse");
		// Written as decimal text, in the form deserialize reads back.
		errorNode.setAttribute("errorCode", String.valueOf(errorCode));
		errorNode.setAttribute("errorMessage", errorMessage);
	}
}
