/*
 * Base type for file metadata serialized to JSON, where the "Type" code decides which subclass the
 * text stands for. parse reads the JSON once as the base type to learn that code, then reads it
 * again as the subclass the code maps to. getString writes an instance back out through
 * JsonSerializer.
 */
package com.obsadex.common.functionality.description;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.serialization.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;

public class FileMetadata
{
	/**
	 * Maps each CFileMetadataType code to the subclass whose constructor sets it; parse depends on
	 * this table to pick the target class.
	 */
	private static final HashMap<Integer, Type> KNOWN_TYPES = initializeKnownTypes();
	
	private static HashMap<Integer, Type> initializeKnownTypes()
	{
		HashMap<Integer, Type> _result = new HashMap<Integer, Type>();
		
		_result.put(CFileMetadataType.PERMISSIONS, FilePermissionsMetadata.class);
		_result.put(CFileMetadataType.HARD_DRIVE_IMAGE, HardDriveImageMetadata.class);
		_result.put(CFileMetadataType.LOGICAL_DISK_IMAGE, LogicalDiskImageMetadata.class);
		
		return _result;
	}
	
	/**
	 * Two passes: for text such as {"Type":20,...}, the first pass yields a base object with type
	 * 20, and the second deserializes the same text as HardDriveImageMetadata. If either pass
	 * throws, the exception is swallowed and null is returned, the same result as for null input.
	 */
	public static FileMetadata parse(String metadata)
	{
		FileMetadata _result = null;
		if (metadata != null)
		{
			try
			{
				FileMetadata _metadata = (FileMetadata) JsonSerializer.deserialize(metadata, FileMetadata.class);
				
				_result = (FileMetadata) JsonSerializer.deserialize(metadata, KNOWN_TYPES.get(_metadata.getType()));
			}
			catch (Throwable e)
			{
				//NOP
			}
		}
		
		return _result;
	}
	
	public String getString()
	{
		String _result = JsonSerializer.serialize(this);
		return _result;
	}
	
	@Expose
	@SerializedName("Type")
	private int type;
	public int getType()
	{
		return type;
	}
	public void setType(int type)
	{
		this.type = type;
	}
}
