/*
 * Builds one shared OkHttp client and hands out Retrofit-backed ApiService instances. The API host
 * comes from the first BaseUrlProvider found by ServiceLoader. Retrofit objects are cached per
 * base URL, so services for the same host share one Retrofit and the single client with its header
 * interceptor and cookie store. getInstance returns the single instance, created when first
 * requested.
 */
package app.network;

import annotation.JsonKey;

import com.google.gson.Gson;
import com.calnelor.cloudgame.http.gsonfactoty.EnumIntTypeAdapterFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import provider.BaseUrlProvider;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import util.HttpClientConfig;

public class HttpManager {

    public static final String providerBaseUrl;

    static {
        ServiceLoader<BaseUrlProvider> loader = ServiceLoader.load(BaseUrlProvider.class);
        Iterator<BaseUrlProvider> schemes = loader.iterator();
        // 加载默认配置
        BaseUrlProvider scheme = schemes.next();
        providerBaseUrl = scheme.getBaseUrl();
    }

    public final OkHttpClient okHttpClient;
    public static String baseUrl;
    public final Map retrofitCache = new HashMap<>();
    public ApiService apiService;
    public ApiService fileService;

    public static HttpManager getInstance() {
        return Holder.instance;
    }


    public HttpManager() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(3L, TimeUnit.SECONDS)
                .readTimeout(5L, TimeUnit.SECONDS)
                .writeTimeout(5L, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .cookieJar(new CookieStore())
                .retryOnConnectionFailure(true);

        // Runs after the defaults above are set, so anything it sets on the builder applies to the
        // built client.
        HttpClientConfig.apply(builder);
        okHttpClient = builder.build();

    }

    public Retrofit getApiRetrofit() {

        return getRetrofit(providerBaseUrl);
    }


    /**
     * The instance is created when Holder is first touched, which the JVM does only once even
     * under concurrent calls.
     */
    public abstract static class Holder {
        public static HttpManager instance = new HttpManager();
    }


    /**
     * Not synchronized itself; the two service getters call it while holding this object's lock.
     */
    public final Retrofit getRetrofit(String url) {
        Retrofit retrofit = (Retrofit) this.retrofitCache.get(url);
        if (null == retrofit) {
            retrofit = createRetrofit(url);
            this.retrofitCache.put(url, retrofit);
        }
        return retrofit;
    }


    public final Retrofit createRetrofit(String url) {
        // A new Gson with the enum-as-int adapter is built for each Retrofit; fields are named by their JsonKey.
        Gson mGson = new Gson().newBuilder().registerTypeAdapterFactory(EnumIntTypeAdapterFactory.getInstance())
                .setFieldNamingStrategy(f -> f.isAnnotationPresent(JsonKey.class) ? f.getAnnotation(JsonKey.class).value() : f.getName()).create();
        // Retrofit rejects a base URL whose path does not end in a slash, so the provider's URL
        // must end with one.
        return new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .build();
    }

    synchronized public ApiService getApiService() {
        if (null != this.apiService) {
            return this.apiService;
        }
        apiService = getRetrofit(providerBaseUrl).create(ApiService.class);
        return apiService;
    }

    /**
     * If app.file.url is unset the file host equals the API host, so the cached Retrofit is
     * reused, but a second ApiService proxy is still created.
     */
    synchronized public ApiService getFileService() {
        if (null != this.fileService) {
            return this.fileService;
        }

        // Same interface, bound to a separate host for file requests (the setting app.file.url; else the API host).
        fileService = getRetrofit(System.getProperty("app.file.url", providerBaseUrl)).create(ApiService.class);
        return fileService;
    }

}
