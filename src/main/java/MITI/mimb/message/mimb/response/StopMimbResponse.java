/*
 * Acknowledges a stop with an empty StopMimbExecutionResponse element; it carries no data, so
 * reading it sets nothing.
 */
package MITI.mimb.message.mimb.response;

import MITI.mimb.message.MessageObject;

public class StopMimbResponse extends MimbResponse {
	@Override
	protected void deserialize(MessageObject xml) {
	}

	@Override
	protected void serialize(MessageObject xml) {
		xml.addChild("StopMimbExecutionResponse");
	}
}
