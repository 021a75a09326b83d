package com.app.weatherclock;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.quake.ui.AlarmListAdapter;
import app.quake.ui.CityRepository;

/**
 * The message centre of the drawer: the text messages that apiService stored from the server's
 * message channel, newest first, through AlarmListAdapter. A row opens the message in
 * NotifContentActivity; with no message an empty-state text shows. Back returns RESULT_OK.
 */
public class MessagesActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "yekan.ttf");
        TextView titleText = (TextView) findViewById(R.id.messagesTitle);
        TextView emptyText = (TextView) findViewById(R.id.messagesEmpty);
        ListView listView = (ListView) findViewById(R.id.messagesList);
        titleText.setTypeface(typeface);
        emptyText.setTypeface(typeface);
        // The stored text messages (apiService's rows of type "text"), newest first.
        ArrayList<String> ids = new CityRepository().all(this, "SELECT id FROM notif WHERE type=? ORDER BY id DESC", "text");
        if (ids.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
        }
        listView.setAdapter(new AlarmListAdapter(this, R.layout.drawer_list_item, ids));
    }

    @Override
    public void onResume() {
        super.onResume();
        Havashenas.visitCount = 0;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
