/*
 * Holds one row of the efficiency result and turns a DataTable into a list of these rows. Columns
 * are matched by exact label.
 */
package com.talmerel.core.system;

import com.talmerel.core.db.DataTable;

import java.util.ArrayList;

public class dtoPPMR020 {
    private String totgbn;
    public String getTotgbn() {
        return totgbn;
    }
    public void setTotgbn(String totgbn) {
        this.totgbn = totgbn;
    }

    /**
     * -1 stays when the row has no gbn column or its cell is NULL.
     */
    private int gbn = -1;
    public int getGbn() {
        return gbn;
    }
    public void setGbn(int gbn) {
        this.gbn = gbn;
    }

    private String gbnnm;
    public String getGbnnm() {
        return gbnnm;
    }
    public void setGbnnm(String gbnnm) {
        this.gbnnm = gbnnm;
    }

    private String daynight;
    public String getDaynight() {
        return daynight;
    }
    public void setDaynight(String daynight) {
        this.daynight = daynight;
    }

    private float rate = 0.0f;
    public float getRate() {
        return rate;
    }
    public void setRate(float rate) {
        this.rate = rate;
    }

    /**
     * Builds one item per table row, in table order. Each cell is routed by its column label, so
     * column order does not matter. Labels other than the five handled ones, and NULL cells, are
     * skipped and leave the field at its default. For example, a row with gbn "2" and rate "85.5"
     * gives gbn 2 and rate 85.5f.
     */
    public static ArrayList<dtoPPMR020> getDataParsing(DataTable dt){
        ArrayList<dtoPPMR020> result = new ArrayList<>();
        for (int i = 0; i < dt.getRowSize(); i++) {
            dtoPPMR020 item = new dtoPPMR020();
            for (int j = 0; j < dt.getColumnSize(); j++) {
                // The null check is what keeps SQL NULLs away from parseInt and parseFloat below.
                if(dt.getRow(i).get(j) != null){
                    String columnName = dt.getColumnName(j);
                    // index is the first column carrying this label. It equals j unless two
                    // columns share a label, and then the first one's cell is read.
                    int index = dt.getColumnIndex(columnName);
                    switch (columnName){
                        case "totgbn":
                            item.setTotgbn(dt.getRow(i).get(index));
                            break;
                        case "gbn":
                            // Integer.parseInt throws NumberFormatException for text that is not a
                            // whole number, such as "2.0", and that stops the whole parse.
                            item.setGbn(Integer.parseInt(dt.getRow(i).get(index)));
                            break;
                        case "gbnnm":
                            item.setGbnnm(dt.getRow(i).get(index));
                            break;
                        case "daynight":
                            item.setDaynight(dt.getRow(i).get(index));
                            break;
                        case "rate":
                            // Float.parseFloat accepts forms such as "85.5" or "1E2". Anything
                            // else throws, as with gbn.
                            item.setRate(Float.parseFloat(dt.getRow(i).get(index)));
                            break;
                    }
                }
            }
            result.add(item);
        }
        return result;
    }
}
