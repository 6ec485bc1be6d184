package com.obsadex.common.globalsettings;

public final class Services {

    private static String getRelativeUri(final int serviceType) {
        switch (serviceType) {
            case CServiceType.REPOSITORY:
                return "JsonRepositoryService.svc";
            case CServiceType.DATASTORES:
                return "DataStoresService.svc";
            // Any code other than REPOSITORY or DATASTORES, including unknown values, falls
            // through to the management service.
            default:
                return "ManagementService.svc";
        }
    }

    /**
     * Only the exact string "http" selects the 5555x ports; any other protocol, including null or
     * "HTTP", gets 4555x, so DATASTORES over https gives 45556.
     */
    private static int getDefaultPort(final String protocol, final int serviceType) {
        if ("http".equals(protocol)) {
            switch (serviceType) {
                case CServiceType.REPOSITORY:
                    return 55555;
                case CServiceType.DATASTORES:
                    return 55556;
                default:
                    return 55557;
            }
        } else {
            switch (serviceType) {
                case CServiceType.REPOSITORY:
                    return 45555;
                case CServiceType.DATASTORES:
                    return 45556;
                default:
                    return 45557;
            }
        }
    }

    public static String getServiceUri(final int serviceType, final String protocol, final String hostName, final int port) {
        return protocol + "://" + hostName + ":" + port + "/" + getRelativeUri(serviceType);
    }

    public static String getServiceUri(final int serviceType, final String protocol, final String hostName) {
        return getServiceUri(serviceType, protocol, hostName, getDefaultPort(protocol, serviceType));
    }
}
