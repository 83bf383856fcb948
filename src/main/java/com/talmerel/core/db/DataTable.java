/*
 * Holds a query result in memory as a list of column names plus rows of string cells.
 * CM.GetDataTable fills it, and readers such as dtoPPMR020.getDataParsing pair getColumnName(j)
 * with getRow(i).get(j).
 */
package com.talmerel.core.db;

import java.util.ArrayList;

/** 조회 결과: 칼럼명(드라이버가 준 그대로)과 행(셀은 문자열, NULL은 null). 인덱스는 0부터. */
public class DataTable {
    private ArrayList<String> columns = new ArrayList<String>();
    private ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();

    public DataTable() {
    }

    public void addColumn(String name) {
        // A null name is stored as "", so getColumnName never returns null.
        columns.add(name == null ? "" : name);
    }

    public void addRow(ArrayList<String> row) {
        rows.add(row);
    }

    public int getRowSize() {
        return rows.size();
    }

    public int getColumnSize() {
        return columns.size();
    }

    public String getColumnName(int idx) {
        return columns.get(idx);
    }

    public int getColumnIndex(String name) {
        // indexOf gives the first column with that exact name, or -1 when none matches. Case
        // counts.
        return columns.indexOf(name);
    }

    public ArrayList<String> getRow(int idx) {
        return rows.get(idx);
    }

    public void clear() {
        // Only the rows are dropped, and the column names stay.
        rows.clear();
    }
}
