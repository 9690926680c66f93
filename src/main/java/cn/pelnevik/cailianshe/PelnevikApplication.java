package cn.pelnevik.cailianshe;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import cn.pelnevik.cailianshe.common.Config;
import cn.pelnevik.cailianshe.common.Constant;
import cn.pelnevik.cailianshe.framework.db.Database;
import cn.pelnevik.cailianshe.framework.debug.YXLog;
import cn.pelnevik.cailianshe.framework.hardware.HardWare;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;

import java.util.List;

/**
 * Runs as the process-wide application object. onCreate publishes itself and its context through
 * static accessors, initialises PrefsSys before anything reads it, opens the database and starts a
 * thread that polls foreground state every two seconds. The remaining methods drive device
 * settings by sending broadcasts whose action names and extras depend on Build.MODEL, and exitApp
 * undoes the locks set at start-up and closes the database.
 */
public class PelnevikApplication extends Application {
    private static final String TAG = PelnevikApplication.class.getSimpleName();
    
    /**
     * Set in onCreate, so getInstance and getAppContext return null until the application has been
     * created.
     */
    private static PelnevikApplication mApp = null;
    public static Context mAppContext = null;
    private ActivityManager mActivityManager = null;
    /**
     * Loop flag for the polling thread; exitApp sets it to true, and the loop then ends on its
     * next pass.
     */
    private boolean mIsCrmStop = false;
    /**
     * Starts as true, so the first change the poller notices is the move into the background,
     * which calls showNotification.
     */
    private boolean mIsForeGround = true;
    
    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        mAppContext = getApplicationContext();
        // PrefsSys must be initialised first, because exitApp, MainActivity and other code read
        // and write it.
        initApp();
        initSetting();
        Database.getInstance().openSQLiteDatabase();
        crmStatusThread();
        // File logging is initialised only when the build is not in debug mode.
        if(!Config.mIsDebug)
            YXLog.init();
        YXLog.i(TAG, "PelnevikApplication Start");
    }
    
    /**
     * Stops the poller, then clears the login flags, sends the false counterpart of each lock set
     * in initSetting, and closes the database last.
     */
    public void exitApp(){
        mIsCrmStop = true;
        cancelNotification();
        PrefsSys.setIsLoginCheck(false);
        PrefsSys.setIsWebLogin(false);
        this.stopAllService(mAppContext);
        this.disabledDateAndTimeSetting(false);
        this.disabledGpsSetting(false);
        this.disabledGprsSetting(false);
        Database.getInstance().closeSQLiteDatabase();
    }
    
    public static PelnevikApplication getInstance(){
        return mApp;
    }
    
    public static Context getAppContext(){
        return mAppContext;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        YXLog.i(TAG, "onLowMemory");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        YXLog.i(TAG, "onTerminate");
    }
    
    /**
     * Sends the lock broadcasts at start-up. The install lock is sent only outside debug builds,
     * after the passwords have been broadcast.
     */
    private void initSetting(){
        HardWare.initScreen(this);
        this.disabledDateAndTimeSetting(true);
        this.disabledGpsSetting(true);
        this.disabledGprsSetting(true);
        this.changeInstallApkPassWord();
        if(!Config.mIsDebug)
            this.lockInstallApk();
    }
    
    private void initApp(){
    	PrefsSys.init(mAppContext, Constant.PREFSSYS_NAME);
    }
    
    public void setTest(){
        Config.setTestIMEI();
        Config.setTestURL();
        YXLog.i(TAG, "imei is "+HardWare.getPhoneIMEI(this));
        YXLog.i(TAG, "loginUrl is "+PrefsSys.getLoginUrl());
    }
    
    public void startAllService(Context context){
    }
    
    public void stopAllService(Context context){
    }
    
    /** Polls every 2 seconds whether the app is in the foreground and toggles the notification. */
    private void crmStatusThread(){
        // The null check on mActivityManager means the thread starts at most once. Each check runs
        // after a 2000 ms sleep, and the notification changes only when the state flips.
        if(mActivityManager == null){
            mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            new Thread(){
            	@Override
            	public void run(){
            		try{
            			while(!mIsCrmStop){
            				Thread.sleep(2000);
            				if(isOnForeGround()){
            					if(!mIsForeGround){
            						mIsForeGround = true;
            						cancelNotification();
            					}
            				}else{
            					if(mIsForeGround){
            						mIsForeGround = false;
            						showNotification();
            					}
            				}
            			}
            		}catch(Exception e){e.printStackTrace();}
            	}
            }.start();
        }
    }
    
    /**
     * Returns true only when a running process has the same name as this package and foreground
     * importance. An empty or null process list gives false.
     */
    public boolean isOnForeGround(){
        boolean isForeGround = false;
        List<ActivityManager.RunningAppProcessInfo> appProcesses =  mActivityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if(appProcess.processName.equals(getPackageName())) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isForeGround = true;
                        break;
                    }
                }
            }
        }
        return isForeGround;
    }
    
    public boolean isCrmStop(){
        return mIsCrmStop; 
    }
    
    /**
     * Looks at up to 20 running tasks and returns the first top-activity class name that contains
     * the given prefix, or null when none does.
     */
    private String getTopActivity(){ 
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE); 
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(20); 
        if(runningTaskInfos != null){
            int i=0;
            String className="";
            while(i < runningTaskInfos.size()){
                className = runningTaskInfos.get(i).topActivity.getClassName();
                if(className.contains("com.yaxon.")){
                    return className;
                }
                i++;
            }
        }
        return null; 
    }
    
    private void showNotification(){}
    private void cancelNotification(){}
    
    public String getInstallApkStr(){
        return "SoftwareMarketIntent";
    }
    
    /**
     * The two listed models receive a "lock install" broadcast, and every other model gets the
     * lock_menu broadcast through lockApkEnable(true).
     */
    public void lockInstallApk(){
        if(Build.MODEL.contains(Constant.PHONE_MODEL_T55) || Build.MODEL.contains(Constant.PHONE_MODEL_T21)){
            Intent intent = new Intent("lock install");
            this.sendBroadcast(intent);
        }else{
            this.lockApkEnable(true);
        }
    }
    
    /**
     * The two listed models take the "update password" action with pwdForUnlock and pwdForLock
     * extras. Other models take change_lock_pwd with extra_unlockpwd and extra_lockpwd. Any
     * exception is swallowed.
     */
    public void changeInstallApkPassWord(){
        try{
            Intent intent = null;
            if(Build.MODEL.contains(Constant.PHONE_MODEL_T55) || Build.MODEL.contains(Constant.PHONE_MODEL_T21)){
                intent = new Intent("update password");
                intent.putExtra("pwdForUnlock", "*1111#");
                intent.putExtra("pwdForLock", "*2222#");
            }else{
                intent = new Intent("change_lock_pwd");
                intent.putExtra("extra_unlockpwd", "*1111#");
                intent.putExtra("extra_lockpwd", "*2222#");
            }
            if(intent == null)
                return;
            this.sendBroadcast(intent);
        }catch(Exception e){}
    }
    
    public String getCrmIMEI(boolean isImei){
        return "";
    }
    
    /**
     * Sends the given time in milliseconds under the action and extra name that match the model,
     * like changeInstallApkPassWord.
     */
    public void setSysDateTime(long dateTime){
        Intent intent = null;
        if(Build.MODEL.contains(Constant.PHONE_MODEL_T55) || Build.MODEL.contains(Constant.PHONE_MODEL_T21)){
            intent = new Intent("setDateAndTime");
            intent.putExtra("currentTime", dateTime);
        }else{
            intent = new Intent("change_date_time");
            intent.putExtra("extra_time", dateTime);
        }
        if(intent != null){
            this.sendBroadcast(intent);
        }
    }
    
    /**
     * A single action for every model, with the flag passed through as the "disabled" extra.
     */
    public void disabledDateAndTimeSetting(boolean disabled){
        Intent intent = new Intent("disabledDateAndTimeSetting");
        intent.putExtra("disabled", disabled);
        this.sendBroadcast(intent);
    }
    
    public void disabledGpsSetting(boolean disabled){
        Intent intent = null;
        if(disabled){
            intent = new Intent("android.intent.action.gprs.disable");
            this.sendBroadcast(intent);
        }else{
            intent = new Intent("android.intent.action.gprs.enable");
            this.sendBroadcast(intent);
        }
    }
    
    /**
     * The "enable" extra carries the same value as the argument, so it is true when locking and
     * false when unlocking.
     */
    public void disabledGprsSetting(boolean disabled){
        Intent intent = null;
        if(disabled){
            intent = new Intent("android.intent.action.lock_airplane_network_data_setting");
            intent.putExtra("enable", true);
            this.sendBroadcast(intent);
        }else{
            intent = new Intent("android.intent.action.lock_airplane_network_data_setting");
            intent.putExtra("enable", false);
            this.sendBroadcast(intent);
        }
    }
    
    /**
     * Asks for the opposite of the current state: if the allowed-providers string lacks "gps", it
     * sends state=true, otherwise state=false.
     */
    public void gpsControlToggle(){
        String locationProviders = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        Intent intent = new Intent("change_gps_state");
        if(!locationProviders.contains("gps")){
            intent.putExtra("state", true);
        }else{
            intent.putExtra("state", false);
        }
        this.sendBroadcast(intent);
    }
    
    public void lockApkEnable(boolean isEnable){
        if(isEnable){
            Intent intent = new Intent("lock_menu");
            this.sendBroadcast(intent);
        }else{
            Intent intent = new Intent("unlock_menu");
            this.sendBroadcast(intent);
        }
    }
    
    /**
     * The state extra is a string: "0" when isEnable is true and "1" when it is false.
     */
    public void openCameraSound(boolean isEnable){
        Intent intent = new Intent("camera_sound_turnoff");
        if(isEnable){
            intent.putExtra("state", "0");
        }else{
            intent.putExtra("state", "1");
        }
        this.sendBroadcast(intent);
    }
    
    public void sysUpdate(){
        Intent intent = new Intent("com.yaxon.os.UPDATE_COMMAND");
        this.sendBroadcast(intent);
    }
    
    /**
     * Names the package to remove in the pkg_name extra; the broadcast is sent whatever value is
     * passed.
     */
    public void uninstallApk(String pkgName){
        Intent intent = new Intent("delete_package");
        intent.putExtra("pkg_name", pkgName);
        this.sendBroadcast(intent);
    }
}
