/*
 * Wraps one SharedPreferences file in static typed accessors, with one fixed key per setting. init
 * must run first; until then mPrefs is null and every accessor throws NullPointerException.
 * Getters return a default when a key was never written: "" for strings, false for booleans and 0
 * for Ischecked, except that BinaryUrl and JsonUrl default to null. Every setter opens its own
 * editor and calls commit, so each call is a separate synchronous write.
 */
package cn.pelnevik.cailianshe.framework.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 功能：应用的持久化设置（SharedPreferences）
 */
public class PrefsSys {

    private static SharedPreferences mPrefs;

    /**
     * Calling init again with another name switches every later read and write to that file;
     * values in the old file stay there.
     */
    public static void init(Context context, String name) {
        mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getAddr() {
        // Reads key "Addr". Every string getter except getBinaryUrl and getJsonUrl returns ""
        // rather than null when unset, so callers can use the result without a null check.
        return mPrefs.getString("Addr", "");
    }

    public static boolean getAutoLogin() {
        return mPrefs.getBoolean("AutoLogin", false);
    }

    public static String getBinaryUrl() {
        // Unlike the other string getters, this returns null when unset, so callers must test for
        // null before using it as a URL.
        return mPrefs.getString("BinaryUrl", null);
    }

    public static String getCity() {
        // City and ReCity are distinct keys, each with its own getter and setter.
        return mPrefs.getString("City", "");
    }

    public static String getReEsalary() {
        // Sits among the general getters but reads a Re-prefixed key, "ReEsalary".
        return mPrefs.getString("ReEsalary", "");
    }

    public static String getHire() {
        return mPrefs.getString("Hire", "");
    }

    public static String getIndustry() {
        return mPrefs.getString("Industry", "");
    }

    public static String getIsFirstRun() {
        // IsFirstRun is stored as a string, not a boolean. A fresh file reads "", and only what
        // setIsFirstRun writes changes that.
        return mPrefs.getString("IsFirstRun", "");
    }

    public static boolean getIsWebLogin() {
        // Defaults to false, which ForumFragment treats as not logged in and answers by opening
        // LoginActivity.
        return mPrefs.getBoolean("IsWebLogin", false);
    }

    public static int getIschecked() {
        // Stored with putInt, so it must be written only through setIschecked. A value of another
        // type stored under this key makes getInt throw ClassCastException.
        return mPrefs.getInt("Ischecked", 0);
    }

    public static String getJsonUrl() {
        // Has the same null default as getBinaryUrl.
        return mPrefs.getString("JsonUrl", null);
    }

    public static String getLoginName() {
        // LoginName and UserName are separate keys, so setting one does not change the other.
        return mPrefs.getString("LoginName", "");
    }

    public static String getLoginUrl() {
        return mPrefs.getString("LoginUrl", "");
    }

    public static String getPassword() {
        return mPrefs.getString("Password", "");
    }

    public static String getProvince() {
        return mPrefs.getString("Province", "");
    }

    public static String getProvinceid() {
        return mPrefs.getString("Provinceid", "");
    }

    public static String getQQ() {
        return mPrefs.getString("QQ", "");
    }

    /**
     * The Re-prefixed getters from here on read keys spelled like the method name without get; for
     * example getReBirth reads "ReBirth". Each defaults to "".
     */
    public static String getReBirth() {
        return mPrefs.getString("ReBirth", "");
    }

    public static String getReCsalary() {
        return mPrefs.getString("ReCsalary", "");
    }

    public static String getReCity() {
        return mPrefs.getString("ReCity", "");
    }

    public static String getReComputerle() {
        return mPrefs.getString("ReComputerle", "");
    }

    public static String getReEd() {
        return mPrefs.getString("ReEd", "");
    }

    public static String getReEmail() {
        return mPrefs.getString("ReEmail", "");
    }

    public static String getReEmailisopen() {
        // The isopen values, such as ReEmailisopen, ReNameisopen and RePhoneisopen, are stored as
        // strings, so their form is whatever the setters were given.
        return mPrefs.getString("ReEmailisopen", "");
    }

    public static String getReEnglishle() {
        return mPrefs.getString("ReEnglishle", "");
    }

    public static String getReGoodat() {
        return mPrefs.getString("ReGoodat", "");
    }

    public static String getReGraduate() {
        // Reads "ReGraduatel", not "ReGraduate". setReGraduate writes the same key, so the pair
        // round-trips, and changing the spelling in only one of them would hide saved values.
        return mPrefs.getString("ReGraduatel", "");
    }

    public static String getReHeight() {
        return mPrefs.getString("ReHeight", "");
    }

    public static String getReHometown() {
        return mPrefs.getString("ReHometown", "");
    }

    public static String getReIndustry() {
        return mPrefs.getString("ReIndustry", "");
    }

    public static String getReMajor() {
        return mPrefs.getString("ReMajor", "");
    }

    public static String getReMarriage() {
        return mPrefs.getString("ReMarriage", "");
    }

    public static String getReName() {
        return mPrefs.getString("ReName", "");
    }

    public static String getReNameisopen() {
        return mPrefs.getString("ReNameisopen", "");
    }

    public static String getRePhoneisopen() {
        return mPrefs.getString("RePhoneisopen", "");
    }

    public static String getRePolitic() {
        return mPrefs.getString("RePolitic", "");
    }

    public static String getReProperty() {
        return mPrefs.getString("ReProperty", "");
    }

    public static String getReQQ() {
        return mPrefs.getString("ReQQ", "");
    }

    public static String getReQQisopen() {
        return mPrefs.getString("ReQQisopen", "");
    }

    public static String getReSchool() {
        return mPrefs.getString("ReSchool", "");
    }

    public static String getReSelfvalue() {
        return mPrefs.getString("ReSelfvalue", "");
    }

    public static String getReSex() {
        return mPrefs.getString("ReSex", "");
    }

    public static String getReState() {
        return mPrefs.getString("ReState", "");
    }

    public static String getReTel() {
        return mPrefs.getString("ReTel", "");
    }

    public static String getReUPAwardcer() {
        // Key case differs among siblings: ReUPAwardcer and ReUPEdep use UP, while ReUpWorkep uses
        // Up, and keys are case-sensitive.
        return mPrefs.getString("ReUPAwardcer", "");
    }

    public static String getReUPEdep() {
        return mPrefs.getString("ReUPEdep", "");
    }

    public static String getReUpWorkep() {
        return mPrefs.getString("ReUpWorkep", "");
    }

    public static String getReWorkcer() {
        return mPrefs.getString("ReWorkcer", "");
    }

    public static String getUserName() {
        // Returns "" until setUserName runs; in that case ReleasePostsActivity sends an empty
        // phone part with a post.
        return mPrefs.getString("UserName", "");
    }

    public static void setAddr(String value) {
        // commit writes to disk on the calling thread and returns whether it succeeded, but that
        // result is not passed back to the caller.
        mPrefs.edit().putString("Addr", value).commit();
    }

    public static void setAutoLogin(boolean value) {
        mPrefs.edit().putBoolean("AutoLogin", value).commit();
    }

    public static void setBinaryUrl(String value) {
        // A null value removes the key, as putString with null does, so getBinaryUrl returns its
        // null default afterwards.
        mPrefs.edit().putString("BinaryUrl", value).commit();
    }

    public static void setCity(String value) {
        mPrefs.edit().putString("City", value).commit();
    }

    public static void setHire(String value) {
        mPrefs.edit().putString("Hire", value).commit();
    }

    public static void setIndustry(String value) {
        mPrefs.edit().putString("Industry", value).commit();
    }

    public static void setIsFirstRun(String value) {
        mPrefs.edit().putString("IsFirstRun", value).commit();
    }

    public static void setIsLoginCheck(boolean value) {
        // Writes the boolean key "IsLoginCheck", which is separate from the "IsWebLogin" key
        // written by setIsWebLogin.
        mPrefs.edit().putBoolean("IsLoginCheck", value).commit();
    }

    public static void setIsWebLogin(boolean value) {
        // Pairs with getIsWebLogin; writing false here makes the forum buttons send users to
        // LoginActivity again.
        mPrefs.edit().putBoolean("IsWebLogin", value).commit();
    }

    public static void setIschecked(int value) {
        // Writes with putInt to match getIschecked's getInt.
        mPrefs.edit().putInt("Ischecked", value).commit();
    }

    public static void setJsonUrl(String value) {
        mPrefs.edit().putString("JsonUrl", value).commit();
    }

    public static void setLoginName(String value) {
        mPrefs.edit().putString("LoginName", value).commit();
    }

    public static void setLoginUrl(String value) {
        mPrefs.edit().putString("LoginUrl", value).commit();
    }

    public static void setNickname(String value) {
        mPrefs.edit().putString("Nickname", value).commit();
    }

    public static void setPassword(String value) {
        mPrefs.edit().putString("Password", value).commit();
    }

    public static void setProvince(String value) {
        mPrefs.edit().putString("Province", value).commit();
    }

    public static void setProvinceid(String value) {
        mPrefs.edit().putString("Provinceid", value).commit();
    }

    public static void setQQ(String value) {
        mPrefs.edit().putString("QQ", value).commit();
    }

    public static void setReBirth(String value) {
        // The Re-prefixed setters write the same keys their getters read. A setter given null
        // removes the key, so the matching getter returns "" again.
        mPrefs.edit().putString("ReBirth", value).commit();
    }

    public static void setReCity(String value) {
        mPrefs.edit().putString("ReCity", value).commit();
    }

    public static void setReComputerle(String value) {
        mPrefs.edit().putString("ReComputerle", value).commit();
    }

    public static void setReCsalary(String value) {
        mPrefs.edit().putString("ReCsalary", value).commit();
    }

    public static void setReEd(String value) {
        mPrefs.edit().putString("ReEd", value).commit();
    }

    public static void setReEmail(String value) {
        mPrefs.edit().putString("ReEmail", value).commit();
    }

    public static void setReEmailisopen(String value) {
        mPrefs.edit().putString("ReEmailisopen", value).commit();
    }

    public static void setReEnglishle(String value) {
        mPrefs.edit().putString("ReEnglishle", value).commit();
    }

    public static void setReEsalary(String value) {
        // Declared out of order among the setters, but writes "ReEsalary", the key getReEsalary
        // reads.
        mPrefs.edit().putString("ReEsalary", value).commit();
    }

    public static void setReGoodat(String value) {
        mPrefs.edit().putString("ReGoodat", value).commit();
    }

    public static void setReGraduate(String value) {
        // Writes "ReGraduatel", the same spelling getReGraduate reads.
        mPrefs.edit().putString("ReGraduatel", value).commit();
    }

    public static void setReHeight(String value) {
        mPrefs.edit().putString("ReHeight", value).commit();
    }

    public static void setReHometown(String value) {
        mPrefs.edit().putString("ReHometown", value).commit();
    }

    public static void setReIndustry(String value) {
        mPrefs.edit().putString("ReIndustry", value).commit();
    }

    public static void setReMajor(String value) {
        mPrefs.edit().putString("ReMajor", value).commit();
    }

    public static void setReMarriage(String value) {
        mPrefs.edit().putString("ReMarriage", value).commit();
    }

    public static void setReName(String value) {
        mPrefs.edit().putString("ReName", value).commit();
    }

    public static void setReNameisopen(String value) {
        mPrefs.edit().putString("ReNameisopen", value).commit();
    }

    public static void setRePhoneisopen(String value) {
        mPrefs.edit().putString("RePhoneisopen", value).commit();
    }

    public static void setRePolitic(String value) {
        mPrefs.edit().putString("RePolitic", value).commit();
    }

    public static void setReProperty(String value) {
        mPrefs.edit().putString("ReProperty", value).commit();
    }

    public static void setReQQ(String value) {
        mPrefs.edit().putString("ReQQ", value).commit();
    }

    public static void setReQQisopen(String value) {
        mPrefs.edit().putString("ReQQisopen", value).commit();
    }

    public static void setReSchool(String value) {
        mPrefs.edit().putString("ReSchool", value).commit();
    }

    public static void setReSelfvalue(String value) {
        mPrefs.edit().putString("ReSelfvalue", value).commit();
    }

    public static void setReSex(String value) {
        mPrefs.edit().putString("ReSex", value).commit();
    }

    public static void setReState(String value) {
        mPrefs.edit().putString("ReState", value).commit();
    }

    public static void setReTel(String value) {
        mPrefs.edit().putString("ReTel", value).commit();
    }

    public static void setReUPAwardcer(String value) {
        // Keeps the UP spelling of getReUPAwardcer; an Up spelling would write a different key.
        mPrefs.edit().putString("ReUPAwardcer", value).commit();
    }

    public static void setReUPEdep(String value) {
        mPrefs.edit().putString("ReUPEdep", value).commit();
    }

    public static void setReUpWorkep(String value) {
        // Writes "ReUpWorkep" with a lower-case p, matching getReUpWorkep.
        mPrefs.edit().putString("ReUpWorkep", value).commit();
    }

    public static void setReWorkcer(String value) {
        mPrefs.edit().putString("ReWorkcer", value).commit();
    }

    public static void setUserName(String value) {
        // Writes the key getUserName reads, which ReleasePostsActivity sends as the phone part
        // with each post.
        mPrefs.edit().putString("UserName", value).commit();
    }
}
