package MITI.mimb.message.mimb.response;

import MITI.mimb.driver.DriverError;
import MITI.mimb.message.Response;

/**
 * Base class for messages sent by the MIMB to their receivers.
 */
public abstract class MimbResponse extends Response {
	/**
	 * Parses the XML as a general response and returns null if it is not a MIMB response, so
	 * callers must check for null.
	 */
	public static MimbResponse fromXml(String xml) throws DriverError {
		Response response = Response.fromXml(xml);
		if (response instanceof MimbResponse) {
			return (MimbResponse)response;
		} else {
			return null;
		}
	}
}
