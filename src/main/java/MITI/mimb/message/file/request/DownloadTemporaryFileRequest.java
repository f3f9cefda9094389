package MITI.mimb.message.file.request;

import MITI.mimb.message.MessageObject;

/*!
 * 
 * \brief Message to download a file.
 * 
 */
public class DownloadTemporaryFileRequest extends FileRequest {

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

		// Attribute name is shared with serialize; renaming one side alone breaks the round trip.
		this.fileHandle = xml.getAttribute("fileHandle");

	}

	@Override
	protected void serialize (MessageObject xml) {

		// Both the inherited fields and the handle are written inside this element, so deserialize
		// must receive that element.
		xml = xml.addChild("DownloadTemporaryFileRequest");
		super.serialize(xml);

		xml.setAttribute("fileHandle", this.fileHandle);

	}

}
