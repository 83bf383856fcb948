/*
 * Holds a wccd with its wcnm and an idx, and defines identity by wccd alone, so lists and hash
 * sets can find or remove an entry from the code only.
 */
package com.talmerel.core.system;

public class dtoWccdChecked {

    private int idx = 0;

    private String wccd = "";
    private String wcnm = "";

    public dtoWccdChecked() { }
    public dtoWccdChecked(String wccd){
        this.wccd = wccd;
    }

    /**
     * idx and wcnm are ignored, so two entries with the same wccd but different names are equal; a
     * null wccd equals only another null wccd.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        dtoWccdChecked that = (dtoWccdChecked) o;

        if (wccd != null ? !wccd.equals(that.wccd) : that.wccd != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return wccd != null ? wccd.hashCode() : 0;
    }




    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }




    public String getWccd(){
        return wccd;
    }

    public void setWccd(String wccd){
        this.wccd = wccd;
    }


    public String getWcnm(){
        return wcnm;
    }

    public void setWcnm(String wcnm){
        this.wcnm = wcnm;
    }

}
