/*
 * Holds display properties for one object type in a string-keyed map, and resolves names and icon
 * URIs for types through fallback chains. Explicit names and URIs win; otherwise resource strings
 * or the image base URI plus a stored relative path are used. Definitions are registered per type
 * in a map kept as the "objectTypeDefs" rendering property of a RenderingContext, created on the
 * first registration.
 */
package oracle.dss.thin.beans.persistence;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import oracle.cabo.ui.RenderingContext;
import oracle.dss.thin.beans.BaseThinBeanUI;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.FileUtils;

public class ObjectTypeDef {
    public static final String ICON_PATH = "iconPath";
    public static final String ICON_BIDI_PATH = "iconBiDiPath";
    public static final String SHORTCUT_ICON_PATH = "shortcutIconPath";
    public static final String SHORTCUT_ICON_BIDI_PATH = "shortcutIconBiDiPath";
    public static final String ICON_URI = "iconURI";
    public static final String ICON_BIDI_URI = "iconBiDiURI";
    public static final String SHORTCUT_ICON_URI = "shortcutIconURI";
    public static final String SHORTCUT_ICON_BIDI_URI = "shortcutIconBiDiURI";
    public static final String NAME = "name";
    public static final String PLURAL_NAME = "pluralName";
    /**
     * Keyed by the public constants; the static getters cast the values they read to String.
     */
    private HashMap m_typeMap = new HashMap();
    private static final String OBJECT_TYPE_DEFS = "objectTypeDefs";

    public ObjectTypeDef() {
    }

    /**
     * All four paths are stored even when null, which later makes the getters fall back.
     */
    public ObjectTypeDef(String iconPath, String iconBiDiPath, String shortcutIconPath, String shortcutIconBiDiPath) {
        this.setProperty("iconPath", iconPath);
        this.setProperty("iconBiDiPath", iconBiDiPath);
        this.setProperty("shortcutIconPath", shortcutIconPath);
        this.setProperty("shortcutIconBiDiPath", shortcutIconBiDiPath);
    }

    public void setProperty(String key, Object value) {
        this.m_typeMap.put(key, value);
    }

    public Object getProperty(String key) {
        return this.m_typeMap.get(key);
    }

    public static String getObjectTypeName(RenderingContext context, ObjectTypeDef def, BaseThinBeanUI ui, ResourceBundle bundle, String type) {
        String name = null;
        if (def != null) {
            // A "name" property overrides the resource lookup, which uses the type itself as the
            // key in the given bundle.
            name = (String)def.getProperty("name");
        }

        if (name == null) {
            name = ui.getResourceString(type, bundle);
        }

        return name;
    }

    public static String getObjectTypePluralName(RenderingContext context, ObjectTypeDef def, BaseThinBeanUI ui, String type) {
        String pluralName = null;
        if (def != null) {
            pluralName = (String)def.getProperty("pluralName");
        }

        if (pluralName == null) {
            // The fallback key is "type" plus the type, so "Graph" reads "typeGraph".
            pluralName = ui.getResourceString("type" + type);
        }

        return pluralName;
    }

    public static String getIconURI(RenderingContext context, ObjectTypeDef def) {
        // The definition must not be null here. An explicit "iconURI" wins over the image base URI
        // plus "iconPath".
        String uri = (String)def.getProperty("iconURI");
        if (uri == null) {
            uri = FileUtils.getImageBaseURI(context) + (String)def.getProperty("iconPath");
        }

        return uri;
    }

    public static String getBiDiIconURI(RenderingContext context, ObjectTypeDef def) {
        String uri = (String)def.getProperty("iconBiDiURI");
        // Falls back from the BiDi URI to the base URI plus the BiDi path, then to the plain icon
        // URI.
        if (uri == null) {
            String path = (String)def.getProperty("iconBiDiPath");
            if (path != null) {
                uri = FileUtils.getImageBaseURI(context) + path;
            }
        }

        if (uri == null) {
            uri = getIconURI(context, def);
        }

        return uri;
    }

    public static String getShortcutIconURI(RenderingContext context, ObjectTypeDef def) {
        String uri = (String)def.getProperty("shortcutIconURI");
        // Falls back from the shortcut URI to the base URI plus the shortcut path, then to the
        // plain icon URI.
        if (uri == null) {
            String path = (String)def.getProperty("shortcutIconPath");
            if (path != null) {
                uri = FileUtils.getImageBaseURI(context) + path;
            }
        }

        if (uri == null) {
            uri = getIconURI(context, def);
        }

        return uri;
    }

    public static String getShortcutBiDiIconURI(RenderingContext context, ObjectTypeDef def) {
        String uri = (String)def.getProperty("shortcutIconBiDiURI");
        if (uri == null) {
            String path = (String)def.getProperty("shortcutIconBiDiPath");
            if (path != null) {
                uri = FileUtils.getImageBaseURI(context) + path;
            }
        }

        // The final fallback is the non-BiDi shortcut icon, so with no shortcut entries at all
        // this ends at the plain icon.
        if (uri == null) {
            uri = getShortcutIconURI(context, def);
        }

        return uri;
    }

    public static ObjectTypeDef getObjectTypeDef(RenderingContext context, String type) {
        // A null context, no registered map, or an unregistered type all give null.
        if (context == null) {
            return null;
        } else {
            Map defs = (Map)CaboUtils.getRenderingProperty(context, "objectTypeDefs");
            ObjectTypeDef def = null;
            if (defs != null) {
                def = (ObjectTypeDef)defs.get(type);
            }

            return def;
        }
    }

    public static void setObjectTypeDef(RenderingContext context, String type, ObjectTypeDef def) {
        // A null context is ignored without error. Registering the same type again replaces its
        // earlier definition.
        if (context == null) {
            return;
        }

        Map defs = (Map)CaboUtils.getRenderingProperty(context, "objectTypeDefs");
        if (defs == null) {
            defs = new HashMap();
            CaboUtils.setRenderingProperty(context, "objectTypeDefs", defs);
        }

        defs.put(type, def);
    }
}
