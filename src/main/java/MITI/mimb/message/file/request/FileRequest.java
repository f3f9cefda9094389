package MITI.mimb.message.file.request;

import MITI.mimb.message.MessageObject;
import MITI.mimb.message.Request;

/*!
 * 
 * \brief Base of the requests of the file service; the files belong to one session.
 */
public abstract class FileRequest extends Request {

	private String sessionId;

	/**
	 * Returns the session id.
	 * 
	 * @return session id
	 */
	public String getSessionId () {

		return this.sessionId;

	}


	/**
	 * Sets the session id.
	 * 
	 * @param sessionId
	 *            session id
	 */
	public void setSessionId (String sessionId) {

		this.sessionId = sessionId;

	}

	@Override
	public String getService () {

		// Every subclass is addressed to the file service unless it overrides this.
		return "file";

	}

	@Override
	protected void deserialize (MessageObject xml) {

		// Reads the same attribute name that serialize writes, so the two stay matched.
		this.sessionId = xml.getAttribute("sessionId");

	}

	@Override
	protected void serialize (MessageObject xml) {

		// xml is the subclass's own element.
		xml.setAttribute("sessionId", this.sessionId);

	}

}
