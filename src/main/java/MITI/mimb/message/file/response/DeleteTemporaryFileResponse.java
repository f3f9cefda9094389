package MITI.mimb.message.file.response;

import MITI.mimb.message.MessageObject;

/*!
 * 
 * \brief Message that represents the result of a DeleteTemporaryFileRequest request.
 */

public class DeleteTemporaryFileResponse
			extends FileResponse {


	/**
	 * Nothing to read; the response carries no fields of its own.
	 */
	@Override
	protected void deserialize (MessageObject xml) {

	}

	@Override
	protected void serialize (MessageObject xml) {

		// Only an empty element is written, naming the response type.
		xml.addChild("DeleteTemporaryFileResponse");

	}

}
