/*
 * Builds the alert list rows from QuakeItem objects. Each row shows the item's title and a bell
 * icon, ring when CityRepository reports an alert enabled for the item id and silent otherwise.
 * Every row gets a RowClickListener that holds this adapter, the row position, the bell view and a
 * one-element flag array. The enable and disable listeners reach context, util, alertStore and
 * items through that reference, so these fields work as shared state. The adapter also supplies
 * the services-error dialog shown by EqEnableAlertListener.
 */
package app.quake.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.weatherclock.R;

import java.util.ArrayList;

public class QuakeAdapter extends ArrayAdapter<QuakeItem> {
    public Context context;
    public int layoutResId;
    public ArrayList<QuakeItem> items = new ArrayList<QuakeItem>();
    public SettingsStore util;
    public CityRepository alertStore;

    public QuakeAdapter(Context context, int layoutResourceId, ArrayList<QuakeItem> items) {
        super(context, layoutResourceId, items);
        this.util = new SettingsStore(); //Init settings utilities
        this.alertStore = new CityRepository();
        this.items = new ArrayList<QuakeItem>();
        this.context = context;
        this.layoutResId = layoutResourceId;
        // items ends up as the same list object handed to super, so a position in getView indexes
        // the adapter's own data.
        this.items = items;

        initHandler();
    }

    public void refresh(){

    }

    public void showServicesErrorDialog(){
        final AlertDialog dialog = new AlertDialog.Builder(this.context).create();
        dialog.setMessage("خطا: کاربر گرامی، به نظر می‌رسد سرویس گوگل پلی یا همان Google Play Services در گوشی شما به‌روز نیست یا نصب نشده است. برای استفاده بهتر از هواشناس لطفا آخرین نسخه را از بازار یا گوگل پلی دانلود نموده و سپس در بخش حسابهای اندروید، وارد حساب گوگل خود شوید.");
        dialog.setIcon(android.R.drawable.ic_menu_info_details);
        // The positive button first opens the Play services page through the market: scheme, and
        // falls back to the https store page when no app handles that scheme.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, " نصب کن ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + "com.google.android.gms")));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + "com.google.android.gms")));
                }
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, " بی‌خیال ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //Do Nothing!
            }
        });

        // An AlertDialog builds its content views only in show(), so the findViewById lookups
        // below must come after this call.
        dialog.show();

        //Set Popup Font
        Typeface face = Typeface.createFromAsset(context.getAssets(), "yekan.ttf");
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);

        //Get buttons
        TextView disableButton = (TextView) dialog.findViewById(android.R.id.button1);
        TextView ourButton = (TextView) dialog.findViewById(android.R.id.button2);

        // If any of the three views is missing, none is styled.
        if(textView != null && disableButton != null && ourButton != null){
            textView.setTypeface(face);
            disableButton.setTypeface(face);
            ourButton.setTypeface(face);

            //Set sizes programatically
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setTextColor(Color.parseColor("#565656"));
            disableButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            ourButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
    }

    public final void initHandler(){
        Handler weatherHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Only what == 1 triggers refresh(); other message codes are ignored.
                if(msg.what == 1){
                    refresh(); //If message is 1 => refresh
                }
            }
        };
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row view is inflated on each call, so every row gets its own flag array and
        // listener and no state carries over from an earlier view.
        View v = inflater.inflate(layoutResId, parent, false);

        // An array lets the final local be captured while its value stays writable. It is shared
        // by reference with RowClickListener and the enable and disable listeners, which flip it
        // after the user confirms.
        final Boolean[] isReminderSet = new Boolean[]{false};

        final TextView timemin = (TextView) v.findViewById(R.id.timemin);
        final ImageView bellicon = (ImageView) v.findViewById(R.id.bellicon);
        final Typeface face = Typeface.createFromAsset(context.getAssets(), "yekan.ttf");

        timemin.setTypeface(face);
        // Tagging the view with the item id lets the id be read back from the view itself.
        v.setTag(items.get(position).id);

        timemin.setText(String.valueOf(items.get(position).title));

        //Retrieve info about the alert with the id of this item
        isReminderSet[0] = this.alertStore.isAlertEnabled(context, items.get(position).id);

        // The icon is chosen from the stored state at bind time, so a rebound row shows what the
        // store currently reports.
        if(isReminderSet[0]){ //If alert has been set already for this item
            bellicon.setImageResource(R.drawable.ring);
        } else { //No alert has been set yet
            bellicon.setImageResource(R.drawable.silent);
        }

        //Set click listener
        RowClickListener rowListener = new RowClickListener(this, isReminderSet, position, bellicon);
        v.setOnClickListener(rowListener);

        return v;

    }

}
