/*
 * Subclasses supply the screen list, the layout and the ad switch through the abstract methods.
 * onCreate calls setContentLayout and then calls loadAds only when isAdEnabled is true. The
 * options menu and its item handler each call getActivityClasses separately. An item's id
 * therefore points at the right screen only while that array keeps the same entries in the same
 * order across both calls.
 */
package com.bririvio.virginmarywallpapers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

// Base of the app's screens: content view, title, the options menu of screens, and ads.

public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses look their views up right after super.onCreate, so the layout is set here.
        setContentLayout();
        if (isAdEnabled()) {
            loadAds();
        }
    }

    protected void setActivityTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * This does nothing unless a subclass overrides it, and onCreate reaches it only after the
     * layout is in place.
     */
    public void loadAds() {
    }

    // The menu lists the screens of getActivityClasses() by their manifest labels. The item id is
    // the position in that array.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String[] classes = getActivityClasses();
        PackageManager pm = getPackageManager();
        for (int i = 0; i < classes.length; i++) {
            try {
                // A class missing from the manifest throws NameNotFoundException and is skipped,
                // so ids can have gaps. With three entries whose second is undeclared, the items
                // get ids 0 and 2.
                CharSequence label = pm.getActivityInfo(new ComponentName(this, classes[i]), 0).loadLabel(pm);
                menu.add(Menu.NONE, i, i, label);
            } catch (PackageManager.NameNotFoundException e) {
                // not declared: not listed
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String[] classes = getActivityClasses();
        int idx = item.getItemId();
        // Any id outside the array's range falls through to the superclass.
        if (idx >= 0 && idx < classes.length) {
            // setClassName with this context looks for the class in this app's own package.
            startActivity(new Intent().setClassName(this, classes[idx]));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public abstract String[] getActivityClasses();

    protected abstract String getScreenTitle();

    protected abstract String getTitleText();

    protected abstract boolean isAdEnabled();

    protected abstract boolean shouldShowRatingPrompt();

    protected abstract void setContentLayout();

    public static class DialogHelper {

        // The app has no rating dialog: "none", the only mode the screens pass, is never due.
        public boolean shouldShow(Context context, String mode) {
            return false;
        }
    }
}
