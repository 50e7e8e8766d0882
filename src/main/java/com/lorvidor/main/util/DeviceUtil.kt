package com.lorvidor.main.util

import android.annotation.SuppressLint
import android.net.Uri
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager

import com.lorvidor.util.StaticVarUtil

object DeviceUtil {

    /**
     * 获取SIM卡信息
     */
    @JvmStatic
    @SuppressLint("Range,MissingPermission")
    fun readSimInfo(): SimInfo {
        val siminfo = SimInfo()
        // A new SimInfo starts with both ids null, so the subscription manager is always tried
        // first.
        if (siminfo.subscriptionIds[0] == null && siminfo.subscriptionIds[1] == null) {
            try {
                val subscriptionManager =
                    SubscriptionManager.from(StaticVarUtil.application)
                // A null list fails the non-null declaration and throws, which the catch swallows
                // so the provider fallback runs.
                var mSubInfoList: List<SubscriptionInfo> =
                    subscriptionManager.activeSubscriptionInfoList
                // Only slots 0 and 1 are kept; count rises once per matching entry, and a later
                // entry for the same slot overwrites the earlier one.
                for (i in mSubInfoList.indices) {
                    val subInfo = mSubInfoList[i]
                    if (subInfo.simSlotIndex == 0) {
                        siminfo.count = siminfo.count + 1
                        siminfo.count = siminfo.count
                        siminfo.subscriptionIds[0] = subInfo.subscriptionId
                        siminfo.iccIds[0] = subInfo.iccId
                        siminfo.numbers[0] = subInfo.number
                    } else if (subInfo.simSlotIndex == 1) {
                        siminfo.count = siminfo.count + 1
                        siminfo.count = siminfo.count
                        siminfo.subscriptionIds[1] = subInfo.subscriptionId
                        siminfo.iccIds[1] = subInfo.iccId
                        siminfo.numbers[1] = subInfo.number
                    }
                }
            } catch (e: Exception) {
            }
        }
        // Fall back to the telephony provider when the subscription manager yields nothing
        if (siminfo.subscriptionIds[0] == null && siminfo.subscriptionIds[1] == null) {
            try {
                val cursor =
                    StaticVarUtil.application.getContentResolver().query(
                        Uri.parse("content://telephony/siminfo"),
                        arrayOf("_id", "sim_id", "icc_id", "display_name", "number"),
                        "0=0", arrayOf(), null
                    )
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        val icc_Id: String? = cursor.getString(cursor.getColumnIndex("icc_id"))
                        cursor.getString(
                            cursor.getColumnIndex("display_name")
                        )
                        val simId: Int = cursor.getInt(cursor.getColumnIndex("sim_id"))
                        val subId: Int = cursor.getInt(cursor.getColumnIndex("_id"))
                        val number: String? = cursor.getString(cursor.getColumnIndex("number"))
                        if (simId == 0) {
                            siminfo.count = siminfo.count + 1
                            siminfo.subscriptionIds[0] = subId
                            siminfo.iccIds[0] = icc_Id
                            siminfo.numbers[0] = number
                        } else if (simId == 1) {
                            siminfo.count = siminfo.count + 1
                            siminfo.subscriptionIds[1] = subId
                            siminfo.iccIds[1] = icc_Id
                            siminfo.numbers[1] = number
                        }
                    }
                    cursor.close()
                }
            } catch (e: Exception) {
            }
        }
        // Never throws; when both sources fail, ids, ICCIDs and numbers stay null and count stays
        // 0.
        return siminfo
    }

    /**
     * SIM卡信息
     */
    class SimInfo {
        var count = 0
        /**
         * Index 0 and 1 are SIM slots in all three arrays.
         */
        var iccIds = arrayOfNulls<String>(2)
        var numbers = arrayOfNulls<String>(2)
        var subscriptionIds = arrayOfNulls<Int>(2)
    }


}
