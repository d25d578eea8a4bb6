package app.widget;

/**
 * Wave State
 *
 */
class WaveState {
	/**
	 * Each wave starts at radius zero and takes its width and color from the owning view.
	 */
	public float radius; /** radius of a wave **/
	public float width; /** width of a wave **/
	public int color; /** color of a wave **/

	public WaveState(WaterWaveView v) {
		this.view = v;
		// The view must be assigned before reset, which reads its fields.
		reset();
	}

	/**
	 * Reset to initial state
	 */
	public void reset() {
		this.radius = 0;
		this.width = view.waveWidth;
		this.color = view.waveColor;
	}

	@Override
	public String toString() {
		return "Wave [radius=" + radius + ", width=" + width + ", color="
				+ color + "]";
	}

	final WaterWaveView view;
}
