/*
 * Shows the signed-in employee's profile screen and lets them replace or remove their profile
 * picture on the server. On creation it fills in the name from UserPrefs, fetches the current
 * picture through loadProfileImage, and wires up taps. The camera icon or the picture's popup menu
 * opens an options panel, whose gallery and camera entries start external pickers. Their results
 * arrive in onActivityResult, which Base64-encodes the bitmap and passes it to uploadImage; a
 * delete from the popup also goes through uploadImage. Both requests encrypt their JSON body and
 * decrypt the reply with the user's melli code, and a successful upload calls loadProfileImage
 * again, which stores the picture in UserPrefs before showProfileImage draws it.
 */
package com.alteto.welfareassistant.activity.Drawer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.utility.ApiUrls;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.CryptoHelper;
import com.alteto.welfareassistant.utility.LoadingDialog;
import com.alteto.welfareassistant.utility.image.ImageEncoder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import org.aviran.cookiebar2.CookieBar;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawerProfile extends BaseActivity {

    /**
     * Session store read for the displayed name, the melli code used by every encrypt and decrypt
     * call, the employee id and the cached picture fields.
     */
    UserPrefs userSession;
    private CircleImageView profileImageView;
    private TextView employeeNameView, employeeCostView;
    private ImageView cameraButton;
    private RelativeLayout photoOptionsPanel;
    private ProgressBar progressBar;
    private LinearLayout galleryLayout, cameraLayout;
    /**
     * Holds the most recently picked or captured bitmap; it is overwritten on each successful pick
     * before being encoded.
     */
    private Bitmap selectedBitmap;
    private ImageEncoder imageEncoder;
    private final String imageBaseUrl = "http://api.example/images/prescription/";
    /**
     * Supplies the request headers for both the upload and the avatar request, so both calls send
     * the same header set.
     */
    private AppUtils sessionHeaders;
    /**
     * Modal wait dialog shown only while uploadImage runs; both its success and error callbacks
     * cancel it.
     */
    private LoadingDialog progressDialog;

    @Override
    public void onBackPressed() {
        // When the photo options panel is open, the first back press only closes it, and a second
        // press leaves the screen.
        if (photoOptionsPanel.getVisibility() == View.VISIBLE) {
            photoOptionsPanel.setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_profile);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        progressBar = findViewById(R.id.progress);
        imageEncoder = new ImageEncoder(this);
        sessionHeaders = new AppUtils(this);
        LoadingDialog.ProgressDialogBuilder dialogBuilder = new LoadingDialog.ProgressDialogBuilder();
        dialogBuilder.context = this;
        dialogBuilder.messageResId = R.string.wait;
        // The dialog must exist before any upload can start, because uploadImage calls show() on
        // it without a null check.
        progressDialog = dialogBuilder.create();

        //setup toolbar and back arrow image
        AppUtils.applyToolbar(this, false, "نمایه من");
        AppUtils.setupBackArrow(this);

        userSession = new UserPrefs(this);
        profileImageView = findViewById(R.id.profile_image);
        employeeNameView = findViewById(R.id.employee_name);
        employeeCostView = findViewById(R.id.employee_cost);
        employeeNameView.setText(userSession.getFirstName() + " " + userSession.getLastName());
        employeeCostView.setText("موجودی: 0.000.000");

        cameraButton = findViewById(R.id.camera);
        photoOptionsPanel = findViewById(R.id.galcam);
        galleryLayout = findViewById(R.id.galleryTxt);
        cameraLayout = findViewById(R.id.cameraTxt);
        // Called before the click listeners are attached; the network request runs asynchronously,
        // so the listeners are in place long before the reply arrives.
        loadProfileImage();

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoOptionsPanel.setVisibility(View.VISIBLE);
            }
        });

        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the tapped picture and is rebuilt from
                // R.menu.popup_profile_image on every tap.
                PopupMenu popup = new PopupMenu(DrawerProfile.this, v);
                popup.getMenuInflater().inflate(R.menu.popup_profile_image, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        String titleStr = item.getTitle().toString();
                        // Matches on the item's visible title text rather than its id, so changing
                        // either title in the menu resource stops its case from matching and the
                        // tap silently does nothing.
                        switch (titleStr) {
                            case "انتخاب عکس":
                                photoOptionsPanel.setVisibility(View.VISIBLE);
                                break;
                            case "حذف عکس":
                                Log.d("dgsdjgt", "hazf");
                                // A delete request sends an empty image string with the delete
                                // flag set; getBody ignores imageData in this case anyway.
                                uploadImage("", true);
                                break;
                        }
                        return true;
                    }
                });
                Menu menu = popup.getMenu();
                for (int i = 0; i < menu.size(); i++) {
                    menu.getItem(i);
                }
                popup.show();
            }
        });

        photoOptionsPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the panel's background dismisses it, just like the back button does.
                photoOptionsPanel.setVisibility(View.GONE);
            }
        });

        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // skipLock is set before leaving for the external camera app; onResume clears it
                // when this screen returns.
                skipLock = true;
                // Request code 2 marks camera results, which onActivityResult tells apart from
                // gallery results (code 1).
                startActivityForResult(intent, 2);
                ActivityCompat.requestPermissions(DrawerProfile.this, new String[]{Manifest.permission.CAMERA}, 2);
            }
        });
        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                skipLock = true;
                // Request code 1 marks gallery results in onActivityResult.
                startActivityForResult(galleryIntent, 1);
            }
        });
    }

    @Override
    public void onResume() {
        // The flag is cleared before super.onResume() runs, so the base class's onResume always
        // sees it as false.
        if (skipLock) {
            skipLock = false;
        }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The options panel is hidden for every result, including cancellations and failures.
        photoOptionsPanel.setVisibility(View.GONE);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri selectedImageUri = data.getData();
            InputStream imageStream = null;
            try {
                // openInputStream can throw FileNotFoundException, which is caught below; in that
                // case nothing is uploaded and no message is shown.
                imageStream = getContentResolver().openInputStream(selectedImageUri);
                // Decodes the picked image at full resolution, so a large photo gives a large
                // Base64 payload in the upload body.
                final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                selectedBitmap = selectedImage;
                String encodedImage = ImageEncoder.toBase64(selectedBitmap);
                uploadImage(encodedImage, false);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            Log.i("CAMERAqq", "OK");
            // Without an output location, the camera app returns only a small preview bitmap in
            // the "data" extra, and that preview is what gets uploaded.
            selectedBitmap = (Bitmap) data.getExtras().get("data");
            String encodedImage = ImageEncoder.toBase64(selectedBitmap);
            uploadImage(encodedImage, false);
        } else if (requestCode == 2) {
            CookieBar.build(DrawerProfile.this).b().c()
                    .setDuration(3500L).a("عکسی گرفته نشد!")
                    .a(R.color.alert_warning).d();
        } else {
            // Covers a gallery result without RESULT_OK and any other request code, all shown with
            // the same warning text.
            CookieBar.build(DrawerProfile.this).b().c()
                    .setDuration(3500L).a("تصویری انتخاب نشد!")
                    .a(R.color.alert_warning).d();
        }
    }

    /**
     * Posts a new picture, or a delete request, to the server and refreshes the displayed picture
     * when the server agrees. Delete is true only from the popup menu, where imageData is empty.
     */
    private void uploadImage(final String imageData, final boolean delete) {
        progressDialog.show();
        StringRequest postReq = new StringRequest(Request.Method.POST,
                "https://api.example/mobile/employee/setemployeeimage",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String responseString = response;

                        try {
                            // The reply is decrypted with the same melli code used to encrypt the
                            // request body; a JSONException from the decrypted text is only
                            // printed, and the dialog is still cancelled below.
                            responseString = CryptoHelper.decrypt(userSession.getMelliCode(), response);
                            JSONObject jRoot = new JSONObject(responseString);
                            boolean flag = jRoot.getBoolean("flag");
                            if (flag) {
                                // On success the picture is not drawn locally from imageData; it
                                // is fetched again from the server, so what is shown always
                                // matches the server's copy.
                                loadProfileImage();
                            } else {
                                String msg;
                                // The failure message depends on which action was requested: one
                                // text for a failed save, another for a refused delete.
                                if (!delete)
                                    msg = "عکس مورد نظر ذخیره نشد!";
                                else
                                    msg = "عکس اصلی شما قابل حذف شدن نیست!";
                                CookieBar.build(DrawerProfile.this).b().c()
                                        .setDuration(3500L).a(msg)
                                        .a(R.color.alert_danger).d();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Log.d("gfjbdfgn", responseString);
                        // Placed after the try/catch so the dialog closes whether or not the reply
                        // could be parsed.
                        progressDialog.cancel();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A 403 status also calls lockHelper.logout(), and the connection alert is
                        // still shown after it.
                        if (getStatusCode(error) == 403) {
                            lockHelper.logout();
                        }
                        CookieBar.build(DrawerProfile.this).b().c()
                                .setDuration(3500L).a("خطا!\u200c لطفا اتصال اینترنت را بررسی کنید!")
                                .a(R.color.alert_danger).d();
                        progressDialog.cancel();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return sessionHeaders.getHeaders();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // For an upload the plain body is {"data": <base64>, "delete": "0"}; for a delete
                // it is {"data": "", "delete": "1"}. It is then encrypted before sending.
                if (!delete) {
                    params.put("data", imageData);
                    params.put("delete", "0");
                } else {
                    params.put("data", "");
                    params.put("delete", "1");
                }

                JSONObject jsonObject = new JSONObject(params);
                String encryptedToSend = null;
                try {
                    encryptedToSend = CryptoHelper.encrypt(userSession.getMelliCode(), jsonObject.toString());
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
                // The body is sent as the encrypted string's bytes using the platform default
                // charset.
                return encryptedToSend.getBytes();
            }

            @Override
            public String getBodyContentType() {
                // Declares a plain-text body because the payload is ciphertext rather than raw
                // JSON.
                return "application/text";
            }

        };

        int socketTimeout = 60000;// 60 seconds
        // Sets a 60-second timeout with one retry. With Volley's default backoff multiplier of 1,
        // the retry waits up to 60000 + 60000 × 1 = 120000 ms, so a failing upload can take about
        // three minutes before onErrorResponse runs.
        RetryPolicy policy = new DefaultRetryPolicy(
                socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postReq.setRetryPolicy(policy);

        Volley.newRequestQueue(this).add(postReq);
    }

    /**
     * Asks the server for the current avatar, stores it in UserPrefs and draws it. It uses
     * Volley's default retry policy and shows no dialog, and its error callback only logs.
     */
    public final void loadProfileImage() {
        StringRequest postReq = new StringRequest(Request.Method.POST,
                "https://api.example/mobile/employee/avatar",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String responseString = response;
                        Log.d("responseloading", String.valueOf(responseString));
                        // Decryption runs outside the try block, so only JSON parsing errors are
                        // caught here.
                        responseString = CryptoHelper.decrypt(userSession.getMelliCode(), responseString);
                        Log.d("responseloading", String.valueOf(responseString));

                        try {
                            JSONObject jRoot = new JSONObject(responseString);
                            boolean flag = jRoot.getBoolean("flag");
                            String flagCode = jRoot.getString("flag_code");
                            // flag_text is read only to make sure the key is present; a reply
                            // without it throws JSONException and skips every branch below.
                            jRoot.getString("flag_text");

                            if (flag) {
                                if (flagCode.equals("17")) {
                                    // image comes back as base64 data: store it and show it
                                    final String avatar = jRoot.getString("image_data");
                                    userSession.setImage(avatar);
                                    // Storing "-" in one field and real data in the other is the
                                    // convention showProfileImage relies on: image "-" means load
                                    // from the stored URL instead.
                                    userSession.setImageUrl("-");

                                    showProfileImage();

                                } else if (flagCode.equals("22")) {
                                    // image comes back as a name: build its url, store it and show it
                                    final String avatarName = jRoot.getString("image_data");
                                    userSession.setImage("-");
                                    // The URL is built by ApiUrls from the employee id and the
                                    // returned name.
                                    userSession.setImageUrl(ApiUrls.getProfileImageUrl(userSession.getEmployeeId(), avatarName));

                                    showProfileImage();
                                }
                            } else {
                                // When the server reports failure, the cached image data is marked
                                // "-", but nothing is redrawn, so the view keeps whatever it
                                // showed before.
                                userSession.setImage("-");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("errorloading", String.valueOf(error));
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return sessionHeaders.getHeaders();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The request body is just {"get": "profileImage"}, encrypted with the melli code
                // like the upload body.
                params.put("get", "profileImage");

                JSONObject jsonObject = new JSONObject(params);
                String encryptedToSend = null;
                try {
                    encryptedToSend = CryptoHelper.encrypt(userSession.getMelliCode(), jsonObject.toString());
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
                return encryptedToSend.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/text";
            }

        };

        Volley.newRequestQueue(this).add(postReq);
    }

    public final void showProfileImage() {
        // Any value other than "-" is treated as Base64 image data and decoded straight into a
        // bitmap; if the bytes do not decode, BitmapFactory returns null and the view is cleared.
        if (!userSession.getImage().equals("-")) {
            byte[] decodedString = Base64.decode(userSession.getImage(), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            profileImageView.setImageBitmap(decodedByte);
        } else {
            // The spinner is shown only on the URL path and is hidden by the listener, whether the
            // load succeeds or fails.
            progressBar.setVisibility(View.VISIBLE);
            Glide
                    .with(this)
                    .load(userSession.prefs.getString("imgUrl", "0"))
                    .dontAnimate()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            // Returning false in both callbacks lets Glide go on with its normal
                            // handling, so the image, or the placeholder on failure, is still set
                            // on the view.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .override(900, 900)
                    .placeholder(R.drawable.avatar_profile)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(profileImageView);
        }
    }
}
