/*
 * Builds a picture-and-caption button from an FXML view that holds a vertical and a horizontal
 * layout (the _V and _H nodes), with only one of them shown and laid out at a time. The
 * _horizontal flag picks which layout setImage, setText, setImageSize and getLabel act on, so the
 * orientation has to be chosen before content is set; content set earlier stays in the now hidden
 * layout. setImageSize reads the loaded image, so setImage must come first.
 */
package com.obsadex.fx.gui;

import java.io.IOException;
import java.io.InputStream;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;

@SuppressWarnings({"WeakerAccess", "DuplicatedCode"})
public class BigButton extends AnchorPane {

    private Parent _nodeV, _nodeH;
    private boolean _horizontal;
    private Image _image;
    private ImageView _imageViewV;
    private Label _labelV;
    private ImageView _imageViewH;
    private Label _labelH;

    public BigButton() throws IOException {
        Parent root = FXMLLoader.load(this.getClass().getResource(Resources.Views.BIG_BUTTON));
        _horizontal = false;
        _nodeV = (Parent) root.lookup("#BigButton_Container_V");
        _nodeH = (Parent) root.lookup("#BigButton_Container_H");
        _imageViewV = (ImageView) root.lookup("#BigButton_Image_V");
        _labelV = (Label) root.lookup("#BigButton_Label_V");
        _imageViewH = (ImageView) root.lookup("#BigButton_Image_H");
        _labelH = (Label) root.lookup("#BigButton_Label_H");
        // Zero anchors on all four sides stretch the loaded view to fill this pane.
        AnchorPane.setLeftAnchor(root, 0d);
        AnchorPane.setTopAnchor(root, 0d);
        AnchorPane.setRightAnchor(root, 0d);
        AnchorPane.setBottomAnchor(root, 0d);
        this.getChildren().add(root);
    }

    // Sets the orientation first, then the image, text and size, because each later step writes
    // into the layout the flag selects. An imageSize of zero or less leaves the fit size
    // untouched.
    public BigButton(String id, String imagePath, int imageSize, String text, boolean horizontal) throws IOException {
        this();
        _horizontal = horizontal;
        this.setId(id);
        this.setHorizontal(horizontal);
        this.setImage(imagePath);
        this.setText(text);
        if (imageSize > 0) {
            this.setImageSize(imageSize);
        }
    }

    public BigButton(String id, String imagePath, int imageSize, String text) throws IOException {
        this(id, imagePath, imageSize, text, false);
    }

    Label getLabel() {
        return _horizontal ? _labelH : _labelV;
    }

    void setHorizontal(boolean value) {
        _horizontal = value;
        // Hiding alone would still reserve space, so the inactive layout is also unmanaged to drop
        // it from layout.
        if (value) {
            _nodeV.setVisible(false);
            _nodeV.setManaged(false);
            _nodeH.setVisible(true);
            _nodeH.setManaged(true);
        } else {
            _nodeH.setVisible(false);
            _nodeH.setManaged(false);
            _nodeV.setVisible(true);
            _nodeV.setManaged(true);
        }
    }

    void setImage(String path) {
        try (InputStream in = this.getClass().getResourceAsStream(path)) {
            _image = new Image(in);
        } catch (IOException ignored) {
            // The image is already loaded; a failed close does not affect it.
        }
        if (_horizontal) {
            _imageViewH.setImage(_image);
        } else {
            _imageViewV.setImage(_image);
        }
    }

    void setText(String text) {
        if (_horizontal) {
            _labelH.setText(text);
        } else {
            _labelV.setText(text);
        }
    }

    void setImageSize(int size) {
        if (size < 1) {
            return;
        }
        float h = (float) _image.getHeight();
        float w = (float) _image.getWidth();
        // The width follows the image's aspect ratio: a 200x100 image with size 48 gives r = 2, a
        // fit height of 48 and a fit width of 96.
        float r = w / h;
        if (_horizontal) {
            _imageViewH.setFitHeight(size);
            _imageViewH.setFitWidth(size * r);
        } else {
            _imageViewV.setFitHeight(size);
            _imageViewV.setFitWidth(size * r);
        }
    }

}
