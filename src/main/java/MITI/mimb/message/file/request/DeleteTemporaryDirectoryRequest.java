package MITI.mimb.message.file.request;

import MITI.mimb.message.MessageObject;

/*!
 * 
 * \brief Message to delete a directory.
 */

public class DeleteTemporaryDirectoryRequest extends FileRequest {
	
	private String fileHandle;
	
	/**
	 * Returns directory handle.
	 * 
	 * @return directory handle
	 */
	public String getFileHandle () {
		
		return this.fileHandle;
		
	}
	
	/**
	 * Sets the directory handle.
	 * 
	 * @param fileHandle
	 *        directory handle
	 */
	public void setFileHandle (String fileHandle) {
		
		this.fileHandle = fileHandle;
		
	}
	
	@Override
	protected void deserialize (MessageObject xml) {
		
		super.deserialize(xml);
		
		// Reads the handle from the same element the inherited fields came from; absent attributes
		// follow getAttribute's behaviour.
		this.fileHandle = xml.getAttribute("fileHandle");
		
	}
	
	@Override
	protected void serialize (MessageObject xml) {
		
		// The element is added before super.serialize so the inherited attributes land on this
		// request's own element, not on the parent.
		xml = xml.addChild("DeleteTemporaryDirectoryRequest");
		super.serialize(xml);
		
		xml.setAttribute("fileHandle", this.fileHandle);
		
	}
	
}
