package com.obsadex.client.net.repository;

import com.obsadex.client.net.Converter;
import com.obsadex.common.conversion.CollectionConverter;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.FileVersionEntry;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Class holding information about the version image in repository.
 */
public final class VersionInfo implements IVersionInfo {
	
	private final UUID versionUID;
	/**
	 * path is the only non-final field; setPath can replace it. Everything else is fixed at
	 * construction.
	 */
	private String path;
	private final long versionCreationDate;
	private final boolean inTrash;
	private final long size;
	private final long creationDate;
	private final long modificationDate;
	private final int fileAttributes;
	private final AHost host;
	private final int compressionMethod;
	private final String metadata;
	private final boolean partial;
	private final int backupMethod;
	private final String projectName;
	
	/**
	 * Initializes the array of new instances of {@link VersionInfo}, by grouping the {@link FileVersionEntry} entries with the same path of the version image.
	 * 
	 * @return Read version information.
	 * @param host Host in the repository which version should be read.
	 * @param projectName Identifier of the project which version should be read.
	 * @param entries The entries (each related to the data block of the file version) holding data of the specified file version.
	 * @throws ObsadexException Grouping error occurred.
	 */
	public static IVersionInfo[] create(AHost host, String projectName, FileVersionEntry[] entries) throws ObsadexException{
		
		// Only the last entry of each run of adjacent equal paths is kept, and order is preserved.
		// Paths a, a, b, a give three results: the second a, then b, then the last a. Empty input
		// gives an empty array.
		ArrayList<IVersionInfo> result = new ArrayList<>();
		
		VersionInfo current = null;
		
		for(FileVersionEntry entry : entries){
			
			// The first entry always opens a group.
			if (current == null){//first item
				
				//create new version info
				current = new VersionInfo(entry, host, projectName);
			}
			else{//next item
				
				// Only neighbours are compared, so entries must arrive grouped by path to get one
				// result per path. The comparison is case-sensitive, and a null path on the
				// current entry throws NullPointerException.
				if (current.getPath().equals(entry.getPath())){//same path, the later entry replaces the current one
					
					//create new version info
					current = new VersionInfo(entry, host, projectName);
				}
				else{//change the version info
					
					//add version info to result
					result.add(current);
					
					//create new version info
					current = new VersionInfo(entry, host, projectName);
				}
			}
		}
		
		// current is null only when entries is empty. Without this step the last group would be
		// lost.
		if (current != null){
			//add version info to result
			result.add(current);
		}
		
		IVersionInfo[] resultItems = CollectionConverter.toArray(result);
		
		//return result
		return resultItems;
	}
		
	/**
	 * Initializes a new instance of {@link VersionInfo}.
	 * @param entry Entry with version information.
	 * @param host Host in the repository which version should be read.
	 * @param projectName Identifier of the project which version should be read.
	 * @throws ObsadexExecutionException Version information reading error occurred.
	 */
	public VersionInfo(FileVersionEntry entry, AHost host, String projectName) throws ObsadexExecutionException{
		
		//entry data
		this.versionUID = entry.getVersionUID();
		// Dates and sizes come from the entry unchanged. Host and project name come from the
		// caller instead.
		this.versionCreationDate = entry.getVersionCreationDateUTC();
		this.inTrash = entry.isInTrash();
		this.size = entry.getSize();
		this.creationDate = entry.getCreationDateUTC();
		this.modificationDate = entry.getModificationDateUTC();
		this.fileAttributes = entry.getFileAttributes();
		this.host = host;
		// This conversion is not inside a try, so any exception it throws reaches the caller.
		this.compressionMethod = Converter.getCompressionMethod(entry.getCompressionMethod());
		this.metadata = entry.getMetadata();
		// partial must be read before the backup method because the fallback below depends on it.
		this.partial = entry.isPartial();
		
		// If the backup method cannot be converted, it falls back to 1 for partial versions and 0
		// otherwise. These match the values UploadPartialVersionInfo and UploadRegularVersionInfo
		// assign, so a version stored with method 2 or 3 but unreadable is reported as 1.
		int method;
		try{
			//read backup method
			method = Converter.getBackupMethod(entry.getBackupMethod());
		}
		catch(ObsadexExecutionException e){
			
			//error converting the backup method - choose the default value
			method = this.partial ? 1 : 0;
		}
		
		//assign backup method
		this.backupMethod = method;
		
		// Taken from the argument, never from the entry, so every version built by create shares
		// it.
		this.projectName = projectName;
		
		//paths
		this.path = entry.getPath();
	}
	
	/**
	 * Initializes a new instance of {@link VersionInfo}.
	 * @param versionUID Unique identifier of the version, set by the client program.
	 * @param versionCreationDate Date and time of the version creation (as UTC timestamp).
	 * @param inTrash Value indicating whether the file is treated as deleted.
	 * @param size File data size in bytes (uncompressed, unencrypted).
	 * @param creationDate Date and time of creation of the file (as UTC timestamp).
	 * @param modificationDate Date and time of modification of the file (as UTC timestamp).
	 * @param fileAttributes Attributes of the file.
	 * @param host Identifier of the host which stored the file.
	 * @param compressionMethod Identifier of the method used to compress the file data.
	 * @param metadata Metadata information about the file's data structure (optional).
	 * @param partial Value indicating whether the version have partial data.
	 * @param backupMethod Identifier of the backup method.
	 * @param projectName Identifier of the project which version should be read.
	 * @param path Path of the file, set by the client program.
	 */
	public VersionInfo(UUID versionUID, long versionCreationDate, boolean inTrash, 
			long size, long creationDate, long modificationDate, 
			int fileAttributes, AHost host, int compressionMethod, String metadata, boolean partial, 
			int backupMethod, String projectName, String path){
		
		// Nothing is converted here, so compressionMethod and backupMethod must already be in the
		// converted form that the entry constructor produces.
		this.versionUID = versionUID;
		this.versionCreationDate = versionCreationDate;
		this.inTrash = inTrash;
		this.size = size;
		this.creationDate = creationDate;
		this.modificationDate = modificationDate;
		this.fileAttributes = fileAttributes;
		this.host = host;
		this.compressionMethod = compressionMethod;
		this.metadata = metadata;
		this.partial = partial;
		this.backupMethod = backupMethod;
		this.projectName = projectName;
		
		//paths
		this.path = path;
	}

	/**
	 * @return Version identifier of the file version.
	 */
	@Override
	public UUID getVersionUID(){
		return this.versionUID;
	}
	
	/**
	 * @return Date of creation of the version (stored in repository) of the file (as UTC timestamp);
	 */
	@Override
	public long getVersionCreationDate(){
		return this.versionCreationDate;
	}
	
	/**
	 * @return Value indicating whether the file is treated as deleted.
	 */
	@Override
	public boolean isInTrash(){
		return this.inTrash;
	}
	
	/**
	 * @return File data size in bytes (uncompressed, unencrypted).
	 */
	@Override
	public long getSize(){
		return this.size;
	}
	
	/**
	 * @return Date and time of creation of the file (as UTC timestamp).
	 */
	@Override
	public long getCreationDate(){
		return this.creationDate;
	}
	
	/**
	 * @return Date and time of modification of the file (as UTC timestamp).
	 */
	@Override
	public long getModificationDate(){
		return this.modificationDate;
	}
	
	/**
	 * @return Attributes of the file.
	 */
	@Override
	public int getFileAttributes(){
		return this.fileAttributes;
	}
	
	/**
	 * @return Host in the repository which version should be read.
	 */
	public AHost getHost(){
		// Not an override. getHost and getProjectName exist only on VersionInfo, not on
		// IVersionInfo.
		return this.host;
	}
	
	/**
	 * @return Compression method identifier.
	 */
	@Override
	public int getCompressionMethod(){
		return compressionMethod;
	}
	
	/**
	 * @return Metadata information about the file's data structure.
	 */
	@Override
	public String getMetadata(){
		return metadata;
	}
	
	/**
	 * @return Value indicating whether the version have partial data.
	 */
	@Override
	public boolean isPartial(){
		return partial;
	}
	
	/**
	 * @return Backup method used to store the version.
	 */
	@Override
	public int getBackupMethod(){
		return this.backupMethod;
	}
	
	/**
	 * @return Identifier of the project which version should be read.
	 */
	public String getProjectName(){
		return this.projectName;
	}
	
	/**
	 * @return Path of the file, set by the client program.
	 */
	@Override
	public String getPath(){
		return this.path;
	}
	
	@Override
	public void setPath(String path){
		this.path = path;
	}
}
