/*
 * Shows a file-open dialog and returns the chosen file's full path, or null when the user cancels.
 * The constructor normalizes the title and extension once. Execution uses an AWT dialog under
 * Windows PE and a JavaFX dialog otherwise. The JavaFX path posts the dialog to the FX application
 * thread and blocks the caller on a task until that thread wakes it with a path or an error.
 */
package com.obsadex.fx.tools.actions;

import com.obsadex.client.net.storage.helper.TaskGeneric;
import com.obsadex.fx.tools.AAction;
import com.obsadex.fx.tools.CActions;
import com.obsadex.fx.tools.Utils;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

import javafx.application.Platform;
import javafx.stage.Stage;

public class FileChooser extends AAction<String> {
    private final String _title;
    private final String _ext;

    public FileChooser(String title, String ext) {
        super(CActions.SHOW_FILE_CHOOSER);
        _title = title == null ? "" : title;
        // A null or empty extension means no filter. Otherwise a leading dot is ensured, so "txt"
        // and ".txt" both become ".txt".
        _ext = ext == null || ext.length() < 1 ? null : ext.startsWith(".") ? ext : "." + ext;
    }

    private String _executeAWT() {
        Frame frame = null;
        try {
            frame = new Frame();
            FileDialog fileDialog = new FileDialog(frame, _title, FileDialog.LOAD);
            if (_ext != null) {
                fileDialog.setFile("*" + _ext);
                // The "*.txt" file name seeds the dialog's pattern. The name filter keeps only
                // names ending in the extension, compared case-sensitively.
                fileDialog.setFilenameFilter((folder, name) -> name.endsWith(_ext));
            }
            // An undecorated, always-on-top parent frame gives the modal dialog an owner in front
            // of other windows. The finally block disposes it whether or not a file was chosen.
            frame.setAlwaysOnTop(true);
            frame.toFront();
            frame.setUndecorated(true);
            frame.setVisible(true);
            fileDialog.setVisible(true);
            String file = fileDialog.getFile();
            if (file == null) {
                return null;
            }
            String dir = fileDialog.getDirectory();
            String path;
            if (dir == null) {
                path = file;
            } else {
                // Joins directory and name with exactly one separator: "C:\data" and "a.txt" give
                // "C:\data\a.txt", while "C:\data\" is used as it is.
                path = dir.endsWith(File.separator) ? (dir + file) : (dir + File.separatorChar + file);
            }
            return path;
        } finally {
            if (frame != null) {
                frame.dispose();
            }
        }
    }

    private String _executeFX() throws Throwable {
        TaskGeneric<String> task = new TaskGeneric<>();
        // JavaFX dialogs must be built on the FX application thread. Any failure there is passed
        // to the task, so it reaches the waiting caller instead of being lost on that thread.
        Platform.runLater(() -> {
            Stage stage = null;
            try {
                stage = new Stage();
                javafx.stage.FileChooser chooser = new javafx.stage.FileChooser();
                chooser.setTitle(_title);
                // This dialog filters on the extension given to the constructor, if any.
                if (_ext != null) {
                    // The filter's label is the extension without its dot, in upper case, so
                    // ".txt" is offered as "TXT" matching "*.txt".
                    chooser.getExtensionFilters().add(new javafx.stage.FileChooser.ExtensionFilter(_ext.substring(1).toUpperCase(), "*" + _ext));
                }
                File file = chooser.showOpenDialog(stage);
                String path = file == null ? null : file.getAbsolutePath();
                task.wake(path);
            } catch (Throwable e) {
                task.wake(e);
            } finally {
                if (stage != null) {
                    stage.close();
                }
            }
        });
        // Blocks until the posted code calls wake. An error stored by the FX thread is rethrown
        // here, on the caller's thread.
        String result = task.waitForWake();
        Throwable error = task.getWakeException();
        if (error != null) {
            throw error;
        }
        return result;
    }

    @Override
    protected String _checkParams() {
        return null;
    }

    @Override
    protected String _execute() throws Throwable {
        // The AWT dialog blocks the calling thread until it closes and returns directly. The
        // JavaFX variant waits on a task instead.
        String result = Utils.isWindowsPE() ? _executeAWT() : _executeFX();
        return result;
    }

    @Override
    protected void _finally() {
    }
}
