/*
 * A type menu fragment that passes the post kind TTypeMgr.T_BBS to its base class.
 */
package com.gardetix.atour.fragment;

import com.gardetix.atour.base.TypeMenuFragment;
import com.gardetix.atour.mgr.TTypeMgr;

/**
 * The post types menu.
 */
public class BbsMenuFragment extends TypeMenuFragment {
	public BbsMenuFragment() {
		super(TTypeMgr.T_BBS);
	}
}
