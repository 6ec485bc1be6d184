/*
 * Resets registry values listed in a JSON metadata file inside the SYSTEM hive of an offline
 * Windows image. _execute reads Drivers.met from the tool directory into key and value-name pairs.
 * It then mounts the image's hive under a temporary HKLM subkey with reg.exe and, for each pair
 * whose remapped key exists, writes a DWORD 0 under that value name. It unloads the hive at the
 * end. Keys under a numbered ControlSet are applied to ControlSet001 through ControlSet009 in
 * turn.
 */
package com.obsadex.fx.tools.actions;

import com.obsadex.common.conversion.UTF8Converter;
import com.obsadex.common.utils.Stream;
import com.obsadex.fx.tools.AAction;
import com.obsadex.fx.tools.CActions;
import com.obsadex.fx.tools.ExternalCommand;
import com.obsadex.fx.tools.TextException;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The String result is null on the reg.exe path; only _executeXIT returns the output of a command.
 */
public class SystemResetDrivers extends AAction<String> {
	/**
	 * Directory holding Drivers.met and the command-line tool; null or empty makes both resolve
	 * relative to the working directory.
	 */
	private final String _toolPath;
	private final String _imagePath;
	/**
	 * Used only by _executeXIT as --registry-path, and left out of that command when null.
	 */
	private final String _registryPath;
	
	public SystemResetDrivers(String toolPath, String imagePath, String registryPath) {
		super(CActions.SYSTEM_RESET_DRIVERS);
		
		_toolPath = toolPath;
		_imagePath = imagePath;
		_registryPath = registryPath;
	}

	/*
	 * Windows PE
	 */
	
	private void _loadRegistry() throws Throwable {
		// Temporary mount point for the image's SYSTEM hive; _unloadRegistry and _executeWindowsPE
		// must use the same name or the hive stays loaded.
		final String REG_TREE = "HKLM\\xopero_reg_cleaner";
		final String REG_PATH = _imagePath + File.separatorChar + "\\Windows\\System32\\config\\SYSTEM";
		
		String[] command = new String[] {"reg.exe", "LOAD", REG_TREE, REG_PATH};
		ExternalCommand.executeCheckExitCode(command, false);
	}
	
	private void _unloadRegistry() throws Throwable {
		final String REG_TREE = "HKLM\\xopero_reg_cleaner";
		
		String[] command = new String[] {"reg.exe", "UNLOAD", REG_TREE};
		ExternalCommand.executeCheckExitCode(command, false);
	}
	
	private void _addRegistryKey(String key, String value) throws Throwable {
		// value is the value name, not the data: /d 0 sets the DWORD to zero and /f overwrites an
		// existing value without prompting.
		String[] command = new String[] {"reg.exe", "ADD", key, "/v", value, "/t", "REG_DWORD", "/d", "0", "/f"};
		ExternalCommand.executeCheckExitCode(command, false);
	}

	private boolean _isRegistryKeyExist(String key) {
		String[] command = new String[] {"reg.exe", "QUERY", key};
		
		// Any Throwable from the query is read as the key being absent, so missing keys are
		// skipped rather than created.
		try {
			ExternalCommand.executeCheckExitCode(command, false);
		} catch (Throwable e) {
			return false;
		}
		
		return true;
	}
	
	private String _getString(String path) throws Throwable {
	    if (path==null || path.length()<1) return null;
	    
	    // The whole file is read into one buffer sized from File.length.
	    int size = (int)new File(path).length();
	    
	    FileInputStream reader=new FileInputStream(path);
	    try {
	      byte []buffer=new byte[size];
	    	
	      Stream.readBlock(reader,buffer,0,size);
	      
	      String result=UTF8Converter.getString(buffer);
	      
	      return result;
	    } finally {
	      reader.close();
	    }
	}
	
	private List<String[]> _getRegistryEntries(String registryEntriesPath) throws Throwable{
		List<String[]> result = new LinkedList<String[]>();
		
		// Expects an object such as
		// {"P2VRegistryEntries":[{"Key":"HKEY_LOCAL_MACHINE\\SYSTEM\\ControlSet001\\Services\\abc","Value":"Start"}]},
		// which yields the single pair [HKEY_LOCAL_MACHINE\SYSTEM\ControlSet001\Services\abc,
		// Start].
		JSONTokener token = new JSONTokener(_getString(registryEntriesPath));
		JSONObject json = new JSONObject(token);
		JSONArray entries = json.getJSONArray("P2VRegistryEntries");
		
		// A missing array makes org.json's getJSONArray throw; an empty one is rejected here.
		if(entries == null || entries.length() < 1) 
			throw new TextException("Invalid registry reset file");
		
		int count = entries.length();
		for(int i = 0; i < count; i++) {
			JSONObject j = entries.getJSONObject(i);
			if(j == null)
				continue;
			
			// getString throws if Key or Value is absent, which aborts the whole read.
			String key = j.getString("Key");
			String value = j.getString("Value");
			
			result.add(new String[] { key, value });
		}		

		return result;
	}
	
	//	Slave registry path
	// 0: HKEY_LOCAL_MACHINE\SYSTEM
	// 1: HKEY_LOCAL_MACHINE\SYSTEM\CurrentControlSet
	// 2: HKEY_LOCAL_MACHINE\SYSTEM\ControlSet001

	// Boot registry path:
	// 0: HKLM\xopero_reg_cleaner\CurrentControlSet
	// 1: HKLM\xopero_reg_cleaner\ControlSet001

	private String _executeWindowsPE() throws Throwable {
		String toolPath = _toolPath != null && _toolPath.length() >= 1 ? _toolPath + File.separatorChar : "";		
		// Entries are parsed before the hive is loaded, so a bad metadata file fails without
		// leaving a mounted hive.
		List<String[]> entries = _getRegistryEntries(toolPath + "Drivers.met");
		
		_loadRegistry();
		try {
			final String REG_TREE = "HKLM\\xopero_reg_cleaner";
			final String REG_KEY_REPLACE = "HKEY_LOCAL_MACHINE\\SYSTEM";
			final String REG_KEY_CONTROL_SET = REG_TREE + "\\ControlSet";
			final int REG_KEY_CONTROL_SET_LENGTH = REG_KEY_CONTROL_SET.length();
			
			for(String[] e : entries) {
				String orgKey = e[0];
				// HKEY_LOCAL_MACHINE\SYSTEM\ControlSet001\Services\abc becomes
				// HKLM\xopero_reg_cleaner\ControlSet001\Services\abc; keys without that prefix
				// pass through unchanged.
				String repKey = orgKey.replace(REG_KEY_REPLACE, REG_TREE);
				
				// Apply the entry to control sets 001 to 009
				if(repKey.startsWith(REG_KEY_CONTROL_SET)) {
					for(int i = 1; i < 10; i++) {
						// 00x
						String controlNumber = repKey.substring(REG_KEY_CONTROL_SET_LENGTH, repKey.indexOf('\\', REG_KEY_CONTROL_SET_LENGTH));
						repKey = repKey.replace(REG_KEY_CONTROL_SET + controlNumber, REG_KEY_CONTROL_SET + "00" + i);
						
						// Control sets that are absent from the image are skipped.
						if(_isRegistryKeyExist(repKey))
							_addRegistryKey(repKey, e[1]);
					}
				} else {
					if(_isRegistryKeyExist(repKey))
						_addRegistryKey(repKey, e[1]);
				}
			}
			
			String result = null;
			return result;	
		} finally {
			// Runs even when a write fails, so the hive is released from the host registry.
			_unloadRegistry();
		}		
	}
	
	/*
	 * XIT
	 */
	
	private String _executeXIT() throws Throwable {
		// Calls the image tool with the same Drivers.met; --registry-path is added only when
		// _registryPath is set.
		String toolPath = _toolPath != null && _toolPath.length() >= 1 ? _toolPath + File.separatorChar : "";
		String[] command;
		
		if(_registryPath == null) {
			command = new String[] { toolPath + "XoperoImageToolCLI.exe", "edit-registry", "--metadata-path=" + toolPath + "Drivers.met", "--image-path=" + _imagePath };
		}else {
			command = new String[] { toolPath + "XoperoImageToolCLI.exe", "edit-registry", "--metadata-path=" + toolPath + "Drivers.met", "--image-path=" + _imagePath, "--registry-path=" + _registryPath };
		}
		
		String result = ExternalCommand.executeCheckExitCode(command, true);
		return result;
	}
	
	@Override
	protected String _checkParams() {
		// Returns the name of the first invalid parameter, or null; only the image path is
		// required.
		if(_imagePath == null || _imagePath.length() < 1) 
			return "imagePath";

		return null;
	}

	@Override
	protected String _execute() throws Throwable {
		String result = _executeWindowsPE();
		return result;
	}

	@Override
	protected void _finally() {
	
	}
}
