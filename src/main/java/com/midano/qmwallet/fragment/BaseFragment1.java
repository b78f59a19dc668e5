package com.midano.qmwallet.fragment;

import com.midano.qmwallet.mvp.base.BaseFragment;

/**
 * Base of the smart-manager pages: the same lifecycle as mvp.base.BaseFragment (presenters, root
 * view, loadData when shown).
 */
public abstract class BaseFragment1 extends BaseFragment {
}
