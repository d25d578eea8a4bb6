package app.ui.widget.anim;

/**
 * Runs one step of an AnimatedValue and schedules the next until the target is reached.
 */
class AnimationStep implements Runnable {
	final AnimatedValue value;

	AnimationStep(AnimatedValue value) {
		this.value = value;
	}

	@Override
	public void run() {
		// Stops rescheduling once the target is reached. removeCallbacks in AnimatedValue also
		// ends the chain.
		if (value.advance()) {
			value.handler.postDelayed(this, AnimatedValue.FRAME_MILLIS);
		}
	}
}
