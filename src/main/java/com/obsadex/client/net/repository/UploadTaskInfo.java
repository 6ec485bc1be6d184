package com.obsadex.client.net.repository;

import com.obsadex.common.cryptography.AEncryptionKey;

import java.util.UUID;

/**
 * Information about the upload task.
 */
public final class UploadTaskInfo {

	/**
	 * All four values are fixed at construction and stored as given, without null checks. host may
	 * be any AHost.
	 */
	private final AHost host;
	private final String projectName;
	private final AEncryptionKey encryptionKey;
	private final UUID taskUID;
	
	/**
	 * Initializes a new instance of {@link UploadTaskInfo}.
	 * @param host Host of the task.
	 * @param projectName Name of the project of the task.
	 * @param encryptionKey Encryption key.
	 * @param taskUID UID of the task.
	 */
	public UploadTaskInfo(AHost host, String projectName, AEncryptionKey encryptionKey, UUID taskUID){
		
		this.host = host;
		this.projectName = projectName;
		this.encryptionKey = encryptionKey;
		this.taskUID = taskUID;
	}
	
	/**
	 * @return Host of the task.
	 */
	public AHost getHost(){
		return this.host;
	}
	
	/**
	 * @return Name of the project of the task.
	 */
	public String getProjectName(){
		return this.projectName;
	}
	
	/**
	 * @return Encryption key.
	 */
	public AEncryptionKey getEncryptionKey(){
		return this.encryptionKey;
	}
	
	/**
	 * @return UID of the task.
	 */
	public UUID getTaskUID(){
		return this.taskUID;
	}
}
