/*
 * Models one backup set's settings and run state, loaded either by JAXB or, when
 * SystemInfo.JAVA_VERSION_COMPATIBLE is false, by the JSONObject constructor from an org.json
 * conversion of the same XML. The static helpers edit a serialized ArrayOfBackupSet string by
 * plain case-insensitive text search rather than by parsing: get locates a BackupSet block by its
 * Id, and remove and update build on it. Dates and enum-like values are kept as raw strings with a
 * numeric twin preset to -1, which the getters fill on first use. getBackupType infers the kind of
 * set from which source fields are present when no explicit type string was read.
 */
package com.obsadex.client.remote;

import com.obsadex.common.conversion.UTF8Converter;
import com.obsadex.common.utils.SystemInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.UUID;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlElement;

import org.json.JSONObject;
import org.json.XML;

public class XmlBackupSet {

	/**
	 * An empty array document: an XML declaration plus a self-closing ArrayOfBackupSet root
	 * carrying the two schema namespaces. A self-closing root like this is the form update expands
	 * when it appends the first backup set, since there is no closing tag to insert before.
	 */
	public final static String BASE = "<?xml version=\"1.0\" encoding=\"utf-16\"?>"
			+ "<ArrayOfBackupSet xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " + "/>";

	/**
	 * Firebird source settings; a non-null firebirdFolder is what getBackupType checks to classify
	 * the set as FIREBIRD.
	 */
	@XmlElement(name = "Firebird_Server")
	private String firebirdServer;
	@XmlElement(name = "Firebird_Port")
	private int firebirdPort;
	@XmlElement(name = "Firebird_User")
	private String firebirdUser;
	@XmlElement(name = "Firebird_Password")
	private String firebirdPassword;
	@XmlElement(name = "Firebird_DbName")
	private String firebirdDbName;
	@XmlElement(name = "Firebird_FilePath")
	private String firebirdFilePath;
	@XmlElement(name = "Firebird_Folder")
	private String firebirdFolder;

	/**
	 * MS SQL source settings; getBackupType treats any non-null msSQLBackupServer as an MS_SQL
	 * set, ahead of every other source check.
	 */
	@XmlElement(name = "MssqlBackup_Server")
	private String msSQLBackupServer;
	@XmlElement(name = "MssqlBackup_User")
	private String msSQLBackupUser;
	@XmlElement(name = "MssqlBackup_Password")
	private String msSQLBackupPassword;
	@XmlElement(name = "MssqlBackup_DbName")
	private String msSQLBackupDbName;
	@XmlElement(name = "MssqlBackup_TrustedConnn")
	private boolean msSQLBackupTrustedConn;
	@XmlElement(name = "MssqlBackup_Differential")
	private boolean msSQLBackupDifferential;
	@XmlElement(name = "MssqlBackup_Log")
	private boolean msSQLBackupLog;
	@XmlElement(name = "MssqlBackup_Full")
	private boolean msSQLBackupFull;
	@XmlElement(name = "MssqlBackup_AllDataBase")
	private boolean msSQLBackupAllDataBase;
	@XmlElement(name = "MssqlBackup_FullValue")
	private int msSQLBackupFullValue;
	@XmlElement(name = "MssqlBackup_DifferentialCount")
	private int msSQLBackupDifferentialCount;
	@XmlElement(name = "MssqlBackup_Folder")
	private String msSQLBackupFolder;

	/**
	 * A non-null outlookFile makes getBackupType report MS_OUTLOOK when neither an MS SQL server
	 * nor a Firebird folder is set.
	 */
	@XmlElement(name = "Outlook_File")
	private String outlookFile;
	@XmlElement(name = "Outlook_Folder")
	private String outlookFolder;

	/**
	 * Optional nested source configs; a null one means that source is absent, and getBackupType
	 * tests them for null in a fixed order.
	 */
	@XmlElement(name = "Exchange")
	private XmlExchangeConfig exchange;
	@XmlElement(name = "FtpBackupSet")
	private XmlFtpBackupSetConfig ftpBackupSet;
	@XmlElement(name = "VMwareBackupSet")
	private XmlVMwareType1BackupSetConfig vMwareBackupSet;

	/**
	 * Script names also drive classification: a non-empty pre or post script name yields PRE_POST
	 * in getBackupType.
	 */
	@XmlElement(name = "PreScriptName")
	private String preScriptName;
	@XmlElement(name = "PreScriptValue")
	private String preScriptValue;

	@XmlElement(name = "PostScriptName")
	private String postScriptName;
	@XmlElement(name = "PostScriptValue")
	private String postScriptValue;

	@XmlElement(name = "IsDisconnected")
	private String isDisconnected;

	/**
	 * Drops everything up to and including the first "?>", so "<?xml
	 * version=\"1.0\"?><BackupSet>..." becomes "<BackupSet>...". Input without a declaration is
	 * rejected with an exception, which makes update require one on the incoming set.
	 */
	private static String removeXmlTag(String xml) throws Throwable {
		int idx = xml.indexOf("?>");
		if (idx < 0) {
			throw new Exception("Can not find xml tag");
		}
		return xml.substring(idx + 2);
	}

	/**
	 * Strips the attribute text of the first element whose name starts with tag, matched without
	 * regard to case. For "<BackupSet xmlns:xsi=\"u\">" the text between the tag name and the next
	 * ">" is " xmlns:xsi=\"u\"", and every occurrence of that exact text in xml is removed, giving
	 * "<BackupSet>". With no attributes the removed text is empty and xml comes back unchanged.
	 */
	private static String clearTag(String xml, String tag) throws Throwable {
		String xmlLC = xml.toLowerCase();
		int idx = xmlLC.indexOf("<" + tag.toLowerCase());
		if (idx < 0) {
			throw new Exception("Can not find '" + tag + "' tag");
		}
		int endIdx = xmlLC.indexOf(">", idx + 1);
		if (endIdx < 0) {
			throw new Exception("Can not find end '" + tag + "' tag");
		}
		// Adding tag.length() + 1 skips the "<" and the tag name, so only what follows the name up
		// to ">" is taken.
		String trash = xml.substring(idx + tag.length() + 1, endIdx);
		return xml.replace(trash, "");
	}

	/**
	 * Both branches return the same wrapper type. The JAXB branch round-trips the string through
	 * UTF-8 bytes and a UTF-8 reader before unmarshalling; the other branch converts the XML to
	 * org.json objects, and getJSONObject throws if the root ArrayOfBackupSet is missing or is not
	 * an object.
	 */
	public static XmlArrayOfBackupSet deserialize(String xml) throws Throwable {
		final XmlArrayOfBackupSet backupSets;
		if (SystemInfo.JAVA_VERSION_COMPATIBLE) {
			Unmarshaller unmarshaller = JAXBContext.newInstance(XmlArrayOfBackupSet.class).createUnmarshaller();
			backupSets = (XmlArrayOfBackupSet) unmarshaller.unmarshal(new InputStreamReader(new ByteArrayInputStream(UTF8Converter.getBytes(xml)), "UTF8"));
		} else {
			JSONObject object = XML.toJSONObject(xml);
			backupSets = new XmlArrayOfBackupSet(object.getJSONObject("ArrayOfBackupSet"));
		}
		return backupSets;
	}

	/**
	 * Reads the Id of the first backup set in the text: it finds the first "<backupset" prefix,
	 * then the first "<id>" after it and the "</id>" after that, all in a lower-cased copy, and
	 * parses what lies between. Null or empty input, a missing tag, or text that is not a UUID all
	 * end in an exception.
	 */
	public static UUID getId(String xmlBackupSet) throws Throwable {
		if (xmlBackupSet == null || xmlBackupSet.length() < 1) {
			throw new Exception("Invalid backup set");
		}
		String xmlBackupSetLC = xmlBackupSet.toLowerCase();
		int backupSetIdx = xmlBackupSetLC.indexOf("<backupset");
		if (backupSetIdx < 0) {
			throw new Exception("Can not find backup set tag");
		}
		int backupSetIdIdx = xmlBackupSetLC.indexOf("<id>", backupSetIdx + 1);
		if (backupSetIdIdx < 0) {
			throw new Exception("Can not find backup set Id tag");
		}
		int backupSetIdEndIdx = xmlBackupSetLC.indexOf("</id>", backupSetIdIdx + 1);
		if (backupSetIdEndIdx < 0) {
			throw new Exception("Can not find backup set Id end tag");
		}
		// The 4 skips the length of "<id>"; parsing lower-cased text is harmless, as
		// UUID.fromString reads hex digits in either case.
		String idString = xmlBackupSetLC.substring(backupSetIdIdx + 4, backupSetIdEndIdx);
		return UUID.fromString(idString);
	}

	/**
	 * Walks the blocks from each "<backupset" to the next "</backupset>" in turn, reads each
	 * block's Id with getId and returns the first block whose Id equals id, cut from the original
	 * text so its case is kept. No match gives null; an opening with no closing tag throws. id
	 * must be non-null, since equals is called on it.
	 */
	public static String get(String xmlBackupSets, UUID id) throws Throwable {
		if (xmlBackupSets == null || xmlBackupSets.length() < 1) {
			throw new Exception("Invalid backup sets");
		}
		String xmlBackupSetsLC = xmlBackupSets.toLowerCase();
		int idx = 0;
		while (true) {
			int backupSetIdx = xmlBackupSetsLC.indexOf("<backupset", idx);
			if (backupSetIdx < 0) {
				return null;
			}
			int backupSetEndIdx = xmlBackupSetsLC.indexOf("</backupset>", backupSetIdx + 1);
			if (backupSetEndIdx < 0) {
				throw new Exception("Can not find backup set end tab");
			}
			// 12 is the length of "</backupset>", so the slice ends just after the closing tag and
			// the next search resumes there; tags inside a block that share the prefix, such as
			// "<BackupSetBackupType>", lie within the slice and are passed over with it.
			String backupSet = xmlBackupSets.substring(backupSetIdx, backupSetEndIdx + 12);
			UUID backupSetId = getId(backupSet);
			if (id.equals(backupSetId)) {
				return backupSet;
			}
			idx = backupSetEndIdx + 12;
		}
	}

	/**
	 * Returns null rather than the unchanged text when no set has that id, so callers must tell
	 * "not found" apart from an edited string. The removal is a plain text replace of the block
	 * found by get, so every identical copy of that block text disappears.
	 */
	public static String remove(String xmlBackupSets, UUID id) throws Throwable {
		if (xmlBackupSets == null || xmlBackupSets.length() < 1) {
			throw new Exception("Invalid backup sets");
		}
		String backupSet = get(xmlBackupSets, id);
		if (backupSet == null) {
			return null;
		}
		return xmlBackupSets.replace(backupSet, "");
	}

	/**
	 * Inserts or replaces one backup set in the array text. The incoming set must carry an XML
	 * declaration and a BackupSet tag, since both are stripped before anything is searched and a
	 * missing one throws; its Id is read from the untouched input. An existing block with the same
	 * Id is replaced in place; otherwise the cleaned block is appended as the last child.
	 */
	public static String update(String xmlBackupSets, String xmlBackupSet) throws Throwable {
		if (xmlBackupSets == null || xmlBackupSets.length() < 1) {
			throw new Exception("Invalid backup sets");
		}
		String xmlBackupSet_ = clearTag(removeXmlTag(xmlBackupSet), "BackupSet");
		UUID id = getId(xmlBackupSet);
		String backupSet = get(xmlBackupSets, id);
		if (backupSet == null) {
			String xmlBackupSetsLC = xmlBackupSets.toLowerCase();
			// If ArrayOfBackupSet tag has close tag
			int idx = xmlBackupSetsLC.indexOf("</arrayofbackupset>");
			// 19 is the length of "</ArrayOfBackupSet>"; the block goes just before it and the
			// closing tag is written back with that exact case.
			if (idx > 0) {
				return xmlBackupSets.substring(0, idx) + xmlBackupSet_ + "</ArrayOfBackupSet>" + xmlBackupSets.substring(idx + 19);
			}
			// If ArrayOfBackupSet have not any child
			idx = xmlBackupSetsLC.indexOf("<arrayofbackupset");
			if (idx < 0) {
				throw new Exception("Can not find array of backup set tag");
			}
			// With BASE as input, the first "/>" after the root tag ends the self-closing root,
			// and the result is the root opened with ">", then the block, then
			// "</ArrayOfBackupSet>", with anything after the old "/>" kept.
			idx = xmlBackupSets.indexOf("/>", idx + 1);
			if (idx < 0) {
				throw new Exception("Can not find array of backup set end tag");
			}
			return xmlBackupSets.substring(0, idx) + ">" + xmlBackupSet_ + "</ArrayOfBackupSet>" + xmlBackupSets.substring(idx + 2);
		}
		// Replaces every identical copy of the old block text, as remove does.
		return xmlBackupSets.replace(backupSet, xmlBackupSet_);
	}

	/**
	 * Starts as a fresh random UUID, so sets built by the no-argument or the descriptive
	 * constructor each get their own Id unless a read Id replaces it.
	 */
	@XmlElement(name = "Id")
	private UUID id = UUID.randomUUID();

	/**
	 * Defaults to the creation moment formatted by XmlDateConverter; created is its parsed twin.
	 */
	@XmlElement(name = "Created")
	private String created_ = XmlDateConverter.getAsString(System.currentTimeMillis());
	/**
	 * -1 marks the cached number as not yet computed, and getCreated converts created_ on the
	 * first call. If the conversion itself yields -1, the check passes again and the string is
	 * converted on every call. The same pairing and rule hold for each field below that has a
	 * trailing-underscore string twin.
	 */
	private long created = -1L;

	@XmlElement(name = "LastManualRun")
	private String lastManualRun_;
	private long lastManualRun = -1L;

	@XmlElement(name = "LastRun")
	private String lastRun_;
	private long lastRun = -1L;

	@XmlElement(name = "LastCompletedRun")
	private String lastCompletedRun_;
	private long lastCompletedRun = -1L;

	@XmlElement(name = "NextPlannedRun")
	private String nextPlannedRun_;
	private long nextPlannedRun = -1L;

	@XmlElement(name = "LastBackupState")
	private String lastBackupState_;
	private int lastBackupState = -1;

	@XmlElement(name = "LastError")
	private String lastError;

	/**
	 * JAXB binds each LastFileError element into this array; the JSON path reads it with
	 * JsonHelper.getArray.
	 */
	@XmlElement(name = "LastFileError")
	private String[] lastFilesErrors;

	@XmlElement(name = "Name")
	private String name;

	@XmlElement(name = "Description")
	private String description;

	@XmlElement(name = "Active")
	private boolean active;

	@XmlElement(name = "UseVSS")
	private boolean useVSS;

	@XmlElement(name = "PathItem")
	private XmlArrayOfPathItem pathsItems = new XmlArrayOfPathItem(new XmlPathItem[] {});

	/**
	 * Carries no XML binding; only the descriptive constructor assigns it, storing the caller's
	 * array itself.
	 */
	private String[] paths = new String[] {};

	@XmlElement(name = "Schedule")
	private XmlSchedule schedule;

	@XmlElement(name = "Filter")
	private XmlFilter filter;
	@XmlElement(name = "SkipOlderFiles")
	private boolean skipOlderFiles;
	@XmlElement(name = "SkipFilesByDate")
	private boolean skipFilesByDate;
	@XmlElement(name = "DayFilter")
	private int dayFilter;
	@XmlElement(name = "SkipFilesBySize")
	private boolean skipFilesBySize;
	/**
	 * -1 is the default when no size filter is read, and the JSON path ends at the same value.
	 */
	@XmlElement(name = "SizeFilter")
	private long sizeFilter = -1L;
	@XmlElement(name = "DateFilter")
	private String dateFilter_;
	private long dateFilter = -1L;

	@XmlElement(name = "LastPlannedSendFilesCount")
	private int lastPlannedSendFilesCount;
	@XmlElement(name = "LastFilesChange")
	private int lastFilesChange;
	@XmlElement(name = "LastSendFilesCount")
	private int lastSendFilesCount;
	@XmlElement(name = "DuplicatesCount")
	private int duplicatesCount;
	@XmlElement(name = "LastSendFilesSize")
	private long lastSendFilesSize;

	@XmlElement(name = "ImpersonationEnabled")
	private boolean impersonationEnabled;
	@XmlElement(name = "ImpersonationUser")
	private String impersonationUser;
	@XmlElement(name = "ImpersonationPassword")
	private String impersonationPassword;

	@XmlElement(name = "BriefcasePath")
	private String briefcasePath;
	@XmlElement(name = "BriefcaseHost")
	private String briefcaseHost;
	/**
	 * The JSON path assigns null when this key is missing, so the empty default applies only to
	 * the other constructors.
	 */
	@XmlElement(name = "BriefcaseProjectName")
	private String briefcaseProjectName = "";
	@XmlElement(name = "BriefcaseEncryptionMethod")
	private String briefcaseEncryptionMethod_ = CEncryptionMethod.SHARED.name;
	private int briefcaseEncryptionMethod = -1;

	/**
	 * Defaults to the string XmlDateConverter produces for 0 ms, so a set that has never seen a
	 * file change still has a defined timestamp string.
	 */
	@XmlElement(name = "LastFileChangeTimestampUTC")
	private String lastFileChangeTimestampUTC_ = XmlDateConverter.getAsString(0L);
	private long lastFileChangeTimestampUTC = -1L;

	@XmlElement(name = "LogEntryId")
	private int logEntryId;
	@XmlElement(name = "LogEntryType")
	private String logEntryType_;
	private int logEntryType = -1;

	/**
	 * Defaults to true, and the JSON path keeps that default for a missing key.
	 */
	@XmlElement(name = "TryAgain")
	private boolean tryAgain = true;

	@XmlElement(name = "VersionLimit")
	private int versionsLimit;
	@XmlElement(name = "RetentionDays")
	private int retentionDays;
	@XmlElement(name = "RetentionType")
	private String retentionType_ = CRetentionType.COUNTS.name;
	private int retentionType = -1;

	@XmlElement(name = "NonEncrypted")
	private boolean nonEncrypted;
	@XmlElement(name = "NonCompress")
	private boolean nonCompress;

	@XmlElement(name = "DeduplicationType")
	private String deduplicationType_ = CDeduplicationType.AUTO.name;
	private int deduplicationType = -1;
	/**
	 * Compression setting with no XML binding; it stays 0 unless the last constructor sets it, and
	 * getCompressionMethod checks it before nonCompress.
	 */
	private int cMethod = 0;
	@XmlElement(name = "FullVersion")
	private int fullVersion;
	@XmlElement(name = "DifferentialCount")
	private int differentialCount;

	/**
	 * No XML binding; true unless the last constructor passes false.
	 */
	private boolean recursive = true;

	@XmlElement(name = "BackupSetBackupType")
	private String backupSetBackupType_;
	private int backupSetBackupType = -1;

	@XmlElement(name = "HyperVBackup")
	private XmlHyperV hyperVBackup;
	@XmlElement(name = "PostgreSqlBackup")
	private XmlPostgreSQL postgreSQLBackup;
	@XmlElement(name = "MySQLBackup")
	private XmlMySQL mySQLBackup;
	@XmlElement(name = "SystemStateBackup")
	private XmlSystemState systemStateBackup;
	@XmlElement(name = "ExportArchive")
	private int exportArchive;
	@XmlElement(name = "ChangeJournalState")
	private XmlChangeJournalState changeJournalState;

	/**
	 * No XML binding; only the descriptive constructor sets it.
	 */
	private boolean shutDownAfterBackup;

	/**
	 * The no-argument constructor JAXB needs; every field keeps its initializer until the
	 * unmarshaller fills it.
	 */
	public XmlBackupSet() {
	}

	/**
	 * A null object leaves every field at its initializer default. Source configs stay null when
	 * their key is missing, as with JAXB; the other nested objects are always constructed.
	 */
	public XmlBackupSet(JSONObject json) {
		if (json == null) {
			return;
		}
		this.firebirdServer = JsonHelper.getString(json, "Firebird_Server", null);
		this.firebirdPort = JsonHelper.getInteger(json, "Firebird_Port", 0);
		this.firebirdUser = JsonHelper.getString(json, "Firebird_User", null);
		this.firebirdPassword = JsonHelper.getString(json, "Firebird_Password", null);
		this.firebirdDbName = JsonHelper.getString(json, "Firebird_DbName", null);
		this.firebirdFilePath = JsonHelper.getString(json, "Firebird_FilePath", null);
		this.firebirdFolder = JsonHelper.getString(json, "Firebird_Folder", null);

		this.msSQLBackupServer = JsonHelper.getString(json, "MssqlBackup_Server", null);
		this.msSQLBackupUser = JsonHelper.getString(json, "MssqlBackup_User", null);
		this.msSQLBackupPassword = JsonHelper.getString(json, "MssqlBackup_Password", null);
		this.msSQLBackupDbName = JsonHelper.getString(json, "MssqlBackup_DbName", null);
		this.msSQLBackupTrustedConn = JsonHelper.getBoolean(json, "MssqlBackup_TrustedConnn", false);
		this.msSQLBackupDifferential = JsonHelper.getBoolean(json, "MssqlBackup_Differential", false);
		this.msSQLBackupLog = JsonHelper.getBoolean(json, "MssqlBackup_Log", false);
		this.msSQLBackupFull = JsonHelper.getBoolean(json, "MssqlBackup_Full", false);
		this.msSQLBackupAllDataBase = JsonHelper.getBoolean(json, "MssqlBackup_AllDataBase", false);
		this.msSQLBackupFullValue = JsonHelper.getInteger(json, "MssqlBackup_FullValue", 0);
		this.msSQLBackupDifferentialCount = JsonHelper.getInteger(json, "MssqlBackup_DifferentialCount", 0);
		this.msSQLBackupFolder = JsonHelper.getString(json, "MssqlBackup_Folder", null);

		this.outlookFile = JsonHelper.getString(json, "Outlook_File", null);
		this.outlookFolder = JsonHelper.getString(json, "Outlook_Folder", null);

		// A present key whose value is not an object still constructs the config, passing it the
		// null that optJSONObject returns.
		this.ftpBackupSet = json.has("FtpBackupSet") ? new XmlFtpBackupSetConfig(json.optJSONObject("FtpBackupSet")) : null;
		this.vMwareBackupSet = json.has("VMwareBackupSet") ? new XmlVMwareType1BackupSetConfig(json.optJSONObject("VMwareBackupSet")) : null;

		this.preScriptName = JsonHelper.getString(json, "PreScriptName", null);
		this.preScriptValue = JsonHelper.getString(json, "PreScriptValue", null);

		this.postScriptName = JsonHelper.getString(json, "PostScriptName", null);
		this.postScriptValue = JsonHelper.getString(json, "PostScriptValue", null);

		this.isDisconnected = JsonHelper.getString(json, "IsDisconnected", null);

		// A missing Id falls back to a new random UUID string; an Id that is not a valid UUID
		// makes UUID.fromString throw IllegalArgumentException, aborting the constructor.
		this.id = UUID.fromString(JsonHelper.getString(json, "Id", UUID.randomUUID().toString()));
		this.created_ = JsonHelper.getString(json, "Created", XmlDateConverter.getAsString(System.currentTimeMillis()));
		this.lastManualRun_ = JsonHelper.getString(json, "LastManualRun", null);
		this.lastRun_ = JsonHelper.getString(json, "LastRun", null);
		this.lastCompletedRun_ = JsonHelper.getString(json, "LastCompletedRun", null);
		this.nextPlannedRun_ = JsonHelper.getString(json, "NextPlannedRun", null);
		this.lastBackupState_ = JsonHelper.getString(json, "LastBackupState", null);
		this.lastError = JsonHelper.getString(json, "LastError", null);
		this.lastFilesErrors = JsonHelper.getArray(json, "LastFileError", String.class);
		this.name = JsonHelper.getString(json, "Name", null);
		this.description = JsonHelper.getString(json, "Description", null);
		this.active = JsonHelper.getBoolean(json, "Active", false);
		this.useVSS = JsonHelper.getBoolean(json, "UseVSS", false);
		this.pathsItems = new XmlArrayOfPathItem(json.optJSONObject("PathItem"));

		this.schedule = new XmlSchedule(json.optJSONObject("Schedule"));
		this.filter = new XmlFilter(json.optJSONObject("Filter"));
		this.skipOlderFiles = JsonHelper.getBoolean(json, "SkipOlderFiles", false);
		this.skipFilesByDate = JsonHelper.getBoolean(json, "SkipFilesByDate", false);
		this.dayFilter = JsonHelper.getInteger(json, "DayFilter", 0);
		this.skipFilesBySize = JsonHelper.getBoolean(json, "SkipFilesBySize", false);
		// Tries a long first and falls back to an integer read that itself defaults to -1, so a
		// missing key ends at -1, matching the field initializer.
		this.sizeFilter = JsonHelper.getLong(json, "SizeFilter", JsonHelper.getInteger(json, "SizeFilter", -1));
		this.dateFilter_ = JsonHelper.getString(json, "DateFilter", null);

		this.lastPlannedSendFilesCount = JsonHelper.getInteger(json, "LastPlannedSendFilesCount", 0);
		this.lastFilesChange = JsonHelper.getInteger(json, "LastFilesChange", 0);
		this.lastSendFilesCount = JsonHelper.getInteger(json, "LastSendFilesCount", 0);
		this.duplicatesCount = JsonHelper.getInteger(json, "DuplicatesCount", 0);
		this.lastSendFilesSize = JsonHelper.getLong(json, "LastSendFilesSize", 0L);

		this.impersonationEnabled = JsonHelper.getBoolean(json, "ImpersonationEnabled", false);
		this.impersonationUser = JsonHelper.getString(json, "ImpersonationUser", null);
		this.impersonationPassword = JsonHelper.getString(json, "ImpersonationPassword", null);

		this.briefcasePath = JsonHelper.getString(json, "BriefcasePath", null);
		this.briefcaseHost = JsonHelper.getString(json, "BriefcaseHost", null);
		this.briefcaseProjectName = JsonHelper.getString(json, "BriefcaseProjectName", null);
		// Only the raw strings are filled here; the -1 numeric twins stay untouched, so the
		// getters resolve them on first use, just as after JAXB.
		this.briefcaseEncryptionMethod_ = JsonHelper.getString(json, "BriefcaseEncryptionMethod", CEncryptionMethod.SHARED.name);
		this.lastFileChangeTimestampUTC_ = JsonHelper.getString(json, "LastFileChangeTimestampUTC", XmlDateConverter.getAsString(0L));

		this.logEntryId = JsonHelper.getInteger(json, "LogEntryId", 0);
		this.logEntryType_ = JsonHelper.getString(json, "LogEntryType", null);
		this.tryAgain = JsonHelper.getBoolean(json, "TryAgain", true);

		this.versionsLimit = JsonHelper.getInteger(json, "VersionLimit", 0);
		this.retentionDays = JsonHelper.getInteger(json, "RetentionDays", 0);
		this.retentionType_ = JsonHelper.getString(json, "RetentionType", CRetentionType.COUNTS.name);

		this.nonEncrypted = JsonHelper.getBoolean(json, "NonEncrypted", false);
		this.nonCompress = JsonHelper.getBoolean(json, "NonCompress", false);

		this.deduplicationType_ = JsonHelper.getString(json, "DeduplicationType", CDeduplicationType.AUTO.name);
		this.fullVersion = JsonHelper.getInteger(json, "FullVersion", 0);
		this.differentialCount = JsonHelper.getInteger(json, "DifferentialCount", 0);

		this.backupSetBackupType_ = JsonHelper.getString(json, "BackupSetBackupType", null);

		this.hyperVBackup = json.has("HyperVBackup") ? new XmlHyperV(json.optJSONObject("HyperVBackup")) : null;
		this.postgreSQLBackup = json.has("PostgreSqlBackup") ? new XmlPostgreSQL(json.optJSONObject("PostgreSqlBackup")) : null;
		this.mySQLBackup = json.has("MySQLBackup") ? new XmlMySQL(json.optJSONObject("MySQLBackup")) : null;
		this.systemStateBackup = new XmlSystemState(json.optJSONObject("SystemStateBackup"));

		this.exportArchive = JsonHelper.getInteger(json, "ExportArchive", 0);
	}

	/**
	 * Stores name, description, flags, paths, schedule and filter as given, and wraps pathsItems
	 * in a new XmlArrayOfPathItem. Every other field keeps its initializer, including a random Id
	 * and the current time as Created.
	 */
	public XmlBackupSet(String name, String description, boolean active, boolean shutDownAfterBackup, String paths[], XmlPathItem[] pathsItems, XmlSchedule schedule,
			XmlFilter filter) {
		this.name = name;
		this.description = description;
		this.active = active;
		this.shutDownAfterBackup = shutDownAfterBackup;
		this.paths = paths;
		this.pathsItems = new XmlArrayOfPathItem(pathsItems);
		this.schedule = schedule;
		this.filter = filter;
	}

	/**
	 * Translates bMethod into a deduplication type: 0 gives NON, 2 gives DELTA_DIFFERENTIAL, 3
	 * gives DELTA_INCREMENTAL, and any other value, 1 included, gives AUTO. The number is written
	 * straight into deduplicationType, so getDeduplicationType returns it without reading
	 * deduplicationType_, which still holds the AUTO name. encrypt is stored inverted as
	 * nonEncrypted.
	 */
	public XmlBackupSet(UUID id, String name, XmlPathItem[] pathsItems, boolean recursive, int bMethod, int cMethod, boolean encrypt) {
		this.id = id;
		this.name = name;
		this.pathsItems = new XmlArrayOfPathItem(pathsItems);
		this.recursive = recursive;
		if (bMethod == 0) {
			this.deduplicationType = CDeduplicationType.NON.value;
		} else if (bMethod == 2) {
			this.deduplicationType = CDeduplicationType.DELTA_DIFFERENTIAL.value;
		} else if (bMethod == 3) {
			this.deduplicationType = CDeduplicationType.DELTA_INCREMENTAL.value;
		} else {
			this.deduplicationType = CDeduplicationType.AUTO.value;
		}
		this.cMethod = cMethod;
		this.nonEncrypted = !encrypt;
	}

	public UUID getId() {
		return id;
	}

	/**
	 * Lazily parses created_ through XmlDateConverter and caches the result; toString calls this
	 * and the other lazy getters, so printing a set also fills their caches.
	 */
	public long getCreated() {
		if (this.created == -1L) {
			this.created = XmlDateConverter.getAsLong(this.created_);
		}
		return this.created;
	}

	public long getLastManualRun() {
		if (this.lastManualRun == -1L) {
			this.lastManualRun = XmlDateConverter.getAsLong(this.lastManualRun_);
		}
		return this.lastManualRun;
	}

	public long getLastRun() {
		if (this.lastRun == -1L) {
			this.lastRun = XmlDateConverter.getAsLong(this.lastRun_);
		}
		return lastRun;
	}

	public long getLastCompletedRun() {
		if (this.lastCompletedRun == -1L) {
			this.lastCompletedRun = XmlDateConverter.getAsLong(this.lastCompletedRun_);
		}
		return this.lastCompletedRun;
	}

	public long getNextPlannedRun() {
		if (this.nextPlannedRun == -1L) {
			this.nextPlannedRun = XmlDateConverter.getAsLong(this.nextPlannedRun_);
		}
		return this.nextPlannedRun;
	}

	/**
	 * Resolves the state name through the CBackupState lookup on the first call, under the same -1
	 * sentinel as the date getters.
	 */
	public int getLastBackupState() {
		if (this.lastBackupState == -1) {
			this.lastBackupState = JsonBackupJob.CBackupState.INSTANCE.getValue(this.lastBackupState_);
		}
		return this.lastBackupState;
	}

	public long getDateFilter() {
		if (this.dateFilter == -1L) {
			this.dateFilter = XmlDateConverter.getAsLong(this.dateFilter_);
		}
		return this.dateFilter;
	}

	public int getBriefcaseEncryptionMethod() {
		if (this.briefcaseEncryptionMethod == -1) {
			this.briefcaseEncryptionMethod = CEncryptionMethod.INSTANCE.getValue(this.briefcaseEncryptionMethod_);
		}
		return this.briefcaseEncryptionMethod;
	}

	public long getLastFileChangeTimestampUTC() {
		if (this.lastFileChangeTimestampUTC == -1L) {
			this.lastFileChangeTimestampUTC = XmlDateConverter.getAsLong(this.lastFileChangeTimestampUTC_);
		}
		return this.lastFileChangeTimestampUTC;
	}

	public int getLogEntryType() {
		if (this.logEntryType == -1) {
			this.logEntryType = JsonBackupJob.CLogEntryType.INSTANCE.getValue(this.logEntryType_);
		}
		return this.logEntryType;
	}

	public int getRetentionType() {
		if (this.retentionType == -1) {
			this.retentionType = CRetentionType.INSTANCE.getValue(this.retentionType_);
		}
		return retentionType;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns null only when pathsItems itself is null; otherwise it returns what the wrapper's
	 * getPathsItems gives.
	 */
	public XmlPathItem[] getPathsItems() {
		return this.pathsItems == null ? null : this.pathsItems.getPathsItems();
	}

	/**
	 * Folds every negative limit into -1: a stored -5 reads as -1, while 0 and positive values
	 * pass through.
	 */
	public int getVersionsLimit() {
		return this.versionsLimit < 0 ? -1 : this.versionsLimit;
	}

	public boolean useEncryption() {
		return !nonEncrypted;
	}

	/**
	 * False only when nonCompress is set and getCompressionMethod gives 0, which needs cMethod
	 * outside 1 to 3. With nonCompress true and cMethod 3 the method is 3, so compression still
	 * counts as used.
	 */
	public boolean useCompression() {
		return !(nonCompress && getCompressionMethod() == 0);
	}

	public int getDeduplicationType() {
		if (this.deduplicationType == -1) {
			this.deduplicationType = CDeduplicationType.INSTANCE.getValue(this.deduplicationType_);
		}
		return deduplicationType;
	}

	/**
	 * Inverse of the bMethod mapping in the last constructor: NON, DELTA_DIFFERENTIAL and
	 * DELTA_INCREMENTAL map back to 0, 2 and 3, and anything else maps to -1, so a bMethod of 1
	 * never comes back as 1.
	 */
	public int getBackupMethod() {
		int dedup = getDeduplicationType();
		if (dedup == CDeduplicationType.NON.value) {
			return 0;
		}
		if (dedup == CDeduplicationType.DELTA_DIFFERENTIAL.value) {
			return 2;
		}
		if (dedup == CDeduplicationType.DELTA_INCREMENTAL.value) {
			return 3;
		}
		return -1;
	}

	/**
	 * cMethod takes precedence over nonCompress: 1 and 2 both give 2, and 3 gives 3. Only for
	 * other cMethod values, 0 included, does nonCompress matter: true gives 0 and false gives 2. A
	 * set read from XML or JSON keeps cMethod 0, so its result is 0 or 2.
	 */
	public int getCompressionMethod() {
		if ((cMethod == 2) || (cMethod == 1)) {
			return 2;
		}
		if (cMethod == 3) {
			return 3;
		}
		if (nonCompress) {
			return 0;
		}
		return 2;
	}

	public boolean isRecursive() {
		return recursive;
	}

	/**
	 * True as soon as any non-null item has a path beginning with a backslash, as a UNC path like
	 * \\host\share does; null items and null paths are skipped.
	 */
	private boolean isNetPaths() {
		XmlPathItem[] items = getPathsItems();
		if (items != null) {
			for (XmlPathItem item : items) {
				if (item != null) {
					if ((item.getPath() != null) && item.getPath().indexOf('\\') == 0) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * An explicit BackupSetBackupType string is resolved through CBackupType when present.
	 * Otherwise the kind comes from the first check below that matches, so the order decides
	 * overlaps: a set with both an MS SQL server and a Hyper-V config is MS_SQL, and a PostgreSQL
	 * set whose path items include a UNC path comes out NET_PATHS. The result is cached under the
	 * -1 sentinel.
	 */
	public int getBackupType() {
		if (this.backupSetBackupType == -1) {
			if (this.backupSetBackupType_ == null) {
				if (this.msSQLBackupServer != null) {
					this.backupSetBackupType = CBackupType.MS_SQL.value;
				} else if (this.firebirdFolder != null) {
					this.backupSetBackupType = CBackupType.FIREBIRD.value;
				} else if (this.outlookFile != null) {
					this.backupSetBackupType = CBackupType.MS_OUTLOOK.value;
				} else if (this.hyperVBackup != null) {
					this.backupSetBackupType = CBackupType.HYPER_V.value;
				} else if (this.ftpBackupSet != null) {
					this.backupSetBackupType = CBackupType.FTP.value;
				} else if (this.vMwareBackupSet != null) {
					this.backupSetBackupType = CBackupType.VMWARE_TYPE_1.value;
				} else if (this.exchange != null) {
					this.backupSetBackupType = CBackupType.EXCHANGE.value;
				} else if ((this.postScriptName != null && this.postScriptName.length() != 0) | (this.preScriptName != null && this.preScriptName.length() != 0)) {
					this.backupSetBackupType = CBackupType.PRE_POST.value;
				} else if (isNetPaths()) {
					this.backupSetBackupType = CBackupType.NET_PATHS.value;
				} else if (this.postgreSQLBackup != null) {
					this.backupSetBackupType = CBackupType.POSTGRE_SQL.value;
				} else if (this.mySQLBackup != null) {
					this.backupSetBackupType = CBackupType.MY_SQL.value;
				} else {
					// FILE is the fallback when no source-specific field is set.
					this.backupSetBackupType = CBackupType.FILE.value;
				}
			} else {
				this.backupSetBackupType = CBackupType.INSTANCE.getValue(this.backupSetBackupType_);
			}
		}
		return this.backupSetBackupType;
	}

	public XmlSchedule getSchedule() {
		return schedule;
	}

	public XmlFilter getFilter() {
		return filter;
	}

	public boolean isSkipFilesBySize() {
		return skipFilesBySize;
	}

	public long getSizeFilter() {
		return sizeFilter;
	}

	public boolean isSkipFilesByDate() {
		return skipFilesByDate;
	}

	public boolean isSkipOlderFiles() {
		return skipOlderFiles;
	}

	public int getDayFilter() {
		return dayFilter;
	}

	@Override
	public String toString() {
		// Builds a one-line dump of most fields. The three password fields print as "***" when set
		// and "null" otherwise, while script values and other strings print as stored. Raw strings
		// are shown next to their resolved numbers as {S: ..., L: ...} or {S: ..., V: ...}, and
		// computing those numbers fills the lazy caches.
		StringBuilder sb = new StringBuilder();
		sb.append("BackupSet: {").append("name: ").append(this.name).append(", firebirdServer: ").append(this.firebirdServer).append(", firebirdPort: ")
				.append(this.firebirdPort).append(", firebirdUser: ").append(this.firebirdUser).append(", firebirdPassword: ").append(this.firebirdPassword == null ? "null" : "***")
				.append(", firebirdDbName: ").append(this.firebirdDbName).append(", firebirdFilePath: ").append(this.firebirdFilePath).append(", firebirdFolder: ")
				.append(this.firebirdFolder).append(", msSQLBackupServer: ").append(this.msSQLBackupServer).append(", msSQLBackupUser: ").append(this.msSQLBackupUser)
				.append(", msSQLBackupPassword: ").append(this.msSQLBackupPassword == null ? "null" : "***").append(", msSQLBackupDbName: ").append(this.msSQLBackupDbName)
				.append(", msSQLBackupTrustedConn: ").append(this.msSQLBackupTrustedConn).append(", msSQLBackupDifferential: ").append(this.msSQLBackupDifferential)
				.append(", msSQLBackupLog: ").append(this.msSQLBackupLog).append(", msSQLBackupFull: ").append(this.msSQLBackupFull)
				.append(", msSQLBackupAllDataBase: ").append(this.msSQLBackupAllDataBase).append(", msSQLBackupFullValue: ").append(this.msSQLBackupFullValue)
				.append(", msSQLBackupDifferentialCount: ").append(this.msSQLBackupDifferentialCount).append(", msSQLBackupFolder: ").append(this.msSQLBackupFolder)
				.append(", outlookFile: ").append(this.outlookFile).append(", outlookFolder: ").append(this.outlookFolder).append(", exchange: ").append(this.exchange)
				.append(", ftpBackupSet: ").append(this.ftpBackupSet).append(", vMwareBackupSet: ").append(this.vMwareBackupSet).append(", preScriptName: ")
				.append(this.preScriptName).append(", preScriptValue: ").append(this.preScriptValue).append(", postScriptName: ").append(this.postScriptName)
				.append(", postScriptValue: ").append(this.postScriptValue).append(", isDisconnected: ").append(this.isDisconnected).append(", id: ").append(id)
				.append(", created: {S: ").append(this.created_).append(", L: ").append(getCreated()).append("}").append(", lastManualRun: {S: ").append(this.lastManualRun_)
				.append(", L: ").append(getLastManualRun()).append("}").append(", lastRun: {S: ").append(this.lastRun_).append(", L: ").append(getLastRun())
				.append("}").append(", lastCompleteRun: {S: ").append(this.lastCompletedRun_).append(", L: ").append(getLastCompletedRun()).append("}")
				.append(", nextPlannedRun: {S: ").append(this.nextPlannedRun_).append(", L: ").append(getNextPlannedRun()).append("}").append(", lastBackupState: {S: ")
				.append(this.lastBackupState_).append(", V: ").append(getLastBackupState()).append("}").append(", lastError: ").append(this.lastError)
				.append(", lastFilesErrors: ").append(this.lastFilesErrors).append(", description: ").append(this.description).append(", active: ").append(this.active)
				.append(", useVSS: ").append(this.useVSS).append(", schedule: ").append(this.schedule).append(", filter: ").append(this.filter)
				.append(", skipOlderFiles: ").append(this.skipOlderFiles).append(", skipFilesByDate: ").append(this.skipFilesByDate).append(", dayFilter: ")
				.append(this.dayFilter).append(", skipFilesBySize: ").append(this.skipFilesBySize).append(", sizeFilter: ").append(this.sizeFilter)
				.append(", dateFilter: {S: ").append(dateFilter_).append(", L: ").append(getDateFilter()).append("}")
				.append(", lastPlannedSendFilesCount: ").append(this.lastPlannedSendFilesCount).append(", lastFilesChange: ").append(this.lastFilesChange)
				.append(", lastSendFilesCount: ").append(this.lastSendFilesCount).append(", duplicatesCount: ").append(this.duplicatesCount)
				.append(", lastSendFilesSize: ").append(this.lastSendFilesSize).append(", impersonationEnabled: ").append(this.impersonationEnabled)
				.append(", impersonationUser: ").append(this.impersonationUser).append(", impersonationPassword: ").append(this.impersonationPassword == null ? "null" : "***")
				.append(", briefcasePath: ").append(this.briefcasePath).append(", briefcaseHost: ").append(this.briefcaseHost).append(", briefcaseProjectName: ")
				.append(this.briefcaseProjectName).append(", briefcaseEncryptionMethod: {S: ").append(this.briefcaseEncryptionMethod_).append(", V: ")
				.append(getBriefcaseEncryptionMethod()).append("}").append(", lastFileChangeTimestampUTC: {S: ").append(this.lastFileChangeTimestampUTC_).append(", L: ")
				.append(getLastFileChangeTimestampUTC()).append("}").append(", logEntryId: ").append(this.logEntryId).append(", logEntryType: {S: ").append(this.logEntryType_)
				.append(", V: ").append(getLogEntryType()).append("}").append(", tryAgain: ").append(this.tryAgain).append(", versionsLimit: ").append(this.versionsLimit)
				.append(", retentionDays: ").append(this.retentionDays).append(", retentionType: {S: ").append(this.retentionType_).append(", V: ")
				.append(getRetentionType()).append("}").append(", nonEncrypted: ").append(this.nonEncrypted).append(", nonCompress: ").append(this.nonCompress)
				.append(", deduplicationType: {S: ").append(this.deduplicationType_).append(", V: ").append(getDeduplicationType()).append("}")
				.append(", backupMethod: ").append(getBackupMethod()).append(", fullVersion: ").append(this.fullVersion).append(", differentialCount: ")
				.append(this.differentialCount).append(", backupSetBackupType: {S: ").append(this.backupSetBackupType_).append(", V: ").append(getBackupType()).append("}")
				.append(", hyperVBackup: ").append(this.hyperVBackup).append(", postgreSQLBackup: ").append(this.postgreSQLBackup).append(", mySQLBackup: ")
				.append(this.mySQLBackup).append(", systemStateBackup: ").append(this.systemStateBackup).append(", exportArchive: ").append(this.exportArchive)
				.append(", changeJournalState: ").append(this.changeJournalState).append(", shutDownAfterBackup: ").append(this.shutDownAfterBackup)
				.append(", pathsItems: ").append(this.pathsItems);
		return sb.toString();
	}
}
