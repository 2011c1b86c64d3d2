// Stand-in for the B4A runtime's intent wrapper.
package anywheresoftware.b4a.objects;

import android.content.Intent;
import android.net.Uri;

public class IntentWrapper {
    private Intent intent;

    public void Initialize(String action, String uri) {
        intent = new Intent(action, uri.isEmpty() ? null : Uri.parse(uri));
    }

    public Intent getObject() {
        return intent;
    }
}
