/*
 * Central constants: two image base addresses, the server base URL that request paths are appended
 * to, and a preferences file name.
 */
package com.prinonia.ddzftenant.baseConfig;

public class Baseconfig {
    public static final String OSS_URL_GET_BITMAP = "http://img.example/";
    public static final String OSS_URL_GET_BITMAP2 = "http://oss.example/";
    //租客端域名
    public static final String Tenant_URL = "https://203.0.113.10:32981/ddzf-renter";
    //公用域名
    public static final String URL = Tenant_URL;

    public static final String PREFERENCE_FILE_NAME = "comm_restore.xml";
}
