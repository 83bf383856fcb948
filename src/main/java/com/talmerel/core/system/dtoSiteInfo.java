/*
 * Holds the settings for one site: site code and name, version and group numbers, group name and
 * code, database name, server URL, user name and password. They are plain properties with no
 * logic. Each String field starts non-null and both ints start at 1, so a new instance returns
 * those values until a setter changes them.
 */
package com.talmerel.core.system;

public class dtoSiteInfo {
    private String site_cd = "";
    public String getSite_cd() { return site_cd; }
    public void setSite_cd(String site_cd) {
        this.site_cd = site_cd;
    }

    private String site_nm = "";
    public String getSite_nm() { return site_nm; }
    public void setSite_nm(String site_nm) {
        this.site_nm = site_nm;
    }

    private int cs_ver = 1;
    public int getCs_ver() {
        return cs_ver;
    }
    public void setCs_ver(int cs_ver) {
        this.cs_ver = cs_ver;
    }

    private String group_mn = "";
    public String getGroup_mn() {
        return group_mn;
    }
    public void setGroup_mn(String group_mn) {
        this.group_mn = group_mn;
    }

    private int group_SCA = 1;
    public int getGroup_SCA() {
        return group_SCA;
    }
    public void setGroup_SCA(int group_SCA) {
        this.group_SCA = group_SCA;
    }

    private String db_nm = "";
    public String getDb_nm() { return db_nm; }
    public void setDb_nm(String db_nm) { this.db_nm = db_nm; }

    private String server_url = "";
    public String getServer_url() { return server_url; }
    public void setServer_url(String server_url) { this.server_url = server_url; }

    private String user_nm = "";
    public String getUser_nm() { return user_nm; }
    public void setUser_nm(String user_nm) {
        this.user_nm = user_nm;
    }

    /**
     * Kept as a plain String, so getPassword returns it exactly as it was set.
     */
    private String password = "";
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }

    private String group_cd = "";
    public String getGroup_cd() { return group_cd; }
    public void setGroup_cd(String group_cd) { this.group_cd = group_cd; }
}
