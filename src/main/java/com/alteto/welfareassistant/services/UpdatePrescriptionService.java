package com.alteto.welfareassistant.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alteto.welfareassistant.fragment.Delivery.DeliveryViewModel;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.utility.Volley.Controller;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Runs while MainActivity is in the foreground (started in onResume, stopped in onPause). Every
 * 20 seconds it asks request/index for the user's active prescription-delivery requests and
 * broadcasts the reply, as JSON in the "response" extra, under Controller.prescriptionIntentAction.
 * A failed request is logged and the next tick tries again.
 */
public class UpdatePrescriptionService extends Service {

    public static final String EXTRA_RESPONSE = "response";

    private Disposable pollDisposable;
    private DeliveryViewModel prescriptionApi;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startService is called on every resume; only the first call starts the polling.
        if (pollDisposable == null || pollDisposable.isDisposed()) {
            prescriptionApi = new DeliveryViewModel();
            final String action = ((Controller) getApplication()).prescriptionIntentAction;
            pollDisposable = Observable.interval(0L, 20L, TimeUnit.SECONDS)
                    .flatMapMaybe(tick -> prescriptionApi.getPrescriptionList(UserPrefs.getAuthKey())
                            .subscribeOn(Schedulers.io())
                            .doOnError(e -> Log.e("UpdatePrescription", "request/index failed", e))
                            .toMaybe()
                            .onErrorComplete())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        Intent update = new Intent(action);
                        update.setPackage(getPackageName());
                        update.putExtra(EXTRA_RESPONSE, new Gson().toJson(response));
                        sendBroadcast(update);
                    });
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (pollDisposable != null) {
            pollDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
