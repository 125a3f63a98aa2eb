package com.taltezo.antivirus.master.booster.phone.lock.fragment;

import android.support.v4.app.Fragment;

/**
 * Base fragment for lock screens; subclasses override applyTheme to apply the white theme.
 **/
public class LockFragment extends Fragment {
    /**
     * Does nothing by default; subclasses restyle their views for the white theme.
     */
    public void applyTheme() {
    }
}
