/*
 * A WebSocket client that does nothing when the connection opens or a message arrives, and only
 * logs close codes, close reasons and errors under the tag "JWebSocketClientService".
 */
package com.quavazo.api;

import android.util.Log;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class MyWebSocketClient extends WebSocketClient {

	public MyWebSocketClient(URI serverUri) {
		super(serverUri);
	}

	@Override
	public void onOpen(ServerHandshake handshakedata) {

	}

	@Override
	public void onMessage(String message) {

	}


	@Override
	public void onClose(int code, String reason, boolean remote) {
		Log.e("JWebSocketClientService", "code:" + code + "reson:" + reason);

	}

	@Override
	public void onError(Exception ex) {
		Log.e("JWebSocketClientService", "error:" + ex.getMessage());

	}


}
