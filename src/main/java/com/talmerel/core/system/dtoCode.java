/*
 * Pairs a code with its display name. codenm_adpater shows codenm, and CodeListAdapter matches
 * code against the selected code.
 */
package com.talmerel.core.system;

/** 코드와 코드명 */
public class dtoCode {
    private String code;
    private String codenm;

    public dtoCode() {
    }

    public dtoCode(String code, String codenm) {
        this.code = code;
        this.codenm = codenm;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodenm() {
        return codenm;
    }

    public void setCodenm(String codenm) {
        this.codenm = codenm;
    }
}
