/*
 * Shared defaults: data store names, service paths relative to a base URI, and the HTTP and HTTPS
 * default ports for the repository, data store and management services.
 */
package com.obsadex.common;

public final class Constants {
	// DATA STORES
	public static final String DEFAULT_DATA_STORE = "default";
	public static final String ALL_IN_ONE_DATA_STORE = "allInOne";
	// RELATIVE URIs
	public static final String REPOSITORY_RELATIVE_URI = "JsonRepositoryService.svc";
	public static final String DATASTORES_RELATIVE_URI = "DataStoresService.svc";
	public static final String MANAGEMENT_RELATIVE_URI = "ManagementService.svc";
	// HTTP PORTS
	public static final int REPOSITORY_HTTP_DEFAULT_PORT = 55555;
	public static final int DATASTORES_HTTP_DEFAULT_PORT = 55556;
	public static final int MANAGEMENT_HTTP_DEFAULT_PORT = 55557;
	// HTTPS PORTS
	public static final int REPOSITORY_HTTPS_DEFAULT_PORT = 45555;
	public static final int DATASTORES_HTTPS_DEFAULT_PORT = 45556;
	public static final int MANAGEMENT_HTTPS_DEFAULT_PORT = 45557;
}
