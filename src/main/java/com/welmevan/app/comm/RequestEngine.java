/*
 * Sends HTTP requests through a single static AsyncHttpClient shared by every caller, so timeout
 * and redirect settings made by one method stay in effect for the other. RequestWithOperationPath
 * dispatches on a method name from API_Config, and RequestOperationPathWithHeader sends
 * form-encoded POSTs with parameters. Results arrive asynchronously through the caller's handler.
 */
package com.welmevan.app.comm;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class RequestEngine {

    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Shared by both methods: RequestWithOperationPath replaces it on each call, and
     * RequestOperationPathWithHeader creates it only if it is still null.
     */
    private static API_Config conf;

    /*
     * Invoked when request will be without any header information and parameters
     */
    public static void RequestWithOperationPath(String opPath, String method, AsyncHttpResponseHandler callback){
        client.setTimeout(30000);
        // Allows redirects that revisit an earlier address; this setting stays on for later calls
        // from either method.
        client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        conf = new API_Config();
       
        // The checks are separate ifs, but the method names are distinct, so at most one branch
        // sends. A name matching none sends nothing yet is still logged, and a null method throws
        // here.
        if(method.equals(conf.POST())){
        client.post(opPath, callback);
        }if(method.equals(conf.GET())){
        client.get(opPath, callback);
        }if(method.equals(conf.PUT())){
        client.put(opPath, callback);
        }if(method.equals(conf.DELETE())){
        client.delete(opPath, callback);
        }if(method.equals(conf.POST2())){
        // POST2 posts with no headers, no parameters and a "text" content type.
        client.post(null, opPath, null, (RequestParams) null, "text", callback);}
        
        Log.i("CNI API URL:", opPath);
    }
    
    /*
     * Form-encoded request with parameters (POST only)
    */
    public static void RequestOperationPathWithHeader(Context context,String opPath, RequestParams params,String method, AsyncHttpResponseHandler callback){
        if (conf == null) {
            conf = new API_Config();
        }
        conf.API_DOMAIN();
        // Applies API_Config's 30000 ms timeout to the shared client.
        client.setTimeout(conf.TIMEOUT());
        
        // Only "POST" sends anything; any other name is just logged. The context lets the library
        // group requests for later cancellation by context.
        if(method.equals(conf.POST())){
        client.post(context, opPath, null, params, "application/x-www-form-urlencoded", callback);
        }
         
        Log.i("Status", method);
        Log.i("HA API URL:", opPath);
    }

}
