/*
 * Wraps a Play Billing client for one Activity. The constructor builds the client with this object
 * as its purchases listener and connects; once setup reports OK it notifies the owner and queries
 * owned purchases. Every deferred request goes through executeServiceRequest, which runs at once
 * when connected and otherwise reconnects first. Results from purchase flows and purchase queries
 * both reach onPurchasesUpdated, which hands each purchase to the BillingUpdatesListener and
 * remembers the last one. The consume and acknowledge calls finish by reporting through
 * onConsumeFinished, and acknowledgments also show a popup window.
 */
package com.quavazo.billing;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.toast.util.ToastUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.quavazo.R;
import com.quavazo.common.MyServicePreferences;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BillingManager implements PurchasesUpdatedListener {

	/**
	 * Owner callbacks. The setup callback fires once the constructor's connection succeeds.
	 * onPurchasesUpdated receives each handled purchase as a one-element list. onConsumeFinished
	 * reports both consume and acknowledge results.
	 */
	public interface BillingUpdatesListener {
		void onBillingClientSetupFinished();

		void onPurchasesUpdated(List<Purchase> purchases);

		void onConsumeFinished(BillingResult result);
	}

	public interface ServiceConnectedListener {
		void onServiceConnected(int resultCode);
	}

	public static final String TAG = "BillingManager";

	public static final String BASE_64_ENCODED_PUBLIC_KEY = "CONSTRUCT_YOUR_KEY_AND_PLACE_IT_HERE";

	// Default value of mBillingClientResponseCode until BillingManager was not yeat initialized
	public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

	/**
	 * Product ids. consumeAsync(Purchase) routes by substring: the three PRODUCT_BOOSTS_* ids
	 * contain "boost" and are consumed, while every other id here goes to the acknowledge path.
	 */
	public static final String PRODUCT_ONE_MONTH = "subscribe_1_m";
	public static final String PRODUCT_HALF_MONTH = "subscribe_6_m";
	public static final String PRODUCT_YEAR = "subscribe_12_m";
	public static final String PRODUCE_INVITE = "invites_30_days";
	public static final String PRODUCT_SUPER_LIKE_FIVE = "closer_super_like_5";
	public static final String PRODUCT_SUPER_LIKE_TWENTY = "closer_super_like_20";
	public static final String PRODUCT_SUPER_LIKE_FIFTY = "closer_super_like_50";
	public static final String PRODUCT_BOOSTS_ONE = "closer_1_boost";
	public static final String PRODUCT_BOOSTS_FIVE = "closer_boost_5";
	public static final String PRODUCT_BOOSTS_TEN = "closer_boost_10";




	/**
	 * Set to null by destroy(), but only when the client was ready. onQueryPurchasesFinished
	 * treats null as disposed and returns.
	 */
	public BillingClient mBillingClient;
	public Activity mActivity;
	public final BillingUpdatesListener mBillingUpdatesListener;
	/**
	 * Set true on a successful setup and false when the service disconnects. executeServiceRequest
	 * reads it to choose between running a request now and reconnecting first.
	 */
	public boolean mIsServiceConnected;
	public PopupWindow mDonatePopWindow;
	/**
	 * Last purchase passed to handlePurchase. The no-argument consumeAsync acknowledges this one,
	 * so a purchase update must have set it before that call.
	 */
	public Purchase mCurrentPurchase;
	public Set<String> mTokensToBeConsumed;
	/**
	 * Emptied whenever a purchase query succeeds, just before the result is forwarded.
	 */
	public final List<Purchase> mPurchases = new ArrayList<>();
	public int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;//Value of billing client response code captured during last calling startServiceConnection() method


	/**
	 * Building the client with this object as its PurchasesUpdatedListener is what routes launched
	 * flows back to onPurchasesUpdated. Pending purchases are enabled on the builder.
	 */
	public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
		mActivity = activity;
		mBillingUpdatesListener = updatesListener;

		mBillingClient = BillingClient
				.newBuilder(mActivity).setListener(this)
				.enablePendingPurchases()
				.build();

		// Connecting is asynchronous. The setup callback and the first purchase query run only
		// after setup returns OK, and not at all if it fails.
		startServiceConnection(() -> {
			mBillingUpdatesListener.onBillingClientSetupFinished();
			queryPurchases();
		});
	}

	/**
	 * Checks support for subscriptions.
	 *
	 * @return Supported if the BillingClient responseCode is OK, otherwise NOT supported.
	 */
	public boolean areSubscriptionsSupported() {
		// Queried live on each call; queryPurchases calls this inside its request before deciding
		// whether to query subscriptions.
		int responseCode = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode();

		if (responseCode != BillingClient.BillingResponseCode.OK) {
			Log.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
		}
		return responseCode == BillingClient.BillingResponseCode.OK;
	}

	/**
	 * Initiate the billing flow for an item.
	 *
	 * @param skuId    An item id
	 * @param itemType Item type; not used by the flow
	 */
	public void initiatePurchaseFlow(final String skuId, final String itemType) {
		// Delegates with null oldSkus; the three-argument version never reads oldSkus or itemType.
		initiatePurchaseFlow(skuId, null, itemType);
	}

	/**
	 * Initiate the billing flow for an item.
	 *
	 * @param skuId       An item id
	 * @param oldSkus     Not used by the flow
	 * @param itemType    Item type; not used by the flow
	 */
	public void initiatePurchaseFlow(final String skuId, final ArrayList<String> oldSkus,
									 final String itemType) {
		// Deferred through executeServiceRequest, so the flow is launched only on a connected
		// client, after a successful reconnect if needed.
		executeServiceRequest(() -> {
			// Billing 4 starts a flow from SkuDetails: one made from the item id alone.
			BillingFlowParams.Builder purchaseParams = BillingFlowParams.newBuilder();
			try {
				// The JSON carries only productId. If parsing throws, the stack trace is printed
				// and the params are built with no SkuDetails set.
				purchaseParams.setSkuDetails(new SkuDetails("{\"productId\":\"" + skuId + "\"}"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mBillingClient.launchBillingFlow(mActivity, purchaseParams.build());
		});
	}

	public int getBillingClientResponseCode() {
		return mBillingClientResponseCode;
	}

	/**
	 * Handles the purchase
	 *
	 * @param purchase Purchase to be handled
	 */
	private void handlePurchase(Purchase purchase) {
		// Each purchase is reported as its own one-element list, so a batch of three gives three
		// listener calls. mCurrentPurchase is assigned after the callback, so during the callback
		// it still holds the previous purchase.
		List<Purchase> purchases = new ArrayList<>();
		purchases.add(purchase);
		mBillingUpdatesListener.onPurchasesUpdated(purchases);
		mCurrentPurchase = purchase;
	}

	private void onQueryPurchasesFinished(Purchase.PurchasesResult result) {
		// Have we been disposed of in the meantime? If so, or bad result code, then quit
		if (mBillingClient == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
			Log.w(TAG, "Billing client was null or result code (" + result.getResponseCode()
					+ ") was bad - quitting");
			return;
		}

		// A successful query result then takes the same route as a live purchase update.
		mPurchases.clear();
		onPurchasesUpdated(result.getBillingResult(), result.getPurchasesList());
	}


	/**
	 * In order to make purchases, you need the {@link SkuDetails} for the item or subscription.
	 * This is an asynchronous call whose result is delivered to the given listener.
	 *
	 * @param itemType "subs" or "inapp"
	 * @param skuList  the product ID list
	 * @param listener receives the query result
	 */
	public void querySkuDetailsAsync(@NonNull final String itemType, final List<String> skuList, SkuDetailsResponseListener listener) {
		// Creating a runnable from the request to use it inside our connection retry policy below
		Runnable queryRequest = () -> {
			// Query the SKU details async
			SkuDetailsParams.Builder params =
					SkuDetailsParams.newBuilder();
			params.setSkusList(skuList).setType(itemType);
			// The library's result and list are handed unchanged to the caller's listener, on
			// whatever thread the library calls back on.
			mBillingClient.querySkuDetailsAsync(params.build(), (p, list) -> {
				listener.onSkuDetailsResponse(p, list);
			});
		};
		executeServiceRequest(queryRequest);
	}

	public Context getContext() {
		return mActivity;
	}

	/**
	 * Clear the resources
	 */
	public void destroy() {
		// A client that never became ready is neither ended nor released here.
		if (mBillingClient != null && mBillingClient.isReady()) {
			mBillingClient.endConnection();
			mBillingClient = null;
		}
	}
	/**
	 * When not connected, the runnable is passed to startServiceConnection, which runs it only if
	 * setup returns OK. On any other code the request is dropped after the toast.
	 */
	private void executeServiceRequest(Runnable runnable) {
		if (mIsServiceConnected) {
			runnable.run();
		} else {
			// If billing service was disconnected, we try to reconnect 1 time.
			startServiceConnection(runnable);
		}
	}

	/**
	 * Takes SkuDetails from a details query such as querySkuDetailsAsync; the purchase result
	 * arrives at onPurchasesUpdated.
	 */
	public void launchPurchaseFlow(SkuDetails productDetails) {
		executeServiceRequest(() -> {
			BillingFlowParams billingFlowParams = BillingFlowParams
					.newBuilder()
					.setSkuDetails(productDetails).build();
			mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
		});
	}

	/*
	 * Handle a callback that purchases were updated from the Billing library
	 */
	@Override
	public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
		// Only OK results are forwarded, one purchase at a time in list order, so the last
		// purchase in the list becomes mCurrentPurchase.
		if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			for (Purchase purchase : purchases) {
				handlePurchase(purchase);
			}
		} else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
		}
	}

	public void queryPurchases() {
		Runnable queryToExecute = () -> {
			long time = System.currentTimeMillis();
			Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
			if (areSubscriptionsSupported()) {
				Purchase.PurchasesResult subscriptionResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
				if (subscriptionResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					// Subscriptions are appended to the list inside the in-app result, so the
					// listener sees in-app purchases first and then subscriptions. Only the in-app
					// code is checked later, so if the in-app query fails and subscriptions
					// succeed, nothing is forwarded.
					purchasesResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
				} else {
					Log.e(TAG, "Got an error response trying to query subscription purchases");
				}
			} else if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			} else {
			}
			// Called from inside the deferred runnable, so it sees the client state at run time,
			// after any reconnect.
			onQueryPurchasesFinished(purchasesResult);
		};
		executeServiceRequest(queryToExecute);
	}

	public void consumeAsync() {
		// Acts only on a PURCHASED, not yet acknowledged mCurrentPurchase. Pending or already
		// acknowledged purchases give no callback and no popup.
		if (mCurrentPurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
			String developerPayload = MyServicePreferences
					.getInstance(getContext())
					.getUserId();
			// Acknowledge the purchase async
			if (!mCurrentPurchase.isAcknowledged()) {
				AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
						.setPurchaseToken(mCurrentPurchase.getPurchaseToken())
						.build();

				mBillingClient.acknowledgePurchase(params, acknowledgePurchaseResponseListener);
			}

		}
	}

	/**
	 * Shared by both acknowledge paths. It reports the result, then shows the popup whatever the
	 * response code.
	 */
	public AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
		@Override
		public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
			mBillingUpdatesListener.onConsumeFinished(billingResult);
			showPopWindow();
		}
	};

	public void showPopWindow() {
		// The window is built once and reused; later calls only show it again, centred over the
		// activity's decor view.
		if (mDonatePopWindow == null) {
			LinearLayout contentView = (LinearLayout) LayoutInflater.from(mActivity)
					.inflate(R.layout.pop_donate_notice, null);
			TextView mTvThanks = (TextView) contentView.findViewById(R.id.tv_donate_count);
			ImageView imClose = (ImageView) contentView.findViewById(R.id.iv_close);
			imClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDonatePopWindow.dismiss();
				}
			});

			SpannableString spanString = new SpannableString(mTvThanks.getText().toString());
			RelativeSizeSpan span = new RelativeSizeSpan(2.5f);
			// Enlarges characters 0 to 2 of the layout's tv_donate_count text by 2.5 times. That
			// text needs at least three characters, or setSpan throws.
			spanString.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTvThanks.setText(spanString);
			mDonatePopWindow = new PopupWindow();
			mDonatePopWindow.setContentView(contentView);
			mDonatePopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mDonatePopWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			mDonatePopWindow.setFocusable(true);
			mDonatePopWindow.setOutsideTouchable(false);
			mDonatePopWindow.setAnimationStyle(R.style.anim_pop_bottombar);
			mDonatePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {

				}
			});
		}
		mDonatePopWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * Consumes boost purchases and acknowledges other purchased items.
	 *
	 * @param purchase {@link Purchase} object to be handled.
	 */
	public void consumeAsync(Purchase purchase) {
		// Only the first SKU decides the route. An id containing "boost", such as closer_boost_5,
		// is consumed whatever its state. Any other id is acknowledged only if PURCHASED and not
		// yet acknowledged.
		if (purchase.getSkus().get(0).contains("boost")) {
			consumeBoost(purchase);
		} else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
			String developerPayload = MyServicePreferences
					.getInstance(getContext())
					.getUserId();
			// Acknowledge the purchase async
			if (!purchase.isAcknowledged()) {
				AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
						.setPurchaseToken(purchase.getPurchaseToken())
						.build();

				mBillingClient.acknowledgePurchase(params, acknowledgePurchaseResponseListener);
			}
		}
	}

	public void consumeBoost(Purchase purchase) {
		// The consume result goes to the same onConsumeFinished as acknowledgments, but without
		// the popup. The token passed back is ignored.
		ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(BillingResult billingResult, String s) {
				mBillingUpdatesListener.onConsumeFinished(billingResult);
			}
		};
		ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
		// The params are built before any reconnect; only the library call waits for the
		// connection.
		executeServiceRequest(() -> {
			mBillingClient.consumeAsync(consumeParams, onConsumeListener);
		});
	}

	public void consumeBoost(String purchaseToken, String developerPayload) {
		ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(BillingResult billingResult, String s) {
				mBillingUpdatesListener.onConsumeFinished(billingResult);
			}
		};
		// Same request as consumeBoost(Purchase), built from a raw token instead of a Purchase.
		ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
		executeServiceRequest(() -> {
			mBillingClient.consumeAsync(consumeParams, onConsumeListener);
		});
	}

	public void checkLastPurchase() {
		// Queries the client directly without executeServiceRequest, so it does not wait for a
		// connection. Subscriptions go through consumeAsync(Purchase), and every in-app purchase
		// is consumed, boost or not.
		Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
		if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			if (!purchasesResult.getPurchasesList().isEmpty()) {
				for (Purchase purchase : purchasesResult.getPurchasesList()) {
					consumeAsync(purchase);
				}
			}
		}
		purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
		if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			if (!purchasesResult.getPurchasesList().isEmpty()) {
				for (Purchase purchase : purchasesResult.getPurchasesList()) {
					consumeBoost(purchase);
				}
			}
		}
	}



	/**
	 * Registers a new state listener on each call. The response code is stored after
	 * executeOnSuccess runs, so inside that runnable mBillingClientResponseCode still holds the
	 * earlier value, at first -1.
	 */
	public void startServiceConnection(final Runnable executeOnSuccess) {
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
				int responseCode = billingResult.getResponseCode();
				if (responseCode == BillingClient.BillingResponseCode.OK) {
					mIsServiceConnected = true;
					if (executeOnSuccess != null) {
						executeOnSuccess.run();
					}
				} else {
					// On a failed setup the library's debug message is shown as a toast, and
					// executeOnSuccess is not run.
					ToastUtils.show(billingResult.getDebugMessage());
				}
				mBillingClientResponseCode = responseCode;
			}

			@Override
			public void onBillingServiceDisconnected() {
				// Only clears the flag; the next deferred request triggers a reconnect.
				mIsServiceConnected = false;
			}
		});
	}
}
