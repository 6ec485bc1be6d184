/*
 * Builds a management-service URL from a protocol, host, port and numeric service type, and
 * derives a matching web-socket URL; construction failures are logged and recorded in isUrlCorrect
 * instead of being thrown.
 */
package com.obsadex.common.net;

import com.obsadex.client.net.http.HttpUtil;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;

public class ManagementURL
{
	private static final Logger LOGGER = LoggerFactory.getLogger(ManagementURL.class.getName());
	
	
	/**
	 * Ports that generateManagementUrlLocal uses when the given URL has none, chosen by protocol.
	 */
	public static int HTTPS_DEFAULT_PORT = 45554;
	public static int HTTP_DEFAULT_PORT = 45558;
	
	
	private String url;
	
	private String protocol;
	
	private String host;
	
	private String webSocketsUrl;
	
	private int port;
	
	private boolean isUrlCorrect;
	
	private boolean isServiceStatusOk;

	
	public static String generateManagementUrlLocal(String url, int serviceType)
	{
		// A missing protocol defaults to https, which also selects port 45554; any other protocol
		// falls back to 45558.
		String _p = HttpUtil.getProtocol(url, "https");
		
		return new ManagementURL(_p, HttpUtil.getHost(url), 
				HttpUtil.getPort(url, "https".equals(_p) ? HTTPS_DEFAULT_PORT : HTTP_DEFAULT_PORT), serviceType).getUrl();
	}

	
	public ManagementURL(String protocol, String host, int port, int serviceType)
	{
		// Negative service types select 2, the ManagementService.svc endpoint.
		int i = (serviceType < 0) ? 2 : serviceType;
		
		try
		{
			String _sn = this.getServiceName(i);
			
			this.url = UriUtil.parseUrl(protocol, host, port, _sn);
			
			this.protocol = protocol;
			
			this.host = host;
			
			this.port = port;
			
			// This runs after protocol, host and port are assigned, because generateWebSocketsUrl
			// reads those fields.
			this.webSocketsUrl = this.generateWebSocketsUrl();
			
			this.isUrlCorrect = true;
		}
		catch(Throwable e)
		{
			LOGGER.error("Parsing URL (E): {}", ExceptionTool.firstToString(e));
			
			// On failure, url and webSocketsUrl keep their null defaults, while the other fields
			// are set to empty or zero.
			this.protocol = "";
			
			this.host = "";
			
			this.port = 0;
			
			this.isUrlCorrect = false;
		}
	}

	public String getServiceName(int serviceType)
	{
		switch(serviceType)
		{
			case 0:
				return "JsonRepositoryService.svc";
				
			case 1:
				return "DataStoresService.svc";
				
			case 2:
				return "ManagementService.svc";
				
			// Unknown types yield an empty name, which parseUrl leaves out of the path.
			default:
				return "";
		}
	}
	
	public String generateWebSocketsUrl()
	{
		return (("https".equals(this.protocol)) ? "wss://" : "ws://") + this.host + ":" + this.port + "/ws";
	}
	
	
	public String getUrl()
	{
		return url;
	}

	public String getProtocol()
	{
		return protocol;
	}

	public String getHost()
	{
		return host;
	}

	public String getWebSocketsUrl()
	{
		return webSocketsUrl;
	}

	public int getPort()
	{
		return port;
	}
	
	public boolean isUrlCorrect()
	{
		return isUrlCorrect;
	}

	public boolean isServiceStatusOk()
	{
		return isServiceStatusOk;
	}
}
