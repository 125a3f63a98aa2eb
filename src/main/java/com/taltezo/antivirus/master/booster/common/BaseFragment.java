package com.taltezo.antivirus.master.booster.common;

import android.support.v4.app.Fragment;

/**
 * Base of the pages of the privacy screen.
 */
public class BaseFragment extends Fragment {
}
