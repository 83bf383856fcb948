/*
 * Holds one row of work results (plan, actual, goal and defect quantities, status text, mold
 * remark and inspection slots) and builds a list of these rows from a DataTable. getDataParsing
 * walks every row and each non-null cell, matches the column name against a fixed set of names,
 * converts the text to the field's type and stores it through the public setters. A field whose
 * column is absent, null or not matched keeps its Java default: null for the Strings and status, 0
 * for the float quantities.
 */
package com.talmerel.core.system;

import com.talmerel.core.db.DataTable;

import java.util.ArrayList;

/**
 * No constructor is declared, so a new instance starts with every field at its default. Each field
 * is a plain mutable property with a public getter and setter.
 */
public class dtoPPMR902 {
    private String wordno;
    public String getWordno() {
        return wordno;
    }
    public void setWordno(String wordno) {
        this.wordno = wordno;
    }

    private String workdt;
    public String getWorkdt() {
        return workdt;
    }
    public void setWorkdt(String workdt) {
        this.workdt = workdt;
    }

    private String daynight;
    public String getDaynight() {
        return daynight;
    }
    public void setDaynight(String daynight) {
        this.daynight = daynight;
    }

    private String workcd;
    public String getWorkcd() {
        return workcd;
    }
    public void setWorkcd(String workcd) {
        this.workcd = workcd;
    }

    /**
     * getDataParsing fills this from the displaynm column; it has no case for a column named
     * mchnm.
     */
    private String mchnm;
    public String getMchnm() {
        return mchnm;
    }
    public void setMchnm(String mchnm) {
        this.mchnm = mchnm;
    }

    private String itemcd;
    public String getItemcd() {
        return itemcd;
    }
    public void setItemcd(String itemcd) {
        this.itemcd = itemcd;
    }

    private String itemdesc;
    public String getItemdesc() {
        return itemdesc;
    }
    public void setItemdesc(String itemdesc) {
        this.itemdesc = itemdesc;
    }

    /**
     * The float quantities are primitives, so a missing or null column leaves 0.0, and a stored
     * zero cannot be told apart from no value.
     */
    private float planqty;
    public float getPlanqty() {
        return planqty;
    }
    public void setPlanqty(float planqty) {
        this.planqty = planqty;
    }

    private float workqty;
    public float getWorkqty() {
        return workqty;
    }
    public void setWorkqty(float workqty) {
        this.workqty = workqty;
    }
    
    private float efficienty;
    public float getEfficienty() {
        return efficienty;
    }
    public void setEfficienty(float efficienty) {
        this.efficienty = efficienty;
    }

    private float badqty;
    public float getBadqty() {
        return badqty;
    }
    public void setBadqty(float badqty) {
        this.badqty = badqty;
    }

    private float badrate;
    public float getBadrate() {
        return badrate;
    }
    public void setBadrate(float badrate) {
        this.badrate = badrate;
    }

    private float goalqty;
    public float getGoalqty() {
        return goalqty;
    }
    public void setGoalqty(float goalqty) {
        this.goalqty = goalqty;
    }

    /**
     * A boxed Integer, so unlike the float fields it stays null when the status column is missing
     * or null.
     */
    private Integer status;
    public Integer getStatus() {
        return status;
    }
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Copied as-is from the statusnm column; nothing in this class derives it from status.
     */
    private String statusnm;
    public String getStatusnm() {
        return statusnm;
    }
    public void setStatusnm(String statusnm) {
        this.statusnm = statusnm;
    }

    private String moldremark;
    public String getMoldremark() {
        return moldremark;
    }
    public void setMoldremark(String moldremark) {
        this.moldremark = moldremark;
    }

    /**
     * None of the four inspdecision or four insptime fields has a case in getDataParsing. They
     * stay null after parsing and change only through their setters.
     */
    private String inspdecision1;
    public String getInspdecision1() {
        return inspdecision1;
    }
    public void setInspdecision1(String inspdecision1) {
        this.inspdecision1 = inspdecision1;
    }

    private String inspdecision2;
    public String getInspdecision2() {
        return inspdecision2;
    }
    public void setInspdecision2(String inspdecision2) {
        this.inspdecision2 = inspdecision2;
    }

    private String inspdecision3;
    public String getInspdecision3() {
        return inspdecision3;
    }
    public void setInspdecision3(String inspdecision3) {
        this.inspdecision3 = inspdecision3;
    }

    private String inspdecision4;
    public String getInspdecision4() {
        return inspdecision4;
    }
    public void setInspdecision4(String inspdecision4) {
        this.inspdecision4 = inspdecision4;
    }

    private String insptime1;
    public String getInsptime1() {
        return insptime1;
    }
    public void setInsptime1(String insptime1) {
        this.insptime1 = insptime1;
    }

    private String insptime2;
    public String getInsptime2() {
        return insptime2;
    }
    public void setInsptime2(String insptime2) {
        this.insptime2 = insptime2;
    }

    private String insptime3;
    public String getInsptime3() {
        return insptime3;
    }
    public void setInsptime3(String insptime3) {
        this.insptime3 = insptime3;
    }

    private String insptime4;
    public String getInsptime4() {
        return insptime4;
    }
    public void setInsptime4(String insptime4) {
        this.insptime4 = insptime4;
    }

    /**
     * Builds one item per row of dt, in row order, so result.get(i) matches row i. An empty table
     * gives an empty list. Text that is not a number in a float column or in status throws
     * NumberFormatException out of this method, so no list is returned at all.
     */
    public static ArrayList<dtoPPMR902> getDataParsing(DataTable dt){
        ArrayList<dtoPPMR902> result = new ArrayList<>();

        for (int i = 0; i < dt.getRowSize(); i++) {
            dtoPPMR902 item = new dtoPPMR902();
            for (int j = 0; j < dt.getColumnSize(); j++) {
                // Null cells are skipped entirely, so the field keeps its default instead of being
                // set from the cell.
                if(dt.getRow(i).get(j) != null){
                    String columnName = dt.getColumnName(j);
                    int index = dt.getColumnIndex(columnName);
                    // A String switch matches exactly and is case-sensitive, so a column named
                    // WORKCD or work_cd falls to default and is ignored.
                    switch (columnName){
                        case "wordno":
                            item.setWordno(dt.getRow(i).get(index).toString());
                            break;
                        case "workdt":
                            item.setWorkdt(dt.getRow(i).get(index).toString());
                            break;
                        case "daynight":
                            item.setDaynight(dt.getRow(i).get(index).toString());
                            break;
                        case "workcd":
                            item.setWorkcd(dt.getRow(i).get(index).toString());
                            break;
                        case "displaynm":
                            item.setMchnm(dt.getRow(i).get(index).toString());
                            break;
                        case "itemcd":
                            item.setItemcd(dt.getRow(i).get(index).toString());
                            break;
                        case "itemdesc":
                            item.setItemdesc(dt.getRow(i).get(index).toString());
                            break;
                        case "planqty":
                            // Float.parseFloat trims surrounding whitespace: "120" gives 120.0f, "
                            // 3.5 " gives 3.5f, and text such as "n/a" throws
                            // NumberFormatException.
                            item.setPlanqty(Float.parseFloat(dt.getRow(i).get(index).toString()));
                            break;
                        case "workqty":
                            item.setWorkqty(Float.parseFloat(dt.getRow(i).get(index).toString()));
                            break;
                        case "efficienty":
                            item.setEfficienty(Float.parseFloat(dt.getRow(i).get(index).toString()));
                            break;
                        case "badqty":
                            item.setBadqty(Float.parseFloat(dt.getRow(i).get(index).toString()));
                            break;
                        case "badrate":
                            item.setBadrate(Float.parseFloat(dt.getRow(i).get(index).toString()));
                            break;
                        case "goalqty":
                            item.setGoalqty(Float.parseFloat(dt.getRow(i).get(index).toString()));
                            break;
                        case "status":
                            // Integer.valueOf takes only a whole number: "3" gives 3, while "3.0"
                            // or " 3" throws NumberFormatException. Unlike parseFloat, it does not
                            // trim spaces.
                            item.setStatus(Integer.valueOf(dt.getRow(i).get(index).toString()));
                            break;
                        case "statusnm":
                            item.setStatusnm(dt.getRow(i).get(index).toString());
                            break;
                        case "moldremark":
                            item.setMoldremark(dt.getRow(i).get(index).toString());
                            break;
                        // Columns not listed above are ignored, so extra columns in the query
                        // result leave the item unchanged.
                        default:
                            break;
                    }
                }
            }

            // The item is added even when every cell was null or unmatched; it then holds only
            // default values.
            result.add(item);
        }

        return result;
    }
}
