/*
 * Builds Retrofit service proxies over an OkHttp client with fixed timeouts and a Gson converter.
 */
package cynevex.ladoo.retrofitwork;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class ServiceGenerator {

    /**
     * Creates a new Retrofit instance and client on every call, so services built from separate
     * calls share no connection pool.
     */
    public static <S> S createService(Class<S> serviceclass, String baseurl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseurl)
                .client(defaultClient())
                .addConverterFactory(GsonConverterFactory.create())

                .build();
        return retrofit.create(serviceclass);
    }

    /**
     * With 40 seconds each for connect, read and write, a stalled request fails with a
     * SocketTimeoutException after 40 seconds.
     */
    static OkHttpClient defaultClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(40, TimeUnit.SECONDS);
        client.setReadTimeout(40, TimeUnit.SECONDS);
        client.setWriteTimeout(40, TimeUnit.SECONDS);
        return client;
    }


}
