/*
 * A type menu fragment that passes the spot kind TTypeMgr.T_SPOT to its base class.
 */
package com.gardetix.atour.fragment;

import com.gardetix.atour.base.TypeMenuFragment;
import com.gardetix.atour.mgr.TTypeMgr;

/**
 * The spot types menu.
 */
public class SpotsMenuFragment extends TypeMenuFragment {
	public SpotsMenuFragment() {
		super(TTypeMgr.T_SPOT);
	}
}
