/*
 * Stand-in for the Facebook SDK: a Graph request, answered from the signed-in account. "me"
 * gives its id, name and email; a DELETE of "me/permissions" takes the app's permissions back,
 * which logs the account out.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath.replaceAll("^/+|/+$", "");
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, null, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Posts the request to the main looper instead of running it on a background thread as the
     * Facebook SDK does.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(execute());
            }
        });
    }

    /**
     * Answers from the token's own fields with no network call, unlike the Facebook SDK, which
     * sends the request to the Graph API. Any path except GET of "me" and DELETE of
     * "me/permissions" gives an error response.
     */
    private GraphResponse execute() {
        if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
            return new GraphResponse(null, "invalid access token");
        }
        try {
            if (httpMethod == HttpMethod.GET && graphPath.equals("me")) {
                JSONObject me = new JSONObject();
                String fields = parameters.getString("fields", "id,name");
                for (String field : fields.split(",")) {
                    me.put(field, field.equals("id") ? accessToken.getUserId()
                            : field.equals("name") ? accessToken.name
                            : field.equals("email") ? accessToken.email : JSONObject.NULL);
                }
                return new GraphResponse(me, null);
            }
            if (httpMethod == HttpMethod.DELETE && graphPath.equals("me/permissions")) {
                AccessToken.setCurrentAccessToken(null);
                return new GraphResponse(new JSONObject().put("success", true), null);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
        return new GraphResponse(null, "unknown path " + graphPath);
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
