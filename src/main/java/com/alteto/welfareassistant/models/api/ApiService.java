/*
 * Declares the HTTP endpoints the app calls through Retrofit, with each method becoming one
 * request whose verb, path, headers and parameters come from its annotations. The chat calls and
 * the POST to check-conference send csrf-token, token-id and version headers. The request and auth
 * calls send an x-api-key header, and most diagnosis calls pass a token query parameter. Methods
 * returning Single emit one parsed response body, while Completable methods report only completion
 * or an error. Retrofit's RxJava adapter sends each request when its result is subscribed.
 */
package com.alteto.welfareassistant.models.api;

import com.alteto.welfareassistant.models.authinfo.AuthInfoResponse;
import com.alteto.welfareassistant.models.chat.getmessages.GetChatResponse;
import com.alteto.welfareassistant.models.dobin.DobinResponse;
import com.alteto.welfareassistant.models.payment.PaymentResponse;
import com.alteto.welfareassistant.models.prescriptionlist.PrescriptionListResponse;
import com.alteto.welfareassistant.models.trita.diseaserecognizer.create.DiseaseRecognizerCreateResponse;
import com.alteto.welfareassistant.models.trita.diseaserecognizer.current.DiseaseRecognizerCurrentResponse;
import com.alteto.welfareassistant.models.trita.diseaserecognizer.sendrequest.DiseaseRecognizerCreateRequest;
import com.alteto.welfareassistant.models.trita.diseaserecognizer.sendrequest.DiseaseRecognizerTalkCheckBoxRequest;
import com.alteto.welfareassistant.models.trita.diseaserecognizer.sendrequest.DiseaseRecognizerTalkRequest;
import com.alteto.welfareassistant.models.trita.diseaserecognizer.talk.DiseaseRecognizerTalkResponse;
import com.alteto.welfareassistant.models.trita.tts.ArianaTextToSpeechResponse;
import com.alteto.welfareassistant.models.update.AppInfoResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    @POST("mobile/chat/index")
    Single<GetChatResponse> getMessages(@Header("csrf-token") String csrfToken,
            @Header("token-id") String tokenId, @Header("version") String version);

    @POST("mobile/chat/send")
    @FormUrlEncoded
    Completable sendChat(@Header("csrf-token") String csrfToken,
            @Header("token-id") String tokenId, @Header("version") String version,
            @Field("id") String id, @Field("confirm") String confirm);

    @POST("mobile/chat/read")
    Completable setRead(@Header("csrf-token") String csrfToken,
            @Header("token-id") String tokenId, @Header("version") String version);

    /**
     * Shares its path with getDobinSessionKey, but this is a POST with the chat-style headers and
     * the given string as its body.
     */
    @POST("mobile/employee/check-conference")
    Single<DobinResponse> getDobinList(@Header("csrf-token") String csrfToken,
            @Header("token-id") String tokenId, @Header("version") String version, @Body String body);

    @POST("medical/diagnosis/create-session")
    Single<DiseaseRecognizerCreateResponse> createSession(@Body DiseaseRecognizerCreateRequest diseaseRecognizerCreateRequest,
            @Query("token") String token);

    @GET("medical/diagnosis/current")
    Single<DiseaseRecognizerCurrentResponse> currentConversation(@Query("session-key") String sessionKey,
            @Query("token") String token);

    @POST("medical/diagnosis/talk")
    Single<DiseaseRecognizerTalkResponse> talk(@Body DiseaseRecognizerTalkRequest diseaseRecognizerTalkRequest,
            @Query("session-key") String sessionKey, @Query("token") String token);

    /**
     * Uses the same talk path and query parameters as talk; only the request body type differs.
     */
    @POST("medical/diagnosis/talk")
    Single<DiseaseRecognizerTalkResponse> checkTalk(@Body DiseaseRecognizerTalkCheckBoxRequest diseaseRecognizerTalkCheckBoxRequest,
            @Query("session-key") String sessionKey, @Query("token") String token);

    /**
     * Sends neither token nor session-key as a query parameter; only the body string goes out.
     */
    @POST("medical/diagnosis/destroy-session")
    Single<DobinResponse> destroySession(@Body String body);

    @GET("mobile/employee/check-conference")
    Single<PrescriptionListResponse> getDobinSessionKey(@Header("x-api-key") String apiKey);

    @GET("version/info")
    Single<AppInfoResponse> getAppInfo();

    @GET("auth/info")
    Single<AuthInfoResponse> getAuthInfo(@Header("x-api-key") String apiKey);

    /**
     * The expand list and status filter are fixed in the path, so callers cannot vary them;
     * getPrescriptionArchive differs only by status=2.
     */
    @GET("request/index?expand=images,contractors,employee,assignment&status=1")
    Single<PrescriptionListResponse> getPrescriptionList(@Header("x-api-key") String apiKey);

    @GET("request/index?expand=images,contractors,employee,assignment&status=2")
    Single<PrescriptionListResponse> getPrescriptionArchive(@Header("x-api-key") String apiKey);

    /**
     * Unlike deleteTheRequest, no x-api-key header is attached here.
     */
    @FormUrlEncoded
    @POST("request/confirm")
    Completable confirmPaymentMethod(@Field("id") String id, @Field("confirm") String confirm);

    @FormUrlEncoded
    @POST("request/delete")
    Completable deleteTheRequest(@Header("x-api-key") String apiKey, @Field("id") String id);

    @GET("request/pay")
    Single<PaymentResponse> payThePrice(@Header("x-api-key") String apiKey, @Query("id") String id);

    /**
     * Each map entry becomes one request header, the byte array is sent as the raw body, and the
     * poll id 1 is fixed in the path.
     */
    @POST("mobile/poll/1")
    Completable vote(@HeaderMap HashMap<String, String> headers, @Body byte[] body);

    /**
     * Retrofit URL-encodes text into the query string, so longer text makes a longer URL.
     */
    @GET("mobile/tts")
    Single<ArianaTextToSpeechResponse> textToSpeech(@Query("text") String text);
}
