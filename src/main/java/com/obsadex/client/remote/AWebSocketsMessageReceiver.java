/*
 * Handles remote-control requests that arrive over a WebSocket connection and sends a reply for
 * each one. messageReceived passes the Message to messageReceived_, which drops messages that have
 * no body or no session. It then runs executeMessage on the MessageText and writes the string
 * result, or "Exception" with the error text, back into the same object before handing it to the
 * subclass's sendResponse. executeMessage maps the function name to a command, reads arguments
 * from the params map and calls the matching ICMRemote method. The only state kept between
 * messages is the list of version records that RestoreStartPart gathers for a later RestoreStart.
 */
package com.obsadex.client.remote;

import com.obsadex.common.conversion.CollectionConverter;
import com.obsadex.common.conversion.StringConverter;
import com.obsadex.common.functionality.description.DevicePerformance;
import com.obsadex.common.serialization.JsonSerializer;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;
import com.obsadex.common.utils.SystemInfo;
import com.obsadex.common.websockets.Message;
import com.obsadex.common.websockets.MessageText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public abstract class AWebSocketsMessageReceiver implements WebSocketsHelper.IMessageReceived {

    private final static Logger LOGGER = LoggerFactory.getLogger(
        AWebSocketsMessageReceiver.class.getName());

    /**
     * Reply text for commands that succeed but have no value to return; Handshake replies with it
     * directly.
     */
    private final static String MESSAGE_OK = "OK";

    /**
     * One exception instance is shared by every command without a handler, and messageReceived_
     * copies its message into the reply's exceptionMessage.
     */
    private final static Exception FUNCTION_NOT_IMPLEMENTED = new Exception(
        "Function not implemented");

    private final ICMRemote _cmRemote;
    /**
     * Version records collected from RestoreStartPart messages; null when nothing is pending, and
     * reset to null by every RestoreStart whether or not it succeeds.
     */
    private List<JsonVersionInfoCM> _versionInfoCMPart;

    /**
     * Returns the reply text for one request. Every argument is read from the params map by a
     * fixed key, so a missing key gives null for string arguments. For integer and UUID arguments
     * it throws, and messageReceived_ turns that into an error reply, while Boolean.valueOf and
     * Boolean.parseBoolean treat a missing or unrecognised value as false.
     */
    private String executeMessage(final MessageText message) throws Throwable {

        final EWebSocketsCommand command = EWebSocketsCommand.getCommand(
            message.functionName);

        // A null command from getCommand would make this switch throw NullPointerException, which
        // messageReceived_ also catches and reports.
        switch (command) {

            case Handshake:
                return MESSAGE_OK;
            case AddAllowSSBToAnyVolumeRegistryEntry:
                throw FUNCTION_NOT_IMPLEMENTED;
            // The login result from authorization is sent back as the text that
            // CLoginResult.INSTANCE.getName returns for it, not as the raw value.
            case Authorization: {
                final HashMap<String, String> map = message.getParams();
                return CLoginResult.INSTANCE.getName(
                    _cmRemote.authorization(map.get("userName"),
                        map.get("passwordHash")));
            }
            case BackupStart:
                // backupSetId must be a valid UUID string; otherwise UUID.fromString throws and
                // the reply reports the exception.
                _cmRemote.backupStart(UUID.fromString(message.getParams().get("backupSetId")));
                return MESSAGE_OK;
            case BuildMSSQLConnString: {
                final HashMap<String, String> map = message.getParams();
                return _cmRemote.buildMsSQLConnectionString(
                    Boolean.valueOf(map.get("withDbName")),
                    map.get("instance"),
                    Boolean.valueOf(map.get("trustedConn")),
                    map.get("user"),
                    map.get("password"),
                    map.get("database"));
            }
            case CheckAllowSSBToAnyVolumeRegistryEntry:
                throw FUNCTION_NOT_IMPLEMENTED;
            case CheckClientService:
                return _cmRemote.checkClientService();
            case ConfirmEncryptionKey:
                return Boolean.toString(
                    _cmRemote.confirmEncryptionKey(message.getParams().get("password")));
            case CreateHost:
                _cmRemote.createHost(message.getParams().get("hostName"));
                return MESSAGE_OK;
            case FtpTest:
                throw FUNCTION_NOT_IMPLEMENTED;
            case GetBackupState:
                // When no backup job is reported, an empty JsonBackupJob is serialized, so the
                // reply is still a serialized job rather than null.
                final JsonBackupJob backupState = _cmRemote.getBackupState();
                return backupState == null
                    ? new JsonBackupJob().serialize()
                    : backupState.serialize();
            case GetDetailsOfLoggedAccount:
                return StringConverter.getFromHashMap(_cmRemote.getDetailsOfLoggedAccount().get());
            case GetDevicePerformance:
                return JsonSerializer.serialize(_cmRemote.getDevicePerformance());
            case GetDirectory:
                throw FUNCTION_NOT_IMPLEMENTED;
            case GetEncryptionKeyType:
                throw FUNCTION_NOT_IMPLEMENTED;
            // A null folder is replaced by one built from the requested root with null contents,
            // so the caller still gets back the root it asked for.
            case GetFileFolder: {
                final String root = message.getParams().get("root");
                final JsonFileFolder fileFolder = _cmRemote.getFileFolder(root);
                return fileFolder == null
                    ? new JsonFileFolder(root, null, null).serialize()
                    : fileFolder.serialize();
            }
            case GetHardDrives:
                throw FUNCTION_NOT_IMPLEMENTED;
            case GetHostEnvironmentVariables:
                throw FUNCTION_NOT_IMPLEMENTED;
            case GetHostSystemVolume:
                throw FUNCTION_NOT_IMPLEMENTED;
            case GetPerformanceValues:
                return StringConverter.getFromHashMap(
                    _cmRemote.getPerformanceValues().get());
            case GetRestoreState: {
                final JsonRestoreJob restoreJob = _cmRemote.getRestoreState();
                return restoreJob == null
                    ? new JsonRestoreJob().serialize()
                    : restoreJob.serialize();
            }
            case GetServerConfiguration:
                throw FUNCTION_NOT_IMPLEMENTED;
            case GetSqlInstances:
                return StringConverter.getFromArray(_cmRemote.getSQLInstances());
            case GetStatus:
                throw FUNCTION_NOT_IMPLEMENTED;
            // The result is cast to a list whose first two entries are string arrays; both are
            // converted and joined with a colon, the first array before the second.
            case GetVMNamesHyperV: {
                final HashMap<String, String> map = message.getParams();
                final ArrayList<String[]> array = (ArrayList<String[]>) _cmRemote.getVmNamesHyperV(
                    map.get("loginInpersonalize"), map.get("password"));
                return StringConverter.getFromArray(array.get(0)) + ":"
                    + StringConverter.getFromArray(array.get(1));
            }
            case GetVersion:
                return _cmRemote.getExchangeVersion();
            case GetVolumes:
                throw FUNCTION_NOT_IMPLEMENTED;
            case HostSetup:
                return _cmRemote.hostSetup();
            // This command reads the login from "loginImpersonalize", while GetVMNamesHyperV and
            // the MSSQL commands read "loginInpersonalize", so senders must use the spelling each
            // command expects.
            case ImpersonationUser: {
                final HashMap<String, String> map = message.getParams();
                return Boolean.toString(
                    _cmRemote.impersonationUser(
                        map.get("loginImpersonalize"),
                        map.get("password")));
            }
            case IsEndpointInActiveDirectory:
                throw FUNCTION_NOT_IMPLEMENTED;
            case IsFastStartupOn:
                throw FUNCTION_NOT_IMPLEMENTED;
            case IsWindowsServerBackupAvailable:
                throw FUNCTION_NOT_IMPLEMENTED;
            case MSSQLGetDatabases: {
                final HashMap<String, String> map = message.getParams();
                return StringConverter.getFromArray(
                    _cmRemote.msSQLGetGetDatabases(
                        map.get("connectString"),
                        map.get("loginInpersonalize"),
                        map.get("password")));
            }
            case MSSQLIsDirectoryAccesible:
                throw FUNCTION_NOT_IMPLEMENTED;
            case MSSQLTestConnect: {
                final HashMap<String, String> map = message.getParams();
                return _cmRemote.msSQLTestConnection(
                    map.get("connectString"),
                    map.get("loginInpersonalize"),
                    map.get("password"));
            }
            case NetFolderTestConnect:
                throw FUNCTION_NOT_IMPLEMENTED;
            case MySQLGetDatabases:
                return StringConverter.getFromArray(
                    _cmRemote.mySQLGetDatabases(message.getParams().get("connectString")));
            case MySQLTestConnect:
                return Boolean.toString(
                    _cmRemote.mySQLTestConnection(message.getParams().get("connectString")));
            case UpdateBackupSet:
                final String xmlBackupSet = message.getParams().get("backupset");
                _cmRemote.updateBackupSet(xmlBackupSet);
                return MESSAGE_OK;
            case PostgrSQLGetDatabases:
                return StringConverter.getFromArray(
                    _cmRemote.postgreSQLGetDatabases(message.getParams().get("connectString")));
            case PostgrSQLGetSchemata:
                return StringConverter.getFromArray(
                    _cmRemote.postgreSQLGetSchemas(message.getParams().get("connectString")));
            case PostgrSQLTestConnect:
                return Boolean.toString(
                    _cmRemote.postgreSQLTestConnection(message.getParams().get("connectString")));
            case ReLogin:
                _cmRemote.relogin();
                return MESSAGE_OK;
            case GetClientVersion:
                return JsonSerializer.serialize(_cmRemote.getClientVersion());
            case GetCurrentVersionAndEdition:
                return StringConverter.getFromArray(
                    _cmRemote.getCurrentVersionAndEdition());
            case SendReport: {
                final HashMap<String, String> map = message.getParams();
                return Boolean.toString(
                    _cmRemote.sendReport(
                        map.get("errorDescription"),
                        map.get("userEmail")));
            }
            // Builds the performance settings from the params; each numeric key must hold an
            // integer string, and the priority is read from the key "lowPriority".
            case SetPerformanceValues: {
                final HashMap<String, String> map = message.getParams();
                final DevicePerformance performance = new DevicePerformance();
                // The core count comes from this machine, not from the request.
                performance.maxCore = SystemInfo.SAFE_NUMBER_OF_CORES;
                performance.coreUsageLimit = Integer.parseInt(map.get("coreLimit"));
                performance.uploadLimit = Integer.parseInt(map.get("uploadLimit"));
                performance.downloadLimit = Integer.parseInt(map.get("downloadLimit"));
                performance.priority = Integer.parseInt(map.get("lowPriority"));
                performance.diskUsageLimit = Boolean.parseBoolean(map.get("diskUsageLimit"));

                _cmRemote.setDevicePerformance(performance);
                return MESSAGE_OK;
            }
            case UpdateSettings:
                _cmRemote.updateSettings(0);
                return MESSAGE_OK;
            // The stop runs on a new thread so OK is returned without waiting; a failure of
            // backupStop is only logged and is not reported to the caller.
            case StopProject:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            _cmRemote.backupStop();
                        } catch (Throwable e) {
                            LOGGER.error("Restore stop (E): " + message.functionName);
                        }
                    }
                }).start();
                return MESSAGE_OK;
            case RemoveBackupSet: {
                final UUID id = UUID.fromString(message.getParams().get("id"));
                _cmRemote.removeBackupSet(id);
                return MESSAGE_OK;
            }
            case SetServer:

                final HashMap<String, String> map = message.getParams();

                _cmRemote.setServer(map.get("protocol"), map.get("server"), Integer.parseInt(map.get("port")));
                return MESSAGE_OK;
            case VerifyEncryptionKey:
                return CEncryptionKeyVerificationResult.INSTANCE.getName(_cmRemote.verifyEncryptionKey());
            case TestFirebirdConnection: {
                final HashMap<String, String> params = message.getParams();
                return _cmRemote.testFirebirdConnection(
                    Boolean.valueOf(params.get("fileDirectly")),
                    Integer.valueOf(params.get("port")),
                    params.get("server"),
                    params.get("user"),
                    params.get("pass"),
                    params.get("dbname"));
            }
            case VMwareType1CheckTmpDirSpace:
                throw FUNCTION_NOT_IMPLEMENTED;
            case VMwareType1GetMachines:
                throw FUNCTION_NOT_IMPLEMENTED;
            case VMwareType1TestConnection:
                throw FUNCTION_NOT_IMPLEMENTED;
            case RestoreExchange:
                throw FUNCTION_NOT_IMPLEMENTED;
            case ReadExchangeConfiguration:
                throw FUNCTION_NOT_IMPLEMENTED;
            // Restore requests can be split over several messages: each part's versions are
            // appended to _versionInfoCMPart and the reply is OK, and nothing starts until
            // RestoreStart arrives.
            case RestoreStartPart:
                final HashMap<String, String> mapRS = message.getParams();
                final JsonVersionInfoCM.JsonVersionInfoCMArray versionsInfoRS =
                    JsonVersionInfoCM.JsonVersionInfoCMArray.deserialize(mapRS.get("versionsinfo"));

                if (versionsInfoRS.getVersions() != null) {
                    if (_versionInfoCMPart == null) {
                        _versionInfoCMPart = new ArrayList<>();
                    }
                    Collections.addAll(_versionInfoCMPart, versionsInfoRS.getVersions());
                }

                // The params are cleared because this same MessageText is sent back as the reply,
                // so the versions payload is not echoed to the sender.
                message.setParams(null);
                return MESSAGE_OK;
            // Appends the final part's versions and starts the restore with everything collected.
            // For example, two RestoreStartPart messages carrying 3 and 2 versions, followed by a
            // RestoreStart carrying 1, pass 6 versions to restoreStart in arrival order.
            case RestoreStart:

                final HashMap<String, String> restoreMap = message.getParams();
                try {
                    final JsonRestoreJob jsonRestoreJob
                        = JsonRestoreJob.deserialize(restoreMap.get("restoreJob"));
                    final JsonVersionInfoCM.JsonVersionInfoCMArray versionsInfo
                        = JsonVersionInfoCM.JsonVersionInfoCMArray.deserialize(restoreMap.get("versionsinfo"));

                    if (versionsInfo.getVersions() != null) {
                        if (_versionInfoCMPart == null) {
                            _versionInfoCMPart = new ArrayList<>();
                        }
                        Collections.addAll(_versionInfoCMPart, versionsInfo.getVersions());
                    }
                    _cmRemote.restoreStart(jsonRestoreJob, CollectionConverter.toArray(_versionInfoCMPart));
                } finally {
                    // LIST AFTER EXECUTE MUST SET TO NULL, WHETHER OR NOT IT SUCCEEDED OR ITS PARAMETERS WERE READ
                    _versionInfoCMPart = null;
                }
                message.setParams(null);
                return MESSAGE_OK;
            // As with StopProject, the stop runs on its own thread, and the OK reply does not
            // depend on whether restoreStop succeeds.
            case RestoreStop:

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            _cmRemote.restoreStop();
                        } catch (Throwable e) {
                            LOGGER.error("Restore stop (E): " + message.functionName);
                        }
                    }
                }).start();
                return MESSAGE_OK;
            case SynchronizeConfiguration:
                throw FUNCTION_NOT_IMPLEMENTED;
            default:
                throw FUNCTION_NOT_IMPLEMENTED;
        }
    }

    /**
     * Validates the incoming message, runs it and sends the reply. A null message, a null or empty
     * session, or a null body is only logged and gets no reply.
     */
    private void messageReceived_(final Message message) {

        if (message == null) {
            LOGGER.error("NULL message");
            return;
        }

        if (message.session == null || message.session.length() < 1) {
            LOGGER.error("Message without session so no reply");
            return;
        }

        if (message.message == null) {
            LOGGER.error("NULL message body");
            return;
        }

        // Any Throwable from here on, including a missing executor, still produces a reply, so a
        // failed command is always answered.
        try {
            if (_cmRemote == null) {
                throw new Exception("No remote executor implemented");
            }

            message.message.functionReturn = executeMessage(message.message);

        } catch (Throwable e) {
            // The fixed text "Exception" in functionReturn marks a failure; the detail goes in
            // exceptionMessage, which is null for exceptions without a message.
            message.message.functionReturn = "Exception";
            message.message.exceptionMessage = e.getMessage();
        }

        // The reply reuses the incoming object, with sender changed to mark it as coming from the
        // client.
        message.sender = "Client";

        sendResponse(message);
    }

    public AWebSocketsMessageReceiver(final ICMRemote cmRemote) {
        _cmRemote = cmRemote;
    }

    /**
     * Delivers the finished reply; the subclass decides how it reaches the other side.
     */
    abstract public void sendResponse(final Message message);

    @Override
    public void messageReceived(final Message message) {
        messageReceived_(message);
    }
}
