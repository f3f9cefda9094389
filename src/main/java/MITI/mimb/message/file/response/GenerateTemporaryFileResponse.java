/*
 * Holds one handle string, written as the fileHandle attribute of a new
 * GenerateTemporaryFileResponse child and read from the fileHandle attribute of whatever element
 * deserialize receives.
 */
package MITI.mimb.message.file.response;

import MITI.mimb.message.MessageObject;

/*!
 * 
 * \brief Message that represents the result of a GenerateTemporaryFileRequest request.
 */

public class GenerateTemporaryFileResponse
			extends FileResponse
{
	
	private String fileHandle;
	
	public String getFileHandle () {
		
		return this.fileHandle;
		
	}
	
	public void setFileHandle (String fileHandle) {
		
		this.fileHandle = fileHandle;
		
	}
	
	@Override
	protected void deserialize (MessageObject xml) {
		
		this.fileHandle = xml.getAttribute("fileHandle");
		
	}
	
	@Override
	protected void serialize (MessageObject xml) {
		
		// Reassigning xml makes the attribute land on the new child, not on the element passed in.
		xml = xml.addChild("GenerateTemporaryFileResponse");
		
		xml.setAttribute("fileHandle", this.fileHandle);
		
	}
	
}
