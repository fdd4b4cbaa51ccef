/*
 * Wraps Picasso with a fixed set of loading styles for ImageViews. Every load decodes as RGB_565,
 * trading alpha and colour depth for half the memory of ARGB_8888. Most URL loaders do nothing
 * when the URL is null or empty, leaving the view's current content in place. loadImg_person
 * instead shows the default image in that case. Two static transforms are cached and shared by all
 * callers: one news-style round transform, and one radius transform that is replaced on most
 * calls.
 */
package com.example.phone.net_http;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.example.phone.R;
import com.example.phone.picasso.PicassoNewsRoundTransform;
import com.example.phone.tools.PicassoRoundTrans;
import com.squareup.picasso.Picasso;

public class Image_load {

    /**
     * Created lazily on the first setRound_trans call and then reused by every setRound_trans
     * variant, so all of them share one instance.
     */
    private static PicassoNewsRoundTransform round_trans;


    //加载网络图片
    public static void loadImg(Context context,String url, ImageView imageView){
        if(!TextUtils.isEmpty(url)){
            Picasso.with(context).load(url).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }
    //加载网络图片，填充并居中裁剪
    public static void loadImg_fit(Context context,String url, ImageView imageView){
        if(!TextUtils.isEmpty(url)){
            // fit() waits until the ImageView has been measured and then scales to its size. It
            // cannot be combined with resize().
            Picasso.with(context).load(url).fit().centerCrop().placeholder(R.mipmap.aa).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }
    //加载网络图片，填充并居中裁剪
    public static void loadImg_fit_cen(Context context,String url, ImageView imageView){
        if(!TextUtils.isEmpty(url)){
            // Produces exactly the same request as loadImg_fit.
            Picasso.with(context).load(url).fit().centerCrop().placeholder(R.mipmap.aa).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }
    //加载头像，地址为空时显示默认图
    public static void loadImg_person(Context context,String url, ImageView imageView){
        if(!TextUtils.isEmpty(url)){
            Picasso.with(context).load(url).placeholder(R.mipmap.aa).error(R.mipmap.aa).config(Bitmap.Config.RGB_565).into(imageView);
        }else {
            // With no URL, the default drawable itself is loaded, so the view always ends up
            // showing an image.
            Picasso.with(context).load(R.mipmap.aa).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }

    //加载网络图片，失败时显示默认图
    public static void loadImg_err(Context context,String url, ImageView imageView){
        if(!TextUtils.isEmpty(url)){
            Picasso.with(context).load(url).placeholder(R.mipmap.aa).error(R.mipmap.aa).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }

    //加载网络圆角图片
    public static void loadImg_new(Context context,String url, ImageView imageView,int radius){
        if(!TextUtils.isEmpty(url)){
            // A new transform is built on every call here, unlike the cached one used by the
            // four-argument loadImg.
            PicassoRoundTrans round_trans = new PicassoRoundTrans(radius);
            Picasso.with(context).load(url).fit().centerCrop().placeholder(R.mipmap.aa).transform(round_trans).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }


    //加载本地图片
    public static void loadImg(Context context,int url, ImageView imageView){
        Picasso.with(context).load(url).config(Bitmap.Config.RGB_565).into(imageView);
    }

    public static void loadImg(Context context,String url, ImageView imageView,int width,int height){
        if(!TextUtils.isEmpty(url)){
            // Picasso needs an explicit target size for centerCrop(), so resize supplies it. The
            // image is cropped to exactly width by height pixels.
            Picasso.with(context).load(url).centerCrop().resize(width,height).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }

    public static void loadImg(Context context,String url, ImageView imageView,int width,int height,int radius){
        if(!TextUtils.isEmpty(url)){
            Picasso.with(context).load(url).centerCrop().resize(width,height).placeholder(R.mipmap.aa).transform(new PicassoRoundTrans(radius)).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }


    /**
     * Shared by loadImg(…, radius) and loadImg_cen, and replaced whenever either is called with a
     * non-zero radius.
     */
    private static PicassoRoundTrans trans;

    public static void setRound_trans(Context context,String url, ImageView imageView){
        if(!TextUtils.isEmpty(url)){
            if(round_trans==null){
                round_trans= new PicassoNewsRoundTransform();
            }
            Picasso.with(context).load(url).transform(round_trans).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }


    public static void setRound_trans_err(Context context,String url, ImageView imageView){
        if(!TextUtils.isEmpty(url)){
            if(round_trans==null){
                round_trans= new PicassoNewsRoundTransform();
            }
            Picasso.with(context).load(url).transform(round_trans).error(R.mipmap.aa).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }

    public static void setRound_trans(Context context,int url, ImageView imageView){
        if(round_trans==null){
            round_trans= new PicassoNewsRoundTransform();
        }
        Picasso.with(context).load(url).transform(round_trans).config(Bitmap.Config.RGB_565).into(imageView);
    }

    public static void loadImg(Context context,String url, ImageView imageView, int radius){
        if(!TextUtils.isEmpty(url)){
            // The cached transform is reused only when radius is 0 and one already exists. For
            // example, a call with 8 builds a radius-8 transform, and a later call with 0 reuses
            // it, so that image is also rounded by 8. A first-ever call with 0 builds new
            // PicassoRoundTrans(0).
            if(trans==null||radius!=0){
                trans =new PicassoRoundTrans(radius);
            }
            Picasso.with(context).load(url).fit().centerCrop().placeholder(R.mipmap.aa).transform(trans).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }

    /**
     * Same behaviour and shared transform as the four-argument loadImg.
     */
    public static void loadImg_cen(Context context,String url, ImageView imageView, int radius){
        if(!TextUtils.isEmpty(url)){
            if(trans==null||radius!=0){
                trans =new PicassoRoundTrans(radius);
            }
            Picasso.with(context).load(url).fit().centerCrop().placeholder(R.mipmap.aa).transform(trans).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }
}
