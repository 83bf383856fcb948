/*
 * Holds an inserted id, mchcd, client id and transcnt, defaulting to 0 and empty strings so the
 * getters return no null until a caller sets one, plus two string arrays read by index.
 */
package com.talmerel.core.system;

public class dtoTMMU010 {

    private Integer insertedId = 0;
    private String mchcd = "";
    private String clientId = "";
    private String transcnt = "";

    private String temp_set[] = null;
    private String temp_sl[] = null;



    public Integer getInsertedId() { return insertedId; }

    public void setInsertedId(Integer insertedId) {this.insertedId = insertedId;}


    public void setMchcd(String mchcd){ this.mchcd= mchcd; }

    public String getMchcd() { return this.mchcd; }


    public void setClientId(String clientId){ this.clientId= clientId; }

    public String getClientId() { return this.clientId; }



    public void setTranscnt(String transcnt){ this.transcnt= transcnt; }

    public String getTranscnt() { return this.transcnt; }


    /**
     * Keeps the caller's array itself, so later changes to it show here; getTempSet throws
     * NullPointerException until this is called and ArrayIndexOutOfBoundsException for an index
     * outside the array.
     */
    public void setTempSet(String[] temp_set) { this.temp_set = temp_set; }
    public String getTempSet(int index) {
        return temp_set[index];
    }

    public void setTempSl(String[] temp_sl) { this.temp_sl = temp_sl; }
    public String getTempSl(int index) {
        return temp_sl[index];
    }
}
