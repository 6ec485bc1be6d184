/*
 * Four big buttons, in order restore, fix boot problems, drivers and logout, passed to the
 * BigButtonsContainer base; each gets an id, an icon path, -1 and a caption from the current
 * language.
 */
package com.obsadex.fx.gui;

import java.io.IOException;

class XoperoButtons extends BigButtonsContainer {
	
	XoperoButtons() throws IOException {
		super( new BigButton[] {
			new BigButton( "id_xopero_restore", "resources/images/restore.png", -1, Language.current().restore() ),
			new BigButton( "id_fix_boot_problems", "resources/images/reset.png", -1, Language.current().fixBootProblems() ),
			new BigButton( "id_drivers", "resources/images/drivers.png", -1, Language.current().drivers() ),
			new BigButton( "id_logout", "resources/images/exit.png", -1, Language.current().logout() )
		} );
	}
	
}
