package com.quatenix.MDVR_HD;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Rows of the channel and relay popups: one CheckBox per item, inflated from channel_item for the
 * channel_list popup and from relay_item otherwise. The ListView's choice mode checks the rows.
 */
public class ListAdapter extends ArrayAdapter<String> {
	public ListAdapter(Context context, int layout, ArrayList<String> items) {
		super(context, (layout == R.layout.channel_list) ? R.layout.channel_item : R.layout.relay_item, items);
	}
}
