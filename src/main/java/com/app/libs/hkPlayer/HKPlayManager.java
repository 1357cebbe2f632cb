/*
 * A process-wide singleton wraps the Hikvision VMS and RTSP SDKs to log in to a fixed server,
 * build a live-stream URL for a chosen camera, and pass it to LiveControl for display on a
 * SurfaceView. Callers run initHKLib and initHkComponent, then set credentials and log in so
 * servInfo holds a session, then call doPlay or doStop. doPlay records the camera and starts a
 * thread that, under the instance lock, builds the URL, stops any running view and starts a new
 * one. The calls counter lets a newer doPlay or doStop cancel a play thread that has not yet run.
 */
package com.app.libs.hkPlayer;

import android.content.Context;
import android.view.SurfaceView;

import com.app.libs.bean.HKCameraModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.utils.EnvUtils;
import com.hik.mcrsdk.MCRSDK;
import com.hik.mcrsdk.rtsp.LiveInfo;
import com.hik.mcrsdk.rtsp.RtspClient;
import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.RealPlayURL;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

public class HKPlayManager {

    private static HKPlayManager instance;

    private SurfaceView mSurfaceView;


    private CameraInfo cameraInfo;
    private CameraInfoEx cameraInfoEx;
    private RealPlayURL mRealPlayURL;
    private ServInfo servInfo;


    private RtspClient mRtspHandle;


    private VMSNetSDK mVmsNetSDK;


    /**
     * Created only in initHkComponent; setLiveCallBack and doPlay use it without a null check, so
     * initHkComponent must run first.
     */
    private LiveControl mLiveControl;


    private String hkAccount;

    private String hkPassword;

    /**
     * Counts doPlay and doStop calls; a play thread whose call is no longer the latest starts
     * nothing.
     */
    private int calls;


    public void setSurfaceView(SurfaceView surfaceView) {
        this.mSurfaceView = surfaceView;
    }

    public void setLiveCallBack(LiveCallBack liveCallBack) {
        mLiveControl.setLiveCallBack(liveCallBack);
    }

    public void initHKLib() {
        MCRSDK.init();
        RtspClient.initLib();
        MCRSDK.setPrint(1, null);
    }

    /**
     * mRtspHandle is set only when VMSNetSDK.getInstance() returns non-null, and getPlayUrl checks
     * that same SDK field before it uses the handle.
     */
    public void initHkComponent() {
        mLiveControl = new LiveControl();

        cameraInfoEx = new CameraInfoEx();

        mVmsNetSDK = VMSNetSDK.getInstance();
        mRealPlayURL = new RealPlayURL();
        if (null != mVmsNetSDK) {
            mRtspHandle = RtspClient.getInstance();
        }
    }

    // 获取播放链接
    private String getPlayUrl() {

        // Stays null when the URL holder, SDK or servInfo is missing, for example before a
        // successful login; doPlay then passes null to setLiveParams.
        String mPlayUrl = null;
        if (null != mRealPlayURL && mVmsNetSDK != null && servInfo != null) {
            // A new play token is requested from the last login's session on every call.
            String mToken = mVmsNetSDK.getPlayToken(servInfo.getSessionID());

            LiveInfo mLiveInfo = new LiveInfo();

            mLiveInfo.setMagIp(servInfo.getMagServer().getMagStreamSerAddr());
            mLiveInfo.setMagPort(servInfo.getMagServer().getMagStreamSerPort());
            // cameraInfo is not null-checked, so doPlay or setCameraInfo must have set it.
            mLiveInfo.setCameraIndexCode(cameraInfo.getId());
            mLiveInfo.setToken(mToken);
            mLiveInfo.setStreamType(0);

            mLiveInfo.setMcuNetID(servInfo.getAppNetId());
            mLiveInfo.setDeviceNetID(cameraInfoEx.getDeviceNetId());
            mLiveInfo.setiPriority(servInfo.getUserAuthority());
            mLiveInfo.setCascadeFlag(cameraInfoEx.getCascadeFlag());

            // Internet sessions get a plain and a transcoded URL, while other sessions get only
            // the plain one and an empty second URL; either way the plain URL is returned.
            if (servInfo.isInternet()) {
                mLiveInfo.setIsInternet(1);
                mLiveInfo.setbTranscode(false);
                mRealPlayURL.setUrl1(mRtspHandle.generateLiveUrl(mLiveInfo));

                //转码
                mLiveInfo.setbTranscode(true);
                mRealPlayURL.setUrl2(mRtspHandle.generateLiveUrl(mLiveInfo));
            } else {
                mLiveInfo.setIsInternet(0);
                mLiveInfo.setbTranscode(false);
                mRealPlayURL.setUrl1(mRtspHandle.generateLiveUrl(mLiveInfo));
                mRealPlayURL.setUrl2("");
            }
            mPlayUrl = mRealPlayURL.getUrl1();
        } else {
            ApiConfig.log("weixx", "mRealPlayURL == null&&mVmsNetSDK==null");
        }
        return mPlayUrl;
    }

    public synchronized void doPlay(HKCameraModle bean) {
        // For example, doPlay makes calls 1, then doStop makes it 2 before the thread gets the
        // lock; the thread sees 1 != 2 and returns, so the stop wins.
        final int call = ++calls;
        cameraInfo = bean.getmCameraInfo();
        // cameraInfoEx comes from initHkComponent; only its id is updated per camera, and its
        // other values stay as they were.
        cameraInfoEx.setId(cameraInfo.getId());


        new Thread() {

            @Override
            public void run() {

                super.run();
                // One play or stop at a time: another thread's call waits until this one is done.
                synchronized (HKPlayManager.this) {
                    if (call != calls) {
                        return;
                    }
                    String mPlayUrl = getPlayUrl();

                    ApiConfig.log("weixx", "播放源：" + mPlayUrl);

                    mLiveControl.setLiveParams(mPlayUrl, hkAccount, hkPassword);

                    // stop a running live view before starting again from the stopped state
                    if (LiveControl.LIVE_PLAY == mLiveControl.getLiveState()) {
                        mLiveControl.stop();
                    }

                    // If the state is still not LIVE_INIT after the stop above, no new live view starts.
                    if (LiveControl.LIVE_INIT == mLiveControl.getLiveState()) {
                        mLiveControl.startLive(mSurfaceView);
                    }
                }
            }
        }.start();


    }


    /**
     * Shares the instance lock with the play threads, so it waits until a running play block
     * finishes before stopping.
     */
    public synchronized void doStop() {
        calls++;
        if (mLiveControl != null) {
            mLiveControl.stop();
        }
    }


    public void setLoginInfo(String loginName, String loginPassword) {
        this.hkAccount = loginName;
        this.hkPassword = loginPassword;
    }

    private HKPlayManager() {
    }


    /**
     * Lazy creation under the class lock means concurrent first calls get the same instance.
     */
    public synchronized static HKPlayManager getInstance() {
        if (null == instance) {
            instance = new HKPlayManager();
        }
        return instance;
    }


    /**
     * servInfo is replaced only on success, so a failed login leaves the previous session in
     * place; the device's MAC address is sent with the login.
     */
    public boolean loginHKServer(Context context, String loginName, String loginPassword) {
        ServInfo servInfo = new ServInfo();
        String macString = EnvUtils.getMacAddr(context);


        boolean result = VMSNetSDK.getInstance().login(mHikServAddr, loginName, loginPassword, macString, servInfo);

        if (result) {
            setServInfo(servInfo);
        }

        return result;
    }

    /**
     * Uses the credentials from setLoginInfo, which are null if it was never called.
     */
    public boolean loginHKServer(Context context) {
        return loginHKServer(context, hkAccount, hkPassword);
    }


    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public CameraInfoEx getCameraInfoEx() {
        return cameraInfoEx;
    }

    public void setCameraInfoEx(CameraInfoEx cameraInfoEx) {
        this.cameraInfoEx = cameraInfoEx;
    }

    public ServInfo getServInfo() {
        return servInfo;
    }

    public void setServInfo(ServInfo servInfo) {
        this.servInfo = servInfo;
    }

    public final static String mHikServAddr = "https://203.0.113.12";


}
