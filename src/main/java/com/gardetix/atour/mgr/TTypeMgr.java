/*
 * Caches types in types.dat and hands out subsets by category: T_SPOT gives the types flagged as
 * spots, T_BBS those flagged as bbs, and any other value, T_MATE included, gives an empty list.
 * ComparatorType sorts types by ascending order value.
 */
package com.gardetix.atour.mgr;

import com.gardetix.atour.bean.TType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TTypeMgr extends BaseMgr<TType> {
	public static final int T_SPOT = 1;
	public static final int T_BBS = 2;
	public static final int T_MATE = 3;

	private final String F_NAME = "types.dat";

	public TTypeMgr() {
	}

	@Override
	protected String getName() {
		return F_NAME;
	}

	/**
	 * Parses a JSON array of types; the result is not stored.
	 */
	public List<TType> getDataList(String json) {
		return getDataList(json, TType.class);
	}

	public List<TType> getTypes(int type) {
		List<TType> list = null;
		switch (type) {
		case T_SPOT:
			list = getSpotType();
			break;
		case T_BBS:
			list = getBBSType();
			break;
		default:
			list = new ArrayList<TType>();
			break;
		}
		return list;
	}

	protected List<TType> getSpotType() {
		List<TType> clist = new ArrayList<TType>();
		for (TType t : getList())
			try {
				// A failure on one type is printed and that type is skipped, so the rest are still
				// returned.
				if (t.isIs_spot())
					clist.add(t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return clist;
	}

	protected List<TType> getBBSType() {
		List<TType> clist = new ArrayList<TType>();
		for (TType t : getList())
			try {
				if (t.isIs_bbs())
					clist.add(t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return clist;
	}

	public class ComparatorType implements Comparator<TType> {
		@Override
		public int compare(TType lhs, TType rhs) {
			// If reading either order throws, the two types compare as equal; otherwise, for
			// example, orders 3 and 1 give 1, so the lower order sorts first.
			int type = 0;
			try {
				int l = lhs.getOrder();
				int r = rhs.getOrder();
				if (l > r)
					type = 1;
				else if (l == r)
					type = 0;
				else
					type = -1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return type;
		}
	}
}
