package MITI.mimb.message.file.response;

import MITI.mimb.driver.DriverError;
import MITI.mimb.message.Response;

/*!
 * 
 * \brief Represents the result of a file request.
 */

public abstract class FileResponse
			extends Response
{
	
	/**
	 * Constructs response from serialized response.
	 *
	 * @param xml
	 *        serialized response
	 * @return constructed response
	 * 
	 * @throws DriverError
	 *         Driver Error
	 */
	public static FileResponse fromXml (String xml)
				throws DriverError {
		
		Response response = Response.fromXml(xml);
		
		// Returns null rather than throwing when the parsed response is some other Response
		// subtype.
		return (response instanceof FileResponse) ? (FileResponse)response : null;
		
	}
	
}
