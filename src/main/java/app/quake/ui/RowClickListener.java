/*
 * Handles a tap on a list row. The shared one-element checked flag decides which confirm dialog
 * appears: when it is false, the positive button runs EqEnableAlertListener; when it is true,
 * EqDisableAlertListener. Both listeners get this object and use adapter, position, checked and
 * icon to find the row's item id and update the flag and bell in place. After each dialog is
 * shown, its message and buttons are restyled with the yekan.ttf font and fixed text sizes.
 */
package app.quake.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.weatherclock.Havashenas;

public class RowClickListener implements View.OnClickListener{
    public final QuakeAdapter adapter;
    public final int position;
    /**
     * Same array object that the adapter created for this row, so a write through any holder is
     * seen by all the others.
     */
    public final Boolean[] checked;
    public final ImageView icon;

    public RowClickListener(QuakeAdapter adapter, Boolean[] checked, int position, ImageView icon) {
        this.adapter = adapter;
        this.checked = checked;
        this.position = position;
        this.icon = icon;
    }

    @Override
    public void onClick(View view) {
        // Every row click resets the static visitCount to zero and sends a click event, before
        // either dialog opens.
        Havashenas.visitCount = 0; //Set visit count to zero
        Havashenas.getInstance().sendEvent("Eq_Activity", "Row Clicked", "");

        // false means no alert is stored for this row, so the enable dialog is offered.
        if(!this.checked[0]) { //Currently no alert is set for this row
            final AlertDialog dialog = new AlertDialog.Builder(adapter.context).create();
            dialog.setMessage("آیا می‌خواهید در زمان وقوع زلزله در این استان پیام هشدار دریافت نمایید؟ در صورت تمایل پیشنهاد می‌شود استانهای همجوار را نیز جهت دریافت اطلاعات بهتر فعال نمایید.");
            dialog.setIcon(android.R.drawable.ic_menu_info_details);
            // Storing and subscribing happen only if the user presses this button and the checks
            // in EqEnableAlertListener pass.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, " بله می‌خوام ", new EqEnableAlertListener(this));

            // Declining only sends an event; nothing is stored and the flag is left unchanged.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, " بی‌خیال ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Havashenas.getInstance().sendEvent("Eq_Activity", "Alert Not Interested", "");
                }
            });

            // Styling must follow show(), because the dialog's message and button views exist only
            // after it.
            dialog.show();
            //Set Popup Font
            Typeface face = Typeface.createFromAsset(adapter.context.getAssets(), "yekan.ttf");
            TextView textView = (TextView) dialog.findViewById(android.R.id.message);
            //Get buttons
            TextView disableButton = (TextView) dialog.findViewById(android.R.id.button1);
            TextView ourButton = (TextView) dialog.findViewById(android.R.id.button2);
            // If any of the three views is missing, none is styled. Message text is 16 dip in
            // grey, buttons 14 dip.
            if (textView != null && disableButton != null && ourButton != null) {
                textView.setTypeface(face);
                disableButton.setTypeface(face);
                ourButton.setTypeface(face);

                //Set sizes programatically
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                textView.setTextColor(Color.parseColor("#565656"));

                disableButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                ourButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }
        } else { //Removing alert
            // Reached when the flag is true, meaning the alert is stored for this row.
            final AlertDialog dialog = new AlertDialog.Builder(adapter.context).create();
            dialog.setMessage("آیا می‌خواهید دریافت هشدار زلزله را برای این مکان غیر فعال کنید؟ پیشنهاد می‌شود استان محل سکونت خود، و استانهای مجاور خود را برای امنیت بیشتر فعال نگه دارید");
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            // Removing the stored alert and unsubscribing happen in EqDisableAlertListener, and
            // only when the network check passes.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, " غیرفعال کن ", new EqDisableAlertListener(this));

            // Cancelling leaves the alert, flag and icon as they were; the dialog simply closes.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, " بی‌خیال ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //Do Nothing!
                }
            });

            // As in the enable branch, the views below are looked up only after show() creates
            // them.
            dialog.show();
            //Set Popup Font
            Typeface face = Typeface.createFromAsset(adapter.context.getAssets(), "yekan.ttf");
            TextView textView = (TextView) dialog.findViewById(android.R.id.message);
            //Get buttons
            TextView disableButton = (TextView) dialog.findViewById(android.R.id.button1);
            TextView ourButton = (TextView) dialog.findViewById(android.R.id.button2);
            if (textView != null && disableButton != null && ourButton != null) {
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
    }
}
