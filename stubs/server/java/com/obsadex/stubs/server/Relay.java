/*
 * STAND-IN (stubs/): part of the stand-in backup server, not of the product. The web socket at /ws: the client's
 * handshake (answered "OK" when its account exists, has remote management on and an open session), then the operator's
 * commands relayed to the connected client by Ticket and its reply handed back. Frames are the project's own
 * common.websockets.Message JSON.
 */
package com.obsadex.stubs.server;

import com.obsadex.common.websockets.Message;
import com.obsadex.common.websockets.MessageText;

import org.eclipse.jetty.websocket.api.Callback;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

final class Relay
{
	/** One client connection, known by account and host once its handshake passed. */
	@WebSocket
	public final class Endpoint
	{
		private volatile String key;

		@OnWebSocketMessage
		public void onText(Session session, String text)
		{
			Message m = Message.deserialize(text);
			if (m == null || m.message == null)
			{
				return;
			}
			CompletableFuture<MessageText> waiting = m.ticket == null ? null : replies.remove(m.ticket);
			if (waiting != null)
			{
				waiting.complete(m.message);
				return;
			}
			if ("Handshake".equalsIgnoreCase(m.message.functionName))
			{
				String refused = refusal(m.user);
				m.sender = "Server";
				m.message.functionReturn = refused == null ? "OK" : "Exception";
				m.message.exceptionMessage = refused;
				if (refused == null)
				{
					key = key(m.user, m.host);
					clients.put(key, session);
				}
				session.sendText(m.serialize(), Callback.NOOP);
			}
		}

		@OnWebSocketClose
		public void onClose(Session session, int status, String reason)
		{
			if (key != null)
			{
				clients.remove(key, session);
			}
		}
	}

	private final Store store;
	private final Repository repository;
	private final Map<String, Session> clients = new ConcurrentHashMap<>();
	private final Map<String, CompletableFuture<MessageText>> replies = new ConcurrentHashMap<>();
	/** Stands for the operator's session in relayed commands: the client runs a command only when Session is set. */
	private final String operatorSession = UUID.randomUUID().toString();

	Relay(Store store, Repository repository)
	{
		this.store = store;
		this.repository = repository;
	}

	Endpoint newEndpoint()
	{
		return new Endpoint();
	}

	private static String key(String user, String host)
	{
		return user + '\u0000' + host;
	}

	private String refusal(String user)
	{
		synchronized (store)
		{
			Store.Account a = user == null ? null : store.accounts().get(user);
			if (a == null)
			{
				return "Unknown user";
			}
			if (!a.remoteManagement)
			{
				return "Remote management is off";
			}
			return repository.hasSession(user) ? null : "No open session";
		}
	}

	/** "user/host" of each connected client. */
	java.util.List<String> connected()
	{
		java.util.List<String> list = new java.util.ArrayList<>();
		clients.keySet().forEach(k -> list.add(k.replace('\u0000', '/')));
		return list;
	}

	boolean isConnected(String user, String host)
	{
		return clients.containsKey(key(user, host));
	}

	/** Sends a command to a connected client and waits for its reply (Return, or "Exception" with ExceptionMessage). */
	MessageText send(String user, String host, String function, HashMap<String, String> params, long timeoutSeconds) throws Exception
	{
		Session s = clients.get(key(user, host));
		if (s == null || !s.isOpen())
		{
			throw new IllegalStateException("No client of " + user + " connected as " + host);
		}
		Message m = new Message(host, user);
		m.sender = "Server";
		m.ticket = UUID.randomUUID().toString();
		m.session = operatorSession;
		m.message = new MessageText();
		m.message.functionName = function;
		m.message.setParams(params);
		CompletableFuture<MessageText> reply = new CompletableFuture<>();
		replies.put(m.ticket, reply);
		try
		{
			s.sendText(m.serialize(), Callback.NOOP);
			return reply.get(timeoutSeconds, TimeUnit.SECONDS);
		}
		finally
		{
			replies.remove(m.ticket);
		}
	}
}
