/*
 * Runs as a started service that triggers TfyUtil.sendOrder on a fixed schedule, and also holds
 * the request chain that confirms purchase data with the payment server. Each start replaces the
 * Timer. The timer thread only posts a message, and the Handler runs the send on the thread that
 * created the service. google_pay posts to confirm_gpay.php, and on success beginVerifyInfo polls
 * notify.php while the server answers "wait". Every order the server reports is announced within
 * this app package by paySuccess and removed from TfyUtil.google_list. Binding is not supported.
 */
package com.soldeza.sdk.game.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.soldeza.sdk.game.bean.GooglePayInfo;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.EncryptUtil;
import com.soldeza.sdk.game.util.MyLog;
import com.soldeza.sdk.game.util.TfyUtil;
import com.soldeza.sdk.game.web.AppConfigUse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class LongRunningService extends Service
{
    Timer timer;
    /**
     * Created without a Looper argument, so it binds to the service's creating thread.
     * handleMessage therefore calls sendOrder there rather than on the Timer's background thread.
     */
    Handler m_handler = new Handler()
    {

        public void handleMessage(Message msg)
        {
            if (msg.what == 0)
            {
                TfyUtil.sendOrder(LongRunningService.this);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Cancelling the old timer first keeps repeated startService calls from stacking several
        // schedules that would each send.
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // 60 × 10 × 1000 = 600000 ms between runs. The first run comes after 120 × 1000 = 120000
        // ms.
        int task_time = 60 * 10 * 1000;//10分钟启动一次
        int first_time = 120 * 1000;//2分钟后首次启动
        timer.schedule(new TimerTask()
        {
            public void run()
            {
                Message msg = new Message();
                msg.what = 0;
                m_handler.sendMessage(msg);
            }
        }, first_time, task_time);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops the schedule so no further messages are posted after the service ends.
        timer.cancel();
        timer = null;
    }

    /**
     * Sends the purchase data and its signature for confirmation. Only a "success" status with an
     * orderid continues to beginVerifyInfo. A "fail" status, an unparsable reply or a network
     * error ends the chain with nothing more than a log or stack trace.
     */
    private void google_pay(final String mOrder_info, final String sign, final String mOrderId)
    {
        String url = String.format("%1s%2s", AppConfigUse.sCommonUrl, "confirm_gpay.php");
        StringRequest request = new StringRequest(Request.Method.POST, url,//
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        MyLog.e("------confirm_google------->", response);
                        try
                        {
                            JSONObject json = new JSONObject(response);
                            String status = json.getString("status");
                            if (status.equals("success"))
                            {
                                String tfyorderid = json.getString("orderid");
                                beginVerifyInfo(tfyorderid);
                            }
                            else if (status.equals("fail"))
                            {
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", Constants.TFYuserid);
                map.put("orderid", mOrderId);
                map.put("tfyuuid", Constants.TFYuuid);
                map.put("logintime", TfyUtil.logintime());
                map.put("agent", Constants.TFYAPPSDKAgent);
                map.put("deviceType", "android");
                map.put("data", mOrder_info);
                map.put("signature", sign);
                // "sign" is put last, so the MD5 is computed over the other entries plus
                // Constants.SignKey, and the digest is not part of its own input. getParams runs
                // when Volley builds the body, so logintime is read at send time.
                map.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(map, Constants.SignKey)));
                return map;
            }
        };
        request.setTag(this);
        TfyUtil.getHttp().add(request);
    }


    /**
     * Starts at -1 so the first beginVerifyInfo call raises it to 0. It is shared across calls and
     * reset to 0 whenever a chain ends.
     */
    int retryCount = -1;

    /**
     * 充值监听
     */
    private void beginVerifyInfo(final String mOrderId)
    {
        // Incremented on every request, including each retry, so the value counts the requests
        // already made in the current chain.
        retryCount++;
        String url = String.format("%1s%2s", AppConfigUse.sCommonUrl, "notify.php");
        // The user id is captured once, at call time, so every retry in a chain sends the same
        // value even if Constants.TFYuserid changes.
        final String userid = Constants.TFYuserid;
        StringRequest request = new StringRequest(Request.Method.POST, url,//
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(final String response)
                    {
                        MyLog.e("------zhifu3------->", response);
                        try
                        {
                            JSONObject json = new JSONObject(response);
                            String status = json.getString("status");
                            if (status.equals("success"))
                            {
                                retryCount = 0;
                                String mOrder = json.getString("order");
                                // The "order" field holds a JSON array in string form and is
                                // parsed a second time. Each element must have all five keys, or
                                // getString throws and the rest of the list is skipped.
                                JSONArray jsonArr = new JSONArray(mOrder);
                                for (int i = 0; i < jsonArr.length(); i++)
                                {
                                    JSONObject objStr = (JSONObject) jsonArr.get(i);
                                    String orderid = objStr.getString("orderid");
                                    String amount = objStr.getString("amount");
                                    String roleid = objStr.getString("roleid");
                                    String productid = objStr.getString("productid");
                                    String chargetime = objStr.getString("chargetime");
                                    MyLog.e("-----", orderid + "---" + amount + "---" + roleid + "---" + productid + "---" + chargetime);
                                    LongRunningService.paySuccess(LongRunningService.this, orderid, amount, roleid, productid, chargetime);
                                    // Removal runs only after the broadcast for that order has
                                    // been sent.
                                    if (TfyUtil.google_list != null && TfyUtil.google_list.size() > 0)
                                    {
                                        TfyUtil.delGooglePay_info(orderid);
                                    }
                                }
                                // 成功
                            }
                            else if (status.equals("fail"))
                            {
                                // 失败
                                retryCount = 0;
                            }
                            else if (status.equals("wait"))
                            {
                                // Trace from a fresh start: the counts 0, 1, 2, 3 and 4 each
                                // retry, and at count 5 the counter is reset, so a first chain
                                // makes at most six requests. A chain started after a reset begins
                                // at 1, so it makes at most five.
                                if (retryCount <= 4)
                                {
                                    try
                                    {
                                        // Waits one second before the next poll. This runs inside
                                        // the response callback, so the callback's thread is
                                        // blocked for that second.
                                        Thread.sleep(1 * 1000);
                                    }
                                    catch (InterruptedException e)
                                    {
                                        e.printStackTrace();
                                    }
                                    beginVerifyInfo(mOrderId);
                                }
                                else
                                {
                                    retryCount = 0;
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", userid);
                map.put("orderid", mOrderId);
                map.put("tfyuuid", Constants.TFYuuid);
                map.put("logintime", TfyUtil.logintime());
                map.put("agent", Constants.TFYAPPSDKAgent);
                map.put("deviceType", "android");
                map.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(map, Constants.SignKey)));
                return map;
            }
        };
        request.setTag(this);
        TfyUtil.getHttp().add(request);
    }

    /**
     * Publishes one confirmed order as a PAY_SUCCESS broadcast whose extras carry the five order
     * fields under their JSON key names. It is static so other code can send the same broadcast
     * with any Context.
     */
    public static void paySuccess(Context context, String orderid, String amount, String roleid, String productid, String chargetime)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setAction(Constants.PAY_SUCCESS);
        // Setting the package limits delivery to receivers inside this app's own package.
        intent.setPackage(context.getPackageName());
        bundle.putString("orderid", orderid);
        bundle.putString("amount", amount);
        bundle.putString("roleid", roleid);
        bundle.putString("productid", productid);
        bundle.putString("chargetime", chargetime);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }
}
