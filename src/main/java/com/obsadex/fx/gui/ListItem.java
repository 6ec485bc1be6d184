/*
 * Builds a list row from an FXML view holding an image and a label, with setImageSize scaling the
 * image and the label font to the same height. Unlike BigButton it has one layout, adds the view
 * without anchoring it, and turns a failed stream close into an UncheckedIOException.
 */
package com.obsadex.fx.gui;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.text.Font;

@SuppressWarnings("unused")
public class ListItem extends HBox {

    private Image _image;
    private ImageView _imageView;
    private Label _label;

    public ListItem() throws Exception {
        Parent root = FXMLLoader.load(this.getClass().getResource(Resources.Views.LIST_ITEM));
        _imageView = (ImageView) root.lookup("#ListItem_Image");
        _label = (Label) root.lookup("#ListItem_Label");
        this.getChildren().add(root);
    }

    /**
     * Image and text are set before sizing because setImageSize reads the loaded image's
     * dimensions; a size of zero or less skips sizing.
     */
    public ListItem(String imagePath, int imageSize, String text) throws Exception {
        this();
        this.setImage(imagePath);
        this.setText(text);
        if (imageSize > 0) {
            this.setImageSize(imageSize);
        }
    }

    public ImageView getImage() {
        return _imageView;
    }

    public Label getLabel() {
        return _label;
    }

    void setImage(String path) {
        try (InputStream in = this.getClass().getResourceAsStream(path)) {
            _image = new Image(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        _imageView.setImage(_image);
    }

    void setText(String text) {
        _label.setText(text);
    }

    void setImageSize(int size) {
        if (size < 1) {
            return;
        }
        float h = (float) _image.getHeight();
        float w = (float) _image.getWidth();
        float r = w / h;
        _imageView.setFitHeight(size);
        _imageView.setFitWidth(size * r);
        // The font size equals the image height: a 64x32 image at size 32 gives a fit height of
        // 32, a fit width of 64 and 32-point text.
        _label.setFont(Font.font(size));
    }

}
