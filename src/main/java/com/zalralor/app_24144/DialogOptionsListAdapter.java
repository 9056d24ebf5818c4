package com.zalralor.app_24144;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The options of a dialog list, in the order given, so that a clicked position is the item's index.
 */
public class DialogOptionsListAdapter extends ArrayAdapter<DialogOptionsListAdapter.OptionItem> {

	/**
	 * An option of the list.
	 */
	public static class OptionItem {

		/** The caption. */
		public String caption;

		/**
		 * Instantiates a new option item.
		 *
		 * @param caption the caption
		 */
		public OptionItem(String caption) {
			this.caption = caption;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return caption;
		}
	}

	/**
	 * Instantiates a new dialog options list adapter.
	 *
	 * @param context the context
	 * @param captions the captions of the options
	 */
	public DialogOptionsListAdapter(Context context, String[] captions) {
		super(context, android.R.layout.select_dialog_item);
		for (String caption : captions)
			add(new OptionItem(caption));
	}
}
