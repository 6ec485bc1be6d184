package com.obsadex.common.utils;

import com.obsadex.client.net.repository.IVersionInfo;
import com.obsadex.client.net.repository.VersionInfo;
import com.obsadex.common.conversion.CollectionConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.regex.Pattern;

/**
 * Declaration of the Path class.
 */
public final class Path
{
	/**
	* Empty string.
	*/
	public static final String EMPTY = "";
	
	/**
	* Obsadex file folder path logical separator. String
	*/
	public static final String OBSADEX_SEPARATOR = "\\";
	
	/**
	* Obsadex file folder path logical separator with dot ending. String
	*/
	public static final String OBSADEX_SEPARATOR_WITH_DOT = "\\.";

	/**
	* Java file folder path logical separator. String.
	*/
	public static final String JAVA_SEPARATOR = "/";

	/**
	* Obsadex file folder path logical separator. char
	*/
	public static final char OBSADEX_SEPARATOR_CHAR = '\\';

	/**
	* Java file folder path logical separator. char.
	*/
	public static final char JAVA_SEPARATOR_CHAR = '/';

	/**
	* The complete list of bad Windows path characters. char[]
	*/
	public static final char[] BAD_WINDOWS_PATH_CHARACTERS =
	{
		OBSADEX_SEPARATOR_CHAR,JAVA_SEPARATOR_CHAR,':','*','?','"','<','>','|'
	};

	/**
	 * Method: getExtension. Gets file extension of a given file path.
	 * @param path String.
	 * @return String
	 */
	public static String getExtension(String path)
	{
		// The extension is returned with its dot, e.g. "x.txt" gives ".txt". The result is null
		// when there is no dot, when the dot is the last character, or when the dot belongs to a
		// folder name before the last File.separatorChar.
		if(path == null)
			return null;
		int _pathLength = path.length();
		if(_pathLength == 0)
			return null;
		int _idx = path.lastIndexOf('.');
		if((_idx == -1)||(_idx == (_pathLength - 1)))
			return null;
		if(path.lastIndexOf(File.separatorChar) > _idx)
			return null;
		String _result = path.substring(_idx);
		return _result;
	}
	
	/**
	 * Method: removeExtraChars. Removes redundant characters.
	 * @param s String.
	 * @param c String.
	 * @return String.
	 */
	public static String removeExtraChars(String s, String c)
	{
		if(s == null)
			return null;
		if(c == null)
			return s;
		// c is used as a regex and also as the replacement, so backslashes in it are interpreted
		// twice. Passing OBSADEX_SEPARATOR + OBSADEX_SEPARATOR collapses runs of backslashes into a
		// single one.
		String _result = s.replaceAll("(" + c + ")\\1+", c);
		return _result;
	}

	/**
	 * Method: createDirectories. Creates directories.
	 * @param path String.
	 * @return boolean
	 */
	public static boolean createDirectories(String path)
	{
		if(path == null)
			return false;
		// Only the part before the last separator is created; "a/b/c.txt" creates "a/b". A path
		// with no separator returns false.
		int _idx = path.lastIndexOf(File.separatorChar);
		if(_idx == -1)
			return false;
		File _dir = new File(path.substring(0, _idx));
		boolean _result = (_dir.exists())||(_dir.mkdirs());
		return _result;
	}

	/**
	 * Method: createDirectories. Creates directory.
	 * @param file File.
	 * @return boolean
	 */
	public static boolean createDirectories(File file)
	{
		if(file == null)
			return false;
		boolean _result;
		// A path that does not exist yet is not a directory, so only its parent is created.
		if(file.isDirectory())
			_result = (file.exists()) || (file.mkdirs());
		else
		{
			File _dir = file.getParentFile();
			_result = (_dir != null) && ((_dir.exists()) || (_dir.mkdirs()));
		}
		return _result;
	}

	/**
	 * Method: delete. Deletes a file.
	 * @param path String.
	 * @param recursive boolean. Recurrent folder.
	 * @return boolean
	 */
	public static boolean delete(String path, boolean recursive)
	{
		// Null counts as already deleted.
		if(path == null)
			return true;
		return Path.delete(new File(path), recursive);
	}

	/**
	 * Method: delete. Deletes a file.
	 * @param file File.
	 * @param recursive boolean.
	 * @return boolean
	 */
	public static boolean delete(File file, boolean recursive)
	{
		if(file == null)
			return true;
		if((recursive)&&(file.isDirectory()))
			return deleteDirectory(file);
		return file.delete();
	}

	/**
	 * Method: deleteDirectory. Recursively deletes a folder.
	 * @param dir File.
	 * @return boolean
	 */
	public static boolean deleteDirectory(File dir)
	{
		if((dir == null)||(!dir.isDirectory()))
			return true;
		// listFiles returns null on an I/O error. The results of deleting children are ignored, so
		// the result reflects only the final delete of dir, which fails if any child remains.
		File[] _files = dir.listFiles();
		if((_files != null)&&(_files.length > 0))
		{
			for(File _file : _files)
			{
				if(_file.isDirectory())
					deleteDirectory(_file);
				else
					_file.delete();
			}
		}
		boolean _result = dir.delete();
		return _result;
	}

	/**
	 * Method: collectObsadexPaths. Filters Obsadex paths for top(s) folder or files.
	 * @param obsadexPaths String[].
	 * @param pathPrefix String.
	 * @param topPaths boolean.
	 * @param filesOnly boolean.
	 * @return String[]
	 */
	public static String[] collectObsadexPaths(String[] obsadexPaths, String pathPrefix, boolean topPaths, boolean filesOnly)
	{
		// Duplicates are only detected against the previous entry, so entries under the same
		// folder must be adjacent. A trailing "\" marks a folder; a trailing "\." marks a folder
		// entry.
		if((obsadexPaths == null)||(obsadexPaths.length == 0))
			return null;
		ArrayList<String> _pL = new ArrayList<String>();
		String _pPrefix = (pathPrefix == null)?EMPTY:pathPrefix;
		int _pPrefixL = _pPrefix.length();
		String _vLast = null;
		if(topPaths)
		{
			for(String _vPath : obsadexPaths)
			{
				String _p = _vPath;
				int _vPathL = _vPath.length();
				// In top mode a path equal to the prefix still qualifies. In the other branch it
				// must be strictly longer than the prefix.
				boolean _dParent = (!((_pPrefixL <= _vPathL) && _pPrefix.equals(_vPath.substring(0, _pPrefixL))));
				if(!_dParent)
				{
					// A separator after the prefix means the entry is a folder or lies inside one.
					// With prefix "\p\" and path "\p\a\b.txt", this index is 4 and the entry is
					// reduced to "\p\a\".
					int _idx = _vPath.indexOf(OBSADEX_SEPARATOR_CHAR, _pPrefixL);
					// True only for "<prefix>name\.", where nothing follows the separator except
					// the dot.
					boolean _ewd = (_idx > _pPrefixL) && (((_idx + 1) == (_vPathL-1)) && (_vPath.charAt(_idx + 1) == '.'));
					boolean _isDir = (_ewd || (_idx >= _pPrefixL));
					if((!filesOnly)||(!_isDir))
					{
						boolean _isTrueDir = (_ewd || ((_isDir) && (_idx == _vPathL - 1)));
						if((_ewd) || (((_isDir) && (!_isTrueDir))))
						{
							_vPath = _vPath.substring(0, _idx + 1);
							_p = _vPath;
						}
						if((_vLast == null) || (!_vPath.equals(_vLast)))
						{
							if((_isDir)&&(!_isTrueDir))
								_vLast = _vPath;
							else
								_vLast = _p;
							_pL.add(_vLast);
						}
					}
				}
			}
		}
		else
		{
			// These are folders already emitted, so each missing parent is inserted once.
			LinkedList<String> _vDirPaths = new LinkedList<String>();
			String _vDirPathsLast = null;
			for(String _vPath : obsadexPaths)
			{
				String _p = _vPath;
				int _vPathL = _vPath.length();
				boolean _dParent = ((_pPrefixL >= _vPathL) || (!_pPrefix.equals(_vPath.substring(0, _pPrefixL))));
				if(!_dParent)
				{
					boolean _ewd = _vPath.endsWith(OBSADEX_SEPARATOR_WITH_DOT);
					boolean _isDir = (_ewd || _vPath.endsWith(OBSADEX_SEPARATOR));
					if((!filesOnly)||(!_isDir))
					{
						if(_ewd)
						{
							_vPath = _vPath.substring(0, _vPathL-1);
							_vPathL--;
							// "<prefix>\." reduced to the prefix itself is dropped.
							if(_pPrefixL == _vPathL)
								continue;
							_p = _vPath;
						}
						if((_vLast == null) || (!_ewd) || (!_vPath.equals(_vLast)))
						{
							if(_isDir)
							{
								_vDirPathsLast = _p;
								_vDirPaths.add(_vDirPathsLast);
							}
							_vLast = _p;
							_pL.add(_vLast);
							int _vLastIdx = _pL.size() - 1;
							int _c = 0;
							// Insert missing parent directories before the added path.
							while(_vPathL > 0)
							{
								_vPath = getDirPath(_vPath);
								_vPathL = _vPath.length();
								if((_vPathL == 0)||(_pPrefixL > _vPathL)||(_vPath.equals(_vDirPathsLast)))
									break;
								if(_vDirPaths.contains(_vPath))
								{
									if(_c == 0)
										_vDirPathsLast = _vPath;
									break;
								}
								if(_c++ == 0)
									_vDirPathsLast = _vPath;
								_pL.add(_vLastIdx, _vPath);
								_vDirPaths.add(_vPath);
							}
						}
					}
				}
			}
		}
		return CollectionConverter.toArray(_pL);
	}

	/**
	 * Method: collectObsadexVersions. Filters Obsadex versions for top(s) folder or files.
	 * @param versions IVersionInfo[].
	 * @param pathPrefix String.
	 * @param topPaths boolean.
	 * @param filesOnly boolean.
	 * @return IVersionInfo[]
	 */
	public static IVersionInfo[] collectObsadexVersions(IVersionInfo[] versions, String pathPrefix, boolean topPaths, boolean filesOnly)
	{
		if((versions == null)||(versions.length == 0))
			return null;
		ArrayList<IVersionInfo> _vL = new ArrayList<IVersionInfo>();
		String _pPrefix = (pathPrefix == null)?EMPTY:pathPrefix;
		int _pPrefixL = _pPrefix.length();
		IVersionInfo _vLast = null;
		if(topPaths)
		{
			for(IVersionInfo _v : versions)
			{
				String _vPath = _v.getPath();
				int _vPathL = _vPath.length();
				boolean _dParent = (!((_pPrefixL <= _vPathL) && _pPrefix.equals(_vPath.substring(0, _pPrefixL))));
				if(!_dParent)
				{
					int _idx = _vPath.indexOf(OBSADEX_SEPARATOR_CHAR, _pPrefixL);
					boolean _ewd = (_idx > _pPrefixL) && (((_idx + 1) == (_vPathL-1)) && (_vPath.charAt(_idx + 1) == '.'));
					boolean _isDir = (_ewd || (_idx >= _pPrefixL));
					if((!filesOnly)||(!_isDir))
					{
						boolean _isTrueDir = (_ewd || ((_isDir) && (_idx == _vPathL - 1)));
						if((_ewd) || (((_isDir) && (!_isTrueDir))))
						{
							_vPath = _vPath.substring(0, _idx + 1);
							// This changes the path of the caller's IVersionInfo object in place.
							_v.setPath(_vPath);
						}
						if((_vLast == null) || (!_vPath.equals(_vLast.getPath())))
						{
							if((_isDir)&&(!_isTrueDir))
								_vLast = new VersionInfo(Value.EMPTY_UUID, 0, false, 0, 0, 0, 0, _v.getHost(), 0, null, false, 0, _v.getProjectName(), _vPath);
							else
								_vLast = _v;
							_vL.add(_vLast);
						}
						else if((_ewd)&&(Value.EMPTY_UUID.equals(_vLast.getVersionUID()))&&(!Value.EMPTY_UUID.equals(_v.getVersionUID())))
						{
							// A later "\." entry with a real version replaces the placeholder for
							// the same folder at the same position.
							int i = _vL.size() - 1;
							_vLast = _v;
							_vL.set(i, _v);
						}
					}
				}
			}
		}
		else
		{
			LinkedList<String> _vDirPaths = new LinkedList<String>();
			String _vDirPathsLast = null;
			for(IVersionInfo _v : versions)
			{
				String _vPath = _v.getPath();
				int _vPathL = _vPath.length();
				boolean _dParent = ((_pPrefixL >= _vPathL) || (!_pPrefix.equals(_vPath.substring(0, _pPrefixL))));
				if(!_dParent)
				{
					boolean _ewd = _vPath.endsWith(OBSADEX_SEPARATOR_WITH_DOT);
					boolean _isDir = (_ewd || _vPath.endsWith(OBSADEX_SEPARATOR));
					if((!filesOnly)||(!_isDir))
					{
						if(_ewd)
						{
							_vPath = _vPath.substring(0, _vPathL-1);
							_vPathL--;
							if(_pPrefixL == _vPathL)
								continue;
							_v.setPath(_vPath);
						}
						if((_vLast == null) || (!_vPath.equals(_vLast.getPath())))
						{
							if(_isDir)
							{
								_vDirPathsLast = _v.getPath();
								_vDirPaths.add(_vDirPathsLast);
							}
							_vLast = _v;
							_vL.add(_vLast);
							int _vLastIdx = _vL.size() - 1;
							int _c = 0;
							// Insert placeholder versions for missing parent directories.
							while(_vPathL > 0)
							{
								_vPath = getDirPath(_vPath);
								_vPathL = _vPath.length();
								if((_vPathL == 0)||(_pPrefixL > _vPathL)||(_vPath.equals(_vDirPathsLast)))
									break;
								if(_vDirPaths.contains(_vPath))
								{
									if(_c == 0)
										_vDirPathsLast = _vPath;
									break;
								}
								if(_c++ == 0)
									_vDirPathsLast = _vPath;
								// These placeholders use the host and project of the entry that
								// revealed the missing folder.
								_vL.add(_vLastIdx, new VersionInfo(Value.EMPTY_UUID, 0, false, 0, 0, 0, 0, _v.getHost(), 0, null, false, 0, _v.getProjectName(), _vPath));
								_vDirPaths.add(_vPath);
							}
						}
						else if((_ewd)&&(Value.EMPTY_UUID.equals(_vLast.getVersionUID()))&&(!Value.EMPTY_UUID.equals(_v.getVersionUID())))
						{
							int i = _vL.size() - 1;
							_vLast = _v;
							_vL.set(i, _v);
						}
					}
				}
			}
		}
		return CollectionConverter.toArray(_vL);
	}

	/**
	 * Method: convertToLocalPath. Converts Obsadex path to local Path.
	 * @param destDirPath String.
	 * @param obsadexPath String.
	 * @param share boolean.
	 * @return String
	 */
	public static String convertToLocalPath(String destDirPath, String obsadexPath, boolean share)
	{
		boolean _wc = (File.separatorChar == '\\');
		// The destination is normalised to end with File.separatorChar. An empty destination
		// becomes "./". obsadexPath must not be null.
		String _dp = (destDirPath == null)?null:((destDirPath.length() == 0)?("." + File.separatorChar):((!destDirPath.endsWith(File.separator) && !destDirPath.endsWith(OBSADEX_SEPARATOR))?(destDirPath.replace('\\',File.separatorChar) + File.separatorChar):destDirPath.replace('\\',File.separatorChar)));
		String _op;
		// A leading "\\" maps to the file system root on '/' hosts and to "./" on '\' hosts.
		if(obsadexPath.indexOf(OBSADEX_SEPARATOR + OBSADEX_SEPARATOR) == 0)
		{
			if(_dp == null)
			{
				if(_wc)
					_dp = ("." + File.separatorChar);
				else
					_dp = File.separator;
			}
			_op = obsadexPath.substring(2);
		}
		else if(obsadexPath.indexOf(OBSADEX_SEPARATOR_CHAR) == 0)
		{
			if(_dp == null)
				_dp = ("." + File.separatorChar);
			_op = obsadexPath.substring(1);
		}
		else
		{
			if(share)
			{
				if(_dp == null)
					_dp = ("." + File.separatorChar);
				_op = obsadexPath;
			}
			else
			{
				if(_dp == null)
				{
					if(_wc)
					{
						int _idx = (obsadexPath.length() == 0)?-1:obsadexPath.indexOf(OBSADEX_SEPARATOR_CHAR);
						boolean _idxE = _idx == -1;
						boolean _isW = ((SystemInfo.OS_NAME_LC != null) && (SystemInfo.OS_NAME_LC.contains("windows")));
						_dp = ((_idxE)?obsadexPath:obsadexPath.substring(0, _idx + 1));
						int _dpl = _dp.length();
						// A first segment of at least three characters containing ':' becomes the
						// root. On Windows this holds only when it is exactly three characters,
						// e.g. "C:\docs\a.txt" gives root "C:\" and rest "docs\a.txt".
						if((_dpl >= 3) && (_dp.contains(":")) && ((!_isW) || (_dpl <= 3)))
							_op = (_idxE?Path.EMPTY:obsadexPath.substring(_idx + 1));
						else
						{
							_dp = ("." + File.separatorChar);
							_op = obsadexPath;
						}
					}
					else
					{
						_dp = ("." + File.separatorChar);
						_op = obsadexPath;
					}
				}
				else
					_op = obsadexPath;
			}
		}
		// A trailing "\." loses its dot but keeps the separator.
		String _opc = (_op.endsWith(OBSADEX_SEPARATOR_WITH_DOT)?_op.substring(0, _op.length()-1).replace('\\',File.separatorChar):_op.replace('\\',File.separatorChar));
		if(_wc)
		{
			// Only the relative part is rewritten: reserved characters, including ':', become '_',
			// so "a:b" gives "a_b". The destination part is left untouched.
			for(char _c : BAD_WINDOWS_PATH_CHARACTERS)
			{
				if(_c != File.separatorChar)
					_opc = _opc.replace(_c, '_');
			}
		}
		// This runs after conversion, so any ".." segment that reaches the file system raises
		// IllegalArgumentException.
		if(containsParentReference(_opc))
			throw new IllegalArgumentException("Obsadex path must not refer to a parent directory: " + obsadexPath);
		return _dp + _opc;
	}

	/**
	 * Method: containsParentReference. Checks a local relative path for parent directory segments.
	 * @param path String.
	 * @return boolean
	 */
	private static boolean containsParentReference(String path)
	{
		// The separator is quoted because '\' is a regex metacharacter.
		for(String _s : path.split(Pattern.quote(File.separator)))
		{
			if("..".equals(_s.trim()))
				return true;
		}
		return false;
	}

	/**
	 * Method: correctBriefcasePathPrefix. Corrects briefcase path prefix.
	 * @param pathPrefix String.
	 * @return String.
	 */
	private static String correctBriefcasePathPrefix(String pathPrefix)
	{
		// The result always starts and ends with exactly one "\", e.g. "a\\b" gives "\a\b\". Null
		// or empty input gives "\".
		if(pathPrefix == null)
			return OBSADEX_SEPARATOR;
		int _pathPrefixLength = pathPrefix.length();
		if(_pathPrefixLength == 0)
			return OBSADEX_SEPARATOR;

		String _result;
		_result = pathPrefix;
		if(File.separatorChar != OBSADEX_SEPARATOR_CHAR)
			_result = _result.replace(File.separatorChar,OBSADEX_SEPARATOR_CHAR);
		if(_result.charAt(_pathPrefixLength-1) != OBSADEX_SEPARATOR_CHAR)
			_result = _result + OBSADEX_SEPARATOR_CHAR;
		_result = removeExtraChars(_result, OBSADEX_SEPARATOR + OBSADEX_SEPARATOR);
		
		if(_result.charAt(0) != OBSADEX_SEPARATOR_CHAR)
			_result = OBSADEX_SEPARATOR_CHAR + _result;
		
		return _result;
	}

	/**
	 * Method: correctPathPrefix. Corrects path prefix.
	 * @param pathPrefix String.
	 * @return String.
	 */
	private static String correctPathPrefix(String pathPrefix)
	{
		if(pathPrefix == null)
			return null;
		int _pathPrefixLength = pathPrefix.length();
		if(_pathPrefixLength == 0)
			return null;

		String _result;
		_result = pathPrefix;
		if(File.separatorChar != OBSADEX_SEPARATOR_CHAR)
			_result = _result.replace(File.separatorChar,OBSADEX_SEPARATOR_CHAR);
		if(_result.charAt(_pathPrefixLength-1) != OBSADEX_SEPARATOR_CHAR)
			_result = _result + OBSADEX_SEPARATOR_CHAR;
		// A prefix starting with a single "\" gets a second one, so "\a" gives "\\a\". Null or
		// empty returns null, which makes the caller fall back to the whole path.
		if((_result.charAt(0) == OBSADEX_SEPARATOR_CHAR) && ((_pathPrefixLength == 1) || (_result.charAt(1) != OBSADEX_SEPARATOR_CHAR)))
			_result = OBSADEX_SEPARATOR_CHAR + _result;

		return _result;
	}

	/**
	 * Method: convertToObsadexPath. Converts directory path to an Obsadex one.
	 * @param path String
	 * @return String
	 */
	private static String convertToObsadexPath(String path)
	{
		String _result;
		_result = path;
		if(File.separatorChar != OBSADEX_SEPARATOR_CHAR)
			_result = _result.replace(File.separatorChar,OBSADEX_SEPARATOR_CHAR);
		// path must be non-empty. A single leading "\" is doubled, just as in correctPathPrefix.
		if((_result.charAt(0) == OBSADEX_SEPARATOR_CHAR) && ((_result.length() == 1) || (_result.charAt(1) != OBSADEX_SEPARATOR_CHAR)))
			_result = OBSADEX_SEPARATOR + _result;
		return _result;
	}

	/**
	 * Method: convertToObsadexPath. Converts directory path to an Obsadex one.
	 * @param hostName String.
	 * @param projectName String.
	 * @param pathPrefix String.
	 * @param path String.
	 * @return String
	 */
	public static String convertToObsadexPath(String hostName, String projectName, String pathPrefix, String path)
	{
		if((path == null)||(path.length() == 0))
			return null;
		File _file = new File(path);
		String _result;
		// The briefcase host with the GLOBAL project uses a single-"\" root. When a prefix is
		// given, only the file name of path is kept.
		if("BRIEFCASE_HOST_NAME".equals(hostName)&&"GLOBAL".equals(projectName))
		{
			_result = correctBriefcasePathPrefix(pathPrefix) + _file.getName();
		}
		else
		{
			String _pathPrefix = correctPathPrefix(pathPrefix);
			if(_pathPrefix == null)
				_result = convertToObsadexPath(path);
			else
				_result = _pathPrefix + _file.getName();
				
		}
		return _result;
	}

	/**
	 * Method: getFileName. Gets Obsadex file name from path.
	 * @param path String.
	 * @return String.
	 */
	public static String getFileName(String path)
	{
		if(path == null)
			return EMPTY;
		int _pathLength = path.length();
		if(_pathLength == 0)
			return EMPTY;
		String _result;
		// The name is cut from path, not from the trimmed copy, so folder markers survive: "\a\b\"
		// gives "b\" and "\a\b\." gives "b\.". Input with no separator is returned unchanged.
		if(path.endsWith(OBSADEX_SEPARATOR))
		{
			if(_pathLength == 1)
				return OBSADEX_SEPARATOR;
			_result = path.substring(0, _pathLength-1);
		}
		else if(path.endsWith(OBSADEX_SEPARATOR_WITH_DOT))
		{
			if(_pathLength == 2)
				return OBSADEX_SEPARATOR_WITH_DOT;
			_result = path.substring(0, _pathLength-2);
		}
		else
			_result = path;
		int _idx = _result.lastIndexOf(OBSADEX_SEPARATOR_CHAR);
		if(_idx < 0)
			return path;
		_result = path.substring(_idx+1);
		return _result;
	}

	/**
	 * Method: getDirPath. Gets Obsadex parent directory file path to a given file path.
	 * @param path String.
	 * @return String.
	 */
	public static String getDirPath(String path)
	{
		if(path == null)
			return EMPTY;
		int _pathLength = path.length();
		if(_pathLength == 0)
			return EMPTY;
		String _result;
		// "\a\b\", "\a\b\." and "\a\c.txt" all give "\a\". "\" gives "", and a name with no
		// separator gives "".
		if(path.endsWith(OBSADEX_SEPARATOR))
		{
			if(_pathLength == 1)
				return EMPTY;
			_result = path.substring(0, _pathLength-1);
		}
		else if(path.endsWith(OBSADEX_SEPARATOR_WITH_DOT))
		{
			if(_pathLength == 2)
				return EMPTY;
			_result = path.substring(0, _pathLength-2);
		}
		else
			_result = path;
		int _idx = _result.lastIndexOf(OBSADEX_SEPARATOR);
		if(_idx < 0)
			return EMPTY;
		// A non-empty result always ends with a separator; "\a" gives "\".
		_result = _result.substring(0, _idx) + OBSADEX_SEPARATOR;
		return _result;
	}
}
