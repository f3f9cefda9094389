package MITI.mimb.message.file.request;

import MITI.mimb.message.MessageObject;

/*!
 * 
 * \brief Message to create a directory.
 * 
 */
public class GenerateTemporaryDirectoryRequest extends FileRequest {

	private String parentDirectoryHandle;
	private String directoryName;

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
	 * Returns directory name.
	 * 
	 * @return directory name
	 */
	public String getDirectoryName () {

		return this.directoryName;

	}


	/**
	 * Sets the directory name.
	 * 
	 * @param directoryName
	 *            directory name
	 */
	public void setDirectoryName (String directoryName) {

		this.directoryName = directoryName;
	}

	@Override
	protected void deserialize (MessageObject xml) {

		super.deserialize(xml);

		// Both attributes are read independently, so either may come back missing without
		// affecting the other.
		this.parentDirectoryHandle = xml.getAttribute("parentDirectoryHandle");
		this.directoryName = xml.getAttribute("directoryName");

	}

	@Override
	protected void serialize (MessageObject xml) {

		// Creating the child first keeps inherited fields and both attributes together on one
		// element.
		xml = xml.addChild("GenerateTemporaryDirectoryRequest");
		super.serialize(xml);

		// Parent handle and directory name are written as separate attributes whose names must
		// match those read in deserialize.
		xml.setAttribute("parentDirectoryHandle", this.parentDirectoryHandle);
		xml.setAttribute("directoryName", this.directoryName);

	}

}
