/*
 * Models one backup set and its nested settings as Gson-mapped JSON, where every @Expose field is
 * bound to the key named in its @SerializedName. Nested static classes hold the sub-objects a set
 * can carry, such as database, hypervisor, FTP and VMware settings, path items, the schedule and
 * the file filter. ArrayOfBackupSet unwraps a list of sets from a two-level JSON object, and
 * ArrayOfPathItem wraps path items under a "PathItem" key. Several timestamps come in pairs: a
 * String bound to JSON and a long without @Expose that starts at -1. BackupSet.toString builds its
 * debug text by appending the toString output of each nested object it prints.
 */
package com.obsadex.client.remote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.client.net.repository.VirtualHost;
import com.obsadex.client.remote.enums.AEnums;
import com.obsadex.client.remote.enums.CEnum;
import com.obsadex.common.conversion.CollectionConverter;

import java.util.List;
import java.util.UUID;

/**
 * The one constructor sets the user-facing fields. Every other field gets its value from a field
 * initializer or from Gson reflection, because the class has no setters or getters.
 */
public class BackupSet {

    //<editor-fold defaultstate="collapsed" desc="Classes">
    public static final class ArrayOfBackupSet {

        /**
         * Inner level of the JSON shape {"ArrayOfBackupSet": {"BackupSet": [...]}}. The outer
         * class holds this object under "ArrayOfBackupSet", and this class holds the array under
         * "BackupSet".
         */
        private static final class Internal {
            
            @Expose
            @SerializedName("BackupSet")
            private BackupSet[] backupSets;
        }
        @Expose
        @SerializedName("ArrayOfBackupSet")
        private Internal internal;

        /**
         * Returns null when the outer key was absent, which leaves internal null, and also when
         * the inner "BackupSet" key was absent, so callers must check before iterating. Example:
         * {"ArrayOfBackupSet": {}} yields null, while {"ArrayOfBackupSet": {"BackupSet": []}}
         * yields an empty array.
         */
        public BackupSet[] getBackupSets() {
            return internal == null ? null : internal.backupSets;
        }
    }

    /**
     * Independent boolean flags, one per JSON key. Gson creates this class through its implicit
     * no-argument constructor, so any key missing from the input leaves its flag false. Nothing
     * here keeps the flags consistent with each other, for example ALL against the individual
     * states.
     */
    public static final class VirtualMachineStatus {
        //<editor-fold defaultstate="collapsed" desc="Fields">
        @Expose
        @SerializedName("ALL")
        private boolean all;
        @Expose
        @SerializedName("Enabled")
        private boolean enabled;
        @Expose
        @SerializedName("Disabled")
        private boolean disabled;
        @Expose
        @SerializedName("Paused")
        private boolean paused;
        @Expose
        @SerializedName("Suspended")
        private boolean suspended;
        @Expose
        @SerializedName("Starting")
        private boolean starting;
        @Expose
        @SerializedName("Snapshotting")
        private boolean snapshotting;
        @Expose
        @SerializedName("Saving")
        private boolean saving;
        @Expose
        @SerializedName("Stopping")
        private boolean stopping;
        @Expose
        @SerializedName("Pausing")
        private boolean pausing;
        @Expose
        @SerializedName("Resuming")
        private boolean resuming;
        //</editor-fold>

        @Override
        public String toString() {
            // Labels come from the Java field names rather than the JSON keys, so this text is for
            // reading and cannot be parsed back as the same JSON.
            StringBuilder sb = new StringBuilder();

            sb.append("VirtualMachineStatus: {")
                    .append("all: ").append(all)
                    .append(", enabled: ").append(enabled)
                    .append(", disabled: ").append(disabled)
                    .append(", paused: ").append(paused)
                    .append(", suspended: ").append(suspended)
                    .append(", starting: ").append(starting)
                    .append(", snapshooting: ").append(snapshotting)
                    .append(", saving: ").append(saving)
                    .append(", stopping: ").append(stopping)
                    .append(", pausing: ").append(pausing)
                    .append(", resuming: ").append(resuming)
                    .append("}");

            return sb.toString();
        }
    }

    /**
     * Virtual machines are given by two separate string lists, one under "VirtualMachineGuid" and
     * one under "VirtualMachineName". Nothing here checks that they have the same length. Status
     * is held as plain text, not as a VirtualMachineStatus object.
     */
    public static final class HyperV {
        //<editor-fold defaultstate="collapsed" desc="Fields">
        @Expose
        @SerializedName("TmpFolder")
        private String tmpFolder;
        @Expose
        @SerializedName("VirtualMachineGuid")
        private List<String> virtualMachinesUIDs;
        @Expose
        @SerializedName("VirtualMachineName")
        private List<String> virtualMachinesNames;
        @Expose
        @SerializedName("Status")
        private String status;
        //</editor-fold>

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            sb.append("HyperV: {")
                    .append("tmpFolder: ").append(tmpFolder);

            sb.append(", virtualMachinesUIDs: [");

            // A list is null when its key is missing from the JSON. It then still prints as empty
            // brackets, so toString does not throw on partial input.
            if (virtualMachinesUIDs != null) {
                for (String element : virtualMachinesUIDs) {
                    sb.append(", ").append(element);
                }
            }

            sb.append("]");

            sb.append(", virtualMachinesNames: [");

            if (virtualMachinesNames != null) {
                for (String element : virtualMachinesNames) {
                    sb.append(", ").append(element);
                }
            }

            sb.append("]");

            sb.append(", status: ").append(status)
                    .append("}");

            return sb.toString();
        }
    }

    /**
     * Every value, Port included, is a String. Gson reads a JSON number into a String field as its
     * text, so "Port": 5432 and "Port": "5432" both arrive as "5432", and no numeric check happens
     * here.
     */
    public static final class PostgreSQL {
        //<editor-fold defaultstate="collapsed" desc="Fields">
        @Expose
        @SerializedName("TmpFolder")
        private String tmpFolder;
        @Expose
        @SerializedName("Host")
        private String host;
        @Expose
        @SerializedName("User")
        private String user;
        @Expose
        @SerializedName("Password")
        private String password;
        @Expose
        @SerializedName("Port")
        private String port;
        @Expose
        @SerializedName("ConnectStringAdvace")
        private String connectStringAdvace;
        @Expose
        @SerializedName("Schema")
        private String schema;
        @Expose
        @SerializedName("Database")
        private String database;
        @Expose
        @SerializedName("ConnectString")
        private String connectString;
        //</editor-fold>

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            sb.append("PostgreSQL: {")
                    .append("tmpFolder: ").append(tmpFolder)
                    .append(", host: ").append(host)
                    .append(", user: ").append(user)
                    .append(", password: ").append(password)
                    .append(", port: ").append(port)
                    .append(", connectStringAdvance: ").append(connectStringAdvace)
                    .append(", schema: ").append(schema)
                    .append(", database: ").append(database)
                    .append(", connectString: ").append(connectString)
                    .append("}");

            return sb.toString();
        }
    }

    /**
     * Same fields as PostgreSQL except Schema. The two classes share no base type, so a change to
     * one must be copied into the other by hand.
     */
    public static final class MySQL {
        //<editor-fold defaultstate="collapsed" desc="Fields">
        @Expose
        @SerializedName("TmpFolder")
        private String tmpFolder;
        @Expose
        @SerializedName("Host")
        private String host;
        @Expose
        @SerializedName("User")
        private String user;
        @Expose
        @SerializedName("Password")
        private String password;
        @Expose
        @SerializedName("Port")
        private String port;
        @Expose
        @SerializedName("ConnectStringAdvace")
        private String connectStringAdvace;
        @Expose
        @SerializedName("Database")
        private String database;
        @Expose
        @SerializedName("ConnectString")
        private String connectString;
        //</editor-fold>

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            sb.append("MySQL: {")
                    .append("tmpFolder: ").append(tmpFolder)
                    .append(", host: ").append(host)
                    .append(", user: ").append(user)
                    .append(", password: ").append(password)
                    .append(", port: ").append(port)
                    .append(", connectStringAdvance: ").append(connectStringAdvace)
                    .append(", database: ").append(database)
                    .append(", connectString: ").append(connectString)
                    .append("}");

            return sb.toString();
        }
    }

    /**
     * Apart from the verify flag, every value is free text, so fields such as systemStateType are
     * not checked against any set of allowed values here.
     */
    public static final class SystemState {
        //<editor-fold defaultstate="collapsed" desc="Fields">
        @Expose
        @SerializedName("Verify")
        private boolean verify;
        @Expose
        @SerializedName("SystemStateParam")
        private String systemStateParam;
        @Expose
        @SerializedName("TmpFolder")
        private String tmpFolder;
        @Expose
        @SerializedName("ClearTmpPath")
        private String clearTmpPath;
        @Expose
        @SerializedName("TmpNetFolder")
        private String tmpNetFolder;
        @Expose
        @SerializedName("TmpDisc")
        private String tmpDisc;
        @Expose
        @SerializedName("AddDisc")
        private String addDisc;
        @Expose
        @SerializedName("SystemStateType")
        private String systemStateType;
        @Expose
        @SerializedName("User")
        private String user;
        @Expose
        @SerializedName("Password")
        private String password;
        //</editor-fold>

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            sb.append("SystemState: {")
                    .append("verify: ").append(verify)
                    .append(", systemStateParam: ").append(systemStateParam)
                    .append(", tmpFolder: ").append(tmpFolder)
                    .append(", clearTmpPath: ").append(clearTmpPath)
                    .append(", tmpNetFolder: ").append(tmpNetFolder)
                    .append(", tmlDisc: ").append(tmpDisc)
                    .append(", adDisc: ").append(addDisc)
                    .append(", systemStateType: ").append(systemStateType)
                    .append(", user: ").append(user)
                    .append(", password: ").append(password)
                    .append("}");

            return sb.toString();
        }
    }

    /**
     * Port is an int, so a JSON object without "Port" deserializes to 0. Passive defaults to false
     * in the same way.
     */
    public static final class FtpBackupSetConfig {

        /**
         * Each CEnum pairs a text with an integer code. INSTANCE is declared after AUTO and UTF8,
         * so static initialization creates both constants before the constructor passes them to
         * AEnums. Moving INSTANCE above them would hand null values to the superclass.
         */
        public static final class CEncodingType extends AEnums {

            public static final CEnum AUTO = new CEnum("Auto", 1);
            public static final CEnum UTF8 = new CEnum("UTF8", 2);
            public static final CEncodingType INSTANCE = new CEncodingType();
            
            public CEncodingType() {
                super(AUTO, UTF8);
            }
        }
        //<editor-fold defaultstate="collapsed" desc="Fields">
        @Expose
        @SerializedName("Encoding")
        private String encoding;
        @Expose
        @SerializedName("User")
        private String user;
        @Expose
        @SerializedName("Password")
        private String password;
        @Expose
        @SerializedName("RootFolder")
        private String rootFolder;
        @Expose
        @SerializedName("Host")
        private String host;
        @Expose
        @SerializedName("Port")
        private int port;
        @Expose
        @SerializedName("Passive")
        private boolean passive;
        //</editor-fold>

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            sb.append("FtpBackupSetConfig: {")
                    .append("encoding: ").append(encoding)
                    .append(", user: ").append(user)
                    .append(", password: ").append(password)
                    .append(", rootFolder: ").append(rootFolder)
                    .append(", host: ").append(host)
                    .append(", port: ").append(port)
                    .append(", passive: ").append(passive)
                    .append("}");

            return sb.toString();
        }
    }

    public static final class VMwareType1BackupSetConfig {
        //<editor-fold defaultstate="collapsed" desc="Fields">
        @Expose
        @SerializedName("Host")
        private String host;
        @Expose
        @SerializedName("UserName")
        private String userName;
        @Expose
        @SerializedName("Password")
        private String password;
        @Expose
        @SerializedName("MachineName")
        private String machineName;
        @Expose
        @SerializedName("TempDir")
        private String tmpDir;
        //</editor-fold>

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            sb.append("VMwareType1BackupSetConfig: {")
                    .append("host: ").append(host)
                    .append(", userName: ").append(userName)
                    .append(", password: ").append(password)
                    .append(", machineName: ").append(machineName)
                    .append(", tmpDir: ").append(tmpDir)
                    .append("}");

            return sb.toString();
        }
    }

    /**
     * Has no fields, so Gson ignores every property inside the "Exchange" object and toString
     * always prints an empty body. Only whether the object was present, leaving the field
     * non-null, survives deserialization.
     */
    public static final class ExchangeConfig {

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            sb.append("ExchangeConfig: {")
                    .append("}");

            return sb.toString();
        }
    }

    /**
     * One source path with optional credentials, a secured flag, a modified time and a size. The
     * implicit no-argument constructor lets Gson run the field initializers, so modifiedTime
     * starts at -1 on read.
     */
    public static final class PathItem {
        //<editor-fold defaultstate="collapsed" desc="Fields">
        @Expose
        @SerializedName("RootPath")
        private String rootPath;
        @Expose
        @SerializedName("Path")
        private String path;
        @Expose
        @SerializedName("User")
        private String user;
        @Expose
        @SerializedName("Password")
        private String password;
        @Expose
        @SerializedName("IsSecured")
        private boolean isSecured;
        @Expose
        @SerializedName("ModifiedTime")
        private String modifiedTimeText;
        private long modifiedTime = -1L;
        @Expose
        @SerializedName("Size")
        private long size;
        //</editor-fold>

        @Override
        public String toString() {
            // Prints the numeric modifiedTime rather than modifiedTimeText, so an item just read
            // from JSON shows -1 here.
            StringBuilder sb = new StringBuilder();

            sb.append("PathItem: {")
                    .append("rootPath: ").append(rootPath)
                    .append(", path: ").append(path)
                    .append(", user: ").append(user)
                    .append(", password: ").append(password)
                    .append(", isSecured: ").append(isSecured)
                    .append(", modifiedTime: ").append(modifiedTime)
                    .append(", size: ").append(size)
                    .append("}");

            return sb.toString();
        }
    }

    /**
     * Holds path items as a list under the "PathItem" key. Its only constructor takes an array and
     * converts it with CollectionConverter.toArrayList. Because there is no no-argument
     * constructor, Gson allocates instances without calling that constructor.
     */
    public static final class ArrayOfPathItem {

        @Expose
        @SerializedName("PathItem")
        private List<PathItem> paths;

        public ArrayOfPathItem(PathItem[] paths) {
            // Converts the array once at construction. Later changes to the caller's array are not
            // reflected in this list.
            this.paths = CollectionConverter.toArrayList(paths);
        }

        /**
         * Returns the held list reference, not a copy. It is null for an instance Gson built from
         * an object that lacked the "PathItem" key.
         */
        public List<PathItem> getPaths() {
            return paths;
        }
    }

    /**
     * taskRepeat is plain text, so nothing here enforces that it matches a CTaskRepeat text.
     * Nothing checks that fields unrelated to the chosen repeat kind are empty. The default
     * no-argument constructor lets Gson run the initializers, so the long fields start at -1 on
     * read.
     */
    public static final class Schedule {

        /**
         * Codes run from 0 for NONE to 5 for CYCLIC in declaration order. Three texts differ from
         * their constant names: WEEKLY is "everyWeek" and MONTHLY is "everyMonth". INSTANCE comes
         * last so that all six constants exist before the private constructor passes them to
         * AEnums.
         */
        public static final class CTaskRepeat extends AEnums {

            public static final CEnum NONE = new CEnum("none", 0);
            public static final CEnum ONCE = new CEnum("once", 1);
            public static final CEnum DAILY = new CEnum("daily", 2);
            public static final CEnum WEEKLY = new CEnum("everyWeek", 3);
            public static final CEnum MONTHLY = new CEnum("everyMonth", 4);
            public static final CEnum CYCLIC = new CEnum("cyclic", 5);
            public static final CTaskRepeat INSTANCE = new CTaskRepeat();

            private CTaskRepeat() {
                super(NONE, ONCE, DAILY, WEEKLY, MONTHLY, CYCLIC);
            }
        }

        /**
         * Numbers days from Sunday as 0 to Saturday as 6. As in CTaskRepeat, INSTANCE must stay
         * after SATURDAY so the constructor receives initialized constants.
         */
        public static final class CDayOfWeek extends AEnums {

            public static final CEnum SUNDAY = new CEnum("Sunday", 0);
            public static final CEnum MONDAY = new CEnum("Monday", 1);
            public static final CEnum TUESDAY = new CEnum("Tuesday", 2);
            public static final CEnum WEDNESDAY = new CEnum("Wednesday", 3);
            public static final CEnum THURSDAY = new CEnum("Thursday", 4);
            public static final CEnum FRIDAY = new CEnum("Friday", 5);
            public static final CEnum SATURDAY = new CEnum("Saturday", 6);
            
            public static final CDayOfWeek INSTANCE = new CDayOfWeek();

            private CDayOfWeek() {
                super(SUNDAY, MONDAY, TUESDAY,
                        WEDNESDAY, THURSDAY, FRIDAY, SATURDAY);
            }
        }

        //<editor-fold defaultstate="collapsed" desc="Fields">
        @Expose
        @SerializedName("TaskRepeat")
        private String taskRepeat;
        @Expose
        @SerializedName("OnceDateTime")
        private String onceDateTimeText;
        private long onceDateTime = -1L;
        @Expose
        @SerializedName("DailyTime")
        private List<String> dailyTimeList;
        /**
         * Numeric twin of dailyTimeList. It starts null, so toString prints empty brackets for it
         * even when dailyTimeList has entries read from JSON.
         */
        private long[] dailyTime;        
        @Expose
        @SerializedName("EveryWeekTime")
        private String everyWeekTimeText;
        /**
         * everyWeekTime and everyMonthTime follow the same text/long pattern as onceDateTime, each
         * starting at -1.
         */
        private long everyWeekTime = -1L;
        @Expose
        @SerializedName("EveryWeekDays")
        private List<String> everyWeekDays;
        @Expose
        @SerializedName("EveryMonthTime")
        private String everyMonthTimeText;
        private long everyMonthTime = -1L;
        @Expose
        @SerializedName("EveryMonthWeek")
        private int everyMonthWeek;
        @Expose
        @SerializedName("EveryMonthDay")
        private String everyMonthDay;
        @Expose
        @SerializedName("CyclicMin")
        private int cyclicMin;
        //</editor-fold>

        @Override
        public String toString() {
            // Prints the numeric time fields and dailyTime, not their text twins. For a schedule
            // just read from JSON, those show -1 and empty brackets. cyclicMin and the text fields
            // are not printed.
            StringBuilder sb = new StringBuilder();

            sb.append("Schedule: {")
                    .append("taskRepeat: ").append(taskRepeat)
                    .append(", onceDateTime: ").append(onceDateTime)
                    .append(", everyWeekTime: ").append(everyWeekTime)
                    .append(", everyMonthTime: ").append(everyMonthTime)
                    .append(", everyMonthWeek: ").append(everyMonthWeek)
                    .append(", everyMonthDay: ").append(everyMonthDay);

            sb.append(", dailyTime: [");

            if (dailyTime != null) {
                for (long time : dailyTime) {
                    sb.append(", ").append(time);
                }
            }

            sb.append("]");

            sb.append(", everyWeekDays: [");

            if (everyWeekDays != null) {
                for (String day : everyWeekDays) {
                    sb.append(", ").append(day);
                }
            }

            sb.append("]")
                    .append("}");

            return sb.toString();
        }
    }

    /**
     * Both lists are null when their keys are absent. The booleans default to false, so a missing
     * "IncludeHiddenFiles" reads as excluding hidden files.
     */
    public static final class Filter {
        //<editor-fold defaultstate="collapsed" desc="Fields">
        @Expose
        @SerializedName("IncludeHiddenFiles")
        private boolean includeHiddenFiles;
        @Expose
        @SerializedName("IncludeFilter")
        private boolean includeFilter;
        @Expose
        @SerializedName("FileExtension")
        private List<String> filesExtensions;
        @Expose
        @SerializedName("DirExcludePattern")
        private List<String> dirsExcludePatterns;
        //</editor-fold>

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            sb.append("Filter: {")
                    .append("includeHiddenFiles: ").append(includeHiddenFiles)
                    .append(", includeFilter: ").append(includeFilter);

            sb.append(", filesExtensions: [");

            // Same null rule as in HyperV: a missing list prints as empty brackets instead of
            // throwing.
            if (filesExtensions != null) {
                for (String element : filesExtensions) {
                    sb.append(", ").append(element);
                }
            }

            sb.append("]");

            sb.append(", dirsExcludePatterns: [");

            if (dirsExcludePatterns != null) {
                for (String element : dirsExcludePatterns) {
                    sb.append(", ").append(element);
                }
            }

            sb.append("]")
                    .append("}");

            return sb.toString();
        }
    }

    /**
     * Like ExchangeConfig, has no fields, so only the presence of the "ChangeJournalState" object
     * survives deserialization.
     */
    public static final class ChangeJournalState {

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            sb.append("ChangeJournalState: {")
                    .append("}");

            return sb.toString();
        }
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Fields">
    @Expose
    @SerializedName("Firebird_Server")
    private String firebirdServer;
    @Expose
    @SerializedName("Firebird_Port")
    private int firebirdPort;
    @Expose
    @SerializedName("Firebird_User")
    private String firebirdUser;
    @Expose
    @SerializedName("Firebird_Password")
    private String firebirdPassword;
    @Expose
    @SerializedName("Firebird_DbName")
    private String firebirdDbName;
    @Expose
    @SerializedName("Firebird_FilePath")
    private String firebirdFilePath;
    @Expose
    @SerializedName("Firebird_Folder")
    private String firebirdFolder;
    /**
     * The MssqlBackup flags for full, differential, log and all-database backups are independent
     * booleans. The counts beside them are ints that read as 0 when their keys are absent.
     */
    @Expose
    @SerializedName("MssqlBackup_Server")
    private String msSQLBackupServer;
    @Expose
    @SerializedName("MssqlBackup_User")
    private String msSQLBackupUser;
    @Expose
    @SerializedName("MssqlBackup_Password")
    private String msSQLBackupPassword;
    @Expose
    @SerializedName("MssqlBackup_DbName")
    private String msSQLBackupDbName;
    @Expose
    @SerializedName("MssqlBackup_TrustedConnn")
    private boolean msSQLBackupTrustedConn;
    @Expose
    @SerializedName("MssqlBackup_Differential")
    private boolean msSQLBackupDifferential;
    @Expose
    @SerializedName("MssqlBackup_Log")
    private boolean msSQLBackupLog;
    @Expose
    @SerializedName("MssqlBackup_Full")
    private boolean msSQLBackupFull;
    @Expose
    @SerializedName("MssqlBackup_AllDataBase")
    private boolean msSQLBackupAllDataBase;
    @Expose
    @SerializedName("MssqlBackup_FullValue")
    private int msSQLBackupFullValue;
    @Expose
    @SerializedName("MssqlBackup_DifferentialCount")
    private int msSQLBackupDifferentialCount;
    @Expose
    @SerializedName("MssqlBackup_Folder")
    private String msSQLBackupFolder;
    /**
     * Outlook and the typed sub-objects below are null when their keys are missing, and toString
     * then prints them as "null".
     */
    @Expose
    @SerializedName("Outlook_File")
    private String outlookFile;
    @Expose
    @SerializedName("Outlook_Folder")
    private String outlookFolder;
    @Expose
    @SerializedName("Exchange")
    private ExchangeConfig exchange;
    @Expose
    @SerializedName("FtpBackupSet")
    private FtpBackupSetConfig ftpBackupSet;
    @Expose
    @SerializedName("VMwareBackupSet")
    private VMwareType1BackupSetConfig vMwareBackupSet;
    /**
     * The pre and post script names and values are kept as raw strings. This class neither runs
     * nor checks them.
     */
    @Expose
    @SerializedName("PreScriptName")
    private String preScriptName;
    @Expose
    @SerializedName("PreScriptValue")
    private String preScriptValue;
    @Expose
    @SerializedName("PostScriptName")
    private String postScriptName;
    @Expose
    @SerializedName("PostScriptValue")
    private String postScriptValue;
    /**
     * Text, not a boolean. Gson reads a JSON true into a String field as "true", so comparisons
     * must be made on the string.
     */
    @Expose
    @SerializedName("IsDisconnected")
    private String isDisconnected;
    /**
     * A set built through the constructor gets a fresh random UUID, and an "Id" key in JSON
     * replaces it. With no no-argument constructor, Gson, unless an InstanceCreator is registered,
     * allocates BackupSet without running initializers. A set read from JSON without "Id" then has
     * a null id, and pathsItems, tryAgain and the other defaults start as null, false or 0.
     */
    @Expose
    @SerializedName("Id")
    private UUID id = UUID.randomUUID();
    @Expose
    @SerializedName("LastManualRun")
    private String lastManualRunText;
    private long lastManualRun = -1L;
    @Expose
    @SerializedName("LastRun")
    private String lastRunText;
    private long lastRun = -1L;
    @Expose
    @SerializedName("LastCompletedRun")
    private String lastCompletedRunText;
    private long lastCompletedRun = -1L;
    @Expose
    @SerializedName("NextPlannedRun")
    private String nextPlannedRunText;
    private long nextPlannedRun = -1L;
    @Expose
    @SerializedName("LastBackupState")
    private String lastBackupState;
    @Expose
    @SerializedName("LastError")
    private String lastError;
    /**
     * Printed through List.toString, so a null list shows as "null".
     */
    @Expose
    @SerializedName("LastFileError")
    private List<String> lastFilesErrors;
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("Description")
    private String description;
    @Expose
    @SerializedName("Active")
    private boolean active;
    @Expose
    @SerializedName("UseVSS")
    private boolean useVSS;
    /**
     * Starts as an empty wrapper so that a constructed set always has a path container. The
     * constructor replaces it with a wrapper around the given items.
     */
    @Expose
    @SerializedName("PathItem")
    private ArrayOfPathItem pathsItems = new ArrayOfPathItem(new PathItem[0]);
    @Expose
    @SerializedName("Schedule")
    private Schedule schedule;
    @Expose
    @SerializedName("Filter")
    private Filter filter;
    /**
     * Each skip flag and its value are stored separately. sizeFilter starts at -1 while dayFilter
     * starts at 0.
     */
    @Expose
    @SerializedName("SkipOlderFiles")
    private boolean skipOlderFiles;
    @Expose
    @SerializedName("SkipFilesByDate")
    private boolean skipFilesByDate;
    @Expose
    @SerializedName("DayFilter")
    private int dayFilter;
    @Expose
    @SerializedName("SkipFilesBySize")
    private boolean skipFilesBySize;
    @Expose
    @SerializedName("SizeFilter")
    private long sizeFilter = -1L;
    @Expose
    @SerializedName("DateFilter")
    private String dateFilterText;
    /**
     * Numeric twin of dateFilterText. It starts at -1 and is not read from the "DateFilter" key.
     */
    private long dateFilter = -1L;
    /**
     * Counters from the last run. They are ints except lastSendFilesSize, which is a long so that
     * byte totals above the int range fit.
     */
    @Expose
    @SerializedName("LastPlannedSendFilesCount")
    private int lastPlannedSendFilesCount;
    @Expose
    @SerializedName("LastFilesChange")
    private int lastFilesChange;
    @Expose
    @SerializedName("LastSendFilesCount")
    private int lastSendFilesCount;
    @Expose
    @SerializedName("DuplicatesCount")
    private int duplicatesCount;
    @Expose
    @SerializedName("LastSendFilesSize")
    private long lastSendFilesSize;
    /**
     * The impersonation credentials are plain strings that sit beside the flag. Nothing here
     * clears them when the flag is false.
     */
    @Expose
    @SerializedName("ImpersonationEnabled")
    private boolean impersonationEnabled;
    @Expose
    @SerializedName("ImpersonationUser")
    private String impersonationUser;
    @Expose
    @SerializedName("ImpersonationPassword")
    private String impersonationPassword;
    @Expose
    @SerializedName("BriefcasePath")
    private String briefcasePath;
    @Expose
    @SerializedName("BriefcaseHost")
    private VirtualHost briefcaseHost;
    /**
     * Starts as an empty string rather than null, so a constructed set serializes the key with an
     * empty value.
     */
    @Expose
    @SerializedName("BriefcaseProjectName")
    private String briefcaseProjectName = "";
    /**
     * Defaults to the name field of CEncryptionMethod.SHARED, so JSON carries that constant's text
     * rather than an enum. retentionType and deduplicationType below follow the same pattern with
     * CRetentionType.COUNTS and CDeduplicationType.AUTO.
     */
    @Expose
    @SerializedName("BriefcaseEncryptionMethod")
    private String briefcaseEncryptionMethod = CEncryptionMethod.SHARED.name;
    @Expose
    @SerializedName("LogEntryId")
    private int logEntryId;
    @Expose
    @SerializedName("LogEntryType")
    private String logEntryType;
    /**
     * Defaults to true only for sets built through the constructor.
     */
    @Expose
    @SerializedName("TryAgain")
    private boolean tryAgain = true;
    @Expose
    @SerializedName("VersionLimit")
    private int versionsLimit;
    @Expose
    @SerializedName("RetentionDays")
    private int retentionDays;
    @Expose
    @SerializedName("RetentionType")
    private String retentionType = CRetentionType.COUNTS.name;
    @Expose
    @SerializedName("NonEncrypted")
    private boolean nonEncrypted;
    @Expose
    @SerializedName("NonCompress")
    private boolean nonCompress;
    @Expose
    @SerializedName("DeduplicationType")
    private String deduplicationType = CDeduplicationType.AUTO.name;
    @Expose
    @SerializedName("FullVersion")
    private int fullVersion;
    @Expose
    @SerializedName("DifferentialCount")
    private int differentialCount;
    /**
     * backupSetBackupType is free text. Nothing here checks it against the typed sub-objects
     * below, which are simply null when their keys are absent.
     */
    @Expose
    @SerializedName("BackupSetBackupType")
    private String backupSetBackupType;
    @Expose
    @SerializedName("HyperVBackup")
    private HyperV hyperVBackup;
    @Expose
    @SerializedName("PostgreSqlBackup")
    private PostgreSQL postgreSQLBackup;
    @Expose
    @SerializedName("MySQLBackup")
    private MySQL mySQLBackup;
    @Expose
    @SerializedName("SystemStateBackup")
    private SystemState systemStateBackup;
    @Expose
    @SerializedName("ExportArchive")
    private int exportArchive;
    @Expose
    @SerializedName("ChangeJournalState")
    private ChangeJournalState changeJournalState;
    private boolean shutDownAfterBackup;
    private String[] paths = new String[0];
    //</editor-fold>

    public BackupSet(String name, String description, boolean active, boolean shutDownAfterBackup,
            String[] paths, PathItem[] pathsItems, Schedule schedule, Filter filter) {
        
        // Sets only name, description, active, the shutdown flag, paths, path items, schedule and
        // filter. Every other field keeps its initializer, such as the random id, tryAgain true
        // and the default retention, encryption and deduplication texts.
        this.name = name;
        this.description = description;
        this.active = active;
        this.shutDownAfterBackup = shutDownAfterBackup;
        // Stores the caller's array reference, so later changes to that array show through this
        // field.
        this.paths = paths;
        // Wraps the items in a new ArrayOfPathItem so that they serialize inside the "PathItem"
        // container, replacing the empty default.
        this.pathsItems = new ArrayOfPathItem(pathsItems);
        this.schedule = schedule;
        this.filter = filter;
    }

    @Override
    public String toString() {
        // Appends fields mostly in declaration order up to logEntryType, then the path items.
        // Sub-objects print through their own toString. Fields from tryAgain onward, the run
        // timestamps, dateFilter and paths are not printed.
        StringBuilder sb = new StringBuilder();

        sb.append("BackupSet: {")
                .append("firebirdServer: ").append(firebirdServer)
                .append(", firebirdPort: ").append(firebirdPort)
                .append(", firebirdUser: ").append(firebirdUser)
                .append(", firebirdPassword: ").append(firebirdPassword)
                .append(", firebirdDbName: ").append(firebirdDbName)
                .append(", firebirdFilePath: ").append(firebirdFilePath)
                .append(", firebirdFolder: ").append(firebirdFolder)
                .append(", msSQLBackupServer: ").append(msSQLBackupServer)
                .append(", msSQLBackupUser: ").append(msSQLBackupUser)
                .append(", msSQLBackupPassword: ").append(msSQLBackupPassword)
                .append(", msSQLBackupDbName: ").append(msSQLBackupDbName)
                .append(", msSQLBackupTrustedConn: ").append(msSQLBackupTrustedConn)
                .append(", msSQLBackupDifferential: ").append(msSQLBackupDifferential)
                .append(", msSQLBackupLog: ").append(msSQLBackupLog)
                .append(", msSQLBackupFull: ").append(msSQLBackupFull)
                .append(", msSQLBackupAllDataBase: ").append(msSQLBackupAllDataBase)
                .append(", msSQLBackupFullValue: ").append(msSQLBackupFullValue)
                .append(", msSQLBackupDifferentialCount: ").append(msSQLBackupDifferentialCount)
                .append(", msSQLBackupFolder: ").append(msSQLBackupFolder)
                .append(", outlookFile: ").append(outlookFile)
                .append(", outlookFolder: ").append(outlookFolder)
                .append(", exchange: ").append(exchange)
                .append(", ftpBackupSet: ").append(ftpBackupSet)
                .append(", vMwareBackupSet: ").append(vMwareBackupSet)
                .append(", preScriptName: ").append(preScriptName)
                .append(", preScriptValue: ").append(preScriptValue)
                .append(", postScriptName: ").append(postScriptName)
                .append(", postScriptValue: ").append(postScriptValue)
                .append(", isDisconnected: ").append(isDisconnected)
                .append(", id: ").append(id)
                .append(", lastBackupState: ").append(lastBackupState)
                .append(", lastError: ").append(lastError)
                .append(", lastFilesErrors: ").append(lastFilesErrors)
                .append(", name: ").append(name)
                .append(", description: ").append(description)
                .append(", active: ").append(active)
                .append(", useVSS: ").append(useVSS)
                .append(", shutDownAfterBackup: ").append(shutDownAfterBackup)
                .append(", schedule: ").append(schedule)
                .append(", filter: ").append(filter)
                .append(", skipOlderFiles: ").append(skipOlderFiles)
                .append(", skipFilesByDate: ").append(skipFilesByDate)
                .append(", dayFilter: ").append(dayFilter)
                .append(", skipFilesBySize: ").append(skipFilesBySize)
                .append(", sizeFilter: ").append(sizeFilter)
                .append(", lastPlannedSendFilesCount: ").append(lastPlannedSendFilesCount)
                .append(", lastFilesChange: ").append(lastFilesChange)
                .append(", lastSendFilesCount: ").append(lastSendFilesCount)
                .append(", duplicatesCount: ").append(duplicatesCount)
                .append(", lastSendFilesSize: ").append(lastSendFilesSize)
                .append(", impersonationEnabled: ").append(impersonationEnabled)
                .append(", impersonationUser: ").append(impersonationUser)
                .append(", impersonationPassword: ").append(impersonationPassword)
                .append(", briefcasePath: ").append(briefcasePath)
                .append(", briefcaseHost: ").append(briefcaseHost)
                .append(", briefcaseProjectName: ").append(briefcaseProjectName)
                .append(", briefcaseEncryptionMethod: ").append(briefcaseEncryptionMethod)
                .append(", logEntryId: ").append(logEntryId)
                .append(", logEntryType: ").append(logEntryType);

        sb.append(", pathsItems: [");

        // Both checks are needed. pathsItems is null for a set Gson allocated from JSON without a
        // "PathItem" key, and getPaths returns null when the wrapper itself was allocated by Gson
        // without its constructor.
        if (pathsItems != null && pathsItems.getPaths() != null) {
            // Each item prints through PathItem.toString, which shows the numeric modifiedTime
            // rather than its text.
            for (PathItem item : pathsItems.getPaths()) {
                sb.append(", ").append(item);
            }
        }

        sb.append("]")
                .append("}");

        return sb.toString();
    }
}
