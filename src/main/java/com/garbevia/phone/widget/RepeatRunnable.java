package com.garbevia.phone.widget;

class RepeatRunnable implements Runnable {
	final IntValueEditor owner;
	
	RepeatRunnable(IntValueEditor owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// Reposts itself every repeatDelay until both flags clear. Decrementing halts at minValue;
		// incrementing at a maxValue that is set.
		if(owner.incrementing && (owner.maxValue < 0 || owner.value < owner.maxValue)) {
			owner.value ++;
			owner.updateValue();
			owner.handler.postDelayed(this, owner.repeatDelay);
		}
		else if(owner.decrementing && owner.value > owner.minValue) {
			owner.value --;
			owner.updateValue();
			owner.handler.postDelayed(this, owner.repeatDelay);
		}
	}
}
