package com.obsadex.client.net.repository;

import com.obsadex.client.filesystem.LocalFileInfo;
import com.obsadex.common.cryptography.AEncryptionKey;
import com.obsadex.common.exception.ObsadexException;

import java.util.UUID;

/**
 * Information required in order to upload a partial data of the version, using the rdiff upload method.
 */
public final class UploadPartialRdiffVersionInfo extends AUploadVersionInfo {

	private String path;
	private long size;
	private long creationDate;
	private long modificationDate;
	private int attributes;
	private int backupMethod;
	private int compressionMethod;
	private String metadata;
	private boolean partial;
	private boolean independent;
	private AEncryptionKey encryptionKey;
	private UUID versionUID;
	
	/**
	 * Initializes a new instance of {@link UploadPartialRdiffVersionInfo}.
	 * @param fileInfo File information.
	 * @param backupMethod The backup method. Must be 2 or 3.
	 * @param compressionMethod The compression method.
	 * @param independent Value indicating whether the file data are required for restore.
	 * @param encryptionKey The encryption key used to encrypt the file data.
	 * @param versionUID Unique identifier of the version, set by the client program.
	 * @throws ObsadexException Validation error occurred.
	 */
	public UploadPartialRdiffVersionInfo(LocalFileInfo fileInfo, int backupMethod, int compressionMethod, 
										boolean independent, AEncryptionKey encryptionKey, UUID versionUID) throws ObsadexException{
		
		// Only backup methods 2 and 3 are accepted. The check runs before fileInfo is read, so an
		// invalid method throws without touching it. It applies only here; setBackupMethod stores
		// any value.
		if (backupMethod != 2 && backupMethod != 3){
			throw new ObsadexException("Backup method not allowed.");
		}
		
		// File values are read once from fileInfo. Later changes to fileInfo are not seen, and the
		// setters change only this object. A null fileInfo throws NullPointerException.
		this.path = fileInfo.getObsadexPath();
		this.size = fileInfo.getSize();
		this.creationDate = fileInfo.getCreationDate();
		this.modificationDate = fileInfo.getModificationDate();
		this.attributes = fileInfo.getAttributes();
		this.backupMethod = backupMethod;
		this.compressionMethod = compressionMethod;
		this.metadata = fileInfo.getMetadata();
		// Starts as partial, but setIsPartial can clear it independently of backupMethod.
		this.partial = true;
		// There is no setter for independent, so it keeps the constructed value.
		this.independent = independent;
		this.encryptionKey = encryptionKey;
		this.versionUID = versionUID;
	}
	
	@Override
	public String getPath(){
		return this.path;
	}
	
	@Override
	public long getSize(){
		return this.size;
	}
		
	@Override
	public long getCreationDate(){
		return this.creationDate;
	}
	
	@Override
	public long getModificationDate(){
		return this.modificationDate;
	}
	
	@Override
	public int getAttributes(){
		return this.attributes;
	}
	
	@Override
	public int getBackupMethod(){
		return this.backupMethod;
	}
	
	@Override
	public int getCompressionMethod(){
		return this.compressionMethod;
	}
	
	@Override
	public String getMetadata(){
		return this.metadata;
	}
	
	@Override
	public boolean isPartial(){
		return this.partial;
	}
	
	/**
	 * @return Value indicating whether the file data are required for restore.
	 */
	public boolean isIndependent(){
		return this.independent;
	}
	
	@Override
	public AEncryptionKey getEncryptionKey(){
		return this.encryptionKey;
	}
	
	@Override
	public UUID getVersionUID(){
		return this.versionUID;
	}
	
	/**
	 * The setters below replace the values copied at construction. Each one stores its argument
	 * without checks.
	 */
	@Override
	public void setPath(String path){
		this.path = path;
	}
	
	@Override
	public void setSize(long size){
		this.size = size;
	}
	
	@Override
	public void setCreationDate(long creationDate){
		this.creationDate = creationDate;
	}
	
	@Override
	public void setModificationDate(long modificationDate){
		this.modificationDate = modificationDate;
	}
	
	@Override
	public void setAttributes(int attributes){
		this.attributes = attributes;
	}
	
	@Override
	public void setBackupMethod(int backupMethod){
		this.backupMethod = backupMethod;
	}
	
	@Override
	public void setCompressionMethod(int compressionMethod){
		this.compressionMethod = compressionMethod;
	}
		
	@Override
	public void setMetadata(String metadata){
		this.metadata = metadata;
	}
	
	@Override
	public void setIsPartial(boolean partial){
		this.partial = partial;
	}
		
	@Override
	public void setEncryptionKey(AEncryptionKey encryptionKey){
		this.encryptionKey = encryptionKey;
	}
		
	@Override
	public void setVersionUID(UUID versionUID){
		this.versionUID = versionUID;
	}
}
