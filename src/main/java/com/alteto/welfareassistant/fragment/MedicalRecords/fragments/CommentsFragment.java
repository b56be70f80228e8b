/*
 * Shows a host page's comments and its four averaged assessment scores, and lets the user open the
 * host's comment and rating panels. onCreateView finds the views and then starts loadComments and
 * loadAssessment. Both are POSTs on one lazily created Volley queue that onDestroy stops. Their
 * replies fill the recycler through parseComments or set the smile bars. The request and listener
 * classes in this package read package-visible fields such as authManager, reviews and review
 * directly, so onCreateView must have run before they are used. After a rating post,
 * SearchAfterPostListener calls parseReviews to copy a searched rate into the host's bottom rating
 * bar.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.eugeneek.smilebar.SmileBar;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.FormBuilderEngine.MedicalCenter.PlacesPagesActivity;
import com.alteto.welfareassistant.auth.AuthManager;
import com.alteto.welfareassistant.fragment.MedicalRecords.DrPagesActivity;
import com.alteto.welfareassistant.fragment.MedicalRecords.MedicineDetailsActivity;
import com.alteto.welfareassistant.utility.adapter.CommentsAdapter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.AccountInfo;
import com.alteto.welfareassistant.utility.model.ClientModel;
import com.alteto.welfareassistant.utility.model.Note;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommentsFragment extends Fragment {

    // region ------------- Fields -----------------

    // fonts helper
    private FontApplier fontHelper;


    /**
     * Hidden at the start of each comment load, and made visible when the reply is empty, cannot
     * be parsed, or the request fails.
     */
    private TextView statusText;


    private Button putCommentButton;

    /*
     * clicking this layout shows the rating layout of the host activity
     * */
    private LinearLayout starBarLayout;


    /*
     * this recycler will hold the comments
     * */
    private RecyclerView commentRecycler;

    /*
     * adapter to load comments list
     * */
    private CommentsAdapter commentAdapter;

    /*
     * list of comments
     * */
    private ArrayList<AccountInfo> comments;

    /*
     * a json array containing the comments for this place
     * */
    private JSONArray commentsArray;

    //region ------- Secondary Fields ------

    /*
     * auth manager
     * */
    AuthManager authManager;

    /*
     * a single comment object holder
     * */
    private AccountInfo comment;

    //endregion

    private LinearLayout  evaluationProgress;
    /**
     * Display-only bars: onCreateView disables them, and only the getAssessment reply sets their
     * values.
     */
    private SmileBar decorBar,serviceBar,foodBar,valueBar;
    //endregion

    ClientModel review;
    private Note ratingModel;

    /**
     * Stays null until SearchAfterPostListener assigns a fresh list right before parseReviews adds
     * to it.
     */
    ArrayList<ClientModel> reviews;

    /**
     * Null until the first getRequestQueue call, and null again after onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * Builds the queue on first use from the application context, so the queue does not hold the
     * activity. getActivity() must be non-null at that first call.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        return requestQueue;
    }


    //region ---- Fragment Overrides -----

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Hosts that implement CommentsHost are stored here; for any other host the cast fails
            // and host stays null.
            host = (CommentsHost) context;
        } catch (ClassCastException e) {
            // the host activity does not have to implement CommentsHost
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts its dispatchers once the views are gone. Nulling the field lets
        // getRequestQueue build a new queue if requests are made again.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_comments, container, false);

        //region ---- Apply Fonts -----

        fontHelper = new FontApplier(getContext());
        final ViewGroup layRoot = view.findViewById(R.id.layout_Root_font);
        // Applies the font helper to every view under the root layout.
        fontHelper.applyFonts(layRoot);

        //endregion

        // new auth manager
        authManager = new AuthManager(getContext());
        // These holders are recreated each time the view is created, so data from a previous view
        // does not carry over.
        review = new ClientModel();
        ratingModel = new Note();

        comment = new AccountInfo(getContext());
        // new recycler
        commentRecycler = view.findViewById(R.id.comment_recycler);
        commentRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // new arraylist
        comments = new ArrayList<>();
        // find the rating progress layout and the smile bars
        evaluationProgress = view.findViewById(R.id.client_page_progressbar_evaluation_lay);
        decorBar = view.findViewById(R.id.smileBar1);
        serviceBar = view.findViewById(R.id.smileBar2);
        foodBar = view.findViewById(R.id.smileBar3);
        valueBar = view.findViewById(R.id.smileBar4);

        // Disabled so the user cannot drag the bars; they only show the server's averages.
        decorBar.setEnabled(false);
        serviceBar.setEnabled(false);
        foodBar.setEnabled(false);
        valueBar.setEnabled(false);

        // find the comment button
        putCommentButton = view.findViewById(R.id.client_page_put_comment_btn);

        // status text shown when there are no comments or loading fails
        statusText = view.findViewById(R.id.client_page_comments_status);

        //region --- Find Starbar Layout & Manage Click Listener -----

        starBarLayout = view.findViewById(R.id.starbar_lay);
        // The listener compares simple class names to pick which of the three hosts' starbar
        // layouts to show. A host that matches none of them makes the click do nothing.
        starBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity().getClass().getSimpleName().equals(PlacesPagesActivity.class.getSimpleName())) {
                    ((PlacesPagesActivity) getActivity()).starBarLayout.setVisibility(View.VISIBLE);
                }
                else if (getActivity().getClass().getSimpleName().equals(DrPagesActivity.class.getSimpleName()))
                {
                    ((DrPagesActivity) getActivity()).starbarLayout.setVisibility(View.VISIBLE);
                }
                else if (getActivity().getClass().getSimpleName().equals(MedicineDetailsActivity.class.getSimpleName())){
                    ((MedicineDetailsActivity) getActivity()).starbarLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        //endregion

        // setup comment button click listener
        putCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For PlacesPagesActivity the comment input is also emptied; the other two hosts
                // only show the comment layout.
                if (getActivity().getClass().getSimpleName().equals(PlacesPagesActivity.class.getSimpleName())) {

                    PlacesPagesActivity activity = (PlacesPagesActivity) getActivity();
                    activity.commentLayout.setVisibility(View.VISIBLE);
                    activity.commentInput.setText("");
                }
                else if (getActivity().getClass().getSimpleName().equals(DrPagesActivity.class.getSimpleName())){
                    ((DrPagesActivity) getActivity()).commentLayout.setVisibility(View.VISIBLE);

                }
                else if (getActivity().getClass().getSimpleName().equals(MedicineDetailsActivity.class.getSimpleName())){
                    ((MedicineDetailsActivity) getActivity()).commentLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        // Both loads start before the view is returned, and their callbacks write into statusText,
        // the recycler and the smile bars. These calls must therefore stay after all of the
        // findViewById steps above.
        loadComments();
        loadAssessment();


        return view;
    }


    //endregion

    //region ---- Comments ----

    /*
     * load the average ratings of this place into the smile bars
     * */
    public void loadAssessment() {

        // Posts place_id and expects {"result":{"decor","service","food","value"}}. Each value is
        // parsed as a float and truncated to an int, so "3.8" shows as 3.
        StringRequest getAssessment = new StringRequest(Request.Method.POST, "https://backend.example/public/api/v1/getAssessment",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        String res = (String) response;
                        // The progress layout is hidden before parsing, so it disappears even when
                        // parsing throws.
                        evaluationProgress.setVisibility(View.GONE);

                        // convert response into JSON object
                        JSONObject resJson = null;
                        try {


                            resJson = new JSONObject(res).getJSONObject("result");
                            String decor = resJson.getString("decor");
                            String service = resJson.getString("service");
                            String food =  resJson.getString("food");
                            String value = resJson.getString("value");

                            // A bad value stops the remaining sets. For example, if "food" is not
                            // numeric, decor and service are already set, while food and value
                            // keep their old ratings. A missing key throws before any bar is set.
                            decorBar.setRating((int) Float.parseFloat(decor));
                            serviceBar.setRating((int) Float.parseFloat(service));
                            foodBar.setRating((int) Float.parseFloat(food));
                            valueBar.setRating((int) Float.parseFloat(value));

                        } catch (JSONException | NumberFormatException pe) {
                            pe.printStackTrace();

                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                evaluationProgress.setVisibility(View.GONE);
            }
        }
        ) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // put place_id
                if (getActivity().getClass().getSimpleName().equals(PlacesPagesActivity.class.getSimpleName())) {
                    // Only PlacesPagesActivity hosts send place_id; any other host posts an empty
                    // body.
                    params.put("place_id", ((PlacesPagesActivity) getActivity()).place.placeId);

                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        // Reports a 30000 ms timeout. retry rethrows the error, so a timeout or failure goes
        // straight to the error listener with no second attempt.
        getAssessment.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 30000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 30000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                error.printStackTrace();
                throw error;
            }
        }
        );

        // add the request
        getRequestQueue().add(getAssessment);
    }


    /*
     * send request to server and display loaded comments
     * */
    public void loadComments() {

        /*
         * first clear the old comments if any
         * */
        comments.clear();

        /*
         * hide the status text
         * it is only shown when there are no comments or an error occurs
         * */
        statusText.setVisibility(View.GONE);


        // Posts object_id (for place hosts) and model=place. A successful reply's raw string goes
        // to parseComments; a failure shows statusText.
        StringRequest joinGroup = new StringRequest(Request.Method.POST, "https://backend.example/public/api/v1/getComments",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        String res = (String) response;
                        parseComments(CommentsFragment.this,res);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // show the initial error message
                statusText.setVisibility(View.VISIBLE);
            }
        }
        ) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // put place_id
                if (getActivity().getClass().getSimpleName().equals(PlacesPagesActivity.class.getSimpleName())) {
                    params.put("object_id", ((PlacesPagesActivity) getActivity()).place.placeId);

                }
                params.put("model","place");
                return params;
            }
        };
        // Same single-attempt, 30000 ms policy as loadAssessment, but without printing the trace.
        joinGroup.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 30000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 30000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        }
        );

        // add the request
        getRequestQueue().add(joinGroup);
    }

    /**
     * Takes the fragment explicitly because it is static. It expects a JSON object whose "result"
     * value is read as text and parsed into an array of comment objects. Because the adapter is
     * rebuilt on the cleared list on every call, a reload replaces the list rather than appending
     * to it.
     */
    static void parseComments(CommentsFragment fragment, String res) {

        // Cleared first so that list index i always matches the array position passed to
        // notifyItemInserted below.
        fragment.comments.clear();
        // The adapter wraps the same list object that the loop fills, so each add is visible to
        // it.
        fragment.commentAdapter = new CommentsAdapter(fragment.getContext(), fragment.comments);


        // convert response into JSON object
        JSONObject resJson = null;
        try {
            resJson = new JSONObject(res);

        } catch (JSONException pe) {
            // When the reply is not JSON, resJson stays null. The getString below then throws
            // NullPointerException, which the last catch handles by showing statusText.
            pe.printStackTrace();
        }

        try {
            // get the data
            String dataStr = resJson.getString("result");

            // convert data into json array
            fragment.commentsArray = new JSONArray(dataStr);

            // check if no comment
            if (fragment.commentsArray.length() == 0) {
                // Returns before setAdapter, so the recycler keeps whatever adapter it already
                // had.
                fragment.statusText.setVisibility(View.VISIBLE);
                return;
            }

            // browse all comments and add them as comment object
            for (int i = 0; i < fragment.commentsArray.length(); i++) {
                // get a single comment from array
                JSONObject cm = fragment.commentsArray.getJSONObject(i);

                // parse comment
                fragment.comment = new AccountInfo(
                        cm.optString("text"),
                        cm.optString("user_id"),
                        cm.optString("full_name"),
                        cm.optString("date")

                );

                // add it to comments list
                fragment.comments.add(fragment.comment);

                // add the added comment to adapter to be updated
                fragment.commentAdapter.notifyItemInserted(i);

            }



            // set the adapter for recycler
            fragment.commentRecycler.setAdapter(fragment.commentAdapter);



        } catch (JSONException pe) {
            // Reached for a missing "result", text that is not an array, or an array element that
            // is not an object.
            pe.printStackTrace();

            // display the initial error
            fragment.statusText.setVisibility(View.VISIBLE);

        } catch (NullPointerException nu) {
            nu.printStackTrace();

            fragment.statusText.setVisibility(View.VISIBLE);



        }

    }

    /*
     * parse the search response and show the place rating in the host activity
     * */
    static void parseReviews(CommentsFragment fragment, String res) {

        // convert response into JSON object
        JSONObject resJson = null;
        // Expects {"data":{"items":[{"name","like_count","rate","data":[...]}]}}, where "data" and
        // "items" are each read as text and parsed again.
        try {
            resJson = new JSONObject(res);

        } catch (JSONException pe) {
            // After this catch, resJson is null, so the getString below throws
            // NullPointerException into the catch-all, which makes the same chained call.
            org.aviran.cookiebar2.b.a(fragment.getActivity()).b().c().a(3500L).a("خطا در دریافت اطلاعات").a(R.color.alert_danger).d();
            pe.printStackTrace();
        }

        try {
            String dataStr = resJson.getString("data");
            String itemsStr = new JSONObject(dataStr).getString("items");
            JSONArray items = new JSONArray(itemsStr);

            for (int i = 0; i < items.length(); i++) {
                // getJSONArray on "data" throws when an item lacks that array, which aborts the
                // whole parse before the rating bar is set.
                JSONObject item = items.getJSONObject(i);

                // every item must carry a data array
                item.getJSONArray("data");

                // Each item replaces fragment.review, so with three items only the third item's
                // name, like count and rate remain.
                fragment.review = new ClientModel();
                fragment.review.name = item.optString("name");
                fragment.review.likeCount = item.optString("like_count");
                // rate is later parsed as a float and truncated, so "4.6" sets the bar to 4. A
                // non-numeric rate throws NumberFormatException into the catch-all.
                fragment.review.rate = item.optString("rate");
            }

            // only the last parsed item is added
            fragment.reviews.add(fragment.review);
            ((PlacesPagesActivity) fragment.getActivity()).ratingBarBottom.setRating((int) Float.parseFloat(fragment.reviews.get(0).rate));

        } catch (Exception e) {
            // Catches JSON, number-format, null and cast failures alike; the cast fails when the
            // host is not PlacesPagesActivity.
            Log.d("vwewqerr", e.toString());
            org.aviran.cookiebar2.b.a(fragment.getActivity()).b().c().a(3500L).a("خطا در دریافت اطلاعات").a(R.color.alert_danger).d();
            e.printStackTrace();
        }

    }


    //endregion


    /*
     * a callback interface for the host activity of this fragment
     * */
    public interface CommentsHost {
    }

    // the reference to parent callback
    private CommentsHost host;

}
