/*
 * Holds the workout problem-report URL, built on ApiConfig.BASE_URL.
 */
package com.ixlavio.sport.quick;

import com.pridelor.libbase.ApiConfig;

public class QuickUrls {
    public static String PROBLEM_URL = ApiConfig.BASE_URL + "workout/problem";
}
