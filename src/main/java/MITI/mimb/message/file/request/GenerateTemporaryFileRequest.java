package MITI.mimb.message.file.request;

import MITI.mimb.message.MessageObject;

/*!
 * 
 * \brief Message to create a file.
 * 
 */
public class GenerateTemporaryFileRequest extends FileRequest {

	private String parentDirectoryHandle;
	private String fileNameSuffix;

	/**
	 * Returns parent directory handle.
	 * 
	 * @return parent directory handle
	 */
	public String getParentDirectoryHandle () {

		return this.parentDirectoryHandle;

	}


	/**
	 * Sets the parent directory handle.
	 * 
	 * @param parentDirectoryHandle
	 *            parent directory handle
	 */
	public void setParentDirectoryHandle (String parentDirectoryHandle) {

		this.parentDirectoryHandle = parentDirectoryHandle;
	}


	/**
	 * Returns file name suffix.
	 * 
	 * @return file name suffix
	 */
	public String getFileNameSuffix () {

		return this.fileNameSuffix;

	}


	/**
	 * Sets the file name suffix.
	 * 
	 * @param fileNameSuffix
	 *            file name suffix
	 */
	public void setFileNameSuffix (String fileNameSuffix) {

		this.fileNameSuffix = fileNameSuffix;
	}

	@Override
	protected void deserialize (MessageObject xml) {

		super.deserialize(xml);

		// Both attributes are read independently, so either may come back missing without
		// affecting the other.
		this.parentDirectoryHandle = xml.getAttribute("parentDirectoryHandle");
		this.fileNameSuffix = xml.getAttribute("fileNameSuffix");

	}

	@Override
	protected void serialize (MessageObject xml) {

		// Creating the child first keeps inherited fields and both attributes together on one
		// element.
		xml = xml.addChild("GenerateTemporaryFileRequest");
		super.serialize(xml);

		// Parent handle and suffix are written as separate attributes whose names must match those
		// read in deserialize.
		xml.setAttribute("parentDirectoryHandle", this.parentDirectoryHandle);
		xml.setAttribute("fileNameSuffix", this.fileNameSuffix);

	}

}
