/*
 * Supplies BCMGridView's cells from appController.selectedApps, reading the context, debug flag,
 * badge repository and app list through the single gridView reference. getView reuses or inflates
 * a cell, binds its icon, title and tag, then calls initBadge, which hides the badge and shows a
 * localized count only when the repository reports more than zero. After BCMGridObserver reloads
 * the repository, BCMGridNotifyTask's notifyDataSetChanged makes the grid call getCount and
 * getView again, which picks up fresh counts.
 */
package com.sec.android.emergencylauncher.view;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.emergencylauncher.R;
import com.sec.android.emergencylauncher.apps.EmergencyUtils;
import com.sec.android.emergencylauncher.apps.Item;

import java.text.NumberFormat;
import java.util.Locale;

public class BCMGridAdapter extends BaseAdapter {

	/**
	 * Source of all state this adapter reads; it is set once in the constructor and never
	 * replaced.
	 */
	final BCMGridView gridView;

	public BCMGridAdapter(BCMGridView gridView) {
		this.gridView = gridView;

	}

	/**
	 * Initializes the badge on the icon
	 * 
	 * @param v
	 *            Badge view
	 * @param info
	 *            item whose badge count is shown
	 */
	private void initBadge(TextView v, Item info) {
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
		if (v != null) {
			// The reset comes first so a recycled cell never keeps the count or visibility of the
			// item it showed before; the parent is hidden too, so the whole badge container
			// disappears with the text.
			v.setVisibility(View.GONE);
			((View) v.getParent()).setVisibility(View.GONE);
			v.setText(" ");
			v.setGravity(Gravity.CENTER);
		}
		if (info.getComponentName() != null) {
			int iBadgeCount = gridView.repository.getBadgeCount(info
					.getComponentName());
			if (gridView.debug) {
				Log.d("EmergencyLauncher.BCMGridView", "initBadge() : App Name is "
						+ info.getComponentName() + " Badge Count -- "
						+ iBadgeCount);
			}
			// A count of zero or less leaves the badge hidden. A count of 1234 shows as " 1,234 "
			// under an English default locale, with a space padded on each side.
			if (iBadgeCount > 0) {
				if (v != null) {
					v.setVisibility(View.VISIBLE);
					((View) v.getParent()).setVisibility(View.VISIBLE);
					v.setText(" "
							+ nf.format(iBadgeCount) + " ");
					v.setGravity(Gravity.CENTER);
				}
			}
		}
	}

	@Override
	public int getCount() {
		Log.d("EmergencyLauncher.BCMGridView", "BCMGridView size " + gridView.appController.selectedApps.size());
		return gridView.appController.selectedApps.size();
	}

	@Override
	public Object getItem(int position) {
		return gridView.appController.selectedApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id is not tied to an item when selectedApps is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("EmergencyLauncher.BCMGridView", "getView() : position"
				+ position);

		View v = convertView;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) gridView.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.defaultapps_grid_item_bcm,
					null);
		}

		ImageView image = null;
		TextView title = null;
		TextView badge = null;
		Item info = null;
		// A position past the end of selectedApps gives a null info rather than an exception. That view
		// is returned without its icon, title or tag being rebound.
		if (gridView.appController.selectedApps.size() > position) {
			info = gridView.appController.selectedApps.get(position);
		}
		if (info == null) {
			if (gridView.debug) {
				Log.d("EmergencyLauncher.BCMGridView", "getView() : Info is null");
			}
			info = EmergencyUtils.createAddItem();
			initBadge(null, info);
		} else {
			image = (ImageView) v.findViewById(R.id.icon);
			title = (TextView) v.findViewById(R.id.title);
			badge = (TextView) v.findViewById(R.id.badge_count);
			image.setImageDrawable(info.getIcon());

			// A null title leaves whatever text the reused view already had.
			if (null != info.getTitle()) {
				title.setText(info.getTitle());
			}
			if (gridView.debug) {
				Log.d("EmergencyLauncher.BCMGridView",
						"getView() : Info is not null, position : " + position
								+ ", title.getText() : " + title.getText()
								+ ", info.getAppName() : " + info.getTitle()
								+ ", info.getFixed() : " + info.getKind());

			}
			initBadge(badge, info);
			// Stores the bound Item so it can be read back from the cell with getTag.
			v.setTag(info);
		}

		return v;
	}

}
