/*
 * Plain holder for one member's id, head, name and sex, with setters and getters only; the name
 * goes through setUserName and getUserName.
 */
package com.gardetix.atour.bean;

public class MemberItem {
    private String mUserId;
    private String mHead;
    private String mName;
    private int mSex;

    public void setUserName(String name){
        mName = name;
    }
    public String getUserName(){
        return mName;
    }
    public void setHead(String head){
        mHead = head;
    }
    public String getHead(){
        return mHead;
    }

    public int getSex() {
        return mSex;
    }

    public void setSex(int mSex) {
        this.mSex = mSex;
    }

    public void setUserId(String userId){
        mUserId = userId;
    }
    public String getUserId(){
        return mUserId;
    }
}
