/*
 * Carries one spare-part out-request row, with stock and requested quantities, storage location
 * and rack, between a DataTable and Android components. getDataParsing builds instances from table
 * rows by column name, and the Parcelable methods let them travel in Intents or Bundles.
 * writeToParcel and readFromParcel must list the same fields in the same order, and the selected
 * flag lives only in memory.
 */
package com.talmerel.core.system;

import android.os.Parcel;
import android.os.Parcelable;

import com.talmerel.core.db.DataTable;

import java.util.ArrayList;

public class dtoSpout implements Parcelable {

    private String sparepartcd;         //부품코드
    private Integer stockqty;            //OUT 요청부품 잔고
    /**
     * Starts at 0, so a row with no outqty column or a null cell there reports zero, not null.
     */
    private Integer outqty = 0;             //OUT 요청부품 수량
    private String sparepartname;       //부품명
    private String outcd;               //OUT 요청 PK
    /**
     * Boxed and parceled with writeValue, so a missing value stays null across a Parcel.
     */
    private Integer rid;
    private String spec;                //규격
    private String locationcd;          //보관위치코드
    private String locationname;        //보관위치명
    private String rackcd;              //랙코드
    private String rackname;            //랙명
    /**
     * Not parceled, so an instance rebuilt by CREATOR always starts unselected.
     */
    private boolean selected = false;   //선택된 데이터 표시


    public dtoSpout() {
    }

    /**
     * Called by CREATOR; fills the fields from the Parcel's current read position.
     */
    public dtoSpout(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Android reads this static field to rebuild instances; newArray only allocates an empty array
     * of the requested size.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public dtoSpout createFromParcel(Parcel in) {
            return new dtoSpout(in);
        }

        @Override
        public dtoSpout[] newArray(int size) {
            return new dtoSpout[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sparepartcd);
        // writeValue stores a type tag, so a null stockqty or rid survives; outqty goes through
        // writeInt and comes back with readInt.
        dest.writeValue(stockqty);
        dest.writeInt(outqty);
        dest.writeString(sparepartname);
        dest.writeString(outcd);
        dest.writeValue(rid);
        dest.writeString(spec);
        dest.writeString(locationcd);
        dest.writeString(locationname);
        dest.writeString(rackcd);
        dest.writeString(rackname);
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding or moving a field on one side only
     * shifts every later value into the wrong field.
     */
    private void readFromParcel(Parcel in) {
        sparepartcd = in.readString();
        stockqty = (Integer) in.readValue(Integer.class.getClassLoader());
        outqty = in.readInt();
        sparepartname = in.readString();
        outcd = in.readString();
        rid = (Integer) in.readValue(Integer.class.getClassLoader());
        spec = in.readString();
        locationcd = in.readString();
        locationname = in.readString();
        rackcd = in.readString();
        rackname = in.readString();
    }

    /**
     * Returns one dtoSpout per row in row order, and an empty list for an empty table. Each
     * non-null cell is routed by its column name to the matching setter; unknown names are skipped
     * and null cells leave the field's default.
     */
    public static ArrayList<dtoSpout> getDataParsing(DataTable dt){
        ArrayList<dtoSpout> items = new ArrayList<dtoSpout>();

        dtoSpout dao;
        for(int i=0; i < dt.getRowSize(); i++) {
            dao = new dtoSpout();

            for(int j = 0; j < dt.getColumnSize(); j++){
                if(dt.getRow(i).get(j) != null) {
                    String key = dt.getColumnName(j);
                    // The cell is read at the index looked up by name, while the null check above
                    // used position j.
                    int index = dt.getColumnIndex(key);
                    switch (key) {
                        case "sparepartcd":
                            dao.setSparepartcd(dt.getRow(i).get(index).toString());
                            break;
                        case "stockqty":
                            // Parsed as a double and truncated toward zero, so "12.0" becomes 12
                            // and "3.7" becomes 3; non-numeric text throws NumberFormatException
                            // and aborts the whole parse.
                            double stockQty = Double.parseDouble(dt.getRow(i).get(index).toString());
                            dao.setStockqty((int) stockQty);
                            break;
                        case "outqty":
                            // Integer.parseInt takes whole-number text only, so "5.0" here throws
                            // NumberFormatException, unlike stockqty.
                            dao.setOutqty(Integer.parseInt(dt.getRow(i).get(index).toString()));
                            break;
                        case "sparepartname":
                            dao.setSparepartname(dt.getRow(i).get(index).toString());
                            break;
                        case "outcd":
                            dao.setOutcd(dt.getRow(i).get(index).toString());
                            break;
                        case "rid":
                            // Same whole-number rule as outqty.
                            dao.setRid(Integer.parseInt(dt.getRow(i).get(index).toString()));
                            break;
                        case "spec":
                            dao.setSpec(dt.getRow(i).get(index).toString());
                            break;
                        case "locationcd":
                            dao.setLocationcd(dt.getRow(i).get(index).toString());
                            break;
                        case "locationname":
                            dao.setLocationname(dt.getRow(i).get(index).toString());
                            break;
                        case "rackcd":
                            dao.setRackcd(dt.getRow(i).get(index).toString());
                            break;
                        case "rackname":
                            dao.setRackname(dt.getRow(i).get(index).toString());
                            break;
                    }
                }
            }

            items.add(dao);
        }

        return items;
    }

    // Getter & Setter
    public String getSparepartcd() {
        return sparepartcd;
    }
    public void setSparepartcd(String sparepartcd) { this.sparepartcd = sparepartcd; }
    public Integer getStockqty() {
        return stockqty;
    }
    public void setStockqty(Integer stockqty) {
        this.stockqty = stockqty;
    }
    public Integer getOutqty() {
        return outqty;
    }
    public void setOutqty(Integer outqty){ this.outqty = outqty; }
    public String getSparepartname() {
        return sparepartname;
    }
    public void setSparepartname(String sparepartname) {
        this.sparepartname = sparepartname;
    }
    public String getOutcd() {
        return outcd;
    }
    public void setOutcd(String outcd){ this.outcd = outcd; }
    public Integer getRid() {
        return rid;
    }
    public void setRid(Integer rid) {
        this.rid = rid;
    }
    public String getSpec() {
        return spec;
    }
    public void setSpec(String spec) {
        this.spec = spec;
    }
    public String getLocationcd() {
        return locationcd;
    }
    public void setLocationcd(String locationcd) { this.locationcd = locationcd; }
    public String getLocationname() {
        return locationname;
    }
    public void setLocationname(String locationname) {
        this.locationname = locationname;
    }
    public String getRackcd() {
        return rackcd;
    }
    public void setRackcd(String rackcd){ this.rackcd = rackcd; }
    public String getRackname() {
        return rackname;
    }
    public void setRackname(String rackname){ this.rackname = rackname; }
    public boolean getSelected() {
        return selected;
    }
    public void setSelected(boolean selected){ this.selected = selected; }
}
