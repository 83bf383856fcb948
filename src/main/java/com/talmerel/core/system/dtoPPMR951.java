/*
 * Holds one row of a machine's monitoring state (current temperature against upper and lower
 * limits, drying start and end, filter timing, material flag and a numeric result code) and builds
 * a list of them from a DataTable. getDataParsing walks every row and each non-null cell, matches
 * the column name, converts the text and stores it. For the result column it also sets the Korean
 * status label statusnm from the code right away. Several setters are private, so daynight, mchnm,
 * statusnm, the current temperature, the filterChg pair, inputdt and hasMatYn can be written only
 * by getDataParsing and are read-only to other classes.
 */
package com.talmerel.core.system;

import com.talmerel.core.db.DataTable;

import java.util.ArrayList;

/**
 * No constructor is declared. The three temperature floats start at 0.0, and every String and
 * Integer field starts null until parsing or a setter fills it.
 */
public class dtoPPMR951 {
    private String workcd;
    public String getWorkcd() {
        return workcd;
    }
    public void setWorkcd(String workcd) {
        this.workcd = workcd;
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
    private void setDaynight(String daynight) {
        this.daynight = daynight;
    }

    private String mchnm;
    public String getMchnm() {
        return mchnm;
    }
    private void setMchnm(String mchnm) {
        this.mchnm = mchnm;
    }

    /**
     * An Integer, so it stays null when the result column is missing or null, and statusnm then
     * stays null as well.
     */
    private Integer result;
    public Integer getResult() {
        return result;
    }
    public void setResult(Integer result) {
        this.result = result;
    }

    private String statusnm;
    public String getStatusnm() {
        return statusnm;
    }
    /**
     * Private and called only from the result case in getDataParsing. Calling setResult from
     * outside does not update this label.
     */
    private void setStatusnm(String statusnm) {
        this.statusnm = statusnm;
    }

    /**
     * A primitive float: a missing or null column leaves 0.0, which looks the same as a real
     * reading of zero.
     */
    private float temp_cur;
    public float getTempCur() {
        return temp_cur;
    }
    private void setTempCur(float temp_cur) {
        this.temp_cur = temp_cur;
    }

    private float temp_maxsl;
    public float getTempMaxsl() {
        return temp_maxsl;
    }
    public void setTempMaxsl(float temp_maxsl) {
        this.temp_maxsl = temp_maxsl;
    }

    private float temp_minsl;
    public float getTempMinsl() {
        return temp_minsl;
    }
    public void setTempMinsl(float temp_minsl) {
        this.temp_minsl = temp_minsl;
    }

    private String dry_sttm;
    public String getDrySttm() {
        return dry_sttm;
    }
    public void setDrySttm(String dry_sttm) {
        this.dry_sttm = dry_sttm;
    }

    private String dry_totm;
    public String getDryTotm() {
        return dry_totm;
    }
    public void setDryTotm(String dry_totm) {
        this.dry_totm = dry_totm;
    }

    /**
     * Filled from a column spelled exactly filterChgDd. The filterSet and filterCur fields instead
     * come from snake_case columns such as filter_set_dd.
     */
    private String filterChgDd;
    public String getFilterChgDd() {
        return filterChgDd;
    }
    private void setFilterChgDd(String filterChgDd) {
        this.filterChgDd = filterChgDd;
    }

    private String filterChgHh;
    public String getFilterChgHh() {
        return filterChgHh;
    }
    private void setFilterChgHh(String filterChgHh) { this.filterChgHh = filterChgHh; }

    private String inputdt;
    public String getInputdt() { return inputdt; }
    private void setInputdt(String inputdt) {
        this.inputdt = inputdt;
    }

    private String filterSetDd;
    public String getFilterSetDd() {
        return filterSetDd;
    }
    public void setFilterSetDd(String filterSetDd) {
        this.filterSetDd = filterSetDd;
    }

    private String filterSetHh;
    public String getFilterSetHh() {
        return filterSetHh;
    }
    public void setFilterSetHh(String filterSetHh) {
        this.filterSetHh = filterSetHh;
    }

    private String filterCurDd;
    public String getFilterCurDd() {
        return filterCurDd;
    }
    public void setFilterCurDd(String filterCurDd) {
        this.filterCurDd = filterCurDd;
    }

    private String filterCurHh;
    public String getFilterCurHh() {
        return filterCurHh;
    }
    public void setFilterCurHh(String filterCurHh) {
        this.filterCurHh = filterCurHh;
    }

    /**
     * An Integer parsed with Integer.valueOf, so it is null when absent and throws on non-integer
     * text.
     */
    private Integer workdaygbn;
    public Integer getWorkdaygbn() {
        return workdaygbn;
    }
    public void setWorkdaygbn(Integer workdaygbn) {
        this.workdaygbn = workdaygbn;
    }

    /**
     * Filled from the has_mat_yn column and stored as text unchanged; no check is made on its
     * value.
     */
    private String hasMatYn;
    public String getHasMatYn() {
        return hasMatYn;
    }
    private void setHasMatYn(String hasMatYn) {
        this.hasMatYn = hasMatYn;
    }
    /**
     * Returns one item per row in row order, and an empty table gives an empty list. Cells go to
     * the String setters without toString, so each cell read here is already a String. A
     * non-numeric value in result, workdaygbn or any temp column throws NumberFormatException and
     * the whole call fails.
     */
    public static ArrayList<dtoPPMR951> getDataParsing(DataTable dt){
        ArrayList<dtoPPMR951> result = new ArrayList<>();
        for (int i = 0; i < dt.getRowSize(); i++) {
            dtoPPMR951 item = new dtoPPMR951();
            for (int j = 0; j < dt.getColumnSize(); j++) {
                // Null cells are skipped, so the field keeps its default and, for result, no
                // status label is set.
                if(dt.getRow(i).get(j) != null){
                    String columnName = dt.getColumnName(j);
                    int index = dt.getColumnIndex(columnName);
                    // Names are matched exactly and case-sensitively; for example, a column named
                    // filterSetDd would not match filter_set_dd and would be ignored.
                    switch (columnName){
                        case "workcd":
                            item.setWorkcd(dt.getRow(i).get(index));
                            break;
                        case "workdt":
                            item.setWorkdt(dt.getRow(i).get(index));
                            break;
                        case "daynight":
                            item.setDaynight(dt.getRow(i).get(index));
                            break;
                        case "mchnm":
                            item.setMchnm(dt.getRow(i).get(index));
                            break;
                        case "result":
                            // The code is stored first so the nested switch can read it back.
                            // Unboxing getResult() cannot fail here, because Integer.valueOf
                            // either returns a value or throws.
                            item.setResult(Integer.valueOf(dt.getRow(i).get(index)));
                            // Maps codes 0 to 8 to labels: 0 not received, 1 running, 2 drying in
                            // progress, 3 temperature low, 4 temperature high, 5 hopper level low,
                            // 6 filter change overdue, 7 sensor wire broken, 8 sensor wired in
                            // reverse. Any other code, such as 9 or -1, matches no case and leaves
                            // statusnm null on a new item.
                            switch (item.getResult()){
                                case 0:
                                    item.setStatusnm("미수신");
                                    break;
                                case 1:
                                    item.setStatusnm("가동중");
                                    break;
                                case 2:
                                    item.setStatusnm("건조작업중");
                                    break;
                                case 3:
                                    item.setStatusnm("온도낮음");
                                    break;
                                case 4:
                                    item.setStatusnm("온도높음");
                                    break;
                                case 5:
                                    item.setStatusnm("호퍼잔량부족");
                                    break;
                                case 6:
                                    item.setStatusnm("필터교환만료");
                                    break;
                                case 7:
                                    item.setStatusnm("센서단선");
                                    break;
                                case 8:
                                    item.setStatusnm("센서역결선");
                                    break;
                            }
                            // This break leaves the outer switch; the breaks inside the nested
                            // switch only leave that inner switch.
                            break;
                        case "temp_cur":
                            // For example, "23.5" gives 23.5f; parseFloat trims surrounding spaces
                            // but throws on text that is not a number.
                            item.setTempCur(Float.parseFloat(dt.getRow(i).get(index)));
                            break;
                        case "temp_maxsl":
                            item.setTempMaxsl(Float.parseFloat(dt.getRow(i).get(index)));
                            break;
                        case "temp_minsl":
                            item.setTempMinsl(Float.parseFloat(dt.getRow(i).get(index)));
                            break;
                        case "dry_sttm":
                            item.setDrySttm(dt.getRow(i).get(index));
                            break;
                        case "dry_totm":
                            item.setDryTotm(dt.getRow(i).get(index));
                            break;
                        case "filterChgDd":
                            item.setFilterChgDd(dt.getRow(i).get(index));
                            break;
                        case "filterChgHh":
                            item.setFilterChgHh(dt.getRow(i).get(index));
                            break;
                        case "inputdt":
                            item.setInputdt(dt.getRow(i).get(index));
                            break;
                        // The four filter_set and filter_cur columns are snake_case, while their
                        // fields and setters use camelCase names.
                        case "filter_set_dd":
                            item.setFilterSetDd(dt.getRow(i).get(index));
                            break;
                        case "filter_set_hh":
                            item.setFilterSetHh(dt.getRow(i).get(index));
                            break;
                        case "filter_cur_dd":
                            item.setFilterCurDd(dt.getRow(i).get(index));
                            break;
                        case "filter_cur_hh":
                            item.setFilterCurHh(dt.getRow(i).get(index));
                            break;
                        case "workdaygbn":
                            item.setWorkdaygbn(Integer.valueOf(dt.getRow(i).get(index)));
                            break;
                        case "has_mat_yn":
                            item.setHasMatYn(dt.getRow(i).get(index));
                            break;
                        // Unlisted columns are ignored, so extra query columns leave the item as
                        // it is.
                        default:
                            break;
                    }
                }
            }

            // Added even when no cell matched, giving an item that holds only default values.
            result.add(item);
        }

        return result;
    }
}
