/*
 * Rebuilds a file block by block from an optional source stream and one or more delta streams,
 * writing to outPatch and, when signatures are present, validating blocks against stored
 * checksums. For each block index, inputs are read from the newest delta to the source, and the
 * first zero or data block wins. execute wraps the work so that the checksum calculator is
 * disposed and failures surface as IOException.
 */
package com.obsadex.common.raw;

import com.obsadex.common.exception.CIOException;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.io.IProcessible;
import com.obsadex.common.raw.checksums.Checksum;
import com.obsadex.common.raw.checksums.ChecksumCalculator;
import com.obsadex.common.raw.types.CMagic;
import com.obsadex.common.referencedatatypes.R_Object;
import com.obsadex.common.referencedatatypes.R_int;
import com.obsadex.common.utils.ByteTool;
import com.obsadex.common.utils.Stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RawPatch
{
	private final InputStream inSource;
	private final InputStream[] inDeltas;
	private final InputStream[] inSignatures;
	private final OutputStream outPatch;
	private final IProcessible process;
	private final R_Object<ChecksumCalculator> calculator;

	/**
	 * Reads one tag and its data, if any, into block; blockWrite gets the bytes the block yields:
	 * blockSize for type 0, 0 for type 1, the count actually read for type 3.
	 */
	static byte readBlock(InputStream stream, int blockSize, byte[] block, R_int blockWrite) throws IOException
	{
		blockWrite.set(0);
		
		final byte _bt = Block.read(stream);
		
		switch(_bt)
		{
			case 0:
				/* all-zero block, no data follows */
				blockWrite.set(blockSize);
				break;
			
			case 1:
				/* block taken from the older input, no data follows */
				break;
			
			case 2:
			case 4:
				throw new IOException("Unsupported block type: " + _bt);
			
			case 3:
				/* block data follows */
				blockWrite.set(Stream.readBlock(stream, block, 0, blockSize));
				break;
				
			default:
				throw new IOException("Unknown block: " + _bt);
		}
		
		return _bt;
	}

	/**
	 * Reads each delta's header in array order, requires the delta magic and equality with the
	 * previous header, and returns the last one; it returns null for a null array or when process
	 * asks to stop.
	 */
	static Header checkDeltasHeaders(InputStream[] inDeltas, IProcessible process) throws IOException
	{
		if (inDeltas == null)
		{
			return null;
		}
		else
		{
			Header _result = null;
			
			Header _prev = null;
			
			for(InputStream inDelta : inDeltas)
			{
				if (process != null && !process.shouldProcess())
				{
					return null;
				}
				
				_result = Header.read(inDelta);
				
				if (!ByteTool.compareArrays(_result.getMagic(), CMagic.DLT))
				{
					throw new IOException("Not a delta magic");
				}
				
				if (_prev != null)
				{
					_result.compute(_prev);
				}
				
				_prev = _result;
			}
			
			return _result;
		}
	}

	public RawPatch(InputStream inSource, InputStream[] inDeltas, InputStream[] inSignatures, OutputStream outPatch, IProcessible process) throws IOException
	{
		// An empty delta array is refused here, so a null header later can only come from
		// cancellation.
		if (inDeltas == null || inDeltas.length < 1)
		{
			throw new IOException("No deltas streams");
		}
		else
		{
			this.inSource = inSource;
			this.inDeltas = inDeltas;
			this.inSignatures = inSignatures;
			this.outPatch = outPatch;
			this.process = process;
			
			this.calculator = new R_Object<ChecksumCalculator>();
		}
	}
	
	private void _execute() throws IOException
	{
		boolean _write;

		final int _dltCount = inDeltas.length;

		InputStream _in;

		final Header _dltHead = checkDeltasHeaders(inDeltas, process);

		if (_dltHead == null)
		{
			throw new IOException("Can not read header");
		}
		else
		{
			// A null result disables the checksum checks below.
			final Checksum[] _checksums = Signature.readChecksums(inSignatures, this.calculator);

			// A fresh array is all zeros, so it serves as the data for type 0 blocks.
			final byte[] _zeroBlock = new byte[_dltHead.getBlockSize()];

			final byte[] _buffer = new byte[_dltHead.getBlockSize()];
			
			final R_int _br = new R_int();

			for (int c = 0; c < _dltHead.getBlockCount(); c++)
			{
				// _write stays true until one input writes this block; older inputs are still read
				// but not written, so every stream stays on block c.
				_write = true;

				/* newest delta first, the source stream last */
				for (int i = (inSource == null ? _dltCount - 1 : _dltCount); i >= 0; i--)
				{
					if (process != null && !process.shouldProcess())
					{
						return;
					}
					
					if (i == 0 && inSource != null)
					{
						// The source block is read even when a delta already wrote, so the source
						// advances in step.
						_br.set(Stream.readBlock(inSource, _buffer, 0, _dltHead.getBlockSize()));
						
						if (_br.get() > 0 && _write && outPatch != null)
						{
							outPatch.write(_buffer, 0, _br.get());
						}
						
						break;
					}
					else
					{
						// Example: with two deltas and a source, i runs 2, 1, 0, reading
						// inDeltas[1], inDeltas[0] and then the source; with no source, i runs 1,
						// 0 onto the same indexes.
						final int _dltIdx = (inSource == null ? i : i - 1);
						
						_in = inDeltas[_dltIdx];
						
						final byte _bt = readBlock(_in, _dltHead.getBlockSize(), _buffer, _br);
						
						// Without a source, the oldest delta has nothing older to fall back on.
						if (_bt == 1 && _dltIdx == 0 && inSource == null)
						{
							throw new IOException("Oldest delta can not have block type: " + _bt);
						}
						
						// Type 1 leaves the count at 0 and skips this switch, so the loop moves on
						// to the next older input.
						if (_br.get() > 0 && _write && outPatch != null)
						{
							switch (_bt)
							{
								case 0:
									// A stored checksum for this block index counts as a
									// validation failure for a zero block.
									if (_checksums != null && _checksums[c] != null)
									{
										throw CIOException.DOWNLOAD_DATA_VALIDATION_ERROR;
									}
									outPatch.write(_zeroBlock, 0, _br.get());
									_write = false;
									break;

								case 1:
									break;

								case 3:
									if (_checksums != null)
									{
										// The checksum is taken over the bytes actually read, with
										// the header's checksum size and the calculator held in
										// the shared holder.
										Checksum _cc = Checksum.generate(_buffer, 0, _br.get(), _dltHead.getBlockChecksumSize(), this.calculator.get());

										if (!_cc.equals(_checksums[c]))
										{
											throw CIOException.DOWNLOAD_DATA_VALIDATION_ERROR;
										}
									}

									outPatch.write(_buffer, 0, _br.get());
									_write = false;
									break;
							}
						}
					}
				}
			}
		}
	}
	
	public void execute() throws IOException
	{
		ExceptionCollecter ec = new ExceptionCollecter();
		
		try
		{
			this._execute();
		}
		catch(Throwable e)
		{
			// Errors from the task and from disposal go into one collector and are rethrown once,
			// after cleanup.
			ec.add(e);
		}
		finally
		{
			if (this.calculator.get() != null)
			{
				try
				{
					this.calculator.get().dispose();
					this.calculator.set(null);
				}
				catch(Throwable e)
				{
					ec.add(e);
				}
			}
		}
		
		if (ec.hasValue())
		{
			final Throwable _t = ec.get();

			if (_t instanceof IOException)
			{
				throw (IOException)_t;
			}
			else
			{
				// Non-IO throwables are rewrapped, keeping only their message.
				throw new IOException(_t.getMessage());
			}
		}
	}
}
