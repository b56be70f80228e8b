/*
 * Parses the places reply into ClientModel items and fills PlacesFragment's list. The reply must
 * be a JSON object whose data array holds one object per place. Each place's own data array
 * carries typed entries that set fields on the model, and its images array supplies the thumbnail
 * fields and the per-place image lists. A parse failure shows the no-data text, cancels the
 * progress dialog and clears requestDone. pageLoadIdle on the controller ends up true on both
 * success and failure.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords.fragments;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.utility.model.ClientModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ResponseListener
        implements Response.Listener<String> {

    ResponseListener(PlacesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(String response) {
        Log.i("response_drplace", response.toString());
        // Marked done before parsing; both failure paths below set it back to false.
        fragment.requestDone = true;
        Log.i("wholeresponse", response.toString());
        JSONObject jsonobject;
        try {
            jsonobject = new JSONObject(response);
        } catch (JSONException jsonexception) {
            fragment.progressDialog.cancel();
            fragment.requestDone = false;
            org.aviran.cookiebar2.b.a(fragment.getActivity()).b().c()
                    .a(3500L).a("\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a")
                    .a(R.color.alert_danger).d();
            fragment.noDataText.setVisibility(View.VISIBLE);
            fragment.recyclerView.setVisibility(View.GONE);
            jsonexception.printStackTrace();
            jsonobject = null;
        }
        try {
            JSONArray dataArray = jsonobject.getJSONArray("data");
            // An empty array shows the no-data text, but the adapter is still attached and
            // pageLoadIdle is still set.
            if (dataArray.length() == 0) {
                fragment.noDataText.setVisibility(View.VISIBLE);
                fragment.recyclerView.setVisibility(View.GONE);
            }
            // Each place gets its own ClientModel and fresh typeIds and image lists, because the
            // model keeps references to these lists; reusing one list would make every place share
            // the same services and images.
            for (int j = 0; j < dataArray.length(); j++) {
                fragment.typeIds = new ArrayList<>();
                JSONObject placeObject = dataArray.getJSONObject(j);
                // getJSONArray and getString throw when the key is missing, which sends the whole
                // loop into the catch below with earlier places already added; optString yields an
                // empty string instead.
                JSONArray placeData = placeObject.getJSONArray("data");
                fragment.place = new ClientModel();
                fragment.place.name = placeObject.optString("name");
                fragment.place.phoneNumber = placeObject.optString("phone");
                fragment.place.placeId = placeObject.optString("id");
                fragment.place.likeCount = placeObject.optString("like_count");
                fragment.place.dislikeCount = placeObject.optString("dislike_count");
                fragment.place.instagram = placeObject.optString("instagram");
                fragment.place.website = placeObject.optString("website");
                fragment.place.rate = placeObject.optString("rate");
                fragment.place.commentCount = placeObject.optString("comment_count");
                // Entries are matched on type_id: 9 sets clientType, 1 sets mainClientType, 7 and
                // 8 set the opening and closing text, and 10 sets the address. Each type 74
                // value_id is collected into typeIds. Other type ids are ignored, and a later
                // entry of a single-valued type overwrites an earlier one.
                for (int i = 0; i < placeData.length(); i++) {
                    fragment.currentItem = placeData.getJSONObject(i);
                    if (fragment.currentItem.optString("type_id").equals("9")) {
                        fragment.place.clientType = fragment.currentItem.optString("value_id");
                        Log.i("group_value_id", fragment.currentItem.optString("value_id"));
                    }
                    if (fragment.currentItem.optString("type_id").equals("1")) {
                        fragment.place.mainClientType = fragment.currentItem.optString("value_id");
                        Log.i("group_value_id", fragment.currentItem.optString("value_id"));
                    }
                    if (fragment.currentItem.optString("type_id").equals("7")) {
                        fragment.place.opensTime = fragment.currentItem.optString("text");
                        Log.i("closestime", fragment.place.opensTime);
                    }
                    if (fragment.currentItem.optString("type_id").equals("74")) {
                        fragment.typeIds.add(fragment.currentItem.optString("value_id"));
                        Log.i("group_value_id", fragment.currentItem.optString("value_id"));
                    }
                    if (fragment.currentItem.optString("type_id").equals("8")) {
                        fragment.place.closesTime = fragment.currentItem.optString("text");
                        Log.i("closestime", "-" + fragment.place.closesTime);
                    }
                    if (fragment.currentItem.optString("type_id").equals("10")) {
                        fragment.place.address = fragment.currentItem.optString("text");
                    }
                    // value 784 of type 9: prefix the name with the pharmacy label unless it already starts with it
                    if (fragment.currentItem.optString("type_id").equals("9")
                            && fragment.currentItem.optString("value_id").equals("784")) {
                        // The untrimmed length decides the branch. A name of up to 8 characters,
                        // say 6, is always prefixed. A 12-character name is prefixed only when its
                        // first 8 trimmed characters differ from the 8-character label, so a name
                        // that already starts with the label is not prefixed again.
                        if (fragment.place.name.length() > 8) {
                            Log.i("daroo", fragment.place.name.trim().substring(0, 8));
                            if (!fragment.place.name.trim().substring(0, 8)
                                    .equals("\u062f\u0627\u0631\u0648\u062e\u0627\u0646\u0647")) {
                                fragment.place.name = "\u062f\u0627\u0631\u0648\u062e\u0627\u0646\u0647 " + fragment.place.name;
                            }
                        } else {
                            fragment.place.name = "\u062f\u0627\u0631\u0648\u062e\u0627\u0646\u0647 " + fragment.place.name;
                        }
                    }
                }
                // services holds the list built from this place's type 74 entries, which is empty
                // if there were none.
                fragment.place.services = fragment.typeIds;
                JSONArray jsonarray = new JSONArray(placeObject.optString("data"));
                JSONArray jsonarray1 = new JSONArray(placeObject.optString("images"));
                // Only the first image supplies the thumbnail, full image, id, like count and
                // type, and a missing key there throws; a place with no images leaves these fields
                // unset.
                if (jsonarray1.length() != 0) {
                    JSONObject jsonobject1 = jsonarray1.getJSONObject(0);
                    fragment.place.context = fragment.getActivity();
                    fragment.place.imageUrl = jsonobject1.getString("place_image_thumb");
                    fragment.place.imageUrlMain = jsonobject1.getString("place_image_full");
                    fragment.place.imageId = jsonobject1.getString("id_place_image");
                    fragment.place.imageLikeCount = jsonobject1.getString("like_count");
                    fragment.place.imageType = jsonobject1.getString("place_image_type");
                }
                fragment.imageUrls = new ArrayList<>();
                fragment.imageLikeCounts = new ArrayList<>();
                fragment.imageIds = new ArrayList<>();
                fragment.imageCaptions = new ArrayList<>();
                // Every image, the first included, is added to four parallel lists with empty
                // strings for missing keys, so the lists share length and index.
                if (jsonarray1.length() != 0) {
                    for (int i = 0; i < jsonarray1.length(); i++) {
                        JSONObject jsonobject1 = jsonarray1.getJSONObject(i);
                        fragment.imageUrls.add(jsonobject1.optString("place_image_full"));
                        fragment.imageLikeCounts.add(jsonobject1.optString("like_count"));
                        fragment.imageIds.add(jsonobject1.optString("id_place_image"));
                        fragment.imageCaptions.add(jsonobject1.optString("place_image_caption"));
                    }
                }
                fragment.place.imageUrlList = fragment.imageUrls;
                fragment.place.imageLikeList_innerSpace = fragment.imageLikeCounts;
                fragment.place.imageIdList_innerSpace = fragment.imageIds;
                fragment.place.imageCaptions_innerSpace = fragment.imageCaptions;
                // looks up the second data entry; a missing entry yields null
                jsonarray.optJSONObject(1);
                fragment.place.latLng = placeObject.getString("coordinate");
                fragment.places.add(fragment.place);
                // places is the same list object given to the adapter in onCreateView; the adapter
                // is notified once per place but is attached to the RecyclerView only after the
                // loop.
                fragment.adapter.notifyDataSetChanged();
            }
            fragment.recyclerView.setAdapter(fragment.adapter);
            fragment.appController.pageLoadIdle = true;
        } catch (Exception e) {
            // Reached by any exception during parsing; places parsed before the failure stay in
            // the list, but the list is hidden.
            fragment.noDataText.setVisibility(View.VISIBLE);
            fragment.recyclerView.setVisibility(View.GONE);
            e.printStackTrace();
            fragment.progressDialog.cancel();
            Log.i("clientimages222", e.toString());
            // pageLoadIdle is set here as well, so the flag ends true whether or not parsing
            // succeeds.
            fragment.appController.pageLoadIdle = true;
            org.aviran.cookiebar2.b.a(fragment.getActivity()).b().c()
                    .a(3500L).a("\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a")
                    .a(R.color.alert_danger).d();
            fragment.requestDone = false;
        }
    }

    private final PlacesFragment fragment;
}
