/*
 * Builds a text-only waiting view from an FXML view. Its root font size is set to the horizontal
 * big-button height, zero anchors stretch the view to fill this pane, and the text comes from the
 * constructor or through getLabel.
 */
package com.obsadex.fx.gui;

import com.obsadex.fx.tools.Utils;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;

@SuppressWarnings({"unused", "ResultOfMethodCallIgnored"})
class WaitWindow extends AnchorPane {

    private final Label _label;

    WaitWindow() throws IOException {
        Parent root = FXMLLoader.load(this.getClass().getResource(Resources.Views.WAIT_WINDOW));
        _label = (Label) root.lookup("#WaitWindow_Label");
        // No unit is given, so the number is read as pixels.
        root.setStyle("-fx-font-size:" + Utils.getBigButtonHorizontalHeight() + ";");
        AnchorPane.setLeftAnchor(root, 0d);
        AnchorPane.setTopAnchor(root, 0d);
        AnchorPane.setRightAnchor(root, 0d);
        AnchorPane.setBottomAnchor(root, 0d);
        this.getChildren().add(root);
    }

    WaitWindow(String text) throws IOException {
        this();
        _label.setText(text);
    }

    Label getLabel() {
        return _label;
    }

}
