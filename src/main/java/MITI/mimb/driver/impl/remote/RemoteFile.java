package MITI.mimb.driver.impl.remote;

/**
 * The counter part to file on the server side
 */
public class RemoteFile
{
	/**
	 * Opaque server-side identifier, written into request options in place of the local path.
	 */
	private String	handle;
	private boolean	isDirectory;

	public RemoteFile(String handle, boolean isDirectory)
	{
		this.handle = handle;
		this.isDirectory = isDirectory;
	}

	public String getHandle()
	{
		return this.handle;
	}

	public boolean isDirectory()
	{
		return this.isDirectory;
	}
}
