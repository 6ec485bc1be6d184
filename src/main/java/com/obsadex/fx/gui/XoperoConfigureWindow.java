/*
 * Builds the Xopero connection form by loading an FXML view, pulling its labels, fields and OK
 * button out by id, captioning them in the current language and adding the loaded tree as this
 * pane's child. The caller takes the button from getOkButton to react to it, then calls
 * getSession, which reads the four fields and runs a XoperoConfigure action with them.
 */
package com.obsadex.fx.gui;

import com.obsadex.client.net.helper.SessionHelper;
import com.obsadex.fx.tools.Utils;
import com.obsadex.fx.tools.actions.XoperoConfigure;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;

class XoperoConfigureWindow extends AnchorPane {
	
	private final Label _serverLabel;
	private final TextField _serverField;
	private final Label _loginLabel;
	private final TextField _loginField;
	private final Label _passwordLabel;
	private final PasswordField _passwordField;
	private final Label _keyLabel;
	private final PasswordField _keyField;
	private final BigButton _okButton;
	
	/**
	 * Throws IOException if the FXML resource cannot be loaded; the casts and setText calls below
	 * require the view to hold nodes with exactly these ids and types.
	 */
	XoperoConfigureWindow() throws IOException {
		//load container
		Parent container = FXMLLoader.load( getClass().getResource( "resources/views/XoperoConfigureWindow.fxml" ) );
		//get and set components
		_serverLabel = ( Label )container.lookup( "#XoperoConfigureWindow_ServerLabel" );
		_serverField = ( TextField )container.lookup( "#XoperoConfigureWindow_ServerField" );
		_loginLabel = ( Label )container.lookup( "#XoperoConfigureWindow_LoginLabel" );
		_loginField = ( TextField )container.lookup( "#XoperoConfigureWindow_LoginField" );
		_passwordLabel = ( Label )container.lookup( "#XoperoConfigureWindow_PasswordLabel" );
		_passwordField = ( PasswordField )container.lookup( "#XoperoConfigureWindow_PasswordField" );
		_keyLabel = ( Label )container.lookup( "#XoperoConfigureWindow_KeyLabel" );
		_keyField = ( PasswordField )container.lookup( "#XoperoConfigureWindow_KeyField" );
		_okButton = ( BigButton )container.lookup( "#XoperoConfigureWindow_OkButton" );
		//set translations
		_serverLabel.setText( Language.current().serverAddress() );
		_loginLabel.setText( Language.current().login() );
		_passwordLabel.setText( Language.current().password() );
		_keyLabel.setText( Language.current().customKey() );
		//set button
		_okButton.setHorizontal( true );
		_okButton.setImage( "resources/images/ok.png" );
		_okButton.setImageSize( Utils.getBigButtonHorizontalHeight() );
		_okButton.setText( Language.current().ok() );
		//add container
		getChildren().add( container );
	}
	
	Node getOkButton() {
		return _okButton;
	}
	
	/**
	 * Runs the configure action on the calling thread and returns the session it produces;
	 * anything the action throws passes straight to the caller.
	 */
	SessionHelper getSession() throws Throwable {
		String address = _serverField.getText();
		// A non-empty server entry gets the service path appended, so 'srv' becomes
		// 'srv/JsonRepositoryService.svc'; a null or empty entry is passed on as null.
		if( address != null && address.length() >= 1 ) {
			address += "/JsonRepositoryService.svc";
		} else {
			address = null;
		}
		// The configure action returns a SessionHelper; the password is handed
		// over as a char array.
		return new XoperoConfigure( address, _loginField.getText(), _passwordField.getText().toCharArray(), _keyField.getText() ).execute();
	}
	
}
