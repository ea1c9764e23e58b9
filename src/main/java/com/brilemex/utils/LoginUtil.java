/*
 * Registers or logs in the device and stores the passport the server returns. login chooses the
 * path: with no stored passport it queues an encrypted registration request, and otherwise a login
 * request carrying the passport; both go to the head of the HTTP queue with this object as the
 * callback. onResult branches on the task id, saving the passport and download URL and notifying
 * the listener. A failed login clears the passport and queues a registration, so the listener
 * hears only when that registration completes.
 */
package com.brilemex.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brilemex.BrileMexApplication;
import com.brilemex.configure.Configs;
import com.brilemex.entity.LogEntity;
import com.brilemex.entity.User;
import com.brilemex.http.HttpUtil;
import com.brilemex.http.TaskEntity;
import com.brilemex.parser.LogRegParser;
import com.brilemex.parser.LoginParser;
import com.brilemex.parser.StringTags;
import com.joomob.utils.LogUtil;

public class LoginUtil implements TaskEntity.OnResultListener {
    private OnLoginListener onLoginListener;
    private Context mContext;

    public void login(Context context, OnLoginListener onLoginListener) {
        // The application context is stored so that the pending callback does not keep a caller's
        // Activity alive.
        mContext = context.getApplicationContext();
        this.onLoginListener = onLoginListener;
        String passport = PreferencesHelper.getInstance(mContext).getPassport();
        LogUtil.e("--passport:" + (TextUtils.isEmpty(passport) ? "" : "***"));
        if (TextUtils.isEmpty(passport)) {
            String params = BuildUrl.buildRegParams(mContext);
            LogUtil.e(params);
            try {
                // If encryption throws, params keeps its plain value and is sent that way.
                params = BuildUrl.buildInputSSLUrl(params);
                LogUtil.d(params);
                LogUtil.d("加密:" + params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HttpUtil.AddTaskToQueueHead(Configs.getReg_Url() + "?" + params,
                    StringTags.TASKID_REG, new LogRegParser(), this);
        } else {
            String params = BuildUrl.buildLoginParams(mContext, passport);
            HttpUtil.AddTaskToQueueHead(Configs.getLogin_Url() + "?" + params,
                    StringTags.TASKID_LOGIN, new LoginParser(), this);
        }
    }

    @Override
    public void onResult(Object result) {
        TaskEntity taskEntity = (TaskEntity) result;
        if (taskEntity.taskId == StringTags.TASKID_REG) {
            User user = (User) taskEntity.outObject;
            // Only "succ" counts as success; any other value clears the stored passport so the
            // next login call registers again.
            if (user.getRet().equals("succ")) {
                PreferencesHelper.getInstance(mContext).savePassport(user.getPassport());
                PreferencesHelper.getInstance(mContext).saveDownUrl(user.getDownurl());
                if (onLoginListener != null)
                    onLoginListener.onLoginSucces(user.isSplash());
            } else {
                PreferencesHelper.getInstance(mContext).savePassport("");
                BrileMexApplication.getInstance().showToast(user.getTip());
                if (onLoginListener != null)
                    onLoginListener.onLoginError();
            }
        } else if (taskEntity.taskId == StringTags.TASKID_LOGIN) {
            LogEntity log = (LogEntity) taskEntity.outObject;
            // Login success is judged by a non-empty passport in the response, not by a status
            // field.
            if (!TextUtils.isEmpty(log.getPassport())) {
                PreferencesHelper.getInstance(mContext).savePassport(log.getPassport());
                PreferencesHelper.getInstance(mContext).saveNver(log.getNver());
                PreferencesHelper.getInstance(mContext).saveDownUrl(log.getDownurl());
                if (onLoginListener != null)
                    onLoginListener.onLoginSucces(log.isSplash());
            } else {
                PreferencesHelper.getInstance(mContext).savePassport("");
                BrileMexApplication.getInstance().showToast(log.getTip());
                // 登录失败则重新注册
                String params = BuildUrl.buildRegParams(mContext);
                try {
                    params = BuildUrl.buildInputSSLUrl(params);
                    LogUtil.d(params);
                    LogUtil.d("加密:" + params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Because this object is the callback again, the registration result comes back
                // through the TASKID_REG branch above.
                HttpUtil.AddTaskToQueueHead(Configs.getReg_Url() + "?" + params,
                        StringTags.TASKID_REG, new LogRegParser(), this);
            }
        }
    }

    @Override
    public void onError(Object result) {
        // Network or parse failures skip the passport handling and only notify the listener.
        if (onLoginListener != null)
            onLoginListener.onLoginError();
    }

    public interface OnLoginListener {

        /**
         * enable carries the splash flag from the server response.
         */
        void onLoginSucces(boolean enable);

        void onLoginError();
    }

}
