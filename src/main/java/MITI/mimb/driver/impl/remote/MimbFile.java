package MITI.mimb.driver.impl.remote;

import MITI.mimb.bridge.BridgeParameter.OpenMode;

/**
 * Information about a file that is passed to the server and possibly needs to be returned back again. This implementation
 * copies all input file parameters to the server as well as mandatory output files like browse.xml and the backup
 * directory.
 */
public class MimbFile
{
	/**
	 * Shared session templates compared by identity in isSessionFile; processMimbFile copies their
	 * id, directory flag and open mode into a new instance, so a copy is never identical to these.
	 */
	public static final MimbFile BROWSE = new MimbFile("BrowseFile",
			new LocalFile("browse.xml",
					false),
			OpenMode.WRITE);
	public static final MimbFile BACKUP = new MimbFile("BackupDir",
			new LocalFile("bkp",
					true),
			OpenMode.WRITE);
	public static final MimbFile OPERATION = new MimbFile("Operation Directory",
			new LocalFile("op",
					true),
			OpenMode.WRITE);

	/**
	 * The id of the bridge file parameter that was used to create the connection information for this file. For the
	 * special session files, the parameterId is 'BrowseFile', 'BackupDir' or 'Operation Directory'.
	 */
	private String		parameterId;
	/**
	 * The open mode of this parameter.
	 */
	private OpenMode	openMode;
	/**
	 * The file on the client machine.
	 */
	private LocalFile	localFile;
	/**
	 * Stays null until a handle is assigned after upload or creation on the server; downloads read
	 * it from here.
	 */
	private RemoteFile	remoteFile;

	/**
	 * Creates a new file description for the given parameter, local file and open mode.
	 */
	public MimbFile(
			String parameterId,
			LocalFile requestedFile,
			OpenMode openMode)
	{
		this.parameterId = parameterId;
		this.openMode = openMode;
		this.localFile = requestedFile;
	}

	public String getParameterId()
	{
		return this.parameterId;
	}

	public LocalFile getLocalFile()
	{
		return this.localFile;
	}

	public OpenMode getOpenMode()
	{
		return this.openMode;
	}

	public RemoteFile getRemoteFile()
	{
		return this.remoteFile;
	}

	public void setRemoteFile(RemoteFile remoteFile)
	{
		this.remoteFile = remoteFile;
	}

	public boolean isSessionFile()
	{
		// Reference comparison, so only the three constants themselves count, not copies carrying
		// the same parameter id.
		return this == BROWSE || this == BACKUP || this == OPERATION;
	}
}
