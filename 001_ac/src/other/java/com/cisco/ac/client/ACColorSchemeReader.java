/*
 * Loads named color themes from an XML file under the etc directory and keeps them in memory for
 * lookup by position or by name. read clears the list and parses the file with external entities
 * and DTD loading turned off. It turns each ColorTheme element that has a Name attribute into an
 * ACColorScheme built from ten child color values. Each color is text of the form red,green,blue
 * and goes through stringToColor. One shared reader is reached through instance(), so a read
 * replaces the themes every caller sees.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACStringUtils;

import java.io.File;
import java.util.ArrayList;

import javax.swing.plaf.ColorUIResource;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ACColorSchemeReader
{
    public void read(String fname)
    {
        // Clearing first means a second read replaces the earlier themes, and a missing or
        // unreadable file leaves none at all.
        _colorSchemes.clear();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(false);
        factory.setNamespaceAware(true);
        // The path is relative to the working directory: read("themes.xml") opens etc/themes.xml,
        // joined with the platform separator.
        String filename = new StringBuffer().append("etc").append(File.separator).append(fname)
                        .toString();
        try
        {
            // do not resolve external entities or DTDs
            try
            {
                // If the factory rejects one of these features, the setFeature calls after it in
                // this block are skipped and the exception is dropped; setExpandEntityReferences
                // below is still applied.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            }
            catch (ParserConfigurationException pce)
            {
            }
            factory.setExpandEntityReferences(false);

            DocumentBuilder builder = factory.newDocumentBuilder();
            File file = new File(filename);
            if (file.exists())
            {
                Document document = builder.parse(file);

                // look for <ColorTheme>
                NodeList list = document.getElementsByTagName(ACColorSchemeReader.COLOR_SCHEME_TAG);
                // getElementsByTagName finds ColorTheme elements at any depth in document order,
                // and that order becomes the index used by getColorSchemeAt.
                for (int i = 0; i < list.getLength(); i++)
                {
                    Element colorSchemeElement = (Element) list.item(i);

                    try
                    {
                        // get name

                        String name = colorSchemeElement.getAttribute(NAME);
                        // DOM getAttribute returns an empty string when the attribute is absent,
                        // so a theme without a Name is skipped with no warning.
                        if ((name != null) && (name.length() != 0))
                        {
                            // get the primary1

                            String primary1 = ACClientUtils.getTextFromElement(colorSchemeElement, PRIMARY1_TAG);

                            // get the primary2

                            String primary2 = ACClientUtils.getTextFromElement(colorSchemeElement, PRIMARY2_TAG);

                            // get the primary3

                            String primary3 = ACClientUtils.getTextFromElement(colorSchemeElement, PRIMARY3_TAG);

                            // get the secondary0

                            String secondary0 = ACClientUtils.getTextFromElement(colorSchemeElement, SECONDARY0_TAG);

                            // get the secondary1

                            String secondary1 = ACClientUtils.getTextFromElement(colorSchemeElement, SECONDARY1_TAG);

                            // get the secondary2

                            String secondary2 = ACClientUtils.getTextFromElement(colorSchemeElement, SECONDARY2_TAG);

                            // get the secondary3

                            String secondary3 = ACClientUtils.getTextFromElement(colorSchemeElement, SECONDARY3_TAG);

                            // get the secondary4

                            String secondary4 = ACClientUtils.getTextFromElement(colorSchemeElement, SECONDARY4_TAG);

                            // get the black

                            String black = ACClientUtils.getTextFromElement(colorSchemeElement, BLACK_TAG);

                            // get the white

                            String white = ACClientUtils.getTextFromElement(colorSchemeElement, WHITE_TAG);

                            // convert all

                            ColorUIResource p1 = stringToColor(primary1);
                            ColorUIResource p2 = stringToColor(primary2);
                            ColorUIResource p3 = stringToColor(primary3);
                            ColorUIResource s0 = stringToColor(secondary0);
                            ColorUIResource s1 = stringToColor(secondary1);
                            ColorUIResource s2 = stringToColor(secondary2);
                            ColorUIResource s3 = stringToColor(secondary3);
                            ColorUIResource s4 = stringToColor(secondary4);
                            ColorUIResource b = stringToColor(black);
                            ColorUIResource w = stringToColor(white);

                            // create scheme and add to list
                            _colorSchemes.add(new ACColorScheme(name, p1, p2, p3, s0, s1, s2, s3, s4, b, w));
                        }
                    }
                    catch (Exception ex)
                    {
                        // A missing or malformed color throws ACReadException out of
                        // stringToColor, so the whole theme is dropped with this warning while
                        // later themes are still read.
                        ACLog.warn(new StringBuffer().append("Bad color scheme: ").append(ex.toString()).toString());
                    }
                }
            }
            else
            {
                ACLog.warn(new StringBuffer().append("Cannot read from: ").append(filename).toString());
            }
        }
        catch (Exception ex)
        {
            // Parser setup and parse failures land here; only the file name is logged, not the
            // cause, and themes added before the failure stay in the list.
            ACLog.error(new StringBuffer().append("Cannot read data from: ").append(filename).toString());
        }
    }

    /**
     * Rejects null and blank text, then needs at least three tokens from getTokensFromString split
     * at commas; only the first three are used. Example: "12, 34 ,56,99" gives red 12, green 34,
     * blue 56, while "12,34" fails as a bad color description.
     */
    private ColorUIResource stringToColor(String color) throws ACReadException
    {
        if (color == null)
        {
            throw (new ACReadException("null color"));
        }
        String c = color.trim();
        if (c.length() == 0)
        {
            throw (new ACReadException("null color"));
        }

        String[] colors = ACStringUtils.getTokensFromString(c, ',');
        if (colors.length < 3)
        {
            throw new ACReadException("bad color description");
        }

        int[] carray = new int[3];
        try
        {
            for (int i = 0; i < 3; i++)
            {
                // Each token is trimmed before parsing; a non-number fails in parseInt and a value
                // outside 0 to 255 fails in the ColorUIResource constructor, and both come back as
                // ACReadException carrying the original message.
                carray[i] = Integer.parseInt(colors[i].trim());
            }
            return new ColorUIResource(carray[0], carray[1], carray[2]);
        }
        catch (Exception ex)
        {
            throw (new ACReadException(ex.toString()));
        }
    }

    public int colorSchemeCount()
    {
        return _colorSchemes.size();
    }

    public ACColorScheme getColorSchemeAt(int index)
    {
        // Out-of-range indexes, including any index when nothing was read, give null instead of an
        // exception.
        if (index < 0 || index >= colorSchemeCount())
        {
            return null;
        }
        return (ACColorScheme) _colorSchemes.get(index);
    }

    public ACColorScheme getScheme(String schemeName)
    {
        ACColorScheme scheme;
        for (int i = 0; i < _colorSchemes.size(); i++)
        {
            scheme = (ACColorScheme) _colorSchemes.get(i);
            // Matching is exact and case-sensitive, and with duplicate names the earlier theme in
            // the file wins; an unknown or null name gives null.
            if (scheme.name().equals(schemeName))
            {
                return scheme;
            }
        }
        return null;
    }

    /**
     * Ten is only the starting capacity; the list grows with the file.
     */
    private ArrayList _colorSchemes = new ArrayList(10);

    private static final String NAME = "Name";
    private static final String COLOR_SCHEME_TAG = "ColorTheme";
    private static final String PRIMARY1_TAG = "Primary1";
    private static final String PRIMARY2_TAG = "Primary2";
    private static final String PRIMARY3_TAG = "Primary3";
    private static final String SECONDARY0_TAG = "Secondary0";
    private static final String SECONDARY1_TAG = "Secondary1";
    private static final String SECONDARY2_TAG = "Secondary2";
    private static final String SECONDARY3_TAG = "Secondary3";
    private static final String SECONDARY4_TAG = "Secondary4";
    private static final String BLACK_TAG = "Black";
    private static final String WHITE_TAG = "White";

    // Default scheme name
    public static final String DEFAULT = "Default";

    // Other scheme names
    public static final String BROWN = "Brown";
    /**
     * These names resolve through getScheme only if the file holds a ColorTheme whose Name matches
     * exactly.
     */
    public static final String EMERALD = "Emerald";
    public static final String GREY = "Grey";
    public static final String CONTRAST = "Contrast";

    // Singleton
    public static ACColorSchemeReader instance()
    {
        return _reader;
    }

    /**
     * Created when the class loads, so instance() never returns null.
     */
    private static ACColorSchemeReader _reader = new ACColorSchemeReader();
}
