/*
 * Callback contract with a single no-argument onChanged notification.
 */
package com.sec.android.emergencylauncher;

public interface ChangeListener {
    public void onChanged();
}
