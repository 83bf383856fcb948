/*
 * Runs one SQL Server request through the jTDS driver on a background thread and passes the
 * outcome back to the screen that started it. The constructor sets the screen (page_flag).
 * onPreExecute copies that screen's search inputs into fields while still on the UI thread.
 * doInBackground reads the request kind (param_flag) from its first argument, opens the connection
 * when the first query runs, runs the query chosen by both flags, and turns the rows into DTO
 * lists, string arrays or a raw DataTable. onPostExecute then calls the screen method picked by
 * page_flag, param_flag and the result code, and closes the connection. The fields are the only
 * link between these phases, so each instance serves one execute call.
 */
package com.talmerel.core.db;

import android.content.Context;
import android.os.AsyncTask;

import com.talmerel.core.system.CM;
import com.talmerel.core.system.dtoCode;
import com.talmerel.core.system.dtoPCMR100;
import com.talmerel.core.system.dtoPCMU010;
import com.talmerel.core.system.dtoPPMR020;
import com.talmerel.core.system.dtoPPMR902;
import com.talmerel.core.system.dtoPPMR951;
import com.talmerel.q_3i.DefineEx;
import com.talmerel.q_3i.MainActivity;
import com.talmerel.q_3i.R;
import com.talmerel.q_3i.util.Encryption;
import com.talmerel.q_3i.util.Log;
import com.talmerel.q_3i.view.w_pcmr100_activity;
import com.talmerel.q_3i.view.w_pcmu010_activity;
import com.talmerel.q_3i.view.w_pcmu061_activity;
import com.talmerel.q_3i.view.w_pmmu170_fragment_first;
import com.talmerel.q_3i.view.w_ppmr020_activity;
import com.talmerel.q_3i.view.w_ppmr120_activity;
import com.talmerel.q_3i.view.w_ppmr125_activity;
import com.talmerel.q_3i.view.w_ppmr901_activity;
import com.talmerel.q_3i.view.w_ppmr902_activity;
import com.talmerel.q_3i.view.w_ppmr951_activity;
import com.talmerel.q_3i.view.w_ppmr970_activity;
import com.talmerel.q_3i.view.w_tmmr020_activity;
import com.talmerel.q_3i.view.w_tmmu010_activity;
import com.talmerel.q_3i.view.w_wtmr110_activity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Execute with the request kind as the first Integer. Some request kinds also read a second
 * Integer as a sub-option. The Integer result is one of the codes listed below, and onPostExecute
 * branches on it.
 */
public class DBConnection extends AsyncTask<Integer, Integer, Integer> {

    // return 값 정리
    // 3 : 정상
    // 2 : Exception
    // 1 : 데이터 Empty 임
    // 4 : 데이터 Empty + 오류 메시지 (w_tmmu010_activity)

    private Connection conn = null;

    // 프로세싱 확인용 argument
    private int param_flag = -1; // 1: MchList, 2: getCurrentShift

    // DB 결과 값 Get
    private DataTable dataTable;

    // context
    private Context context;

    // page type
    private int page_flag = 0; // 0 : MainActivity, 1: w_ppmr901_activity, 2: w_ppmr020_activity


    // argment 객체
    private String fromdt, todt,workcd;


    /**
     * Date range and machine code read from the w_ppmr120 screen for page 3. Request 5 and request
     * 8 on that page both use them.
     */
    private String fromdt_120, todt_120,workcd_120;
   
    /**
     * Date range and machine code read from the w_ppmr125 screen for page 4. Request 5 and request
     * 8 on that page both use them.
     */
    private String fromdt_125, todt_125,workcd_125;

    // 작업지시등록
    private String daynight_pcmu010;
    /**
     * Page 8 inputs, bound in the order daynight, workdt, workcd to uspm_pcmu010_s02.
     */
    private String workdt_pcmu010;
    private String workcd_pcmu010;

    /**
     * Page 7 inputs. Request 5 binds all three, while request 8 binds only the two dates after the
     * selected item code.
     */
    private String fromdt_wtmr110, todt_wtmr110,workcd_wtmr110;


    // 공간 리턴용 변수
    private ArrayList<dtoCode> codeList = null;
    /**
     * Parsed result of request 5 on page 2, handed to the w_ppmr020 screen on success.
     */
    private ArrayList<dtoPPMR020> ppmr020_list;
    /**
     * Parsed result of request 5 on page 8.
     */
    private ArrayList<dtoPCMU010> pcmu010_list;
    /**
     * Page 9 result. Page 14 runs the same procedure but stores its rows in ppmr970_list, so each
     * screen gets its own list.
     */
    private ArrayList<dtoPPMR951> ppmr951_list;
    private ArrayList<dtoPPMR951> ppmr970_list;

    /**
     * Shared by requests 2, 9 and 12. Request 2 fills it with the shift pair, and requests 9 and
     * 12 fill it with temperature controller titles. Each request overwrites what an earlier one
     * left.
     */
    private String[] rtString_arr = null;

    // 사용자가 자주 사용하는 조치사항 보여주기
    private String[] strList = null;

    // 호출이력관리
    private ArrayList<dtoPCMR100> pcmr100_list;

    // 공정모니터링현황
    private ArrayList<dtoPPMR902> ppmr902_list;
    /**
     * Page 11 date. It is bound to both date parameters of usp_pcmr100_s01, so the search covers
     * that one day.
     */
    private String dt_pcmr100;

    /**
     * Defaults to 6 and is replaced by request 10's lookup. MainActivity (page 0) receives it
     * whatever request ran.
     */
    private int temper_cnt = 6;

    /**
     * Message of the last SQLException from either getResultSet overload. While it stays null, an
     * empty request-5 result means "no data" rather than "query failed".
     */
    private String errMsg = null;

    /**
     * Leaves context null and page_flag 0, so onPostExecute calls back no screen and only closes
     * the connection.
     */
    public DBConnection() {
    }

    /**
     * Use this for every page except 17. The context must be the activity that page_flag names,
     * because every later phase casts it to that class.
     */
    public DBConnection(Context _context, int _page_flag) {
        context = _context;
        page_flag = _page_flag;
    }

    /**
     * Leaves context null, so pair this only with page_flag 17. The callbacks for that page go to
     * the fragment instead of the context.
     */
    public DBConnection(w_pmmu170_fragment_first pmmu170_fragment_first, int page_flag) {
        this.pmmu170_fragment_first = pmmu170_fragment_first;
        this.page_flag = page_flag;
    }

    /**
     * Builds the URL from the jTDS prefix, DefineEx.SERVER_URL and DefineEx.DB_NAME joined with no
     * separator. Every failure is only printed and leaves conn null. The next conn call in
     * getResultSet then throws NullPointerException, which is not an SQLException, so it reaches
     * doInBackground's outer catch and the run returns 2.
     */
    private void connectDB() {
        String dbUrl = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;

        Log.i("MSSQL", "Attempting to connect _param : " + param_flag);

        try // SQLServer 접속 셋팅부분
        {
            // Loading the driver class by name registers it with DriverManager, so getConnection
            // can find a driver for the jdbc:jtds URL.
            Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();

            try {
                // The login timeout is a static DriverManager setting. It caps each connection
                // attempt at 10 seconds so the background thread does not wait without end on an
                // unreachable server.
                DriverManager.setLoginTimeout(10);

                // The stored password goes through Encryption.decode first, and the decoded text
                // is used as the login password.
                conn = DriverManager.getConnection(dbUrl + DefineEx.DB_NAME,
                        DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));

                Log.i("MSSQL", "Connected _param : " + param_flag);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs literal SQL text with a plain Statement. On SQLException it prints the error, records
     * the message in errMsg and returns null, and every caller checks for null before parsing. Any
     * other exception is not caught here and propagates to doInBackground.
     */
    private ResultSet getResultSet(String query) {
        if (conn == null) {
        	connectDB();
        }
        ResultSet rs = null;

        try {
            Statement stmt = conn.createStatement();
            rs = stmt.executeQuery(query);
        } catch (SQLException e) {
            e.printStackTrace();
            errMsg = e.getMessage();
        }

        return rs;
    }

    /**
     * Binds each vararg as a string parameter in order and runs the prepared query. An empty
     * params array, as in the default ppmr901 branch, runs the text with nothing bound. A call
     * that passes only a query string resolves to the single-argument overload, because Java
     * prefers a non-varargs match.
     */
    private ResultSet getResultSet(String query, String... params) {
        if (conn == null) {
            connectDB();
        }
        ResultSet rs = null;

        try {
            PreparedStatement stmt = conn.prepareStatement(query);
            // JDBC parameter positions start at 1, so params[0] fills the first '?'.
            for (int i = 0; i < params.length; i++) {
                stmt.setString(i + 1, params[i]);
            }
            rs = stmt.executeQuery();
        } catch (SQLException e) {
            e.printStackTrace();
            errMsg = e.getMessage();
        }

        return rs;
    }

    // 현재 근무조 정보(workdt, daynight)를 가져옴
    private String[] getCurrentShift(DataTable dTable) {
        String[] shiftInfo = new String[2];

        for (int row_idx = 0; row_idx < dTable.getRowSize(); row_idx++) {
            for (int col_idx = 0; col_idx < dTable.getColumnSize(); col_idx++) {
                // 해당 칼럼의 값이 NULL인지 체크
                if (dTable.getRow(row_idx).get(col_idx) != null) {
                    // 해당 칼럼의 이름을 가져와서 , 해당 칼럼의 인덱스 가져옴
                    String colName = dTable.getColumnName(col_idx);
                    // colIdx comes from looking the column up by name. The value is then read
                    // through colIdx, not through the loop position.
                    int colIdx = dTable.getColumnIndex(colName);

                    switch (colName) {
                        case "workdt":
                            shiftInfo[0] = dTable.getRow(row_idx).get(colIdx);
                            break;
                        case "daynight":
                            shiftInfo[1] = dTable.getRow(row_idx).get(colIdx);
                            break;
                    }
                }

            }
        }
        return shiftInfo;
    }

    // 사용자가 자주 사용하는 조치사항 보여주기
    private String[] getBestStr(DataTable dTable) {
        String[] bestStr = new String[21];

        bestStr[0] = "자주 사용하는 조치사항(선택)";

        for (int row_idx = 0; row_idx < dTable.getRowSize(); row_idx++) {
            for (int col_idx = 0; col_idx < dTable.getColumnSize(); col_idx++) {
                // 해당 칼럼의 값이 NULL인지 체크
                if (dTable.getRow(row_idx).get(col_idx) != null) {
                    // 해당 칼럼의 이름을 가져와서 , 해당 칼럼의 인덱스 가져옴
                    String colName = dTable.getColumnName(col_idx);
                    int colIdx = dTable.getColumnIndex(colName);

                    switch (colName) {
                        case "actionmsg":
                            bestStr[row_idx + 1] = dTable.getRow(row_idx).get(colIdx);
                            break;
                    }
                }

            }
        }
        return bestStr;
    }

    /**
     * Puts a prompt entry with an empty code first, then adds one dtoCode per row from the code
     * and codenm columns and ignores any other column. For 3 rows the list has 4 entries. A null
     * cell leaves that field as the no-argument dtoCode constructor set it.
     */
    private ArrayList<dtoCode> getRepairCdToArray(DataTable dTable) {
        ArrayList<dtoCode> codeList = new ArrayList<>();
        codeList.add(new dtoCode("", "정비구분(선택)")); //default
        for (int row_idx = 0; row_idx < dTable.getRowSize(); row_idx++) {
            dtoCode code = new dtoCode();
            for (int col_idx = 0; col_idx < dTable.getColumnSize(); col_idx++) {
                // 해당 칼럼의 값이 NULL인지 체크
                if (dTable.getRow(row_idx).get(col_idx) != null) {
                    // 해당 칼럼의 이름을 가져와서 , 해당 칼럼의 인덱스 가져옴
                    String colName = dTable.getColumnName(col_idx);
                    int colIdx = dTable.getColumnIndex(colName);

                    switch (colName) {
                        case "code":
                            code.setCode(dTable.getRow(row_idx).get(colIdx));
                            break;
                        case "codenm":
                            code.setCodenm(dTable.getRow(row_idx).get(colIdx));
                            break;
                    }

                }
            }
            codeList.add(code); // 한 row 값이 채워진 code 객체를 list로
        }
        return codeList;
    }

    // 비가동항목 코드 List
    private ArrayList<dtoCode> getBilos01tToArray(DataTable dTable) {
        ArrayList<dtoCode> codeList = new ArrayList<>();
        codeList.add(new dtoCode("", "비가동항목(선택)")); //default
        for (int row_idx = 0; row_idx < dTable.getRowSize(); row_idx++) {
            dtoCode code = new dtoCode();
            for (int col_idx = 0; col_idx < dTable.getColumnSize(); col_idx++) {
                // 해당 칼럼의 값이 NULL인지 체크
                if (dTable.getRow(row_idx).get(col_idx) != null) {
                    // 해당 칼럼의 이름을 가져와서 , 해당 칼럼의 인덱스 가져옴
                    String colName = dTable.getColumnName(col_idx);
                    int colIdx = dTable.getColumnIndex(colName);

                    switch (colName) {
                        case "code":
                            code.setCode(dTable.getRow(row_idx).get(colIdx));
                            break;
                        case "codenm":
                            code.setCodenm(dTable.getRow(row_idx).get(colIdx));
                            break;
                    }

                }
            }
            codeList.add(code); // 한 row 값이 채워진 code 객체를 list로
        }
        return codeList;
    }

    /**
     * When _flag is true, the list starts with an empty-code "전체" entry, so the picker can offer
     * an all-machines choice. Request 6 passes true, and request 1 passes false, which gives one
     * entry per row. For 4 rows the list has 5 entries with the flag and 4 without.
     */
    private ArrayList<dtoCode> getBimch01tToArray(DataTable dTable, boolean _flag) {
        ArrayList<dtoCode> codeList = new ArrayList<>();

        if (_flag) {
            codeList.add(new dtoCode("", "전체")); //default
        }

        for (int row_idx = 0; row_idx < dTable.getRowSize(); row_idx++) {
            dtoCode code = new dtoCode();
            for (int col_idx = 0; col_idx < dTable.getColumnSize(); col_idx++) {
                // 해당 칼럼의 값이 NULL인지 체크
                if (dTable.getRow(row_idx).get(col_idx) != null) {
                    // 해당 칼럼의 이름을 가져와서 , 해당 칼럼의 인덱스 가져옴
                    String colName = dTable.getColumnName(col_idx);
                    int colIdx = dTable.getColumnIndex(colName);

                    switch (colName) {
                        case "code":
                            code.setCode(dTable.getRow(row_idx).get(colIdx));
                            break;
                        case "codenm":
                            code.setCodenm(dTable.getRow(row_idx).get(colIdx));
                            break;
                    }

                }
            }
            codeList.add(code); // 한 row 값이 채워진 code 객체를 list로
        }
        return codeList;
    }

    /**
     * Sizes the array to the row count and fills it in order with each non-null codenm. Null
     * codenm values therefore leave nulls at the end, not gaps. For rows a, null, c, d the result
     * is {a, c, d, null}. The local temper_cnt is only a write position and leaves the field of
     * the same name unchanged.
     */
    private String[] getDB_bicod01t_temper(DataTable dTable) {
        int temper_len = 0;

        temper_len = dTable.getRowSize();

        String[] temper_arr = new String[temper_len];
        int temper_cnt = 0;

        for (int row_idx = 0; row_idx < dTable.getRowSize(); row_idx++) {
            for (int col_idx = 0; col_idx < dTable.getColumnSize(); col_idx++) {
                // 해당 칼럼의 값이 NULL인지 체크
                if (dTable.getRow(row_idx).get(col_idx) != null) {
                    // 해당 칼럼의 이름을 가져와서 , 해당 칼럼의 인덱스 가져옴
                    String colName = dTable.getColumnName(col_idx);
                    int colIdx = dTable.getColumnIndex(colName);
                    switch (colName) {
                        case "codenm":
                            temper_arr[temper_cnt] = dTable.getRow(row_idx).get(colIdx);
                            temper_cnt++;
                            break;
                    }

                }
            }
        }

        return temper_arr;
    }

    /**
     * Returns int1 from the first row where it is not null, parsed as an int, so "8" gives 8.
     * Without such a row it returns 6, the same default request 10 sets first. Text that is not a
     * number throws NumberFormatException, which doInBackground turns into result 2.
     */
    private int getDB_sycfg01t_temper_cnt(DataTable dTable) {
        for (int row_idx = 0; row_idx < dTable.getRowSize(); row_idx++) {
            for (int col_idx = 0; col_idx < dTable.getColumnSize(); col_idx++) {
                // 해당 칼럼의 값이 NULL인지 체크
                if (dTable.getRow(row_idx).get(col_idx) != null) {
                    // 해당 칼럼의 이름을 가져와서 , 해당 칼럼의 인덱스 가져옴
                    String colName = dTable.getColumnName(col_idx);
                    int colIdx = dTable.getColumnIndex(colName);
                    switch (colName) {
                        case "int1":
                            return Integer.parseInt(dTable.getRow(row_idx).get(colIdx));
                    }

                }
            }
        }

        return 6;
    }

    // 검색창에 따른 사용자요청정보 데이터 리스트 Return
    private ArrayList<dtoCode> getSearchListToArray(DataTable dTable) {
        ArrayList<dtoCode> codeList = new ArrayList<>();
        for (int row_idx = 0; row_idx < dTable.getRowSize(); row_idx++) {
            dtoCode code = new dtoCode();
            for (int col_idx = 0; col_idx < dTable.getColumnSize(); col_idx++) {
                // 해당 칼럼의 값이 NULL인지 체크
                if (dTable.getRow(row_idx).get(col_idx) != null) {
                    // 해당 칼럼의 이름을 가져와서 , 해당 칼럼의 인덱스 가져옴
                    String colName = dTable.getColumnName(col_idx);
                    int colIdx = dTable.getColumnIndex(colName);

                    switch (colName) {
                        case "disp_ip":
                            code.setCode(dTable.getRow(row_idx).get(colIdx));
                            break;
                        case "disp_nm":
                            code.setCodenm(dTable.getRow(row_idx).get(colIdx));
                            break;
                        case "code":
                            code.setCode(dTable.getRow(row_idx).get(colIdx));
                            break;
                        case "codenm":
                            code.setCodenm(dTable.getRow(row_idx).get(colIdx));
                            break;
                    }

                }
            }
            codeList.add(code); // 한 row 값이 채워진 code 객체를 list로
        }
        return codeList;
    }


    /**
     * Runs on the UI thread before doInBackground, so this is where screen widgets are read. Their
     * values are copied into fields for the background query. A wrong context type or a widget
     * without a tag throws, which is caught and printed, and the affected fields stay null. Pages
     * not listed read nothing here.
     */
    @Override
    //쓰레드가 시작하기 전에 수행할 것.
    protected void onPreExecute() {

        try {
            switch (page_flag) {
                case 2:
                    // The date text has every dot removed before binding, so "1.2.3" becomes
                    // "123".
                    fromdt = ((w_ppmr020_activity) context).w_ppmr020_workdt_from.getText().toString().replace(".", ""); //from
                    todt = ((w_ppmr020_activity) context).w_ppmr020_workdt_to.getText().toString().replace(".", ""); //to
                    // The machine code comes from the button's tag object, not its label, so the
                    // tag must be set. A null tag throws and leaves workcd null.
                    workcd = ((w_ppmr020_activity) context).w_ppmr020_workcd_btn.getTag().toString(); //workcd

                    break;

                case 3:
                    fromdt_120 = ((w_ppmr120_activity) context).w_ppmr120_workdt_from.getText().toString().replace(".", ""); //from
                    todt_120 = ((w_ppmr120_activity) context).w_ppmr120_workdt_to.getText().toString().replace(".", ""); //to
                    workcd_120 = ((w_ppmr120_activity) context).w_ppmr120_workcd_btn.getTag().toString(); //workcd
                    break;

                case 4:
                    fromdt_125 = ((w_ppmr125_activity) context).w_ppmr125_workdt_from.getText().toString().replace(".", ""); //from
                    todt_125 = ((w_ppmr125_activity) context).w_ppmr125_workdt_to.getText().toString().replace(".", ""); //to
                    workcd_125 = ((w_ppmr125_activity) context).w_ppmr125_workcd_btn.getTag().toString(); //workcd
                    break;

                // 작업지시등록
                case 8:
                    // The shift comes from a button tag as well, while the work date comes from
                    // the view's text with dots removed.
                    daynight_pcmu010 = ((w_pcmu010_activity) context).w_pcmu010_daynight_btn.getTag().toString(); //daynight
                    workdt_pcmu010 = ((w_pcmu010_activity) context).w_pcmu010_workdt.getText().toString().replace(".", ""); //workdt
                    workcd_pcmu010 = ((w_pcmu010_activity) context).w_pcmu010_workcd_btn.getTag().toString(); //workcd
                    break;

                case 7:
                    fromdt_wtmr110 = ((w_wtmr110_activity) context).w_wtmr110_workdt_from.getText().toString().replace(".", ""); //from
                    todt_wtmr110 = ((w_wtmr110_activity) context).w_wtmr110_workdt_to.getText().toString().replace(".", ""); //to
                    workcd_wtmr110 = ((w_wtmr110_activity) context).w_wtmr110_workcd_btn.getTag().toString(); //workcd
                    break;

                // 호출이력관리
                case 11:
                    // A single date is taken here. doInBackground binds it as both the start and
                    // the end of the range.
                    dt_pcmr100 = ((w_pcmr100_activity) context).w_pcmr100_workdt.getText().toString().replace(".", ""); //workdt
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPreExecute();
    }

    @Override
    // 백그라운드에서 할 작업
    protected Integer doInBackground(Integer... integers) {

        try {

            // 파라미터 전달이 Null 에러 발생시
            // 예외를 Handling
            if (integers[0] != null) {

                // Cleared first so that a table from an earlier request is never mistaken for this
                // request's result.
                dataTable = null;
                param_flag = integers[0];
                ResultSet rs = null;

                switch (param_flag) {
                    // 설비 List Return
                    case 1:
                        // Page 10 narrows the machine list to machines joined from bimch01t whose
                        // temperyn is 'Y'. Every other page gets the whole function result in
                        // prior order.
                        if (page_flag == 10) {
                            rs = getResultSet("select * from ufn_workcd('','1','Y') a INNER JOIN bimch01t b ON a.code = b.mchcd where temperyn = 'Y' order by a.prior"); // 문법이 틀렸어도 CATCH문을을 안들어감
                        } else {
                            rs = getResultSet("select * from ufn_workcd('','1','Y') order by prior"); // 문법이 틀렸어도 CATCH문을을 안들어감
                        }

                        if (rs != null) {
                            dataTable = CM.GetDataTable(rs);
                            if (dataTable != null) {
                                // No "전체" entry here, so the list holds exactly one code per row.
                                codeList = getBimch01tToArray(dataTable, false);
                                dataTable = null;
                            }
                        }
                        break;

                    // 현재 근무조 정보 Return
                    case 2:
                        // The procedure's result feeds getCurrentShift, which keeps only the
                        // workdt and daynight columns.
                        rs = getResultSet("EXEC usp_pcmu020_s00 'C',''"); // 문법이 틀렸어도 CATCH문을을 안들어감
                        if (rs != null) {
                            dataTable = CM.GetDataTable(rs);
                            if (dataTable != null) {
                                rtString_arr = getCurrentShift(dataTable); // 현재 근무조 정보 String Parsing Return
                                dataTable = null;
                            }
                        }
                        break;

                    case 6:
                        // Only page 11 on site P18K3 switches to ufn_workcd3. Every other page and
                        // site uses ufn_workcd.
                        if (page_flag == 11 && DefineEx.user_info.getSITE_CODE().equals("P18K3")) {
                            rs = getResultSet("select * from ufn_workcd3('','1','Y') order by prior");
                        } else {
                            rs = getResultSet("select * from ufn_workcd('','1','Y') order by prior");
                        }

                        if (rs != null) {
                            dataTable = CM.GetDataTable(rs);
                            if (dataTable != null) {
                                // This list starts with the "전체" entry, unlike request 1.
                                codeList = getBimch01tToArray(dataTable, true);
                                dataTable = null;
                            }
                        }
                        break;

                    case 5:
                        // Starts with an empty table, not null. A page with no branch here, or a
                        // failed query, still reaches the row check below with zero rows. For
                        // example, page 13 with request 5 returns 1 when errMsg is null.
                        dataTable = new DataTable();
                        switch (page_flag) {
                            case 1:
                                // 생산진행현황
                                String query_ppmr901;
                                String[] params_ppmr901;
                                // Site P18K1 passes the search code to the _sj procedure. Site
                                // P18K3 passes it to the _etc procedure unless the code is "W10".
                                // Every other case, including P18K3 with "W10", runs the base
                                // procedure with no parameters.
                                if (DefineEx.user_info.getSITE_CODE().equals("P18K1")) {
                                    query_ppmr901 = "exec usp_ppmr900_view_s01_sj '','%','N',? ";
                                    params_ppmr901 = new String[]{String.valueOf(((w_ppmr901_activity) context).SEARCH_OPTION_SEARCH_CODE_FLAG)};
                                } else if (DefineEx.user_info.getSITE_CODE().equals("P18K3")
                                        && !((w_ppmr901_activity) context).SEARCH_OPTION_SEARCH_CODE_FLAG.equals("W10")) {
                                    query_ppmr901 = "exec usp_ppmr900_view_s01_etc ?,'' ";
                                    params_ppmr901 = new String[]{String.valueOf(((w_ppmr901_activity) context).SEARCH_OPTION_SEARCH_CODE_FLAG)};
                                } else {
                                    query_ppmr901 = "exec usp_ppmr900_view_s01 ";
                                    params_ppmr901 = new String[0];
                                }
                                ((w_ppmr901_activity) context).is_db_connecting = true;
                                rs = getResultSet(query_ppmr901, params_ppmr901); // 문법이 틀렸어도 CATCH문을을 안들어감

                                if (rs != null) {
                                    dataTable = CM.GetDataTable(rs);
                                }
                                break;

                            case 2:
                                // 설비종합 효율
                                String sub = "exec usp_ppmr020_s03 '', ";
                                // The second execute argument chooses usp_ppmr020_s03 when it is 1
                                // and usp_ppmr020_s04 for any other value. A call without that
                                // argument throws ArrayIndexOutOfBoundsException, which the outer
                                // catch turns into 2.
                                if (integers[1] == 1) {
                                    sub = "exec usp_ppmr020_s03 '', ";
                                } else {
                                    sub = "exec usp_ppmr020_s04 '', ";
                                }
                                String query = sub + "?,?,?,'',''"; // 문법이 틀렸어도 CATCH문을을 안들어감
                                Log.i("설비종합효율", "query : " + query);
                                rs = getResultSet(query, fromdt, todt, workcd); // 문법이 틀렸어도 CATCH문을을 안들어감

                                if (rs != null) {
                                    dataTable = CM.GetDataTable(rs);
                                    // Only the parsed list reaches the screen on success. The
                                    // DataTable is still kept so the row check below can see it.
                                    if (dataTable != null)
                                        ppmr020_list = dtoPPMR020.getDataParsing(dataTable);

                                }
                                break;

                            case 3:
                                // 일별 설비종합 효율
                                String query_120 = "exec usp_ppmr120_s01_t '', ?,?,?,'',''"; // 문법이 틀렸어도 CATCH문을을 안들어감
                                Log.i("일별설비종합효율", "query : " + query_120);
                                rs = getResultSet(query_120, fromdt_120, todt_120, workcd_120); // 문법이 틀렸어도 CATCH문을을 안들어감

                                if (rs != null) {
                                    dataTable = CM.GetDataTable(rs);
                                }
                                break;

                            case 4:
                                String query_125 = "exec usp_ppmr125_s01_t '', ?,?,?,'',''"; // 문법이 틀렸어도 CATCH문을을 안들어감
                                Log.i("월별설비종합효율","query : " + query_125);
                                rs = getResultSet(query_125, fromdt_125, todt_125, workcd_125); // 문법이 틀렸어도 CATCH문을을 안들어감

                                if (rs != null) {
                                    dataTable = CM.GetDataTable(rs);
                                }
                                break;

                            // 호출이력관리
                            case 11:
                                String w_pcmr100_mch_code_str = ((w_pcmr100_activity) context).SEARCH_OPTION_MCH_CODE_FLAG; //mchcode

                                // The same date is bound to both the second and the third
                                // placeholder.
                                String query_pcmr100 = "EXEC usp_pcmr100_s01 ?,'',?,?,''";
                                String mch_pcmr100 = "";
                                // A null machine code is bound as an empty string.
                                if(((w_pcmr100_activity) context).SEARCH_OPTION_MCH_CODE_FLAG != null) {
                                    mch_pcmr100 = w_pcmr100_mch_code_str;
                                }
                                Log.i("호출이력관리","query : "+query_pcmr100);
                                rs = getResultSet(query_pcmr100, mch_pcmr100, dt_pcmr100, dt_pcmr100); // 문법이 틀렸어도 CATCH문을을 안들어감

                                if (rs != null) {
                                    dataTable = CM.GetDataTable(rs);
                                    if (dataTable != null) {
                                        pcmr100_list = dtoPCMR100.getDataParsing(dataTable);
                                    }
                                }
                                break;

                            case 6:
                                ((w_tmmr020_activity) context).is_db_connecting = true;
                                String mch_flag = ((w_tmmr020_activity) context).SEARCH_OPTION_MCH_CODE_FLAG;
                                String query_tmmr020 = "exec usp_tmmr025_s01 ?";
                                // A null machine code becomes an empty string, which is then the
                                // procedure's only parameter.
                                rs = getResultSet(query_tmmr020, ((w_tmmr020_activity) context).SEARCH_OPTION_MCH_CODE_FLAG != null ? mch_flag : "");
                                if (rs != null) {
                                    dataTable = CM.GetDataTable(rs);
                                }
                                break;

                            case 7:
                                // 중량검사 조회
                                String query_wtmr110 = "exec uspm_wtmr110_s02 ?,?,?,'%'"; // 문법이 틀렸어도 CATCH문을을 안들어감
                                Log.i("중량검사추이", "query : " + query_wtmr110);
                                rs = getResultSet(query_wtmr110, fromdt_wtmr110, todt_wtmr110, workcd_wtmr110); // 문법이 틀렸어도 CATCH문을을 안들어감

                                if (rs != null) {
                                    dataTable = CM.GetDataTable(rs);
                                }
                                break;

                            case 8:
                                // 작업지시등록
                                String query_pcmu010 = "exec uspm_pcmu010_s02 ?,?,?"; // 문법이 틀렸어도 CATCH문을을 안들어감
                                Log.i("작업지시등록", "query : " + query_pcmu010);
                                rs = getResultSet(query_pcmu010, daynight_pcmu010, workdt_pcmu010, workcd_pcmu010); // 문법이 틀렸어도 CATCH문을을 안들어감

                                if (rs != null) {
                                    dataTable = CM.GetDataTable(rs);
                                    if (dataTable != null) {
                                        pcmu010_list = dtoPCMU010.getDataParsing(dataTable);
                                    }
                                }
                                break;

                            case 12:
                                // An empty code means no filter, so every row is kept. A null
                                // value throws at isEmpty, and the outer catch turns that into 2.
                                String workcd_str = ((w_ppmr902_activity) context).SEARCH_OPTION_MCH_CODE_FLAG; //bilos01t code -> workcd str
                                // 공정모니터링현황 Get
                                String query_ppmr970_0 = "EXEC usp_ppmr900_view_s01 '"+"'"; // 문법이 틀렸어도 CATCH문을을 안들어감
                                Log.i("공정모니터링현황", "query : " + query_ppmr970_0);
                                rs = getResultSet(query_ppmr970_0); // 문법이 틀렸어도 CATCH문을을 안들어감

                                if (rs != null) {
                                    dataTable = CM.GetDataTable(rs);

                                    if (dataTable != null) {
                                        ArrayList<dtoPPMR902> allList = dtoPPMR902.getDataParsing(dataTable);
                                        // Holds the full row count for the filter loop. It is
                                        // reused after the filter for the size of the kept list.
                                        int min_i = allList.size();

                                        if (!workcd_str.isEmpty()) {
                                            ppmr902_list = new ArrayList<>();
                                            for (int i = 0; i < min_i; i++) {
                                                // Keeps only rows whose workcd equals the selected
                                                // code exactly.
                                                if (allList.get(i).getWorkcd().equals(workcd_str)) {
                                                    ppmr902_list.add(allList.get(i));
                                                }
                                            }

                                            // When the filter keeps nothing, the table is cleared.
                                            // The shared row check below then reports result 1
                                            // even though the procedure returned rows.
                                            if (ppmr902_list.isEmpty()) {
                                                dataTable.clear();
                                            }
                                        } else {
                                            ppmr902_list = allList;
                                        }

                                        // 데이터가 있을 경우 판정정보를 불러오기위한 list Get
                                        min_i = ppmr902_list.size();
                                        for (int i = 0; i < min_i; i++) {
                                            rs = getResultSet("EXEC usp_ppmr902_s02 ? ", String.valueOf(ppmr902_list.get(i).getWordno())); // 문법이 틀렸어도 CATCH문을을 안들어감
                                            if (rs != null) {
                                                DataTable sub_dataTable = CM.GetDataTable(rs);
                                                if (sub_dataTable != null) {
                                                    int min_j = sub_dataTable.getRowSize();
                                                    // The decision is read from the column at position
                                                    // col_idx + 1 = 3, and the time from position
                                                    // col_idx + 3 = 5. The first three rows are read
                                                    // every time, and a fourth only when there are more
                                                    // than 3.
                                                    int col_idx = 2; // 현재 col_idx
                                                    // 판정 정보 칼럼 (col_idx + 1)
                                                    String colName = sub_dataTable.getColumnName(col_idx + 1);
                                                    int colIdx = sub_dataTable.getColumnIndex(colName);
                                                    ppmr902_list.get(i).setInspdecision1(sub_dataTable.getRow(0).get(colIdx).toString());
                                                    ppmr902_list.get(i).setInspdecision2(sub_dataTable.getRow(1).get(colIdx).toString());
                                                    ppmr902_list.get(i).setInspdecision3(sub_dataTable.getRow(2).get(colIdx).toString());
                                                    if (min_j > 3)
                                                        ppmr902_list.get(i).setInspdecision4(sub_dataTable.getRow(3).get(colIdx).toString());

                                                    // 검사 시간 칼럼 (col_idx + 3)
                                                    colName = sub_dataTable.getColumnName(col_idx + 3);
                                                    colIdx = sub_dataTable.getColumnIndex(colName);
                                                    ppmr902_list.get(i).setInsptime1(sub_dataTable.getRow(0).get(colIdx).toString());
                                                    ppmr902_list.get(i).setInsptime2(sub_dataTable.getRow(1).get(colIdx).toString());
                                                    ppmr902_list.get(i).setInsptime3(sub_dataTable.getRow(2).get(colIdx).toString());
                                                    if (min_j > 3)
                                                        ppmr902_list.get(i).setInsptime4(sub_dataTable.getRow(3).get(colIdx).toString());
                                                }
                                            }

                                        }
                                    }
                                }
                                break;

                            case 9:
                                // 건조호퍼현황 Get
                                String query_ppmr970 = "EXEC usp_ppmr970_s01 '"+"'"; // 문법이 틀렸어도 CATCH문을을 안들어감
                                Log.i("건조호퍼현황", "query : " + query_ppmr970);
                                rs = getResultSet(query_ppmr970); // 문법이 틀렸어도 CATCH문을을 안들어감

                                if (rs != null) {
                                    dataTable = CM.GetDataTable(rs);
                                    if (dataTable != null)
                                        ppmr951_list = dtoPPMR951.getDataParsing(dataTable);
                                }
                                break;

                            case 10:
                                ((w_tmmu010_activity) context).is_db_connecting = true;
                                String mch_flag0 = ((w_tmmu010_activity) context).SEARCH_OPTION_MCH_CODE_FLAG;
                                rs = getResultSet("exec usp_tmmu010_s01 ?",
                                        ((w_tmmu010_activity) context).SEARCH_OPTION_MCH_CODE_FLAG != null ? mch_flag0 : "");
                                if (rs != null) {
                                    dataTable = CM.GetDataTable(rs);
                                }
                                break;

                            case 14:
                                 // 건조호퍼현황(신) Get
                                String query_ppmr970_sin = "EXEC usp_ppmr970_s01 '"+"'"; // 문법이 틀렸어도 CATCH문을을 안들어감
                                Log.i("건조호퍼현황(신)", "query : " + query_ppmr970_sin);
                                rs = getResultSet(query_ppmr970_sin); // 문법이 틀렸어도 CATCH문을을 안들어감

                                if (rs != null) {
                                    dataTable = CM.GetDataTable(rs);
                                    if (dataTable != null)
                                        ppmr970_list = dtoPPMR951.getDataParsing(dataTable);
                                }
                                break;

                            default:
                        }

                        Log.i("MSSQL", "dataTable.getColumnSize() : " + dataTable.getColumnSize());

                        // With no rows and no SQL error, the result is 1. With no rows and an SQL
                        // error, page 10 gets 4 so its screen can show errMsg. Every other page
                        // continues and returns 3.
                        if (dataTable.getRowSize() < 1) {
                            if (errMsg == null) return 1;
                            else if(page_flag == 10) return 4;
                        }
                        Log.i("MSSQL", "dataTable.getRowSize() : " + dataTable.getRowSize());
                        break;

                    case 8:
                        // Chart requests reset the table the same way. They return 3 even with no
                        // rows, since this branch has no row check.
                        dataTable = new DataTable();
                        switch (page_flag) {
                            case 3:
                                // The second execute argument is passed to the procedure as text,
                                // so 2 is bound as "2".
                                String bcnt_flag = Integer.toString(integers[1]);
                                String query_120_spec = "exec uspm_ppmr120_s02_t '', ?, ?, ?, '', ? ";
                                Log.i("W_PPMR120_FALG", "" + query_120_spec);
                                rs = getResultSet(query_120_spec, fromdt_120, todt_120, workcd_120, bcnt_flag);
                                if (rs != null) {
                                    dataTable = CM.GetDataTable(rs);
                                }
                                break;
                            case 4:
                                String bcnt_flag_125 = Integer.toString(integers[1]);
                                String query_125_spec = "exec uspm_ppmr125_s02_t '', ?, ?, ?, '', ? ";
                                Log.i("W_PPMR125_FALG", "" + query_125_spec);
                                rs = getResultSet(query_125_spec, fromdt_125, todt_125, workcd_125, bcnt_flag_125);
                                if (rs != null) {
                                    dataTable = CM.GetDataTable(rs);
                                }
                                break;

                            case 6:
                                String tcnt_flag = Integer.toString(integers[1]);
                                // Page 6 charts use the screen's work date and the machine chosen
                                // on the chart. A null chart machine is bound as an empty string.
                                String date_flag = ((w_tmmr020_activity) context).SEARCH_OPTION_WORKDT;
                                String flag = ((w_tmmr020_activity) context).SELECT_CHART_MCH_CODE;
                                String query_020_spec = "exec uspm_tmmr010_s02 ?, ?, ?, '10'";
                                String mch_020_spec = "";
                                if (((w_tmmr020_activity) context).SELECT_CHART_MCH_CODE != null)
                                    mch_020_spec = flag;
                                Log.i("W_TMMR020_FALG", "" + query_020_spec);
                                rs = getResultSet(query_020_spec, date_flag, mch_020_spec, tcnt_flag);
                                if (rs != null) {
                                    dataTable = CM.GetDataTable(rs);
                                }
                                break;

                            case 7:
                                String query_110_spec = "exec usp_wtmr110_s03 '2', '', ?, ?, ?";
                                Log.i("W_WTMR110_FALG", "" + query_110_spec);
                                // The selected item code goes through String.valueOf, so a null
                                // value is bound as the text "null", not as SQL NULL.
                                rs = getResultSet(query_110_spec, String.valueOf(((w_wtmr110_activity) context).SELECTED_ITEMCD),
                                        fromdt_wtmr110, todt_wtmr110);
                                if (rs != null) {
                                    dataTable = CM.GetDataTable(rs);
                                }
                                break;
                        }
                        break;

                    case 10:

                        // Reset here so that a failed or empty lookup still delivers the default
                        // count.
                        temper_cnt = 6; // Default 6개

                        // 온도조절기 개수 Get
                        rs = getResultSet("select * from sycfg01t a where a.code = '05' and a.str1 = 'Y' ");

                        // The count is replaced only when the query succeeds.
                        // getDB_sycfg01t_temper_cnt then returns int1 or falls back to 6.
                        if (rs != null) {
                            dataTable = CM.GetDataTable(rs);
                            if (dataTable != null) {
                                temper_cnt = getDB_sycfg01t_temper_cnt(dataTable);
                                dataTable = null;
                            }
                        }
                        break;

                    case 9:
                        // 온도조절기 제목 Get

                        rs = getResultSet("select code, codenm from bicod01t a where a.codekind = '501'");

                        // Request 9 delivers these titles to w_tmmr020 through setTemperTitle.
                        // Request 12 below runs the same query for w_tmmu010.
                        if (rs != null) {
                            dataTable = CM.GetDataTable(rs);
                            if (dataTable != null) {
                                rtString_arr = getDB_bicod01t_temper(dataTable);
                                dataTable = null;
                            }
                        }
                        break;

                    case 11: // 생산진행현황 헤더 정보
                        ((w_ppmr901_activity) context).is_db_connecting = true;
                        // Only the columns flagged dspyn = 'Y' are returned, ordered by prior and
                        // then code. The raw table goes to SetProductHeaderInfo.
                        rs = getResultSet("select * from sycsb01t where dspyn = 'Y' order by prior, code ");
                        if (rs != null) {
                            dataTable = CM.GetDataTable(rs);
                        }
                        break;

                    case 12:
                        // 온도조절기 내용 및 제목 Get

                        rs = getResultSet("select code, codenm from bicod01t a where a.codekind = '501'");

                        if (rs != null) {
                            dataTable = CM.GetDataTable(rs);
                            if (dataTable != null) {
                                rtString_arr = getDB_bicod01t_temper(dataTable);
                                dataTable = null;
                            }
                        }
                        break;

                    // 생산진행현황 -> 온도조절기 데이터 Get
                    case 21:
                        // Requests 21, 22 and 23 do work only for page 1. On any other page they
                        // return 3 with an empty table.
                        dataTable = new DataTable();
                        switch (page_flag) {
                            case 1:
                                String query = "exec usp_ppmr900_s11 ? ";
                                ((w_ppmr901_activity) context).is_db_connecting = true;
                                // The selected machine code goes through String.valueOf, so a null
                                // value is sent as the text "null".
                                rs = getResultSet(query, String.valueOf(((w_ppmr901_activity) context).SELECT_WORKCD));

                                if (rs != null) {
                                    dataTable = CM.GetDataTable(rs);
                                }
                                break;
                        }
                        break;

                    // 생산진행현황 -> 설비 불량내용 Get
                    case 22:
                        dataTable = new DataTable();
                        switch (page_flag) {
                            case 1:
                                String query = "exec usp_ppmr900_s02 ? ";
                                ((w_ppmr901_activity) context).is_db_connecting = true;
                                // The selected order number is turned into text before binding.
                                rs = getResultSet(query, String.valueOf(((w_ppmr901_activity) context).SELECT_WORDNO));

                                if (rs != null) {
                                    dataTable = CM.GetDataTable(rs);
                                }
                                break;
                        }
                        break;

                    // 생산진행현황 -> 설비 종합 효율 Get
                    case 23:
                        dataTable = new DataTable();
                        switch (page_flag) {
                            case 1:
                                String query = "exec usp_ppmr900_s03 ? ";
                                ((w_ppmr901_activity) context).is_db_connecting = true;
                                rs = getResultSet(query, String.valueOf(((w_ppmr901_activity) context).SELECT_WORDNO));

                                if (rs != null) {
                                    dataTable = CM.GetDataTable(rs);
                                }
                                break;
                        }
                        break;

                    // 사용자가 자주 사용하는 조치사항 보여주기
                    case 24:
                        // Returns the 20 most used non-empty action messages with their use
                        // counts, most used first. getBestStr keeps the messages and drops the
                        // counts.
                        rs = getResultSet("SELECT TOP 20 actionmsg ,COUNT(1) FROM MPCAL01T WHERE ISNULL(actionmsg,'') <> '' GROUP BY actionmsg ORDER BY 2 desc"); // 문법이 틀렸어도 CATCH문을을 안들어감

                        if (rs != null) {
                            dataTable = CM.GetDataTable(rs);
                            if (dataTable != null) {
                                strList = getBestStr(dataTable);
                                dataTable = null;
                            }
                        }
                        break;

                    // 정비구분 코드 List
                    case 25:
                        // Codes of kind '892' become the repair-type picker, headed by its prompt
                        // entry.
                        rs = getResultSet("SELECT code, codenm FROM bicod01t WHERE codekind = '892'");

                        if (rs != null) {
                            dataTable = CM.GetDataTable(rs);
                            if (dataTable != null) {
                                codeList = getRepairCdToArray(dataTable);
                                dataTable = null;
                            }
                        }
                        break;

                    // 비가동항목 코드 List
                    case 26:
                        // Only non-operation items of kind1 '20' marked dispyn = 'Y' are loaded.
                        rs = getResultSet("SELECT code, codenm FROM bilos01t WHERE codekind1 = '20' AND dispyn = 'Y'");

                        if (rs != null) {
                            dataTable = CM.GetDataTable(rs);
                            if (dataTable != null) {
                                codeList = getBilos01tToArray(dataTable);
                                dataTable = null;
                            }
                        }
                        break;

                    // 검색 리스트
                    case 27:
                        // The text is just the procedure name. SQL Server runs a batch whose first
                        // statement is a procedure name as a call to that procedure, so no EXEC is
                        // needed.
                        rs = getResultSet("usp_ppmr903_s01");

                        if (rs != null) {
                            dataTable = CM.GetDataTable(rs);
                            if (dataTable != null) {
                                codeList = getSearchListToArray(dataTable);
                                dataTable = null;
                            }
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }

        return 3;
    }

    /**
     * Runs on the UI thread after doInBackground. It sends the fields filled in the background to
     * the screen, chosen first by page, then by request kind, then by result code. The connection
     * is closed at the end whichever branch ran. Pages or request kinds without a branch only
     * close the connection.
     */
    @Override
    protected void onPostExecute(Integer result) {
        switch (page_flag) {

            case 0: // MainActivity
                // Called on MainActivity for every request kind and every result, because this
                // branch does not check param_flag.
                if (context != null) {
                    ((MainActivity) context).setTemperControllerCnt(temper_cnt);
                }
                break;

            // Result 4 has no branch here, so it shows nothing on this page.
            case 2: // 설비종합효율
                switch (param_flag) {
                    case 5:
                        switch (result) {
                            case 1: // DB View Data Empty로 넘어오는 값이 없는 경우
                                ((w_ppmr020_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_data_is_empty));
                                break;

                            case 2: // Exception 발생할 경우
                                ((w_ppmr020_activity) context).is_db_connecting = false;
                                ((w_ppmr020_activity) context).GetDataDB_Err();
                                break;

                            case 3:
                                // Each successful load resets the static
                                // DefineEx.GET_DB_REPEAT_TIME to 0.
                                DefineEx.GET_DB_REPEAT_TIME = 0;
                                ((w_ppmr020_activity) context).DataTableDSP(ppmr020_list);
                                break;


                        }
                        break;
                    case 1: // 설비 List
                        ((w_ppmr020_activity) context).setMchListCallback(codeList);
                }
                break;

            // Both empty data and exceptions go to NoDataDSP, with different messages. No busy
            // flag is reset on this page.
            case 9: // 건조호퍼현황
                switch (param_flag) {
                    case 5:
                        switch (result) {
                            case 1: // DB View Data Empty로 넘어오는 값이 없는 경우
                                ((w_ppmr951_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_data_is_empty));
                                break;

                            case 2: // Exception 발생할 경우
                                ((w_ppmr951_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_db_connect_failed));
                                break;

                            case 3:
                                DefineEx.GET_DB_REPEAT_TIME = 0;
                                ((w_ppmr951_activity) context).DataTableDSP(ppmr951_list);
                                break;
                        }
                        break;
                }
                break;


            // Request 6 sends the machine list that starts with the "전체" entry. Request 24 sends
            // the 21-slot array of frequent action messages.
            case 11: // 호출이력관리
                switch (param_flag) {
                    case 5:
                        switch (result) {
                            case 1: // DB View Data Empty로 넘어오는 값이 없는 경우
                                ((w_pcmr100_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_data_is_empty));
                                break;

                            case 2: // Exception 발생할 경우    
                                ((w_pcmr100_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_db_connect_failed));
                                break;

                            case 3:
                                DefineEx.GET_DB_REPEAT_TIME = 0;
                                ((w_pcmr100_activity) context).DataTableDSP(pcmr100_list);
                                break;
                        }
                        break;

                    case 6:
                        ((w_pcmr100_activity) context).setMchList(codeList);
                        break;
                    case 24:
                        ((w_pcmr100_activity) context).setBestStrList(strList);
                        break;
                }
                break;

            // This page gets the raw DataTable rather than a DTO list, for the grid and for chart
            // request 8 alike.
            case 3: // 일별설비종합효율
                switch (param_flag) {
                    case 5:
                        switch (result) {
                            case 1: // DB View Data Empty로 넘어오는 값이 없는 경우
                                ((w_ppmr120_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_data_is_empty));
                                break;

                            case 2: // Exception 발생할 경우
                                ((w_ppmr120_activity) context).is_db_connecting = false;
                                ((w_ppmr120_activity) context).GetDataDB_Err();
                                break;

                            case 3:
                                DefineEx.GET_DB_REPEAT_TIME = 0;
                                ((w_ppmr120_activity) context).DataTableDSP(dataTable);
                                break;
                        }
                        break;
                    case 1: // 설비 List
                        ((w_ppmr120_activity) context).setMchListCallback(codeList);
                        break;
                    case 8:
                        switch (result) {
                            case 1:
                                ((w_ppmr120_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_data_is_empty));
                                break;
                            case 2:
                                ((w_ppmr120_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_db_connect_failed));
                                break;
                            case 3:
                                ((w_ppmr120_activity) context).ChartDataDSP(dataTable);
                                break;
                        }
                        break;
                }
                break;

            // Same flow as page 3, for the w_ppmr125 screen.
            case 4: // 월별설비종합효율
                switch (param_flag) {
                    case 5:
                        switch (result) {
                            case 1: // DB View Data Empty로 넘어오는 값이 없는 경우
                                ((w_ppmr125_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_data_is_empty));
                                break;

                            case 2: // Exception 발생할 경우
                                ((w_ppmr125_activity) context).is_db_connecting = false;
                                ((w_ppmr125_activity) context).GetDataDB_Err();
                                break;

                            case 3:
                                DefineEx.GET_DB_REPEAT_TIME = 0;
                                ((w_ppmr125_activity) context).DataTableDSP(dataTable);
                                break;
                        }
                        break;
                    case 1: // 설비 List
                        ((w_ppmr125_activity) context).setMchListCallback(codeList);
                        break;
                    case 8:
                        switch (result) {
                            case 1:
                                ((w_ppmr125_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_data_is_empty));
                                break;
                            case 2:
                                ((w_ppmr125_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_db_connect_failed));
                                break;
                            case 3:
                                ((w_ppmr125_activity) context).ChartDataDSP(dataTable);
                                break;
                        }
                        break;
                }
                break;

            // Request 2 sends the {workdt, daynight} pair from getCurrentShift. Either entry may
            // be null.
            case 8: // 작업지시등록
                switch (param_flag) {
                    case 5:
                        switch (result) {
                            case 1: // DB View Data Empty로 넘어오는 값이 없는 경우
                                ((w_pcmu010_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_data_is_empty));
                                break;

                            case 2: // Exception 발생할 경우
                                ((w_pcmu010_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_db_connect_failed));
                                break;

                            case 3:
                                DefineEx.GET_DB_REPEAT_TIME = 0;
                                ((w_pcmu010_activity) context).DataTableDSP(pcmu010_list);
                                break;
                        }
                        break;
                    case 1: // 설비 List
                        ((w_pcmu010_activity) context).setMchListCallback(codeList);
                        break;
                    case 2: // 근무조 정보
                        ((w_pcmu010_activity) context).setCurShiftCallback(rtString_arr);
                        break;
                    case 8:
                        switch (result) {
                            case 1:
                                ((w_pcmu010_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_data_is_empty));
                                break;
                            case 2:
                                ((w_pcmu010_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_db_connect_failed));
                                break;
                            case 3:
                                ((w_pcmu010_activity) context).ChartDataDSP(dataTable);
                                break;
                        }
                        break;
                }
                break;

            // Sends ppmr902_list, which has been filtered by machine and filled with decision and
            // time data. On an exception the busy flag is set back to false.
            case 12: // 공정모니터링현황
                switch (param_flag) {
                    case 5:
                        switch (result) {
                            case 1: // DB View Data Empty로 넘어오는 값이 없는 경우
                                ((w_ppmr902_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_data_is_empty));
                                break;

                            case 2: // Exception 발생할 경우
                                ((w_ppmr902_activity) context).is_db_connecting = false;
                                ((w_ppmr902_activity) context).GetDataDB_Err();
                                break;

                            case 3:
                                DefineEx.GET_DB_REPEAT_TIME = 0;
                                ((w_ppmr902_activity) context).DataTableDSP(ppmr902_list);
                                break;
                        }
                        break;
                    case 6: // 설비 List
                        ((w_ppmr902_activity) context).setMchList(codeList);
                        break;
                }
                break;

            // Sends ppmr970_list, filled from the same procedure as page 9.
            case 14: // 건조호퍼현황(신)
                switch (param_flag) {
                    case 5:
                        switch (result) {
                            case 1: // DB View Data Empty로 넘어오는 값이 없는 경우
                                ((w_ppmr970_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_data_is_empty));
                                break;

                            case 2: // Exception 발생할 경우
                                ((w_ppmr970_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_db_connect_failed));
                                break;

                            case 3:
                                DefineEx.GET_DB_REPEAT_TIME = 0;
                                ((w_ppmr970_activity) context).DataTableDSP(ppmr970_list);
                                break;
                        }
                        break;
                }
                break;

            // Request 9 sends temperature titles, request 6 the machine list with "전체", and
            // request 8 the raw chart table.
            case 6: // w_tmmr020_activity
                switch (param_flag) {

                    case 5:
                        switch (result) {
                            case 1: // DB View Data Empty로 넘어오는 값이 없는 경우
                                ((w_tmmr020_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_data_is_empty));
                                break;

                            case 2: // Exception 발생할 경우
                                ((w_tmmr020_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_db_connect_failed));
                                break;

                            case 3:
                                DefineEx.GET_DB_REPEAT_TIME = 0;
                                ((w_tmmr020_activity) context).DataTableDSP(dataTable);
                                break;
                        }
                        break;

                    case 9:

                        ((w_tmmr020_activity) context).setTemperTitle(rtString_arr);

                        break;

                    case 6: // 설비 List
                        ((w_tmmr020_activity) context).setMchList(codeList);
                        break;

                    case 8:
                        switch (result) {
                            case 1:
                                ((w_tmmr020_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_data_is_empty));
                                break;
                            case 2:
                                ((w_tmmr020_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_db_connect_failed));
                                break;
                            case 3:
                                ((w_tmmr020_activity) context).ChartDataDSP(dataTable);
                                break;
                        }
                        break;

                }

                break;

            // This is the only page that handles result 4. It shows the SQL error message instead
            // of the generic empty-data text.
            case 10: // w_tmmu010_activity

                switch (param_flag) {

                    case 5:
                        switch (result) {
                            case 1: // DB View Data Empty로 넘어오는 값이 없는 경우
                                ((w_tmmu010_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_data_is_empty));
                                break;

                            case 2: // Exception 발생할 경우
                                ((w_tmmu010_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_db_connect_failed));
                                break;

                            case 3:
                                DefineEx.GET_DB_REPEAT_TIME = 0;
                                ((w_tmmu010_activity) context).DataTableDSP(dataTable);
                                break;
                                
                            case 4:
                                ((w_tmmu010_activity) context).NoDataDSP(errMsg);
                                break;
                        }
                        break;

                    case 1: // 설비 List
                        ((w_tmmu010_activity) context).setMchList(codeList);
                        break;

                    // Sends the titles from request 12, which are null-padded at the end when some
                    // codenm values are null.
                    case 12: // 온도조절기 명칭
                        ((w_tmmu010_activity) context).setTemperCodenm(rtString_arr);

                        break;
                }


                break;

            // Request 6 sends the machine list with the "전체" entry through setMchListCallback.
            case 7: // 중량검사추이
                switch (param_flag) {
                    case 5:
                        switch (result) {
                            case 1: // DB View Data Empty로 넘어오는 값이 없는 경우
                                ((w_wtmr110_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_data_is_empty));
                                break;

                            case 2: // Exception 발생할 경우
                                ((w_wtmr110_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_db_connect_failed));
                                break;

                            case 3:
                                DefineEx.GET_DB_REPEAT_TIME = 0;
                                ((w_wtmr110_activity) context).DataTableDSP(dataTable);
                                break;
                        }
                        break;
                    case 6: // 설비 List
                        ((w_wtmr110_activity) context).setMchListCallback(codeList);
                        break;
                    case 8:
                        switch (result) {
                            case 1:
                                ((w_wtmr110_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_data_is_empty));
                                break;
                            case 2:
                                ((w_wtmr110_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_db_connect_failed));
                                break;
                            case 3:
                                ((w_wtmr110_activity) context).ChartDataDSP(dataTable);
                                break;
                        }
                        break;
                }
                break;

            // The three popup requests and the header request pass null for both empty data and
            // exceptions. Each screen method must therefore accept null.
            case 1: // 생산진행현황
                switch (param_flag) {
                    case 5: // 설비별 생산현황 조회
                        switch (result) {
                            case 1: // DB View Data Empty로 넘어오는 값이 없는 경우
                                ((w_ppmr901_activity) context).NoDataDSP(context.getResources().getString(R.string.msg_data_is_empty));
                                break;

                            case 2: // Exception 발생할 경우
                                ((w_ppmr901_activity) context).is_db_connecting = false;
                                ((w_ppmr901_activity) context).GetDataDB_Err();
                                break;

                            case 3:
                                DefineEx.GET_DB_REPEAT_TIME = 0;
                                ((w_ppmr901_activity) context).DataTableDSP(dataTable);
                                break;
                        }
                        break;

                    case 11: // 생산진행현황 헤더 정보
                        switch (result) {
                            case 1: // DB View Data Empty로 넘어오는 값이 없는 경우
                                ((w_ppmr901_activity) context).SetProductHeaderInfo(null);
                                break;

                            case 2: // Exception 발생할 경우
                                ((w_ppmr901_activity) context).SetProductHeaderInfo(null);
                                break;

                            case 3:
                                ((w_ppmr901_activity) context).SetProductHeaderInfo(dataTable);
                                break;
                        }
                        break;

                    case 21: // 설비별 온도관리

                        switch (result) {
                            case 1: // DB View Data Empty로 넘어오는 값이 없는 경우
                                ((w_ppmr901_activity) context).SetPopupTemperDetail(null);
                                break;

                            case 2: // Exception 발생할 경우
                                ((w_ppmr901_activity) context).SetPopupTemperDetail(null);
                                break;

                            case 3:
                                ((w_ppmr901_activity) context).SetPopupTemperDetail(dataTable);
                                break;
                        }

                        break;

                    // 생산진행현황 -> 설비 불량내용
                    case 22:
                        switch (result) {
                            case 1: // DB View Data Empty로 넘어오는 값이 없는 경우
                                ((w_ppmr901_activity) context).SetPopupBadDetail(null);
                                break;

                            case 2: // Exception 발생할 경우
                                ((w_ppmr901_activity) context).SetPopupBadDetail(null);
                                break;

                            case 3:
                                ((w_ppmr901_activity) context).SetPopupBadDetail(dataTable);
                                break;
                        }
                        break;

                    // 생산진행현황 -> 설비 종합 효율
                    case 23:
                        switch (result) {
                            case 1: // DB View Data Empty로 넘어오는 값이 없는 경우
                                ((w_ppmr901_activity) context).SetPopupEfficientyDetail(null);
                                break;

                            case 2: // Exception 발생할 경우
                                ((w_ppmr901_activity) context).SetPopupEfficientyDetail(null);
                                break;

                            case 3:
                                ((w_ppmr901_activity) context).SetPopupEfficientyDetail(dataTable);
                                break;
                        }
                        break;

                    // The search list has no prompt entry. Each code comes from disp_ip or code.
                    case 27: // 검색 리스트
                        ((w_ppmr901_activity) context).setSearchList(codeList);
                        break;

                }
                break;

            // The callback runs only when the fragment is still attached to an activity. The
            // reference is then cleared so this task no longer holds the fragment.
            case 17: // w_pmmu170_fragment_first
                switch (param_flag) {
                    case 25:
                        if (pmmu170_fragment_first != null && !(pmmu170_fragment_first.getActivity() == null)) {
                            pmmu170_fragment_first.setRepairCodeList(codeList);
                            pmmu170_fragment_first = null;
                        }
                        break;
                    case 26:
                        if (pmmu170_fragment_first != null && !(pmmu170_fragment_first.getActivity() == null)) {
                            pmmu170_fragment_first.setLossCodeList(codeList);
                            pmmu170_fragment_first = null;
                        }
                        break;
                }
                break;

            case 13: // w_pcmu061_activity
                switch (param_flag) {
                    case 1: // 설비 List
                        ((w_pcmu061_activity) context).setMchList(codeList);
                        break;
                }
                break;
        }

        // Closed here, not in doInBackground, so every query of the run shares one connection.
        // When the connection never opened, conn is null and this step is skipped.
        if (conn != null) {
            try {
                conn.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            Log.i("MSSQL", "Closed connect _param : " + param_flag);
        }

    }

    /**
     * Set only by the fragment constructor and read only for page 17. It is cleared after the
     * first callback.
     */
    w_pmmu170_fragment_first pmmu170_fragment_first;
}
