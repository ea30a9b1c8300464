package com.quavazo.billing;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.quavazo.common.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 * <p>
 * This LiveData only calls the observable if there's an
 * explicit call to setValue() or call().
 * <p>
 * Note that only one observer is going to be notified of changes.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

	public AtomicBoolean pending = new AtomicBoolean(false);

	@MainThread
	public void call() {
		setValue(null);
	}

	@MainThread
	@Override
	public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer observer) {

		if (hasActiveObservers()) {
			LogUtils.error("Multiple observers registered but only one will be notified of changes.");
		}

		// Observe the internal MutableLiveData
		super.observe(owner, t -> {
			if (pending.compareAndSet(true, false)) {
				observer.onChanged(t);
			}
		});
	}

	@MainThread
	@Override
	public void setValue(T t) {
		pending.set(true);
		super.setValue(t);
	}

}
