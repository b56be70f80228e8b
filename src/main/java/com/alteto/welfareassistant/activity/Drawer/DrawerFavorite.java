/*
 * Shows the user's bookmark folders and the places saved in each, loading and changing them
 * through Volley POST requests to a remote API. onCreate binds the views and listeners, then calls
 * loadFolders, which fills folders for folderAdapter. Tapping a folder calls loadBookmarks with
 * that row's index; it fills places for placeAdapter and assigns the same list to app.services.
 * Long presses open popups that post delete requests and then reload the list they changed. The
 * add-folder form posts a name with the icon chosen among ten emoji views. Two overlay panels, the
 * bookmark list and the folder form, are shown and hidden through visibility, and the back key
 * closes them in that order.
 */
package com.alteto.welfareassistant.activity.Drawer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.activity.FormBuilderEngine.MedicalCenter.PlacesPagesActivity;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.CustomTypeFaceSpan;
import com.alteto.welfareassistant.utility.LoadingDialog;
import com.alteto.welfareassistant.utility.RecyclerItemClickListener;
import com.alteto.welfareassistant.utility.Volley.Controller;
import com.alteto.welfareassistant.utility.adapter.EdibleSearchAdapter;
import com.alteto.welfareassistant.utility.adapter.FolderAdapter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.ClientModel;
import com.alteto.welfareassistant.utility.model.FolderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.aviran.cookiebar2.CookieBar;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All screen state lives in fields shared by the anonymous listeners and the response callbacks.
 * The callbacks write straight to views, so they rely on onCreate having bound every view before
 * any request is sent.
 */
public class DrawerFavorite extends BaseActivity {
    private FolderAdapter folderAdapter;
    private RecyclerView folderList,bookmarkList;
    private LinearLayout addFolderLayout,linearBack;
    EditText folderNameInput;
    private Button okButton,cancelButton,returnButton;
    RelativeLayout secondParent;
    private RelativeLayout bookmarksParent;
    /**
     * Scratch holders reused for each JSON entry while a folder or bookmark response is parsed.
     * They keep only the last entry seen and carry nothing from one call to the next.
     */
    private JSONObject currentFolderJson,currentItemJson;
    private ImageView emojiIcon1,emojiIcon2,emojiIcon3,emojiIcon4,emojiIcon5,emojiIcon6,emojiIcon7,emojiIcon8,emojiIcon9,emojiIcon10;
    UserPrefs session;
    private ClientModel currentPlace;
    /**
     * The bookmark list of the open folder. placeAdapter is built on this list object in onCreate,
     * and a successful loadBookmarks also stores it in app.services, so clearing it empties the
     * data behind both.
     */
    private ArrayList<ClientModel> places;
    private FolderItem currentFolder;
    private ArrayList<String> placeImageUrls,placeImageLikes,placeImageIds,placeImageCaptions,folderTitles,placeTags;
    private EdibleSearchAdapter placeAdapter;
    public static boolean bookmarksPending = true;
    private RecyclerView.LayoutManager bookmarkLayoutManager;
    private TextView folderEmptyText,bookmarkEmptyText,folderErrorText,bookmarkErrorText;
    /**
     * Backs folderAdapter, so its order is the row order; the position values from folder clicks
     * and long presses are used directly as indexes into it.
     */
    ArrayList<FolderItem> folders;
    private ArrayList<Integer> folderIcons;
    /**
     * Icon id posted as icon_id when a folder is created, a string from "1" to "10" matching emoji
     * views 1 to 10; it starts at "1" to agree with the tint set on emojiIcon1 in onCreate.
     */
    String selectedType = "1";
    private ProgressBar folderProgress, bookmarkProgress;
    // Blocks opening a second popup until the current one is dismissed
    private boolean popupAllowed = true;
    private LinearLayoutManager folderLayoutManager;
    /**
     * Index into folders of the last folder opened; a successful bookmark deletion reloads this
     * folder.
     */
    int selectedFolderPosition = 0;
    public Controller app;
    LoadingDialog progressDialog;
    private FontApplier fontApplier;

    /**
     * Closes the innermost layer first. With both panels visible, the first press hides only the
     * bookmark panel, the second hides the folder form, and only a third leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (bookmarksParent.getVisibility() == View.VISIBLE){
            bookmarksParent.setVisibility(View.GONE);
        }else  if (secondParent.getVisibility()==View.VISIBLE) {
            secondParent.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }


    /**
     * Binds every view, creates the adapters on the shared lists, starts the first folder fetch
     * and installs all listeners. The adapters must exist before loadFolders runs, because its
     * callback attaches folderAdapter to folderList.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_favorite);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppUtils.applyToolbar(this, false, "نشان شده ها");
        AppUtils.setupBackArrow(this);

        folderTitles = new ArrayList<>();
        folderIcons = new ArrayList<>();
        folders = new ArrayList<>();
        // The builder's fields are set before create(), so the dialog is built with this activity
        // as context and the wait string as its message.
        LoadingDialog.ProgressDialogBuilder dialogBuilder = new LoadingDialog.ProgressDialogBuilder();
        dialogBuilder.context = this;
        dialogBuilder.messageResId = R.string.wait;
        progressDialog = dialogBuilder.create();

        // Requires the application object to be a Controller; any other application class fails
        // this cast with a ClassCastException while the screen opens.
        app = (Controller)getApplication();

        folderEmptyText = findViewById(R.id.folder_list_empty);
        folderErrorText = findViewById(R.id.folder_list_error);
        bookmarkErrorText = findViewById(R.id.error_folder);
        folderProgress = findViewById(R.id.progressbar_my_list);
        bookmarkProgress = findViewById(R.id.progressbar_bookmarks);
        bookmarkEmptyText = findViewById(R.id.empty_folder);
        linearBack = findViewById(R.id.linearBack);

        folderLayoutManager= new LinearLayoutManager(this);
        currentPlace = new ClientModel();
        places = new ArrayList<>();
        placeAdapter = new EdibleSearchAdapter(places,this,false);
        folderList =  findViewById(R.id.myfolder_lists);
        bookmarkList = findViewById(R.id.bookmarks);
        addFolderLayout = findViewById(R.id.add_folder);
        folderNameInput = findViewById(R.id.folder_name_et);
        okButton = findViewById(R.id.okBtn);
        cancelButton = findViewById(R.id.cancelBtn);
        returnButton = findViewById(R.id.returnBtn);
        secondParent = findViewById(R.id.second_parent);
        bookmarksParent = findViewById(R.id.bookmarks_parent);
        folderAdapter = new FolderAdapter(this,folders);

        emojiIcon1 = findViewById(R.id.emoji_1);
        emojiIcon2 = findViewById(R.id.emoji_2);
        emojiIcon3 = findViewById(R.id.emoji_3);
        emojiIcon4 = findViewById(R.id.emoji_4);
        emojiIcon5 = findViewById(R.id.emoji_5);
        emojiIcon6 = findViewById(R.id.emoji_6);
        emojiIcon7 = findViewById(R.id.emoji_7);
        emojiIcon8 = findViewById(R.id.emoji_8);
        emojiIcon9 = findViewById(R.id.emoji_9);
        emojiIcon10 = findViewById(R.id.emoji_10);

        // Starts with the first emoji tinted, which matches selectedType "1"; the tint and
        // selectedType must change together, as the emoji listeners below do.
        emojiIcon1.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        selectedType = "1";

        folderList.setLayoutManager(new LinearLayoutManager(this));
        // Kept in a field because the bookmark click handler asks it for the view at the tapped
        // position.
        bookmarkLayoutManager = new LinearLayoutManager(this);
        bookmarkList.setLayoutManager((RecyclerView.LayoutManager) bookmarkLayoutManager);

        session = new UserPrefs(this);
        // The fetch is asynchronous, so its result arrives through the Volley callbacks after
        // onCreate finishes and the listeners below are in place.
        loadFolders();

        this.fontApplier = new FontApplier(this);
        fontApplier.applyFonts(findViewById(R.id.parent_lay));

        // An empty listener makes the panel clickable, so a tap on it is handled here and does
        // nothing instead of reaching the folder list beneath it.
        bookmarksParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        linearBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        addFolderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At most 16 folders may exist: with 15 loaded the form opens, while with 16 the
                // form stays hidden and a CookieBar is built with the limit message and the
                // alert_danger color.
                if (folders.size() < 16) {
                    secondParent.setVisibility(View.VISIBLE);
                }else{
                    CookieBar.build(DrawerFavorite.this)
                            .b()
                            .c()
                            .setDuration(3500L)
                            .a("خطا، محدودیت تعداد فولدر!")
                            .a(R.color.alert_danger)
                            .d();
                }
            }
        });

        // Tapping a saved place opens PlacesPagesActivity. The progress dialog is shown and
        // cancelled in the same call, around startActivity.
        bookmarkList.addOnItemTouchListener(new RecyclerItemClickListener(this, bookmarkList, new MainActivity.ClickListener() {
            @Override
            public boolean onClick(View view, final int position) {
                progressDialog.show();
                Log.i("clickwww",String.valueOf(position));

                // Stays empty if reading the description throws, for instance when the image has
                // no content description, so the extra is always a non-null string.
                String contentDescription = "";
                ImageView image = bookmarkLayoutManager.findViewByPosition(position).findViewById(R.id.adapter_client_search_image);
                try {
                    contentDescription = image.getContentDescription().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Passes the tapped row's position, which matches its index in places and in
                // app.services, along with the "normal" type.
                Intent intent = new Intent(DrawerFavorite.this, PlacesPagesActivity.class);
                intent.putExtra("contentdescription", contentDescription);
                intent.putExtra("position", position);
                intent.putExtra("type", "normal");
                startActivity(intent);
                progressDialog.cancel();
                return true;
            }

            // Builds a popup with a delete item for the pressed bookmark. popupAllowed lets only
            // one popup show at a time: it turns false after every attempt and returns to true
            // when the shown popup is dismissed or after a delete request is sent.
            @Override
            public boolean onLongClick(View view,final int position) {
                final int itemPosition = position;
                Log.i("longclik",String.valueOf(position));
                PopupMenu popup = new PopupMenu(DrawerFavorite.this,view);
                popup.getMenuInflater().inflate(R.menu.popup_bookmark_deletion, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick( MenuItem item) {
                        // Matches the item by its title text, so the case string must equal the
                        // title in the menu resource; any other item falls to default and the
                        // click still counts as handled.
                        switch (item.getTitle().toString()) {
                            case "حذف بوک مارک":
                                progressDialog.show();
                                // The row index is kept as a string and parsed back in getParams,
                                // which runs later, when Volley builds the request body.
                                final String position = String.valueOf(itemPosition);
                                StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/public/api/v1/deleteBookMark" , new Response.Listener<String>(){

                                    @Override
                                    public void onResponse(String s) {
                                        try {
                                            JSONObject object = new JSONObject(s);
                                            Log.i("logresp",s);
                                            progressDialog.cancel();
                                            // Only a status of "success" counts; any other status,
                                            // or none, builds a CookieBar with the server's
                                            // message field, which is empty when that field is
                                            // missing.
                                            if(object.optString("status").equals("success")) {
                                                CookieBar.build(DrawerFavorite.this)
                                                        .b()
                                                        .c()
                                                        .setDuration(2500L)
                                                        .a("با موفقیت حذف شد!")
                                                        .a(R.color.alert_success)
                                                        .d();
                                                bookmarkEmptyText.setVisibility(View.VISIBLE);
                                                // Reloads the folder that is currently open;
                                                // loadBookmarks hides the empty text again before it
                                                // fetches.
                                                loadBookmarks(selectedFolderPosition);
                                            }
                                            else {
                                                CookieBar.build(DrawerFavorite.this)
                                                        .b()
                                                        .c()
                                                        .setDuration(3500L)
                                                        .a(object.optString("message"))
                                                        .a(R.color.alert_danger)
                                                        .d();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                },new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        progressDialog.cancel();
                                        CookieBar.build(DrawerFavorite.this)
                                                .b()
                                                .c()
                                                .setDuration(3500L)
                                                .a("خطا در حذف!")
                                                .a(R.color.alert_danger)
                                                .d();
                                    }
                                }){
                                    @Override
                                    public Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<>();
                                        if (UserPrefs.hasProfile()) {
                                            params.put("auth_key", UserPrefs.getCsrfToken());
                                        }
                                        // bookmark_id is the placeId of the place at the pressed
                                        // index in places, not a separate bookmark id. auth_key is
                                        // added only when UserPrefs reports a profile.
                                        params.put("bookmark_id",((ClientModel)places.get(Integer.valueOf(position))).placeId);
                                        return params;
                                    }
                                };
                                Volley.newRequestQueue(DrawerFavorite.this).add(request);
                                popupAllowed = true;
                            default:
                                break;
                        }
                        return true;
                    }
                });
                // Sets the IRANSans font on every popup item by wrapping each title in a span that
                // covers its whole text, end to end.
                Menu menu = popup.getMenu();
                int size = menu.size();
                for (int i = 0; i < size; i++) {
                    MenuItem item = menu.getItem(i);
                    Typeface font = Typeface.createFromAsset( getAssets(), "IRANSans.ttf" );
                    SpannableString mNewTitle = new SpannableString(item.getTitle());
                    mNewTitle.setSpan(new CustomTypeFaceSpan("", font), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    item.setTitle(mNewTitle);
                }
                // Registered before show, so dismissing the popup in any way, by selection or by
                // an outside tap, lets the next long press open a popup.
                popup.setOnDismissListener(new PopupMenu.OnDismissListener(){
                    public void onDismiss(PopupMenu menu) {
                        popupAllowed = true;
                    }
                });
                // If a popup is already open, this one is never shown. popupAllowed is still set
                // to false, and the open popup's dismiss listener sets it back.
                if(popupAllowed) {
                    popup.show();
                }
                popupAllowed = false;
                return true;
            }
        }));

        // Opening a folder sets the toolbar title to the folder name, shows the bookmark panel
        // over the folder list and loads that folder's places. The position is stored after the
        // call, which is safe because loadBookmarks reads its parameter and not
        // selectedFolderPosition.
        folderList.addOnItemTouchListener(new RecyclerItemClickListener(this, folderList, new MainActivity.ClickListener() {
            @Override
            public boolean onClick(View view, int position) {
                int index = position;
                AppUtils.applyToolbar(DrawerFavorite.this, false, "پوشه '" + folders.get(index).title+"'");
                bookmarksParent.setVisibility(View.VISIBLE);
                loadBookmarks(position);
                selectedFolderPosition = position;
                return true;
            }

            // Same popup pattern as for bookmarks, with a folder delete item. Here the dismiss
            // listener is attached after show and after popupAllowed is set to false.
            @Override
            public boolean onLongClick(View view,final int position) {
                final int itemPosition = position;
                Log.i("longclik",String.valueOf(position));
                PopupMenu popup = new PopupMenu(DrawerFavorite.this,view);
                popup.getMenuInflater().inflate(R.menu.popup_folder_deletion, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick( MenuItem item) {
                        switch (item.getTitle().toString()) {
                            case "حذف فولدر":
                                progressDialog.show();
                                final String position = String.valueOf(itemPosition);
                                StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/public/api/v1/deleteFolder" , new Response.Listener<String>(){

                                    @Override
                                    public void onResponse(String s) {
                                        try {
                                            JSONObject object = new JSONObject(s);
                                            Log.i("logresp",s);
                                            progressDialog.cancel();
                                            // On success the whole folder list is fetched again,
                                            // so the deleted row disappears only when that second
                                            // response arrives.
                                            if(object.optString("status").equals("success")) {
                                                CookieBar.build(DrawerFavorite.this)
                                                        .b()
                                                        .c()
                                                        .setDuration(2500L)
                                                        .a("با موفقیت حذف شد!")
                                                        .a(R.color.alert_success)
                                                        .d();
                                                folderEmptyText.setVisibility(View.VISIBLE);
                                                loadFolders();
                                            }
                                            else {
                                                CookieBar.build(DrawerFavorite.this)
                                                        .b()
                                                        .c()
                                                        .setDuration(3500L)
                                                        .a(object.optString("message"))
                                                        .a(R.color.alert_danger)
                                                        .d();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                },new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        progressDialog.cancel();
                                        CookieBar.build(DrawerFavorite.this)
                                                .b()
                                                .c()
                                                .setDuration(3500L)
                                                .a("خطا در حذف!")
                                                .a(R.color.alert_danger)
                                                .d();
                                    }
                                }){
                                    @Override
                                    public Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<>();
                                        if (UserPrefs.hasProfile()) {
                                            params.put("auth_key", UserPrefs.getCsrfToken());
                                        }
                                        // The folder is picked by the pressed index, read when the
                                        // body is built. If folders is reloaded before then, the
                                        // index refers to the new list.
                                        params.put("folder_id",folders.get(Integer.valueOf(position)).folderId);
                                        return params;
                                    }
                                };
                                Volley.newRequestQueue(DrawerFavorite.this).add(request);
                                popupAllowed = true;
                            default:
                                break;
                        }
                        return true;
                    }
                });
                Menu menu = popup.getMenu();
                int size = menu.size();
                for (int i = 0; i < size; i++) {
                    MenuItem item = menu.getItem(i);
                    Typeface font = Typeface.createFromAsset( getAssets(), "IRANSans.ttf" );
                    SpannableString mNewTitle = new SpannableString(item.getTitle());
                    mNewTitle.setSpan(new CustomTypeFaceSpan("", font), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    item.setTitle(mNewTitle);
                }
                if(popupAllowed) {
                    popup.show();
                }
                popupAllowed = false;
                popup.setOnDismissListener(new PopupMenu.OnDismissListener(){
                    public void onDismiss(PopupMenu menu) {
                        popupAllowed = true;
                    }
                });
                return true;
            }
        }));

        // Validates the name and posts it with selectedType as the icon. A name of only spaces,
        // such as "   ", trims to length 0 and shows the warning without a request, while " Home "
        // passes the check and is posted untrimmed as " Home ".
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (folderNameInput.getText().toString().trim().length()==0) {
                    CookieBar.build(DrawerFavorite.this)
                            .b()
                            .c()
                            .setDuration(3500L)
                            .a("لطفا عنوان را انتخاب کنید!")
                            .a(R.color.alert_warning)
                            .d();
                }else {
                    progressDialog.show();
                    StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/public/api/v1/createFolder", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                JSONObject object = new JSONObject(s);
                                progressDialog.cancel();
                                // After a successful create, the form is closed and cleared and
                                // folders is refetched. The emoji tint is not reset here, only
                                // selectedType.
                                if (object.optString("status").equals("success")) {
                                    CookieBar.build(DrawerFavorite.this)
                                            .b()
                                            .c()
                                            .setDuration(2500L)
                                            .a("فولدر با موفقیت ایجاد شد!")
                                            .a(R.color.alert_success)
                                            .d();
                                    folderErrorText.setVisibility(View.GONE);
                                    folderProgress.setVisibility(View.VISIBLE);
                                    folders.clear();
                                    loadFolders();
                                    secondParent.setVisibility(View.GONE);
                                    folderNameInput.setText("");
                                    selectedType="1";
                                } else {
                                    progressDialog.cancel();
                                    CookieBar.build(DrawerFavorite.this)
                                            .b()
                                            .c()
                                            .setDuration(3500L)
                                            .a(object.optString("message"))
                                            .a(R.color.alert_danger)
                                            .d();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.cancel();
                            CookieBar.build(DrawerFavorite.this)
                                    .b()
                                    .c()
                                    .setDuration(3500L)
                                    .a("خطا!")
                                    .a(R.color.alert_danger)
                                    .d();
                        }
                    }) {
                        @Override
                        public Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            if (UserPrefs.hasProfile()) {
                                params.put("auth_key", UserPrefs.getCsrfToken());
                            }
                            params.put("folder_name", folderNameInput.getText().toString());
                            params.put("icon_id", selectedType);
                            return params;
                        }
                    };
                    Volley.newRequestQueue(DrawerFavorite.this).add(request);
                }
            }
        });

        // Cancelling keeps the typed name and the chosen icon, so reopening the form shows them
        // again.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondParent.setVisibility(View.GONE);
            }
        });

        // A tap on the dim overlay outside the form's controls also closes the form, in the same
        // way as cancel.
        secondParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondParent.setVisibility(View.GONE);
            }
        });

        // Each emoji listener first clears the tint on all ten icons, then tints its own icon and
        // sets selectedType to its number, so exactly one icon is tinted and it matches the value
        // that will be posted.
        emojiIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearEmojiSelection();
                emojiIcon1.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
                selectedType = "1";
            }
        });

        emojiIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearEmojiSelection();
                emojiIcon2.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
                selectedType = "2";
            }
        });
        emojiIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearEmojiSelection();
                emojiIcon3.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
                selectedType = "3";
            }
        });
        emojiIcon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearEmojiSelection();
                emojiIcon4.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
                selectedType = "4";
            }
        });
        emojiIcon5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearEmojiSelection();
                emojiIcon5.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
                selectedType = "5";
            }
        });
        emojiIcon6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearEmojiSelection();
                emojiIcon6.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
                selectedType = "6";
            }
        });
        emojiIcon7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearEmojiSelection();
                emojiIcon7.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
                selectedType = "7";
            }
        });
        emojiIcon8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearEmojiSelection();
                emojiIcon8.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
                selectedType = "8";
            }
        });
        emojiIcon9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearEmojiSelection();
                emojiIcon9.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
                selectedType = "9";
            }
        });
        emojiIcon10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearEmojiSelection();
                emojiIcon10.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
                selectedType = "10";
            }
        });

        // Hides the bookmark panel and puts back a general toolbar title in place of the folder
        // name set when the folder was opened.
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookmarksParent.setVisibility(View.GONE);
                AppUtils.applyToolbar(DrawerFavorite.this, false, "علاقه مندی ها");
            }
        });
    }

    /**
     * Fetches the folders of the user's profile and rebuilds folders from the "result" array, one
     * FolderItem per entry with its title, icon_id and id_folder. The progress bar is shown for
     * the wait, and the response decides between the list, the empty text and the error text.
     */
    public void loadFolders(){
        folderProgress.setVisibility(View.VISIBLE);
        // Clearing happens before the request, but the adapter is notified only in the callbacks,
        // so the old rows stay on screen until the response arrives.
        folders.clear();
        folderEmptyText.setVisibility(View.GONE);
        folderErrorText.setVisibility(View.GONE);
        final StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/public/api/v1/getFolder", new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                Log.i("foldermodel",json.toString() + "");
                try {
                    JSONObject reply = new JSONObject(json);
                    // A reply with no "result" array throws here and skips to the outer catch,
                    // which only hides the progress bar. The empty check below then shows the
                    // empty text.
                    JSONArray resultArray = reply.getJSONArray("result");
                    // If one entry fails, the entries parsed before it are kept and still shown,
                    // together with the error text.
                    try {
                        for (int i = 0; i < resultArray.length(); i++) {
                            currentFolderJson = resultArray.getJSONObject(i);
                            folderTitles.add(currentFolderJson.optString("title"));
                            currentFolder = new FolderItem(currentFolderJson.optString("title"), currentFolderJson.optString("icon_id"), currentFolderJson.optString("id_folder"));
                            folders.add(currentFolder);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        folderErrorText.setVisibility(View.VISIBLE);
                        Log.i("listsss", e.toString());
                    }
                    // The adapter is attached again on every load. The notify after it makes the
                    // rows match folders even when the adapter was already attached.
                    folderList.setAdapter(folderAdapter);
                    folderAdapter.notifyDataSetChanged();
                    folderProgress.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    folderProgress.setVisibility(View.GONE);
                }
                // Runs after both the success path and the outer catch. A reply of {"result":[]}
                // therefore ends with no rows and the empty text visible.
                if (folders.size()==0){
                    folderEmptyText.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            // On a network or server error the list is emptied and shown with the empty text, not
            // the error text.
            @Override
            public void onErrorResponse(VolleyError error) {
                folderProgress.setVisibility(View.GONE);
                folderEmptyText.setVisibility(View.VISIBLE);
                folders.clear();
                folderAdapter.notifyDataSetChanged();
                folderList.setAdapter(folderAdapter);
                Log.i("listsss1", error.toString());
            }
        }) {
            // The body always has model=profile. Without a stored profile no auth_key is sent and
            // the empty text is shown at once, before any reply.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> formParams = new HashMap<String, String>();
                formParams.put("model", "profile");
                if(UserPrefs.hasProfile()) {
                    formParams.put("auth_key",UserPrefs.getCsrfToken());
                }
                else{
                    folderEmptyText.setVisibility(View.VISIBLE);
                }
                return formParams;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                return params;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Fetches the bookmarks of the folder at index folderIndex into places. It then points app.services at
     * that same list and shows it in bookmarkList.
     */
    public void loadBookmarks(int folderIndex){
        // folderIndex is an index into folders, not a folder id. An out-of-range index throws here before
        // any request is made.
        Log.d("sdfsfsfdsss",folders.get(folderIndex).folderId);
        // Resets every shared list and status view before the request. app.services is cleared
        // first; after an earlier load it is the places list itself, so both calls empty the same
        // object.
        bookmarksPending = true;
        app.services.clear();
        bookmarkEmptyText.setVisibility(View.GONE);
        bookmarkErrorText.setVisibility(View.GONE);
        bookmarkProgress.setVisibility(View.VISIBLE);
        // The list view stays hidden until a reply is parsed successfully. A failed parse leaves
        // it hidden, with the progress bar replaced by the error text.
        places.clear();
        bookmarkList.setVisibility(View.GONE);

        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/public/api/v1/getBookMark", new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                // A reply that is not JSON builds the error CookieBar and shows the error text.
                JSONObject reply = null;
                try {
                    reply = new JSONObject(json);
                } catch (JSONException e) {
                    progressDialog.cancel();
                    CookieBar.build(DrawerFavorite.this)
                            .b()
                            .c()
                            .setDuration(3500L)
                            .a("خطا در دریافت اطلاعات")
                            .a(R.color.alert_danger)
                            .d();
                    e.printStackTrace();
                    bookmarkProgress.setVisibility(View.GONE);
                    bookmarkErrorText.setVisibility(View.VISIBLE);
                }
                // If parsing failed above, reply is still null. This block then throws at
                // once, and its catch shows the error state and the message a second time.
                try {
                    // The "result" field is read as a string and parsed again as an array. Any
                    // missing field or parse failure in this block jumps to the catch below, and
                    // none of the parsed places are shown.
                    JSONArray resultArray = new JSONArray(reply.getString("result"));
                    // An empty result builds a "no data" CookieBar. The loop then does nothing, so
                    // the list is attached with no rows and the empty text appears.
                    if (resultArray.length() == 0) {
                        CookieBar.build(DrawerFavorite.this)
                                .b()
                                .c()
                                .setDuration(2500L)
                                .a("داده ای یافت نشد!")
                                .a(R.color.alert_danger)
                                .d();
                        progressDialog.cancel();
                    }
                    // Builds one ClientModel per place. The flat fields come from the place
                    // object, the typed fields from its "data" entries, and the image fields from
                    // its "images" array.
                    for (int i = 0; i < resultArray.length(); i++) {
                        placeTags = new ArrayList<>();
                        JSONObject placeObject = resultArray.getJSONObject(i);
                        JSONArray placeData = placeObject.getJSONArray("data");
                        currentPlace = new ClientModel();
                        currentPlace.name = placeObject.optString("name");
                        currentPlace.phoneNumber = placeObject.optString("phone");
                        currentPlace.placeId = placeObject.optString("id");
                        currentPlace.likeCount = placeObject.optString("like_count");
                        currentPlace.dislikeCount = placeObject.optString("dislike_count");
                        currentPlace.instagram = placeObject.optString("instagram");
                        currentPlace.website = placeObject.optString("website");
                        currentPlace.rate = placeObject.optString("rate");
                        currentPlace.commentCount = placeObject.optString("comment_count");
                        // Each "data" entry is matched by type_id. For example,
                        // {"type_id":"7","text":"08:00"} sets opensTime, 8 sets closesTime, 10
                        // sets address, 9 sets clientType, 1 sets mainClientType, and each 74
                        // entry adds its value_id to the tags. A later entry with the same type_id
                        // overwrites an earlier one, except 74, which collects them all.
                        for (int j = 0; j < placeData.length(); j++) {
                            currentItemJson = placeData.getJSONObject(j);
                            if (currentItemJson.optString("type_id").equals("9")) {
                                currentPlace.clientType = currentItemJson.optString("value_id");
                            }
                            if (currentItemJson.optString("type_id").equals("1")) {
                                currentPlace.mainClientType= currentItemJson.optString("value_id");
                            }
                            if (currentItemJson.optString("type_id").equals("7")) {
                                currentPlace.opensTime = currentItemJson.optString("text");
                            }
                            if (currentItemJson.optString("type_id").equals("74")) {
                                placeTags.add(currentItemJson.optString("value_id"));
                            }
                            if (currentItemJson.optString("type_id").equals("8")) {
                                currentPlace.closesTime = currentItemJson.optString("text");
                            }
                            if (currentItemJson.optString("type_id").equals("10")) {
                                currentPlace.address = currentItemJson.optString("text");
                            }
                            // Pharmacies (value 784) get the pharmacy prefix unless the name already starts with it
                            if ((currentItemJson.optString("type_id").equals("9")) && currentItemJson.optString("value_id").equals("784")) {
                                // The prefix is eight characters. A name "X" of length 1 becomes
                                // "داروخانه X". A longer name that already starts with the prefix
                                // is left alone, which also keeps a second 784 entry from adding
                                // it twice.
                                if (currentPlace.name.length() > 8){
                                    if (!currentPlace.name.trim().substring(0,8).equals("داروخانه")){
                                        currentPlace.name ="داروخانه "+ currentPlace.name;
                                    }
                                }else{
                                    currentPlace.name = "داروخانه "+ currentPlace.name;
                                }
                            }
                        }
                        // placeTags is new for each place, so no two places share a tag list.
                        currentPlace.services = placeTags;
                        // optString gives "" for a missing field, and parsing "" as an array
                        // throws. A place with no "images" field therefore sends the whole reply
                        // to the catch.
                        JSONArray placeDataAgain = new JSONArray(placeObject.optString("data"));
                        JSONArray placeImages = new JSONArray(placeObject.optString("images"));
                        // Only the first image fills the single-image fields and the context. A
                        // place with no images leaves those fields unassigned here.
                        if (placeImages.length() != 0){
                            JSONObject firstImage = placeImages.getJSONObject(0);
                            currentPlace.context = DrawerFavorite.this;
                            currentPlace.imageUrl =firstImage.getString("place_image_thumb");
                            currentPlace.imageUrlMain =firstImage.getString("place_image_full");
                            currentPlace.imageId =firstImage.getString("id_place_image");
                            currentPlace.imageLikeCount =firstImage.getString("like_count");
                            currentPlace.imageType =firstImage.getString("place_image_type");
                        }
                        // New lists for each place, filled with every image's full URL, like
                        // count, id and caption in the same order, so index i of each list
                        // describes the same image.
                        placeImageUrls = new ArrayList<>();
                        placeImageLikes = new ArrayList<>();
                        placeImageIds = new ArrayList<>();
                        placeImageCaptions = new ArrayList<>();
                        if (placeImages.length() != 0){
                            for (int j = 0;j<placeImages.length(); j++){
                                JSONObject imageObject = placeImages.getJSONObject(j);
                                placeImageUrls.add(imageObject.optString("place_image_full"));
                                placeImageLikes.add(imageObject.optString("like_count"));
                                placeImageIds.add(imageObject.optString("id_place_image"));
                                placeImageCaptions.add(imageObject.optString("place_image_caption"));
                            }
                        }
                        currentPlace.imageUrlList = placeImageUrls;
                        currentPlace.imageLikeList_innerSpace = placeImageLikes;
                        currentPlace.imageIdList_innerSpace = placeImageIds;
                        currentPlace.imageCaptions_innerSpace = placeImageCaptions;
                        // A "data" array with fewer than two entries yields null here.
                        JSONObject secondDataEntry = placeDataAgain.optJSONObject(1);
                        // getString throws when "coordinate" is missing, and that again aborts the
                        // whole load.
                        currentPlace.latLng = placeObject.getString("coordinate");
                        places.add(currentPlace);
                    }
                    // The adapter already holds this same list, so the notify and re-attach below
                    // show the new places with no copying.
                    app.services = places;
                    app.pageLoadIdle = true;
                    placeAdapter.notifyDataSetChanged();
                    bookmarkList.setAdapter(placeAdapter);
                    bookmarkList.setVisibility(View.VISIBLE);
                    if (places.size()==0){
                        bookmarkEmptyText.setVisibility(View.VISIBLE);
                    }
                    bookmarkProgress.setVisibility(View.GONE);
                } catch (Exception e) {
                    // Also marks the page as idle, as the success path does, so app.pageLoadIdle
                    // is true after either outcome.
                    e.printStackTrace();
                    progressDialog.cancel();
                    app.pageLoadIdle = true;
                    CookieBar.build(DrawerFavorite.this)
                            .b()
                            .c()
                            .setDuration(3500L)
                            .a("خطا در دریافت اطلاعات")
                            .a(R.color.alert_danger)
                            .d();
                    bookmarkProgress.setVisibility(View.GONE);
                    bookmarkErrorText.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                    Log.i("bookmarkreserr",e.toString());
                }
            }
        }, new Response.ErrorListener() {
            // On a network or server error the empty text is shown, not the error text, and the
            // bookmark list stays hidden.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("bookmarks",error.toString());
                bookmarkProgress.setVisibility(View.GONE);
                bookmarkEmptyText.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Reads folders again when the body is built, using the same index that was
                // checked by the log call at the start.
                params.put("folder_id",folders.get(folderIndex).folderId);
                if (UserPrefs.hasProfile()) {
                    params.put("auth_key", UserPrefs.getCsrfToken());
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                return params;
            }
        };
        Volley.newRequestQueue(this).add(request);

    }

    /**
     * Removes the tint from all ten icons. Each emoji listener calls this before tinting its own
     * icon, so only one icon stays tinted.
     */
    public void clearEmojiSelection(){
        emojiIcon1.clearColorFilter();
        emojiIcon2.clearColorFilter();
        emojiIcon3.clearColorFilter();
        emojiIcon4.clearColorFilter();
        emojiIcon5.clearColorFilter();
        emojiIcon6.clearColorFilter();
        emojiIcon7.clearColorFilter();
        emojiIcon8.clearColorFilter();
        emojiIcon9.clearColorFilter();
        emojiIcon10.clearColorFilter();
    }
}
