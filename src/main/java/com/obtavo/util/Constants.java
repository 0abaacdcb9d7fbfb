/*
 * Holds the Holo Light theme constant passed when building alert dialogs.
 */
package com.obtavo.util;

import android.app.AlertDialog;

public final class Constants {
	public static final int DIALOG_THEME = AlertDialog.THEME_HOLO_LIGHT;
}
