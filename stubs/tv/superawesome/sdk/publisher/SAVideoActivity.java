// Stand-in for the kids-ad SDK (tv.superawesome.*, with its renamed an/xm packages): only what the project names.
package tv.superawesome.sdk.publisher;

import android.app.Activity;

public class SAVideoActivity extends Activity {
}
