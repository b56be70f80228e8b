package com.alteto.welfareassistant.utility.model;

import android.app.Activity;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Data for one place. Counts, rate, times and coordinates are all kept as strings, and nothing
 * here parses or checks them.
 */
public final class ClientModel {
    public String name;         // مقدار رشته نام نمایشی مکان
    public String address;      // مقدار رشته آدرس مکان
    /**
     * Unlike most fields, this one and the other package-private fields can only be set from this
     * package. It is the only int field.
     */
    int imageResId;      // مقدار عددی عکس مکان
    public String imageUrl;     // آدرس URL عکس
    public String imageUrlMain; // آدرس URL عکس اصلی
    /**
     * Keeping an instance longer than this Activity also keeps the Activity reachable.
     */
    public Activity context;
    public String phoneNumber;  // شماره تلفن
    /**
     * The text form of the coordinates. location holds the same point as a LatLng, and nothing
     * here keeps the two in step.
     */
    public String latLng;       // مختصات طول جغرافیایی و عرض جزرافیایی
    public LatLng location;     // به این فیلد نمونه ای تخصیص گرفته که با داشتن مقدار دو مولفه عرض جغرافیا ای و طول جغرافیایی,  موقعیتی از نقشه را مشخص می کند
    public String placeId;      // شناسه مکان
    public String likeCount;    // تعداد لایک ها
    public String dislikeCount; // تعداد دیسلایک ها
    public String commentCount; // تعداد ثبت نظرات
    public String instagram;    // صفحه اینستاگرام
    public String website;      // آدرس وبسایت
    public String clientType;   // مقدار رشته ای نوع مکان
    public String imageId;      // مقدار رشته ای شماره شناسه عکس
    public String imageLikeCount;// مقدار رشته ای تعداد لایک های عکس
    String bookmarkId;   // مقدار رشته شماره شناسه یک نشانگر یا bookmark
    public String imageType;    // مقدار رشته نوع عکس

    public String closesTime;   // ساعت تعطیل شدن
    public String opensTime;    // ساعت کار خود را شروع کردن
    ArrayList<String> imageCaptions;// نام گذاری عکس ها

    public ArrayList<String> imageCaptions_innerSpace;// نام گذاری عکس هایی که در فضای داخلی گرفته شده است
    ArrayList<String> imageUrlList_menu;// فهرست آدرس های URL تصاویر منو
    public ArrayList<String> imageUrlList;      // فهرست آدرس های URL
    public ArrayList<String> imageLikeList;     // فهرست لایک های عکس ها

    ArrayList<String> imageIdList;      // فهرست شماره شناسه عکس ها
    ArrayList<String> imageUrlList_innerSpace;// URL عکس های فضای داخلی

    public ArrayList<String> imageIdList_innerSpace;// فهرست شماره شناسه عکس های فضای داخلی
    public ArrayList<String> imageIdList_menu;   // فهرست شماره شناسه عکس های منو

    public ArrayList<String> imageLikeList_innerSpace;// فهرست لایک های عکس های فضای داخلی
    ArrayList<String> imageLikeList_menu;// فهرست لایک های عکس های منو
    public String rate;         // امتیاز مکان

    public String mainClientType;   // نوع اصلی مکان
    String contractor_code; // شماره شناسه صاحب مکان
    public String result;       // نتیجه
    public ArrayList<String> services;   // سرویس های ارائه شده از سوی کسب و کار

    /**
     * Labels keep m-prefixed names and spellings such as mAdress that differ from the field names,
     * so anything reading this text must match the labels. Null fields print as null. Lists print
     * with all their elements, and context prints through its own toString.
     */
    @Override
    public String toString() {
        return "ClientModel{" +
                "mName='" + name + '\'' +
                ", mAdress='" + address + '\'' +
                ", mImage=" + imageResId +
                ", mImageUrl='" + imageUrl + '\'' +
                ", mImageUrlMain='" + imageUrlMain + '\'' +
                ", context=" + context +
                ", mPhoneNumber='" + phoneNumber + '\'' +
                ", LatLng='" + latLng + '\'' +
                ", location=" + location +
                ", mPlaceID='" + placeId + '\'' +
                ", likeCount='" + likeCount + '\'' +
                ", dislikeCount='" + dislikeCount + '\'' +
                ", commentCount='" + commentCount + '\'' +
                ", mInstagram='" + instagram + '\'' +
                ", mWebsite='" + website + '\'' +
                ", mClientType='" + clientType + '\'' +
                ", mImageId='" + imageId + '\'' +
                ", mImageLikeCount='" + imageLikeCount + '\'' +
                ", mBookmarkId='" + bookmarkId + '\'' +
                ", mImageType='" + imageType + '\'' +
                ", mClosesTime='" + closesTime + '\'' +
                ", mOpensTime='" + opensTime + '\'' +
                ", mRate='" + rate + '\'' +
                ", mMainClientType='" + mainClientType + '\'' +
                ", contractor_code='" + contractor_code + '\'' +
                ", result='" + result + '\'' +
                ", mImageCaption=" + imageCaptions +
                ", mImageCaption_innerSpace=" + imageCaptions_innerSpace +
                ", mImageUrlList_menu=" + imageUrlList_menu +
                ", mImageUrlList=" + imageUrlList +
                ", mImageLikeList=" + imageLikeList +
                ", mImageIdList=" + imageIdList +
                ", mImageUrlList_innerSpace=" + imageUrlList_innerSpace +
                ", mImageIdList_innerSpace=" + imageIdList_innerSpace +
                ", mImageIdList_menu=" + imageIdList_menu +
                ", mImageLikeList_innerSpace=" + imageLikeList_innerSpace +
                ", mImageLikeList_menu=" + imageLikeList_menu +
                ", mServices=" + services +
                '}';
    }

}
