package com.calvelix.app.ble;

import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Reads res/xml/gatt_uuid.xml, {@code <gatt><uuid value="..." name="..."/></gatt>}, into a shared
 * table of readable names for the band's UUIDs. A broken file is logged, never thrown.
 */
public class GattUuidParser {
    private static final Map<UUID, String> names = new HashMap<UUID, String>();

    public GattUuidParser(XmlResourceParser parser) {
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "uuid".equals(parser.getName())) {
                    String value = parser.getAttributeValue(null, "value");
                    String name = parser.getAttributeValue(null, "name");
                    if (value != null && name != null) {
                        names.put(UUID.fromString(value), name);
                    }
                }
            }
        } catch (Exception e) {
            Log.w("GattUuidParser", "gatt_uuid.xml: " + e);
        } finally {
            parser.close();
        }
    }

    /**
     * The name from gatt_uuid.xml, or the UUID itself when the file does not list it.
     */
    public static String getName(UUID uuid) {
        String name = names.get(uuid);
        return (name != null ? name : String.valueOf(uuid));
    }
}
