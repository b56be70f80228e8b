/*
 * Holds the fixed base URL of each backend behind a static getter; the Retrofit singletons read
 * them when first built, and every value ends in a slash, as a Retrofit base URL must.
 */
package com.alteto.welfareassistant.models.api;

public class Url {
    private static final String BASE_URL_ARIANA = "http://api.farsireader.com/";
    private static final String BASE_URL_TRITA = "http://tritahub.ir:8081/";
    private static final String BASE_URL_DELIVERY = "http://shipping.example/api/v1/";
    private static final String BASE_URL_BLUE_HORN = "https://portal.example/";
    /**
     * Holds only a scheme, with no host.
     */
    private static final String BASE_FTP = "https://";

    public static String getBaseFtp() {
        return BASE_FTP;
    }

    public static String getBaseUrlAriana() {
        return BASE_URL_ARIANA;
    }

    public static String getBaseUrlTrita() {
        return BASE_URL_TRITA;
    }

    public static String getBaseUrlDelivery() {
        return BASE_URL_DELIVERY;
    }

    public static String getBaseUrlBlueHorn() {
        return BASE_URL_BLUE_HORN;
    }
}
