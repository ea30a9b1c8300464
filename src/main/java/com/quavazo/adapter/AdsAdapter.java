/*
 * Each view holder finds the headline, body and call-to-action views once and registers them with
 * the UnifiedNativeAdView at its root. Binding fills those views from the ad at that position and
 * then attaches the ad. The remove-ads tap is passed on to whichever OffAdListener is set at the
 * moment of the tap, which may be after binding.
 */
package com.quavazo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import com.quavazo.R;

import java.util.List;

/**
 * Ad cards of the swipe deck, one per loaded native ad. The list is the caller's own, so its
 * changes show after notifyDataSetChanged. "Remove ads" on a card goes to the OffAdListener.
 */
public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.AdViewHolder> {

    public Context mContext;
    /**
     * Held by reference, not copied.
     */
    public List<UnifiedNativeAd> mNativeAds;
    /**
     * Optional; taps are ignored while it is null.
     */
    public OffAdListener mOffAdListener;

    public AdsAdapter(Context context, List<UnifiedNativeAd> nativeAds) {
        mContext = context;
        mNativeAds = nativeAds;
    }

    public void setOffAdListener(OffAdListener offAdListener) {
        mOffAdListener = offAdListener;
    }

    @NonNull
    @Override
    public AdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item layout's root must be a UnifiedNativeAdView, because the holder casts it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_native_ad, parent, false);
        return new AdViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdViewHolder holder, int position) {
        UnifiedNativeAd nativeAd = mNativeAds.get(position);
        UnifiedNativeAdView adView = holder.adView;
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // Called after the asset views are registered and filled, so the ad is attached to
        // completed views.
        adView.setNativeAd(nativeAd);
        // Reads the listener at tap time, so a listener set after binding still receives the tap.
        holder.tvRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOffAdListener != null) {
                    mOffAdListener.offAdClicked();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as no cards.
        return mNativeAds == null ? 0 : mNativeAds.size();
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public UnifiedNativeAdView adView;
        public TextView tvRemoveAds;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            // A ClassCastException here means the layout root is the wrong type.
            adView = (UnifiedNativeAdView) itemView;
            adView.setHeadlineView(itemView.findViewById(R.id.tv_ad_headline));
            adView.setBodyView(itemView.findViewById(R.id.tv_ad_body));
            adView.setCallToActionView(itemView.findViewById(R.id.bt_ad_call_to_action));
            tvRemoveAds = itemView.findViewById(R.id.tv_ad_remove_ads);
        }
    }

    public interface OffAdListener {
        /**
         * Called with no arguments; the card that was tapped is not passed on.
         */
        void offAdClicked();
    }
}
