/*
 * Two big buttons, load driver and add driver, handed to the BigButtonsContainer base with ids,
 * icon paths and current-language captions.
 */
package com.obsadex.fx.gui;

import java.io.IOException;

class XoperoAddDriversButtons extends BigButtonsContainer {
	
	XoperoAddDriversButtons() throws IOException {
		super( new BigButton[] {
			new BigButton( "id_load_driver", "resources/images/load.png", -1, Language.current().loadDriver() ),
			new BigButton( "id_add_driver", "resources/images/add.png", -1, Language.current().addDriver() )
		} );
	}
	
}
