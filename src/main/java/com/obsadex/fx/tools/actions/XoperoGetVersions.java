/*
 * Fetches the version list of one file path on a given host from the repository through an open
 * session, after checking that session, host and path are set.
 */
package com.obsadex.fx.tools.actions;

import com.obsadex.client.net.helper.SessionHelper;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.IVersionInfo;
import com.obsadex.client.net.repository.helper.RepositoryHelper;
import com.obsadex.fx.tools.AAction;
import com.obsadex.fx.tools.CActions;

public class XoperoGetVersions extends AAction<IVersionInfo[]> {
    private final SessionHelper _session;
    private final AHost _host;
    /**
     * May be null; it is not checked and is passed on as it stands.
     */
    private final String _projectName;
    private final String _path;

    public XoperoGetVersions(SessionHelper session, AHost host, String projectName, String path) {
        super(CActions.XOPERO_GET_VERSIONS);

        _session=session;
        _host=host;
        _projectName=projectName;
        _path=path;
    }

    @Override
    protected String _checkParams() {
        if (_session == null)
            return "session";

        if (_host == null)
            return "host";

        if (_path == null || _path.length() < 1)
            return "path";

        return null;
    }

    @Override
    protected IVersionInfo[] _execute() throws Throwable {
        // The array comes straight from RepositoryHelper and may be null or empty; callers such as
        // Main check for both.
        IVersionInfo [] result=RepositoryHelper.getFileVersionsList(0, _host, _projectName, _path, _session);

        return result;
    }

    @Override
    protected void _finally() {
    }
}
