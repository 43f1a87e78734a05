// Stand-in for the game engine's Android player (com.unity3d.player): the owner of the back
// handling, registered on the OnBackInvokedDispatcher of an Activity or Dialog.
package com.unity3d.player;

import android.window.OnBackInvokedDispatcher;

import app.obvovik.BackDispatcherHelper;
import app.obvovik.BackInvokedCallbackAdapter;
import app.obvovik.BackPressedHandler;

public class q0_2 {
	public final BackPressedHandler e;
	private final OnBackInvokedDispatcher dispatcher;
	private final BackInvokedCallbackAdapter adapter;

	public q0_2(Object activityOrDialog, Runnable onBack) {
		this.e = new BackPressedHandler(onBack);
		this.e.registerOnBackPressedCallback();
		this.dispatcher = BackDispatcherHelper.getDispatcher(activityOrDialog);
		this.adapter = new BackInvokedCallbackAdapter(this.e.callback);
		BackDispatcherHelper.register(this.dispatcher, OnBackInvokedDispatcher.PRIORITY_DEFAULT, this.adapter);
	}

	public void release() {
		BackDispatcherHelper.unregister(this.dispatcher, this.adapter);
		this.e.unregisterOnBackPressedCallback();
	}
}
