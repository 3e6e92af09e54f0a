/*
 * Holds string constants naming custom permissions declared for the app, including the one for
 * push message broadcasts.
 */
package com.prinonia.ddzftenant;

public final class Manifest {
    public static final class permission {
            public static final String C2D_MESSAGE="com.example.talk.permission.C2D_MESSAGE";
                /**
               * 接收 JPush 相关信息的自定义广播权限。
         */
            public static final String JPUSH_MESSAGE="com.prinonia.ddzftenant.permission.JPUSH_MESSAGE";
}
}
