package com.quavazo.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.quavazo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsAdapterTest {

    @Test
    public void loaderNeverFills() {
        final List<Integer> errors = new ArrayList<>();
        final List<UnifiedNativeAd> ads = new ArrayList<>();
        AdLoader loader = new AdLoader.Builder(RuntimeEnvironment.getApplication(), "unit")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        ads.add(unifiedNativeAd);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        errors.add(errorCode);
                    }
                }).build();
        loader.loadAds(new AdRequest.Builder().build(), 1);
        assertTrue(loader.isLoading());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loader.isLoading());
        assertEquals(1, errors.size());
        assertEquals(AdRequest.ERROR_CODE_NO_FILL, (int) errors.get(0));
        assertTrue(ads.isEmpty());
    }

    @Test
    public void bindsAdAndReportsRemoveAds() {
        Application app = RuntimeEnvironment.getApplication();
        app.setTheme(R.style.AppTheme);
        List<UnifiedNativeAd> ads = new ArrayList<>();
        ads.add(new UnifiedNativeAd() {
            @Override
            public String getHeadline() {
                return "Headline";
            }

            @Override
            public String getBody() {
                return "Body";
            }

            @Override
            public String getCallToAction() {
                return "Open";
            }
        });
        AdsAdapter adapter = new AdsAdapter(app, ads);
        final int[] offClicks = {0};
        adapter.setOffAdListener(new AdsAdapter.OffAdListener() {
            @Override
            public void offAdClicked() {
                offClicks[0]++;
            }
        });
        assertEquals(1, adapter.getItemCount());
        AdsAdapter.AdViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Headline", ((TextView) holder.itemView.findViewById(R.id.tv_ad_headline)).getText().toString());
        assertEquals("Open", ((TextView) holder.itemView.findViewById(R.id.bt_ad_call_to_action)).getText().toString());
        holder.tvRemoveAds.performClick();
        assertEquals(1, offClicks[0]);
    }
}
