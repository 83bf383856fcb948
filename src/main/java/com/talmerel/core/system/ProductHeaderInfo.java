package com.talmerel.core.system;

/**
 * One column of the production progress table (a sycsb01t row): code picks the data field,
 * codenm is the caption, width the column weight and fontsize the cell text size.
 */
public class ProductHeaderInfo {
    private String code = "";
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }

    private String codenm = "";
    public String getCodenm() { return codenm; }
    public void setCodenm(String codenm) { this.codenm = codenm; }

    private int rowcnt = 1;
    public void setRowcnt(int rowcnt) { this.rowcnt = rowcnt; }

    private float width = 1;
    public float getWidth() { return width; }
    public void setWidth(float width) { this.width = width; }

    private String dspyn = "Y";
    public void setDspyn(String dspyn) { this.dspyn = dspyn; }

    private int prior = 0;
    public void setPrior(int prior) { this.prior = prior; }

    private int fontsize = 20;
    public int getFontsize() { return fontsize; }
    public void setFontsize(int fontsize) { this.fontsize = fontsize; }

    private String remark = "";
    public void setRemark(String remark) { this.remark = remark; }
}
