/*
 * Turns each row of a DataTable into one record of 34 fields through getDataParsing; every field
 * has a matching column name in the switch. Recognised non-null cells are copied: workseq and
 * moldseq are parsed as int, eleven quantity and time columns as float, and the rest are kept as
 * text. Nothing is computed here; worktime, tacttime and the other figures are stored exactly as
 * the table delivers them. Unlike dtoBiitm, moldseq and cavity start at 0, not 1, when their
 * columns are missing or null.
 */
package com.talmerel.core.system;

import com.talmerel.core.db.DataTable;

import java.util.ArrayList;

public class dtoPCMU010 {
    /**
     * 作業指示番号
     */
    private String wordno;
    /**
     * 日付
     */
    private String workdt;
    /**
     * 昼/夜勤
     */
    private String daynight;
    /**
     * 作業順番
     */
    private int workseq;
    /**
     *　区分
     */
    private String workcd;
    /**
     * 作業区分
     */
    private String formcd;
    /**
     * 工程
     */
    private String wccd;
    /**
     * 設備
     */
    private String machinenm;
    /**
     * 品番
     */
    private String itemcd;
    /**
     * 品名
     */
    private String itemdesc;
    /**
     * カラー
     */
    private String color;
    /**
     * 仕様
     */
    private String spec;
    /**
     * 計画数量
     */
    private float planqty;
    /**
     * 作業数量
     */
    private float workqty;
    /**
     * 良品
     */
    private float goodqty;
    /**
     * 不良
     */
    private float badqty;
    /**
     * 作業開始時刻
     */
    private String sttm;
    /**
     * 作業終了時刻
     */
    private String totm;
    /**
     * 段取開始時刻
     */
    private String psttm;
    /**
     * 段取終了時刻
     */
    private String ptotm;
    /**
     * 稼動時間
     */
    private float  worktime;
    /**
     * 段取時間
     */
    private float  pworktime;
    /**
     * 目標数量
     */
    private float  goalqty;
    /**
     * 人員
     */
    private float  inwon;
    /**
     * サイクルタイム
     */
    private float  cycletime;
    /**
     * 稼働数/稼働時間（TACT)
     */
    private float  tacttime;
    /**
     * 段取者
     */
    private String entrynm;
    /**
     * 金型コード
     */
    private String moldcd;
    /**
     * 金型順序
     */
    private int    moldseq;
    /**
     * 金型数量
     */
    private float  cavity;
    /**
     * 処理状態
     */
    private String status;
    /**
     * 処理状態名
     */
    private String statusnm;
    /**
     * 金型種類
     */
    private String moldkind;
    /**
     * 金型種類名
     */
    private String moldkindnm;

    /**
     * Fields start at null or 0. No constructor takes values, so callers build an empty instance
     * and fill it with setters.
     */
    public dtoPCMU010(){}
    /**
     * PCMU010 Parsing
     */
    public static ArrayList<dtoPCMU010> getDataParsing(DataTable table){
        // Returns one object per table row, in row order, and an empty list when the table has no
        // rows. A NumberFormatException from any numeric cell ends the method, so it never returns
        // a partial list.
        ArrayList<dtoPCMU010> dtopcmu010 = new ArrayList<>();
        for(int dtmRow = 0 ; dtmRow < table.getRowSize() ; dtmRow++){
            dtoPCMU010 dto = new dtoPCMU010();
            for(int dtmCol = 0 ; dtmCol < table.getColumnSize() ; dtmCol++){
                /* 데이터 없는 컬럼은 설정할 필요가 없음 */
                if(table.getRow(dtmRow).get(dtmCol) != null){
                    // The name drives the switch, and the value is read at the index that
                    // getColumnIndex reports for that name.
                    String Cname = table.getColumnName(dtmCol); // 컬럼 명 가져오기
                    int colnum = table.getColumnIndex(Cname);
                    // Matching is exact and case-sensitive. A column named "WORKSEQ", or any name
                    // not listed, is ignored and its field keeps its default.
                    switch(Cname){
                        case "wordno":
                            dto.setWordno(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "workdt":
                            dto.setWorkdt(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "daynight":
                            dto.setDaynight(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "workseq":
                            // Integer.parseInt needs plain integer text: "3" gives 3, while "3.0",
                            // " 3" with a space, or an empty string throw NumberFormatException.
                            dto.setWorkseq(Integer.parseInt(table.getRow(dtmRow).get(colnum).toString()));
                            break;
                        case "workcd":
                            dto.setWorkcd(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "formcd":
                            dto.setFormcd(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "wccd":
                            dto.setWccd(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "machinenm":
                            dto.setMachinenm(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "itemcd":
                            dto.setItemcd(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "itemdesc":
                            dto.setItemdesc(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "color":
                            dto.setColor(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "spec":
                            dto.setSpec(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "planqty":
                            // Float.parseFloat accepts forms such as "120", "120.5" and "1e2". It
                            // also accepts "NaN" and "Infinity", which are stored unchanged. Text
                            // with a thousands separator, such as "1,200", throws.
                            dto.setPlanqty(Float.parseFloat(table.getRow(dtmRow).get(colnum).toString()));
                            break;
                        case "workqty":
                            dto.setWorkqty(Float.parseFloat(table.getRow(dtmRow).get(colnum).toString()));
                            break;
                        case "goodqty":
                            dto.setGoodqty(Float.parseFloat(table.getRow(dtmRow).get(colnum).toString()));
                            break;
                        case "badqty":
                            dto.setBadqty(Float.parseFloat(table.getRow(dtmRow).get(colnum).toString()));
                            break;
                        case "sttm":
                            // Times are kept as the cell's text and are not parsed, so their
                            // format is whatever the data source supplies. Comparing or
                            // subtracting them needs a conversion outside this class.
                            dto.setSttm(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "totm":
                            dto.setTotm(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "psttm":
                            dto.setPsttm(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "ptotm":
                            dto.setPtotm(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "worktime":
                            // worktime and pworktime are copied from the table; they are not
                            // worked out here from sttm, totm, psttm or ptotm.
                            dto.setWorktime(Float.parseFloat(table.getRow(dtmRow).get(colnum).toString()));
                            break;
                        case "pworktime":
                            dto.setPworktime(Float.parseFloat(table.getRow(dtmRow).get(colnum).toString()));
                            break;
                        case "goalqty":
                            dto.setGoalqty(Float.parseFloat(table.getRow(dtmRow).get(colnum).toString()));
                            break;
                        case "inwon":
                            dto.setInwon(Float.parseFloat(table.getRow(dtmRow).get(colnum).toString()));
                            break;
                        case "cycletime":
                            dto.setCycletime(Float.parseFloat(table.getRow(dtmRow).get(colnum).toString()));
                            break;
                        case "tacttime":
                            // tacttime is also read as given. This class never divides workqty by
                            // worktime, so a zero or missing value causes no division error here.
                            dto.setTacttime(Float.parseFloat(table.getRow(dtmRow).get(colnum).toString()));
                            break;
                        case "entrynm":
                            dto.setEntrynm(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "moldcd":
                            dto.setMoldcd(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "moldseq":
                            // A missing or null moldseq cell leaves 0 here, while dtoBiitm starts
                            // the same field at 1, so code that mixes the two cannot assume the
                            // same default.
                            dto.setMoldseq(Integer.parseInt(table.getRow(dtmRow).get(colnum).toString()));
                            break;
                        case "cavity":
                            dto.setCavity(Float.parseFloat(table.getRow(dtmRow).get(colnum).toString()));
                            break;
                        case "status":
                            dto.setStatus(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "statusnm":
                            dto.setStatusnm(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "moldkind":
                            dto.setMoldkind(table.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "moldkindnm":
                            dto.setMoldkindnm(table.getRow(dtmRow).get(colnum).toString());
                            break;
                    }
                }
            }
            // The object is added even when every cell in the row was null, so when no exception
            // is thrown the list size equals the table's row count.
            dtopcmu010.add(dto);
        }
        return dtopcmu010;
    }

    public String getWordno() {
        return wordno;
    }

    /**
     * Setters store the value as given, with no null, range or format check. getDataParsing calls
     * them only with non-null text or parsed numbers.
     */
    public void setWordno(String wordno) {
        this.wordno = wordno;
    }

    public String getWorkdt() {
        return workdt;
    }

    public void setWorkdt(String workdt) {
        this.workdt = workdt;
    }

    public String getDaynight() {
        return daynight;
    }

    public void setDaynight(String daynight) {
        this.daynight = daynight;
    }

    /**
     * Returns 0 when the workseq column was absent or its cell was null.
     */
    public int getWorkseq() {
        return workseq;
    }

    public void setWorkseq(int workseq) {
        this.workseq = workseq;
    }

    public String getWorkcd() {
        return workcd;
    }

    public void setWorkcd(String workcd) {
        this.workcd = workcd;
    }

    public String getFormcd() {
        return formcd;
    }

    public void setFormcd(String formcd) {
        this.formcd = formcd;
    }

    public String getWccd() {
        return wccd;
    }

    public void setWccd(String wccd) {
        this.wccd = wccd;
    }

    public String getMachinenm() {
        return machinenm;
    }

    public void setMachinenm(String machinenm) {
        this.machinenm = machinenm;
    }

    public String getItemcd() {
        return itemcd;
    }

    public void setItemcd(String itemcd) {
        this.itemcd = itemcd;
    }

    public String getItemdesc() {
        return itemdesc;
    }

    public void setItemdesc(String itemdesc) {
        this.itemdesc = itemdesc;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    /**
     * Quantities are floats, so whole counts above 16,777,216 (2^24) can lose precision; beyond
     * that value not every integer can be represented.
     */
    public float getPlanqty() {
        return planqty;
    }

    public void setPlanqty(float planqty) {
        this.planqty = planqty;
    }

    public float getWorkqty() {
        return workqty;
    }

    public void setWorkqty(float workqty) {
        this.workqty = workqty;
    }

    public float getGoodqty() {
        return goodqty;
    }

    /**
     * goodqty and badqty are stored independently; nothing here checks that they add up to
     * workqty.
     */
    public void setGoodqty(float goodqty) {
        this.goodqty = goodqty;
    }

    public float getBadqty() {
        return badqty;
    }

    public void setBadqty(float badqty) {
        this.badqty = badqty;
    }

    public String getSttm() {
        return sttm;
    }

    public void setSttm(String sttm) {
        this.sttm = sttm;
    }

    public String getTotm() {
        return totm;
    }

    public void setTotm(String totm) {
        this.totm = totm;
    }

    public String getPsttm() {
        return psttm;
    }

    public void setPsttm(String psttm) {
        this.psttm = psttm;
    }

    public String getPtotm() {
        return ptotm;
    }

    public void setPtotm(String ptotm) {
        this.ptotm = ptotm;
    }

    /**
     * Returns 0 when no worktime cell was present, which looks the same as a recorded value of
     * zero.
     */
    public float getWorktime() {
        return worktime;
    }

    public void setWorktime(float worktime) {
        this.worktime = worktime;
    }

    public float getPworktime() {
        return pworktime;
    }

    public void setPworktime(float pworktime) {
        this.pworktime = pworktime;
    }

    public float getGoalqty() {
        return goalqty;
    }

    public void setGoalqty(float goalqty) {
        this.goalqty = goalqty;
    }

    /**
     * inwon is a float like the other counts, so a fractional value such as 1.5 is kept as is.
     */
    public float getInwon() {
        return inwon;
    }

    public void setInwon(float inwon) {
        this.inwon = inwon;
    }

    public float getCycletime() {
        return cycletime;
    }

    public void setCycletime(float cycletime) {
        this.cycletime = cycletime;
    }

    public float getTacttime() {
        return tacttime;
    }

    public void setTacttime(float tacttime) {
        this.tacttime = tacttime;
    }

    public String getEntrynm() {
        return entrynm;
    }

    public void setEntrynm(String entrynm) {
        this.entrynm = entrynm;
    }

    public String getMoldcd() {
        return moldcd;
    }

    public void setMoldcd(String moldcd) {
        this.moldcd = moldcd;
    }

    public int getMoldseq() {
        return moldseq;
    }

    public void setMoldseq(int moldseq) {
        this.moldseq = moldseq;
    }

    /**
     * Returns 0 for a row without a cavity value. A caller multiplying by it gets 0, not the
     * result that dtoBiitm's starting value of 1 would give.
     */
    public float getCavity() {
        return cavity;
    }

    public void setCavity(float cavity) {
        this.cavity = cavity;
    }

    public String getStatus() {
        return status;
    }

    /**
     * status and statusnm are separate columns, each copied from its own cell; setting one never
     * updates the other.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusnm() {
        return statusnm;
    }

    public void setStatusnm(String statusnm) {
        this.statusnm = statusnm;
    }

    public String getMoldkind() {
        return moldkind;
    }

    public void setMoldkind(String moldkind) {
        this.moldkind = moldkind;
    }

    public String getMoldkindnm() {
        return moldkindnm;
    }

    /**
     * This is the last field in both the switch and the field list. A new column needs a field, a
     * getter, a setter and a case in getDataParsing, or its value is ignored without any error.
     */
    public void setMoldkindnm(String moldkindnm) {
        this.moldkindnm = moldkindnm;
    }
}
