package com.obsadex.common.rdiff.implementation.java;

import com.obsadex.client.net.storage.helper.TaskGeneric;
import com.obsadex.common.io.BufferedInputStream;
import com.obsadex.common.io.BufferedOutputStream;
import com.obsadex.common.io.IProcessible;
import com.obsadex.common.io.PathOutputStream;
import com.obsadex.common.io.RAFileInputStream;
import com.obsadex.common.rdiff.implementation.IRdiffStrongSum;
import com.obsadex.common.rdiff.implementation.RdiffAdler32;
import com.obsadex.common.rdiff.implementation.RdiffMD4;
import com.obsadex.common.rdiff.implementation.RdiffMD5;
import com.obsadex.common.rdiff.implementation.RdiffUtil;
import com.obsadex.common.rdiff.implementation.c.Librsync;
import com.obsadex.common.rdiff.implementation.c.Sumset;
import com.obsadex.common.referencedatatypes.R_Object;
import com.obsadex.common.referencedatatypes.R_int;
import com.obsadex.common.referencedatatypes.R_long;
import com.obsadex.common.utils.ATask;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;
import com.obsadex.common.utils.Stream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;

/**
 * Signature class provides mechanisms to generate and load RDIFF signature
 * files, and to find whether a block matches any of the blocks contained in a
 * loaded signature.
 * 
 */
public class Signature {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(Signature.class.getName());
	private static final int INT_SIZE = 4;
	/**
	 * Header is three ints: magic, block size and strong sum length.
	 */
	private static final int SIG_FILE_HEADER_LENGTH = 3 * INT_SIZE;
	private static final int RDIFF_ADLER32_BYTES = INT_SIZE;

	private static final int RDIFF_SIG_MAGIC_MD4 = 0x72730136; // librsync magic
																// number
	private static final int RDIFF_SIG_MAGIC_MD5 = 0x72730536; // librsync magic
																// number
	private static final int RDIFF_MD_LENGTH = 16;

	public static final int DEFAULT_BLOCK_SIZE = 2048;
	/**
	 * Strong sums are the first this many bytes of the digest. With the default 2048-byte blocks,
	 * each record is 4 + 8 = 12 bytes, so a 1 MB file gives 12 + 512 * 12 = 6156 bytes.
	 */
	public static final int DEFAULT_STRONG_SUM_LEN = 8;

	/**
	 * Strong sum algorithm options.
	 * 
	 */
	public enum StrongSumAlgorithm {
		STRONG_SUM_ALGORITHM_MD4, STRONG_SUM_ALGORITHM_MD5
	}

	public static StrongSumAlgorithm DEFAULT_STRONG_SUM_ALGORITHM = StrongSumAlgorithm.STRONG_SUM_ALGORITHM_MD4;

	public static final int MIN_TASK_COUNT = 1;

	/**
	 * Generate signature sub-task.
	 * 
	 */
	private static final class GSTask extends ATask<ATask<Void, Void, Void>, Void, Void> {
		private final File inBasisFile;
		private final String outSigPath;
		private final long offset;
		private final long iterations;

		private final int blockSize;
		private final int strongSumLen;
		private final StrongSumAlgorithm algorithm;

		/**
		 * Constructor, initializes a task.
		 * 
		 * @param id
		 *            the task ID
		 * @param inBasisFile
		 *            the input basis file
		 * @param offset
		 *            the input stream offset for this task
		 * @param iterations
		 *            the number of blocks to process in this task
		 * @param outSigPath
		 *            the sub-task output signature file path
		 * @param blockSize
		 *            the signature block size, in bytes
		 * @param strongSumLen
		 *            the length of strong sum in the signature file
		 * @param algorithm
		 *            the strong sum algorithm to use
		 */
		public GSTask(int id, File inBasisFile, long offset, long iterations,
				String outSigPath, int blockSize, int strongSumLen,
				StrongSumAlgorithm algorithm) {
			super(id);
			this.inBasisFile = inBasisFile;
			this.offset = offset;
			this.iterations = iterations;
			this.outSigPath = outSigPath;

			this.blockSize = blockSize;
			this.strongSumLen = strongSumLen;
			this.algorithm = algorithm;
		}

		@Override
		protected Void run() throws Throwable {
			RAFileInputStream _rain = null;
			InputStream _in = null;
			OutputStream _out = null;

			try {
				_rain = new RAFileInputStream(inBasisFile);
				_rain.setPosition(offset);
				_in = new BufferedInputStream(_rain);
				_out = new BufferedOutputStream(new PathOutputStream(outSigPath));

				RdiffAdler32 _a32 = new RdiffAdler32();
				IRdiffStrongSum _md = (algorithm == StrongSumAlgorithm.STRONG_SUM_ALGORITHM_MD4 ? (IRdiffStrongSum) new RdiffMD4()
						: (IRdiffStrongSum) new RdiffMD5());

				byte[] _bufIn = new byte[blockSize];
				byte[] _bufSS = new byte[RDIFF_MD_LENGTH];
				for (long i = 0; i < iterations; i++) {
					int r = RdiffUtil.tryReadFully(_in, _bufIn, 0, blockSize);
					// A task stops early when the file ends before its block count is reached.
					if (r < 1) {
						return null;
					}
					// Both sums cover only the r bytes read, so a short final block is hashed over
					// its real length.
					RdiffUtil.writeInt(RdiffUtil.calcWeakSum(_a32, _bufIn, 0, r), _out);
					_out.write(RdiffUtil.calcStrongSum(_md, _bufIn, 0, r, _bufSS, 0), 0, strongSumLen);
				}
			} finally {
				if (_out != null) {
					_out.close();
				}
				if (_in != null) {
					_in.close();
				}
				if (_rain != null) {
					_rain.close();
				}
			}
			return null;
		}

		@Override
		protected void onSuccess(ATask<Void, Void, Void> connect, Void result) {
			// Wakes the waiting merge loop; on error the exception travels with the wake so the
			// merge can rethrow it.
			connect.wake((Void) null);
		}

		@Override
		protected void onError(ATask<Void, Void, Void> connect,
				Throwable exception) {
			connect.wake(exception);
		}

		@Override
		protected void onEnd() {
		}
	}

	/**
	 * Generate signature sub-task.
	 * 
	 */
	private static final class GSTaskv2 extends ATask<ATask<Void, Void, Void>, Void, Void> {
		private final InputStream in;
		private final R_int seq;
		private final Object lock;
		private final String outSigPath;
		private final int blockSize;
		private final int strongSumLen;
		private final StrongSumAlgorithm algorithm;

		/**
		 * Constructor, initializes a task.
		 * 
		 * @param id
		 *            the task ID
		 * @param in
		 *            the input stream
		 * @param seq
		 *            the stream block sequence
		 * @param lock
		 *            the stream object lock
		 * @param outSigPath
		 *            the sub-task output signature file path
		 * @param blockSize
		 *            the signature block size, in bytes
		 * @param strongSumLen
		 *            the length of strong sum in the signature file
		 * @param algorithm
		 *            the strong sum algorithm to use
		 */
		public GSTaskv2(int id, InputStream in, R_int seq, Object lock,
				String outSigPath, int blockSize, int strongSumLen,
				StrongSumAlgorithm algorithm) {
			super(id);
			this.in = in;
			this.seq = seq;
			this.lock = lock;
			this.outSigPath = outSigPath;
			this.blockSize = blockSize;
			this.strongSumLen = strongSumLen;
			this.algorithm = algorithm;
		}

		@Override
		protected Void run() throws Throwable {
			OutputStream _out = null;
			try {
				_out = new BufferedOutputStream(new PathOutputStream(outSigPath));

				RdiffAdler32 _a32 = new RdiffAdler32();
				IRdiffStrongSum _md = (algorithm == StrongSumAlgorithm.STRONG_SUM_ALGORITHM_MD4 ? (IRdiffStrongSum) new RdiffMD4()
						: (IRdiffStrongSum) new RdiffMD5());

				byte[] _bufIn = new byte[blockSize];
				byte[] _bufSS = new byte[RDIFF_MD_LENGTH];

				while (true) {
					int s, r;
					// The sequence number and the read happen under one lock, so each tag belongs
					// to exactly the block read with it. Hashing runs outside the lock and in
					// parallel.
					synchronized (lock) {
						s = seq.get();
						r = RdiffUtil.tryReadFully(in, _bufIn, 0, blockSize);
						seq.inc();
						if (r < 1) {
							return null;
						}
					}

					// Sub-file records are tag, weak sum and strong sum. Each task takes tags in
					// rising order, so every sub-file is sorted by tag.
					RdiffUtil.writeInt(s, _out);
					RdiffUtil.writeInt(RdiffUtil.calcWeakSum(_a32, _bufIn, 0, r), _out);
					_out.write(RdiffUtil.calcStrongSum(_md, _bufIn, 0, r, _bufSS, 0), 0, strongSumLen);
				}
			} finally {
				if (_out != null) {
					_out.close();
				}
			}
		}

		@Override
		protected void onSuccess(ATask<Void, Void, Void> connect, Void result) {
			connect.wake((Void) null);
		}

		@Override
		protected void onError(ATask<Void, Void, Void> connect,
				Throwable exception) {
			connect.wake(exception);
		}

		@Override
		protected void onEnd() {
		}
	}

	private static int TASK_COUNT = MIN_TASK_COUNT;

	/**
	 * Set the number of threads used when generating a signature.
	 * 
	 * @param taskCount
	 *            the number of threads
	 */
	public static void setTaskCount(int taskCount) {
		// Values below 1 are raised to 1, which means single-threaded.
		TASK_COUNT = (taskCount < MIN_TASK_COUNT ? MIN_TASK_COUNT : taskCount);
	}

	/**
	 * The number of threads to use when generating a signature. The default
	 * count is one (single-threaded mode).
	 * 
	 * @return the number of threads
	 */
	public static int getTaskCount() {
		return TASK_COUNT;
	}

	public static final int MT_VERSION_COUNT = 2;
	public static final int DEFAULT_MT_VERSION = 0;

	private static int MT_VERSION = DEFAULT_MT_VERSION;

	// Sets the version of multi-threading implementations.
	public static void setMTVersion(int version) {
		// Only values above the highest version fall back to the default.
		MT_VERSION = (version > MT_VERSION_COUNT - 1 ? DEFAULT_MT_VERSION
				: version);
	}

	// Gets the version of multi-threading implementations
	public static int getMTVersion() {
		return MT_VERSION;
	}

	// Version v1: Generates a signature file in multiple threads, each thread
	// processing its own range of blocks of the input file. It is only used
	// for input files up to 4G.
	// The merge algorithm is straight forward: just put together all the bytes
	// in sub-signature files.
	public static void generateSignatureMulti_v1(File inBasisFile,
			File outSigFile, int blockSize, int strongSumLen,
			StrongSumAlgorithm algorithm, int tasks, IProcessible process)
			throws IllegalArgumentException, IOException {
		if (blockSize <= 0) {
			throw new IllegalArgumentException("block size must be >= 0");
		}
		if (strongSumLen > RDIFF_MD_LENGTH) {
			throw new IllegalArgumentException("strong sum length must be < "
					+ RDIFF_MD_LENGTH);
		}

		final long _fs = inBasisFile.length();
		// A 5000-byte file with 2048-byte blocks gives 2 full blocks plus one partial, so 3.
		long _bc = (_fs / blockSize); // Number of blocks.

		if ((_bc * blockSize) < _fs) // Will there be a partial block left over?
		{
			_bc++;
		}

		final long _tbc = _bc / tasks; // Number of blocks per task.
		// The last task takes the remainder. With 10 blocks and 3 tasks, tasks get 3, 3 and 4.
		// With fewer blocks than tasks, only the last task gets any.
		final long _ltbc = (_tbc * tasks == _bc ? _tbc : _bc - (_tbc * (tasks - 1))); // Number of blocks per last task.

		TaskGeneric<Void> _ws[] = new TaskGeneric[tasks];
		GSTask _ss[] = new GSTask[tasks];

		for (int i = 0; i < tasks; i++) {
			_ws[i] = new TaskGeneric<Void>();
			// Start offset of this task's range. With 2048-byte blocks and 3 blocks per task, task
			// 2 starts at byte 12288.
			_ss[i] = new GSTask(i, inBasisFile, (i * _tbc) * blockSize,
					(i < tasks - 1 ? _tbc : _ltbc),
					outSigFile.getAbsolutePath() + "_sp" + i, blockSize,
					strongSumLen, algorithm);
			_ss[i].connect(_ws[i]);
			_ss[i].execute();
		}

		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new PathOutputStream(outSigFile));

			RdiffUtil.writeInt(algorithm == StrongSumAlgorithm.STRONG_SUM_ALGORITHM_MD5 ? RDIFF_SIG_MAGIC_MD5
					: RDIFF_SIG_MAGIC_MD4, out);
			RdiffUtil.writeInt(blockSize, out);
			RdiffUtil.writeInt(strongSumLen, out);

			InputStream in = null;
			File _f = null;
			byte[] _buf = new byte[1024];

			for (int i = 0; i < tasks; i++) {
				try {
					// Sub-files are appended in task order, and task ranges are contiguous, so the
					// result follows input block order.
					_ws[i].waitForWake();
					Throwable _e = _ws[i].getWakeException();
					if (_e != null) {
						// Rethrown so the catch below logs it and turns it into an IOException.
						throw _e;
					}

					_f = new File(outSigFile.getAbsolutePath() + "_sp" + i);
					in = new BufferedInputStream(new FileInputStream(_f));

					Stream.readAndWrite(in, _f.length(), _buf, out);
				} finally {
					if (in != null) {
						in.close();
					}
					if (_f != null) {
						_f.delete();
					}
				}
			}
		} catch (Throwable e) {
			String _error = ExceptionTool.firstToString(e);
			LOGGER.error(_error);
			throw new IOException(_error);
		} finally {
			Stream.close(out);
		}
	}

	// Version v2: Use multiple threads to generate signature. The multiple
	// threads share the same input stream. Each thread generates blocks from
	// the next location in the stream to process. All blocks are tagged with
	// a sequence number. The result signature file is merged from the
	// sub-signature files in sequence order.
	public static void generateSignatureMulti_v2(File inBasisFile,
			File outSigFile, int blockSize, int strongSumLen,
			StrongSumAlgorithm algorithm, int tasks, IProcessible process)
			throws IllegalArgumentException, IOException {
		if (blockSize <= 0) {
			throw new IllegalArgumentException("block size must be >= 0");
		}
		if (strongSumLen > RDIFF_MD_LENGTH) {
			throw new IllegalArgumentException("strong sum length must be < " + RDIFF_MD_LENGTH);
		}

		final long _fs = inBasisFile.length();
		long _bc = (_fs / blockSize); // Number of blocks.

		if ((_bc * blockSize) < _fs) // Will there be a partial block left over?
		{
			_bc++;
		}

		InputStream _in = new RAFileInputStream(inBasisFile);

		TaskGeneric<Void> _ws[] = new TaskGeneric[tasks];
		R_int _seq = new R_int();
		Object _lock = new Object();
		GSTaskv2 _ss[] = new GSTaskv2[tasks];

		for (int i = 0; i < tasks; i++) {
			_ws[i] = new TaskGeneric<Void>();
			_ss[i] = new GSTaskv2(i, _in, _seq, _lock, outSigFile.getAbsolutePath()
					+ "_sp" + i, blockSize, strongSumLen, algorithm);
			_ss[i].connect(_ws[i]);
			_ss[i].execute();
		}

		OutputStream _out = null;
		try {
			_out = new BufferedOutputStream(new PathOutputStream(outSigFile));

			RdiffUtil.writeInt(algorithm == StrongSumAlgorithm.STRONG_SUM_ALGORITHM_MD5 ? RDIFF_SIG_MAGIC_MD5
					: RDIFF_SIG_MAGIC_MD4, _out);
			RdiffUtil.writeInt(blockSize, _out);
			RdiffUtil.writeInt(strongSumLen, _out);

			// Holds one record without its 4-byte sequence tag.
			byte[] _buf = new byte[RDIFF_ADLER32_BYTES + strongSumLen];

			// Merging starts only after every task ends, because the next tag may be in any
			// sub-file.
			for (int i = 0; i < tasks; i++) {
				_ws[i].waitForWake();
				Throwable _e = _ws[i].getWakeException();
				if (_e != null) {
					throw _e;
				}
			}

			InputStream[] _ins = new InputStream[tasks];
			File[] _files = new File[tasks];
			int[] _seqs = new int[tasks];

			try {
				for (int i = 0; i < tasks; i++) {
					_files[i] = new File(outSigFile.getAbsolutePath() + "_sp" + i);
					_ins[i] = new BufferedInputStream(new FileInputStream(_files[i]));
					_seqs[i] = -1;
				}

				// Each sweep pulls the record tagged _s from whichever sub-file holds it, so
				// output follows input block order.
				for (int _s = 0; _s < _bc;) {
					for (int i = 0; i < tasks; i++) {
						if (_seqs[i] == -1) {
							// Fewer than one byte read means this sub-file is used up; it is
							// skipped from then on.
							int _n = RdiffUtil.tryReadFully(_ins[i], _buf, 0, INT_SIZE);
							if (_n < 1) {
								continue;
							}
							_seqs[i] = RdiffUtil.getInt(_buf, 0);
						}
						if (_seqs[i] == _s) {
							// The tag is already consumed, so this reads the weak and strong sums,
							// 4 + strongSumLen bytes, and writes them without the tag.
							int _n = RdiffUtil.tryReadFully(_ins[i], _buf, 0, RDIFF_ADLER32_BYTES + strongSumLen);
							if (_n >= 1) {
								_out.write(_buf, 0, _n);
								_seqs[i] = -1;
								_s++;
							}
						}
					}
				}
			} finally {
				for (int i = 0; i < tasks; i++) {
					if (_ins[i] != null) {
						_ins[i].close();
					}
					if (_files[i] != null) {
						_files[i].delete();
					}
				}
			}
		} catch (Throwable e) {
			String _error = ExceptionTool.firstToString(e);
			LOGGER.error(_error);
			throw new IOException(_error);
		} finally {
			Stream.close(_in);
			Stream.close(_out);
		}
	}

	// Generates a signature file in a single thread.
	public static void generateSignatureSingle(File inBasisFile,
			File outSigFile, int blockSize, int strongSumLen,
			StrongSumAlgorithm algorithm, IProcessible process)
			throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			in = new BufferedInputStream(new FileInputStream(inBasisFile));
			out = new BufferedOutputStream(new PathOutputStream(outSigFile));

			RdiffUtil.writeInt(algorithm == StrongSumAlgorithm.STRONG_SUM_ALGORITHM_MD5 ? RDIFF_SIG_MAGIC_MD5
					: RDIFF_SIG_MAGIC_MD4, out);
			RdiffUtil.writeInt(blockSize, out);
			RdiffUtil.writeInt(strongSumLen, out);

			byte[] _bufIn = new byte[blockSize];
			byte[] _bufSS = new byte[RDIFF_MD_LENGTH];
			RdiffAdler32 _a32 = new RdiffAdler32();
			IRdiffStrongSum _md = (algorithm == StrongSumAlgorithm.STRONG_SUM_ALGORITHM_MD4 ? (IRdiffStrongSum) new RdiffMD4()
					: (IRdiffStrongSum) new RdiffMD5());

			try {
				// A false from shouldProcess ends generation early, leaving a signature that holds
				// only the blocks written so far.
				while (process == null || process.shouldProcess()) {
					int n = RdiffUtil.tryReadFully(in, _bufIn, 0, blockSize);
					// The final block may be shorter than blockSize and is hashed over n bytes.
					if (n <= 0) {
						return;
					}
					RdiffUtil.writeInt(RdiffUtil.calcWeakSum(_a32, _bufIn, 0, n), out);
					out.write(RdiffUtil.calcStrongSum(_md, _bufIn, 0, n, _bufSS, 0), 0, strongSumLen);
				}
			} catch (Throwable e) {
				String _error = ExceptionTool.firstToString(e);
				LOGGER.error(_error);
				throw new IOException(_error);
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}

	public static void generateSignature(File inBasisFile, File outSigFile,
			IProcessible process) throws IllegalArgumentException, IOException {
		generateSignature(inBasisFile, outSigFile, DEFAULT_BLOCK_SIZE,
				DEFAULT_STRONG_SUM_LEN, DEFAULT_STRONG_SUM_ALGORITHM, process);
	}

	public static void generateSignature(File inBasisFile, File outSigFile,
			int blockSize, int strongSumLen, StrongSumAlgorithm algorithm,
			IProcessible process) throws IllegalArgumentException, IOException {
		// Both settings are read once so one call always uses a consistent pair.
		int _tCount = TASK_COUNT;
		int _mtVersion = MT_VERSION;
		// Version 0 runs multi-threaded only for files up to 2^32 bytes; other versions run
		// multi-threaded at any size when more than one task is set.
		if (_tCount != 1
				&& (_mtVersion != 0 || inBasisFile.length() <= 4294967296L)) {
			if (_mtVersion == 0) {
				generateSignatureMulti_v1(inBasisFile, outSigFile, blockSize,
						strongSumLen, algorithm, _tCount, process);
			} else {
				generateSignatureMulti_v2(inBasisFile, outSigFile, blockSize,
						strongSumLen, algorithm, _tCount, process);
			}
		} else {
			if (_tCount > 1) {
				// Reaching here with more than one task means version 0 and a file over 2^32
				// bytes.
				LOGGER.warn("MT version v1: file larger than 4GB, so use single thread version.");
			}
			generateSignatureSingle(inBasisFile, outSigFile, blockSize,
					strongSumLen, algorithm, process);
		}
	}

	/**
	 * Interface for the classes providing the signature file loading and the
	 * block searching.
	 * 
	 */
	private interface LoadSearchInterface {
		// Loads a signature file (.sig)
		boolean loadFromFile(File inSigFile) throws IOException,
				IllegalArgumentException;

		// Searches a block, returning a match offset in the original file
		// location.
		long searchForBlock(IRdiffStrongSum md, int weakSum, byte[] buf,
				int off, int len);

		// Unloads the signature file.
		Object unload() throws IOException;
	}

	// The private internal class LoadSearchImpNative implements all above
	// interfaces by using the Librsync library.
	private class LoadSearchImpNative implements LoadSearchInterface {
		private final R_Object<Sumset.Signature> sig = new R_Object<Sumset.Signature>();
		private final R_long matchWhere = new R_long();

		@Override
		public boolean loadFromFile(File inSigFile) throws IOException,
				IllegalArgumentException {
			InputStream _in = null;

			try {
				_in = new BufferedInputStream(new FileInputStream(inSigFile));

				Librsync.loadSigFile(_in, inSigFile.length(), sig, null);
				Librsync.buildHashTable(sig.get());

				// Block size, strong sum length and algorithm come from the loaded signature, not
				// from the caller.
				setBlockSize(sig.get().getBlockLength());
				setStrongSumLen(sig.get().getStrongSumLength());
				setStrongSumAlgorithm(sig.get().getStrongSum() instanceof RdiffMD4 ? StrongSumAlgorithm.STRONG_SUM_ALGORITHM_MD4
						: StrongSumAlgorithm.STRONG_SUM_ALGORITHM_MD5);
				return true;
			} finally {
				if (_in != null) {
					_in.close();
				}
			}
		}

		@Override
		public long searchForBlock(IRdiffStrongSum md, int weakSum, byte[] buf,
				int off, int len) {
			// A result of 1 means a match at matchWhere; anything else yields -1.
			return (Librsync.searchForBlock(weakSum, buf, off, len, sig.get(),
					matchWhere) == 1 ? matchWhere.get() : -1);
		}

		@Override
		public Object unload() throws IOException {
			return sig.get();
		}
	}

	// The private internal class LoadSearchImpBasic implements all above
	// interfaces by using the Java language only.
	private class LoadSearchImpBasic implements LoadSearchInterface {
		private BlockSignature[] _sortedArray;
		private int[] _offsetArray;

		/**
		 * Rounds up so a trailing partial record still gets a slot. A 12-byte header plus 3 full
		 * 12-byte records plus 5 extra bytes gives 4.
		 */
		private long calcNumOfBlocks(long fileLen) {
			long blockBytes = INT_SIZE + getStrongSumLen();
			long numOfBlocks = (fileLen - SIG_FILE_HEADER_LENGTH) / blockBytes;
			if ((fileLen - SIG_FILE_HEADER_LENGTH) > (numOfBlocks * blockBytes)) {
				numOfBlocks++;
			}
			return numOfBlocks;
		}

		private void bucketSort(BlockSignature[] list) {
			// Phase 1: sort list into buckets
			int bucketsSize = 1 << 16;
			int[] buckets = new int[bucketsSize + 1];
			for (BlockSignature _b : list) {
				// tagCode must lie in 0..65535 to fit the table. Each count is stored one slot
				// ahead so the prefix sum gives every tag its start index.
				++buckets[_b.tagCode() + 1];
			}
			for (int i = 1; i <= bucketsSize; i++) {
				buckets[i] = buckets[i - 1] + buckets[i];
			}

			// The copy is taken before placement, so _offsetArray[t] and _offsetArray[t + 1] bound
			// tag t's run in _sortedArray, while the placement loop advances buckets itself.
			_offsetArray = new int[buckets.length];
			System.arraycopy(buckets, 0, _offsetArray, 0, buckets.length);

			_sortedArray = new BlockSignature[list.length];
			for (BlockSignature _b : list) {
				_sortedArray[buckets[_b.tagCode()]++] = _b;
			}
		}

		@Override
		public boolean loadFromFile(File inSigFile) throws IOException,
				IllegalArgumentException {
			InputStream inputStream = null;

			try {
				inputStream = new BufferedInputStream(new FileInputStream(inSigFile));
				int blockCount = 0;

				// read first four bytes (header)
				int magic = RdiffUtil.readInt(inputStream);
				if (magic == RDIFF_SIG_MAGIC_MD4) {
					setStrongSumAlgorithm(StrongSumAlgorithm.STRONG_SUM_ALGORITHM_MD4);
				} else if (magic == RDIFF_SIG_MAGIC_MD5) {
					setStrongSumAlgorithm(StrongSumAlgorithm.STRONG_SUM_ALGORITHM_MD5);
				} else {
					throw new IllegalArgumentException("Invalid Signature File");
				}

				setBlockSize(RdiffUtil.readInt(inputStream));
				setStrongSumLen(RdiffUtil.readInt(inputStream));

				if (getBlockSize() <= 0 || getStrongSumLen() <= 0
						|| getStrongSumLen() > RDIFF_MD_LENGTH) {
					// Bad header values return false here, whereas the MMap loader throws.
					return false;
				}

				// The block count needs the strong sum length read above.
				int listSize = (int) calcNumOfBlocks(inSigFile.length());
				BlockSignature[] list = new BlockSignature[listSize];

				// read all the blocks
				byte[] buf = new byte[INT_SIZE + getStrongSumLen()];
				for (int i = 0;; i++) {
					int n = RdiffUtil.tryReadFully(inputStream, buf, 0, buf.length);
					if (n <= 0) {
						break;
					}

					if (n < buf.length) {
						throw new IOException("Bad signature file");
					}

					// Block IDs follow file order, so ID times block size is the block's offset in
					// the basis file.
					list[i] = new BlockSignature(blockCount++, RdiffUtil.getInt(buf, 0), buf, INT_SIZE, getStrongSumLen());
				}

				// A signature with a header but no blocks is rejected.
				if (blockCount <= 0) {
					throw new IOException("Bad signature file");
				}

				// optimize by sorting all blocks
				bucketSort(list);
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}
			}

			return true;
		}

		@Override
		public long searchForBlock(IRdiffStrongSum md, int weakSum, byte[] buf,
				int off, int len) {
			// search block array
			int tag = BlockSignature.tagCode(weakSum);
			int start = _offsetArray[tag];
			if (start == -1) {
				return -1;
			}
			int end = _offsetArray[tag + 1];
			int ssl = getStrongSumLen();
			byte[] strongSum = null;
			BlockSignature _b;
			for (int i = start; i < end; i++) {
				_b = _sortedArray[i];

				if (_b.getWeakSum() == weakSum) {
					// Only compute the strong sum if we find a weak sum match
					// in the block array. The strong signature is no longer
					// than RDIFF_MD_LENGTH. It is only computed at the first
					// match, if required.
					if (strongSum == null) {
						// Only the first ssl bytes of the 16-byte digest are compared, matching
						// how the signature was truncated when written.
						if (ssl == RDIFF_MD_LENGTH) {
							RdiffUtil.calcStrongSum(md, buf, off, len,
									strongSum = new byte[RDIFF_MD_LENGTH], 0);
						} else {
							byte[] _nss = new byte[RDIFF_MD_LENGTH];
							RdiffUtil.calcStrongSum(md, buf, off, len, _nss, 0);

							System.arraycopy(_nss, 0, strongSum = new byte[ssl], 0, ssl);
						}
					}

					if (Arrays.equals(strongSum, _b.getStrongSum())) {
						// Block 3 with 2048-byte blocks matches at offset 6144.
						return _b.getBlockID() * getBlockSize();
					}
				}
			}
			return -1;
		}

		@Override
		public Object unload() throws IOException {
			return null;
		}
	}

	// The private internal class LoadSearchImpMMap implements all above
	// interfaces in Java, keeping the bucketed block table in a memory-mapped
	// temporary file.
	private class LoadSearchImpMMap implements LoadSearchInterface {
		private File _tempFile;
		private MappedByteBuffer _mappedBuffer;

		private static final int PREFIX_SUM_COUNT = (1 << (16)) + 1;
		private static final int MMAP_SIZE_ALIGNMENT = 4096;

		private long calcNumOfBlocks(long fileLen) {
			long blockBytes = INT_SIZE + getStrongSumLen();
			long numOfBlocks = (fileLen - SIG_FILE_HEADER_LENGTH) / blockBytes;
			if (fileLen > (numOfBlocks * blockBytes)) {
				numOfBlocks++;
			}
			return numOfBlocks;
		}

		private int getMMapBlockOffset() {
			return PREFIX_SUM_COUNT * INT_SIZE;
		}

		private int getMMapBlockStride() {
			return 2 * INT_SIZE + getStrongSumLen();
		}

		@Override
		public boolean loadFromFile(File inSigFile) throws IOException,
				IllegalArgumentException {
			BufferedInputStream inputStream = null;

			try {
				inputStream = new BufferedInputStream(new FileInputStream(inSigFile));

				// read first four bytes (header)
				int magic = RdiffUtil.readInt(inputStream);
				if (magic == RDIFF_SIG_MAGIC_MD4) {
					setStrongSumAlgorithm(StrongSumAlgorithm.STRONG_SUM_ALGORITHM_MD4);
				} else if (magic == RDIFF_SIG_MAGIC_MD5) {
					setStrongSumAlgorithm(StrongSumAlgorithm.STRONG_SUM_ALGORITHM_MD5);
				} else {
					throw new IllegalArgumentException("Invalid Signature File");
				}

				setBlockSize(RdiffUtil.readInt(inputStream));
				setStrongSumLen(RdiffUtil.readInt(inputStream));

				if (getBlockSize() <= 0 || getStrongSumLen() <= 0
						|| getStrongSumLen() > RDIFF_MD_LENGTH) {
					throw new IOException("Bad signature file");
				}

				long numBlocks = calcNumOfBlocks(inSigFile.length());

				int blockOffset = getMMapBlockOffset();
				int blockStride = getMMapBlockStride();
				// Layout: the bucket table of 65537 ints (262148 bytes), then one row per block of
				// blockID, weak sum and strong sum.
				long mmapSize = blockOffset + numBlocks * blockStride;
				// Round up to a multiple of 4096. Example: 1000 blocks with 8-byte sums need
				// 262148 + 16000 = 278148 bytes, which rounds to 278528.
				mmapSize = (mmapSize + MMAP_SIZE_ALIGNMENT - 1) & ~(MMAP_SIZE_ALIGNMENT - 1);

				// Create the backing file.
				_tempFile = File.createTempFile("LoadSignature", ".tmp");

				// Memory map the file, first clearing it out.
				RandomAccessFile tempRAF = new RandomAccessFile(_tempFile, "rw");
				FileChannel tempFC = tempRAF.getChannel();
				_mappedBuffer = tempFC.map(FileChannel.MapMode.READ_WRITE, 0, mmapSize);
				// A mapped buffer stays valid after its channel and file are closed, so only the
				// buffer is kept.
				tempFC.close(); // No longer needed
				tempRAF.close(); // No longer needed

				_mappedBuffer.position(0);

				byte[] clearBuf = new byte[MMAP_SIZE_ALIGNMENT];
				for (int i = 0; i < PREFIX_SUM_COUNT; i += MMAP_SIZE_ALIGNMENT) {
					_mappedBuffer.put(clearBuf);
				}

				// Pass 1: Count each bucket, storing the value one "ahead" so
				// the counts can be folded into offsets afterwards.
				byte[] buf = new byte[INT_SIZE + getStrongSumLen()];
				int n;

				while ((n = RdiffUtil.tryReadFully(inputStream, buf, 0, buf.length)) > 0) {
					if (n < buf.length) {
						throw new IOException("Bad signature file");
					}

					int weakSum = RdiffUtil.getInt(buf, 0);
					int index = BlockSignature.tagCode(weakSum) + 1;

					int count = _mappedBuffer.getInt(index << 2);
					_mappedBuffer.putInt(index << 2, ++count);
				}

				// Close the stream before the next pass.
				inputStream.close();
				// Nulled so the finally block does not close this stream a second time.
				inputStream = null;

				// Fold the counts into the 'right' position.
				for (int i = 1; i < PREFIX_SUM_COUNT; i++) {
					// Entry t ends up as the total count of tags below t. Counts 2, 0, 3 for tags
					// 0, 1, 2 sit in entries 1, 2, 3 and fold to 0, 2, 2, 5.
					int sum = _mappedBuffer.getInt((i - 1) << 2)
							+ _mappedBuffer.getInt(i << 2);
					_mappedBuffer.putInt(i << 2, sum);
				}

				// The buckets now hold the starting offset of each tag.
				// Pass 2: Re-scan the input and populate the table, using
				// the bucket entries as write offsets.
				inputStream = new BufferedInputStream(new FileInputStream(inSigFile));

				// read all the blocks
				inputStream.skip(SIG_FILE_HEADER_LENGTH); // Skip the file
														// header.

				int blockID = 0;

				while ((n = RdiffUtil.tryReadFully(inputStream, buf, 0, buf.length)) > 0) {
					if (n < buf.length) {
						throw new IOException("Bad signature file");
					}

					final int weakSum = RdiffUtil.getInt(buf, 0);
					final int index = BlockSignature.tagCode(weakSum);

					// Each write advances entry t, so after pass 2 entry t no longer holds the
					// start of tag t but its end, which equals the start of tag t+1;
					// searchForBlock reads the table with this shifted meaning.
					int count = _mappedBuffer.getInt(index << 2);

					_mappedBuffer.position(blockOffset + count * blockStride);

					// Row order must match getMMapBlockStride and the reads in searchForBlock:
					// blockID, weak sum, strong sum.
					_mappedBuffer.putInt(blockID++); // blockID
					_mappedBuffer.put(buf, 0, buf.length); // WeakSum and
														// StrongSum themselves.

					count++;
					_mappedBuffer.putInt(index << 2, count); // Bucket table
																// entry.
				}
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}
			}

			return true;
		}

		@Override
		public long searchForBlock(IRdiffStrongSum md, int weakSum, byte[] buf,
				int off, int len) {
			int tag = BlockSignature.tagCode(weakSum);
			// After loading, table entry tag-1 holds the first row of this tag and entry tag holds
			// the row just past its last; tag 0 always starts at row 0. With tag counts 2, 0, 3,
			// tag 2 spans rows 2 to 5.
			int start = (tag == 0 ? 0 : _mappedBuffer.getInt((tag - 1) << 2));
			int end = _mappedBuffer.getInt(tag << 2);
			int prefixSumCount = PREFIX_SUM_COUNT;
			int blockOffset = getMMapBlockOffset();
			byte[] searchBuf = new byte[getStrongSumLen()];
			int blockStride = 2 * INT_SIZE + searchBuf.length;
			byte[] strongSum = null;

			for (int i = start; i < end; i++) {
				// Reading moves the shared buffer position, so concurrent searches on one instance
				// interfere with each other.
				_mappedBuffer.position(blockOffset + i * blockStride);
				int blockID = _mappedBuffer.getInt();

				// This read leaves the position at the strong sum, which the get below relies on.
				if (_mappedBuffer.getInt() == weakSum) {
					// Only compute the strong sum if we find a weak sum match
					// in the block array. The strong signature is no longer
					// than RDIFF_MD_LENGTH. It is only computed at the first
					// match, if required.
					if (strongSum == null) {
						if (searchBuf.length == RDIFF_MD_LENGTH) {
							RdiffUtil.calcStrongSum(md, buf, off, len,
									strongSum = new byte[RDIFF_MD_LENGTH], 0);
						} else {
							byte[] _nss = new byte[RDIFF_MD_LENGTH];
							RdiffUtil.calcStrongSum(md, buf, off, len, _nss, 0);

							System.arraycopy(_nss, 0, strongSum = new byte[searchBuf.length], 0, searchBuf.length);
						}
					}

					// Grab the StrongSum out of the mmap.
					_mappedBuffer.get(searchBuf, 0, searchBuf.length);

					if (Arrays.equals(strongSum, searchBuf)) {
						return (long) blockID * getBlockSize();
					}
				}
			}

			return -1;
		}

		@Override
		public Object unload() throws IOException {
			if (_tempFile != null) {
				_tempFile.delete();
			}

			return null;
		}
	}

	private int _blockSize;
	private int _strongSumLen;
	private StrongSumAlgorithm _strongSumAlgorithm;
	private LoadSearchInterface _implement;

	/**
	 * Constructs a Signature object using the default Librsync library
	 * implementation.
	 */
	public Signature() {
		_implement = new LoadSearchImpNative();
	}

	/**
	 * Constructs a Signature object using the implementation specified by
	 * the 'impl' parameter.
	 * 
	 * @param impl
	 *            the references:
	 * 
	 * 
	 *            1: uses MMap implementation 2: uses Basic implementation
	 *            any other value: uses Librsync library implementation
	 */
	public Signature(int impl) {
		switch (impl) {
		case 1:
			_implement = new LoadSearchImpMMap();
			break;

		case 2:
			_implement = new LoadSearchImpBasic();
			break;

		case 0:
		default:
			_implement = new LoadSearchImpNative();
			break;
		}
	}

	public int getBlockSize() {
		return _blockSize;
	}

	public int getStrongSumLen() {
		return _strongSumLen;
	}

	public StrongSumAlgorithm getStrongSumAlgorithm() {
		return _strongSumAlgorithm;
	}

	// Loads a signature file (.sig)
	public boolean loadFromFile(File inSigFile) throws IOException,
			IllegalArgumentException {
		return _implement.loadFromFile(inSigFile);
	}

	// Searches a block, returning a match offset in the original file location.
	public long searchForBlock(IRdiffStrongSum md, int weakSum, byte[] buf,
			int off, int len) {
		return _implement.searchForBlock(md, weakSum, buf, off, len);
	}

	// Unloads the signature file.
	public Object unload() throws IOException {
		return _implement.unload();
	}

	private void setBlockSize(int size) {
		_blockSize = size;
	}

	private void setStrongSumLen(int len) {
		_strongSumLen = len;
	}

	private void setStrongSumAlgorithm(StrongSumAlgorithm algorithm) {
		_strongSumAlgorithm = algorithm;
	}
}
