/*
 * Declares the operations the client can be asked to carry out remotely: browsing folders,
 * starting, polling and stopping backup and restore jobs, authorising against a server, testing
 * database, Exchange, network folder and FTP connections, and reading or setting performance data.
 * Every method is declared to throw Throwable, so an implementation may fail with any exception or
 * error and each caller has to catch Throwable rather than Exception. Job state travels as the
 * Gson-mapped classes of this package, such as JsonBackupJob and JsonFileFolder.
 */
package com.obsadex.client.remote;

import com.obsadex.common.functionality.description.ApplicationInfo;
import com.obsadex.common.functionality.description.DevicePerformance;

import java.util.List;
import java.util.UUID;

/**
 * Содержит удаленные команды.
 * <p>Encoding: UTF-8</p>
 *
 */
public interface ICMRemote {

    /**
     * The result carries a root path plus separate arrays of file and directory paths, and can be
     * turned to or from JSON through JsonFileFolder's serialize and deserialize.
     */
    public JsonFileFolder getFileFolder(String path) throws Throwable;

    public void restoreStart(JsonRestoreJob jsonRestoreJob, JsonVersionInfoCM[] versions) throws Throwable;

    public JsonRestoreJob getRestoreState() throws Throwable;

    public void restoreStop() throws Throwable;

    /**
     * The backup to start is identified only by its UUID; the same type identifies the set passed
     * to removeBackupSet.
     */
    public void backupStart(UUID guid) throws Throwable;

    public void backupStop() throws Throwable;

    public void updateSettings(int section) throws Throwable;

    /**
     * The returned JsonBackupJob holds its state as a plain int, one of the CBackupState codes
     * from 0 (NotRunning) to 8 (Comparing).
     */
    public JsonBackupJob getBackupState() throws Throwable;

    public int authorization(String urlToServer, String serverSettings) throws Throwable;

    public String hostSetup() throws Throwable;

    public void createHost(String info) throws Throwable;

    public String checkClientService() throws Throwable;

    public int verifyEncryptionKey() throws Throwable;

    public boolean confirmEncryptionKey(String key) throws Throwable;

    public void setServer(String urlToServer, String hash, int timeout) throws Throwable;

    public boolean sendReport(String subject, String message) throws Throwable;

    public void relogin() throws Throwable;

    public String[] getSQLInstances() throws Throwable;

    public String buildMsSQLConnectionString(boolean useWindowsAuth, String serverName, boolean encrypt, String user, String password, String database) throws Throwable;

    public String msSQLTestConnection(String userName, String password, String connectionString) throws Throwable;

    /**
     * Credentials are passed alongside the connection string rather than inside it, in the same
     * order as msSQLTestConnection.
     */
    public String[] msSQLGetGetDatabases(String userName, String password, String connectionString) throws Throwable;

    public boolean postgreSQLTestConnection(String connectionString) throws Throwable;

    public String[] postgreSQLGetDatabases(String connectionString) throws Throwable;

    public String[] postgreSQLGetSchemas(String connectionString) throws Throwable;

    public boolean mySQLTestConnection(String connectionString) throws Throwable;

    public String[] mySQLGetDatabases(String connectionString) throws Throwable;

    /**
     * Unlike the other connection tests, this one takes the connection parts as separate
     * arguments, with port as an int, and returns a String.
     */
    public String testFirebirdConnection(boolean embedded, int port, String user, String password, String database, String server) throws Throwable;

    public String[] getCurrentVersionAndEdition() throws Throwable;

    public List<String[]> getVmNamesHyperV(String userName, String password) throws Throwable;

    public boolean impersonationUser(String userName, String password) throws Throwable;

    public void  getExchangeConfiguration(String userName, String password) throws Throwable;

    public void synchronizeExchangeConfiguration() throws Throwable;

    public void getExchangeStatus() throws Throwable;

    public String getExchangeVersion() throws Throwable;

    public boolean netFolderTestConnection(String path, String user, String password, String login, String nodeName) throws Throwable;

    public boolean ftpTest() throws Throwable;

    public String[] getFtpDirectory() throws Throwable;

    public PerformanceValues getPerformanceValues() throws Throwable;
    /**
     * Возвращает данные об авторизованной учетной записи.
     * @throws Throwable
     */
    public DetailsOfLoggedAccount getDetailsOfLoggedAccount() throws Throwable;
    /**
     * Возвращает данные о производительности клиента.
     * @return DevicePerformance
     * @throws Throwable
     */
    public DevicePerformance getDevicePerformance() throws Throwable;
    /**
     * Задает данные о производительности клиента.
     * @param devicePerformance
     * @throws Throwable
     */
    public void setDevicePerformance(final DevicePerformance devicePerformance) throws Throwable;
    /**
     * Возвращает версию клиента.
     * @return ApplicationInfo
     * @throws Throwable
     */
    public ApplicationInfo getClientVersion() throws Throwable;
    /**
     * Обновляет набор резервного копирования.
     * @param backupSetName
     * @throws Throwable
     */
    public void updateBackupSet(String backupSetName) throws Throwable;
    /**
     * Удаляет набор резервного копирования.
     * @param backupSets
     * @throws Throwable
     */
    public void removeBackupSet(UUID backupSets) throws Throwable;

}
