package com.obsadex.client.net.storage.helper;

import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadResult;
import com.amazonaws.services.s3.model.PartETag;
import com.obsadex.client.filesystem.DataPartialFileReader;
import com.obsadex.client.filesystem.DeltaPartialFileReaderWithStream;
import com.obsadex.client.filesystem.FilesLibrary;
import com.obsadex.client.filesystem.LocalFileInfo;
import com.obsadex.client.filesystem.RegularFileReader;
import com.obsadex.client.filesystem.SignaturePartialFileReaderWithStream;
import com.obsadex.client.filesystem.filecomparer.FileComparer;
import com.obsadex.client.net.helper.Helper;
import com.obsadex.client.net.helper.IHelperCommand;
import com.obsadex.client.net.helper.SessionHelper;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.ADataBlock;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.DataBlockInfo;
import com.obsadex.client.net.repository.DifferentialDataBlock;
import com.obsadex.client.net.repository.FullDataBlock;
import com.obsadex.client.net.repository.IComparsionResult;
import com.obsadex.client.net.repository.IVersionInfo;
import com.obsadex.client.net.repository.IncrementalDataBlock;
import com.obsadex.client.net.repository.RegularDataBlock;
import com.obsadex.client.net.repository.SignatureInfoExt;
import com.obsadex.client.net.repository.UploadPartialRdiffVersionInfo;
import com.obsadex.client.net.repository.UploadRegularVersionInfo;
import com.obsadex.client.net.repository.UploadTaskInfo;
import com.obsadex.client.net.repository.cache.RepositoryCache;
import com.obsadex.client.net.repository.cache.RepositoryCacheException;
import com.obsadex.client.net.repository.helper.RepositoryHelper;
import com.obsadex.client.net.storage.AExtraObject;
import com.obsadex.client.net.storage.AStorageImplementation;
import com.obsadex.client.net.storage.DataInfo;
import com.obsadex.client.net.storage.PartialContentUtil;
import com.obsadex.client.net.storage.RemoteStorage;
import com.obsadex.client.net.storage.amazon.AmazonS3UploadExtraObject;
import com.obsadex.client.net.storage.amazon.implementation.AmazonS3Implementation;
import com.obsadex.client.net.storage.io.listener.ADownloadListener;
import com.obsadex.client.net.storage.io.listener.AUploadListener;
import com.obsadex.client.net.storage.openstack.OpenStackUploadExtraObject;
import com.obsadex.client.net.storage.openstack.implementation.OpenStackImplementation;
import com.obsadex.client.net.storage.obsadex.ObsadexUploadExtraObject;
import com.obsadex.common.conversion.CollectionConverter;
import com.obsadex.common.cryptography.AEncryptionKey;
import com.obsadex.common.cryptography.EmptyEncryptionKey;
import com.obsadex.common.exception.CIOException;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.exception.MultiException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.globalsettings.CBriefcase;
import com.obsadex.common.io.ProgressInputStream;
import com.obsadex.common.io.listener.AProgressListener;
import com.obsadex.common.rdiff.SignatureFile;
import com.obsadex.common.referencedatatypes.R_int;
import com.obsadex.common.referencedatatypes.R_long;
import com.obsadex.common.storage.StorageProperties;
import com.obsadex.common.storage.StorageUnixPath;
import com.obsadex.common.utils.ATask;
import com.obsadex.common.utils.ExFile;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.FileExtensions;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;
import com.obsadex.common.utils.Path;
import com.obsadex.common.utils.Stream;
import com.obsadex.common.utils.SystemInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * All members are static, so every caller shares the settings below; the nested VersionsHolder and
 * UploadFilesResult carry the per-run state.
 */
public final class BackupHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(BackupHelper.class.getName());

    //=========
    // GLOBAL
    //=========
    private static final int MINIMUM_DELTA_FILE_SIZE = 5242880;//5*1024*1024; //file >= 5MB
    /**
     * Number of attempts given to Helper.executeLoop in getDataInfo and uploadBlock, and also the
     * number of offset-polling rounds uploadBlock makes after a failed send.
     */
    private static int TRIES = 5;
    /**
     * Fallback byte limit for a batch of regular files, used when setMaximumMultiPackageSize gets
     * a value below 1.
     */
    private static final int DEFAULT_MAXIMUM_MULTI_PACKAGE_SIZE = 10485760;//10*1024*1024; //10MB
    /**
     * Initial item limit for a batch; unlike the size setter, the item setter does not fall back
     * to this constant.
     */
    private static final int DEFAULT_MAXIMUM_MULTI_PACKAGE_ITEMS = 100;
    private static final boolean DEFAULT_FIND_COPIES = true;
    /**
     * Defaults to true where SystemInfo.IS_POSIX is false, so on those systems a file with
     * unchanged content is skipped without looking at its metadata.
     */
    private static final boolean DEFAULT_IGNORE_THE_SAME_FILE_METADATA = (!SystemInfo.IS_POSIX);
    /**
     * Directories are backed up by default only on POSIX systems; elsewhere uploadFile reports
     * them as done with zero bytes.
     */
    private static final boolean DEFAULT_BACKUP_DIRECTORIES = SystemInfo.IS_POSIX;
    /**
     * Limits given to the regular-files VersionsHolder created by uploadFiles; a change affects
     * only runs started after it.
     */
    private static int MAXIMUM_MULTI_PACKAGE_SIZE = DEFAULT_MAXIMUM_MULTI_PACKAGE_SIZE;
    private static int MAXIMUM_MULTI_PACKAGE_ITEMS = DEFAULT_MAXIMUM_MULTI_PACKAGE_ITEMS;
    /**
     * Passed to RepositoryHelper.compareProjectFile on every uploadFile call.
     */
    private static boolean FIND_COPIES = DEFAULT_FIND_COPIES;
    private static boolean IGNORE_THE_SAME_FILE_METADATA = DEFAULT_IGNORE_THE_SAME_FILE_METADATA;
    /**
     * Read by uploadFile before anything else is done with a directory; when false, nothing is
     * stored for directories.
     */
    private static boolean BACKUP_DIRECTORIES = DEFAULT_BACKUP_DIRECTORIES;
    
    //--------------
    // PUBLIC CLASS
    //--------------
    public static int getTries(){
        return TRIES;
    }
    
    public static void setTries(int tries){
        // Stored as given, with no range check.
        TRIES = tries;
    }
    
    public static int getMaximumMultiPackageSize(){
        return MAXIMUM_MULTI_PACKAGE_SIZE;
    }
    
    public static void setMaximumMultiPackageSize(int size){
        // A size below 1 restores the 10,485,760-byte default; for example,
        // setMaximumMultiPackageSize(0) leaves the limit at 10,485,760, and 20971520 is stored as
        // is.
        MAXIMUM_MULTI_PACKAGE_SIZE = (size < 1) ? DEFAULT_MAXIMUM_MULTI_PACKAGE_SIZE : size;
    }
    
    public static int getMaximumMultiPackageItems(){
        return MAXIMUM_MULTI_PACKAGE_ITEMS;
    }
    
    public static void setMaximumMultiPackageItems(int count){
        // A count below 1 keeps whatever limit is currently set rather than the default; for
        // example, after setting 50, a call with 0 leaves 50.
        MAXIMUM_MULTI_PACKAGE_ITEMS = (count < 1) ? MAXIMUM_MULTI_PACKAGE_ITEMS : count;
    }
    
    public static boolean getFindCopies(){
        return FIND_COPIES;
    }
    
    public static void setFindCopies(boolean value){
        FIND_COPIES = value;
    }

    public static boolean getIgnoreTheSameFileMetadata() {
        return IGNORE_THE_SAME_FILE_METADATA;
    }

    public static void setIgnoreTheSameFileMetadata(boolean value) {
        IGNORE_THE_SAME_FILE_METADATA = value;
    }

    public static boolean getBackupDirectories() {
        return BACKUP_DIRECTORIES;
    }

    public static void setBackupDirectories(boolean value) {
        BACKUP_DIRECTORIES = value;
    }

    //=================
    // PRIVATE METHODS
    //=================
    private static UploadTaskInfo createUploadTask(int id, final SessionHelper session, final int encryptionMethod, final String customPassword, final AHost host, final String projectName, final int versionsLimit)throws ObsadexException, NetException{
        AEncryptionKey _key;
        // Maps the encryption code to a key from the session: 0 gives the default key, 1 a key
        // built from customPassword, 3 the shared key, and any other code (the public overload
        // uses 2) gives an EmptyEncryptionKey.
        switch(encryptionMethod){
            case 0:
                _key = session.getSession().getDefaultEncryptionKey();
            break;
            case 1:
                if(customPassword == null){
                    // Code 1 without a password fails here, before any task is created on the
                    // server.
                    throw new ObsadexException("Custom key is required.");
                }
                _key = session.getSession().getCustomEncryptionKey(customPassword);
            break;
            case 3:
                _key = session.getSession().getSharedEncryptionKey();
            break;
            default:
                _key = new EmptyEncryptionKey();
            break;
        }
        return RepositoryHelper.createUploadTask(id, host, projectName, _key, versionsLimit, session);
    }
    
    /**
     * Chooses the task target and key code. A null host, or one whose name is
     * "BRIEFCASE_HOST_NAME", goes to CBriefcase.HOST, project "GLOBAL", with the shared key (3),
     * ignoring the password and the encrypt flag. Otherwise encrypt=false gives 2 (empty key), and
     * encrypt=true gives 0 for a null or empty password or 1 for any other. For example,
     * encrypt=true with password "" uses the default session key.
     */
    public static UploadTaskInfo createUploadTask(int id, final SessionHelper session, final String customPassword, final AHost host, final String projectName, final int versionsLimit, final boolean encrypt)throws ObsadexException, NetException{
        return (host != null && !"BRIEFCASE_HOST_NAME".equals(host.getHostName())) ? createUploadTask(id, session, (encrypt ? ((customPassword == null || customPassword.length() == 0) ? 0 : 1) : 2), customPassword, host, projectName, versionsLimit) : createUploadTask(id, session, 3, null, CBriefcase.HOST, "GLOBAL", versionsLimit);
    }
    
    /**
     * Asks the storage for the current state (size and status) of the block being written,
     * retrying through Helper.executeLoop with the storage response timeout and TRIES.
     */
    private static DataInfo getDataInfo(int id, final SessionHelper session, final int dataType, final DataBlockInfo dataBlockInfo, final StorageProperties storageProperties)throws ObsadexException, NetException{
        return Helper.executeLoop(session, new IHelperCommand<DataInfo>(){
                        public DataInfo execute() throws ObsadexException, NetException {
                            return RemoteStorage.getDataInfo(id, dataType, dataBlockInfo.getDataBlockUID(), session.getSession(), storageProperties);
                        }
                    }, RemoteStorage.getResponseTimeout(), TRIES);
    }
    
    /**
     * Sends bytesToRead bytes from buffer to the block at destinationOffset inside
     * Helper.executeLoop. On a NetException it polls getDataInfo to find how much of this part the
     * storage already holds. It records that in bytesDone, so that a later execute of the same
     * command object sends only the remainder. Other failures are wrapped and thrown without
     * polling.
     */
    protected static void uploadBlock(int id, final SessionHelper session, final int dataType, final ByteArrayInputStream buffer, final AProgressListener listener, final int bytesToRead, final long destinationOffset, final DataBlockInfo dataBlockInfo, final StorageProperties storageProperties, final AExtraObject extraObject)throws ObsadexException, NetException{
        Helper.executeLoop(session, new IHelperCommand<Void>(){
                        // Fields of the anonymous command rather than locals, so the progress
                        // found after a failure is still there if execute runs again on this
                        // object.
                        final R_int bytesDone = new R_int();
                        // Snapshot of bytesDone taken when the failure happened, so the listener
                        // can be credited with only the bytes the poll newly found.
                        final R_int bytesDoneAtError = new R_int();
                        public Void execute() throws ObsadexException, NetException{
                            ProgressInputStream _pis;
                            // A null buffer is the closing call that finishExtraObject makes for
                            // OpenStack, with -1 as both the size and the offset.
                            if(buffer == null){
                                _pis = null;
                            }
                            else{
                                _pis = new ProgressInputStream(buffer, listener);
                                // Rewinds the buffer to its mark on every attempt and then skips
                                // the bytes already confirmed. A retry therefore reads from the
                                // right place even though an earlier attempt consumed the stream.
                                buffer.reset();
                                if(bytesDone.get() > 0)
                                    buffer.skip(bytesDone.get());
                            }

                            // For example, a part of 5,242,880 bytes of which the storage reported
                            // 2,097,152 as received leaves 3,145,728 to send, written at
                            // destinationOffset + 2,097,152.
                            int bytesToUpload = bytesToRead - bytesDone.get();

                            if(listener != null)
                                listener.setSize(bytesToUpload);
                            
                            try{
                                RemoteStorage.uploadBlock(id, dataType, _pis, bytesToUpload, (destinationOffset + bytesDone.get()), dataBlockInfo, session.getSession(), storageProperties, extraObject);
                                
                                bytesDone.set(bytesToUpload);
                            }
                            catch(Throwable e){
                                // Only network failures lead to the offset check and a resumable
                                // retry; anything else goes to ObsadexException.newInstance and is
                                // thrown.
                                if(!(e instanceof NetException)){
                                    throw ObsadexException.newInstance(e);
                                }

                                bytesDoneAtError.set(bytesDone.get());
                                
                                // ask the storage how much of the block already arrived before retrying
                                for(int i=0;i<TRIES;i++){
                                    try{
                                        LOGGER.info("[{}] GETTING BLOCK OFFSET...", i);
                                        
                                        DataInfo _di = BackupHelper.getDataInfo(id, session, dataType, dataBlockInfo, storageProperties);

                                        boolean sizeInvalid = _di.getDataSize() < 0;
                                        boolean sizeBeforeOffset = sizeInvalid || _di.getDataSize() < destinationOffset;
                                        // Bytes of this part already stored: the reported block
                                        // size minus destinationOffset, or 0 when the size is
                                        // negative or ends before the offset. For example, with
                                        // offset 10,485,760 and a reported size of 12,582,912,
                                        // bytesDone becomes 2,097,152. The cast to int assumes the
                                        // difference fits into one part.
                                        bytesDone.set((!sizeInvalid && !sizeBeforeOffset) ? (int)(_di.getDataSize() - destinationOffset) : 0);
                                        boolean noBytesDone = bytesDone.get() == 0;

                                        LOGGER.info("[{}] DSI : {}, DST: {}, DO: {}, BU: {}, BUO: {}, BTR: {} ... {}", i, _di.getDataSize(), _di.getDataStatus(), destinationOffset, bytesDone.get(), bytesDoneAtError.get(), bytesToRead, i);
                                        
                                        // Status 1, or a size of 0, counts as locked; the two
                                        // conditions below treat that block as not yet showing
                                        // progress rather than as inconsistent.
                                        boolean _locked = _di.getDataStatus() == 1 || (_di.getDataSize() == 0);
                                        
                                        // Status 2 always fails validation, and so does an
                                        // unlocked block with a valid size that is shorter than
                                        // this part's offset. The handler below also catches this
                                        // error and passes it to ObsadexException.newInstance
                                        // unless it is a NetException.
                                        if(_di.getDataStatus() == 2 || (!_locked && sizeBeforeOffset && !sizeInvalid)){
                                            throw CIOException.UPLOAD_DATA_VALIDATION_ERROR;
                                        }

                                        // Polling stops on the last round, when the status is 0,
                                        // or once some bytes are confirmed. It also stops in two
                                        // further cases: the offset is 0 and the block is locked,
                                        // or the offset is above 0 and the block is unlocked. It
                                        // waits and polls again only when no bytes are confirmed,
                                        // the status is not 0, and either the offset is negative,
                                        // the offset is 0 with an unlocked block, or the offset is
                                        // above 0 with a locked block.
                                        if(i == (TRIES - 1) || _di.getDataStatus() == 0 || !noBytesDone || !((destinationOffset <= 0 || _locked) && (destinationOffset != 0 || !_locked))){
                                            break;
                                        }

                                        LOGGER.info("[{}] WAITING TO GET BLOCK OFFSET AGAIN: 30000ms ...", i);

                                        // Waits 30 seconds between polls, so the full polling
                                        // after one failure can take up to (TRIES - 1) times 30
                                        // seconds.
                                        ATask.sleep(30000);
                                    }
                                    catch(Throwable ebo){
                                        if(ebo instanceof NetException){
                                            throw (NetException) ebo;
                                        }
                                        throw ObsadexException.newInstance(ebo);
                                    }
                                }

                                // If the part is not complete, the listener gets the bytes found
                                // since the failure and the original network error goes back to
                                // the loop, marked with setNoWait(true). If the poll shows the
                                // whole part stored, the error is dropped and the call counts as a
                                // success.
                                if(bytesDone.get() != bytesToRead){
                                    if(listener != null)
                                        listener.transferred((bytesDone.get() - bytesDoneAtError.get()), true);

                                    NetException _ne = (NetException) e;
                                    _ne.setNoWait(true);
                                    throw _ne;
                                }
                                else{
                                    LOGGER.warn("EXCEPTION BUT ALL BYTES UPLOADED :)");
                                }
                            }
                            finally{
                                // The progress stream is closed after every attempt, whether it
                                // succeeded or failed.
                                Stream.close(_pis);
                            }
                            
                            return null;
                        }
                    }, RemoteStorage.getResponseTimeout(), TRIES);
    }
    
    /**
     * Builds the per-storage object that sets the part size for UploadBlock. For S3 it first
     * starts a multipart upload at the object key from StorageUnixPath, built from the container,
     * block UID, data type and description flag. Data types in this class are 0 for regular data,
     * 3 for a full partial upload, 4 for a delta and 2 for a signature. Any implementation other
     * than S3 or OpenStack gets an ObsadexUploadExtraObject.
     */
    private static AExtraObject initExtraObject(SessionHelper session, final DataBlockInfo dataBlockInfo, final long fileSize, final int dataType, final boolean description)throws ObsadexException{
        AStorageImplementation storageImpl = RemoteStorage.getImplementation(session.getSession());
        
        if(storageImpl instanceof AmazonS3Implementation){
            AmazonS3Implementation _aS3I = (AmazonS3Implementation)storageImpl;
            InitiateMultipartUploadRequest _iRequest = new InitiateMultipartUploadRequest(_aS3I.getConfiguration().getBucketName(), StorageUnixPath.getPath(dataBlockInfo.getUserContainerName(), dataBlockInfo.getDataBlockUID(), dataType, description));
            InitiateMultipartUploadResult _iResult = _aS3I.getAmazonS3Client().createClient().initiateMultipartUpload(_iRequest);
            ArrayList<PartETag> _pTags = new ArrayList<PartETag>();
            // For S3 any computed part size of 5,242,880 or less is raised to 5,242,880, so every
            // part is at least that size.
            int _pSize =PartialContentUtil.getPartSize(fileSize, 5242880);
            if(_pSize <= 5242880)
                _pSize = 5242880;
            return new AmazonS3UploadExtraObject(_pSize, _iResult.getUploadId(), _pTags);
        }
        else if(storageImpl instanceof OpenStackImplementation){
            int _pSize =PartialContentUtil.getPartSize(fileSize, 5242880);
            // OpenStack and the default storage only replace a negative part size with 5,242,880;
            // the default storage computes its size with 20,971,520 as the second argument instead
            // of 5,242,880.
            if(_pSize < 0)
                _pSize = 5242880;
            return new OpenStackUploadExtraObject(_pSize);
        }
        else{
            int _pSize =PartialContentUtil.getPartSize(fileSize, 20971520);
            if(_pSize < 0)
                _pSize = 5242880;
            return new ObsadexUploadExtraObject(_pSize);
        }
    }
    
    /**
     * Completes what initExtraObject started, once all parts are sent. S3 completes the multipart
     * upload with the upload ID and the part tags held in the extra object. OpenStack sends one
     * more uploadBlock call with part number -1 and no data. Other storages need no closing step,
     * and a null object throws NullPointerException.
     */
    private static void finishExtraObject(int id, SessionHelper session, final DataBlockInfo dataBlockInfo, final AExtraObject extraObject, final int dataType, final boolean description)throws ObsadexException, NetException{
        if(extraObject == null)
            throw new NullPointerException();

        if(extraObject instanceof AmazonS3UploadExtraObject){
            // The cast relies on the session's implementation still being the S3 one that created
            // this extra object.
            AmazonS3Implementation _aS3I = (AmazonS3Implementation)RemoteStorage.getImplementation(session.getSession());
            
            CompleteMultipartUploadRequest _cRequest = new CompleteMultipartUploadRequest(_aS3I.getConfiguration().getBucketName(), StorageUnixPath.getPath(dataBlockInfo.getUserContainerName(), dataBlockInfo.getDataBlockUID(), dataType, description), ((AmazonS3UploadExtraObject)extraObject).getUploadID(), ((AmazonS3UploadExtraObject)extraObject).getPartETags());
            _aS3I.getAmazonS3Client().createClient().completeMultipartUpload(_cRequest);
        }
        else if(extraObject instanceof OpenStackUploadExtraObject){
            extraObject.setPartNumber(-1);
            
            uploadBlock(id, session, dataType, null, null, -1, -1, dataBlockInfo, null, extraObject);
        }
    }
    
    /**
     * Uploads one file as a single regular data block. The sequence is: create the version and
     * data block, stream the file through a RegularFileReader into UploadBlock, close the streams,
     * and only if nothing failed finish the storage upload and update the block and the version.
     * It returns the bytes read from the source file.
     */
    private static long uploadRegularFile(int id, final SessionHelper session, final RepositoryCache cache, final UploadTaskInfo uploadTaskInfo, final LocalFileInfo uploadFileInfo, final AUploadListener listener, final int compressionMethod, final int compressionLevel)throws ObsadexException, NetException, RepositoryCacheException, IOException{
        long _tBW = 0;
        
        if(listener != null){
            listener.initPartsListeners(1);
            listener.setSourceSize(uploadFileInfo.getSize());
        }
        
        // The version must exist first because the data block is created from it.
        UploadRegularVersionInfo _uVInfo = RepositoryHelper.createRegularVersion(id, uploadFileInfo, compressionMethod, uploadTaskInfo, session);
        DataBlockInfo _dBInfo = RepositoryHelper.createDataBlock(id, _uVInfo, session);
        
        // Part size comes from the version's size, not from the local file size, and the data type
        // is 0.
        AExtraObject _eO = initExtraObject(session, _dBInfo, _uVInfo.getSize(), 0, false);
        
        String _ch = null;
        String _crc = null;
        
        ExceptionCollecter _ec = new ExceptionCollecter();
        
        ProgressInputStream _pis = null;
        RegularFileReader _reader = null;

        try{
            // The raw file stream reports to the listener's prepare listener while the reader
            // compresses and encrypts it, using the task key and its session salt.
            _pis = new ProgressInputStream(new FileInputStream(uploadFileInfo.getPath()), (listener == null) ? null : listener.getPrepareListener());
            _reader = new RegularFileReader(_pis, _uVInfo.getSize(), compressionMethod, compressionLevel, uploadTaskInfo.getEncryptionKey(), session.getSession().getEncryptionKeySalt(uploadTaskInfo.getEncryptionKey()));
            _tBW = new UploadBlock(id, session, 0, _eO.getPartSize(), _reader, listener, _dBInfo, _eO).run();
            
            if(listener != null)
                listener.setFinished();
        }
        catch(Throwable e){
            _ec.add(e);
        }
        finally{
            // Closes the reader before the file stream it wraps; any close errors join the
            // collector instead of hiding an earlier failure.
            _ec.add(Stream.close(_reader)).add(Stream.close(_pis));

            try{
                // Checksum and CRC are read even after a failure, so an error from reading them is
                // collected like the others.
                _ch = (_reader == null) ? null : _reader.getChecksum();
                _crc = (_reader == null) ? null : _reader.getDataCRC();
            }
            catch(Throwable e){
                _ec.add(e);
            }
        }
        
        // The listener hears of the failure before it is rethrown. IOException and NetException
        // keep their type; anything else is wrapped in ObsadexException.
        if(_ec.hasValue()){
            if(listener != null)
                listener.onError(uploadFileInfo.getPath(), uploadFileInfo.getSize(), _ec.get());

            // IOException and NetException keep their type; anything else goes to
            // ObsadexException.newInstance.
            if(_ec.get() instanceof IOException)
                throw (IOException)_ec.get();
            else if(_ec.get() instanceof NetException)
                throw (NetException)_ec.get();
            else
                throw ObsadexException.newInstance(_ec.get());
        }
        
        // The version records the number of bytes read from the local file, while the data block
        // gets _tBW, the count UploadBlock returned, together with the data CRC.
        long _uSize = (_reader == null) ? 0 : _reader.getBytesReadFromSource();
        
        // The storage upload is completed before the repository is told about the block, so the
        // version is only updated for data that is fully stored.
        finishExtraObject(id, session, _dBInfo, _eO, 0, false);
        
        RepositoryHelper.updateDataBlock(id, new RegularDataBlock().withUID(_dBInfo.getDataBlockUID()).withData(_tBW, _crc), session);
        
        RepositoryHelper.updateRegularVersion(id, _uSize, _ch, _dBInfo.getDataBlockUID(), _uVInfo, uploadTaskInfo, cache, session);
        
        if(listener != null)
            listener.onSuccess(uploadFileInfo.getPath(), uploadFileInfo.getSize(), _uSize);
        
        return _uSize;
    }

    /**
     * Uploads several files with one batch call each for creating versions, creating data blocks,
     * updating blocks and updating versions. The per-file uploads in between run one by one. A
     * file that fails is left out of both updates, reported to listener.onError and added to a
     * MultiException, which is thrown only after the successful files are recorded.
     * compressionMethods and compressionLevels need at least one entry per file.
     */
    public static long uploadMultipleRegularFiles(int id, final SessionHelper session, final RepositoryCache cache, final UploadTaskInfo uploadTaskInfo, final LocalFileInfo[] uploadFilesInfos, final AUploadListener listener, final int[] compressionMethods, final int[] compressionLevels, final R_long updatedSize)throws ObsadexException, NetException, RepositoryCacheException, MultiException{
        long _result = 0;
        
        int _count = uploadFilesInfos.length;
        
        // updatedSize is cleared first and set at the end, before any MultiException is thrown, so
        // the caller sees the source bytes of the files that did succeed.
        if(updatedSize != null)
            updatedSize.set(0);
        
        if(listener != null){
            long _totalSize = 0;
            for(int i=0;i<_count;i++)
                _totalSize += uploadFilesInfos[i].getSize();
            
            listener.initPartsListeners(1);
            // The listener gets one part covering the summed size of all files; for example, three
            // files of 1,000, 2,000 and 3,000 bytes give a source size of 6,000.
            listener.setSourceSize(_totalSize);
        }
        
        ExceptionCollecter _ec = new ExceptionCollecter();
        MultiException _me = new MultiException();
        
        // Versions and blocks for all files are created before any content is sent, and index i in
        // both arrays belongs to uploadFilesInfos[i].
        UploadRegularVersionInfo[] _uVInfos = RepositoryHelper.createRegularVersions(id, uploadFilesInfos, compressionMethods, uploadTaskInfo, session);
        DataBlockInfo[] _dBInfos = RepositoryHelper.createDataBlocks(id, _uVInfos, session);
        
        List<RegularDataBlock> _dataBlocks = new LinkedList<RegularDataBlock>();
        List<Long> _uSizes = new LinkedList<Long>();
        List<String> _checksums = new LinkedList<String>();
        List<UploadRegularVersionInfo> _luVInfos = new LinkedList<UploadRegularVersionInfo>();
        List<DataBlockInfo> _ldBInfos = new LinkedList<DataBlockInfo>();
        
        for(int i=0;i<_count;i++){
            long _tbw = 0;
            String _crc = null;
            String _chs = null;
            
            ProgressInputStream _pis = null;
            RegularFileReader _reader = null;
            
            UploadRegularVersionInfo _urvi = _uVInfos[i];
            
            try{
                // The collector is reset for each file, so one file's error does not mark the next
                // file as failed.
                _ec.reset();

                AExtraObject _eo = initExtraObject(session, _dBInfos[i], _urvi.getSize(), 0, false);
                
                _pis = new ProgressInputStream(new FileInputStream(uploadFilesInfos[i].getPath()), (listener == null) ? null : listener.getPrepareListener());
                _reader = new RegularFileReader(_pis, _urvi.getSize(), compressionMethods[i], compressionLevels[i], uploadTaskInfo.getEncryptionKey(), session.getSession().getEncryptionKeySalt(uploadTaskInfo.getEncryptionKey()));
                _tbw = new UploadBlock(id, session, 0, _eo.getPartSize(), _reader, listener, _dBInfos[i], _eo).run();
                
                // Each file's storage upload is finished inside its own try block, so a failure
                // there counts against that file only.
                finishExtraObject(id, session, _dBInfos[i], _eo, 0, false);
            }
            catch(Throwable e){
                _ec.add(e);
            }
            finally{
                _ec.add(Stream.close(_reader)).add(Stream.close(_pis));

                try{
                    _chs = (_reader == null) ? null : _reader.getChecksum();
                    _crc = (_reader == null) ? null : _reader.getDataCRC();
                }
                catch(Throwable e){
                    _ec.add(e);
                }
            }
            
            // The success lists are appended together, which keeps index i of _uSizes, _checksums,
            // _luVInfos and _ldBInfos describing the same file. For example, if the second of
            // three files fails, the lists hold the first and third, and _result is the sum of
            // their source bytes.
            if(!_ec.hasValue()){
                long _uSize = (_reader == null) ? 0 : _reader.getBytesReadFromSource();

                _result += _uSize;
                
                _uSizes.add(_uSize);
                _checksums.add(_chs);

                _dataBlocks.add(new RegularDataBlock().withUID(_dBInfos[i].getDataBlockUID()).withData(_tbw, _crc));

                _luVInfos.add(_uVInfos[i]);
                _ldBInfos.add(_dBInfos[i]);
            }
            else{
                // The MultiException collects one error per failed file; uploadLastFiles subtracts
                // its count from the uploaded files.
                _me.add(_ec.get());
                
                if(listener != null)
                    listener.onError(_urvi.getPath(), _urvi.getSize(), _ec.get());
            }
        }

        // setFinished runs once for the whole batch, after the last file and before the repository
        // updates.
        if(listener != null)
            listener.setFinished();
        
        // No update calls are made when every file failed.
        if(_dataBlocks.size() > 0){
            RepositoryHelper.updateDataBlocks(id, CollectionConverter.toArray(_dataBlocks), session);
            RepositoryHelper.updateRegularVersions(id, CollectionConverter.toLongArray(_uSizes), CollectionConverter.toArray(_checksums), CollectionConverter.toArray(_ldBInfos), CollectionConverter.toArray(_luVInfos), uploadTaskInfo, cache, session);
        }
        
        if(listener != null){
            long n = _luVInfos.size();
            
            for(int i=0;i<n;i++){
                UploadRegularVersionInfo _urvi = _luVInfos.get(i);

                // onSuccess is only sent after the batched repository updates returned, so a
                // failure there leaves all files in this batch unreported.
                listener.onSuccess(_urvi.getPath(), _urvi.getSize(), _uSizes.get(i));
            }
        }
        
        if(updatedSize != null)
            updatedSize.set(_result);
        
        if(_me.isNotEmpty())
            throw _me;
        
        return _result;
    }
    
    /**
     * Uploads a file either as a full partial block or as a delta against a stored signature of an
     * earlier version. Full and incremental blocks then also get a new signature for later deltas.
     * The choice depends on whether the new version is independent, on fullBackupForce, and on
     * whether a signature file can be found or downloaded. It returns the uploaded byte count and
     * updates the block and version only when every step succeeded; the signature file is closed
     * on every path.
     */
    private static long uploadPartialRdiffFile(int id, final SessionHelper session, final RepositoryCache cache, final boolean fullBackupForce, final UploadTaskInfo uploadTaskInfo, final LocalFileInfo fileInfo, final AUploadListener listener, final ADownloadListener downloadListener, final int backupMethod, final int compressionMethod, final int compressionLevel, final IComparsionResult comparsionResult)throws ObsadexException, NetException, RepositoryCacheException, IOException{
        long _size = 0;
        long _uSize = 0;
        
        if(listener != null){
            listener.initPartsListeners(1);
            listener.setSourceSize(fileInfo.getSize());
        }
        
        // The version is created with the requested backup method and the comparison result; its
        // isIndependent and getBackupMethod decide what follows.
        UploadPartialRdiffVersionInfo _uVInfo = RepositoryHelper.createPartialRdiffVersion(id, fileInfo, backupMethod, compressionMethod, comparsionResult, uploadTaskInfo, session);
        
        SignatureInfoExt _sInfo = null;
        SignatureFile _sFile = null;
        
        if(!_uVInfo.isIndependent() && !fullBackupForce){
            _sInfo = RepositoryHelper.getSignatureInfoExt(id, uploadTaskInfo, _uVInfo, cache, session);

            if(_sInfo != null){
                String _sPath = null;
                
                // A failure of the cache lookup is ignored, and the lookup falls back to the
                // default FilesLibrary path for the signature's data block.
                if(cache != null){
                    try{
                        _sPath = cache.getSignatureFilePath(_sInfo);
                    }
                    catch(Throwable e){
                    }
                }
                
                if(_sPath == null)
                    _sPath = FilesLibrary.getDefault().getFilePath(_sInfo.getDataBlockUID());
                
                if(_sPath != null){
                    // A signature missing on disk is downloaded to that path first, with the task
                    // key and salt and the download listener.
                    if(!(new File(_sPath)).exists())
                        RestoreHelper.downloadPartialRdiffSignatureVersion(id, session, _sInfo, uploadTaskInfo.getEncryptionKey(), session.getSession().getEncryptionKeySalt(uploadTaskInfo.getEncryptionKey()), _sPath, downloadListener);

                    _sFile = SignatureFile.define(_sPath);
                    
                    try{
                        // A signature file that cannot be opened stops the whole upload instead of
                        // falling back to a full upload.
                        _sFile.openFileRead();
                    }
                    catch(Throwable e){
                        throw ObsadexException.newInstance(e);
                    }
                }
                
                // Without an opened signature file the signature info is dropped, so the file goes
                // the full-upload way and the version is updated with a null signature.
                if(_sFile == null)
                    _sInfo = null;
            }
        }
        
        DataBlockInfo _nDBInfo;
        try{
            // If creating the data block fails, the open signature file is closed here, because
            // the finally block that normally closes it has not been entered yet.
            _nDBInfo = RepositoryHelper.createDataBlock(id, _uVInfo, session);
        }
        catch(Throwable e){
            Stream.close(_sFile);
            throw e;
        }
        ADataBlock _dBlock = null;
        String _ch = null;
        String _crc = null;

        ExceptionCollecter _ec = new ExceptionCollecter();

        try{
            if(_sInfo == null){
                // Full partial content is stored as data type 3; the reader takes the path and
                // size directly and opens the file itself.
                AExtraObject _eO = initExtraObject(session, _nDBInfo, _uVInfo.getSize(), 3, false);
                
                long _tBW = 0;
                DataPartialFileReader _reader = null;

                try{
                    _reader = new DataPartialFileReader(fileInfo.getPath(), fileInfo.getSize(), (listener == null) ? null : listener.getPrepareListener(), compressionMethod, compressionLevel, _uVInfo.getEncryptionKey(), session.getSession().getEncryptionKeySalt(_uVInfo.getEncryptionKey()));
                    _tBW = new UploadBlock(id, session, 3, _eO.getPartSize(), _reader, listener, _nDBInfo, _eO).run();

                    if(listener != null)
                        listener.setFinished();
                }
                catch(Throwable e){
                    _ec.add(e);
                }
                finally{
                    _ec.add(Stream.close(_reader));

                    try{
                        _ch = (_reader == null) ? null : _reader.getChecksum();
                        _crc = (_reader == null) ? null : _reader.getDataCRC();
                    }
                    catch(Throwable e){
                        _ec.add(e);
                    }
                }
                
                // An error is thrown here so that it reaches the outer handler, which reports it
                // to the listener once and closes the signature file.
                if(_ec.hasValue()){
                    if(_ec.get() instanceof IOException)
                        throw (IOException)_ec.get();
                    else if(_ec.get() instanceof NetException)
                        throw (NetException)_ec.get();
                    else
                        throw ObsadexException.newInstance(_ec.get());
                }
                
                // For a full upload, both the version size and the uploaded size are the bytes
                // read from the source.
                _dBlock = new FullDataBlock().withUID(_nDBInfo.getDataBlockUID()).withData(_tBW, _crc);
                _size = _reader.getBytesReadFromSource();
                _uSize = _reader.getBytesReadFromSource();
                
                finishExtraObject(id, session, _nDBInfo, _eO, 3, false);
            }
            else{
                // Delta content is stored as data type 4, computed by the reader from the local
                // file against the opened signature.
                AExtraObject _eO = initExtraObject(session, _nDBInfo, _uVInfo.getSize(), 4, false);
                
                long _tBW = 0;
                DeltaPartialFileReaderWithStream _reader = null;

                try{
                    _reader = new DeltaPartialFileReaderWithStream(_sFile, fileInfo.getPath(), fileInfo.getSize(), (listener == null) ? null : listener.getPrepareListener(), compressionMethod, compressionLevel, _uVInfo.getEncryptionKey(), session.getSession().getEncryptionKeySalt(_uVInfo.getEncryptionKey()));
                    _tBW = new UploadBlock(id, session, 4, _eO.getPartSize(), _reader, listener, _nDBInfo, _eO).run();

                    if(listener != null)
                        listener.setFinished();
                }
                catch(Throwable e){
                    _ec.add(e);
                }
                finally{
                    _ec.add(Stream.close(_reader));

                    try{
                        _ch = (_reader == null) ? null : _reader.getChecksum();
                        _crc = (_reader == null) ? null : _reader.getDataCRC();
                    }
                    catch(Throwable e){
                        _ec.add(e);
                    }
                }

                if(_ec.hasValue()){
                    if(_ec.get() instanceof IOException)
                        throw (IOException)_ec.get();
                    else if(_ec.get() instanceof NetException)
                        throw (NetException)_ec.get();
                    else
                        throw ObsadexException.newInstance(_ec.get());
                }
                
                // Backup method 2 on the version gives a differential block; any other method
                // gives an incremental one.
                _dBlock = (_uVInfo.getBackupMethod() == 2) ? new DifferentialDataBlock().withUID(_nDBInfo.getDataBlockUID()).withDelta(_tBW, _crc) : new IncrementalDataBlock().withUID(_nDBInfo.getDataBlockUID()).withDelta(_tBW, _crc);
                _size = _reader.getBytesReadFromSource();
                // The version size stays the source byte count, while the uploaded size counts the
                // delta bytes only. For example, a 50,000,000-byte file whose delta is 1,200,000
                // bytes gives 50,000,000 and 1,200,000.
                _uSize = _reader.getBytesReadFromDelta();
                
                finishExtraObject(id, session, _nDBInfo, _eO, 4, false);
            }

            // Only full and incremental blocks get a new signature (data type 2); a differential
            // block skips this step, so no new signature is stored for it.
            if(_dBlock instanceof FullDataBlock || _dBlock instanceof IncrementalDataBlock){
                AExtraObject _eO = initExtraObject(session, _nDBInfo, _uVInfo.getSize(), 2, false);
                
                //
                //---- UPLOAD SIGNATURE
                //
                long _tBW = 0;
                SignaturePartialFileReaderWithStream _reader = null;

                try{
                    // The listener is given a new source size because the signature is built by
                    // reading the file again.
                    if(listener != null)
                        listener.setSourceSize(_uVInfo.getSize());

                    String _sPath = null;
                    
                    // Paths are handed out under a lock on FilesLibrary.class. With no cache, a
                    // failure to add the path is only logged, and the reader gets a null path.
                    synchronized(FilesLibrary.class){
                        if(cache == null){
                            try{
                                _sPath = FilesLibrary.current().add(_nDBInfo.getDataBlockUID());
                            }
                            catch(Throwable e){
                                LOGGER.error(ExceptionTool.firstToString(e));
                            }
                        }
                        else{
                            // With a cache, the cache creates the signature path for the new
                            // block; an error here ends the signature step.
                            _sPath = cache.createSignaturePath(_nDBInfo);
                        }
                    }
                    
                    // The reader computes the signature from the local file, writes it to _sPath
                    // and provides the encrypted stream that UploadBlock sends.
                    _reader = new SignaturePartialFileReaderWithStream(fileInfo.getPath(), fileInfo.getSize(), (listener == null) ? null : listener.getPrepareListener(), _sPath, _uVInfo.getEncryptionKey(), session.getSession().getEncryptionKeySalt(_uVInfo.getEncryptionKey()));
                    _tBW = new UploadBlock(id, session, 2, _eO.getPartSize(), _reader, listener, _nDBInfo, _eO).run();

                    if(listener != null)
                        listener.setFinished();
                }
                catch(Throwable e){
                    _ec.add(e);
                }
                finally{
                    _ec.add(Stream.close(_reader));

                    try{
                        // _crc is reused for the signature's CRC; the data CRC was already put
                        // into the block by withData or withDelta above.
                        _crc = (_reader == null) ? null : _reader.getDataCRC();
                    }
                    catch(Throwable e){
                        _ec.add(e);
                    }
                }
                
                // This step also keeps RepositoryCacheException as it is, since the cache may fail
                // while creating the signature path.
                if(_ec.hasValue()){
                    if(_ec.get() instanceof IOException)
                        throw (IOException)_ec.get();
                    else if(_ec.get() instanceof NetException)
                        throw (NetException)_ec.get();
                    else if(_ec.get() instanceof RepositoryCacheException)
                        throw (RepositoryCacheException)_ec.get();
                    else
                        throw ObsadexException.newInstance(_ec.get());
                }
                
                if(_dBlock instanceof FullDataBlock)
                    ((FullDataBlock)_dBlock).withSignature(_tBW, _crc);
                else{
                    ((IncrementalDataBlock)_dBlock).withSignature(_tBW, _crc);
                    // For incremental blocks the signature bytes count toward the uploaded size;
                    // for full blocks they do not.
                    _uSize += _reader.getBytesReadFromSignature();
                }
                
                finishExtraObject(id, session, _nDBInfo, _eO, 2, false);
            }
        }
        catch(Throwable e){
            // Anything thrown in this try, including errors rethrown from the steps above, ends up
            // in the collector, and the finally block closes the signature file first.
            _ec.add(e);
        }
        finally{
            _ec.add(Stream.close(_sFile));
        }
        
        // The listener is told of the failure once here, and nothing is written to the repository
        // for this file.
        if(_ec.hasValue()){
            if(listener != null)
                listener.onError(fileInfo.getPath(), fileInfo.getSize(), _ec.get());

            if(_ec.get() instanceof IOException)
                throw (IOException)_ec.get();
            else if(_ec.get() instanceof NetException)
                throw (NetException)_ec.get();
            else if(_ec.get() instanceof RepositoryCacheException)
                throw (RepositoryCacheException)_ec.get();
            else
                throw ObsadexException.newInstance(_ec.get());
        }

        RepositoryHelper.updateDataBlock(id, _dBlock, session);
        // The version update gets the signature info used for the delta (null for a full upload)
        // along with the source size, the uploaded size and the checksum.
        RepositoryHelper.updatePartialRdiffVersion(id, _size, _uSize, _ch, _sInfo, _nDBInfo, _uVInfo, uploadTaskInfo, cache, session);
        
        if(listener != null)
            listener.onSuccess(fileInfo.getPath(), fileInfo.getSize(), _uSize);
        
        return _uSize;
    }
    
    /**
     * Callback run by VersionsHolder.execute with array copies of the queued entries; it returns
     * the batch result, which uploadLastFiles casts to Long.
     */
    public static interface IVersionHolder{
        public Object execute(LocalFileInfo[] filesInfo, int[] compressionMethods, int[] compressionLevels, long size, int count, Object[] objects)throws Throwable;
    }
    
    /**
     * Thread-shared queue of entries waiting for one batched repository call, limited by total
     * bytes and item count. An entry is refused once either limit is reached. The size limit is
     * checked before an entry is added, so the last entry can push the total past maxSize. The
     * holder is never emptied by execute itself; callers call clear afterwards.
     */
    public static abstract class VersionsHolder{
        private final Object lock = new Object();
        private final long maxSize;
        private final int maxCount;
        
        private final List<LocalFileInfo> fileInfos;
        private final List<Integer> compressionMethods;
        private final List<Integer> compressionLevels;
        private final List<Object> objects;
        
        /**
         * Volatile so that add can refuse quickly without taking the lock and so that the getters
         * read current values.
         */
        private volatile int count;
        private volatile long size;

        public VersionsHolder(long maxSize, int maxCount){
            this.maxSize = maxSize;
            this.maxCount = maxCount;

            fileInfos = new LinkedList<LocalFileInfo>();
            compressionMethods = new LinkedList<Integer>();
            compressionLevels = new LinkedList<Integer>();
            objects = new LinkedList<Object>();

            count = 0;
            size = 0;
        }
        
        /**
         * Each getter returns null for an empty holder, and the callbacks return 0 when count is 0
         * before touching the arrays.
         */
        private LocalFileInfo[] getFilesInfos(){
            if(count == 0)
                return null;

            LocalFileInfo[] _result = CollectionConverter.toArray(fileInfos);

            return _result;
        }

        private int[] getCompressionMethods(){
            if(count == 0 || compressionMethods.size() == 0)
                return null;

            int[] _result = new int[compressionMethods.size()];

            for(int i=0;i<_result.length;i++)
                _result[i] = compressionMethods.get(i);

            return _result;
        }

        private int[] getCompressionLevels(){
            if(count == 0 || compressionLevels.size() == 0)
                return null;

            int[] _result = new int[compressionLevels.size()];

            for(int i=0;i<_result.length;i++)
                _result[i] = compressionLevels.get(i);

            return _result;
        }

        /**
         * Objects are queued only when non-null, so this array lines up with the files only if
         * every add passed an object.
         */
        private Object[] getObjects(){
            if(count == 0 || objects.size() == 0)
                return null;

            Object[] _result = new Object[objects.size()];

            for(int i=0;i<_result.length;i++)
                _result[i] = objects.get(i);

            return _result;
        }

        /**
         * Hook called under the lock with the snapshot totals just before the callback runs.
         */
        protected abstract Object _execute(long size, int count);
        
        /**
         * Takes the snapshot and runs the callback under the same lock that add and clear use, so
         * nothing can be added or cleared while a batch is running. A null holder returns null
         * without taking the lock.
         */
        public Object execute(IVersionHolder holder)throws Throwable{
            if(holder == null)
                return null;

            synchronized(lock){
                LocalFileInfo[] _filesInfo = getFilesInfos();
                int[] _compressionMethods = getCompressionMethods();
                int[] _compressionLevels = getCompressionLevels();
                Object[] _objects = getObjects();

                long _size = getSize();
                int _count = getCount();
                
                _execute(_size, _count);
                
                return holder.execute(_filesInfo, _compressionMethods, _compressionLevels, _size, _count, _objects);
            }
        }

        /**
         * Queues one entry and reports whether it fit. For example, with maxSize 10,485,760 and
         * 9,437,184 bytes queued, a 4,194,304-byte file is still accepted, giving 13,631,488; the
         * next add is refused.
         */
        public boolean add(LocalFileInfo fileInfo, int compressionMethod, int compressionLevel, Object object){
            if(size < maxSize && count < maxCount){
                synchronized(lock){
                    // Only the size is checked again after taking the lock; the count check
                    // happens only before it.
                    if(size >= maxSize)
                        return false;

                    fileInfos.add(fileInfo);
                    compressionMethods.add(compressionMethod);
                    compressionLevels.add(compressionLevel);
                    if(object != null)
                        objects.add(object);
                    count++;
                    size += fileInfo.getSize();

                    return true;
                }
            }

            return false;
        }

        /**
         * Empties all four lists and the totals together under the lock, so a later snapshot never
         * mixes entries from an old batch with a new one.
         */
        public void clear(){
            synchronized(lock){
                fileInfos.clear();
                compressionMethods.clear();
                compressionLevels.clear();
                objects.clear();
                count = 0;
                size = 0;
            }
        }

        public int getCount(){
            return count;
        }

        public long getSize(){
            return size;
        }
    }
    
    /**
     * Queues one entry in the holder for the given kind (0 regular, 1 copies, 2 duplicates, 3
     * empties). It returns -1 when the entry was queued. When the holder is full, it returns the
     * result of flushing that holder alone through uploadLastFiles.
     */
    private static long addToHolderOrUploadMultipleFiles(final int id, final SessionHelper session, final RepositoryCache cache, final UploadTaskInfo uploadTaskInfo, final AUploadListener uploadListener, final VersionsHolder versionsHolder, final LocalFileInfo fileInfo, final int compressionMethod, final int compressionLevel, final Object object, final int method, final R_int changedCount, final R_long changedSize, final R_int uploadedCount, final R_long uploadedSize)throws ObsadexException, NetException, RepositoryCacheException, MultiException{
        if(versionsHolder == null)
            return -1;

        if(!versionsHolder.add(fileInfo, compressionMethod, compressionLevel, object)){
            try{
                // Only the slot matching method gets the holder, so the flush uploads just this
                // kind; uploadLastFiles clears it afterwards.
                return uploadLastFiles(id, session, cache, uploadTaskInfo, uploadListener, (method == 0) ? versionsHolder : null, (method == 1) ? versionsHolder : null, (method == 2) ? versionsHolder : null, (method == 3) ? versionsHolder : null, changedCount, changedSize, uploadedCount, uploadedSize);
            }
            finally{
                // Runs even if the flush threw, so the refused entry starts the next batch in the
                // emptied holder instead of being lost; its outcome is only seen at the next
                // flush.
                versionsHolder.add(fileInfo, compressionMethod, compressionLevel, object);
            }
        }

        return -1;
    }

    /**
     * Flushes each non-null holder in a fixed order: regular, copies, duplicates, empties. The
     * counters are reset first and then hold the totals of this flush only. A failing holder does
     * not stop the others, every holder is cleared even on failure, and the collected error is
     * thrown at the end. The return value is the sum of the callbacks' byte results.
     */
    public static long uploadLastFiles(int id, final SessionHelper session, final RepositoryCache cache, final UploadTaskInfo taskInfo, final AUploadListener uploadListener, final VersionsHolder regularsHolder, final VersionsHolder copiesHolder, final VersionsHolder duplicatesHolder, final VersionsHolder emptiesHolder, final R_int changedCount, final R_long changedSize, final R_int uploadedCount, final R_long uploadedSize)throws ObsadexException, NetException, RepositoryCacheException, MultiException{
        long _result = 0;
        
        ExceptionCollecter _ec = new ExceptionCollecter();
        
        if(changedCount != null)
            changedCount.set(0);
        
        if(changedSize != null)
            changedSize.set(0);
        
        if(uploadedCount != null)
            uploadedCount.set(0);
        
        if(uploadedSize != null)
            uploadedSize.set(0);
        
        if(regularsHolder != null){
            try{
                _result += (Long)regularsHolder.execute(new IVersionHolder(){
                    public Object execute(LocalFileInfo[] filesInfo, int[] compressionMethods, int[] compressionLevels, long size, int count, Object[] objects)throws Throwable{
                        LOGGER.info("UPLOAD (FILE): MULTIPLE REGULAR: COUNT {}, SIZE: {}", count, size);

                        if(count == 0)
                            return 0L;

                        // _r is both the updatedSize argument and the place the return value goes,
                        // so after a MultiException it still holds the size of the files that made
                        // it.
                        R_long _r = new R_long();
                        long _s = 0;
                        for(LocalFileInfo fileInfo : filesInfo)
                            _s += fileInfo.getSize();
                        if(changedCount != null)
                            changedCount.set(changedCount.get() + filesInfo.length);
                        if(changedSize != null)
                            changedSize.set(changedSize.get() + _s);
                        try{
                            // For example, with five files of which one fails, the MultiException
                            // count is 1, uploadedCount grows by 4, and uploadedSize grows by the
                            // four files' source bytes.
                            _r.set(uploadMultipleRegularFiles(id, session, cache, taskInfo, filesInfo, uploadListener, compressionMethods, compressionLevels, _r));
                            if(uploadedCount != null)
                                uploadedCount.set(uploadedCount.get() + filesInfo.length);
                        }
                        catch(MultiException me){
                            if(uploadedCount != null)
                                uploadedCount.set(uploadedCount.get() + (filesInfo.length - me.getCount()));
                            
                            throw me;
                        }
                        finally{
                            if(uploadedSize != null)
                                uploadedSize.set(uploadedSize.get() + _r.get());
                        }
                        
                        return _r.get();
                    }
                });
            }
            catch(Throwable e){
                _ec.add(e);
            }
            finally{
                // Cleared even after a failure, so files of a failed batch are not sent again by
                // the next flush.
                regularsHolder.clear();
            }
        }
        
        if(copiesHolder != null){
            try{
                _result += (Long)copiesHolder.execute(new IVersionHolder(){
                    public Object execute(LocalFileInfo[] filesInfo, int[] compressionMethods, int[] compressionLevels, long size, int count, Object[] objects)throws Throwable{
                        LOGGER.info("UPLOAD: MULTIPLE COPIES: COUNT: {}, SIZE: {}", count, size);

                        if(count == 0)
                            return 0L;

                        long _r = 0;
                        for(LocalFileInfo fileInfo : filesInfo)
                            _r += (fileInfo.getLinkPath() == null) ? fileInfo.getSize() : 0;

                        if(changedCount != null)
                            changedCount.set(changedCount.get() + filesInfo.length);
                        if(changedSize != null)
                            changedSize.set(changedSize.get() + _r);
                        if(uploadListener != null){
                            uploadListener.initPartsListeners(1);
                            uploadListener.setSourceSize(_r);
                        }
                        // The queued objects are source version UIDs; Arrays.copyOf into UUID[]
                        // throws ArrayStoreException if any of them is not a UUID, which fails
                        // this holder.
                        RepositoryHelper.copyVersions(id, filesInfo, (objects == null) ? null : Arrays.copyOf(objects, objects.length, UUID[].class), taskInfo.getTaskUID(), session);
                        if(uploadListener != null)
                            uploadListener.setFinished();
                        if(uploadedCount != null)
                            uploadedCount.set(uploadedCount.get() + filesInfo.length);
                        if(uploadedSize != null)
                            uploadedSize.set(uploadedSize.get() + _r);
                        
                        return _r;
                    }
                });
            }
            catch(Throwable e){
                _ec.add(e);
            }
            finally{
                copiesHolder.clear();
            }
        }

        if(duplicatesHolder != null){
            try{
                _result += (Long)duplicatesHolder.execute(new IVersionHolder(){
                    public Object execute(LocalFileInfo[] filesInfo, int[] compressionMethods, int[] compressionLevels, long size, int count, Object[] objects)throws Throwable{
                        LOGGER.info("UPLOAD: MULTIPLE DUPLICATES: COUNT: {}, SIZE: {}", count, size);

                        if(count == 0)
                            return 0L;
                        
                        long _r = 0;
                        for(LocalFileInfo fileInfo : filesInfo)
                            _r += (fileInfo.getLinkPath() == null) ? fileInfo.getSize() : 0;

                        if(changedCount != null)
                            changedCount.set(changedCount.get() + filesInfo.length);
                        if(changedSize != null)
                            changedSize.set(changedSize.get() + _r);
                        if(uploadListener != null){
                            uploadListener.initPartsListeners(1);
                            uploadListener.setSourceSize(_r);
                        }
                        // Duplicates need no per-file source, so queued objects are not passed;
                        // the server copies each path's latest version into this task.
                        RepositoryHelper.duplicateLatestVersions(id, filesInfo, taskInfo.getTaskUID(), session);
                        if(uploadListener != null)
                            uploadListener.setFinished();
                        if(uploadedCount != null)
                            uploadedCount.set(uploadedCount.get() + filesInfo.length);
                        if(uploadedSize != null)
                            uploadedSize.set(uploadedSize.get() + _r);

                        return _r;
                    }
                });
            }
            catch(Throwable e){
                _ec.add(e);
            }
            finally{
                duplicatesHolder.clear();
            }
        }
        
        // EMPTIES
        if(emptiesHolder != null){
            try{
                _result += (Long)emptiesHolder.execute(new IVersionHolder(){
                    public Object execute(LocalFileInfo[] filesInfo, int[] compressionMethods, int[] compressionLevels, long size, int count, Object[] objects)throws Throwable{
                        LOGGER.info("UPLOAD: MULTIPLE EMPTIES: COUNT: {}, SIZE: {}", count, size);
                        
                        if(count == 0)
                            return 0L;

                        // Empties change only the counts; changedSize and uploadedSize are left as
                        // they are, and the callback returns 0.
                        if(changedCount != null)
                            changedCount.set(changedCount.get() + filesInfo.length);
                        if(uploadListener != null){
                            uploadListener.initPartsListeners(1);
                            uploadListener.setSourceSize(0L);
                        }
                        int[] _cMethods = new int[filesInfo.length];
                        for(int i=0;i<_cMethods.length;i++)
                            _cMethods[i] = 0;
                        // Empty entries get regular versions with compression 0, then one call
                        // marks all of them as empty within the task.
                        UploadRegularVersionInfo[] _vInfos = RepositoryHelper.createRegularVersions(id, filesInfo, _cMethods, taskInfo, session);
                        UUID[] _vUIDs = new UUID[_vInfos.length];
                        for(int i=0;i<_vUIDs.length;i++)
                            _vUIDs[i] = _vInfos[i].getVersionUID();
                        RepositoryHelper.createEmptyVersions(id, _vUIDs, taskInfo.getTaskUID(), session);
                        if(uploadListener != null)
                            uploadListener.setFinished();
                        if(uploadedCount != null)
                            uploadedCount.set(uploadedCount.get() + filesInfo.length);

                        return 0L;
                    }
                });
            }
            catch(Throwable e){
                _ec.add(e);
            }
            finally{
                emptiesHolder.clear();
            }
        }
        
        if(_ec.hasValue()){
            Throwable _e = _ec.get();
            
            // MultiException, NetException and RepositoryCacheException keep their type; any other
            // error goes to ObsadexException.newInstance.
            if(_e instanceof MultiException)
                throw  (MultiException)_e;
            else if(_e instanceof NetException)
                throw (NetException)_e;
            else if(_e instanceof RepositoryCacheException)
                throw (RepositoryCacheException)_e;
            else
                throw ObsadexException.newInstance(_e);
        }

        return _result;
    }

    /**
     * Decides what to store for one path and either does it at once or queues it in the matching
     * holder when one is given. It returns the bytes counted for the path. It returns -1 when the
     * path was queued, skipped as unsupported, or unchanged with nothing to record, and also when
     * the latest version could not be found. The counter outputs are reset on entry and describe
     * only this call or, after a flush, the flushed batch.
     */
    public static long uploadFile(int id, SessionHelper session, final RepositoryCache cache, final UploadTaskInfo uploadTaskInfo, final String obsadexPathPrefix, ExFile file, final String metadata, final AUploadListener uploadListener, final ADownloadListener downloadListener, final FileExtensions fileExtensionsNonCompress, final int backupMethodForce, final int compressionMethod, final int compressionLevel, final VersionsHolder regularsHolder, final VersionsHolder copiesHolder, final VersionsHolder duplicatesHolder, final VersionsHolder emptiesHolder, final R_int changedCount, final R_long changedSize, final R_int uploadedCount, final R_long uploadedSize)throws ObsadexException, NetException, RepositoryCacheException, IOException, MultiException{
        if(changedCount != null)
            changedCount.set(0);
        
        if(changedSize != null)
            changedSize.set(0);
        
        if(uploadedCount != null)
            uploadedCount.set(0);
        
        if(uploadedSize != null)
            uploadedSize.set(0);

        // IF DIR > BACKUP DIRECTORIES
        boolean _isDir = file.isDirectory();
        // The directory check comes before path conversion and comparison, so a skipped directory
        // costs no server calls and is still reported as a success.
        if(_isDir && !BACKUP_DIRECTORIES){
            if(uploadListener != null){
                uploadListener.setFinished();
                uploadListener.onSuccess(file.getPath(), file.getSize(), 0L);
            }
            
            return 0;
        }
        
        // Directory entries get a "." element appended: just "." when the local path already ends
        // with File.separator, otherwise a backslash followed by ".".
        final String _oPath = Path.convertToObsadexPath(uploadTaskInfo.getHost().getHostName(), uploadTaskInfo.getProjectName(), obsadexPathPrefix, file.getPath()) + (_isDir ? (file.getPath().endsWith(File.separator) ? "." : "\\.") : "");
        
        final LocalFileInfo _fInfo = new LocalFileInfo(file, _oPath, metadata);
        
        boolean _isLink = _fInfo.getLinkPath() != null;
        
        if(_isLink)
            System.out.println("PATH: " + _fInfo.getPath() + " -> " + _fInfo.getLinkPath());
        
        //
        // TEST IF FILE IS FILE, DIRECTORY, SYMBOLIC LINK OR BLOCK DEVICE
        //
        if(_fInfo.isOther() && !_fInfo.isBlock()){
            // Such entries return -1 without touching the counters or the listener.
            LOGGER.warn("UPLOAD FILE: PATH IS NOT FILE, DIRECTORY, SYMBOLIC LINK OR BLOCK DEVICE > {}", _fInfo.getPath());
            return -1;
        }
        
        ExceptionCollecter _ec = new ExceptionCollecter();
        
        IComparsionResult _cr = null;
        FileComparer _fc = null;
        
        try{
            // The counters show this file as changed only while the comparison runs. They are set
            // back to zero after it returns, and they stay set if the comparison throws.
            if(changedCount != null)
                changedCount.inc();
            if(changedSize != null)
                changedSize.set(_fInfo.getSize());
            if(uploadListener != null)
                uploadListener.setSourceSize(_fInfo.getSize());
            
            _fc = new FileComparer();
            
            // The boolean argument is true only for plain files, that is, not links, directories
            // or block devices.
            _cr = RepositoryHelper.compareProjectFile(id, _fc, _fInfo, (uploadListener == null) ? null : uploadListener.getCompareListener(), !_isLink && !_isDir && !_fInfo.isBlock(), FIND_COPIES, _oPath, uploadTaskInfo.getHost(), uploadTaskInfo.getProjectName(), uploadTaskInfo.getEncryptionKey(), cache, session);
            
            if(changedCount != null)
                changedCount.dec();
            if(changedSize != null)
                changedSize.set(changedSize.get() - _fInfo.getSize());
        }
        catch(Throwable e){
            _ec.add(e);
        }
        finally{
            _ec.add(Stream.close(_fc));
        }
        
        if(_ec.hasValue()){
            Throwable _e = _ec.get();
            
            if(_e instanceof IOException)
                throw (IOException)_e;
            else if(_e instanceof NetException)
                throw (NetException)_e;
            else if(_e instanceof RepositoryCacheException)
                throw (RepositoryCacheException)_e;
            else
                throw ObsadexException.newInstance(_e);
        }

        // Stays -1 for the unchanged cases below that record nothing.
        long _r = -1;

        // The cases are checked in order: copy, then duplicate, then changed content, then
        // unchanged, so a path that can be copied is never uploaded.
        if(_cr.canBeCopied()){
            if(copiesHolder == null){
                LOGGER.info("UPLOAD ({}): COPIED: {}", (_isDir ? "DIR" : "FILE"), _fInfo.getPath());

                _r = _isLink ? 0 : _fInfo.getSize();

                if(changedCount != null)
                    changedCount.inc();
                // Set rather than added, because the counters were reset on entry and cover this
                // one file.
                if(changedSize != null)
                    changedSize.set(_r);
                if(uploadListener != null){
                    uploadListener.initPartsListeners(1);
                    uploadListener.setSourceSize(_fInfo.getSize());
                }
                // The new version comes from the source version found by the comparison, not from
                // the file's own latest version.
                RepositoryHelper.copyVersion(id, _fInfo, _cr.getSourceVersionUID(), uploadTaskInfo.getTaskUID(), session);
                if(uploadListener != null){
                    uploadListener.setFinished();
                    uploadListener.onSuccess(_fInfo.getPath(), _fInfo.getSize(), _r);
                }
                if(uploadedCount != null)
                    uploadedCount.inc();
                if(uploadedSize != null)
                    uploadedSize.set(_r);
            }
            else{
                LOGGER.info("UPLOAD ({}): COPY ADD TO HOLDER: {}", (_fInfo.isDir() ? "DIR" : "FILE"), _fInfo.getPath());
                
                // The source version UID is queued as the holder object; the size and compression
                // arguments are -1 because copies send no content.
                _r = addToHolderOrUploadMultipleFiles(id, session, cache, uploadTaskInfo, uploadListener, copiesHolder, _fInfo, -1, -1, _cr.getSourceVersionUID(), 1, changedCount, changedSize, uploadedCount, uploadedSize);
            }
        }
        else if(_cr.canBeDuplicated()){
            if(duplicatesHolder == null){
                LOGGER.info("UPLOAD ({}): DUPLICATED: {}", (_isDir ? "DIR" : "FILE"), _fInfo.getPath());
                
                _r = _isLink ? 0 : _fInfo.getSize();
                
                if(changedCount != null)
                    changedCount.inc();
                if(changedSize != null)
                    changedSize.set(_r);
                if(uploadListener != null){
                    uploadListener.initPartsListeners(1);
                    uploadListener.setSourceSize(_fInfo.getSize());
                }
                RepositoryHelper.duplicateLatestVersion(id, _fInfo, uploadTaskInfo.getTaskUID(), session);
                if(uploadListener != null){
                    uploadListener.setFinished();
                    uploadListener.onSuccess(_fInfo.getPath(), _fInfo.getSize(), _r);
                }
                if(uploadedCount != null)
                    uploadedCount.inc();
                if(uploadedSize != null)
                    uploadedSize.set(_r);
            }
            else{
                LOGGER.info("UPLOAD ({}): DUPLICATE ADD TO HOLDER: {}", (_fInfo.isDir() ? "DIR" : "FILE"), _fInfo.getPath());
                
                _r = addToHolderOrUploadMultipleFiles(id, session, cache, uploadTaskInfo, uploadListener, duplicatesHolder, _fInfo, -1, -1, null, 2, changedCount, changedSize, uploadedCount, uploadedSize);
            }
        }
        else if(_cr.isDifferent()){
            // Zero-content entries are links, directories, and files under 1 byte that are not
            // block devices; a 0-byte block device is not treated as zero.
            boolean _isZero = _isLink || _isDir || (_fInfo.getSize() < 1 && !_fInfo.isBlock());

            // Compression is off for zero-content entries and for extensions in the non-compress
            // list; for example, if that list contains the file's extension, the method is 0.
            int _cMethod = !_isZero && (fileExtensionsNonCompress == null || !fileExtensionsNonCompress.isIn(_fInfo.getExtension())) ? compressionMethod : 0;
            // The backup method is picked in this order: the forced method if not -1; then the
            // comparison's method unless it is -1, 0 or 1; then 2 for files of at least 5,242,880
            // bytes or block devices; otherwise 0. Zero-content entries always get 0. For example,
            // an 8,388,608-byte file with no forcing and a comparison method of -1 gets 2, and a
            // 1,048,576-byte file gets 0.
            int _bMethod = (!_isZero && backupMethodForce != -1) ? backupMethodForce : ((!_isZero && _cr.getBackupMethod() != -1 && _cr.getBackupMethod() != 0 && _cr.getBackupMethod() != 1) ? _cr.getBackupMethod() : ((!_isZero && (_fInfo.getSize() >= MINIMUM_DELTA_FILE_SIZE || _fInfo.isBlock())) ? 2 : 0));

            // Delta uploads (method 2 or 3) always run at once and are never queued.
            if(_bMethod == 3 || _bMethod == 2){
                LOGGER.info("UPLOAD (FILE): DELTA: {}", _fInfo.getPath());
                
                if(changedCount != null)
                    changedCount.inc();
                if(changedSize != null)
                    changedSize.set(_fInfo.getSize());
                
                _r = uploadPartialRdiffFile(id, session, cache, false, uploadTaskInfo, _fInfo, uploadListener, downloadListener, _bMethod, _cMethod, compressionLevel, _cr);
                
                if(uploadedCount != null)
                    uploadedCount.inc();
                if(uploadedSize != null)
                    uploadedSize.set(_r);
            }
            else{
                if(_isZero){
                    if(emptiesHolder == null){
                        LOGGER.info("UPLOAD ({}): ZERO: {}", (_isDir ? "DIR" : "FILE"), _fInfo.getPath());
                        
                        if(changedCount != null)
                            changedCount.inc();
                        if(uploadListener != null){
                            uploadListener.initPartsListeners(1);
                            uploadListener.setSourceSize(_fInfo.getSize());
                        }
                        
                        // A single empty entry is stored as a regular version with compression 0
                        // that is then marked empty; changedSize and uploadedSize stay 0.
                        UploadRegularVersionInfo _vInfo = RepositoryHelper.createRegularVersion(id, _fInfo, 0, uploadTaskInfo, session);
                        RepositoryHelper.createEmptyVersion(id, _vInfo.getVersionUID(), uploadTaskInfo.getTaskUID(), session);

                        if(uploadListener != null){
                            uploadListener.setFinished();
                            uploadListener.onSuccess(_fInfo.getPath(), _fInfo.getSize(), 0L);
                        }
                        if(uploadedCount != null)
                            uploadedCount.inc();

                        _r = 0;
                    }
                    else{
                        LOGGER.info("UPLOAD ({}): EMPTIES ADD TO HOLDER: {}", (_fInfo.isDir() ? "DIR" : "FILE"), _fInfo.getPath());

                        _r = addToHolderOrUploadMultipleFiles(id, session, cache, uploadTaskInfo, uploadListener, emptiesHolder, _fInfo, -1, -1, null, 3, changedCount, changedSize, uploadedCount, uploadedSize);
                    }
                }
                else{
                    if(regularsHolder == null){
                        LOGGER.info("UPLOAD (FILE): REGULAR: {}", (_fInfo.getPath()));

                        if(changedCount != null)
                            changedCount.inc();
                        if(changedSize != null)
                            changedSize.set(_fInfo.getSize());

                        // Methods 0, 1 and any other value besides 2 and 3 end up here for
                        // non-zero content.
                        _r = uploadRegularFile(id, session, cache, uploadTaskInfo, _fInfo, uploadListener, _cMethod, compressionLevel);

                        if(uploadedCount != null)
                            uploadedCount.inc();
                        if(uploadedSize != null)
                            uploadedSize.set(_r);
                    }
                    else{
                        LOGGER.info("UPLOAD (FILE): REGULAR ADD TO HOLDER: {}", (_fInfo.getPath()));

                        // Regular files are queued with their compression settings and no holder
                        // object.
                        _r = addToHolderOrUploadMultipleFiles(id, session, cache, uploadTaskInfo, uploadListener, regularsHolder, _fInfo, _cMethod, compressionLevel, null, 0, changedCount, changedSize, uploadedCount, uploadedSize);
                    }
                }
            }
        }
        else{
            // => the same content: metadata may still differ
            if(IGNORE_THE_SAME_FILE_METADATA){
                // Here the file counts as unchanged and returns -1, but the listener still gets a
                // finished part and a success with 0 bytes.
                LOGGER.info("UPLOAD (" + (_isDir ? "DIR" : "FILE") + "): THE SAME ( IGNORE METADATA ) > NOT DUPLICATE: {}", file.getPath());
                
                if(uploadListener != null){
                    uploadListener.initPartsListeners(1);
                    uploadListener.setSourceSize(_fInfo.getSize());
                    uploadListener.setFinished();
                    uploadListener.onSuccess(_fInfo.getPath(), _fInfo.getSize(), 0L);
                }
            }
            else{

                // The metadata is compared with the latest stored version of the same converted
                // path.
                IVersionInfo _v = RepositoryHelper.getFileLatestVersion(id, uploadTaskInfo.getHost(), uploadTaskInfo.getProjectName(), _oPath, cache, session);

                if(_v == null){
                    LOGGER.error("UPLOAD (" + (_isDir ? "DIR" : "FILE") + "): THE SAME > LATEST VERSION NULL: {}", _fInfo.getPath());
                }
                else if(_fInfo.getMetadata() == null ? _v.getMetadata() != null : !_fInfo.getMetadata().equals(_v.getMetadata())){
                    // Metadata differs when exactly one side is null or both are set and not
                    // equal; the content is then kept and the latest version duplicated with the
                    // new metadata.
                    if(duplicatesHolder == null){
                        LOGGER.info("UPLOAD (" + (_isDir ? "DIR" : "FILE") + "): THE SAME > DUPLICATE WITH METADATA: {}", _fInfo.getPath());

                        _r = _isLink ? 0 : _fInfo.getSize();

                        if(changedCount != null)
                            changedCount.inc();
                        if(changedSize != null)
                            changedSize.set(_r);
                        if(uploadListener != null){
                            uploadListener.initPartsListeners(1);
                            uploadListener.setSourceSize(_fInfo.getSize());
                        }
                        RepositoryHelper.duplicateLatestVersion(id, _fInfo, uploadTaskInfo.getTaskUID(), session);
                        if(uploadListener != null){
                            uploadListener.setFinished();
                            uploadListener.onSuccess(_fInfo.getPath(), _fInfo.getSize(), _r);
                        }
                        if(uploadedCount != null)
                            uploadedCount.inc();
                        if(uploadedSize != null)
                            uploadedSize.set(_r);
                    }
                    else{
                        LOGGER.info("UPLOAD ({}): DUPLICATE ADD TO HOLDER: {}", (_fInfo.isDir() ? "DIR" : "FILE"), _fInfo.getPath());
                        
                        _r = addToHolderOrUploadMultipleFiles(id, session, cache, uploadTaskInfo, uploadListener, duplicatesHolder, _fInfo, -1, -1, null, 2, changedCount, changedSize, uploadedCount, uploadedSize);
                    }
                }
                else{
                    // Content and metadata both match: nothing is stored and the result stays -1.
                    LOGGER.info("UPLOAD (" + (_isDir ? "DIR" : "FILE") + "): THE SAME > NOT DUPLICATE: {}", _fInfo.getPath());
                    
                    if(uploadListener != null){
                        uploadListener.initPartsListeners(1);
                        uploadListener.setSourceSize(_fInfo.getSize());
                        uploadListener.setFinished();
                        uploadListener.onSuccess(_fInfo.getPath(), _fInfo.getSize(), 0L);
                    }
                }
            }
        }
        
        return _r;
    }
    
    /**
     * Single-path form with no holders, so every case runs at once. A MultiException is wrapped in
     * ObsadexException to fit the shorter throws list.
     */
    public static long uploadFile(int id, SessionHelper session, final RepositoryCache cache, final UploadTaskInfo uploadTaskInfo, final String obsadexPathPrefix, final String path, final String metadata, final AUploadListener uploadListener, final ADownloadListener downloadListener, final FileExtensions fileExtensionsNonCompress, final int backupMethodForce, final int compressionMethod, final int compressionLevel)throws ObsadexException, NetException, RepositoryCacheException, IOException{
        try{
            // With every holder null, nothing is queued, so every kind of change is stored before
            // this returns.
            return uploadFile(id, session, cache, uploadTaskInfo, obsadexPathPrefix, new ExFile(new File(path)), metadata, uploadListener, downloadListener, fileExtensionsNonCompress, backupMethodForce, compressionMethod, compressionLevel, null, null, null, null, null, null, null, null);
        }
        catch(MultiException e){
            throw ObsadexException.newInstance(e);
        }
    }
    
    /**
     * Totals and errors for one uploadFiles run. Every upload error is listed, but only the first
     * ObsadexException is kept as the run's error. The update methods ignore values of 0 or less.
     */
    public static final class UploadFilesResult{
        /**
         * Number of paths given, including those that failed or were not uploaded.
         */
        private final int totalCount;
        private final List<Throwable> errors;
        
        private long totalSize;        
        private int uploadCount;
        private long uploadSize;
        
        private int errorsCount;
        
        /**
         * Set by setError, which ignores null. uploadFiles only calls it while no error is set
         * yet, so the first ObsadexException stays.
         */
        private Throwable ex;

        public UploadFilesResult(int count){
            totalCount = count;
            
            errors = new LinkedList<Throwable>();
        }
        
        public int getTotalCount(){
            return totalCount;
        }
        
        public long getTotalSize(){
            return totalSize;
        }
        
        public int getUploadCount(){
            return uploadCount;
        }
        
        public long getUploadSize(){
            return uploadSize;
        }

        public int getErrorsCount() {
            return errorsCount;
        }
        
        public List<Throwable> getErrorsList() {
            return errors;
        }
        
        public Throwable getError(){
            return ex;
        }

        public boolean hasError(){
            return ex != null;
        }

        public void addError(Throwable e) {
            errors.add(e);
            errorsCount++;
        }

        /**
         * For example, after updateTotalSize(100), updateTotalSize(-1) leaves 100; a file size of
         * 0 adds nothing.
         */
        public long updateTotalSize(long size){
            if(size > 0){
                totalSize += size;
            }

            return totalSize;
        }

        public long updateUploadSize(long size){
            if(size > 0){
                uploadSize += size;
            }

            return uploadSize;
        }

        public int updateUploadCount(int count){
            if(count > 0){
                uploadCount += count;
            }

            return uploadCount;
        }
    
        public void setError(Throwable e){
            if(e != null){
                ex = e;
            }
        }
    }

    /**
     * Uploads a list of paths in one task and collects the results. Regular files are batched in a
     * holder bounded by the package settings, while copies, duplicates and empties are stored at
     * once because their holders are null. After the loop, the held batch is flushed even when a
     * run error was recorded. It returns null for a null or empty path list.
     */
    public static UploadFilesResult uploadFiles(final int id, SessionHelper session, final RepositoryCache cache, final UploadTaskInfo uploadTaskInfo, final String obsadexPathPrefix, final String[] filesPaths, final String[] filesMetadatas, final AUploadListener uploadListener, final ADownloadListener downloadListener, final FileExtensions fileExtensionsNonCompress, final int backupMethodForce, final int compressionMethod, final int compressionLevel){
        if(filesPaths == null || filesPaths.length == 0)
            return null;
        
        UploadFilesResult _r = new UploadFilesResult(filesPaths.length);
        // The hook does nothing here; the batch limits come from the settings at the time of the
        // call.
        VersionsHolder _rh = new VersionsHolder(MAXIMUM_MULTI_PACKAGE_SIZE, MAXIMUM_MULTI_PACKAGE_ITEMS){
            @Override
            protected Object _execute(long size, int count) {return null;}
        };
        // Shared counters that each uploadFile or flush resets and fills; their values are added
        // to the result only when the call did not return -1.
        R_int _cCount = new R_int();
        R_long _cSize = new R_long();
        R_int _uCount = new R_int();
        R_long _uSize = new R_long();
        
        long _update;
        for(int i=0;i<filesPaths.length;i++){
            String _path = filesPaths[i];
            _update = -1;
            
            try{
                // Called first for every path; if it throws, the path is recorded as an error like
                // a failed upload.
                HttpClient.getGroupRequestManager().get(id);

                ExFile _file = new ExFile(new File(_path));

                // The total size is counted before the upload attempt, so it includes files that
                // later fail or are skipped.
                _r.updateTotalSize(_file.getSize());
                
                // After the first ObsadexException, the remaining files still add to the total size
                // but are not uploaded.
                if(_r.hasError()){
                    continue;
                }

                // A queued file returns -1 and adds nothing yet. When adding it triggers a flush,
                // the counters hold the whole flushed batch, and that batch is what gets added.
                _update = uploadFile(id, session, cache, uploadTaskInfo, obsadexPathPrefix, _file, (filesMetadatas == null) ? null : filesMetadatas[i], uploadListener, downloadListener, fileExtensionsNonCompress, backupMethodForce, compressionMethod, compressionLevel, _rh, null, null, null, _cCount, _cSize, _uCount, _uSize);
            }
            catch(Throwable e){
                _r.addError(e);
                // Only the first ObsadexException becomes the run's error. Other failures are only
                // listed, and the loop goes on.
                if(!_r.hasError() && e instanceof ObsadexException)
                    _r.setError(e);
            }

            // For example, three small regular files that are all queued add nothing here; the
            // final flush below sets the upload count to 3 and adds it.
            if(_update != -1){
                _r.updateUploadCount(_uCount.get());
                _r.updateUploadSize(_uSize.get());
            }
        }
        
        _update = -1;
        try{
            // Final flush of whatever is still queued; its errors are recorded in the same way as
            // per-file errors.
            _update = uploadLastFiles(id, session, cache, uploadTaskInfo, uploadListener, _rh, null, null, null, _cCount, _cSize, _uCount, _uSize);
        }
        catch(Throwable e){
            _r.addError(e);
            if(!_r.hasError() && e instanceof ObsadexException)
                _r.setError(e);
        }
        
        if(_update != -1){
            _r.updateUploadCount(_uCount.get());
            _r.updateUploadSize(_uSize.get());
        }
        
        return _r;
    }
    
    /**
     * Creates the upload task, runs the upload and closes the task with the uploaded count and
     * size. The task is closed as failed when an ObsadexException stopped the run, and with zeros
     * when there were no paths.
     */
    public static UploadFilesResult uploadFiles(final int id, final SessionHelper session, final RepositoryCache cache, final String customPassword, final AHost host, final String projectName, final String obsadexPathPrefix, final String[] filesPaths, final String[] filesMetadatas, final AUploadListener uploadListener, final ADownloadListener downloadListener, final FileExtensions fileExtensionsNonCompress, final int backupMethodForce, final int compressionMethod, final int compressionLevel, final int versionsLimit, final boolean encrypt)throws ObsadexException, NetException{
        UploadTaskInfo _uTInfo = createUploadTask(id, session, customPassword, host, projectName, versionsLimit, encrypt);
        
        UploadFilesResult r = uploadFiles(id, session, cache, _uTInfo, obsadexPathPrefix, filesPaths, filesMetadatas, uploadListener, downloadListener, fileExtensionsNonCompress, backupMethodForce, compressionMethod, compressionLevel);
        
        // Reads the result fields directly; r is null only when no paths were given, and then the
        // task is closed with zero count and size.
        RepositoryHelper.closeUploadTask(id, _uTInfo.getTaskUID(), (r == null) ? 0 : r.uploadCount, (r == null) ? 0 : r.uploadSize, false, false, (r != null && r.ex != null), session);
        
        return r;
    }
    
    public static UploadFilesResult uploadFilesToBriefcase(final int id, SessionHelper session, final RepositoryCache cache, final String obsadexPathPrefix, final String[] filesPaths, final String[] filesMetadatas, final AUploadListener uploadListener, final ADownloadListener downloadListener, final FileExtensions fileExtensionsNonCompress, final int backupMethodForce, final int compressionMethod, final int compressionLevel, final int versionsLimit, final boolean encrypt)throws ObsadexException, NetException{
        // Sends the files to CBriefcase.HOST under project "GLOBAL" with no custom password;
        // createUploadTask then picks the key according to that host's name and the encrypt flag.
        return uploadFiles(id, session, cache, null, CBriefcase.HOST, "GLOBAL", obsadexPathPrefix, filesPaths, filesMetadatas, uploadListener, downloadListener, fileExtensionsNonCompress, backupMethodForce, compressionMethod, compressionLevel, versionsLimit, encrypt);
    }
    
    public static UploadFilesResult uploadFilesToProject(final int id, SessionHelper session, final RepositoryCache cache, final String customPassword, final AHost host, final String projectName, final String obsadexPathPrefix, final String[] filesPaths, final String[] filesMetadatas, final AUploadListener uploadListener, final ADownloadListener downloadListener, final FileExtensions fileExtensionsNonCompress, final int backupMethodForce, final int compressionMethod, final int compressionLevel, final int versionsLimit, final boolean encrypt)throws ObsadexException, NetException{
        // Passes every argument on unchanged to the task-creating uploadFiles.
        return uploadFiles(id, session, cache, customPassword, host, projectName, obsadexPathPrefix, filesPaths, filesMetadatas, uploadListener, downloadListener, fileExtensionsNonCompress, backupMethodForce, compressionMethod, compressionLevel, versionsLimit, encrypt);
    }
    
    /**
     * Records one directory as an empty version in a task of its own. The task uses the given key
     * and -1 as the versions limit, and it is closed with a count of 1 and a size of 0. This
     * method does not consult BACKUP_DIRECTORIES.
     */
    public static void createDirectory(int id, SessionHelper session, final AHost host, final String projectName, final String pathPrefix, final String dirName, final String metadata, final AEncryptionKey eKey)throws ObsadexException, NetException{
        UploadTaskInfo _uTInfo = RepositoryHelper.createUploadTask(id, host, projectName, eKey, -1, session);
        
        // The directory path gets a backslash and "." appended, the same element uploadFile adds
        // for directories whose local path does not end in a separator.
        UploadRegularVersionInfo _uVInfo = RepositoryHelper.createRegularVersion(id, new LocalFileInfo(Path.convertToObsadexPath(host.getHostName(), projectName, pathPrefix, dirName) + "\\.", metadata), 0, _uTInfo, session);
        
        // The version must exist before it can be marked empty, and both calls must happen before
        // the task is closed.
        RepositoryHelper.createEmptyVersion(id, _uVInfo.getVersionUID(), _uTInfo.getTaskUID(), session);
        
        RepositoryHelper.closeUploadTask(id, _uTInfo.getTaskUID(), 1, 0, false, false, false, session);
    }
}
