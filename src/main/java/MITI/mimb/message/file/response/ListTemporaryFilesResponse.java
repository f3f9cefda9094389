/*
 * Carries a tree of file entries, each with a handle and name, plus size and checksum for files or
 * a child list for directories. serialize writes each top-level entry as a FileItem element under
 * a new ListTemporaryFilesResponse child, nesting directory contents inside a DirectoryContent
 * element. deserialize reads the FileItem elements of the element it receives, recursing through
 * parseFile and parseFiles for each level.
 */
package MITI.mimb.message.file.response;

import MITI.mimb.message.MessageObject;

import java.util.ArrayList;
import java.util.Collection;

/*!
 * 
 * \brief Message that represents the result of a ListTemporaryFilesRequest request.
 */
public class ListTemporaryFilesResponse
			extends FileResponse
{
	
	/**
	 * Only directories fill children; only files fill size and checksum.
	 */
	public static class FileItem {
		
		public String fileHandle;
		public String name;
		public boolean isDirectory;
		public ArrayList<FileItem> children;
		public long size;
		public String checksum;
		
	}
	
	private ArrayList<FileItem> files = new ArrayList<FileItem>();
	
	public ArrayList<FileItem> getFiles () {
		
		return this.files;
		
	}
	
	public void setFiles (ArrayList<FileItem> files) {
		
		this.files = files;
		
	}
	
	@Override
	protected void deserialize (MessageObject xml) {
		
		// Appends to the current list rather than replacing it.
		parseFiles(xml, this.files);
		
	}
	
	private void parseFiles (MessageObject parent, Collection<FileItem> files) {
		
		for ( MessageObject child : parent.list("FileItem") )
			files.add(parseFile(child));
		
	}
	
	private FileItem parseFile (MessageObject child) {
		
		FileItem file = new FileItem();
		
		file.fileHandle = child.getAttribute("fileHandle");
		file.name = child.getAttribute("name");
		// Anything but a case-insensitive "true", including a missing attribute, makes the entry a
		// file.
		file.isDirectory = Boolean.parseBoolean(child.getAttribute("isDirectory"));
		if ( !file.isDirectory ) {
			try {
				// An absent or unparsable size leaves size at 0.
				file.size = Long.parseLong(child.getAttribute("fileSize"));
			} catch ( NumberFormatException ignored ) {}
			file.checksum = child.getAttribute("fileChecksum");
		}
		else {
			// Every deserialized directory gets a list, empty when no DirectoryContent element is
			// present.
			file.children = new ArrayList<FileItem>();
			MessageObject directoryContent = child.getFirstChild("DirectoryContent");
			if ( directoryContent != null )
				parseFiles(directoryContent, file.children);
		}
		
		return file;
		
	}
	
	@Override
	protected void serialize (MessageObject xml) {
		
		MessageObject element = xml.addChild("ListTemporaryFilesResponse");
		for ( FileItem file : this.files )
			buildFile(element, file);
		
	}
	
	private void buildFile (MessageObject parent, FileItem file) {
		
		MessageObject child = parent.addChild("FileItem");
		
		child.setAttribute("fileHandle", file.fileHandle);
		child.setAttribute("name", file.name);
		child.setAttribute("isDirectory", String.valueOf(file.isDirectory));
		// A directory whose children is null gets no DirectoryContent element, so it reads back
		// with an empty list instead of null.
		if ( file.isDirectory ) {
			if ( file.children != null ) {
				// children are read back from the DirectoryContent element
				MessageObject directoryContent = child.addChild("DirectoryContent");
				for ( FileItem subFile : file.children )
					buildFile(directoryContent, subFile);
			}
		}
		else {
			child.setAttribute("fileSize", String.valueOf(file.size));
			child.setAttribute("fileChecksum", file.checksum);
		}
		
	}
	
}
