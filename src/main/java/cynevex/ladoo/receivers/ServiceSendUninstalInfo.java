/*
 * Reports an uninstalled package to the server from a background worker. The intent's "package"
 * extra holds the full package URI text, for example "package:com.x", and the "package:" prefix is
 * stripped before use. With a connection, the name is posted to the pendingappuninstall endpoint.
 * Without one, it is appended to a comma-terminated list in prefs. For example, a stored "a.b,"
 * plus "package:c.d" becomes "a.b,c.d,".
 */
package cynevex.ladoo.receivers;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;

import cynevex.ladoo.Pojo.PojoPendingOffers;
import cynevex.ladoo.retrofitwork.ConnectionCheck;
import cynevex.ladoo.retrofitwork.RestInterface;
import cynevex.ladoo.retrofitwork.ServiceGenerator;
import cynevex.ladoo.utils.MyPrefs;
import cynevex.ladoo.utils.app_constants.AppConstants;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ServiceSendUninstalInfo extends IntentService {
    RestInterface restInterfaceuninstall;
    String packagename,packagenotInformedtoServer;
    Call<PojoPendingOffers> calluninstall;
    MyPrefs myPrefs;
    /**
     * IntentService needs a worker thread name; the no-argument constructor is the one the system
     * uses to instantiate the service.
     */
    public ServiceSendUninstalInfo(String name) {
        super(name);
    }
    public ServiceSendUninstalInfo() {
        super("ServiceSendUninstalInfo");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        Context context=getApplicationContext();

        packagename=intent.getStringExtra("package");
        myPrefs=new MyPrefs(context);
        // A new Retrofit service is built for each intent, using the base URL fixed when
        // RestInterface was loaded.
        restInterfaceuninstall= ServiceGenerator.createService(RestInterface.class,RestInterface.BASE_URL);
        if (ConnectionCheck.isConnectionAvailable(context))
        {
            requestUninstalled(context, packagename.replaceAll("package:",""));
        }
        else {//if internet is not available then store the list of packagename in shared prefs
            // Both branches produce the stored list followed by the name and a comma, so every
            // entry ends in ",".
            if (myPrefs.getListofAppUninstalled().equals("")) {
                myPrefs.setListofAppUninstalled(packagename.replaceAll("package:", "") + ",");
            }
            else {
                packagenotInformedtoServer=myPrefs.getListofAppUninstalled() + packagename.replaceAll("package:", "") + ",";
                myPrefs.setListofAppUninstalled(packagenotInformedtoServer);
            }
        }

    }

    /**
     * The parameter hides the field of the same name; the callback captures this already-stripped
     * value.
     */
    private void requestUninstalled(Context context,String packagename) {
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(context));
        jsonObject.addProperty("packagename",packagename.trim());
        // The reply is not acted on; a failure queues the name as being offline does.
        calluninstall=restInterfaceuninstall.sendunistalledapp(jsonObject);
        calluninstall.enqueue(new Callback<PojoPendingOffers>() {
            @Override
            public void onResponse(Response<PojoPendingOffers> response, Retrofit retrofit) {
                if (response.isSuccess()){
                    PojoPendingOffers pojo=response.body();
                    if (pojo.getResponseCode().equals("1")){

                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // The name is trimmed here as in the request body. Each failure appends it once
                // more, so a repeated failure can list the same name twice.
                myPrefs.setListofAppUninstalled(myPrefs.getListofAppUninstalled() + packagename.trim() + ",");
            }
        });
    }
}
