/*
 * Wraps a java.io.File with its absolute path and extension and answers questions about type,
 * size, dates, permissions and checksum. Most queries read a POSIX stat once through
 * Posix.current() and cache it. They fall back to File methods when no stat is available or a stat
 * field is -1. getChecksum streams the file through FileComparer, optionally reporting progress,
 * and surfaces failures as IOException or ObsadexException.
 */
package com.obsadex.common.utils;

import com.obsadex.client.filesystem.filecomparer.FileComparer;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.io.BufferedInputStream;
import com.obsadex.common.io.ProgressInputStream;
import com.obsadex.common.io.listener.AProgressListener;
import com.obsadex.common.utils.system.posix.PermissionsConverter;
import com.obsadex.common.utils.system.posix.Posix;
import com.obsadex.common.utils.system.posix.SStat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ExFile {
    private final File file;
    private final String path;
    private final String ext;
    /**
     * Cached stat, null both before the first read and after a failed one; statRead tells these
     * two cases apart.
     */
    private SStat stat;
    private boolean statRead;

    public ExFile(final File file) {
        this.file = file;
        this.path = file.getAbsolutePath();
        this.ext = Path.getExtension(path);
        statRead = false;
    }

    public File getFile() {
        return file;
    }

    public String getPath() {
        return path;
    }

    public String getExtension() {
        return ext;
    }

    /**
     * Always re-reads and replaces the cache. Any failure, even a thrown Error, leaves stat null
     * but marks it read, so getStat will not retry.
     */
    public SStat readStat(final boolean failIfSymlink){
        try {
            stat = Posix.current().stat(path, failIfSymlink);
        }
        catch (final Throwable e){
            stat = null;
        }
        finally {
            statRead = true;
        }
        return stat;
    }

    public SStat readStat(){
        final SStat result = readStat(false);
        return result;
    }

    /**
     * Reads only on first use, so the failIfSymlink of the first call fixes the cached result;
     * later calls with the other flag get that same stat.
     */
    public SStat getStat(final boolean failIfSymlink){
        if (statRead == false){
            readStat(failIfSymlink);
        }
        return stat;
    }

    public SStat getStat(){
        return getStat(false);
    }

    public String getLinkPath(){
        return Posix.current().readLink(path);
    }

    /**
     * Directories and links count as 0. A block device reports its device size when Posix returns
     * one other than -1. Otherwise the stat size is used, with File.length when there is no stat
     * or its size is -1.
     */
    public long getSize(){
        if (isDirectory()){
            return 0;
        }
        if (isLink()){
            return 0;
        }
        if (isBlock()){
            final long size = Posix.current().getDeviceSize(path);
            if (size != -1){
                return size;
            }
        }
        long size;
        if (getStat() == null){
            size = file.length();
        }
        else{
            size = stat.getSize();
            if (size == -1){
                size = file.length();
            }
        }
        return size;
    }

    /**
     * Falls back to the modification date when no stat is available or the stat's creation time is
     * -1.
     */
    public long getCreationDate(){
        if (getStat() == null){
            return getModificationDate();
        }
        final long date = stat.getCreationtime();
        if (date == -1){
            return getModificationDate();
        }
        return date;
    }

    public long getModificationDate(){
        if (getStat() == null){
            return file.lastModified();
        }
        final long date = stat.getModificationtime();
        if (date == -1){
            return file.lastModified();
        }
        return date;
    }

    public boolean setModificationDae(final long date){
        return file.setLastModified(date);
    }

    /**
     * Flags are ORed together; for example a hidden, read-only plain file gives 1 | 2 | 0x80 =
     * 0x83. A file that cannot be read never gets the read-only flag.
     */
    public int getAttributes(){
        int attributes = 0;

        // read-only
        if (file.canRead() && file.canWrite() == false){
            attributes |= 1;
        }
        // hidden
        if (file.isHidden()){
            attributes |= 2;
        }
        // directory or plain file
        if (file.isDirectory()){
            attributes |= 0x10;
        }
        else{
            attributes |= 0x80;
        }
        return attributes;
    }

    /**
     * The size is handed to the listener before hashing so progress has a total. Close errors are
     * collected together with any checksum failure. An IOException or ObsadexException is rethrown
     * as is; anything else is wrapped.
     */
    public String getChecksum(final AProgressListener listener) throws ObsadexException, IOException {
        final ExceptionCollecter collecter = new ExceptionCollecter();
        final FileComparer comparer = new FileComparer();
        // The stream is opened before the try, so a FileNotFoundException from opening escapes
        // directly and nothing is collected.
        final InputStream in = listener == null ? new BufferedInputStream(new FileInputStream(file)) : new ProgressInputStream(new BufferedInputStream(new FileInputStream(file)), listener);
        String result = null;
        try{
            final long size = getSize();
            if (listener != null){
                listener.setSize(size);
            }
            result = comparer.calculateChecksum(in, size);
        }
        catch (final Throwable e){
            collecter.add(e);
        }
        finally{
            // Both closes run even after a checksum failure, and their errors join the collector.
            collecter.add(Stream.close(in)).add(Stream.close(comparer));
        }
        if (collecter.hasValue()){
            if (collecter.get() instanceof IOException){
                throw (IOException)collecter.get();
            }
            if (collecter.get() instanceof ObsadexException){
                throw (ObsadexException)collecter.get();
            }
            throw ObsadexException.newInstance(collecter.get());
        }
        return result;
    }

    public boolean isHidden(){
        return file.isHidden();
    }

    public boolean isFile(){
        if (getStat() == null){
            return file.isFile();
        }
        return stat.isFile();
    }

    public boolean isDirectory(){
        if (getStat() == null){
            return file.isDirectory();
        }
        return stat.isDirectory();
    }

    /**
     * Without a stat a path is never reported as a link, since File has no such test.
     */
    public boolean isLink(){
        if (getStat() == null){
            return false;
        }
        return stat.isLink();
    }

    /**
     * Without a stat, a path counts as a block device when Posix reads a device size other than -1
     * for it.
     */
    public boolean isBlock(){
        if (getStat() == null){
            final long size = Posix.current().getDeviceSize(path);
            return size == -1 ? false : true;
        }
        return stat.isBlockDevice();
    }

    public boolean isSocket(){
        if (getStat() == null){
            return false;
        }
        return stat.isSocket();
    }

    public boolean isFifo(){
        if (getStat() == null){
            return false;
        }
        return stat.isFifo();
    }

    public boolean isChar(){
        if (getStat() == null){
            return false;
        }
        return stat.isCharDevice();
    }

    /**
     * Without a stat, anything File sees as neither a plain file nor a directory counts as other.
     * With a stat, everything but regular files, directories and symbolic links does.
     */
    public boolean isOther(){
        if (getStat() == null){
            return file.isFile() == false && file.isDirectory() == false;
        }
        // file type bits of the mode: regular file, directory, symbolic link
        final int type = stat.getMode() & 0xf000;
        if (type == 0x8000) return false;
        if (type == 0x4000) return false;
        if (type == 0xa000) return false;
        return true;
    }

    public boolean canRead(){
        return file.canRead();
    }

    /**
     * Returns null for directories and when the file opens. Otherwise it returns the open failure,
     * with any non-IOException rewrapped keeping only its message; errors from closing are
     * ignored.
     */
    public IOException testForRead(){
        if (isDirectory()) return null;
        IOException exception = null;
        InputStream in = null;
        try{
            in = new FileInputStream(path);
        }
        catch (final Throwable e){
            exception = e instanceof IOException ? (IOException)e : new IOException(e.getMessage());
        }
        finally{
            if (in != null){
                try{
                    in.close();
                }
                catch (final Throwable _e){
                }
            }
        }
        return exception;
    }

    public boolean canWrite(){
        return file.canWrite();
    }

    public boolean exists(){
        return file.exists();
    }

    /**
     * Returns -1 without a stat. The nine summed masks equal mode & 0x1ff, dropping type and
     * setuid/setgid/sticky bits; mode 0x81a4, a regular rw-r--r-- file, passes 0x1a4 (420).
     */
    public int getUnixPermissions(){
        if (getStat() == null){
            return -1;
        }
        final int modeMask = stat.getMode();
        // owner, group and others read/write/execute bits
        return PermissionsConverter.getUnix((modeMask & 0x100) + (modeMask & 0x80) + (modeMask & 0x40)
        + (modeMask & 0x20) + (modeMask & 0x10) + (modeMask & 8)
        + (modeMask & 4) + (modeMask & 2) + (modeMask & 1));
    }
}
