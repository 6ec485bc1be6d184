/*
 * Builds the main menu as five vertical big buttons in display order, with ids and images from
 * Resources and captions from the current language. Passing -1 skips each button's own sizing,
 * since BigButtonsContainer sizes them all.
 */
package com.obsadex.fx.gui;

import java.io.IOException;

class MainButtons extends BigButtonsContainer {

    MainButtons() throws IOException {
        super(
                new BigButton(Resources.Ids.NETWORK, Resources.Images.NETWORK, -1, Language.current().network()),
                new BigButton(Resources.Ids.XOPERO, Resources.Images.XOPERO, -1, Language.current().xopero()),
                new BigButton(Resources.Ids.SHELL, Resources.Images.SHELL, -1, Language.current().shell()),
                new BigButton(Resources.Ids.REBOOT, Resources.Images.REBOOT, -1, Language.current().reboot()),
                new BigButton(Resources.Ids.SHUTDOWN, Resources.Images.SHUTDOWN, -1, Language.current().shutdown())
        );
    }
}
