/*
 * A shared, stateless dialog button listener whose onClick does nothing, so pressing the button
 * only closes the dialog.
 */
package com.calretro.memorybeats.activities;

import android.content.DialogInterface;

public final class DismissListener
	implements DialogInterface.OnClickListener {

	public static final DismissListener INSTANCE = new DismissListener();

	@Override
	public final void onClick(
		final DialogInterface dialogInterface,
		final int i) {

	}
}
