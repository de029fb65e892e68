/*
 * Adapts a mixed list of ViewBody stations and ViewAds markers for a ListView, using each item's
 * class to choose between two kinds of row. Station rows are inflated or recycled, filled with the
 * model's texts and tags, and get their icon loaded through Picasso. Ad positions get a banner
 * AdView, which sends one ad request when it is first created.
 */
package info.radio.global.brazil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import info.radio.global.model.ViewAds;
import info.radio.global.model.ViewBody;

import java.util.ArrayList;

/**
 * Shows the category list's rows: stations (ViewBody) and banner ads (ViewAds).
 */
public class AdapterHome extends ArrayAdapter<Object> {

    public AdapterHome(Context context, int resource, ArrayList<Object> list) {
        super(context, resource, list);
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the ListView recycle ad views only into ad positions and station rows only
        // into station positions, and getItemViewType returns 0 or 1 to match.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof ViewAds ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItem(position) instanceof ViewAds) {
            if (convertView != null) {
                // A recycled view here is an AdView that has already loaded, so it is returned as
                // it is and no new ad request is made.
                return convertView;
            }
            AdView adView = new AdView(getContext());
            adView.setAdUnitId(getContext().getResources().getString(R.string.ad_unit_id));
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.loadAd(new AdRequest.Builder().build());
            return adView;
        }

        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.row_station, parent, false);
        }
        ViewBody model = (ViewBody) getItem(position);
        TextView tvName = row.findViewById(R.id.tvName);
        tvName.setText(model.tvModelTitle);
        // Tag values ride on the views apart from the shown text: the name view holds tvModelTag,
        // the date view holds tvModeId and the icon holds the icon file name.
        tvName.setTag(model.tvModelTag);
        TextView tvDate = row.findViewById(R.id.tvDate);
        tvDate.setText(model.tvModelDate);
        tvDate.setTag(model.tvModeId);
        ImageView imgIcon = row.findViewById(R.id.imgIcon);
        imgIcon.setTag(model.imgModelIcon);
        // The icon file name is appended to a fixed server path, and a failed load shows icon_emty
        // instead.
        Picasso.with(getContext())
                .load("http://streamhub.example/data/radio/brasil/" + model.imgModelIcon)
                .error(R.drawable.icon_emty)
                .into(imgIcon);
        return row;
    }
}
