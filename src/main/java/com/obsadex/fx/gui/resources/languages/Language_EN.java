/*
 * English texts for the user interface: each method returns one fixed caption, prompt,
 * confirmation or error message, and callers compose them with values such as sizes, percentages
 * and counts. No method takes arguments or keeps state, so every call returns the same text.
 */
package com.obsadex.fx.gui.resources.languages;

import com.obsadex.fx.gui.ILanguage;

public class Language_EN implements ILanguage {
	
	public String network() {
		return "Network";
	}
	
	public String xopero() {
		return "Xopero";
	}
	
	public String shell() {
		return "Shell";
	}
	
	public String reboot() {
		return "Reboot";
	}
	
	public String shutdown() {
		return "Shutdown";
	}
	
	/**
	 * Used by DownloadListener as the label before the formatted image size.
	 */
	public String size() {
		return "Size";
	}
	
	/**
	 * Label before the remaining time in the download progress text; DownloadListener shows '---'
	 * after it while no average rate is known.
	 */
	public String timeLeft() {
		return "Time left";
	}
	
	/**
	 * AAction.execute appends this after the failed parameter name and ': ', so a check result
	 * 'Login' gives 'Login: Value invalid or not specified'.
	 */
	public String valueInvalidOrNotSpecified() {
		return "Value invalid or not specified";
	}
	
	public String exit() {
		return "Exit";
	}
	
	public String back() {
		return "Back";
	}
	
	/**
	 * Caption of the OK button in XoperoConfigureWindow.
	 */
	public String ok() {
		return "Ok";
	}
	
	public String cancel() {
		return "Cancel";
	}
	
	public String serverAddress() {
		return "Server address";
	}
	
	/**
	 * Label of the login field in XoperoConfigureWindow, so that field reads 'User'.
	 */
	public String login() {
		return "User";
	}
	
	public String password() {
		return "Password";
	}
	
	/**
	 * Label of the custom key password field in XoperoConfigureWindow.
	 */
	public String customKey() {
		return "Custom key";
	}

	@Override
	public String defaultKeyIsRequiredInsteadOfCustomKey() {
		return "Default key is required and you specified the custom key";
	}

	@Override
	public String customKeyIsRequiredInsteadOfEmptyKey() {
		return "Custom key is required";
	}

	/**
	 * Unit word in DownloadListener.getRemainingTime, which puts the count before it and a space
	 * after, e.g. '2 Days '; hours, minutes and seconds are used the same way.
	 */
	@Override
	public String days() {
		return "Days";
	}

	@Override
	public String invalidCustomKey() {
		return "Custom key is invalid";
	}

	@Override
	public String restore() {
		return "Restore";
	}

	/**
	 * Label for the processed percentage and speed in the download progress line, next to the
	 * downloaded figures.
	 */
	@Override
	public String restored() {
		return "Restored";
	}

	@Override
	public String fixBootProblems() {
		return "Fix boot problems";
	}

	@Override
	public String fixBootProblemsFinished() {
		return "Fixing boot problems has been finished";
	}

	@Override
	public String hours() {
		return "Hours";
	}

	@Override
	public String image() {
		return "Image";
	}

	@Override
	public String drivers() {
		return "Drivers";
	}

	@Override
	public String errorOccurred() {
		return "An unexpected error occurred";
	}

	@Override
	public String errorDetails() {
		return "Error details";
	}

	@Override
	public String logout() {
		return "Logout";
	}

	@Override
	public String minutes() {
		return "Minutes";
	}

	@Override
	public String noHostsWithDisksImages() {
		return "No Xopero hosts with disks images";
	}

	@Override
	public String areYouSure() {
		return "Are you sure?";
	}

	@Override
	public String pleaseWait() {
		return "Please wait...";
	}

	@Override
	public String adminPrivilegesRequired() {
		return "Administrator privileges are required";
	}

	@Override
	public String osIsNotSupported() {
		return "Operating system is not supported";
	}

	@Override
	public String loadDriver() {
		return "Load driver";
	}

	@Override
	public String loadDriverFinished() {
		return "Loading driver has been finished";
	}

	@Override
	public String addDriver() {
		return "Add driver";
	}

	@Override
	public String addDriverFinished() {
		return "Adding driver has been finished";
	}

	@Override
	public String restoreCancelled() {
		return "Restore has been cancelled";
	}

	/**
	 * Contains a line break, so the message has two lines: the status and the one-image-at-a-time
	 * rule.
	 */
	@Override
	public String restoreInProgress() {
		return "Restore is in progress\nYou can restore one image at time";
	}

	@Override
	public String seconds() {
		return "Seconds";
	}

	@Override
	public String restoreFinished() {
		return "Restore has been finished";
	}

	/**
	 * Two-line confirmation text; the break separates the action from its consequence.
	 */
	@Override
	public String confirmRestore() {
		return "This will start restore process\nAll data will be overwritten";
	}

	@Override
	public String cancelRestore() {
		return "This will cancel restore process";
	}

	@Override
	public String diskImageBiggerThanDiskToRestore() {
		return "Disk image to restore is bigger than selected disk\nRestore process can not be continued";
	}

	/**
	 * Label for the downloaded percentage and download speed in DownloadListener.
	 */
	@Override
	public String downloaded() {
		return "Downloaded";
	}

	@Override
	public String offlineDisk() {
		return "This will set disk to offline mode";
	}

	@Override
	public String configureXoperoConnection() {
		return "Enter Xopero authentication data";
	}

	@Override
	public String selectHostToRestore() {
		return "Select Xopero host to restore disk image from";
	}

	@Override
	public String selectDiskImageToRestore() {
		return "Select Xopero disk image to restore";
	}

	@Override
	public String selectDiskImageVersionToRestore() {
		return "Select Xopero disk image version to restore";
	}

	@Override
	public String selectDiskToRestoreData() {
		return "Select disk to restore data to";
	}

	/**
	 * Volume counterpart of selectDiskToAddDriver.
	 */
	@Override
	public String selectVolumeToAddDriver() {
		return "Select volume to add driver to";
	}

	@Override
	public String confirmLogout() {
		return "This will log you out from Xopero server";
	}

	@Override
	public String confirmReboot() {
		return "This will reboot machine";
	}

	@Override
	public String confirmShutdown() {
		return "This will shutdown machine";
	}

	@Override
	public String confirmExit() {
		return "This will close program";
	}

	/**
	 * Thrown as a TextException by DiskPartCommand.execute when the user.home property is absent.
	 */
	@Override
	public String diskpart_CanNotGetUserDir() {
		return "Diskpart: Can not get user directory\nThis is required to execute diskpart command";
	}

	/**
	 * DiskPartCommand raises this when the helper script path exists but is not a regular file.
	 */
	@Override
	public String diskpart_HelperPathExistsButIsNotAFile() {
		return "Diskpart: Can not create helper file";
	}

	/**
	 * Raised by DiskPartCommand both when an old helper script cannot be removed before the run
	 * and when the script cannot be removed after it.
	 */
	@Override
	public String diskpart_CanNotDeleteHelperFile() {
		return "Diskpart: Can not delete helper file";
	}

	@Override
	public String selectDiskToAddDriver() {
		return "Select disk to add driver to";
	}

	@Override
	public String selectDiskToFixBootProblems() {
		return "Select disk to fix boot problems";
	}

	@Override
	public String selectVolumeToFixBootProblems() {
		return "Select volume to fix boot problems";
	}

	@Override
	public String noDiskWithOsDetected() {
		return "No disk with OS detected";
	}

	@Override
	public String confirmFixBootProblems() {
		return "This will try to fix some boot problems";
	}
	
}
