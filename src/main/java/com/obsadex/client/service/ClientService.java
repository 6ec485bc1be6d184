/*
 * Ties a host's backup manager, optional backup-set scheduler, refresh task, remote-command
 * handlers and web-socket link into one service with a start, optional connectWebSockets, stop
 * lifecycle. Callers drive updateCache and updateSettings. updateSettings pulls the backup-set XML
 * and a command string when the admin timestamps advance, pushes the sets into the BackupManager
 * and scheduler, runs the semicolon-separated commands and starts a background fetch of V2
 * commands. updateBackupSet and removeBackupSet edit the cached XML, export it and re-import it.
 * One lock object serializes lifecycle changes, socket reconnects and swaps of imported state,
 * while volatile flags allow lock-free first checks.
 */
package com.obsadex.client.service;

import com.obsadex.client.managers.backup.BackupManager;
import com.obsadex.client.net.helper.SessionHelper;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.HostSettingsTimestamps;
import com.obsadex.client.net.repository.cache.RepositoryCache;
import com.obsadex.client.net.repository.helper.RepositoryHelper;
import com.obsadex.client.remote.BackupSetScheduler;
import com.obsadex.client.remote.ICMRemote;
import com.obsadex.client.remote.PerformanceValues;
import com.obsadex.client.remote.WebSockets;
import com.obsadex.client.remote.XmlBackupSet;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.functionality.description.DevicePerformance;
import com.obsadex.common.functionality.repository.remotecommandv2.RemoteCommandV2Base;
import com.obsadex.common.utils.ATask;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.IScheduler;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;
import com.obsadex.common.utils.Value;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

public class ClientService
{
    private static final Logger LOGGER =
        LoggerFactory.getLogger(ClientService.class.getName());
    
    /**
     * Global switch for the step-by-step debug logging; errors are logged whether or not it is
     * set.
     */
    public static boolean DEBUG = false;
    /**
     * Timeout handed to each new RefreshTask. The constructor reads it, so changing it later
     * affects only services created afterwards.
     */
    public static int REFRESH_TIMEOUT = 30000;
    
    /**
     * Closes only a socket that exists and reports itself connected. Any failure is logged and
     * rethrown as an IOException that carries just the original message, not the original
     * exception.
     */
    private static void closeWebSockets(final WebSockets ws) throws IOException
    {
        if (ws != null && ws.isConnected())
        {
            try
            {
                ws.close();
            }
            catch (final Throwable e)
            {
                LOGGER.error(ExceptionTool.firstToString(e));
                throw new IOException(e.getMessage());
            }
        }
    }

    
    /**
     * Monitor guarding lifecycle changes, socket reconnects, the CM remote, imported backup state,
     * stored timestamps and the V2 retry flag.
     */
    private final Object block;
    
    
    private final SessionHelper session;
    private final RepositoryCache cache;
    private final AHost host;
    private final String key;
    
    private final BackupManager bManager;
    private final BackupSetScheduler scheduler;
    
    private final DefaultRemoteCommand rcmd;
    private final DefaultRemoteCommandV2 rcmdV2;

    private final RefreshTask refreshTask;
    
    /**
     * Volatile so that start, stop and connectWebSockets can test it before taking the lock and
     * again inside it.
     */
    private volatile boolean started;
    /**
     * Hash of the last imported backup-set XML. The value -1 means nothing has been imported yet,
     * and importBackupSets never treats it as unchanged.
     */
    private volatile int xmlHash;
    /**
     * Settings timestamps recorded at the last import decision. It stays null until the first
     * updateSettings, which therefore always imports.
     */
    private volatile HostSettingsTimestamps lTimestamps;
    /**
     * True only while connectWebSockets_ runs; stop_ waits for it to clear before closing the
     * socket.
     */
    private volatile boolean connecting;
    
    private WebSockets ws;
    
    private ICMRemote cm;
    private HashMap<String, String> mappedPaths;
    
    /**
     * Cleared once a V2 command fetch fails with a NetException; no method here sets it back to
     * true.
     */
    private boolean tryRemoteCommandsV2 = true;
    
    public ClientService(final SessionHelper session,
            final RepositoryCache cache, final AHost host, final String key,
            final IScheduler scheduler)
    {
        this.block = new Object();

        // Starts at -1 so the first import always replaces state.
        this.xmlHash = -1;
        
        this.session = session;
        this.cache = cache;
        this.host = host;
        this.key = key;
        
        this.bManager = new BackupManager(session, host, cache, key);
        // Without an IScheduler no BackupSetScheduler is built, and importBackupSets then skips
        // scheduling.
        this.scheduler = scheduler == null ? null :
            new BackupSetScheduler(scheduler, this.bManager);

        this.rcmd = new DefaultRemoteCommand(this);
        this.rcmdV2 = new DefaultRemoteCommandV2(this);

        this.refreshTask = new RefreshTask(0, this, ClientService.REFRESH_TIMEOUT);
    }
    
    public HashMap<String, String> getMappedPaths()
    {
        return this.mappedPaths;
    }
    
    public void setMappedPaths(final HashMap<String, String> mappedPaths)
    {
        // The map is also forwarded to the BackupManager so that its view matches this field.
        this.mappedPaths = mappedPaths;
        this.bManager.setMappedPaths(mappedPaths);
    }

    /**
     * Takes effect at the next connectWebSockets, which builds a new WebSockets object from this
     * value. An already open socket is not rebuilt here.
     */
    public void setCMRemote(final ICMRemote cm)
    {
        synchronized(this.block)
        {
            this.cm = cm;
        }
    }
    
    /**
     * Must run under the lock with the service started. It first closes and drops any existing
     * socket, even if closing fails. It then builds a new socket from the current CM remote,
     * generates a URL from the session, and connects with the host name and login. On any failure
     * it closes the new socket and rethrows the collected error. In every case connecting is
     * cleared.
     */
    private void connectWebSockets_() throws Throwable
    {
        this.connecting = true;
        
        final ExceptionCollecter _ec = new ExceptionCollecter();
        try
        {
            if (ClientService.DEBUG)
            {
                ClientService.LOGGER.debug("WEB SOCKETS: INITIALIZING...");
            }
            
            try
            {
                if (ClientService.DEBUG)
                {
                    ClientService.LOGGER.debug("WEB SOCKETS: STOPPING...");
                }
                
                closeWebSockets(this.ws);
                
                if (ClientService.DEBUG)
                {
                    ClientService.LOGGER.debug("WEB SOCKETS: STOPPED");
                }
            }
            catch (final Throwable e)
            {
                ClientService.LOGGER.error(
                    "WEB SOCKETS STOPPING (E): " +
                    ExceptionTool.firstToString(e));
            }
            finally
            {
                this.ws = null;
            }
            
            try
            {
                if (ClientService.DEBUG)
                {
                    ClientService.LOGGER.debug("WEB SOCKETS: CREATING OBJECT...");
                }
                    
                this.ws = new WebSockets(this.cm);
                
                if (ClientService.DEBUG)
                {
                    ClientService.LOGGER.debug("WEB SOCKETS: OBJECT CREATED");
                    ClientService.LOGGER.debug("WEB SOCKETS: GENERATING URL...");
                }
                    
                final String _wsu = WebSockets.generateUrl(this.session.getSession());
                
                if (ClientService.DEBUG)
                {
                    ClientService.LOGGER.debug("WEB SOCKETS: URL GENERATED: {}", _wsu);
                }

                // A null or empty URL counts as a failure, so the attempt ends in the finally
                // block's error path.
                if (_wsu == null || _wsu.length() == 0)
                {
                    throw new Exception("No web sockets url.");
                }
                
                if (ClientService.DEBUG)
                {
                    ClientService.LOGGER.debug("WEB SOCKETS: CONNECTING...");
                }
                    
                this.ws.connect(_wsu, this.host.getHostName(),
                    this.session.getLogin());
                
                if (ClientService.DEBUG)
                {
                    ClientService.LOGGER.debug("WEB SOCKETS: CONNECTED");
                }
            }
            catch (final Throwable e)
            {
                _ec.add(e);
            }
        }
        catch (final Throwable e)
        {
            _ec.add(e);
        }
        finally
        {
            if (_ec.hasValue())
            {
                try
                {
                    ClientService.LOGGER.error(
                        "WEB SOCKETS INITIALIZING (E): " +
                        ExceptionTool.firstToString(_ec.get()));
                    
                    closeWebSockets(this.ws);
                }
                catch (final Throwable e)
                {
                    _ec.add(e);
                }
            }
            
            this.connecting = false;
        }
        
        // Rethrown after the finally block so that connecting is already false when the caller
        // sees the error.
        if (_ec.hasValue())
        {
            throw _ec.get();
        }

        if (!ClientService.DEBUG)
        {
            return;
        }
        ClientService.LOGGER.debug("WEB SOCKETS: INITIALIZED");
    }
    
    /**
     * Returns quietly when the service is not started or a connect is already running. The checks
     * repeat inside the lock because another thread may start, stop or connect in between.
     */
    public void connectWebSockets() throws Throwable
    {
        if (this.connecting || !this.started)
        {
            return;
        }

        synchronized(this.block)
        {
            if (this.connecting || !this.started)
            {
                return;
            }

            this.connectWebSockets_();
        }
    }
    
    public SessionHelper getSession()
    {
        return this.session;
    }
    
    public RepositoryCache getCache()
    {
        return this.cache;
    }
    
    public AHost getHost()
    {
        return this.host;
    }
    
    public String getKey()
    {
        return this.key;
    }
    
    public BackupManager getBackupManager()
    {
        return this.bManager;
    }
    
    /**
     * These values come from the V1 remote command handler and supply the core limit passed to the
     * scheduler on each import.
     */
    public PerformanceValues getPerformanceValues()
    {
        return this.rcmd.getPerformanceValues();
    }
    
    public DevicePerformance getDevicePerformance()
    {
        return this.rcmdV2.getPerformance();
    }
    
    public void setDevicePerformance(final DevicePerformance performance)
        throws Throwable
    {
        this.rcmdV2.updateDevicePerformance(performance);
    }
    
    public boolean isStarted()
    {
        return this.started;
    }
    
    /**
     * Starts the scheduler, if there is one, then the refresh task, collecting failures instead of
     * stopping at the first. If anything failed, stop_ shuts down whatever did start, and a
     * RuntimeException wraps the collected error. started becomes true only after a run without
     * errors.
     */
    private void start_()
    {
        final ExceptionCollecter _ec = new ExceptionCollecter();
        try
        {
            if (ClientService.DEBUG)
            {
                ClientService.LOGGER.debug("CLIENT SERVICE: STARTING...");
            }
            
            if (this.scheduler != null)
            {
                try
                {
                    if (ClientService.DEBUG)
                    {
                        ClientService.LOGGER.debug("SCHEDULER: STARTING...");
                    }
                    
                    this.scheduler.start();
                    
                    if (ClientService.DEBUG)
                    {
                        ClientService.LOGGER.debug("SCHEDULER: STARTED");
                    }
                }
                catch (final Throwable e)
                {
                    _ec.add(e);
                    
                    ClientService.LOGGER.error(
                        "SCHEDULER STARTING (E): " + ExceptionTool.firstToString(e));
                }
            }
            
            try
            {
                if (ClientService.DEBUG)
                {
                    ClientService.LOGGER.debug("REFRESH TASK: STARTING...");
                }
                
                this.refreshTask.execute();

                if (ClientService.DEBUG)
                {
                    ClientService.LOGGER.debug("REFRESH TASK: STARTED");
                }
            }
            catch (final Throwable e)
            {
                _ec.add(e);
                
                ClientService.LOGGER.error("REFRESH TASK STARTING (E): " +
                    ExceptionTool.firstToString(e));
            }
        }
        catch (final Throwable e)
        {
            _ec.add(e);
        }
        finally
        {
            if (_ec.hasValue())
            {
                try
                {
                    ClientService.LOGGER.error(
                        "CLIENT SERVICE STARTING (E): " +
                        ExceptionTool.firstToString(_ec.get()));
                    
                    this.stop_();
                }
                catch (final Throwable e)
                {
                    _ec.add(e);
                }
            }
        }
        
        if (_ec.hasValue())
        {
            throw new RuntimeException(_ec.get());
        }
        
        if (ClientService.DEBUG)
        {
            ClientService.LOGGER.debug("CLIENT SERVICE: STARTED");
        }
        
        // Set last, so a lock-free reader never sees started as true before both parts are
        // running.
        this.started = true;
    }
    
    /**
     * Waits out any connect in progress, then closes the socket, stops the scheduler and ends the
     * refresh task. Each step runs even if an earlier one failed. started is cleared in every
     * case, and any collected errors are logged and rethrown as a RuntimeException.
     */
    private void stop_()
    {
        final ExceptionCollecter _ec = new ExceptionCollecter();
        try
        {
            if (ClientService.DEBUG)
            {
                ClientService.LOGGER.debug("CLIENT SERVICE: STOPPING...");
            }
            
            if (ClientService.DEBUG)
            {
                ClientService.LOGGER.debug("WEB SOCKETS: WAITING TO END CONNECTING...");
            }
            
            // Polls once a second and ignores sleep failures, so the loop ends only when
            // connecting clears.
            while (this.connecting)
            {
                try
                {
                    ATask.sleep(1000);
                }
                catch (final Throwable e)
                {
                    //do nothing
                }
            }
            
            if (ClientService.DEBUG)
            {
                ClientService.LOGGER.debug("WEB SOCKETS: WAITING TO END CONNECTING DONE");
            }

            try
            {
                if (ClientService.DEBUG)
                {
                    ClientService.LOGGER.debug("WEB SOCKETS: STOPPING...");
                }
                
                closeWebSockets(this.ws);
                
                if (ClientService.DEBUG)
                {
                    ClientService.LOGGER.debug("WEB SOCKETS: STOPPED");
                }
            }
            catch (final Throwable e)
            {
                _ec.add(e);
                
                ClientService.LOGGER.error(
                    "WEB SOCKETS STOPPING (E): " + ExceptionTool.firstToString(e));
            }
            finally
            {
                this.ws = null;
            }
            
            if (this.scheduler != null)
            {
                try
                {
                    if (ClientService.DEBUG)
                    {
                        ClientService.LOGGER.debug("SCHEDULER: STOPPING...");
                    }
                    
                    this.scheduler.stop();
                    
                    if (ClientService.DEBUG)
                    {
                        ClientService.LOGGER.debug("SCHEDULER: STOPPED");
                    }
                }
                catch (final Throwable e)
                {
                    _ec.add(e);
                    
                    ClientService.LOGGER.error(
                        "SCHEDULER STOPPING (E): " + ExceptionTool.firstToString(e));
                }
            }

            try
            {
                if (ClientService.DEBUG)
                {
                    ClientService.LOGGER.debug("REFRESH TASK: STOPPING...");
                }
                
                this.refreshTask.end();
                
                if (ClientService.DEBUG)
                {
                    ClientService.LOGGER.debug("REFRESH TASK: STOPPED");
                }
            }
            catch (final Throwable e)
            {
                _ec.add(e);
                
                ClientService.LOGGER.error("REFRESH TASK STOPPING (E): " +
                    ExceptionTool.firstToString(e));
            }
        }
        catch (final Throwable e)
        {
            _ec.add(e);
        }
        finally
        {
            this.started = false;
        }
        
        if (_ec.hasValue())
        {
            ClientService.LOGGER.error("CLIENT SERVICE: STOPPED WITH (E): " +
                ExceptionTool.firstToString(_ec.get()));
            
            throw new RuntimeException(_ec.get());
        }

        if (!ClientService.DEBUG)
        {
            return;
        }
        ClientService.LOGGER.debug("CLIENT SERVICE: STOPPED");
    }
    
    /**
     * The volatile read avoids locking when the service is already started. The second read inside
     * the lock keeps two threads from both running start_.
     */
    public void start()
    {
        if (this.started)
        {
            if (ClientService.DEBUG)
            {
                ClientService.LOGGER.debug("CLIENT SERVICE: ALREADY STARTED");
            }
            return;
        }
        
        synchronized(this.block)
        {
            if (this.started)
            {
                if (ClientService.DEBUG)
                {
                    ClientService.LOGGER.debug("CLIENT SERVICE: ALREADY STARTED");
                }
                return;
            }
            
            this.start_();
        }
    }
    
    public void stop()
    {
        // Mirrors start: a no-op when the service is already stopped, checked before and inside
        // the lock.
        if (!this.started)
        {
            if (ClientService.DEBUG)
            {
                ClientService.LOGGER.debug("CLIENT SERVICE: ALREADY STOPPED");
            }
            return;
        }
        
        synchronized(this.block)
        {
            if (!this.started)
            {
                if (ClientService.DEBUG)
                {
                    ClientService.LOGGER.debug("CLIENT SERVICE: ALREADY STOPPED");
                }
                return;
            }
            
            this.stop_();
        }
    }
    
    /**
     * Requests the sets and command with the current hash and returns the command string, or null
     * when the helper returns nothing. State is replaced only when the returned hash differs or is
     * -1. For example, stored 42 and returned 42 keeps the current sets, while returned 57 swaps
     * them in.
     */
    private String importBackupSets(final int id) throws Throwable
    {
        final RepositoryHelper.XmlBackupSetsAndCommand _r =
            RepositoryHelper.importXmlBackupSetsAndCommand(
                id, this.host, this.session, this.xmlHash);

        if (_r == null)
        {
            return null;
        }
                
        if (ClientService.DEBUG)
        {
            ClientService.LOGGER.debug("GET BACKUPS: COMMAND: " + _r.getCommand());
        }

        final int _xmlHash = _r.getXmlHash();
        if (_xmlHash != -1 && _xmlHash == this.xmlHash)
        {
            if (ClientService.DEBUG)
            {
                ClientService.LOGGER.debug("GET BACKUPS: BACKUP SETS: NO CHANGES");
            }
            return _r.getCommand();
        }
        
        final XmlBackupSet[] _backups = _r.getBackups(); 
        final String _xmlString = _r.getXmlString(); 
                            
        // The hash, parsed sets and raw XML are swapped together under the lock, so code reading
        // them under the lock sees them consistent.
        synchronized(this.block)
        {
            this.xmlHash = _xmlHash;
            this.bManager.setBackups(_backups);
            this.bManager.setXmlBackupsString(_xmlString);
        }

        // A null list still replaces the previous sets and hash above, but the scheduler is left
        // unchanged.
        if (_backups == null)
        {
            if (ClientService.DEBUG)
            {
                ClientService.LOGGER.debug("GET BACKUPS: BACKUP SETS: EMPTY");
            }
            return _r.getCommand();
        }
        
        if (ClientService.DEBUG)
        {
            final int _sizeB = _backups.length;
            ClientService.LOGGER.debug("GET BACKUPS: BACKUP SETS: {} : BEGIN", _sizeB);
            for (int i = 0; i < _sizeB; i++)
            {
                ClientService.LOGGER.debug("GET_BACKUPS: BACKUP SET["+i+"]: " + _backups[i]);
            }
            ClientService.LOGGER.debug("GET BACKUPS: BACKUP SETS: {} : END", _sizeB);
        }
            
        if (this.scheduler == null)
        {
            if (ClientService.DEBUG)
            {
                ClientService.LOGGER.debug("GET BACKUPS: NO SCHEDULER");
            }
            return _r.getCommand(); 
        }

        // The scheduler receives the new sets together with the core limit from the current
        // performance values.
        this.scheduler.set(_backups, this.getPerformanceValues().getCoreLimit());
        return _r.getCommand(); 
    }

    /**
     * The fetch and execution of V2 commands run on a new thread, so the caller neither waits nor
     * sees their errors. A NetException switches the feature off for the rest of this object's
     * life; other errors are only logged.
     */
    private void tryExecuteRemoteHostCommandsV2(final int id)
    {
        synchronized(this.block)
        {
            if (!this.tryRemoteCommandsV2)
            {
                return;
            }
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
                        final RemoteCommandV2Base[] _cmdV2 =
                            RepositoryHelper.getHostRemoteCommandsV2(
                                id, ClientService.this.session);
                        
                        ClientService.this.rcmdV2.execute(
                            _cmdV2, id, ClientService.this.session);
                    }
                    catch (final Throwable e)
                    {
                        if (e instanceof NetException)
                        {
                            synchronized(ClientService.this.block)
                            {
                                ClientService.this.tryRemoteCommandsV2 = false;
                            }
                        }
                        ClientService.LOGGER.error(
                            "GET HOST REMOTE COMMANDS V2 ERROR: {}",
                            ExceptionTool.firstToString(e));
                    }
                }
            }).start();
        }
        catch (final Throwable e)
        {
            ClientService.LOGGER.error(
                "GET HOST REMOTE COMMANDS V2 THREAD ERROR: {}",
                ExceptionTool.firstToString(e));
        }
    }
    
    /**
     * Returns false without contacting the repository when there is no cache or the host is not in
     * it. Otherwise it refreshes the timestamps and reloads versions when the local timestamp is
     * -1 or older than the remote one. For example, local 100 with remote 200 reloads, while 200
     * with 200 does not.
     */
    public boolean updateCache(final int id) throws Throwable
    {
        boolean _r = false;
        if (this.cache == null || !this.cache.isHostIncluded(this.host))
        {
            return _r;
        }
        
        RepositoryHelper.refreshTimestamps(id, this.cache, this.session);

        final long _lvt = this.cache.getLocalVersionsTimestampUTC();
        final long _rvt = this.cache.getRemoteVersionsTimestampUTC();
        
        if (ClientService.DEBUG)
        {
            ClientService.LOGGER.debug(
                "UPDATE CACHE: LOCAL TIMESTAMPS: {} < REMOTE TIMESTAMPS: {} : {}",
                _lvt, _rvt, _lvt < _rvt);
        }
        
        if (_lvt == -1 || _lvt < _rvt)
        {
            _r = this.cache.updateVersions(id, this.session.getSession());
        }
        
        return _r;
    }
    
    /**
     * Decides whether to re-import backup sets, runs the V1 commands returned by that import, and
     * always launches the V2 fetch. Returns whether an import was triggered, not whether it
     * succeeded.
     */
    public boolean updateSettings(final int id, final HostSettingsTimestamps timestamps)
        throws Throwable
    {
        String _r = null;
        
        final HostSettingsTimestamps _lt = this.lTimestamps;
        
        // Timestamps supplied by the caller save a repository call; null fetches fresh ones.
        final HostSettingsTimestamps _st =
            timestamps == null ?
                RepositoryHelper.getHostSettingsTimestamps(
                    id, this.host, this.session) : timestamps;
        // Imports when nothing has been recorded yet, or when the admin timestamp is newer than
        // the user one and differs from the recorded admin timestamp. For example, recorded 5 with
        // server admin 7 and user 6 imports. Server admin 7 with user 8 does not, and neither does
        // admin 7 when 7 is already recorded.
        final boolean _result = (_lt == null ||
            (_st.getAdminTimestamp() > _st.getUserTimestamp() &&
            _lt.getAdminTimestamp() != _st.getAdminTimestamp()));                      
            
        if (ClientService.DEBUG)
        {
            ClientService.LOGGER.debug(
                "UPDATE SETTINGS: LOCAL EXISTS: {}, SERVER ADMIN: {} > SERVER USER: {}, LOCAL ADMIN: {} != SERVER ADMIN: {}: {}",
                _lt != null, _st.getAdminTimestamp(), _st.getUserTimestamp(),
                _lt == null ? "NO" : _lt.getAdminTimestamp(),
                _st.getAdminTimestamp(), _result);
        }
            
        if (_result)
        {
            synchronized(this.block)
            {
                // Recorded before importing, so a failed import is not retried until the admin
                // timestamp changes again.
                this.lTimestamps = _st;
            }
            _r = this.importBackupSets(id);
        }
            
        if (_r != null)
        {
            // The command string is a semicolon-separated list, split here for the V1 handler.
            this.rcmd.execute(_r.split(";"));
        }
    
        // Runs on every call, whether or not settings changed, until a network error disables it.
        this.tryExecuteRemoteHostCommandsV2(id);
        
        return _result;
    }

    /**
     * Merges one backup set's XML into the cached list, uploads the whole list, then re-imports it
     * so that the BackupManager and scheduler follow the repository copy. Null or empty input is
     * ignored.
     */
    public void updateBackupSet(
            final int connectionId, final String xmlBackupSet)
        throws Throwable
    {
        if (xmlBackupSet == null || xmlBackupSet.length() < 1)
        {
            return;
        }
        
        String xmlBackupSets;
        
        synchronized(this.block)
        {
            xmlBackupSets = this.bManager.getXmlBackupsString();
        }
        
        // With nothing cached yet, an empty ArrayOfBackupSet document serves as the base, so the
        // first set can still be added.
        if (xmlBackupSets == null || xmlBackupSets.length() < 1)
        {
            xmlBackupSets =
                "<?xml version=\"1.0\" encoding=\"utf-16\"?>" +
                    "<ArrayOfBackupSet " +
                        "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
                        "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
                    "/>";
        }
        
        xmlBackupSets = XmlBackupSet.update(xmlBackupSets, xmlBackupSet);
        
        RepositoryHelper.exportXmlBackupSets(
            connectionId, this.host, this.session, xmlBackupSets, null);
        // Re-importing refreshes local state from the repository instead of using the locally
        // edited string directly.
        this.importBackupSets(connectionId);
    }
    
    /**
     * Removes one set from the cached XML, uploads the result and re-imports it. The empty UUID is
     * ignored.
     */
    public void removeBackupSet(final int connectionId, final UUID backupSetId)
        throws Throwable
    {
        if (Value.EMPTY_UUID.equals(backupSetId))
        {
            return;
        }
        
        String xmlBackupSets;
        
        synchronized(this.block)
        {
            xmlBackupSets = this.bManager.getXmlBackupsString();
        }
        
        // With no cached list there is nothing to remove from, so nothing is uploaded.
        if (xmlBackupSets == null || xmlBackupSets.length() < 1)
        {
            return;
        }

        xmlBackupSets = XmlBackupSet.remove(xmlBackupSets, backupSetId);
        
        RepositoryHelper.exportXmlBackupSets(
            connectionId, this.host, this.session, xmlBackupSets, null);
        this.importBackupSets(connectionId);
    }
}
