package com.pridelor.libbase;

/**
 * Address of the app's own server. It points at this machine.
 */
public class ApiConfig {
    public static String BASE_URL = "http://localhost/";
}
