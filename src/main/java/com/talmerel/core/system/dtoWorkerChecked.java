/*
 * Holds a workercd with its workernm and an idx, and defines identity by workercd alone, so lists
 * and hash sets can find or remove an entry from the code only.
 */
package com.talmerel.core.system;

public class dtoWorkerChecked {

    private int idx = 0;

    private String workercd = "";
    private String workernm = "";

    public dtoWorkerChecked() { }
    public dtoWorkerChecked(String workercd){
        this.workercd = workercd;
    }

    /**
     * idx and workernm are ignored, so two entries with the same workercd but different names are
     * equal; a null workercd equals only another null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        dtoWorkerChecked that = (dtoWorkerChecked) o;

        if (workercd != null ? !workercd.equals(that.workercd) : that.workercd != null) return false;

        return true;
    }

    /**
     * Consistent with equals: it hashes workercd only, with 0 for null.
     */
    @Override
    public int hashCode() {
        return workercd != null ? workercd.hashCode() : 0;
    }




    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }




    public String getWorkercd(){
        return workercd;
    }

    public void setWorkercd(String workercd){
        this.workercd = workercd;
    }


    public String getWorkernm(){
        return workernm;
    }

    public void setWorkernm(String workernm){
        this.workernm = workernm;
    }

}
