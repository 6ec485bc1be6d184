/*
 * Turns an incoming command string into one of the named commands of the client's WebSocket
 * channel. getCommand is the single entry point. It rejects null or empty input, then asks each
 * constant in turn, through the private IsCommand, whether its declared name matches the string
 * ignoring case. It returns the first match. Anything that matches no name, including a name with
 * extra spaces, comes back as Unknown, so callers never get null.
 */
package com.obsadex.client.remote;

/**
 * The constants are written in mixed case, but lookups through getCommand ignore case, so a
 * command string may use any capitalisation of the exact name; two constants whose names differed
 * only in case would make the later one unreachable.
 */
public enum EWebSocketsCommand {
    /*
     * общее
     */
    Unknown,
    Handshake,
    CheckClientService,
    Authorization,
    UpdateSettings,
    ConfirmEncryptionKey,
    SetServer,
    HostSetup,
    CreateHost,
    SendReport,
    ReLogin,
    /*
     * mssql
     */
    GetSqlInstances,
    BuildMSSQLConnString,
    MSSQLTestConnect,
    VerifyEncryptionKey,
    MSSQLGetDatabases,
    MSSQLIsDirectoryAccesible,
    /*
     * postgrsql
     */
    PostgrSQLTestConnect,
    PostgrSQLGetDatabases,
    PostgrSQLGetSchemata,
    /*
     * mysql
     */
    MySQLTestConnect,
    MySQLGetDatabases,
    /*
     * firebird
     */
    TestFirebirdConnection,
    GetCurrentVersionAndEdition,
    GetVMNamesHyperV,
    ImpersonationUser,
    GetVersion,
    RestoreStop,
    GetFileFolder,
    GetBackupState,
    RestoreStartPart,
    RestoreStart,
    GetRestoreState,
    GetStatus,
    GetServerConfiguration,
    SynchronizeConfiguration,
    NetFolderTestConnect,
    FtpTest,
    GetDirectory,
    GetPerformanceValues,
    GetDevicePerformance,
    VMwareType1TestConnection,
    VMwareType1GetMachines,
    VMwareType1CheckTmpDirSpace,
    RestoreExchange,
    ReadExchangeConfiguration,
    BackupStart,
    GetDetailsOfLoggedAccount,
    GetHardDrives,
    IsEndpointInActiveDirectory,
    IsFastStartupOn,
    GetVolumes,
    AddAllowSSBToAnyVolumeRegistryEntry,
    CheckAllowSSBToAnyVolumeRegistryEntry,
    IsWindowsServerBackupAvailable,
    GetHostSystemVolume,
    GetHostEnvironmentVariables,
    GetEncryptionKeyType,
    RemoveBackupSet,
    UpdateBackupSet,
    StopProject,
    SetPerformanceValues,
    /**
     * Being last, GetClientVersion is also the last branch tested in getCommand; a constant added
     * after it needs its own branch there too, or its name will resolve to Unknown.
     */
    GetClientVersion;

    /**
     * Returns the constant whose name equals the argument ignoring case, or Unknown; for example
     * "mssqltestconnect" resolves to MSSQLTestConnect, while "MSSQL TestConnect" or
     * "MSSQLTestConnect " resolve to Unknown because nothing is trimmed or normalised beyond case.
     */
    public static EWebSocketsCommand getCommand(String command) {
        // Null and the empty string stop here; a string of only spaces passes this test and later
        // falls through to Unknown at the end.
        if (command == null || command.length() < 1) {
            return Unknown;
        }
        // Matching Unknown explicitly returns the same value as the fallback below, so a caller
        // cannot tell a literal "unknown" from an unrecognised command.
        if (Unknown.IsCommand(command)) {
            return Unknown;
        }
        if (Handshake.IsCommand(command)) {
            return Handshake;
        }
        if (CheckClientService.IsCommand(command)) {
            return CheckClientService;
        }
        if (Authorization.IsCommand(command)) {
            return Authorization;
        }
        if (UpdateSettings.IsCommand(command)) {
            return UpdateSettings;
        }
        if (ConfirmEncryptionKey.IsCommand(command)) {
            return ConfirmEncryptionKey;
        }
        if (SetServer.IsCommand(command)) {
            return SetServer;
        }
        if (HostSetup.IsCommand(command)) {
            return HostSetup;
        }
        if (CreateHost.IsCommand(command)) {
            return CreateHost;
        }
        if (SendReport.IsCommand(command)) {
            return SendReport;
        }
        if (ReLogin.IsCommand(command)) {
            return ReLogin;
        }
        if (GetSqlInstances.IsCommand(command)) {
            return GetSqlInstances;
        }
        if (BuildMSSQLConnString.IsCommand(command)) {
            return BuildMSSQLConnString;
        }
        if (MSSQLTestConnect.IsCommand(command)) {
            return MSSQLTestConnect;
        }
        if (VerifyEncryptionKey.IsCommand(command)) {
            return VerifyEncryptionKey;
        }
        if (MSSQLGetDatabases.IsCommand(command)) {
            return MSSQLGetDatabases;
        }
        if (MSSQLIsDirectoryAccesible.IsCommand(command)) {
            return MSSQLIsDirectoryAccesible;
        }
        if (PostgrSQLTestConnect.IsCommand(command)) {
            return PostgrSQLTestConnect;
        }
        if (PostgrSQLGetDatabases.IsCommand(command)) {
            return PostgrSQLGetDatabases;
        }
        if (PostgrSQLGetSchemata.IsCommand(command)) {
            return PostgrSQLGetSchemata;
        }
        if (MySQLTestConnect.IsCommand(command)) {
            return MySQLTestConnect;
        }
        if (MySQLGetDatabases.IsCommand(command)) {
            return MySQLGetDatabases;
        }
        if (TestFirebirdConnection.IsCommand(command)) {
            return TestFirebirdConnection;
        }
        if (GetCurrentVersionAndEdition.IsCommand(command)) {
            return GetCurrentVersionAndEdition;
        }
        if (GetVMNamesHyperV.IsCommand(command)) {
            return GetVMNamesHyperV;
        }
        if (ImpersonationUser.IsCommand(command)) {
            return ImpersonationUser;
        }
        // GetVersion and GetClientVersion are distinct names, and "getversion" matches only
        // GetVersion because the whole string is compared.
        if (GetVersion.IsCommand(command)) {
            return GetVersion;
        }
        if (RestoreStop.IsCommand(command)) {
            return RestoreStop;
        }
        if (GetFileFolder.IsCommand(command)) {
            return GetFileFolder;
        }
        if (GetBackupState.IsCommand(command)) {
            return GetBackupState;
        }
        // RestoreStartPart and RestoreStart share a prefix, but IsCommand compares whole strings,
        // so the order of these two checks does not affect which one is returned.
        if (RestoreStartPart.IsCommand(command)) {
            return RestoreStartPart;
        }
        if (RestoreStart.IsCommand(command)) {
            return RestoreStart;
        }
        if (GetRestoreState.IsCommand(command)) {
            return GetRestoreState;
        }
        if (GetStatus.IsCommand(command)) {
            return GetStatus;
        }
        if (GetServerConfiguration.IsCommand(command)) {
            return GetServerConfiguration;
        }
        if (SynchronizeConfiguration.IsCommand(command)) {
            return SynchronizeConfiguration;
        }
        if (NetFolderTestConnect.IsCommand(command)) {
            return NetFolderTestConnect;
        }
        if (FtpTest.IsCommand(command)) {
            return FtpTest;
        }
        if (GetDirectory.IsCommand(command)) {
            return GetDirectory;
        }
        if (GetPerformanceValues.IsCommand(command)) {
            return GetPerformanceValues;
        }
        if (GetDevicePerformance.IsCommand(command)) {
            return GetDevicePerformance;
        }
        if (VMwareType1TestConnection.IsCommand(command)) {
            return VMwareType1TestConnection;
        }
        if (VMwareType1GetMachines.IsCommand(command)) {
            return VMwareType1GetMachines;
        }
        if (VMwareType1CheckTmpDirSpace.IsCommand(command)) {
            return VMwareType1CheckTmpDirSpace;
        }
        if (RestoreExchange.IsCommand(command)) {
            return RestoreExchange;
        }
        if (ReadExchangeConfiguration.IsCommand(command)) {
            return ReadExchangeConfiguration;
        }
        if (BackupStart.IsCommand(command)) {
            return BackupStart;
        }
        if (GetDetailsOfLoggedAccount.IsCommand(command)) {
            return GetDetailsOfLoggedAccount;
        }
        if (GetHardDrives.IsCommand(command)) {
            return GetHardDrives;
        }
        if (IsEndpointInActiveDirectory.IsCommand(command)) {
            return IsEndpointInActiveDirectory;
        }
        if (IsFastStartupOn.IsCommand(command)) {
            return IsFastStartupOn;
        }
        if (GetVolumes.IsCommand(command)) {
            return GetVolumes;
        }
        if (AddAllowSSBToAnyVolumeRegistryEntry.IsCommand(command)) {
            return AddAllowSSBToAnyVolumeRegistryEntry;
        }
        if (CheckAllowSSBToAnyVolumeRegistryEntry.IsCommand(command)) {
            return CheckAllowSSBToAnyVolumeRegistryEntry;
        }
        if (IsWindowsServerBackupAvailable.IsCommand(command)) {
            return IsWindowsServerBackupAvailable;
        }
        if (GetHostSystemVolume.IsCommand(command)) {
            return GetHostSystemVolume;
        }
        if (GetHostEnvironmentVariables.IsCommand(command)) {
            return GetHostEnvironmentVariables;
        }
        if (GetEncryptionKeyType.IsCommand(command)) {
            return GetEncryptionKeyType;
        }
        if (RemoveBackupSet.IsCommand(command)) {
            return RemoveBackupSet;
        }
        if (UpdateBackupSet.IsCommand(command)) {
            return UpdateBackupSet;
        }
        if (StopProject.IsCommand(command)) {
            return StopProject;
        }
        if (SetPerformanceValues.IsCommand(command)) {
            return SetPerformanceValues;
        }
        if (GetClientVersion.IsCommand(command)) {
            return GetClientVersion;
        }
        // Reached when no name matched, for example "GetVersions".
        return Unknown;
    }

    /**
     * Compares this constant's toString, which for an enum without an override is its declared
     * name, with the value using String.equalsIgnoreCase; that call returns false for null, so
     * this check tolerates null even without the guard in getCommand.
     */
    private boolean IsCommand(final String value) {
        return this.toString().equalsIgnoreCase(value);
    }
}
