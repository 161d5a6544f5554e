/*
 * Base for pages hosted by MainActivity; subclasses answer onBackPressed and fill ac, as
 * MemberFragment does from getActivity().
 */
package com.jalrifen.sddjcq.fragment;

import android.support.v4.app.Fragment;

import com.jalrifen.sddjcq.activity.MainActivity;

/**
 * MainActivity 中各页面的基类
 */
public abstract class BaseFragment extends Fragment {
	protected MainActivity ac;

	public abstract boolean onBackPressed();
}
