/*
 * Receives the billing client's connection, purchase-update and SKU-details callbacks as a
 * lifecycle observer, but each callback body is empty, so none of them reads or changes any state.
 * Its only state is the purchase-update event field.
 */
package com.quavazo.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public class BillingClientLifecycle implements LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener {
	/**
	 * Raw-typed SingleLiveEvent. A value set on it reaches an observer only once, because its
	 * pending flag is cleared on delivery, and only one observer is expected.
	 */
	public SingleLiveEvent purchaseUpdateEvent = new SingleLiveEvent();

	@Override
	public void onBillingServiceDisconnected() {

	}

	@Override
	public void onBillingSetupFinished(@NonNull BillingResult billingResult) {

	}

	@Override
	public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {

	}

	@Override
	public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {

	}
}
