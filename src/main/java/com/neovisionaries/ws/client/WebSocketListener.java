/*
 * Declares the callbacks a WebSocket calls on its listeners: state changes, connection success or
 * failure, disconnection, each received frame by its type, whole text and binary messages, sent
 * and unsent frames, and a family of error reports. Every callback receives the WebSocket it
 * concerns and may throw any Exception.
 */
package com.neovisionaries.ws.client;

import java.util.List;
import java.util.Map;

public interface WebSocketListener {
	void onStateChanged(WebSocket websocket,
			WebSocketState newState) throws Exception;

	void onConnected(WebSocket websocket,
			Map<String, List<String>> headers) throws Exception;

	void onConnectError(WebSocket websocket,
			WebSocketException exception) throws Exception;

	/**
	 * Receives the close frames of both sides and a flag telling whether the server closed the
	 * connection.
	 */
	void onDisconnected(WebSocket websocket,
			WebSocketFrame serverCloseFrame,
			WebSocketFrame clientCloseFrame, boolean closedByServer)
			throws Exception;

	void onFrame(WebSocket websocket, WebSocketFrame frame)
			throws Exception;

	void onContinuationFrame(WebSocket websocket,
			WebSocketFrame frame) throws Exception;

	void onTextFrame(WebSocket websocket, WebSocketFrame frame)
			throws Exception;

	void onBinaryFrame(WebSocket websocket,
			WebSocketFrame frame) throws Exception;

	void onCloseFrame(WebSocket websocket, WebSocketFrame frame)
			throws Exception;

	void onPingFrame(WebSocket websocket, WebSocketFrame frame)
			throws Exception;

	void onPongFrame(WebSocket websocket, WebSocketFrame frame)
			throws Exception;

	void onTextMessage(WebSocket websocket, String text)
			throws Exception;

	void onBinaryMessage(WebSocket websocket, byte[] binary)
			throws Exception;

	void onFrameSent(WebSocket websocket, WebSocketFrame frame)
			throws Exception;

	void onFrameUnsent(WebSocket websocket,
			WebSocketFrame frame) throws Exception;

	void onError(WebSocket websocket, WebSocketException cause)
			throws Exception;

	void onFrameError(WebSocket websocket,
			WebSocketException cause,
			WebSocketFrame frame) throws Exception;

	/**
	 * Gets the list of frames that made up the failed message rather than a single frame.
	 */
	void onMessageError(WebSocket websocket,
			WebSocketException cause,
			List<WebSocketFrame> frames) throws Exception;

	void onTextMessageError(WebSocket websocket,
			WebSocketException cause, byte[] data)
			throws Exception;

	void onSendError(WebSocket websocket,
			WebSocketException cause,
			WebSocketFrame frame) throws Exception;

	void onUnexpectedError(WebSocket websocket,
			WebSocketException cause) throws Exception;

	/**
	 * Takes any Throwable rather than a WebSocketException, as the other error callbacks do.
	 */
	void handleCallbackError(WebSocket websocket, Throwable cause)
			throws Exception;
}
