package com.obtavo.util;

public final class Constants {
	/**
	 * Passed as the theme argument to every AlertDialog.Builder in Interface.
	 */
	public static final int DIALOG_THEME = 3;
}
