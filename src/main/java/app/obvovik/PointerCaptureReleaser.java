/*
 * Releases pointer capture on the held UnityPlayer's view when run.
 */
package app.obvovik;

public final class PointerCaptureReleaser implements Runnable {

	public final PlayerHolder holder;

	public PointerCaptureReleaser(PlayerHolder holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		this.holder.player.getView().releasePointerCapture();
	}
}
