package com.app.weatherclock;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.quake.ui.AlarmListAdapter;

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
        ArrayList<String> ids = loadMessageIds();
        if (ids.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
        }
        listView.setAdapter(new AlarmListAdapter(this, R.layout.drawer_list_item, ids));
    }

    /**
     * Ids of the stored text messages (apiService's message table in weatherdb), newest first.
     */
    public ArrayList<String> loadMessageIds() {
        ArrayList<String> ids = new ArrayList<String>();
        try {
            SQLiteDatabase db = openOrCreateDatabase("weatherdb", 0, null);
            try {
                Cursor cursor = db.rawQuery("SELECT id FROM notif WHERE type=? ORDER BY id DESC", new String[]{"text"});
                while (cursor.moveToNext()) {
                    ids.add(cursor.getString(0));
                }
                cursor.close();
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ids;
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
