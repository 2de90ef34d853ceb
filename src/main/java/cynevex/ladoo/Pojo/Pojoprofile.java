/*
 * Carries a text response code and three profile strings. There are no setters, so the values come
 * only from the deserialised reply.
 */
package cynevex.ladoo.Pojo;

/**
 * Reply of getProfile, updateProfile and setGcmId.
 */
public class Pojoprofile {
    String responseCode;
    String userName;
    String email;
    String gender;

    public String getResponseCode() {
        return responseCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }
}
