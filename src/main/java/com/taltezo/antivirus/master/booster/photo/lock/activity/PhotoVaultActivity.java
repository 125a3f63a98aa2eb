package com.taltezo.antivirus.master.booster.photo.lock.activity;

import android.os.Bundle;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.common.BaseActivity;
import com.taltezo.antivirus.master.booster.fragment.ImagePrivateFragment;

/**
 * The photo vault on its own, as the small floating window opens it.
 */
public class PhotoVaultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_vault);
        if (savedInstanceState == null) {
            ImagePrivateFragment fragment = new ImagePrivateFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("flag", 1);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.photo_vault_container, fragment).commit();
        }
    }
}
