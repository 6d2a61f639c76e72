/*
 * Handles taps on the edit screen's slot grid. A slot whose tag item has no component opens the
 * allowed-apps picker, and a kind 1 item is left alone. Any other item is passed to addAppToMap
 * and its slot is emptied. When the menu is enabled, the item is also added to selectedApps so the
 * options menu and done button reflect the change.
 */
package com.sec.android.emergencylauncher;

import android.content.ComponentName;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.sec.android.emergencylauncher.apps.Item;

class EditModeItemClickListener implements AdapterView.OnItemClickListener {

        final EditModeActivity activity;

        EditModeItemClickListener(EditModeActivity activity) {
            this.activity = activity;
        }
        
        @Override
        public void onItemClick(AdapterView av, View view, int position, long id) {
            ComponentName component = ((Item)view.getTag()).getComponentName();
            // Set before any branch, so it holds the tapped slot for every path; resetEmptySlot
            // below receives it explicitly.
            activity.editPosition = position;
            // The component comes from the view tag but the item comes from defaultApps by
            // position, so that list must follow the grid order.
            Item item = activity.appController.defaultApps.get(position);
            int kind = item.getKind();
            if (null == component) {
                activity.openAllowedApps();
            } else if (kind == 1) {
                if (EditModeActivity.debug)
                    Log.d("EmergencyLauncher.EditModeActivity",
                            "onItemClick() : fixed, so return");
            } else {
                activity.appController.addAppToMap(item);
                activity.resetEmptySlot(activity.editPosition, null, null);
                activity.slotAdapter.notifyDataSetChanged();
                if (activity.menuEnabled && activity.selectedApps != null) {
                    activity.selectedApps.add(item);
                    activity.invalidateOptionsMenu();
                    if (activity.doneButton != null) {
                        activity.doneButton.setEnabled(true);
                    }
                }
            }
        }
    }
