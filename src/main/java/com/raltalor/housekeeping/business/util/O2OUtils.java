/*
 * Helpers for screens that call the server: judging a result, and sending the user back to sign
 * in.
 */
package com.raltalor.housekeeping.business.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.raltalor.housekeeping.business.Hand.InterFace;
import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.model.result.BaseResult;
import com.raltalor.housekeeping.business.service.O2OService;
import com.raltalor.housekeeping.business.ui.LoginActivity;
import com.zongyou.library.util.ToastUtils;

public class O2OUtils {

    /**
     * 检查返回结果, 失败时提示服务器信息
     */
    public static boolean checkResponse(Context context, BaseResult result) {
        // Returns true only for a non-null result whose code equals the success code; anything
        // else shows a toast and returns false.
        if (result != null && result.code == InterFace.ResponseCode.SUCCESS.code) {
            return true;
        }
        // Falls back to the generic error text when there is no result or its msg is empty.
        ToastUtils.show(context, result == null || TextUtils.isEmpty(result.msg)
                ? context.getString(R.string.msg_error) : result.msg);
        return false;
    }

    /**
     * 退出登录并跳转到登录页
     */
    public static void reidrectLogin(Activity activity) {
        // Logout runs first, so the login screen opens without the old session; the flags then
        // clear the task so back cannot return to signed-in screens.
        O2OService.logout(activity);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
