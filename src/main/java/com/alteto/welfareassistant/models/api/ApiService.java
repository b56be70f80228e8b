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

import io.reactivex.b_2;
import io.reactivex.k;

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
    @FormUrlEncoded
    k<GetChatResponse> getMessages(@Header("csrf-token") String csrfToken,
            @Header("token-id") String tokenId, @Header("version") String version);

    @POST("mobile/chat/send")
    @FormUrlEncoded
    b_2 sendChat(@Header("csrf-token") String csrfToken,
            @Header("token-id") String tokenId, @Header("version") String version,
            @Field("id") String id, @Field("confirm") String confirm);

    @POST("mobile/chat/read")
    @FormUrlEncoded
    b_2 setRead(@Header("csrf-token") String csrfToken,
            @Header("token-id") String tokenId, @Header("version") String version);

    @POST("mobile/employee/check-conference")
    k<DobinResponse> getDobinList(@Header("csrf-token") String csrfToken,
            @Header("token-id") String tokenId, @Header("version") String version, @Body String body);

    @POST("medical/diagnosis/create-session")
    k<DiseaseRecognizerCreateResponse> createSession(@Body DiseaseRecognizerCreateRequest diseaseRecognizerCreateRequest,
            @Query("token") String token);

    @GET("medical/diagnosis/current")
    k<DiseaseRecognizerCurrentResponse> currentConversation(@Query("session-key") String sessionKey,
            @Query("token") String token);

    @POST("medical/diagnosis/talk")
    k<DiseaseRecognizerTalkResponse> talk(@Body DiseaseRecognizerTalkRequest diseaseRecognizerTalkRequest,
            @Query("session-key") String sessionKey, @Query("token") String token);

    @POST("medical/diagnosis/talk")
    k<DiseaseRecognizerTalkResponse> checkTalk(@Body DiseaseRecognizerTalkCheckBoxRequest diseaseRecognizerTalkCheckBoxRequest,
            @Query("session-key") String sessionKey, @Query("token") String token);

    @GET("medical/diagnosis/destroy-session")
    k<DobinResponse> destroySession(@Body String body);

    @GET("mobile/employee/check-conference")
    k<PrescriptionListResponse> getDobinSessionKey(@Header("x-api-key") String apiKey);

    @GET("version/info")
    k<AppInfoResponse> getAppInfo();

    @GET("auth/info")
    k<AuthInfoResponse> getAuthInfo(@Header("x-api-key") String apiKey);

    @GET("request/index?expand=images,contractors,employee,assignment&status=1")
    k<PrescriptionListResponse> getPrescriptionList(@Header("x-api-key") String apiKey);

    @GET("request/index?expand=images,contractors,employee,assignment&status=2")
    k<PrescriptionListResponse> getPrescriptionArchive(@Header("x-api-key") String apiKey);

    @FormUrlEncoded
    @POST("request/confirm")
    b_2 confirmPaymentMethod(@Field("id") String id, @Field("confirm") String confirm);

    @FormUrlEncoded
    @POST("request/delete")
    b_2 deleteTheRequest(@Header("x-api-key") String apiKey, @Field("id") String id);

    @GET("request/pay")
    k<PaymentResponse> payThePrice(@Header("x-api-key") String apiKey, @Query("id") String id);

    @POST("mobile/poll/1")
    b_2 vote(@HeaderMap HashMap<String, String> headers, @Body byte[] body);

    @GET("mobile/tts")
    k<ArianaTextToSpeechResponse> textToSpeech(@Query("text") String text);
}
