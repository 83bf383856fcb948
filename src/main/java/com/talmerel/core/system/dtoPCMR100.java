/*
 * Turns the rows of a DataTable into a list of plain records, one per row, through getDataParsing.
 * Each record has an int ID and eight text fields. Every text field is copied as the cell's
 * toString text with no format check, so dates and times stay as whatever text the table supplies.
 * Fields whose column is absent or whose cell is null stay null, and ID stays 0.
 */
package com.talmerel.core.system;

import com.talmerel.core.db.DataTable;

import java.util.ArrayList;

public class dtoPCMR100 {
    /**
     * ID
     */
    private int ID;
    /**
     * 処理日
     */
    private String requestdt;
    /**
     * 設備
     */
    private String mchnm;
    /**
     * 工程名
     */
    private String wccdnm;
    /**
     * コール区分
     */
    private String callnm;
    /**
     * コールメッセージ
     */
    private String callmsg;
    /**
     * 処理状態名
     */
    private String statusnm;
    /**
     * 完了時間
     */
    private String completedt;
    /**
     * 処理内容
     */
    private String actionmsg;

    /**
     * Leaves ID at 0 and all text fields null until getDataParsing or the setters fill them.
     */
    public dtoPCMR100(){}

    public static ArrayList<dtoPCMR100> getDataParsing(DataTable table){
        // Returns an empty list for a table with zero rows. Rows are added in table order, one
        // object each, even when every cell in a row is null.
        ArrayList<dtoPCMR100> dtoPCMR100 = new ArrayList<>();
        for(int dtmRow = 0 ; dtmRow < table.getRowSize() ; dtmRow++){
            dtoPCMR100 dto = new dtoPCMR100();
            for(int dtmCol = 0 ; dtmCol < table.getColumnSize() ; dtmCol++){
                // Null cells are skipped, leaving the field at its default.
                if(table.getRow(dtmRow).get(dtmCol) != null){
                    String Cname = table.getColumnName(dtmCol); // 컬럼 명 가져오기
                    int colnum = table.getColumnIndex(Cname);
                    switch(Cname){
                        // The lower-case column "id" is stored in the field ID. It is parsed with
                        // Integer.parseInt, so "42" gives 42, while "42.0" or an empty string
                        // throws NumberFormatException and ends the whole parse.
                        case "id":
                            dto.setID(Integer.parseInt(table.getRow(dtmRow).get(colnum).toString()));
                            break;
                        case "requestdt":
                            // Text fields store the cell's toString result without trimming or
                            // validation.
                            dto.setRequestdt(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "mchnm":
                            dto.setMchnm(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "wccdnm":
                            dto.setWccdnm(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "callnm":
                            dto.setCallnm(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "callmsg":
                            dto.setCallmsg(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "statusnm":
                            dto.setStatusnm(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "completedt":
                            dto.setCompletedt(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "actionmsg":
                            dto.setActionmsg(table.getRow(dtmRow).get(colnum).toString());
                            break;
                    }
                }

            }
            dtoPCMR100.add(dto);
        }
        return dtoPCMR100;
    }

    /**
     * Returns 0 when the row had no non-null id cell; within this class that case looks the same
     * as a stored id of 0.
     */
    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getRequestdt() {
        return requestdt;
    }

    public void setRequestdt(String requestdt) {
        this.requestdt = requestdt;
    }

    public String getMchnm() {
        return mchnm;
    }

    public void setMchnm(String mchnm) {
        this.mchnm = mchnm;
    }

    public String getWccdnm() {
        return wccdnm;
    }

    public void setWccdnm(String wccdnm) {
        this.wccdnm = wccdnm;
    }

    public String getCallnm() {
        return callnm;
    }

    public void setCallnm(String callnm) {
        this.callnm = callnm;
    }

    public String getCallmsg() {
        return callmsg;
    }

    public void setCallmsg(String callmsg) {
        this.callmsg = callmsg;
    }

    public String getStatusnm() {
        return statusnm;
    }

    public void setStatusnm(String statusnm) {
        this.statusnm = statusnm;
    }

    public String getCompletedt() {
        return completedt;
    }

    public void setCompletedt(String completedt) {
        this.completedt = completedt;
    }

    public String getActionmsg() {
        return actionmsg;
    }

    public void setActionmsg(String actionmsg) {
        this.actionmsg = actionmsg;
    }
}
