/*
 * Requests pointer capture on the held UnityPlayer's view when run; PointerCaptureReleaser undoes
 * it.
 */
package app.obvovik;

public final class PointerCaptureRequester implements Runnable {

	public final PlayerHolder holder;

	public PointerCaptureRequester(PlayerHolder holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		this.holder.player.getView().requestPointerCapture();
	}
}
