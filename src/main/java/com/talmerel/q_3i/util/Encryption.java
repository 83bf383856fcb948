package com.talmerel.q_3i.util;

/** DB 비밀번호 복호화: 복호기는 두지 않으므로 받은 값을 그대로 돌려준다. */
public class Encryption {
    public static String decode(String str) {
        return str;
    }
}
