/*
 * Runnable that reposts itself on the activity's handler every 50 ms to simulate a progress
 * percentage. Before finishing, progress follows a curve of elapsed ticks and is sent as message
 * 0. finish(), or reaching 600 ticks, switches to fixed steps until 100, and message 1 then ends
 * the loop.
 */
package com.norvemex;

class DevNativeActivity$MyTask implements Runnable {
	int ticks, speed, progress, step;
	boolean finishing, stopped;
	final DevNativeActivity activity;

	DevNativeActivity$MyTask(DevNativeActivity activity) {
		this.activity = activity;
		ticks = 0;
		finishing = false;
		speed = 3;
		progress = 0;
		step = 0;
		stopped = false;
	}

	void stop() {
		stopped = true;
	}

	void restart(int speed) {
		ticks = 0;
		this.speed = speed;
		finishing = false;
		progress = 0;
	}

	void finish() {
		finishing = true;
		if (progress < 98) {
			// Splits the remaining distance into fifths, so progress 40 gives step 12.
			step = (100 - progress) / 5;
			if (step == 0) {
				step = 1;
			}
		}
	}

	@Override
	public void run() {
		if (!finishing) {
			ticks++;
			if (ticks == 600) {
				finish();
			} else if (progress < 98 && ticks < (speed * 20 - 1)) {
				// Parabolic curve that approaches 100 as ticks reach 20 * speed
				progress = (int) (((float) 1 / (float) (2 * speed)
						/ (2 * speed) * (-(ticks * ticks)) + (float) 10
						/ speed * ticks));
				activity.handler.obtainMessage(0, Integer.valueOf(progress))
						.sendToTarget();
			}
		} else {
			progress += step;
			if (progress >= 98) {
				progress = 100;
				activity.handler.obtainMessage(1).sendToTarget();
				return;
			} else {
				activity.handler.obtainMessage(0, Integer.valueOf(progress))
						.sendToTarget();
			}
		}

		if (!stopped)
			activity.handler.postDelayed(this, 50L);
	}
}
