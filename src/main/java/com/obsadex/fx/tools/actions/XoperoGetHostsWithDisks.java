/*
 * Finds the repository hosts that have disk images and returns a map from each host to the latest
 * versions found under the \\DiskImage path prefix. The host list is fetched once, each host is
 * then queried in turn, and hosts without versions are left out.
 */
package com.obsadex.fx.tools.actions;

import com.obsadex.client.net.helper.SessionHelper;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.IVersionInfo;
import com.obsadex.client.net.repository.helper.RepositoryHelper;
import com.obsadex.fx.tools.AAction;
import com.obsadex.fx.tools.CActions;

import java.util.HashMap;

public class XoperoGetHostsWithDisks extends AAction<HashMap<AHost, IVersionInfo []>> {
    /**
     * The Java literal holds two backslashes, giving \\DiskImage.
     */
    private static final String DISK_PREFIX="\\\\DiskImage";

    private final SessionHelper _session;

    public XoperoGetHostsWithDisks(SessionHelper session) {
        super(CActions.XOPERO_GET_HOSTS);

        _session=session;
    }

    @Override
    protected String _checkParams() {
        if(_session == null)
            return "session";

        return null;
    }

    @Override
    protected HashMap<AHost, IVersionInfo []> _execute() throws Throwable {
        AHost[] hosts=RepositoryHelper.getHostsList(0, _session);
        // Null rather than an empty map signals that no host has an image, both here and when
        // every host comes back empty below.
        if (hosts==null) return null;

        HashMap<AHost, IVersionInfo []> result=new HashMap<AHost, IVersionInfo []>();

        for (AHost host : hosts) {
          IVersionInfo []versions=RepositoryHelper.findLatestVersions(0, host, null, DISK_PREFIX, true, true, true, null, _session);
          if (versions!=null && versions.length>0) {
            result.put(host, versions);
          }
        };
        if (result.size()<1) return null;

        return result;
    }

    @Override
    protected void _finally() {
    }
}
