/*
 * Builds a message dialog from an FXML view: a text label, a list that stays hidden until there
 * are error details, and horizontal OK and Cancel buttons labeled in the current language.
 * setException decides what to show for a throwable, and the getters return the label and buttons
 * for the caller to act on.
 */
package com.obsadex.fx.gui;

import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.fx.tools.TextException;
import com.obsadex.fx.tools.Utils;

import java.io.IOException;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.AnchorPane;

@SuppressWarnings({"unused", "ResultOfMethodCallIgnored", "Duplicates"})
class MessageWindow extends AnchorPane {

    private final Label _label;
    private final ListView _scrollPane;
    private final BigButton _buttonOk;
    private final BigButton _buttonCancel;

    MessageWindow() throws IOException {
        Parent root = FXMLLoader.load(this.getClass().getResource(Resources.Views.MESSAGE_WINDOW));
        _label = (Label) root.lookup("#MessageWindow_Label");
        _scrollPane = (ListView) root.lookup("#MessageWindow_ScrollPane");
        _buttonOk = (BigButton) root.lookup("#MessageWindow_ButtonOk");
        _buttonCancel = (BigButton) root.lookup("#MessageWindow_ButtonCancel");
        // Hidden and unmanaged, the details list takes no space until setException fills it.
        _scrollPane.setVisible(false);
        _scrollPane.setManaged(false);
        // Each button's id is its localized caption, not a Resources.Ids constant.
        _buttonOk.setId(Language.current().ok());
        _buttonOk.setHorizontal(true);
        _buttonOk.setText(Language.current().ok());
        _buttonOk.setImage(Resources.Images.OK);
        _buttonOk.setImageSize(Utils.getBigButtonHorizontalHeight());
        _buttonCancel.setId(Language.current().cancel());
        _buttonCancel.setHorizontal(true);
        _buttonCancel.setText(Language.current().cancel());
        _buttonCancel.setImage(Resources.Images.CANCEL);
        _buttonCancel.setImageSize(Utils.getBigButtonHorizontalHeight());
        AnchorPane.setLeftAnchor(root, 0d);
        AnchorPane.setTopAnchor(root, 0d);
        AnchorPane.setRightAnchor(root, 0d);
        AnchorPane.setBottomAnchor(root, 0d);
        this.getChildren().add(root);
    }

    MessageWindow(String text) throws IOException {
        this();
        _label.setText(text);
    }

    Label getLabel() {
        return _label;
    }

    void setException(String titleMessage, Throwable error) {
        // A TextException with a non-empty message is shown as that message alone, with no title
        // and no details list; one with an empty message falls through to the general path.
        if (error instanceof TextException) {
            String errorMessage = error.getMessage();
            if ((errorMessage != null) && (errorMessage.length() > 0)) {
                _label.setText(errorMessage);
                return;
            }
        }
        // A null or empty title falls back to the language's errorOccurred text.
        if ((titleMessage == null) || (titleMessage.length() < 1)) {
            _label.setText(Language.current().errorOccurred());
        } else {
            _label.setText(titleMessage);
        }
        String error_ = ExceptionTool.toString(error, '\n');
        // With no detail text the list stays hidden and only the title shows.
        if (error_ == null) {
            return;
        }
        ObservableList nodes = FXCollections.observableArrayList();
        // The whole detail text goes into one Label as the single list item, so the list scrolls
        // it.
        Label label = new Label(error_);
        nodes.add(label);
        _scrollPane.setItems(nodes);
        // The list takes half the screen in each direction, 960x540 on a 1920x1080 screen.
        _scrollPane.setPrefWidth(Utils.getScreenWidth() / 2);
        _scrollPane.setPrefHeight(Utils.getScreenHeight() / 2);
        _scrollPane.getStylesheets().add(this.getClass().getResource(Resources.Styles.SCROLL).toExternalForm());
        _scrollPane.setVisible(true);
        _scrollPane.setManaged(true);
    }

    BigButton getButtonOk() {
        return _buttonOk;
    }

    BigButton getButtonCancel() {
        return _buttonCancel;
    }

}
