/*
 * Pairs one reply, r, with the user who wrote it, u, both as whole nested objects behind plain
 * accessors.
 */
package com.gardetix.atour.bean;

public class TBbsRecentReply extends TBase {
    private static final long serialVersionUID = 1L;
    private TBbsReply r;              // 回复数据
    private TSUser u;                 // 回复用户

    public TBbsReply getR() {
        return r;
    }

    public void setR(TBbsReply r) {
        this.r = r;
    }

    public TSUser getU() {
        return u;
    }

    public void setU(TSUser u) {
        this.u = u;
    }
}
