package com.midano.qmwallet;

import androidx.fragment.app.Fragment;

/**
 * Base of the older fragments (home/view): a plain androidx Fragment.
 */
public class BaseFragment extends Fragment {
}
