/*
 * Singleton gateway to the provider API and to on-device data. Each request builds a fresh
 * Retrofit client from the stored server url. The private enqueue helper turns Retrofit's two
 * callbacks into the simpler onSuccess/onError pair, delivered on the main looper. Ad settings are
 * saved to SettingPreferences before the caller is told. The connection history is a JSON list
 * under key_history, with new entries put at its head.
 */
package com.valtavo.lib.data.repo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.data.pojo.Server;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The app's data: the provider's API at Preferences.getServerUrl() and what is stored on the
 * device (account type, ad settings, connection history). Results arrive on the main thread; an
 * HTTP error status arrives as retrofit2.HttpException.
 */
@Singleton
public class Repository {
    /**
     * Result contract for every asynchronous call here: exactly one of the two methods runs per
     * request, always on the main thread.
     */
    public interface Callback<T> {
        void onSuccess(T result);

        void onError(Throwable error);
    }

    /**
     * Paths resolve against the base url given in api(); activate is sent as a form field named
     * code.
     */
    interface Api {
        @GET("servers")
        Call<List<Server>> getServers();

        @GET("settings")
        Call<AdSettings> getAdSettings();

        @FormUrlEncoded
        @POST("activate")
        Call<CodeActivationResponse> activateCode(@Field("code") String code);
    }

    private final Application application;
    /**
     * The same Gson instance parses API bodies, the stored ad settings and the history, so all
     * three share one JSON mapping.
     */
    private final Gson gson = new Gson();
    private final SettingPreferences settingPreferences;

    @Inject
    public Repository(Application application) {
        this.application = application;
        settingPreferences = new SettingPreferences(application, gson);
    }

    /** 0 for a free account, 1 for a paid one. */
    public int getAccountType() {
        return settingPreferences.preferences.getInt("key_account_type", 0);
    }

    public void loadServers(Callback<List<Server>> callback) {
        enqueue(api().getServers(), callback);
    }

    public void loadAdSettings(Callback<AdSettings> callback) {
        enqueue(api().getAdSettings(), new Callback<AdSettings>() {
            @Override
            public void onSuccess(AdSettings adSettings) {
                // Saved before the caller hears of it, so a later getAdSettings already returns
                // these values. A failed request leaves the previously saved settings in place.
                settingPreferences.setAdSettings(adSettings);
                callback.onSuccess(adSettings);
            }

            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /**
     * The code is sent as given; callers trim it first.
     */
    public void activateCode(String code, Callback<CodeActivationResponse> callback) {
        enqueue(api().activateCode(code), callback);
    }

    /** The number of pro servers in the list. */
    public void loadPrivateServerCount(Callback<Integer> callback) {
        // Reuses loadServers and counts in memory. Example: servers marked pro, free, pro give 2.
        // Errors are passed through unchanged.
        loadServers(new Callback<List<Server>>() {
            @Override
            public void onSuccess(List<Server> servers) {
                int count = 0;
                for (Server server : servers) {
                    if (server.isPro()) count++;
                }
                callback.onSuccess(count);
            }

            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** The servers connected to, newest first. */
    public List<Server> getHistory() {
        // With nothing stored, "[]" parses to an empty list, so callers never get null for an
        // empty history.
        return gson.fromJson(settingPreferences.preferences.getString("key_history", "[]"),
                new TypeToken<List<Server>>() {
                }.getType());
    }

    /**
     * Reads, prepends, then writes back the whole list. Duplicates are kept, and the list is never
     * trimmed. Example: history [B] plus A becomes [A, B].
     */
    public void addToHistory(Server server) {
        List<Server> history = getHistory();
        history.add(0, server);
        settingPreferences.preferences.edit().putString("key_history", gson.toJson(history)).apply();
    }

    /**
     * Built per call, so a changed server url applies to the very next request. Posting callbacks
     * through a main-looper Handler is what puts every result on the UI thread.
     */
    private Api api() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(new Preferences(application).getServerUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(mainHandler::post)
                .build()
                .create(Api.class);
    }

    private static <T> void enqueue(Call<T> call, Callback<T> callback) {
        call.enqueue(new retrofit2.Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // For a 2xx status the body goes straight through; Retrofit gives a null body for
                // 204 and 205, so onSuccess may receive null.
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    // Any non-2xx status becomes an HttpException carrying the response, so
                    // callers can read its code and error body.
                    callback.onError(new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable error) {
                // Network or conversion failures, such as no connection or bad JSON, arrive here
                // with the original Throwable.
                callback.onError(error);
            }
        });
    }
}
