/*
 * Application subclass that, at process start, stores itself as a static singleton, loads or
 * creates a lasting device UUID and starts the RongIM SDK. It also holds session state for other
 * code: the VIP flag, an account and password decrypted by decryptHKAccount, and whether the
 * RongIM connection succeeded, which connect sets from its callbacks. getInstance returns null
 * until onCreate has run.
 */
package com.elneria.ppt.famliy;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.app.libs.comm.KZApplication;
import com.app.libs.utils.DesUtils;
import com.app.libs.utils.EnvUtils;
import com.elneria.ppt.famliy.config.AppDBConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class PPTGApplication extends KZApplication {
    private static PPTGApplication instance;
    private static String uuid;

    private boolean isVip;//vip用户标识

    private String HKAccount;
    private String HKPassword;
    private boolean isLoginRoYun;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance();
        // A failure while reading or storing the UUID is only logged, so RongIM.init still runs,
        // though uuid may then stay null.
        try {
            initApp();
        }catch (Exception e){
            e.printStackTrace();
        }
        RongIM.init(this);
    }


    /**
     * Both values use the same DES key; if the password step throws, the account already set is
     * kept and the old password stays.
     */
    public void decryptHKAccount(String HKAccountCode, String  HKPasswordCode, String ddsSecretKey) {
        try{
            String hkAccount = DesUtils.decrypt(HKAccountCode, ddsSecretKey);
            setHKAccount(hkAccount);

            String hkPassword = DesUtils.decrypt(HKPasswordCode, ddsSecretKey);
            setHKPassword(hkPassword);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public String getHKAccount() {
        return HKAccount;
    }

    public void setHKAccount(String HKAccount) {
        this.HKAccount = HKAccount;
    }

    public String getHKPassword() {
        return HKPassword;
    }

    public void setHKPassword(String HKPassword) {
        this.HKPassword = HKPassword;
    }

    public boolean isLoginRoYun() {
        return isLoginRoYun;
    }

    public void setLoginRoYun(boolean loginRoYun) {
        isLoginRoYun = loginRoYun;
    }

    public String getUUID() {
        return uuid;
    }

    public static PPTGApplication getInstance() {
        return instance;
    }

    /**
     * Reuses the stored UUID; only when none is found does it take the device UUID, falling back
     * to a generated one if that throws or is empty, then saves it for later launches.
     */
    private void initApp() {
        uuid = AppDBConfig.getCurrentUUId(this);
        if (uuid == null) {
            String id;
            try {
                id = EnvUtils.getDeviceUUID(this);
            } catch (Exception e) {
                id = EnvUtils.generateUUID();
            }

            if (TextUtils.isEmpty(id)) {
                id = EnvUtils.generateUUID();
            }
            AppDBConfig.setUUID(this, id);
            uuid = id;
        }
    }

    public void connect(String token) {
        // Connects only in the main process, whose name equals the package name; elsewhere nothing
        // happens and isLoginRoYun keeps its value.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    setLoginRoYun(false);
                }

                @Override
                public void onSuccess(String s) {
                    setLoginRoYun(true);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    setLoginRoYun(false);
                }
            });
        }
    }

    /**
     * 获取版本号名称
     */
    public String getVersion() {
        // Stays empty rather than null if the package lookup fails.
        String version = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

}
