/*
 * Builds a progress view from an FXML view with a status label and a horizontal Cancel button,
 * labeled in the current language and sized to the horizontal big-button height. setProgress
 * replaces the status text, and getCancelButton returns the button for the caller to act on.
 */
package com.obsadex.fx.gui;

import com.obsadex.fx.tools.Utils;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;

@SuppressWarnings({"unused", "ResultOfMethodCallIgnored", "Duplicates"})
class ProgressWindow extends AnchorPane {

    private final Label _label;
    private final BigButton _button;

    ProgressWindow() throws IOException {
        Parent root = FXMLLoader.load(this.getClass().getResource(Resources.Views.PROGRESS_WINDOW));
        _label = (Label) root.lookup("#ProgressWindow_Label");
        _button = (BigButton) root.lookup("#ProgressWindow_Button");
        // The button's id is the localized cancel text, the same id that MessageWindow gives its
        // Cancel button.
        _button.setId(Language.current().cancel());
        _button.setHorizontal(true);
        _button.setText(Language.current().cancel());
        _button.setImage(Resources.Images.CANCEL);
        _button.setImageSize(Utils.getBigButtonHorizontalHeight());
        AnchorPane.setLeftAnchor(root, 0d);
        AnchorPane.setTopAnchor(root, 0d);
        AnchorPane.setRightAnchor(root, 0d);
        AnchorPane.setBottomAnchor(root, 0d);
        this.getChildren().add(root);
    }

    ProgressWindow(String text) throws IOException {
        this();
        _label.setText(text);
    }

    void setProgress(String text) {
        _label.setText(text);
    }

    BigButton getCancelButton() {
        return _button;
    }

}
