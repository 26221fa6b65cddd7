package com.cisco.ac.client.util;

import javax.swing.ImageIcon;

/**
 * Image icon loaded from a file that also carries a name.
 */
public class ACImageIcon extends ImageIcon {

    protected String _name;

    public ACImageIcon(String imageName, String className) {
        super(imageName);
        // This name, not the image path, is what the table renderer shows as a tooltip.
        _name = className;
    }

    public String name() { return _name; }

}
