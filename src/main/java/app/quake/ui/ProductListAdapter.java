/*
 * Shows products as rows with title, subtitle, type, usage and price, all in the yekan font, with
 * a fixed label placed before the type, usage and price. Each row's view is tagged with its
 * product id, and the holder of the row at the end of the list gets bottomParams.
 */
package app.quake.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.weatherclock.R;

import java.util.List;

public class ProductListAdapter extends ArrayAdapter<ProductItem> {

    public Context context;
    public int layoutResourceId;
    public List<ProductItem> items;

    /**
     * Built once in the constructor and shared; setMargins takes pixels, so bottomParams gives 20
     * px above and 15 px below the holder.
     */
    public LinearLayout.LayoutParams topParams, bottomParams;

    public ProductListAdapter(Context context, int layoutResourceId,
                              List<ProductItem> data) {
        super(context, layoutResourceId, data);
        new SettingsStore();

        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.items = data;

        initHandler();
        topParams=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topParams.setMargins(0, 30, 0, 0);

        bottomParams=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomParams.setMargins(0, 20, 0, 15);

    }
    public final void initHandler() {
        Handler refreshHandler=new Handler(){
            @Override
            public void handleMessage(Message msg){
                if (msg.what==1) {
                    onRefresh();
                }
            }
        };

    }
    public void onRefresh(){

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated anew on each call, so a row that stops being last never keeps bottomParams.
        convertView = inflater
                .inflate(layoutResourceId, parent, false);

        TextView tvTitle = (TextView) convertView
                .findViewById(R.id.tvTitle);

        TextView tvSubtitle = (TextView) convertView
                .findViewById(R.id.tvSubtitle);

        TextView tvType=(TextView)convertView.findViewById(R.id.tvType);
        TextView tvUsage=(TextView)convertView.findViewById(R.id.tvUsage);
        TextView tvPrice=(TextView)convertView.findViewById(R.id.tvPrice);

        LinearLayout plHolder=(LinearLayout)convertView.findViewById(R.id.llListHolder);
        // Typeface.createFromAsset reads yekan.ttf from the app's assets on every call; the same
        // face is then set on all five text views.
        Typeface type = Typeface.createFromAsset(
                context.getAssets(),
                "yekan.ttf");
        tvTitle.setTypeface(type);
        tvSubtitle.setTypeface(type);
        tvType.setTypeface(type);
        tvUsage.setTypeface(type);
        tvPrice.setTypeface(type);
        TempConverter formatter=new TempConverter();
        // position must be below items.size(); ArrayAdapter passes positions within the data it
        // was given, which is the same list as items.
        ProductItem currentProduct=items.get(position);
        tvTitle.setText(currentProduct.title);
        tvSubtitle.setText(currentProduct.subtitle);

            tvType.setText("نوع محصول: "+currentProduct.type);
            tvUsage.setText("میزان استفاده: "+currentProduct.usage);
            tvPrice.setText("قیمت: "+currentProduct.price);


        // The tag is the product id string, so code handling a row can find the product without
        // knowing its position.
        convertView.setTag(currentProduct.id);
        // the last row gets extra bottom margin
        if (position==items.size()-1) {
            // With one product, position 0 is also the last row and gets bottomParams.
            plHolder.setLayoutParams(bottomParams);
        }
        return convertView;
    }



}
