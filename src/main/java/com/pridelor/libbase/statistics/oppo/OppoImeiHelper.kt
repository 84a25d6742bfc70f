package com.pridelor.libbase.statistics.oppo

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.core.content.PermissionChecker

/**
 * OPPO 設備 IMEI 輔助工具類
 * 封裝所有與 OPPO/ColorOS 設備 IMEI 獲取相關的邏輯
 */
object OppoImeiHelper {

    /**
     * 獲取設備 IMEI（根據不同 Android 版本和 ROM 使用不同方式）
     * @param context Context
     * @return IMEI 字串，如果獲取失敗則返回 null
     */
    @JvmStatic
    fun getDeviceImei(context: Context): String? {
        // Any exception from the lookup chain ends in null, so callers never see a throw from this
        // method.
        return try {
            // 首先嘗試 ColorOS 專用方法
            val colorOsImei = getColorOsImei(context)
            // A non-empty ColorOS value wins and ends the chain; null or an empty string moves on
            // to the standard APIs.
            colorOsImei?.takeIf { it.isNotEmpty() } ?: run {
                when {
                    // Each branch tries the more specific calls first and ends with deviceId.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                        // Android 9.0+ 先嘗試特權權限獲取
                        getPrivilegedImei(context)
                            ?: getTelephonyImei(context)
                            ?: getTelephonyDeviceId(context)
                    }
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                        // Android 8.0-8.1 使用標準 API
                        getTelephonyImei(context)
                            ?: getTelephonyDeviceId(context)
                    }
                    else -> {
                        // Android 8.0 以下
                        getTelephonyDeviceId(context)
                    }
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    @SuppressLint("HardwareIds", "MissingPermission")
    private fun getPrivilegedImei(context: Context): String? {
        // If this permission is not granted, this source is skipped and null is returned.
        val permission = context.checkCallingOrSelfPermission("android.permission.READ_PRIVILEGED_PHONE_STATE")
        if (permission == PackageManager.PERMISSION_GRANTED) {
            val telephonyManager: TelephonyManager = context
                .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            var imei: String? = null
            try {
                // Only slot 0 is read; a throw here is swallowed so MEID can still be tried.
                imei = telephonyManager.getImei(0)
            } catch (e: Exception) {
                // 獲取失敗時改用 MEID
            }
            // A null or empty IMEI falls through to the slot 0 MEID; a throw from getMeid gives
            // null so the remaining sources are still tried.
            return if (TextUtils.isEmpty(imei)) {
                try {
                    telephonyManager.getMeid(0)
                } catch (e: Exception) {
                    null
                }
            } else {
                imei
            }
        }
        
        return null
    }

    /**
     * ColorOS 專用方法獲取 IMEI
     * @param context 上下文
     * @return IMEI 字符串
     */
    @SuppressLint("HardwareIds", "MissingPermission")
    private fun getColorOsImei(context: Context): String? {
        // Without READ_PHONE_STATE the reflective call is never attempted.
        if (!hasPhoneStatePermission(context)) {
            return null
        }

        return try {
            // 反射調用 android.telephony.ColorOSTelephonyManager
            val colorOsManagerClass = Class.forName("android.telephony.ColorOSTelephonyManager")
            
            // 獲取 ColorOSTelephonyManager 實例
            val getDefaultMethod = colorOsManagerClass.getMethod("getDefault", Context::class.java)
            val manager = getDefaultMethod.invoke(null, context)
            
            // 獲取卡槽 0 的 IMEI
            val colorGetImeiMethod = colorOsManagerClass.getMethod("colorGetImei", Int::class.javaPrimitiveType)
            // A null result fails this cast, and the catch turns that into null.
            val imei = colorGetImeiMethod.invoke(manager, 0) as String
            
            imei
        } catch (e: Exception) {
            // OPPO 專用方法調用失敗，返回 null，繼續使用其他方法
            null
        }
    }

    /**
     * 使用 TelephonyManager 獲取 IMEI（Android 8.0+）
     */
    @SuppressLint("HardwareIds", "MissingPermission")
    private fun getTelephonyImei(context: Context): String? {
        return try {
            val telephonyManager: TelephonyManager = context
                .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            
            // No permission check is made here; a SecurityException is caught by the outer catch
            // and gives null.
            var imei: String? = null
            try {
                imei = telephonyManager.getImei(0)
            } catch (e: Exception) {
                // 獲取失敗時改用 MEID
            }
            if (TextUtils.isEmpty(imei)) {
                telephonyManager.getMeid(0)
            } else {
                imei
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 獲取設備 ID（傳統方式）
     */
    @SuppressLint("HardwareIds", "MissingPermission")
    private fun getTelephonyDeviceId(context: Context): String? {
        return try {
            val permission = context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
            if (permission == PackageManager.PERMISSION_GRANTED) {
                val telephonyManager: TelephonyManager = context
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                telephonyManager.deviceId
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 檢查是否有 READ_PHONE_STATE 權限
     */
    private fun hasPhoneStatePermission(context: Context): Boolean {
        // Below API 23, PermissionChecker is used instead of Context.checkSelfPermission.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
        } else {
            PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
        }
    }
}
