package xxin.symeDor.util;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ClientUtils {
    private static Request.Builder builder;
    private static OkHttpClient okHttpClient;
    private static ClientUtils clientUtils;


    public static ClientUtils getInstance(){
        builder = new Request.Builder();
        if (clientUtils == null) {
            clientUtils = new ClientUtils();
            okHttpClient = new OkHttpClient();
        }
        return clientUtils;
    }

    /**
     * add url
     * @param url url
     * @return clientUtils
     */
    public ClientUtils url(String url){
        builder.url(url);
        return clientUtils;
    }

    /**
     * add header
     * @param name name
     * @param value value
     * @return clientUtils
     */
    public ClientUtils addHeader(String name, String value){
        builder.addHeader(name, value);
        return clientUtils;
    }

    /**
     * post请求
     * @param body body
     * @param callback callBack
     */
    public void post(RequestBody body, Callback callback){
        Request request = builder.post(body).build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * get请求
     * @param callback callBack
     */
    public void get(Callback callback){
        Request request = builder.get().build();
        okHttpClient.newCall(request).enqueue(callback);
    }


    private ClientUtils(){}
}
