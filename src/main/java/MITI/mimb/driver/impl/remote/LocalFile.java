package MITI.mimb.driver.impl.remote;

import java.io.File;

/**
 * A file or directory on the client machine
 */
public class LocalFile
{
	private String	path;
	private boolean	isDirectory;

	public LocalFile(String path, boolean isDirectory)
	{
		this.path = path;
		this.isDirectory = isDirectory;
	}

	/**
	 * isDirectory is read once, here. A later change on disk is not seen, unlike exists, which
	 * checks on each call.
	 */
	public LocalFile(File file)
	{
		this(file.getPath(),
				file.isDirectory());
	}

	/**
	 * The last element of the path.
	 */
	public String getName()
	{
		return getFile().getName();
	}

	public boolean isDirectory()
	{
		return this.isDirectory;
	}

	public boolean exists()
	{
		return getFile().exists();
	}

	public File getFile()
	{
		// A new File on each call. A relative path resolves against the working directory.
		return new File(this.path);
	}
}
