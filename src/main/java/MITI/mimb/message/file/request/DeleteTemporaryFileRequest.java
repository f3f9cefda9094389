package MITI.mimb.message.file.request;

import MITI.mimb.message.MessageObject;

/*!
 * 
 * \brief Message to delete a file.
 */
public class DeleteTemporaryFileRequest extends FileRequest {

	private String fileHandle;

	/**
	 * Returns file handle.
	 * 
	 * @return file handle
	 */
	public String getFileHandle () {

		return this.fileHandle;

	}


	/**
	 * Sets the file handle.
	 * 
	 * @param fileHandle
	 *            file handle
	 */
	public void setFileHandle (String fileHandle) {

		this.fileHandle = fileHandle;
	}

	@Override
	protected void deserialize (MessageObject xml) {

		super.deserialize(xml);

		// Must match the attribute name written in serialize, or the handle is lost on a round
		// trip.
		this.fileHandle = xml.getAttribute("fileHandle");

	}

	@Override
	protected void serialize (MessageObject xml) {

		// Switching to the new child first makes super.serialize and the handle write both target
		// this request's element.
		xml = xml.addChild("DeleteTemporaryFileRequest");
		super.serialize(xml);

		xml.setAttribute("fileHandle", this.fileHandle);

	}

}
