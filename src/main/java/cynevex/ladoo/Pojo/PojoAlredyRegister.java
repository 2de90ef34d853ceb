/*
 * Has no constructor or setters, so every value comes from deserialising the reply, which matches
 * fields by name. Flags and numbers such as versionCode and suspectUser arrive as text and must be
 * compared as strings.
 */
package cynevex.ladoo.Pojo;

/**
 * Reply of Alreadyregistered and login: the user's stored details, the current app version and whether the user is suspected.
 */
public class PojoAlredyRegister {
    /**
     * SMSVerification treats "1" as a successful login and "0" as a wrong code. Any other value is
     * shown as a general error.
     */
    String responseCode;
    String email;
    String gender;
    String refCode;
    String registerSource;
    String uniqueId;
    String userName;
    String fbImageUrlId;
    String googleImageUrlId;
    String suspectUser;
    String versionCode;
    String phoneNo;
    String status;

    public String getResponseCode() {
        return responseCode;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getRefCode() {
        return refCode;
    }

    public String getRegisterSource() {
        return registerSource;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getUserName() {
        return userName;
    }

    public String getFbImageUrlId() {
        return fbImageUrlId;
    }

    public String getGoogleImageUrlId() {
        return googleImageUrlId;
    }

    public String getSuspectUser() {
        return suspectUser;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getStatus() {
        return status;
    }
}
