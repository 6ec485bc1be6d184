/*
 * Turns download progress callbacks into a three-line status text for an IProgress: image path and
 * size, downloaded and restored percentages with speeds, and estimated time left. Speeds are
 * recomputed about once a second from the change since the last sample, while time left uses the
 * average restored rate since the first callback.
 */
package com.obsadex.fx.tools;

import com.obsadex.client.net.storage.io.listener.ADownloadListener;
import com.obsadex.common.conversion.SizeConverter;
import com.obsadex.fx.gui.Language;

public class DownloadListener extends ADownloadListener {
	
	private static final int SECONDS_PER_DAY =		24 * 60 * 60;
	private static final int SECONDS_PER_HOUR =		60 * 60;
	private static final int SECONDS_PER_MINUTE =	60;
	private static final int MILLISECONDS_PER_SECOND = 1000;
	
	private final String _path;
	private final IProgress _progress;
	private long _dTransferredOld;
	private long _pTransferredOld;
	private long _dTransferredPerSecond;
	private long _pTransferredPerSecond;
	private long _timeStart = -1;
	private long _timeOld;
	
	public DownloadListener( String path, IProgress progress ) {
		_path = path;
		_progress = progress;
	}
	
	@Override
	public void updated( long cTransferred, byte cPercent, long dTransferred, byte dPercent, long pTransferred, byte pPercent, long size ) {
		if ( _progress == null ) {
			return;
		}
		//calculate time from previous call of this procedure
		long timeNow = System.currentTimeMillis();
		// On the first call the baselines take the current values, so the first diffs are zero; a
		// stored count of 0 counts as unset and is re-taken each call until the count moves.
		if ( _timeOld == 0 ) {
			_timeOld = timeNow;
		}
		long timeDiff = timeNow - _timeOld;
		//calculate downloaded/processed from previous call of this procedure
		if ( _dTransferredOld == 0 ) {
			_dTransferredOld = dTransferred;
		}
		long dTransferredDiff = dTransferred - _dTransferredOld;
		if ( _pTransferredOld == 0 ) {
			_pTransferredOld = pTransferred;
		}
		long pTransferredDiff = pTransferred - _pTransferredOld;
		//calculate transfer speed
		if ( timeDiff > MILLISECONDS_PER_SECOND ) {
			//convert to bytes for 1000ms
			_timeOld = timeNow;
			_dTransferredOld = dTransferred;
			_pTransferredOld = pTransferred;
			_dTransferredPerSecond = getTransferredPerSecond( dTransferredDiff, timeDiff );
			_pTransferredPerSecond = getTransferredPerSecond( pTransferredDiff, timeDiff );
		}
		//calculate time left to process
		if ( _timeStart == -1 ) {
			_timeStart = timeNow;
		}
		long timeElapsed = timeNow - _timeStart;
		long pTransferredPerSecondFromStart = getTransferredPerSecond( pTransferred, timeElapsed );
		long bytesLeft = size - pTransferred;
		String result = 
			Language.current().image() + ": " + _path + ", " + Language.current().size() + ": " + SizeConverter.getFileSize( size )
				+ "\n"
			+ Language.current().downloaded() + ": " + dPercent + "% [" + SizeConverter.getFileSize( _dTransferredPerSecond ) + "/s], "
			+ Language.current().restored() + ": " + pPercent + "% [" + SizeConverter.getFileSize( _pTransferredPerSecond ) + "/s]"
				+ "\n"
			+ Language.current().timeLeft() + ": " + ( ( pTransferredPerSecondFromStart == 0 ) ? "---" : getRemainingTime( Math.round( ( double )bytesLeft / pTransferredPerSecondFromStart ) ) );
		_progress.setProgress( result );
	}
	
	/**
	 * Scales a count over milliseconds to a per-second rate, clamping negative results to 0.
	 */
	private long getTransferredPerSecond( long transferred, long time ) {
		long result = ( long )( ( ( double )transferred / time ) * MILLISECONDS_PER_SECOND );
		if ( result < 0 ) {
			result = 0;
		}
		return result;
	}
	
	/**
	 * Splits seconds into days, hours, minutes and seconds, omitting zero parts; e.g. 90061 gives
	 * '1 Days 1 Hours 1 Minutes 1 Seconds ', while 0 or a negative value gives an empty string.
	 */
	private String getRemainingTime( long seconds ) {
		if ( seconds < 0 ) {
			return "";
		}
		long days;
		byte hours;
		byte minutes;
		byte secondsOnly;
		long currentSeconds = seconds;
		if ( currentSeconds >= SECONDS_PER_DAY ) {
			days = ( currentSeconds / SECONDS_PER_DAY );
			currentSeconds -= ( days * SECONDS_PER_DAY );
		} else {
			days = 0;
		}
		if ( currentSeconds >= SECONDS_PER_HOUR ) {
			hours = ( byte )( currentSeconds / SECONDS_PER_HOUR );
			currentSeconds -= ( hours * SECONDS_PER_HOUR );
		} else {
			hours = 0;
		}
		if ( currentSeconds >= SECONDS_PER_MINUTE ) {
			minutes = ( byte )( currentSeconds / SECONDS_PER_MINUTE );
			currentSeconds -= ( minutes * SECONDS_PER_MINUTE );
		} else {
			minutes = 0;
		}
		secondsOnly = ( byte )currentSeconds;
		//generate result
		return 	( ( days > 0 ) ? ( days + " " + Language.current().days() + " " ) : "" )
				+ ( ( hours > 0 ) ? ( hours + " " + Language.current().hours() + " " ) : "" )
				+ ( ( minutes > 0 ) ? ( minutes + " " + Language.current().minutes() + " " ) : "" )
				+ ( ( secondsOnly > 0 ) ? ( secondsOnly + " " + Language.current().seconds() + " " ) : "" );
	}
	
}
