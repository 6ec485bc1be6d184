/*
 * Gives a group of nodes as an array and by id.
 */
package com.obsadex.fx.gui;

import javafx.scene.Node;

public interface IContainer {

    Node[] getNodes();

    Node getNode(String id);

}
