/*
 * Supplies each piece of user-facing text through a no-argument method, so screens ask the current
 * implementation for their wording instead of holding literals. Language.current() returns the one
 * in use, and a new language must implement every method.
 */
package com.obsadex.fx.gui;

public interface ILanguage {

    String addDriver();

    String addDriverFinished();

    String adminPrivilegesRequired();

    String areYouSure();

    /**
     * back labels the back button in MainWindow and also becomes that button's id.
     */
    String back();

    String cancel();

    String cancelRestore();

    String configureXoperoConnection();

    String confirmExit();

    String confirmFixBootProblems();

    String confirmLogout();

    String confirmReboot();

    String confirmRestore();

    String confirmShutdown();

    String customKey();

    String customKeyIsRequiredInsteadOfEmptyKey();

    String days();

    String defaultKeyIsRequiredInsteadOfCustomKey();

    String diskImageBiggerThanDiskToRestore();

    String downloaded();

    String drivers();

    /**
     * errorOccurred is the fallback title MessageWindow.setException shows when no title is given.
     */
    String errorOccurred();

    String errorDetails();

    String exit();

    String fixBootProblems();

    String fixBootProblemsFinished();

    String hours();

    String image();

    String invalidCustomKey();

    String loadDriver();

    String loadDriverFinished();

    String login();

    String logout();

    String minutes();

    /**
     * network, reboot, shell and shutdown give the captions of the main menu buttons built in
     * MainButtons.
     */
    String network();

    String noDiskWithOsDetected();

    String noHostsWithDisksImages();

    String offlineDisk();

    String ok();

    String osIsNotSupported();

    String password();

    String pleaseWait();

    String reboot();

    String restore();

    String restored();

    String restoreCancelled();

    String restoreFinished();

    String restoreInProgress();

    String seconds();

    String selectDiskImageToRestore();

    String selectDiskImageVersionToRestore();

    String selectDiskToAddDriver();

    String selectDiskToFixBootProblems();

    String selectDiskToRestoreData();

    String selectHostToRestore();

    String selectVolumeToAddDriver();

    String selectVolumeToFixBootProblems();

    String serverAddress();

    String shell();

    String shutdown();

    String size();

    String timeLeft();

    String valueInvalidOrNotSpecified();

    String xopero();

    /**
     * The diskpart_ names report failures involving the user directory and a helper file; they sit
     * after the alphabetical run of the other names.
     */
    String diskpart_CanNotGetUserDir();

    String diskpart_HelperPathExistsButIsNotAFile();

    String diskpart_CanNotDeleteHelperFile();

}
