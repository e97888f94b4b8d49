/*
 * Persists a list of TAds through BaseMgr in the file ads.bat.
 */
package com.gardetix.atour.mgr;

import com.gardetix.atour.bean.TAds;

public class TAdsMgr extends BaseMgr<TAds> {
	private final String F_NAME = "ads.bat";

	public TAdsMgr() {
	}

	@Override
	protected String getName() {
		return F_NAME;
	}
}
