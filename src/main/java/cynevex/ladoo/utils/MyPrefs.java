/*
 * Wraps one private SharedPreferences file with a typed getter and setter for each key; every
 * accessor reads or writes that file directly and keeps no copy of its own. Setters use apply, so
 * the in-memory value changes at once and reaches disk later, and a read right after a write
 * already sees the new value. Defaults differ by key: most strings fall back to empty and a few to
 * null, the wallet balance to "0", longs to 0 and flags to false.
 */
package cynevex.ladoo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and cached user data, kept in one SharedPreferences file.
 */
public class MyPrefs {

    /**
     * Every MyPrefs opens the same named file, so within one process a value written through one
     * instance is seen through any other.
     */
    private final SharedPreferences prefs;

    public MyPrefs(Context context) {
        prefs = context.getSharedPreferences("cynevex.ladoo.prefs", Context.MODE_PRIVATE);
    }

    public String getWalletBalance() {
        // Stored as a string; with nothing saved the balance reads as "0" rather than empty.
        return prefs.getString("walletBalance", "0");
    }

    public void setWalletBalance(String value) {
        prefs.edit().putString("walletBalance", value).apply();
    }

    public String getBaseUrl() {
        // Kept under the key "flipAnimation"; it is null until set, so callers can tell a value
        // that was never stored from an empty one.
        return prefs.getString("flipAnimation", null);
    }

    public void setBaseUrl(String value) {
        prefs.edit().putString("flipAnimation", value).apply();
    }

    public String getDayOfWeek() {
        return prefs.getString("dayOfWeek", "");
    }

    public void setDayOfWeek(String value) {
        prefs.edit().putString("dayOfWeek", value).apply();
    }

    public String getGcmRegId() {
        return prefs.getString("gcmRegId", "");
    }

    public void setGcmRegId(String value) {
        prefs.edit().putString("gcmRegId", value).apply();
    }

    public String getGoogleAdvertId() {
        return prefs.getString("googleAdvertId", "");
    }

    public String getLastnotificationAddedTime() {
        return prefs.getString("lastnotificationAddedTime", "");
    }

    public void setLastnotificationAddedTime(String value) {
        prefs.edit().putString("lastnotificationAddedTime", value).apply();
    }

    public String getListOfPackagePendingType() {
        return prefs.getString("listOfPackagePendingType", "");
    }

    public void setListOfPackagePendingType(String value) {
        prefs.edit().putString("listOfPackagePendingType", value).apply();
    }

    public String getListofAppUninstalled() {
        return prefs.getString("listofAppUninstalled", "");
    }

    public void setListofAppUninstalled(String value) {
        prefs.edit().putString("listofAppUninstalled", value).apply();
    }

    public String getRechargeNumbers() {
        // Null rather than empty when nothing is stored.
        return prefs.getString("rechargeNumbers", null);
    }

    public void setRechargeNumbers(String value) {
        prefs.edit().putString("rechargeNumbers", value).apply();
    }

    public String getUniqueId() {
        return prefs.getString("uniqueId", "");
    }

    public void setUniqueId(String value) {
        prefs.edit().putString("uniqueId", value).apply();
    }

    public String getUserMobilenumber() {
        return prefs.getString("userMobilenumber", "");
    }

    public void setUserMobilenumber(String value) {
        prefs.edit().putString("userMobilenumber", value).apply();
    }

    public String getCompleteProfileVerification() {
        // Null when unset, unlike the profile fields below, which default to empty.
        return prefs.getString("completeProfileVerification", null);
    }

    public void setCompleteProfileVerification(String value) {
        prefs.edit().putString("completeProfileVerification", value).apply();
    }

    public String getUserEmailid() {
        return prefs.getString("userEmailid", "");
    }

    public void setUserEmailid(String value) {
        prefs.edit().putString("userEmailid", value).apply();
    }

    public String getUserGender() {
        return prefs.getString("userGender", "");
    }

    public void setUserGender(String value) {
        prefs.edit().putString("userGender", value).apply();
    }

    public String getUserName() {
        return prefs.getString("userName", "");
    }

    public void setUserName(String value) {
        prefs.edit().putString("userName", value).apply();
    }

    public void setMyReferenceCode(String value) {
        prefs.edit().putString("myReferenceCode", value).apply();
    }

    public void setRegisteredFrom(String value) {
        prefs.edit().putString("registeredFrom", value).apply();
    }

    public void setFbprofilepicid(String value) {
        prefs.edit().putString("fbprofilepicid", value).apply();
    }

    public void setGoogleProfilePicUrl(String value) {
        prefs.edit().putString("googleProfilePicUrl", value).apply();
    }

    public void setOperatorsName1(String value) {
        prefs.edit().putString("operatorsName1", value).apply();
    }

    public void setOperatorsName2(String value) {
        prefs.edit().putString("operatorsName2", value).apply();
    }

    public long getDateAndTime() {
        // 0 means never set; any long a caller stores is kept as is, and this class imposes no
        // unit.
        return prefs.getLong("dateAndTime", 0);
    }

    public void setDateAndTime(long value) {
        prefs.edit().putLong("dateAndTime", value).apply();
    }

    public long getNotificationTime() {
        return prefs.getLong("notificationTime", 0);
    }

    public void setNotificationTime(long value) {
        prefs.edit().putLong("notificationTime", value).apply();
    }

    public void setNumberOfMsgSend(int value) {
        prefs.edit().putInt("numberOfMsgSend", value).apply();
    }

    public boolean isGcmRegIdSavedInServer() {
        // False until set, so with an empty preferences file the id counts as not yet sent to the
        // server.
        return prefs.getBoolean("gcmRegIdSavedInServer", false);
    }

    public void setGcmRegIdSavedInServer(boolean value) {
        prefs.edit().putBoolean("gcmRegIdSavedInServer", value).apply();
    }

    public boolean isInstalledAppStatus() {
        return prefs.getBoolean("installedAppStatus", false);
    }

    public void setInstalledAppStatus(boolean value) {
        prefs.edit().putBoolean("installedAppStatus", value).apply();
    }

    public boolean isLoginMessageSend() {
        // False by default; the tests see it become true after a valid number is submitted for
        // registration.
        return prefs.getBoolean("loginMessageSend", false);
    }

    public void setLoginMessageSend(boolean value) {
        prefs.edit().putBoolean("loginMessageSend", value).apply();
    }

    public boolean isRegistered() {
        // False on an empty file; the sign-up test sees it become true after a code is accepted.
        return prefs.getBoolean("registered", false);
    }

    public void setRegistered(boolean value) {
        prefs.edit().putBoolean("registered", value).apply();
    }
}
