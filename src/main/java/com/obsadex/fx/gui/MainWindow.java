/*
 * Builds the main screen from an FXML view with a top, main and bottom pane, a back button and a
 * background image. Screens change by swapping nodes in the main pane through clearMainPane,
 * addToMainPane and setOnMainPane, while the other panes and the back button are reached through
 * their getters.
 */
package com.obsadex.fx.gui;

import com.obsadex.fx.tools.Utils;

import java.io.IOException;
import java.io.InputStream;

import javafx.collections.ObservableList;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;

@SuppressWarnings({"unused", "deprecation"})
public class MainWindow extends AnchorPane {

    private final Parent _root;
    private final BigButton _button;
    private final Pane _topPane;
    private final Pane _pane;
    private final Pane _bottomPane;

    public MainWindow() throws IOException {
        _root = FXMLLoader.load(this.getClass().getResource(Resources.Views.MAIN_WINDOW));
        // The view must declare this node as a BigButton; a node of another type makes the cast
        // fail.
        _button = (BigButton) _root.lookup("#MainWindow_BackButton");
        _topPane = (Pane) _root.lookup("#MainWindow_TopContainer");
        _pane = (Pane) _root.lookup("#MainWindow_MainContainer");
        _bottomPane = (Pane) _root.lookup("#MainWindow_BottomContainer");
        ImageView imageView = (ImageView) _root.lookup("#MainWindow_ImageContainer");
        Image image;
        // A failure to close the stream is not caught here and leaves the constructor as an
        // IOException.
        try (InputStream in = this.getClass().getResourceAsStream(Resources.Images.BACKGROUND)) {
            image = new Image(in);
        }
        // Scales the background to a quarter of the screen height: on a 1080-pixel screen that is
        // 270, so an 800x400 image fits 270 high and 540 wide.
        this.setImageSize(imageView, image, Utils.getScreenHeight() / 4);
        imageView.setImage(image);
        // The root font size matches the horizontal big-button height.
        _root.setStyle("-fx-font-size: " + Utils.getBigButtonHorizontalHeight() + ";");
        AnchorPane.setLeftAnchor(_root, 0d);
        AnchorPane.setTopAnchor(_root, 0d);
        AnchorPane.setRightAnchor(_root, 0d);
        AnchorPane.setBottomAnchor(_root, 0d);
        this.getChildren().add(_root);
    }

    MainWindow(String backButtonImagePath, int backButtonImageSize) throws IOException {
        this();
        // The back button's id is set to the localized back text rather than to a Resources.Ids
        // constant.
        _button.setId(Language.current().back());
        _button.setHorizontal(true);
        _button.setText(Language.current().back());
        _button.setImage(backButtonImagePath);
        _button.setImageSize(backButtonImageSize);
    }

    public Parent getContainer() {
        return _root;
    }

    void setImageSize(ImageView imageView, Image image, int size) {
        if (size < 1) {
            return;
        }
        float h = (float) image.getHeight();
        float w = (float) image.getWidth();
        float r = w / h;
        imageView.setFitHeight(size);
        imageView.setFitWidth(size * r);
    }

    BigButton getBackButton() {
        return _button;
    }

    Pane getTopPane() {
        return _topPane;
    }

    Pane getMainPane() {
        return _pane;
    }

    Pane getBottomPane() {
        return _bottomPane;
    }

    void clearMainPane() {
        _pane.getChildren().clear();
    }

    void addToMainPane(Node... nodes) {
        if ((nodes == null) || (nodes.length < 1)) {
            return;
        }
        _pane.getChildren().addAll(nodes);
    }

    // Replaces the main pane's content. With null or no nodes it returns before clearing, so the
    // old content stays; clearMainPane is the way to empty the pane.
    void setOnMainPane(Node... nodes) {
        if ((nodes == null) || (nodes.length < 1)) {
            return;
        }
        ObservableList<Node> children = _pane.getChildren();
        children.clear();
        children.addAll(nodes);
    }

}
