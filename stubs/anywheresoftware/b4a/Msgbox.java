// Stand-in for the B4A runtime's message boxes. No module opens one, so there is none to dismiss.
package anywheresoftware.b4a;

public class Msgbox {
    public static boolean isDismissing;

    public static void dismiss(boolean closing) {
    }
}
