/*
 * Supplies a Metal look-and-feel theme whose colors are all fixed at construction, such as the
 * ones ACColorSchemeReader builds from its file. Metal asks the theme for its primary, secondary,
 * black and white colors through the protected getters, and each getter just returns the value
 * stored by the constructor. getName and name both return the scheme name that lookups match
 * against.
 */
package com.cisco.ac.client;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class ACColorScheme extends DefaultMetalTheme
{
    /**
     * Colors are stored as given with no checks; every one must be non-null, since toString calls
     * toString on each.
     */
    public ACColorScheme(String name, ColorUIResource primary1, ColorUIResource primary2, ColorUIResource primary3,
                    ColorUIResource secondary0, ColorUIResource secondary1, ColorUIResource secondary2,
                    ColorUIResource secondary3, ColorUIResource secondary4, ColorUIResource black,
                    ColorUIResource white)
    {
        super();
        _name = name;

        _primary1 = primary1;
        _primary2 = primary2;
        _primary3 = primary3;
        _secondary0 = secondary0;
        _secondary1 = secondary1;
        _secondary2 = secondary2;
        _secondary3 = secondary3;
        _secondary4 = secondary4;
        _black = black;
        _white = white;
    }

    protected ColorUIResource getPrimary1()
    {
        return _primary1;
    }

    protected ColorUIResource getPrimary2()
    {
        return _primary2;
    }

    protected ColorUIResource getPrimary3()
    {
        return _primary3;
    }

    /**
     * DefaultMetalTheme has no secondary0 or secondary4 color, so Metal never asks for these two;
     * only code calling these getters directly uses them.
     */
    protected ColorUIResource getSecondary0()
    {
        return _secondary0;
    }

    protected ColorUIResource getSecondary1()
    {
        return _secondary1;
    }

    protected ColorUIResource getSecondary2()
    {
        return _secondary2;
    }

    protected ColorUIResource getSecondary3()
    {
        return _secondary3;
    }

    protected ColorUIResource getSecondary4()
    {
        return _secondary4;
    }

    protected ColorUIResource getBlack()
    {
        return _black;
    }

    protected ColorUIResource getWhite()
    {
        return _white;
    }

    public String name()
    {
        return _name;
    }

    /**
     * Overrides the MetalTheme getName, so the theme reports the scheme name rather than the
     * DefaultMetalTheme name.
     */
    public String getName()
    {
        return _name;
    }

    public String toString()
    {
        // Lists the name and then the ten colors in constructor order, each followed by a newline;
        // 128 is only the buffer's starting capacity.
        StringBuffer buffer = new StringBuffer(128);
        buffer.append("Name = ").append(_name).append('\n').append(_primary1.toString()).append('\n').append(
                        _primary2.toString()).append('\n').append(_primary3.toString()).append('\n').append(
                        _secondary0.toString()).append('\n').append(_secondary1.toString()).append('\n').append(
                        _secondary2.toString()).append('\n').append(_secondary3.toString()).append('\n').append(
                        _secondary4.toString()).append('\n').append(_black.toString()).append('\n').append(
                        _white.toString()).append('\n');
        return buffer.toString();
    }

    protected String _name;

    protected ColorUIResource _primary1;
    protected ColorUIResource _primary2;
    protected ColorUIResource _primary3;
    protected ColorUIResource _secondary0;
    protected ColorUIResource _secondary1;
    protected ColorUIResource _secondary2;
    protected ColorUIResource _secondary3;
    protected ColorUIResource _secondary4;
    protected ColorUIResource _black;
    protected ColorUIResource _white;
}
