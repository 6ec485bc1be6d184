/*
 * Holds the file values and settings for uploading a version by the regular method. The values are
 * copied once from a LocalFileInfo in the constructor and then read and changed through the
 * AUploadVersionInfo getters and setters. The constructor sets backup method 0 and partial false.
 * The setters store any value without checks and without synchronization.
 */
package com.obsadex.client.net.repository;

import com.obsadex.client.filesystem.LocalFileInfo;
import com.obsadex.common.cryptography.AEncryptionKey;

import java.util.UUID;

/**
 * Information required in order to upload a regular data of the version.
 */
public final class UploadRegularVersionInfo extends AUploadVersionInfo {
	
	/**
	 * Each field backs one overridden getter and setter pair; unlike the partial upload classes in
	 * this package, there is no independent flag.
	 */
	private String path;
	private long size;
	private long creationDate;
	private long modificationDate;
	private int attributes;
	private int backupMethod;
	private int compressionMethod;
	private String metadata;
	private boolean partial;
	private AEncryptionKey encryptionKey;
	private UUID versionUID;
	
	/**
	 * Initializes a new instance of {@link UploadRegularVersionInfo}.
	 * @param fileInfo File information.
	 * @param compressionMethod The compression method.
	 * @param encryptionKey The encryption key used to encrypt the file data.
	 * @param versionUID Unique identifier of the version, set by the client program.
	 */
	public UploadRegularVersionInfo(LocalFileInfo fileInfo, int compressionMethod, 
			AEncryptionKey encryptionKey, UUID versionUID){
		

		// A null fileInfo throws NullPointerException here; the values are read once, so later
		// changes to fileInfo are not reflected.
		this.path = fileInfo.getObsadexPath();
		this.size = fileInfo.getSize();
		this.creationDate = fileInfo.getCreationDate();
		this.modificationDate = fileInfo.getModificationDate();
		this.attributes = fileInfo.getAttributes();
		// Backup method 0 goes with partial false below, matching the default VersionInfo picks
		// for a non-partial entry.
		this.backupMethod = 0;
		this.compressionMethod = compressionMethod;
		this.metadata = fileInfo.getMetadata();
		this.partial = false;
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
	
	@Override
	public AEncryptionKey getEncryptionKey(){
		return this.encryptionKey;
	}
	
	@Override
	public UUID getVersionUID(){
		return this.versionUID;
	}
	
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
	
	/**
	 * Accepts any value without checks, so a caller changing it must keep it consistent with the
	 * partial flag.
	 */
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
		
	/**
	 * Replaces the UID given at construction; null is stored as given.
	 */
	@Override
	public void setVersionUID(UUID versionUID){
		this.versionUID = versionUID;
	}

}
