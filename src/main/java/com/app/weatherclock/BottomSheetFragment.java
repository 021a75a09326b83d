/*
 * Shows a bottom sheet menu that opens the app's other screens and offers a support action.
 * Creating the view starts an interstitial ad request whose callback sets adReady and
 * adResponseId. The support button later reads those fields, so the ad prompt appears only after
 * the request has answered. A config integer decides whether support opens a store page or shows
 * that ad behind a confirmation dialog.
 */
package com.app.weatherclock;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.quake.ui.SettingsStore;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;

public class BottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * View references filled in onViewCreated; they stay null until it runs.
     */
    public RelativeLayout  closeButton,airButton,eqButton,routeButton,mapButton,marketButton,supportButton;
    public TextView closeLabel,airLabel,eqLabel,routeLabel,mapLabel,marketLabel,supportLabel,donateLabel,shareLabel,
            titleLabel;
    /**
     * Both are set together by the ad request callback. adReady stays false if the request fails
     * or has not answered yet.
     */
    public String adResponseId;
    public boolean adReady=false;

    public SettingsStore settings=new SettingsStore();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The ad zone ID comes from the config key ending_Interstitial_tapsell_plus_1. The request
        // starts before the layout is inflated, and its result arrives later through the callback.
        TapsellPlus.requestInterstitialAd(getActivity(), settings.getConfigString(getActivity().getApplicationContext(),"ending_Interstitial_tapsell_plus_1")
                , new AdRequestCallback() {
                    @Override
                    public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                        // A support tap that arrives before this callback sees adReady false and
                        // gets only the loading toast.
                        super.response(tapsellPlusAdModel);
                        adReady=true;
                        adResponseId= tapsellPlusAdModel.getResponseId();
                    }

                    // Errors are ignored, so support keeps showing the loading toast instead of
                    // the ad prompt.
                    @Override
                    public void error(String error) {

                    }
                });

        // Inflated without attaching, as fragments require; the container only supplies layout
        // params.
        return inflater.inflate(R.layout.bottom_sheet_fragment, container,false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // iransansblack.ttf is used for the title only, and yekan.ttf for every label.
        Typeface tf = Typeface.createFromAsset(this.getActivity().getAssets(), "iransansblack.ttf");
        Typeface tf_common = Typeface.createFromAsset(this.getActivity().getAssets(), "yekan.ttf");

        // getView() here returns the view inflated in onCreateView, which is already set by the
        // time this method runs.
        closeButton=(RelativeLayout)getView().findViewById(R.id.close_btn);
        airButton=(RelativeLayout)getView().findViewById(R.id.air_btn);
        eqButton=(RelativeLayout)getView().findViewById(R.id.eq_btn);
        routeButton=(RelativeLayout)getView().findViewById(R.id.route_btn);
        mapButton=(RelativeLayout)getView().findViewById(R.id.map_btn);
        marketButton=(RelativeLayout)getView().findViewById(R.id.market_btn);
        supportButton=(RelativeLayout)getView().findViewById(R.id.support_btn);
        RelativeLayout donateButton=(RelativeLayout)getView().findViewById(R.id.donate_btn);
        RelativeLayout shareButton=(RelativeLayout)getView().findViewById(R.id.share_btn);

        closeLabel=(TextView)getView().findViewById(R.id.close_btn_label);
        airLabel=(TextView)getView().findViewById(R.id.air_btn_label);
        eqLabel=(TextView)getView().findViewById(R.id.eq_btn_label);
        routeLabel=(TextView)getView().findViewById(R.id.route_btn_label);
        mapLabel=(TextView)getView().findViewById(R.id.map_btn_label);
        marketLabel=(TextView)getView().findViewById(R.id.market_btn_label);
        supportLabel=(TextView)getView().findViewById(R.id.support_btn_label);
        donateLabel=(TextView)getView().findViewById(R.id.donate_btn_label);
        shareLabel=(TextView)getView().findViewById(R.id.share_btn_label);
        titleLabel=(TextView)getView().findViewById(R.id.title_view);

        titleLabel.setTypeface(tf);
        closeLabel.setTypeface(tf_common);
        airLabel.setTypeface(tf_common);
        eqLabel.setTypeface(tf_common);
        routeLabel.setTypeface(tf_common);
        mapLabel.setTypeface(tf_common);
        marketLabel.setTypeface(tf_common);
        supportLabel.setTypeface(tf_common);
        donateLabel.setTypeface(tf_common);
        shareLabel.setTypeface(tf_common);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        airButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only AirActivity and EqActivity receive isFromActivity=true; the route, map and
                // market screens open with no extras.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromActivity", true);
                Intent intent = new Intent(getActivity(), AirActivity.class);
                intent.putExtras(bundle);
                // Request code 0 is used for every screen the sheet opens.
                startActivityForResult(intent, 0);
            }
        });

        eqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromActivity", true);
                Intent intent = new Intent(getActivity(), EqActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        });

        routeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RouteActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MapActivity.class);
                startActivityForResult(intent, 0);
            }
        });


        marketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MarketActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A support_choise value of 0 selects the store page; any other value selects the
                // ad prompt.
                if(settings.getConfigInt(getActivity(),"support_choise")==0){
                    // Without a network only a toast is shown and nothing is launched.
                    if (settings.isNetworkAvailable(getActivity())) {
                        try {
                            Intent i = new Intent();
                            // An ACTION_EDIT intent with a browsable category opens the details
                            // URI for this package. If no app handles it, startActivity throws and
                            // the catch shows an error toast.
                            i.setAction(Intent.ACTION_EDIT);
                            i.addCategory(Intent.CATEGORY_BROWSABLE);
                            i.setData(Uri.parse("bazaar://details?id=com.app.weatherclock"));
                            startActivity(i);
                            // The event is sent only after startActivity returned without
                            // throwing.
                            Havashenas.getInstance().sendEvent("Drawer","Bazaar_star_btn_click","");
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "ظاهرا مشکلی پیش آمده", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity(), "اتصال اینترنت یافت نشد", Toast.LENGTH_LONG).show();
                    }
                }else{
                    // adReady turns true only inside the ad callback, so adResponseId is already
                    // set when this branch runs.
                    if(adReady){
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setMessage("آیا مایلید از هواشناس حمایت کنید؟ مشاهده تبلیغات توسط شما کمک می\u200cکنه که هواشناس برای همیشه رایگان بمونه :)");
                        alertDialog.setTitle("حمایت از هواشناس");
                        alertDialog.setIcon(android.R.drawable.ic_menu_info_details);
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE," بله می\u200cخوام ",
                                new DialogInterface.OnClickListener() {
                                // Runs only when the user confirms; it shows the interstitial with
                                // the response ID stored by the ad callback.
                                public void onClick(DialogInterface dialog, int which) {
                                    // The listener overrides only call super, so showing the ad
                                    // changes no state on this screen.
                                    TapsellPlus.showInterstitialAd(getActivity(), adResponseId,  new AdShowListener() {
                                        @Override
                                        public void onClosed(TapsellPlusAdModel tapsellPlusAdModel) {
                                            super.onClosed(tapsellPlusAdModel);
                                        }

                                        @Override
                                        public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                                            super.onError(tapsellPlusErrorModel);
                                        }

                                        @Override
                                        public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                                            super.onOpened(tapsellPlusAdModel);
                                        }

                                        @Override
                                        public void onRewarded(TapsellPlusAdModel tapsellPlusAdModel) {
                                            super.onRewarded(tapsellPlusAdModel);
                                        }
                                    });

                                }
                            });

                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE," نه! ",
                                new DialogInterface.OnClickListener() {
                                // The negative button adds nothing beyond the dialog's default
                                // dismissal.
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                        // show() must come first, because the dialog's message and button views
                        // exist only after it has been shown; findViewById before that would
                        // return null.
                        alertDialog.show();
                        // The typeface is loaded from assets again each time the dialog opens.
                        Typeface type= Typeface.createFromAsset(getActivity().getAssets(),"yekan.ttf");
                        TextView message=(TextView) alertDialog.findViewById(android.R.id.message);
                        TextView mainButton=(TextView) alertDialog.findViewById(android.R.id.button1);
                        TextView negativeButton=(TextView) alertDialog.findViewById(android.R.id.button2);
                        // Styling is skipped entirely if any of the three views is missing.
                        if (message != null&&mainButton!=null&&negativeButton!=null){
                            message.setTypeface(type);
                            mainButton.setTypeface(type);
                            negativeButton.setTypeface(type);
                            // Sizes are in dip: 16 for the message and 14 for both buttons.
                            message.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                            message.setTextColor(Color.parseColor("#565656"));
                            mainButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                        }

                    }else{
                        // A tap before the ad arrives only shows a short toast, and the user can
                        // tap again later.
                        Toast.makeText(getActivity(), "در حال بارگذاری، چند لحظه بعد دوباره تست کنید...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }
}
