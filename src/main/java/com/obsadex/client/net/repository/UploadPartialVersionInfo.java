package com.obsadex.client.net.repository;

import com.obsadex.client.filesystem.LocalFileInfo;
import com.obsadex.common.cryptography.AEncryptionKey;

import java.util.UUID;

/**
 * Information required in order to upload a partial data of the version.
 */
public final class UploadPartialVersionInfo extends AUploadVersionInfo {
	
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
	/**
	 * The four tuning values are stored without range checks. They have getters but no setters, so
	 * they stay fixed for the object's lifetime.
	 */
	private int headerSize;
	private int maxBlockSize;
	private int comparsionTreshold;
	private int comparsionAccuracy;
	private UUID versionUID;
	
	/**
	 * Initializes a new instance of {@link UploadPartialVersionInfo}.
	 * @param fileInfo File information.
	 * @param compressionMethod The compression method.
	 * @param isIndependent Value indicating whether the file data are required for restore.
	 * @param encryptionKey The encryption key used to encrypt the file data.
	 * @param headerSize Determines what part of the file will be analyzed.
	 * @param maxBlockSize Maximum size of the block.
	 * @param comparsionTreshold Determines if the block data will be considered substantially different.
	 * @param comparsionAccuracy Determines how much length of the block data will be analyzed.
	 * @param versionUID Unique identifier of the version, set by the client program.
	 */
	public UploadPartialVersionInfo(LocalFileInfo fileInfo, int compressionMethod, boolean isIndependent, AEncryptionKey encryptionKey,
									int headerSize, int maxBlockSize, int comparsionTreshold, int comparsionAccuracy, UUID versionUID){
	
		// File values are read once from fileInfo; a null fileInfo throws NullPointerException
		// here. Unlike the rdiff variant, this constructor validates nothing and declares no
		// ObsadexException.
		this.path = fileInfo.getObsadexPath();
		this.size = fileInfo.getSize();
		this.creationDate = fileInfo.getCreationDate();
		this.modificationDate = fileInfo.getModificationDate();
		this.attributes = fileInfo.getAttributes();
		// The backup method is fixed to 1 here, against 0 in UploadRegularVersionInfo and 2 or 3
		// in UploadPartialRdiffVersionInfo. No argument selects it, but setBackupMethod can
		// replace it later.
		this.backupMethod = 1;
		this.compressionMethod = compressionMethod;
		this.metadata = fileInfo.getMetadata();
		// Starts true. setIsPartial can change it without touching backupMethod, so the two may
		// disagree afterwards.
		this.partial = true;
		// There is no setter for independent, so the constructed value is final in practice.
		this.independent = isIndependent;
		this.encryptionKey = encryptionKey;
		this.headerSize = headerSize;
		this.maxBlockSize = maxBlockSize;
		this.comparsionTreshold = comparsionTreshold;
		this.comparsionAccuracy = comparsionAccuracy;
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
	
	/**
	 * @return Determines what part of the file will be analyzed.
	 */
	public int getHeaderSize(){
		return this.headerSize;
	}
	
	/**
	 * @return Maximum size of the block.
	 */
	public int getMaxBlockSize(){
		return this.maxBlockSize;
	}
	
	/**
	 * @return Determines if the block data will be considered substantially different.
	 */
	public int getComparsionTreshold(){
		return this.comparsionTreshold;
	}
	
	/**
	 * @return Determines how much length of the block data will be analyzed.
	 */
	public int getComparsionAccuracy(){
		return this.comparsionAccuracy;
	}
	
	@Override
	public UUID getVersionUID(){
		return this.versionUID;
	}
	
	/**
	 * The setters below store their arguments without checks. They cover only the base-type
	 * properties, not the tuning values or independent.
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
