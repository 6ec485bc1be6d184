/*
 * Holds an array of XmlBackupSet bound to the XML element ArrayOfBackupSet with BackupSet
 * children. It is filled by JAXB, from a JSONObject's BackupSet entry through JsonHelper, or from
 * a given array.
 */
package com.obsadex.client.remote;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.json.JSONObject;

@XmlRootElement(name = "ArrayOfBackupSet")
public final class XmlArrayOfBackupSet {

	@XmlElement(name = "BackupSet")            
	private XmlBackupSet[] backupSets;
	
	public XmlArrayOfBackupSet() {
		
	}
	
	/**
	 * A null JSONObject leaves the array null.
	 */
	public XmlArrayOfBackupSet(JSONObject json) {
		if (json == null) return;
		
		this.backupSets = JsonHelper.getArray(json, "BackupSet", XmlBackupSet.class);
	}
	
	/**
	 * Keeps the given array itself.
	 */
	public XmlArrayOfBackupSet(XmlBackupSet[] backups) {
		this.backupSets = backups;
	}

	public XmlBackupSet[] getBackupSets() {
		return backupSets;
	}

	@Override
	public String toString() {
		// A null array prints as empty brackets; elements are comma separated.
		StringBuilder _sb = new StringBuilder();
		
		_sb.append("XmlArrayOfBackupSet: {");
		_sb.append("backupSets: [");
		if (backupSets != null) {
			for (int i = 0; i < backupSets.length; i++) {
				if (i > 0) _sb.append(", ");
				_sb.append(backupSets[i]);
			}
		}
		_sb.append("]");
		_sb.append("}");
		
		return _sb.toString();
	}
}
