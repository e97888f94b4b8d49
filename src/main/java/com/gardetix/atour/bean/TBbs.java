/*
 * Holds one posted topic: author and spot as nested objects, location, address, city, title, text,
 * images, counters and a state. Accessors pass most fields through unchanged; ct is kept as a
 * string but read and written as a Date through TBase's fromTime overloads, while ut stays a raw
 * string both ways. The lists imgs and pp are stored and returned by reference.
 */
package com.gardetix.atour.bean;

import java.util.Date;
import java.util.List;

public class TBbs extends TBase {
    private static final long serialVersionUID = 1L;
    private String _id;                     // 主题id
    /**
     * Full nested objects, not ids; either may be null when not set.
     */
    private TSUser uref;					// 发布的用户
    private TSpot sref;						// 发布的景点
    private Loc loc;						// 位置
    private String addr;					// 地址
    private String city;					// 城市
    /**
     * String storage behind the Date accessors getCt and setCt.
     */
    private String ct; 						// 创建时间
    /**
     * Unlike ct, ut is exposed as the raw string with no conversion.
     */
    private String ut;                      // 更新时间
    private String title;					// 标题
    private String desc;					// 内容
    private List<String> imgs;				// 图片列表
    private int type;                       // 类型
    /**
     * pc and pd are separate ints here, and nothing in this class keeps them in step with pp.
     */
    private int pc;							// 点赞数
    private int bc;							// 转发数量
    private int popu;						// 热门度
    private int hot;                        // 热度
    private int cc;                         // 评论数量
    private int pd;                         // 点赞
    /**
     * getPp returns this list itself, so changes made by a caller show in the topic.
     */
    private List<TSUser> pp;                // 点赞用户
    private int s; 							// 状态

    public Loc getLoc() {
        return loc;
    }

    public void setLoc(Loc loc) {
        this.loc = loc;
    }

    public TSUser getUref() {
        return uref;
    }

    public void setUref(TSUser uref) {
        this.uref = uref;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public TSpot getSref() {
        return sref;
    }
    public void setSref(TSpot sref) {
        this.sref = sref;
    }
    /**
     * Converts the stored string on each call through fromTime.
     */
    public Date getCt() {
        return fromTime(ct);
    }
    /**
     * Takes a Date and stores fromTime's string form of it, so a get after a set goes through both
     * conversions.
     */
    public void setCt(Date ct) {
        this.ct = fromTime(ct);
    }
    public String getUt() {
        return ut;
    }
    public void setUt(String ut) {
        this.ut = ut;
    }

    public int getCc() {
        return cc;
    }

    public void setCc(int cc) {
        this.cc = cc;
    }

    public int getBc() {
        return bc;
    }

    public void setBc(int bc) {
        this.bc = bc;
    }

    public int getPc() {
        return pc;
    }

    public void setPc(int pc) {
        this.pc = pc;
    }

    public List<TSUser> getPp() {
        return pp;
    }

    public void setPp(List<TSUser> pp) {
        this.pp = pp;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public int getPopu() {
        return popu;
    }

    public void setPopu(int popu) {
        this.popu = popu;
    }

    public int getPd() {
        return pd;
    }

    public void setPd(int pd) {
        this.pd = pd;
    }
}
