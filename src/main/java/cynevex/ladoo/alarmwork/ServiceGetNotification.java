/*
 * Background worker, started by AlarmReceiver, that asks the server for pushes and shows each one
 * through NotificationAlert. onHandleIntent builds the REST client and, when online, calls
 * requestNotification, which posts the device ID and the stored date of the last push. On a
 * successful reply with code "1", it posts every push in list order and then saves the last one's
 * date for the next request.
 */
package cynevex.ladoo.alarmwork;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;

import cynevex.ladoo.Pojo.PojoNotificationFromServer;
import cynevex.ladoo.retrofitwork.ConnectionCheck;
import cynevex.ladoo.retrofitwork.RestInterface;
import cynevex.ladoo.retrofitwork.ServiceGenerator;
import cynevex.ladoo.utils.MyPrefs;
import cynevex.ladoo.utils.app_constants.AppConstants;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ServiceGetNotification extends IntentService {

    RestInterface restInterfaceGetNotification;

    Call<PojoNotificationFromServer> callGetNotification;
    MyPrefs myPrefs;

    String packagename;

    /**
     * The name is used for the IntentService's worker thread.
     */
    public ServiceGetNotification(String name) {
        super(name);
    }

    /**
     * The system creates services through a no-argument constructor, so this is the one that runs.
     */
    public ServiceGetNotification() {
        super("ServiceGetNotification");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        final Context context = getApplicationContext();

        packagename = intent.getStringExtra("package");
        myPrefs = new MyPrefs(context);

        restInterfaceGetNotification = ServiceGenerator.createService(
                RestInterface.class, RestInterface.BASE_URL);

        // When offline nothing is requested, and the stored date stays unchanged.
        if(ConnectionCheck.isConnectionAvailable(context)){

        requestNotification(context);
    }
    }

    private void requestNotification(Context context) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(context));
        // The stored date is advanced only after a successful reply that has pushes.
        jsonObject.addProperty("date", myPrefs.getLastnotificationAddedTime());

        callGetNotification = restInterfaceGetNotification.getNotification(jsonObject);

        // enqueue returns at once, so onHandleIntent finishes before the reply arrives, and the
        // reply is handled in this callback.
        callGetNotification.enqueue(new Callback<PojoNotificationFromServer>() {
            @Override
            public void onResponse(Response<PojoNotificationFromServer> response, Retrofit retrofit) {

                if (response.isSuccess()) {

                    PojoNotificationFromServer pojo = response.body();

                    // Requires responseCode "1" and at least one push; the size check keeps the
                    // last-item index below valid.
                    if (pojo.getResponseCode().equals("1") && pojo.getPushDetails().size() > 0) {



                        for (int i = 0; i < pojo.getPushDetails().size(); i++) {


                                 NotificationAlert.sendNotification(getApplicationContext(), pojo.getPushDetails().get(i).getTitle(), pojo.getPushDetails().get(i).getMessage(),
                                         pojo.getPushDetails().get(i).getImage(), pojo.getPushDetails().get(i).getPushtype());

                        }
                        // The date of the final item becomes the value sent next time; for pushes
                        // dated A, B and C, C is stored.
                        myPrefs.setLastnotificationAddedTime(
                                pojo.getPushDetails().get(pojo.getPushDetails().size() - 1).getDate());

                    }

                }

            }

            @Override
            public void onFailure(Throwable t) {

            }
        });

    }


}
