/*
 * Holds one record of twelve fields, built either from the rows of a DataTable by getDataParsing
 * or from an Android Parcel. getDataParsing makes one object per row. It fills only the fields
 * whose column name it recognises and whose cell is non-null, so the other fields keep their
 * initial values: null for text, 0 for cycletime, and 1 for moldseq and cavity. writeToParcel and
 * readFromParcel share one fixed field order, which lets an instance move between Android
 * components through CREATOR.
 */
package com.talmerel.core.system;

import android.os.Parcel;
import android.os.Parcelable;

import com.talmerel.core.db.DataTable;

import java.util.ArrayList;

/**
 * The twelve fields are flattened in declaration order, so a new field must be added at the same
 * position in both writeToParcel and readFromParcel.
 */
public class dtoBiitm implements Parcelable {
    /**
     * 品番
     */

    private String itemcd;
    /**
     * 品名
     */
    private String itemdesc;
    /**
     * 品目コード
     */
    private String itemkind;
    /**
     * 品目
     */
    private String itemkindnm;
    /**
     * プロジェクトコード
     */
    private String pjtcd;
    /**
     * カラー
     */
    private String color;

    /**
     * サイクルタイム
     */
    private float cycletime;
    /**
     * 金型コード
     */
    private String moldcd;

    /**
     * 金型順番
     */
    private int moldseq = 1;

    /**
     * 金型種類コード
     */
    private String moldkind;

    /**
     * 金型種類
     */
    private String moldkindnm;

    /**
     * 金型キャビティ数量
     */
    private float cavity = 1;

    /**
     * Leaves every field at its initializer: moldseq 1, cavity 1, cycletime 0 and every text field
     * null.
     */
    public dtoBiitm() {
    }

    public dtoBiitm(Parcel in) {
        // Fields are read in exactly the order writeToParcel wrote them. The Parcel carries no
        // names, so any mismatch shifts every later value.
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // Zero means the flattened data holds no special objects such as file descriptors; only
        // strings, floats and one int are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: eight strings with cycletime as a float, moldseq as an
        // int and cavity as a float, matching readFromParcel step for step. Parcel writes a null
        // string as null and reads it back as null.
        dest.writeString(itemcd);
        dest.writeString(itemdesc);
        dest.writeString(itemkind);
        dest.writeString(itemkindnm);
        dest.writeString(pjtcd);
        dest.writeString(color);
        dest.writeFloat(cycletime);
        dest.writeString(moldcd);
        dest.writeInt(moldseq);
        dest.writeString(moldkind);
        dest.writeString(moldkindnm);
        dest.writeFloat(cavity);
    }

    private void readFromParcel(Parcel src){
        itemcd=src.readString();
        itemdesc=src.readString();
        itemkind=src.readString();
        itemkindnm=src.readString();
        pjtcd=src.readString();
        color=src.readString();
        cycletime=src.readFloat();
        moldcd=src.readString();
        moldseq=src.readInt();
        moldkind=src.readString();
        moldkindnm=src.readString();
        cavity=src.readFloat();
    }

    /**
     * 데이터 파싱하는 메소드
     */
    public static ArrayList<dtoBiitm> getDataParsing(DataTable dtmBiitm){
        // Returns an empty list for a table with no rows, otherwise one object per row in row
        // order. Numeric columns go through Float.parseFloat or Integer.parseInt on the cell's
        // toString text. Text such as "abc", or "2.0" in moldseq, throws NumberFormatException and
        // no list is returned. Example: cells itemcd "A1", cycletime "12.5" and a null moldseq
        // give itemcd "A1", cycletime 12.5 and moldseq left at 1.
        ArrayList<dtoBiitm> dtoBiitm = new ArrayList<>();
        for(int dtmRow = 0 ; dtmRow < dtmBiitm.getRowSize() ; dtmRow++){
            dtoBiitm dto = new dtoBiitm();
            for(int dtmCol = 0 ; dtmCol < dtmBiitm.getColumnSize() ; dtmCol++){
                // A null cell is skipped rather than stored, so it cannot overwrite a field's
                // initial value such as moldseq 1.
                if(dtmBiitm.getRow(dtmRow).get(dtmCol) != null){
                    String Cname = dtmBiitm.getColumnName(dtmCol); // 컬럼 명 가져오기
                    int colnum = dtmBiitm.getColumnIndex(Cname);
                    // The string switch compares names exactly, including case; a column with any
                    // other name matches no case and has no effect.
                    switch(Cname){
                        case "itemcd":
                            dto.setItemcd(dtmBiitm.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "itemdesc":
                            dto.setItemdesc(dtmBiitm.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "itemkind":
                            dto.setItemkind(dtmBiitm.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "itemkindnm":
                            dto.setItemkindnm(dtmBiitm.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "pjtcd":
                            dto.setPjtcd(dtmBiitm.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "color":
                            dto.setColor(dtmBiitm.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "cycletime":
                            dto.setCycletime(Float.parseFloat(dtmBiitm.getRow(dtmRow).get(colnum).toString()));
                            break;
                        case "moldcd":
                            dto.setMoldcd(dtmBiitm.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "moldseq":
                            dto.setMoldseq(Integer.parseInt(dtmBiitm.getRow(dtmRow).get(colnum).toString()));
                            break;
                        case "moldkind":
                            dto.setMoldkind(dtmBiitm.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "moldkindnm" :
                            dto.setMoldkindnm(dtmBiitm.getRow(dtmRow).get(colnum).toString());
                            break;
                        case "cavity" :
                            dto.setCavity(Float.parseFloat(dtmBiitm.getRow(dtmRow).get(colnum).toString()));
                            break;
                    }
                }

            }
            dtoBiitm.add(dto);
        }
        return dtoBiitm;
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

    public String getItemkind() {
        return itemkind;
    }

    public void setItemkind(String itemkind) {
        this.itemkind = itemkind;
    }

    public String getItemkindnm() {
        return itemkindnm;
    }

    public void setItemkindnm(String itemkindnm) {
        this.itemkindnm = itemkindnm;
    }

    public String getPjtcd() {
        return pjtcd;
    }

    public void setPjtcd(String pjtcd) {
        this.pjtcd = pjtcd;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public float getCycletime() {
        return cycletime;
    }

    public void setCycletime(float cycletime) {
        this.cycletime = cycletime;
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

    public String getMoldkind() {
        return moldkind;
    }

    public void setMoldkind(String moldkind) {
        this.moldkind = moldkind;
    }

    public String getMoldkindnm() {
        return moldkindnm;
    }

    public void setMoldkindnm(String moldkindnm) {
        this.moldkindnm = moldkindnm;
    }

    public float getCavity() {
        return cavity;
    }

    public void setCavity(float cavity) {
        this.cavity = cavity;
    }

    /**
     * Android uses this to rebuild instances from a Parcel. createFromParcel delegates to the
     * Parcel constructor, and newArray returns a typed array of the requested size whose elements
     * are null.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public dtoBiitm createFromParcel(Parcel in) {
            return new dtoBiitm(in);
        }

        @Override
        public dtoBiitm[] newArray(int size) {
            return new dtoBiitm[size];
        }
    };
}
