/*
 * Looks up resource IDs and values by name through Resources.getIdentifier, in the package
 * recorded by init. init stores the Context's Resources and package name in static fields that
 * every method reads, and destroy clears them. Before init and after destroy, ID lookups return 0
 * and the string getters return "!!name!!". getIdentifier also returns 0 for unknown names, which
 * the value getters turn into a fallback instead of an exception.
 */
package cn.telvebex.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ResourceUtils {
	private static Resources resources;
	private static String packageName;

    /**
     * Each ID getter passes its resource type name to getIdentifier. A result of 0 means either no
     * Resources yet or no match.
     */
    public static int getArrayId(String name) {
        return resources == null ? 0 : resources.getIdentifier(name, "array", packageName);
    }

	public static int getAnimId(String name) {
		return resources == null ? 0 : resources.getIdentifier(name, "anim", packageName);
	}

	public static int getColorId(String name) {
		return resources == null ? 0 : resources.getIdentifier(name, "color", packageName);
	}

    public static int getDimenId(String name) {
        return resources == null ? 0 : resources.getIdentifier(name, "dimen", packageName);
    }

    public static int getDrawableId(String name) {
		return resources == null ? 0 : resources.getIdentifier(name, "drawable", packageName);
	}

	public static int getLayoutId(String name) {
		return resources == null ? 0 : resources.getIdentifier(name, "layout", packageName);
	}

	public static int getMenuId(String name) {
        return resources == null ? 0 : resources.getIdentifier(name, "menu", packageName);
    }

	static int getPluralsId(String name) {
		return resources == null ? 0 : resources.getIdentifier(name, "plurals", packageName);
	}

	public static int getStringId(String name) {
		return resources == null ? 0 : resources.getIdentifier(name, "string", packageName);
	}

    public static int getStyleId(String name) {
        return resources == null ? 0 : resources.getIdentifier(name, "style", packageName);
    }

	public static int getXmlId(String name) {
	    return resources == null ? 0 : resources.getIdentifier(name, "xml", packageName);
	}

	public static int getViewId(String name) {
		return resources == null ? 0 : resources.getIdentifier(name, "id", packageName);
	}

	/**
	 * A missing string gives "" here, where getStringOrPlaceholder gives "!!name!!". So in this
	 * method the marker appears only when init has not run.
	 */
	public static String getStringOrEmpty(String name) {
		if (resources == null) {
			return "!!" + name + "!!";
		}

		int id = getStringId(name);
		return id == 0 ? "" : resources.getString(id);
	}

	public static String getStringOrPlaceholder(String name) {
		if (resources == null) {
			return "!!" + name + "!!";
		}

		int id = getStringId(name);
		return id == 0 ? "!!" + name + "!!" : resources.getString(id);
	}

	/**
	 * formatArgs fill the plural form chosen for quantity. Both a missing init and an unknown name
	 * give "!!name!!" rather than throwing.
	 */
	public static String getQuantityString(String name, int quantity, Object[] formatArgs) {
		if (resources == null) {
			return "!!" + name + "!!";
		}

		int id = getPluralsId(name);
		if (id == 0) {
			return "!!" + name + "!!";
		}

		return resources.getQuantityString(id, quantity, formatArgs);
	}

	/**
	 * Returns null when uninitialised or when the name is unknown. Resources.getDrawable(int)
	 * without a theme is deprecated, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	public static Drawable getDrawable(String name) {
		if (resources == null) {
			return null;
		}

		int id = getDrawableId(name);
		return id == 0 ? null : resources.getDrawable(id);
	}
	
	/**
	 * After this call every lookup falls back as it did before init, until init is called again.
	 */
	static void destroy() {
        resources = null;
        packageName = null;
    }

	
	public static void init(Context context) {
        resources = context.getResources();
        packageName = context.getPackageName();
    }

	/**
	 * Resource type
	 */
    public static final class ResourceType
    {
        /**
         * Type names as the getters above pass them to getIdentifier.
         */
        public static final String ANIM = "anim";
        public static final String ARRAY = "array";
        public static final String COLOR = "color";
        public static final String DIMEN = "dimen";
        public static final String DRAWABLE = "drawable";
        public static final String ID = "id";
        public static final String LAYOUT = "layout";
        public static final String MENU = "menu";
        public static final String PLURALS = "plurals";
        public static final String RAW = "raw";
        public static final String STRING = "string";
        public static final String STYLE = "style";
        public static final String XML = "xml";
    }
}
