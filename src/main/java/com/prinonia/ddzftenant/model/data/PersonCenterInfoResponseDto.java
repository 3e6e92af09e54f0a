/*
 * Holds one member's personal-centre profile as a plain mutable bean. Each field starts null and
 * is only read or written through its getter and setter pair, with no checks or conversion. It
 * carries the same fields as UserInfo plus constellation.
 */
package com.prinonia.ddzftenant.model.data;

public class PersonCenterInfoResponseDto {
    private String constellation;
    private String mobile;
    private String name;   //客户昵称(名字)
    private String memberPortrait;
    /**
     * Boxed Boolean, so null (never set) is distinct from false, and callers that unbox it into a
     * boolean must handle null first.
     */
    private Boolean gender;    //true,是 ;false,否
    private Boolean isMemberCompany; //是否为机构
    private Boolean isMemberAgent;  //是否为经纪人

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Declared among the accessors but otherwise an ordinary field like the others, read and
     * written only through getIntro and setIntro.
     */
    private String intro;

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
