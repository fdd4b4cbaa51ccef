/*
 * Parses an advertisement JSON payload into public static lists of image entries and link strings,
 * and downloads sound files to external storage. foramtADData acts only on responses whose code is
 * 1. It refills each list whose key is present and starts one thread per new sound URL. Each
 * thread calls downloadmp3, which writes the file and then broadcasts a media-scanner request
 * through the Context held by this instance. The IMode methods have empty bodies.
 */
package com.example.phone.mode;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.example.phone.bean.AdvertisementBean;
import com.example.phone.imp.IMode;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DialADMode implements IMode {
    private Context mContext;

    public DialADMode(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void getData(IGetResultCallBack callBack) {

    }

    @Override
    public void getListData(IGetResultListCallBack callBack) {

    }

    @Override
    public void getListData2(IGetResultListCallBack2 callBack) {

    }


    /**
     * pic3 strings, each wrapped in an AdvertisementBean; replaced whenever pic3 is present.
     */
    public static ArrayList<AdvertisementBean> sAdvertisementBeans3=new ArrayList<>();
    /**
     * pic1 entries; cleared together with sAdvertisementBean2 whenever pic1 is present.
     */
    public static ArrayList<String> sAdvertisementBean1 = new ArrayList<>();
    /**
     * pic1_url entries, filled only when pic1 is also present.
     */
    public static ArrayList<String> sAdvertisementBean2 = new ArrayList<>();
    /**
     * pic2 entries; cleared together with sAdvertisementBean4 whenever pic2 is present.
     */
    public static ArrayList<String> sAdvertisementBean3 = new ArrayList<>();
    /**
     * pic2_url entries, appended whenever pic2_url is present; only a pic2 key clears this list
     * first.
     */
    public static ArrayList<String> sAdvertisementBean4 = new ArrayList<>();
    /**
     * A parse error, a missing code or data field, a wrong element type, or an empty txt1 or
     * hotline array throws into the empty catch. The lists then stay as far as they were filled.
     */
    private void foramtADData(String json){
        if(!TextUtils.isEmpty(json)){
            try {
                JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
                int code = jsonObject.get("code").getAsInt();

                switch (code){
                    case 1:
                        JsonObject jsonObjectdata = jsonObject.get("data").getAsJsonObject();
                        // txt1 and hotline take only the first element of their arrays and stay
                        // local to this method.
                        String txt1="";
                        String hotline="";
                        if(jsonObjectdata.has("txt1")){
                            JsonArray array=jsonObjectdata.get("txt1").getAsJsonArray();
                            txt1=array.get(0).getAsString();
                        }
                        if(jsonObjectdata.has("hotline")){
                            JsonArray array=jsonObjectdata.get("hotline").getAsJsonArray();
                            hotline=array.get(0).getAsString();

                        }
                        if(jsonObjectdata.has("pic1")){
                            sAdvertisementBean1.clear();
                            sAdvertisementBean2.clear();
                            String pic1="";
                            String pic1url="";
                            JsonArray array=jsonObjectdata.get("pic1").getAsJsonArray();
                            for(int i=0;i<array.size();i++){
                                pic1=array.get(i).getAsString();
                                sAdvertisementBean1.add(pic1);
                            }
                            if(jsonObjectdata.has("pic1_url")){
                                JsonArray array1=jsonObjectdata.get("pic1_url").getAsJsonArray();
                                for(int i=0;i<array1.size();i++){

                                    pic1url=array1.get(i).getAsString();
                                    sAdvertisementBean2.add(pic1url);
                                }
                            }

                        }
                        if(jsonObjectdata.has("pic2")){
                            sAdvertisementBean3.clear();
                            sAdvertisementBean4.clear();
                            String pic2="";
                            JsonArray array=jsonObjectdata.get("pic2").getAsJsonArray();
                            for(int i=0;i<array.size();i++){
                                pic2=array.get(i).getAsString();
                                sAdvertisementBean3.add(pic2);
                            }

                        }
                        if(jsonObjectdata.has("pic2_url")){
                            String pic2url="";
                            JsonArray array1=jsonObjectdata.get("pic2_url").getAsJsonArray();
                            for(int i=0;i<array1.size();i++){
                                pic2url=array1.get(i).getAsString();
                                sAdvertisementBean4.add(pic2url);
                            }
                        }
                        if(jsonObjectdata.has("pic3")){
                            JsonArray array=jsonObjectdata.get("pic3").getAsJsonArray();
                            sAdvertisementBeans3.clear();
                            for(int i=0;i<array.size();i++){
                                AdvertisementBean advertisementBean =new AdvertisementBean();
                                advertisementBean.setContent(array.get(i).getAsString());
                                sAdvertisementBeans3.add(advertisementBean);
                            }
                        }
                        if(jsonObjectdata.has("sound")){
                            JsonArray array=jsonObjectdata.get("sound").getAsJsonArray();
                            for(int i=0;i<array.size();i++){
                                final String soundtwo=array.get(i).getAsString();
                                // A sound is fetched when it is non-empty and either differs from
                                // the last one started or sounds still holds its initial value.
                                // Example: with sounds at its initial value, the entries a.mp3,
                                // a.mp3 start a single download, because the second matches
                                // sounds, which is no longer initial.
                                if(!soundtwo.equals(sounds)||sounds.equals("123")){
                                    if(!soundtwo.equals("")){
                                        sounds=soundtwo;
                                        // Network I/O runs on a new thread because Android rejects
                                        // it on the main thread.
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                // 在这里进行 http request.网络请求相关操作
                                                downloadmp3(soundtwo);
                                            }
                                        }.start();
                                        Log.w("JsonParser看看你有没下载","JsonParser这里这里");
                                    }
                                }

                            }
                        }


                        break;
                    default:

                        break;
                }
            }catch (Exception e){

            }

        }
    }
    /**
     * Last sound URL handed to a download, shared across instances.
     */
    public static String sounds = "123";

    /**
     * Downloads url into a data folder on external storage, blocking until done, so it must run
     * off the main thread. The file is named by the text after the last '/': a url ending in
     * /x/b.mp3 is saved as sdPath + "b.mp3", and a url with no '/' keeps its whole text.
     */
    public void downloadmp3(String url){
        String sdPath = Environment.getExternalStorageDirectory() + "/data/";
        File file = new File(sdPath);
        if (!file.exists()){
            // mkdir creates only this one level, so the storage root must already exist.
            file.mkdir();
        }
        String filePath = sdPath + url.substring(url.lastIndexOf("/") + 1);
        file = new File(filePath);
        Log.i("aa", filePath);

        if (file.exists()) {
            // Because the old copy is removed first, a failed download leaves no file at all once
            // the catch deletes the partial one.
            file.delete();
        }

// 创建URL

        InputStream in = null;
        OutputStream out = null;
        try {
            URL mURL = new URL(url);

// 文件下载

            URLConnection conn = mURL.openConnection();
            // This value is only logged. It is -1 when the server sends no length, and the copy
            // loop does not rely on it.
            int length = conn.getContentLength();
            System.out.println("长度 :" + length);

// 创建数据流

            in = conn.getInputStream();
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024];
            int n = 0;
            out = new FileOutputStream(filePath);
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
// 关闭流

            out.close();
            in.close();
//  文件下载完成后通知广播刷新数据

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // Asks the media scanner to index the new file so media queries can find it.
            intent.setData(Uri.fromFile(file));
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed download removes the partial file.
            file.delete();
        } finally {
            // The streams are already closed on success; closing them again has no effect.
            try { if (out != null) out.close(); } catch (Exception ignored) { }
            try { if (in != null) in.close(); } catch (Exception ignored) { }
        }
    }
}
