/*
 * Runs a paged help screen: a ViewPager filled by HelpPagerAdapter, a dot indicator linked to it,
 * and a justified description block whose text, panels and buttons are swapped in onPageSelected
 * for each page index. Taps and flings on the indicator and on the description become page moves
 * through PageTouchListener, whose inner GestureListener classifies each gesture and calls the
 * previous/next/swipe hooks that onCreate overrides. The stored setup state from SettingsStore
 * decides the labels and whether the city button opens city selection or just closes the screen,
 * and the stored account decides whether the register button shows. onCreate also writes the
 * installed version code into the same store.
 */
package com.app.weatherclock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;

import app.quake.ui.SettingsStore;
import app.quake.ui.TempConverter;
import app.quake.ui.HelpPagerAdapter;

/**
 * All wiring happens in onCreate; the view fields are filled there by findViewById, so they stay
 * null until setContentView and those lookups have run.
 */
public class HelpActivity extends AppCompatActivity {

    /**
     * Settings accessor created with the activity; each call in this class passes the activity
     * itself as the Context argument.
     */
    public SettingsStore prefs = new SettingsStore();
    /**
     * Dot indicator bound to the pager in onCreate; its selected and unselected colors are set to
     * white on pages 0 through 8.
     */
    public PageIndicatorView pager_indicator;
    /**
     * Action areas: cityButton closes the screen, sometimes via city selection; restartLayout
     * jumps to page 9; registerButton opens registration. restartLayout changes visibility on page
     * moves, and registerButton changes visibility on page 9.
     */
    public RelativeLayout cityButton, restartLayout, registerButton;
    /**
     * Description area rewritten on every page change; its parent is scrolled back to the top each
     * time before the new text is set.
     */
    public JustifiedTextView descriptionText;
    /**
     * Footer labels restyled with the asset font; nextLabel's text depends on the stored setup
     * state.
     */
    public TextView nextLabel, loginLabel;
    /**
     * Gets its text only when the setup state is 1; otherwise it keeps the layout's text.
     */
    public TextView skipLabel;
    /**
     * Shown by the page 9 branch and hidden by every other branch of onPageSelected.
     */
    public LinearLayout infoPanel;

    public HelpActivity() {
        new TempConverter();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before every findViewById below, otherwise each lookup returns
        // null and the later setters throw.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        try {
            // Reads this package's own version code and stores it through prefs on every creation;
            // if the lookup throws, setVersionCode is skipped and only a stack trace is logged.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionNum = pInfo.versionCode;
            prefs.setVersionCode(this,versionNum);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // setStatusBarColor exists only from Lollipop on, so older devices keep the theme's status
        // bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // colorPrimaryDark is resolved through ContextCompat so the color comes from the
            // current theme's resources.
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        infoPanel = findViewById(R.id.info_panel);
        LinearLayout backButton = findViewById(R.id.back_button);
        registerButton = findViewById(R.id.revise_button);
        cityButton = findViewById(R.id.city_button);
        restartLayout = findViewById(R.id.btn_repeat);
        nextLabel = findViewById(R.id.next_action);
        loginLabel = findViewById(R.id.login_action);
        skipLabel = findViewById(R.id.skip_action);
        descriptionText = findViewById(R.id.search_help_des);
        pager_indicator = findViewById(R.id.pager_indicator);
        // Local, not a field; the anonymous listeners below capture it, which is why it must stay
        // effectively final.
        ViewPager viewPager = findViewById(R.id.viewPager);
        // The adapter is set before the indicator is bound and before the page listener is added;
        // page count and page views come from HelpPagerAdapter.
        viewPager.setAdapter(new HelpPagerAdapter(this));
        // Indicator gestures: a single tap and a left fling move forward, a double tap and a right
        // fling move back, and vertical flings use the base no-op hooks. Each move is wrapped so
        // an exception is logged instead of escaping the touch handling.
        pager_indicator.setOnTouchListener(new PageTouchListener(this) {
            @Override
            public void previousPage() {

                try
                {
                    // ViewPager clamps the requested index into the valid range, so on page 0 this
                    // call leaves the pager where it is.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void nextPage() {

                try
                {
                    // On the last page the index is clamped to count minus one, so a tap there
                    // changes nothing.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void swipeLeft() {

                try
                {
                    // A leftward fling, with the finger moving toward smaller x, advances one
                    // page, the same as a single tap.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void swipeRight() {

                try
                {
                    // A rightward fling goes back one page, the same as a double tap.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

        });
        // Same page mapping for the description text; here swipeUp and swipeDown are also
        // overridden, with empty bodies.
        descriptionText.setOnTouchListener(new PageTouchListener(this) {
            @Override
            public void previousPage() {

                try
                {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void nextPage() {

                try
                {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            // Vertical flings still count as handled by the detector but move no page.
            @Override
            public void swipeUp() {

            }

            @Override
            public void swipeDown() {

            }

            @Override
            public void swipeLeft() {

                try
                {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void swipeRight() {

                try
                {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

        });
        // Font loading and text styling share one try, so if the asset font cannot be loaded,
        // every line after the failure in this block is skipped, including the description's size,
        // spacing, color and alignment.
        try {
            // Wraps the asset font in a NORMAL-style face; the same Typeface instance is shared by
            // all four text views.
            Typeface typeface = Typeface.create(Typeface.createFromAsset(getAssets(), "yekan.ttf"), Typeface.NORMAL);
            nextLabel.setTypeface(typeface);
            loginLabel.setTypeface(typeface);
            skipLabel.setTypeface(typeface);
            // Size is given in density-independent pixels, so 16 scales with screen density.
            descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            descriptionText.setLineSpacing(15);
            descriptionText.setTextColor(Color.parseColor("#ffffff"));
            descriptionText.setAlignment(Paint.Align.RIGHT);
            descriptionText.setTypeFace(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Default labels; nextLabel is replaced just below when the setup state is 1.
        nextLabel.setText("ادامه");
        loginLabel.setText(" ورود ");
        // Setup state 1 changes nextLabel's text, gives the city button the return_button
        // background, shows the restart shortcut and sets the skip label; any other value keeps
        // the layout defaults plus the labels set above.
        if (prefs.getSetupState(HelpActivity.this) == 1) {
            nextLabel.setText("اتمام");
            cityButton.setBackgroundResource(R.drawable.return_button);
            restartLayout.setVisibility(View.VISIBLE);
            skipLabel.setText("رد کن");
        }
        // The page-change listener is added only after this, so it fires only on later page
        // changes; the state of page 0 at launch comes from the layout and the setup-state branch
        // above.
        pager_indicator.setViewPager(viewPager);
        // A click on the pager jumps straight to index 2, whatever the current page is.
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Scroll progress is not used; only the final selected index drives the views.
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Resets shared views for the selected index. Pages 0 through 8 hide the info panel
            // and keep the indicator visible and white; pages 1 through 8 hide the restart
            // shortcut, and page 9 shows the panel. The parent scroll is reset first so a long
            // text from the previous page doesn't leave the new one half scrolled. Each branch
            // writes the shared views itself, so a new page must set each of them, or the previous
            // page's values carry over.
            @Override
            public void onPageSelected(int i) {
                ((View) descriptionText.getParent()).scrollTo(0, 0);
                // The index comes from the pager; a value outside 0 to 9 falls to default, which
                // clears the text and hides both panels but leaves the indicator colors as they
                // were.
                switch (i) {
                    case 0:
                        // Page 0 shows an empty description.
                        descriptionText.setText("");
                        pager_indicator.setSelectedColor(Color.parseColor("#ffffff"));
                        pager_indicator.setUnselectedColor(Color.parseColor("#ffffff"));
                        infoPanel.setVisibility(View.GONE);
                        pager_indicator.setVisibility(View.VISIBLE);
                        // The restart shortcut comes back on page 0 only under setup state 1;
                        // otherwise it keeps its visibility, which after any visit to pages 1
                        // through 9 is GONE.
                        if (prefs.getSetupState(HelpActivity.this) == 1) {
                            restartLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        // Help paragraph for this page, embedded as a literal, so text changes are
                        // made in this switch.
                        descriptionText.setText("\u0647\u0648\u0627\u0634\u0646\u0627\u0633 \u0647\u0645\u06cc\u0634\u0647 \u0628\u0647 \u0635\u0648\u0631\u062a \u062e\u0648\u062f\u06a9\u0627\u0631 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0648\u0636\u0639\u06cc\u062a \u0622\u0628 \u0648 \u0647\u0648\u0627 \u0631\u0627 \u0628\u0647\u200c\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u062e\u0648\u0627\u0647\u062f \u06a9\u0631\u062f\u060c \u0628\u062f\u0648\u0646 \u0627\u06cc\u0646\u06a9\u0647 \u0634\u0645\u0627 \u0645\u062a\u0648\u062c\u0647 \u0634\u0648\u06cc\u062f. \u0627\u06af\u0631 \u0628\u0647 \u0647\u0631 \u062f\u0644\u06cc\u0644\u06cc \u0627\u06cc\u0646 \u0627\u062a\u0641\u0627\u0642 \u0646\u06cc\u0641\u062a\u0627\u062f \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u0627\u0632 \u0645\u0646\u0648\u06cc \u0627\u0635\u0644\u06cc \u06af\u0632\u06cc\u0646\u0647 \u00ab\u0628\u0647\u200c\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc\u00bb \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f. \u0647\u0645\u0686\u0646\u06cc\u0646 \u062f\u0631 \u0647\u0631 \u0628\u0627\u0631 \u0648\u0631\u0648\u062f \u0628\u0647 \u0646\u0631\u0645\u200c\u0627\u0641\u0632\u0627\u0631\u060c \u0627\u06af\u0631 \u0628\u06cc\u0634 \u0627\u0632 \u06cc\u06a9 \u200c\u0633\u0627\u0639\u062a \u0627\u0632 \u0622\u062e\u0631\u06cc\u0646 \u0628\u0647\u200c\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u06af\u0630\u0634\u062a\u0647 \u0628\u0627\u0634\u062f\u060c \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0646\u062c\u0627\u0645 \u062e\u0648\u0627\u0647\u062f \u0634\u062f.");
                        pager_indicator.setSelectedColor(Color.parseColor("#ffffff"));
                        pager_indicator.setUnselectedColor(Color.parseColor("#ffffff"));
                        infoPanel.setVisibility(View.GONE);
                        pager_indicator.setVisibility(View.VISIBLE);
                        // Hidden so the jump-to-page-9 shortcut appears only on page 0.
                        restartLayout.setVisibility(View.GONE);
                        break;
                    //help to add cities
                    case 2:
                        descriptionText.setText("\u0628\u0639\u062f \u0627\u0632 \u0627\u0636\u0627\u0641\u0647 \u06a9\u0631\u062f\u0646 \u0634\u0647\u0631\u0647\u0627 \u0628\u0647 \u0647\u0648\u0627\u0634\u0646\u0627\u0633\u060c \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u0622\u0646\u200c\u0647\u0627 \u0631\u0627 \u062f\u0631 \u0628\u062e\u0634 \u067e\u0627\u06cc\u06cc\u0646\u06cc \u0645\u0646\u0648\u06cc \u0627\u0635\u0644\u06cc \u0645\u0634\u0627\u0647\u062f\u0647 \u06a9\u0646\u06cc\u062f \u0648 \u062f\u0631 \u0647\u0631 \u0632\u0645\u0627\u0646 \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u0647\u0631\u06a9\u062f\u0627\u0645 \u0627\u0632 \u0634\u0647\u0631\u0647\u0627\u06cc \u0627\u0636\u0627\u0641\u0647 \u0634\u062f\u0647 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f. \u0647\u0648\u0627\u0634\u0646\u0627\u0633 \u0627\u0645\u06a9\u0627\u0646 \u0627\u0646\u062a\u062e\u0627\u0628 \u0647\u0631 \u0646\u0642\u0637\u0647\u200c\u0627\u06cc \u0627\u0632 \u062c\u0647\u0627\u0646 \u0631\u0627 \u0628\u0647 \u0634\u0645\u0627 \u0645\u06cc\u200c\u062f\u0647\u062f \u0648 \u0647\u0631 \u0634\u0647\u0631 \u0628\u0631 \u0645\u0628\u0646\u0627\u06cc \u0632\u0645\u0627\u0646 \u0645\u062d\u0644\u06cc \u062e\u0648\u062f\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0631\u0627 \u0646\u0645\u0627\u06cc\u0634 \u062e\u0648\u0627\u0647\u062f \u062f\u0627\u062f.");
                        pager_indicator.setSelectedColor(Color.parseColor("#ffffff"));
                        pager_indicator.setUnselectedColor(Color.parseColor("#ffffff"));
                        infoPanel.setVisibility(View.GONE);
                        pager_indicator.setVisibility(View.VISIBLE);
                        restartLayout.setVisibility(View.GONE);
                        break;
                    // Pages 3 through 8 repeat the same view settings as page 2 and differ only in
                    // the description text.
                    case 3:
                        descriptionText.setText("\u062f\u0631 \u0628\u062e\u0634 \u00ab\u0622\u0644\u0648\u062f\u06af\u06cc \u0647\u0648\u0627\u00bb \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0645\u0631\u0628\u0648\u0637 \u0628\u0647 \u0622\u0644\u0648\u062f\u06af\u06cc \u0647\u0648\u0627\u06cc \u062a\u0645\u0627\u0645 \u0627\u0633\u062a\u0627\u0646\u0647\u0627\u06cc \u0627\u06cc\u0631\u0627\u0646 \u0631\u0627 \u0645\u0634\u0627\u0647\u062f\u0647 \u06a9\u0646\u06cc\u062f. \u062f\u0631 \u0647\u0631 \u0627\u0633\u062a\u0627\u0646 \u0627\u06cc\u0633\u062a\u06af\u0627\u0647\u200c\u0647\u0627\u06cc \u0645\u062e\u062a\u0644\u0641\u06cc \u0642\u0627\u0628\u0644 \u0645\u0634\u0627\u0647\u062f\u0647 \u0647\u0633\u062a\u0646\u062f \u0648 \u0628\u0647 \u062a\u0639\u062f\u0627\u062f \u0622\u0646\u0647\u0627 \u0646\u06cc\u0632 \u0627\u0641\u0632\u0648\u062f\u0647 \u062e\u0648\u0627\u0647\u062f \u0634\u062f. \u0645\u0646\u0628\u0639 \u0627\u06cc\u0646 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0633\u0627\u0632\u0645\u0627\u0646\u200c\u0647\u0627\u06cc \u0631\u0633\u0645\u06cc \u06a9\u0634\u0648\u0631\u06cc \u0647\u0633\u062a\u0646\u062f. \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u0628\u0631\u0627\u06cc \u0647\u0631 \u0627\u06cc\u0633\u062a\u06af\u0627\u0647 \u0647\u0634\u062f\u0627\u0631 \u0631\u0627 \u0647\u0645 \u0641\u0639\u0627\u0644 \u0646\u0645\u0627\u06cc\u06cc\u062f.");
                        pager_indicator.setSelectedColor(Color.parseColor("#ffffff"));
                        pager_indicator.setUnselectedColor(Color.parseColor("#ffffff"));
                        infoPanel.setVisibility(View.GONE);
                        pager_indicator.setVisibility(View.VISIBLE);
                        restartLayout.setVisibility(View.GONE);
                        break;
                    case 4:
                        descriptionText.setText("\u062f\u0631 \u0628\u062e\u0634 \u00ab\u0647\u0648\u0627\u0634\u0646\u0627\u0633 \u062c\u0627\u062f\u0647\u200c\u0647\u0627\u00bb \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u0648\u0636\u0639\u06cc\u062a \u0647\u0648\u0627\u06cc \u0628\u06cc\u0646 \u062f\u0648 \u0634\u0647\u0631 \u0631\u0627 \u0645\u0634\u0627\u0647\u062f\u0647 \u06a9\u0646\u06cc\u062f. \u0646\u0642\u0627\u0637 \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u0634\u062f\u0647 \u062f\u0642\u06cc\u0642\u0627 \u062f\u0631 \u062c\u0627\u062f\u0647\u200c\u0647\u0627\u06cc \u0628\u06cc\u0646 \u062f\u0648 \u0634\u0647\u0631 \u0642\u0631\u0627\u0631 \u062f\u0627\u0631\u0646\u062f \u0648 \u0627\u0645\u06a9\u0627\u0646 \u0645\u0634\u0627\u0647\u062f\u0647 \u0622\u0646\u0647\u0627 \u0631\u0648\u06cc \u0646\u0642\u0634\u0647 \u0646\u06cc\u0632 \u0648\u062c\u0648\u062f \u062f\u0627\u0631\u062f. \u062a\u0648\u062c\u0647 \u0641\u0631\u0645\u0627\u06cc\u06cc\u062f \u06a9\u0647 \u0648\u0636\u0639\u06cc\u062a \u0622\u0628 \u0648 \u0647\u0648\u0627\u06cc \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u0634\u062f\u0647 \u0628\u0631\u0627\u06cc \u0647\u0631 \u0646\u0642\u0637\u0647\u060c \u0645\u0631\u0628\u0648\u0637 \u0628\u0647 \u0632\u0645\u0627\u0646 \u0641\u0639\u0644\u06cc \u0646\u06cc\u0633\u062a \u0648 \u0633\u0627\u0639\u0627\u062a \u0622\u06cc\u0646\u062f\u0647 \u0631\u0627 \u0646\u0645\u0627\u06cc\u0634 \u0645\u06cc\u200c\u062f\u0647\u062f.");
                        pager_indicator.setSelectedColor(Color.parseColor("#ffffff"));
                        pager_indicator.setUnselectedColor(Color.parseColor("#ffffff"));
                        infoPanel.setVisibility(View.GONE);
                        pager_indicator.setVisibility(View.VISIBLE);
                        restartLayout.setVisibility(View.GONE);
                        break;
                    case 5:
                        descriptionText.setText("\u062f\u0631 \u0628\u062e\u0634 \u00ab\u062a\u0635\u0627\u0648\u06cc\u0631 \u0645\u0627\u0647\u0648\u0627\u0631\u0647\u200c\u0627\u06cc\u00bb \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u0646\u0642\u0634\u0647\u200c\u0647\u0627\u06cc \u0645\u062a\u0641\u0627\u0648\u062a\u06cc \u0645\u0627\u0646\u0646\u062f \u062f\u0645\u0627\u06cc \u0647\u0648\u0627\u060c \u0627\u062d\u062a\u0645\u0627\u0644 \u0628\u0627\u0631\u0634\u060c \u0645\u06cc\u0632\u0627\u0646 \u067e\u0648\u0634\u0634 \u0627\u0628\u0631\u060c \u0633\u0631\u0639\u062a \u0648 \u062c\u0647\u062a \u0628\u0627\u062f\u060c \u063a\u0644\u0638\u062a \u0644\u0627\u06cc\u0647 \u0627\u0648\u0632\u0648\u0646 \u0648\u2026 \u0631\u0627 \u0645\u0634\u0627\u0647\u062f\u0647 \u06a9\u0646\u06cc\u062f. \u0627\u06cc\u0646 \u0646\u0642\u0634\u0647\u200c\u0647\u0627 \u0628\u0647\u200c\u0631\u0648\u0632 \u0648 \u062f\u0631 \u0644\u062d\u0638\u0647 \u062a\u0648\u0644\u06cc\u062f \u0645\u06cc\u200c\u0634\u0648\u0646\u062f \u0648 \u0628\u0647 \u0647\u0645\u06cc\u0646 \u062f\u0644\u06cc\u0644 \u0645\u0645\u06a9\u0646 \u0627\u0633\u062a \u0646\u0645\u0627\u06cc\u0634 \u0622\u0646\u0647\u0627 \u06a9\u0645\u06cc \u0637\u0648\u0644 \u0628\u06a9\u0634\u062f! \u0644\u0637\u0641\u0627 \u0635\u0628\u0648\u0631 \u0628\u0627\u0634\u06cc\u062f.");
                        pager_indicator.setSelectedColor(Color.parseColor("#ffffff"));
                        pager_indicator.setUnselectedColor(Color.parseColor("#ffffff"));
                        infoPanel.setVisibility(View.GONE);
                        pager_indicator.setVisibility(View.VISIBLE);
                        restartLayout.setVisibility(View.GONE);
                        break;
                    case 6:
                        descriptionText.setText("\u062f\u0631 \u0628\u062e\u0634 \u00ab\u0641\u0631\u0648\u0634\u06af\u0627\u0647\u00bb \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u0627\u0645\u06a9\u0627\u0646\u0627\u062a \u062c\u0627\u0646\u0628\u06cc \u0647\u0648\u0627\u0634\u0646\u0627\u0633 \u0631\u0627 \u062e\u0631\u06cc\u062f\u0627\u0631\u06cc \u06a9\u0646\u06cc\u062f. \u0627\u0645\u06a9\u0627\u0646\u0627\u062a\u06cc \u0647\u0645\u0627\u0646\u0646\u062f \u00ab\u0647\u0648\u0627\u0634\u0646\u0627\u0633 \u0622\u0641\u0644\u0627\u06cc\u0646\u00bb \u06a9\u0647 \u0628\u0647 \u0634\u0645\u0627 \u0627\u062c\u0627\u0632\u0647 \u062e\u0648\u0627\u0647\u062f \u062f\u0627\u062f \u062f\u0631 \u0647\u0631 \u0632\u0645\u0627\u0646 \u0628\u062f\u0648\u0646 \u0646\u06cc\u0627\u0632 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0648\u0636\u0639\u06cc\u062a \u0647\u0648\u0627 \u0631\u0627 \u0628\u0647 \u0635\u0648\u0631\u062a \u067e\u06cc\u0627\u0645\u06a9 \u062f\u0631\u06cc\u0627\u0641\u062a \u06a9\u0646\u06cc\u062f. \u062e\u0648\u0634\u062d\u0627\u0644 \u062e\u0648\u0627\u0647\u06cc\u0645 \u0634\u062f \u0633\u0631\u06cc \u0628\u0647 \u0627\u06cc\u0646 \u0628\u062e\u0634 \u0628\u0632\u0646\u06cc\u062f! \u0633\u0639\u06cc \u06a9\u0631\u062f\u0647\u200c\u0627\u06cc\u0645 \u0642\u06cc\u0645\u062a \u0645\u062d\u0635\u0648\u0644\u0627\u062a \u062f\u0631 \u062d\u062f\u0627\u0642\u0644 \u0645\u0645\u06a9\u0646 \u062a\u0646\u0638\u06cc\u0645 \u0634\u0648\u062f.");
                        pager_indicator.setSelectedColor(Color.parseColor("#ffffff"));
                        pager_indicator.setUnselectedColor(Color.parseColor("#ffffff"));
                        infoPanel.setVisibility(View.GONE);
                        pager_indicator.setVisibility(View.VISIBLE);
                        restartLayout.setVisibility(View.GONE);
                        break;
                    case 7:
                        descriptionText.setText("\u0647\u0648\u0627\u0634\u0646\u0627\u0633 \u0628\u0631\u0627\u06cc \u06a9\u0627\u0631\u06a9\u0631\u062f \u0628\u0647\u062a\u0631 \u0648 \u0641\u0639\u0627\u0644 \u0634\u062f\u0646 \u0647\u0645\u0647 \u0627\u0645\u06a9\u0627\u0646\u0627\u062a\u060c \u0646\u06cc\u0627\u0632\u0645\u0646\u062f \u0628\u0647 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0633\u0631\u0648\u06cc\u0633 \u0645\u06a9\u0627\u0646\u200c\u06cc\u0627\u0628\u06cc \u0627\u0633\u062a. \u062f\u0631 \u0627\u06cc\u0646 \u062d\u0627\u0644\u062a \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u0645\u06a9\u0627\u0646\u200c\u0647\u0627 \u0631\u0627 \u0628\u0647\u062a\u0631 \u067e\u06cc\u062f\u0627 \u06a9\u0646\u06cc\u062f\u060c \u0648\u0636\u0639\u06cc\u062a \u0622\u0644\u0648\u062f\u06af\u06cc \u0631\u0627 \u0628\u0647\u062a\u0631 \u0628\u0628\u06cc\u0646\u06cc\u062f \u0648 \u0647\u0634\u062f\u0627\u0631\u0647\u0627\u06cc \u0628\u0627\u0631\u0634 \u0628\u0627\u0631\u0627\u0646 \u0648 \u0628\u0631\u0641 \u0648 \u0622\u0644\u0648\u062f\u06af\u06cc \u0631\u0627 \u0628\u0647\u062a\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u06a9\u0646\u06cc\u062f \u0648 \u0647\u0645\u0686\u0646\u06cc\u0646 \u0645\u0632\u0627\u06cc\u0627\u06cc \u062f\u06cc\u06af\u0631\u06cc \u06a9\u0647 \u0628\u0639\u062f \u0627\u0632 \u0641\u0639\u0627\u0644\u200c\u0633\u0627\u0632\u06cc \u0645\u0634\u0627\u0647\u062f\u0647 \u062e\u0648\u0627\u0647\u06cc\u062f \u06a9\u0631\u062f.");
                        pager_indicator.setSelectedColor(Color.parseColor("#ffffff"));
                        pager_indicator.setUnselectedColor(Color.parseColor("#ffffff"));
                        infoPanel.setVisibility(View.GONE);
                        pager_indicator.setVisibility(View.VISIBLE);
                        restartLayout.setVisibility(View.GONE);
                        break;
                    case 8:
                        descriptionText.setText("\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0647\u0648\u0627\u0634\u0646\u0627\u0633 \u0627\u0632 \u0645\u0646\u0627\u0628\u0639 \u0645\u062e\u062a\u0644\u0641 \u062c\u0645\u0639\u200c\u0622\u0648\u0631\u06cc \u0645\u06cc\u200c\u0634\u0648\u062f \u0648 \u062f\u0631 \u0646\u0647\u0627\u06cc\u062a \u062a\u0648\u0633\u0637 \u0627\u0644\u06af\u0648\u0631\u06cc\u062a\u0645\u200c\u0647\u0627\u06cc \u0627\u062e\u062a\u0635\u0627\u0635\u06cc\u060c \u0646\u062a\u06cc\u062c\u0647 \u0646\u0647\u0627\u06cc\u06cc \u0628\u062f\u0633\u062a \u0645\u06cc\u200c\u0622\u06cc\u062f. \u0645\u0627 \u062a\u0644\u0627\u0634 \u06a9\u0631\u062f\u0647\u200c\u0627\u06cc\u0645 \u0646\u0642\u0627\u0637 \u0636\u0639\u0641 \u0646\u0631\u0645\u200c\u0627\u0641\u0632\u0627\u0631\u200c\u0647\u0627\u06cc \u0645\u0634\u0627\u0628\u0647 \u062f\u06cc\u06af\u0631 \u0631\u0627 \u0628\u0631\u0637\u0631\u0641 \u06a9\u0646\u06cc\u0645 \u0648 \u062f\u0642\u06cc\u0642\u200c\u062a\u0631\u06cc\u0646 \u0646\u062a\u0627\u06cc\u062c \u0631\u0627 \u0627\u0631\u0627\u0626\u0647 \u062f\u0647\u06cc\u0645. \u0647\u0648\u0627\u0634\u0646\u0627\u0633 \u062a\u0646\u0647\u0627 \u0646\u0631\u0645\u200c\u0627\u0641\u0632\u0627\u0631 \u062f\u0631 \u0627\u06cc\u0646 \u062d\u0648\u0632\u0647 \u0627\u0633\u062a \u06a9\u0647 \u0627\u0645\u06a9\u0627\u0646 \u0646\u0645\u0627\u06cc\u0634 \u0648\u0636\u0639\u06cc\u062a \u0622\u0628 \u0648 \u0647\u0648\u0627 \u0628\u0631\u0627\u06cc \u062a\u0645\u0627\u0645 \u0646\u0642\u0627\u0637 \u06a9\u0634\u0648\u0631 \u0631\u0627 \u062f\u0627\u0631\u0627\u0633\u062a \u0648 \u0628\u0647 \u062f\u0644\u06cc\u0644 \u062d\u062c\u0645 \u0632\u06cc\u0627\u062f \u0627\u0637\u0644\u0627\u0639\u0627\u062a\u060c \u0628\u0647 \u0645\u0646\u0638\u0648\u0631 \u062a\u0636\u0645\u06cc\u0646 \u06a9\u06cc\u0641\u06cc\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0646\u06cc\u0627\u0632 \u0628\u0647 \u0647\u0645\u06a9\u0627\u0631\u06cc \u0634\u0645\u0627 \u062f\u0627\u0631\u06cc\u0645. \u0644\u0637\u0641\u0627 \u0627\u0632 \u0637\u0631\u06cc\u0642 \u0628\u062e\u0634 \u00ab\u0645\u0631\u06a9\u0632 \u067e\u06cc\u0627\u0645\u00bb \u0628\u0627 \u0645\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627\u0634\u06cc\u062f. \u0647\u0645\u0686\u0646\u06cc\u0646 \u0628\u0627 \u0648\u0631\u0648\u062f \u0628\u0647 \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0627\u0632 \u062d\u062f\u0627\u06a9\u062b\u0631 \u0627\u0645\u06a9\u0627\u0646\u0627\u062a \u0647\u0648\u0627\u0634\u0646\u0627\u0633 \u0628\u0647\u0631\u0647 \u062e\u0648\u0627\u0647\u06cc\u062f \u0628\u0631\u062f. \u0647\u0648\u0627\u0634\u0646\u0627\u0633 \u0627\u0645\u0631\u0648\u0632 \u0642\u0637\u0639\u0627 \u062f\u0642\u06cc\u0642\u200c\u062a\u0631\u06cc\u0646 \u0646\u0631\u0645\u200c\u0627\u0641\u0632\u0627\u0631 \u0647\u0648\u0627\u0634\u0646\u0627\u0633\u06cc \u0645\u0648\u062c\u0648\u062f \u0627\u0633\u062a \u0648 \u0627\u06cc\u0646 \u0645\u0633\u06cc\u0631 \u0628\u0627 \u062d\u0645\u0627\u06cc\u062a \u0634\u0645\u0627 \u0627\u062f\u0627\u0645\u0647 \u067e\u06cc\u062f\u0627 \u062e\u0648\u0627\u0647\u062f \u06a9\u0631\u062f...");
                        pager_indicator.setSelectedColor(Color.parseColor("#ffffff"));
                        pager_indicator.setUnselectedColor(Color.parseColor("#ffffff"));
                        infoPanel.setVisibility(View.GONE);
                        pager_indicator.setVisibility(View.VISIBLE);
                        restartLayout.setVisibility(View.GONE);
                        break;
                    // changelog page, with the login option for users who are not signed in
                    case 9:
                        // Multi-line text built with newline separators inside one literal.
                        descriptionText.setText("\u062c\u062f\u06cc\u062f\u062a\u0631\u06cc\u0646 \u062a\u063a\u06cc\u06cc\u0631\u0627\u062a:\n\n\u0648\u06cc\u0631\u0627\u06cc\u0634 \u06f4.\u06f9.\u06f5:\n\u0627\u0636\u0627\u0641\u0647 \u0634\u062f\u0646 \u0628\u062e\u0634 \u0633\u0631\u0648\u06cc\u0633\u200c\u0647\u0627\u06cc \u0647\u0648\u0627\u0634\u0646\u0627\u0633\n \u0627\u0635\u0644\u0627\u062d \u0627\u06cc\u0631\u0627\u062f\u0627\u062a \u06af\u0632\u0627\u0631\u0634 \u0634\u062f\u0647\n\n \u0648\u06cc\u0631\u0627\u06cc\u0634 \u06f4.\u06f8.\u06f7:\n \u0627\u0636\u0627\u0641\u0647 \u0634\u062f\u0646 \u062a\u0645\u0627\u0645 \u0634\u0647\u0631\u0647\u0627\u06cc \u062c\u0647\u0627\u0646\n \u0627\u0641\u0632\u0627\u06cc\u0634 \u0633\u0631\u0639\u062a \u067e\u06cc\u062f\u0627 \u06a9\u0631\u062f\u0646 \u0634\u0647\u0631\u0647\u0627\n\n \u0648\u06cc\u0631\u0627\u06cc\u0634 \u06f4.\u06f8.\u06f5:\n \u0627\u0636\u0627\u0641\u0647 \u0634\u062f\u0646 \u0647\u0634\u062f\u0627\u0631 \u0632\u0644\u0632\u0644\u0647\n \u062a\u063a\u06cc\u06cc\u0631\u0627\u062a \u0638\u0627\u0647\u0631\u06cc\n \u0627\u0641\u0632\u0627\u06cc\u0634 \u0633\u0631\u0639\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a\n \u0628\u0647\u0628\u0648\u062f \u0631\u0648\u0634 \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u0647\u0631\u0647\u0627\n\n\u0648\u06cc\u0631\u0627\u06cc\u0634 \u06f4.\u06f7.\u06f9:\n \u0628\u0647\u06cc\u0646\u0647\u200c\u0633\u0627\u0632\u06cc \u0628\u0631\u0627\u06cc \u0627\u0646\u062f\u0631\u0648\u06cc\u062f \u06f9\n \u062a\u063a\u06cc\u06cc\u0631\u0627\u062a \u0638\u0627\u0647\u0631\u06cc\n \u0627\u0641\u0632\u0627\u06cc\u0634 \u0633\u0631\u0639\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u062f\u0627\u062f\u0647\u200c\u0647\u0627\n \u062a\u063a\u06cc\u06cc\u0631 \u0648 \u0628\u0647\u0628\u0648\u062f \u0645\u06a9\u0627\u0646\u200c\u06cc\u0627\u0628\u06cc \u0627\u062a\u0648\u0645\u0627\u062a\u06cc\u06a9\n \u0631\u0641\u0639 \u0645\u0634\u06a9\u0644\u0627\u062a \u062c\u0632\u0626\u06cc \u06af\u0632\u0627\u0631\u0634 \u0634\u062f\u0647\n\n\u0648\u06cc\u0631\u0627\u06cc\u0634 \u06f4.\u06f7.\u06f3:\n \u062d\u0644 \u0645\u0634\u06a9\u0644 \u0622\u06af\u0627\u0647\u0633\u0627\u0632\n \u0628\u0647\u0628\u0648\u062f \u0633\u0631\u0639\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a\n \u0628\u0647\u0628\u0648\u062f \u0645\u06a9\u0627\u0646\u06cc\u0627\u0628\u06cc \u0628\u0627 \u062c\u06cc\u200c\u067e\u06cc\u200c\u0627\u0633\n \u0631\u0641\u0639 \u0627\u0634\u06a9\u0627\u0644\u0627\u062a \u06af\u0632\u0627\u0631\u0634 \u0634\u062f\u0647\n\n\u0648\u06cc\u0631\u0627\u06cc\u0634 \u06f4.\u06f6.\u06f2:\n \u0627\u0636\u0627\u0641\u0647 \u0634\u062f\u0646 \u0646\u0645\u0627\u06cc\u0634 \u0622\u0644\u0648\u062f\u06af\u06cc \u0647\u0648\u0627 \u0631\u0648\u06cc \u0646\u0642\u0634\u0647 \n \u062a\u063a\u06cc\u06cc\u0631\u0627\u062a \u0638\u0627\u0647\u0631\u06cc \n \u0631\u0641\u0639 \u0627\u06cc\u0631\u0627\u062f\u0627\u062a \u06af\u0632\u0627\u0631\u0634 \u0634\u062f\u0647 \n\n\u0648\u06cc\u0631\u0627\u06cc\u0634 \u06f4.\u06f6.\u06f1:\n \u062a\u063a\u06cc\u06cc\u0631 \u0638\u0627\u0647\u0631 \u0646\u0631\u0645\u200c\u0627\u0641\u0632\u0627\u0631\n \u062a\u063a\u06cc\u06cc\u0631 \u0631\u0646\u06af \u0646\u0631\u0645\u200c\u0627\u0641\u0632\u0627\u0631\n \u0646\u0645\u0627\u06cc\u0634 \u0628\u0647\u062a\u0631 \u0648 \u062e\u0648\u0627\u0646\u0627\u062a\u0631 \u0627\u0639\u062f\u0627\u062f\n \u0631\u0641\u0639 \u0627\u06cc\u0631\u0627\u062f\u0627\u062a \u06af\u0632\u0627\u0631\u0634 \u0634\u062f\u0647\n\n\u0648\u06cc\u0631\u0627\u06cc\u0634 \u06f4.\u06f6: \n \u0631\u0641\u0639 \u0627\u06cc\u0631\u0627\u062f\u0627\u062a \u06af\u0632\u0627\u0631\u0634 \u0634\u062f\u0647\n \u0627\u0641\u0632\u0627\u06cc\u0634 \u0633\u0631\u0639\u062a \u0628\u062e\u0634 \u0622\u0644\u0648\u062f\u06af\u06cc \u0647\u0648\u0627\n \u062a\u063a\u06cc\u06cc\u0631\u0627\u062a \u0638\u0627\u0647\u0631\u06cc\n\n\u0648\u06cc\u0631\u0627\u06cc\u0634 \u06f4.\u06f5:\n \u0627\u0636\u0627\u0641\u0647 \u0634\u062f\u0646 \u0628\u062e\u0634 \u0622\u0644\u0648\u062f\u06af\u06cc \u0647\u0648\u0627\n \u0627\u0636\u0627\u0641\u0647 \u0634\u062f\u0646 \u0628\u062e\u0634 \u0647\u0648\u0627\u0634\u0646\u0627\u0633 \u062c\u0627\u062f\u0647\u200c\u0647\u0627\n \u062a\u063a\u06cc\u06cc\u0631 \u06a9\u0644\u06cc \u0628\u062e\u0634 \u062a\u0635\u0627\u0648\u06cc\u0631 \u0645\u0627\u0647\u0648\u0627\u0631\u0647\u200c\u0627\u06cc\n \u062a\u063a\u06cc\u06cc\u0631 \u06a9\u0627\u0645\u0644 \u0638\u0627\u0647\u0631 \u0646\u0631\u0645\u200c\u0627\u0641\u0632\u0627\u0631\n \u0627\u0641\u0632\u0627\u06cc\u0634 \u062f\u0642\u062a \u067e\u06cc\u0634\u200c\u0628\u06cc\u0646\u06cc\u200c\u0647\u0627\n \u062a\u063a\u06cc\u06cc\u0631\u0627\u062a \u06a9\u0648\u0686\u06a9 \u062f\u06cc\u06af\u0631...");
                        // This branch doesn't touch the indicator's colors or visibility, so they
                        // keep the values set by the page left behind.
                        infoPanel.setVisibility(View.VISIBLE);
                        restartLayout.setVisibility(View.GONE);
                        // An empty stored account shows the register button and any other value
                        // hides it; the click handler repeats the test when the press animation
                        // ends, because the account can change in between.
                        if (prefs.getAccount(HelpActivity.this).equals("")) {
                            registerButton.setVisibility(View.VISIBLE);
                        } else {
                            registerButton.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        // Fallback for indexes the switch doesn't list, should the adapter provide
                        // more pages.
                        descriptionText.setText("");
                        infoPanel.setVisibility(View.GONE);
                        restartLayout.setVisibility(View.GONE);
                        pager_indicator.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Jumping to page 9 triggers onPageSelected for that index, which shows the info panel and
        // hides this shortcut itself.
        restartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(9);
            }
        });
        // The register action runs in onAnimationEnd, so it takes effect only after the press
        // animation finishes.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh animation and listener are built on each click.
                Animation animation = AnimationUtils.loadAnimation(HelpActivity.this, R.anim.ballon_animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The account is checked again at the moment the animation ends; an empty
                        // value opens RegisterActivity with request code 0, and any other value
                        // shows a long toast instead.
                        if (prefs.getAccount(HelpActivity.this).equals("")) {
                            Intent intent = new Intent(HelpActivity.this, RegisterActivity.class);
                            startActivityForResult(intent, 0);
                        } else {
                            Toast.makeText(HelpActivity.this, "شما قبلا وارد شده اید.", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // Starting the animation is the only immediate effect of the click.
                registerButton.startAnimation(animation);
            }
        });

        // The city button acts after its press animation ends, and the outcome depends on the
        // setup state read at that moment.
        cityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(HelpActivity.this, R.anim.ballon_animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // State 0 opens NatCityActivity and then closes this screen; any other
                        // value only closes it.
                        if (prefs.getSetupState(HelpActivity.this) == 0) {
                            Intent intent = new Intent(HelpActivity.this, NatCityActivity.class);
                            startActivityForResult(intent, 0);
                            // finish right after starting the next activity removes this screen
                            // from the back stack, so going back from city selection doesn't
                            // return here.
                            finish();
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // The same ballon_animation resource is used for both buttons, each with its own
                // listener.
                cityButton.startAnimation(animation);
            }
        });

    }

    // Turns taps and flings on a view into page navigation callbacks.
    public class PageTouchListener implements View.OnTouchListener {

        /**
         * One detector per listener instance; it keeps gesture state across the MotionEvents of a
         * touch sequence, so each view here gets its own listener.
         */
        public final GestureDetector gestureDetector;

        public PageTouchListener(Context context) {
            // GestureListener is an inner class of this listener, so its callbacks dispatch to the
            // overrides of whichever anonymous subclass created it.
            gestureDetector = new GestureDetector(context, new GestureListener());
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // Returns whether the detector consumed the event; because onDown returns true, the
            // first down event is reported as consumed, which keeps the rest of the gesture coming
            // to this listener.
            return gestureDetector.onTouchEvent(motionEvent);
        }

        /**
         * Hooks for subclasses; the base bodies of previousPage, nextPage, swipeLeft and
         * swipeRight throw, so any instance whose gestures can reach them must override all four.
         */
        public void previousPage() {
            throw null;
        }

        public void nextPage() {
            throw null;
        }

        /**
         * Vertical hooks default to doing nothing, so overriding them is optional.
         */
        public void swipeUp() {

        }

        public void swipeDown() {

        }

        public void swipeLeft() {
            throw null;
        }

        public void swipeRight() {
            throw null;
        }


        /**
         * Classifies raw gestures and forwards them to the hooks of the enclosing
         * PageTouchListener.
         */
        public final class GestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onDown(MotionEvent motionEvent) {

                // Claiming the down event lets GestureDetector go on reporting taps and flings for
                // this gesture.
                return true;
            }

            /**
             * Fires only after the double-tap timeout passes without a second tap, so a double tap
             * never also triggers nextPage.
             */
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {

                nextPage();
                return true;
            }

            /**
             * Fires on the second tap; the pair counts as one backward move.
             */
            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {

                previousPage();
                return true;
            }

            /**
             * Direction comes from the total displacement between the first down event and the
             * final event, not from the velocity sign; the thresholds are 100 pixels of travel and
             * 100 pixels per second along the dominant axis.
             */
            @Override
            public boolean onFling(MotionEvent event1, MotionEvent event2,
                                   float velocityX, float velocityY) {

                try
                {
                    float distanceY = event2.getY() - event1.getY();
                    float distanceX = event2.getX() - event1.getX();
                    // Horizontal wins only when strictly larger; an exact diagonal such as 150 by
                    // 150 is treated as vertical.
                    if (Math.abs(distanceX) > Math.abs(distanceY))
                    {
                        // Example: down at x=300, up at x=120 with y moving 30 and velocityX of
                        // -900 gives distanceX of -180; horizontal dominates, both thresholds pass
                        // and swipeLeft runs. A 60-pixel flick fails the distance test and falls
                        // through to false.
                        if (Math.abs(distanceX) > 100 && Math.abs(velocityX) > 100)
                        {
                            // A positive distanceX means the finger moved toward larger x,
                            // rightward, which maps to swipeRight.
                            if (distanceX > 0)
                                swipeRight();
                            else
                                swipeLeft();
                            return true;
                        }
                    }
                    else if (Math.abs(distanceY) > 100 && Math.abs(velocityY) > 100)
                    {
                        // Screen y grows downward, so a positive distanceY is a downward fling.
                        if (distanceY > 0)
                            swipeDown();
                        else
                            swipeUp();
                        return true;
                    }
                    // Flings below the thresholds are reported as unhandled.
                    return false;
                }
                catch (Exception exception)
                {
                    // Any exception while reading the events or running a hook is logged, and the
                    // fling is reported as unhandled below.
                    exception.printStackTrace();
                }

                return false;
            }

        }

    }


}
