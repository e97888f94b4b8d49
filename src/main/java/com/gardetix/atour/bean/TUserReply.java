/*
 * Carries one reply record: a type code, the reply's own id, and references to a room, a post and
 * a review. It also holds the new user as a full TSUser but the old user only as an id, new and
 * old content, image names and two times. Both times are stored as strings and converted to or
 * from Date on every get and set through the inherited fromTime overloads.
 */
package com.gardetix.atour.bean;

import android.text.TextUtils;

import java.util.Date;
import java.util.List;

public class TUserReply extends TBase {

	protected int type;
	// reply id
	protected String _id;
	// room id
	protected String rref;
	// post id
	protected String cref;
	// review id
	protected String bref;
	// new user
	protected TSUser nuref;
	// old user id
	protected String ouref;
	// new content
	protected String nc;
	// old content
	protected String oc;
	protected String nid;
	// 图片名
	protected List<String> imgs;
	protected String t;
	protected String ct;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getRref() {
		return rref;
	}

	public void setRref(String rref) {
		this.rref = rref;
	}

	public String getCref() {
		return cref;
	}

	public void setCref(String cref) {
		this.cref = cref;
	}

	public String getBref() {
		return bref;
	}

	public void setBref(String bref) {
		this.bref = bref;
	}

	public TSUser getNuref() {
		return nuref;
	}

	public void setNuref(TSUser nuref) {
		this.nuref = nuref;
	}

	public String getOuref() {
		return ouref;
	}

	public void setOuref(String ouref) {
		this.ouref = ouref;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}

	public String getNc() {
		// Null and empty content both come back as "", so callers can use the result without a
		// null check; the other getters return their fields as stored, null included.
		return TextUtils.isEmpty(nc) ? "" : nc;
	}

	public void setNc(String nc) {
		this.nc = nc;
	}

	public String getOc() {
		return oc;
	}

	public void setOc(String oc) {
		this.oc = oc;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public Date getT() {
		return fromTime(t);
	}

	public void setT(Date t) {
		this.t = fromTime(t);
	}

	public Date getCt() {
		return fromTime(ct);
	}

	public void setCt(Date ct) {
		this.ct = fromTime(ct);
	}

}
