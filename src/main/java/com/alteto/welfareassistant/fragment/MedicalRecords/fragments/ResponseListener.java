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

/**
 * Turns the places response into ClientModel entries on the fragment's list. Any parse failure
 * hides the list, shows the no-data text and an error bar, and resets requestDone.
 */
final class ResponseListener
        implements Response.Listener<String> {

    ResponseListener(PlacesFragment PlacesFragment) {
        this.literalthis = PlacesFragment;
    }

    @Override
    public final void onResponse(String response) {
        Log.i("response_drplace", response.toString());
        // requestDone is set on receipt and set back to false on both failure paths below.
        literalthis.requestDone = true;
        Log.i("wholeresponse", response.toString());
        JSONObject jsonobject;
        try {
            // When parsing fails, jsonobject is left null, so the next block also ends in its
            // catch.
            jsonobject = new JSONObject(response);
        } catch (JSONException jsonexception) {
            literalthis.progressDialog.cancel();
            literalthis.requestDone = false;
            org.aviran.cookiebar2.b.a(literalthis.getActivity()).b().c()
                    .a(3500L).a("\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a")
                    .a(R.color.alert_danger).d();
            literalthis.noDataText.setVisibility(View.VISIBLE);
            literalthis.recyclerView.setVisibility(View.GONE);
            jsonexception.printStackTrace();
            jsonobject = null;
        }
        try {
            JSONArray dataArray = jsonobject.getJSONArray("data");
            // An empty array shows the no-data text, but the adapter is still attached and
            // soundEnabled is still set.
            if (dataArray.length() == 0) {
                literalthis.noDataText.setVisibility(View.VISIBLE);
                literalthis.recyclerView.setVisibility(View.GONE);
            }
            for (int j = 0; j < dataArray.length(); j++) {
                // A new typeIds list and a new ClientModel are made per place, because places
                // keeps references and would otherwise share one object.
                literalthis.typeIds = new ArrayList<>();
                JSONObject placeObject = dataArray.getJSONObject(j);
                JSONArray placeData = placeObject.getJSONArray("data");
                literalthis.place = new ClientModel();
                literalthis.place.name = placeObject.optString("name");
                literalthis.place.phoneNumber = placeObject.optString("phone");
                literalthis.place.placeId = placeObject.optString("id");
                literalthis.place.likeCount = placeObject.optString("like_count");
                literalthis.place.dislikeCount = placeObject.optString("dislike_count");
                literalthis.place.instagram = placeObject.optString("instagram");
                literalthis.place.website = placeObject.optString("website");
                literalthis.place.rate = placeObject.optString("rate");
                literalthis.place.commentCount = placeObject.optString("comment_count");
                // Entries are picked out by type_id. For type 74 the values collect into services;
                // every other type keeps the value of its last match.
                for (int i = 0; i < placeData.length(); i++) {
                    literalthis.currentItem = placeData.getJSONObject(i);
                    if (literalthis.currentItem.optString("type_id").equals("9")) {
                        literalthis.place.clientType = literalthis.currentItem.optString("value_id");
                        Log.i("group_value_id", literalthis.currentItem.optString("value_id"));
                    }
                    if (literalthis.currentItem.optString("type_id").equals("1")) {
                        literalthis.place.mainClientType = literalthis.currentItem.optString("value_id");
                        Log.i("group_value_id", literalthis.currentItem.optString("value_id"));
                    }
                    if (literalthis.currentItem.optString("type_id").equals("7")) {
                        literalthis.place.opensTime = literalthis.currentItem.optString("text");
                        Log.i("closestime", literalthis.place.opensTime);
                    }
                    if (literalthis.currentItem.optString("type_id").equals("74")) {
                        literalthis.typeIds.add(literalthis.currentItem.optString("value_id"));
                        Log.i("group_value_id", literalthis.currentItem.optString("value_id"));
                    }
                    if (literalthis.currentItem.optString("type_id").equals("8")) {
                        literalthis.place.closesTime = literalthis.currentItem.optString("text");
                        Log.i("closestime", "-" + literalthis.place.closesTime);
                    }
                    if (literalthis.currentItem.optString("type_id").equals("10")) {
                        literalthis.place.address = literalthis.currentItem.optString("text");
                    }
                    // value 784 of type 9: prefix the name with the pharmacy label unless it already starts with it
                    if (literalthis.currentItem.optString("type_id").equals("9")
                            && literalthis.currentItem.optString("value_id").equals("784")) {
                        // The label is 8 characters long, so only longer names are compared
                        // against their first 8 characters. Shorter names always get the prefix.
                        if (literalthis.place.name.length() > 8) {
                            Log.i("daroo", literalthis.place.name.trim().substring(0, 8));
                            if (!literalthis.place.name.trim().substring(0, 8)
                                    .equals("\u062f\u0627\u0631\u0648\u062e\u0627\u0646\u0647")) {
                                literalthis.place.name = "\u062f\u0627\u0631\u0648\u062e\u0627\u0646\u0647 " + literalthis.place.name;
                            }
                        } else {
                            literalthis.place.name = "\u062f\u0627\u0631\u0648\u062e\u0627\u0646\u0647 " + literalthis.place.name;
                        }
                    }
                }
                literalthis.place.services = literalthis.typeIds;
                // This reparses "data" from its string form. It is used only by the index check
                // below.
                JSONArray jsonarray = new JSONArray(placeObject.optString("data"));
                JSONArray jsonarray1 = new JSONArray(placeObject.optString("images"));
                // Only the first image fills the single-image fields. getString throws when any of
                // these keys is missing, which ends the whole parse.
                if (jsonarray1.length() != 0) {
                    JSONObject jsonobject1 = jsonarray1.getJSONObject(0);
                    literalthis.place.context = literalthis.getActivity();
                    literalthis.place.imageUrl = jsonobject1.getString("place_image_thumb");
                    literalthis.place.imageUrlMain = jsonobject1.getString("place_image_full");
                    literalthis.place.imageId = jsonobject1.getString("id_place_image");
                    literalthis.place.imageLikeCount = jsonobject1.getString("like_count");
                    literalthis.place.imageType = jsonobject1.getString("place_image_type");
                }
                // The lists are made fresh per place so that each ClientModel keeps its own.
                literalthis.imageUrls = new ArrayList<>();
                literalthis.imageLikeCounts = new ArrayList<>();
                literalthis.imageIds = new ArrayList<>();
                literalthis.imageCaptions = new ArrayList<>();
                // optString turns missing keys into empty strings here, so one incomplete image
                // does not abort the list.
                if (jsonarray1.length() != 0) {
                    for (int i = 0; i < jsonarray1.length(); i++) {
                        JSONObject jsonobject1 = jsonarray1.getJSONObject(i);
                        literalthis.imageUrls.add(jsonobject1.optString("place_image_full"));
                        literalthis.imageLikeCounts.add(jsonobject1.optString("like_count"));
                        literalthis.imageIds.add(jsonobject1.optString("id_place_image"));
                        literalthis.imageCaptions.add(jsonobject1.optString("place_image_caption"));
                    }
                }
                literalthis.place.imageUrlList = literalthis.imageUrls;
                literalthis.place.imageLikeList_innerSpace = literalthis.imageLikeCounts;
                literalthis.place.imageIdList_innerSpace = literalthis.imageIds;
                literalthis.place.imageCaptions_innerSpace = literalthis.imageCaptions;
                // looks up the second data entry; a missing entry yields null
                jsonarray.optJSONObject(1);
                // A place without "coordinate" throws here, and the whole list is dropped.
                literalthis.place.latLng = placeObject.getString("coordinate");
                literalthis.places.add(literalthis.place);
                // Notifies for every place while the adapter is not yet attached to the
                // RecyclerView.
                literalthis.adapter.notifyDataSetChanged();
            }
            // Attaching only after the loop means the list appears once it is complete.
            literalthis.recyclerView.setAdapter(literalthis.adapter);
            literalthis.appController.soundEnabled = true;
        } catch (Exception e) {
            // Places parsed before the failure stay in the list but are hidden.
            literalthis.noDataText.setVisibility(View.VISIBLE);
            literalthis.recyclerView.setVisibility(View.GONE);
            e.printStackTrace();
            literalthis.progressDialog.cancel();
            Log.i("clientimages222", e.toString());
            literalthis.appController.soundEnabled = true;
            org.aviran.cookiebar2.b.a(literalthis.getActivity()).b().c()
                    .a(3500L).a("\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a")
                    .a(R.color.alert_danger).d();
            literalthis.requestDone = false;
        }
    }

    private final PlacesFragment literalthis;
}
