/*
 * Collects an email and a mobile number, checks them locally, asks the user to confirm, then posts
 * them with device details to a configured registration URL on a background task. The login button
 * plays a bounce animation, and its end triggers validation. Only when every check passes does
 * showConfirmDialog appear, and its positive button starts RegisterTask. RegisterTask records
 * itself in registerTask and starts a 20-second watchdog timer and the spinning loading overlay
 * before the request. On completion it stops the timer and hides the overlay; on success it saves
 * the account and phone through prefs and finishes with RESULT_OK. onCreate must bind the field,
 * layout and image views first, because the click, dialog and task paths all read them.
 */
package com.app.weatherclock;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.GoogleApiAvailability;

import app.quake.ui.CityRepository;
import app.quake.ui.HttpRequestHelper;
import app.quake.ui.SettingsStore;
import app.quake.ui.TempConverter;

public class RegisterActivity extends AppCompatActivity {
    public TextView termsLabel;
    public TextView loginButtonLabel;
    public TextView phoneLabel;
    public TextView emailLabel;
    public TextView purchaseNote;
    public TextView personalLoginTitle;
    public TextView loginTitle;
    public TextView emailNote;
    public TextView registrationNote;

    public EditText emailField;
    public EditText phoneField;
    /**
     * Watchdog created anew by each RegisterTask in onPreExecute. onPostExecute cancels it, so a
     * request that completes within 20 seconds never shows the timeout toast.
     */
    public CountDownTimer countDownTimer;
    public ImageView loadingImage;

    public RelativeLayout loginButton;
    public RelativeLayout loadingLayout;

    public SettingsStore prefs = new SettingsStore();
    /**
     * Holds the running task so the watchdog's onFinish can cancel it. It stays null until the
     * first task's onPreExecute runs.
     */
    public AsyncTask<Void, Integer, Boolean> registerTask = null;

    /**
     * Both objects are created and immediately discarded, so only the work their constructors do
     * has any effect here.
     */
    public RegisterActivity() {
        new TempConverter();
        new CityRepository();
    }


    /**
     * The dialog is shown before its message and button views are looked up, because an
     * AlertDialog builds those views only when it is shown. The negative button does nothing
     * beyond the dialog's default dismissal.
     */
    public void showConfirmDialog(){
        AlertDialog confirmDialog = new AlertDialog.Builder(this).create();

        confirmDialog.setMessage("تایید می\u200cکنم که اطلاعات وارد شده در این بخش صحیح و متعلق به من می\u200cباشند. ایمیل وارد شده باید دقیقا همان ایمیل شما در کافه\u200cبازار باشد. از شماره موبایل وارد شده جهت ارسال اطلاعات به شما استفاده خواهد شد");
        confirmDialog.setIcon(android.R.drawable.ic_menu_info_details);
        confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE," بی\u200cخیال ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE," موافقم ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                 // On API 11 and later the task goes to the shared thread pool, so it does not
                 // wait behind other AsyncTasks queued on the default serial executor. Older
                 // versions use plain execute.
                 if (Build.VERSION.SDK_INT >= 11){
                    new RegisterTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else
                {
                    new RegisterTask().execute();
                }
            }
        });
        confirmDialog.show();
        // The font is loaded from assets on every call.
        Typeface yekan=Typeface.createFromAsset(getAssets(),"yekan.ttf");
        TextView messageView = (TextView)confirmDialog.findViewById(android.R.id.message);
        TextView btnOk = (TextView)confirmDialog.findViewById(android.R.id.button1);
        TextView btnCancel = (TextView)confirmDialog.findViewById(android.R.id.button2);
        // If any of the three views is missing, the dialog keeps its default styling entirely
        // rather than being partly restyled.
        if(messageView!=null && btnOk!=null && btnCancel!=null) {
            messageView.setTypeface(yekan);
            btnOk.setTypeface(yekan);
            btnCancel.setTypeface(yekan);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            messageView.setTextColor(Color.parseColor("#565656"));

            btnOk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
    }


    /**
     * Runs the registration request off the UI thread. onPreExecute and onPostExecute run on the
     * UI thread and manage the watchdog and overlay around it.
     */
    public class RegisterTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Publishing the task here, before the timer starts, ensures that the timer's onFinish
            // never sees a null or stale registerTask.
            registerTask = RegisterTask.this;

            // Abort the request if it takes longer than 20 seconds
            countDownTimer = new CountDownTimer(20000, 1000) {
                public void onTick(long millisUntilFinished) {

                }
                public void onFinish() {
                    Toast.makeText(RegisterActivity.this, "خطا: ارسال اطلاعات زیاد طول کشید! لطفا اتصال اینترنت خود را بررسی نمایید و دوباره تلاش کنید", Toast.LENGTH_LONG).show();
                    // cancel(true) interrupts the background thread. A cancelled AsyncTask gets
                    // onCancelled instead of onPostExecute, which is why the overlay and spin are
                    // cleared here as well.
                    registerTask.cancel(true);
                    loadingLayout.setVisibility(RelativeLayout.INVISIBLE);
                    loadingImage.clearAnimation();
                }
            };
            countDownTimer.start();

            // The overlay is made visible and brought to the front so it covers the form while the
            // request runs.
            startSpinAnimation();
            loadingLayout.setVisibility(RelativeLayout.VISIBLE);
            loadingLayout.bringToFront();
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // Without network the method returns false at once and sends nothing.
            if(prefs.isNetworkAvailable(getApplicationContext())){
                String versionCodeToString = null;

                try {
                    // If the package lookup fails, versionCodeToString stays null and is still
                    // passed to addParam.
                    versionCodeToString = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }


                // The endpoint is not fixed in code; it is read from the "register_url" config
                // entry through prefs.
                HttpRequestHelper registerRequest=new HttpRequestHelper(prefs.getConfigString(RegisterActivity.this, "register_url"));
                registerRequest.addParam("mail", String.valueOf(emailField.getText()));
                registerRequest.addParam("phone", String.valueOf(phoneField.getText()));
                registerRequest.addParam("versioncode", versionCodeToString);
                // The device's ANDROID_ID from Settings.Secure is sent as the "androidid"
                // parameter.
                registerRequest.addParam("androidid", Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                registerRequest.addParam("osversion", String.valueOf(Build.VERSION.SDK_INT));
                // Sends the integer status code from isGooglePlayServicesAvailable, for example 0
                // when the services are available, rather than a boolean.
                registerRequest.addParam("googleplaystatus", String.valueOf(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext())));
                try {
                    // Any exception from the request is printed and reported as failure (false).
                    registerRequest.execute(HttpRequestHelper.HttpMethod.POST);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                    return false;
                }
                // Any non-null response body counts as success; the body's content is not
                // inspected.
                return registerRequest.getResponseBody() != null;
            }

            return false;
        }

        @Override
        public void onPostExecute(Boolean status) {
            // The fields are read again here on the UI thread. If the user edited them while the
            // request ran, the saved values may differ from the ones that were sent.
            String email = String.valueOf(emailField.getText());
            String phone = String.valueOf(phoneField.getText());

            if (countDownTimer != null)
            {
                countDownTimer.cancel();
            }

            // Boolean.TRUE.equals treats both false and null as failure.
            if (!Boolean.TRUE.equals(status)) {
                loadingLayout.setVisibility(RelativeLayout.INVISIBLE);
                loadingImage.clearAnimation();
                Toast.makeText(getApplicationContext(), "خطا: ارسال اطلاعات با مشکل مواجه شد، لطفا دوباره تلاش کنید", Toast.LENGTH_LONG).show();
                return;
            }

            // The account and phone are saved only on success, before the activity finishes.
            prefs.setAccount(RegisterActivity.this, email);
            prefs.savePhone(RegisterActivity.this, phone);

            loadingLayout.setVisibility(RelativeLayout.INVISIBLE);
            loadingImage.clearAnimation();


            Toast.makeText(getApplicationContext(), "تبریک! شما با موفقیت به حساب خود وارد شدید.", Toast.LENGTH_LONG).show();

            // The caller receives RESULT_OK with the extra "register" set to "ok".
            Intent result = new Intent();
            result.putExtra("register","ok");
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * Spins the loading image about its centre through 20000 degrees over 300000 ms, which is
     * about 55 turns in five minutes. Only the last setInterpolator call takes effect, so the spin
     * decelerates. setFillAfter keeps the final angle, and callers use clearAnimation to stop and
     * reset it.
     */
    public void startSpinAnimation() {
        RotateAnimation anim = new RotateAnimation(0, 20000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(300000);
        anim.setFillAfter(true);
        loadingImage.startAnimation(anim);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        Typeface tf = Typeface.createFromAsset(getAssets(), "yekan.ttf");

        loginTitle = (TextView) findViewById(R.id.loginTitle);
        personalLoginTitle = (TextView) findViewById(R.id.personalLoginTitle);
        emailLabel = (TextView) findViewById(R.id.emailLabel);
        phoneLabel = (TextView) findViewById(R.id.phoneLabel);
        loginButtonLabel = (TextView) findViewById(R.id.loginButtonLabel);
          termsLabel = (TextView) findViewById(R.id.terms_label);
     emailNote = (TextView) findViewById(R.id.email_note);
    purchaseNote = (TextView) findViewById(R.id.purchase_note);
    registrationNote = (TextView) findViewById(R.id.registration_note);
        emailField = (EditText) findViewById(R.id.emailField);
        phoneField = (EditText) findViewById(R.id.phoneField);
        loginButton = (RelativeLayout) findViewById(R.id.loginButton);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        loadingImage = (ImageView) findViewById(R.id.loadingImage);

        loginTitle.setTypeface(tf);
        personalLoginTitle.setTypeface(tf);
        emailLabel.setTypeface(tf);
        phoneLabel.setTypeface(tf);
        loginButtonLabel.setTypeface(tf);

          termsLabel.setTypeface(tf);
         emailNote.setTypeface(tf);
         purchaseNote.setTypeface(tf);
         registrationNote.setTypeface(tf);

        loginTitle.setText("ورود به حساب");
        personalLoginTitle.setText("ورود به حساب کاربری شخصی");
        emailLabel.setText("ایمیل:");
        phoneLabel.setText("شماره موبایل:");
        loginButtonLabel.setText("ورود");

        termsLabel.setText("توافقنامه");
        emailNote.setText("1- ایمیلی که در این بخش وارد می کنید باید دقیقا همان ایمیلی باشد که در کافه بازار با آن عضو هستید. این ایمیل در واقع شناسه منحصر به فرد شما برای خرید از فروشگاه است.  ");
        purchaseNote.setText("2- از شماره موبایل وارد شده در این بخش برای ارسال محتوای محصولات خریداری شده استفاده خواهد شد، لذا نیاز است تا از دقیق بودن آن اطمینان حاصل کنید");
        registrationNote.setText("3- نیاز به ثبت نام از قبل وجود ندارد. برای استفاده از نرم افزار صرفا باید ایمیل و شماره موبایل خود را وارد نمایید. با انجام اینکار یک نام کاربری به صورت اتوماتیک برای شما ساخته خواهد شد.");


        // Clicks do not start any work directly; validation waits for the bottom_up animation on
        // the button to end.
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Animation bottomUp = AnimationUtils.loadAnimation(RegisterActivity.this, R.anim.bottom_up);
                bottomUp.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                     public void onAnimationStart(Animation animation) {
                     }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Any exception during validation or dialog creation is printed and
                        // swallowed, so the click then has no visible effect.
                        try {
                            if (prefs.isNetworkAvailable(getApplicationContext())) {
                                String email = String.valueOf(emailField.getText());
                                String phone = String.valueOf(phoneField.getText());

                                // When both fields are filled the format checks run. Otherwise
                                // each empty field is flagged separately, and the format checks
                                // are skipped.
                                if(!email.equals("") && !phone.equals("")){
                                    // A phone number is valid only if it starts with "09", has
                                    // exactly 11 characters and contains no space. For example,
                                    // "09123456789" passes, while "9123456789" fails both the
                                    // prefix and the length check. Characters other than spaces
                                    // are not checked.
                                    boolean validPhone=phone.startsWith("09");
                                    boolean validPhoneEnLength;

                                    if (phone.length() !=11){
                                        validPhoneEnLength = false;
                                    }
                                    else{
                                        validPhoneEnLength = true;
                                    }

                                    boolean validMailAtSign;
                                    if (email.indexOf("@")==-1){
                                        validMailAtSign = false;
                                    }
                                    else{
                                        validMailAtSign = true;
                                    }

                                    boolean validMailDot;
                                    if (email.indexOf(".")==-1){
                                        validMailDot = false;
                                    }
                                    else{
                                        validMailDot = true;
                                    }

                                    boolean validWWW = true;
                                    if (email.toLowerCase().contains("www.".toLowerCase())){
                                        validWWW = false;
                                    }
                                    else{
                                        validWWW = true;
                                    }

                                    boolean validSpace = true;
                                    if (email.toLowerCase().contains(" ".toLowerCase())){
                                        validSpace = false;
                                    }
                                    else{
                                        validSpace = true;
                                    }

                                    boolean validPhoneSpace = true;
                                    if (phone.toLowerCase().contains(" ".toLowerCase())){
                                        validPhoneSpace = false;
                                    }
                                    else{
                                        validPhoneSpace = true;
                                    }

                                    boolean validGamil = true;
                                    if (email.toLowerCase().contains("gmil.".toLowerCase())){
                                        validGamil = false;
                                    }
                                    else{
                                        validGamil = true;
                                    }


                                    // Both error blocks can run on one click. When both fields are
                                    // invalid, the phone block runs second, so focus ends on the
                                    // phone field while both fields show errors.
                                    if((validMailAtSign && validMailDot && validWWW && validGamil && validSpace) == false) {
                                        emailField.requestFocus();
                                        emailField.setError("لطفا ایمیل خود را صحیح بنویسید");
                                    }

                                    if((validPhone && validPhoneEnLength && validPhoneSpace) == false){
                                        phoneField.requestFocus();
                                        phoneField.setError("لطفا شماره موبایل خود را بنویسید");
                                    }

                                    // The confirmation dialog, and therefore the request, is
                                    // reached only when all eight flags are true.
                                    if(validMailAtSign && validMailDot && validPhone && validPhoneEnLength && validWWW && validGamil && validSpace && validPhoneSpace){
                                        showConfirmDialog();
                                    }
                                }
                                else{
                                    // Either field, or both, can be flagged here; when both are
                                    // empty, focus ends on the phone field.
                                    if(email.equals(""))
                                    {
                                        emailField.requestFocus();
                                        emailField.setError("لطفا ایمیل خود را صحیح بنویسید");
                                    }

                                    if(phone.equals(""))
                                    {
                                        phoneField.requestFocus();
                                        phoneField.setError("لطفا شماره موبایل خود را بنویسید");
                                    }
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "اتصال اینترنتی یافت نشد، لطفا مطمئن شوید که به اینترنت متصل هستید", Toast.LENGTH_LONG).show();
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                     }
                 });
                loginButton.startAnimation(bottomUp);
            }

         });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets Havashenas.visitCount to 0 each time this screen returns to the foreground.
        Havashenas.visitCount=0;
    }

    @Override
    public void onStart() {
       super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
