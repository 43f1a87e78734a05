/*
 * When a dialog is cancelled, calls a() on the host's f if it is set; a null f makes cancelling do
 * nothing else.
 */
package app.obvovik;

import android.content.DialogInterface;

import com.unity3d.player.C;
import com.unity3d.player.L0;

public final class CancelDialogListener implements DialogInterface.OnCancelListener {

	public final C host;

	public CancelDialogListener(C host) {
		this.host = host;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		L0 listener = this.host.f;
		if (listener != null) {
			listener.a();
		}
	}
}
