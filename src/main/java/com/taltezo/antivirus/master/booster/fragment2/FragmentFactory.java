/*
 * Returns the fragment for a navigation item id and caches it in a static map, so later calls with
 * the same id get the same instance. Id 0 maps to AppLockFragment and id 1 maps to
 * ImagePrivateFragment.
 */
package com.taltezo.antivirus.master.booster.fragment2;

import android.os.Bundle;

import com.taltezo.antivirus.master.booster.common.BaseFragment;
import com.taltezo.antivirus.master.booster.fragment.AppLockFragment;
import com.taltezo.antivirus.master.booster.fragment.ImagePrivateFragment;

import java.util.HashMap;

public class FragmentFactory {
    private static HashMap<Integer, BaseFragment> fragmentCache = new HashMap<>();
    public static BaseFragment getFragment(int itemId) {
        BaseFragment fragment = fragmentCache.get(itemId);
        if (fragment == null){
            switch (itemId) {
                case 0:
                    fragment = new AppLockFragment();
                    break;
                case 1:
                    fragment = new ImagePrivateFragment();
                    Bundle bundle = new Bundle();
                    // The ImagePrivateFragment receives a flag argument of 0 before it is cached
                    // and returned.
                    bundle.putInt("flag", 0);
                    fragment.setArguments(bundle);
                    break;
            }
            // For any other id the fragment is null; that null is stored, so the switch runs again
            // on the next call.
            fragmentCache.put(itemId, fragment);
        }
        return fragment;
    }
}
