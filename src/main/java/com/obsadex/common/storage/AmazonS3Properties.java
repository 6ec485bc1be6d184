package com.obsadex.common.storage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Storage in an Amazon S3 bucket. JSON form:
 * <pre>
 * { "RegionName": "eu-west-1", "AccessKey": "...", "SecretAccessKey": "...", "SessionToken": "...", "BucketName": "backups" }
 * </pre>
 * "RegionName" is an AWS region name; "SessionToken" is the token of temporary credentials.
 */
public final class AmazonS3Properties extends StorageProperties {

	@Expose
	@SerializedName("RegionName")
	private String regionName;

	@Expose
	@SerializedName("AccessKey")
	private String accessKey;

	@Expose
	@SerializedName("SecretAccessKey")
	private String secretAccessKey;

	@Expose
	@SerializedName("SessionToken")
	private String sessionToken;

	@Expose
	@SerializedName("BucketName")
	private String bucketName;

	public AmazonS3Properties() {
		;
	}

	public String getRegionName() {
		return regionName;
	}

	public String getAccessKey() {
		return accessKey;
	}

	public String getSecretAccessKey() {
		return secretAccessKey;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public String getBucketName() {
		return bucketName;
	}
}
