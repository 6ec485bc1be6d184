/*
 * Wraps RemoteRepository calls for the client. Nearly every public method puts one remote call
 * into an anonymous IHelperCommand and runs it through Helper.executeLoop, together with the
 * shared SessionHelper, RemoteRepository.getResponseTimeout() and the static TRIES count. The
 * execute method may throw only ObsadexException and NetException. Checked cache and IO errors are
 * therefore parked in R_Object holders and rethrown once the loop returns, and a null result from
 * a primitive-returning call becomes -1 or false. The upload commits and the single data-block
 * write keep an attempt counter, so a repeated attempt first asks the server what has already
 * happened. On top of these wrappers sit composite flows: deletes that refresh the cache and then
 * log, end-of-project logging that shrinks its details on a 413, backup-set XML import and export
 * through host settings, and scheduled-task publishing with a background V2 fallback guarded by
 * LOCK.
 */
package com.obsadex.client.net.repository.helper;

import com.obsadex.client.filesystem.FilePartOutput;
import com.obsadex.client.filesystem.LocalFileInfo;
import com.obsadex.client.filesystem.filecomparer.FileComparer;
import com.obsadex.client.net.helper.Helper;
import com.obsadex.client.net.helper.IHelperCommand;
import com.obsadex.client.net.helper.SessionHelper;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.ADataBlock;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.AUploadVersionInfo;
import com.obsadex.client.net.repository.AccountStatistics;
import com.obsadex.client.net.repository.BriefcaseSettings;
import com.obsadex.client.net.repository.DataBlockInfo;
import com.obsadex.client.net.repository.EncryptionKeyAndSalt;
import com.obsadex.client.net.repository.FileVersionChange;
import com.obsadex.client.net.repository.HostSettingsTimestamps;
import com.obsadex.client.net.repository.IComparsionResult;
import com.obsadex.client.net.repository.IVersionInfo;
import com.obsadex.client.net.repository.MemberBriefcaseShare;
import com.obsadex.client.net.repository.OwnerBriefcaseShare;
import com.obsadex.client.net.repository.PartialRdiffRestoreInfo;
import com.obsadex.client.net.repository.PartialRestoreInfo;
import com.obsadex.client.net.repository.RegularRestoreInfo;
import com.obsadex.client.net.repository.RemoteRepository;
import com.obsadex.client.net.repository.ScheduledTask;
import com.obsadex.client.net.repository.SharingPermissions;
import com.obsadex.client.net.repository.SignatureInfo;
import com.obsadex.client.net.repository.SignatureInfoExt;
import com.obsadex.client.net.repository.UploadPartialRdiffVersionInfo;
import com.obsadex.client.net.repository.UploadPartialVersionInfo;
import com.obsadex.client.net.repository.UploadRegularVersionInfo;
import com.obsadex.client.net.repository.UploadTaskInfo;
import com.obsadex.client.net.repository.VersionsRange;
import com.obsadex.client.net.repository.cache.AccountProperties;
import com.obsadex.client.net.repository.cache.RepositoryCache;
import com.obsadex.client.net.repository.cache.RepositoryCacheException;
import com.obsadex.client.net.repository.cache.VersionChange;
import com.obsadex.client.net.repository.cache.VersionInfoExt;
import com.obsadex.client.net.repository.userlog.AUserLogEntry;
import com.obsadex.client.net.repository.userlog.CActionIdUserLog;
import com.obsadex.client.net.repository.userlog.CUserLogLevel;
import com.obsadex.client.net.repository.userlog.SettingsLogEntry;
import com.obsadex.client.net.repository.userlog.SummaryLogDetails;
import com.obsadex.client.net.repository.userlog.SummaryLogEntry;
import com.obsadex.client.remote.BackupSetScheduler;
import com.obsadex.client.remote.XmlArrayOfBackupSet;
import com.obsadex.client.remote.XmlBackupSet;
import com.obsadex.common.conversion.UTF8Converter;
import com.obsadex.common.cryptography.AEncryptionKey;
import com.obsadex.common.cryptography.CurrentEncryptionSettings;
import com.obsadex.common.diagnostics.CErrorType;
import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.description.ScheduledTaskV2;
import com.obsadex.common.functionality.repository.remotecommandv2.RemoteCommandV2Base;
import com.obsadex.common.io.ByteArrayInOutStream;
import com.obsadex.common.io.listener.AProgressListener;
import com.obsadex.common.referencedatatypes.R_Object;
import com.obsadex.common.security.Password;
import com.obsadex.common.utils.ByteTool;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

/**
 * Has only static members. The mutable state is TRIES and TRY_UPDATE_V2, and every caller in the
 * process shares both, so changing either one affects all later calls from any thread.
 */
public final class RepositoryHelper
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RepositoryHelper.class.getName());

    /**
     * Monitor for TRY_UPDATE_V2. The calling thread reads the flag in tryUpdateScheduledTasksV2,
     * and the background thread started there may clear it.
     */
    private static final Object LOCK = new Object();
    /**
     * Starts true and becomes false the first time a background V2 update fails with a
     * NetException. Nothing in this class sets it back, so from then on every V2 fallback in this
     * process returns at once without starting a thread. Failures of any other type leave it true.
     */
    private static boolean TRY_UPDATE_V2 = true;

    /**
     * Fallback used by updateScheduledTasks(XmlBackupSet[]) when the V1 update throws. It turns
     * the backup sets into ScheduledTaskV2 entries and sends them on a new thread, so the caller
     * returns without waiting and never sees the outcome, which is only logged. backupSets must be
     * non-null because the thread reads its length; the only caller in this class returns early on
     * null or empty input before getting here.
     */
    private static void tryUpdateScheduledTasksV2(final int id, final AHost host, final XmlBackupSet[] backupSets, final SessionHelper session)
    {
        synchronized (LOCK)
        {
            // The flag is read under the lock, but the lock is released before the thread starts.
            // Two calls arriving together can therefore both pass this check and each start a
            // thread.
            if (!TRY_UPDATE_V2)
                return;
        }
        try
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // Next-run dates are computed on the background thread. A slow
                        // BackupSetScheduler call only delays this thread, and an exception from
                        // it lands in the catch below without clearing the flag, because it is not
                        // a NetException.
                        ScheduledTaskV2[] tasksV2 = new ScheduledTaskV2[backupSets.length];
                        for(int i = 0; i < backupSets.length; i++)
                            tasksV2[i] = new ScheduledTaskV2(backupSets[i].getName(), BackupSetScheduler.getDateOfNextRun(backupSets[i]));
                        // Goes through the same executeLoop wrapper as foreground calls, so the
                        // current TRIES value and response timeout also apply on this thread.
                        updateScheduledTasksV2(id, host, tasksV2, session);
                    }
                    catch (Throwable e)
                    {
                        // Only a NetException stops later V2 attempts. An ObsadexException or a
                        // scheduler error is logged, and the next fallback tries again.
                        if (e instanceof NetException)
                            synchronized (LOCK)
                            {
                                TRY_UPDATE_V2 = false;
                            }
                        LOGGER.error("UPDATE SCHEDULED TASKS V2 ERROR: {}", ExceptionTool.firstToString(e));
                    }
                }
            }).start();
        }
        catch (Throwable e)
        {
            // Reached only if creating or starting the thread itself throws, for example when the
            // runtime cannot create another thread. The fallback is then dropped, leaving just
            // this log line.
            LOGGER.error("UPDATE SCHEDULED TASKS V2 THREAD ERROR: {}", ExceptionTool.firstToString(e));
        }
    }
    
    /**
     * Passed as the last argument of every Helper.executeLoop call in this class. It is read again
     * at each call, so a setTries change applies to every request started afterwards, including
     * those on the background V2 thread. The default is 5.
     */
    private static int TRIES = 5;

    public static int getTries()
    {
        return TRIES;
    }

    /**
     * No range check is made. Any value, including zero or a negative one, reaches
     * Helper.executeLoop unchanged on the next call.
     */
    public static void setTries(int tries)
    {
        TRIES = tries;
    }

    /**
     * Returns the loop's result as it is, so a null reaches the caller as null rather than a
     * default. session.getSession() is evaluated inside execute, so each attempt uses whatever
     * session the SessionHelper holds at that moment, not one captured when this method was
     * entered.
     */
    public static AccountStatistics getAccountStatistics(final int id, final AHost host, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<AccountStatistics>()
        {
            public AccountStatistics execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getAccountStatistics(id, host, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Same shape as getAccountStatistics, but without a host argument: the account is chosen by id
     * alone, and a null result is passed through.
     */
    public static AccountProperties getAccountProperties(final int id, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<AccountProperties>()
        {
            public AccountProperties execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getAccountProperties(id, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * A null loop result comes back as -1, which callers must tell apart from a real capacity
     * value. A held cache exception is thrown instead of returning any number.
     */
    public static long getCapacity(final int id, final RepositoryCache cache, final SessionHelper session) throws ObsadexException, RepositoryCacheException, NetException
    {
        // execute may only throw ObsadexException and NetException, so a RepositoryCacheException is
        // stored here and rethrown once the loop has returned; when set, it takes precedence over
        // any result
        final R_Object<RepositoryCacheException> _e = new R_Object<RepositoryCacheException>();
        Long _result = Helper.executeLoop(session, new IHelperCommand<Long>()
        {
            public Long execute() throws ObsadexException, NetException
            {
                try
                {
                    return RemoteRepository.getCapacity(id, cache, session.getSession());
                }
                catch (RepositoryCacheException e)
                {
                    // Returning null ends this attempt without a value. The holder keeps the
                    // exception for the check after the loop.
                    _e.set(e);
                    return null;
                }
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        if (_e.hasValue())
            throw _e.get();
        else
            return _result == null ? -1 : _result;
    }

    /**
     * Mirrors getCapacity with RemoteRepository.getUsedSpace. A cache error is held and rethrown
     * after the loop, and an absent value is reported as -1.
     */
    public static long getUsedSpace(final int id, final RepositoryCache cache, final SessionHelper session) throws ObsadexException, RepositoryCacheException, NetException
    {
        final R_Object<RepositoryCacheException> _e = new R_Object<RepositoryCacheException>();
        Long _result = Helper.executeLoop(session, new IHelperCommand<Long>()
        {
            public Long execute() throws ObsadexException, NetException
            {
                try
                {
                    return RemoteRepository.getUsedSpace(id, cache, session.getSession());
                }
                catch (RepositoryCacheException e)
                {
                    _e.set(e);
                    return null;
                }
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        if (_e.hasValue())
            throw _e.get();
        else
            return _result == null ? -1 : _result;
    }

    /**
     * Int getter with no cache, so no holder is needed. -1 is returned when the loop gives null,
     * as with the other int getters in this class.
     */
    public static int getLicenseType(final int id, final SessionHelper session) throws ObsadexException, NetException
    {
        Integer _result = Helper.executeLoop(session, new IHelperCommand<Integer>()
        {
            public Integer execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getLicenseType(id, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        return _result == null ? -1 : _result;
    }

    /**
     * Turns a null loop result into false, so the caller sees "no answer" and a negative answer
     * alike. A held cache error is thrown instead of either.
     */
    public static boolean getProductKeyInfo(final int id, final RepositoryCache cache, final SessionHelper session) throws ObsadexException, RepositoryCacheException, NetException
    {
        final R_Object<RepositoryCacheException> _e = new R_Object<RepositoryCacheException>();
        Boolean _result = Helper.executeLoop(session, new IHelperCommand<Boolean>()
        {
            public Boolean execute() throws ObsadexException, NetException
            {
                try
                {
                    return RemoteRepository.getProductKeyInfo(id, cache, session.getSession());
                }
                catch (RepositoryCacheException e)
                {
                    _e.set(e);
                    return null;
                }
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        if (_e.hasValue())
            throw _e.get();
        else
            return _result == null ? false : _result;
    }

    /**
     * A null result is read as false, so when the loop yields nothing the caller proceeds as if
     * the account did not have super-user status.
     */
    public static boolean isSuperUser(final int id, final SessionHelper session) throws ObsadexException, NetException
    {
        Boolean _result = Helper.executeLoop(session, new IHelperCommand<Boolean>()
        {
            public Boolean execute() throws ObsadexException, NetException
            {
                return RemoteRepository.isSuperUser(id, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        return _result == null ? false : _result;
    }

    /**
     * Returns the remote settings object, or null as the loop gives it. Unlike the boolean and int
     * getters, no default is substituted.
     */
    public static CurrentEncryptionSettings getEncryptionSettings(final int id, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<CurrentEncryptionSettings>()
        {
            public CurrentEncryptionSettings execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getEncryptionSettings(id, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * The three checksums are passed through untouched in the order default, custom, shared. None
     * of them is checked for null or emptiness here.
     */
    public static void setEncryptionSettings(final int id, final String defaultEncryptionKeyChecksum, final String customEncryptionKeyChecksum, final String sharedEncryptionKeyChecksum, final SessionHelper session) throws ObsadexException, NetException
    {
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                RemoteRepository.setEncryptionSettings(id, defaultEncryptionKeyChecksum, customEncryptionKeyChecksum, sharedEncryptionKeyChecksum, session.getSession());
                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Void commands return null from execute, and the loop's return value is ignored. Completing
     * without an exception is the only success signal.
     */
    public static void setSessionProperties(final int id, final AHost host, final SessionHelper session) throws ObsadexException, NetException
    {
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                RemoteRepository.setSessionProperties(id, host, session.getSession());
                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Any failure surfaces as ObsadexException or NetException from the loop. Nothing is refreshed
     * or logged afterwards.
     */
    public static void cleanupRepository(final int id, final SessionHelper session) throws ObsadexException, NetException
    {
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                RemoteRepository.cleanupRepository(id, session.getSession());
                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Both Password objects are handed to RemoteRepository on each attempt exactly as given. This
     * method neither compares them nor changes them.
     */
    public static void changePassword(final int id, final Password currentPassword, final Password newPassword, final SessionHelper session) throws ObsadexException, NetException
    {
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                RemoteRepository.changePassword(id, currentPassword, newPassword, session.getSession());
                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Builds the RepositoryCache that the cache-taking methods below accept. autoUpdate and
     * workingDirectory are passed through. A RepositoryCacheException raised while building is
     * held and rethrown after the loop; otherwise the loop's value is returned, which may be null.
     */
    public static RepositoryCache createCache(final int id, final AHost host, final boolean autoUpdate, final String workingDirectory, final SessionHelper session) throws ObsadexException, NetException, RepositoryCacheException
    {
        final R_Object<RepositoryCacheException> _e = new R_Object<RepositoryCacheException>();
        RepositoryCache _c = Helper.executeLoop(session, new IHelperCommand<RepositoryCache>()
        {
            public RepositoryCache execute() throws ObsadexException, NetException
            {
                try
                {
                    return RemoteRepository.createCache(id, host, autoUpdate, workingDirectory, session.getSession());
                }
                catch (RepositoryCacheException e)
                {
                    _e.set(e);
                    return null;
                }
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        if (_e.hasValue())
            throw _e.get();
        else
            return _c;
    }

    /**
     * The delete methods call this after a successful delete to update the given cache. The catch
     * keeps the cache error from leaving execute as an exception; it is thrown only after the loop
     * has returned.
     */
    public static void refreshTimestamps(final int id, final RepositoryCache cache, final SessionHelper session) throws RepositoryCacheException, ObsadexException, NetException
    {
        final R_Object<RepositoryCacheException> _e = new R_Object<RepositoryCacheException>();
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                try
                {
                    RemoteRepository.refreshTimestamps(id, cache, session.getSession());
                }
                catch (RepositoryCacheException e)
                {
                    _e.set(e);
                }

                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        if (_e.hasValue())
            throw _e.get();
    }

    /**
     * A null result is read as false, the same answer as remote management being off.
     */
    public static boolean getRemoteManagement(final int id, final SessionHelper session) throws ObsadexException, NetException
    {
        Boolean _result = Helper.executeLoop(session, new IHelperCommand<Boolean>()
        {
            public Boolean execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getRemoteManagement(id, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        return _result == null ? false : _result;
    }

    /**
     * Sends the boolean as given. getRemoteManagement reports false both for an off setting and
     * for no answer, so reading it back does not confirm this write.
     */
    public static void setRemoteManagement(final int id, final boolean value, final SessionHelper session) throws ObsadexException, NetException
    {
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                RemoteRepository.setRemoteManagement(id, value, session.getSession());
                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Registers the host under account id. The AHost object is passed to RemoteRepository on each
     * attempt.
     */
    public static void createHost(final int id, final AHost host, final SessionHelper session) throws ObsadexException, NetException
    {
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                RemoteRepository.createHost(id, host, session.getSession());
                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * The new name travels as a separate argument; this wrapper does not update the AHost object
     * it passes in.
     */
    public static void renameHost(final int id, final AHost host, final String newHostName, final SessionHelper session) throws ObsadexException, NetException
    {
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                RemoteRepository.renameHost(id, host, newHostName, session.getSession());
                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Deletes the host remotely and nothing more. Unlike the file delete methods below, it neither
     * refreshes a cache nor writes a user log.
     */
    public static void deleteHost(final int id, final AHost host, final SessionHelper session) throws ObsadexException, NetException
    {
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                RemoteRepository.deleteHost(id, host, session.getSession());
                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * The array is the loop's value as is, so a null can reach the caller.
     */
    public static AHost[] getHostsList(final int id, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<AHost[]>()
        {
            public AHost[] execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getHostsList(id, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * -1 is returned when no limit value came back from the loop.
     */
    public static int getHostsLimit(final int id, final SessionHelper session) throws ObsadexException, NetException
    {
        Integer _result = Helper.executeLoop(session, new IHelperCommand<Integer>()
        {
            public Integer execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getHostsLimit(id, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        return _result == null ? -1 : _result;
    }

    /**
     * Sends already built V1 tasks. The XmlBackupSet overload near the end of the class builds its
     * tasks and calls this method, and an exception thrown here is what triggers its V2 fallback.
     */
    public static void updateScheduledTasks(final int id, final AHost host, final ScheduledTask[] scheduledTasks, final SessionHelper session) throws ObsadexException, NetException
    {
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                RemoteRepository.updateScheduledTasks(id, host, scheduledTasks, session.getSession());
                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Returns the server's long value, or -1 when the loop yields none.
     */
    public static long getScheduledTasksInfo(final int id, final AHost host, final SessionHelper session) throws ObsadexException, NetException
    {
        Long _result = Helper.executeLoop(session, new IHelperCommand<Long>()
        {
            public Long execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getScheduledTasksInfo(id, host, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        return _result == null ? -1 : _result;
    }

    /**
     * Takes a plain message string. The overload below takes a structured AUserLogEntry instead,
     * and every logging helper in this class uses that one.
     */
    public static void createUserLog(final int id, final int actionId, final int logLevel, final String message, final SessionHelper session) throws ObsadexException, NetException
    {
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                RemoteRepository.createUserLog(id, actionId, logLevel, message, session.getSession());
                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * A NetException from this call reaches its callers unchanged. That is how
     * createUserLogEndProject can read the 413 code and retry with fewer details.
     */
    public static void createUserLog(final int id, final int actionId, final int logLevel, final AUserLogEntry entry, final SessionHelper session) throws ObsadexException, NetException
    {
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                RemoteRepository.createUserLog(id, actionId, logLevel, entry, session.getSession());
                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Returns the server's time value, or -1 when the loop gives none. A caller must not treat -1
     * as a time.
     */
    public static long getCurrentTime(final int id, final SessionHelper session) throws ObsadexException, NetException
    {
        Long _result = Helper.executeLoop(session, new IHelperCommand<Long>()
        {
            public Long execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getCurrentTime(id, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        return _result == null ? -1 : _result;
    }

    /**
     * importXmlBackupSetsAndCommand reads element 0 of this array as the backup-set XML and, when
     * present, element 1 as a command string. The array may be null.
     */
    public static String[] getHostSettings(final int id, final AHost host, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<String[]>()
        {
            public String[] execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getHostSettings(id, host, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * exportXmlBackupSets passes a whole XML document as the settings string. This wrapper sends
     * it without inspecting it.
     */
    public static void setHostSettings(final int id, final AHost host, final String settings, final SessionHelper session) throws ObsadexException, NetException
    {
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                RemoteRepository.setHostSettings(id, host, settings, session.getSession());
                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Returns the timestamps object, or null as the loop gives it. No cache is involved.
     */
    public static HostSettingsTimestamps getHostSettingsTimestamps(final int id, final AHost host, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<HostSettingsTimestamps>()
        {
            public HostSettingsTimestamps execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getHostSettingsTimestamps(id, host, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Project names are read through the cache. When a cache error is held, it is thrown rather
     * than returning an array.
     */
    public static String[] getProjectsList(final int id, final AHost host, final RepositoryCache cache, final SessionHelper session) throws ObsadexException, RepositoryCacheException, NetException
    {
        final R_Object<RepositoryCacheException> _e = new R_Object<RepositoryCacheException>();
        String[] _result = Helper.executeLoop(session, new IHelperCommand<String[]>()
        {
            public String[] execute() throws ObsadexException, NetException
            {
                try
                {
                    return RemoteRepository.getProjectsList(id, host, cache, session.getSession());
                }
                catch (RepositoryCacheException e)
                {
                    _e.set(e);
                    return null;
                }
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        if (_e.hasValue())
            throw _e.get();
        else
            return _result;
    }

    /**
     * Returns the project's timelines as a long array, or null if the loop yields none.
     */
    public static long[] getTimelinesList(final int id, final AHost host, final String projectName, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<long[]>()
        {
            public long[] execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getTimelinesList(id, host, projectName, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * The timeline overload narrows the listing to one timeline. The overload below asks for the
     * project without a timeline argument.
     */
    public static IVersionInfo[] getVersionsList(final int id, final AHost host, final String projectName, final long timeline, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<IVersionInfo[]>()
        {
            public IVersionInfo[] execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getVersionsList(id, host, projectName, timeline, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    public static IVersionInfo[] getVersionsList(final int id, final AHost host, final String projectName, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<IVersionInfo[]>()
        {
            public IVersionInfo[] execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getVersionsList(id, host, projectName, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Although named for files, this calls the cache-taking RemoteRepository.getVersionsList for
     * the host, with no project name. A cache error is held and rethrown after the loop.
     */
    public static IVersionInfo[] getFilesList(final int id, final AHost host, final RepositoryCache cache, final SessionHelper session) throws ObsadexException, RepositoryCacheException, NetException
    {
        final R_Object<RepositoryCacheException> _e = new R_Object<RepositoryCacheException>();
        IVersionInfo[] _result = Helper.executeLoop(session, new IHelperCommand<IVersionInfo[]>()
        {
            public IVersionInfo[] execute() throws ObsadexException, NetException
            {
                try
                {
                    return RemoteRepository.getVersionsList(id, host, cache, session.getSession());
                }
                catch (RepositoryCacheException e)
                {
                    _e.set(e);
                    return null;
                }
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        if (_e.hasValue())
            throw _e.get();
        else
            return _result;
    }

    /**
     * pathPrefix, topDirectoryOnly, filesOnly and orgStruct are passed through untouched. The
     * shorter overload differs only in fixing orgStruct to false.
     */
    public static String[] findFilesPaths(final int id, final AHost host, final String projectName, final String pathPrefix, final boolean topDirectoryOnly, final boolean filesOnly, final boolean orgStruct, final RepositoryCache cache, final SessionHelper session) throws ObsadexException, NetException, RepositoryCacheException
    {
        final R_Object<RepositoryCacheException> _e = new R_Object<RepositoryCacheException>();
        String[] _result = Helper.executeLoop(session, new IHelperCommand<String[]>()
        {
            public String[] execute() throws ObsadexException, NetException
            {
                try
                {
                    return RemoteRepository.findFilesPaths(id, host, projectName, pathPrefix, topDirectoryOnly, filesOnly, orgStruct, cache, session.getSession());
                }
                catch (RepositoryCacheException e)
                {
                    _e.set(e);
                    return null;
                }
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        if (_e.hasValue())
            throw _e.get();
        else
            return _result;
    }

    /**
     * Convenience overload that calls the full findFilesPaths with orgStruct set to false.
     */
    public static String[] findFilesPaths(final int id, final AHost host, final String projectName, final String pathPrefix, final boolean topDirectoryOnly, final boolean filesOnly, final RepositoryCache cache, final SessionHelper session) throws ObsadexException, NetException, RepositoryCacheException
    {
        return findFilesPaths(id, host, projectName, pathPrefix, topDirectoryOnly, filesOnly, false, cache, session);
    }

    /**
     * Takes the same parameters and handles errors the same way as findFilesPaths, but returns
     * version records instead of path strings.
     */
    public static IVersionInfo[] findLatestVersions(final int id, final AHost host, final String projectName, final String pathPrefix, final boolean topDirectoryOnly, final boolean filesOnly, final boolean orgStruct, final RepositoryCache cache, final SessionHelper session) throws ObsadexException, NetException, RepositoryCacheException
    {
        final R_Object<RepositoryCacheException> _e = new R_Object<RepositoryCacheException>();
        IVersionInfo[] _result = Helper.executeLoop(session, new IHelperCommand<IVersionInfo[]>()
        {
            public IVersionInfo[] execute() throws ObsadexException, NetException
            {
                try
                {
                    return RemoteRepository.findLatestVersions(id, host, projectName, pathPrefix, topDirectoryOnly, filesOnly, orgStruct, cache, session.getSession());
                }
                catch (RepositoryCacheException e)
                {
                    _e.set(e);
                    return null;
                }
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        if (_e.hasValue())
            throw _e.get();
        else
            return _result;
    }

    /**
     * Convenience overload that calls the full findLatestVersions with orgStruct set to false.
     */
    public static IVersionInfo[] findLatestVersions(final int id, final AHost host, final String projectName, final String pathPrefix, final boolean topDirectoryOnly, final boolean filesOnly, final RepositoryCache cache, final SessionHelper session) throws ObsadexException, NetException, RepositoryCacheException
    {
        return findLatestVersions(id, host, projectName, pathPrefix, topDirectoryOnly, filesOnly, false, cache, session);
    }

    /**
     * Cache-backed form. The overload below takes a timeline and a VersionsRange instead and uses
     * no cache, so it cannot raise RepositoryCacheException.
     */
    public static IVersionInfo[] getLatestVersionsList(final int id, final AHost host, final String projectName, final RepositoryCache cache, final SessionHelper session) throws ObsadexException, RepositoryCacheException, NetException
    {
        final R_Object<RepositoryCacheException> _e = new R_Object<RepositoryCacheException>();
        IVersionInfo[] _result = Helper.executeLoop(session, new IHelperCommand<IVersionInfo[]>()
        {
            public IVersionInfo[] execute() throws ObsadexException, NetException
            {
                try
                {
                    return RemoteRepository.getLatestVersionsList(id, host, projectName, cache, session.getSession());
                }
                catch (RepositoryCacheException e)
                {
                    _e.set(e);
                    return null;
                }
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        if (_e.hasValue())
            throw _e.get();
        else
            return _result;
    }

    /**
     * The timeline and versionsRange are sent as given, and the loop's array, possibly null, is
     * returned.
     */
    public static IVersionInfo[] getLatestVersionsList(final int id, final AHost host, final String projectName, final long timeline, final VersionsRange versionsRange, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<IVersionInfo[]>()
        {
            public IVersionInfo[] execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getLatestVersionsList(id, host, projectName, timeline, versionsRange, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * lastFileChangeTimestampsUTC is sent unchanged. The result is the loop's array, possibly
     * null.
     */
    public static FileVersionChange[] getMergedChanges(final int id, final AHost host, final String projectName, final long lastFileChangeTimestampsUTC, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<FileVersionChange[]>()
        {
            public FileVersionChange[] execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getMergedChanges(id, host, projectName, lastFileChangeTimestampsUTC, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Runs three steps in order: the remote delete in its own loop, then refreshTimestamps when a
     * cache was given, then a DELETE_FILE user log with an empty SettingsLogEntry. Each step is a
     * separate executeLoop call. If the refresh throws, the log is never written, but the file has
     * already been deleted. With a null cache, only the delete and the log take place.
     */
    public static void deleteFileFromProject(final int id, final String path, final AHost host, final String projectName, final RepositoryCache cache, final SessionHelper session) throws ObsadexException, RepositoryCacheException, NetException
    {
        final R_Object<RepositoryCacheException> _e = new R_Object<RepositoryCacheException>();
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                try
                {
                    RemoteRepository.deleteFileFromProject(id, path, host, projectName, cache, session.getSession());
                }
                catch (RepositoryCacheException e)
                {
                    _e.set(e);
                }

                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        // A held cache error is thrown here, so neither the refresh nor the log runs after it.
        if (_e.hasValue())
            throw _e.get();
        else
        {
            if (cache != null)
                refreshTimestamps(id, cache, session);

            createUserLog(id, CActionIdUserLog.DELETE_FILE, CUserLogLevel.INFO, new SettingsLogEntry(), session);
        }
    }

    /**
     * offset and count are sent along with the whole paths array, with no bounds check here. For
     * example, ten paths with offset 4 and count 3 send all ten entries plus the pair (4, 3). Only
     * one DELETE_FILE log entry is written for the whole call.
     */
    public static void deleteFilesFromProject(final int id, final String[] paths, final int offset, final int count, final AHost host, final String projectName, final RepositoryCache cache, final SessionHelper session) throws ObsadexException, RepositoryCacheException, NetException
    {
        final R_Object<RepositoryCacheException> _e = new R_Object<RepositoryCacheException>();
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                try
                {
                    RemoteRepository.deleteFilesFromProject(id, paths, offset, count, host, projectName, cache, session.getSession());
                }
                catch (RepositoryCacheException e)
                {
                    _e.set(e);
                }

                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        if (_e.hasValue())
            throw _e.get();
        else
        {
            if (cache != null)
                refreshTimestamps(id, cache, session);

            createUserLog(id, CActionIdUserLog.DELETE_FILE, CUserLogLevel.INFO, new SettingsLogEntry(), session);
        }
    }

    /**
     * Follows the same delete, refresh, log sequence as deleteFileFromProject, but without a
     * project name.
     */
    public static void deleteFileFromAllProjects(final int id, final String path, final AHost host, final RepositoryCache cache, final SessionHelper session) throws ObsadexException, RepositoryCacheException, NetException
    {
        final R_Object<RepositoryCacheException> _e = new R_Object<RepositoryCacheException>();
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                try
                {
                    RemoteRepository.deleteFileFromAllProjects(id, path, host, cache, session.getSession());
                }
                catch (RepositoryCacheException e)
                {
                    _e.set(e);
                }

                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        if (_e.hasValue())
            throw _e.get();
        else
        {
            if (cache != null)
                refreshTimestamps(id, cache, session);

            createUserLog(id, CActionIdUserLog.DELETE_FILE, CUserLogLevel.INFO, new SettingsLogEntry(), session);
        }
    }

    /**
     * Batch form across all projects. As with deleteFilesFromProject, one log entry covers the
     * whole batch.
     */
    public static void deleteFilesFromAllProjects(final int id, final String[] paths, final int offset, final int count, final AHost host, final RepositoryCache cache, final SessionHelper session) throws ObsadexException, RepositoryCacheException, NetException
    {
        final R_Object<RepositoryCacheException> _e = new R_Object<RepositoryCacheException>();
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                try
                {
                    RemoteRepository.deleteFilesFromAllProjects(id, paths, offset, count, host, cache, session.getSession());
                }
                catch (RepositoryCacheException e)
                {
                    _e.set(e);
                }

                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        if (_e.hasValue())
            throw _e.get();
        else
        {
            if (cache != null)
                refreshTimestamps(id, cache, session);

            createUserLog(id, CActionIdUserLog.DELETE_FILE, CUserLogLevel.INFO, new SettingsLogEntry(), session);
        }
    }

    /**
     * false covers both a negative answer and no answer at all.
     */
    public static boolean getIsFileExist(final int id, final AHost host, final String projectName, final String path, final SessionHelper session) throws ObsadexException, NetException
    {
        Boolean _result = Helper.executeLoop(session, new IHelperCommand<Boolean>()
        {
            public Boolean execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getIsFileExist(id, host, projectName, path, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        return _result == null ? false : _result;
    }

    /**
     * Looks a version up by its UUID alone, with no host or project.
     */
    public static IVersionInfo getVersionInfo(final int id, final UUID versionUID, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<IVersionInfo>()
        {
            public IVersionInfo execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getVersionInfo(id, versionUID, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Cache-backed lookup. When execute caught a cache error, that error is thrown before the null
     * result could reach the caller.
     */
    public static IVersionInfo getFileLatestVersion(final int id, final AHost host, final String projectName, final String path, final RepositoryCache cache, final SessionHelper session) throws ObsadexException, NetException, RepositoryCacheException
    {
        final R_Object<RepositoryCacheException> _e = new R_Object<RepositoryCacheException>();
        IVersionInfo _result = Helper.executeLoop(session, new IHelperCommand<IVersionInfo>()
        {
            public IVersionInfo execute() throws ObsadexException, NetException
            {
                try
                {
                    return RemoteRepository.getFileLatestVersion(id, host, projectName, path, cache, session.getSession());
                }
                catch (RepositoryCacheException e)
                {
                    _e.set(e);
                    return null;
                }
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        if (_e.hasValue())
            throw _e.get();
        else
            return _result;
    }

    /**
     * Lists every version of one path in a project. No cache is used, and a null array can come
     * back.
     */
    public static IVersionInfo[] getFileVersionsList(final int id, final AHost host, final String projectName, final String path, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<IVersionInfo[]>()
        {
            public IVersionInfo[] execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getFileVersionsList(id, host, projectName, path, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Returns the latest versions across the host within versionsRange. removeOldVersions below
     * accepts this array type directly.
     */
    public static VersionInfoExt[] getAllLatestVersionsList(final int id, final AHost host, final VersionsRange versionsRange, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<VersionInfoExt[]>()
        {
            public VersionInfoExt[] execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getAllLatestVersionsList(id, host, versionsRange, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Returns the VersionsRange entries for one project timeline, or null as the loop gives it.
     */
    public static VersionsRange[] getVersionsRanges(final int id, final AHost host, final String projectName, final long timeline, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<VersionsRange[]>()
        {
            public VersionsRange[] execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getVersionsRanges(id, host, projectName, timeline, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * versionsTimestampUTC is sent unchanged. The changes come back as the loop returns them.
     */
    public static VersionChange[] getVersionsListChanges(final int id, final AHost host, final long versionsTimestampUTC, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<VersionChange[]>()
        {
            public VersionChange[] execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getVersionsListChanges(id, host, versionsTimestampUTC, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * -1 means the loop gave no value.
     */
    public static int getVersionsLimit(final int id, final SessionHelper session) throws ObsadexException, NetException
    {
        Integer _result = Helper.executeLoop(session, new IHelperCommand<Integer>()
        {
            public Integer execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getVersionsLimit(id, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        return _result == null ? -1 : _result;
    }

    /**
     * The value is sent with no range check.
     */
    public static void setVersionsLimit(final int id, final int value, final SessionHelper session) throws ObsadexException, NetException
    {
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                RemoteRepository.setVersionsLimit(id, value, session.getSession());
                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Returns an encryption method code. A held cache error wins; without one, a null result
     * becomes -1.
     */
    public static int getVersionEncryptionMethod(final int id, final UUID versionUID, final RepositoryCache cache, final SessionHelper session) throws ObsadexException, NetException, RepositoryCacheException
    {
        final R_Object<RepositoryCacheException> _e = new R_Object<RepositoryCacheException>();
        Integer _result = Helper.executeLoop(session, new IHelperCommand<Integer>()
        {
            public Integer execute() throws ObsadexException, NetException
            {
                try
                {
                    return RemoteRepository.getVersionEncryptionMethod(id, versionUID, cache, session.getSession());
                }
                catch (RepositoryCacheException e)
                {
                    _e.set(e);
                    return null;
                }
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        if (_e.hasValue())
            throw _e.get();
        else
            return _result == null ? -1 : _result;
    }

    /**
     * The upload commit methods below call RemoteRepository.isVersionVerified directly inside
     * their own execute, not this wrapper, so their check does not start a nested loop.
     */
    public static boolean isVersionVerified(final int id, final UUID versionUID, final SessionHelper session) throws ObsadexException, NetException
    {
        Boolean _result = Helper.executeLoop(session, new IHelperCommand<Boolean>()
        {
            public Boolean execute() throws ObsadexException, NetException
            {
                return RemoteRepository.isVersionVerified(id, versionUID, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        return _result == null ? false : _result;
    }

    /**
     * Follows the same delete, refresh, log sequence as the file deletes and logs the same
     * DELETE_FILE action id. Removing a single version therefore appears in the user log just like
     * a file deletion.
     */
    public static void deleteVersion(final int id, final IVersionInfo versionInfo, final RepositoryCache cache, final SessionHelper session) throws ObsadexException, RepositoryCacheException, NetException
    {
        final R_Object<RepositoryCacheException> _e = new R_Object<RepositoryCacheException>();
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                try
                {
                    RemoteRepository.deleteVersion(id, versionInfo, cache, session.getSession());
                }
                catch (RepositoryCacheException e)
                {
                    _e.set(e);
                }

                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        if (_e.hasValue())
            throw _e.get();
        else
        {
            if (cache != null)
                refreshTimestamps(id, cache, session);

            createUserLog(id, CActionIdUserLog.DELETE_FILE, CUserLogLevel.INFO, new SettingsLogEntry(), session);
        }
    }

    /**
     * The source version UUID and task UUID are sent as given. This method does not check the
     * task's status first.
     */
    public static void copyVersion(final int id, final LocalFileInfo fileInfo, final UUID sourceVersionUID, final UUID taskUID, final SessionHelper session) throws ObsadexException, NetException
    {
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                RemoteRepository.copyVersion(id, fileInfo, sourceVersionUID, taskUID, session.getSession());
                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * filesInfo and sourceVersionsUIDs are sent together. Their lengths are not compared here.
     */
    public static void copyVersions(final int id, final LocalFileInfo[] filesInfo, final UUID[] sourceVersionsUIDs, final UUID taskUID, final SessionHelper session) throws ObsadexException, NetException
    {
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                RemoteRepository.copyVersions(id, filesInfo, sourceVersionsUIDs, taskUID, session.getSession());
                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Sends fileInfo with the task UUID. The loop's result is ignored.
     */
    public static void duplicateLatestVersion(final int id, final LocalFileInfo fileInfo, final UUID taskUID, final SessionHelper session) throws ObsadexException, NetException
    {
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                RemoteRepository.duplicateLatestVersion(id, fileInfo, taskUID, session.getSession());
                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Batch form of duplicateLatestVersion. The whole array goes in one request per attempt.
     */
    public static void duplicateLatestVersions(final int id, final LocalFileInfo[] filesInfo, final UUID taskUID, final SessionHelper session) throws ObsadexException, NetException
    {
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                RemoteRepository.duplicateLatestVersions(id, filesInfo, taskUID, session.getSession());
                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * encryptionMethod is an int code passed through unchanged.
     */
    public static void createBriefcase(final int id, final int encryptionMethod, final SessionHelper session) throws ObsadexException, NetException
    {
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                RemoteRepository.createBriefcase(id, encryptionMethod, session.getSession());
                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Returns the briefcase settings, or null as the loop gives it.
     */
    public static BriefcaseSettings getBriefcaseSettings(final int id, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<BriefcaseSettings>()
        {
            public BriefcaseSettings execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getBriefcaseSettings(id, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Deletes the briefcase remotely. No cache or log step follows.
     */
    public static void deleteBriefcase(final int id, final SessionHelper session) throws ObsadexException, NetException
    {
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                RemoteRepository.deleteBriefcase(id, session.getSession());
                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Starts an upload task. The UploadTaskInfo returned is the type that the version-creating and
     * version-updating methods below take as taskInfo. The overload below omits projectName.
     */
    public static UploadTaskInfo createUploadTask(final int id, final AHost host, final String projectName, final AEncryptionKey encryptionKey, final int versionsLimit, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<UploadTaskInfo>()
        {
            public UploadTaskInfo execute() throws ObsadexException, NetException
            {
                return RemoteRepository.createUploadTask(id, host, projectName, encryptionKey, versionsLimit, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Same as the overload above, but without a project name.
     */
    public static UploadTaskInfo createUploadTask(final int id, final AHost host, final AEncryptionKey encryptionKey, final int versionsLimit, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<UploadTaskInfo>()
        {
            public UploadTaskInfo execute() throws ObsadexException, NetException
            {
                return RemoteRepository.createUploadTask(id, host, encryptionKey, versionsLimit, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * -1 when no status came back from the loop.
     */
    public static int getUploadTaskStatus(final int id, final UUID taskUID, final SessionHelper session) throws ObsadexException, NetException
    {
        Integer _result = Helper.executeLoop(session, new IHelperCommand<Integer>()
        {
            public Integer execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getUploadTaskStatus(id, taskUID, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        return _result == null ? -1 : _result;
    }

    /**
     * Sends the version and task UUIDs only. No file data is involved.
     */
    public static void createEmptyVersion(final int id, final UUID versionUID, final UUID taskUID, final SessionHelper session) throws ObsadexException, NetException
    {
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                RemoteRepository.createEmptyVersion(id, versionUID, taskUID, session.getSession());
                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Batch form of createEmptyVersion. The array is sent as given.
     */
    public static void createEmptyVersions(final int id, final UUID[] versionsUIDs, final UUID taskUID, final SessionHelper session) throws ObsadexException, NetException
    {
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                RemoteRepository.createEmptyVersions(id, versionsUIDs, taskUID, session.getSession());
                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Registers a regular version for fileInfo within taskInfo and returns the server's upload
     * info. compressionMethod is an int code passed through.
     */
    public static UploadRegularVersionInfo createRegularVersion(final int id, final LocalFileInfo fileInfo, final int compressionMethod, final UploadTaskInfo taskInfo, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<UploadRegularVersionInfo>()
        {
            public UploadRegularVersionInfo execute() throws ObsadexException, NetException
            {
                return RemoteRepository.createRegularVersion(id, fileInfo, compressionMethod, taskInfo, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * filesInfos and compressionMethods are sent together without comparing their lengths.
     */
    public static UploadRegularVersionInfo[] createRegularVersions(final int id, final LocalFileInfo[] filesInfos, final int[] compressionMethods, final UploadTaskInfo taskInfo, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<UploadRegularVersionInfo[]>()
        {
            public UploadRegularVersionInfo[] execute() throws ObsadexException, NetException
            {
                return RemoteRepository.createRegularVersions(id, filesInfos, compressionMethods, taskInfo, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * headerSize, maxBlockSize, uploadThreshold and uploadAccuracy go to RemoteRepository
     * unchanged, with no range checks here. comparsionResult is passed as given.
     */
    public static UploadPartialVersionInfo createPartialVersion(final int id, final LocalFileInfo fileInfo, final int compressionMethod, final IComparsionResult comparsionResult, final int headerSize, final int maxBlockSize, final int uploadThreshold, final int uploadAccuracy, final UploadTaskInfo taskInfo, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<UploadPartialVersionInfo>()
        {
            public UploadPartialVersionInfo execute() throws ObsadexException, NetException
            {
                return RemoteRepository.createPartialVersion(id, fileInfo, compressionMethod, comparsionResult, headerSize, maxBlockSize, uploadThreshold, uploadAccuracy, taskInfo, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * backupMethod and compressionMethod are int codes passed through, along with the comparison
     * result.
     */
    public static UploadPartialRdiffVersionInfo createPartialRdiffVersion(final int id, final LocalFileInfo fileInfo, final int backupMethod, final int compressionMethod, final IComparsionResult comparsionResult, final UploadTaskInfo taskInfo, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<UploadPartialRdiffVersionInfo>()
        {
            public UploadPartialRdiffVersionInfo execute() throws ObsadexException, NetException
            {
                return RemoteRepository.createPartialRdiffVersion(id, fileInfo, backupMethod, compressionMethod, comparsionResult, taskInfo, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Requests one data block for the given upload version info and returns its DataBlockInfo, or
     * null.
     */
    public static DataBlockInfo createDataBlock(final int id, final AUploadVersionInfo uploadVersionInfo, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<DataBlockInfo>()
        {
            public DataBlockInfo execute() throws ObsadexException, NetException
            {
                return RemoteRepository.createDataBlock(id, uploadVersionInfo, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Batch form of createDataBlock. The array is sent as one request per attempt.
     */
    public static DataBlockInfo[] createDataBlocks(final int id, final AUploadVersionInfo[] uploadVersionsInfos, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<DataBlockInfo[]>()
        {
            public DataBlockInfo[] execute() throws ObsadexException, NetException
            {
                return RemoteRepository.createDataBlocks(id, uploadVersionsInfos, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * -1 when no status came back. updateDataBlock performs its own status check through
     * RemoteRepository directly, not through this wrapper.
     */
    public static int getDataBlockStatus(final int id, final UUID dataBlockUID, final SessionHelper session) throws ObsadexException, NetException
    {
        Integer _result = Helper.executeLoop(session, new IHelperCommand<Integer>()
        {
            public Integer execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getDataBlockStatus(id, dataBlockUID, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        return _result == null ? -1 : _result;
    }

    /**
     * sends one data block and returns the server's code; 0 is the only accepted outcome, any
     * other non-null code becomes an ObsadexExecutionException, and a null result from the loop
     * comes back as -1 instead of an error
     */
    public static int updateDataBlock(final int id, final ADataBlock dataBlock, final SessionHelper session) throws ObsadexException, NetException
    {
        Integer _result = Helper.executeLoop(session, new IHelperCommand<Integer>()
        {
            // _c lives in the anonymous command, so it counts attempts for one updateDataBlock
            // call only and starts at 0 on each call.
            private int _c;
            
            public Integer execute() throws ObsadexException, NetException
            {
                // on a retry, resend the block only if the server still reports status 0
                boolean _update = false;
                if (_c++ == 0) _update = true;
                else
                    _update = RemoteRepository.getDataBlockStatus(id, dataBlock.getDataBlockUID(), session.getSession()) == 0;
                // When the write is skipped, execute reports 0, the same value a successful write
                // gives, so the check after the loop passes. For example, if attempt 1 sends and
                // fails with a NetException and execute runs again, attempt 2 finds a non-zero
                // status, returns 0 without sending, and the method returns 0.
                return _update ? RemoteRepository.updateDataBlock(id, dataBlock, session.getSession()) : 0;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        // Only a server code other than 0 from an actual write can fail here. -1 comes solely from
        // a null loop result.
        if (_result != null && _result != 0)
            throw new ObsadexExecutionException(new SystemResult(60, 174, 3200));
        else
            return _result == null ? -1 : _result;
    }

    /**
     * Batch form with no status check on later attempts and no check of the returned codes. The
     * int array goes back to the caller as is.
     */
    public static int[] updateDataBlocks(final int id, final ADataBlock[] dataBlocks, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<int[]>()
        {
            public int[] execute() throws ObsadexException, NetException
            {
                return RemoteRepository.updateDataBlocks(id, dataBlocks, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * commits a regular version after its data block is in place; a stored
     * RepositoryCacheException is raised first, otherwise a missing or false result from the loop
     * becomes an ObsadexExecutionException, so the method never returns without the commit having
     * been confirmed
     */
    public static void updateRegularVersion(final int id, final long size, final String checksum, final UUID dataBlockUID, final AUploadVersionInfo versionInfo, final UploadTaskInfo taskInfo, final RepositoryCache cache, final SessionHelper session) throws ObsadexException, RepositoryCacheException, NetException
    {
        final R_Object<RepositoryCacheException> _e = new R_Object<RepositoryCacheException>();
        Boolean _r = Helper.executeLoop(session, new IHelperCommand<Boolean>()
        {
            // Per-call attempt counter, as in updateDataBlock. The first attempt sends the update
            // without asking the server anything.
            private int _c;
            
            public Boolean execute() throws ObsadexException, NetException
            {
                try
                {
                    // on a retry, skip the update if the server has already verified the version
                    boolean _verified = false;
                    if (_c++ > 0)
                        _verified = RemoteRepository.isVersionVerified(id, versionInfo.getVersionUID(), session.getSession());
                    if (!_verified)
                        RemoteRepository.updateRegularVersion(id, size, checksum, dataBlockUID, versionInfo, taskInfo, cache, session.getSession());
                }
                catch (RepositoryCacheException e)
                {
                    // false instead of throwing, because execute may only throw ObsadexException and
                    // NetException; the stored exception is rethrown below before the false is
                    // looked at
                    _e.set(e);
                    return false;
                }

                return true;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        if (_e.hasValue())
            throw _e.get();

        // execute returns false only from the catch, and that case has already been thrown above.
        // In practice this check catches a null result from the loop.
        if (_r == null || _r == false)
            throw new ObsadexExecutionException(new SystemResult(60, 133, 3103));
    }

    /**
     * Batch commit with no verification check on later attempts and no result check. The arrays
     * are sent with the task and cache, and success simply means reaching the end without an
     * exception.
     */
    public static void updateRegularVersions(final int id, final long[] sizes, final String[] checksums, final DataBlockInfo[] dataBlockInfos, final AUploadVersionInfo[] versionInfos, final UploadTaskInfo taskInfo, final RepositoryCache cache, final SessionHelper session) throws ObsadexException, RepositoryCacheException, NetException
    {
        final R_Object<RepositoryCacheException> _e = new R_Object<RepositoryCacheException>();
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                try
                {
                    RemoteRepository.updateRegularVersions(id, sizes, checksums, dataBlockInfos, versionInfos, taskInfo, cache, session.getSession());
                }
                catch (RepositoryCacheException e)
                {
                    _e.set(e);
                }

                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        if (_e.hasValue())
            throw _e.get();
    }

    /**
     * Same commit-with-verification pattern as updateRegularVersion, sending size, updatedSize,
     * checksum and the file part outputs instead of a data block UID.
     */
    public static void updatePartialVersion(final int id, final long size, final long updatedSize, final String checksum, final FilePartOutput[] filePartsOutput, final AUploadVersionInfo versionInfo, final UploadTaskInfo taskInfo, final RepositoryCache cache, final SessionHelper session) throws ObsadexException, RepositoryCacheException, NetException
    {
        final R_Object<RepositoryCacheException> _e = new R_Object<RepositoryCacheException>();
        Boolean _r = Helper.executeLoop(session, new IHelperCommand<Boolean>()
        {
            // Counts attempts for this call only, so the verification query is skipped on the
            // first attempt.
            private int _c;
            
            public Boolean execute() throws ObsadexException, NetException
            {
                try
                {
                    // on a retry, skip the update if the server has already verified the version
                    boolean _verified = false;
                    if (_c++ > 0)
                        _verified = RemoteRepository.isVersionVerified(id, versionInfo.getVersionUID(), session.getSession());
                    if (!_verified)
                        RemoteRepository.updatePartialVersion(id, size, updatedSize, checksum, filePartsOutput, versionInfo, taskInfo, cache, session.getSession());
                }
                catch (RepositoryCacheException e)
                {
                    _e.set(e);
                    // Returns null rather than false on a cache error. Because the held exception
                    // is thrown first, the outcome matches updateRegularVersion.
                    return null;
                }

                return true;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        if (_e.hasValue())
            throw _e.get();

        // Reached only when the loop yields null with no cache error held, since execute otherwise
        // returns true.
        if (_r == null || _r == false)
            throw new ObsadexExecutionException(new SystemResult(60, 134, 3103));
    }

    /**
     * Same commit-with-verification pattern, carrying the signature info and the new data block
     * info. versionInfo is the Rdiff-specific type, which supplies the version UID for the check.
     */
    public static void updatePartialRdiffVersion(final int id, final long size, final long updatedSize, final String checksum, final SignatureInfo signatureInfo, final DataBlockInfo newDataBlockInfo, final UploadPartialRdiffVersionInfo versionInfo, final UploadTaskInfo taskInfo, final RepositoryCache cache, final SessionHelper session) throws ObsadexException, RepositoryCacheException, NetException
    {
        final R_Object<RepositoryCacheException> _e = new R_Object<RepositoryCacheException>();
        Boolean _r = Helper.executeLoop(session, new IHelperCommand<Boolean>()
        {
            // Per-call attempt counter. The first attempt goes straight to the update.
            private int _c;
            
            public Boolean execute() throws ObsadexException, NetException
            {
                try
                {
                    // on a retry, skip the update if the server has already verified the version
                    boolean _verified = false;
                    if (_c++ > 0)
                        _verified = RemoteRepository.isVersionVerified(id, versionInfo.getVersionUID(), session.getSession());
                    if (!_verified)
                        RemoteRepository.updatePartialRdiffVersion(id, size, updatedSize, checksum, signatureInfo, newDataBlockInfo, versionInfo, taskInfo, cache, session.getSession());
                }
                catch (RepositoryCacheException e)
                {
                    _e.set(e);
                    return null;
                }

                return true;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        if (_e.hasValue())
            throw _e.get();

        // As in updatePartialVersion, this fires only for a null loop result, since a cache error
        // has already been thrown.
        if (_r == null || _r == false)
            throw new ObsadexExecutionException(new SystemResult(60, 137, 3103));
    }

    /**
     * The file count, total size and three error flags are reported as given. Nothing checks that
     * they match what was actually uploaded.
     */
    public static void closeUploadTask(final int id, final UUID taskUID, final int filesCount, final long filesSize, final boolean isFileAccessError, final boolean isNotEnoughFreeSpaceError, final boolean isUnknownError, final SessionHelper session) throws ObsadexException, NetException
    {
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                RemoteRepository.closeUploadTask(id, taskUID, filesCount, filesSize, isFileAccessError, isNotEnoughFreeSpaceError, isUnknownError, session.getSession());
                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * The three restore-info getters differ only in which RemoteRepository call and return type
     * they use. Each takes the version UUID and the encryption key.
     */
    public static RegularRestoreInfo getRegularRestoreInfo(final int id, final UUID versionUID, final AEncryptionKey encryptionKey, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<RegularRestoreInfo>()
        {
            public RegularRestoreInfo execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getRegularRestoreInfo(id, versionUID, encryptionKey, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Partial-version counterpart of getRegularRestoreInfo, with the same arguments.
     */
    public static PartialRestoreInfo getPartialRestoreInfo(final int id, final UUID versionUID, final AEncryptionKey encryptionKey, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<PartialRestoreInfo>()
        {
            public PartialRestoreInfo execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getPartialRestoreInfo(id, versionUID, encryptionKey, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Rdiff counterpart of getRegularRestoreInfo, with the same arguments.
     */
    public static PartialRdiffRestoreInfo getPartialRdiffRestoreInfo(final int id, final UUID versionUID, final AEncryptionKey encryptionKey, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<PartialRdiffRestoreInfo>()
        {
            public PartialRdiffRestoreInfo execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getPartialRdiffRestoreInfo(id, versionUID, encryptionKey, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * expirationDate is a long passed through unchanged. It is not compared with the current time
     * here. The owner-side share record comes back, possibly null.
     */
    public static OwnerBriefcaseShare createBriefcaseShare(final int id, final String shareName, final String memberName, final String sharedPath, final SharingPermissions permissions, final long expirationDate, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<OwnerBriefcaseShare>()
        {
            public OwnerBriefcaseShare execute() throws ObsadexException, NetException
            {
                return RemoteRepository.createBriefcaseShare(id, shareName, memberName, sharedPath, permissions, expirationDate, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Deletes the share by UUID. No log entry is written.
     */
    public static void deleteBriefcaseShare(final int id, final UUID shareUID, final SessionHelper session) throws ObsadexException, NetException
    {
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                RemoteRepository.deleteBriefcaseShare(id, shareUID, session.getSession());
                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Owner view of the shares. getMemberBriefcaseShares returns the member-side records.
     */
    public static OwnerBriefcaseShare[] getOwnerBriefcaseShares(final int id, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<OwnerBriefcaseShare[]>()
        {
            public OwnerBriefcaseShare[] execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getOwnerBriefcaseShares(id, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Member view of the shares, as the loop returns them.
     */
    public static MemberBriefcaseShare[] getMemberBriefcaseShares(final int id, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<MemberBriefcaseShare[]>()
        {
            public MemberBriefcaseShare[] execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getMemberBriefcaseShares(id, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Share-scoped search. Unlike findFilesPaths, it uses no cache, so no RepositoryCacheException
     * can arise.
     */
    public static String[] findBriefcaseShareFilesPaths(final int id, final String pathPrefix, final boolean topDirectoryOnly, final boolean filesOnly, final UUID shareUID, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<String[]>()
        {
            public String[] execute() throws ObsadexException, NetException
            {
                return RemoteRepository.findBriefcaseShareFilesPaths(id, pathPrefix, topDirectoryOnly, filesOnly, shareUID, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Share-scoped counterpart of findLatestVersions, again without a cache.
     */
    public static IVersionInfo[] findBriefcaseShareLatestVersions(final int id, final String pathPrefix, final boolean topDirectoryOnly, final boolean filesOnly, final UUID shareUID, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<IVersionInfo[]>()
        {
            public IVersionInfo[] execute() throws ObsadexException, NetException
            {
                return RemoteRepository.findBriefcaseShareLatestVersions(id, pathPrefix, topDirectoryOnly, filesOnly, shareUID, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Looks up the latest version of one path inside the share identified by shareUID.
     */
    public static IVersionInfo getBriefcaseShareFileLatestVersion(final int id, final String path, final UUID shareUID, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<IVersionInfo>()
        {
            public IVersionInfo execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getBriefcaseShareFileLatestVersion(id, path, shareUID, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Returns the share's key and salt as the loop gives them, possibly null.
     */
    public static EncryptionKeyAndSalt getBriefcaseShareEncryptionKey(final int id, final UUID shareUID, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<EncryptionKeyAndSalt>()
        {
            public EncryptionKeyAndSalt execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getBriefcaseShareEncryptionKey(id, shareUID, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Unlike getRegularRestoreInfo, the version is chosen by path within the share rather than by
     * version UUID.
     */
    public static RegularRestoreInfo getBriefcaseShareRegularRestoreInfo(final int id, final String path, final AEncryptionKey encryptionKey, final UUID shareUID, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<RegularRestoreInfo>()
        {
            public RegularRestoreInfo execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getBriefcaseShareRegularRestoreInfo(id, path, encryptionKey, shareUID, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Partial-version form of getBriefcaseShareRegularRestoreInfo, with the same arguments.
     */
    public static PartialRestoreInfo getBriefcaseSharePartialRestoreInfo(final int id, final String path, final AEncryptionKey encryptionKey, final UUID shareUID, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<PartialRestoreInfo>()
        {
            public PartialRestoreInfo execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getBriefcaseSharePartialRestoreInfo(id, path, encryptionKey, shareUID, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }

    /**
     * Two holders are needed because RemoteRepository.compareProjectFile can raise both
     * RepositoryCacheException and IOException, and execute may throw neither. After the loop the
     * cache error is checked first, so if both holders were set during the call, the IOException
     * is dropped. The same listener and fileComparer are handed to every attempt.
     */
    public static IComparsionResult compareProjectFile(final int id, final FileComparer fileComparer, final LocalFileInfo file, final AProgressListener listener, final boolean calculateFileChecksum, final boolean findCopies, final String obsadexPath, final AHost host, final String projectName, final AEncryptionKey encryptionKey, final RepositoryCache cache, final SessionHelper session) throws ObsadexException, RepositoryCacheException, NetException, IOException
    {
        final R_Object<RepositoryCacheException> _e = new R_Object<RepositoryCacheException>();
        final R_Object<IOException> _eIO = new R_Object<IOException>();
        IComparsionResult _result = Helper.executeLoop(session, new IHelperCommand<IComparsionResult>()
        {
            public IComparsionResult execute() throws ObsadexException, NetException
            {
                try
                {
                    return RemoteRepository.compareProjectFile(id, fileComparer, file, listener, calculateFileChecksum, findCopies, obsadexPath, host, projectName, encryptionKey, cache, session.getSession());
                }
                catch (RepositoryCacheException e)
                {
                    _e.set(e);
                }
                catch (IOException e)
                {
                    _eIO.set(e);
                }

                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        // A holder keeps the last exception set into it, so a later successful attempt does not
        // clear an earlier error. A set holder is thrown even when _result is non-null.
        if (_e.hasValue())
            throw _e.get();
        else
            if (_eIO.hasValue())
                throw _eIO.get();
            else
                return _result;
    }

    /**
     * Archive form of compareProjectFile, without projectName. It uses the same two holders and
     * the same rethrow order.
     */
    public static IComparsionResult compareArchiveFile(final int id, final FileComparer fileComparer, final LocalFileInfo file, final AProgressListener listener, final boolean calculateFileChecksum, final boolean findCopies, final String obsadexPath, final AHost host, final AEncryptionKey encryptionKey, final RepositoryCache cache, final SessionHelper session) throws ObsadexException, RepositoryCacheException, NetException, IOException
    {
        final R_Object<RepositoryCacheException> _e = new R_Object<RepositoryCacheException>();
        final R_Object<IOException> _eIO = new R_Object<IOException>();
        IComparsionResult _result = Helper.executeLoop(session, new IHelperCommand<IComparsionResult>()
        {
            public IComparsionResult execute() throws ObsadexException, NetException
            {
                try
                {
                    return RemoteRepository.compareArchiveFile(id, fileComparer, file, listener, calculateFileChecksum, findCopies, obsadexPath, host, encryptionKey, cache, session.getSession());
                }
                catch (RepositoryCacheException e)
                {
                    _e.set(e);
                }
                catch (IOException e)
                {
                    _eIO.set(e);
                }

                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        if (_e.hasValue())
            throw _e.get();
        else
            if (_eIO.hasValue())
                throw _eIO.get();
            else
                return _result;
    }

    /**
     * Cache-backed signature lookup. A held cache error is thrown instead of returning the
     * possibly null result.
     */
    public static SignatureInfo getSignatureInfo(final int id, final UploadTaskInfo uploadTaskInfo, final UploadPartialRdiffVersionInfo uploadVersionInfo, final RepositoryCache cache, final SessionHelper session) throws ObsadexException, NetException, RepositoryCacheException
    {
        final R_Object<RepositoryCacheException> _e = new R_Object<RepositoryCacheException>();
        SignatureInfo _result = Helper.executeLoop(session, new IHelperCommand<SignatureInfo>()
        {
            public SignatureInfo execute() throws ObsadexException, NetException
            {
                try
                {
                    return RemoteRepository.getSignatureInfo(id, uploadTaskInfo, uploadVersionInfo, cache, session.getSession());
                }
                catch (RepositoryCacheException e)
                {
                    _e.set(e);
                    return null;
                }
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        if (_e.hasValue())
            throw _e.get();
        else
            return _result;
    }

    /**
     * Extended form of getSignatureInfo, with identical arguments and error handling.
     */
    public static SignatureInfoExt getSignatureInfoExt(final int id, final UploadTaskInfo uploadTaskInfo, final UploadPartialRdiffVersionInfo uploadVersionInfo, final RepositoryCache cache, final SessionHelper session) throws ObsadexException, NetException, RepositoryCacheException
    {
        final R_Object<RepositoryCacheException> _e = new R_Object<RepositoryCacheException>();
        SignatureInfoExt _result = Helper.executeLoop(session, new IHelperCommand<SignatureInfoExt>()
        {
            public SignatureInfoExt execute() throws ObsadexException, NetException
            {
                try
                {
                    return RemoteRepository.getSignatureInfoExt(id, uploadTaskInfo, uploadVersionInfo, cache, session.getSession());
                }
                catch (RepositoryCacheException e)
                {
                    _e.set(e);
                    return null;
                }
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);

        if (_e.hasValue())
            throw _e.get();
        else
            return _result;
    }

    /**
     * Keeps, for each path, the version with the largest getVersionCreationDate. On equal dates
     * the first one met stays, because the comparison is strict. The output order follows HashMap
     * iteration, not input order. For example, (a,5), (b,3), (a,9), (a,9) give a with 9 (the first
     * of the pair) and b with 3. Null or empty input returns null.
     */
    public static List<VersionInfoExt> removeOldVersions(List<VersionInfoExt> versions)
    {
        if (versions == null || versions.size() == 0)
            return null;

        List<VersionInfoExt> _r = new ArrayList<VersionInfoExt>();
        HashMap<String, VersionInfoExt> _d = new HashMap<String, VersionInfoExt>();
        for (VersionInfoExt version : versions)
        {
            if (!_d.containsKey(version.getPath()))
                _d.put(version.getPath(), version);
            else
            {
                if (_d.get(version.getPath()).getVersionCreationDate() < version.getVersionCreationDate())
                    _d.put(version.getPath(), version);
            }
        }

        // Copies the surviving entries out of the map. The list therefore holds exactly one
        // version per distinct path.
        for (Map.Entry<String, VersionInfoExt> item : _d.entrySet())
            _r.add(item.getValue());

        return _r.size() == 0 ? null : _r;
    }

    /**
     * Array form with the same selection rule, ordering and null handling, so the result of
     * getAllLatestVersionsList can be passed in directly.
     */
    public static List<VersionInfoExt> removeOldVersions(VersionInfoExt[] versions)
    {
        if (versions == null || versions.length == 0)
            return null;

        List<VersionInfoExt> _r = new ArrayList<VersionInfoExt>();
        HashMap<String, VersionInfoExt> _d = new HashMap<String, VersionInfoExt>();
        for (VersionInfoExt version : versions)
        {
            if (!_d.containsKey(version.getPath()))
                _d.put(version.getPath(), version);
            else
            {
                if (_d.get(version.getPath()).getVersionCreationDate() < version.getVersionCreationDate())
                    _d.put(version.getPath(), version);
            }
        }

        for (Map.Entry<String, VersionInfoExt> item : _d.entrySet())
            _r.add(item.getValue());

        return _r.size() == 0 ? null : _r;
    }

    
    /**
     * Logs START_PROJECT at INFO level, with a SettingsLogEntry built from projectName, null and
     * deviceHost in that order.
     */
    public static void createUserLogStartProject(final int id, String deviceHost, final String projectName, final SessionHelper session) throws ObsadexException, NetException
    {
        createUserLog(id, CActionIdUserLog.START_PROJECT, CUserLogLevel.INFO, new SettingsLogEntry(projectName, null, deviceHost), session);
    }
    
    /**
     * Logs END_PROJECT at the caller's level with all the counters. Only the error details array
     * is ever shortened to fit; the counters, including errorsCount, are always sent unchanged.
     */
    public static void createUserLogEndProject(final int id, String deviceHost, final String projectName, final int userLogLevel, final int plannedSendFilesCount, final int filesToSend, final long dataToSend, final int filesSent, final long dataSent, final int errorsCount, final int warningsCount, final SummaryLogDetails[] errorsDetails, final SessionHelper session) throws ObsadexException, NetException
    {
        SummaryLogDetails[] _errorsDetails = errorsDetails;
        // the loop ends with break on success or with a rethrow; any NetException other than 413,
        // or a 413 when no details are left, is rethrown unchanged, and ObsadexException is not
        // caught here
        while (true)
        {
            try
            {
                createUserLog(id, CActionIdUserLog.END_PROJECT, userLogLevel, new SummaryLogEntry(projectName, plannedSendFilesCount, filesToSend, dataToSend, filesSent, dataSent, errorsCount, warningsCount, _errorsDetails, deviceHost), session);
                break;
            }
            catch (NetException e)
            {
                // entry too large: halve the error details and try again
                if (e.getCode() == 413 && _errorsDetails != null && _errorsDetails.length != 0)
                {
                    // Trace with 5 details: a 413 sets _size to 2 and passes -2 to
                    // ByteTool.resizeArray. With 1 detail, _size is 0, so the details become null
                    // and the next 413 is rethrown because nothing is left to cut.
                    int _size = _errorsDetails.length / 2;
                    _errorsDetails = _size == 0 ? null : ByteTool.resizeArray(_errorsDetails, -_size);
                }
                else
                    throw e;
            }
        }
    }

    /**
     * Reports an aborted project as END_PROJECT at ERROR level. All plan and transfer counters are
     * sent as 0, and exactly one details entry is always included.
     */
    public static void createUserLogBreakProject(final int id, String deviceHost, final String projectName, final Throwable error, final SessionHelper session) throws ObsadexException, NetException
    {
        // only an ObsadexExecutionException carries a SystemResult; any other throwable leaves _sr
        // null
        SystemResult _sr = error != null && error instanceof ObsadexExecutionException ? ((ObsadexExecutionException)error).getSystemResult() : null;
        // With error null, the count is 0 and all strings are empty. With an IOException, the
        // count is 1, the code is empty, and the firstToString text fills both the message and the
        // description. With an ObsadexExecutionException, the code comes from its SystemResult and
        // the description is the translated error type.
        createUserLog(id, CActionIdUserLog.END_PROJECT, CUserLogLevel.ERROR, new SummaryLogEntry(projectName, 0, 0, 0L, 0, 0L, error == null ? 0 : 1, 0, new SummaryLogDetails[] { new SummaryLogDetails(null, _sr == null ? "" : _sr.getErrorCode(), error == null ? "" : ExceptionTool.firstToString(error), _sr == null ? error == null ? "" : ExceptionTool.firstToString(error) : CErrorType.translate(_sr.getErrorType()), 2) }, deviceHost), session);
    }
    
    /**
     * Immutable result of importXmlBackupSetsAndCommand. The caller can pass xmlHash back next
     * time to skip unchanged XML. backups is null when the XML was unchanged or held no sets, and
     * command is null when the second settings entry is missing or empty.
     */
    public static final class XmlBackupSetsAndCommand
    {
        /**
         * -1 when the XML was null or empty; otherwise the String.hashCode of the XML text.
         */
        private final int xmlHash;
        private final String xml;
        private final XmlBackupSet[] backups;
        private final String command;

        public XmlBackupSetsAndCommand(final int xmlHash, final String xml, final XmlBackupSet[] backups, final String command)
        {
            this.xmlHash = xmlHash;
            this.xml = xml;
            this.backups = backups;
            this.command = command;
        }

        public int getXmlHash()
        {
            return xmlHash;
        }

        public String getXmlString()
        {
            return xml;
        }

        /**
         * Returns the stored array itself, so changes made through it are visible to every holder
         * of this object.
         */
        public XmlBackupSet[] getBackups()
        {
            return backups;
        }

        public String getCommand()
        {
            return command;
        }
    }

    /**
     * Reads host settings and uses the caller's xmlHash to decide whether the XML must be parsed.
     * No settings gives null. Empty XML or an unchanged hash gives a holder with backups null. A
     * changed hash parses the XML, publishes schedules for any sets, and returns them. For
     * example, a caller passing back the hash it received last time gets backups null until the
     * XML text changes.
     */
    public static XmlBackupSetsAndCommand importXmlBackupSetsAndCommand(final int id, final AHost host, final SessionHelper session, final int xmlHash) throws ObsadexException, NetException
    {
        String[] _settings = getHostSettings(id, host, session);
        if (_settings == null || _settings.length == 0)
            return null;
        String _xml = _settings[0];
        // Null or empty XML is marked with -1, which also makes the change check below false, so
        // empty XML is never parsed.
        int _xmlHash = _xml == null || _xml.length() == 0 ? -1 : _xml.hashCode();
        // The second entry is passed back as the command when present and non-empty. An empty
        // string becomes null.
        String _cmd = _settings.length > 1 ? _settings[1] == null || _settings[1].length() == 0 ? null : _settings[1] : null;

        if (_xmlHash != -1 && _xmlHash != xmlHash)
        {
            try
            {
                XmlArrayOfBackupSet _xmlBackupSets = XmlBackupSet.deserialize(_xml);
                XmlBackupSet[] _backupSets = _xmlBackupSets.getBackupSets();

                int _backupSetsCount = _backupSets == null ? 0 : _backupSets.length;
                // Uses the XmlBackupSet overload, whose V1 send failures are logged and handed to
                // the V2 fallback instead of thrown. Only an exception while computing next-run
                // dates reaches the catch below.
                if (_backupSetsCount > 0)
                    updateScheduledTasks(id, host, _backupSets, session);

                // The hash returned here lets the caller detect the next change. An XML that
                // parses to no sets still returns its hash, with backups null.
                return new XmlBackupSetsAndCommand(_xmlHash, _xml, _backupSetsCount == 0 ? null : _backupSets, _cmd);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                // any failure while parsing or building the schedule reaches the caller wrapped in
                // an ObsadexException, so only the declared exception types leave this method
                throw ObsadexException.newInstance(e);
            }
        }
        else
            return new XmlBackupSetsAndCommand(_xmlHash, _xml, null, _cmd);
    }

    /**
     * Writes backup sets as the host settings string. A ready XML string wins when both arguments
     * are given. An empty string, or an object with no backup sets, is replaced by a fixed empty
     * ArrayOfBackupSet document, so the host ends up with no sets rather than no settings. When
     * both arguments are null, nothing is sent.
     */
    public static void exportXmlBackupSets(final int id, final AHost host, final SessionHelper session, String xmlBackupSets, XmlArrayOfBackupSet backupSets) throws ObsadexException, NetException
    {
        if (xmlBackupSets == null && backupSets == null)
            return;
        try
        {
            String _xml;
            if (xmlBackupSets != null)
                _xml = xmlBackupSets.length() == 0 ? "<?xml version=\"1.0\" encoding=\"utf-16\"?><ArrayOfBackupSet xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" />" : xmlBackupSets;
            else
                if (backupSets.getBackupSets() == null)
                    _xml = "<?xml version=\"1.0\" encoding=\"utf-16\"?><ArrayOfBackupSet xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" />";
                else
                {
                    // A new JAXBContext is created on every call. The marshalled output goes
                    // through a UTF-8 writer into an in-memory buffer and is then decoded back
                    // into a String for setHostSettings.
                    JAXBContext _c = JAXBContext.newInstance(XmlArrayOfBackupSet.class);
                    Marshaller _m = _c.createMarshaller();
                    ByteArrayInOutStream _baios = new ByteArrayInOutStream();
                    _m.marshal(backupSets, new OutputStreamWriter(_baios, "UTF8"));
                    _xml = UTF8Converter.getString(_baios.getBuffer());
                }

            setHostSettings(id, host, _xml, session);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            // marshalling and network failures alike come out as an ObsadexException
            throw ObsadexException.newInstance(e);
        }
    }

    /**
     * Returns the pending V2 remote commands for the account, or null as the loop gives it.
     */
    public static RemoteCommandV2Base[] getHostRemoteCommandsV2(final int id, final SessionHelper session) throws ObsadexException, NetException
    {
        return Helper.executeLoop(session, new IHelperCommand<RemoteCommandV2Base[]>()
        {
            public RemoteCommandV2Base[] execute() throws ObsadexException, NetException
            {
                return RemoteRepository.getHostRemoteCommandsV2(id, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }
    
    /**
     * lastRemoteCommandTimestamp is sent unchanged. A null answer is reported as false.
     */
    public static boolean clearHostRemoteCommandsV2(final int id, final long lastRemoteCommandTimestamp, final SessionHelper session) throws ObsadexException, NetException
    {
        Boolean result = Helper.executeLoop(session, new IHelperCommand<Boolean>()
        {
            public Boolean execute() throws ObsadexException, NetException
            {
                return RemoteRepository.clearHostRemoteCommandsV2(id, lastRemoteCommandTimestamp, session.getSession());
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
        
        return result == null ? false : result;
    }

    /**
     * Called from the background thread in tryUpdateScheduledTasksV2. Its exceptions return to
     * that thread's catch, where a NetException disables further V2 attempts.
     */
    public static void updateScheduledTasksV2(final int id, final AHost host, final ScheduledTaskV2[] tasks, final SessionHelper session) throws ObsadexException, NetException
    {
        Helper.executeLoop(session, new IHelperCommand<Void>()
        {
            public Void execute() throws ObsadexException, NetException
            {
                RemoteRepository.updateScheduledTasksV2(id, host, tasks, session.getSession());
                return null;
            }
        }, RemoteRepository.getResponseTimeout(), TRIES);
    }
    
    /**
     * Turns backup sets into ScheduledTask entries, each holding a set's name and next run date,
     * and sends them. Null or empty input sends nothing, not even an empty list. A send failure is
     * logged and handed to the V2 fallback, and the method then returns normally. An exception
     * while computing next-run dates occurs before the try and does propagate.
     */
    public static void updateScheduledTasks(final int id, final AHost host, final XmlBackupSet[] backupSets, final SessionHelper session) throws ObsadexException, NetException
    {
        if (backupSets == null || backupSets.length < 1)
            return;
        ScheduledTask[] tasks = new ScheduledTask[backupSets.length];
        for(int i = 0; i < backupSets.length; i++)
            tasks[i] = new ScheduledTask(backupSets[i].getName(), BackupSetScheduler.getDateOfNextRun(backupSets[i]));
        try
        {
            updateScheduledTasks(id, host, tasks, session);
        }
        catch (Throwable e)
        {
            LOGGER.error("UPDATE SCHEDULED TASKS ERROR: {}", ExceptionTool.firstToString(e));
            // The same backup sets, not the built V1 tasks, go to the fallback, which rebuilds
            // next-run dates on its own thread.
            tryUpdateScheduledTasksV2(id, host, backupSets, session);
        }
    }
}
