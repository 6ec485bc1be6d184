/*
 * Builds the WebSocket address for a session and owns one WebSocketsHelper connection bound to an
 * ICMRemote implementation. Callers create the object, call connect, which opens the socket and
 * then sends the client handshake, and call close when they are done. Responses produced while
 * handling incoming messages go back through the same helper.
 */
package com.obsadex.client.remote;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.HttpUtil;
import com.obsadex.common.net.ManagementURL;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;
import com.obsadex.common.websockets.Message;

public class WebSockets {

	public static boolean DEBUG = false;

	private final static Logger LOGGER = LoggerFactory.getLogger(WebSockets.class.getName());

	public static String generateUrl (Session session) {
		if (session == null) {
			return null;
		}

		// A WebSocket URL configured for the cloud takes precedence; otherwise the URL is derived
		// from the server address.
		String		url = session.getWebSocketsURLForCloud();
		if (url != null && url.length() > 0) {
			return url;
		}

		ManagementURL	managementURL;

		url = session.getServerAddress();
		// Protocol falls back to https, and the default port follows that protocol, so an address
		// with no scheme or port yields https with the HTTPS default port.
		String protocol = HttpUtil.getProtocol(url, "https");

		managementURL = new ManagementURL (
				protocol,
				HttpUtil.getHost(url),
				HttpUtil.getPort(url, "https".equals(protocol) ? ManagementURL.HTTPS_DEFAULT_PORT : ManagementURL.HTTP_DEFAULT_PORT),
				0
				);

		url = managementURL.generateWebSocketsUrl();
		if (url == null || url.length() == 0) {
			return null;
		}

		return url;
	}


	private final WebSocketsHelper _websocketsHelper;

	public WebSockets (ICMRemote impl) {
		_websocketsHelper = new WebSocketsHelper (
				new AWebSocketsMessageReceiver(impl) {
					@Override
					public void sendResponse(Message response) {
						try {
							// The field is read when a response is sent, after the constructor has
							// assigned it; send failures are only logged, with the function name,
							// and not rethrown.
							_websocketsHelper.sendResponse(response);
						}
						catch (Throwable e) {
							LOGGER.error("Send response (E): " + response.message.functionName);
						}
					}
		});
	}

	public void connect (String url, String host, String login) throws Exception {
		_websocketsHelper.connect(url);
		Message				handshake;

		handshake = new Message(host, login);
		// The handshake is sent only after the socket connects, and is marked as coming from the
		// client side.
		handshake.sender = "Client";

		_websocketsHelper.handshake(handshake);
	}

	public void close () throws Exception {
		_websocketsHelper.close();
	}

	public boolean isConnected () {
		return _websocketsHelper.isConnected();
	}


}
