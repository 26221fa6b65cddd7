package com.cisco.ac.client.util;

import javax.swing.Icon;

/**
 * This class provides a mechanism to standardize the image, tooltip, and text of buttons.
 */
public final class ACHeaderImageText {

        /**
         * All fields are set only in the constructors, so an instance never changes afterwards.
         * The tooltip stays null with the two-argument constructor.
         */
        private String _tooltip = null;
        private Icon   _image   = null;
        /**
         * toString returns this text for JComboBox display. Null text therefore gives a null
         * string.
         */
        private String _text    = null;

        /**
         * Constructor requiring an image and text.
         * @param image the Image version of the header
         * @param text the text of the header
         */
        public ACHeaderImageText( Icon image, String text ) { _image = image; _text = text; }

        /**
         * Constructor requiring an image, text, and tooltip.
         * @param image the Image version of the header
         * @param text the text of the header
         * @param tooltip the tooltip of the header
         */
        public ACHeaderImageText( Icon image, String text, String tooltip ) { this( image, text ); _tooltip = tooltip; }

        /**
         * Returns the image of the header
         * @return Image
         */
        public Icon image() { return _image; }

        /**
         * Returns the the tooltip of the header
         * @return String
         */
        public String tooltip() { return _tooltip; }

        /**
         * Returns the the text of the header
         * @return String
         */
        public String text() { return _text; }

        /**
         * Returns the tha text for displaying this object in a JComboBox
         * @return String
         */
        public String toString() { return text(); }

}
