/*
 * Wraps one WebSocket client connection in blocking calls: connect and close wait for the
 * listener's connected or disconnected callback, and sendMessage turns an asynchronous reply into
 * a return value. Each outgoing request gets a random UUID ticket and a one-shot Event, registered
 * in a map that both sending threads and the listener thread use under one lock. The listener
 * deserializes each incoming text, finds the Event by its ticket and wakes the sender with the
 * reply payload. Text whose ticket matches no pending Event goes to the IMessageReceived callback
 * instead. The send methods use the socket that connect creates, and close drops that socket
 * whatever the outcome.
 */
package com.obsadex.client.remote;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketListener;
import com.neovisionaries.ws.client.WebSocketState;
import com.obsadex.client.net.communication.socketfactory.TrustManager;
import com.obsadex.common.referencedatatypes.R_Object;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;
import com.obsadex.common.websockets.Message;
import com.obsadex.common.websockets.MessageText;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLContext;

public final class WebSocketsHelper {
	
    // Services
    private static final Logger LOGGER = LoggerFactory.getLogger(WebSocketsHelper.class.getName());
    
    // Constants
    private static final SSLContext SSL_CONTEXT = initializeSSLContext();
    
    // Public
    public static boolean DEBUG = false;
    /**
     * Milliseconds, used both as the socket connect timeout and as the wait for the opened and
     * closed events; also the number reported in the timeout messages.
     */
    public static int CONNECT_DISCONNECT_TIMEOUT = 10000;
    /**
     * Milliseconds the handshake waits for its reply; a negative value would wait without limit,
     * since it is passed on to waitForWake.
     */
    public static int HANDSHAKE_TIMEOUT = 60000;
    
    public static final String SENDER_TYPE_CM = "CM";
    public static final String SENDER_TYPE_CLIENT = "Client";
    
    // Variables
    private final Object lock = new Object();
    /**
     * Current socket; null before the first connect, after a failed connect and after close, which
     * sendMessage and sendResponse check before sending.
     */
    private WebSocket client;
    
    // Events
    private final HashMap<String, Event<MessageText>> events = new HashMap<>();
    /**
     * Signalled by onConnected and waited on by connect; the same instance serves every reconnect,
     * and each wait consumes the signal.
     */
    private final Event<Object> eOpened = new Event<>("event_opened");
    /**
     * Signalled by onDisconnected and waited on by close.
     */
    private final Event<Object> eClosed = new Event<>("event_closed");
    
    // Interfaces
    public static interface IMessageReceived {
    	/**
    	 * Called on the listener's thread for each incoming message whose ticket matches no
    	 * pending request.
    	 */
    	public void messageReceived(Message message);
    }
    
    /**
     * May be null, in which case such messages are dropped.
     */
    private final IMessageReceived mr;
    
    // Classes
    private final class Event<T> {
    	private final String id;
    	private T value;
    	/**
    	 * Per-event monitor, so one request's wait does not hold the map lock or block other
    	 * events.
    	 */
    	private final Object lock;
    	/**
    	 * Set by wake and cleared by waitForWake, so a wake that arrives before the wait starts is
    	 * still seen, and each wake satisfies one wait.
    	 */
    	private boolean sig;
    	
    	private Event(String id) {
    		this.id = id;
    		this.lock = new Object();
    	}
    	
    	/**
    	 * Blocks until wake or until ms elapse, then hands the delivered value to obj if one is
    	 * given. Returns true when the signal was seen in time. Example: ms 10000 and a wake after
    	 * 300 ms give elapsed 300, sig true, result true; no wake gives elapsed about 10000, sig
    	 * false, result false.
    	 */
    	private boolean waitForWake(int ms, R_Object<T> obj) {
    		synchronized (lock) {
    			boolean _r = true;
    			// Only waits when no wake is pending; otherwise the stored value is handed over at
    			// once with a true result.
    			if (sig == false) {
	    			try {
	    				long _s = System.currentTimeMillis();
	    				if (ms > -1) {
	    					lock.wait(ms);
	    				} else {
	    					lock.wait();
	    				}
	    				long _e = (System.currentTimeMillis() - _s);
	    				// A negative timeout waits without limit and never counts as timed out
	    				_r = (ms < 0 || _e <= ms) && sig;
	    				// Copied even on timeout, when the value is still null.
	    				if (obj != null) obj.set(value);
	        			if (DEBUG) LOGGER.debug("[{}]: Event wait time: {} of {} -> T: {}, S: {}, R: {}", id, _e, ms, _r, sig, _r = _r && sig);
	    			} catch (InterruptedException e) {
	    				// An interrupt counts as failure; the signal and value are still cleared
	    				// below.
	    				_r = false;
	        			LOGGER.error("[{}]: Event waiting: {} -> (E): {}", id, ms, ExceptionTool.firstToString(e));
	    			}
    			} else {
    				if (obj != null) obj.set(value);
    				if (DEBUG) LOGGER.debug("[{}]: Event no wait", id);
    			}
    			value = null;
    			sig = false;
    			return _r;
    		}
    	}
    	
    	/**
    	 * Stores the payload, raises the signal and wakes one thread waiting on this event; called
    	 * from the listener's thread.
    	 */
    	private void wake(T object) {
    		synchronized (lock) {
    			sig = true;
    			value = object;
    			lock.notify();
    		}
    	}
    }
    
    // Code
    private static SSLContext initializeSSLContext() {
	  	// Stays null if TLS setup throws; connect then refuses with an exception instead of
	  	// opening a socket.
	  	SSLContext _sslContext = null;
		try {
			_sslContext = SSLContext.getInstance("TLS");
			_sslContext.init(null, new TrustManager[] { new TrustManager() }, new SecureRandom());
		} catch (Throwable e) {
			LOGGER.error("Can not initialize SSLContext: {}", ExceptionTool.firstToString(e));
		}
		
		return _sslContext;
    }
    
    // Methods
    public WebSocketsHelper(IMessageReceived mr) {
    	this.mr = mr;
    }
    
    /**
     * Opens a socket to url and blocks until onConnected signals eOpened or
     * CONNECT_DISCONNECT_TIMEOUT ms pass. Returns quietly while an existing socket is in any state
     * other than CLOSED, so a second call does not replace a live connection.
     */
    public void connect(String url) throws Exception {
    	try {
    		
	    	if (DEBUG) LOGGER.debug("Connecting to server: {}: BEGIN", url);
	    	if (client != null && client.getState() != WebSocketState.CLOSED) {
	    		if (DEBUG) LOGGER.debug("Connection already exists");
	    		return;
	    	}
	    	
	    	if (SSL_CONTEXT == null) {
	    		throw new Exception("Secure connection not initialized");
	    	}
	    	
	    	// Drops pending request events left from any earlier connection, so replies to them
	    	// can no longer be matched.
	    	if (DEBUG) LOGGER.debug("Clearing pool for events: BEGIN"); events.clear(); if (DEBUG) LOGGER.debug("Clearing pool for events: END");
	    	if (DEBUG) LOGGER.debug("Creating new socket: BEGIN"); client = new WebSocketFactory().setSSLContext(SSL_CONTEXT).createSocket(url, CONNECT_DISCONNECT_TIMEOUT); if (DEBUG) LOGGER.debug("Clearing new socket: END");
	    	// The listener is attached before connecting so the connected callback cannot be
	    	// missed.
	    	client.addListener(wsListener);
	    	if (DEBUG) LOGGER.debug("Making connection: BEGIN"); client.connect(); if (DEBUG) LOGGER.debug("Making connection: END");
	    	if (DEBUG) LOGGER.debug("Waiting for response: BEGIN");
	    		// onConnected may already have fired inside client.connect(); the event's signal
	    		// flag makes this wait return at once in that case.
	    		boolean _r = eOpened.waitForWake(CONNECT_DISCONNECT_TIMEOUT, null);
	    	if (DEBUG) LOGGER.debug("Waiting for response: END");
	    	if (_r == false) {
	    		throw new Exception("Timeout while connecting: " + CONNECT_DISCONNECT_TIMEOUT);
	    	}
    	} catch (Throwable e) {
    		// A failed attempt discards its socket, so the next connect starts fresh instead of
    		// seeing a non-closed state and returning early.
    		if (client != null) { client.disconnect(); client = null; }
    		LOGGER.error("Connecting to server: {}: {}", url, ExceptionTool.firstToString(e));
    		// Every failure, a timeout included, reaches the caller as one wrapped Exception
    		// naming the url.
    		throw new Exception("Connecting to server: " + url + ": ", e);
    	} finally {
    		if (DEBUG) LOGGER.debug("Connecting to server: {}: END", url);
    	}
    }
    
    /**
     * Disconnects and waits up to CONNECT_DISCONNECT_TIMEOUT ms for onDisconnected; a call without
     * a client returns at once.
     */
    public void close() throws Exception {
    	try {
    		
	    	if (DEBUG) LOGGER.debug("Disconnecting from server: BEGIN");
	    	if (client == null) {
	    		if (DEBUG) LOGGER.debug("Connection already closed");
	    		return;
	    	}
	    	
	    	if (DEBUG) LOGGER.debug("Making disconnection: BEGIN"); client.disconnect(); if (DEBUG) LOGGER.debug("Making disconnection: END");
	    	if (DEBUG) LOGGER.debug("Waiting for response: BEGIN");
		    	boolean _r = eClosed.waitForWake(CONNECT_DISCONNECT_TIMEOUT, null);
	    	if (DEBUG) LOGGER.debug("Waiting for response: END");
	    	if (_r == false) {
	    		throw new Exception("Timeout while disconnecting: " + CONNECT_DISCONNECT_TIMEOUT);
	    	}
	    	
    	} catch (Throwable e) {
    		LOGGER.error("Disconnecting from server: {}", ExceptionTool.firstToString(e));
    		throw new Exception("Disconnecting from server: ", e);
    	} finally {
    		// Cleared on success, timeout and error alike, so isConnected reports false and a
    		// later connect builds a new socket.
    		client = null;
    		if (DEBUG) LOGGER.debug("Disconnecting from server: END");
    	}
    }
    
    public boolean isConnected() {
    	// True only in the OPEN state; CONNECTING, CLOSING and CLOSED all give false.
    	return (client != null && client.getState() == WebSocketState.OPEN);
    }
    
    /**
     * Throws unless the reply's function name and function return both match the expected ones.
     * With caseSensitive false, both sides are lowercased first; a null on both sides matches, and
     * a null on one side only fails. Example: a reply of handshake/ok against Handshake/OK passes
     * when caseSensitive is false and fails on the name when it is true.
     */
    private void checkResponse(MessageText message, String functionName, String functionReturn, boolean caseSensitive) throws Exception {
		if (message == null) {
			throw new Exception("Null response");
		} else {
			String _mfn = caseSensitive ? message.functionName : (message.functionName == null ? null : message.functionName.toLowerCase());
			String _mfr = caseSensitive ? message.functionReturn : (message.functionReturn == null ? null : message.functionReturn.toLowerCase());
			String _fn = caseSensitive ? functionName : (functionName == null ? null : functionName.toLowerCase());
			String _fr = caseSensitive ? functionReturn : (functionReturn == null ? null : functionReturn.toLowerCase());
			if (_mfn == null) {
				if (_fn != null) {
					throw new Exception("Null response function name, expected: " + functionName);
				}
			} else if (!_mfn.equals(_fn)) {
				throw new Exception("Bad response function name: "  + message.functionName + ", expected: " + functionName);
			}
			if (_mfr == null) {
				if (_fr != null) {
					throw new Exception("Null response function return, expected: " + functionReturn);
				}
			} else if (!_mfr.equals(_fr)) {
				throw new Exception("Bad response function return: "  + message.functionReturn + ", expected: " + functionReturn);
			}
		}
    }
    
    /**
     * Overwrites any payload in message with a fresh one that names only the Handshake function,
     * sends it with HANDSHAKE_TIMEOUT and requires a reply naming Handshake with return OK in any
     * letter case.
     */
    public void handshake(Message message) throws Exception {
    	try {
	    	if (DEBUG) LOGGER.debug("Sending 'Handshake': BEGIN");
		    	if (message == null) {
		    		throw new Exception("Message is null");
		    	} else {
		    		message.message = new MessageText();
		    		message.message.functionName = "Handshake";
		    	}
		    	MessageText _r = sendMessage(message, HANDSHAKE_TIMEOUT);
		    	checkResponse(_r, "Handshake", "OK", false);
	    } catch (Throwable e) {
	    	LOGGER.error("Sending 'Handshake': {}", ExceptionTool.firstToString(e));
    		throw new Exception("Sending 'Handshake': ", e);
	    } finally {
	    	if (DEBUG) LOGGER.debug("Sending 'Handshake': END");
	    }
    }
    
    public void sendPing() throws Exception {
    	try {
	    	if (DEBUG) LOGGER.debug("Pinging: BEGIN");
	    		// Sends a WebSocket ping frame; with no client the call throws and is reported as
	    		// a ping failure.
	    		client.sendPing();
		} catch (Throwable e) {
	    	LOGGER.error("Pinging: {}", ExceptionTool.firstToString(e));
    		throw new Exception("Pinging: ", e);
		} finally {
			if (DEBUG) LOGGER.debug("Pinging: END");
		}
    }
    
    /**
     * Sends message and blocks for the reply that carries the same ticket, returning that reply's
     * payload; timeout is in milliseconds, and a negative value waits without limit.
     */
    public MessageText sendMessage(Message message, int timeout) throws Exception {
    	String _id = UUID.randomUUID().toString();
    	try {
    		
	    	if (DEBUG) LOGGER.debug("[{}]: Sending message: BEGIN", _id);
	    	if (client == null) {
	    		throw new Exception("Client is null");
	    	}
	    	if (message == null) {
	    		throw new Exception("Message is null");
	    	}
	    	
	    	// The ticket is stamped on the message so the peer's reply can be routed back to this
	    	// call.
	    	message.ticket = _id;
	    	Event<MessageText> _e = new Event<>(_id);
	    	// Registered before sending, so a reply that arrives before the wait starts still
	    	// finds its event.
	    	synchronized (lock) {
	    		events.put(_id, _e);
	    	}
	    	if (DEBUG) LOGGER.debug("[{}]: Sending text: BEGIN", _id); client.sendText(message.serialize()); if (DEBUG) LOGGER.debug("[{}]: Sending text: END", _id);
	    	if (DEBUG) LOGGER.debug("[{}]: Waiting for response: BEGIN", _id);
		    	R_Object<MessageText> _mt = new R_Object<MessageText>();
		    	boolean _r = _e.waitForWake(timeout, _mt);
	    	if (DEBUG) LOGGER.debug("[{}]: Waiting for response: END", _id);
	    	if (_r == false) {
	    		throw new Exception("Timeout while sending: " + timeout);
	    	}
    		// Null when the matched reply's message field is null.
    		return _mt.get();
    		
    	} catch (Throwable e) {
    		LOGGER.error("[{}]: Sending message: {}", _id, ExceptionTool.firstToString(e));
    		throw new Exception("[" + _id + "]: Sending message: ", e);
    	} finally {
    		// Removed on every exit, so a reply arriving after a timeout finds no event and goes
    		// to the IMessageReceived callback instead.
    		synchronized (lock) { events.remove(_id); }
    		if (DEBUG) LOGGER.debug("[{}]: Sending message: END", _id);
    	}
    }
    
    /**
     * Sends message as is, keeping its existing ticket, without registering an event or waiting
     * for a reply; the ticket only labels the log lines.
     */
    public void sendResponse(Message message) throws Exception {
        String _id = message == null ? "NULL" : message.ticket;
        try {
            if (DEBUG) LOGGER.debug("[{}]: Sending response: BEGIN", _id);
            if (client == null) {
                throw new Exception("Client is null");
            }
            if (message == null) {
                throw new Exception("Message is null");
            }
            if (DEBUG) LOGGER.debug("[{}]: Sending text: BEGIN", _id);
            client.sendText(message.serialize());
            if (DEBUG) LOGGER.debug("[{}]: Sending text: END", _id);
        } catch (Throwable e) {
            LOGGER.error("[{}]: Sending response: {}", _id, e.getMessage());
            // Unlike the other methods, only the cause's text is kept in the thrown exception, not
            // the cause itself.
            throw new Exception("[" + _id + "]: Sending response: " + e.getMessage());
        } finally {
            if (DEBUG) LOGGER.debug("[{}]: Sending response: END", _id);
        }
    }
    
    /**
     * Runs on the socket library's threads; only text messages, connect and disconnect change this
     * class's state, while the other callbacks at most log.
     */
    private final WebSocketListener wsListener = new WebSocketListener() {
		@Override
		public void onUnexpectedError(WebSocket websocket, WebSocketException ex) throws Exception {}
		@Override
		public void onTextMessageError(WebSocket websocket, WebSocketException ex, byte[] data) throws Exception {}
		@Override
		public void onTextMessage(WebSocket websocket, String text) throws Exception {
			if (DEBUG) LOGGER.debug("Message arrived: {}", text);
			try {
				Message _m = Message.deserialize(text);
				Event<MessageText> _e;
				// Looked up under the shared lock, the same one sendMessage uses to add and remove
				// entries.
				synchronized (lock) { _e = events.get(_m.ticket); }
				// No pending request for this ticket: either an unsolicited message or a reply
				// that came after its sender stopped waiting.
				if (_e == null) {
					if (mr != null) mr.messageReceived(_m);
					return;
				}
				// Hands the reply payload to the waiting sendMessage call.
				_e.wake(_m.message);
			} catch (Throwable e) {
				// Parse and callback failures are logged here and not passed back to the socket
				// library.
				LOGGER.error("Message: {} -> (E): {}", text, ExceptionTool.firstToString(e));
			}
		}
		@Override
		public void onTextFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {}
		@Override
		public void onStateChanged(WebSocket websocket, WebSocketState newState) throws Exception {
			if (DEBUG) LOGGER.debug("Connection state changed: {}", newState);
		}
		@Override
		public void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {}
		@Override
		public void onPongFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {}
		@Override
		public void onPingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {}
		@Override
		public void onMessageError(WebSocket websocket, WebSocketException cause, List<WebSocketFrame> frames) throws Exception {}
		@Override
		public void onFrameUnsent(WebSocket websocket, WebSocketFrame frame) throws Exception {}
		@Override
		public void onFrameSent(WebSocket websocket, WebSocketFrame frame) throws Exception {
			if (DEBUG) LOGGER.debug("Frame sent: {}", frame);
		}
		@Override
		public void onFrameError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {}
		@Override
		public void onFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {}
		@Override
		public void onError(WebSocket websocket, WebSocketException cause) throws Exception {
			LOGGER.error("Error: {}", ExceptionTool.firstToString(cause));
		}
		@Override
		public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
			if (DEBUG) LOGGER.debug("Client disconnected: {}, {}, {}", serverCloseFrame, clientCloseFrame, closedByServer);
			// Releases a waiting close; it is also raised when the server ends the connection.
			eClosed.wake(null);
		}
		@Override
		public void onContinuationFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {}
		@Override
		public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
			if (DEBUG) LOGGER.debug("Client connected: {}", headers);
			// Releases a waiting connect.
			eOpened.wake(null);
		}
		@Override
		public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {}
		@Override
		public void onCloseFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {}
		@Override
		public void onBinaryMessage(WebSocket websocket, byte[] binary) throws Exception {}
		@Override
		public void onBinaryFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {}
		@Override
		public void handleCallbackError(WebSocket websocket, Throwable cause) throws Exception {}
	};
}
