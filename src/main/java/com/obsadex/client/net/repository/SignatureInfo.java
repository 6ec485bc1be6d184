package com.obsadex.client.net.repository;

import com.obsadex.common.functionality.repository.general.SignatureInfoEntry;

import java.util.UUID;

/**
 * Information about the data part previously added to the repository, which can be compared with a new data part (in order to obtain a delta between them).
 */
public class SignatureInfo {

	/**
	 * Not final, so SignatureInfoExt can add a signature size.
	 */
	private final UUID dataBlockUID;
	private final UUID versionUID;
	
	/**
	 * Initializes a new instance of the {@link SignatureInfo} class.
	 * @param dataBlockUID Corresponding data block UID.
	 * @param versionUID Corresponding version UID.
	 */
	public SignatureInfo(UUID dataBlockUID, UUID versionUID){
		
		this.dataBlockUID = dataBlockUID;
		this.versionUID = versionUID;		
	}
	
	/**
	 * Initializes a new instace of {@link SignatureInfo} from the {@link SignatureInfoEntry}.
	 * @param entry Signature info entry which holds data.
	 */
	public SignatureInfo(SignatureInfoEntry entry){
		
		// Only the two UIDs are copied out, and the entry is not retained. A null entry throws
		// NullPointerException here.
		this.dataBlockUID = entry.getDataBlockUID();
		this.versionUID = entry.getVersionUID();
	}
	
	/**
	 * @return Corresponding data block UID.
	 */
	public UUID getDataBlockUID(){
		return this.dataBlockUID;
	}
	
	/**
	 * @return Corresponding version UID.
	 */
	public UUID getVersionUID(){
		return this.versionUID;
	}
}
