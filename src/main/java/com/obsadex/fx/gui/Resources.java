/*
 * Collects the string constants the GUI uses: node ids, image files, stylesheets and FXML views.
 * The paths have no leading slash, so Class.getResource and getResourceAsStream resolve them
 * against the calling class's package; from a class in com.obsadex.fx.gui, Views.BIG_BUTTON
 * becomes com/obsadex/fx/gui/resources/views/BigButton.fxml.
 */
package com.obsadex.fx.gui;

@SuppressWarnings({"WeakerAccess","NotNullFieldNotInitialized"})
public final class Resources {

    // Ids are given to buttons through setId and are the keys BigButtonsContainer.getNode looks
    // up, so a repeated id within one container makes getNode return only the later button.
    public static final class Ids {

        public static final String ADD_DRIVER = "id_add_driver";
        public static final String DRIVERS = "id_drivers";
        public static final String FIX_BOOT_PROBLEMS = "id_fix_boot_problems";
        public static final String LOAD_DRIVER = "id_load_driver";
        public static final String LOGOUT = "id_logout";
        public static final String NETWORK = "id_network";
        public static final String REBOOT = "id_reboot";
        public static final String SHELL = "id_shell";
        public static final String SHUTDOWN = "id_shutdown";
        public static final String XOPERO = "id_xopero";
        public static final String XOPERO_RESTORE = "id_xopero_restore";

    }

    // Several names share one file, so replacing a file changes every screen that uses any of its
    // names.
    public static final class Images {

        public static final String ADD = "resources/images/add.png";
        /**
         * ADD_DRIVER and LOAD_DRIVER reuse ADD and LOAD, so they follow any change to those
         * constants.
         */
        public static final String ADD_DRIVER = ADD;
        public static final String BACK = "resources/images/exit.png";
        public static final String BACKGROUND = "resources/images/background.png";
        public static final String CANCEL = "resources/images/cancel.png";
        /**
         * DISK, DRIVE, PARTITION and the last two entries all point to drive.png, while BACK, EXIT
         * and LOGOUT share exit.png and FIX_BOOT_PROBLEMS shares reset.png with RESET.
         */
        public static final String DISK = "resources/images/drive.png";
        public static final String DRIVE = "resources/images/drive.png";
        public static final String DRIVERS = "resources/images/drivers.png";
        public static final String EXIT = "resources/images/exit.png";
        public static final String FIX_BOOT_PROBLEMS = "resources/images/reset.png";
        public static final String LOAD = "resources/images/load.png";
        public static final String LOAD_DRIVER = LOAD;
        public static final String LOGOUT = "resources/images/exit.png";
        public static final String NETWORK = "resources/images/network.png";
        public static final String OK = "resources/images/ok.png";
        public static final String PARTITION = "resources/images/drive.png";
        public static final String REBOOT = "resources/images/reboot.png";
        public static final String RESET = "resources/images/reset.png";
        public static final String RESTORE = "resources/images/restore.png";
        public static final String SHELL = "resources/images/shell.png";
        public static final String SHUTDOWN = "resources/images/shutdown.png";
        public static final String XOPERO = "resources/images/xopero.png";
        public static final String XOPERO_DISK_IMAGE = "resources/images/drive.png";
        public static final String XOPERO_HOST = "resources/images/drive.png";

    }

    public static final class Styles {

        public static final String BIG_BUTTON = "resources/views/BigButton.css";
        public static final String LIST_ITEM = "resources/views/ListItem.css";
        public static final String MAIN_WINDOW = "resources/views/MainWindow.css";
        public static final String MESSAGE_WINDOW = "resources/views/MessageWindow.css";
        public static final String PROGRESS_WINDOW = "resources/views/ProgressWindow.css";
        /**
         * SCROLL is the stylesheet MessageWindow adds to its error details list.
         */
        public static final String SCROLL = "resources/views/scroll.css";
        public static final String WAIT_WINDOW = "resources/views/WaitWindow.css";
        public static final String XOPERO_CONFIGURE_WINDOW = "resources/views/XoperoConfigureWindow.css";

    }

    // Each view must hold nodes with the fx:ids its window looks up, such as #BigButton_Label_V
    // for BigButton, so renaming one means changing both sides.
    public static final class Views {

        public static final String BIG_BUTTON = "resources/views/BigButton.fxml";
        public static final String LIST_ITEM = "resources/views/ListItem.fxml";
        public static final String MAIN_WINDOW = "resources/views/MainWindow.fxml";
        public static final String MESSAGE_WINDOW = "resources/views/MessageWindow.fxml";
        public static final String PROGRESS_WINDOW = "resources/views/ProgressWindow.fxml";
        public static final String WAIT_WINDOW = "resources/views/WaitWindow.fxml";
        public static final String XOPERO_CONFIGURE_WINDOW = "resources/views/XoperoConfigureWindow.fxml";

    }

}
