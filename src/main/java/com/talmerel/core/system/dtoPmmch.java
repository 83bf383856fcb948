/*
 * Holds one machine record (codes, names, spec, serial number, dates, amount, priority, use flag,
 * file paths and management number). It can be built from a DataTable or passed between Android
 * components as a Parcelable. getDataParsing fills items from query rows by column name.
 * writeToParcel and readFromParcel flatten and restore all fifteen fields in one fixed order, and
 * CREATOR lets the platform rebuild an instance from a Parcel through the Parcel constructor. A
 * field added to the class has to be written and read at the same position in both methods, or
 * every later field is read from the wrong place.
 */
package com.talmerel.core.system;

import android.os.Parcel;
import android.os.Parcelable;

import com.talmerel.core.db.DataTable;

import java.util.ArrayList;

public class dtoPmmch implements Parcelable {
    private String mchcd;
    public String getMchcd() {
        return mchcd;
    }
    public void setMchcd(String mchcd) {
        this.mchcd = mchcd;
    }

    private String mchnm;
    public String getMchnm() {
        return mchnm;
    }
    public void setMchnm(String mchnm) {
        this.mchnm = mchnm;
    }

    private String spec;
    public String getSpec() {
        return spec;
    }
    public void setSpec(String spec) {
        this.spec = spec;
    }

    private String serialno;
    public String getSerialno() {
        return serialno;
    }
    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    private String storedt;
    public String getStoredt() {
        return storedt;
    }
    public void setStoredt(String storedt) {
        this.storedt = storedt;
    }

    private String factorynm;
    public String getFactorynm() {
        return factorynm;
    }
    public void setFactorynm(String factorynm) {
        this.factorynm = factorynm;
    }

    /**
     * amt and prior are primitive ints, so they are 0 when their column is missing or null, and
     * they travel through the Parcel as ints rather than Strings.
     */
    private int amt;
    public int getAmt() {
        return amt;
    }
    public void setAmt(int amt) {
        this.amt = amt;
    }

    private int prior;
    public int getPrior() {
        return prior;
    }
    public void setPrior(int prior) {
        this.prior = prior;
    }

    private String remark;
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }

    private String useyn;
    public String getUseyn() {
        return useyn;
    }
    public void setUseyn(String useyn) {
        this.useyn = useyn;
    }

    private String filenm;
    public String getFilenm() {
        return filenm;
    }
    public void setFilenm(String filenm) {
        this.filenm = filenm;
    }

    private String inspection_doc_path;
    public String getInspectionDocPath() {
        return inspection_doc_path;
    }
    public void setInspectionDocPath(String inspection_doc_path) {
        this.inspection_doc_path = inspection_doc_path;
    }

    private String daterecalibration;
    public String getDaterecalibration() {
        return daterecalibration;
    }
    public void setDaterecalibration(String daterecalibration) {
        this.daterecalibration = daterecalibration;
    }

    private String rental;
    public String getRental() {
        return rental;
    }
    public void setRental(String rental) {
        this.rental = rental;
    }

    private String manageno;
    public String getManageno() {
        return manageno;
    }
    public void setManageno(String manageno) {
        this.manageno = manageno;
    }

    /**
     * Used by getDataParsing. All String fields start null, and amt and prior start at 0.
     */
    public dtoPmmch() {

    }

    /**
     * Reads the Parcel in sequence from its current position, so the Parcel must sit at the start
     * of data written by writeToParcel.
     */
    public dtoPmmch(Parcel _in){
        readFromParcel(_in);
    }

    @Override
    public int describeContents() {
        // 0 means no special contents; none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is fixed: six Strings, then amt and prior as ints, then seven Strings, and
        // readFromParcel reads the same sequence. Parcel.writeString accepts null, so unset fields
        // are sent as null.
        dest.writeString(mchcd);
        dest.writeString(mchnm);
        dest.writeString(spec);
        dest.writeString(serialno);
        dest.writeString(storedt);
        dest.writeString(factorynm);
        dest.writeInt(amt);
        dest.writeInt(prior);
        dest.writeString(remark);
        dest.writeString(useyn);
        dest.writeString(filenm);
        dest.writeString(inspection_doc_path);
        dest.writeString(daterecalibration);
        dest.writeString(rental);
        dest.writeString(manageno);
    }

    /**
     * Must mirror writeToParcel exactly. Swapping two readString lines silently swaps those
     * values, and reading an int where a String was written misreads every field after it.
     */
    private void readFromParcel(Parcel _in){
        mchcd = _in.readString();
        mchnm = _in.readString();
        spec = _in.readString();
        serialno = _in.readString();
        storedt = _in.readString();
        factorynm = _in.readString();
        amt = _in.readInt();
        prior = _in.readInt();
        remark = _in.readString();
        useyn = _in.readString();
        filenm = _in.readString();
        inspection_doc_path = _in.readString();
        daterecalibration = _in.readString();
        rental = _in.readString();
        manageno = _in.readString();
    }

    /**
     * The platform looks up this static field by the name CREATOR when it unmarshals the class. It
     * uses the raw Creator type, and the overrides below return dtoPmmch directly.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public dtoPmmch createFromParcel(Parcel in) {
            return new dtoPmmch(in);
        }

        @Override
        public dtoPmmch[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for the platform to
            // fill when it unmarshals an array of this type.
            return new dtoPmmch[size];
        }
    };

    /**
     * Returns one item per row in row order, and an empty table gives an empty list. Text in amt
     * or prior that is not an integer throws NumberFormatException out of the whole call.
     */
    public static ArrayList<dtoPmmch> getDataParsing(DataTable dt){
        ArrayList<dtoPmmch> result = new ArrayList<>();
        for (int i = 0; i < dt.getRowSize(); i++) {
            dtoPmmch item = new dtoPmmch();
            for (int j = 0; j < dt.getColumnSize(); j++) {
                // Null cells are skipped, so the field keeps its default instead of being set from
                // the cell.
                if(dt.getRow(i).get(j) != null){
                    String columnName = dt.getColumnName(j);
                    int index = dt.getColumnIndex(columnName);
                    switch (columnName){
                        case "mchcd":
                            item.setMchcd(dt.getRow(i).get(index).toString());
                            break;
                        case "mchnm":
                            item.setMchnm(dt.getRow(i).get(index).toString());
                            break;
                        case "spec":
                            item.setSpec(dt.getRow(i).get(index).toString());
                            break;
                        case "serialno":
                            item.setSerialno(dt.getRow(i).get(index).toString());
                            break;
                        case "storedt":
                            item.setStoredt(dt.getRow(i).get(index).toString());
                            break;
                        case "factorynm":
                            item.setFactorynm(dt.getRow(i).get(index).toString());
                            break;
                        case "amt":
                            // Integer.parseInt takes only whole numbers without spaces: "12" gives
                            // 12, but "12.0", "1,200" or " 12" throws NumberFormatException.
                            item.setAmt(Integer.parseInt(dt.getRow(i).get(index)));
                            break;
                        case "prior":
                            item.setPrior(Integer.parseInt(dt.getRow(i).get(index)));
                            break;
                        case "remark":
                            item.setRemark(dt.getRow(i).get(index).toString());
                            break;
                        case "useyn":
                            item.setUseyn(dt.getRow(i).get(index).toString());
                            break;
                        case "filenm":
                            item.setFilenm(dt.getRow(i).get(index).toString());
                            break;
                        case "inspection_doc_path":
                            item.setInspectionDocPath(dt.getRow(i).get(index).toString());
                            break;
                        case "daterecalibration":
                            item.setDaterecalibration(dt.getRow(i).get(index).toString());
                            break;
                        case "rental":
                            item.setRental(dt.getRow(i).get(index).toString());
                            break;
                        case "manageno":
                            item.setManageno(dt.getRow(i).get(index).toString());
                            break;
                        // Unlisted columns are ignored, so extra query columns leave the item as
                        // it is.
                        default:
                            break;
                    }
                }
            }

            // Added even when no cell matched, giving an item that holds only defaults.
            result.add(item);
        }

        return result;
    }
}
