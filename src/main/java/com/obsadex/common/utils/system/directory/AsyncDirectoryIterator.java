/*
 * Walks one or more paths on a background thread through AAsyncElement, using one
 * DirectoryIterator per path, and tallies the total size of accepted files and the paths that
 * reported errors. The static include method is a filter helper that can back an ICompare. It
 * applies the hidden test, the size and date bounds, then extension patterns and directory
 * patterns, and stops at the first test that fails. DEBUG adds one debug log line per test.
 */
package com.obsadex.common.utils.system.directory;

import com.obsadex.common.utils.ExFile;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;

import java.util.LinkedList;
import java.util.List;

public class AsyncDirectoryIterator extends AAsyncElement<ExFile> {

	private static final Logger LOGGER = LoggerFactory.getLogger(AsyncDirectoryIterator.class.getName());

	public static boolean DEBUG = false;

    /**
     * A negative includeValue disables the test. mode selects less than (negative), equal (zero)
     * or greater (positive); include true keeps values meeting the comparison, false keeps those
     * that fail it. Example: include true, mode -1, includeValue 100 keeps size 50 and rejects
     * size 200.
     */
    private static boolean include(long value, boolean include, int mode, long includeValue) {
        if ( includeValue < 0 ) {
            return true;
        }
        return mode < 0 ? (include == (value < includeValue)) : mode == 0 ? (include == (value == includeValue)) : (include == (value > includeValue));
    }

    /**
     * Same scheme for strings, with null disabling the test; compareTo is taken the other way
     * round, so _c > 0 means value sorts before includeValue.
     */
    private static boolean include(String value, boolean include, int mode, String includeValue) {
        if ( includeValue == null ) {
            return true;
        }
        int _c = includeValue.compareTo(value);
        return mode < 0 ? (include == (_c > 0)) : mode == 0 ? (include == (_c == 0)) : (include == (_c < 0));
    }

    /**
     * Each flag pairs with the value after it: true keeps only matching elements, false drops
     * matching ones.
     */
    public static boolean include(String path, boolean hidden, long size, long date, boolean hiddenValue, boolean smaller, long smallerSize, boolean bigger, long biggerSize, boolean younger, long youngerDate, boolean older, long olderDate, boolean extensions, String[] extensionsPatterns, boolean dirs, String[] dirsPatterns) {
        boolean _r;
        _r = (hiddenValue || !hidden);
        if (DEBUG)  LOGGER.debug("PATH: {}, HIDDEN: {} <> {} : {}", path, hidden, hiddenValue, _r);
        if ( !_r ) {
            return false;
        }
        _r = include(size, smaller, -1, smallerSize);
        if (DEBUG)  LOGGER.debug("PATH: {}, SMALLER: {}, SIZE: {} < {} : {}", path, smaller, size, smallerSize, _r);

        if ( !_r ) {
            return false;
        }
        _r = include(size, bigger, 1, biggerSize);
        if (DEBUG)  LOGGER.debug("PATH: {}, BIGGER: {}, SIZE: {} > {} : {}", path, bigger, size, biggerSize, _r);
        if ( !_r ) {
            return false;
        }
        _r = include(date, younger, 1, youngerDate);
        if (DEBUG)  LOGGER.debug("PATH: {}, YOUNGER: {}, DATE: {} > {} : {}", path, younger, date, youngerDate, _r);
        if ( !_r ) {
            return false;
        }
        _r = include(date, older, -1, olderDate);
        if (DEBUG)  LOGGER.debug("PATH: {}, OLDER: {}, DATE: {} < {} : {}", path, older, date, olderDate, _r);
        if ( !_r ) {
            return false;
        }
        // With no path the pattern tests cannot run, so the element passes on the numeric tests
        // alone.
        _r = path != null;
        if (DEBUG)  LOGGER.debug("PATH: {} != NULL : {}", path, _r);
        if ( !_r ) {
            return true;
        }
        // Starting from !extensions means no match rejects in include mode and keeps in exclude
        // mode. Patterns become regexes with '*' mapped to "(.*)" and a leading "(.*)" added, and
        // matches needs a full match. So "*.txt" becomes "(.*).txt" and matches "/a/b.txt"; other
        // regex characters such as '.' keep their regex meaning.
        _r = !extensions;
        if ( extensionsPatterns != null ) {
            String _e;
            String _p = path.replace('\\', '/');
            for ( String _s : extensionsPatterns ) {
                _e = _s.replace('\\', '/').replace("*", "(.*)");
                if ( _p.matches(_e.startsWith("(.*)") ? _e : ("(.*)" + _e)) ) {
                    _r = extensions;
                    break;
                }
            }
        }
        if (DEBUG) {
        	StringBuilder _sb = new StringBuilder();
        	if (extensionsPatterns != null) {
        		for ( String _s : extensionsPatterns ) {
        			_sb.append(_s).append(", ");
        		}
        	}
        	LOGGER.debug("PATH: {}, EXTENSIONS: {}, {} {} : {}", path, extensions, (extensions ? "IN" : "EX"), _sb, _r);
        }
        if ( !_r ) {
            return false;
        }
        // Directory patterns are anchored at the start instead. A trailing "/" is added to the
        // path and "(.*)" to the pattern, so "/home/user" becomes "/home/user(.*)" and matches
        // "/home/user/x.txt/".
        _r = !dirs;
        if ( dirsPatterns != null ) {
            String _e, _p = path.replace('\\', '/');
            if ( !_p.endsWith("/") ) {
                _p = _p + "/";
            }
            for ( String _s : dirsPatterns ) {
                _e = _s.replace('\\', '/').replace("*", "(.*)");
                if ( _p.matches(_e.endsWith("(.*)") ? _e : (_e + "(.*)")) ) {
                    _r = dirs;
                    break;
                }
            }
        }
        if (DEBUG) {
        	StringBuilder _sb = new StringBuilder();
        	if (dirsPatterns != null) {
        		for ( String _s : dirsPatterns ) {
        			_sb.append(_s).append(", ");
        		}
        	}
        	LOGGER.debug("PATH: {}, DIRS: {}, {} {} : {}", path, dirs, (dirs ? "IN" : "EX"), _sb, _r);
        }
        return _r;
    }

    /**
     * Paths of elements whose read check failed, filled under lock by onNextError.
     */
    private final List<String> errorsPaths = new LinkedList<String>();

    /**
     * Running total of queued file sizes; it is written under lock and read without it through
     * getSize.
     */
    private volatile long filesSize;

    public AsyncDirectoryIterator() {
        super();
    }

    /**
     * Returns null when no paths are given, so collect returns without starting a thread.
     */
    private DirectoryIterator[] getIterators(String[] paths, boolean recursive, ICompare<ExFile> compare) {
        if ( paths == null || paths.length < 1 ) {
            return null;
        }
        DirectoryIterator[] _r = new DirectoryIterator[paths.length];
        for ( int i = 0; i < paths.length; i++ ) {
            _r[i] = new DirectoryIterator(paths[i], recursive, compare);
        }
        return _r;
    }

    @Override
    protected void beforeCollect() {
        errorsPaths.clear();
        filesSize = 0;
    }

    @Override
    protected void afterCollect() {
        // Not used
    }

    @Override
    protected void onNextSuccess(ExFile file) {
        filesSize += file.getSize();
    }

    @Override
    protected void onNextError(ExFile file) {
        errorsPaths.add(file.getPath());
    }

    public long getSize() {
        return filesSize;
    }

    public String[] getErrorsPaths() {
        String[] _r;
        synchronized ( lock ) {
            _r = new String[errorsPaths.size()];
            for ( int i = 0; i < _r.length; i++ ) {
                _r[i] = errorsPaths.get(i);
            }
        }
        return _r;
    }

    /**
     * All iterators share recursive and compare, and they are walked one after another on the same
     * thread.
     */
    public void collect(String[] paths, boolean recursive, ICompare<ExFile> compare) {
        IElement<ExFile>[] _iterators = getIterators(paths, recursive, compare);
        if ( _iterators == null ) {
            return;
        }
        collect(_iterators);
    }

}
