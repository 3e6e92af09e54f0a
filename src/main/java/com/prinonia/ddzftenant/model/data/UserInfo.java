/*
 * Plain mutable bean for a user's profile: mobile, nickname, portrait, gender, the institution and
 * agent flags, and intro. Each value is stored and returned as given with no validation, and every
 * field is null until its setter is called.
 */
package com.prinonia.ddzftenant.model.data;

public class UserInfo {
    private String mobile;   //手机号
    private String name;    //客户昵称(名字)
    private String memberPortrait;  //客户头像
    private Boolean gender; //性别
    /**
     * Both flag fields are boxed Booleans, so a reader must treat null (not set) separately from
     * false.
     */
    private Boolean isMemberCompany;//是否为机构，true:是，false:否
    private Boolean isMemberAgent;//是否为经纪人：true,是，false,否
    private String intro;   //简介

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMemberPortrait() {
        return memberPortrait;
    }

    public void setMemberPortrait(String memberPortrait) {
        this.memberPortrait = memberPortrait;
    }

    public Boolean getGender() {
        return gender;
    }

    public void setGender(Boolean gender) {
        this.gender = gender;
    }

    /**
     * The getter uses the get prefix plus the full field name, so the bean property is named
     * isMemberCompany rather than memberCompany.
     */
    public Boolean getIsMemberCompany() {
        return isMemberCompany;
    }

    public void setIsMemberCompany(Boolean isMemberCompany) {
        this.isMemberCompany = isMemberCompany;
    }

    public Boolean getIsMemberAgent() {
        return isMemberAgent;
    }

    public void setIsMemberAgent(Boolean isMemberAgent) {
        this.isMemberAgent = isMemberAgent;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
