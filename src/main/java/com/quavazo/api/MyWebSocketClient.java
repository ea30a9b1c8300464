package com.quavazo.api;

import android.util.Log;

import java.net.URI;

import l.d.a.a_2;
import l.d.e.h_2;

public class MyWebSocketClient extends a_2 {

	public MyWebSocketClient(URI serverUri) {
		super(serverUri);
	}

	@Override
	public void onOpen(h_2 handshakedata) {

	}

	@Override
	public void onMessage(String message) {

	}


	/**
	 * Close and error are only logged; nothing here reconnects.
	 */
	@Override
	public void onClose(int code, String reason, boolean remote) {
		// The log tag differs from this class name.
		Log.e("JWebSocketClientService", "code:" + code + "reson:" + reason);

	}

	@Override
	public void onError(Exception ex) {
		Log.e("JWebSocketClientService", "error:" + ex.getMessage());

	}


}
