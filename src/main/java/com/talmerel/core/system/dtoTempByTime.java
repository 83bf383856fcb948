/*
 * Plain value holder for a single float temp_value together with its temp_type, temp_div, seqno,
 * totm and id, with no validation or derived state.
 */
package com.talmerel.core.system;

public class dtoTempByTime {

    public dtoTempByTime() {}

    /**
     * Sets every field at once; the no-argument constructor instead leaves the strings null and
     * seqno, id and temp_value at zero, for callers that fill the fields through setters.
     */
    public dtoTempByTime(String temp_type, String temp_div, int seqno, String totm, int id, float temp_value) {
        this.temp_type = temp_type;
        this.temp_div = temp_div;
        this.seqno = seqno;
        this.totm = totm;
        this.id = id;
        this.temp_value = temp_value;
    }
    private String temp_type;
    private String temp_div;
    private int seqno;
    private String totm;
    private int id;
    private float temp_value;

    public String getTemp_type() {
        return temp_type;
    }

    public void setTemp_type(String temp_type) {
        this.temp_type = temp_type;
    }

    public String getTemp_div() {
        return temp_div;
    }

    public void setTemp_div(String temp_div) {
        this.temp_div = temp_div;
    }

    public int getSeqno() {
        return seqno;
    }

    public void setSeqno(int seqno) {
        this.seqno = seqno;
    }

    public String getTotm() {
        return totm;
    }

    public void setTotm(String totm) {
        this.totm = totm;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getTemp_value() {
        return temp_value;
    }

    public void setTemp_value(float temp_value) {
        this.temp_value = temp_value;
    }
}
