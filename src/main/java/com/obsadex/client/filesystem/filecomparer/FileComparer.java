/*
 * Runs whole-file checksums and partial block comparison behind one lock, and refuses every call
 * once close has cleared the opened flag. The File and LocalFileInfo overloads open a buffered
 * stream, wrap it for progress when a listener is given, hand it to the InputStream overload and
 * close it afterwards. The RAFileInputStream overloads read from the stream's current position and
 * put that position back when done. Failures are collected and then rethrown: checksum methods
 * pass IOException through unchanged and wrap anything else in ObsadexException. Each result is
 * also kept in the checksum or fileItems field, and the next call overwrites it.
 */
package com.obsadex.client.filesystem.filecomparer;

import com.obsadex.client.filesystem.APartialFileItem;
import com.obsadex.client.filesystem.FileChecksumCalculator;
import com.obsadex.client.filesystem.FilePartInput;
import com.obsadex.client.filesystem.LocalFileInfo;
import com.obsadex.common.conversion.HexConverter;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.io.BufferedInputStream;
import com.obsadex.common.io.ProgressInputStream;
import com.obsadex.common.io.RAFileInputStream;
import com.obsadex.common.io.listener.AProgressListener;
import com.obsadex.common.utils.Stream;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileComparer implements Closeable {

    /**
     * Guards opened and the result fields; the File and LocalFileInfo overloads hold it only
     * inside the methods they delegate to.
     */
    private final Object        lock    = new Object();
    private boolean             opened  = true;
    /**
     * Shared by all checksum calls and overwritten by each one, so it is read and written only
     * under the lock.
     */
    private byte[]              checksum;
    private APartialFileItem[]  fileItems;
    
    public String calculateChecksum(InputStream _is, long size) throws ObsadexException, IOException {
        FileChecksumCalculator  _calculator;
        ExceptionCollecter      _ec;
        
        synchronized (lock) {
            if (!opened)
                throw new ObsadexException("File comparer closed.");
            
            _ec = new ExceptionCollecter();
            try {
                // A size of -1 marks an unknown length: the stream is not read and the checksum is
                // an empty byte array.
                if (size == -1)
                    checksum = new byte[0];
                else {
                    _calculator = new FileChecksumCalculator(_is, size);
                    checksum = _calculator.calculate();
                }
            } catch (Throwable e) {
                _ec.add(e);
            }
            
            if (_ec.hasValue()) {
                // An IOException keeps its type so the caller's IOException handling sees it;
                // every other failure is wrapped.
                if (_ec.get() instanceof IOException)
                    throw (IOException)_ec.get();

                throw ObsadexException.newInstance(_ec.get());
            }
            
            return HexConverter.getHexString(checksum);
        }
    }

    public String calculateChecksum(File file, AProgressListener listener) throws ObsadexException, IOException {
        InputStream inputStream = null;
        long    _size;

        try {
            // The size is taken before the stream is opened and is given to the listener first, so
            // progress can be measured against it.
            _size = file.length();
            if (listener == null)
                inputStream = new BufferedInputStream(new FileInputStream(file));
            else {
                listener.setSize(_size);
                inputStream = new ProgressInputStream(new BufferedInputStream(new FileInputStream(file)), listener);
            }
            return calculateChecksum(inputStream, _size);
        } finally {
            // Closes the stream this method opened, whether the checksum succeeds or throws.
            Stream.close(inputStream);
        }
    }

    public String calculateChecksum(LocalFileInfo file, AProgressListener listener) throws ObsadexException, IOException {
        InputStream _is = null;
        long        _size;
        
        try {
            // The size comes from the LocalFileInfo record, not from the file on disk, and that
            // value is the one passed on to the calculator.
            _size = file.getSize();
            if (listener == null)
                _is = new BufferedInputStream(new FileInputStream(file.getFile()));
            else {
                listener.setSize(_size);
                _is = new ProgressInputStream(new BufferedInputStream(new FileInputStream(file.getFile())), listener);
            }
            return calculateChecksum(_is, _size);
        } finally {
            Stream.close(_is);
        }
    }

    public String calculateChecksum(RAFileInputStream _is) throws ObsadexException, IOException {
        FileChecksumCalculator  _calculator;
        ExceptionCollecter      _ec;
        long                    _size;
        long                    _position;
        
        synchronized (lock) {
            if (!opened)
                throw new ObsadexException("File comparer closed.");
            
            _ec         = new ExceptionCollecter();
            // The position is saved only after a known size is read; with size -1 or a failing
            // getSize it stays -1 and nothing is restored.
            _position   = -1;
            try {
                _size = _is.getSize();
                if (_size == -1)
                    checksum = new byte[0];
                else {
                    _position = _is.getPosition();
                    _calculator = new FileChecksumCalculator(_is, _size);
                    checksum = _calculator.calculate();
                }
            } catch (Throwable e) {
                _ec.add(e);
            } finally {
                // Restoring the position leaves the caller's stream where it was; a failure here
                // is collected along with any earlier one.
                if (_position > -1)
                    try {
                        _is.setPosition(_position);
                    } catch (IOException e) {
                        _ec.add(e);
                    }
            }
            
            if (_ec.hasValue()) {
                if (_ec.get() instanceof IOException)
                    throw (IOException)_ec.get();

                throw ObsadexException.newInstance(_ec.get());
            }
            
            return HexConverter.getHexString(checksum);
        }
    }

    /**
     * Unlike the checksum methods, every failure here, IOException included, is wrapped in
     * ObsadexException. Returns null for an unknown size (-1) or when the comparison was aborted.
     */
    public APartialFileItem[] comparePartial(
            RAFileInputStream   _is, 
            FilePartInput[]     dataBlocks, 
            int                 comparsionTreshold,
            int                 comparsionAccuracy,
            PartialCompareMemory compareMem) throws ObsadexException {
        
        PartialFileComparer     _comparer;
        ExceptionCollecter      _ec;
        long                    _position;
        long                    _size;
        
        synchronized (lock) {
            if (!opened)
                throw new ObsadexException("File comparer closed.");
            
            _ec = new ExceptionCollecter();
            _position = -1;
            try {
                // An unknown size yields null, the same value an aborted comparison returns.
                _size = _is.getSize();
                if (_size == -1)
                    fileItems = null;
                else {
                    _position = _is.getPosition();
                    // The comparer wipes and refills the tables in compareMem, so one
                    // PartialCompareMemory must not serve two comparisons at once.
                    _comparer = new PartialFileComparer(_is, _size, dataBlocks, comparsionTreshold, comparsionAccuracy, compareMem);
                    fileItems = _comparer.compare();
                }
            } catch (Throwable _th) {
                _ec.add(_th);
            } finally {
                if (_position > -1)
                    try {
                        _is.setPosition(_position);
                    } catch (IOException e) {
                        _ec.add(e);
                    }
            }
            
            // IOException is wrapped here too, since this method declares only ObsadexException.
            if (_ec.hasValue())
                throw ObsadexException.newInstance(_ec.get());
            
            return fileItems;
        }
    }
    
    /**
     * Only clears the flag; a second close throws IOException, and every work method called
     * afterwards throws ObsadexException.
     */
    public void close() throws IOException {
        synchronized (lock) {
            if (!opened)
                throw new IOException("File comparer closed.");
            
            opened = false;
        }
    }

    public boolean isOpened() {
        synchronized (lock) {
            return opened;
        }
    }
}
