/*
 * Runs a guided symptom conversation with a remote service and shows the questions, answer options
 * and final results on one screen, reading each prompt aloud. onCreate builds a default create
 * request, and CreateOption opens a session, stores its key in sessionKey and renders the opening
 * messages and options through showOptions. showOptions installs a listener whose callbacks send
 * radio, input or check answers (or open a session for a given age and sex via submitRegistration
 * and createSession) and render each reply as either another question or a result list. Every
 * reply's text goes through speak, which fetches audio chunks that playAudio and onCompletion play
 * one after another while stopAudio, onStop and onDestroy tear playback down. All Rx subscriptions
 * are collected in one CompositeDisposable and observed on the main thread, so the shared request
 * objects, adapter and player fields are only touched from the UI thread.
 */
package com.alteto.welfareassistant.activity.DiseaseRecognizer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.prefs.ValuePrefs;
import com.alteto.welfareassistant.models.trita.diseaserecognizer.create.DiseaseRecognizerCreateResponse;
import com.alteto.welfareassistant.models.trita.diseaserecognizer.current.DiseaseRecognizerCurrentResponse;
import com.alteto.welfareassistant.models.trita.diseaserecognizer.sendrequest.DiseaseRecognizerCreateRequest;
import com.alteto.welfareassistant.models.trita.diseaserecognizer.sendrequest.DiseaseRecognizerTalkCheckBoxRequest;
import com.alteto.welfareassistant.models.trita.diseaserecognizer.sendrequest.DiseaseRecognizerTalkRequest;
import com.alteto.welfareassistant.models.trita.diseaserecognizer.talk.DiseaseRecognizerTalkResponse;
import com.alteto.welfareassistant.models.trita.diseaserecognizer.talk.OptionsItem;
import com.alteto.welfareassistant.models.trita.tts.ArianaTextToSpeechResponse;
import com.alteto.welfareassistant.utility.KeyboardHelper;
import com.alteto.welfareassistant.utility.StatusBarHelper;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Implements the completion listener on the activity itself so that every chunk player it creates
 * reports back to onCompletion, which advances through audioChunks.
 */
public class DiseaseRecognizer extends AppCompatActivity implements MediaPlayer.OnCompletionListener {

    /**
     * Source of the session, conversation, talk and text-to-speech calls; its apiService and
     * ttsService fields are used directly for talk, checkTalk and textToSpeech.
     */
    DiseaseRecognizerViewModel repository;
    
    /**
     * optionList shows the current question's options; resultList stays unused until a "result"
     * reply hides optionList and fills it with a DiseaseAdapter.
     */
    RecyclerView optionList, resultList;
    TextView titleView;
    ShimmerFrameLayout shimmerLayout;
    /**
     * shimmerView is shown until the first conversation arrives, then swapped for contentView;
     * submitView is the button whose click handler is rebound by the option callbacks.
     */
    View contentView, shimmerView, submitView;
    private View rootView;
    /**
     * Plays a floating animation during questions and an alert animation on results, and also
     * toggles scale animations with sounds when tapped.
     */
    LottieAnimationView robotView;

    /**
     * Set only by the registration dialog for another person; the self path stores age and gender
     * in preferences instead.
     */
    private int age;
    private String sex;

    /**
     * Used to show the keyboard for input options and, through its activity, to hide it after an
     * input answer is sent.
     */
    private KeyboardHelper inputHelper;
    /**
     * Key of the active session, replaced by each successful create call; every talk and checkTalk
     * request is addressed with it, so answers sent before the first create succeeds have no key.
     */
    String sessionKey;
    /**
     * Holds every subscription made by this activity so onDestroy can cancel pending requests in
     * one call.
     */
    CompositeDisposable disposables;

    /**
     * Replaced by a new adapter on each showOptions call; the reply handlers call setOptions on
     * the adapter current at that moment before building the next one.
     */
    OptionsAdapter optionAdapter;
    /**
     * Default request for the opening session, filled in onCreate with fixed age, language and sex
     * values.
     */
    private DiseaseRecognizerCreateRequest createRequest;
    /**
     * Reused for every check answer; submitCheckBoxes overwrites its type and value before each
     * send.
     */
    private DiseaseRecognizerTalkCheckBoxRequest checkBoxRequest;
    /**
     * Reused for radio and input answers, so each sender sets type and value immediately before
     * the call that reads them.
     */
    DiseaseRecognizerTalkRequest talkRequest;
    /**
     * Current chunk player; stopAudio releases it without nulling the field, so audioPlaying, not
     * a null check, tells whether it may still be used.
     */
    MediaPlayer player;

    /**
     * audioChunks holds the base64 chunks of the latest speech reply and audioIndex the position
     * of the chunk now playing; playAudio resets both and onCompletion advances the index.
     */
    List<String> audioChunks;
    int audioIndex = 0;
    /**
     * Prepended to each chunk to form a data URI, so each chunk string must be a bare base64 OGG
     * payload.
     */
    private final String audioPrefix = "data:audio/ogg;base64,";
    /**
     * True from a successful start until stopAudio releases the player; it gates both release and
     * volume changes.
     */
    boolean audioPlaying = false;
    /**
     * Read when each new player is created, so a mute chosen during one chunk also applies to
     * later chunks and later replies.
     */
    boolean muted = false;

    /**
     * Stores the user's own age and gender; an age of 0 or gender "nan" counts as missing in
     * showOptions.
     */
    private ValuePrefs preferences;
    /**
     * Selects which scale animation and sound the next robot tap plays; starts true so the first
     * tap plays the scale animation and the fizzle sound.
     */
    private boolean robotExpanded = true;

    /**
     * Wires views and click handlers, then starts the opening session; every view is looked up
     * before CreateOption because its callbacks write to them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_recognizer);
        preferences = new ValuePrefs(DiseaseRecognizer.this);
        StatusBarHelper.setImmersiveStatusBar(this);
        disposables = new CompositeDisposable();
        repository = new DiseaseRecognizerViewModel();

        // These placeholder values are only used for the opening session; the answers that follow
        // a registration use a fresh request with the entered or stored values.
        createRequest = new DiseaseRecognizerCreateRequest();
        createRequest.setAge(10);
        createRequest.setLang("fa");
        createRequest.setSex("male");

        checkBoxRequest = new DiseaseRecognizerTalkCheckBoxRequest();

        talkRequest = new DiseaseRecognizerTalkRequest();

        titleView = findViewById(R.id.tv_disease_recognizer_title);
        shimmerLayout = findViewById(R.id.shimmer_container);
        contentView = findViewById(R.id.rl_disease_recognizer_content);
        shimmerView = findViewById(R.id.rl_shimmer_container);
        optionList = findViewById(R.id.rv_disease_recognizer_option_list);
        submitView = findViewById(R.id.rl_disease_recognizer_submit);
        robotView = findViewById(R.id.l_robot);
        rootView = findViewById(R.id.cl_disease_recognizer_root_view);

        inputHelper = new KeyboardHelper(this);

        ImageView backIcon = findViewById(R.id.iv_back_icon);
        ImageView resetIcon = findViewById(R.id.iv_reset_icon);
        ImageView volumeIcon = findViewById(R.id.iv_volume_icon);

        // Reset recreates the activity, which runs onCreate again and therefore opens a new
        // session with the default request.
        backIcon.setOnClickListener(this::onBackClick);
        volumeIcon.setOnClickListener(v -> toggleVolume(volumeIcon, v));
        resetIcon.setOnClickListener(this::onResetClick);
        robotView.setOnClickListener(this::animateRobot);

        resultList = findViewById(R.id.rv_disease_recognizer_result_list);
        // Must run after the views and adapters' host fields exist, since its success callbacks
        // touch titleView, shimmerLayout and optionList.
        CreateOption();
        Log.d("DiseaseRecognizerTag", "dialogDisplay: " + preferences.getAge() + "\n" +
                preferences.getGender());
    }

    /**
     * Finishing triggers onStop and onDestroy, which stop audio and cancel pending requests.
     */
    private void onBackClick(View view) {
        finish();
    }

    /**
     * Toggles muted and the icon at any time; the player is touched only while audio plays, since
     * stopAudio releases it without clearing the field. Players created afterwards pick up muted
     * in playAudio and onCompletion.
     */
    private void toggleVolume(ImageView imageView, View view) {
            if (muted) {
                if (audioPlaying) player.setVolume(1, 1);
                imageView.setImageResource(R.drawable.ic_baseline_volume_up);
                muted = false;
            } else {
                if (audioPlaying) player.setVolume(0, 0);
                imageView.setImageResource(R.drawable.ic_baseline_volume_mute);
                muted = true;
            }

    }

    /**
     * Recreating discards the current session key, options and audio; the new instance starts over
     * from the default request.
     */
    private void onResetClick(View view) {
        recreate();
    }

    /**
     * Alternates between a shrink-like and a grow-like animation with a different sound each time;
     * the animation starts even if the sound fails.
     */
    private void animateRobot(View view) {
        LottieAnimationView robot = robotView;
        if (robotExpanded) {
            robot.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), R.anim.scale));
            // MediaPlayer.create returns null when the resource cannot be prepared, so a failure
            // surfaces as an exception here and robotExpanded keeps its old value, making the next
            // tap repeat the same animation.
            try {
                MediaPlayer player = MediaPlayer.create(this, R.raw.fizzle_sound);
                player.start();
                robotExpanded = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            robot.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), R.anim.scale_more));
            try {
                MediaPlayer player = MediaPlayer.create(this, R.raw.destroyed_robot);
                player.start();
                robotExpanded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Opens the opening session with createRequest, then chains the current-conversation fetch
     * inside the create success so that the fetch always uses the key just received. Errors at
     * either step are only logged, leaving the shimmer placeholder visible.
     */
    private void CreateOption() {
        repository.createSession(createRequest, "tok")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<DiseaseRecognizerCreateResponse>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onSuccess(DiseaseRecognizerCreateResponse response) {
                        Log.d("DiseaseRecognizerTag", "onCreateSuccess: " + response.getKey());
                        // Must be stored before any option can be answered, since every talk call
                        // reads this field.
                        sessionKey = response.getKey();
                        repository.fetchCurrentConversation(sessionKey, "tok")
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SingleObserver<DiseaseRecognizerCurrentResponse>() {
                                    @Override
                                    public void onSubscribe(Disposable disposable) {
                                        disposables.add(disposable);
                                    }

                                    @Override
                                    public void onSuccess(DiseaseRecognizerCurrentResponse response) {
                                        // Silences any earlier speech before the opening prompt is
                                        // spoken.
                                        stopAudio();
                                        Log.d("DiseaseRecognizerTag", "onCurrentSuccess: " + response.getMessages().get(0).getText());
                                        shimmerLayout.stopShimmer();
                                        shimmerView.setVisibility(View.GONE);
                                        contentView.setVisibility(View.VISIBLE);
                                        // Orders messages by their order value through
                                        // subtraction; if reading an order throws, the pair is
                                        // treated as equal and keeps its relative place, since
                                        // List.sort is stable. For orders 3, 1, 2 the resulting
                                        // list is 1, 2, 3.
                                        Collections.sort(response.getMessages(), (o1, o2) -> {
                                            try {
                                                return o1.getOrder() - o2.getOrder();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                return 0;
                                            }
                                        });

                                        // Joins the sorted texts with a newline after each, so
                                        // texts "a" and "b" become "a\nb\n"; the same string is
                                        // shown and spoken.
                                        StringBuilder stringBuilder = new StringBuilder();
                                        for (int i = 0; i < response.getMessages().size(); i++) {
                                            stringBuilder.append(response.getMessages().get(i).getText()).append("\n");
                                        }
                                        // Slides the title in from one view width to the right
                                        // back to its place over 500 ms; before layout the width
                                        // is 0 and the animation does not move.
                                        TranslateAnimation fadeInAnimation = new TranslateAnimation(titleView.getWidth(), 0, 0, 0);
                                        fadeInAnimation.setDuration(500);
                                        titleView.startAnimation(fadeInAnimation);
                                        titleView.setText(stringBuilder.toString());
                                        // Speech is requested after the text is set, so the prompt
                                        // shows while its audio is still being fetched.
                                        speak(stringBuilder.toString());
                                        // Builds the first adapter; every later reply reuses this
                                        // listener style through a fresh showOptions call.
                                        showOptions(response.getOptions());
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // A failed fetch is only logged; the screen keeps the
                                        // shimmer placeholder and no options appear.
                                        Log.e("DiseaseRecognizerTag", "onError: ", e);
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("DiseaseRecognizerTag", "onError: " + e, e);
                    }
                });
    }

    /**
     * Creates the option adapter for the given items together with a listener that decides what a
     * tap, a checkbox change or an input binding does. Two fixed titles branch into registration
     * for a new session; any other tap sends its position as a radio answer. Each branch that gets
     * a reply renders it and calls showOptions again, so the listener and adapter are rebuilt for
     * every question.
     */
    private void showOptions(List<OptionsItem> optionItems) {
        OptionListener optionHolderListener = new OptionListener() {
            @Override
            public void onOptionSelected(String pos, String title) {
                Log.d("DiseaseRecognizerTag", "OnRadioClick: ");
                // The first fixed title starts a session for the stored profile, asking for age
                // and gender only when either is missing.
                if (title.equals("خودم")) {
                    // An age of 0 or the gender "nan" marks a missing value, so a profile with a
                    // saved age but no saved gender still opens the dialog.
                    if (preferences.getAge() == 0 || preferences.getGender().equals("nan")) {
                        Log.d("DiseaseRecognizerTag", "dialogDisplay: " + preferences.getAge() + "\n" + preferences.getGender());

                        AlertDialog.Builder dialog = new AlertDialog.Builder(DiseaseRecognizer.this);
                        dialog.setTitle("ورودی");
                        final EditText age = new EditText(DiseaseRecognizer.this);
                        age.setInputType(InputType.TYPE_CLASS_TEXT);
                        age.setHint("سن");
                        final EditText gender = new EditText(DiseaseRecognizer.this);
                        gender.setInputType(InputType.TYPE_CLASS_TEXT);
                        gender.setHint("مرد یا زن");


                        LinearLayout parent = new LinearLayout(DiseaseRecognizer.this);
                        parent.setOrientation(LinearLayout.VERTICAL);
                        parent.addView(age);
                        parent.addView(gender);


                        dialog.setView(parent);
                        // The dialog's positive button closes it after this call, so a rejected
                        // entry shows a toast and the user must tap the option again.
                        dialog.setPositiveButton("ثبت", (dialog1, which) -> submitRegistration(true, age, gender, dialog1, which));
                        dialog.show();
                    } else {
                        // With a complete profile no dialog is shown and the session is created
                        // from stored values with forSelf set.
                        DiseaseRecognizerCreateRequest temp = new DiseaseRecognizerCreateRequest();
                        temp.setLang("fa");
                        temp.setAge(preferences.getAge());
                        temp.setSex(preferences.getGender());
                        createSession(temp, true);
                    }
                } else if (title.equals("فرد دیگری")) {
                    Log.d("DiseaseRecognizerTag", "dialogDisplay: " + preferences.getAge() + "\n" + preferences.getGender());

                    AlertDialog.Builder dialog = new AlertDialog.Builder(DiseaseRecognizer.this);
                    dialog.setTitle("ورودی");
                    final EditText age = new EditText(DiseaseRecognizer.this);
                    age.setInputType(InputType.TYPE_CLASS_TEXT);
                    age.setHint("سن");
                    final EditText gender = new EditText(DiseaseRecognizer.this);
                    gender.setInputType(InputType.TYPE_CLASS_TEXT);
                    gender.setHint("مرد یا زن");


                    LinearLayout parent = new LinearLayout(DiseaseRecognizer.this);
                    parent.setOrientation(LinearLayout.VERTICAL);
                    parent.addView(age);
                    parent.addView(gender);


                    dialog.setView(parent);
                    dialog.setPositiveButton("ثبت", (dialog1, which) -> submitRegistration(false, age, gender, dialog1, which));
                    dialog.show();
                } else {
                    // Any other tap sends the option's position string as a radio answer in the
                    // current session.
                    talkRequest.setType("radio");
                    talkRequest.setValue(pos);
                    stopAudio();
                    // Audio was stopped just before so the previous prompt does not overlap the
                    // reply's speech.
                    repository.apiService.talk(talkRequest, sessionKey, "tok")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SingleObserver<DiseaseRecognizerTalkResponse>() {
                                @Override
                                public void onSubscribe(Disposable disposable) {
                                    disposables.add(disposable);
                                }

                                @Override
                                public void onSuccess(DiseaseRecognizerTalkResponse response) {
                                    // Stopped again on arrival in case speech for the previous
                                    // prompt began while the request was pending.
                                    stopAudio();
                                    // A "question" reply shows new text and options; a "result"
                                    // reply switches to the disease list; any other type changes
                                    // nothing on screen.
                                    if (response.getType().equals("question")) {
                                        robotView.setAnimation(R.raw.floating_robot);
                                        robotView.playAnimation();
                                        robotView.resumeAnimation();
                                        optionAdapter.setOptions(response.getOptions());
                                        StringBuilder stringBuilder = new StringBuilder();
                                        for (int i = 0; i < response.getMessages().size(); i++) {
                                            stringBuilder.append(response.getMessages().get(i).getText()).append("\n");
                                        }
                                        TranslateAnimation fadeInAnimation = new TranslateAnimation(titleView.getWidth(), 0, 0, 0);
                                        fadeInAnimation.setDuration(500);
                                        titleView.startAnimation(fadeInAnimation);
                                        titleView.setText(stringBuilder.toString());
                                        speak(stringBuilder.toString());
                                        // Options are reversed in place before the new adapter is
                                        // built, so the adapter shows them in the opposite order
                                        // from the reply.
                                        if (response.getOptions() != null) {
                                            Collections.reverse(response.getOptions());
                                            showOptions(response.getOptions());
                                            // Shows the submit button if any option is of type
                                            // input or check, else hides it; for types radio then
                                            // check the first pass hides it and the second shows
                                            // it and stops. An empty list leaves the previous
                                            // visibility unchanged.
                                            for (int i = 0; i < response.getOptions().size(); i++) {
                                                if (response.getOptions().get(i).getType().equals("input") ||
                                                        response.getOptions().get(i).getType().equals("check")) {
                                                    submitView.setVisibility(View.VISIBLE);
                                                    Log.d("DiseaseRecognizerTag", "VISIBLE: ");
                                                    break;
                                                } else {
                                                    submitView.setVisibility(View.INVISIBLE);
                                                    Log.d("DiseaseRecognizerTag", "GONE: ");
                                                }
                                            }
                                        } else Log.d("DiseaseRecognizerTag", "onFuckedUp: ");
                                    } else if (response.getType().equals("result")) {
                                        // The option list is hidden for good in this session; only
                                        // reset shows it again.
                                        optionList.setVisibility(View.GONE);
                                        resultList.setVisibility(View.VISIBLE);
                                        robotView.setAnimation(R.raw.alert_robot);
                                        robotView.playAnimation();
                                        robotView.resumeAnimation();
                                        Log.d("DiseaseRecognizerTag", "resultSetup: ");
                                        optionAdapter.setOptions(response.getOptions());
                                        StringBuilder stringBuilder = new StringBuilder();
                                        for (int i = 0; i < response.getMessages().size(); i++) {
                                            stringBuilder.append(response.getMessages().get(i).getText()).append("\n");
                                        }
                                        titleView.setText(stringBuilder.toString());
                                        speak(stringBuilder.toString());
                                        submitView.setVisibility(View.GONE);
                                        // Diseases from the reply fill the result list; the layout
                                        // manager is set on each result.
                                        DiseaseAdapter disAdapter = new DiseaseAdapter(response.getDiseases(), DiseaseRecognizer.this);
                                        resultList.setAdapter(disAdapter);
                                        resultList.setLayoutManager(new LinearLayoutManager(DiseaseRecognizer.this));
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Failed answers are only logged; the same question stays on
                                    // screen and can be answered again.
                                    Log.d("DiseaseRecognizerTag", "onError: " + e);
                                }
                            });
                }
            }

            @Override
            public void onCheckBoxesChanged(List<String> values) {
                // Rebinds submit on every change so a tap always sends the latest selection list
                // passed by the adapter.
                submitView.setOnClickListener(view -> submitCheckBoxes(values, view));
            }

            @Override
            public void onInputBound(EditText field) {
                // Focuses the field with a delayed keyboard and binds submit to this field,
                // replacing any earlier submit binding.
                inputHelper.showKeyboardLater(field);
                submitView.setOnClickListener(v -> submitInput(field, v));
            }

            private void submitInput(EditText field, View v) {
                // Empty text is rejected with a field error and nothing is sent; whitespace-only
                // text passes this check.
                if (field.getText().toString().equals("")) {
                    field.setError("متن نمیتواند خالی باشد!");
                } else {
                    talkRequest.setType("input");
                    talkRequest.setValue(field.getText().toString());
                    stopAudio();
                    // Renders the reply the same way as a radio answer, including the submit
                    // visibility rule and the result switch.
                    repository.apiService.talk(talkRequest, sessionKey, "tok")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SingleObserver<DiseaseRecognizerTalkResponse>() {
                                @Override
                                public void onSubscribe(Disposable disposable) {
                                    disposables.add(disposable);
                                }

                                @Override
                                public void onSuccess(DiseaseRecognizerTalkResponse response) {
                                    stopAudio();
                                    if (response.getType().equals("question")) {
                                        robotView.setAnimation(R.raw.floating_robot);
                                        robotView.playAnimation();
                                        robotView.resumeAnimation();
                                        optionAdapter.setOptions(response.getOptions());
                                        StringBuilder stringBuilder = new StringBuilder();
                                        for (int i = 0; i < response.getMessages().size(); i++) {
                                            stringBuilder.append(response.getMessages().get(i).getText()).append("\n");
                                        }
                                        TranslateAnimation fadeInAnimation = new TranslateAnimation(titleView.getWidth(), 0, 0, 0);
                                        fadeInAnimation.setDuration(500);
                                        titleView.startAnimation(fadeInAnimation);
                                        titleView.setText(stringBuilder.toString());
                                        speak(stringBuilder.toString());
                                        if (response.getOptions() != null) {
                                            Collections.reverse(response.getOptions());
                                            showOptions(response.getOptions());
                                            for (int i = 0; i < response.getOptions().size(); i++) {
                                                if (response.getOptions().get(i).getType().equals("input") ||
                                                        response.getOptions().get(i).getType().equals("check")) {
                                                    submitView.setVisibility(View.VISIBLE);
                                                    Log.d("DiseaseRecognizerTag", "VISIBLE: ");
                                                    break;
                                                } else {
                                                    submitView.setVisibility(View.INVISIBLE);
                                                    Log.d("DiseaseRecognizerTag", "GONE: ");
                                                }
                                            }
                                        } else Log.d("DiseaseRecognizerTag", "onFuckedUp: ");
                                    } else if (response.getType().equals("result")) {
                                        optionList.setVisibility(View.GONE);
                                        resultList.setVisibility(View.VISIBLE);
                                        robotView.setAnimation(R.raw.alert_robot);
                                        robotView.playAnimation();
                                        robotView.resumeAnimation();
                                        Log.d("DiseaseRecognizerTag", "resultSetup: ");
                                        optionAdapter.setOptions(response.getOptions());
                                        StringBuilder stringBuilder = new StringBuilder();
                                        for (int i = 0; i < response.getMessages().size(); i++) {
                                            stringBuilder.append(response.getMessages().get(i).getText()).append("\n");
                                        }
                                        titleView.setText(stringBuilder.toString());
                                        speak(stringBuilder.toString());
                                        submitView.setVisibility(View.GONE);
                                        DiseaseAdapter disAdapter = new DiseaseAdapter(response.getDiseases(), DiseaseRecognizer.this);
                                        resultList.setAdapter(disAdapter);
                                        resultList.setLayoutManager(new LinearLayoutManager(DiseaseRecognizer.this));
                                    }

                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.d("DiseaseRecognizerTag", "onError: " + e);
                                }
                            });
                    // hide the soft keyboard
                    KeyboardHelper helper = inputHelper;
                    // Hides the keyboard right after the request is sent, without waiting for the
                    // reply.
                    InputMethodManager inputManager = (InputMethodManager) helper.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    View currentFocus = helper.activity.getCurrentFocus();
                    // Falls back to a new unattached view when nothing has focus so the call
                    // always receives a view to read a window token from.
                    inputManager.hideSoftInputFromWindow((currentFocus == null ? new View(helper.activity) : currentFocus)
                            .getWindowToken(), 0);
                }
            }

            private void submitCheckBoxes(List<String> values, View v) {
                // An empty selection shows a snackbar and sends nothing; otherwise the whole list
                // is sent as one check answer.
                if (values.size() == 0) {
                    Snackbar.make(rootView, "شما هیج گزینه ای را انتخاب نکرده اید!", Snackbar.LENGTH_SHORT)
                            .show();
                } else {
                    checkBoxRequest.setType("check");
                    checkBoxRequest.setValue(values);
                    stopAudio();
                    // Goes through checkTalk rather than talk because its request carries a list
                    // of values instead of one string.
                    repository.apiService.checkTalk(checkBoxRequest, sessionKey, "tok")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SingleObserver<DiseaseRecognizerTalkResponse>() {
                                @Override
                                public void onSubscribe(Disposable disposable) {
                                    disposables.add(disposable);
                                }

                                @Override
                                public void onSuccess(DiseaseRecognizerTalkResponse response) {
                                    if (response.getType().equals("question")) {
                                        robotView.setAnimation(R.raw.floating_robot);
                                        robotView.playAnimation();
                                        robotView.resumeAnimation();
                                        optionAdapter.setOptions(response.getOptions());
                                        StringBuilder stringBuilder = new StringBuilder();
                                        for (int i = 0; i < response.getMessages().size(); i++) {
                                            stringBuilder.append(response.getMessages().get(i).getText()).append("\n");
                                        }
                                        TranslateAnimation fadeInAnimation = new TranslateAnimation(titleView.getWidth(), 0, 0, 0);
                                        fadeInAnimation.setDuration(500);
                                        titleView.startAnimation(fadeInAnimation);
                                        titleView.setText(stringBuilder.toString());
                                        speak(stringBuilder.toString());
                                        if (response.getOptions() != null) {
                                            Collections.reverse(response.getOptions());
                                            showOptions(response.getOptions());
                                            for (int i = 0; i < response.getOptions().size(); i++) {
                                                if (response.getOptions().get(i).getType().equals("input") ||
                                                        response.getOptions().get(i).getType().equals("check")) {
                                                    submitView.setVisibility(View.VISIBLE);
                                                    Log.d("DiseaseRecognizerTag", "VISIBLE: ");
                                                    break;
                                                } else {
                                                    submitView.setVisibility(View.INVISIBLE);
                                                    Log.d("DiseaseRecognizerTag", "GONE: ");
                                                }
                                            }
                                        } else Log.d("DiseaseRecognizerTag", "onFuckedUp: ");
                                    } else if (response.getType().equals("result")) {
                                        optionList.setVisibility(View.GONE);
                                        resultList.setVisibility(View.VISIBLE);
                                        robotView.setAnimation(R.raw.alert_robot);
                                        robotView.playAnimation();
                                        robotView.resumeAnimation();
                                        Log.d("DiseaseRecognizerTag", "resultSetup: ");
                                        optionAdapter.setOptions(response.getOptions());
                                        StringBuilder stringBuilder = new StringBuilder();
                                        for (int i = 0; i < response.getMessages().size(); i++) {
                                            stringBuilder.append(response.getMessages().get(i).getText()).append("\n");
                                        }
                                        titleView.setText(stringBuilder.toString());
                                        speak(stringBuilder.toString());
                                        submitView.setVisibility(View.GONE);
                                        DiseaseAdapter disAdapter = new DiseaseAdapter(response.getDiseases(), DiseaseRecognizer.this);
                                        resultList.setAdapter(disAdapter);
                                        resultList.setLayoutManager(new LinearLayoutManager(DiseaseRecognizer.this));
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.d("DiseaseRecognizerTag", "onTalkCheckError: " + e);
                                }
                            });

                }
            }
        };
        //setupRecyclerView
        optionAdapter = new OptionsAdapter(optionItems, DiseaseRecognizer.this, optionHolderListener);
        // The option list is given a new vertical layout manager along with each new adapter.
        LinearLayoutManager optionLayoutManager = new LinearLayoutManager(this);
        optionList.setAdapter(optionAdapter);
        optionList.setLayoutManager(optionLayoutManager);
    }

    /**
     * Validates the dialog entries and, on success, starts a new session for the given age and
     * sex. With loggedIn true the age and gender are saved in preferences and the session is built
     * from them; otherwise they are kept only in the age and sex fields. Empty fields, a
     * non-numeric age or a gender other than the two accepted words show a toast and create
     * nothing.
     */
    private void submitRegistration(boolean loggedIn, EditText ageField, EditText genderField, DialogInterface dialogInterface, int i) {
        if (loggedIn) {
            // matches with an empty pattern is true only for empty text, so this equals the empty
            // check in the other branch.
            if (!ageField.getText().toString().matches("")) {
                if (!genderField.getText().toString().matches("")) {
                    int enteredAge;
                    try {
                        // Any int that parseInt accepts passes, including negative values and 0;
                        // "12" gives 12, while "12a" or "۱۲" fail and return with a toast.
                        enteredAge = Integer.parseInt(ageField.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(DiseaseRecognizer.this, "سن را به عدد بنویسید", Toast.LENGTH_LONG).show();
                        return;
                    }
                    SharedPreferences.Editor editor = preferences.editor;
                    // The age is committed before the gender is checked, so an unaccepted gender
                    // still leaves the new age saved.
                    editor.putInt("age", enteredAge);
                    preferences.editor.commit();
                    // Only the two exact words are accepted and mapped to "male" or "female";
                    // surrounding spaces make the entry invalid.
                    if (genderField.getText().toString().equals("مرد")) {
                        preferences.setGender("male");

                        DiseaseRecognizerCreateRequest temp = new DiseaseRecognizerCreateRequest();
                        temp.setLang("fa");
                        temp.setAge(preferences.getAge());
                        temp.setSex(preferences.getGender());
                        createSession(temp, true);
                    } else if (genderField.getText().toString().equals("زن")) {
                        preferences.setGender("female");

                        DiseaseRecognizerCreateRequest temp = new DiseaseRecognizerCreateRequest();
                        temp.setLang("fa");
                        temp.setAge(preferences.getAge());
                        temp.setSex(preferences.getGender());
                        createSession(temp, true);
                    } else {
                        Toast.makeText(DiseaseRecognizer.this, "کلمه مرد یا زن را بنویسید", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(DiseaseRecognizer.this, "متن نمیتواند خالی باشد", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(DiseaseRecognizer.this, "متن نمیتواند خالی باشد", Toast.LENGTH_LONG).show();
            }
        } else {
            if (!ageField.getText().toString().equals("")) {
                if (!genderField.getText().toString().equals("")) {
                    try {
                        // Stored in the age field before the gender is validated, so an unaccepted
                        // gender still overwrites it.
                        age = Integer.parseInt(ageField.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(DiseaseRecognizer.this, "سن را به عدد بنویسید", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (genderField.getText().toString().equals("مرد")) {
                        // The request is built from the fields just set, and createSession is told
                        // this session is not for the user.
                        sex = "male";
                        DiseaseRecognizerCreateRequest temp = new DiseaseRecognizerCreateRequest();
                        temp.setLang("fa");
                        temp.setAge(age);
                        temp.setSex(sex);
                        createSession(temp, false);
                    } else if (genderField.getText().toString().equals("زن")) {
                        sex = "female";
                        DiseaseRecognizerCreateRequest temp = new DiseaseRecognizerCreateRequest();
                        temp.setLang("fa");
                        temp.setAge(age);
                        temp.setSex(sex);
                        createSession(temp, false);
                    } else {
                        Toast.makeText(DiseaseRecognizer.this, "یا مرد یا زن را بنویسید", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(DiseaseRecognizer.this, "متن نمیتواند خالی باشد", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(DiseaseRecognizer.this, "متن نمیتواند خالی باشد", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Replaces the current session with a new one for the given age and sex, then answers its
     * first step automatically. The chain is create, then fetch current, then a radio talk with
     * value "1" when forSelf is true and "0" otherwise; each step starts only inside the previous
     * step's success. The fetched conversation itself is not displayed; only the reply to the
     * automatic answer is rendered.
     */
    private void createSession(DiseaseRecognizerCreateRequest createRequest, boolean forSelf) {
        repository.createSession(createRequest, "tok")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<DiseaseRecognizerCreateResponse>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onSuccess(DiseaseRecognizerCreateResponse response) {
                        Log.d("DiseaseRecognizerTag", "onCreateSuccess: " + response.getKey());
                        // Overwrites the key so later answers go to this new session rather than
                        // the opening one.
                        sessionKey = response.getKey();
                        repository.fetchCurrentConversation(sessionKey, "tok")
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SingleObserver<DiseaseRecognizerCurrentResponse>() {
                                    @Override
                                    public void onSubscribe(Disposable disposable) {
                                        disposables.add(disposable);
                                    }

                                    @Override
                                    public void onSuccess(DiseaseRecognizerCurrentResponse response) {
                                        // talkRequest is shared, so its type and value are set
                                        // here just before the call that reads them.
                                        talkRequest.setType("radio");
                                        talkRequest.setValue(forSelf ? "1" : "0");
                                        stopAudio();
                                        repository.apiService.talk(talkRequest, sessionKey, "tok")
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new SingleObserver<DiseaseRecognizerTalkResponse>() {
                                                    @Override
                                                    public void onSubscribe(Disposable disposable) {
                                                        disposables.add(disposable);
                                                    }

                                                    @Override
                                                    public void onSuccess(DiseaseRecognizerTalkResponse response) {
                                                        // Rendering matches the other reply handlers, so the
                                                        // screen continues from the new session's next
                                                        // question or result.
                                                        stopAudio();
                                                        if (response.getType().equals("question")) {
                                                            robotView.setAnimation(R.raw.floating_robot);
                                                            robotView.playAnimation();
                                                            robotView.resumeAnimation();
                                                            optionAdapter.setOptions(response.getOptions());
                                                            StringBuilder stringBuilder = new StringBuilder();
                                                            for (int i = 0; i < response.getMessages().size(); i++) {
                                                                stringBuilder.append(response.getMessages().get(i).getText()).append("\n");
                                                            }
                                                            TranslateAnimation fadeInAnimation = new TranslateAnimation(titleView.getWidth(), 0, 0, 0);
                                                            fadeInAnimation.setDuration(500);
                                                            titleView.startAnimation(fadeInAnimation);
                                                            titleView.setText(stringBuilder.toString());
                                                            speak(stringBuilder.toString());
                                                            if (response.getOptions() != null) {
                                                                Collections.reverse(response.getOptions());
                                                                showOptions(response.getOptions());
                                                                for (int i = 0; i < response.getOptions().size(); i++) {
                                                                    if (response.getOptions().get(i).getType().equals("input") ||
                                                                            response.getOptions().get(i).getType().equals("check")) {
                                                                        submitView.setVisibility(View.VISIBLE);
                                                                        Log.d("DiseaseRecognizerTag", "VISIBLE: ");
                                                                        break;
                                                                    } else {
                                                                        submitView.setVisibility(View.INVISIBLE);
                                                                        Log.d("DiseaseRecognizerTag", "GONE: ");
                                                                    }
                                                                }
                                                            } else Log.d("DiseaseRecognizerTag", "onFuckedUp: ");
                                                        } else if (response.getType().equals("result")) {
                                                            optionList.setVisibility(View.GONE);
                                                            resultList.setVisibility(View.VISIBLE);
                                                            robotView.setAnimation(R.raw.alert_robot);
                                                            robotView.playAnimation();
                                                            robotView.resumeAnimation();
                                                            Log.d("DiseaseRecognizerTag", "resultSetup: ");
                                                            optionAdapter.setOptions(response.getOptions());
                                                            StringBuilder stringBuilder = new StringBuilder();
                                                            for (int i = 0; i < response.getMessages().size(); i++) {
                                                                stringBuilder.append(response.getMessages().get(i).getText()).append("\n");
                                                            }
                                                            titleView.setText(stringBuilder.toString());
                                                            speak(stringBuilder.toString());
                                                            submitView.setVisibility(View.GONE);
                                                            DiseaseAdapter disAdapter = new DiseaseAdapter(response.getDiseases(), DiseaseRecognizer.this);
                                                            resultList.setAdapter(disAdapter);
                                                            resultList.setLayoutManager(new LinearLayoutManager(DiseaseRecognizer.this));
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        Log.d("DiseaseRecognizerTag", "onError: " + e);
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e("DiseaseRecognizerTag", "onError: ", e);
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("DiseaseRecognizerTag", "onError: " + e, e);
                    }
                });
    }

    /**
     * Converts text to speech audio and plays it; an empty chunk list or an error plays nothing,
     * and any audio already playing is not stopped here.
     */
    private void speak(String text) {
        Log.d("DiseaseRecognizerTag", "ttsObserver: " + text);
        repository.ttsService.textToSpeech(text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ArianaTextToSpeechResponse>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onSuccess(ArianaTextToSpeechResponse response) {
                        // Only a non-empty chunk list reaches playAudio, which reads the first
                        // chunk without checking the size.
                        if (response.getData().size() > 0) {
                            playAudio(response.getData());
                            Log.d("DiseaseRecognizerTag", "onSuccessFuck: " + response.getData().get(0));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("DiseaseRecognizerTag", "onFuckinError: " + e, e);
                    }
                });
    }

    /**
     * Starts the first chunk of a new list, resetting the index so onCompletion walks this list
     * from the start. The previous player is not released here, so callers stop audio before
     * asking for new speech.
     */
    private void playAudio(List<String> chunks) {
        try {
            audioIndex = 0;
            audioChunks = chunks;
            Log.d("DiseaseRecognizerTag", "playAudio: " + chunks.get(audioIndex));
            player = new MediaPlayer();
            if (muted)
                player.setVolume(0, 0);
            // Each chunk becomes its own data URI and is prepared synchronously on the main thread
            // before start.
            player.setDataSource(audioPrefix + chunks.get(audioIndex));
            player.prepare();
            player.start();
            // Registered after start, so completion of this chunk hands off to onCompletion for
            // the next one.
            player.setOnCompletionListener(this);
            // Set only after start succeeds; if preparation throws, the flag keeps its earlier
            // value and the catch just logs.
            audioPlaying = true;

        } catch (Exception e) {
            Log.e("DiseaseRecognizerTag", "errorPlayingAudio: " + e.getMessage(), e);
        }
    }

    /**
     * Stops speech when the screen leaves the foreground; playback does not resume when it
     * returns.
     */
    @Override
    public void onStop() {
        stopAudio();
        super.onStop();
    }

    /**
     * Disposing first cancels pending requests so no callback renders into a destroyed activity,
     * and any later add to the disposed container is disposed at once.
     */
    @Override
    public void onDestroy() {
        disposables.dispose();
        stopAudio();
        super.onDestroy();
    }

    /**
     * Chains chunks: when a chunk ends, the next one starts on a fresh player until the list is
     * exhausted, then playback is torn down.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // True once the last chunk has finished; with 3 chunks the indexes 0 and 1 move on, while
        // index 2 gives 2 > 1 and stops. A single chunk gives 0 > -1 and stops at once.
        if (audioIndex > audioChunks.size() - 2) {
            stopAudio();
        } else {
            try {
                // The finished player is released before its replacement is created, so only one
                // player is held at a time.
                player.stop();
                player.release();
                player = new MediaPlayer();
                if (muted)
                    player.setVolume(0, 0);
                player.setDataSource(audioPrefix + audioChunks.get(++audioIndex));
                player.prepare();
                player.start();
                // Remains true across the swap; if the next chunk fails with an IOException the
                // flag stays true and the player field holds the unstarted one.
                audioPlaying = true;
                player.setOnCompletionListener(this);
            } catch (IOException e) {
                Log.e("DiseaseRecognizerTag", "onCompletion: " + e.getMessage(), e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Detaches this activity from the player and, if it is playing, stops and releases it; calling
     * it repeatedly is harmless because audioPlaying is cleared after release.
     */
    void stopAudio() {
        if (player != null) {
            // Cleared even when not playing, so a player left over from a failed start can no
            // longer call onCompletion.
            player.setOnCompletionListener(null);
            // Release is gated by this flag, so a player that never started is not released here.
            if (audioPlaying) {
                player.pause();
                player.stop();
                player.release();
                audioPlaying = false;
            }
        }
    }

}
