/*
 * show packs the title and items into the fragment's arguments and shows the fragment under the
 * tag list_dialog. onCreateDialog builds an AlertDialog from those arguments.
 */
package com.fenlario.common.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * A titled list of items; the picked item goes to the activity, which must implement
 * IListDialogListener.
 */
public class ListDialogFragment extends DialogFragment {

	public static void show(FragmentActivity activity, String title, String[] items) {
		ListDialogFragment fragment = new ListDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putStringArray("items", items);
		// The data travels in the arguments rather than in fields because a recreated fragment is
		// rebuilt with its no-argument constructor and gets back only its arguments.
		fragment.setArguments(args);
		fragment.show(activity.getSupportFragmentManager(), "list_dialog");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String[] items = getArguments().getStringArray("items");
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString("title"))
				.setItems(items, new DialogInterface.OnClickListener() {
					// The cast requires the hosting activity to implement IListDialogListener. The
					// activity receives the item's text and its index.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((IListDialogListener) getActivity()).onListItemSelected(items[which], which);
					}
				}).create();
	}
}
