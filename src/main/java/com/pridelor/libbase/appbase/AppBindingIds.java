package com.pridelor.libbase.appbase;

/**
 * Ids of the binding variables (0 stands for every field).
 */
public class AppBindingIds {
    public static final int _all = 0;
    public static final int viewModel = 1;
}
