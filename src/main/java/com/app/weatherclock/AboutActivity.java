package com.app.weatherclock;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The about page of the drawer: the app's name, its version and a line on what it does. Back
 * returns RESULT_OK, as every screen the main screen opens does.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "yekan.ttf");
        TextView nameText = (TextView) findViewById(R.id.aboutName);
        TextView versionText = (TextView) findViewById(R.id.aboutVersion);
        TextView aboutText = (TextView) findViewById(R.id.aboutText);
        nameText.setTypeface(Typeface.createFromAsset(getAssets(), "iransansblack.ttf"));
        versionText.setTypeface(typeface);
        aboutText.setTypeface(typeface);
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText(getString(R.string.about_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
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
