/*
 * Activity that only sets the chat layout. Its ApiService field is filled from ApiServiceProvider
 * when the instance is built, before onCreate runs.
 */
package com.alteto.welfareassistant.activity.chat;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.network.ApiServiceProvider;
import com.alteto.welfareassistant.models.api.ApiService;

public class ChatActivity extends AppCompatActivity {
    // properties
    ApiService apiService = ApiServiceProvider.getApiService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);
    }
}
