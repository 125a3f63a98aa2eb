/*
 * Holds a single ImagePrivateFragment, created with a "flag" argument of 1, inside
 * photo_vault_container.
 */
package com.taltezo.antivirus.master.booster.photo.lock.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.base.LockActivity;
import com.taltezo.antivirus.master.booster.fragment.ImagePrivateFragment;

/**
 * The photo vault on its own, as the small floating window opens it, behind the same pattern lock
 * as the privacy screen.
 */
public class PhotoVaultActivity extends LockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_vault);
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // it, and adding again would stack a second vault on top.
        if (savedInstanceState == null) {
            ImagePrivateFragment fragment = new ImagePrivateFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("flag", 1);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.photo_vault_container, fragment).commit();
        }
    }

    /** Leaves the menu to the vault's fragment. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false marks the item as not handled here, so the system passes it on to the
        // fragments.
        return false;
    }
}
