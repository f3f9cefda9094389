package MITI.mimb.message.file.response;

import MITI.mimb.message.MessageObject;

import java.io.File;

/*!
 * 
 * \brief Message that represents the result of a DownloadTemporaryFileRequest request.
 */

public class DownloadTemporaryFileResponse
			extends FileResponse
{
	
	private File file;
	
	/**
	 * The constructor.
	 * 
	 * @param file
	 *          file to be downloaded
	 */
	public DownloadTemporaryFileResponse (File file) {
		
		this.file = file;
		
	}
	
	/**
	 * Returns the downloaded file.
	 * 
	 * @return downloaded file
	 */
	public File getFile () {
		
		return this.file;
		
	}
	
	/**
	 * Nothing is read, so the file stays whatever the constructor set.
	 */
	@Override
	protected void deserialize (MessageObject xml) {
		
	}
	
	@Override
	protected void serialize (MessageObject xml) {
		
		// Only the element name is written; the file is not serialized, so it survives only in
		// memory.
		xml.addChild("DownloadTemporaryFileResponse");
	
	}
	
}
