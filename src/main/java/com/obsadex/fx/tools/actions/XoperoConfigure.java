/*
 * Opens a repository session with the given server and credentials, then checks that the supplied
 * encryption key fits the repository's encryption settings, and returns the open session on
 * success. _execute builds a SessionHelper for a virtual host named after this machine, logs in
 * and calls checkEncryptionSettings. A mismatch raises a TextException carrying a localized
 * message.
 */
package com.obsadex.fx.tools.actions;

import com.obsadex.client.net.helper.SessionHelper;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.VirtualHost;
import com.obsadex.client.net.repository.helper.RepositoryHelper;
import com.obsadex.common.cryptography.CurrentEncryptionSettings;
import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.security.Password;
import com.obsadex.common.utils.SystemInfo;
import com.obsadex.fx.gui.Language;
import com.obsadex.fx.tools.AAction;
import com.obsadex.fx.tools.CActions;
import com.obsadex.fx.tools.TextException;

public class XoperoConfigure extends AAction<SessionHelper> {
    private final String _server;
    private final String _login;
    private final char [] _passwd;
    private final String _key;

    public XoperoConfigure(String server, String login, char[] passwd, String key) {
        super(CActions.XOPERO_CONFIGURE);

        _server=server;
        _login=login;
        _passwd=passwd;
        _key=key;
    }

    /**
     * Type 0 accepts only a null or empty key. Type 1 needs a non-empty key whose checksum equals
     * the stored one. Any other type, or no settings at all, raises ObsadexExecutionException.
     */
    private void checkEncryptionSettings(SessionHelper session, String key) throws NetException, ObsadexException {
        CurrentEncryptionSettings eSettings=RepositoryHelper.getEncryptionSettings(0, session);
        if (eSettings==null)
          throw new ObsadexExecutionException(new SystemResult(60,70,1101));

        switch (eSettings.getType()) {
           case 0:
             if (key!=null && key.length()>0) {
                //'Default encryption key is required [instead of custom key]'
               throw new TextException(Language.current().defaultKeyIsRequiredInsteadOfCustomKey());
             };
        	   break;
           case 1:
             if (key==null || key.length()<1) {
                //'Custom encryption key is required [instead of empty key]'
               throw new TextException(Language.current().customKeyIsRequiredInsteadOfEmptyKey());
             }
             else if (!eSettings.getChecksum().equals(session.getSession().getCustomEncryptionKey(key).getChecksum())) {
                throw new TextException(Language.current().invalidCustomKey());
             };
             break;
           default:
             throw new ObsadexExecutionException(new SystemResult(60,70,1101));
        }
    }

    @Override
    protected String _checkParams() {
        if (_server == null || _server.length() < 1)
            return Language.current().serverAddress();

        if (_login == null || _login.length() < 1)
            return Language.current().login();

        if (_passwd == null || _passwd.length < 1)
            return Language.current().password();

        return null;
    }

    @Override
    protected SessionHelper _execute() throws Throwable {
        AHost host = new VirtualHost(SystemInfo.HOST_NAME, null);

        SessionHelper result = new SessionHelper("Xopero test", _server, "1.0", host);

        // The session must be open before checkEncryptionSettings, which queries the repository
        // through it.
        result.open(_login, new Password(_passwd), true);

        checkEncryptionSettings(result, _key);

        return result;
    }

    @Override
    protected void _finally() {
    }
}
