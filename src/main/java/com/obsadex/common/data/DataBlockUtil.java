/*
 * Checks whether a block's data and description parts are present, and whether that combination
 * fits the block type. Each part counts as present only with a positive size and a non-empty
 * checksum.
 */
package com.obsadex.common.data;

public final class DataBlockUtil {

	public static boolean hasData( long _dataSize, String _dataChecksum )
	{
		return _dataSize > 0 && _dataChecksum != null && _dataChecksum.length( ) > 0;
	}

	public static boolean hasDescription( long _descriptionSize, String _descriptionChecksum )
	{
		return _descriptionSize > 0 && _descriptionChecksum != null && _descriptionChecksum.length( ) > 0;
	}

	public static boolean hasDataAndDescription( long _dataSize, String _dataChecksum, long _descriptionSize,
		String _descriptionChecksum )
	{
		return hasData( _dataSize, _dataChecksum ) && hasDescription( _descriptionSize, _descriptionChecksum );
	}

	/**
	 * Fails when neither part is present or the type is unknown. Example: OBSADEX_REGULAR with
	 * data size 10, checksum "ab" and description size 0 gives true, and adding a description
	 * makes it false; RDIFF_PARTIAL_FULL needs both parts.
	 */
	public static boolean areParamsValid( int _dataBlockType, long _dataSize, String _dataChecksum,
		long _descriptionSize, String _descriptionChecksum )
	{
		boolean _hData = DataBlockUtil.hasData( _dataSize, _dataChecksum );
		boolean _hDescription = DataBlockUtil.hasDescription( _descriptionSize, _descriptionChecksum );

		if ( !_hData && !_hDescription )
		{
			return false;
		}

		switch ( _dataBlockType )
		{
			case CDataBlockType.OBSADEX_REGULAR:
				return _hData && !_hDescription;

			case CDataBlockType.OBSADEX_PARTIAL:
				return _hDescription;

			case CDataBlockType.RDIFF_PARTIAL_FULL:
				return _hData && _hDescription;

			case CDataBlockType.RDIFF_PARTIAL_DIFFERENTIAL:
				return _hDescription;

			case CDataBlockType.RDIFF_PARTIAL_INCREMENTAL:
				return _hData & _hDescription;
		}

		return false;
	}
}
