/*
 * Runs a camera-preview screen that, half a second after opening, starts a looping outgoing-ring
 * sound and shows a subscription payment popup. Picking a plan in the popup queries that
 * subscription's details, launches the Play purchase flow, and sends the matching purchase to the
 * server for verification. A valid verification stores an expiry time and pay status, then
 * consumes the purchase. A successful consume reports the order to the server and closes the
 * screen, while a failed one is retried two seconds later. Dismissing the popup without picking a
 * plan also closes the screen, and destroying it stops the ring and restores normal audio mode.
 */
package com.quavazo.activity;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import com.android.billingclient.api.SkuDetailsParams;
import lib.toast.util.ToastUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.camerakit.CameraKitView;
import com.quavazo.R;
import com.quavazo.api.HttpUtils;
import com.quavazo.billing.BillingManager;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.LogUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.common.PaymentManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the popup's plan choice through the PaymentManager continue callbacks, and server
 * replies through onNetResponse, because each HttpUtils call passes this activity.
 */
public class PreCallActivity extends BaseActivity implements PaymentManager.onContinueListener {
    public PaymentManager mPaymentManager;
    public BillingManager mBillingManager;
    public boolean isConfirmOrder;
    public boolean isOrderCreate;
    /**
     * Set by confirm and compared with the first SKU of an incoming purchase, so a purchase for
     * any other product is ignored.
     */
    public String mSelectedProduct;
    public boolean isVip;
    /**
     * JSON text of the server's verification result, later sent along when the order is created.
     */
    public String mVerifyResult;
    /**
     * Kept from onPurchasesUpdated so onConsumeFinished can report its order id, package name and
     * token.
     */
    public Purchase mCurrentPurchase;
    public MediaPlayer mMediaPlayer;
    public CameraKitView cameraView;
    public boolean isConfirm;
    public PowerManager powerManager;


    private void initBilling() {
        mBillingManager = new BillingManager(this, new BillingManager.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {

            }

            @Override
            public void onConsumeFinished(BillingResult result) {
                // Code 0 is the billing library's OK response; the screen finishes right after the
                // order-create request, without waiting for its reply.
                if (result.getResponseCode() == 0) {
                    isConfirmOrder = true;
                    ToastUtils.show(R.string.label_pay_success);
                    HttpUtils.getInstance(getApplicationContext()).orderCreate(mVerifyResult, mSelectedProduct, mCurrentPurchase.getOrderId(), mCurrentPurchase.getPackageName(), mCurrentPurchase.getPurchaseToken(), PreCallActivity.this);
                    finish();
                } else {
                    // retry consuming after a short delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBillingManager.consumeAsync();
                        }
                    }, 2000);
                }
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                // Only the first purchase and its first SKU are examined.
                final Purchase purchase = purchases.get(0);
                if (purchase.getSkus().get(0).equals(mSelectedProduct)) {
                    mCurrentPurchase = purchase;
                    HttpUtils.getInstance(getApplicationContext()).verifyPayment(purchase.getOrderId(), purchase.getPackageName(), purchase.getPurchaseToken(), mSelectedProduct, PreCallActivity.this);
                }
            }
        });
    }

    /**
     * Builds the player once; its prepared listener starts looped playback, so sound begins only
     * after prepareAsync completes, not when the data source is set.
     */
    private void initMp() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp != null) {
                        try {
                            mp.setLooping(true);
                            mp.start();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    }

    private void initPayPop() {
        mPaymentManager = PaymentManager.getInstance(this);
        mPaymentManager.setOnContinueListener(this);
    }

    private void initView() {

        cameraView = (CameraKitView) findViewById(R.id.camera);
        // Uses facing value 1 when CommonUtils reports a front camera, otherwise 0.
        if (CommonUtils.checkFrontCamera()) {
            cameraView.setFacing(1);
        } else {
            cameraView.setFacing(0);
        }


    }

    @Override
    public void confirm(int product) {
        // Set first so the popup's dismiss listener sees a confirmed choice and keeps the screen
        // open.
        isConfirm = true;
        List<String> skuList = new ArrayList<>();
        String productId = "";
        // Maps the popup index to a product id, e.g. 1 gives "subscribe_6_m"; any index other than
        // 0, 1 or 2 leaves the id empty, and that empty id is still stored and queried.
        if (product == 0) {
            productId = "subscribe_12_m";
        } else if (product == 1) {
            productId = "subscribe_6_m";
        } else if (product == 2) {
            productId = "subscribe_1_m";
        }
        mSelectedProduct = productId;
        skuList.add(productId);
        SkuDetailsParams.newBuilder();
        mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.SUBS, skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                LogUtils.error("onSkuDetailsResponse code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage() + " , skuDetailsList = " + skuDetailsList);
                // Only the first returned entry is used; the purchase outcome comes back later
                // through onPurchasesUpdated.
                SkuDetails skuDetails = skuDetailsList.get(0);
                mBillingManager.launchPurchaseFlow(skuDetails);
            }
        });
    }

    @Override
    public void boostConfirm(String fireBoostConfigId) {

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_pre_call;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initBilling();
        // The popup appears 500 ms later with 7 as its wallet count; initMp below runs before that
        // delayed call, so the player exists when ringing starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showPayWayPop(7);
            }
        }, 500);
        initMp();
    }

    @Override
    public void onDestroy() {
        stopRing();
        super.onDestroy();
    }

    @Override
    public void onNetResponse(int action, String result) {
        // 11004 is the verification reply; only a true "valid" flag moves the purchase on to
        // consumption.
        if (action == 11004) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                boolean isValid = jsonObject.getBoolean("valid");
                if (isValid) {
                    mVerifyResult = jsonObject.getJSONObject("result").toString();
                    // one extra day past the reported expiry time
                    long endTimeStamp = jsonObject.getJSONObject("result").getLong("expiryTimeMillis") + 86400 * 1000;
                    MyServicePreferences.getInstance(getApplicationContext()).setExpireTimeStamp(endTimeStamp);
                    MyServicePreferences.getInstance(getApplicationContext()).setPayStatus(true);
                    isVip = true;
                    // Consumption starts only after the VIP state is stored, so onConsumeFinished
                    // runs with mVerifyResult already set.
                    mBillingManager.consumeAsync();
                } else {
                    ToastUtils.show(R.string.msg_transaction_failed);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (action == 11005) {
            isOrderCreate = true;
            MyServicePreferences.getInstance(getApplicationContext()).setConfirmOrder(true);
        }
    }

    /**
     * stopRing resets the player to its idle state, which lets this method attach the ring
     * resource to it again.
     */
    public void onOutgoingCallRinging() {
        try {
            initMp();
            AssetFileDescriptor localAssetFileDescriptor = getResources().openRawResourceFd(R.raw.voip_outgoing_ring);
            mMediaPlayer.setDataSource(localAssetFileDescriptor.getFileDescriptor(), localAssetFileDescriptor.getStartOffset(), localAssetFileDescriptor.getLength());
            localAssetFileDescriptor.close();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                AudioAttributes attrs = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).build();
                mMediaPlayer.setAudioAttributes(attrs);
            } else {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }

            // Preparation runs off the caller's thread; the listener set in initMp starts the loop
            // when it is ready.
            mMediaPlayer.prepareAsync();

            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                // Sets the voice-call stream to volume index 5; flags of 0 show no volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 5, 0);
            }
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        } catch (Exception ignore) {

        }
    }

    @Override
    public void onPause() {
        cameraView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        cameraView.onStart();
    }

    @Override
    public void onStop() {
        cameraView.onStop();
        // Clearing the manager makes the next showPayWayPop fetch it again and re-attach the
        // dismiss listener.
        mPaymentManager = null;
        super.onStop();
    }

    /**
     * The count is passed unchanged to showPopWindow; the ring is restarted on every call.
     */
    public void showPayWayPop(int available_wallet_count) {
        onOutgoingCallRinging();
        if (mPaymentManager == null) {
            initPayPop();
            mPaymentManager.getPopWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // A dismissal without a plan choice counts as cancelling and closes the
                    // screen.
                    if (!isConfirm) {
                        finish();
                    }
                }
            });
        }
        mPaymentManager.showPopWindow(available_wallet_count);
    }

    public void stopRing() {
        try {
            // stop is called only while the player is playing, but reset runs whenever a player
            // exists, returning it to the idle state.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
            }
            // The ringing put the device's audio in call mode; it goes back to normal with it.
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
