package app.util;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Reads single values from a JSON reply; bad JSON or a missing key gives the default. */
public class JsonUtil {
    public static int getInt(String json, String key, int def) {
        try {
            // Also accepts a numeric string and drops any fraction.
            return new JSONObject(json).getInt(key);
        } catch (Exception e) {
            return def;
        }
    }

    /** An object or array value comes back as its JSON text. */
    public static String getString(String json, String key, String def) {
        try {
            JSONObject obj = new JSONObject(json);
            // A JSON null gives the default, not the text "null".
            return obj.has(key) && !obj.isNull(key) ? obj.get(key).toString() : def;
        } catch (Exception e) {
            return def;
        }
    }

    /** A number or numeric string, rounded half up to the given decimals. */
    public static Double getDouble(String json, String key, Double def, int decimals) {
        try {
            // Goes through BigDecimal so rounding uses the text's exact decimals: "2.675" with 2
            // decimals gives 2.68.
            BigDecimal value = new BigDecimal(new JSONObject(json).get(key).toString().trim());
            return value.setScale(decimals, RoundingMode.HALF_UP).doubleValue();
        } catch (Exception e) {
            return def;
        }
    }
}
