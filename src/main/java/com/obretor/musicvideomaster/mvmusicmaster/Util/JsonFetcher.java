package com.obretor.musicvideomaster.mvmusicmaster.Util;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a JSON object over HTTP.
 */
public class JsonFetcher {

    /**
     * GETs the URL and parses the body as a JSON object; null on any failure.
     */
    public static JSONObject fetchJson(String url) {
        try {
            // execute() blocks the calling thread. On the main thread, Android throws
            // NetworkOnMainThreadException, which is caught below and returned as null.
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            try {
                if (!response.isSuccessful()) {
                    return null;
                }
                return new JSONObject(response.body().string());
            } finally {
                // The response is closed whether or not the body was read and parsed.
                response.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
