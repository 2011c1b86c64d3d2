// Stand-in for the B4A runtime's core keywords.
package anywheresoftware.b4a.keywords;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;

public class Common {
    public static float Density = 1f;

    public static int DipToCurrent(int dip) {
        return (int) (dip * Density);
    }

    /** A percentage of the activity's width. */
    public static int PerXToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getWidth() * percent / 100);
    }

    public static void Log(String message) {
        Log.i("B4A", message);
    }

    public static long Round(double number) {
        return Math.round(number);
    }

    public static double Power(double base, double exponent) {
        return Math.pow(base, exponent);
    }

    public static Object CallSubNew(BA ba, Object module, String sub) {
        return CallSubNew2(ba, module, sub, new Object[0]);
    }

    /** Calls the module's sub {@code _<sub lower-cased>} with the given arguments; a missing sub is skipped. */
    public static Object CallSubNew2(BA ba, Object module, String sub, Object... args) {
        Class<?> type = module instanceof Class ? (Class<?>) module : module.getClass();
        String name = "_" + sub.toLowerCase(BA.cul);
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                return BA.invoke(method, args);
            }
        }
        return null;
    }

    public static void StartActivity(BA ba, Object intent) {
        ba.context.startActivity((Intent) intent);
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
