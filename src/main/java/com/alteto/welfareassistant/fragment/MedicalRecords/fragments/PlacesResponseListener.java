/*
 * Parses the places reply into ClientModel objects, appends them to the fragment's places list and
 * then attaches the adapter. Each element of data becomes one place: plain fields come from its
 * keys, entries in its own data array set the client types, opening and closing text, address and
 * tag list, and its images array fills the image fields and lists. The fragment's place, tagIds,
 * dat and image lists serve as scratch fields, so each place gets fresh lists before it is filled.
 * On errors the same fixed message is passed through the cookiebar2 b chain and loaded is set
 * false.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords.fragments;

import android.util.Log;

import com.android.volley.Response;
import com.alteto.welfareassistant.utility.model.ClientModel;

import org.aviran.cookiebar2.b;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import com.alteto.welfareassistant.R;

final class PlacesResponseListener implements Response.Listener
{
    final NearbyPlacesFragment fragment;

    PlacesResponseListener(NearbyPlacesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object obj)
    {
        final String values = (String) obj;
        Log.i("response_drplace",values.toString());
        // A fresh tag list is made for each place parsed below and given to it as its services.
        fragment.tagIds = new ArrayList<>();
        fragment.loaded = true;
        JSONObject obje = null;
        Log.i("wholeresponse",values.toString());
        try {
            obje = new JSONObject((String) values);
        } catch (JSONException e) {
            // A reply that is not JSON cancels the loading dialog and sets loaded false.
            fragment.progress.cancel();

            fragment.loaded = false;
            b.a(fragment.getActivity()).b().c().a(3500L)
                    .a("خطا در دریافت اطلاعات")
                    .a(R.color.alert_danger).d();


            e.printStackTrace();
        }
        try {
            JSONArray arr = obje.getJSONArray("data");

            // Places are appended in reply order, and places is not cleared first, so a second
            // reply adds to the rows already there.
            for (int i = 0; i < arr.length(); i++) {
                JSONObject object = arr.getJSONObject(i);

                // getJSONArray throws if an element has no data array, which ends the loop; places
                // already parsed stay in the list, but the adapter is not attached.
                JSONArray tagarr = object.getJSONArray("data");
                fragment.place = new ClientModel();
                // Each place gets a fresh list, because the previous list is already held by the
                // last place's services.
                fragment.tagIds = new ArrayList<>();

                // optString returns an empty string for a missing key, so absent fields become
                // empty instead of failing.
                fragment.place.name = object.optString("name");
                fragment.place.phoneNumber = object.optString("phone");
                fragment.place.placeId = object.optString("id");
                fragment.place.likeCount = object.optString("like_count");
                fragment.place.dislikeCount = object.optString("dislike_count");
                fragment.place.instagram = object.optString("instagram");
                fragment.place.website = object.optString("website");
                fragment.place.rate = object.optString("rate");
                fragment.place.commentCount = object.optString("comment_count");
                for (int j = 0; j < tagarr.length(); j++) {

                    fragment.dat = tagarr.getJSONObject(j);
                    // Each entry is tested against every type_id check below; if a type_id
                    // repeats, the last entry wins for single fields, while type 74 values
                    // accumulate in order.
                    if (fragment.dat.optString("type_id").equals("9")) {
                        fragment.place.clientType = fragment.dat.optString("value_id");
                        Log.i("group_value_id", fragment.dat.optString("value_id"));
                    }
                    if (fragment.dat.optString("type_id").equals("1")) {
                        fragment.place.mainClientType = fragment.dat.optString("value_id");
                        Log.i("group_value_id", fragment.dat.optString("value_id"));
                    }
                    if (fragment.dat.optString("type_id").equals("7")) {
                        fragment.place.opensTime = fragment.dat.optString("text");
                        Log.i("closestime", fragment.place.opensTime);
                    }
                    if (fragment.dat.optString("type_id").equals("74")) {
                        fragment.tagIds.add(fragment.dat.optString("value_id"));
                        Log.i("group_value_id", fragment.dat.optString("value_id"));
                    }
                    if (fragment.dat.optString("type_id").equals("8")) {
                        fragment.place.closesTime = fragment.dat.optString("text");
                        Log.i("closestime", "-" + fragment.place.closesTime);
                    }
                    if (fragment.dat.optString("type_id").equals("10")) {
                        fragment.place.address = fragment.dat.optString("text");
                    }
                    // places of client type 784 get the pharmacy label in front of their name, once
                    if (fragment.dat.optString("type_id").equals("9") && fragment.dat.optString("value_id").equals("784")) {
                        // For names over 8 characters, the trimmed first 8 are compared with the
                        // label and the prefix is added only if they differ; names of 8 or fewer
                        // always get the prefix.
                        if (fragment.place.name.length() > 8) {
                            Log.i("daroo", fragment.place.name.trim().substring(0, 8));
                            if (!fragment.place.name.trim().substring(0, 8).equals("داروخانه")) {
                                fragment.place.name = "داروخانه " + fragment.place.name;
                            }
                        } else {
                            fragment.place.name = "داروخانه " + fragment.place.name;
                        }
                    }
                }
                fragment.place.services = fragment.tagIds;
                JSONArray objectDataStr = new JSONArray(object.optString("data"));
                // images is parsed from its text form, so a missing key gives an empty string and
                // new JSONArray throws, which ends the loop.
                JSONArray objectImage = new JSONArray(object.optString("images"));

                // The first image supplies the thumbnail and main image fields; getString throws
                // if any of its five keys is missing.
                if (objectImage.length() != 0) {
                    JSONObject objectImageJ = objectImage.getJSONObject(0);
                    fragment.place.context = fragment.getActivity();
                    fragment.place.imageUrl = objectImageJ.getString("place_image_thumb");
                    fragment.place.imageUrlMain = objectImageJ.getString("place_image_full");
                    fragment.place.imageId = objectImageJ.getString("id_place_image");
                    fragment.place.imageLikeCount = objectImageJ.getString("like_count");
                    fragment.place.imageType = objectImageJ.getString("place_image_type");
                }
                // Each place gets new lists for the same reason as tagIds, and they stay empty
                // when the place has no images.
                fragment.imageurls = new ArrayList<>();
                fragment.like = new ArrayList<>();
                fragment.ids = new ArrayList<>();
                fragment.captions = new ArrayList<>();

                if (objectImage.length() != 0) {
                    for (int j = 0; j < objectImage.length(); j++) {
                        JSONObject eachImageObject = objectImage.getJSONObject(j);
                        fragment.imageurls.add(eachImageObject.optString("place_image_full"));
                        fragment.like.add(eachImageObject.optString("like_count"));
                        fragment.ids.add(eachImageObject.optString("id_place_image"));
                        fragment.captions.add(eachImageObject.optString("place_image_caption"));
                    }
                }
                fragment.place.imageUrlList = fragment.imageurls;
                fragment.place.imageLikeList_innerSpace = fragment.like;
                fragment.place.imageIdList_innerSpace = fragment.ids;
                fragment.place.imageCaptions_innerSpace = fragment.captions;


                objectDataStr.optJSONObject(1);
                // coordinate is required; getString throws when it is absent, which ends the loop.
                fragment.place.latLng = object.getString("coordinate");
                fragment.places.add(fragment.place);

                // The adapter is notified of each addition, though it is attached to the recycler
                // only after the loop finishes.
                fragment.placesAdapter.notifyDataSetChanged();
            }

            fragment.places_toplist.setAdapter(fragment.placesAdapter);
            // pageLoadIdle is set true on both the success and the failure path.
            fragment.controller.pageLoadIdle = true;
        } catch (Exception e) {
            e.printStackTrace();
            fragment.progress.cancel();

            Log.i("clientimages222", e.toString());
            fragment.controller.pageLoadIdle = true;
            b.a(fragment.getActivity()).b().c().a(3500L)
                    .a("خطا در دریافت اطلاعات")
                    .a(R.color.alert_danger).d();

            fragment.loaded = false;
        }
    }
}
