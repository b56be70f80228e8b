/*
 * Maps a result code, given as a string, to a Persian message for the user through a string
 * switch. Codes "1" to "24" are listed except "12" and "15". Those and any other code fall through
 * to the generic message after the switch. Code "6" returns an empty string rather than the
 * generic message.
 */
package com.alteto.welfareassistant.utility;

public final class ErrorMessages {
    public static String getErrorMessage(String code) {
        // A switch on String calls hashCode on the code, so a null code throws
        // NullPointerException. Matching is exact, so " 3" or "03" falls through to the generic
        // message.
        switch (code) {
            case "1":
                return "خطا در دریافت اطلاعات . با پشتیبانی تماس بگیرید .";
            case "2":
                return "بانک مورد نظر در سیستم فعال نیست .";
            case "3":
                return "کد ملی یا کد کارمندی اشتباه است .";
            case "4":
                return "خطای مربوط به سرور لطفا با پشتیبان تماس بگیرید و یا اینترنت خود را چک کنید .";
            case "5":
                return "برای این کارمند موبایلی در سیستم ثبت نشده است .";
            case "6":
                return "";
            case "7":
                return "مشکل در اتصال به سرور . لطفا با پشتیبانی تماس بگیرید";
            case "8":
                return "سر گروه شما در سیستم پیدا نمی شود .";
            case "9":
                return "مشکل در سیستم ذخیره سازی - لطفا دوباره تلاش کنید .";
            case "10":
                return "کد امنیتی به درستی ساخته شد .";
            case "11":
                return "کد امنیتی ساخته نشد .";
            case "13":
                return "کد امنیتی در سیستم موجود نیست .";
            case "14":
                return "کد امنیتی شده منقضی شده است . دوباره تلاش کنید .";
            case "16":
                return "کد وارد شده اشتباه است .";
            case "17":
                return "لطفا اتصال اینترنت خود را چک کنید .";
            case "18":
                return "بیش از حد مجاز تلاش کرده اید";
            case "19":
                return "نسخه یکبار ارسال شده است";
            case "20":
                return "عکس نسخه پیدا نشد";
            case "21":
                return "خطای سرور دوباره تلاش کنید!";
            case "22":
                return "بیش از حد مجاز تلاش کرده اید لطفا صبر کنید!";
            case "23":
                return "خارج شدید!";
            case "24":
                return "لطفا دوباره وارد شوید!";
        }
        // Reached for every code not listed, for example "0", "12", "15" or "25".
        return "مشکلی پیش آمد";
    }
}
