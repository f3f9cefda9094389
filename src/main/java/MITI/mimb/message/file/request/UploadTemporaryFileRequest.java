package MITI.mimb.message.file.request;

import MITI.mimb.message.MessageObject;

/*!
 * 
 * \brief Message to upload a file.
 * 
 */
public class UploadTemporaryFileRequest extends FileRequest {

	private String fileHandle;
	private long fileLastModificationTime;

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


	/**
	 * Returns last Modification time of the client file.
	 * 
	 * @return last Modification time of the client file
	 */
	public long getFileLastModificationTime () {

		return this.fileLastModificationTime;

	}


	/**
	 * Sets the last Modification time of the client file.
	 * 
	 * @param lastModificationTime
	 *            last Modification time of the client file
	 */
	public void setFileLastModificationTime (long lastModificationTime) {

		this.fileLastModificationTime = lastModificationTime;
	}

	@Override
	protected void deserialize (MessageObject xml) {

		super.deserialize(xml);
		this.fileHandle = xml.getAttribute("fileHandle");
		try {
			// A missing or non-numeric value is ignored, leaving the time at its prior value, 0 on
			// a fresh object.
			this.fileLastModificationTime = Long.parseLong(xml.getAttribute("fileLastModificationTime"));
		} catch ( NumberFormatException ignored ) {}
	}

	@Override
	protected void serialize (MessageObject xml) {

		// Creating the child first keeps inherited fields and both attributes together on one
		// element.
		xml = xml.addChild("UploadTemporaryFileRequest");
		super.serialize(xml);

		xml.setAttribute("fileHandle", this.fileHandle);
		// Written as decimal text, e.g. 1700000000000 becomes "1700000000000", so Long.parseLong
		// can read it back.
		xml.setAttribute("fileLastModificationTime", String.valueOf(this.fileLastModificationTime));

	}

}
