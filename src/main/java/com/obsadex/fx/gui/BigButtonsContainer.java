/*
 * Groups big buttons, keeping them in the given order for display and in a map keyed by id for
 * lookup, and sizes each image to the vertical big-button height on construction.
 */
package com.obsadex.fx.gui;

import com.obsadex.fx.tools.TextException;
import com.obsadex.fx.tools.Utils;

import java.io.IOException;
import java.util.HashMap;

import javafx.scene.Node;

class BigButtonsContainer implements IContainer {

    private final Node[] _nodes;
    private final HashMap<String, Node> _nodesMap;

    BigButtonsContainer(BigButton... buttons) throws IOException {
        if ((buttons == null) || (buttons.length < 1)) {
            throw new TextException("Null or empty buttons list");
        }
        // The array is kept as passed, so getNodes returns that same array; a repeated id leaves
        // both buttons in the array but only the later one in the map.
        _nodes = buttons;
        _nodesMap = new HashMap<>();
        for (BigButton b : buttons) {
            _nodesMap.put(b.getId(), b);
        }
        int size = Utils.getBigButtonVerticalHeight();
        for (Node n : _nodes) {
            ((BigButton) n).setImageSize(size);
        }
    }

    @Override
    public Node[] getNodes() {
        return _nodes;
    }

    @Override
    public Node getNode(String id) {
        if ((id == null) || (id.length() < 1)) {
            return null;
        }
        Node result = _nodesMap.get(id);
        return result;
    }

}
