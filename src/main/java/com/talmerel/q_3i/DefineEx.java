package com.talmerel.q_3i;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** 앱 설정과 공유 상태 */
public class DefineEx {
    // DB 접속 정보: "jdbc:jtds:sqlserver://" + SERVER_URL + DB_NAME
    public static String SERVER_URL = "127.0.0.1:14330/";
    public static String DB_NAME = "q3i";
    public static String USER_NAME = "sa";
    public static String PASSWORD = "";

    // 유지보수 계정(cyber, sysadmin)의 월별 비밀번호 로그인과 권한 생략: 서버 확인이 없으므로 기본은 끔
    public static boolean MAINT_LOGIN = false;

    // 사업장 코드 (P18K1, P18K2, P18K3)
    public static String SITE_CODE = "P18K2";

    public static Typeface font;
    public static int GET_DB_REPEAT_TIME;
    public static String AppVersion;
    public static UserInfo user_info = new UserInfo("", SITE_CODE);

    public static class UserInfo {
        private String USER_NAME;
        private String SITE_CODE;

        public UserInfo(String userName, String siteCode) {
            USER_NAME = userName;
            SITE_CODE = siteCode;
        }

        public String getSITE_CODE() {
            return SITE_CODE;
        }

        public String getUSER_NAME() {
            return USER_NAME;
        }
    }

    /** 화면의 모든 TextView에 글꼴을 적용한다 (굵게/기울임은 그대로). */
    public static void setTypeface(ViewGroup group, Typeface face) {
        if (group == null || face == null) return;
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView) {
                Typeface old = ((TextView) v).getTypeface();
                ((TextView) v).setTypeface(face, old == null ? Typeface.NORMAL : old.getStyle());
            }
            else if (v instanceof ViewGroup) setTypeface((ViewGroup) v, face);
        }
    }
}
