/*
 * The profile of one site user, carried inside Blog, Code, Comment, Pm and the relation classes,
 * and stored by Room as prefixed columns of the blog and code tables instead of a table of its
 * own. All fields are plain values set and read unchanged through getter and setter pairs.
 */
package com.jcodecraeer.core.data.model;

public class User {
    /**
     * Embedded with the prefix user_, id becomes the column user_id; the tests pass it on as the
     * author id the comments and profile screens get.
     */
    private Integer id;
    private String nickname;
    private String face;
    private String sex;
    private String position;
    private String city;
    private String company;
    private String education;
    /**
     * logindate and signdate are kept as text, unparsed.
     */
    private String logindate;
    private String signdate;
    private String qianming;
    /**
     * fans and guanzhu are boxed counts and are null, not zero, until set.
     */
    private Integer fans;
    private Integer guanzhu;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getLogindate() {
        return logindate;
    }

    public void setLogindate(String logindate) {
        this.logindate = logindate;
    }

    public String getSigndate() {
        return signdate;
    }

    public void setSigndate(String signdate) {
        this.signdate = signdate;
    }

    public String getQianming() {
        return qianming;
    }

    public void setQianming(String qianming) {
        this.qianming = qianming;
    }

    public Integer getFans() {
        return fans;
    }

    public void setFans(Integer fans) {
        this.fans = fans;
    }

    public Integer getGuanzhu() {
        return guanzhu;
    }

    public void setGuanzhu(Integer guanzhu) {
        this.guanzhu = guanzhu;
    }
}
