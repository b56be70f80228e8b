/*
 * Shows a two-question survey where each question has three option views, each with a
 * TransitionDrawable background, and posts the chosen answers to the server. Each question's click
 * handlers keep one int answer (0 for none, 1, 2 or 3 by option). They move the highlight by
 * reversing the old option's transition and starting the new one. Submit builds an encrypted JSON
 * body from both answers and sends it with Volley. Success shows a snackbar on the host activity
 * and pops this fragment; failure only shows an error snackbar.
 */
package com.alteto.welfareassistant.fragment.survey;

import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.CryptoHelper;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * درباره نظرسنجی
 */
public final class SurveyFragment extends Fragment {


    /**
     * Inflated once and kept, so coming back from the back stack reuses the same views, listeners
     * and highlight state instead of rebuilding them.
     */
    private View rootView;
    /**
     * Snackbar anchor taken from the host activity, so the success message stays visible after
     * this fragment is popped.
     */
    private View mainPageRootView;
    private View firstGoodButton, firstSosoButton, firstBadButton;
    private View secondGoodButton, secondSosoButton, secondBadButton;
    private View progressBar;
    private View submitButton;
    /**
     * Both start at 0, meaning unanswered, and a submit before any click sends 0 for that
     * question.
     */
    private int firstAnswer, secondAnswer = 0;
    private UserPrefs store;
    private AppUtils headerProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {


        // Only the first call inflates and wires the views; later calls return the cached view
        // unchanged.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_survey, container, false);
            firstGoodButton = rootView.findViewById(R.id.rl_first_good_button);
            firstSosoButton = rootView.findViewById(R.id.rl_first_soso_button);
            firstBadButton = rootView.findViewById(R.id.rl_first_bad_button);
            secondGoodButton = rootView.findViewById(R.id.rl_second_good_button);
            secondSosoButton = rootView.findViewById(R.id.rl_second_soso_button);
            secondBadButton = rootView.findViewById(R.id.rl_second_bad_button);
            submitButton = rootView.findViewById(R.id.rl_submit_button);
            // Main Root View
            FragmentActivity activity = getActivity();
            // Fails fast if the fragment is not attached, since the snackbar anchor lives in the
            // activity.
            Objects.requireNonNull(activity);
            mainPageRootView = activity.findViewById(R.id.cl_main_page_root_view);
            progressBar = rootView.findViewById(R.id.rl_progress_bar);
            store = new UserPrefs(getActivity());
            headerProvider = new AppUtils(getActivity());
            firstGoodButton.setOnClickListener(v -> onFirstGoodClicked(v));
            firstSosoButton.setOnClickListener(v -> onFirstSosoClicked(v));
            firstBadButton.setOnClickListener(v -> onFirstBadClicked(v));
            secondGoodButton.setOnClickListener(v -> onSecondGoodClicked(v));
            secondSosoButton.setOnClickListener(v -> onSecondSosoClicked(v));
            secondBadButton.setOnClickListener(v -> onSecondBadClicked(v));
            submitButton.setOnClickListener(v -> submitVote(v));
        }

        return rootView;
    }

    /**
     * Un-highlights whichever other option of question one was chosen, then highlights this one.
     * Example: with answer 3, a click here reverses the bad option and sets 1; with 0 nothing is
     * reversed. Clicking the option that is already chosen reverses nothing and starts its
     * transition again.
     */
    private void onFirstGoodClicked(View v) {
        switch (firstAnswer) {
            case 2:
                reverseTransition2(firstSosoButton);
                break;
            case 3:
                reverseTransition2(firstBadButton);
                break;
        }
        startTransition2(firstGoodButton);
        firstAnswer = 1;
    }

    private void onFirstSosoClicked(View v) {
        switch (firstAnswer) {
            case 1:
                reverseTransition2(firstGoodButton);
                break;
            case 3:
                reverseTransition2(firstBadButton);
                break;
        }
        startTransition2(firstSosoButton);
        firstAnswer = 2;
    }

    private void onFirstBadClicked(View v) {
        switch (firstAnswer) {
            case 1:
                reverseTransition2(firstGoodButton);
                break;
            case 2:
                reverseTransition2(firstSosoButton);
                break;
        }
        startTransition2(firstBadButton);
        firstAnswer = 3;
    }

    /**
     * Question two follows the same pattern on its own buttons and secondAnswer.
     */
    private void onSecondGoodClicked(View v) {
        switch (secondAnswer) {
            case 2:
                reverseTransition2(secondSosoButton);
                break;
            case 3:
                reverseTransition2(secondBadButton);
                break;
        }
        startTransition2(secondGoodButton);
        secondAnswer = 1;
    }

    private void onSecondSosoClicked(View v) {
        switch (secondAnswer) {
            case 1:
                reverseTransition2(secondGoodButton);
                break;
            case 3:
                reverseTransition2(secondBadButton);
                break;
        }
        startTransition2(secondSosoButton);
        secondAnswer = 2;
    }

    private void onSecondBadClicked(View v) {
        switch (secondAnswer) {
            case 1:
                reverseTransition2(secondGoodButton);
                break;
            case 2:
                reverseTransition2(secondSosoButton);
                break;
        }
        startTransition2(secondBadButton);
        secondAnswer = 3;
    }

    /**
     * Shows the progress bar and queues the POST; only the success or error callback hides it
     * again.
     */
    private void submitVote(View v) {
        progressBar.setVisibility(View.VISIBLE);
        final String url = "https://portal.example/mobile/poll/1";
        StringRequest request = new StringRequest(
                Request.Method.POST, url,
                response -> onVoteSuccess(response),
                error -> onVoteError(error)) {

            @Override
            public Map<String, String> getHeaders() {
                return headerProvider.getHeaders();
            }

            // Puts ans1 and ans2 into a JSON object and passes its text with the stored melli code
            // to CryptoHelper.encrypt, then sends the result as bytes.
            @Override
            public byte[] getBody() {
                Map<String, String> params = new HashMap<>();
                params.put("ans1", String.valueOf(firstAnswer));
                params.put("ans2", String.valueOf(secondAnswer));

                String postData = null;
                try {
                    postData = CryptoHelper.encrypt(store.getMelliCode(),
                            new JSONObject(params).toString());
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                    // On an encryption failure the request is still sent, with an empty body.
                    postData = "";
                }

                Objects.requireNonNull(postData);
                return postData.getBytes();
            }
        };

        // Each attempt has a 30-second timeout, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(rootView.getContext()).add(request);
    }

    private void onVoteSuccess(String response) {
        progressBar.setVisibility(View.GONE);
        Snackbar.make(mainPageRootView, "نظر شما با موفقیت ثبت شد", Snackbar.LENGTH_SHORT).show();
        // The fragment manager is null once the fragment is detached, so popping is skipped then.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Leaves the answers and highlights as they are, so the user can submit again.
     */
    private void onVoteError(VolleyError error) {
        Log.e("SurveyFragmentTag", "onVoteError: ", error);
        Snackbar.make(mainPageRootView, "خطا", Snackbar.LENGTH_SHORT).show();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Animates over 700 ms to the drawable's second layer; the view's background must be a
     * TransitionDrawable or the cast throws.
     */
    private static void startTransition2(View v) {
        final TransitionDrawable transition = (TransitionDrawable) v.getBackground();
        transition.startTransition(700);
    }

    /**
     * Runs the same 700 ms transition backwards to un-highlight an option.
     */
    private static void reverseTransition2(View v) {
        final TransitionDrawable transition = (TransitionDrawable) v.getBackground();
        transition.reverseTransition(700);
    }
}
