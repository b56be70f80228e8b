/*
 * Decrypts the avatar reply with the user's stored code, parses it as JSON and writes the result
 * into the shared user prefs, where "-" marks an empty image or URL.
 */
package com.alteto.welfareassistant.utility;

import com.android.volley.Response;
import com.alteto.welfareassistant.prefs.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public final class AvatarResponseListener implements Response.Listener {
    final AvatarRepository avatarRepository;

    public AvatarResponseListener(AvatarRepository avatarRepository) {
        this.avatarRepository = avatarRepository;
    }

    @Override
    public final void onResponse(Object body) {
        String response = (String) body;
        AvatarRepository avatarRepository = this.avatarRepository;

        String decrypted = CryptoHelper.decrypt(UserPrefs.getMelliCode(), response);

        // All of flag, flag_code and flag_text are read before any setter runs, so a reply missing
        // one of them throws JSONException and leaves the prefs unchanged.
        try {
            JSONObject reply = new JSONObject(decrypted);
            boolean flag = reply.getBoolean("flag");
            String flag_code = reply.getString("flag_code");
            String flag_text = reply.getString("flag_text");
            if (flag) {

                // Code 17 stores image_data directly as the image and clears the URL. Code 22
                // treats image_data as a name, clears the image and stores a URL built from the
                // employee id. Other codes change nothing.
                if (flag_code.equals("17")) {
                    String image_data = reply.getString("image_data");
                    avatarRepository.userPrefs.setImage(image_data);
                    avatarRepository.userPrefs.setImageUrl("-");
                } else if (flag_code.equals("22")) {
                    String imageName = reply.getString("image_data");
                    avatarRepository.userPrefs.setImage("-");
                    avatarRepository.userPrefs.setImageUrl(ApiUrls.getProfileImageUrl(avatarRepository.userPrefs.getEmployeeId(), imageName));
                }

            } else {
                // Only the image is reset here; the stored URL keeps its old value.
                avatarRepository.userPrefs.setImage("-");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
