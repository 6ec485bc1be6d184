package com.obsadex.client.net.repository;

import com.obsadex.common.functionality.repository.general.SignatureInfoEntry;

import java.util.UUID;

/**
 * Extends the {@link SignatureInfo} with a size parameter of the signature.
 */
public final class SignatureInfoExt extends SignatureInfo {

	/**
	 * This class is final, so the hierarchy ends here.
	 */
	private final long signatureSize;
	
	/**
	 * Initializes a new instance of the {@link SignatureInfoExt} class.
	 * @param dataBlockUID Corresponding data block UID.
	 * @param versionUID Corresponding version UID.
	 * @param signatureSize Size of the signature.
	 */
	public SignatureInfoExt(UUID dataBlockUID, UUID versionUID, long signatureSize){
		super(dataBlockUID, versionUID);		
		
		this.signatureSize = signatureSize;
	}
	
	/**
	 * Initializes a new instance of the {@link SignatureInfoExt} class.
	 * @param entry Signature info entry which holds the information about the signature.
	 */
	public SignatureInfoExt(SignatureInfoEntry entry){
		
		// super(entry) takes both UIDs and only the size is read here. A null entry therefore
		// fails in the superclass first.
		super(entry);
		
		//file signature
		this.signatureSize = entry.getSignatureSize();
	}
	
	/**
	 * @return Size of the signature.
	 */
	public long getSignatureSize(){
		return this.signatureSize;
	}
}
