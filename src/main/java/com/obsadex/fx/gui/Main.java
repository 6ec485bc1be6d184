/*
 * Builds a full-screen JavaFX tool window. Its main menu opens a shell, reboots or shuts down the
 * machine, or opens a tools menu for restoring disk images over a remote session, fixing boot
 * problems and adding drivers. Each screen is a Node array: the first element goes to the top pane
 * and the rest to the main pane. showView keeps these screens on the _nodesQueue stack so the back
 * button can unwind them. Click handlers are IExecutable actions that executeWithWait runs on new
 * threads, with errors routed to showAlert. Session access is guarded by _lock, and _isRestoring
 * blocks a second restore while a download runs.
 */
package com.obsadex.fx.gui;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.helper.SessionHelper;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.IVersionInfo;
import com.obsadex.client.net.storage.helper.RestoreHelper;
import com.obsadex.client.net.storage.helper.TaskGeneric;
import com.obsadex.client.net.storage.io.listener.ADownloadListener;
import com.obsadex.common.conversion.CollectionConverter;
import com.obsadex.common.conversion.SizeConverter;
import com.obsadex.common.diagnostics.CErrorType;
import com.obsadex.common.diagnostics.CFunctionType;
import com.obsadex.common.diagnostics.CModuleType;
import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.referencedatatypes.R_boolean;
import com.obsadex.common.utils.ATask;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Path;
import com.obsadex.common.utils.SystemInfo;
import com.obsadex.fx.tools.DeviceInfo;
import com.obsadex.fx.tools.DiskInfo;
import com.obsadex.fx.tools.DownloadListener;
import com.obsadex.fx.tools.IAction;
import com.obsadex.fx.tools.TextException;
import com.obsadex.fx.tools.Utils;
import com.obsadex.fx.tools.actions.DiskOffline;
import com.obsadex.fx.tools.actions.DiskOnline;
import com.obsadex.fx.tools.actions.FileChooser;
import com.obsadex.fx.tools.actions.MachineReboot;
import com.obsadex.fx.tools.actions.MachineShutdown;
import com.obsadex.fx.tools.actions.Shell;
import com.obsadex.fx.tools.actions.SystemAddDriver;
import com.obsadex.fx.tools.actions.SystemListDisks;
import com.obsadex.fx.tools.actions.SystemLoadDriver;
import com.obsadex.fx.tools.actions.SystemResetDrivers;
import com.obsadex.fx.tools.actions.XoperoGetHostsWithDisks;
import com.obsadex.fx.tools.actions.XoperoGetVersions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextArea;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class Main extends Application {
    /**
     * Set from the first command-line argument in main and null when there is none; passed as the
     * first argument to SystemResetDrivers.
     */
    private static String XIT_DIR_PATH = null;
    /**
     * HH counts hours 0 to 23, so the hour after midnight prints as 00.
     */
    private static SimpleDateFormat DISPLAY_DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Chooses how executeWithWait shows the wait dialog. SHOW shows it at once, AUTO shows it only
     * if the work is still running after 200 ms, and NO_SHOW matches no branch there, so no dialog
     * appears.
     */
    private enum EPleaseWaitAction {
        SHOW, NO_SHOW, AUTO
    }

    /**
     * Monitor for _session only; setSession, isSessionOpened and closeSession all synchronize on
     * it so that login, logout and status checks from different threads do not interleave.
     */
    private final Object _lock;
    /**
     * Stack of shown screens; the last element is the current screen and the one below it is where
     * the back button leads. Changed inside showView and the back handler, which both hold the
     * Main.this monitor.
     */
    private final List<Node[]> _nodesQueue;
    /**
     * Built once in the constructor and null if building failed; showWaitDialog and hideWaitDialog
     * then do nothing.
     */
    private final Stage _dialogWait;
    /**
     * Volatile because the restore worker thread writes it while click threads read it. True from
     * just after the disk goes offline until the disk-online step is done.
     */
    private volatile boolean _isRestoring;

    private Stage _stage;
    /**
     * Holds the top pane (screen title), main pane (screen body), bottom pane (restore progress)
     * and the back button used throughout.
     */
    private MainWindow _root;
    /**
     * Null means logged out; replaced by the configure screen's OK handler and cleared by
     * closeSession.
     */
    private SessionHelper _session;

    /**
     * getWaitDialog creates and shows a Stage, so this depends on the JavaFX launcher constructing
     * the Application on its application thread.
     */
    public Main() {
        _lock = new Object();
        _nodesQueue = new LinkedList<>();

        _dialogWait = getWaitDialog();
    }

    private void setSession(SessionHelper session) {
        synchronized (_lock) {
            _session = session;
        }
    }

    /**
     * Counts the session as open only when one is set and reports itself active; any throw from
     * getSession or isActive is treated as closed, so a broken session sends the restore flow back
     * to the configure screen.
     */
    private boolean isSessionOpened() {
        synchronized (_lock) {
            if (_session == null) {
                return false;
            }
            try {
                Session session = _session.getSession();
                return session.isActive();
            } catch (Throwable ignored) {
                return false;
            }
        }
    }

    /**
     * The finally block clears _session even when close throws, so a failed close still leaves the
     * app logged out; the exception still reaches the caller, which is executeWithWait or the
     * close action.
     */
    private void closeSession() throws Throwable {
        synchronized (_lock) {
            if (_session == null) {
                return;
            }
            try {
                _session.close();
            } finally {
                _session = null;
            }
        }
    }

    /**
     * Clearing managed together with visible makes a hidden node give up its layout space instead
     * of leaving a gap; a null node is ignored.
     */
    private void setNodeVisible(Node n, boolean visible) {
        if (n == null) {
            return;
        }
        n.setVisible(visible);
        n.setManaged(visible);
    }

    /**
     * On failure it reports the error and returns null, which turns the wait dialog off for the
     * whole run.
     */
    private Stage getWaitDialog() {
        try {
            WaitWindow window = new WaitWindow(Language.current().pleaseWait());
            Stage stage = new Stage();
            Scene scene = new Scene(window);
            stage.initStyle(StageStyle.UNDECORATED);
            stage.initModality(Modality.APPLICATION_MODAL);
            stage.setScene(scene);
            // The stage is shown once so it has a measured width and height for centering, then
            // hidden again until showWaitDialog needs it.
            stage.show();

            //center when shown
            stage.setX((Utils.getScreenWidth() - stage.getWidth()) / 2);
            stage.setY((Utils.getScreenHeight() - stage.getHeight()) / 2);
            stage.hide();

            return stage;
        } catch (Throwable t) {
            showAlert(null, t);
            return null;
        }
    }

    /**
     * Skips when there is no dialog or it is already up. Position is computed inside runLater so
     * the layout values are read on the JavaFX thread, because callers are worker threads.
     */
    private void showWaitDialog() {
        if (_dialogWait == null || _dialogWait.isShowing()) {
            return;
        }
        Platform.runLater(() -> {
            // Centers horizontally over _root. Example: stage x 0, root layoutX 0, root width 1000
            // and dialog width 300 give x = 350.
            double x = _stage.getX() + _root.getLayoutX() + (_root.getWidth() - _dialogWait.getWidth()) / 2;
            // Adds the scene's offset inside the window and the main pane's offset so the dialog
            // centers over the main pane rather than over the whole window.
            double y = _stage.getY() + _stage.getScene().getY() + _root.getMainPane().getLayoutY() + (_root.getMainPane().getHeight() - _dialogWait.getHeight()) / 2;
            _dialogWait.setX(x);
            _dialogWait.setY(y);
            _dialogWait.show();
        });
    }

    private void hideWaitDialog() {
        if (_dialogWait == null) {
            return;
        }
        // Posted with runLater like the show request, so a show request already queued runs before
        // this close.
        Platform.runLater(_dialogWait::close);
    }

    /**
     * Used only when showDialog itself fails. The message becomes the content text and the full
     * stack trace sits in an expandable, read-only text area.
     */
    private Alert getAlertDialog(Throwable e) {
        Alert result = new Alert(Alert.AlertType.ERROR);
        Label label = new Label("StackTrace:");
        TextArea textArea = new TextArea(ExceptionTool.toString(e, '\n'));
        GridPane expContent = new GridPane();

        result.setHeaderText("Error");
        result.setContentText(e.getMessage());

        textArea.setEditable(false);
        textArea.setWrapText(true);
        textArea.setMaxWidth(Double.MAX_VALUE);
        textArea.setMaxHeight(Double.MAX_VALUE);
        GridPane.setVgrow(textArea, Priority.ALWAYS);
        GridPane.setHgrow(textArea, Priority.ALWAYS);

        expContent.setMaxWidth(Double.MAX_VALUE);
        expContent.add(label, 0, 0);
        expContent.add(textArea, 0, 1);

        result.getDialogPane().setExpandableContent(expContent);
        return result;
    }

    /**
     * Returns the current screen, or null when the stack is empty.
     */
    private Node[] getLastNodesFromQueue() {
        int size = _nodesQueue.size();
        Node[] result = size == 0 ? null : _nodesQueue.get(size - 1);
        return result;
    }

    /**
     * Truncates the stack from the first entry that is the same array down to the top. Arrays
     * compare by identity in indexOf. Example: stack [A,B,C,D] with B removes D, C and B, leaving
     * [A]. A null or absent array changes nothing.
     */
    private void removeLastNodesFromQueue(Node[] nodes) {
        if (nodes == null) {
            return;
        }
        int idx = _nodesQueue.indexOf(nodes);
        if (idx < 0) {
            return;
        }
        int size = _nodesQueue.size();
        // Removing from the end keeps the lower indices valid while the loop runs.
        for (int i = size - 1; i >= idx; --i) {
            _nodesQueue.remove(i);
        }
    }

    /**
     * Snapshots the current main-pane children so either button can put them back, then swaps in a
     * MessageWindow and hides the back button until a choice is made. With no okEvent only OK is
     * shown and it just restores the screen. Otherwise Cancel restores the screen and OK restores
     * it and then runs okEvent.
     */
    private void showDialog(String text, Throwable exception, final IExecutable okEvent) {
        try {
            ObservableList<Node> children = _root.getMainPane().getChildren();
            final Node[] nodes = new Node[children.size()];
            for (int i = 0; i < nodes.length; ++i) {
                nodes[i] = children.get(i);
            }
            final MessageWindow messageWindow = new MessageWindow(text);
            if (exception != null) {
                messageWindow.setException(text, exception);
            }
            if (okEvent == null) {
                setNodeVisible(messageWindow.getButtonCancel(), false);
                messageWindow.getButtonOk().setOnMouseClicked((MouseEvent event) -> {
                    _root.getBackButton().setVisible(true);
                    _root.setOnMainPane(nodes);
                });
            } else {
                setNodeVisible(messageWindow.getButtonCancel(), true);
                messageWindow.getButtonCancel().setOnMouseClicked((MouseEvent event) -> {
                    _root.getBackButton().setVisible(true);
                    _root.setOnMainPane(nodes);
                });
                messageWindow.getButtonOk().setOnMouseClicked((MouseEvent event) -> {
                    _root.getBackButton().setVisible(true);
                    _root.setOnMainPane(nodes);
                    try {
                        // Runs on the JavaFX thread that delivered the click, so callers wrap slow
                        // work in executeWithWait; its errors come back here through showAlert.
                        okEvent.execute();
                    } catch (Throwable t) {
                        showAlert(t);
                    }
                });
            }
            // Posted to the JavaFX thread because showDialog is mostly called from worker threads.
            Platform.runLater(() -> {
                _root.setOnMainPane(messageWindow);
                _root.getBackButton().setVisible(false);
            });
        } catch (Throwable t) {
            // Fallback when building the message screen itself throws.
            Alert alert = getAlertDialog(t);
            alert.show();
        }
    }

    private void showDialog(String text, final IExecutable okEvent) {
        showDialog(text, null, okEvent);
    }

    /**
     * Returns readable module, function and error names only for an ObsadexExecutionException
     * carrying a SystemResult. Any other case gives null, and the original exception is shown as
     * is.
     */
    private String translateException(Throwable e) {
        if (e == null) {
            return null;
        }
        if (!(e instanceof ObsadexExecutionException)) {
            return null;
        }
        SystemResult sr = ((ObsadexExecutionException) e).getSystemResult();
        if (sr == null) {
            return null;
        }
        // Produces three lines, MODULE, FUNCTION and ERROR, each code passed through its own
        // translate table and joined with the platform line separator.
        StringBuilder sb = new StringBuilder();
        sb.append("MODULE: ");
        sb.append(CModuleType.translate(sr.getModuleType()));
        sb.append(SystemInfo.NEW_LINE_SEPARATOR);
        sb.append("FUNCTION: ");
        sb.append(CFunctionType.translate(sr.getFunctionType()));
        sb.append(SystemInfo.NEW_LINE_SEPARATOR);
        sb.append("ERROR: ");
        sb.append(CErrorType.translate(sr.getErrorType()));
        return sb.toString();
    }

    /**
     * The action text, which may be null, is the message heading. A translated system result
     * replaces the original exception with a TextException holding the readable text. No okEvent
     * is passed, so the dialog has a single OK button.
     */
    private void showAlert(String action, Throwable ex) {
        String translate = translateException(ex);
        if (translate == null) {
            showDialog(action, ex, null);
        } else {
            showDialog(action, new TextException(translate), null);
        }
    }

    private void showAlert(Throwable ex) {
        showAlert(null, ex);
    }

    /**
     * Synchronized on this, and the back handler locks the same monitor, so the stack is changed
     * by one thread at a time; the lock is reentrant for the nested call from the back handler.
     * Three cases set newNodes and the parent oldNodes, then newNodes becomes the stack top. A
     * null oldNodes means this is the root screen and the back button becomes Exit.
     */
    private synchronized void showView(Node[] newView, Node[] oldView) {
        try {
            Node[] newNodes, oldNodes;
            // Null newView re-shows the top screen. Example: with [A,B], B is taken off, A becomes
            // the parent, and B is pushed back, leaving [A,B].
            if (newView == null) {
                newNodes = getLastNodesFromQueue();
                if (newNodes == null) {
                    return;
                }
                _nodesQueue.remove(_nodesQueue.size() - 1);
                oldNodes = getLastNodesFromQueue();
            } else {
                newNodes = newView;
                // With no distinct old view, the current top screen becomes the parent. Example:
                // [M,T] showing R gives parent T and stack [M,T,R].
                if (oldView == null || oldView == newNodes) {
                    oldNodes = getLastNodesFromQueue();
                } else {
                    // A distinct old view is forced in as the parent. The stack is cut back to
                    // just below it and it is pushed again. Example: [M,T,R] showing T2 with old
                    // view M becomes [M], then [M,T2].
                    if (_nodesQueue.size() > 0) {
                        removeLastNodesFromQueue(oldView);
                    }
                    _nodesQueue.add(oldView);
                    oldNodes = oldView;
                }
            }
            // If the new screen is already stacked, this unwinds to it instead of stacking it
            // twice.
            removeLastNodesFromQueue(newNodes);
            _nodesQueue.add(newNodes);

            if (oldNodes == null) {
                _root.getBackButton().setOnMouseClicked((MouseEvent event) -> {
                    showDialog(Language.current().confirmExit(), getCloseAction());
                });
                Platform.runLater(() -> {
                    _root.getBackButton().setText(Language.current().exit());
                });
            } else {
                // Back pops the current screen and its parent, then showView pushes the parent
                // back and works out the parent's own back target. Example: [A,B,C] goes to [A],
                // then showView(B) gives [A,B].
                _root.getBackButton().setOnMouseClicked((MouseEvent event) -> {
                    synchronized (Main.this) {
                        _nodesQueue.remove(_nodesQueue.size() - 1);
                        Node[] previousView = _nodesQueue.remove(_nodesQueue.size() - 1);
                        showView(previousView);
                    }
                });
                Platform.runLater(() -> {
                    _root.getBackButton().setText(Language.current().back());
                });
            }

            // Element 0 is the title for the top pane and the rest go to the main pane. packNodes
            // always fills element 0, so length is at least 1.
            final Node[] nodes = new Node[newNodes.length - 1];
            System.arraycopy(newNodes, 1, nodes, 0, nodes.length);

            // UI changes are posted with runLater because showView is usually reached from worker
            // threads.
            Platform.runLater(() -> {
                _root.getTopPane().getChildren().clear();
                _root.getTopPane().getChildren().add(newNodes[0]);

                _root.setOnMainPane(nodes);
            });
        } catch (Throwable t) {
            showAlert(t);
        }
    }

    private void showView(Node[] newView) {
        showView(newView, null);
    }

    private void showLastView() {
        showView(null);
    }

    /**
     * Shows a screen without touching the stack. It saves the current back handler, title node and
     * main-pane children, and installs a back handler that restores all three once and reinstates
     * the old handler.
     */
    private void showViewOnce(Node[] newView) {
        try {
            final EventHandler backEvent = _root.getBackButton().getOnMouseClicked();
            // Relies on the top pane holding a title at index 0, which showView always puts there.
            final Node titleNode = _root.getTopPane().getChildren().get(0);

            ObservableList<Node> children = _root.getMainPane().getChildren();
            final Node[] nodes = new Node[children.size()];

            for (int i = 0; i < nodes.length; ++i) {
                nodes[i] = children.get(i);
            }
            _root.getBackButton().setOnMouseClicked((MouseEvent event) -> {
                _root.getBackButton().setOnMouseClicked(backEvent);
                _root.getTopPane().getChildren().clear();
                _root.getTopPane().getChildren().add(titleNode);

                _root.setOnMainPane(nodes);
            });

            // Same split as in showView: element 0 is the title and the remainder is the body.
            final Node[] newMainNodes = new Node[newView.length - 1];
            System.arraycopy(newView, 1, newMainNodes, 0, newMainNodes.length);

            Platform.runLater(() -> {
                _root.getTopPane().getChildren().clear();
                _root.getTopPane().getChildren().add(newView[0]);

                _root.setOnMainPane(newMainNodes);
            });
        } catch (Throwable t) {
            showAlert(t);
        }
    }

    /**
     * Keeps only the partitions whose mount path holds the Windows SYSTEM registry hive and writes
     * that filtered array back into disk.partitions, a side effect later code relies on. Returns
     * false, leaving partitions unchanged, when the disk has no partitions or none match.
     */
    private boolean isRegFilePresent(DiskInfo disk) {
        if (disk == null || disk.partitions == null || disk.partitions.length < 1) {
            return false;
        }

        List<DeviceInfo> partitions = new LinkedList<>();

        for (DeviceInfo p : disk.partitions) {
            // Partitions without a mount path cannot be checked on disk and are skipped.
            if (p == null || p.mountPath == null || p.mountPath.length() < 1) {
                continue;
            }
            File regFile = new File(p.mountPath + File.separatorChar + "\\Windows\\System32\\config\\SYSTEM");
            if (!regFile.isFile()) {
                continue;
            }
            partitions.add(p);
        }
        if (partitions.size() < 1) {
            return false;
        }
        // keep only the partitions that contain a Windows system registry
        disk.partitions = CollectionConverter.toArray(partitions);

        return true;
    }

    /**
     * Refuses an image larger than the target disk and refuses while another restore runs. Then it
     * asks for confirmation, warning that a mounted disk will go offline. On OK a worker thread
     * writes the image to drive.path and the progress window appears in the bottom pane. The stack
     * is then unwound to the tools menu so the user can keep navigating while the download runs.
     */
    private IExecutable getXoperoRestoreImageProgressAction(final Node[] xoperoNodes, final IVersionInfo image, final DiskInfo drive, final SessionHelper session) {
        return () -> {
            if (image.getSize() > drive.size) {
                throw new TextException(Language.current().diskImageBiggerThanDiskToRestore());
            }
            if (_isRestoring) {
                throw new TextException(Language.current().restoreInProgress());
            }
            IExecutable execute = () -> {
                final TaskGeneric<Void> task = new TaskGeneric<>();
                final ProgressWindow progressWindow = new ProgressWindow();
                // One group-request id ties the download to the cancel button, which aborts by
                // this id.
                final int restoreId = HttpClient.getGroupRequestManager().create().getId();

                // The listener's progress callbacks are posted to the JavaFX thread before they
                // touch the progress window.
                ADownloadListener listener = new DownloadListener(Path.getFileName(image.getPath()), (progress) -> {
                    Platform.runLater(() -> {
                        progressWindow.setProgress(progress);
                    });
                });

                // Runs outside executeWithWait, so the restore shows no wait dialog and the click
                // handler returns at once.
                new Thread(() -> {
                    ExceptionCollecter ec = new ExceptionCollecter();

                    try {
                        // A mounted disk is taken offline first. If that throws, the flag is never
                        // set and the download is skipped, but the disk-online step below still
                        // runs.
                        if (drive.mounted) {
                            new DiskOffline(drive).execute();
                        }
                        _isRestoring = true;
                        RestoreHelper.downloadVersion(restoreId, session, null, null, null, image, null, null, drive.path, listener);
                    } catch (Throwable t) {
                        // An abort surfaces as an error whose message contains the group-abort
                        // text; that error is replaced with the readable cancellation message, and
                        // all other errors are kept as they are.
                        ec.add(t.getMessage() != null && t.getMessage().contains("Group request aborted") ? new TextException(Language.current().restoreCancelled()) : t);
                    } finally {
                        // Signalled whether the download succeeded or failed; the cancel path
                        // waits on this same task after aborting.
                        task.wake((Void) null);
                    }
                    // The disk is brought online on every path, even after a failed or cancelled
                    // download, and its own error is collected too.
                    try {
                        new DiskOnline(drive).execute();
                    } catch (Throwable t) {
                        ec.add(t);
                    }
                    _isRestoring = false;

                    // Removes the progress window once the restore ends, whatever the outcome.
                    Platform.runLater(() -> {
                        _root.getBottomPane().getChildren().clear();
                    });

                    if (ec.hasValue()) {
                        showAlert(Language.current().restore(), ec.get());
                    } else {
                        showDialog(Language.current().restoreFinished(), null);
                    }
                }).start();

                progressWindow.getCancelButton().setOnMouseClicked((MouseEvent event) -> {
                    // Cancel asks for confirmation, then aborts by id and waits on the task under
                    // the AUTO wait dialog.
                    showDialog(Language.current().cancelRestore(), () -> executeWithWait(() -> {
                        HttpClient.getGroupRequestManager().abort(restoreId);
                        task.waitForWake();
                    }));
                });

                Platform.runLater(() -> {
                    _root.getBottomPane().getChildren().clear();
                    _root.getBottomPane().getChildren().addAll(progressWindow);
                });

                // Unwinds to the tools menu. Example: [M,T,Hosts,Images,Drives] becomes [M,T]
                // because T is already stacked.
                showView(xoperoNodes);
            };
            // The offline warning is prefixed only for mounted disks, matching the DiskOffline
            // call in the worker.
            String message = drive.mounted ? (Language.current().offlineDisk() + "\n" + Language.current().confirmRestore()) : Language.current().confirmRestore();
            showDialog(message, execute);
        };
    }

    /**
     * Lists every local disk with its size; picking one leads to the size check and confirmation
     * for the given image or version.
     */
    private IExecutable getXoperoRestoreImageAction(final Node[] xoperoNodes, final IVersionInfo image, final SessionHelper session) {
        return () -> {
            if (_isRestoring) {
                throw new TextException(Language.current().restoreInProgress());
            }

            DiskInfo[] drives = new SystemListDisks().execute();

            ObservableList<BigButton> drivesNodes = FXCollections.observableArrayList();
            for (DiskInfo d : drives) {
                BigButton driveButton = new BigButton(d.name, "resources/images/drive.png", Utils.getBigButtonHorizontalHeight(), d.name + " (" + SizeConverter.getFileSize(d.size) + ")", true);
                driveButton.setOnMouseClicked(getEvent(getXoperoRestoreImageProgressAction(xoperoNodes, image, d, session)));
                drivesNodes.add(driveButton);
            }
            ListView<BigButton> listView = new ListView<>();
            Node[] listViewNodes = packNodes(new Label(Language.current().selectDiskToRestoreData()), listView);
            listView.setItems(drivesNodes);
            listView.setPrefSize(_root.getMainPane().getWidth() * 0.9, _root.getMainPane().getHeight() * 0.9);
            // The stylesheet path is resolved relative to this class's package.
            listView.getStylesheets().add(getClass().getResource("resources/views/scroll.css").toExternalForm());

            showView(listViewNodes);
        };
    }

    /**
     * Fetches the stored versions of the image. With none, null or exactly one, it skips the
     * version screen and goes straight to disk selection with the image it was given. Otherwise
     * each button shows a version's creation time and size and passes that version on.
     */
    private IExecutable getXoperoRestoreImageVersionsAction(final Node[] xoperoNodes, final AHost host, final IVersionInfo image, final SessionHelper session) {
        return () -> {
            if (_isRestoring) {
                throw new TextException(Language.current().restoreInProgress());
            }

            IVersionInfo[] versions = new XoperoGetVersions(session, host, image.getProjectName(), image.getPath()).execute();

            if (versions == null || versions.length <= 1) {
                getXoperoRestoreImageAction(xoperoNodes, image, session).execute();
            } else {
                ObservableList<BigButton> versionsNodes = FXCollections.observableArrayList();
                for (IVersionInfo v : versions) {
                    // new Date takes milliseconds since the epoch, so getVersionCreationDate must
                    // be in milliseconds for the shown time to be right.
                    BigButton driveButton = new BigButton(v.getVersionUID().toString(), "resources/images/drive.png", Utils.getBigButtonHorizontalHeight(), DISPLAY_DATE_FORMAT.format(new Date(v.getVersionCreationDate())) + " (" + SizeConverter.getFileSize(v.getSize()) + ")", true);
                    driveButton.setOnMouseClicked(getEvent(getXoperoRestoreImageAction(xoperoNodes, v, session)));
                    versionsNodes.add(driveButton);
                }
                ListView<BigButton> listView = new ListView<>();
                Node[] listViewNodes = packNodes(new Label(Language.current().selectDiskImageVersionToRestore()), listView);
                listView.setItems(versionsNodes);
                listView.setPrefSize(_root.getMainPane().getWidth() * 0.9, _root.getMainPane().getHeight() * 0.9);
                listView.getStylesheets().add(getClass().getResource("resources/views/scroll.css").toExternalForm());

                showView(listViewNodes);
            }
        };
    }

    /**
     * Lists the host's images by file name and size; picking one leads to the version check for
     * that image.
     */
    private IExecutable getXoperoRestoreHostAction(final Node[] xoperoNodes, final AHost host, final IVersionInfo[] images, final SessionHelper session) {
        return () -> {
            if (_isRestoring) {
                throw new TextException(Language.current().restoreInProgress());
            }

            ObservableList<BigButton> imagesNodes = FXCollections.observableArrayList();
            for (IVersionInfo i : images) {
                String name = Path.getFileName(i.getPath());
                BigButton imageButton = new BigButton(name, "resources/images/drive.png", Utils.getBigButtonHorizontalHeight(), name + " (" + SizeConverter.getFileSize(i.getSize()) + ")", true);
                imageButton.setOnMouseClicked(getEvent(getXoperoRestoreImageVersionsAction(xoperoNodes, host, i, session)));
                imagesNodes.add(imageButton);
            }
            ListView<BigButton> listView = new ListView<>();
            Node[] listViewNodes = packNodes(new Label(Language.current().selectDiskImageToRestore()), listView);
            listView.setItems(imagesNodes);
            listView.setPrefSize(_root.getMainPane().getWidth() * 0.9, _root.getMainPane().getHeight() * 0.9);
            listView.getStylesheets().add(getClass().getResource("resources/views/scroll.css").toExternalForm());

            showView(listViewNodes);
        };
    }

    /**
     * Entry point of the restore flow. Without an active session it opens the configure screen
     * through showViewOnce, so that screen never enters the stack. With a session it fetches hosts
     * that have disk images and lists them.
     */
    private IExecutable getXoperoRestoreAction(final XoperoButtons xoperoTools, final Node[] xoperoToolsNodes) {
        return () -> {
            if (!isSessionOpened()) {
                XoperoConfigureWindow xoperoConfigure = new XoperoConfigureWindow();
                final Node[] xoperoConfigureNodes = packNodes(new Label(Language.current().configureXoperoConnection()), xoperoConfigure);

                xoperoConfigure.getOkButton().setOnMouseClicked(getEvent(() -> {
                    setSession(xoperoConfigure.getSession());
                    setNodeVisible(xoperoTools.getNode("id_logout"), true);
                    showView(xoperoToolsNodes);
                    // Re-runs this action after login, so with the new session active the user
                    // lands directly on the host list.
                    getXoperoRestoreAction(xoperoTools, xoperoToolsNodes).execute();
                }));
                showViewOnce(xoperoConfigureNodes);

                return;
            }

            if (_isRestoring) {
                throw new TextException(Language.current().restoreInProgress());
            }

            HashMap<AHost, IVersionInfo[]> hosts = new XoperoGetHostsWithDisks(_session).execute();
            // Only null is rejected; an empty map produces an empty list screen.
            if (hosts == null) {
                throw new TextException(Language.current().noHostsWithDisksImages());
            }
            ObservableList<BigButton> hostsNodes = FXCollections.observableArrayList();
            for (Map.Entry<AHost, IVersionInfo[]> h : hosts.entrySet()) {
                BigButton hostButton = new BigButton(h.getKey().getHostName(), "resources/images/drive.png", Utils.getBigButtonHorizontalHeight(), h.getKey().getHostName(), true);
                hostButton.setOnMouseClicked(getEvent(getXoperoRestoreHostAction(xoperoToolsNodes, h.getKey(), h.getValue(), _session)));
                hostsNodes.add(hostButton);
            }
            ListView<BigButton> listView = new ListView<>();
            Node[] listViewNodes = packNodes(new Label(Language.current().selectHostToRestore()), listView);
            listView.setItems(hostsNodes);
            listView.setPrefSize(_root.getMainPane().getWidth() * 0.9, _root.getMainPane().getHeight() * 0.9);
            listView.getStylesheets().add(getClass().getResource("resources/views/scroll.css").toExternalForm());

            showView(listViewNodes);
        };
    }

    /**
     * Confirmation, then SystemResetDrivers on the chosen mount path with the wait dialog, then a
     * finished message.
     */
    private IExecutable getXoperoResetDriversExecuteAction(final String directory) {
        return () -> {
            showDialog(Language.current().confirmFixBootProblems(), () -> executeWithWait(() -> {
                new SystemResetDrivers(XIT_DIR_PATH, directory, null).execute();
                showDialog(Language.current().fixBootProblemsFinished(), null);
            }));
        };
    }

    /**
     * Volumes without a mount path have no directory to pass on and are skipped.
     */
    private IExecutable getXoperoResetDriversVolumesAction(DeviceInfo[] volumes) {
        return () -> {
            ObservableList<BigButton> volumesNodes = FXCollections.observableArrayList();
            for (DeviceInfo v : volumes) {
                if (v.mountPath == null) {
                    continue;
                }
                BigButton volumeButton = new BigButton(v.mountPath, "resources/images/drive.png", Utils.getBigButtonHorizontalHeight(), v.mountPath + " (" + SizeConverter.getFileSize(v.size) + ")", true);
                volumeButton.setOnMouseClicked(getEvent(getXoperoResetDriversExecuteAction(v.mountPath)));
                volumesNodes.add(volumeButton);
            }
            ListView<BigButton> listView = new ListView<>();
            Node[] listViewNodes = packNodes(new Label(Language.current().selectVolumeToFixBootProblems()), listView);
            listView.setItems(volumesNodes);
            listView.setPrefSize(_root.getMainPane().getWidth() * 0.9, _root.getMainPane().getHeight() * 0.9);
            listView.getStylesheets().add(getClass().getResource("resources/views/scroll.css").toExternalForm());

            showView(listViewNodes);
        };
    }

    /**
     * Lists only disks holding a Windows system hive; isRegFilePresent also narrows each disk's
     * partitions. A single matching partition goes straight to confirmation, several lead to a
     * volume screen, and no disk gives an error.
     */
    private IExecutable getXoperoFixBootProblemsAction() {
        return () -> {
            DiskInfo[] drives = new SystemListDisks().execute();
            ObservableList<BigButton> drivesNodes = FXCollections.observableArrayList();
            for (DiskInfo d : drives) {
                boolean isRegFilePresent = isRegFilePresent(d);
                if (!isRegFilePresent) {
                    continue;
                }
                BigButton driveButton = new BigButton(d.name, "resources/images/drive.png", Utils.getBigButtonHorizontalHeight(), d.name + " (" + SizeConverter.getFileSize(d.size) + ")", true);
                if (d.partitions.length == 1) {
                    driveButton.setOnMouseClicked(getEvent(getXoperoResetDriversExecuteAction(d.partitions[0].mountPath)));
                } else {
                    driveButton.setOnMouseClicked(getEvent(getXoperoResetDriversVolumesAction(d.partitions)));
                }
                drivesNodes.add(driveButton);
            }
            if (drivesNodes.size() < 1) {
                throw new TextException(Language.current().noDiskWithOsDetected());
            }
            ListView<BigButton> listView = new ListView<>();
            Node[] listViewNodes = packNodes(new Label(Language.current().selectDiskToFixBootProblems()), listView);
            listView.setItems(drivesNodes);
            listView.setPrefSize(_root.getMainPane().getWidth() * 0.9, _root.getMainPane().getHeight() * 0.9);
            listView.getStylesheets().add(getClass().getResource("resources/views/scroll.css").toExternalForm());

            showView(listViewNodes);
        };
    }

    private IExecutable getXoperoAddDriversOnlineAction() {
        return () -> {
            // Offers only .inf files. A null value means no file was chosen; otherwise
            // SystemLoadDriver runs under the wait dialog and a finished message follows.
            new FileChooser(Language.current().loadDriver(), ".inf").execute(new IAction<String>() {
                @Override
                public void executeSuccess(int actionId, String value) {
                    if (value == null) {
                        return;
                    }
                    executeWithWait(() -> {
                        new SystemLoadDriver(value).execute();
                        showDialog(Language.current().loadDriverFinished(), null);
                    });
                }

                @Override
                public void executeError(int actionId, Throwable ex) {
                    showAlert(ex);
                }
            });
        };
    }

    /**
     * Same file choice, but the driver is added to the offline Windows installation at the given
     * mount path with SystemAddDriver.
     */
    private IExecutable getXoperoAddDriversOfflineInfAction(final String windowsOfflinePath) {
        return () -> {
            new FileChooser(Language.current().addDriver(), ".inf").execute(new IAction<String>() {
                @Override
                public void executeSuccess(int actionId, String value) {
                    if (value == null) {
                        return;
                    }
                    executeWithWait(() -> {
                        new SystemAddDriver(windowsOfflinePath, value).execute();
                        showDialog(Language.current().addDriverFinished(), null);
                    });
                }

                @Override
                public void executeError(int actionId, Throwable ex) {
                    showAlert(ex);
                }
            });
        };
    }

    private IExecutable getXoperoAddDriversOfflineVolumesAction(DeviceInfo[] volumes) {
        return () -> {
            ObservableList<BigButton> volumesNodes = FXCollections.observableArrayList();
            for (DeviceInfo v : volumes) {
                if (v.mountPath == null) {
                    continue;
                }
                BigButton volumeButton = new BigButton(v.mountPath, "resources/images/drive.png", Utils.getBigButtonHorizontalHeight(), v.mountPath + " (" + SizeConverter.getFileSize(v.size) + ")", true);
                // SHOW puts up the wait dialog at once instead of after the 200 ms delay.
                volumeButton.setOnMouseClicked(getEvent(getXoperoAddDriversOfflineInfAction(v.mountPath), EPleaseWaitAction.SHOW));
                volumesNodes.add(volumeButton);
            }
            ListView<BigButton> listView = new ListView<>();
            Node[] listViewNodes = packNodes(new Label(Language.current().selectVolumeToAddDriver()), listView);
            listView.setItems(volumesNodes);
            listView.setPrefSize(_root.getMainPane().getWidth() * 0.9, _root.getMainPane().getHeight() * 0.9);
            listView.getStylesheets().add(getClass().getResource("resources/views/scroll.css").toExternalForm());

            showView(listViewNodes);
        };
    }

    /**
     * Same disk filtering as the boot fix, but the chosen partition leads to offline driver
     * installation.
     */
    private IExecutable getXoperoAddDriversOfflineAction() {
        return () -> {
            DiskInfo[] drives = new SystemListDisks().execute();
            ObservableList<BigButton> drivesNodes = FXCollections.observableArrayList();
            for (DiskInfo d : drives) {
                boolean isRegFilePresent = isRegFilePresent(d);
                if (!isRegFilePresent) {
                    continue;
                }
                BigButton driveButton = new BigButton(d.name, "resources/images/drive.png", Utils.getBigButtonHorizontalHeight(), d.name + " (" + SizeConverter.getFileSize(d.size) + ")", true);
                if (d.partitions.length == 1) {
                    driveButton.setOnMouseClicked(getEvent(getXoperoAddDriversOfflineInfAction(d.partitions[0].mountPath), EPleaseWaitAction.SHOW));
                } else {
                    driveButton.setOnMouseClicked(getEvent(getXoperoAddDriversOfflineVolumesAction(d.partitions)));
                }
                drivesNodes.add(driveButton);
            }
            if (drivesNodes.size() < 1) {
                throw new TextException(Language.current().noDiskWithOsDetected());
            }
            ListView<BigButton> listView = new ListView<>();
            Node[] listViewNodes = packNodes(new Label(Language.current().selectDiskToAddDriver()), listView);
            listView.setItems(drivesNodes);
            listView.setPrefSize(_root.getMainPane().getWidth() * 0.9, _root.getMainPane().getHeight() * 0.9);
            listView.getStylesheets().add(getClass().getResource("resources/views/scroll.css").toExternalForm());

            showView(listViewNodes);
        };
    }

    /**
     * Builds the driver submenu: one button loads a driver into the running system, the other adds
     * it to a chosen offline installation.
     */
    private IExecutable getXoperoDriversAction() {
        return () -> {
            XoperoAddDriversButtons drivers = new XoperoAddDriversButtons();
            final Node[] driversNodes = packNodes(drivers.getNodes());

            drivers.getNode("id_load_driver").setOnMouseClicked(getEvent(getXoperoAddDriversOnlineAction(), EPleaseWaitAction.SHOW));
            drivers.getNode("id_add_driver").setOnMouseClicked(getEvent(getXoperoAddDriversOfflineAction()));

            showView(driversNodes);
        };
    }

    private IExecutable getXoperoLogoutAction(final XoperoButtons xoperoTools) {
        return () -> {
            // If closeSession throws, the hide step is not reached, but _session is already
            // cleared.
            IExecutable execute = () -> {
                closeSession();
                setNodeVisible(xoperoTools.getNode("id_logout"), false);
            };

            showDialog(Language.current().confirmLogout(), () -> executeWithWait(execute));
        };
    }

    /**
     * Builds a fresh tools menu each time. The logout button is visible only while a session is
     * open. Passing mainNodes as the old view keeps the stack as [main, tools] however deep the
     * user had gone.
     */
    private IExecutable getXoperoAction(final Node[] mainNodes) {
        return () -> {
            XoperoButtons xoperoTools = new XoperoButtons();
            final Node[] xoperoToolsNodes = packNodes(xoperoTools.getNodes());

            xoperoTools.getNode("id_xopero_restore").setOnMouseClicked(getEvent(getXoperoRestoreAction(xoperoTools, xoperoToolsNodes)));
            xoperoTools.getNode("id_fix_boot_problems").setOnMouseClicked(getEvent(getXoperoFixBootProblemsAction()));
            xoperoTools.getNode("id_drivers").setOnMouseClicked(getEvent(getXoperoDriversAction()));
            xoperoTools.getNode("id_logout").setOnMouseClicked(getEvent(getXoperoLogoutAction(xoperoTools)));

            setNodeVisible(xoperoTools.getNode("id_logout"), isSessionOpened());

            showView(xoperoToolsNodes, mainNodes);
        };
    }

    private IExecutable getShellAction() {
        return () -> {
            // Started asynchronously with no callback, so the click thread ends without waiting
            // for the shell.
            new Shell().executeAsync(null);
        };
    }

    /**
     * Reboot and shutdown both run only after the confirmation dialog's OK, under the AUTO wait
     * dialog.
     */
    private IExecutable getRebootAction() {
        return () -> {
            showDialog(Language.current().confirmReboot(), () -> executeWithWait(() -> {
                new MachineReboot().execute();
            }));
        };
    }

    private IExecutable getShutdownAction() {
        return () -> {
            showDialog(Language.current().confirmShutdown(), () -> executeWithWait(() -> {
                new MachineShutdown().execute();
            }));
        };
    }

    /**
     * Reached from the exit confirmation. A running restore is aborted first and the session
     * closed; finally closes the stage even if either step throws.
     */
    private IExecutable getCloseAction() {
        return () -> {
            try {
                if (_isRestoring) {
                    HttpClient.getGroupRequestManager().abortAll();
                }
                closeSession();
            } finally {
                _stage.close();
            }
        };
    }

    /**
     * Runs r on a new thread, reports failures through showAlert and always hides the wait dialog.
     * Under AUTO a timer thread waits 200 ms and shows the dialog only if r has not finished.
     * Example: work finishing in 50 ms shows nothing, and work taking 500 ms shows the dialog at
     * about 200 ms and hides it at 500 ms.
     */
    private void executeWithWait(IExecutable r, final EPleaseWaitAction pleaseWaitAction) {
        if (r == null) {
            return;
        }
        Object lock = new Object();
        R_boolean executed = new R_boolean();

        // Under SHOW the work has not started yet, so the flag is false and the dialog is
        // requested at once.
        if (pleaseWaitAction == EPleaseWaitAction.SHOW) {
            synchronized (lock) {
                if (!executed.get()) {
                    showWaitDialog();
                }
            }
        } else if (pleaseWaitAction == EPleaseWaitAction.AUTO) {
            new Thread(() -> {
                ATask.sleep(200);
                synchronized (lock) {
                    if (!executed.get()) {
                        showWaitDialog();
                    }
                }
            }).start();
        }
        new Thread(() -> {
            try {
                r.execute();
            } catch (Throwable e) {
                showAlert(e);
            } finally {
                // Setting the flag and requesting the hide under the same lock as the timer's
                // check means any show request is posted before this hide, so the dialog cannot
                // stay up after the work ends.
                synchronized (lock) {
                    executed.set(true);
                    hideWaitDialog();
                }
            }
        }).start();
    }

    private void executeWithWait(IExecutable r) {
        executeWithWait(r, EPleaseWaitAction.AUTO);
    }

    /**
     * Every click goes through executeWithWait, so actions run off the JavaFX thread, which is why
     * UI changes in them are posted with runLater.
     */
    private EventHandler<MouseEvent> getEvent(final IExecutable r, EPleaseWaitAction pleaseWaitAction) {
        return (MouseEvent event) -> {
            executeWithWait(r, pleaseWaitAction);
        };
    }

    private EventHandler<MouseEvent> getEvent(final IExecutable r) {
        return (MouseEvent event) -> {
            executeWithWait(r);
        };
    }

    /**
     * Builds a screen array with the title at index 0, or an empty Label when no title is given,
     * and the body nodes after it. Example: a label and a list view give [label, listView]; null
     * varargs give only the title.
     */
    private Node[] packNodes(Node topNode, Node... centerNodes) {
        int centerNodesCount = centerNodes == null ? 0 : centerNodes.length;
        Node[] result = new Node[centerNodesCount + 1];
        result[0] = topNode == null ? new Label("") : topNode;
        if (centerNodesCount > 0) {
            System.arraycopy(centerNodes, 0, result, 1, centerNodes.length);
        }
        return result;
    }

    /**
     * A single node is passed as a one-element varargs array, giving [empty label, centerNode].
     */
    private Node[] packNodes(Node centerNode) {
        Node[] result = packNodes(null, centerNode);
        return result;
    }

    /**
     * The array is passed straight as the varargs, giving an empty title followed by every
     * element.
     */
    private Node[] packNodes(Node[] centerNodes) {
        return packNodes(null, centerNodes);
    }

    /**
     * _stage and _root are set before any handler is wired because every action uses them. The
     * main menu is shown first, so it becomes the stack root and its back button is Exit.
     */
    private void _start(Stage stage) throws Exception {
        _stage = stage;
        _root = new MainWindow("resources/images/exit.png", Utils.getBigButtonHorizontalHeight());
        MainButtons mainButtons = new MainButtons();
        final Node[] mainButtonsNodes = packNodes(mainButtons.getNodes());

        // The network button is hidden on Windows.
        if (SystemInfo.IS_WINDOWS) {
            setNodeVisible(mainButtons.getNode("id_network"), false);
        }

        mainButtons.getNode("id_xopero").setOnMouseClicked(getEvent(getXoperoAction(mainButtonsNodes)));
        mainButtons.getNode("id_shell").setOnMouseClicked(getEvent(getShellAction()));
        mainButtons.getNode("id_reboot").setOnMouseClicked(getEvent(getRebootAction()));
        mainButtons.getNode("id_shutdown").setOnMouseClicked(getEvent(getShutdownAction()));

        showView(mainButtonsNodes);

        stage.setScene(new Scene(_root, Utils.getScreenWidth() / 2, Utils.getScreenHeight() / 2));
        // initStyle must be called before the stage is first shown.
        stage.initStyle(StageStyle.UNDECORATED);
        stage.setMaximized(true);
        // NO_MATCH disables the key combination for leaving full screen.
        stage.setFullScreenExitKeyCombination(KeyCombination.NO_MATCH);
        stage.show();
    }

    @Override
    public void start(Stage stage) throws Exception {
        _start(stage);
    }

    public static void main(String[] args) {
        // Must be stored before launch, since launch does not return until the application exits.
        if (args != null && args.length > 0) {
            XIT_DIR_PATH = args[0];
        }
        launch(args);
    }
}
