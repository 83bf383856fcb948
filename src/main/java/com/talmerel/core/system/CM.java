/*
 * Copies an open JDBC cursor into a DataTable, reading every cell as text.
 */
package com.talmerel.core.system;

import com.talmerel.core.db.DataTable;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

public class CM {
    /** ResultSet 전체를 DataTable로 옮긴다. rs가 null이면 null. */
    public static DataTable GetDataTable(ResultSet rs) throws SQLException {
        if (rs == null) return null;
        DataTable dt = new DataTable();
        ResultSetMetaData md = rs.getMetaData();
        int cnt = md.getColumnCount();
        // JDBC columns start at 1 and DataTable starts at 0, so JDBC column i becomes index i-1.
        // The label is the alias when one is given.
        for (int i = 1; i <= cnt; i++) dt.addColumn(md.getColumnLabel(i));
        // This drains the cursor but leaves rs open. getString turns numbers into text and SQL
        // NULL into null.
        while (rs.next()) {
            ArrayList<String> row = new ArrayList<String>(cnt);
            for (int i = 1; i <= cnt; i++) row.add(rs.getString(i));
            dt.addRow(row);
        }
        return dt;
    }
}
