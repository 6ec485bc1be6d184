/*
 * Lists the entries under one start path breadth-first, one per getNext call. It hands out the
 * names of the current listing in order. When recursive, it queues readable subdirectories that
 * are neither links nor block devices and lists them later. An optional ICompare skips entries
 * before they are returned or queued. When _lastFile equals _file after a call, nothing new was
 * found, and the walk ends with null.
 */
package com.obsadex.common.utils.system.directory;

import com.obsadex.common.utils.ExFile;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public final class DirectoryIterator implements IElement<ExFile> {

    /**
     * Per-instance lock that serialises getNext on this walker.
     */
    private final Object _lock;

    private final boolean _recursive;
    private final ICompare<ExFile> _compare;

    private ExFile _file;
    private ExFile _lastFile;
    private String _dir;
    private List<String> _dirs;
    private int _dirsCount;
    private String[] _levelPaths;
    private int _levelPathIdx;

    public DirectoryIterator(String path, boolean recursive, ICompare<ExFile> compare) {
        super();
        if ( path == null ) {
            throw new NullPointerException("Path is null");
        }
        _lock = new Object();
        _recursive = recursive;
        _compare = compare;
        _file = new ExFile(new File(path));
        _lastFile = null;
        // _dir is the directory whose names are in _levelPaths; each name is joined to it with
        // File.separator.
        _dir = _file.isDirectory() ? _file.getPath() : _file.getFile().getParent();
        _dirs = new LinkedList<String>();
        _dirsCount = 0;
        _levelPaths = null;
        _levelPathIdx = 0;
    }

    /**
     * Returns null for a null file, an unlistable path and an empty directory alike, so callers
     * treat all three as having no entries.
     */
    private static String[] getPaths(File file) {
        String[] _result = null;
        if ( file != null ) {
            _result = file.list();
            if ( _result == null || _result.length < 1 ) {
                _result = null;
            }
        }
        return _result;
    }

    /**
     * Refills _levelPaths once the current listing is used up. On the first call it lists the
     * start path. After that it pops queued directories in FIFO order, skipping those that list
     * nothing, until one has names or the queue is empty.
     */
    private boolean getLevelPaths() {
        if ( _levelPaths == null || _levelPathIdx == _levelPaths.length ) {
            _levelPaths = null;
            if ( _lastFile != _file ) {
                _levelPaths = getPaths(_file.getFile());
                _levelPathIdx = 0;
                if ( _levelPaths != null ) {
                    _dir = _file.getPath();
                }
            }
            else {
                while ( _levelPaths == null && _dirsCount > 0 ) {
                    _dir = _dirs.get(0);
                    _levelPaths = getPaths(new File(_dir));
                    _levelPathIdx = 0;
                    _dirs.remove(0);
                    _dirsCount--;
                }
            }
        }
        return _levelPaths != null;
    }

    @Override
    public ExFile getNext(List<Throwable> errors) {
        synchronized ( _lock ) {
            while ( getLevelPaths() ) {
                String _p = _dir + File.separator + _levelPaths[_levelPathIdx++];
                _lastFile = _file;
                _file = new ExFile(new File(_p));
                if (_compare != null) {
                	if ( !_compare.include(_file) ) {
            			// Marking the rejected entry as seen makes the final check return null if
            			// no later entry is accepted.
            			_lastFile = _file;
            			continue;
            		}
                }
                boolean _canRead = _file.canRead();
                // An unreadable entry is still returned with an IOException added to errors, but
                // it is never descended into.
                if ( !_canRead ) { 
                	if (errors != null)
                		errors.add(new IOException("No rights for reading path: " + _p));
                }
                if ( _canRead && _recursive && _file.isDirectory() && !_file.isLink() && !_file.isBlock() ) {
                    _dirs.add(_p);
                    _dirsCount++;
                }
                break;
            }
            // Equal only when no entry was accepted in this call. When the start path has no
            // listing (a file or an empty directory), _lastFile is still null here, so the first
            // call returns the start path itself and the next call returns null.
            if ( _lastFile == _file ) {
                _file = null;
            }
            else {
                _lastFile = _file;
            }
            return _file;
        }
    }

}
