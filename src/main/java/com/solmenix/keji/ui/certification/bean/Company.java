package com.solmenix.keji.ui.certification.bean;

/**
 * A company's certification as the server holds it, read by Gson.
 */
public class Company {
    private String name;//企业名称
    private String idNum;//营业执照注册号
    private String url;//营业执照图片地址
    private int status;//审核状态，1为审核中

    public String getName() {
        return name;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }
}
