/*
 * Sends a user's live-status change to the live server and reports the result to one shared
 * listener. Callers take the single instance from getInstance, set the listener, then call
 * changeLiveStatus. The asynchronous HTTP callbacks then pass either the server's returnValue or
 * -1 to onChangeLiveStatus.
 */
package com.dordeno.yulin.t4.android.live;

import com.dordeno.yulin.t4.model.ModelLive;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TCPusherMgr{

    public static final int TCLiveStatus_Online  = 0;
    public static final int TCLiveStatus_Offline = 1;

    private static final String TAG              = "TCPusherMgr";

    public interface PusherListener{
        void  onGetPusherUrl(int errorCode, String msg, ModelLive model);
        void onChangeLiveStatus(int errorCode);
    }
    /**
     * The callbacks read this when the response arrives, not when the request is sent, so a
     * listener set or cleared in between decides who gets the result; while it is null the result
     * is dropped.
     */
    public PusherListener mPusherListener;

    private static class TCPusherMgrHolder{
        /**
         * The JVM initialises this holder once, on the first getInstance call, so one manager is
         * created lazily without explicit locking.
         */
        private static TCPusherMgr instance = new TCPusherMgr();
    }

    public static TCPusherMgr getInstance(){
        return TCPusherMgrHolder.instance;
    }

    private TCPusherMgr(){

    }
    public void setPusherListener(PusherListener pusherListener){
        mPusherListener = pusherListener;
    }

    /**
     *
     * @param status TCLiveStatus_Online或者 TCLiveStatus_Offline;
     */
    public void changeLiveStatus(String userId,int status){
        Map<String,String> maps = new HashMap<>();
        maps.put("Action","ChangeStatus");
        maps.put("userid",userId);
        // The status goes out as decimal text, e.g. TCLiveStatus_Offline becomes "1".
        maps.put("status",status+"");
        OKhttpUtils.getInstance().doPost(null,"http://live.example/live/",maps,new JsonResponseHandler(){

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if(mPusherListener != null) {
                    // A null response body ends here with no callback.
                    if (response != null) {
                        try {
                            // The server's returnValue is passed on unchanged; a missing or
                            // non-integer value throws and is reported as -1.
                            int ret = response.getInt("returnValue");
                            mPusherListener.onChangeLiveStatus(ret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mPusherListener != null) {
                                mPusherListener.onChangeLiveStatus(-1);
                            }

                        }
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if(mPusherListener != null){
                    mPusherListener.onChangeLiveStatus(-1);
                }
            }
        });
    }
}
