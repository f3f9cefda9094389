package MITI.mimb.message.file.request;

import MITI.mimb.message.MessageObject;

/*!
 * 
 * \brief Message to list the contents of a directory.
 */
public class ListTemporaryFilesRequest extends FileRequest {

	private String fileHandle;

	/**
	 * Returns parent directory handle.
	 * 
	 * @return parent directory handle
	 */
	public String getFileHandle () {

		return this.fileHandle;

	}


	/**
	 * Sets the parent directory handle.
	 * 
	 * @param fileHandle
	 *            parent directory handle
	 */
	public void setFileHandle (String fileHandle) {

		this.fileHandle = fileHandle;

	}

	@Override
	protected void deserialize (MessageObject xml) {

		super.deserialize(xml);

		// The field is named fileHandle but holds the handle of the directory whose contents are
		// listed.
		this.fileHandle = xml.getAttribute("fileHandle");

	}

	@Override
	protected void serialize (MessageObject xml) {

		// Creating the child first keeps inherited fields and the handle together on one element.
		xml = xml.addChild("ListTemporaryFilesRequest");
		super.serialize(xml);

		xml.setAttribute("fileHandle", this.fileHandle);

	}

}
