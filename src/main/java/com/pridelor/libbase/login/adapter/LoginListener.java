/*
 * Single-method callback that receives a type string through onLoginChanged.
 */
package com.pridelor.libbase.login.adapter;

public interface LoginListener {
    void onLoginChanged(String type);
}
