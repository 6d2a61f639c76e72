/*
 * Builds each launcher grid cell from the controller's defaultApps list. getView inflates a layout
 * chosen by Config.modeType, then sets icon, title, accessibility descriptions, edit sign and
 * badge from the item, its position and Config flags. resolveIcon and updateBadge are helpers;
 * updateBadge gets counts from mGridView.repository. The Item stored with setTag at the end of
 * getView is what FixedItemTouchListener reads in the edit-mode activity.
 */
package com.sec.android.emergencylauncher.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.emergencylauncher.R;
import com.sec.android.emergencylauncher.apps.Config;
import com.sec.android.emergencylauncher.apps.EmergencyUtils;
import com.sec.android.emergencylauncher.apps.Item;
import com.sec.android.emergencylauncher.icon.BadgeColorProvider;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Grid adapter that reads mGridView.mController.defaultApps on every call, so the list can change
 * between getCount and getView. Each cell's title, content description, icon and badge are chosen
 * by item, layout mode and position.
 */
public class EMGridViewAdapter extends BaseAdapter {
    /**
     * Supplies the context, the controller's list and the badge repository; the adapter keeps no
     * list of its own.
     */
    final EMGridView mGridView;

    public EMGridViewAdapter(EMGridView gridView) {
        mGridView = gridView;
    }

	@Override
	public int getCount() {
		Log.d("EmergencyLauncher.EMGridView", "EMGridView size " + mGridView.mController.defaultApps.size());
		return mGridView.mController.defaultApps.size();
	}

	@Override
	public Object getItem(int position) {
		// Reads the live list directly, so position must be below its current size.
		return mGridView.mController.defaultApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes whenever the list shifts.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.d("EmergencyLauncher.EMGridView", "getView() : position" + position);
		Resources res = mGridView.mContext.getResources();
		
		// The layout is chosen only when inflating; recycled views keep the layout they were built
		// with, so a later change to modeType or torchNotSupported does not reach reused cells.
		if (convertView == null) {
		    LayoutInflater inflater = (LayoutInflater) mGridView.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		    switch (Config.modeType) {
		        case 1:
                    convertView = inflater.inflate(R.layout.defaultapps_grid_item_upsm, null);
                    break;
		        case 2:
                    convertView = inflater.inflate(R.layout.defaultapps_grid_item_bcm, null);
                    break;
		        default:
                    // The break inside the if skips the standard inflate below it.
                    if (Config.torchNotSupported) {
                        convertView = inflater.inflate(R.layout.defaultapps_grid_item_without_torch, null);
                        break;
                    }
                    convertView = inflater.inflate(R.layout.defaultapps_grid_item, null);
                    break;
		    }

		    // The badge background resource is applied only to newly inflated views; recycled ones
		    // already carry it.
		    if (BadgeColorProvider.getBadgeMap(mGridView.mContext).containsKey("ColorBadgeBackground")) {
		        LinearLayout badgeBackgroundLayout = (LinearLayout) convertView.findViewById(R.id.badge_count_background);
		        badgeBackgroundLayout.setBackgroundResource(BadgeColorProvider.getBadgeMap(mGridView.mContext).get("ColorBadgeBackground"));

		    }
		}

		Item info = null;
        // Guards against the list shrinking after getCount: a position past the end leaves info
        // null.
        if (mGridView.mController.defaultApps.size() > position) {
            info = mGridView.mController.defaultApps.get(position);
        }

		if (info == null) {
		    if (EMGridView.debug) Log.d("EmergencyLauncher.EMGridView", "getView() : Info is null");
        	// With a null badgeText, updateBadge only looks up a count and changes no view, so the
        	// cell is returned as it came, without a new tag.
        	updateBadge(null, EmergencyUtils.createAddItem());
		} else {
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView badgeText = (TextView) convertView.findViewById(R.id.badge_count);
			// A recycled cell may have been hidden for a position past the special-mode threshold.
			convertView.setVisibility(View.VISIBLE);

            // Icon priority: a badge map entry for the class name wins, except that for the sales
            // code checked here the item's own icon is used instead of the mapped resource.
            if (info.getClassName() != null && BadgeColorProvider.getBadgeMap(mGridView.mContext).containsKey(info.getClassName())) {
                if ("TNZ".equals(SystemProperties.get("ro.csc.sales_code"))) {
                    Drawable toPut = resolveIcon(info);
                    if (toPut != null) {
                        icon.setImageDrawable(toPut);
                    }
                } else {
                    icon.setImageResource(BadgeColorProvider.getBadgeMap(mGridView.mContext).get(info.getClassName()));
                }
            } else if (EmergencyUtils.isSpecialMode()) {
                // Cells at or past visibleCount minus the non-hidden count are hidden. For
                // example, with visibleCount 5, totalCount 8 and hiddenCount 4, the limit is
                // 5-(8-4)=1, so positions 1 and up get GONE; their title and badge are still set
                // below.
                if (position >= Config.visibleCount - (Config.totalCount - Config.hiddenCount)) {
                    Log.d("EmergencyLauncher.EMGridView", "getView() : skip setImage, pos = " + position);
                    convertView.setVisibility(View.GONE);
                } else {
                    Drawable toPut = resolveIcon(info);
                    if (toPut != null) {
                        icon.setImageDrawable(toPut);
                    }
                }
            } else {
				Drawable toPut = resolveIcon(info);
				if (toPut != null) {
					icon.setImageDrawable(toPut);
				}
			}

            // When the title is set only if the item has one, a recycled view keeps its old text
            // for an item with no title.
            if (Config.hideTitles || info.getClassName() == null || info.getClassName().equals("")) {
            	if (info.getTitle() != null) {
				    title.setText(info.getTitle());
				}
            } else {
                if (EmergencyUtils.isSpecialMode()) {
                    // In special mode the phone title replaces the item's title only for the
                    // dialer at position 0, and the messages title applies in every layout except
                    // 2.
                    if (position == 0 && info.getClassName().equalsIgnoreCase("com.android.dialer.DialtactsActivity")) {
                        title.setText(R.string.grid_item_app_phone);
                    } else if (Config.layoutMode != 2
                        && info.getClassName().equalsIgnoreCase("com.android.mms.ui.ConversationComposer")) {
                            title.setText(R.string.upsm_launcher_messages);
                    } else {
                        title.setText(info.getTitle());
                    }
                } else if (Config.modeType != 0) {
                    // Fixed slots exist only in emergency mode: other modes show the item's title.
                    title.setText(info.getTitle());
                } else {
                    // Emergency mode fixes titles by position. In layout 0 it puts location at 1
                    // and phone at 2 when there is no torch and location sharing is on, and
                    // otherwise location at 2 and phone at 3. Layout 1 puts phone at 2 and
                    // location at 3, always with the non-VZW string; layouts 2 and 4 set only
                    // phone at 2.
                    int locationTitle = Config.usaVzw ? R.string.grid_item_app_sendmylocation_vzw : R.string.grid_item_app_sendmylocation;
                    if (Config.layoutMode == 0) {
                        if (Config.torchNotSupported && Config.locationShareEnabled) {
                            if(position == 1) {
						        title.setText(locationTitle);
				                // The prefix test matches every Polish locale, such as pl and
				                // pl_PL, and gives the title a fixed content description.
				                if (Locale.getDefault().toString().startsWith("pl")) {
                                    title.setContentDescription("dzieli\u0107 si\u0119 moj\u0105 lokalizacj\u0119"); // in Polish special characters are used
                                }
                            } else if(position == 2) {
                                title.setText(R.string.grid_item_app_phone);
                            } else {
						        title.setText(info.getTitle());
                            }
                        } else {
                            if(position == 2) {
                                title.setText(locationTitle);
                                if (Locale.getDefault().toString().startsWith("pl")) {
                                    title.setContentDescription("dzieli\u0107 si\u0119 moj\u0105 lokalizacj\u0119"); // in Polish special characters are used
                                }
                            } else if(position == 3) {
                                title.setText(R.string.grid_item_app_phone);
                            } else {
                                title.setText(info.getTitle());
                            }
                        }
                    } else if (Config.layoutMode == 1){
						if(position == 2) {
							title.setText(R.string.grid_item_app_phone);
						} else if(position == 3) {
                        	title.setText(R.string.grid_item_app_sendmylocation);
							if (Locale.getDefault().toString().startsWith("pl")) {
                                title.setContentDescription("dzieli\u0107 si\u0119 moj\u0105 lokalizacj\u0119"); // in Polish special characters are used
                            }
                    	} else {
                        	title.setText(info.getTitle());
                    	}
                    } else if (Config.layoutMode == 2
                     || Config.layoutMode == 4) {
                        if (position == 2) {
                            title.setText(R.string.grid_item_app_phone);
                        } else {
                            title.setText(info.getTitle());
                        }
                    }
					// In layouts 1, 2 and 4, positions 0 and 1 get on or off descriptions from
					// torchState and sirenState; any other state value leaves the recycled view's
					// previous description.
					if( (Config.layoutMode == 1)
							|| (Config.layoutMode == 2) 
							|| (Config.layoutMode == 4)) {
						if(position == 0) {
							if (Config.torchState == 1) {
								// Only the exact en_US locale gets the literal word Torch; every
								// other locale, including plain en, uses the led_light string.
								if (Locale.getDefault().toString().equals(Locale.US.toString())) {
									title.setContentDescription("Torch "+res.getString(R.string.talkback_led_siren_status_on));
								} else {
									title.setContentDescription(res.getString(R.string.led_light)
                                    + " "+res.getString(R.string.talkback_led_siren_status_on));
								}
							} else if (Config.torchState == 0) {
								if (Locale.getDefault().toString().equals(Locale.US.toString())) {
									title.setContentDescription("Torch "+res.getString(R.string.talkback_led_siren_status_off));
								} else {
									title.setContentDescription(res.getString(R.string.led_light)
                                    + " "+res.getString(R.string.talkback_led_siren_status_off));
								}
							}
						} else if (position == 1) {
							if (Config.sirenState == 1) {
								title.setContentDescription(res.getString(R.string.siren)
                                + " "+res.getString(R.string.talkback_led_siren_status_on));
							} else if (Config.sirenState == 0) {
								title.setContentDescription(res.getString(R.string.siren)
                                + " "+res.getString(R.string.talkback_led_siren_status_off));
							}
						}
							
					}
                }
			}

			if (EMGridView.debug) Log.d("EmergencyLauncher.EMGridView", "getView() : Info is not null, " +
					"position : " + position + ", " +
					"title.getText() : " + title.getText() + ", " +
					"info.getAppName() : " + info.getTitle() + ", " +
					"info.getFixed() : " + info.getKind());

			// An empty title marks an add slot, so the icon is described as add. Once a title
			// appears on a cell whose icon still has that description, it is cleared so the title
			// is read instead.
			if (TextUtils.isEmpty(title.getText())) {
				if (EMGridView.debug) Log.d("EmergencyLauncher.EMGridView", "getView() : title.getText() is null. perform setContentDescription() as add");
				icon.setContentDescription(res.getString(R.string.grid_item_app_add));
			} else {
				if (icon.getContentDescription() != null) {
					if (res.getString(R.string.grid_item_app_add).equals(icon.getContentDescription())) {
						if (EMGridView.debug) Log.d("EmergencyLauncher.EMGridView", "getView() : new app is added to Add btn");
						icon.setContentDescription(null);
						icon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
					}
				}
			}

            // Edit mode is detected by the exact class name of the context, so it applies only
            // when the grid is hosted directly by EditModeActivity.
            if (mGridView.mContext.getClass().getName().equalsIgnoreCase("com.sec.android.emergencylauncher.EditModeActivity")) {
                // A recycled cell may still show another item's edit sign and remove description.
                convertView.findViewById(R.id.edit_sign).setVisibility(View.GONE);
                convertView.setContentDescription(null);

                // Kind 0 items show the remove sign only when they have a package name, and the
                // cell is then described as the remove text plus the title.
                if (info.getKind() == 0) {
                    ImageView imagerView = (ImageView) convertView.findViewById(R.id.edit_sign);

                    if (TextUtils.isEmpty(mGridView.mController.defaultApps.get(position).getPackageName())) {
                        imagerView.setVisibility(View.GONE);
                    } else {
                        imagerView.setVisibility(View.VISIBLE);
                        imagerView.bringToFront();
                        convertView.setContentDescription(mGridView.mContext.getString(R.string.menu_remove)
                             + " " + mGridView.mController.defaultApps.get(position).getTitle());
                    }
                }
                // A new listener is attached on each bind; it reads the tag set below to block
                // ACTION_DOWN on items whose kind is above 0.
                convertView.setOnTouchListener(new FixedItemTouchListener(this));
            } else {
                // Outside edit mode every item gets a badge refresh; kind 0 items also have the
                // edit sign hidden, since a recycled cell may have shown it.
                if (info.getKind() == 0) {
                    ImageView imagerView = (ImageView) convertView.findViewById(R.id.edit_sign);
                    imagerView.setVisibility(View.GONE);
                    updateBadge(badgeText, info);
                } else {
                    updateBadge(badgeText, info);
                }
            }
			// Stores the Item that the touch listener reads; cells built for a missing item skip
			// this and keep their earlier tag.
			convertView.setTag(info);
		}
		return convertView;
	}

    /**
     * Returns the item's own icon (Android has no carrier icon override to look up first). The
     * result may be null, in which case callers keep the previous image.
     */
    private Drawable resolveIcon(Item info) {
        // This log line runs on every icon lookup, whatever the result.
        Log.d("EmergencyLauncher.EMGridView", "getView() : getCSCPackageItemIcon(item.getPackageName()) is null");
        return info.getIcon();
    }

    /**
     * badgeText may be null. In that case only the count is looked up and no view changes.
     */
    private void updateBadge(TextView badgeText, Item info) {
        int badgeCount = 0;
        // Grouping is off so a count like 1234 shows as 1234 rather than 1,234, still using the
        // locale's digits.
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
        numberFormat.setGroupingUsed(false);

        // Resets first because cells are recycled: the badge and its parent are hidden, then shown
        // again below only for a positive count.
        if (null != badgeText) {
            badgeText.setVisibility(View.GONE);
            ((View) badgeText.getParent()).setVisibility(View.GONE);
            badgeText.setText(" ");
            badgeText.setGravity(Gravity.CENTER);
        }

        if (info.getComponentName() != null) {
            if (EmergencyUtils.isSpecialMode()) {
                badgeCount = mGridView.repository.getBadgeCount(info.getComponentName());
            } else {
                ComponentName componentName;
                // Outside special mode, a contacts-package item is counted under the dialer
                // activity component rather than its own.
                if ("com.android.contacts".equals(info.getPackageName())) {
                    componentName = new ComponentName(info.getPackageName(), "com.android.dialer.DialtactsActivity");
                } else {
                    componentName = info.getComponentName();
                }
                badgeCount = mGridView.repository.getBadgeCount(componentName);
            }
            if (EMGridView.debug) Log.d("EmergencyLauncher.EMGridView", "initBadge() : App Name is " + info.getComponentName() +
                    " Badge Count -- " + badgeCount + " Locale = " + Locale.getDefault());

            if (badgeCount > 0 && null != badgeText) {
                badgeText.setVisibility(View.VISIBLE);
                ((View) badgeText.getParent()).setVisibility(View.VISIBLE);
                // A count of 7 renders as " 7 ", padded with one space on each side.
                badgeText.setText(" " + numberFormat.format(badgeCount ) + " ");
                badgeText.setGravity(Gravity.CENTER);
            }
        }
    }
}
