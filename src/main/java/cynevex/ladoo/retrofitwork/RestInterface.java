/*
 * Declares the REST endpoints as a Retrofit interface, along with the base URLs the callers pass
 * to ServiceGenerator. Each method maps to one HTTP request whose path is resolved against
 * whichever base URL the service was built with. Most endpoints are POSTs that send a Gson
 * JsonObject as the JSON body and decode the reply into a Pojo type.
 */
package cynevex.ladoo.retrofitwork;

import com.google.gson.JsonObject;

import cynevex.ladoo.FaceBookApplication;
import cynevex.ladoo.Pojo.PojoAlredyRegister;
import cynevex.ladoo.Pojo.PojoBitly;
import cynevex.ladoo.Pojo.PojoCityinfo;
import cynevex.ladoo.Pojo.PojoCompletedOffers;
import cynevex.ladoo.Pojo.PojoContest;
import cynevex.ladoo.Pojo.PojoCountryInfo;
import cynevex.ladoo.Pojo.PojoMoneyandOffers;
import cynevex.ladoo.Pojo.PojoNotificationFromServer;
import cynevex.ladoo.Pojo.PojoOperator;
import cynevex.ladoo.Pojo.PojoPendingOffers;
import cynevex.ladoo.Pojo.PojoRecommendedapps;
import cynevex.ladoo.Pojo.PojoReferalvalues;
import cynevex.ladoo.Pojo.PojoStateinfo;
import cynevex.ladoo.Pojo.PojoStory;
import cynevex.ladoo.Pojo.PojoStoryCompleted;
import cynevex.ladoo.Pojo.PojoSubscription;
import cynevex.ladoo.Pojo.PojoUrlShortner;
import cynevex.ladoo.Pojo.PojoVideoOfffer;
import cynevex.ladoo.Pojo.PojoWalletinfo;
import cynevex.ladoo.Pojo.PojoYoutubevideresponse;
import cynevex.ladoo.Pojo.Pojobannerad;
import cynevex.ladoo.Pojo.Pojoprofile;
import cynevex.ladoo.Pojo.ResponseCode;
import cynevex.ladoo.R;
import cynevex.ladoo.utils.MyPrefs;

import java.util.List;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface RestInterface {

    /**
     * Both base URLs end with "/", so relative paths are appended instead of replacing the
     * last path segment.
     */
    String BASE_URL_FORURLSHORTNER = FaceBookApplication.getAppContext().getString(R.string.urlshortener_base);
    /**
     * This is a literal, so reading it is inlined at compile time and does not trigger the prefs
     * lookup for BASE_URL.
     */
    String BASE_URL_YOUTUBE="https://www.googleapis.com/youtube/v3/";
    /**
     * This is not a compile-time constant, so it is computed once when the interface is first
     * initialized. A base URL saved to prefs afterwards is not seen until the process restarts.
     */
    String BASE_URL=new MyPrefs(FaceBookApplication.getAppContext()).getBaseUrl();
    @POST("signUp")
    Call<ResponseCode> getverificationstatus(@Body JsonObject jsonObject);

    @POST("getProfile")
    Call<Pojoprofile> getprofileinfo(@Body JsonObject jsonObject);

    @POST("smsApi")
    Call<ResponseCode> sendIt(@Body JsonObject jsonObject);

    @POST("HasOffers")
    Call<PojoMoneyandOffers> getHashOffers(@Body JsonObject jsonObject);

    @POST("pushnotify")
    Call<PojoNotificationFromServer> getNotification(@Body JsonObject jsonObject);

    @POST("completedOffers")
    Call<PojoCompletedOffers> getcompletedoffers(@Body JsonObject jsonObject);

    @POST("pendingoffers")
    Call<PojoPendingOffers> getpendingoffers(@Body JsonObject jsonObject);

    /**
     * The query string is part of the relative path, so it is sent with every call to this method.
     */
    @POST("url?key=YOUR_API_KEY")
    Call<PojoUrlShortner> getshorturl(@Body JsonObject jsonObject);

    @POST("recommendedOffers")
    Call<PojoRecommendedapps> getrecommendedapps(@Body JsonObject jsonObject);

    @POST("walletMoney")
    Call<PojoWalletinfo> getwalletinfo(@Body JsonObject jsonObject);

    @POST("insertMoney")
    Call<ResponseCode> insermoney(@Body JsonObject jsonObject);

    /**
     * The reply is expected to be a JSON array, which Gson decodes into a list; the same applies
     * to getstate, getcountry and getOperator.
     */
    @POST("getCity")
    Call<List<PojoCityinfo>> getCity(@Body JsonObject jsonObject);

    @POST("getState")
    Call<List<PojoStateinfo>> getstate(@Body JsonObject jsonObject);

    @POST("getCountry")
    Call<List<PojoCountryInfo>> getcountry(@Body JsonObject jsonObject);

    @POST("allowSpin")
    Call<ResponseCode> getallowspin(@Body JsonObject jsonObject);

    @POST("refralValues")
    Call<PojoReferalvalues> getrefvalues(@Body JsonObject jsonObject);

    @POST("rechargeRequest")
    Call<ResponseCode> rechargerequest(@Body JsonObject jsonObject);

    @POST("supportMail")
    Call<ResponseCode> sendmailRequest(@Body JsonObject jsonObject);

    /**
     * Sends the two arguments as form-encoded fields instead of a JSON body, so no JsonObject is
     * involved.
     */
    @FormUrlEncoded
    @POST("shorten")
    Call<PojoBitly> getshorturlitly(@Field("access_token") String access_token, @Field("longUrl") String longUrl);

    @POST("VidioOffers")
    Call<PojoVideoOfffer> getVideoOffers(@Body JsonObject jsonObject);

    @POST("Banners")
    Call<Pojobannerad> getbannerad(@Body JsonObject jsonObject);

    @POST("getOperator")
    Call<List<PojoOperator>> getOperator(@Body JsonObject jsonObject);
    @POST("Story")
    Call<PojoStory> getstory(@Body JsonObject jsonObject);

    @POST("completedStory")
    Call<PojoStoryCompleted> getcompletedstories(@Body JsonObject jsonObject);

    @POST("Alreadyregistered")
    Call<PojoAlredyRegister> getalreadyregister(@Body JsonObject jsonObject);

    @POST("updatelogin")
    Call<ResponseCode> loginupdatephone(@Body JsonObject jsonObject);

    @POST("login")
    Call<PojoAlredyRegister> loginuser(@Body JsonObject jsonObject);

    @POST("SubscriptionNew")
    Call<PojoSubscription> getSubscription(@Body JsonObject jsonObject);

    @POST("updateProfile")
    Call<Pojoprofile> updateprofile(@Body JsonObject jsonObject);
    @POST("pendingappuninstall")
    Call<PojoPendingOffers> sendunistalledapp(@Body JsonObject jsonObject);


    @POST("setGcmId")
    Call<Pojoprofile> setgcmId(@Body JsonObject jsonObject);

    @POST("contestImage")
    Call<PojoContest> getcontest(@Body JsonObject jsonObject);


    @POST("contestCompletelist")
    Call<PojoContest> takepartinContest(@Body JsonObject jsonObject);
    @POST("hasofferClicks")
    Call<ResponseCode> sethashoffersinsertclicks(@Body JsonObject jsonObject);

    /**
     * The only GET; its three arguments become URL query parameters, for example
     * videos?part=...&id=...&key=....
     */
    @GET("videos")
    Call<PojoYoutubevideresponse> getyoutubevideoDetails(@Query("part")String part,@Query("id")String id, @Query("key") String key);
}
